package com.fenneTro.controller.retrofit.retrofitModel.login

import com.google.gson.annotations.SerializedName

/**
 * The signed-in member, kept in preferences as Gson text. dob is yyyy-MM-dd, profileImage a file
 * name under uploads/user/profile_image/, and isNotify is 0 when notifications are off.
 */
data class User(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("email")
    val email: String? = null,

    @field:SerializedName("profile_image")
    val profileImage: String? = null,

    @field:SerializedName("alpha_id")
    val alphaId: String? = null,

    @field:SerializedName("dob")
    val dob: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("city")
    val city: String? = null,

    @field:SerializedName("state")
    val state: String? = null,

    @field:SerializedName("website")
    val website: String? = null,

    @field:SerializedName("description")
    val description: String? = null,

    @field:SerializedName("lifetime_number")
    val lifetimeNumber: String? = null,

    @field:SerializedName("id_number")
    val idNumber: String? = null,

    @field:SerializedName("is_notify")
    val isNotify: Int? = null,

    @field:SerializedName("role")
    val role: Role? = null
)

/**
 * The member's role; permission lists the features the member may open.
 */
data class Role(

    @field:SerializedName("permission")
    val permission: ArrayList<PermissionItem>? = null
)
