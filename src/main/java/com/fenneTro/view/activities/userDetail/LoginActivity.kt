/*
 * Signs a user in with email, password and a Firebase Cloud Messaging token, and shows
 * advertisements in a horizontal list. onCreate builds both service objects, starts the
 * asynchronous token fetch and then wires the views. setRecyclerView attaches an empty list to the
 * adapter before asking for ads, and getAdvertisementArraylist later swaps in the list that was
 * loaded. Sign-up, login and forgot-password taps all reach onClick, which checks the fields in
 * order and runs loginApi on a background thread.
 */
package com.fenneTro.view.activities.userDetail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.retrofit.retrofitModel.advertisement.DataItem
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import hk.ids.gws.android.sclick.SClick

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    private var mSignUpLay: LinearLayout? = null
    private var mEmailEdit: EditText? = null
    private var mPwdEdit: EditText? = null
    private var mLoginLay: LinearLayout? = null
    private var mForgotPasswordText: TextView? = null
    private var mUserDetailServices: UserDetailServices? = null
    /**
     * This is set only when the Firebase token task succeeds. Until then, or after a failure, it
     * is null, and loginApi receives that null.
     */
    private var token: String? = null
    private var mAdvertisementService: AdvertisementServiceClass? = null

    private var mRecyclerview: RecyclerView? = null
    private var mArrayList: ArrayList<DataItem>? = null
    private var mAdapter: AdvertisementAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        try {
            mUserDetailServices = UserDetailServices(this)
            mAdvertisementService = AdvertisementServiceClass(this)
            getFirebaseToken()
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The token arrives through a completion listener, not as a return value. onCreate goes on to
     * initViews without waiting, so a login tap can happen before the token is stored.
     */
    private fun getFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            this.token = token
            Log.d("fcmtoken", "FCM registration token received")
        })
    }

    private fun initViews() {

        mSignUpLay = findViewById(R.id.mSignUpLay)
        mSignUpLay?.setOnClickListener(this)

        mLoginLay = findViewById(R.id.mLoginLay)
        mLoginLay?.setOnClickListener(this)

        mForgotPasswordText = findViewById(R.id.mForgotPasswordText)
        mForgotPasswordText?.setOnClickListener(this)

        mEmailEdit = findViewById(R.id.mEmailEdit)
        mPwdEdit = findViewById(R.id.mPwdEdit)

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setRecyclerView()
    }

    private fun setRecyclerView() {
        mArrayList = ArrayList()
        // The adapter starts with the same empty ArrayList object that mArrayList refers to.
        mAdapter = AdvertisementAdapter(this@LoginActivity, mArrayList!!)
        val mLinearLayoutmanager =
            LinearLayoutManager(this@LoginActivity, RecyclerView.HORIZONTAL, false)
        mRecyclerview!!.layoutManager = mLinearLayoutmanager
        mRecyclerview!!.adapter = mAdapter
        // The ad request is started only after the adapter is attached, so the list that comes
        // back has a place to go.
        mAdvertisementService?.getAdvertisementApi()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSignUpLay -> {
                CommonUtils.performIntent(this@LoginActivity, SignupActivity::class.java)
            }

            R.id.mLoginLay -> {
                // A click that SClick.check rejects ends here, before any validation runs.
                if (!SClick.check(SClick.BUTTON_CLICK)) return
                // Checks run in order, and only the first failure acts. An empty email sets an
                // error and focus. A badly formed email returns at once. An empty password sets an
                // error and focus. Only when all three pass does the login request start.
                if (mEmailEdit!!.text.toString().trim().isEmpty()) {
                    mEmailEdit!!.error = resources.getString(R.string.error_email)
                    Utils.requestFocus(mEmailEdit!!, this@LoginActivity)
                } else if (!Utils.validateEmail(mEmailEdit!!, this@LoginActivity))
                    return else if (mPwdEdit?.text.toString().trim().isEmpty()) {
                    mPwdEdit?.error = resources.getString(R.string.error_password)
                    Utils.requestFocus(mPwdEdit!!, this@LoginActivity)
                } else {

                    // The progress dialog is shown before the connection check, so it is already
                    // up in both the offline branch and the request branch.
                    Utils.showProgressDialog(this@LoginActivity)

                    NetworkConnectionUtil.checkConnection()
                    if (!NetworkConnectionUtil.isConnected()) {
                        NetworkConnectionUtil.showInternetDialog(this, false,false)
                    }else{
                        // Runs loginApi off the main thread with trimmed copies of both fields and
                        // whatever token is stored when the thread runs.
                        Thread {
                            mUserDetailServices?.loginApi(
                                mEmailEdit?.text.toString().trim(),
                                mPwdEdit?.text.toString().trim(),
                                token
                            )
                        }.start()
                    }

                }
            }

            R.id.mForgotPasswordText -> {
                CommonUtils.performIntent(
                    this@LoginActivity,
                    ForgotPasswordActivity::class.java
                )


            }
        }
    }

    /**
     * Receives a loaded ad list and hands it to the adapter through updateArraylist.
     */
    fun getAdvertisementArraylist(mList: ArrayList<DataItem>) {
        // For example, if the adapter's first list holds 3 items, those items are cleared first,
        // and then mArrayList points at mList instead.
        if (mArrayList?.size!! > 0) {
            mArrayList?.clear()
        }
        mArrayList = mList

        mAdapter?.updateArraylist(mArrayList!!)
    }
}
