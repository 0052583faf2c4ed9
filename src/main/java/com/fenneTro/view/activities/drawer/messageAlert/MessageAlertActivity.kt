/*
 * Shows a paged list of message alerts loaded through HomeServiceClass. onCreate registers the
 * activity as the message alert listener and network listener, then initViews builds the list and
 * asks for page 1. Requests carry limit and page and run on a new thread. Each response arrives in
 * getMessageAlertListener, which appends rows, or replaces them after a pull to refresh, and
 * records whether the last page was reached. A scroll listener turns reaching the bottom into the
 * next page request, and canLoadMore keeps only one such request open at a time.
 */
package com.fenneTro.view.activities.drawer.messageAlert

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.homeModel.messageModel.MessageAlertModel
import com.fenneTro.view.adapter.drawerAdapters.MessageAlertAdapter

class MessageAlertActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    MessageAlertListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: MessageAlertAdapter? = null
    private var mHomeService: HomeServiceClass? = null
    private var arrayList: ArrayList<MessageAlertModel>? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null

    /**
     * Cleared when a next page request is sent and set again only by a response with rows, so
     * further bottom scrolls send nothing while that page is pending.
     */
    private var canLoadMore = true
    /**
     * Rows asked for per request; sent as a string together with page in getMessageAlertApi.
     */
    private var limit = 20
    private var page: Int = 1
    /**
     * Set by pull to refresh so that the next non-empty response replaces the list instead of
     * appending to it.
     */
    private var isSwipe = false
    private var isLastPage = false
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert)
        try{
            // Sets the boolean preference under KEY_NOTIFICATION_IS_MESSAGE to false each time
            // this screen is created.
            PrefData.setBooleanPrefs(this,PrefData.KEY_NOTIFICATION_IS_MESSAGE,false)
            // SERVICES CALLING
            mHomeService = HomeServiceClass(this)
            mHomeService?.getMessageAlertListener(this)
            NetworkConnectionUtil.getNetworkListener(this)

            initViews()

        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // IDS AND DECLARATION
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.messageAlert)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)

        mRecyclerview = findViewById(R.id.mRecyclerview)

        setAdapter()
        getMessageAlertApi()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Refresh starts over at page 1 and marks isSwipe so the response clears the old rows
            // first.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getMessageAlertApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {
        arrayList = ArrayList()
        mAdapter = MessageAlertAdapter(this, arrayList!!)
        // The scroll check below casts this layout manager to LinearLayoutManager, so it must stay
        // one.
        mRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mRecyclerview!!.adapter = mAdapter

        // Set pagination
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can start a page load; upward scrolls and layout passes
                // with a dy of zero are ignored.
                if (dy > 0) { // check for scroll down
                    mVisibleItemCount = mRecyclerview?.layoutManager!!.childCount
                    mTotalItemCount = mRecyclerview?.layoutManager!!.itemCount
                    // Example: with 20 rows loaded, 6 visible and the first visible at position
                    // 14, 6 + 14 = 20 >= 20, so page 2 is requested.
                    mPastVisibleItems = (mRecyclerview?.layoutManager
                            as LinearLayoutManager).findFirstVisibleItemPosition()
                    // isLastPage holds the value from the last response. While it is false,
                    // a downward scroll that shows the last row asks for the next page, one
                    // request at a time.
                    if( !isLastPage && canLoadMore && mVisibleItemCount + mPastVisibleItems >= mTotalItemCount) {
                        canLoadMore = false
                        // The page is raised before the call so getMessageAlertApi sends the new
                        // page number; the footer spinner stays visible until a response hides it.
                        page += 1
                        mPbLoadMore?.visibility = View.VISIBLE
                        getMessageAlertApi()
                    }
                }
            }
        })
    }

    // onClick
    override fun onClick(v: View?) {
        when(v?.id){

            //Back press
            R.id.mBackImg ->{
                onBackPressed()
            }
        }
    }

    // Default onBackPress
    override fun onBackPressed(){
        CommonUtils.backPress(this)
    }

    // MESSAGE ALERT LIST API  CALL
    private fun getMessageAlertApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeService?.getMessageAlertApi(
                    limit.toString(), page.toString(), ""
                )
            }.start()
        }else{
            NetworkConnectionUtil.showInternetDialog(this,false,true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            // A retry from the internet dialog repeats the request for the current page, going
            // through the same connection check.
            mSwipeRefreshLayout?.isRefreshing = true
            getMessageAlertApi()
        }
    }

    // MESSAGE ALERT LIST LISTENER
    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isLastPage: Boolean
    ) {
        this.isLastPage = isLastPage
        // Both spinners stop on every response, whatever it holds.
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (mArrayList.size > 0) {
            canLoadMore = true
            // After a refresh the old rows are dropped once, just before the first page's rows are
            // added.
            if (isSwipe) {
                isSwipe = false
                if (arrayList?.size!! > 0) {
                    arrayList?.clear()
                }
            }
            arrayList?.addAll(mArrayList)
            mAdapter?.notifyDataSetChanged()
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        }else{
            // An empty response changes the screen only when no rows are shown: a page above 1 is
            // stepped back, e.g. from 2 to 1, and the no-message text replaces the list.
            if(arrayList?.size == 0) {
                if (page > 1) {
                    page--
                }
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_message_found)
            }
        }
    }
}
