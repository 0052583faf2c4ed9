/*
 * Shows the user id from the "userId" extra as a QR code image. onCreate first binds the toolbar
 * and back button, then getIntentData encodes the id. printQRCode builds a square QR bit matrix
 * with ZXing and turns it into a bitmap with BarcodeEncoder.
 */
package com.fenneTro.view.activities.home.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenneTro.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

class QrCodeGeneratorActivity : AppCompatActivity() {
    private var mBack : ImageView? = null
    private var mToolbarText : TextView? = null
    private var mUserId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_generator)
        initView()
        getIntentData()
    }
    private fun initView(){
        mBack = findViewById(R.id.mBackImg)
        mToolbarText=findViewById(R.id.mToolbarText)
        mToolbarText?.text=resources.getString(R.string.qrcode)
        mBack?.setOnClickListener { finish() }
    }
    private fun getIntentData(){
        mUserId = intent.extras?.getString("userId")
        // A missing "userId" extra makes the !! throw, because nothing catches it here.
        val bitmap = printQRCode(mUserId!!)
        findViewById<ImageView>(R.id.imageView).setImageBitmap(bitmap)
    }

    private fun printQRCode(textToQR: String): Bitmap? {
        val multiFormatWriter = MultiFormatWriter()
        try {
            val bitMatrix =
                multiFormatWriter.encode(textToQR, BarcodeFormat.QR_CODE, resources.getDimension(R.dimen._200sdp).toInt(), resources.getDimension(R.dimen._200sdp).toInt())
            val barcodeEncoder =
                BarcodeEncoder()
            return barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        // Null is returned only after a WriterException; setImageBitmap(null) then leaves the
        // image view empty.
        return null
    }
}
