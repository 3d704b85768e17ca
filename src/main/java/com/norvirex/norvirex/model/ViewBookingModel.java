/*
 * Maps one booking entry from the server into read-only fields. There are getters but no setters,
 * so values come only from Gson or the parcel creator.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One booking request on a ground as its booker sees it: slot, team, contact and status (0 pending, 1 confirmed, else refused). */
public class ViewBookingModel extends JsonParcelable {
    public static final Creator<ViewBookingModel> CREATOR = new JsonCreator<>(ViewBookingModel.class);
    /**
     * userBookingId and isFullSlotBook are boxed Integers and stay null when their keys are
     * missing. statusFlag is a primitive int, so a missing key reads as 0, which the status scheme
     * treats as pending.
     */
    @SerializedName("user_booking_id") @Expose private Integer userBookingId;
    @SerializedName("title") @Expose private String title;
    @SerializedName("status") @Expose private String status;
    @SerializedName("status_flag") @Expose private int statusFlag;
    @SerializedName("slot_date") @Expose private String slotDate;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("contact_name") @Expose private String contactName;
    /**
     * Gson fills contactNumber from either contact_number or mobile, so both response shapes work;
     * serialising always writes contact_number.
     */
    @SerializedName(value = "contact_number", alternate = {"mobile"}) @Expose private String contactNumber;
    @SerializedName("is_full_slot_book") @Expose private Integer isFullSlotBook;

    public Integer getUserBookingId() { return userBookingId; }
    public String getTitle() { return title; }
    public String getStatus() { return status; }
    public int getStatusFlag() { return statusFlag; }
    public String getSlotDate() { return slotDate; }
    public String getTeamName() { return teamName; }
    public String getContactName() { return contactName; }
    public String getContactNumber() { return contactNumber; }
    /** 1 when the slot was booked for both teams. */
    public Integer isBookedBothTeam() { return isFullSlotBook; }
}
