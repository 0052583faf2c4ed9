/*
 * Offers a choice between picking an image from the gallery and taking a new photo, then launches
 * the matching system intent from the host activity with its own request code. The dialog is
 * non-cancelable, so back presses and outside taps do not close it, and its content container is
 * sized to a fraction of the screen width. For the camera path, a new MediaStore entry is created
 * first and its Uri is passed as the capture output, so the photo is written there. Results arrive
 * in the activity's onActivityResult, not in this class.
 */
package com.fenneTro.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.fenneTro.R

class dialogCameraGallery(var activity: Activity) {
    /**
     * These request codes come back to the host activity's onActivityResult, where 1 marks a
     * camera capture and 2 marks a gallery pick.
     */
    private val REQUEST_IMAGE_CAPTURE: Int = 1
    private val RESULT_LOAD_IMAGE = 2
    private var mCapturedImageURI: Uri? = null

    fun dialogImageChooser() {
        val dialog = Dialog(this.activity)
        dialog.setCancelable(false)
        dialog.setTitle("Take Photo !")

        try {
            val window: Window? = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // This has to precede setContentView below; any exception thrown in this block is
            // swallowed and the dialog still opens.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        } catch (e: Exception) {
        }
        dialog.setContentView(R.layout.dialog_gallery_camera)
        val text_gallery: TextView = dialog.findViewById<TextView>(R.id.text_gallery)
        val text_camra: TextView = dialog.findViewById<TextView>(R.id.text_camra)
        val text_cancel1: TextView = dialog.findViewById<TextView>(R.id.text_cancel1)

        val lay = dialog.findViewById<LinearLayout>(R.id.lay)
        // Set before show, so the content opens at the computed width; the layout height is left
        // as defined.
        lay.getLayoutParams().width = getWidth(activity)

        text_gallery.setOnClickListener {
            activeGallery(activity)
            dialog.dismiss()
        }

        text_camra.setOnClickListener {
            dialog.dismiss()
            openCamera(activity)
        }

        text_cancel1.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    // Dialog width is 80% of the screen width
    private fun getWidth(activity: Activity): Int {
        // For example, a 1080-pixel-wide display gives 1080 * 0.8 = 864 px, and toInt drops any
        // fraction.
        var size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        return (size.x * 0.8).toInt()
    }

    private fun activeGallery(activity: Activity) {
        val galleryIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        activity.startActivityForResult(
            galleryIntent,
            RESULT_LOAD_IMAGE
        )
    }

    private fun openCamera(activity: Activity) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle image capture, nothing launches and no MediaStore entry is created.
        if (cameraIntent.resolveActivity(activity.packageManager) != null) {
            mCapturedImageURI = captureImageUri()
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
            activity.startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * Inserts an empty image row into external MediaStore and returns its content Uri, or null if
     * the resolver rejects the insert.
     */
    fun captureImageUri(): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "Sample Photo.jpg")
        return activity.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
        )
    }
}
