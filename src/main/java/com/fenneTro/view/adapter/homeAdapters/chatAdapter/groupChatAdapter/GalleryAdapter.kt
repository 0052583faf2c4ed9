/*
 * Shows chat gallery attachments as a list of images, each of which opens in an attachment dialog
 * when tapped. Callers fill the list through notifyArraylist, which replaces the whole list and
 * redraws every row. Each bound row builds its image URL from the chat image base URL and the
 * attachment value, and imageLoader passes that URL to Universal Image Loader. The loading
 * listener switches the row between its progress layout and its image view as a load starts,
 * fails, finishes or is cancelled.
 */
package com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.fenneTro.controller.utils.Utils
import com.fenneTro.view.dialogs.chat.AttachmentDialog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class GalleryAdapter(private var mActivity: Activity?,private var attachmentDialog: AttachmentDialog?) :
    RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {


    var dataList: ArrayList<AttachmentModel> = ArrayList()
    /**
     * The activity must be non-null when the adapter is built, because the loader is created from
     * it here and the !! throws otherwise.
     */
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity!!)
    private  var imgDisplayOptions: DisplayImageOptions = Utils.getDisplayImageOptions()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mActivity).inflate(R.layout.list_item_gallery, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // For an attachment "a.jpg", the loaded URL is BASE_CHAT_IMAGE_URL followed directly by
        // "a.jpg", with no separator added.
        imageLoader(
            ApiUtils.BASE_CHAT_IMAGE_URL + dataList[position].attachment.toString(),
            holder
        )
        // The listener reads dataList at the position captured when the row was bound, and an
        // empty attachment opens nothing.
        holder.mImageview.setOnClickListener {
            if (dataList[position].attachment != "")
                attachmentDialog?.viewAttachment(dataList[position].attachment.toString())
        }
        Log.d("GalleryAdapter",(ApiUtils.BASE_CHAT_IMAGE_URL +  dataList[position].attachment.toString()))

    }

    /**
     * Holds the image view and its progress layout, which are looked up once for each inflated
     * row.
     */
    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mImageview: ImageView = itemListView.findViewById(R.id.imageView)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)

    }

    /**
     * Replaces the current items with the given ones and redraws all rows, so passing an empty
     * list clears the gallery.
     */
    fun notifyArraylist(mList: ArrayList<AttachmentModel>) {
        if (dataList.size > 0) {
            dataList.clear()
        }
        dataList.addAll(mList)
        notifyDataSetChanged()
    }

    fun imageLoader(imageUrl: String, holder: ViewHolder) {

        // The image stays hidden while it loads, so only the progress layout shows, and
        // onLoadingComplete sets the bitmap directly.
        imageLoader?.displayImage(imageUrl, holder.mImageview, imgDisplayOptions, object :
            ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.VISIBLE
                holder.mImageview.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {

                holder.mProgressLay.visibility = View.GONE
            }

            override fun onLoadingComplete(imageUri: String,view: View,loadedBitmap: Bitmap) {

                holder.mProgressLay.visibility = View.GONE
                holder.mImageview.visibility = View.VISIBLE
                holder.mImageview.setImageBitmap(loadedBitmap)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                // A load that follows on this row shows its own progress and image.
                if (imageLoader?.getLoadingUriForView(holder.mImageview) == null) {
                    holder.mProgressLay.visibility = View.GONE
                }
            }


        })

    }


}
