package com.fenneTro.model.homeModel.newsModel

import com.google.gson.annotations.SerializedName

/**
 * One news ticker item. name and description are HTML, date is yyyy-MM-dd and image a file name
 * under uploads/news/.
 */
data class NewsListModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("date")
    val date: String? = null,

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("description")
    val description: String? = null
)
