/*
 * Lists event attendees by user name in a RecyclerView, with one TextView per row. Data comes in
 * only through notifyArraylist. That method appends to the held list and redraws every row, so
 * repeated calls add up instead of replacing what is shown.
 */
package com.fenneTro.view.adapter.eventsAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList

class AllAtendiesAdapter(mActivity: Activity) :
        androidx.recyclerview.widget.RecyclerView.Adapter<AllAtendiesAdapter.ViewHolder>() {

    var mArrayList: ArrayList<AttendiesList> = ArrayList()
    var mActivity: Activity = mActivity

    class ViewHolder(itemListView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemListView) {
        var mName: TextView = itemListView.findViewById(R.id.mName)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllAtendiesAdapter.ViewHolder {
        val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.list_item_all_attendies_list, parent, false)
        return AllAtendiesAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: AllAtendiesAdapter.ViewHolder, position: Int) {
        // A null user gives null text, which TextView shows as empty.
        holder.mName.text = mArrayList[position].user?.name
    }

    fun notifyArraylist(list: ArrayList<AttendiesList>) {

        // Appends without clearing. For example, calls with 10 and then 5 items leave 15 rows.
        mArrayList.addAll(list)
        // Redraws all rows rather than only the inserted range.
        notifyDataSetChanged()
    }

}
