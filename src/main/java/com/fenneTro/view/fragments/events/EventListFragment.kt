package com.fenneTro.view.fragments.events

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.view.activities.home.events.EventDetailActivity

/**
 * A tab of EventsActivity: the paged list of the events of one order_by value (upcoming or past).
 * A tap opens EventDetailActivity for a result. Each tab brings its own row adapter.
 */
abstract class EventListFragment(private val orderBy: String, private val noDataText: Int) : Fragment(),
    EventListListener,
    NetworkListener {

    private var mRootView: View? = null
    private var noDataFoundText: TextView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mEventServices: EventServices? = null
    protected var mArrayList = ArrayList<EventList>()

    /**
     * Page size sent with every request. Pages are numbered from 1.
     */
    private var limit = 20
    private var page = 1
    private var isSwipe = false
    private var mApiType = ""
    private var isLoading = false
    private var isLastPage = false
    private var isFirstLoadDone = false
    protected var mClickedPosition = -1
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built once and reused, so the list and its paging state survive tab
        // switches.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_event_list, container, false)
            try {
                // SERVICES CALLING
                mEventServices = EventServices(requireActivity())
                NetworkConnectionUtil.getNetworkListener(this)
                initViews()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        // The pager resumes only the tab on screen, so each tab fetches its first page when it is
        // first shown.
        if (!isFirstLoadDone) {
            isFirstLoadDone = true
            mSwipeRefreshLayout?.isRefreshing = true
            getEventListApi()
        }
    }

    // IDS AND DECLARATION
    private fun initViews() {
        noDataFoundText = mRootView?.findViewById(R.id.noDataFoundText)
        mPbLoadMore = mRootView?.findViewById(R.id.mProgressBar)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        setRefreshListener()
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // A swipe restarts from page 1; the next response replaces the rows.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getEventListApi()
        }
    }

    //function makes the tab's row adapter
    abstract fun createAdapter(): RecyclerView.Adapter<*>

    //function shows the rows in the tab's adapter
    abstract fun notifyArraylist(list: ArrayList<EventList>)

    // SET ADAPTER
    private fun setAdapter() {
        mRecyclerview?.layoutManager = LinearLayoutManager(requireActivity())
        mRecyclerview?.adapter = createAdapter()

        // Set pagination
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { // check for scroll down
                    mVisibleItemCount = mRecyclerview?.layoutManager!!.childCount
                    mTotalItemCount = mRecyclerview?.layoutManager!!.itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager
                            as LinearLayoutManager).findFirstVisibleItemPosition()
                    // The next page is asked for once the last row is on screen, while the
                    // server reports more pages (isLastPage false) and no request is pending.
                    if (!isLastPage && !isLoading &&
                        mVisibleItemCount + mPastVisibleItems >= mTotalItemCount
                    ) {
                        page += 1
                        mPbLoadMore?.visibility = View.VISIBLE
                        getEventListApi()
                    }
                }
            }
        })
    }

    // EVENT LIST API CALL
    private fun getEventListApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            // limit and page are sent as strings, e.g. "20" and "2".
            Thread {
                mEventServices?.getEventsList(
                    orderBy, limit.toString(), page.toString(), this
                )
            }.start()
        } else {
            mSwipeRefreshLayout?.isRefreshing = false
            mPbLoadMore?.visibility = View.GONE
            // Remembered so getNetworkListener retries only the request this screen reported.
            mApiType = "eventList"
            NetworkConnectionUtil.showInternetDialog(requireActivity(), false, true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "eventList") {
            mApiType = ""
            // Asks again for the page that failed.
            mSwipeRefreshLayout?.isRefreshing = true
            getEventListApi()
        }
    }

    // EVENT LIST LISTENER
    override fun getEventListListener(mArrayList: ArrayList<EventList>, isLastPage: Boolean) {
        // The service may answer on its own thread; the views are touched on the UI thread only.
        activity?.runOnUiThread {
            this.isLastPage = isLastPage
            isLoading = false
            mPbLoadMore?.visibility = View.GONE
            mSwipeRefreshLayout?.isRefreshing = false
            if (mArrayList.size > 0) {
                // After a swipe the new first page replaces the rows; otherwise it is appended.
                if (isSwipe) {
                    isSwipe = false
                    this.mArrayList.clear()
                }
                this.mArrayList.addAll(mArrayList)
                notifyArraylist(this.mArrayList)
                noDataFoundText?.visibility = View.GONE
                mRecyclerview?.visibility = View.VISIBLE
            } else {
                // An empty page after rows are shown only ends the paging; with no rows at all
                // the no-data text replaces the list.
                if (page > 1) {
                    page--
                }
                if (isSwipe) {
                    isSwipe = false
                    this.mArrayList.clear()
                    notifyArraylist(this.mArrayList)
                }
                if (this.mArrayList.size == 0) {
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = getString(noDataText)
                }
            }
        }
    }

    // ROW CLICK: opens the event detail for a result
    fun openEventDetail(position: Int) {
        if (position < 0 || position >= mArrayList.size) {
            return
        }
        mClickedPosition = position
        val intent = Intent(requireActivity(), EventDetailActivity::class.java)
        intent.putExtra(IntentConstant.EVENT_ID, mArrayList[position].id.toString())
        intent.putExtra(IntentConstant.EVENT_TYPE, orderBy)
        startActivityForResult(intent, IntentConstant.REQUEST_CODE_ACTIVITY_RESULT)
    }
}
