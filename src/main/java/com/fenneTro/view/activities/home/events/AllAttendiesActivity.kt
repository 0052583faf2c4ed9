/*
 * Shows every attendee of one event in a vertical list. The event id comes from the launching
 * intent, an AllAtendiesAdapter is attached to the RecyclerView, and the list is requested through
 * EventServices with this activity passed as the listener. onCreate must finish building the
 * service, views and adapter before callApi runs, because later steps reach them only through
 * nullable references that skip the call when unset. When getEventAttendiesList receives the
 * response, it hides the progress layout and passes the list to the adapter.
 */
package com.fenneTro.view.activities.home.events

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.fenneTro.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.view.adapter.eventsAdapters.AllAtendiesAdapter

class AllAttendiesActivity : AppCompatActivity(), EventAttendiesList {
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: AllAtendiesAdapter? = null
    /**
     * Stays empty when the intent has no extras or no EVENT_ID, and the request is then sent with
     * the empty id.
     */
    private var mEventId: String = ""
    private var mBackImg: ImageView? = null
    private var mEventService: EventServices? = null
    private var mLayProgress: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_attendies)
        try {
            mEventService = EventServices(this)
            getIntentData()
            initView()
            setAdapter()
            onClickListener()
            callApi()
        } catch (e: Exception) {

        }
    }

    private fun initView() {
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mBackImg = findViewById(R.id.mBackImg)
        mLayProgress = findViewById(R.id.mLayProgress)
    }

    private fun getIntentData() {
        intent.extras?.let {
            mEventId = it.getString(IntentConstant.EVENT_ID, "")
        }
    }

    private fun callApi() {
        // The progress layout is shown here and hidden again only when the attendee list arrives
        // in getEventAttendiesList.
        mLayProgress?.visibility = View.VISIBLE
        mEventService?.getEventAttendiesList(mEventId, this);
    }

    private fun onClickListener() {
        mBackImg?.setOnClickListener { CommonUtils.backPress(this) }
    }

    private fun setAdapter() {
        mAdapter = AllAtendiesAdapter(this)
        mRecyclerview?.layoutManager = LinearLayoutManager(this)
        mRecyclerview?.adapter = mAdapter
    }

    /*-------------------Services Response---------------*/

    override fun getEventAttendiesList(response: Any) {
        mLayProgress?.visibility = View.GONE
        // The response arrives untyped, so it is cast to the list of AttendiesList that the
        // adapter expects.
        mAdapter?.notifyArraylist(response as ArrayList<AttendiesList>)
    }
}
