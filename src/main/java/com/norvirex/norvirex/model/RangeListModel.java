/*
 * Holds one date range of a slot configuration as Gson fills it from the server's keys, with the
 * booked-slot count kept as the string the server sends; CREATOR lets it pass through Parcels.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A date range of a ground's slot configuration, with how many of its slots are booked. */
public class RangeListModel extends JsonParcelable {
    public static final Creator<RangeListModel> CREATOR = new JsonCreator<>(RangeListModel.class);
    /**
     * slotConfigId is an Integer, so it stays null when the key is absent instead of becoming 0.
     */
    @SerializedName("slot_config_id") @Expose private Integer slotConfigId;
    @SerializedName("range_name") @Expose private String rangeName;
    @SerializedName("from_date") @Expose private String fromDate;
    @SerializedName("to_date") @Expose private String toDate;
    @SerializedName("slot_book_count") @Expose private String slotBookCount;

    public Integer getSlotConfigId() { return slotConfigId; }
    public String getRangeName() { return rangeName; }
    public String getFromDate() { return fromDate; }
    public String getToDate() { return toDate; }
    public String getSlotBookCount() { return slotBookCount; }
}
