package com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * The answer of user/get for another member: data is that member's public profile.
 */
data class OtherUserProfileResponse(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("data")
    val data: Data? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
