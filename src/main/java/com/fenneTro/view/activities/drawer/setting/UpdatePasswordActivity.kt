/*
 * Implements a change-password screen: onCreate inflates the layout, creates a UserDetailServices
 * bound to this activity and wires the views, printing and swallowing any exception from that
 * setup. Tapping Done validates the current, new and confirm fields in that order, and the first
 * failure puts an error on its field and moves focus there. When every check passes it shows a
 * progress dialog, refreshes the connectivity state, and then either calls getChangePwdApi on a
 * new background thread or shows the no-internet dialog. Back presses from the toolbar image or
 * the system both go through CommonUtils.backPress.
 */
package com.fenneTro.view.activities.drawer.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenneTro.R
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils

import hk.ids.gws.android.sclick.SClick

class UpdatePasswordActivity : AppCompatActivity(), View.OnClickListener {
    private var mUserDetailServices: UserDetailServices? = null

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null

    private var mCurrentPwdEdit: EditText? = null
    private var mNewPwdEdit: EditText? = null
    private var mConfirmPwdEdit: EditText? = null
    private var mDoneLay: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        try {
            // The service is built before initViews, so if its constructor throws, the views are
            // never looked up and the fields stay null.
            mUserDetailServices = UserDetailServices(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.setText(getString(R.string.update_password))

        mCurrentPwdEdit = findViewById(R.id.mCurrentPwdEdit)
        mNewPwdEdit = findViewById(R.id.mNewPwdEdit)
        mConfirmPwdEdit = findViewById(R.id.mConfirmPwdEdit)
        mDoneLay = findViewById(R.id.mDoneLay)
        mDoneLay?.setOnClickListener(this)
    }

    /**
     * OnClick function
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.mBackImg -> onBackPressed()
            id == R.id.mDoneLay -> {
                // The tap is handled only when SClick.check accepts this button-click event;
                // otherwise the tap is ignored.
                if (SClick.check(SClick.BUTTON_CLICK)) {
                    // The empty checks use trimmed text, so a field holding only spaces, such as "
                    // ", counts as empty.
                    if (mCurrentPwdEdit?.text.toString().trim().length == 0) {
                        mCurrentPwdEdit?.error = resources.getString(R.string.error_old_password)
                        Utils.requestFocus(mCurrentPwdEdit!!, this)
                    } else if (mNewPwdEdit?.text.toString().trim().length == 0) {
                        mNewPwdEdit?.error = resources.getString(R.string.error_new_password)
                        Utils.requestFocus(mNewPwdEdit!!, this)
                    } else if (mConfirmPwdEdit?.text.toString().trim().length == 0) {
                        mConfirmPwdEdit?.error =
                            resources.getString(R.string.error_confirm_password)
                        Utils.requestFocus(mConfirmPwdEdit!!, this)
                    } else if (mNewPwdEdit?.text.toString() != mConfirmPwdEdit!!.text.toString()) {
                        mConfirmPwdEdit?.error = resources.getString(R.string.error_match_password)
                        Utils.requestFocus(mConfirmPwdEdit!!, this)
                    } else {
                        Utils.showProgressDialog(this)
                        // checkConnection runs before isConnected is read, so the answer reflects
                        // the state at this tap.
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            // The API call runs off the main thread, reading the field texts
                            // inside the runnable and sending them untrimmed, with the confirm
                            // value included.
                            Thread(Runnable {
                                mUserDetailServices?.getChangePwdApi(
                                        mCurrentPwdEdit?.text.toString(),
                                        mNewPwdEdit?.text.toString(),
                                        mConfirmPwdEdit?.text.toString())
                            }).start()
                        } else {
                            NetworkConnectionUtil.showInternetDialog(this, false, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets all three password fields to empty text in one call.
     */
    fun clearText() {
        mCurrentPwdEdit?.setText("")
        mNewPwdEdit?.setText("")
        mConfirmPwdEdit?.setText("")
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@UpdatePasswordActivity)
    }

}
