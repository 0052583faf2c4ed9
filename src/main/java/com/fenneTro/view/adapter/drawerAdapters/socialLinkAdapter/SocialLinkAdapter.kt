/*
 * Shows social links in a RecyclerView, one card per item holding the item's name and an icon
 * loaded with Universal Image Loader. The icon URL is the social media base URL from ApiUtils with
 * the item's icon path appended, and a listener switches the row between a progress layout and the
 * image as loading runs. Tapping a card opens CommonViewActivity with a bundle holding the social
 * media web view type and the item's link. The loader and display options are fetched once in init
 * and reused for every bound row.
 */
package com.fenneTro.view.adapter.drawerAdapters.socialLinkAdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.enumClasses.WebViewEnum
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.socialLinkModel.SocialLinksModel
import com.fenneTro.view.activities.commonWebViewActivity.CommonViewActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class SocialLinkAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<SocialLinksModel>) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Shared by every displayImage call. It is assigned in init, so the non-null var needs no
     * initial value.
     */
    private var imgDisplayOptions: DisplayImageOptions
    /**
     * Nullable, so getImageUrl requests nothing when Utils returned no loader.
     */
    private var imageLoader: ImageLoader? = null

    init {
        imageLoader = Utils.getImageLoader(mActivity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_mu_social_media, parent
                , false)
        )
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {

        val model = mArrayList[position]
        holder.mSocialText.text = model.name.toString()
        // Only the icon path is passed in; getImageUrl adds the base URL.
        getImageUrl(holder, model.icon.toString())

        // The listener captures this position's model, so each rebind of a recycled holder
        // replaces it with one for the new item.
        holder.mCardViewClick.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(IntentConstant.KEY_WEB_VIEW_TYPE, WebViewEnum.SOCIALMEDIA.webViewType)
            bundle.putString(IntentConstant.KEY_URL, model.link)
            // The web view screen reads the type and URL back from this bundle under the same
            // IntentConstant keys.
            CommonUtils.performIntentWithBundle(mActivity, CommonViewActivity::class.java, bundle)
        }
    }

    private fun getImageUrl(holder: ViewHolder, url: String) {
        // Plain concatenation: nothing is inserted between the base URL and the icon path.
        val imgUrl = "${ApiUtils.BASE_SOCIAL_MEDIA_URL}$url"
        imageLoader?.displayImage(imgUrl, holder.mSocialImg, imgDisplayOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                // The image stays hidden behind the progress layout until a bitmap arrives.
                holder.mProgressLay.visibility = View.VISIBLE
                holder.mSocialImg.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                // Failure only hides the progress layout, so the image view keeps the GONE state
                // set in onLoadingStarted.
                holder.mProgressLay.visibility = View.GONE
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressLay.visibility = View.GONE
                holder.mSocialImg.visibility = View.VISIBLE
                // The bitmap is set explicitly here as well as being passed to the loader with the
                // target view.
                holder.mSocialImg.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mProgressLay.visibility = View.GONE
            }
        })
    }
}
