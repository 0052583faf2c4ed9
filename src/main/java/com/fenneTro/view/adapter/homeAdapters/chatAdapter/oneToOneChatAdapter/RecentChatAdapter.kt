package com.fenneTro.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

/**
 * One row per conversation: the other member (avatar and name), the last message, its time and
 * an unread mark. A tap opens the conversation for result, so the row can be updated on return.
 */
class RecentChatAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<ChatModel>
) : RecyclerView.Adapter<RecentChatAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is built; the peer of each row is the side that is not this user.
     */
    private var userModel: User? = PrefData.getUserDetailModel(mActivity, PrefData.KEY_USER_DETAIL_MODEL)
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_recent_chat, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]
        // The last message of a conversation may be ours or theirs; the peer is the other side.
        val isOwnMessage = userModel?.id != null && userModel?.id == model.senderId
        val peerId = if (isOwnMessage) model.receiverId else model.senderId
        val peerName = if (isOwnMessage) model.receiverName else model.senderName
        val peerImage = if (isOwnMessage) model.receiverImage else model.senderImage

        // A missing name (JSON null or the text "null") falls back to the fixed name.
        val name = if (peerName != null && peerName != "null") peerName
                   else mActivity.getString(R.string.wboro_brother_str)
        holder.mNameText.text = name

        // An attachment without a caption is shown as "Photo".
        var lastMessage = if (model.type == "attachment" && model.message.isNullOrEmpty()) {
            mActivity.getString(R.string.home_chat_photo)
        } else {
            model.message ?: ""
        }
        if (isOwnMessage) {
            lastMessage = mActivity.getString(R.string.home_chat_you, lastMessage)
        }
        holder.mMessageText.text = lastMessage
        holder.mTimeText.text = Utils.convertTimeToMoments(model.createdAt.toString())

        // Unread = a message to this user that has not been read yet.
        val isUnread = model.isRead == "0" && userModel?.id != null && model.receiverId == userModel?.id
        if (isUnread) {
            holder.mUnreadView.visibility = View.VISIBLE
            holder.mNameText.setTypeface(null, Typeface.BOLD)
            holder.mMessageText.setTypeface(null, Typeface.BOLD)
        } else {
            holder.mUnreadView.visibility = View.GONE
            holder.mNameText.setTypeface(null, Typeface.NORMAL)
            holder.mMessageText.setTypeface(null, Typeface.NORMAL)
        }

        setUserImage(peerImage, holder)

        // The listener is set again on each bind, so a recycled row opens the conversation it
        // now shows.
        holder.mMainLay.setOnClickListener {
            if (!SClick.check(SClick.BUTTON_CLICK)) return@setOnClickListener
            // No "type" extra: OneToOneChatActivity then reads target_id, target_name and
            // position, and answers with result code 3.
            val intent = Intent(mActivity, OneToOneChatActivity::class.java)
            intent.putExtra("target_id", peerId.toString())
            intent.putExtra("target_name", peerName)
            intent.putExtra(IntentConstant.KEY_POSITION, holder.bindingAdapterPosition)
            mActivity.startActivityForResult(intent, IntentConstant.REQUEST_CODE_CHAT)
        }
    }

    /**
     * Shows the progress layout while loading, then the avatar; failure or cancellation shows
     * the dummy_user placeholder.
     */
    private fun setUserImage(image: String?, holder: ViewHolder) {
        val imageUrl = ApiUtils.BASE_USER_IMAGE_URL + image
        imageLoader?.displayImage(imageUrl, holder.mUserImage, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.VISIBLE
                holder.mUserImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressLay.visibility = View.GONE
                holder.mUserImage.visibility = View.VISIBLE
                holder.mUserImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressLay.visibility = View.GONE
                holder.mUserImage.visibility = View.VISIBLE
                holder.mUserImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mUserImage.setImageResource(R.drawable.dummy_user)
                holder.mUserImage.visibility = View.VISIBLE
                holder.mProgressLay.visibility = View.GONE
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mMainLay: RelativeLayout = itemView.findViewById(R.id.mMainLay)
        var mUserImage: CircleImageView = itemView.findViewById(R.id.mUserImage)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        var mNameText: TextView = itemView.findViewById(R.id.mNameText)
        var mMessageText: TextView = itemView.findViewById(R.id.mMessageText)
        var mTimeText: TextView = itemView.findViewById(R.id.mTimeText)
        var mUnreadView: View = itemView.findViewById(R.id.mUnreadView)
    }
}
