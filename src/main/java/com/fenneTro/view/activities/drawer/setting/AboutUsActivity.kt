/*
 * Shows the about-us layout and handles leaving it. The back arrow and the system back key both
 * exit through CommonUtils.backPress.
 */
package com.fenneTro.view.activities.drawer.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.utils.CommonUtils

class AboutUsActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // Any exception while wiring views is printed and swallowed, so the layout still shows but
        // the arrow may have no listener.
        try {
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        if (mBackImg != null) {
            mBackImg!!.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    /**
     * Overridden so the system back key and the arrow click take the same exit path.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

}
