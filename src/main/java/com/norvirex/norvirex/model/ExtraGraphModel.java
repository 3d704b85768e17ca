/*
 * Holds the extras of one innings for a team or a bowler: totals by kind, the overs counted, and
 * wide and no-ball percentages. Gson reads each field from the key in its annotation, and the base
 * class lets the object travel between screens.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** ExtraGraphModel as the server sends it (Gson) and as it travels in intents. */
public class ExtraGraphModel extends JsonParcelable {
    /**
     * Parcelable unmarshalling finds this field by its name, so keep it public, static and called
     * CREATOR.
     */
    public static final Creator<ExtraGraphModel> CREATOR = new JsonCreator<>(ExtraGraphModel.class);
    @SerializedName("type") @Expose private String type;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("team_id") @Expose private int teamId;
    @SerializedName("extra_runs") @Expose private int extraRuns;
    /**
     * wide and noball come from the keys "wide" and "noball", while wides and noBalls below come
     * from "wides" and "no_balls"; each pair is read separately, so a response using only one
     * spelling leaves the other pair at 0.
     */
    @SerializedName("wide") @Expose private int wide;
    @SerializedName("noball") @Expose private int noball;
    @SerializedName("wides") @Expose private int wides;
    @SerializedName("no_balls") @Expose private int noBalls;
    @SerializedName("leg_byes") @Expose private int legByes;
    @SerializedName("byes") @Expose private int byes;
    @SerializedName("penalty") @Expose private int penalty;
    /**
     * totalOvers and the two percentages stay strings exactly as sent; nothing here parses them,
     * so any numeric use must convert them and handle null for a missing key.
     */
    @SerializedName("total_overs") @Expose private String totalOvers;
    @SerializedName("wide_per") @Expose private String widePer;
    @SerializedName("noball_per") @Expose private String noballPer;

    /**
     * Gson uses this no-argument constructor to create the object before filling its fields.
     */
    public ExtraGraphModel() {
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public int getExtraRuns() { return extraRuns; }
    public void setExtraRuns(int extraRuns) { this.extraRuns = extraRuns; }
    public int getWide() { return wide; }
    public void setWide(int wide) { this.wide = wide; }
    public int getNoball() { return noball; }
    public void setNoball(int noball) { this.noball = noball; }
    public int getWides() { return wides; }
    public void setWides(int wides) { this.wides = wides; }
    public int getNoBalls() { return noBalls; }
    public void setNoBalls(int noBalls) { this.noBalls = noBalls; }
    public int getLegByes() { return legByes; }
    public void setLegByes(int legByes) { this.legByes = legByes; }
    public int getByes() { return byes; }
    public void setByes(int byes) { this.byes = byes; }
    public int getPenalty() { return penalty; }
    public void setPenalty(int penalty) { this.penalty = penalty; }
    public String getTotalOvers() { return totalOvers; }
    public void setTotalOvers(String totalOvers) { this.totalOvers = totalOvers; }
    public String getWidePer() { return widePer; }
    public void setWidePer(String widePer) { this.widePer = widePer; }
    public String getNoballPer() { return noballPer; }
    public void setNoballPer(String noballPer) { this.noballPer = noballPer; }
}
