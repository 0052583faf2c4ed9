/*
 * Binds events to RecyclerView rows built from the list_item_upcoming_events layout.
 * notifyArraylist swaps in a new list and triggers a full rebind. onBindViewHolder writes the
 * date, start-end time, attendee count and name, and logs the raw times and count. Each row has a
 * body tap, which passes the position to the optional listener, and a share tap, which sends a
 * link carrying the Base64 form of the event id.
 */
package com.fenneTro.view.adapter.eventsAdapters

import android.app.Activity
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.events.event.EventList
import com.fenneTro.controller.utils.Utils
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class UpcomingAdapter(
    var mActivity: Activity,
    var listener: OnItemClickListener?
) : RecyclerView.Adapter<UpcomingAdapter.ViewHolder>() {
    var mArrayList = ArrayList<EventList>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.list_item_upcoming_events, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]
        holder.mDate.text = Utils.dateFormatter(model.date!!)
        // These non-null assertions run before the log, so a missing time throws here. Binding
        // never reaches the text views.
        val mStartTime = model.fromTime!!
        val mEndTime = model.toTime!!
        // Logs start and end joined with no separator between them.
        Log.e("TAG", "onBindViewHolder: "+mStartTime+mEndTime )
        holder.mStartEndTime.text =
            Utils.timeConversion(model.fromTime!!).toString() + "-" + Utils.timeConversion(model.toTime!!)
        holder.mAttendees.text = "${model.attendeesCnt} People Going"



        holder.mName.text = model.name
        Log.d("UpcomingAdapter", mArrayList[position].attendeesCnt.toString())
        // The position is the one this row was bound at. The listener receives that index rather
        // than the event object.
        holder.mClickable.setOnClickListener {
            listener?.onItemClickListener(position);
        }
        holder.mShareLay.setOnClickListener {
            // The event id is Base64-encoded into the shared link
            val shareData = "" + mArrayList[position].id
            val data: ByteArray = (shareData).toByteArray(Charsets.UTF_8)
            // NO_WRAP keeps the encoded id on one line so it can be appended directly to the share
            // URL base.
            val base64: String = Base64.encodeToString(data, Base64.NO_WRAP)
            Utils.shareUrl(ApiUtils.BASE_EVENT_SHARE_URL + base64, mActivity)

        }


    }

    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mDate: TextView = itemListView.findViewById(R.id.mDate)
        var mName: TextView = itemListView.findViewById(R.id.mName)
        var mStartEndTime: TextView = itemListView.findViewById(R.id.mStartEndTime)
        var mAttendees: TextView = itemListView.findViewById(R.id.mAttendees)
        var mClickable: LinearLayout = itemListView.findViewById(R.id.mClickable)
        var mShareLay: LinearLayout = itemListView.findViewById(R.id.mShareLay)
    }

    /**
     * Copies the items into the existing list object instead of keeping the caller's list. Passing
     * mArrayList itself would empty it, because it is cleared first.
     */
    fun notifyArraylist(list: ArrayList<EventList>) {
        mArrayList.clear()
        mArrayList.addAll(list)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClickListener(position: Int);
    }
}
