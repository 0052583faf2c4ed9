package com.fenneTro.controller.utils.imageUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build

import java.io.IOException

/**
 * Reads the EXIF orientation of a picked or captured image and turns the bitmap upright.
 */
object ExifUtil {

    /**
     * Returns an ExifInterface.ORIENTATION_* value; ORIENTATION_NORMAL when the image has no tag.
     * Below API 24 only file:// images can be read, others count as normal.
     */
    @Throws(IOException::class)
    fun getExifOrientation(context: Context, uri: Uri): Int {
        val exif = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.contentResolver.openInputStream(uri)?.use { ExifInterface(it) }
        } else if (uri.scheme == "file" && uri.path != null) {
            ExifInterface(uri.path!!)
        } else {
            null
        }
        return exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            ?: ExifInterface.ORIENTATION_NORMAL
    }

    /**
     * Returns bitmap rotated and/or mirrored as orientation says; the same bitmap when it is
     * already upright.
     */
    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
