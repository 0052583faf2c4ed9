package com.fenneTro.view.activities.commonWebViewActivity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.enumClasses.WebViewEnum
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import im.delight.android.webview.AdvancedWebView

/**
 * One screen for the web pages of the app, chosen by the "webViewType" extra (a
 * WebViewEnum.webViewType value). The chapter pages (about, torch, privacy policy, terms,
 * voting) come from the ConfigurationModel that HomeActivity keeps in preferences, the helpdesk
 * page from the OwnerConfigurationModel, and social media links from the "url" extra.
 */
class CommonViewActivity : AppCompatActivity(), View.OnClickListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var noDataFoundText: TextView? = null
    private var mProgressBar: ProgressBar? = null
    private var mWebView: AdvancedWebView? = null
    private var mWebViewType: String = ""
    private var mUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web_view)
        try {
            getIntentData()
            initViews()
            setTitleText()
            loadContent()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // Missing extras read as "", which matches no page type and shows the no-content text.
        mWebViewType = intent?.extras?.getString(IntentConstant.KEY_WEB_VIEW_TYPE) ?: ""
        mUrl = intent?.extras?.getString(IntentConstant.KEY_URL) ?: ""
    }

    //function init view
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mProgressBar = findViewById(R.id.mProgressBar)

        mWebView = findViewById(R.id.mWebView)
        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.settings?.allowUniversalAccessFromFileURLs = false
        mWebView?.settings?.allowFileAccessFromFileURLs = false
        mWebView?.settings?.allowContentAccess = true
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        // Links inside a page open here, not in an outside browser; the spinner shows while a
        // page loads.
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mProgressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mProgressBar?.visibility = View.GONE
            }
        }
    }

    //function to set the toolbar title of the page type
    private fun setTitleText() {
        val title = when (mWebViewType) {
            WebViewEnum.ABOUT.webViewType -> getString(R.string.aboutMu)
            WebViewEnum.TORCH.webViewType -> getString(R.string.theTorch)
            WebViewEnum.HELPDESK.webViewType -> getString(R.string.helpdesk)
            WebViewEnum.PRIVACY.webViewType -> getString(R.string.privacy_policy)
            WebViewEnum.TERMS_CONDITION.webViewType -> getString(R.string.terms_conditions)
            WebViewEnum.SOCIALMEDIA.webViewType -> getString(R.string.muSocial)
            WebViewEnum.VOTING.webViewType -> getString(R.string.home_tile_voting)
            else -> getString(R.string.app_name)
        }
        mToolbarText?.text = title
    }

    //function to show the page of the type
    private fun loadContent() {
        val configuration = PrefData.getConfigurationModel(this, PrefData.KEY_CONFIGURATION_MODEL)
        when (mWebViewType) {
            WebViewEnum.ABOUT.webViewType -> showPage(configuration?.about)
            WebViewEnum.TORCH.webViewType -> showPage(configuration?.torch)
            WebViewEnum.PRIVACY.webViewType -> showPage(configuration?.privacyPolicy)
            WebViewEnum.TERMS_CONDITION.webViewType -> showPage(configuration?.tnc)
            WebViewEnum.VOTING.webViewType -> showPage(configuration?.voting)
            WebViewEnum.HELPDESK.webViewType -> {
                // The helpdesk page is a file in the owner server's uploads/helpline/.
                val helpline = PrefData.getOwnerConfigurationModel(
                    this, PrefData.KEY_OWNER_CONFIGURATION_MODEL
                )?.helpline?.trim()
                if (helpline.isNullOrEmpty() || isWebAddress(helpline)) {
                    showPage(helpline)
                } else {
                    showPage(ApiUtils.BASE_HELPLINE_URL + helpline)
                }
            }
            // Social media (and any other page handed over as an address) loads "url".
            else -> showPage(mUrl)
        }
    }

    /**
     * Shows page: an http(s) address is loaded, anything else is shown as HTML text. No page
     * shows the no-content text instead of the web view.
     */
    private fun showPage(page: String?) {
        val content = page?.trim()
        if (content.isNullOrEmpty()) {
            showNoContent(getString(R.string.home_web_no_content))
            return
        }
        noDataFoundText?.visibility = View.GONE
        mWebView?.visibility = View.VISIBLE
        if (isWebAddress(content)) {
            mWebView?.loadUrl(content)
        } else {
            mWebView?.loadHtml(content)
        }
    }

    private fun showNoContent(message: String) {
        mProgressBar?.visibility = View.GONE
        mWebView?.visibility = View.GONE
        noDataFoundText?.visibility = View.VISIBLE
        noDataFoundText?.text = message
    }

    private fun isWebAddress(text: String): Boolean {
        return text.startsWith("http://", true) || text.startsWith("https://", true)
    }

    // onClick
    override fun onClick(v: View?) {
        when (v?.id) {
            //Back press
            R.id.mBackImg -> onBackPressed()
        }
    }

    // Back first steps back through the pages opened inside the web view, then leaves.
    override fun onBackPressed() {
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            CommonUtils.backPress(this)
        }
    }
}
