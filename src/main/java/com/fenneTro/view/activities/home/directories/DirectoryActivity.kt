package com.fenneTro.view.activities.home.directories

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.directory.DirectoryListListener
import com.fenneTro.controller.interfaces.homeListeners.directory.DirectoryViewClickListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.directoryModel.DirectoryModel
import com.fenneTro.view.adapter.homeAdapters.DirectoryAdapter

/**
 * Member directory: a paged list searched on the server by the text in the search box. A tap
 * opens DirectoryDetailActivity with the member in the "model" extra.
 */
class DirectoryActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    DirectoryListListener,
    DirectoryViewClickListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mSearchEdit: EditText? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mAdapter: DirectoryAdapter? = null
    private var mHomeService: HomeServiceClass? = null

    /**
     * Every row loaded so far. The adapter gets a copy each time, because its updateArraylist
     * clears the list it held before taking the new one.
     */
    private var mArrayList = ArrayList<DirectoryModel>()

    /**
     * Page size sent with every request. Pages are numbered from 1.
     */
    private var limit = 20
    private var page = 1
    private var mSearch = ""
    private var isSwipe = false
    private var mApiType = ""
    private var isLoading = false
    private var isLastPage = false
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0

    // Typing restarts this delay, so the server is asked once the user pauses.
    private val mSearchHandler = Handler(Looper.getMainLooper())
    private val mSearchRunnable = Runnable { searchDirectory() }
    private val SEARCH_DELAY = 500L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory)
        try {
            // SERVICES CALLING
            mHomeService = HomeServiceClass(this)
            mHomeService?.getDirectoryListener(this)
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
        mToolbarText?.text = getString(R.string.directory_title)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mSearchEdit = findViewById(R.id.mSearchEdit)
        setSearchListener()

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
        getDirectoryApi()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // A swipe restarts from page 1 with the current search; the response replaces the rows.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getDirectoryApi()
        }
    }

    // SEARCH: the text is sent to the server, which filters the directory
    private fun setSearchListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mSearchHandler.removeCallbacks(mSearchRunnable)
                mSearchHandler.postDelayed(mSearchRunnable, SEARCH_DELAY)
            }
        })
        mSearchEdit?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key asks straight away and closes the keyboard.
                mSearchHandler.removeCallbacks(mSearchRunnable)
                Utils.hideSoftKeyboard(this)
                searchDirectory()
                true
            } else {
                false
            }
        }
    }

    // Starts a new search from page 1; the same text twice asks only once.
    private fun searchDirectory() {
        val search = mSearchEdit?.text.toString().trim()
        if (search == mSearch) {
            return
        }
        mSearch = search
        page = 1
        isSwipe = true
        mSwipeRefreshLayout?.isRefreshing = true
        getDirectoryApi()
    }

    // SET ADAPTER
    private fun setAdapter() {
        mAdapter = DirectoryAdapter(this, ArrayList())
        mAdapter?.getDirectoryClick(this)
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
                    // The next page is asked for once the last row is on screen, while the
                    // server reports more pages (isLastPage false) and no request is pending.
                    if (!isLastPage && !isLoading &&
                        mVisibleItemCount + mPastVisibleItems >= mTotalItemCount
                    ) {
                        page += 1
                        mPbLoadMore?.visibility = View.VISIBLE
                        getDirectoryApi()
                    }
                }
            }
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

    override fun onDestroy() {
        mSearchHandler.removeCallbacks(mSearchRunnable)
        super.onDestroy()
    }

    // DIRECTORY LIST API CALL
    private fun getDirectoryApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            // search, limit and page are sent as strings, e.g. "", "20" and "1".
            val search = mSearch
            Thread {
                mHomeService?.getDirectoryApi(search, limit.toString(), page.toString())
            }.start()
        } else {
            mSwipeRefreshLayout?.isRefreshing = false
            mPbLoadMore?.visibility = View.GONE
            // Remembered so getNetworkListener retries only the request this screen reported.
            mApiType = "directoryList"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "directoryList") {
            mApiType = ""
            // Asks again for the page that failed.
            mSwipeRefreshLayout?.isRefreshing = true
            getDirectoryApi()
        }
    }

    // DIRECTORY LIST LISTENER
    override fun getDirectoryListListener(
        mArrayList: ArrayList<DirectoryModel>,
        isLastPage: Boolean
    ) {
        runOnUiThread {
            this.isLastPage = isLastPage
            isLoading = false
            mPbLoadMore?.visibility = View.GONE
            mSwipeRefreshLayout?.isRefreshing = false
            // After a swipe or a new search the response replaces the rows; a further page is
            // appended.
            if (isSwipe) {
                isSwipe = false
                this.mArrayList.clear()
            } else if (mArrayList.size == 0 && page > 1) {
                page--
            }
            this.mArrayList.addAll(mArrayList)
            mAdapter?.updateArraylist(ArrayList(this.mArrayList))

            if (this.mArrayList.size > 0) {
                noDataFoundText?.visibility = View.GONE
                mRecyclerview?.visibility = View.VISIBLE
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_directory_found)
            }
        }
    }

    // DIRECTORY ROW CLICK: opens the member card
    override fun getDirectoryClick(model: DirectoryModel) {
        val bundle = Bundle()
        bundle.putParcelable(IntentConstant.KEY_MODEL, model)
        CommonUtils.performIntentWithBundle(this, DirectoryDetailActivity::class.java, bundle)
    }
}
