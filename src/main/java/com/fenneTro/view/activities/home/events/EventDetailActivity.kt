/*
 * Shows one event's image, date, time range, title and HTML description, plus a four-column grid
 * of attendees, and lets the user mark themselves as going. onCreate binds views, reads the
 * intent, attaches the adapter and then requests the event detail. getDetailResponse fills the
 * screen and chains a second request for the attendee list, which getEventAttendiesList uses to
 * fill the grid and decide whether the Going button shows. A successful attend callback re-fetches
 * that list. On back, an updated attendee count is returned when the user joined, or the app goes
 * to HomeActivity when opened from a notification.
 */
package com.fenneTro.view.activities.home.events

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventAttendListener
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventDetailListener
import com.fenneTro.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.fenneTro.controller.retrofit.retrofitModel.events.eventDetail.EventDetail
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.home.HomeActivity
import com.fenneTro.view.adapter.eventsAdapters.AtendiesUserAdapter
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import im.delight.android.webview.AdvancedWebView
import java.util.ArrayList
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

/**
 * Silences warnings for deprecated calls used below, such as the WebView app-cache setting.
 */
@Suppress("DEPRECATION")
class EventDetailActivity : AppCompatActivity(), EventDetailListener, EventAttendiesList, View.OnClickListener,
    EventAttendListener {
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: AtendiesUserAdapter? = null
    private var mEventId: String = ""
    /**
     * Set only in onEventAttend. onBackPressed reads it to decide whether to return an incremented
     * count.
     */
    private var atten: Boolean = false
    private var mType: String = ""
    private var mLayDetail: LinearLayout? = null
    private var mEventImage: ImageView? = null
    private var mBackImg: ImageView? = null
    private var mDate: TextView? = null
    private var mTime: TextView? = null
    private var mTitle: TextView? = null
    private var mWebDes: AdvancedWebView? = null
    private var mEventService: EventServices? = null
    /**
     * Stays an empty model until getDetailResponse replaces it, so onBackPressed and setData read
     * whatever the server sent.
     */
    private var mEventDetailModel = EventDetail()
    private var imgDisplayOptions: DisplayImageOptions? = null
    private var imageLoader: ImageLoader? = null
    private var noOfPeople: TextView? = null
    private var mViewAll: TextView? = null
    private var mGoing: TextView? = null
    /**
     * Loaded from the model's attendees flag in setData and set true after a successful attend.
     * While true, taps on Going send no request.
     */
    private var isGoing: Boolean = false
    /**
     * "notificationService" switches both where the event id is read from and where back
     * navigation goes.
     */
    private var mScreenType = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)
        // initView runs before getIntentData and setAdapter because both need bound views. The
        // service is created just before callApi, which needs it.
        try {
            imageLoader = Utils.getImageLoader(this);
            imgDisplayOptions = Utils.getDisplayImageOptions()
            initView()
            getIntentData()
            setAdapter()
            mEventService = EventServices(this)
            callApi()
        } catch (e: Exception) {

        }
    }

    private fun getIntentData() {

        if (intent?.extras != null) {
            mScreenType = intent?.extras?.getString(IntentConstant.KEY_TYPE).toString()
        }
        // Notification launches carry the id under "target_id" and no event type, so mType stays
        // empty and the Going button is later shown.
        if (mScreenType.equals("notificationService")) {
            mEventId = intent?.extras?.getString("target_id").toString()
        } else {
            intent.extras?.let {
                mEventId = it.getString(IntentConstant.EVENT_ID, "")
                mType = it.getString(IntentConstant.EVENT_TYPE, "")
            }
        }
    }

    private fun initView() {
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mLayDetail = findViewById(R.id.mLayDetail)
        mEventImage = findViewById(R.id.mEventImage)
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mDate = findViewById(R.id.mDate)
        mTime = findViewById(R.id.mTime)
        mTitle = findViewById(R.id.mTitle)
        mWebDes = findViewById(R.id.mWebDes)
        noOfPeople = findViewById(R.id.noOfPeople)
        mViewAll = findViewById(R.id.mViewAll)
        mViewAll?.setOnClickListener(this)
        mGoing = findViewById(R.id.mGoing)
        mGoing?.setOnClickListener(this)
        // The description is loaded as HTML with JavaScript and DOM storage enabled. File and
        // file-URL access are turned off, while content access and cookies are allowed.
        mWebDes?.setDesktopMode(false)
        mWebDes?.settings?.setSupportMultipleWindows(false)
        mWebDes?.setMixedContentAllowed(true)
        mWebDes?.setCookiesEnabled(true)
        mWebDes?.settings?.setAllowUniversalAccessFromFileURLs(false)
        mWebDes?.settings?.setAllowFileAccessFromFileURLs(false)
        mWebDes?.settings?.setAllowFileAccess(false)
        mWebDes?.settings?.setAllowContentAccess(true)
        mWebDes?.setThirdPartyCookiesEnabled(true)
        mWebDes?.settings?.setDomStorageEnabled(true)
        mWebDes?.settings?.setAppCacheEnabled(true)
        mWebDes?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebDes?.settings?.setJavaScriptEnabled(true)
        mWebDes?.settings?.setDefaultFontSize(10);
        mWebDes?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
    }

    private fun setAdapter() {
        mAdapter = AtendiesUserAdapter(this)
        // Attendees are shown as avatars in a four-column grid; the full list is on
        // AllAttendiesActivity.
        mRecyclerview?.layoutManager = GridLayoutManager(this, 4)
        mRecyclerview?.adapter = mAdapter
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.mBackImg -> onBackPressed()

            R.id.mViewAll -> {
                val bundle = Bundle()
                bundle.putString(IntentConstant.EVENT_ID, mEventId);
                CommonUtils.performIntentWithBundle(this, AllAttendiesActivity::class.java, bundle)
            }

            // A tap sends the attend request only when the user is not already going. The dialog
            // shown here is hidden in onEventAttend.
            R.id.mGoing ->

                if (!isGoing) {
                    Utils.showProgressDialog(this)
                    mEventService?.getEventAttended(mEventId, this)
                }
        }
    }

    override fun onBackPressed() {
        // Notification launches have no caller waiting for a result, so back opens HomeActivity
        // and finishes this screen.
        if (mScreenType.equals("notificationService")) {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else {
            if (atten) {
                // The count comes from the detail response, which does not include the attend that
                // just happened, so one is added. For example, 12 attendees are returned as "13"
                // under AppConstant.COUNT with AppConstant.RESULT_CODE.
                var count = mEventDetailModel.getAttendeesCnt()!!
                count += 1
                val data = Intent()
                data.putExtra(AppConstant.COUNT, count.toString())
                setResult(AppConstant.RESULT_CODE, data)
                finish()
            } else {
                CommonUtils.backPress(this)
            }
        }
    }

    /*....................universal imageloader for the event image...................*/
    private fun imageLoader(imageUrl: String) {
        // The model holds a path relative to BASE_EVENTS_URL. All loading callbacks are empty, so
        // a failed load leaves the ImageView unchanged.
        imageLoader?.displayImage(
            ApiUtils.BASE_EVENTS_URL + imageUrl, mEventImage, imgDisplayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {

                }
            })
    }


    /*-------------------Services Response---------------*/
    private fun callApi() {
        // The dialog stays up until getDetailResponse hides it.
        Utils.showProgressDialog(this)
        mEventService?.getEventDetail(mEventId, this);
    }

    override fun getDetailResponse(response: Any) {
        Utils.hideProgressDialog()
        mLayDetail?.visibility = View.VISIBLE
        mEventDetailModel = response as EventDetail
        // The attendee request is sent only after the detail arrives, so the two calls run one
        // after the other rather than in parallel.
        mEventService?.getEventAttendiesList(mEventId, this);
        if (mEventDetailModel.getImage() != null) {
            imageLoader(mEventDetailModel.getImage()!!)
        }
        setData()
    }

    private fun setData() {
        // Each field is written only when the server sent it, so a missing value leaves that view
        // as inflated.
        if (mEventDetailModel.getDate() != null) {
            mDate?.text = Utils.dateFormatter(mEventDetailModel.getDate()!!)
        }
        if (mEventDetailModel.getName() != null) {
            mTitle?.text = mEventDetailModel.getName()
        }
        if (mEventDetailModel.getFromTime() != null && mEventDetailModel.getToTime() != null) {
            mTime?.text = Utils.timeConversion(mEventDetailModel.getFromTime()!!) +
                    "-" + Utils.timeConversion(mEventDetailModel.getToTime()!!)
        }
        if (mEventDetailModel.getDescription() != null) {
            mWebDes?.loadHtml(mEventDetailModel.getDescription().toString())
        }
        if (mEventDetailModel.getAttendees() != null) {
            isGoing = mEventDetailModel.getAttendees()!!
        }
        // Only the not-going state is coloured here. onEventAttend switches to the grey colour
        // once the user joins.
        if (!isGoing) {
            mGoing?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff6666))
        }
    }

    /*----------------attendies list---------------*/
    override fun getEventAttendiesList(response: Any) {
        val mAttendiesModel = response as ArrayList<*>
        // An empty list leaves the count and View all untouched. For example, three attendees
        // produce "3 people going".
        if (mAttendiesModel.size > 0) {
            noOfPeople?.visibility = View.VISIBLE
            mViewAll?.visibility = View.VISIBLE
            noOfPeople?.text = mAttendiesModel.size.toString() + " " + "people going"
            mAdapter?.notifyArraylist(mAttendiesModel as ArrayList<AttendiesList>)
        }

        // The Going button's visibility is decided only once the attendee list arrives, and past
        // events hide it.
        if (mType == AppConstant.ORDER_BY_PAST) {
            mGoing?.visibility = View.GONE
        } else {
            mGoing?.visibility = View.VISIBLE
        }
    }

    /**
     * Marks the user as going, so later taps do nothing and back returns the incremented count. It
     * greys the button and re-fetches the attendee list so the grid and count include the user.
     */
    override fun onEventAttend() {
        Utils.hideProgressDialog()
        isGoing = true
        atten = true
        if (mType == AppConstant.ORDER_BY_PAST) {
            mGoing?.visibility = View.GONE
        } else {
            mGoing?.visibility = View.VISIBLE
        }
        mGoing?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_99454545))
        mEventService?.getEventAttendiesList(mEventId, this);
        // Keeps the cached model consistent with isGoing in case setData runs again.
        mEventDetailModel.setAttendees(true)
    }
}
