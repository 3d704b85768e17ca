/*
 * Holds one innings' fielding insight: the innings number, a title and value, and the per-item
 * fielding data, filled by Gson and passed between screens through its base class's parcel
 * support.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** DCDataInning as the server sends it (Gson) and as it travels in intents. */
public class DCDataInning extends JsonParcelable {
    public static final Creator<DCDataInning> CREATOR = new JsonCreator<>(DCDataInning.class);
    /**
     * inning is a primitive, so a missing key reads as 0 rather than null.
     */
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("title") @Expose private String title;
    @SerializedName("value") @Expose private String value;
    @SerializedName("fielding_data") @Expose private List<FieldingInsightsData> fieldingData;

    public DCDataInning() {
    }

    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    /**
     * fieldingData has no setter; it is null when the JSON lacks the key.
     */
    public List<FieldingInsightsData> getFieldingData() { return fieldingData; }
}
