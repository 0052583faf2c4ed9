/*
 * Runs the settings screen. It shows the cached user's name and picture, toggles notifications,
 * opens the password, profile, privacy and terms screens, and logs out. The user model is read
 * from PrefData in initViews. After a toggle change it is refreshed through the notification API,
 * then getHomeApi, then getHomeListener, which stores the model and reads it back. Logout
 * confirmed in the dialog sends the FCM token fetched asynchronously in onCreate; getOnLogout then
 * clears preferences and opens LoginActivity. Name and image are painted only in onResume, so a
 * model refreshed while the screen is open appears on the next resume.
 */
package com.fenneTro.view.activities.drawer.setting

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.enumClasses.WebViewEnum
import com.fenneTro.controller.interfaces.homeListeners.HomeListener
import com.fenneTro.controller.interfaces.homeListeners.setting.OnLogoutSuccessListener
import com.fenneTro.controller.interfaces.homeListeners.setting.OnNotificationChangeListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.commonWebViewActivity.CommonViewActivity
import com.fenneTro.view.activities.home.profile.ProfileActivity
import com.fenneTro.view.activities.userDetail.LoginActivity
import com.fenneTro.view.widgets.SwitchButton
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class SettingActivity : AppCompatActivity(), View.OnClickListener, OnLogoutSuccessListener, OnNotificationChangeListener,
    HomeListener {

    private var mBackImg: ImageView? = null
    private var mConnSocialLay: RelativeLayout? = null
    private var mLogoutClick: LinearLayout? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    private var mProgressLay: LinearLayout? = null
    private var mToolbarText: TextView? = null
    private var mProfileLay: RelativeLayout? = null
    private var mUserImage: CircleImageView? = null
    private var mNotificationToggle: SwitchButton? = null
    private var mPrivacyLay: RelativeLayout? = null
    private var mTncLay: RelativeLayout? = null
    private var mUpdatePwdLay: RelativeLayout? = null
    private var mNameText: TextView? = null
    /**
     * Created in onCreate after initViews. The activity implements the logout and notification
     * listener interfaces, whose methods below receive the results.
     */
    private var mUserDetailServices: UserDetailServices? = null
    private var mHomeServices: HomeServiceClass? = null
    /**
     * Cached profile from PrefData. When it is null, the toggle starts checked and onResume skips
     * the name and image.
     */
    private var user: User? = null
    /**
     * Holds its initial value until the FCM token task completes. Logout sends whatever value this
     * holds at the moment Yes is pressed.
     */
    private var deviceToken: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_screen)
        try {
            // The loader and options must exist before onResume calls displayImage. If anything
            // here throws, they stay null and onResume's safe calls skip the image.
            imageLoader = Utils.getImageLoader(this)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            // The toggle listener looks up mUserDetailServices only when it fires, so creating the
            // service after initViews still reaches it.
            initViews()
            mUserDetailServices = UserDetailServices(this)
            mUserDetailServices?.getOnLogout(this)
            mHomeServices = HomeServiceClass(this)
            mHomeServices?.getHomeListener(this)

            // The token arrives asynchronously. A failed task is only logged, leaving deviceToken
            // unchanged.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                        return@OnCompleteListener
                    }
                    // Get new FCM registration token
                    deviceToken = java.lang.String.valueOf(task.result)
                    Log.d("fcmtoken", deviceToken)
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        if (mBackImg != null) {
            mBackImg!!.setOnClickListener(this)
        }
        mUserImage = findViewById(R.id.mUserImage)
        mNotificationToggle = findViewById(R.id.mNotificationToggle)

        mToolbarText = findViewById(R.id.mToolbarText);
        if (mToolbarText != null) {
            mToolbarText!!.visibility = View.VISIBLE
        }
        mToolbarText?.text = getString(R.string.settings)

        mNameText = findViewById(R.id.mNameText)
        mLogoutClick = findViewById(R.id.mLogoutClick)
        if (mLogoutClick != null) {
            mLogoutClick!!.setOnClickListener(this)
        }

        mUpdatePwdLay = findViewById(R.id.mUpdatePwdLay)
        if (mUpdatePwdLay != null) {
            mUpdatePwdLay!!.setOnClickListener(this)
        }

        mProfileLay = findViewById(R.id.mProfileLay)
        if (mProfileLay != null) {
            mProfileLay!!.setOnClickListener(this)
        }

        mConnSocialLay = findViewById(R.id.mConnSocialLay)
        if (mConnSocialLay != null) {
            mConnSocialLay!!.setOnClickListener(this)
        }
        mProgressLay = findViewById(R.id.mProgressLay)

        mPrivacyLay = findViewById(R.id.mPrivacyLay)
        if (mPrivacyLay != null) {
            mPrivacyLay!!.setOnClickListener(this)
        }

        mTncLay = findViewById(R.id.mTncLay)
        if (mTncLay != null) {
            mTncLay!!.setOnClickListener(this)
        }
        // Must be read before toggleChangeListener, which derives the switch's starting state from
        // this model.
        user = PrefData.getUserDetailModel(this@SettingActivity, PrefData.KEY_USER_DETAIL_MODEL)
        toggleChangeListener()
    }

    /**
     * The checked state is assigned before the listener is attached, so this first assignment
     * triggers no API call. Example: isNotify 0 gives unchecked, while isNotify 1, a null isNotify
     * or no user gives checked.
     */
    private fun toggleChangeListener() {
        if (mNotificationToggle != null) {
            mNotificationToggle!!.isChecked =
                !(user != null && user!!.isNotify != null && user!!.isNotify!! == 0);
        }
        // Fires for both on and off without using the new value b. It only shows a progress dialog
        // and calls getNotificationApi with this activity.
        mNotificationToggle?.setOnCheckedChangeListener { compoundButton, b ->
            Utils.showProgressDialog(this@SettingActivity)
            mUserDetailServices?.getNotificationApi(this@SettingActivity)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()

            R.id.mUpdatePwdLay -> {
                CommonUtils.performIntent(this@SettingActivity, UpdatePasswordActivity::class.java)
            }

            R.id.mProfileLay -> {
                CommonUtils.performIntent(this@SettingActivity, ProfileActivity::class.java)
            }

            R.id.mConnSocialLay -> {

            }

            // The privacy and terms branches differ only in the WebViewEnum type placed under
            // KEY_WEB_VIEW_TYPE for CommonViewActivity.
            R.id.mPrivacyLay -> {
                val mBundle = Bundle()
                mBundle.putString(IntentConstant.KEY_WEB_VIEW_TYPE, WebViewEnum.PRIVACY.webViewType)
                CommonUtils.performIntentWithBundle(
                    this@SettingActivity, CommonViewActivity::class.java, mBundle
                )
            }

            R.id.mTncLay -> {
                val mBundle = Bundle()
                mBundle.putString(IntentConstant.KEY_WEB_VIEW_TYPE, WebViewEnum.TERMS_CONDITION.webViewType);
                CommonUtils.performIntentWithBundle(
                    this,
                    CommonViewActivity::class.java,
                    mBundle
                )
            }

            R.id.mLogoutClick -> {
                showLogoutAlert()
            }
        }
    }

    /**
     * Runs on every return to this screen, so changes to the user field since the last resume,
     * such as from getHomeListener, become visible here.
     */
    override fun onResume() {
        super.onResume()

        if (user != null) {
            if (user!!.name != null) {
                mNameText?.text = user?.name!!
            }

            // The base user image URL followed by the user's profileImage value.
            val image =
                "${ApiUtils.BASE_USER_IMAGE_URL}${user?.profileImage}"
            imageLoader?.displayImage(
                image,
                mUserImage,
                imgDisplayOptions,
                object : ImageLoadingListener {
                    // While loading, the progress layout replaces the image. Every other outcome
                    // hides the progress and shows the image again, with the placeholder on
                    // failure or cancel and the bitmap on success.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mUserImage?.visibility = View.GONE
                        mUserImage?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mUserImage?.visibility = View.VISIBLE
                        mUserImage?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mUserImage?.visibility = View.VISIBLE
                        mUserImage?.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mUserImage?.setImageResource(R.drawable.dummy_user)
                        mUserImage?.visibility = View.VISIBLE
                        mProgressLay?.visibility = View.GONE
                    }
                })
        }

    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * Clears every stored preference, including the cached user model, before LoginActivity is
     * opened with performIntentFinish.
     */
    override fun getOnLogout() {
        PrefData.clearWholePreference(this@SettingActivity)
        CommonUtils.performIntentFinish(this@SettingActivity, LoginActivity::class.java)
    }

    /**
     * After a notification change, requests home data again; the returned user arrives in
     * getHomeListener.
     */
    override fun getOnNotificationChangeListener() {
        mHomeServices?.getHomeApi()
    }

    /**
     * Persists the model, then reads it back from PrefData rather than keeping mModel, so the
     * field matches what is stored.
     */
    override fun getHomeListener(mModel: User) {
        PrefData.setUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL, mModel)
        user = PrefData.getUserDetailModel(this@SettingActivity, PrefData.KEY_USER_DETAIL_MODEL)
    }

    private fun showLogoutAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Logout")
        builder.setMessage("Do you really want to logout?")
        // Connectivity is checked only when Yes is pressed. When offline, no logout request is
        // sent, and the internet dialog is shown with isFinish and isBackPressed false.
        builder.setPositiveButton("Yes") { dialog, which ->
            NetworkConnectionUtil.checkConnection()
            if (NetworkConnectionUtil.isConnected()) {
                dialog.dismiss()
                Utils.showProgressDialog(this@SettingActivity)
                // Sends the current deviceToken. If the FCM task has not completed yet, this is
                // still the initial value.
                mUserDetailServices?.getLogoutApi(deviceToken)
            } else {
                NetworkConnectionUtil.showInternetDialog(
                    this,
                    isFinish = false,
                    isBackPressed = false
                )
            }
        }
        builder.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }


}
