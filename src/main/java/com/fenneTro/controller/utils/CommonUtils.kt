package com.fenneTro.controller.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Navigation helpers shared by the screens, adapters, dialogs and services.
 */
object CommonUtils {

    //function to open a screen on top of the current one
    fun performIntent(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
    }

    /**
     * Opens cls as the only screen of a new task and finishes the current one. Every caller goes
     * to a root screen (Home after login or a notification, Login after sign-up, reset mail or
     * logout), so nothing is left behind to come back to.
     */
    fun performIntentFinish(activity: Activity, cls: Class<*>) {
        val intent = Intent(activity, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.finish()
    }

    //function to open a screen with extras
    fun performIntentWithBundle(activity: Activity, cls: Class<*>, bundle: Bundle) {
        val intent = Intent(activity, cls)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Closes the screen. Callers run this from their own onBackPressed without super, so it
     * finishes the activity rather than calling onBackPressed again.
     */
    fun backPress(activity: Activity) {
        activity.finish()
    }
}
