package com.fenneTro.controller.retrofit.retrofitModel.common

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every answer: the body code, not the HTTP status, tells success. data is the
 * answer's object or list.
 */
data class DataResponse<T>(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("data")
    val data: T? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
