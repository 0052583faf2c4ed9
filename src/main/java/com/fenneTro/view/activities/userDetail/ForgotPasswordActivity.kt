/*
 * Collects an email address and, once it passes the empty-field and format checks and a
 * connectivity check, sends it to UserDetailServices.getFpApi on a new thread. onCreate builds the
 * service before initViews wires the back image and done layout to onClick, and any exception
 * during that setup is only printed. Both the back image and the system back action go through
 * CommonUtils.backPress.
 */
package com.fenneTro.view.activities.userDetail

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import hk.ids.gws.android.sclick.SClick

class ForgotPasswordActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mEmailEdit: EditText? = null
    private var mDoneLay: LinearLayout? = null
    /**
     * Created in onCreate before initViews, so onClick can use it, but it stays null if the
     * constructor throws and the safe call then skips the request.
     */
    private var mUserDetailServices: UserDetailServices? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        try {
            mUserDetailServices = UserDetailServices(this)
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun initViews() {

        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mEmailEdit = findViewById(R.id.mEmailEdit)
        mDoneLay = findViewById(R.id.mDoneLay)
        mDoneLay?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.mBackImg -> {
                onBackPressed()
            }

            R.id.mDoneLay -> {

                // A click that SClick.check rejects ends here, before any validation runs.
                if (!SClick.check(SClick.BUTTON_CLICK)) return

                if (mEmailEdit!!.text.toString().trim().isEmpty()) {
                    mEmailEdit!!.error = resources.getString(R.string.error_email)
                    Utils.requestFocus(mEmailEdit!!, this@ForgotPasswordActivity)
                } else {
                    if (!Utils.validateEmail(mEmailEdit!!, this@ForgotPasswordActivity))
                        return

                    // The progress dialog is shown before the connection check, so it is already
                    // up in both the offline branch and the request branch.
                    Utils.showProgressDialog(this@ForgotPasswordActivity)

                    NetworkConnectionUtil.checkConnection()
                    if (!NetworkConnectionUtil.isConnected()) {
                        NetworkConnectionUtil.showInternetDialog(this, false,false)
                    }else{
                        // The request runs on a plain Thread rather than the main thread, and the
                        // email is read and trimmed again inside the thread.
                        Thread {
                            mUserDetailServices?.getFpApi(
                                mEmailEdit?.text.toString().trim()
                            )
                        }.start()
                    }
                }

            }
        }
    }

    /**
     * Empties the email field. Nothing in this class calls it.
     */
    fun clearFields() {
        mEmailEdit?.setText("")

    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
