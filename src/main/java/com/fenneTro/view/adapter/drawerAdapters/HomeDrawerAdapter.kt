/*
 * Builds the home drawer menu from permission items. Each item's numeric id is matched against ids
 * kept as string resources to choose the row's label and icon. Single selection is stored in the
 * items themselves through isChecked, which sets each row's selected state. A row tap rewrites
 * isChecked across the whole list, redraws every row, and then reports the tap's position and item
 * name to the listener registered through homeDrawerAdapterListener.
 */
package com.fenneTro.view.adapter.drawerAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.HomeDrawerAdapterListener
import com.fenneTro.controller.retrofit.retrofitModel.login.PermissionItem

import java.util.ArrayList

class HomeDrawerAdapter(private val mActivity: Activity, private var mDrawerList: ArrayList<PermissionItem>) :
    RecyclerView.Adapter<HomeDrawerAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mDrawerLay: RelativeLayout = itemView.findViewById(R.id.mDrawerLay)
        var mDrawerImg: ImageView = itemView.findViewById(R.id.mDrawerImg)
        var mText: TextView = itemView.findViewById(R.id.mText)


    }

    /**
     * Optional; without it taps still move the selection, but no callback is made.
     */
    private var mListener: HomeDrawerAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_home_drawer, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDrawerList.size
    }

    /**
     * Holds the last tapped position and is -1 until the first tap; it is written and compared
     * only inside the click handler.
     */
    private var selectedposition: Int = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDrawerList.get(position)
        val id = item.id

        /* Permission ids are kept in string resources */
        when {
            // Each branch parses its resource string with toInt, which throws
            // NumberFormatException if the text is not a whole number; an id that matches no
            // branch gets no label or icon set in this bind.
            id == (mActivity.resources.getString(R.string.permission_id_about_us)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.aboutMu)
                holder.mDrawerImg.setImageResource(R.drawable.svg_about_mu)

            }
            id == (mActivity.resources.getString(R.string.permission_id_message_Alert)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.messageAlert)
                holder.mDrawerImg.setImageResource(R.drawable.svg_message_alert)
            }
            id == (mActivity.resources.getString(R.string.permission_id_mu_social_media)).toInt()-> {
                holder.mText.text = mActivity.getString(R.string.muSocial)
                holder.mDrawerImg.setImageResource(R.drawable.svg_network)
            }
            id == (mActivity.resources.getString(R.string.permission_id_alpha_links)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.alphaLinks)
                holder.mDrawerImg.setImageResource(R.drawable.svg_alpha_links)
            }
            id == (mActivity.resources.getString(R.string.permission_id_news_ticker)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.newsTicker)
                holder.mDrawerImg.setImageResource(R.drawable.svg_news_ticker)
            }
            id == (mActivity.resources.getString(R.string.permission_id_torch)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.theTorch)
                holder.mDrawerImg.setImageResource(R.drawable.svg_torch)
            }
            id == (mActivity.resources.getString(R.string.permission_id_setting)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.settings)
                holder.mDrawerImg.setImageResource(R.drawable.svg_setting)
            }
            id == (mActivity.resources.getString(R.string.permission_id_helpline)).toInt() -> {
                holder.mText.text = mActivity.getString(R.string.helpdesk)
                holder.mDrawerImg.setImageResource(R.drawable.svg_helpdesk)
            }
        }

        // Selection comes only from the item's isChecked flag, so it is reapplied from the data
        // whenever a recycled row is rebound.
        if (item.isChecked) {
            holder.mDrawerLay.isSelected = true
        } else {
            holder.mDrawerLay.isSelected = false
        }
        holder.mDrawerLay.setOnClickListener {
            /***Remember the clicked position and mark only that item as checked */
            selectedposition = position
            // Walks every index so that exactly one item ends up checked; for example, with three
            // items and a tap on position 1, the flags become false, true, false.
            var i = 0
            while (i <= mDrawerList.size - 1) {
                val item = mDrawerList.get(i)
                if (i == selectedposition) {
                    item.isChecked = true
                    mDrawerList.set(i, item)
                } else {
                    item.isChecked = false
                    mDrawerList.set(i, item)
                }
                i++
            }
            // All rows are redrawn because the previously selected row, which may be bound to
            // another holder, must lose its highlight.
            notifyDataSetChanged()
            // Uses the item bound to this row, not the loop's item, which is scoped to the while
            // body, so the reported name matches the tapped position.
            mListener?.homeDrawerAdapterListener(position, item.name)
        }
    }

    /**
     * Registers the tap callback, and passing null removes it.
     */
    fun homeDrawerAdapterListener(mListener: HomeDrawerAdapterListener?) {
        this.mListener = mListener
    }


}
