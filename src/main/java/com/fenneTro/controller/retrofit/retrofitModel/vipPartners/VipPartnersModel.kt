/*
 * Gson data class for one VIP partner JSON object; each SerializedName maps a snake_case key such
 * as updated_at onto a camelCase property.
 */
package com.fenneTro.controller.retrofit.retrofitModel.vipPartners

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so absent keys stay null; params and deletedAt
 * are Any?, so Gson returns whatever JSON shape arrives.
 */
data class VipPartnersModel(

    @field:SerializedName("website")
    val website: String? = null,

    @field:SerializedName("images")
    val images: ArrayList<String>? = null,

    @field:SerializedName("updated_at")
    val updatedAt: String? = null,

    @field:SerializedName("phone")
    val phone: String? = null,

    @field:SerializedName("description")
    val description: String? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null,

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("state")
    val state: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("params")
    val params: Any? = null,

    @field:SerializedName("deleted_at")
    val deletedAt: Any? = null,

    @field:SerializedName("email")
    val email: String? = null
)
