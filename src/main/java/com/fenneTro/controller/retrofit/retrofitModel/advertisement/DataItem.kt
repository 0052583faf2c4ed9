package com.fenneTro.controller.retrofit.retrofitModel.advertisement

import com.google.gson.annotations.SerializedName

/**
 * One advertisement from the owner server: image is a file name under uploads/adds/ and url the
 * page a tap opens.
 */
data class DataItem(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("url")
    val url: String? = null
)
