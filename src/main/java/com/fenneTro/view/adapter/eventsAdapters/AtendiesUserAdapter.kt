/*
 * Lists event attendees by user name in a RecyclerView, one TextView per row, using its own row
 * layout. notifyArraylist replaces the held list with the given items and redraws every row, so
 * the view shows only what the latest call passed in.
 */
package com.fenneTro.view.adapter.eventsAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList

class AtendiesUserAdapter(mActivity: Activity) :
        androidx.recyclerview.widget.RecyclerView.Adapter<AtendiesUserAdapter.ViewHolder>() {

    var mArrayList: ArrayList<AttendiesList> = ArrayList()
    var mActivity: Activity = mActivity

    class ViewHolder(itemListView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemListView) {
        var mName: TextView = itemListView.findViewById(R.id.mName)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtendiesUserAdapter.ViewHolder {
        val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.list_item_attendies_user, parent, false)
        return AtendiesUserAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: AtendiesUserAdapter.ViewHolder, position: Int) {
        // A null user gives null text, which TextView shows as empty.
        holder.mName.text = mArrayList[position].user?.name
    }

    fun notifyArraylist(list: ArrayList<AttendiesList>) {
        // Clearing first makes each call a replacement. For example, a call with 3 items and then
        // one with 5 shows 5 rows, not 8.
        mArrayList.clear()
        mArrayList.addAll(list)
        notifyDataSetChanged()
    }

}
