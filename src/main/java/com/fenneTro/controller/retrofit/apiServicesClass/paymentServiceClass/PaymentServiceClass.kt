package com.fenneTro.controller.retrofit.apiServicesClass.paymentServiceClass

import android.app.Activity
import android.util.Log
import com.fenneTro.controller.interfaces.homeListeners.paymentListener.DonationListener
import com.fenneTro.controller.interfaces.homeListeners.paymentListener.PaymentListListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.common.DataResponse
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import com.fenneTro.model.homeModel.donationPaymentModel.PaymentModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Payments: the donation links list and charging a card donation. Results reach the listeners on
 * the UI thread.
 */
class PaymentServiceClass(val mActivity: Activity) : NetworkListener {
    //Objects
    private var mAPIServiceInterface: ApiServiceInterface? = null

    //Listeners
    private var mPaymentListListener: PaymentListListener? = null
    private var mDonationListener: DonationListener? = null

    //Variables
    /**
     * Names the request that getNetworkListener should repeat; "" means none.
     */
    private var mApiType = ""
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0
    private var mTokenID = ""
    private var mId = ""

    //Constructor
    init {
        mAPIServiceInterface = ApiUtils.getApiService()

        // Registers this object so the internet dialog can call getNetworkListener here.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    //function returns the Authorization header value
    private fun getToken(): String {
        return "Bearer ${PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN, "")}"
    }

    /**
     * Donation links api. Read as a property for its side effect: each read sends one request,
     * whose list goes to PaymentListListener. The server sends the whole list, no pages.
     */
    val donationNewList: Unit
        get() {
            val call: Call<DataResponse<ArrayList<PaymentModel>>>? =
                mAPIServiceInterface?.getDonationLinksApi(getToken())
            call?.enqueue(object : Callback<DataResponse<ArrayList<PaymentModel>>> {
                override fun onResponse(
                    call: Call<DataResponse<ArrayList<PaymentModel>>>,
                    response: Response<DataResponse<ArrayList<PaymentModel>>>
                ) {
                    mRetryCount = 0
                    response.body()?.let {
                        // A refused answer arrives as an empty list, so the spinners stop.
                        val list = if (it.code == 200 && it.status == true) it.data ?: ArrayList() else ArrayList()
                        mActivity.runOnUiThread { mPaymentListListener?.paymentListener(list) }
                    }
                }

                override fun onFailure(call: Call<DataResponse<ArrayList<PaymentModel>>>, t: Throwable) {
                    call.cancel()
                    onApiFailure(t, "donationList", { donationNewList }) { _ ->
                        mPaymentListListener?.paymentListener(ArrayList())
                    }
                }
            })
        }

    /*Charge donation api: tokenID is the card nonce, id the donation link*/
    fun getDonation(tokenID: String, id: String) {
        mTokenID = tokenID
        mId = id
        val call: Call<DataResponse<Any>>? = mAPIServiceInterface?.chargeDonationApi(getToken(), tokenID, id)
        call?.enqueue(object : Callback<DataResponse<Any>> {
            override fun onResponse(call: Call<DataResponse<Any>>, response: Response<DataResponse<Any>>) {
                mRetryCount = 0
                response.body()?.let {
                    // The screen compares the message with "Successfully charged".
                    val message = if (it.code == 200 && it.status == true) {
                        it.message ?: ""
                    } else {
                        it.error?.errorMessage?.message?.firstOrNull() ?: it.message ?: FAILURE_MESSAGE
                    }
                    mActivity.runOnUiThread { mDonationListener?.getDonationListener(message) }
                }
            }

            override fun onFailure(call: Call<DataResponse<Any>>, t: Throwable) {
                call.cancel()
                // Offline, the internet dialog alone is shown; the message comes only when the
                // retries are used up.
                onApiFailure(t, "donation", { getDonation(tokenID, id) }) { isOffline ->
                    if (!isOffline) {
                        mDonationListener?.getDonationListener(FAILURE_MESSAGE)
                    }
                }
            }
        })
    }

    /**
     * Shared failure handling: the progress dialog is hidden; a lost host with no connection
     * marks the request for getNetworkListener and shows the internet dialog; any other failure
     * is retried at once, at most MAX_RETRY times in a row. onStop runs on the UI thread whenever
     * no immediate retry follows, told whether the internet dialog was shown.
     */
    private fun onApiFailure(t: Throwable, apiType: String, retry: () -> Unit, onStop: (Boolean) -> Unit) {
        Log.e("PaymentServiceClass", "$apiType failed: ${t.message}")
        mActivity.runOnUiThread { Utils.hideProgressDialog() }
        if (t is UnknownHostException) {
            NetworkConnectionUtil.checkConnection()
            if (!NetworkConnectionUtil.isConnected()) {
                mRetryCount = 0
                // Marks this request as pending, so only a later dialog click re-sends it.
                mApiType = apiType
                mActivity.runOnUiThread {
                    NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                    onStop(true)
                }
                return
            }
        }
        if (mRetryCount < MAX_RETRY) {
            mRetryCount++
            retry()
        } else {
            mRetryCount = 0
            mActivity.runOnUiThread { onStop(false) }
        }
    }

    /**
     * Re-sends the request marked pending when the internet dialog reports a click.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            val apiType = mApiType
            mApiType = ""
            when (apiType) {
                "donationList" -> donationNewList
                "donation" -> getDonation(mTokenID, mId)
            }
        }
    }

    //Listeners setters
    fun paymentListener(paymentListListener: PaymentListListener) {
        mPaymentListListener = paymentListListener
    }

    fun getDonationListener(donationListener: DonationListener) {
        mDonationListener = donationListener
    }

    companion object {
        private const val MAX_RETRY = 3
        private const val FAILURE_MESSAGE = "Something went wrong Please try again"
    }
}
