/*
 * Shows a one-to-one chat as a RecyclerView list where every row inflates the same layout holding
 * two message halves, one for messages whose senderId equals the id of the user read from
 * preferences and one for all other messages. onBindViewHolder picks a half, hides the other,
 * decides whether text, image or both appear, and passes attachment and avatar names to four image
 * helpers. Each helper builds a URL, starts a Universal Image Loader request and uses the listener
 * callbacks to swap a progress layout for the image or a placeholder. updateArraylist swaps in a
 * new message list, redraws every row and scrolls to the newest message.
 */
package com.fenneTro.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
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
import com.fenneTro.controller.retrofit.retrofitModel.login.User
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.chatModel.ChatModel
import com.fenneTro.view.activities.home.profile.OtherUserProfileActivity
import com.fenneTro.view.dialogs.chat.AttachmentDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

/**
 * Adapter over mList, which updateArraylist can replace after construction. attachmentDialog may
 * be null; image taps then do nothing because the dialog is reached through a safe call.
 */
class OneToOneChatAdapter(
    private val mActivity: Activity,
    private var mList: ArrayList<ChatModel>,
    private val attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<OneToOneChatAdapter.ViewHolder>() {

    /**
     * Read once at construction, so it does not follow later preference changes. If it is null,
     * userModel?.id is null and every message is bound in the second branch unless its senderId is
     * also null.
     */
    private var userModel: User? = PrefData.getUserDetailModel(mActivity, PrefData.KEY_USER_DETAIL_MODEL)
    /**
     * Four loader and option pairs, each taken from Utils, one per image helper. Each helper
     * checks only its own loader and skips loading without any placeholder when that loader is
     * null.
     */
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()
    private var chatImageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var chatImgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()
    private var senderImageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var senderImgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()
    private var senderChatImageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var senderChatImgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    /**
     * There is only one view type, so both halves exist in every row and onBindViewHolder chooses
     * between them through visibility alone.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_one_to_one_chat, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Every visibility is set on each bind because RecyclerView reuses holders, and a holder may
     * still carry the state of a different message bound earlier.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mList[position]
        // Stays empty for messages in the first branch; only the second branch stores the senderId
        // that the avatar click later sends to the profile screen.
        var id = ""
        // The string template gives the click lambdas below a non-null String to capture, fixed at
        // the value this message had at bind time.
        val attachment = "${model.attachment}"
        // Chooses the half: a message from the stored user goes to mReplyChatLay, any other
        // message goes to mSenderLay.
        if (userModel?.id == model.senderId) {
            // Attachment type with an empty message shows the image alone, attachment type with a
            // message shows text above the image, and any other type shows text only.
            if (model.type == "attachment") {
                if (model.message == "") {
                    holder.mMessageText.visibility = View.GONE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImageLay.visibility = View.VISIBLE
                    setChatUserImage(model.attachment, holder)
                } else {
                    holder.mMessageText.text = model.message
                    holder.mMessageText.visibility = View.VISIBLE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImageLay.visibility = View.VISIBLE
                    setChatUserImage(model.attachment, holder)
                }
            } else {
                // Hiding the image views explicitly here matters because a reused holder may have
                // shown an attachment for an earlier message.
                holder.mMessageText.text = model.message
                holder.mChatImageLay.visibility = View.GONE
                holder.mChatImage.visibility = View.GONE
                holder.mMessageText.visibility = View.VISIBLE
            }

            // Both halves are toggled on every bind so a reused row never shows both halves at
            // once.
            holder.mReplyChatLay.visibility = View.VISIBLE
            holder.mSenderLay.visibility = View.GONE
            holder.mMessageTimeText.text = Utils.convertTimeToMoments("${model.createdAt}")
            // The check compares against the four-letter text null, and in that case the name is
            // replaced by the wboro_brother_str string resource.
            if (model.senderName != "null") {
                holder.mUserName.text = model.senderName
            } else {
                holder.mUserName.text = mActivity.getString(R.string.wboro_brother_str)
            }
            // Loads the avatar into mUserImage, which belongs to the first branch, while
            // setSenderImage fills mSenderImage for the second branch.
            setUserImage(model.senderImage, holder)
        } else {
            // Captured here for the profile click on mSenderImage; the template turns the sender
            // id into text for the Bundle.
            id = "${model.senderId}"
            if (model.type == "attachment") {
                if (model.message == "") {
                    holder.mSenderMessage.visibility = View.GONE
                    holder.mSenderChatImage.visibility = View.VISIBLE
                    holder.mSenderChatImageLay.visibility = View.VISIBLE
                    setSenderChatImage(model.attachment, holder)
                } else {
                    holder.mSenderMessage.text = model.message
                    holder.mSenderMessage.visibility = View.VISIBLE
                    holder.mSenderChatImage.visibility = View.VISIBLE
                    holder.mSenderChatImageLay.visibility = View.VISIBLE
                    setSenderChatImage(model.attachment, holder)
                }
            } else {
                holder.mSenderMessage.text = model.message
                holder.mSenderChatImageLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.GONE
                holder.mSenderMessage.visibility = View.VISIBLE
            }
            // Mirror of the first branch, with the halves' visibility reversed.
            holder.mReplyChatLay.visibility = View.GONE
            holder.mSenderLay.visibility = View.VISIBLE
            holder.mSenderTimeText.text = Utils.convertTimeToMoments("${model.createdAt}")
            if (model.senderName != "null") {
                holder.mSenderNameText.text = model.senderName
            } else {
                holder.mSenderNameText.text = mActivity.getString(R.string.wboro_brother_str)
            }
            setSenderImage(model.senderImage, holder)
        }

        // Set again on each bind, which replaces the listener from any message the holder showed
        // before. The tap opens OtherUserProfileActivity with the captured id and the type
        // "oneToOneChat", and is ignored when senderName is the text null.
        holder.mSenderImage.setOnClickListener {
            if (model.senderName != "null") {
                val bundle = Bundle()
                bundle.putString(IntentConstant.KEY_ID, id)
                bundle.putString(IntentConstant.KEY_TYPE, "oneToOneChat")
                CommonUtils.performIntentWithBundle(mActivity, OtherUserProfileActivity::class.java, bundle)
            }
        }

        // Both image listeners send the same captured attachment name to the dialog, and an empty
        // name is skipped.
        holder.mChatImage.setOnClickListener {
            if (attachment != "") {
                attachmentDialog?.viewAttachment(attachment)
            }
        }

        holder.mSenderChatImage.setOnClickListener {
            if (attachment != "") {
                attachmentDialog?.viewAttachment(attachment)
            }
        }
    }

    /**
     * The URL is the base user image URL followed by the name, for example base plus "a.png".
     * Kotlin concatenation turns a null name into the text null. While loading, the progress
     * layout replaces the avatar. When loading fails or is cancelled, dummy_user is shown, and
     * when it completes, the bitmap is shown.
     */
    private fun setUserImage(senderImage: String?, holder: ViewHolder) {
        val mImageUrl = ApiUtils.BASE_USER_IMAGE_URL + senderImage
        if (imageLoader != null) {
            imageLoader!!.displayImage(mImageUrl, holder.mUserImage, imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressBarUserLay.visibility = View.VISIBLE
                    holder.mUserImage.visibility = View.GONE
                }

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
    }

    /**
     * Same flow as setUserImage, but it uses the chat image base URL, mChatImage with
     * mChatProgressLay, and no_file_found as the placeholder on failure or cancel.
     */
    private fun setChatUserImage(attachment: String?, holder: ViewHolder) {
        val mImageUrl = ApiUtils.BASE_CHAT_IMAGE_URL + attachment
        if (chatImageLoader != null) {
            chatImageLoader!!.displayImage(mImageUrl, holder.mChatImage, chatImgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mChatProgressLay.visibility = View.VISIBLE
                    holder.mChatImage.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mChatProgressLay.visibility = View.GONE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImage.setImageResource(R.drawable.no_file_found)
                }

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
    }

    /**
     * Avatar loader for the second branch: it targets mSenderImage and toggles mProgressBarLay,
     * with dummy_user as the fallback.
     */
    private fun setSenderImage(senderImage: String?, holder: ViewHolder) {
        val mImageUrl = ApiUtils.BASE_USER_IMAGE_URL + senderImage
        if (senderImageLoader != null) {
            senderImageLoader!!.displayImage(mImageUrl, holder.mSenderImage, senderImgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressBarLay.visibility = View.VISIBLE
                    holder.mSenderImage.visibility = View.GONE
                }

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
    }

    /**
     * Attachment loader for the second branch: it targets mSenderChatImage with mSenderProgressLay
     * and falls back to no_file_found.
     */
    private fun setSenderChatImage(attachment: String?, holder: ViewHolder) {
        val mImageUrl = ApiUtils.BASE_CHAT_IMAGE_URL + attachment
        if (senderChatImageLoader != null) {
            senderChatImageLoader!!.displayImage(mImageUrl, holder.mSenderChatImage, senderChatImgDisplayOptions, object : ImageLoadingListener {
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
    }

    /**
     * Clears the current list object, then points mList at chatList. notifyDataSetChanged rebinds
     * every row, because no per-item change is reported.
     */
    fun updateArraylist(chatList: ArrayList<ChatModel>, mRecyclerview: RecyclerView?) {
        if (mList.size > 0) {
            mList.clear()
        }
        mList = chatList
        notifyDataSetChanged()
        // Scrolls to the last index, for example position 4 when there are 5 messages. It is
        // skipped when no RecyclerView is given or the new list is empty, since index -1 would be
        // invalid.
        if (mRecyclerview != null && mList.size > 0) {
            mRecyclerview.scrollToPosition(itemCount - 1)
        }
    }

    /**
     * Looks up every view of both halves once per inflated row, so a bind only changes text,
     * images and visibility.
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
        /**
         * Progress layouts pair with images: mProgressBarUserLay with mUserImage, mProgressBarLay
         * with mSenderImage, mChatProgressLay with mChatImage, and mSenderProgressLay with
         * mSenderChatImage.
         */
        val mProgressBarUserLay: LinearLayout = itemView.findViewById(R.id.mProgressBarUserLay)
        val mProgressBarLay: LinearLayout = itemView.findViewById(R.id.mProgressBarLay)
        val mChatImageLay: LinearLayout = itemView.findViewById(R.id.mChatImageLay)
        val mChatProgressLay: LinearLayout = itemView.findViewById(R.id.mChatProgressLay)
        val mSenderChatImageLay: LinearLayout = itemView.findViewById(R.id.mSenderChatImageLay)
        val mSenderProgressLay: LinearLayout = itemView.findViewById(R.id.mSenderProgressLay)
    }
}
