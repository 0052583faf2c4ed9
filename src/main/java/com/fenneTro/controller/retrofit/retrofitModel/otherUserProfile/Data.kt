package com.fenneTro.controller.retrofit.retrofitModel.otherUserProfile

import com.google.gson.annotations.SerializedName

/**
 * Another member's profile, as shown on the profile screen and after a QR scan. dob is
 * yyyy-MM-dd and profileImage a file name under uploads/user/profile_image/.
 */
data class Data(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("email")
    val email: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("dob")
    val dob: String? = null,

    @field:SerializedName("website")
    val website: String? = null,

    @field:SerializedName("city")
    val city: String? = null,

    @field:SerializedName("state")
    val state: String? = null,

    @field:SerializedName("description")
    val description: String? = null,

    @field:SerializedName("lifetime_number")
    val lifetimeNumber: String? = null,

    @field:SerializedName("id_number")
    val idNumber: String? = null,

    @field:SerializedName("profile_image")
    val profileImage: String? = null
)
