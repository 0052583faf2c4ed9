/*
 * Shows the privacy policy layout with the shared toolbar title made visible and set from string
 * resources. The back arrow and the system back key both exit through CommonUtils.backPress.
 */
package com.fenneTro.view.activities.drawer.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.utils.CommonUtils

class PrivacyPolicyActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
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
        mToolbarText = findViewById(R.id.mToolbarText)

        // The title view is forced visible before its text is set. If either view is missing from
        // the layout, the null checks skip it.
        if (mToolbarText != null) {
            mToolbarText!!.visibility = View.VISIBLE
        }
        mToolbarText?.text = getString(R.string.privacy_policy)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    /**
     * The arrow click and the hardware back key both end here, so this is the single exit path.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
