package com.fenneTro.model.homeModel.alphaLinkModel

import com.google.gson.annotations.SerializedName

/**
 * One alpha link: name is shown in the list and link is the page a tap opens.
 */
data class AlphaLinkModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("link")
    val link: String? = null
)
