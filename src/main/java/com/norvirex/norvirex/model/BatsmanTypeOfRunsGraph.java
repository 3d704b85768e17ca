/*
 * A Gson-mapped value for one slice of a batter's types-of-runs graph: a title, a count and a
 * percentage. It also carries a CREATOR so it can be rebuilt when passed in a Parcel.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** BatsmanTypeOfRunsGraph as the server sends it (Gson) and as it travels in intents. */
public class BatsmanTypeOfRunsGraph extends JsonParcelable {
    public static final Creator<BatsmanTypeOfRunsGraph> CREATOR = new JsonCreator<>(BatsmanTypeOfRunsGraph.class);
    @SerializedName("title") @Expose private String title;
    /**
     * The count is an int and defaults to 0 when absent.
     */
    @SerializedName("value") @Expose private int value;
    /**
     * The percentage is kept exactly as the server sent it, as a string, so nothing here computes
     * it from value.
     */
    @SerializedName("percentage") @Expose private String percentage;

    public BatsmanTypeOfRunsGraph() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public String getPercentage() { return percentage; }
    public void setPercentage(String percentage) { this.percentage = percentage; }
}
