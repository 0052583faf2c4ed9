/*
 * Shows another user's profile, fetched by the id passed in the intent extras. onCreate creates
 * UserDetailServices and registers this activity as its profile listener. It then reads the extras
 * and binds the views, and initViews ends by sending the profile request. The response comes back
 * through getOtherUserProfileListener, which stores the target id and name and fills the views.
 * onClick later uses the stored phone, email, website, id and name to open the dialer, email,
 * browser or chat.
 */
package com.fenneTro.view.activities.home.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class OtherUserProfileActivity : AppCompatActivity(),View.OnClickListener,GetOtherUserProfileListener{
    /*Utils*/
    private var imageLoader: ImageLoader? = null
    private var  imgDisplayOptions: DisplayImageOptions ? = null
    /*Utils*/
    private var mId: String?= ""
    /**
     * mTargetId and mName are copied from the response and passed to the chat screen; until the
     * response arrives they stay empty strings.
     */
    private var mTargetId: String?= ""
    private var mName: String?= ""
    private var mScreenType: String?=""
    private var mBackImg: ImageView?= null
    private var mImage: ImageView?= null
    private var mChatImg: ImageView?= null
    private var mNameText: TextView?= null
    private var mDescriptionText: TextView?= null
    private var mPhoneText: TextView?= null
    private var mEmailText: TextView?= null
    private var mDobText: TextView?= null
    private var mWebsiteText: TextView?= null
    private var mCityText: TextView?= null
    private var mStateText: TextView?= null
    private var mLifeTimeText: TextView?= null
    /**
     * mEmail, mPhone and mWebsite start as "" and are overwritten only by non-null response
     * fields, so the click handlers skip a row whose value never arrived.
     */
    private var mEmail: String?= ""
    private var mPhone: String?= ""
    private var mWebsite: String?= ""
    private var mIdNoText: TextView?= null
    private var mProgressLay: LinearLayout?= null
    private var mIdNoLay: RelativeLayout? = null
    private var mLifeTimeLay: RelativeLayout? = null
    private var mPhoneLay: LinearLayout? = null
    private var mEmailLay: LinearLayout? = null
    private var mWebsiteLay: LinearLayout? = null

    /*Services*/
    private var mUserDetailServices: UserDetailServices?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user_profile)
        try {
            mUserDetailServices = UserDetailServices(this@OtherUserProfileActivity)
            // The listener is registered before any request is sent, so the response can be
            // delivered to getOtherUserProfileListener.
            mUserDetailServices?.getOtherUserProfileListener(this)

            /*Utils*/
            imageLoader = Utils.getImageLoader(this@OtherUserProfileActivity)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            /*Utils*/

            getIntentData()
            initViews()
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // Without extras, mId and mScreenType keep their initial "" values.
        if (intent.extras != null) {
            mScreenType = intent?.extras?.getString(IntentConstant.KEY_TYPE)
            mId = intent?.extras?.getString(IntentConstant.KEY_ID)
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mImage = findViewById(R.id.mImage)
        mChatImg = findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)

        // When opened with type "oneToOneChat", the chat button is hidden; any other type, or no
        // type, shows it.
        if(mScreenType == "oneToOneChat"){
            mChatImg?.visibility = View.GONE
        } else{
            mChatImg?.visibility = View.VISIBLE
        }

        mNameText = findViewById(R.id.mNameText)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        mPhoneText = findViewById(R.id.mPhoneText)
        mEmailText = findViewById(R.id.mEmailText)
        mDobText = findViewById(R.id.mDobText)
        mWebsiteText = findViewById(R.id.mWebsiteText)
        mCityText = findViewById(R.id.mCityText)
        mStateText = findViewById(R.id.mStateText)
        mIdNoText = findViewById(R.id.mIdNoText)
        mLifeTimeText = findViewById(R.id.mLifeTimeText)
        mProgressLay = findViewById(R.id.mProgressLay)
        mIdNoLay = findViewById(R.id.mIdNoLay)
        mLifeTimeLay = findViewById(R.id.mLifeTimeLay)
        mPhoneLay = findViewById(R.id.mPhoneLay)
        mPhoneLay?.setOnClickListener(this)
        mEmailLay = findViewById(R.id.mEmailLay)
        mEmailLay?.setOnClickListener(this)

        mWebsiteLay = findViewById(R.id.mWebsiteLay)
        mWebsiteLay?.setOnClickListener(this)

        // The request is sent only after every view has been looked up, so setDataInViews never
        // sees views that have not been found yet.
        getOtherUserDetailApi()
    }

    /*Get User Detail*/
    private fun getOtherUserDetailApi() {
        Utils.showProgressDialog(this@OtherUserProfileActivity)
        // mId is null when extras exist without KEY_ID; the !! then throws, and the catch in
        // onCreate swallows it.
        mUserDetailServices?.getOtherUserProfile(mId!!)
    }

    /**
     * Each text field gets either its value or "", so a null field shows blank text instead of the
     * layout's placeholder. The lifetime and id rows are hidden entirely when their value is null.
     */
    private fun setDataInViews(mModel: Data) {
        if(mModel?.name != null){
            mNameText?.text = mModel!!.name
        } else{
            mNameText?.text = ""
        }

        if(mModel?.description != null){
            mDescriptionText?.text = mModel!!.description.toString()
        } else{
            mDescriptionText?.text =  ""
        }

        // mPhone is updated only inside this branch, so a null mobile leaves it "", and tapping
        // the phone row does nothing.
        if(mModel?.mobile != null){
            mPhone = mModel!!.mobile
            mPhoneText?.text = mModel!!.mobile
        } else{
            mPhoneText?.text = ""
        }

        if(mModel?.email != null){
            mEmail = mModel!!.email
            mEmailText?.text = mModel!!.email
        } else{
            mEmailText?.text = ""
        }

        // Dob is also checked against "" before it is handed to Utils.convertDob.
        if(mModel?.dob != null && mModel?.dob != ""){
            val date = Utils.convertDob(mModel?.dob.toString())
            mDobText?.text = date
        } else{
            mDobText?.text = ""
        }
        if(mModel?.website != null){
            mWebsite = mModel!!.website
            mWebsiteText?.text = mModel!!.website
        } else{
            mWebsiteText?.text = ""
        }

        if(mModel?.city != null){
            mCityText?.text = mModel!!.city
        } else{
            mCityText?.text = ""
        }

        if(mModel?.state != null){
            mStateText?.text = mModel!!.state
        } else{
            mStateText?.text = ""
        }

        // Unlike the text fields above, a missing lifetime number hides the whole row.
        if(mModel?.lifetimeNumber != null){
            mLifeTimeLay?.visibility = View.VISIBLE
            mLifeTimeText?.text = mModel!!.lifetimeNumber
        } else{
            mLifeTimeLay?.visibility = View.GONE
        }

        if(mModel?.idNumber != null){
            mIdNoLay?.visibility = View.VISIBLE
            mIdNoText?.text = mModel!!.idNumber
        } else{
            mIdNoLay?.visibility = View.GONE
        }

        // The image URL is BASE_USER_IMAGE_URL followed by profileImage, so "a.jpg" becomes the
        // base URL plus "a.jpg". A null profileImage leaves mImage as the layout sets it.
        if(mModel?.profileImage != null){
            if(imageLoader != null){
                imageLoader?.displayImage(ApiUtils.BASE_USER_IMAGE_URL+mModel?.profileImage, mImage,imgDisplayOptions,object : ImageLoadingListener {
                    // While the image loads, the progress layout is shown and the image view is
                    // hidden.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mImage?.visibility = View.GONE
                    }
                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        // Failure and cancel hide only the progress layout; mImage stays GONE, as
                        // onLoadingStarted set it.
                        mProgressLay?.visibility = View.GONE
                    }
                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                        mProgressLay?.visibility = View.GONE
                        // The bitmap is set here explicitly, in addition to the loader's own
                        // display call.
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.GONE
                    }
                })
            }

        }
    }

    /*Click*/
    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when(v?.id){
            R.id.mBackImg->{
                onBackPressed()
            }

            R.id.mChatImg->{
                // The chat screen gets KEY_TYPE "chat" plus target_id and target_name. Before the
                // response arrives, these are the "" defaults.
                val bundle = Bundle()
                bundle.putString(IntentConstant.KEY_TYPE, "chat")
                bundle.putString("target_id", mTargetId)
                bundle.putString("target_name", mName)
                CommonUtils.performIntentWithBundle(
                    this@OtherUserProfileActivity,
                    OneToOneChatActivity::class.java,
                    bundle
                )
            }

            R.id.mPhoneLay->{
                try {
                    // The empty check relies on mPhone still being "" when no mobile was received.
                    // Errors from starting the intent are printed, not rethrown.
                    if(mPhone != "") {
                        Utils.intentPhone(mPhone.toString(), this@OtherUserProfileActivity)
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }

            R.id.mEmailLay->{
                try {
                    if(mEmail != "") {
                        Utils.sendEmail(mEmail.toString(), this@OtherUserProfileActivity)
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }

            R.id.mWebsiteLay->{
                try {
                    if(mWebsite != "") {
                        Utils.openUrl(mWebsite.toString(), this@OtherUserProfileActivity)
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * The back image and the system back press both go through CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this@OtherUserProfileActivity)
    }

    override fun getOtherUserProfileListener(mModel: Data?) {
        // Kotlin's toString on a null receiver gives the text "null", so a missing id is stored as
        // "null", not "".
        mTargetId = mModel?.id.toString()
        mName = mModel?.name.toString()
        // A null model makes the !! throw here; the views are filled only for a non-null response.
        setDataInViews(mModel!!)
    }

}
