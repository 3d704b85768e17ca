/*
 * Holds a past match's two team score lines plus the overall summary and innings count, filled by
 * Gson from the team_a, team_b, match_summary and match_inning keys.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** A past match's score line as the insights tabs head it: each side's name, score and overs, and the result. */
public class MatchScoreModel {
    /**
     * Both sides start as empty TeamScore objects, so an item built through the no-argument
     * constructor whose reply lacks a team key still gives getTeamA and getTeamB a holder, with
     * null fields.
     */
    @SerializedName("team_a") private TeamScore teamA = new TeamScore();
    @SerializedName("team_b") private TeamScore teamB = new TeamScore();
    @SerializedName("match_summary") private String matchSummary;
    @SerializedName("match_inning") private Integer matchInning;

    public TeamScore getTeamA() { return teamA; }
    public TeamScore getTeamB() { return teamB; }
    public String getMatchSummary() { return matchSummary; }
    public Integer getMatchInning() { return matchInning; }

    public static class TeamScore {
        @SerializedName("name") private String name;
        @SerializedName("summary") private String summary;
        @SerializedName("overs_played") private String oversPlayed;

        public String getName() { return name; }
        public String getSummary() { return summary; }
        public String getOversPlayed() { return oversPlayed; }
    }
}
