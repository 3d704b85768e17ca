/*
 * Holds one team's toss record as counts: tosses won and lost, the choice made after winning, and
 * how often each choice ended in a win. Every count is a plain int, so a key missing from the JSON
 * reads as 0 rather than null. Only the id, name, won and lost counts have setters; the four
 * choice counts are fixed once parsed.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** TeamToss as the server sends it (Gson) and as it travels in intents. */
public class TeamToss extends JsonParcelable {
    public static final Creator<TeamToss> CREATOR = new JsonCreator<>(TeamToss.class);
    @SerializedName("team_id") @Expose private int teamId;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("toss_won") @Expose private int tossWon;
    @SerializedName("toss_lost") @Expose private int tossLost;
    /**
     * These four split the won-toss count by decision and by result; nothing in this class checks
     * that bat-first plus field-first equals tossWon.
     */
    @SerializedName("toss_won_bat_first") @Expose private int tossWonBatFirst;
    @SerializedName("toss_won_field_first") @Expose private int tossWonFieldFirst;
    @SerializedName("toss_won_bat_first_and_win") @Expose private int tossWonBatFirstAndWin;
    @SerializedName("toss_won_field_first_and_win") @Expose private int tossWonFieldFirstAndWin;

    public TeamToss() {
    }

    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public int getTossWon() { return tossWon; }
    public void setTossWon(int tossWon) { this.tossWon = tossWon; }
    public int getTossLost() { return tossLost; }
    public void setTossLost(int tossLost) { this.tossLost = tossLost; }
    public int getTossWonBatFirst() { return tossWonBatFirst; }
    public int getTossWonFieldFirst() { return tossWonFieldFirst; }
    public int getTossWonBatFirstAndWin() { return tossWonBatFirstAndWin; }
    public int getTossWonFieldFirstAndWin() { return tossWonFieldFirstAndWin; }
}
