/*
 * Shows two full-screen, untitled dialogs on the given activity. One previews a picked bitmap with
 * an optional message before sending; the other views a chat image fetched from the server. The
 * image loader and display options are fetched once at construction and used only by the viewer.
 * On send, only the typed message text is handed back, to whichever of three chat activity types
 * hosts the dialog.
 */
package com.fenneTro.view.dialogs.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenneTro.R
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.fenneTro.view.activities.home.chat.groupChat.GroupChatActivity
import com.fenneTro.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

@SuppressLint("SetTextI18n")
class AttachmentDialog(private val mActivity: Activity) {
    /**
     * Stays null if Utils returns none, in which case viewAttachment shows its dialog without
     * starting any image load.
     */
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null

    init {
        imageLoader = Utils.getImageLoader(mActivity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    @Throws(Exception::class)
    fun attachmentDialog(mBitmap: Bitmap) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_chat_attachment)
        // The transparent background and full-size layout are applied only when the dialog has a
        // window.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        val back_img = dialog.findViewById(R.id.mBackImg) as ImageView
        val imageView = dialog.findViewById(R.id.imageView) as ImageView
        // The preview shows the bitmap passed in; nothing here uploads it.
        imageView.setImageBitmap(mBitmap)
        val mAttachment = dialog.findViewById(R.id.mAttachment) as ImageView
        // The attachment button in this layout is hidden, so no second image can be picked from
        // the preview.
        mAttachment.visibility = View.GONE
        // The view with id mEmailEdit serves as the message input here.
        val mMessageEdit = dialog.findViewById(R.id.mEmailEdit) as EditText
        val mSendLay = dialog.findViewById(R.id.mSendLay) as LinearLayout

        // The dialog is dismissed before dispatching. If the host is none of the three chat
        // activities, the message is dropped and the dialog simply closes.
        mSendLay.setOnClickListener {
            dialog.dismiss()
            val msg = mMessageEdit.text.toString()
            if (mActivity is OneToOneChatActivity) {
                mActivity.getUploadImageApi(msg)
            } else if (mActivity is ChatRepliesActivity) {
                mActivity.getUploadImageApi(msg)
            } else if (mActivity is GroupChatActivity) {
                // Group chat routes the message through a different method than the one-to-one and
                // reply screens.
                mActivity.sendDataToAllPostFragment(msg)
            }
        }

        back_img.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    @Throws(Exception::class)
    fun viewAttachment(attachmentName: String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_view_chat_attachment)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        val back_img = dialog.findViewById(R.id.mBackImg) as ImageView
        val mImageview = dialog.findViewById(R.id.mImageview) as ImageView
        val mProgressLay = dialog.findViewById(R.id.mProgressLay) as LinearLayout

        back_img.setOnClickListener { dialog.dismiss() }
        if (imageLoader != null) {
            // The attachment name is appended to the chat image base URL, so "a.jpg" becomes
            // BASE_CHAT_IMAGE_URL followed by "a.jpg".
            val imageUri = "${ApiUtils.BASE_CHAT_IMAGE_URL}$attachmentName"
            // The listener swaps between the progress layout and the image view. Loading hides the
            // image and shows progress, and every end state reverses that.
            imageLoader!!.displayImage(imageUri, mImageview, imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressLay.visibility = View.GONE
                    mImageview.visibility = View.VISIBLE
                    mImageview.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay.visibility = View.GONE
                    mImageview.visibility = View.VISIBLE
                    mImageview.setImageBitmap(loadedImage)
                }

                // A cancelled load is handled like a failure, showing the no_file_found
                // placeholder.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mImageview.setImageResource(R.drawable.no_file_found)
                    mImageview.visibility = View.VISIBLE
                    mProgressLay.visibility = View.GONE
                }

                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay.visibility = View.VISIBLE
                    mImageview.visibility = View.GONE
                }
            })
        }
        // The dialog is shown even when no loader exists, leaving the image view at its layout
        // default.
        dialog.show()
    }
}
