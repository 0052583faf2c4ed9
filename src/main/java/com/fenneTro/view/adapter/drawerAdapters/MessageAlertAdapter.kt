/*
 * Shows message alerts in a RecyclerView, one inflated row per MessageAlertModel. Binding renders
 * the HTML name and details and splits createdAt into separate date and time text through Utils. A
 * tap on a row puts the whole model into a Bundle under IntentConstant.KEY_MODEL and opens
 * MessageAlertDetailActivity. updateArraylist swaps in a new list and redraws all rows.
 */
package com.fenneTro.view.adapter.drawerAdapters

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.messageModel.MessageAlertModel
import com.fenneTro.view.activities.drawer.messageAlert.MessageAlertDetailActivity

class MessageAlertAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<MessageAlertModel>) :
    RecyclerView.Adapter<MessageAlertAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_message_alert, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]

        holder.mText.text = Html.fromHtml(model.name)
        holder.mMessageDetailText.text = Html.fromHtml(model.details)
        // If createdAt is null, toString yields the text "null", and that text is what both Utils
        // formatters receive.
        holder.mDateText.text = Utils.converDateTime(model.createdAt.toString())
        holder.mTimeText.text = Utils.getTime(model.createdAt.toString())


        // The listener captures the model bound at this position, so the detail screen gets
        // exactly that item. putParcelable requires MessageAlertModel to be Parcelable.
        holder.mMainLay.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable(IntentConstant.KEY_MODEL, model)

           CommonUtils.performIntentWithBundle(mActivity,MessageAlertDetailActivity::class.java,bundle)
        }
    }

    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<MessageAlertModel>) {

        // Empties the current list object in place before replacing the reference.
        // notifyDataSetChanged then makes every visible row rebind from the new list.
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        this.mArrayList = mArraylist
        notifyDataSetChanged()
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mMainLay: LinearLayout = itemView.findViewById(R.id.mMainLay)
        val mText: TextView = itemView.findViewById(R.id.mText)
        val mMessageDetailText: TextView = itemView.findViewById(R.id.mMessageDetailText)
        val mDateText: TextView = itemView.findViewById(R.id.mDateText)
        val mTimeText: TextView = itemView.findViewById(R.id.mTimeText)
    }
}
