/*
 * Sends the app's sign-up, login, password, logout, notification and profile requests through the
 * Retrofit ApiServiceInterface. It turns each answer into stored preferences, alert dialogs,
 * navigation or listener callbacks. Every public method builds a Call and enqueues it. In
 * onResponse it resets the shared retry count, hides the progress dialog and branches on the
 * body's code and status fields. In onFailure, a host lookup failure first rechecks connectivity
 * and shows the internet dialog when offline, while other failures, and lookup failures while
 * online, re-enter the same method through canRetry. Requests made after login read the bearer
 * token that loginApi stores under KEY_BEARER_TOKEN.
 */
package com.fenneTro.controller.retrofit.apiServicesClass.userDetailService

import android.app.Activity
import android.util.Log
import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.fenneTro.controller.interfaces.homeListeners.setting.OnLogoutSuccessListener
import com.fenneTro.controller.interfaces.homeListeners.setting.OnNotificationChangeListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.interfaces.profileListener.GetProfileListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.login.LoginResponse
import com.fenneTro.controller.retrofit.retrofitModel.logout.LogoutResponse
import com.fenneTro.controller.retrofit.retrofitModel.notification.NotificationResponse
import com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile.OtherUserProfileResponse
import com.fenneTro.controller.retrofit.retrofitModel.password.Password
import com.fenneTro.controller.retrofit.retrofitModel.requestAccount.RequestResponse
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.drawer.setting.UpdatePasswordActivity
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.dialogs.AlertAppDialog
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException


/**
 * Every callback uses mActivity for dialogs, preferences and navigation, so an instance serves one
 * screen. The methods that screen calls must suit that activity: the password-change success path
 * casts it to UpdatePasswordActivity.
 */
class UserDetailServices(val mActivity: Activity) : NetworkListener {
    /**
     * When this is null, the call?.enqueue lines skip the request entirely, so no callback runs
     * and the progress dialog is not hidden by this class.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.getApiService()
    /**
     * Set only through getOnLogout; while it is null, a successful logout notifies no one.
     */
    private var listener: OnLogoutSuccessListener? = null
    /**
     * Set only through getOtherUserProfileListener; while it is null, a successful profile lookup
     * delivers its data nowhere.
     */
    private var mGetOtherUserProfileListener: GetOtherUserProfileListener? = null
    /**
     * A single dialog helper shared by every request, used for success, error and retry-exhausted
     * messages.
     */
    private var mAlertAppDialog: AlertAppDialog? = AlertAppDialog(mActivity)
    /**
     * Names the request that getNetworkListener repeats. Only the offline branch of
     * getOtherUserProfile sets it, and no code here clears it, so once set it stays for the life
     * of the instance.
     */
    private var mApiType: String = ""
    /**
     * The last id passed to getOtherUserProfile, kept so that getNetworkListener can repeat that
     * exact lookup.
     */
    private var id: String = ""
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0

    init {
        // Hands this instance to NetworkConnectionUtil as a NetworkListener. The
        // getNetworkListener override below is the callback side of that interface.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getRequestAccount(
        name: String,
        email: String,
        password: String,
        confirmPassword: String,
        mAlphaID: String,
        token: String?
    ) {
        // The token parameter is nullable, but the !! makes a non-null token a precondition of
        // this request.
        val call: Call<RequestResponse>? = mAPIServiceInterface?.signUpApi(
            name, email, password = password
            , c_password = confirmPassword, alphaID = mAlphaID,
            deviceToken = token!!, deviceType = AppConstant.DEVICE_TYPE,
        )

        // Retrofit runs onResponse for any HTTP answer and onFailure only when no answer arrives.
        // The branches below therefore read the body's own code and status rather than the HTTP
        // status.
        call?.enqueue(object : Callback<RequestResponse?> {
            override fun onResponse(
                call: Call<RequestResponse?>,
                response: Response<RequestResponse?>
            ) {
                // Any answer, even a refusal, ends the current run of retries and gives the next
                // failure a full set of attempts.
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // For a non-2xx HTTP status Retrofit leaves body() null. The let block then does
                // nothing, so the user only sees the progress dialog close.
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        mAlertAppDialog?.signUpAlertDialog(message = "Your account request has been submitted successfully.")
                    } else if (it.code == 200 && it.status == false) {
                        // Only the first server message is examined. For example, a body with
                        // status false and the message "The email has already been taken." shows
                        // the localized email_already_existed string. Any other text is shown as
                        // the server sent it.
                        val error = it.error?.errorMessage?.message?.get(0)
                        if (error == "The email has already been taken.") {
                            mAlertAppDialog?.alertAppDialog(
                                message = mActivity.getString(R.string.email_already_existed)
                            )
                        } else {
                            // This message counts as success even though status is false, so the
                            // user gets the same sign-up dialog as in the status true branch.
                            if (error == "Your account request has been submitted successfully.") {
                                mAlertAppDialog?.signUpAlertDialog(message = "Your account request has been submitted successfully.")

                            } else {
                                mAlertAppDialog?.alertAppDialog(message = it.error?.errorMessage?.message?.get(0).toString())

                            }
                        }
                    }

                }
            }

            override fun onFailure(call: Call<RequestResponse?>, t: Throwable) {
                // Cancelling ends the failed Call. A retry never reuses it: it re-enters the
                // public method, which builds and enqueues a fresh Call, since a Retrofit Call can
                // be executed only once.
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    // checkConnection runs before isConnected so that the offline decision uses a
                    // fresh reading, not a state left from an earlier check.
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        if (canRetry()) getRequestAccount(
                            name,
                            email,
                            password,
                            confirmPassword,
                            mAlphaID,
                            token
                        )

                    } else {
                        // When offline, no retry is attempted and mRetryCount is left as it is.
                        // The internet dialog is the only outcome.
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, false)
                        }
                    }
                } else {
                    // Every failure other than UnknownHostException repeats the request at once
                    // with the same arguments, at most MAX_RETRY times in a row (see canRetry);
                    // each attempt enqueues a new call.
                    if (canRetry()) getRequestAccount(
                        name,
                        email,
                        password,
                        confirmPassword,
                        mAlphaID,
                        token
                    )
                }

            }

        })

    }

    /*Login Api*/
    fun loginApi(
        email: String,
        password: String,
        token: String?,
    ) {
        // token.toString() sends the text "null" when no device token is given, instead of failing
        // like the sign-up request does.
        val call: Call<LoginResponse>? =
            mAPIServiceInterface?.loginApi(
                email, deviceToken = token.toString(), deviceType = AppConstant.DEVICE_TYPE,
                password
            )

        call?.enqueue(object : Callback<LoginResponse?> {
            override fun onResponse(
                call: Call<LoginResponse?>,
                response: Response<LoginResponse?>
            ) {
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        // The bearer token is saved before HomeActivity opens, so every later
                        // request in this class that reads KEY_BEARER_TOKEN finds it. The !!
                        // requires a token in every successful login body.
                        PrefData.setStringPrefs(
                            mActivity,
                            PrefData.KEY_BEARER_TOKEN,
                            it.data?.token!!
                        )
                        // The user model is saved only when the body carries one, and the
                        // navigation below happens either way.
                        it.data?.user?.let { user ->
                            PrefData.setUserDetailModel(
                                mActivity, PrefData.KEY_USER_DETAIL_MODEL,
                                user
                            )

                        }

                        // Navigation happens only after the preferences writes above have run, and
                        // only for code 200 with status true.
                        CommonUtils.performIntentFinish(mActivity, HomeActivity::class.java)

                    } else if (it.code == 200 && it.status == false) {
                        val error = it.error?.errorMessage?.message?.get(0)
                        // This exact server text is replaced by the localized invalid_email
                        // string. Every other refusal message is shown verbatim.
                        if (error == "Wrong Username or Password") {
                            mAlertAppDialog?.alertAppDialog(
                                message = mActivity.getString(R.string.invalid_email)
                            )
                        } else {
                            mAlertAppDialog?.alertAppDialog(
                                message = it.error?.errorMessage?.message?.get(0).toString()
                            )

                        }
                    }

                }
                Log.e("", "")
            }

            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The retry re-sends the same email, password and token, passing token by
                        // name because it sits between email and password in the request call.
                        if (canRetry()) loginApi(
                            email,
                            password, token = token
                        )
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    if (canRetry()) loginApi(
                        email,
                        password,
                        token = token
                    )
                }

            }

        })

    }

    /*Forgot Password API hit */
    fun getFpApi(email: String) {
        // Needs no bearer token, since it is sent before any login.
        val call: Call<Password>? = mAPIServiceInterface?.forgotPasswordApi(email)
        call?.enqueue(object : Callback<Password> {
            override fun onResponse(call: Call<Password>, response: Response<Password>) {

                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                response.body().let {
                    // Success here is code 201, not 200. Any other body, or a null body, only
                    // closes the progress dialog and shows nothing.
                    if (it?.code == 201 && it.status == true) {
                        mAlertAppDialog?.forgotAlertDialog(
                            message = mActivity.getString(R.string.password_rest_link)
                        )
                    }
                    Log.e("", "")
                }
            }

            override fun onFailure(call: Call<Password>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Each retry re-enters getFpApi with the same email, so the request is
                        // built again from scratch.
                        if (canRetry()) getFpApi(email)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    if (canRetry()) getFpApi(email)
                }

            }

        })
    }

    /*Change Password Api hit */
    fun getChangePwdApi(mOldPwd: String, mPwd: String, mChangePwd: String) {
        // The token is read again on every call and on every retry, so a token replaced in
        // preferences in the meantime is picked up.
        val accessToken = "Bearer ${
            PrefData.getStringPrefs(
                mActivity, PrefData.KEY_BEARER_TOKEN
            )
        }"

        val call: Call<Password>? =
            mAPIServiceInterface?.changePasswordApi(accessToken, mOldPwd, mPwd, mChangePwd)
        call?.enqueue(object : Callback<Password> {

            override fun onResponse(call: Call<Password>, response: Response<Password>) {
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                response.body()?.let {
                    // On success the activity is cast to UpdatePasswordActivity so its fields can
                    // be cleared. Reaching this branch therefore requires that this instance was
                    // built with that activity.
                    if (it.code == 201 && it.status == true) {
                        (mActivity as UpdatePasswordActivity).clearText()
                        mAlertAppDialog?.alertAppDialog(
                            message = "Password has been successfully updated"
                        )

                    } else if (it.code == 422 && it.status == false) {
                        // This branch needs a body whose own code is 422. A 422 HTTP status alone
                        // leaves body() null, and the answer then ends with no message.
                        mAlertAppDialog?.alertAppDialog(
                            message = it.error?.errorMessage?.message?.get(0).toString()
                        )
                    }
                }

            }

            override fun onFailure(call: Call<Password>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // A retry passes the old, new and confirm passwords unchanged and builds
                        // the Authorization header anew.
                        if (canRetry()) getChangePwdApi(mOldPwd, mPwd, mChangePwd)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    if (canRetry()) getChangePwdApi(mOldPwd, mPwd, mChangePwd)
                }

            }
        })

    }

    /*logout api */

    fun getLogoutApi(deviceToken: String) {
        // The !! makes a stored bearer token a precondition of logout, and of each authenticated
        // request below that uses the same pattern.
        val accessToken = PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN)
        val call: Call<LogoutResponse>? =
            mAPIServiceInterface?.logoutApi(
                "Bearer ${accessToken!!}",
                deviceToken,
                AppConstant.DEVICE_TYPE
            )
        call?.enqueue(object : Callback<LogoutResponse?> {
            override fun onResponse(
                call: Call<LogoutResponse?>,
                response: Response<LogoutResponse?>
            ) {
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {

                        // Only the listener registered through getOnLogout is told. Clearing
                        // stored data or changing screens is left to it.
                        listener?.getOnLogout()
                    } else if (it.status == false) {
                        // Any status false gets this generic text, whatever the code. A body with
                        // status true but a code other than 200 shows nothing.
                        mAlertAppDialog?.alertAppDialog(
                            message = "Something went wrong Please try again"
                        )
                    }
                }
            }

            override fun onFailure(call: Call<LogoutResponse?>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Repeats with the same device token, so the server receives the same
                        // logout request each time.
                        if (canRetry()) getLogoutApi(deviceToken)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    if (canRetry()) getLogoutApi(deviceToken)
                }
            }

        })
    }

    /* Notification api hit */

    fun getNotificationApi(listener: OnNotificationChangeListener) {
        // The listener is a parameter rather than a field. The callback captures it, and each
        // retry passes the same one on.
        val accessToken = PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN)
        val call: Call<NotificationResponse>? =
            mAPIServiceInterface?.notificationOnOffApi("Bearer ${accessToken!!}")
        call?.enqueue(object : Callback<NotificationResponse?> {
            override fun onResponse(
                call: Call<NotificationResponse?>,
                response: Response<NotificationResponse?>
            ) {
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        // The body's data is not read; the listener is only told that the toggle
                        // request succeeded.
                        listener.getOnNotificationChangeListener()
                    } else if (it.status == false) {
                        mAlertAppDialog?.alertAppDialog(
                            message = "Something went wrong Please try again"
                        )
                    }
                }
            }

            override fun onFailure(call: Call<NotificationResponse?>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        if (canRetry()) getNotificationApi(listener)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    if (canRetry()) getNotificationApi(listener)
                }

            }

        })
    }

    /*Update Profile api hit */
    fun getUpdateProfileWithoutImageApi(
        name: RequestBody, dob: RequestBody,
        alphaID: RequestBody, mobile: RequestBody,
        city: RequestBody, state: RequestBody,
        listener: GetProfileListener,
        website: RequestBody,
        description: RequestBody
    ) {
        // The text fields arrive as RequestBody parts, matching the multipart form that
        // getUpdateProfileWithoutImage sends.
        val accessToken = PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN)

        val call: Call<LoginResponse>? =
            mAPIServiceInterface?.getUpdateProfileWithoutImage(
                "Bearer ${accessToken!!}", name, dob, alphaID, mobile, city, state, website,
                description
            )
        call?.enqueue(object : Callback<LoginResponse?> {
            override fun onResponse(
                call: Call<LoginResponse?>,
                response: Response<LoginResponse?>
            ) {
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                response.body()?.let {
                    if (it.code == 201 && it.status == true) {
                        // The user returned by the server replaces the stored model before the
                        // listener runs, so a listener that reloads the profile sees the new
                        // values. The !! requires a user in every successful body.
                        PrefData.setUserDetailModel(
                            mActivity, PrefData.KEY_USER_DETAIL_MODEL,
                            it.data?.user!!
                        )
                        // The listener always receives the fixed text "success", never a server
                        // message.
                        listener.getProfileListener(message = "success")

                    } else if (it.status == false) {
                        mAlertAppDialog?.alertAppDialog(
                            message = "Something went wrong Please try again"
                        )
                    }
                }

            }

            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {

                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The retry hands over the same RequestBody objects and listener it was
                        // given, in the parameter order of this method, not of the request.
                        if (canRetry()) getUpdateProfileWithoutImageApi(
                            name, dob, alphaID, mobile, city, state,
                            listener, website, description
                        )
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    // Non-lookup failures take the same retry path, bounded by canRetry like the
                    // branch above.
                    if (canRetry()) getUpdateProfileWithoutImageApi(
                        name,
                        dob,
                        alphaID,
                        mobile,
                        city,
                        state,
                        listener, website, description
                    )
                }
            }

        })
    }
/*Update profile Api with Image hit */

    fun getUpdateProfileApi(
        image: MultipartBody.Part,
        name: RequestBody, dob: RequestBody,
        alphaID: RequestBody, mobile: RequestBody, city: RequestBody,
        state: RequestBody, listener: GetProfileListener,
        website: RequestBody,
        description: RequestBody
    ) {
        // Same flow as the update without an image, with one extra multipart image part sent
        // before the text fields.
        val accessToken = PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN)

        val call: Call<LoginResponse>? =
            mAPIServiceInterface?.getUpdateProfile(
                "Bearer ${accessToken!!}", image,
                name, dob, alphaId = alphaID,
                phone = mobile, addrCity = city, addrState = state,
                website, description

            )

        call?.enqueue(object : Callback<LoginResponse?> {
            override fun onResponse(
                call: Call<LoginResponse?>,
                response: Response<LoginResponse?>
            ) {
                mRetryCount = 0
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // Logs the returned user name, or an empty string when the body, data or user is
                // missing.
                Log.d("UserDetailServices", response.body()?.data?.user?.name ?: "")
                response.body()?.let {
                    if (it.code == 201 && it.status == true) {
                        // The returned user replaces the stored model before the listener is told.
                        // The !! requires a user in every successful body.
                        PrefData.setUserDetailModel(
                            mActivity, PrefData.KEY_USER_DETAIL_MODEL,
                            it.data?.user!!
                        )
                        listener.getProfileListener(message = "success")
                    } else if (it.status == false) {
                        mAlertAppDialog?.alertAppDialog(
                            message = "Something went wrong Please try again"
                        )
                    }

                }
            }

            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // A retry sends the same image part again along with the same text parts.
                        if (canRetry()) getUpdateProfileApi(
                            image, name, dob, alphaID, mobile, city, state, listener,
                            website, description
                        )
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                false
                            )
                        }
                    }
                } else {
                    if (canRetry()) getUpdateProfileApi(
                        image, name, dob, alphaID, mobile, city, state,
                        listener, website, description
                    )
                }
            }

        })
    }


    /*Other User Profile Api  */

    fun getOtherUserProfile(id: String) {
        // Kept in the field before the request so that getNetworkListener can repeat the lookup
        // after the internet dialog.
        this.id = id
        val accessToken =
            PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN, "")

        val call: Call<OtherUserProfileResponse>? =
            mAPIServiceInterface?.getOtherUserProfile(
                "Bearer $accessToken",
                id
            )

        call?.enqueue(object : Callback<OtherUserProfileResponse> {
            override fun onResponse(
                call: Call<OtherUserProfileResponse>,
                response: Response<OtherUserProfileResponse>
            ) {
                // The body may be null, so the check reads it?.code. The progress dialog is hidden
                // for every answer; a refused one (e.g. a scanned code of no member) shows why.
                response.body().let {
                    mRetryCount = 0
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    // The data goes to the listener set through getOtherUserProfileListener, and
                    // is passed on even when it is null.
                    if (it?.code == 200 && it.status == true) {
                        mGetOtherUserProfileListener?.getOtherUserProfileListener(
                            model = it.data
                        )
                    } else {
                        // firstOrNull shows nothing for an empty message list, where the other
                        // methods index the first element directly.
                        it?.error?.errorMessage?.message?.firstOrNull()?.let { message ->
                            mActivity.runOnUiThread { mAlertAppDialog?.alertAppDialog(message) }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<OtherUserProfileResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        if (canRetry()) getOtherUserProfile(id)
                    } else {
                        // Recorded only here, so a later confirmation of the internet dialog can
                        // repeat this lookup through getNetworkListener.
                        mApiType = "otherUserProfile"
                        mActivity.runOnUiThread {
                            // This is the only showInternetDialog call in the class that passes
                            // true as its third argument; all others pass false twice.
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                false,
                                true
                            )
                        }
                    }
                } else {
                    // The retry uses the id captured by this callback, which matches the field
                    // unless another lookup has stored a newer id in the meantime.
                    if (canRetry()) getOtherUserProfile(id)
                }
            }

        })
    }


    /**
     * Registers the receiver of successful logouts. It must be called before getLogoutApi for the
     * success to reach anyone.
     */
    fun getOnLogout(listener: OnLogoutSuccessListener) {
        this.listener = listener
    }
/*Other User profile listener */

    fun getOtherUserProfileListener(mGetOtherUserProfileListener: GetOtherUserProfileListener) {
        // Registers the receiver of profile data. Without it, getOtherUserProfile still runs but
        // its result is dropped.
        this.mGetOtherUserProfileListener = mGetOtherUserProfileListener
    }

    /**
     * Counts an immediate retry of a failed request. Past MAX_RETRY the count starts again, no
     * retry follows and the failure is shown.
     */
    private fun canRetry(): Boolean {
        // With MAX_RETRY 3, the first three failures in a row raise the count from 0 to 1, 2 and 3
        // and each return true. The fourth finds 3, which is not below 3, and stops. That makes at
        // most four attempts of one request.
        if (mRetryCount < MAX_RETRY) {
            mRetryCount++
            return true
        }
        // The count goes back to 0 here so that the next request starts a fresh run, and the alert
        // is posted to the UI thread.
        mRetryCount = 0
        mActivity.runOnUiThread {
            mAlertAppDialog?.alertAppDialog(message = "Something went wrong Please try again")
        }
        return false
    }

    /* Repeats the other user profile call after the internet dialog is confirmed */
    override fun getNetworkListener(isEventClick: Boolean) {

        // A false isEventClick does nothing, so no request is repeated unless the click event is
        // reported.
        if (isEventClick) {
            when {
                // "otherUserProfile" is the only value tested here, and the only one assigned
                // anywhere in this class.
                mApiType == "otherUserProfile" -> {
                    getOtherUserProfile(id)
                }
            }
        }

    }

    companion object {
        /**
         * Shared by every request method through canRetry, as the number of back-to-back retries
         * allowed before the generic error is shown.
         */
        private const val MAX_RETRY = 3
    }
}
