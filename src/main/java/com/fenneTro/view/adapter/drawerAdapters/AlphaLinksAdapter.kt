/*
 * Lists alpha link names as clickable cards and hands the tapped AlphaLinkModel to a listener that
 * callers register through getAlphaClick. updateArraylist swaps the list and redraws every row.
 */
package com.fenneTro.view.adapter.drawerAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.alphaLinks.AlphaViewClickListener
import com.fenneTro.model.homeModel.alphaLinkModel.AlphaLinkModel

import java.util.ArrayList

class AlphaLinksAdapter(
    private val mActivity: Activity, private var mArrayList: ArrayList<AlphaLinkModel>
) : RecyclerView.Adapter<AlphaLinksAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mCardViewClick: CardView = itemView.findViewById(R.id.mCardViewClick)
    }
    /**
     * Stays null until getAlphaClick is called, and card taps are ignored until then.
     */
    private var mAlphaViewClickListener: AlphaViewClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_aplha_link, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The click lambda captures this item, so the listener receives the model bound to this
        // row rather than one looked up later by position.
        var alphaLinksItem = mArrayList.get(position)
        holder.mText.setText(alphaLinksItem.name)

        /*Forward the click to the registered listener*/
        holder.mCardViewClick.setOnClickListener {
            mAlphaViewClickListener?.getAlphaClick(alphaLinksItem)
        }

    }

    /**
     * Clears the previous list object before adopting the new one, then rebinds all rows; the
     * annotation only declares Exception for Java callers.
     */
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<AlphaLinkModel>) {
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        notifyDataSetChanged()

    }
    /**
     * Despite its name, this stores the listener rather than triggering a click.
     */
    fun getAlphaClick(mAlphaViewClickListener:AlphaViewClickListener ){
        this.mAlphaViewClickListener = mAlphaViewClickListener
    }

}
