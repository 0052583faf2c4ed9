package com.fenneTro.view.activities.home.documents

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.documentModel.DocumentModel
import im.delight.android.webview.AdvancedWebView

/**
 * Shows one document, the DocumentModel in the "model" extra, inside the app: its file under
 * ApiUtils.BASE_DOCUMENT_URL is loaded in a web view below a toolbar with the document name. A
 * file the web view cannot show itself (a PDF, for example, arrives as a download) is handed to
 * an app on the device that can open it.
 */
class DocumentCustomChromeActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var noDataFoundText: TextView? = null
    private var mProgressBar: ProgressBar? = null
    private var mWebView: AdvancedWebView? = null
    private var mDocumentModel: DocumentModel? = null
    private var mDocumentUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_custom_chrome)
        try {
            getIntentData()
            initViews()
            loadDocument()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        mDocumentModel = intent?.extras?.getParcelable(IntentConstant.KEY_MODEL)
        // The file name is encoded for the URL (spaces and the like); "/" is kept for sub-folders.
        val file = mDocumentModel?.file
        mDocumentUrl = if (file.isNullOrEmpty()) "" else ApiUtils.BASE_DOCUMENT_URL + Uri.encode(file, "/")
    }

    // IDS AND DECLARATION
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = mDocumentModel?.name ?: getString(R.string.documents_title)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mProgressBar = findViewById(R.id.mProgressBar)
        mWebView = findViewById(R.id.mWebView)
        setWebView()
    }

    // WEB VIEW SETTINGS: zoomable page that fits the screen width
    private fun setWebView() {
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.allowFileAccess = false
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.loadWithOverviewMode = true
        mWebView?.settings?.useWideViewPort = true
        mWebView?.settings?.builtInZoomControls = true
        mWebView?.settings?.displayZoomControls = false

        // Pages and links open inside this web view; the bar shows while a page loads.
        mWebView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mProgressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mProgressBar?.visibility = View.GONE
            }
        }
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressBar?.progress = newProgress
            }
        }
        // A file the web view cannot display comes here as a download: it is opened by another
        // app (chooser) instead.
        mWebView?.setDownloadListener { url, _, _, _, _ ->
            mProgressBar?.visibility = View.GONE
            Utils.openInWeb(url, this)
        }
    }

    // LOAD THE DOCUMENT, or show the no-file text when the model has no file
    private fun loadDocument() {
        if (mDocumentUrl == "") {
            mWebView?.visibility = View.GONE
            mProgressBar?.visibility = View.GONE
            noDataFoundText?.visibility = View.VISIBLE
            noDataFoundText?.text = getString(R.string.no_document_file)
        } else {
            noDataFoundText?.visibility = View.GONE
            mWebView?.visibility = View.VISIBLE
            mWebView?.loadUrl(mDocumentUrl)
        }
    }

    // onClick
    override fun onClick(v: View?) {
        when (v?.id) {

            //Back press
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    // The back key first walks back through pages opened inside the web view.
    override fun onBackPressed() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            CommonUtils.backPress(this)
        }
    }

    override fun onDestroy() {
        mWebView?.destroy()
        super.onDestroy()
    }
}
