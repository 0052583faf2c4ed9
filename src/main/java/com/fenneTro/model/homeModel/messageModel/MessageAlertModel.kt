/*
 * Carries one message alert between Gson-parsed JSON and Android Parcels, so it can travel in
 * Intents and bundles. The Parcel constructor reads the fields in the order writeToParcel writes
 * them: id, name, details, image, createdAt. CREATOR rebuilds instances through that constructor.
 */
package com.fenneTro.model.homeModel.messageModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One message alert. name and details are HTML, createdAt is "yyyy-MM-dd HH:mm:ss" UTC and image
 * is the full address of the picture (under uploads/message/).
 */
data class MessageAlertModel(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("details")
    val details: String? = null,

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null
) : Parcelable {

    /**
     * id goes through readValue with a safe cast, so a null id written by writeValue comes back as
     * null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Keep this order matched with the Parcel constructor, or later strings land in the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(details)
        parcel.writeString(image)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageAlertModel> {
        override fun createFromParcel(parcel: Parcel): MessageAlertModel {
            return MessageAlertModel(parcel)
        }

        override fun newArray(size: Int): Array<MessageAlertModel?> {
            return arrayOfNulls(size)
        }
    }
}
