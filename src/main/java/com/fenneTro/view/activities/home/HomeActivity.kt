package com.fenneTro.view.activities.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.enumClasses.WebViewEnum
import com.fenneTro.controller.interfaces.homeListeners.HomeDrawerAdapterListener
import com.fenneTro.controller.interfaces.homeListeners.HomeListener
import com.fenneTro.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.fenneTro.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.fenneTro.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.fenneTro.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.fenneTro.controller.retrofit.retrofitModel.login.PermissionItem
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.singleton.Singleton
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.view.activities.commonWebViewActivity.CommonViewActivity
import com.fenneTro.view.activities.drawer.AlphaLinksActivity
import com.fenneTro.view.activities.drawer.MuSocialMediaActivity
import com.fenneTro.view.activities.drawer.messageAlert.MessageAlertActivity
import com.fenneTro.view.activities.drawer.newsTicker.NewsTickerActivity
import com.fenneTro.view.activities.drawer.setting.SettingActivity
import com.fenneTro.view.activities.home.chat.oneToOne.RecentChatActivity
import com.fenneTro.view.activities.home.profile.ProfileActivity
import com.fenneTro.view.adapter.drawerAdapters.HomeDrawerAdapter
import com.fenneTro.view.adapter.homeAdapters.HomeAdapter
import com.fenneTro.view.dialogs.birthday.DialogBirthday
import com.fenneTro.view.dialogs.scan.ScanDialog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkListener,
    HomeListener, GetOtherUserProfileListener, RecentChatListener {

    private var mMenuImg: ImageView? = null
    private var mChatImg: ImageView? = null
    private var mProfile: ImageView? = null
    private var mMessageAlertImg: ImageView? = null
    private var mUserImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    private var mNameText: TextView? = null
    private var mEmailText: TextView? = null

    private var drawer: DrawerLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mHomeAdapter: HomeAdapter? = null
    private var mArrayList: ArrayList<PermissionItem>? = null
    private var mDrawerRecyclerview: RecyclerView? = null
    private var mDrawerList: ArrayList<PermissionItem>? = null
    private var mHomeDrawerAdapter: HomeDrawerAdapter? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    private var mUserDetailServices: UserDetailServices? = null
    private var mHomeServiceClass: HomeServiceClass? = null
    private var mChatServicesClass: ChatServicesClass? = null
    private var isChatMessage: Boolean? = null
    private var mChatNotificationView: View? = null
    private var mMessageNotificationView: View? = null
    private var mMessageLay: FrameLayout? = null
    // Requests waiting for the internet dialog's retry: several can fail together on a resume.
    private val mApiType = LinkedHashSet<String>()
    private var mType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        try {
            //initialize variables
            NetworkConnectionUtil.getNetworkListener(this)
            getIntentData()
            imageLoader = Utils.getImageLoader(this)
            imgDisplayOptions = Utils.getDisplayImageOptions()
            mHomeServiceClass = HomeServiceClass(this)
            mHomeServiceClass?.getHomeListener(this)
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getRecentChatList(this)
            mUserDetailServices = UserDetailServices(this)
            mUserDetailServices?.getOtherUserProfileListener(this)
            //Set login = true
            PrefData.setBooleanPrefs(this,
                PrefData.KEY_IS_LOGIN, true)
            initViews()
            checkReadMessageApi()

            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                // on below line we are checking if the task is success or not.
                if (task.isSuccessful) {
                    // on below line we are getting the token.
                    val token: String = task.result

                    Log.d("fcmtoken", token)
                }else{
                    Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }
            })

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun getIntentData(){
        mType = if (intent?.extras != null){
            intent?.extras?.getString(IntentConstant.KEY_TYPE)
        }else{
            ""
        }

        if (mType != null && mType == "notificationService") {
            DialogBirthday(this).dialogBirthday()
        }
    }

    private fun setDrawerFirstItem(){
        val mModel  = PermissionItem()
        mModel.name = getString(R.string.aboutMu)
        mModel.id = resources.getString(R.string.permission_id_about_us).toInt()
        mDrawerList?.add(mModel)
    }

    //function init view
    private fun initViews(){
        drawer = findViewById(R.id.drawer_layout)
        mMenuImg = findViewById(R.id.mMenuImg)
        mMenuImg?.setOnClickListener(this)
        mMessageAlertImg = findViewById(R.id.mMessageAlertImg)
        mMessageAlertImg?.setOnClickListener(this)
        mProfile = findViewById(R.id.mProfile)
        mProfile?.setOnClickListener(this)
        mUserImage = findViewById(R.id.mUserImage)
        mChatImg = findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)
        mProgressLay = findViewById(R.id.mProgressLay)
        mNameText = findViewById(R.id.mNameText)
        mEmailText = findViewById(R.id.mEmailText)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mDrawerRecyclerview = findViewById(R.id.mDrawerRecyclerview)
        mChatNotificationView = findViewById(R.id.mChatNotificationView)
        mMessageNotificationView = findViewById(R.id.mMessageNotificationView)
        mMessageLay = findViewById(R.id.mMessageLay)
        setHomeAdapter()
        setDrawerAdapter()
        setDrawerFirstItem()
        getHomeData()
    }

    // Recyclerview for Features
    private fun setHomeAdapter(){
        mArrayList = ArrayList()
        mHomeAdapter = HomeAdapter(this, mArrayList!!)
        mRecyclerview?.layoutManager = GridLayoutManager(this,2)
        mRecyclerview?.adapter = mHomeAdapter
    }

    // drawer item set function
    private fun setDrawerAdapter(){
        mDrawerList = ArrayList()
        mHomeDrawerAdapter = HomeDrawerAdapter(this, mDrawerList!!)
        mDrawerRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mDrawerRecyclerview!!.adapter = mHomeDrawerAdapter
        mHomeDrawerAdapter?.homeDrawerAdapterListener(object : HomeDrawerAdapterListener{
            override fun homeDrawerAdapterListener(position: Int, name: String) {
                if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_about_us).toInt()){
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        val mBundle = Bundle()
                        mBundle.putString(
                            IntentConstant.KEY_WEB_VIEW_TYPE,
                            WebViewEnum.ABOUT.webViewType
                        )
                        CommonUtils.performIntentWithBundle(
                            this@HomeActivity,
                            CommonViewActivity::class.java, mBundle
                        )
                    },300)
                }else if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_message_Alert).toInt()){
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        CommonUtils.performIntent(this@HomeActivity, MessageAlertActivity::class.java)
                    },300)
                }else if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_mu_social_media).toInt()) {
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        CommonUtils.performIntent(this@HomeActivity, MuSocialMediaActivity::class.java)
                    },300)
                }else if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_alpha_links).toInt()) {
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        CommonUtils.performIntent(this@HomeActivity, AlphaLinksActivity::class.java)
                    },300)
                }else if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_news_ticker).toInt()) {
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        CommonUtils.performIntent(this@HomeActivity, NewsTickerActivity::class.java)
                    },300)
                }else if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_torch).toInt()) {
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        val mBundle = Bundle()
                        mBundle.putString(
                            IntentConstant.KEY_WEB_VIEW_TYPE,
                            WebViewEnum.TORCH.webViewType
                        )
                        CommonUtils.performIntentWithBundle(
                            this@HomeActivity,
                            CommonViewActivity::class.java, mBundle
                        )
                    },300)
                }else if(mDrawerList!![position].id!! == resources.getString(R.string.permission_id_setting).toInt()){
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        CommonUtils.performIntent(this@HomeActivity, SettingActivity::class.java)
                    },220)
                }else if (mDrawerList!![position].id!! == resources.getString(R.string.permission_id_helpline).toInt()){
                    if (!SClick.check(SClick.BUTTON_CLICK)) return
                    closeDrawer()
                    Handler().postDelayed({
                        val mBundle = Bundle()
                        mBundle.putString(
                            IntentConstant.KEY_WEB_VIEW_TYPE,
                            WebViewEnum.HELPDESK.webViewType
                        )
                        CommonUtils.performIntentWithBundle(
                            this@HomeActivity,
                            CommonViewActivity::class.java, mBundle
                        )
                    },220)
                }
            }
        })
    }

    //function get recent chat list api
    fun checkReadMessageApi(){
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mChatServicesClass?.getRecentChatListApi(200,1)
            }.start()
        }else{
            mApiType.add("list")
            NetworkConnectionUtil.showInternetDialog(this,
                false,
                true)
        }
    }

    //function get configuration api
    fun getConfigurationApi(){
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeServiceClass?.getConfigurationApi()
            }.start()
        }else{
            mApiType.add("configurationApi")
            NetworkConnectionUtil.showInternetDialog(this,
                false,
                true)
        }
    }

    //function get owner configuration api
    fun getOwnerConfigurationApi(){
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeServiceClass?.getOwnerConfigurationApi()
            }.start()
        }else{
            mApiType.add("ownerConfigurationApi")
            NetworkConnectionUtil.showInternetDialog(this,
                false,
                true)
        }

    }

    //function call home api
    private fun getHomeApi(){
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeServiceClass?.getHomeApi()
            }.start()
        }else{
            mApiType.add("homeApi")
            NetworkConnectionUtil.showInternetDialog(this,
                false,
                true)
        }

    }

    // Get detail from pref
    private fun getHomeData(){
        val mModel = PrefData.getUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL)
        mNameText?.text = mModel?.name
        mEmailText?.text = mModel?.email
        val imageUrl = ApiUtils.BASE_USER_IMAGE_URL + mModel?.profileImage

        //load user image
        imageLoader?.displayImage(imageUrl, mUserImage, imgDisplayOptions, object : ImageLoadingListener{
            override fun onLoadingStarted(imageUri: String, view: View) {
                mProgressLay?.visibility = View.VISIBLE
                mUserImage?.visibility = View.GONE
                mUserImage?.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                mProgressLay?.visibility = View.GONE
                mUserImage?.visibility = View.VISIBLE
                mUserImage?.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                mProgressLay?.visibility = View.GONE
                mUserImage?.visibility = View.VISIBLE
                mUserImage?.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                mUserImage?.setImageResource(R.drawable.dummy_user)
                mUserImage?.visibility = View.VISIBLE
                mProgressLay?.visibility = View.GONE
            }
        })

        //set feature item
        val role = mModel?.role!!
        val permission = role.permission!!
        val size = permission.size
        if (size > 0){
            for (i in 0 until size){
                when(permission[i].id){
                    resources.getString(R.string.permission_id_directory).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_group_chat).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_events).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_documents).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_payments).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_voting).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_scan).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_vip_partners).toInt() -> {
                        mArrayList?.add(permission[i])
                    }
                    // drawer
                    resources.getString(R.string.permission_id_message_Alert).toInt() -> {
                        mMessageLay?.visibility = View.VISIBLE
                        mDrawerList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_mu_social_media).toInt() -> {
                        mDrawerList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_alpha_links).toInt() -> {
                        mDrawerList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_news_ticker).toInt() -> {
                        mDrawerList?.add(permission[i])
                    }
                    resources.getString(R.string.permission_id_torch).toInt() -> {
                        mDrawerList?.add(permission[i])
                    }
                }
            }
        }
        if (mHomeAdapter != null){
            mHomeAdapter?.notifyDataSetChanged()
        }
        if (mHomeDrawerAdapter != null){
            val mSettingsItem  = PermissionItem()
            mSettingsItem.name = getString(R.string.settings)
            mSettingsItem.id = resources.getString(R.string.permission_id_setting).toInt()
            mDrawerList?.add(mSettingsItem)

            val mHelpdeskItem  = PermissionItem()
            mHelpdeskItem.name = getString(R.string.helpdesk)
            mHelpdeskItem.id = resources.getString(R.string.permission_id_helpline).toInt()
            mDrawerList?.add(mHelpdeskItem)

            mHomeDrawerAdapter?.notifyDataSetChanged()
        }
    }

    // on user click listener
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mMenuImg -> {
                drawer?.openDrawer(GravityCompat.START)
            }
            R.id.mProfile -> {
                CommonUtils.performIntent(this@HomeActivity, ProfileActivity::class.java)
            }
            R.id.mMessageAlertImg -> {
                CommonUtils.performIntent(this@HomeActivity, MessageAlertActivity::class.java)
            }
            R.id.mChatImg ->{
                CommonUtils.performIntent(this@HomeActivity, RecentChatActivity::class.java)
            }
        }
    }

    //function close drawer
    private fun closeDrawer(){
        if (drawer?.isDrawerOpen(GravityCompat.START)!!){
            drawer?.closeDrawer(GravityCompat.START)
        }
    }

    //set on network listener
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick){
            for (type in mApiType) when(type){
                "list" -> {
                    mChatServicesClass?.getRecentChatListApi(200,1)
                }
                "homeApi" -> {
                    mHomeServiceClass?.getHomeApi()
                }
                "configurationApi" -> {
                    mHomeServiceClass?.getConfigurationApi()
                }
                "ownerConfigurationApi" -> {
                    mHomeServiceClass?.getOwnerConfigurationApi()
                }
            }
            mApiType.clear()
        }
    }

    //home api response listener
    override fun getHomeListener(mModel: User) {
        PrefData.setUserDetailModel(this, PrefData.KEY_USER_DETAIL_MODEL, mModel)
        if (mDrawerList?.size!! > 0){
            mDrawerList?.clear()
            mHomeDrawerAdapter?.notifyDataSetChanged()
        }
        if (mArrayList?.size!! > 0){
            mArrayList?.clear()
            mHomeAdapter?.notifyDataSetChanged()
        }
        setDrawerFirstItem()
        getHomeData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == IntentConstant.REQUEST_CODE_EVENT_ATTENDED){
            if (data?.extras != null){
                if (data.extras?.getString(IntentConstant.KEY_TYPE,"") == "eventAttended"){
                    val mId = data.extras?.getString(IntentConstant.KEY_ID,"")
                    Utils.showProgressDialog(this)
                    mUserDetailServices?.getOtherUserProfile(mId!!)
                }
            }
        }
    }

    //other user profile api response listener
    override fun getOtherUserProfileListener(mModel: Data?) {
        Utils.hideProgressDialog()
        ScanDialog(this).scanDialog(mModel)
    }

    //Chat List api response listener
    override fun getRecentChatList(mArraylist: ArrayList<ChatModel>) {
        val userDetail = PrefData.getUserDetailModel(this,
            PrefData.KEY_USER_DETAIL_MODEL)
        if (mArraylist.size > 0){
            for (i in 0 until mArraylist.size){
                if (mArraylist[i].isRead == "0"){
                    if (userDetail?.id == mArraylist[i].receiverId){
                        PrefData.setBooleanPrefs(this, PrefData.KEY_NOTIFICATION_IS_CHAT, true)
                        isChatMessage = true
                        break
                    }else{
                        isChatMessage = false
                    }
                }else{
                    isChatMessage = false
                }
            }
            if (isChatMessage!!){
                getDot()
            }
        }
    }

    //show or hide the unread chat and message dots
    private fun getDot(){
        if (PrefData.getBooleanPrefs(this, PrefData.KEY_NOTIFICATION_IS_CHAT)){
            mChatNotificationView?.visibility = View.VISIBLE
        }else{
            mChatNotificationView?.visibility = View.GONE
        }

        if (PrefData.getBooleanPrefs(this, PrefData.KEY_NOTIFICATION_IS_MESSAGE)){
            mMessageNotificationView?.visibility = View.VISIBLE
        }else{
            mMessageNotificationView?.visibility = View.GONE
        }
    }

    // called when activity resume
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
            IntentFilter(AppConstant.INTENT_FILTER_NAME))
        getHomeApi()
        getConfigurationApi()
        getOwnerConfigurationApi()
        getDot()
    }

    // notification listener
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            intent.getStringExtra(AppConstant.INTENT_FILTER_NAME)
            getDot()
        }
    }

    // called when activity pause
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    //sclick on back press
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!SClick.check(SClick.BUTTON_CLICK)) return
        if (drawer?.isDrawerOpen(GravityCompat.START)!!){
            drawer?.closeDrawer(GravityCompat.START)
        }else{
            super.onBackPressed()
        }
    }

    //called when activity destroyed and destroy socket api call
    override fun onDestroy() {
        super.onDestroy()
        try {
            Singleton.destroySocket()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
}
