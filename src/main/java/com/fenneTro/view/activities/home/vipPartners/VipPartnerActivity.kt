package com.fenneTro.view.activities.home.vipPartners

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.vipPartnersListener.VipPartnersListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.vipPartnerService.VipPartnerServiceClass
import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.adapter.vipPartnersAdapter.VipPartnerPagerAdapter

/**
 * VIP partners, one page each (VipPartnerPagerAdapter), swiped sideways. The next page of
 * partners is fetched when the last partner is shown. VipPartnerPagerAdapter and its
 * SlidingImageAdapter use this activity as their context, so they must be hosted here.
 */
class VipPartnerActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    VipPartnersListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mViewPager: ViewPager? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mAdapter: VipPartnerPagerAdapter? = null
    private var mVipPartnerService: VipPartnerServiceClass? = null

    /**
     * The adapter keeps this list object, so new partners are added here and the adapter is
     * notified.
     */
    private var mArrayList = ArrayList<VipPartnersModel>()

    /**
     * Page size sent with every request. Pages are numbered from 1. The answer has no next-page
     * flag, so a page shorter than limit is taken as the last one.
     */
    private var limit = 10
    private var page = 1
    private var isLoading = false
    private var isLastPage = false
    private var mApiType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_partner)
        try {
            // SERVICES CALLING
            mVipPartnerService = VipPartnerServiceClass(this)
            mVipPartnerService?.getvipPartners(this)
            NetworkConnectionUtil.getNetworkListener(this)

            initViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // IDS AND DECLARATION
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.vip_partners_title)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mViewPager = findViewById(R.id.mViewPager)
        setAdapter()

        // The first page shows the progress bar, not the blocking dialog: the service drops a
        // refused answer without a word, which would leave a dialog up.
        mPbLoadMore?.visibility = View.VISIBLE
        getVipPartnersApi()
    }

    // SET ADAPTER
    private fun setAdapter() {
        mAdapter = VipPartnerPagerAdapter(this, mArrayList)
        mViewPager?.adapter = mAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Reaching the last partner asks for the next page, unless one is pending or the
            // last page has arrived.
            override fun onPageSelected(position: Int) {
                if (position >= mArrayList.size - 1 && !isLoading && !isLastPage) {
                    page += 1
                    mPbLoadMore?.visibility = View.VISIBLE
                    getVipPartnersApi()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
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

    // Default onBackPress
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    // VIP PARTNER LIST API CALL
    private fun getVipPartnersApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            Thread {
                mVipPartnerService?.getVipPartnersList(limit, page)
            }.start()
        } else {
            Utils.hideProgressDialog()
            mPbLoadMore?.visibility = View.GONE
            // Remembered so getNetworkListener retries only the request this screen reported.
            mApiType = "vipPartnerList"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "vipPartnerList") {
            mApiType = ""
            getVipPartnersApi()
        }
    }

    // VIP PARTNERS LISTENER: one page of partners, added after the ones shown
    override fun getvipPartners(list: ArrayList<VipPartnersModel>) {
        runOnUiThread {
            Utils.hideProgressDialog()
            mPbLoadMore?.visibility = View.GONE
            isLoading = false
            if (list.size < limit) {
                isLastPage = true
            }
            if (list.size == 0 && page > 1) {
                page--
            }
            mArrayList.addAll(list)
            mAdapter?.notifyDataSetChanged()

            if (mArrayList.size > 0) {
                noDataFoundText?.visibility = View.GONE
                mViewPager?.visibility = View.VISIBLE
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mViewPager?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_vip_partner_found)
            }
        }
    }
}
