/*
 * Holds one directory entry that Gson fills from JSON and that screens pass to each other as a
 * Parcelable. Its fields are set only by Gson, through the SerializedName keys, or by the Parcel
 * constructor, and the getters only read them, so an entry never changes once built.
 */
package com.fenneTro.model.homeModel.directoryModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One directory entry. dob is yyyy-MM-dd and image a file name under uploads/user/profile_image/.
 * is_exist() is the id of the member the entry belongs to, or "0" or "" when no member matches;
 * it is the chat target for that member.
 */
public class DirectoryModel implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("location")
    private String location;

    @SerializedName("description")
    private String description;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("dob")
    private String dob;

    @SerializedName("website")
    private String website;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("image")
    private String image;

    /**
     * The JSON key is_exist is bound to memberId only through this annotation, because the field
     * name differs; renaming the key here changes what Gson fills.
     */
    @SerializedName("is_exist")
    private String memberId;

    /**
     * Gives Gson a no-argument constructor to create the entry before it sets the fields from
     * JSON.
     */
    public DirectoryModel() {
    }

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them; a field added or
     * moved in one method but not the other shifts every later value into the wrong field.
     */
    protected DirectoryModel(Parcel in) {
        name = in.readString();
        location = in.readString();
        description = in.readString();
        phone = in.readString();
        email = in.readString();
        dob = in.readString();
        website = in.readString();
        city = in.readString();
        state = in.readString();
        image = in.readString();
        memberId = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild entries, for example from a
     * Bundle extra.
     */
    public static final Creator<DirectoryModel> CREATOR = new Creator<DirectoryModel>() {
        @Override
        public DirectoryModel createFromParcel(Parcel in) {
            return new DirectoryModel(in);
        }

        @Override
        public DirectoryModel[] newArray(int size) {
            return new DirectoryModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(location);
        dest.writeString(description);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(dob);
        dest.writeString(website);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(image);
        dest.writeString(memberId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public String getWebsite() {
        return website;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getImage() {
        return image;
    }

    /**
     * Besides "0" or "", this is null when the JSON had no is_exist key at all.
     */
    public String is_exist() {
        return memberId;
    }
}
