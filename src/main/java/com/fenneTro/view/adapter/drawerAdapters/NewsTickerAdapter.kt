/*
 * Lists news items in a RecyclerView, with each row showing an HTML title, a reformatted date and
 * an image fetched with Universal Image Loader. Binding wires two taps. The detail area opens
 * NewsTickerDetailActivity with the item id, as a string, under IntentConstant.KEY_ID. The share
 * area builds a link from a Base64 form of the id. While loader callbacks arrive, a row switches
 * between a progress layout and the image view, falling back to the no_file_found drawable.
 * updateArraylist replaces the list and redraws all rows.
 */
package com.fenneTro.view.adapter.drawerAdapters

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.newsModel.NewsListModel
import com.fenneTro.view.activities.drawer.newsTicker.NewsTickerDetailActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class NewsTickerAdapter(
    private val mActivity: Activity,
    private var mArraylist: ArrayList<NewsListModel>
) : RecyclerView.Adapter<NewsTickerAdapter.ViewHolder>() {

    //fields for image loading
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions? = Utils.getDisplayImageOptions()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_news_ticker, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArraylist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArraylist[position]

        holder.mText.text = Html.fromHtml(model.name)


        // date is asserted non-null with !!, so an item without a date throws when its row is
        // bound.
        holder.mTextDate.text = Utils.convertDateToParticularFromat(model.date!!)

        holder.mDetailLay.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(IntentConstant.KEY_ID, model.id.toString())
            CommonUtils.performIntentWithBundle(mActivity, NewsTickerDetailActivity::class.java, bundle)
        }

        // Example: id 42 becomes the string "42", its UTF-8 bytes encode to "NDI=", and the shared
        // link is BASE_NEWS_TICKER_SHARE_URL followed by "NDI=". NO_WRAP keeps line breaks out of
        // the encoded text that goes into the URL. Any exception is only printed, so a failed
        // share shows nothing to the user.
        holder.mShareLay.setOnClickListener {
            try {
                val id = model.id
                val dataToEnc = id.toString()
                val data = dataToEnc.toByteArray(charset("UTF-8"))
                val base64 = Base64.encodeToString(data, Base64.NO_WRAP)
                var url = "${ApiUtils.BASE_NEWS_TICKER_SHARE_URL}$base64"
                Utils.shareUrl(url, mActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Holders are recycled, so the no-image branch sets both visibilities and the placeholder
        // explicitly rather than relying on the state left by a previous row.
        if (model.image != null) {
            getImageUrl(holder, ApiUtils.BASE_NEWS_TICKER_URL + model.image)
        } else {
            holder.mProgressLay.visibility = View.GONE
            holder.mImage.visibility = View.VISIBLE
            holder.mImage.setImageResource(R.drawable.no_file_found)
        }
    }

    /**
     * Each callback leaves exactly one of mProgressLay and mImage visible. The progress layout
     * shows while loading. Afterwards the image shows either the loaded bitmap or, on failure or
     * cancellation, the no_file_found drawable.
     */
    private fun getImageUrl(holder: ViewHolder,url: String) {
        if (imageLoader != null) {
            imageLoader!!.displayImage(url, holder.mImage, imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mImage.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageResource(R.drawable.no_file_found)
                }
            })
        }
    }

    @Throws(Exception::class)
    fun updateArraylist(arraylist: ArrayList<NewsListModel>) {

        // Clears the old list object in place, then points the adapter at the new list and rebinds
        // every row.
        if (mArraylist.size > 0) {
            mArraylist.clear()
        }
        this.mArraylist = arraylist
        notifyDataSetChanged()
    }

   /**
    * Looks up the row views once when the holder is created, so binding needs no findViewById
    * calls.
    */
   class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mText: TextView = itemView.findViewById(R.id.mText)
        var mTextDate: TextView = itemView.findViewById(R.id.mTextDate)
        var mTimeText: TextView = itemView.findViewById(R.id.mTimeText)
        var mDetailLay: LinearLayout = itemView.findViewById(R.id.mDetailLay)
        var mShareLay: LinearLayout = itemView.findViewById(R.id.mShareLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val mImage: ImageView = itemView.findViewById(R.id.mImage)
    }

}
