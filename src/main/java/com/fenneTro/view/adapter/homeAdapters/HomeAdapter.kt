package com.fenneTro.view.adapter.homeAdapters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.enumClasses.WebViewEnum
import com.fenneTro.controller.retrofit.retrofitModel.login.PermissionItem
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.view.activities.commonWebViewActivity.CommonViewActivity
import com.fenneTro.view.activities.home.chat.groupChat.GroupChatActivity
import com.fenneTro.view.activities.home.directories.DirectoryActivity
import com.fenneTro.view.activities.home.documents.DocumentActivity
import com.fenneTro.view.activities.home.events.EventsActivity
import com.fenneTro.view.activities.home.payment.PaymentActivity
import com.fenneTro.view.activities.home.scan.ScanActivity
import com.fenneTro.view.activities.home.vipPartners.VipPartnerActivity

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

/**
 * Feature grid of the home screen: one tile (icon + title) per permission of the signed-in
 * user's role. A tap opens the feature that the permission id stands for.
 */
class HomeAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<PermissionItem>) :
    RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mHomeLay: CardView = itemView.findViewById(R.id.mHomeLay)
        var mHomeImg: ImageView = itemView.findViewById(R.id.mHomeImg)
        var mText: TextView = itemView.findViewById(R.id.mText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_home, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mArrayList[position]
        val id = item.id

        /* Permission ids are kept in string resources */
        when {
            id == permissionId(R.string.permission_id_directory) -> {
                setTile(holder, item, R.string.directory_title, R.drawable.home_ic_directory)
            }
            id == permissionId(R.string.permission_id_group_chat) -> {
                setTile(holder, item, R.string.groupChat, R.drawable.home_ic_group_chat)
            }
            id == permissionId(R.string.permission_id_events) -> {
                setTile(holder, item, R.string.events, R.drawable.home_ic_events)
            }
            id == permissionId(R.string.permission_id_documents) -> {
                setTile(holder, item, R.string.documents_title, R.drawable.home_ic_documents)
            }
            id == permissionId(R.string.permission_id_payments) -> {
                setTile(holder, item, R.string.payments, R.drawable.home_ic_payments)
            }
            id == permissionId(R.string.permission_id_voting) -> {
                setTile(holder, item, R.string.home_tile_voting, R.drawable.home_ic_voting)
            }
            id == permissionId(R.string.permission_id_scan) -> {
                setTile(holder, item, R.string.home_tile_scan, R.drawable.home_ic_scan)
            }
            id == permissionId(R.string.permission_id_vip_partners) -> {
                setTile(holder, item, R.string.vip_partners_title, R.drawable.home_ic_vip_partners)
            }
        }

        // The listener is set again on each bind, so a recycled tile opens the feature it now shows.
        holder.mHomeLay.setOnClickListener {
            if (!SClick.check(SClick.BUTTON_CLICK)) return@setOnClickListener
            openFeature(id)
        }
    }

    //function to read a permission id from the string resources
    private fun permissionId(resId: Int): Int {
        // Each id string must be numeric, or toInt throws NumberFormatException.
        return mActivity.resources.getString(resId).toInt()
    }

    //function to show title and icon of a tile
    private fun setTile(holder: ViewHolder, item: PermissionItem, defaultTitle: Int, icon: Int) {
        // The title is the permission name sent by the server; a blank name falls back to the
        // local title of that feature.
        if (item.name.isNotBlank()) {
            holder.mText.text = item.name
        } else {
            holder.mText.text = mActivity.getString(defaultTitle)
        }
        holder.mHomeImg.setImageResource(icon)
    }

    //function to open the screen of a permission
    private fun openFeature(id: Int?) {
        when {
            id == permissionId(R.string.permission_id_directory) -> {
                CommonUtils.performIntent(mActivity, DirectoryActivity::class.java)
            }
            id == permissionId(R.string.permission_id_group_chat) -> {
                CommonUtils.performIntent(mActivity, GroupChatActivity::class.java)
            }
            id == permissionId(R.string.permission_id_events) -> {
                CommonUtils.performIntent(mActivity, EventsActivity::class.java)
            }
            id == permissionId(R.string.permission_id_documents) -> {
                CommonUtils.performIntent(mActivity, DocumentActivity::class.java)
            }
            id == permissionId(R.string.permission_id_payments) -> {
                CommonUtils.performIntent(mActivity, PaymentActivity::class.java)
            }
            id == permissionId(R.string.permission_id_voting) -> {
                val bundle = Bundle()
                bundle.putString(IntentConstant.KEY_WEB_VIEW_TYPE, WebViewEnum.VOTING.webViewType)
                CommonUtils.performIntentWithBundle(mActivity, CommonViewActivity::class.java, bundle)
            }
            id == permissionId(R.string.permission_id_scan) -> {
                // The scanner answers HomeActivity.onActivityResult (request 400) with
                // type "eventAttended" and the scanned member id.
                val intent = Intent(mActivity, ScanActivity::class.java)
                mActivity.startActivityForResult(intent, IntentConstant.REQUEST_CODE_EVENT_ATTENDED)
            }
            id == permissionId(R.string.permission_id_vip_partners) -> {
                CommonUtils.performIntent(mActivity, VipPartnerActivity::class.java)
            }
        }
    }
}
