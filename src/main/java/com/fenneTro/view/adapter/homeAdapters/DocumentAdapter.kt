/*
 * Lists DocumentModel entries by name and opens DocumentListActivity for the entry whose card is
 * tapped. The tapped model goes into a Bundle as a Parcelable under IntentConstant.KEY_MODEL. That
 * Bundle is handed to CommonUtils.performIntentWithBundle together with the adapter's Activity.
 * updateArraylist swaps the data set and redraws every row.
 */
package com.fenneTro.view.adapter.homeAdapters

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.model.homeModel.documentModel.DocumentModel
import com.fenneTro.view.activities.home.documents.DocumentListActivity

class DocumentAdapter(private val mActivity: Activity, mArrayList: ArrayList<DocumentModel>) : RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

    private var mArrayList = mArrayList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_document, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]

        holder.mText.text = model.name

        // The click closure captures this row's model. A recycled holder therefore gets a new
        // listener on every bind and opens the entry it currently shows.
        holder.mCardViewClick.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable(IntentConstant.KEY_MODEL, model)
            CommonUtils.performIntentWithBundle(mActivity, DocumentListActivity::class.java, bundle)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    }

    @SuppressLint("NotifyDataSetChanged")
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<DocumentModel>) {
        // The previous list is cleared in place before the field points at the new one, and
        // notifyDataSetChanged then forces a full rebind.
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        notifyDataSetChanged()
    }

}
