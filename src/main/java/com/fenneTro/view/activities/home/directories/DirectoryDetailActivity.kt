/*
 * Shows one directory entry's details from a parcelable model passed in the launching intent, and
 * lets the user call, email, open a website or start a one-to-one chat. onCreate sets up the image
 * loader first, then reads the model, then initViews binds the views and listeners and calls
 * setDataInViews, which fills the text fields, keeps the phone, email and website values for the
 * click handlers, and starts the photo load. Any exception during this setup is caught and
 * printed, which can leave the screen only partly filled. Every click goes through the activity's
 * single onClick.
 */
package com.fenneTro.view.activities.home.directories

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.directoryModel.DirectoryModel
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class DirectoryDetailActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mImage: ImageView? = null
    private var mChatImg: ImageView? = null
    private var mNameText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mAddressText: TextView? = null
    private var mPhoneText: TextView? = null
    private var mEmailText: TextView? = null
    private var mDobText: TextView? = null
    private var mWebsiteText: TextView? = null
    private var mCityText: TextView? = null
    private var mStateText: TextView? = null
    private var mDirectoryModel: DirectoryModel? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    private var mProgressLay: LinearLayout? = null
    private var mPhoneLay: LinearLayout? = null
    private var mEmailLay: LinearLayout? = null
    private var mWebsiteLay: LinearLayout? = null
    /**
     * These three start as "" and are replaced only when the model's value is non-null, so they
     * are never null; onClick skips the action while a value is still "".
     */
    private var mEmail: String? = ""
    private var mPhone: String? = ""
    private var mWebsite: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory_detail)

        try {
            // The loader and options must be ready before initViews, because getImageUrl only
            // loads the photo when imageLoader is non-null.
            imageLoader = Utils.getImageLoader(this)
            imgDisplayOptions = Utils.getDisplayImageOptions()

            // The model must be read before initViews, since setDataInViews and the chat icon's
            // visibility check both depend on it.
            getIntentData()
            initViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getIntentData() {
        val intent = intent

        // A null intent or missing extras leaves the model null; every text field then shows ""
        // and the chat icon is hidden.
        mDirectoryModel = if (intent != null)
            intent.extras?.getParcelable(IntentConstant.KEY_MODEL)
        else
            null

    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mImage = findViewById(R.id.mImage)
        mChatImg = findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)

        // The chat icon is hidden when is_exist() is null, "" or "0", so a null model hides it too.
        if (!mDirectoryModel?.is_exist().isNullOrEmpty() && mDirectoryModel?.is_exist() != "0")
            mChatImg?.visibility = View.VISIBLE
        else mChatImg?.visibility = View.GONE

        mNameText = findViewById(R.id.mNameText)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        mAddressText = findViewById(R.id.mAddressText)
        mPhoneText = findViewById(R.id.mPhoneText)
        mEmailText = findViewById(R.id.mEmailText)
        mDobText = findViewById(R.id.mDobText)
        mWebsiteText = findViewById(R.id.mWebsiteText)
        mCityText = findViewById(R.id.mCityText)
        mStateText = findViewById(R.id.mStateText)
        mProgressLay = findViewById(R.id.mProgressLay)

        mPhoneLay = findViewById(R.id.mPhoneLay)
        mPhoneLay?.setOnClickListener(this)
        mEmailLay = findViewById(R.id.mEmailLay)
        mEmailLay?.setOnClickListener(this)
        mWebsiteLay = findViewById(R.id.mWebsiteLay)
        mWebsiteLay?.setOnClickListener(this)

        setDataInViews()

    }

    private fun setDataInViews() {
        // Each field follows the same rule: a null model or null value shows "" rather than
        // leaving the layout's default text.
        if (mDirectoryModel?.getName() != null)
            mNameText?.text = mDirectoryModel?.getName().toString()
        else mNameText?.text = ""

        if (mDirectoryModel?.getLocation() != null)
            mAddressText?.text = mDirectoryModel?.getLocation()
        else mAddressText?.text = ""

        if (mDirectoryModel?.getDescription() != null)
            mDescriptionText?.text = mDirectoryModel?.getDescription().toString()
        else mDescriptionText?.text = ""

        // Only phone, email and website are copied into fields, because onClick needs them after
        // the views are filled.
        if (mDirectoryModel?.getPhone() != null) {
            mPhone = mDirectoryModel?.getPhone()
            mPhoneText?.text = mDirectoryModel?.getPhone()
        } else mPhoneText?.text = ""

        if (mDirectoryModel?.getEmail() != null) {
            mEmail = mDirectoryModel?.getEmail()
            mEmailText?.text = mDirectoryModel?.getEmail()
        } else mEmailText?.text = ""

        if (mDirectoryModel?.getDob() != null)
            mDobText?.text = mDirectoryModel?.getDob()
        else mDobText?.text = ""

        if (mDirectoryModel?.getWebsite() != null) {
            mWebsite = mDirectoryModel?.getWebsite()
            mWebsiteText?.text = mDirectoryModel?.getWebsite()
        } else mWebsiteText?.text = ""

        if (mDirectoryModel?.getCity() != null)
            mCityText?.text = mDirectoryModel?.getCity()
        else mCityText?.text = ""

        if (mDirectoryModel?.getState() != null)
            mStateText?.text = mDirectoryModel?.getState()
        else mStateText?.text = ""

        getImageUrl()

    }

    private fun getImageUrl() {
        if (imageLoader != null) {
            // The URL is BASE_USER_IMAGE_URL followed by the image value. If the model or its
            // image is null, !! throws a NullPointerException, and onCreate's catch handles it.
            imageLoader?.displayImage(ApiUtils.BASE_USER_IMAGE_URL + mDirectoryModel?.getImage()!!, mImage,
                    imgDisplayOptions, object : ImageLoadingListener {

                // While the photo loads, the progress layout is shown and the image is hidden.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mImage?.visibility = View.GONE
                }

                // On failure or cancellation only the progress layout is hidden, so the image view
                // stays GONE and no placeholder is shown.
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressLay?.visibility = View.GONE
                }

                // The image is made visible only here, once a bitmap has arrived.
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay?.visibility = View.GONE
                    mImage?.visibility = View.VISIBLE
                    mImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.GONE
                }
            })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> onBackPressed()

            R.id.mChatImg -> {
                val bundle = Bundle()
                bundle.putString(IntentConstant.KEY_TYPE, "chat")
                // target_id is the same is_exist() value that decides whether the chat icon is
                // shown. The icon is visible only when that value is non-empty and not "0", so a
                // click sends a real value rather than the string "null".
                bundle.putString("target_id", mDirectoryModel?.is_exist().toString())
                bundle.putString("target_name", mDirectoryModel?.getName().toString())
                CommonUtils.performIntentWithBundle(this, OneToOneChatActivity::class.java, bundle)
            }

            R.id.mPhoneLay -> try {
                // mPhone is either "" or a non-null model value. The check stops an empty dial
                // attempt, and any exception from the dialer call is only printed.
                if (mPhone != "")
                    Utils.intentPhone(mPhone.toString(), this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.mEmailLay -> try {
                // Works the same way as the phone row, handing the stored email to
                // Utils.sendEmail.
                if (mEmail != "")
                    Utils.sendEmail(mEmail.toString(), this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.mWebsiteLay -> try {
                if (mWebsite != "")
                    // Works the same way as the phone row, handing the stored website to
                    // Utils.openUrl.
                    Utils.openUrl(mWebsite.toString(), this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both the system back action and the mBackImg click go through CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
