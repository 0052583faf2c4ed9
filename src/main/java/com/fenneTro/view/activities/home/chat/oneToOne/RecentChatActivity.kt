package com.fenneTro.view.activities.home.chat.oneToOne

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.RecentChatAdapter

class RecentChatActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkListener,
    RecentChatListener {

    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: RecentChatAdapter? = null
    private var mChatServicesClass: ChatServicesClass? = null
    private var arrayList: ArrayList<ChatModel>? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mApiType: String = ""

    /**
     * Page size sent with every request. Pages are numbered from 1. The recent chat list carries
     * no next-page link, so a page shorter than limit is taken as the last one.
     */
    private var limit = 20
    private var page: Int = 1
    private var isSwipe = false
    private var isLoading = false
    private var isLastPage = false
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_chat)
        try{
            // SERVICES CALLING
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getRecentChatList(this)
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
        mToolbarText?.text = getString(R.string.home_recent_chats)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)

        mRecyclerview = findViewById(R.id.mRecyclerview)

        setAdapter()
        getRecentChatApi()
    }

    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // A swipe restarts from page 1; the next response replaces the list.
            page = 1
            isSwipe = true
            mApiType = ""
            isLastPage = false
            mSwipeRefreshLayout?.isRefreshing = true
            getRecentChatApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {
        arrayList = ArrayList()
        mAdapter = RecentChatAdapter(this, arrayList!!)
        mRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mRecyclerview!!.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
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
                    // The next page is asked for once the last row is on screen, one request at a
                    // time, until a short page has arrived.
                    if (!isLoading && !isLastPage &&
                        mVisibleItemCount + mPastVisibleItems >= mTotalItemCount) {
                        page += 1
                        mPbLoadMore?.visibility = View.VISIBLE
                        getRecentChatApi()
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

    // RECENT CHAT LIST API CALL
    private fun getRecentChatApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            Thread {
                mChatServicesClass?.getRecentChatListApi(limit, page)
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
            getRecentChatApi()
        }
    }

    // RECENT CHAT LIST LISTENER
    override fun getRecentChatList(mArraylist: ArrayList<ChatModel>) {
        isLoading = false
        isLastPage = mArraylist.size < limit
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (isSwipe) {
            isSwipe = false
            arrayList?.clear()
        }
        if (mArraylist.size > 0) {
            arrayList?.addAll(mArraylist)
            mAdapter?.notifyDataSetChanged()
        } else if (page > 1) {
            // An empty later page: stay on the last page that had rows.
            page--
        }
        if (arrayList?.size == 0) {
            mAdapter?.notifyDataSetChanged()
            noDataFoundText?.visibility = View.VISIBLE
            mRecyclerview?.visibility = View.GONE
            noDataFoundText?.text = getString(R.string.home_no_chats_found)
        } else {
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        }
    }

    /**
     * OneToOneChatActivity answers with result code 3: "position" is the row that was opened and
     * "isMessageActive" tells whether a message came in or went out while it was open; then
     * "model" is the last message (read = "1"), which becomes the row and moves to the top.
     * Either way the conversation has been read there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentConstant.REQUEST_CODE_CHAT && resultCode == 3 && data?.extras != null) {
            val position = data.extras?.getInt(IntentConstant.KEY_POSITION, -1) ?: -1
            val isMessageActive = data.extras?.getBoolean(IntentConstant.KEY_IS_MESSAGE_ACTIVE, false) ?: false
            val list = arrayList ?: return
            if (position < 0 || position >= list.size) return
            if (isMessageActive) {
                val model: ChatModel? = data.extras?.getParcelable(IntentConstant.KEY_MODEL)
                val oldRow = list[position]
                if (model != null && setOf(model.senderId, model.receiverId) ==
                    setOf(oldRow.senderId, oldRow.receiverId)) {
                    val row = keepPeerDetails(oldRow, model)
                    row.read = "1"
                    list.removeAt(position)
                    list.add(0, row)
                    mAdapter?.notifyDataSetChanged()
                    mRecyclerview?.scrollToPosition(0)
                    return
                }
                // The chat screen keeps any message that involves this user, so the last one may
                // belong to another conversation: reload the list from the first page.
                oldRow.read = "1"
                mAdapter?.notifyItemChanged(position)
                page = 1
                isSwipe = true
                isLastPage = false
                mSwipeRefreshLayout?.isRefreshing = true
                getRecentChatApi()
                return
            }
            list[position].read = "1"
            mAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * A message that came over the socket may lack the names or images of its two members; those
     * are taken from the row it replaces, matched by member id.
     */
    private fun keepPeerDetails(oldRow: ChatModel, model: ChatModel): ChatModel {
        fun nameOf(id: Int?): String? = when (id) {
            oldRow.senderId -> oldRow.senderName
            oldRow.receiverId -> oldRow.receiverName
            else -> null
        }
        fun imageOf(id: Int?): String? = when (id) {
            oldRow.senderId -> oldRow.senderImage
            oldRow.receiverId -> oldRow.receiverImage
            else -> null
        }
        return model.copy(
            senderName = model.senderName ?: nameOf(model.senderId),
            senderImage = model.senderImage ?: imageOf(model.senderId),
            receiverName = model.receiverName ?: nameOf(model.receiverId),
            receiverImage = model.receiverImage ?: imageOf(model.receiverId)
        )
    }
}
