/*
 * Shows one news-ticker item: it reads the item id from the launching intent, requests that item's
 * details from HomeServiceClass and fills a name label, a date label, an HTML web view and a
 * remote image. This activity is handed to the service as its NewsDetailListener and to
 * NetworkConnectionUtil as its NetworkListener, so results and retry clicks come back through the
 * two override methods. When there is no connection, mApiType remembers which request failed, so
 * the network callback can repeat it.
 */
package com.fenneTro.view.activities.drawer.newsTicker

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.newsListListener.NewsDetailListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.newsModel.NewsListModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import im.delight.android.webview.AdvancedWebView
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class NewsTickerDetailActivity : AppCompatActivity(), NewsDetailListener, NetworkListener {
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var mHomeService: HomeServiceClass? = null
    private var mImage: ImageView? = null
    private var mDateText: TextView? = null
    private var mNewsDescriptionText: TextView? = null
    private var mNameText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    /**
     * Item id from the intent extra KEY_ID; it stays empty until getIntentData runs.
     */
    private var mId: String = ""
    private var mWebView: AdvancedWebView? = null
    /**
     * Set to "newsDetail" only when the request could not start offline; getNetworkListener checks
     * it to decide whether to retry.
     */
    private var mApiType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_ticker_detail)

        // Order matters: mId and mHomeService must be set before initViews, because initViews ends
        // by calling getNewsDetailApi. If KEY_ID is missing, the !! in getIntentData throws, the
        // catch prints it and initViews is skipped.
        try {
            imageLoader = Utils.getImageLoader(this)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            getIntentData()
            mHomeService = HomeServiceClass(this)
            mHomeService?.getNewsTickerDetailListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        mId = intent?.extras?.getString(IntentConstant.KEY_ID)!!
    }

    /**
     * Binds the views, sets up the web view that renders the description HTML, then starts the
     * detail request.
     */
    private fun initViews() {
        mImage = findViewById(R.id.mImage)
        mBackImg = findViewById(R.id.mBackImg)
        mDateText = findViewById(R.id.mDateText)
        mNameText = findViewById(R.id.mNameText)
        mNewsDescriptionText = findViewById(R.id.mNewsDescriptionText)
        mProgressLay = findViewById(R.id.mProgressLay)

        mBackImg?.setOnClickListener { onBackPressed() }

        mWebView = findViewById(R.id.mWebView)
        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.settings?.allowUniversalAccessFromFileURLs = false
        mWebView?.settings?.setAllowFileAccessFromFileURLs(false)
        mWebView?.settings?.setAllowContentAccess(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.setDomStorageEnabled(true)
        mWebView?.settings?.setAppCacheEnabled(true)
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        // The description is loaded as HTML with JavaScript on, at a default font size of 10.
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.setDefaultFontSize(10)
        mWebView?.settings?.javaScriptCanOpenWindowsAutomatically = true

        getNewsDetailApi()
    }

    private fun getNewsDetailApi() {
        // The dialog stays up until getNewsDetailListener hides it.
        Utils.showProgressDialog(this)
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs on a new background thread rather than the calling thread.
            Thread {
                mHomeService?.getNewsTickerDetailApi(mId)

            }.start()

        } else {
            mApiType = "newsDetail"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * The model and its date must be non-null, since the !! on the date throws otherwise. The
     * image URL is BASE_NEWS_TICKER_URL followed by the model's image value, so an image "a.jpg"
     * gives BASE_NEWS_TICKER_URL + "a.jpg".
     */
    private fun setDataInViews(model: NewsListModel?) {
        mNameText?.text = model?.name
        mWebView?.loadHtml(model?.description?.trim())

        val date = model?.date!!
        mDateText?.text = Utils.convertDateToParticularFromat(date)


        imageLoader?.displayImage(
            ApiUtils.BASE_NEWS_TICKER_URL + model!!.image, mImage,
            imgDisplayOptions, object : ImageLoadingListener {
                // While loading, the progress layout replaces the image.
                override fun onLoadingStarted(s: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mImage?.visibility = View.GONE
                }

                // On failure or cancel only the progress layout is hidden, so the image stays
                // GONE.
                override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {
                    mProgressLay?.visibility = View.GONE
                }

                override fun onLoadingComplete(
                    s: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    mProgressLay?.visibility = View.GONE
                    mImage?.visibility = View.VISIBLE
                    mImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(s: String, view: View) {
                    mProgressLay?.visibility = View.GONE
                }
            })


    }

    override fun getNewsDetailListener(mMessage: String, mNewsListModel: NewsListModel) {
        Utils.hideProgressDialog()
        // Only the exact message "success" fills the views; any other message just hides the
        // dialog and leaves them empty.
        if (mMessage == "success") {
            setDataInViews(mNewsListModel)
        }

    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // A retry happens only for a user click and only after the offline path set mApiType.
        // Unlike getNewsDetailApi, it calls the service on the callback's own thread.
        if (isEventClick) {
            if (mApiType == "newsDetail") {
                mHomeService?.getNewsTickerDetailApi(mId)
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
