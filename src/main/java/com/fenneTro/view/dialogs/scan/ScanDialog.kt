/*
 * Shows a full-screen success dialog with a scanned user's profile: ID number, lifetime number,
 * email, name and a circular profile picture loaded from the server. The two numbers are shown
 * only when present and non-empty, while email and name are set directly. The image loader and
 * display options are fetched once at construction and reused on every call.
 */
package com.fenneTro.view.dialogs.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.fenneTro.R
import com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.fenneTro.controller.utils.Utils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils

class ScanDialog(val activity: Activity) {

    /**
     * Null if Utils returns none; the profile picture then is never requested and keeps its layout
     * default.
     */
    private var imageLoader: ImageLoader? = null
    private var imgDisplayOptions: DisplayImageOptions? = null

    init {
        imageLoader = Utils.getImageLoader(activity)
        imgDisplayOptions = Utils.getDisplayImageOptions()
    }

    @SuppressLint("SetTextI18n")
    fun scanDialog(mModel: Data?) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_scan_success)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        val mUserImage = dialog.findViewById(R.id.mUserImage) as CircleImageView
        val mIdNoText = dialog.findViewById(R.id.mIdNoText) as TextView
        val mLifeTimeNo = dialog.findViewById(R.id.mLifeTimeNo) as TextView
        val mEmailText = dialog.findViewById(R.id.mEmailText) as TextView
        val mNameText = dialog.findViewById(R.id.mNameText) as TextView
        val mOkClick = dialog.findViewById(R.id.mOkClick) as TextView
        val mProgressBarLay = dialog.findViewById(R.id.mProgressBarLay) as LinearLayout
        // The OK button only dismisses the dialog.
        mOkClick.setOnClickListener { dialog.dismiss() }
        // A null model, a null ID or an empty ID all hide the row. In the else branch mModel is
        // smart-cast to non-null.
        if (mModel?.idNumber == null || mModel.idNumber == "") {
            mIdNoText.visibility = View.GONE
        } else {
            mIdNoText.visibility = View.VISIBLE
            mIdNoText.text = mModel.idNumber
        }
        // Same rule as the ID row: null model, null or empty value hides it.
        if (mModel?.lifetimeNumber == null || mModel.lifetimeNumber == "") {
            mLifeTimeNo.visibility = View.GONE
        } else {
            mLifeTimeNo.visibility = View.VISIBLE
            mLifeTimeNo.text = mModel.lifetimeNumber
        }
        // These are set unconditionally; a null value leaves the TextView empty.
        mEmailText.text = mModel?.email
        mNameText.text = mModel?.name

        // Built by plain concatenation of the user image base URL and the profile image name.
        val imageUri = ApiUtils.BASE_USER_IMAGE_URL + mModel?.profileImage
        if (imageLoader != null) {
            // The progress layout covers the picture while it loads. Failure and cancellation both
            // fall back to the dummy_user drawable.
            imageLoader!!.displayImage(imageUri, mUserImage, imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressBarLay.visibility = View.GONE
                    mUserImage.visibility = View.VISIBLE
                    mUserImage.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressBarLay.visibility = View.GONE
                    mUserImage.visibility = View.VISIBLE
                    mUserImage.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mUserImage.setImageResource(R.drawable.dummy_user)
                    mUserImage.visibility = View.VISIBLE
                    mProgressBarLay.visibility = View.GONE
                }

                // The placeholder is set while the view is still hidden, so dummy_user is what
                // becomes visible if no bitmap replaces it.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressBarLay.visibility = View.VISIBLE
                    mUserImage.visibility = View.GONE
                    mUserImage.setImageResource(R.drawable.dummy_user)
                }
            })
        }
        // Shown regardless of whether an image load was started.
        dialog.show()
    }
}
