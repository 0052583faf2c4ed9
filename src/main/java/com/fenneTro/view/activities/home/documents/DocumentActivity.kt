/*
 * Shows the document categories fetched from the server and lets the user reload them by swiping.
 * onCreate registers the activity as the document listener of HomeServiceClass and as the network
 * listener, then initViews builds the views and starts the first request. getDocumentCategoriesApi
 * runs the service call on a new thread when connected, and the result comes back through
 * getDocumentListListener, which moves to the UI thread, fills the adapter and switches between
 * the list and the empty text. When offline, a request name is stored in mApiType and a dialog is
 * shown, and getNetworkListener retries only when that name matches.
 */
package com.fenneTro.view.activities.home.documents

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.documentListener.DocumentListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.homeModel.documentModel.DocumentModel
import com.fenneTro.view.adapter.homeAdapters.DocumentAdapter

/**
 * Document categories. A tap (DocumentAdapter) opens DocumentListActivity with the category in
 * the "model" extra.
 */
class DocumentActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    DocumentListListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mAdapter: DocumentAdapter? = null
    private var mHomeService: HomeServiceClass? = null
    /**
     * Empty unless a request failed for lack of connection; it then holds "documentCategories"
     * until the retry clears it.
     */
    private var mApiType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)
        // Any exception during setup is only printed, and the activity stays open with whatever
        // views were set up by then.
        try {
            // SERVICES CALLING
            mHomeService = HomeServiceClass(this)
            // Registration has to come before initViews, which sends the first request, so that
            // the response has a listener to reach.
            mHomeService?.getDocumentListener(this)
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
        mToolbarText?.text = getString(R.string.documents_title)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner is turned on by hand for the first load; either getDocumentListListener or
        // the offline branch turns it off again.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
        getDocumentCategoriesApi()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentCategoriesApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {
        // Starts empty; rows arrive only through updateArraylist in getDocumentListListener.
        mAdapter = DocumentAdapter(this, ArrayList())
        mRecyclerview?.layoutManager = LinearLayoutManager(this)
        mRecyclerview?.adapter = mAdapter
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

    // DOCUMENT CATEGORIES API CALL
    private fun getDocumentCategoriesApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The service call runs off the main thread, so its callback may arrive on another
            // thread, which is why getDocumentListListener wraps its work in runOnUiThread.
            Thread {
                mHomeService?.getDocumentCategoriesApi()
            }.start()
        } else {
            mSwipeRefreshLayout?.isRefreshing = false
            // Remembered so getNetworkListener retries only the request this screen reported.
            mApiType = "documentCategories"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        // A false isEventClick, or a name stored for some other request, leaves things alone;
        // clearing mApiType first allows one retry per offline report.
        if (isEventClick && mApiType == "documentCategories") {
            mApiType = ""
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentCategoriesApi()
        }
    }

    // DOCUMENT CATEGORIES LISTENER: the response replaces the list
    override fun getDocumentListListener(mArrayList: ArrayList<DocumentModel>) {
        runOnUiThread {
            mSwipeRefreshLayout?.isRefreshing = false
            // A copy is handed over, because updateArraylist clears the list it held before.
            mAdapter?.updateArraylist(ArrayList(mArrayList))
            // Visibility follows the received list: for example, an empty response hides the list
            // and shows the no-category text instead.
            if (mArrayList.size > 0) {
                noDataFoundText?.visibility = View.GONE
                mRecyclerview?.visibility = View.VISIBLE
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_document_category_found)
            }
        }
    }
}
