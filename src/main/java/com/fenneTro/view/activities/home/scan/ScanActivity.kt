package com.fenneTro.view.activities.home.scan

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.google.zxing.integration.android.IntentIntegrator

/**
 * QR scanner for a member card. HomeAdapter starts it for a result (request 400); it opens
 * zxing-android-embedded's camera scanner at once and answers with type "eventAttended" and the
 * scanned text, the member id that QrCodeGeneratorActivity encodes, under "id". HomeActivity then
 * loads that member and shows ScanDialog. Back from the scanner returns RESULT_CANCELED.
 */
class ScanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation (e.g. rotation) the scanner is already open; it is started only once.
        if (savedInstanceState == null) {
            try {
                startScanner()
            } catch (e: Exception) {
                e.printStackTrace()
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    //function to open the scanner; the camera permission is asked by the scanner itself
    private fun startScanner() {
        IntentIntegrator(this)
            .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            .setPrompt(getString(R.string.scan_prompt))
            .setOrientationLocked(false)
            .setBeepEnabled(false)
            .initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult is null for any other request code.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val mScannedId = result.contents?.trim()
        if (mScannedId.isNullOrEmpty()) {
            // Closed without a code
            setResult(RESULT_CANCELED)
        } else {
            val mIntent = Intent()
            mIntent.putExtra(IntentConstant.KEY_TYPE, "eventAttended")
            mIntent.putExtra(IntentConstant.KEY_ID, mScannedId)
            setResult(RESULT_OK, mIntent)
        }
        finish()
    }
}
