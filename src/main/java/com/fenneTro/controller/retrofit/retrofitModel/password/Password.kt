package com.fenneTro.controller.retrofit.retrofitModel.password

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * The answer of forget-password and of the password change: code 201 with status true on
 * success, 422 with error.errorMessage.message[0] when the new password is refused.
 */
data class Password(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
