package com.fenneTro.controller.retrofit.retrofitModel.chat.groupChat.galllery

import com.google.gson.annotations.SerializedName

/**
 * One chat attachment: attachment is the stored file name under uploads/user/chat/media/. The
 * gallery lists these, and upload-media answers with one for the file just sent.
 */
data class AttachmentModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("attachment")
    val attachment: String? = null
)
