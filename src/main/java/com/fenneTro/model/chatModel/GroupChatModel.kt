package com.fenneTro.model.chatModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One group chat post or reply, from the chat lists and from socket frames. replyId is "0" for a
 * post and the parent post's id for a reply; replyCount is the number of replies to a post. type
 * is "text" or "attachment" (attachment is then a file name under uploads/user/chat/media/),
 * senderImage is a file name under uploads/user/profile_image/ and createdAt is
 * "yyyy-MM-dd HH:mm:ss" UTC.
 */
data class GroupChatModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("sender_id")
    val senderId: Int? = null,

    @field:SerializedName("sender_name")
    val senderName: String? = null,

    @field:SerializedName("sender_image")
    val senderImage: String? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("attachment")
    val attachment: String? = null,

    @field:SerializedName("reply_id")
    val replyId: String? = null,

    @field:SerializedName("reply_count")
    val replyCount: Int? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(senderId)
        parcel.writeString(senderName)
        parcel.writeString(senderImage)
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeString(attachment)
        parcel.writeString(replyId)
        parcel.writeValue(replyCount)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupChatModel> {
        override fun createFromParcel(parcel: Parcel): GroupChatModel {
            return GroupChatModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupChatModel?> {
            return arrayOfNulls(size)
        }
    }
}
