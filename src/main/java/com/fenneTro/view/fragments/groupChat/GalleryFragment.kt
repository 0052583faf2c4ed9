/*
 * Shows a group chat's attachments as a three-column image grid. The first onCreateView inflates
 * the layout and builds an AttachmentDialog for the hosting GroupChatActivity. It then wires a
 * GalleryAdapter into the RecyclerView and asks ChatServicesClass for the "attachment" list,
 * passing this fragment as the listener. The result comes back through getAttachmentListener,
 * which hands it to the adapter.
 */
package com.fenneTro.view.fragments.groupChat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.chat.groupChat.GetGalleryAttachmentListener
import com.fenneTro.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.fenneTro.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.fenneTro.view.activities.home.chat.groupChat.GroupChatActivity
import com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GalleryAdapter
import com.fenneTro.view.dialogs.chat.AttachmentDialog

class GalleryFragment : Fragment(), GetGalleryAttachmentListener {
    private var mRootView: View? = null
    private var attachmentDialog: AttachmentDialog? = null
    private var chatServiceClass: ChatServicesClass? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: GalleryAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is cached, so a recreated view reuses it and does not request the list
        // again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_gallery, container, false)
            // Any exception here, such as the host not being a GroupChatActivity, is only printed,
            // and the partly set-up view is still returned.
            try {
                // The dialog must exist before initViews, because setupAdapter passes it into the
                // GalleryAdapter.
                attachmentDialog = AttachmentDialog(activity as GroupChatActivity)
                initViews()
                chatServiceClass = ChatServicesClass(activity!!)
                chatServiceClass?.getAttachmentsList("attachment", this@GalleryFragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return mRootView
    }

    private fun initViews() {
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        setupAdapter()
    }

    private fun setupAdapter() {
        mAdapter = GalleryAdapter(activity, attachmentDialog)
        mRecyclerview?.layoutManager = GridLayoutManager(activity, 3)
        mRecyclerview?.adapter = mAdapter

    }

    /**
     * The list must be non-null, since it is force-unwrapped before reaching the adapter.
     */
    override fun getAttachmentListener(dataList: ArrayList<AttachmentModel>?) {
        mAdapter?.notifyArraylist(dataList!!)

    }
}
