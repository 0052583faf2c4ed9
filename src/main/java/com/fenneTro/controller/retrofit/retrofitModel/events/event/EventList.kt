package com.fenneTro.controller.retrofit.retrofitModel.events.event

import com.google.gson.annotations.SerializedName

/**
 * One row of the upcoming or past events list. date is yyyy-MM-dd, fromTime and toTime HH:mm:ss,
 * and attendeesCnt the number of members going.
 */
data class EventList(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("date")
    val date: String? = null,

    @field:SerializedName("from_time")
    val fromTime: String? = null,

    @field:SerializedName("to_time")
    val toTime: String? = null,

    @field:SerializedName("attendees_cnt")
    val attendeesCnt: Int? = null
)
