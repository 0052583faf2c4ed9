package com.fenneTro.controller.retrofit.apiServicesClass.advertisementServiceClass

import android.app.Activity
import android.util.Log
import com.fenneTro.controller.constants.AppConstant
import com.fenneTro.controller.interfaces.networkListener.NetworkListener
import com.fenneTro.controller.retrofit.retrofitClientUtils.ApiUtils
import com.fenneTro.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.fenneTro.controller.retrofit.retrofitModel.advertisement.DataItem
import com.fenneTro.controller.retrofit.retrofitModel.common.PageResponse
import com.fenneTro.controller.utils.NetworkConnectionUtil
import com.fenneTro.view.activities.userDetail.LoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Fetches the advertisements shown on the login screen from the owner server. There is no
 * listener: the list goes straight to LoginActivity.getAdvertisementArraylist, so this class may
 * only be built with a LoginActivity.
 */
class AdvertisementServiceClass(val mActivity: Activity) : NetworkListener {
    //Objects
    private var mAPIServiceInterface: ApiServiceInterface? = null

    //Variables
    /**
     * Names the request that getNetworkListener should repeat; "" means none.
     */
    private var mApiType = ""
    /**
     * Immediate retries made since the last answer; a failure past MAX_RETRY stops retrying.
     */
    private var mRetryCount = 0

    //Constructor
    init {
        // Advertisements live on the owner server and are asked for before login, so the call
        // carries the app key and no token.
        mAPIServiceInterface = ApiUtils.getChapterOwneServicer()

        // Registers this object so the internet dialog can call getNetworkListener here.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    /*Advertisement api*/
    fun getAdvertisementApi() {
        val call: Call<PageResponse<DataItem>>? =
            mAPIServiceInterface?.getAdvertisementApi(AppConstant.ADVERTISEMENT_KEY)
        call?.enqueue(object : Callback<PageResponse<DataItem>> {
            override fun onResponse(
                call: Call<PageResponse<DataItem>>,
                response: Response<PageResponse<DataItem>>
            ) {
                mRetryCount = 0
                response.body()?.let {
                    // Only a 200 answer replaces the list; any other answer is dropped.
                    if (it.code == 200 && it.status == true) {
                        val list = it.data?.data ?: ArrayList()
                        mActivity.runOnUiThread {
                            (mActivity as LoginActivity).getAdvertisementArraylist(list)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<PageResponse<DataItem>>, t: Throwable) {
                call.cancel()
                Log.e("AdvertisementService", "advertisement failed: ${t.message}")
                // No progress dialog belongs to this request, so the login one is left alone.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (!NetworkConnectionUtil.isConnected()) {
                        mRetryCount = 0
                        // Marks this request as pending, so only a later dialog click re-sends it.
                        mApiType = "advertisement"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        }
                        return
                    }
                }
                // Any other failure re-sends the request straight away, at most MAX_RETRY times
                // in a row.
                if (mRetryCount < MAX_RETRY) {
                    mRetryCount++
                    getAdvertisementApi()
                } else {
                    mRetryCount = 0
                }
            }
        })
    }

    /**
     * Re-sends the advertisement request when the internet dialog reports a click.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "advertisement") {
                mApiType = ""
                getAdvertisementApi()
            }
        }
    }

    companion object {
        private const val MAX_RETRY = 3
    }
}
