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
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.documentListener.DocumentListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.homeModel.documentModel.DocumentModel
import com.fenneTro.view.adapter.homeAdapters.DocumentListAdapter

/**
 * The documents of one category, which comes in the "model" extra (a DocumentModel from
 * DocumentActivity). A tap (DocumentListAdapter) opens DocumentCustomChromeActivity with the
 * document in the "model" extra.
 */
class DocumentListActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    DocumentListListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mAdapter: DocumentListAdapter? = null
    private var mCategoryModel: DocumentModel? = null
    private var mHomeService: HomeServiceClass? = null
    private var mApiType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_list)
        try {
            // SERVICES CALLING
            mHomeService = HomeServiceClass(this)
            mHomeService?.getDocumentListener(this)
            NetworkConnectionUtil.getNetworkListener(this)

            // The category must be read before initViews, which shows its name and loads its
            // documents.
            getIntentData()
            initViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        mCategoryModel = intent?.extras?.getParcelable(IntentConstant.KEY_MODEL)
    }

    // IDS AND DECLARATION
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        // The category name is the title; without one the general title is shown.
        mToolbarText?.text = mCategoryModel?.name ?: getString(R.string.documents_title)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
        getDocumentsApi()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentsApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {
        mAdapter = DocumentListAdapter(this, ArrayList())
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

    // DOCUMENTS OF THE CATEGORY API CALL
    private fun getDocumentsApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The category id is sent as a string, e.g. "3"; a missing category sends "null".
            val categoryId = mCategoryModel?.id.toString()
            Thread {
                mHomeService?.getDocumentsApi(categoryId)
            }.start()
        } else {
            mSwipeRefreshLayout?.isRefreshing = false
            // Remembered so getNetworkListener retries only the request this screen reported.
            mApiType = "documentList"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "documentList") {
            mApiType = ""
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentsApi()
        }
    }

    // DOCUMENT LIST LISTENER: the response replaces the list
    override fun getDocumentListListener(mArrayList: ArrayList<DocumentModel>) {
        runOnUiThread {
            mSwipeRefreshLayout?.isRefreshing = false
            // A copy is handed over, because updateArraylist clears the list it held before.
            mAdapter?.updateArraylist(ArrayList(mArrayList))
            if (mArrayList.size > 0) {
                noDataFoundText?.visibility = View.GONE
                mRecyclerview?.visibility = View.VISIBLE
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_document_found)
            }
        }
    }
}
