package com.fenneTro.controller.application

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.fenneTro.controller.singleton.Singleton

/**
 * A class that provides access to the application context.
 *
 * This class extends the Application class and provides a way to access the application context from anywhere within the application.
 */
class ApplicationClass : MultiDexApplication() {


    companion object {
        private var application: ApplicationClass? = null

        /**
         * Returns null until onCreate has run, so every caller must handle a missing instance.
         */
        @Synchronized
        fun getInstance(): ApplicationClass? {
            return application
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this);
    }




    override fun onCreate() {
        super.onCreate()
        // Set before the socket connect below, so code running during it can already reach
        // getInstance.
        application = this

        if (Singleton.isSocketClosed() == false || Singleton.isSocketClosed() == null) {
            Singleton.connectSocket()
        }
    }
}
