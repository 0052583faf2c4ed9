/*
 * Shows a list of advertisement images. Each row's image is fetched through an image loader from
 * the advertisement base URL plus the item's image path, and tapping the image opens the item's
 * link. While an image loads, a listener switches the row between its progress layout and its
 * image view. The loader and display options are obtained once at construction and shared by every
 * row. updateArraylist swaps in a new list and redraws all rows.
 */
package com.fenneTro.view.adapter.advertisementAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.advertisement.DataItem
import com.fenneTro.controller.utils.Utils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.ArrayList
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class AdvertisementAdapter(
    private val mActivity: Activity, private var mArrayList: ArrayList<DataItem>
) : RecyclerView.Adapter<AdvertisementAdapter.ViewHolder>() {

    /**
     * Both fields are set in init and only read afterwards; if the loader is null, getImageUrl
     * does nothing and no image is requested.
     */
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null

    init {
        imageLoader = Utils.getImageLoader(mActivity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mImageview: ImageView = itemView.findViewById(R.id.mImageview)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_advertisement, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = mArrayList.get(position)
        // A load starts only when the item has an image path; the full address is the plain
        // concatenation of BASE_ADVERTISEMENT_URL and that path, with no separator added.
        if (item.image != null) {
            getImageUrl(holder, ApiUtils.BASE_ADVERTISEMENT_URL + item.image)
        }
        // The lambda captures this row's item, so a tap opens the link of the item bound here,
        // passed through toString before handing it to Utils.openUrl.
        holder.mImageview.setOnClickListener {
            Utils.openUrl(item.url.toString(), mActivity)
        }
    }

    /**
     * The callbacks drive visibility: start shows the progress layout and hides the image,
     * completion reverses that and sets the bitmap, failure hides only the progress layout and so
     * leaves the image hidden, and cancellation hides the image.
     */
    private fun getImageUrl(holder: ViewHolder, url: String) {
        imageLoader?.displayImage(
            url,
            holder.mImageview,
            imgDisplayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mImageview.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImageview.visibility = View.VISIBLE
                    holder.mImageview.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mImageview.visibility = View.GONE
                }
            })
    }

    /**
     * The old list object is cleared before the field is pointed at mList, so any other holder of
     * that old list sees it empty afterwards; every row is then rebound.
     */
    fun updateArraylist(mList: ArrayList<DataItem>) {
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        mArrayList = mList
        notifyDataSetChanged()
    }


}
