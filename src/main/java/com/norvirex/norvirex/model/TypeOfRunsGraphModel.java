/*
 * Holds a run breakdown that Gson fills. Every field starts at zero, so a key missing from the
 * JSON reads as 0 instead of null, though an explicit JSON null still sets the boxed field to
 * null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** How a player's or team's runs split by kind of ball: total runs and the percentage of dots, 1s, 2s, 3s, 4s and 6s. */
public class TypeOfRunsGraphModel extends JsonParcelable {
    public static final Creator<TypeOfRunsGraphModel> CREATOR = new JsonCreator<>(TypeOfRunsGraphModel.class);
    @SerializedName("total_runs") @Expose private Integer totalRuns = 0;
    @SerializedName("dots_per") @Expose private Float dotsPer = 0f;
    /**
     * Keys start with a digit, so the Java names spell them out while the getters get1sPer to
     * get6sPer keep the digits; there is no key for fives.
     */
    @SerializedName("1s_per") @Expose private Float onesPer = 0f;
    @SerializedName("2s_per") @Expose private Float twosPer = 0f;
    @SerializedName("3s_per") @Expose private Float threesPer = 0f;
    @SerializedName("4s_per") @Expose private Float foursPer = 0f;
    @SerializedName("6s_per") @Expose private Float sixesPer = 0f;

    public TypeOfRunsGraphModel() {
    }

    public Integer getTotalRuns() { return totalRuns; }
    public void setTotalRuns(Integer totalRuns) { this.totalRuns = totalRuns; }
    public Float getDotsPer() { return dotsPer; }
    public void setDotsPer(Float dotsPer) { this.dotsPer = dotsPer; }
    public Float get1sPer() { return onesPer; }
    public Float get2sPer() { return twosPer; }
    public Float get3sPer() { return threesPer; }
    public Float get4sPer() { return foursPer; }
    public Float get6sPer() { return sixesPer; }
}
