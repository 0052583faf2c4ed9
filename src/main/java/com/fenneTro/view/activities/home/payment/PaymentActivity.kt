/*
 * Shows a paged, pull-to-refresh list of payment records fetched through PaymentServiceClass.
 * onCreate registers this activity as the network listener and as the service's payment listener.
 * It then calls initViews, which wires the views and calls setAdapter to build the list and start
 * the first fetch. Each fetch runs on a new Thread, and paymentListener adds the returned rows,
 * replaces them after a refresh, or shows a no-data message. The scroll listener, the refresh
 * listener and paymentListener all share the paging state: page, limit, isLoading and isSwipe.
 * When there is no connection, mApiType records the pending call so getNetworkListener can repeat
 * it.
 */
package com.fenneTro.view.activities.home.payment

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
import com.fenneTro.controller.interfaces.homeListeners.paymentListener.PaymentListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.paymentServiceClass.PaymentServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.homeModel.donationPaymentModel.PaymentModel
import com.fenneTro.view.adapter.homeAdapters.PaymentAdapter
import java.util.ArrayList

class PaymentActivity : AppCompatActivity(), View.OnClickListener, PaymentListListener,
    NetworkListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mPbLoadMore: ProgressBar? = null
    private var noDataFoundText: TextView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPaymentServiceClass: PaymentServiceClass? = null
    private var mArraylist: ArrayList<PaymentModel>? = null
    private var mAdapter: PaymentAdapter? = null
    /**
     * Set by pull-to-refresh so that the next non-empty response replaces the old rows instead of
     * being appended.
     */
    private var isSwipe = false
    /**
     * The row count expected once the current page is loaded; it starts at 20 and grows by 20 for
     * each page requested.
     */
    private var limit = 20
    private var page = 1
    private var mTotalItemCount = 0
    /**
     * True while another page may be requested; the scroll listener clears it when it starts a
     * request, and a non-empty response sets it again.
     */
    private var isLoading = true
    private var mVisibleItemCount = 0
    private var mPastVisibleItems = 0
    private var mApiType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        try {
            NetworkConnectionUtil.getNetworkListener(this)
            mPaymentServiceClass = PaymentServiceClass(this)
            mPaymentServiceClass?.paymentListener(this)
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
        mToolbarText?.text = getString(R.string.payments)
        mPbLoadMore = findViewById(R.id.mProgressBar)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner is shown at once because setAdapter fires the first request right away.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    @Throws(Exception::class)
    private fun setAdapter() {
        // paymentListener fills and clears this list in place, then calls notifyDataSetChanged on
        // the adapter.
        mArraylist = ArrayList()
        mAdapter = PaymentAdapter(this, mArraylist!!)
        val manager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = manager
        mRecyclerview!!.adapter = mAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    mVisibleItemCount =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // Load the next page once the end is reached and the last page was full
                    if (isLoading) {
                        // Example: with 20 rows loaded, first visible position 12 and 8 rows on
                        // screen, 12 + 8 >= 20, so the end is reached. Since limit 20 equals the
                        // 20 rows, page becomes 2, limit becomes 40, and a request starts. A final
                        // page with fewer than 20 rows leaves limit above the count, so no further
                        // request is made.
                        if (mVisibleItemCount + mPastVisibleItems >= mTotalItemCount) {
                            if (limit == mTotalItemCount) {
                                // Blocks repeat requests from later scroll events until
                                // paymentListener sets the flag back to true.
                                isLoading = false
                                page++
                                limit += 20
                                mPbLoadMore?.visibility = View.VISIBLE
                                paymentListApi()
                            }
                        }
                    }
                }
            }
        })
        paymentListApi()
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Resets paging to the first page; isSwipe tells paymentListener to clear the existing
            // rows before adding the new ones.
            this@PaymentActivity.limit = 20
            this@PaymentActivity.page = 1
            this@PaymentActivity.isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            paymentListApi()
        }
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

    private fun paymentListApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // Reading donationNewList starts the request off the main thread.
            Thread { mPaymentServiceClass?.donationNewList }.start()
        } else {
            // Records the call so that getNetworkListener can repeat it once the connection
            // returns.
            mApiType = "paymentList"
            NetworkConnectionUtil.showInternetDialog(this, eventClick = false, finishActivity = true)

        }
    }

    override fun paymentListener(mList: ArrayList<PaymentModel>) {
        // Both loading indicators are hidden whatever the response holds.
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE
        when {
            mList.size > 0 -> {
                // A non-empty response turns paging back on.
                isLoading = true
                if (isSwipe) {
                    isSwipe = false
                    if (mArraylist!!.size > 0) mArraylist!!.clear()
                }
                noDataFoundText?.visibility = View.GONE
                mRecyclerview?.visibility = View.VISIBLE
                mArraylist?.addAll(mList)
                mAdapter?.notifyDataSetChanged()
            }
            // Reached only when the response is empty and the list holds no rows; an empty
            // response while rows are shown changes nothing beyond hiding the indicators.
            mArraylist?.size == 0 -> {
                if (page != 0 || page == 1) {
                    // Undoes the page step and the 20-row limit increase that were made when this
                    // page was requested.
                    page--
                    limit -= 20
                }
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.payment_no_found)
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Repeats only the payment-list call that was recorded while offline.
        if (mApiType == "paymentList") {
            paymentListApi()
        }
    }
}
