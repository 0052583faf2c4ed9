package com.fenneTro.controller.retrofit.retrofitModel.logout

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * The answer of logout: code 200 with status true once the device token is dropped.
 */
data class LogoutResponse(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
