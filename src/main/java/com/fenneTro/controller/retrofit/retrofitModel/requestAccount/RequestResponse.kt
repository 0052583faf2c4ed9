package com.fenneTro.controller.retrofit.retrofitModel.requestAccount

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * The answer of register. code 200 with status true means the request was taken; with status
 * false, error.errorMessage.message[0] says why.
 */
data class RequestResponse(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
