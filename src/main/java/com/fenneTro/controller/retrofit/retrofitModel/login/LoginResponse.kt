package com.fenneTro.controller.retrofit.retrofitModel.login

import com.fenneTro.controller.retrofit.retrofitModel.common.Error
import com.google.gson.annotations.SerializedName

/**
 * The answer of login and of both profile updates: data carries the bearer token (login only)
 * and the signed-in user.
 */
data class LoginResponse(

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("status")
    val status: Boolean? = null,

    @field:SerializedName("data")
    val data: LoginData? = null,

    @field:SerializedName("error")
    val error: Error? = null
)

/**
 * token is the value sent after "Bearer " in the Authorization header.
 */
data class LoginData(

    @field:SerializedName("token")
    val token: String? = null,

    @field:SerializedName("user")
    val user: User? = null
)
