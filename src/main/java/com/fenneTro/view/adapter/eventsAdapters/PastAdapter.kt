/*
 * Shows events as RecyclerView rows. notifyArraylist replaces the backing list and refreshes the
 * view. onBindViewHolder fills each row's date, time range, attendee count and name, and sets two
 * tap targets: one reports the row position to the optional listener, the other shares a URL built
 * from the event id.
 */
package com.fenneTro.view.adapter.eventsAdapters

import android.app.Activity
import android.util.Base64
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

class PastAdapter(
    var mActivity: Activity,
    var listener: OnItemClickListener?
) : RecyclerView.Adapter<PastAdapter.ViewHolder>() {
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
        // date, fromTime and toTime must be non-null, or the !! operators throw
        // NullPointerException during binding.
        holder.mDate.text = Utils.dateFormatter(model.date!!)
        holder.mStartEndTime.text =
            Utils.timeConversion(model.fromTime!!).toString() + "-" + Utils.timeConversion(model.toTime!!)
        // For example, an attendeesCnt of 12 shows as "12 People Going".
        holder.mAttendees.text = "${model.attendeesCnt} People Going"



        holder.mName.text = model.name

        // The listener gets only the adapter position, so the caller must index its own copy of
        // the events. A null listener makes the tap do nothing.
        holder.mClickable.setOnClickListener {
            listener?.onItemClickListener(position)
        }
        holder.mShareLay.setOnClickListener {
            // The event id is Base64-encoded into the shared link
            val shareData = "" + mArrayList[position].id
            val data: ByteArray = (shareData).toByteArray(Charsets.UTF_8)
            // For example, id 42 becomes "42", whose UTF-8 bytes encode to "NDI="; NO_WRAP keeps
            // line breaks out of the URL.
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
     * Clearing before copying means the argument must not be mArrayList itself, or the list ends
     * up empty.
     */
    fun notifyArraylist(list: ArrayList<EventList>) {
        mArrayList.clear()
        mArrayList.addAll(list)
        notifyDataSetChanged()
    }
    interface OnItemClickListener {
        fun onItemClickListener(position: Int)
    }
}
