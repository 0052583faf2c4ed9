package com.fenneTro.view.activities.drawer.newsTicker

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
import com.fenneTro.controller.interfaces.homeListeners.newsListListener.NewsListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.homeModel.newsModel.NewsListModel
import com.fenneTro.view.adapter.drawerAdapters.NewsTickerAdapter

class NewsTickerActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    NewsListListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: NewsTickerAdapter? = null
    private var mHomeService: HomeServiceClass? = null
    private var arrayList: ArrayList<NewsListModel>? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mApiType: String = ""

    private var isLoading = false
    /**
     * Page size sent with every request. Pages are numbered from 1.
     */
    private var limit = 20
    private var page: Int = 1
    private var isSwipe = false
    /**
     * True once the server reports that there is no next page.
     */
    private var isLastPage = false
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_ticker)
        try{
            // SERVICES CALLING
            mHomeService = HomeServiceClass(this)
            mHomeService?.getNewsTickerListener(this)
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
        mToolbarText?.text = getString(R.string.newsTicker)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)

        mRecyclerview = findViewById(R.id.mRecyclerview)

        setAdapter()
        getNewsTickerApi()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // A swipe restarts from page 1 and sets isSwipe, so the next response replaces the
            // list instead of being appended.
            page = 1
            isSwipe = true
            mApiType = ""
            isLastPage = false
            mSwipeRefreshLayout?.isRefreshing = true
            getNewsTickerApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {
        arrayList = ArrayList()
        // The adapter gets its own copy: updateArraylist empties the list it held before, which
        // must never be the list kept here.
        mAdapter = NewsTickerAdapter(this, ArrayList())
        mRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mRecyclerview!!.adapter = mAdapter

        // Set pagination
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { // check for scroll down
                    mVisibleItemCount = mRecyclerview?.layoutManager!!.childCount
                    mTotalItemCount = mRecyclerview?.layoutManager!!.itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager
                            as LinearLayoutManager).findFirstVisibleItemPosition()
                    // One request at a time, once the last row is on screen, while the server
                    // reports a next page.
                    if (!isLastPage && !isLoading &&
                        mVisibleItemCount + mPastVisibleItems >= mTotalItemCount) {
                        page += 1
                        mPbLoadMore?.visibility = View.VISIBLE
                        getNewsTickerApi()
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

    // NEWS TICKER LIST API CALL
    private fun getNewsTickerApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            Thread {
                // limit and page are sent as strings, e.g. "20" and "3".
                mHomeService?.getNewsTickerListApi(limit.toString(), page.toString())
            }.start()
        }else{
            mPbLoadMore?.visibility = View.GONE
            mSwipeRefreshLayout?.isRefreshing = false
            // The page stays pending (counted as loading, so scrolling does not skip past it)
            // until a swipe or a retry sends it again.
            isLoading = true
            // Remembered so that only a retry from this dialog re-sends the request; a request
            // that failed inside the service is re-sent by the service itself.
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this,false,true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        // A retry from the internet dialog asks again for the current page.
        if (isEventClick && mApiType == "list") {
            mApiType = ""
            mSwipeRefreshLayout?.isRefreshing = true
            getNewsTickerApi()
        }
    }

    // NEWS TICKER LIST LISTENER
    override fun getNewsListListener(
        mMessage: String,
        mArrayList: ArrayList<NewsListModel>,
        isLastPage: Boolean
    ) {
        // Stored before the size check, so an empty response still updates the pagination state.
        this.isLastPage = isLastPage
        isLoading = false
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (mArrayList.size > 0) {
            // The rows are replaced only when the request came from a swipe, otherwise the page
            // is appended.
            if (isSwipe) {
                isSwipe = false
                arrayList?.clear()
            }
            arrayList?.addAll(mArrayList)
            mAdapter?.updateArraylist(ArrayList(arrayList!!))
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        }else{
            if (isSwipe) {
                isSwipe = false
                arrayList?.clear()
                mAdapter?.updateArraylist(ArrayList())
            }
            // An empty later page leaves the rows shown; page goes back to the last full one.
            if (page > 1) {
                page--
            }
            if(arrayList?.size == 0) {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.home_no_news_found)
            }
        }
    }
}
