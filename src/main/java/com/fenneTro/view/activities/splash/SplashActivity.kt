package com.fenneTro.view.activities.splash

import android.os.Bundle
import android.os.Handler
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.activities.userDetail.LoginActivity

class SplashActivity : AppCompatActivity() {

    private var mLogoLay: LinearLayout? = null
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide Status Bar
        Utils.hideStatusBar(this)

        setContentView(R.layout.activity_splash)
        mLogoLay = findViewById(R.id.mLogoLay)

        // Load the fade-out animation
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)

        // set Animation
        mLogoLay?.startAnimation(animation)

        val mActivity = this@SplashActivity
        // Runs 2550 ms after launch. A true "key_is_login" flag opens Home, and a false or missing
        // one opens Login. The handler keeps a reference to mActivity until it runs or the screen
        // is destroyed.
        mHandler.postDelayed({


            if (PrefData.getBooleanPrefs(mActivity, PrefData.KEY_IS_LOGIN, false)) {
                CommonUtils.performIntentFinish(mActivity, HomeActivity::class.java)

            } else {
                CommonUtils.performIntentFinish(mActivity, LoginActivity::class.java)

            }

        }, 2550)
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
