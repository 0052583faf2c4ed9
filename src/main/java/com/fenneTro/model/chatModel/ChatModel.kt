package com.fenneTro.model.chatModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One one-to-one chat message, from the chat lists and from socket frames. type is "text" or
 * "attachment" (attachment is then a file name under uploads/user/chat/media/), senderImage and
 * receiverImage are file names under uploads/user/profile_image/, createdAt is
 * "yyyy-MM-dd HH:mm:ss" UTC and isRead is "0" until the receiver has read it.
 */
data class ChatModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("sender_id")
    val senderId: Int? = null,

    @field:SerializedName("receiver_id")
    val receiverId: Int? = null,

    @field:SerializedName("sender_name")
    val senderName: String? = null,

    @field:SerializedName("sender_image")
    val senderImage: String? = null,

    @field:SerializedName("receiver_name")
    val receiverName: String? = null,

    @field:SerializedName("receiver_image")
    val receiverImage: String? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("attachment")
    val attachment: String? = null,

    @field:SerializedName("is_read")
    var isRead: String? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null
) : Parcelable {

    /**
     * The same flag as isRead under the name the chat screen writes; it has no field of its own,
     * so setting read = "1" marks the message read and Gson never sees it twice. Its JVM setter
     * is renamed because isRead's setter is already setRead.
     */
    var read: String?
        get() = isRead
        @JvmName("setReadFlag")
        set(value) {
            isRead = value
        }

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(senderId)
        parcel.writeValue(receiverId)
        parcel.writeString(senderName)
        parcel.writeString(senderImage)
        parcel.writeString(receiverName)
        parcel.writeString(receiverImage)
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeString(attachment)
        parcel.writeString(isRead)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatModel> {
        override fun createFromParcel(parcel: Parcel): ChatModel {
            return ChatModel(parcel)
        }

        override fun newArray(size: Int): Array<ChatModel?> {
            return arrayOfNulls(size)
        }
    }
}
