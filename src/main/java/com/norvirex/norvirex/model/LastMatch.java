/*
 * Holds one past match for the insights last-matches lists, filled by Gson from the keys in the
 * SerializedName annotations. It travels in a Parcel as that same JSON, written by JsonParcelable
 * and read back by CREATOR, so the server keys double as the parcel format. Only the match id is
 * numeric; the date, result, overs and wickets stay as the server's text.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One of a player's or team's last matches as the insights show it: teams, toss, result and the overs and wickets in it. */
public class LastMatch extends JsonParcelable {
    /**
     * Rebuilds a LastMatch from the parcel's JSON string. A renamed SerializedName changes the
     * server binding and the parcel key together, and both sides of a parcel still agree because
     * they use the same class.
     */
    public static final Creator<LastMatch> CREATOR = new JsonCreator<>(LastMatch.class);
    @SerializedName("match_id") @Expose private int matchId;
    @SerializedName("match_date_time") @Expose private String matchDateTime;
    @SerializedName("team_a_name") @Expose private String teamAName;
    @SerializedName("team_b_name") @Expose private String teamBName;
    @SerializedName("toss_won_team_name") @Expose private String tossWonTeamName;
    @SerializedName("winning_team_name") @Expose private String winningTeamName;
    @SerializedName("win_by") @Expose private String winBy;
    @SerializedName("match_result") @Expose private String matchResult;
    /**
     * Overs and wickets stay as strings, so any arithmetic on them needs parsing by the caller
     * first.
     */
    @SerializedName("overs") @Expose private String overs;
    @SerializedName("wickets") @Expose private String wickets;

    public LastMatch() {
    }


    public int getMatchId() { return matchId; }
    public void setMatchId(int matchId) { this.matchId = matchId; }
    public String getMatchDateTime() { return matchDateTime; }
    public void setMatchDateTime(String matchDateTime) { this.matchDateTime = matchDateTime; }
    public String getTeamAName() { return teamAName; }
    public void setTeamAName(String teamAName) { this.teamAName = teamAName; }
    public String getTeamBName() { return teamBName; }
    public void setTeamBName(String teamBName) { this.teamBName = teamBName; }
    public String getTossWonTeamName() { return tossWonTeamName; }
    public void setTossWonTeamName(String tossWonTeamName) { this.tossWonTeamName = tossWonTeamName; }
    public String getWinningTeamName() { return winningTeamName; }
    public void setWinningTeamName(String winningTeamName) { this.winningTeamName = winningTeamName; }
    public String getWinBy() { return winBy; }
    public void setWinBy(String winBy) { this.winBy = winBy; }
    public String getMatchResult() { return matchResult; }
    public void setMatchResult(String matchResult) { this.matchResult = matchResult; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public String getWickets() { return wickets; }
    public void setWickets(String wickets) { this.wickets = wickets; }
}
