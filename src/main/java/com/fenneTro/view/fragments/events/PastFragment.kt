package com.fenneTro.view.fragments.events

import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList
import com.fenneTro.view.adapter.eventsAdapters.PastAdapter

/**
 * Second tab of EventsActivity: the paged list of past events. EventDetailActivity hides "Going"
 * for past events, so no attendee count comes back here.
 */
class PastFragment : EventListFragment(AppConstant.ORDER_BY_PAST, R.string.no_past_event_found),
    PastAdapter.OnItemClickListener {

    private var mAdapter: PastAdapter? = null

    override fun createAdapter(): RecyclerView.Adapter<*> {
        mAdapter = PastAdapter(requireActivity(), this)
        return mAdapter!!
    }

    override fun notifyArraylist(list: ArrayList<EventList>) {
        mAdapter?.notifyArraylist(list)
    }

    override fun onItemClickListener(position: Int) {
        openEventDetail(position)
    }
}
