/*
 * Supplies ViewPager pages, one per image name. Each page is inflated from a layout and filled by
 * loading the VIP partner base URL plus that name through Universal Image Loader, with a progress
 * layout shown until the image arrives. The loader and display options are fetched from Utils
 * once, at construction, and shared by every page. instantiateItem returns the inflated root view
 * as the page key, which isViewFromObject compares by equality and destroyItem casts back to
 * remove it. updateView rewrites the same list in place, so getCount follows it.
 */
package com.fenneTro.view.adapter.vipPartnersAdapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.fenneTro.R
import com.fenneTro.controller.utils.Utils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class SlidingImageAdapter(private val context: Context, private val imageArrayList: ArrayList<String>?) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null
    /**
     * Holds the position last passed to instantiateItem. The pager also builds neighbouring pages,
     * so this is not necessarily the page on screen.
     */
    private var mPosition: Int? = null

    init {
        imageLoader = Utils.getImageLoader(context)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // A null list yields zero pages.
        return imageArrayList?.size ?: 0
    }

    /**
     * Every page is built again after notifyDataSetChanged, so pages built before updateView
     * show the new images.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val mRootView = inflater.inflate(R.layout.list_item_sub_vip_partners, view, false)
        mPosition = position
        try {
            val mImageView = mRootView.findViewById<ImageView>(R.id.mViewImg)
            val mProgressBarLay = mRootView.findViewById<LinearLayout>(R.id.mProgressBarLay)
            // A null entry starts no load, and the inflated page is still added without an image.
            val image = imageArrayList?.get(position)
            if (image != null) {
                getImageUrl(image, mImageView, mProgressBarLay)
            }
            view.addView(mRootView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If anything above throws, the exception is printed and the root view is returned without
        // having been added to the container.
        return mRootView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }


    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    val currentPosition: Int?
        get() = mPosition

    private fun getImageUrl(imageName: String, mViewImg: ImageView?, mProgressLay: LinearLayout?) {
        val url: String
        // A name such as a.png becomes BASE_VIP_PARTNER_URL directly followed by a.png, with no
        // separator added.
        url = ApiUtils.BASE_VIP_PARTNER_URL + imageName
        // When no loader was obtained, nothing is requested and both views keep their layout
        // visibility.
        if (imageLoader != null) {
            imageLoader!!.displayImage(url, mViewImg, imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mViewImg?.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    // On failure only the progress layout is hidden, so the image view stays gone
                    // as set when loading started.
                    mProgressLay?.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay?.visibility = View.GONE
                    mViewImg?.visibility = View.VISIBLE
                    mViewImg?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mViewImg?.visibility = View.GONE
                    mProgressLay?.visibility = View.GONE
                }
            })
        }
    }

    fun updateView(arrayList: ArrayList<String>) {
        val size = imageArrayList?.size
        // Clearing and notifying first makes the pager drop its pages before the new names are
        // appended.
        if (size!! > 0) {
            imageArrayList!!.clear()
            notifyDataSetChanged()
        }
        Utils.showToast(context, "" + arrayList.size)
        for (i in 0 until arrayList.size) {
            val stringImg = arrayList[i].toString()
            imageArrayList?.add(stringImg)
        }
        // This second notify rebuilds every page from the refilled list.
        notifyDataSetChanged()
    }


}
