package com.fenneTro.controller.retrofit.retrofitModel.vipPartners

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.fenneTro.controller.retrofit.retrofitModel.common.Page
import com.google.gson.annotations.SerializedName

/**
 * The answer of partner/list on the owner server: data is one page of partners.
 */
data class VipPartnerResponse(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("data")
    val data: Page<VipPartnersModel>? = null,

    @field:SerializedName("error")
    val error: Error? = null
)
