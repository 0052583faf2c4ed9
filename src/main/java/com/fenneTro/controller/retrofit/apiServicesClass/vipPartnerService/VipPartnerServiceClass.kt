/*
 * Requests one page of VIP partners from the owner server and passes the list to the
 * VipPartnersListener set through getvipPartners, which must be set first because answers that
 * arrive with no listener are dropped. On failure it hides the progress dialog. It then either
 * re-sends at once, within the mRetryCount bound, or, when offline, shows the internet dialog and
 * sets mApiType. A later getNetworkListener call with isEventClick true then re-sends the stored
 * limit and page.
 */
package com.fenneTro.controller.retrofit.apiServicesClass.vipPartnerService

import android.app.Activity
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.interfaces.homeListeners.vipPartnersListener.VipPartnersListener
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnerResponse
import com.fenneTro.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.fenneTro.controller.sharedPreferences.PrefData
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.controller.utils.Utils
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the VIP partner list from the owner server and re-sends the request itself when it
 * fails, at most MAX_RETRY times in a row.
 */
class VipPartnerServiceClass(val mActivity: Activity): NetworkListener {
    //Objects
    private var mAPIServiceInterface: ApiServiceInterface? = null

    //Listener
    private var mVipPartnerListener: VipPartnersListener? = null

    //Variables
    private var mApiType = ""
    /**
     * Stored so that getNetworkListener can re-send the same page.
     */
    private var mLimit: Int = 0
    private var mPage: Int = 0
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0

    //Constructor
    init {
        mAPIServiceInterface = ApiUtils.getChapterOwneServicer()

        // Passes this instance to NetworkConnectionUtil as a NetworkListener, whose
        // getNetworkListener method is overridden below.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getVipPartnersList(limit: Int, page: Int) {
        mLimit = limit
        mPage = page

        val token = PrefData.getStringPrefs(mActivity, PrefData.KEY_BEARER_TOKEN,"")
        // Limit and page are sent as strings, so limit 10 and page 2 become "10" and "2", and the
        // stored token follows the word Bearer and a space.
        val call = mAPIServiceInterface?.getVipPartnersApi("Bearer $token", AppConstant.ADVERTISEMENT_KEY, "$limit", "", "$page")
        call?.enqueue(object : Callback<VipPartnerResponse> {
            override fun onResponse(call: Call<VipPartnerResponse>, response: Response<VipPartnerResponse>) {
                // Any answer, even one with a failing HTTP status, ends the current retry run.
                mRetryCount = 0
                val vipPartnerResponse = response.body()

                // Only a body with code 200 and status true reaches the listener; every other
                // answer is dropped with no callback and no retry.
                if (vipPartnerResponse?.code?.equals(200) == true && vipPartnerResponse?.status == true) {
                    val vipPartnerModel = vipPartnerResponse.data?.data as ArrayList<VipPartnersModel>

                    mVipPartnerListener?.getvipPartners(vipPartnerModel)
                }
            }

            override fun onFailure(call: Call<VipPartnerResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }

                if(t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()

                    if(NetworkConnectionUtil.isConnected()) {
                        // The check uses the count before the increment, so counts 0, 1 and 2 pass
                        // and re-send, giving at most three retries after the first attempt; at
                        // count 3 the test fails, the counter becomes 4 and is then reset to 0.
                        if (mRetryCount++ < MAX_RETRY) getVipPartnersList(limit,page) else mRetryCount = 0
                    } else {
                        mApiType = "vipPartner"

                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(mActivity,false,true)
                        }
                    }
                } else {
                    // Every other failure re-sends the same request straight away, at most MAX_RETRY
                    // times in a row.
                    if (mRetryCount++ < MAX_RETRY) getVipPartnersList(limit,page) else mRetryCount = 0
                }
            }
        })
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        if(isEventClick) {
            if(mApiType == "vipPartner") {
                getVipPartnersList(mLimit,mPage)
            }
        }
    }

    fun getvipPartners(vipPartnerListener: VipPartnersListener) {
        mVipPartnerListener = vipPartnerListener
    }

    companion object {
        private const val MAX_RETRY = 3
    }
}
