package com.fenneTro.model.homeModel.donationPaymentModel

import com.google.gson.annotations.SerializedName

/**
 * One donation: name and description say what it is for, amount is shown as sent, and link is
 * the page that takes the payment.
 */
data class PaymentModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("description")
    val description: String? = null,

    @field:SerializedName("amount")
    val amount: String? = null,

    @field:SerializedName("link")
    val link: String? = null
)
