/*
 * Shows a signup form that collects a name, email, password, password confirmation and alpha ID,
 * checks them in a fixed order, and passes them with a push token to UserDetailServices on a
 * background thread. onCreate creates the service, starts an asynchronous FCM token fetch, then
 * binds the views and click listeners. The token field is filled later by the Firebase callback,
 * so a request sent before that callback succeeds carries null. The back icon, the login link and
 * the system back action all end in CommonUtils.backPress.
 */
package com.fenneTro.view.activities.userDetail

import android.os.Bundle
import android.util.Log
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
import com.google.firebase.messaging.FirebaseMessaging
import hk.ids.gws.android.sclick.SClick

/**
 * The activity is its own click listener, and one onClick sorts taps by view id.
 */
class SignupActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mUsernameEdit: EditText? = null
    private var mEmailEdit: EditText? = null
    private var mPwdEdit: EditText? = null
    private var mConfirmPwdEdit: EditText? = null
    private var mAlphaIDEdit: EditText? = null
    private var mRequestLay: LinearLayout? = null
    private var mLoginLay: LinearLayout? = null
    private var mUserDetailServices: UserDetailServices? = null
    /**
     * Null until the Firebase callback succeeds, and it stays null if the fetch fails.
     */
    private var token: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // Any setup exception is printed and swallowed; if it occurs before initViews, the edit
        // fields stay null.
        try {
            mUserDetailServices = UserDetailServices(this)
            getFirebaseToken()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getFirebaseToken() {
        // The listener runs once the task finishes; on failure it only logs and leaves token
        // unchanged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            // Keep the FCM registration token for the account request
            val token = task.result
            // The field needs `this.` because the local val above hides it.
            this.token = token
            Log.d("fcmtoken", "FCM registration token received")
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mUsernameEdit = findViewById(R.id.mUsernameEdit);
        mEmailEdit = findViewById(R.id.mEmailEdit);
        mPwdEdit = findViewById(R.id.mPwdEdit);
        mConfirmPwdEdit = findViewById(R.id.mConfirmPwdEdit);
        mAlphaIDEdit = findViewById(R.id.mAlphaIDEdit);
        mRequestLay = findViewById(R.id.mRequestLay)
        mRequestLay?.setOnClickListener(this)
        mLoginLay = findViewById(R.id.mLoginLay)
        mLoginLay?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mLoginLay -> {
                onBackPressed()
            }
            R.id.mRequestLay -> {
                // Taps that SClick.check rejects are dropped before any validation.
                if (!SClick.check(SClick.BUTTON_CLICK)) {
                    return
                }
                // Checks stop at the first failure, which gets an error and focus: empty name,
                // empty email, Utils.validateEmail, empty password, empty confirmation, mismatch,
                // empty alpha ID. For example, name "Ann" with a blank email marks the email
                // field, and nothing is sent.
                if (mUsernameEdit?.text.toString().trim().isEmpty()) {
                    mUsernameEdit?.error = resources.getString(R.string.error_first_name)
                    Utils.requestFocus(mUsernameEdit!!, this)
                    return
                } else if (mEmailEdit?.text.toString().trim().isEmpty()) {
                    mEmailEdit?.error = resources.getString(R.string.error_email)
                    Utils.requestFocus(mEmailEdit!!, this)
                    return
                } else if (!Utils.validateEmail(mEmailEdit!!, this)) {
                    return
                } else if (mPwdEdit?.text.toString().trim().isEmpty()) {
                    mPwdEdit?.error = resources.getString(R.string.error_password)
                    Utils.requestFocus(mPwdEdit!!, this)
                    return
                } else if (mConfirmPwdEdit?.text.toString().trim().isEmpty()) {
                    mConfirmPwdEdit?.error = resources.getString(R.string.error_confirm_password)
                    Utils.requestFocus(mConfirmPwdEdit!!, this)
                    return
                } else if (mPwdEdit?.text.toString() != mConfirmPwdEdit!!.text.toString()) {
                    mConfirmPwdEdit?.error = resources.getString(R.string.error_match_password)
                    Utils.requestFocus(mConfirmPwdEdit!!, this)
                    return
                } else if (mAlphaIDEdit?.text.toString().trim().isEmpty()) {
                    mAlphaIDEdit?.error = resources.getString(R.string.error_alpha_id)
                    Utils.requestFocus(mAlphaIDEdit!!, this)
                    return
                } else {
                    // The dialog appears before the connection check, so it is already showing
                    // when either branch runs.
                    Utils.showProgressDialog(this)
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Send the account request off the main thread
                        val mThread = Thread {
                            val mName = mUsernameEdit?.text.toString().trim()
                            val mEmail = mEmailEdit?.text.toString().trim()
                            val mPwd = mPwdEdit?.text.toString().trim()
                            val mConfirmPwd = mConfirmPwdEdit?.text.toString().trim()
                            val mAlphaId = mAlphaIDEdit?.text.toString().trim()
                            // Receives the trimmed values, both passwords included, plus a token
                            // that may be null.
                            mUserDetailServices?.getRequestAccount(
                                mName, mEmail, mPwd,
                                mConfirmPwd, mAlphaId, token
                            )
                        }
                        mThread.start()
                    } else {
                        NetworkConnectionUtil.showInternetDialog(this, false, false)
                    }
                }

            }
        }
    }

    /**
     * Empties all five inputs; it is public so code outside the activity can reset the form.
     */
    fun clearFields() {
        mUsernameEdit?.setText("")
        mEmailEdit?.setText("")
        mPwdEdit?.setText("")
        mConfirmPwdEdit?.setText("")
        mAlphaIDEdit?.setText("")
    }

    /**
     * Both the back icon and the login link call this method, so every exit goes through
     * CommonUtils.backPress instead of the default back handling.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

}
