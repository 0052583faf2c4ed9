/*
 * Sends the four event requests with a Bearer token read from preferences, then turns each answer
 * into a listener call or, when the server refuses, a hidden progress dialog or an alert. Each
 * request first copies its arguments and listener into fields. On failure it hands onApiFailure a
 * lambda that re-sends the same call, while a lost connection instead records an apiType string
 * that getNetworkListener later maps back to those fields. mRetryCount and mApiType are shared by
 * all four requests, so overlapping requests count retries together and only the last one marked
 * pending is re-sent. The instance passes itself to NetworkConnectionUtil.getNetworkListener when
 * built.
 */
package com.fenneTro.controller.retrofit.apiServicesClass.eventsServiceClass

import android.app.Activity
import android.util.Log
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventAttendListener
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventDetailListener
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.common.DataResponse
import com.fenneTro.controller.retrofit.retrofitModel.common.PageResponse
import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList
import com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.fenneTro.controller.retrofit.retrofitModel.events.eventDetail.EventDetail
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.dialogs.AlertAppDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Events: the upcoming/past lists, one event, its attendees and attending it. The listener comes
 * with each call and gets the result on the UI thread.
 */
class EventServices(val mActivity: Activity) : NetworkListener {
    //Objects
    private var mAPIServiceInterface: ApiServiceInterface? = null
    /**
     * Built eagerly with the activity; only getEventAttended uses it, to show the server's refusal
     * text.
     */
    private var mAlertAppDialog: AlertAppDialog? = AlertAppDialog(mActivity)

    //Listeners, kept for a retry from the internet dialog
    private var mEventDetailListener: EventDetailListener? = null
    private var mEventAttendiesList: EventAttendiesList? = null
    private var mEventAttendListener: EventAttendListener? = null
    private var mEventListListener: EventListListener? = null

    //Variables
    private var mApiType = ""
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0
    /**
     * Each request keeps its own id field, so re-sending one request never picks up another
     * request's event id.
     */
    private var mDetailEventId = ""
    private var mAttendiesEventId = ""
    private var mAttendEventId = ""
    private var mOrderBy = ""
    private var mLimit = ""
    private var mPage = ""

    //Constructor
    init {
        mAPIServiceInterface = ApiUtils.getApiService()

        NetworkConnectionUtil.getNetworkListener(this)
    }

    //function returns the Authorization header value
    private fun getToken(): String {
        // With no stored token the header is just "Bearer " followed by an empty string.
        return "Bearer ${PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN, "")}"
    }

    /*Events list api: order_by "upcoming" or "past", one page at a time*/
    fun getEventsList(orderBy: String, limit: String, page: String, listener: EventListListener) {
        // Stored before the call is enqueued, so a retry from the internet dialog repeats exactly
        // this page and order.
        mOrderBy = orderBy
        mLimit = limit
        mPage = page
        mEventListListener = listener
        val call: Call<PageResponse<EventList>>? =
            mAPIServiceInterface?.getEventsApi(getToken(), orderBy, limit, page)
        call?.enqueue(object : Callback<PageResponse<EventList>> {
            override fun onResponse(
                call: Call<PageResponse<EventList>>,
                response: Response<PageResponse<EventList>>
            ) {
                // Reset on any answer, refused or not, so the next failure starts with the full
                // MAX_RETRY immediate retries.
                mRetryCount = 0
                // Retrofit gives a null body for a non-2xx HTTP answer, and then the listener is
                // not called at all.
                response.body()?.let {
                    if (it.code == 200 && it.status == true) {
                        // A missing data object or inner list becomes an empty list, so the
                        // listener never gets null.
                        val list = it.data?.data ?: ArrayList()
                        // True when there is no further page.
                        val isLastPage = it.data?.nextPageUrl == null
                        mActivity.runOnUiThread { listener.getEventListListener(list, isLastPage) }
                    } else {
                        // A refused answer reports an empty last page, so the screen stops asking
                        // for more pages.
                        mActivity.runOnUiThread { listener.getEventListListener(ArrayList(), true) }
                    }
                }
            }

            override fun onFailure(call: Call<PageResponse<EventList>>, t: Throwable) {
                call.cancel()
                // When no immediate retry follows, onStop reports an empty last page so the list
                // screen can stop loading.
                onApiFailure(t, "eventList", { getEventsList(orderBy, limit, page, listener) }) {
                    listener.getEventListListener(ArrayList(), true)
                }
            }
        })
    }

    /*Event detail api: the listener gets an EventDetail*/
    fun getEventDetail(eventId: String, listener: EventDetailListener) {
        mDetailEventId = eventId
        mEventDetailListener = listener
        val call: Call<DataResponse<EventDetail>>? =
            mAPIServiceInterface?.getEventDetailApi(getToken(), eventId)
        call?.enqueue(object : Callback<DataResponse<EventDetail>> {
            override fun onResponse(
                call: Call<DataResponse<EventDetail>>,
                response: Response<DataResponse<EventDetail>>
            ) {
                mRetryCount = 0
                val body = response.body()
                val eventDetail = body?.data
                // A 200 answer without data takes the else branch, the same as a refusal.
                if (body?.code == 200 && body.status == true && eventDetail != null) {
                    mActivity.runOnUiThread { listener.getDetailResponse(eventDetail) }
                } else {
                    // The screen showed a progress dialog that only the listener would hide.
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                }
            }

            override fun onFailure(call: Call<DataResponse<EventDetail>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "eventDetail", { getEventDetail(eventId, listener) })
            }
        })
    }

    /*Event attendees api: the listener gets an ArrayList<AttendiesList>*/
    fun getEventAttendiesList(eventId: String, listener: EventAttendiesList) {
        mAttendiesEventId = eventId
        mEventAttendiesList = listener
        val call: Call<DataResponse<ArrayList<AttendiesList>>>? =
            mAPIServiceInterface?.getEventAttendiesApi(getToken(), eventId)
        call?.enqueue(object : Callback<DataResponse<ArrayList<AttendiesList>>> {
            override fun onResponse(
                call: Call<DataResponse<ArrayList<AttendiesList>>>,
                response: Response<DataResponse<ArrayList<AttendiesList>>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // A refused answer arrives as an empty list, so the screens hide their
                    // spinners.
                    val list = if (it.code == 200 && it.status == true) it.data ?: ArrayList() else ArrayList()
                    mActivity.runOnUiThread { listener.getEventAttendiesList(list) }
                }
            }

            override fun onFailure(call: Call<DataResponse<ArrayList<AttendiesList>>>, t: Throwable) {
                call.cancel()
                // No onStop is passed, so when retries end the listener gets no call and only the
                // progress dialog is hidden.
                onApiFailure(t, "eventAttendies", { getEventAttendiesList(eventId, listener) })
            }
        })
    }

    /*Event attend api: marks the user as going*/
    fun getEventAttended(eventId: String, listener: EventAttendListener) {
        mAttendEventId = eventId
        mEventAttendListener = listener
        val call: Call<DataResponse<Any>>? = mAPIServiceInterface?.eventAttendApi(getToken(), eventId)
        call?.enqueue(object : Callback<DataResponse<Any>> {
            override fun onResponse(call: Call<DataResponse<Any>>, response: Response<DataResponse<Any>>) {
                mRetryCount = 0
                val body = response.body()
                if (body?.code == 200 && body.status == true) {
                    mActivity.runOnUiThread { listener.onEventAttend() }
                } else {
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                        // The first entry of the error list is preferred; an empty or missing list
                        // falls back to the top-level message, and no alert is shown when both are
                        // null.
                        val message = body?.error?.errorMessage?.message?.firstOrNull() ?: body?.message
                        if (message != null) {
                            mAlertAppDialog?.alertAppDialog(message)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<DataResponse<Any>>, t: Throwable) {
                call.cancel()
                onApiFailure(t, "eventAttend", { getEventAttended(eventId, listener) })
            }
        })
    }

    /**
     * Shared failure handling: the progress dialog is hidden; a lost host with no connection
     * marks the request for getNetworkListener and shows the internet dialog; any other failure
     * is retried at once, at most MAX_RETRY times in a row. onStop runs on the UI thread whenever
     * no immediate retry follows.
     */
    private fun onApiFailure(t: Throwable, apiType: String, retry: () -> Unit, onStop: () -> Unit = {}) {
        Log.e("EventServices", "$apiType failed: ${t.message}")
        // Hidden first, whichever branch follows, because each screen shows a progress dialog that
        // only a result would otherwise hide.
        mActivity.runOnUiThread { Utils.hideProgressDialog() }
        // Only a lost host with no connection goes to the dialog; an UnknownHostException while
        // connected is retried like any other failure.
        if (t is UnknownHostException) {
            NetworkConnectionUtil.checkConnection()
            if (!NetworkConnectionUtil.isConnected()) {
                // Cleared so that a request re-sent from the dialog gets its full set of immediate
                // retries again.
                mRetryCount = 0
                // Overwrites any earlier pending type, so only the most recent failed request is
                // re-sent after the dialog.
                mApiType = apiType
                mActivity.runOnUiThread {
                    NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                    onStop()
                }
                return
            }
        }
        // Worked example: failures arriving with the count at 0, 1 and 2 each re-send and raise it
        // to 3; a fourth failure in a row finds 3, resets it and runs onStop, so at most four
        // sends are made.
        if (mRetryCount < MAX_RETRY) {
            mRetryCount++
            retry()
        } else {
            mRetryCount = 0
            mActivity.runOnUiThread { onStop() }
        }
    }

    /**
     * Re-sends the request marked pending when the internet dialog reports a click.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            // Cleared before re-sending, so a second click re-sends nothing unless the new attempt
            // fails again and marks itself.
            val apiType = mApiType
            mApiType = ""
            // An empty or unknown type matches no branch, and a null stored listener skips its
            // branch, so nothing is sent.
            when (apiType) {
                "eventList" -> mEventListListener?.let { getEventsList(mOrderBy, mLimit, mPage, it) }
                "eventDetail" -> mEventDetailListener?.let { getEventDetail(mDetailEventId, it) }
                "eventAttendies" -> mEventAttendiesList?.let { getEventAttendiesList(mAttendiesEventId, it) }
                "eventAttend" -> mEventAttendListener?.let { getEventAttended(mAttendEventId, it) }
            }
        }
    }

    companion object {
        /**
         * Counts immediate re-sends only; the first attempt is not included.
         */
        private const val MAX_RETRY = 3
    }
}
