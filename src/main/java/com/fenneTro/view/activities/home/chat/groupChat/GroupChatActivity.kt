/*
 * Implements a group chat screen with two tabs, where a TabLayout is bound to a ViewPager whose
 * adapter holds AllPostFragment at index 0 and GalleryFragment at index 1.
 * sendDataToAllPostFragment passes a string to index 0 through the adapter's updateFragmentMethod,
 * so that fragment's position must stay 0. The toolbar back image and system back both go through
 * CommonUtils.backPress, and setup errors in onCreate are printed and swallowed.
 */
package com.fenneTro.view.activities.home.chat.groupChat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.fenneTro.R
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.ViewPagerAdapter
import com.fenneTro.view.fragments.groupChat.AllPostFragment
import com.fenneTro.view.fragments.groupChat.GalleryFragment
import com.google.android.material.tabs.TabLayout

class GroupChatActivity : AppCompatActivity(), View.OnClickListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null

    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mViewPagerAdapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        try {
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.setText(getString(R.string.groupChat))

        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        // The tabs are bound to the pager here, before setUpViewAdapter attaches the adapter.
        mTabLayout?.setupWithViewPager(mViewPager)
        setUpViewAdapter()
    }

    private fun setUpViewAdapter() {
        mViewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        if (mViewPagerAdapter != null) {
            // The indexes given to addFragment matter: sendDataToAllPostFragment targets index 0,
            // so it reaches AllPostFragment only while that fragment is added there.
            mViewPagerAdapter!!.addFragment(0, AllPostFragment())
            mViewPagerAdapter!!.addFragment(1, GalleryFragment())
        }
        if (mViewPager != null) mViewPager!!.setAdapter(mViewPagerAdapter)
        if (mViewPager != null) mViewPager!!.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // This sets the pager to the page that was just selected, so it leaves the visible
            // page unchanged.
            override fun onPageSelected(position: Int) {
                if (mViewPager != null) mViewPager!!.setCurrentItem(position)
            }
        })
    }

    /**
     * onClick function
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@GroupChatActivity)
    }

    /**
     * Pass data to All post fragments
     */
    fun sendDataToAllPostFragment(message: String) {
        // If the adapter was never created, for example because initViews threw, the message is
        // dropped.
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter!!.updateFragmentMethod(0, message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call passes the result on through the activity's normal handling, including
        // its fragments; this override adds nothing but an empty log entry.
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("","")
    }

}
