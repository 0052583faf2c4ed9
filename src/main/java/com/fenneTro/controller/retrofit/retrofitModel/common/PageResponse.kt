package com.fenneTro.controller.retrofit.retrofitModel.common

import com.google.gson.annotations.SerializedName

/**
 * The envelope of a paged list: data holds one page.
 */
data class PageResponse<T>(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("data")
    val data: Page<T>? = null,

    @field:SerializedName("error")
    val error: Error? = null
)

/**
 * nextPageUrl is null on the last page.
 */
data class Page<T>(

    @field:SerializedName("current_page")
    val currentPage: Int? = null,

    @field:SerializedName("data")
    val data: ArrayList<T>? = null,

    @field:SerializedName("next_page_url")
    val nextPageUrl: String? = null
)
