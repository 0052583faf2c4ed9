package com.fenneTro.controller.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.fenneTro.R
import com.fenneTro.controller.application.ApplicationClass
import com.fenneTro.controller.interfaces.networkListener.NetworkListener

import java.lang.ref.WeakReference

/**
 * Keeps the connection state and shows the "no internet" dialog. A retry from the dialog is
 * reported to every registered NetworkListener.
 */
object NetworkConnectionUtil {

    //Variables
    @Volatile
    private var mIsConnected = false
    private var mInternetDialog: Dialog? = null

    /**
     * A list, not one slot: a screen registers itself and then builds services that register
     * too, so with one slot the screen that showed the dialog would never hear the retry. Weak
     * references let finished screens and their services go.
     */
    private val mListeners = ArrayList<WeakReference<NetworkListener>>()

    /**
     * Reads the state from the application context, as callers pass no Context. Until
     * ApplicationClass has run onCreate there is none, and the device counts as offline.
     */
    fun checkConnection() {
        val cm = ApplicationClass.getInstance()
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        mIsConnected = cm?.activeNetworkInfo?.isConnected == true
    }

    /**
     * The state found by the last checkConnection.
     */
    fun isConnected(): Boolean {
        return mIsConnected
    }

    /**
     * Registers listener for retries; registering the same object again keeps one entry.
     */
    fun getNetworkListener(listener: NetworkListener) {
        synchronized(mListeners) {
            mListeners.removeAll { val item = it.get(); item == null || item === listener }
            mListeners.add(WeakReference(listener))
        }
    }

    /**
     * Shows the dialog on activity. isFinish: the Close button also finishes activity.
     * isBackPressed: closing the dialog with the back key also finishes activity. Retry rechecks
     * the connection; once it is back the dialog closes and every listener gets
     * getNetworkListener(true). While the dialog is up, further calls for the same activity are
     * ignored, so requests that fail together show it once.
     */
    fun showInternetDialog(activity: Activity, isFinish: Boolean, isBackPressed: Boolean) {
        activity.runOnUiThread { showDialog(activity, isFinish, isBackPressed) }
    }

    /**
     * The same dialog for callers that name the flags eventClick (isFinish) and finishActivity
     * (isBackPressed).
     */
    fun showInternetDialog(activity: AppCompatActivity, eventClick: Boolean, finishActivity: Boolean) {
        showInternetDialog(activity, isFinish = eventClick, isBackPressed = finishActivity)
    }

    /**
     * The same dialog for callers that name the flags isForTry (isFinish) and isShowDialog
     * (isBackPressed).
     */
    fun showInternetDialog(activity: FragmentActivity, isForTry: Boolean, isShowDialog: Boolean) {
        showInternetDialog(activity, isFinish = isForTry, isBackPressed = isShowDialog)
    }

    //function to build and show the dialog on the main thread
    private fun showDialog(activity: Activity, isFinish: Boolean, isBackPressed: Boolean) {
        if (activity.isFinishing) return
        if (mInternetDialog?.isShowing == true && mInternetDialog?.ownerActivity === activity) return

        val dialog = Dialog(activity)
        dialog.setOwnerActivity(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_internet)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(false)

        dialog.findViewById<TextView>(R.id.mRetryClick).setOnClickListener {
            checkConnection()
            if (mIsConnected) {
                dialog.dismiss()
                notifyListeners()
            } else {
                Utils.showToast(activity, activity.getString(R.string.no_internet_still_offline))
            }
        }
        dialog.findViewById<TextView>(R.id.mCloseClick).setOnClickListener {
            dialog.dismiss()
            if (isFinish) activity.finish()
        }
        // Runs for the back key only; the buttons dismiss, which does not cancel.
        dialog.setOnCancelListener {
            if (isBackPressed) activity.finish()
        }
        dialog.setOnDismissListener {
            if (mInternetDialog === dialog) mInternetDialog = null
        }
        mInternetDialog = dialog
        dialog.show()
    }

    /**
     * Tells every live listener, in registration order; each re-sends only its own pending
     * request. Finished screens and detached fragments are skipped.
     */
    private fun notifyListeners() {
        val listeners = synchronized(mListeners) { mListeners.mapNotNull { it.get() } }
        for (listener in listeners) {
            if (listener is Activity && listener.isFinishing) continue
            if (listener is Fragment && !listener.isAdded) continue
            listener.getNetworkListener(true)
        }
    }
}
