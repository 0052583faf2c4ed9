package com.fenneTro.model.homeModel.configurationModel

import com.google.gson.annotations.SerializedName

/**
 * The chapter's pages, kept in preferences as Gson text. Each field is named after the
 * WebViewEnum type that shows it and holds the page as HTML text or as an http(s) address.
 */
data class ConfigurationModel(

    @field:SerializedName("about")
    val about: String? = null,

    @field:SerializedName("torch")
    val torch: String? = null,

    @field:SerializedName("privacy_policy")
    val privacyPolicy: String? = null,

    @field:SerializedName("tnc")
    val tnc: String? = null,

    @field:SerializedName("voting")
    val voting: String? = null
)
