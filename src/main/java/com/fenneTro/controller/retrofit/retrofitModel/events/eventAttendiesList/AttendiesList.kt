package com.fenneTro.controller.retrofit.retrofitModel.events.eventAttendiesList

import com.google.gson.annotations.SerializedName

/**
 * One member going to an event; the lists show user.name.
 */
data class AttendiesList(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("user")
    val user: AttendiesUser? = null
)

data class AttendiesUser(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null
)
