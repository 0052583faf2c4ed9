/*
 * Builds one ViewPager page per VipPartnersModel. The title goes to a TextView, the description
 * goes both to a TextView and, as HTML, into an AdvancedWebView, and the model's image names feed
 * a nested AutoScrollViewPager through a new SlidingImageAdapter. Each page's arrow buttons move
 * that nested pager one step within its bounds, and its call layout passes the model's phone to
 * Utils.intentPhone. Whether the arrows show and auto-scroll runs depends on the image count. Link
 * clicks in the web view go through a WebViewClient set per page, and instantiateItem returns the
 * page view as its key for isViewFromObject and destroyItem.
 */
package com.fenneTro.view.adapter.vipPartnersAdapter

import android.app.Activity
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.home.vipPartners.VipPartnerActivity
import com.fenneTro.view.widgets.viewPager.AutoScrollViewPager

import im.delight.android.webview.AdvancedWebView

class VipPartnerPagerAdapter(val activity: Activity, private val mArraylist: ArrayList<VipPartnersModel>) : PagerAdapter() {
    private val autoScrollMilliDuration = 3000
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private var mPosition: Int? = null
    /**
     * Reassigned by each instantiateItem call, so it refers to the web view of the page built most
     * recently, which is not necessarily the visible one.
     */
    lateinit var mWebView: AdvancedWebView
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the inflated page view itself.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mArraylist.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.list_item_vip_partners, container, false)
        // Records the position of the page being built. Neighbouring pages are built too, so this
        // is the latest call, not the shown page.
        mPosition = position
        try {
            val mTitleText = view.findViewById<TextView>(R.id.mTitleText)
            val mDescText = view.findViewById<TextView>(R.id.mDescriptionText)
            val mCallImgLay = view.findViewById<LinearLayout>(R.id.mCallLay)
            val mAutoScrollViewPager = view.findViewById<AutoScrollViewPager>(R.id.mImageViewPager)
            val mLeftArrow = view.findViewById<ImageView>(R.id.leftArrow)
            val mRightArrow = view.findViewById<ImageView>(R.id.rightArrow)
            mWebView = view.findViewById(R.id.mWebView)

            mWebView.setDesktopMode(false)
            mWebView.settings.setSupportMultipleWindows(false)
            mWebView.setMixedContentAllowed(true)
            mWebView.setCookiesEnabled(true)
            mWebView.settings.allowUniversalAccessFromFileURLs = false
            mWebView.settings.allowFileAccessFromFileURLs = false
            mWebView.settings.allowContentAccess = true
            mWebView.setThirdPartyCookiesEnabled(true)
            mWebView.settings.domStorageEnabled = true
            mWebView.settings.setAppCacheEnabled(true)
            mWebView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
            mWebView.settings.setJavaScriptEnabled(true)
            mWebView.settings?.defaultFontSize = 10
            mWebView.settings?.javaScriptCanOpenWindowsAutomatically = true
            val model = mArraylist[position]
            if (mTitleText != null) {
                mTitleText.text = model.title.toString()
            }
            // The settings above are applied before this load, so the HTML is rendered with
            // JavaScript, DOM storage, cookies and caching already configured.
            mWebView!!.loadHtml(model.description.toString())
            // Links inside the description open in the external browser
            mWebView!!.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // A URL equal to the description text is left to the web view itself. Every
                    // other URL is handed to Utils.openInWeb, and returning true stops the web
                    // view from loading it.
                    if (url == model.description.toString()) {
                        return false
                    }
                    Utils.openInWeb(url, activity as VipPartnerActivity)
                    return true
                }
            }
            if (mDescText != null) {
                mDescText.text = model.description.toString()
            }
            // Both casts require the activity to be a VipPartnerActivity. Otherwise the cast
            // throws, the catch prints it, and the page is returned without being added.
            mAutoScrollViewPager.setAdapter(SlidingImageAdapter(activity as VipPartnerActivity, model.images))

            mLeftArrow.setOnClickListener {
                val currentPage = mAutoScrollViewPager.currentItem
                // Stops at the first image, so from page 0 a click does nothing.
                if (currentPage > 0) {
                    val prevPosition = currentPage - 1
                    mAutoScrollViewPager.currentItem = prevPosition
                }
            }

            mRightArrow.setOnClickListener {
                val currentPage = mAutoScrollViewPager.currentItem
                // Stops at the last image. With three images, page 2 equals 3 minus 1, so a click
                // does nothing. A null list makes the bound minus 1.
                if (currentPage != (model.images?.size ?: 0) - 1) {
                    val nextPosition = currentPage + 1
                    mAutoScrollViewPager.currentItem = nextPosition
                }
            }

            // The click is ignored when the model has no phone.
            mCallImgLay.setOnClickListener { v -> model.phone?.let { Utils.intentPhone(it, activity) } }
            // With zero or one image, or a null list, the arrows are hidden and auto-scroll is
            // never started.
            if ((model.images?.size ?: 0) <= 1) {
                mLeftArrow.visibility = View.GONE
                mRightArrow.visibility = View.GONE
            } else {
                // Auto-scroll runs only when there are at least two images to move between.
                mAutoScrollViewPager.startAutoScroll(4000)
                mAutoScrollViewPager.startAutoScroll()
                mAutoScrollViewPager.interval = autoScrollMilliDuration.toLong()
                mAutoScrollViewPager.cycle = true
                mAutoScrollViewPager.autoScrollDurationFactor = 10.0
            }
            // The page is added only after every view is bound, so an exception anywhere above
            // leaves it out of the container.
            container.addView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    /**
     * No adapter state is saved, and restoreState ignores whatever it receives, so page contents
     * always come from the list passed in.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

}
