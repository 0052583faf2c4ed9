/*
 * Shows a toolbar titled with the events string above a tab strip linked to a two-page pager, with
 * an upcoming-events fragment at index 0 and a past-events fragment at index 1. onCreate inflates
 * the layout and calls initViews, which wires the views and then calls setUpViewAdapter; any
 * exception in that chain is caught and printed, and the activity stays open. A page-change
 * listener keeps mCurrentFragment pointing at the selected page's fragment. onActivityResult uses
 * that field to pass results on, but only to the upcoming-events fragment.
 */
package com.fenneTro.view.activities.home.events

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.view.adapter.eventsAdapters.EventsViewPager
import com.fenneTro.view.fragments.events.PastFragment
import com.fenneTro.view.fragments.events.UpcomingFragment
import com.google.android.material.tabs.TabLayout

class EventsActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mViewPagerAdapter: EventsViewPager? = null
    private var mViewPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null
    /**
     * Set only inside onPageSelected, so it stays null until the first page change; while it is
     * null, onActivityResult forwards nothing.
     */
    private var mCurrentFragment: Fragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        try {
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(Exception::class)
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.events)
        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        // The link is made before setUpViewAdapter assigns the adapter; TabLayout watches for the
        // pager's adapter change and rebuilds its tabs when the adapter arrives.
        mTabLayout?.setupWithViewPager(mViewPager)
        setUpViewAdapter()
    }

    @Throws(Exception::class)
    private fun setUpViewAdapter() {
        mViewPagerAdapter = EventsViewPager(supportFragmentManager)
        // The indices 0 and 1 given here are the pager positions that onPageSelected later passes
        // to getFragment.
        mViewPagerAdapter?.addFragment(
            0, UpcomingFragment()
        )
        mViewPagerAdapter?.addFragment(
            1,
            PastFragment()
        )
        mViewPager?.adapter = mViewPagerAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mViewPager?.currentItem = position
                // Records the newly selected page's fragment so onActivityResult can route results
                // to it.
                mCurrentFragment = mViewPagerAdapter?.getFragment(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is forwarded only when the selected page holds an UpcomingFragment and
        // resultCode equals AppConstant.RESULT_CODE; in every other case handling ends after the
        // super call.
        if (mCurrentFragment is UpcomingFragment) {
            if (resultCode == AppConstant.RESULT_CODE) {
                mCurrentFragment?.onActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }
}
