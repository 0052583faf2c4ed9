/*
 * Shows one VIP partner's title, description and auto-scrolling image slider, with arrows and a
 * call button. onCreateView inflates and wires the views once. It creates an empty mArraylist and
 * gives that list to the SlidingImageAdapter. getViewFragment later fills the text, appends image
 * strings to that same list, hides the arrows when there is at most one image, configures
 * auto-scroll and notifies the adapter. getViewFragment must run after the view is created,
 * because mArraylist is only created in initViews.
 */
package com.fenneTro.view.fragments.vipPartner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.home.vipPartners.VipPartnerActivity
import com.fenneTro.view.adapter.vipPartnersAdapter.SlidingImageAdapter
import com.fenneTro.view.widgets.viewPager.AutoScrollViewPager

class VipPartnerFragment : Fragment(){
    private var mRootView: View? = null
    /**
     * This value, in milliseconds, is passed to setInterval in getViewFragment.
     */
    private val autoScrollMilliDuration = 3000
    private var mArraylist: ArrayList<String>? = null
    private var mVipModel: VipPartnersModel? = null
    private var mImageViewPager: AutoScrollViewPager? = null
    private var rightArrow: ImageView? = null
    private var leftArrow: ImageView? = null
    private var mCallLay: LinearLayout? = null
    private var mTitleText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mSlideImageAdapter: SlidingImageAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_layout_vip_partner, container, false)
            initViews()
        }

        return mRootView
    }

    private fun initViews() {
        mArraylist = ArrayList()
        mTitleText = mRootView?.findViewById(R.id.mTitleText)
        mDescriptionText = mRootView?.findViewById(R.id.mDescriptionText)
        mCallLay = mRootView?.findViewById(R.id.mCallLay)
        leftArrow = mRootView?.findViewById(R.id.leftArrow)
        rightArrow = mRootView?.findViewById(R.id.rightArrow)
        mImageViewPager = mRootView?.findViewById(R.id.mImageViewPager)
        // The adapter keeps this same list instance, so images added later in getViewFragment
        // appear after notifyDataSetChanged.
        mSlideImageAdapter = SlidingImageAdapter(activity as VipPartnerActivity, mArraylist)
        mImageViewPager?.setAdapter(mSlideImageAdapter)
        // Moves back one page but stops at index 0.
        leftArrow?.setOnClickListener {
            val current = mImageViewPager?.currentItem!!
            if (current > 0) {
                mImageViewPager?.currentItem = current - 1
            }
        }

        rightArrow?.setOnClickListener {
            val current = mImageViewPager?.currentItem!!
            // Moves forward one page but stops at the last index. With 3 images, index 2 does not
            // advance.
            if (current != mArraylist?.size!!-1) {
                mImageViewPager?.currentItem = current + 1
            }
        }

        mCallLay?.setOnClickListener {
            // mVipModel is set only in getViewFragment; until then, or with no phone, nothing is
            // dialled.
            mVipModel?.phone?.let { Utils.intentPhone(it,activity as VipPartnerActivity) }
        }
    }

    /**
     * Each call appends its images to the list rather than replacing it, so a second call with two
     * images leaves four entries.
     */
    fun getViewFragment(vipPartnersModel: VipPartnersModel){
        mVipModel = vipPartnersModel
        mTitleText?.text = vipPartnersModel.title.toString()
        mDescriptionText?.text = vipPartnersModel.description.toString()
        // A null images list gives a range of 0, so the loop runs zero times.
        for (i in 0 until (vipPartnersModel.images?.size ?: 0)){
            mArraylist!!.add(vipPartnersModel.images!![i].toString())
        }
        // Arrows are only useful when there is more than one image
        if (mArraylist?.size!! <= 1){
            leftArrow?.visibility = View.GONE
            rightArrow?.visibility = View.GONE
        }
        mImageViewPager?.startAutoScroll(4000)
        mImageViewPager?.startAutoScroll()
        mImageViewPager?.setInterval(autoScrollMilliDuration)
        mImageViewPager?.setCycle(true)
        mImageViewPager?.setAutoScrollDurationFactor(10.0)
        mSlideImageAdapter?.notifyDataSetChanged()
    }
}
