package com.fenneTro.view.activities.drawer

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
import com.fenneTro.controller.interfaces.homeListeners.alphaLinks.AlphaViewClickListener
import com.fenneTro.controller.interfaces.homeListeners.alphaLinks.GetAlphaListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.fenneTro.view.adapter.drawerAdapters.AlphaLinksAdapter

class AlphaLinksActivity : AppCompatActivity(),
    View.OnClickListener,
    GetAlphaListListener,
    AlphaViewClickListener,
    NetworkListener {

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mApiType: String = ""
    private var mArrayList: ArrayList<AlphaLinkModel>? = null
    private var mAdapter: AlphaLinksAdapter? = null
    private var mHomeServiceClass: HomeServiceClass? = null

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
        setContentView(R.layout.activity_alpha_links)
        try{
            // SERVICES CALLING
            mHomeServiceClass = HomeServiceClass(this)
            // This activity is handed to the service as its GetAlphaListListener before
            // initViews, which starts the first fetch.
            mHomeServiceClass?.getAlphaListListener(this)
            NetworkConnectionUtil.getNetworkListener(this)

            // INIT VIEW METHOD
            initViews()

        }catch(e: Exception){
            e.printStackTrace()
        }

    }

    // IDS AND DECLARATION
    private fun initViews() {

        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.alphaLinks)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner stays on until the first page arrives in getAlphaLinks.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mRecyclerview = findViewById(R.id.mRecyclerview)

        setAdapter()
        getAlphaLinksApi()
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
            getAlphaLinksApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {
        mArrayList = ArrayList()
        // The adapter gets its own copy: updateArraylist empties the list it held before, which
        // must never be the list kept here.
        mAdapter = AlphaLinksAdapter(this, ArrayList())
        mAdapter?.getAlphaClick(this)
        mRecyclerview?.layoutManager = LinearLayoutManager(this)
        mRecyclerview?.adapter = mAdapter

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
                        getAlphaLinksApi()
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

    // GET ALPHA LINKS API CALL
    private fun getAlphaLinksApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            Thread {
                mHomeServiceClass?.getAlphaLinksApi(limit.toString(), page.toString())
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

    // GET ALPHA LINKS LISTENER
    override fun getAlphaLinks(mArraylist: ArrayList<AlphaLinkModel>, isLastPage: Boolean) {
        // Stored before the size check, so an empty response still updates the pagination state.
        this.isLastPage = isLastPage
        isLoading = false
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (mArraylist.size > 0) {
            if (isSwipe) {
                isSwipe = false
                mArrayList?.clear()
            }
            mArrayList?.addAll(mArraylist)
            mAdapter?.updateArraylist(ArrayList(mArrayList!!))
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            if (isSwipe) {
                isSwipe = false
                mArrayList?.clear()
                mAdapter?.updateArraylist(ArrayList())
            }
            // An empty later page leaves the rows shown; page goes back to the last full one.
            if (page > 1) {
                page--
            }
            if (mArrayList?.size == 0) {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.home_no_alpha_links_found)
            }
        }
    }

    // ALPHA LINK CLICK LISTENER
    override fun getAlphaClick(mAlphaModel: AlphaLinkModel) {
        // A link without an address opens nothing; one without a scheme gets http:// from openUrl.
        val link = mAlphaModel.link?.trim()
        if (!link.isNullOrEmpty()) {
            try {
                Utils.openUrl(link, this)
            } catch (e: Exception) {
                // No app can open the link.
                e.printStackTrace()
            }
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        // A retry from the internet dialog asks again for the current page.
        if (isEventClick && mApiType == "list") {
            mApiType = ""
            mSwipeRefreshLayout?.isRefreshing = true
            getAlphaLinksApi()
        }
    }
}
