/*
 * Sends a donation charge request for the id passed in the starting intent and shows the server's
 * reply in an alert dialog. onCreate builds the dialog and reads the id through the intentData
 * getter. It then registers this activity as the service's donation listener and as the network
 * listener, and wires the back and checkout buttons. Checkout calls sendNonceToServer, which runs
 * getDonation(tokenID, id) on a new Thread when connected. When offline, it records "donation" in
 * mApiType and shows the connection dialog instead.
 */
package com.fenneTro.view.activities.home.payment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenneTro.R
import com.fenneTro.controller.constants.IntentConstant
import com.fenneTro.controller.interfaces.homeListeners.paymentListener.DonationListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.apiServicesClass.paymentServiceClass.PaymentServiceClass
import com.fenneTro.controller.utils.CommonUtils
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.view.dialogs.AlertAppDialog

class StripePaymentActivity : AppCompatActivity(), View.OnClickListener,
    NetworkListener, DonationListener {
    private var mBackImg: ImageView? = null
    private var mCheckOutButton: TextView? = null
    private var mPaymentServiceClass: PaymentServiceClass? = null
    private var tokenID = ""
    private var id = ""
    private var mAlertDialog: AlertAppDialog? = null
    private var mApiType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe_payment)
        try {
            mAlertDialog = AlertAppDialog(this)
            intentData
            mPaymentServiceClass = PaymentServiceClass(this)
            mPaymentServiceClass?.getDonationListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This getter is read only for its side effect of filling id from the extras; onCreate reads
     * it once, before the views are wired.
     */
    private val intentData: Unit
        get() {
            val mExtras = intent.extras
            // If the extras or the key are missing, toString on the null result stores the text
            // "null" in id.
            id = mExtras?.getString(IntentConstant.KEY_ID).toString()
        }

    @Throws(Exception::class)
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mCheckOutButton = findViewById(R.id.mCheckOutButton)
        mCheckOutButton?.setOnClickListener(this)
    }

    @Throws(Exception::class)
    fun sendNonceToServer() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread { mPaymentServiceClass?.getDonation(tokenID, id) }.start()
        } else {
            mApiType = "donation"
            NetworkConnectionUtil.showInternetDialog(this, eventClick = false, finishActivity = true)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mCheckOutButton -> sendNonceToServer()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // The retry runs only when isEventClick is true and the recorded call is the donation; it
        // calls getDonation directly on the calling thread rather than on a new Thread.
        if (isEventClick) {
            if (mApiType == "donation") {
                mPaymentServiceClass?.getDonation(tokenID, id)
            }
        }
    }

    override fun getDonationListener(message: String) {
        // The comparison is exact and case-sensitive; any other message, including an empty one,
        // is shown in the dialog unchanged.
        if (message == "Successfully charged") {
            mAlertDialog?.alertAppDialog("Payment processes successfully ")
        } else {
            mAlertDialog?.alertAppDialog(message)
        }
    }
}
