package com.fenneTro.controller.retrofit.retrofitModel.common

import com.google.gson.annotations.SerializedName

/**
 * The error part of an answer; callers show message[0].
 */
data class Error(

    @field:SerializedName("errorMessage", alternate = ["error_message"])
    val errorMessage: ErrorMessage? = null
)

data class ErrorMessage(

    @field:SerializedName("message")
    val message: List<String?>? = null
)
