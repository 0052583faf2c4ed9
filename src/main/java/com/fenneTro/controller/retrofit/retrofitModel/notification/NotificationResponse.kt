package com.fenneTro.controller.retrofit.retrofitModel.notification

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * The answer of the notification switch: code 200 with status true once is_notify is toggled.
 */
data class NotificationResponse(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
