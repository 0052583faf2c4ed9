/*
 * Binds GroupChatModel posts into rows that each hold two layouts, and each bind fills exactly one
 * half of the row. Every bind compares the stored user id with the post's senderId to pick the
 * own-post half or the sender half. It then hands the avatar and any attachment to one of four
 * loader helpers, which swap a progress layout and the image as the load advances. Click listeners
 * set on each bind open the replies screen, the attachment dialog or the sender's profile.
 * updateArraylist swaps in a new list, rebinds every row and can scroll to the newest post.
 */
package com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.chatModel.GroupChatModel
import com.fenneTro.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.fenneTro.view.activities.home.chat.groupChat.GroupChatActivity
import com.fenneTro.view.activities.home.profile.OtherUserProfileActivity
import com.fenneTro.view.dialogs.chat.AttachmentDialog
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import hk.ids.gws.android.sclick.SClick

import java.util.ArrayList

/**
 * Binds the group chat feed. Every row inflates both the own-post layout and the sender layout
 * (list_item_chat_replies) plus a reply row; each bind shows one half and hides the other.
 * The reply row opens the thread of that post.
 */
class GroupChatAdapter(private val mActivity: GroupChatActivity, private var mList: ArrayList<GroupChatModel>,
                       private var attachmentDialog: AttachmentDialog?) : RecyclerView.Adapter<GroupChatAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is built. A post whose sender id equals this user's id is laid
     * out as an own post, and its avatar opens no profile.
     */
    private var userModel = PrefData.getUserDetailModel(mActivity, PrefData.KEY_USER_DETAIL_MODEL)
    /**
     * One loader and one set of options serve both avatar helpers, setUserImage and
     * setSenderImage. The calls go through ?., so if this is null no avatar load starts and the
     * row keeps the visibility and image it already had.
     */
    private var imageLoader = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions = Utils.getDisplayImageOptions()
    /**
     * Attachments of own posts load through this pair, and attachments of other senders through
     * the pair below.
     */
    private var chatImageLoader = Utils.getImageLoader(mActivity)
    private var chatImgDisplayOptions = Utils.getDisplayImageOptions()
    private var senderChatImageLoader = Utils.getImageLoader(mActivity)
    private var senderChatImgDisplayOptions = Utils.getDisplayImageOptions()

    /**
     * Every row inflates the same layout and viewType is not used, so the choice between the two
     * halves happens only in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_group_chat, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mList[position]
        // A null attachment becomes "" so the two image click listeners below can test for a
        // missing file with a single comparison.
        val attachment = model.attachment ?: ""
        // A missing sender name (JSON null or the text "null") shows a fixed name from resources,
        // and such rows open no profile.
        val isKnownSender = model.senderName != null && model.senderName != "null"
        // The same resolved name goes into whichever half is shown, mUserName for own posts and
        // mSenderNameText for the rest.
        val senderName = if (isKnownSender) model.senderName else mActivity.getString(R.string.wboro_brother_str)

        // Both ids must match and the stored id must be non-null. With no stored user model, every
        // post takes the sender branch. Example: stored id 5 and senderId 5 give the own-post
        // half, and senderId 8 gives the sender half.
        if (userModel?.id != null && userModel?.id == model.senderId) {
            // Holders are reused, so every branch sets the visibility of the text, the image and
            // the image container.
            if (model.type == "attachment") {
                // An attachment with no caption hides the text, so only the picture bubble shows.
                if (model.message.isNullOrEmpty()) {
                    holder.mMessageText.visibility = View.GONE
                } else {
                    holder.mMessageText.text = model.message
                    holder.mMessageText.visibility = View.VISIBLE
                }
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImageLay.visibility = View.VISIBLE
                // The URL is BASE_CHAT_IMAGE_URL followed by the attachment value, which is built
                // inside setChatUserImage.
                setChatUserImage(model.attachment, holder)
            } else {
                // Any type other than "attachment", including null, is treated as plain text and
                // hides the image container.
                holder.mMessageText.text = model.message
                holder.mChatImageLay.visibility = View.GONE
                holder.mChatImage.visibility = View.GONE
                holder.mMessageText.visibility = View.VISIBLE
            }
            // Showing mReplyChatLay and hiding mSenderLay keeps a recycled holder from showing
            // both halves at once.
            holder.mReplyChatLay.visibility = View.VISIBLE
            holder.mSenderLay.visibility = View.GONE
            // The timestamp is passed as text to Utils.convertTimeToMoments, which produces the
            // relative time shown.
            holder.mMessageTimeText.text = Utils.convertTimeToMoments(model.createdAt.toString())
            holder.mUserName.text = senderName
            setUserImage(model.senderImage, holder)
            // The reply row sits under the bubble it belongs to.
            holder.mReplyCountLay.gravity = Gravity.END
        } else {
            if (model.type == "attachment") {
                if (model.message.isNullOrEmpty()) {
                    holder.mSenderMessage.visibility = View.GONE
                } else {
                    holder.mSenderMessage.text = model.message
                    holder.mSenderMessage.visibility = View.VISIBLE
                }
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImageLay.visibility = View.VISIBLE
                setSenderChatImage(model.attachment, holder)
            } else {
                holder.mSenderMessage.text = model.message
                holder.mSenderChatImageLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.GONE
                holder.mSenderMessage.visibility = View.VISIBLE
            }
            holder.mReplyChatLay.visibility = View.GONE
            // This mirrors the own-post branch with the visibilities reversed, so the sender half
            // shows and the own half hides.
            holder.mSenderLay.visibility = View.VISIBLE
            holder.mSenderTimeText.text = Utils.convertTimeToMoments(model.createdAt.toString())
            holder.mSenderNameText.text = senderName
            setSenderImage(model.senderImage, holder)
            // START keeps the reply row under the sender's bubble on the opposite side from own
            // posts.
            holder.mReplyCountLay.gravity = Gravity.START
        }

        // "Reply" while a post has no replies, otherwise the number of replies.
        val replyCount = model.replyCount ?: 0
        // A null count is treated as 0 and so shows "Reply". Example: a count of 3 picks the
        // plural form for 3 and also fills 3 into the text.
        if (replyCount > 0) {
            holder.mReplyCountText.text =
                mActivity.resources.getQuantityString(R.plurals.home_replies_count, replyCount, replyCount)
        } else {
            holder.mReplyCountText.text = mActivity.getString(R.string.home_reply)
        }
        holder.mReplyCountText.setOnClickListener {
            // If SClick.check returns false, the tap is dropped and no second replies screen is
            // opened.
            if (!SClick.check(SClick.BUTTON_CLICK)) return@setOnClickListener
            val bundle = Bundle()
            // The replies screen reads the post back with getParcelable("model").
            bundle.putParcelable(IntentConstant.KEY_MODEL, model)
            CommonUtils.performIntentWithBundle(mActivity, ChatRepliesActivity::class.java, bundle)
        }

        // Both image listeners are set on every bind, whichever half is visible. They open nothing
        // when the attachment is empty or when no AttachmentDialog was passed in.
        holder.mSenderChatImage.setOnClickListener {
            if (attachment != "") {
                attachmentDialog?.viewAttachment(attachment)
            }
        }
        holder.mChatImage.setOnClickListener {
            if (attachment != "") {
                attachmentDialog?.viewAttachment(attachment)
            }
        }
        // Only the sender-half avatar gets a listener, so the own-post avatar never opens a
        // profile.
        holder.mSenderImage.setOnClickListener {
            if (isKnownSender) {
                // With no stored user model, userModel?.id is null, so any sender opens its profile.
                if (userModel?.id != model.senderId) {
                    val bundle = Bundle()
                    // The sender id is sent as a String under "id", with "chat" under the type
                    // key.
                    bundle.putString(IntentConstant.KEY_ID, model.senderId.toString())
                    bundle.putString(IntentConstant.KEY_TYPE, "chat")
                    CommonUtils.performIntentWithBundle(mActivity, OtherUserProfileActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Loads the avatar of an own post. The progress view replaces the image while loading.
     * Failure and cancellation both fall back to the dummy_user drawable.
     */
    private fun setUserImage(senderImage: String?, holder: ViewHolder) {
        // The avatar URL is BASE_USER_IMAGE_URL followed by the stored image name.
        val userImage = ApiUtils.BASE_USER_IMAGE_URL + senderImage
        // Every callback sets both the progress layout and the image visibility, so whichever
        // callback runs last decides what shows.
        imageLoader?.displayImage(userImage, holder.mUserImage, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressBarUserLay.visibility = View.VISIBLE
                holder.mUserImage.visibility = View.GONE
            }

            // Every end state shows the image again. Failure and cancellation also set the
            // placeholder, so the view never shows a bitmap left over from a recycled row.
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressBarUserLay.visibility = View.GONE
                holder.mUserImage.visibility = View.VISIBLE
                holder.mUserImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressBarUserLay.visibility = View.GONE
                holder.mUserImage.visibility = View.VISIBLE
                holder.mUserImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mUserImage.setImageResource(R.drawable.dummy_user)
                holder.mUserImage.visibility = View.VISIBLE
                holder.mProgressBarUserLay.visibility = View.GONE
            }
        })
    }

    /**
     * Same flow as setUserImage but for the attachment of an own post, with no_file_found as the
     * fallback.
     */
    private fun setChatUserImage(attachment: String?, holder: ViewHolder) {
        val chatImage = ApiUtils.BASE_CHAT_IMAGE_URL + attachment
        // This uses chatImageLoader and chatImgDisplayOptions, which are separate from the avatar
        // loader, and mChatProgressLay as the loading view.
        chatImageLoader?.displayImage(chatImage, holder.mChatImage, chatImgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mChatProgressLay.visibility = View.VISIBLE
                holder.mChatImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mChatProgressLay.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImage.setImageResource(R.drawable.no_file_found)
            }

            // Only a completed load shows the downloaded bitmap. The other end states show
            // no_file_found.
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mChatProgressLay.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mChatImage.setImageResource(R.drawable.no_file_found)
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatProgressLay.visibility = View.GONE
            }
        })
    }

    /**
     * This is the same flow as setUserImage but on the sender half. It uses mSenderImage with
     * mProgressBarLay and shares imageLoader and imgDisplayOptions with the own-post avatar.
     */
    private fun setSenderImage(senderImage: String?, holder: ViewHolder) {
        val userImage = ApiUtils.BASE_USER_IMAGE_URL + senderImage
        imageLoader?.displayImage(userImage, holder.mSenderImage, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressBarLay.visibility = View.VISIBLE
                holder.mSenderImage.visibility = View.GONE
            }

            // Failure shows dummy_user, just as in setUserImage.
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mSenderImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mSenderImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mSenderImage.setImageResource(R.drawable.dummy_user)
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mProgressBarLay.visibility = View.GONE
            }
        })
    }

    /**
     * This is the same flow as setChatUserImage for attachments from other senders. It uses
     * senderChatImageLoader, mSenderChatImage and mSenderProgressLay, and falls back to
     * no_file_found.
     */
    private fun setSenderChatImage(attachment: String?, holder: ViewHolder) {
        val chatImage = ApiUtils.BASE_CHAT_IMAGE_URL + attachment
        // The listener is created again for each bind and captures this holder, so its callbacks
        // change this holder's sender views.
        senderChatImageLoader?.displayImage(chatImage, holder.mSenderChatImage, senderChatImgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mSenderProgressLay.visibility = View.VISIBLE
                holder.mSenderChatImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mSenderProgressLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImage.setImageResource(R.drawable.no_file_found)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mSenderProgressLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mSenderChatImage.setImageResource(R.drawable.no_file_found)
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderProgressLay.visibility = View.GONE
            }
        })
    }

    /**
     * Views of both halves are looked up once when the holder is built, then reused on every bind
     * of that holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mReplyChatLay: RelativeLayout = itemView.findViewById(R.id.mReplyChatLay)
        var mSenderLay: RelativeLayout = itemView.findViewById(R.id.mSenderLay)
        var mUserImage: CircleImageView = itemView.findViewById(R.id.mUserImage)
        var mSenderImage: CircleImageView = itemView.findViewById(R.id.mSenderImage)
        var mChatImage: ImageView = itemView.findViewById(R.id.mChatImage)
        var mSenderChatImage: ImageView = itemView.findViewById(R.id.mSenderChatImage)
        var mMessageText: TextView = itemView.findViewById(R.id.mMessageText)
        var mMessageTimeText: TextView = itemView.findViewById(R.id.mMessageTimeText)
        var mUserName: TextView = itemView.findViewById(R.id.mUserName)
        var mSenderNameText: TextView = itemView.findViewById(R.id.mSenderNameText)
        var mSenderTimeText: TextView = itemView.findViewById(R.id.mSenderTimeText)
        var mSenderMessage: TextView = itemView.findViewById(R.id.mSenderMessage)
        var mReplyCountText: TextView = itemView.findViewById(R.id.mReplyCountText)
        val mReplyCountLay: LinearLayout = itemView.findViewById(R.id.mReplyCountLay)
        val mProgressBarUserLay: LinearLayout = itemView.findViewById(R.id.mProgressBarUserLay)
        val mProgressBarLay: LinearLayout = itemView.findViewById(R.id.mProgressBarLay)
        val mChatImageLay: LinearLayout = itemView.findViewById(R.id.mChatImageLay)
        val mChatProgressLay: LinearLayout = itemView.findViewById(R.id.mChatProgressLay)
        val mSenderChatImageLay: LinearLayout = itemView.findViewById(R.id.mSenderChatImageLay)
        val mSenderProgressLay: LinearLayout = itemView.findViewById(R.id.mSenderProgressLay)
    }

    /**
     * Replaces the whole list and rebinds every row. When a RecyclerView is given, it jumps to the
     * newest post.
     */
    fun updateArraylist(chatList: ArrayList<GroupChatModel>, mRecyclerview: RecyclerView?) {
        // AllPostFragment passes the same list it holds, so it is only cleared when it is another
        // instance; clearing it here would empty the posts just received.
        if (mList !== chatList && mList.size > 0) {
            mList.clear()
        }
        // From here on the adapter uses the caller's list object itself, so later changes to it
        // show after the next notify call.
        this.mList = chatList
        // The whole list may have changed, so every row is rebound rather than only a changed
        // range.
        notifyDataSetChanged()
        if (mRecyclerview != null) {
            // The size check avoids scrolling to position -1 on an empty list. Example: with 12
            // posts it scrolls to position 11, the last post in the list.
            if (mList.size > 0) {
                mRecyclerview.scrollToPosition(itemCount - 1)
            }
        }
    }

}
