package com.fenneTro.controller.retrofit.retrofitModel.events.eventDetail;

import com.google.gson.annotations.SerializedName;

/**
 * One event in full. date is yyyy-MM-dd, fromTime and toTime HH:mm:ss, description HTML and image
 * a file name under uploads/events/. attendees tells whether the signed-in member is going, and
 * attendeesCnt how many members are going.
 */
public class EventDetail {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("date")
    private String date;

    @SerializedName("from_time")
    private String fromTime;

    @SerializedName("to_time")
    private String toTime;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("attendees")
    private Boolean attendees;

    @SerializedName("attendees_cnt")
    private Integer attendeesCnt;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Boolean getAttendees() {
        return attendees;
    }

    public void setAttendees(Boolean attendees) {
        this.attendees = attendees;
    }

    public Integer getAttendeesCnt() {
        return attendeesCnt;
    }
}
