/*
 * Shows a two-column grid of social links fetched through HomeServiceClass. onCreate registers the
 * activity as the service's link listener and as the network listener before initViews wires the
 * views, so results and retry events have a receiver before any request is sent. Requests go
 * through getSocialLinkApi, which runs the service call on a new thread when connected. The
 * response comes back through getSocialLinkListener, which refills the list the adapter was built
 * with. Pull to refresh repeats the same request.
 */
package com.fenneTro.view.activities.drawer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.socialLinkListener.GetSocialLinkListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.model.homeModel.socialLinkModel.SocialLinksModel
import com.fenneTro.view.adapter.drawerAdapters.socialLinkAdapter.SocialLinkAdapter

class MuSocialMediaActivity : AppCompatActivity(),
    View.OnClickListener,
    GetSocialLinkListener,
    NetworkListener {

    private var mSwipeRefreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? = null
    private var noDataFoundText: TextView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mArrayList: ArrayList<SocialLinksModel>? = null
    private var mAdapter: SocialLinkAdapter? = null
    private var mHomeServiceClass: HomeServiceClass? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mu_social_media)
        try{
            // SERVICES CALLING
            mHomeServiceClass = HomeServiceClass(this)
            // Hands this activity to the service as its GetSocialLinkListener, the interface whose
            // getSocialLinkListener method below receives the results.
            mHomeServiceClass?.getSocialLinkListener(this)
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
        mToolbarText?.text = getString(R.string.muSocial)

        setAdapter()

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner starts on because setAdapter requests the links right away; only a success
        // response in getSocialLinkListener turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)

        // With mRecyclerview found, this call attaches a new empty list and adapter to a
        // two-column grid and sends a request.
        setAdapter()

    }


    // SWIPE TO REFRESH
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            mSwipeRefreshLayout?.isRefreshing = true
            getSocialLinkApi()
        }
    }

    // SET ADAPTER
    private fun setAdapter() {

        // A new list and adapter replace any earlier ones; getSocialLinkListener later edits this
        // list in place and then notifies mAdapter.
        mArrayList = ArrayList()
        mAdapter = SocialLinkAdapter(this, mArrayList!!)
        mRecyclerview?.layoutManager = GridLayoutManager(this, 2)
        mRecyclerview?.adapter = mAdapter
        getSocialLinkApi()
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

    // GET SOCIAL LINK API CALL
    private fun getSocialLinkApi() {
        // The connection state is refreshed before it is read; when offline no request is sent and
        // the internet dialog is shown instead.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeServiceClass?.getSocialLinksApi()
            }.start()
        }else{
            NetworkConnectionUtil.showInternetDialog(this,false,true)
        }
    }

    // GET SOCIAL LINK LISTENER
    override fun getSocialLinkListener(
        message: String,
        arraylist: ArrayList<SocialLinksModel>
    ) {
        // Only a message equal to success updates the list; old rows are cleared before the new
        // ones are added, so a refresh replaces the entries rather than appending to them.
        if (message.equals("success")) {
            mSwipeRefreshLayout?.isRefreshing = false
            if(mArrayList?.size!! > 0){
                mArrayList?.clear()
            }
            mArrayList?.addAll(arraylist)
            mAdapter?.notifyDataSetChanged()
        }
    }

    // INTERNET LISTENER
    override fun getNetworkListener(isEventClick: Boolean) {
        // On a retry event the service is called directly, without the connection check or new
        // thread that getSocialLinkApi adds.
        if(isEventClick){
            mHomeServiceClass?.getSocialLinksApi()
        }
    }
}
