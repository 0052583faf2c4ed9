package com.fenneTro.model.homeModel.socialLinkModel

import com.google.gson.annotations.SerializedName

/**
 * One social media link: icon is a file name under uploads/social/ and link the page it opens.
 */
data class SocialLinksModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("icon")
    val icon: String? = null,

    @field:SerializedName("link")
    val link: String? = null
)
