/*
 * Shows a list of DirectoryModel rows, each with a name, a location and a remote image, and
 * reports row taps to a listener set from outside. The image loader and its display options are
 * fetched once in init and reused for every row. onBindViewHolder either starts a load through
 * getImageUrl or shows the bundled placeholder. While a load runs, a progress layout takes the
 * image's place, and the loader callbacks swap them back. updateArraylist replaces the whole data
 * set, and getDirectoryClick can be called before or after binding because the listener is read
 * only when a row is tapped.
 */
package com.fenneTro.view.adapter.homeAdapters

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.interfaces.homeListeners.directory.DirectoryViewClickListener
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.directoryModel.DirectoryModel
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class DirectoryAdapter(private val mActivity: Activity, mArrayList: ArrayList<DirectoryModel>) : RecyclerView.Adapter<DirectoryAdapter.ViewHolder>() {

    /**
     * Reassigned by updateArraylist, so getItemCount and binding read whichever list was passed
     * last.
     */
    private var mArrayList = mArrayList


    /**
     * Stays null until getDirectoryClick runs, and taps before then are ignored.
     */
    private var mDirectoryClickListener: DirectoryViewClickListener? = null

    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null

    init {
        imageLoader = Utils.getImageLoader(mActivity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_directory, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArrayList[position]

        // The listener is looked up at tap time, not bind time, so a listener set after binding
        // still receives taps on rows already on screen.
        holder.mDirectoryLay.setOnClickListener {
            if (mDirectoryClickListener != null)
                mDirectoryClickListener!!.getDirectoryClick(model)
        }

        holder.mName.text = model.name
        holder.mAddress.text = model.location

        // For an image value "a.jpg" the URL becomes ApiUtils.BASE_USER_IMAGE_URL followed by
        // "a.jpg". With no image, visibility is reset here because a recycled holder may still
        // show the progress layout from an earlier row.
        if (model.image != null){
            val url = "${ApiUtils.BASE_USER_IMAGE_URL}${model.image}"
            getImageUrl(holder, url)
        }else{
            holder.mProgressLay.visibility = View.GONE
            holder.mImage.visibility = View.VISIBLE
            holder.mImage.setImageResource(R.drawable.dummy_user)
        }


    }

    private fun getImageUrl(holder: ViewHolder, url: String) {

        // With no loader the call is skipped. Failure and cancellation both fall back to the
        // dummy_user drawable, so once the loader reports any end state the spinner is hidden and
        // an image is shown.
        imageLoader?.displayImage(url, holder.mImage, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.VISIBLE
                holder.mImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressLay.visibility = View.GONE
                holder.mImage.visibility = View.VISIBLE
                holder.mImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressLay.visibility = View.GONE
                holder.mImage.visibility = View.VISIBLE
                holder.mImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.GONE
                holder.mImage.visibility = View.VISIBLE
                holder.mImage.setImageResource(R.drawable.dummy_user)
            }
        })
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mDirectoryLay: LinearLayout = itemView.findViewById(R.id.mDirectoryLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val mName: TextView = itemView.findViewById(R.id.mName)
        val mAddress: TextView = itemView.findViewById(R.id.mAddress)
        val mImage: ImageView = itemView.findViewById(R.id.mImage)
    }

    @SuppressLint("NotifyDataSetChanged")
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<DirectoryModel>) {
        // Empties the old list in place before dropping the reference, so any other code holding
        // that same instance sees it emptied as well.
        if (mArrayList.size > 0) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        notifyDataSetChanged()
    }

    fun getDirectoryClick(mDirectoryClickListener: DirectoryViewClickListener) {
        this.mDirectoryClickListener = mDirectoryClickListener
    }

}
