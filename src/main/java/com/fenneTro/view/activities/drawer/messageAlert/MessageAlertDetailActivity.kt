/*
 * Shows the detail of one message alert: its title, an HTML body in a web view, the date and time,
 * and an image. The data comes by one of two paths. When opened with the type
 * "notificationService", it fetches the detail by target_id through HomeServiceClass, and the
 * result arrives in getMessageAlertListener; otherwise it takes a parcelable model from the
 * intent. mType decides both the loading path and where back navigation goes, and mApiType marks a
 * call to retry from the network dialog. getIntentData must run before initViews, because
 * initViews reads mType and the fetch needs mHomeService and id.
 */
package com.fenneTro.view.activities.drawer.messageAlert

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.messageModel.MessageAlertModel
import com.fenneTro.view.activities.home.HomeActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import im.delight.android.webview.AdvancedWebView

class MessageAlertDetailActivity : AppCompatActivity(), View.OnClickListener,
    MessageAlertListener, NetworkListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mMessageImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    private var mMsgAlert: TextView? = null
    private var mDateText: TextView? = null
    private var mTimeText: TextView? = null
    private var mMessageDetailText: TextView? = null
    /**
     * Stays "" when the intent has no extras; a missing key makes it null. Only the exact value
     * "notificationService" selects the fetch path.
     */
    private var mType: String? = ""
    /**
     * Filled either from the intent parcel or from the first element of the API result list.
     */
    private var model: MessageAlertModel? = null
    private var mWebView: AdvancedWebView? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    /**
     * Set to "detail" only when the device is offline, so getNetworkListener knows which call to
     * repeat.
     */
    private var mApiType = ""
    private var mHomeService: HomeServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert_detail)

        try {
            // Clears the pending-message notification flag as soon as the detail screen opens.
            PrefData.setBooleanPrefs(this@MessageAlertDetailActivity, PrefData.KEY_NOTIFICATION_IS_MESSAGE, false)
            imageLoader = Utils.getImageLoader(this@MessageAlertDetailActivity)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            getIntentData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        if (intent?.extras != null) {
            mType = intent?.extras?.getString(IntentConstant.KEY_TYPE)
        }

        if (mType != null && mType == "notificationService") {
            // The id comes from the "target_id" string extra and can be null, which is why both
            // callers check it before the call.
            id = intent?.extras?.getString("target_id")
            mHomeService = HomeServiceClass(this@MessageAlertDetailActivity)
            // Registers this activity to receive message alert results from the service.
            mHomeService?.getMessageAlertListener(this@MessageAlertDetailActivity)
            // Registers for network callbacks so that the retry from the internet dialog reaches
            // getNetworkListener.
            NetworkConnectionUtil.getNetworkListener(this@MessageAlertDetailActivity)
        } else {
            // If this extra is missing, model stays null and setDataInViews still runs with null
            // values.
            model = intent?.extras?.getParcelable(IntentConstant.KEY_MODEL)
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.messagedetails)
        mMessageImage = findViewById(R.id.mMessageImage)
        mProgressLay = findViewById(R.id.mProgressLay)
        mDateText = findViewById(R.id.mDateText)
        mTimeText = findViewById(R.id.mTimeText)
        mMsgAlert = findViewById(R.id.mMsgAlert)
        mMessageDetailText = findViewById(R.id.mMessageDetailText)

        mWebView = findViewById(R.id.mWebView)
        // The web view runs JavaScript with DOM storage, app cache, and first- and third-party
        // cookies; file URLs may not read other files, and the default font size is 10.
        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.settings?.allowUniversalAccessFromFileURLs = false
        mWebView?.settings?.allowFileAccessFromFileURLs = false
        mWebView?.settings?.allowContentAccess = true
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.setAppCacheEnabled(true)
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.defaultFontSize = 10
        mWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)

        // Runs after every view is looked up, because both branches write into those views.
        if (mType != null && mType == "notificationService") {
            getMessageDetailApi()
        } else {
            setDataInViews()
        }
    }

    private fun setDataInViews() {
        mMsgAlert?.text = model?.name
        mWebView?.loadHtml(model?.details)
        // If model or createdAt is null, Kotlin's null toString() passes the text "null" to the
        // date and time helpers.
        mDateText?.text = Utils.converDateTime(model?.createdAt.toString())
        mTimeText?.text = Utils.getTime(model?.createdAt.toString())


        // The listener swaps the progress layout for the image. A failure shows R.drawable.logo,
        // while a cancel only hides the progress, so the image stays GONE from onLoadingStarted.
        imageLoader?.displayImage(model?.image, mMessageImage, imgDisplayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mMessageImage?.visibility = View.GONE
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    mProgressLay?.visibility = View.GONE
                    mMessageImage?.visibility = View.VISIBLE
                    mMessageImage?.setImageResource(R.drawable.logo)
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    mProgressLay?.visibility = View.GONE
                    mMessageImage?.visibility = View.VISIBLE
                    mMessageImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.GONE
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                // Goes through the overridden onBackPressed, so the notification case also returns
                // to HomeActivity.
                onBackPressed()

            }
        }

    }

    /**
     * Shared by the background fetch and the network retry.
     */
    private var id: String? = ""
    private fun getMessageDetailApi() {
        // Refreshes the connection state before isConnected reads it.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request is sent from a new thread; its result comes back through
            // getMessageAlertListener.
            val thread = Thread {
                if (id != null) {
                    mHomeService?.getMessageDetailApi(id!!)
                }
            }
            thread.start()
        } else {
            // Remembers the pending call so the dialog's retry can repeat it.
            mApiType = "detail"
            NetworkConnectionUtil.showInternetDialog(this@MessageAlertDetailActivity, false, true)
        }
    }

    override fun onBackPressed() {
        // When opened from a notification, it goes to HomeActivity through performIntentFinish
        // instead of a plain back step.
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(this@MessageAlertDetailActivity, HomeActivity::class.java)
        } else {
            CommonUtils.backPress(this@MessageAlertDetailActivity)
        }
    }


    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isLastPage: Boolean
    ) {
        // An empty list leaves the views unfilled; only the first element is shown, even if the
        // list holds more.
        if (mArrayList.size > 0) {
            model = mArrayList.get(0)
            setDataInViews()
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Retries only when the callback comes from a dialog click and the detail call is pending.
        // The call runs on the calling thread, and mApiType keeps its value afterward.
        if (isEventClick) {
            if (mApiType == "detail") {
                if (id != null) {
                    mHomeService?.getMessageDetailApi(id!!)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through the web view's history and returns true to consume
        // the event. It leaves the activity only when the web view has no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView!!.canGoBack()) {
            mWebView!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
