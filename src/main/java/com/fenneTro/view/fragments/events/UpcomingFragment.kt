package com.fenneTro.view.fragments.events

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList
import com.fenneTro.view.adapter.eventsAdapters.UpcomingAdapter

/**
 * First tab of EventsActivity: the paged list of upcoming events. A new attendee count sent back
 * by EventDetailActivity is written into the tapped row.
 */
class UpcomingFragment : EventListFragment(AppConstant.ORDER_BY_UPCOMING, R.string.no_upcoming_event_found),
    UpcomingAdapter.OnItemClickListener {

    private var mAdapter: UpcomingAdapter? = null

    override fun createAdapter(): RecyclerView.Adapter<*> {
        mAdapter = UpcomingAdapter(requireActivity(), this)
        return mAdapter!!
    }

    override fun notifyArraylist(list: ArrayList<EventList>) {
        mAdapter?.notifyArraylist(list)
    }

    override fun onItemClickListener(position: Int) {
        openEventDetail(position)
    }

    /**
     * EventDetailActivity answers with AppConstant.RESULT_CODE and the new attendee count (a
     * string) under AppConstant.COUNT once the member said they are going. EventsActivity may pass
     * the same result on a second time; setting the count is safe to repeat.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == AppConstant.RESULT_CODE) {
            val count = data?.extras?.getString(AppConstant.COUNT)?.toIntOrNull() ?: return
            if (mClickedPosition >= 0 && mClickedPosition < mArrayList.size) {
                mArrayList[mClickedPosition] = mArrayList[mClickedPosition].copy(attendeesCnt = count)
                notifyArraylist(mArrayList)
            }
        }
    }
}
