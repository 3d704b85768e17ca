/*
 * Holds one tournament result card: the tournament, the team with its logo and opponent, the city,
 * ball type and overs, and the team's match, won and lost counts as strings. Fields are read-only
 * after parsing, with no setters and only the default constructor.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** The winner or runner-up team of a tournament as a feed card carries it. */
public class TournamentWinner extends JsonParcelable {
    public static final Creator<TournamentWinner> CREATOR = new JsonCreator<>(TournamentWinner.class);
    @SerializedName("tournament_id") private int tournamentId;
    @SerializedName("tournament_name") private String tournamentName;
    @SerializedName("team_id") private int teamId;
    @SerializedName("team_name") private String teamName;
    @SerializedName("team_logo") private String teamLogo;
    @SerializedName("opposition_team_name") private String oppositionTeamName;
    @SerializedName("city_name") private String cityName;
    @SerializedName("ball_type") private String ballType;
    @SerializedName("overs") private String overs;
    /**
     * Java names differ from the keys: matches, won and lost land in statMatches, statMatchesWon
     * and statMatchesLost, kept as text so they are shown as sent.
     */
    @SerializedName("matches") private String statMatches;
    @SerializedName("won") private String statMatchesWon;
    @SerializedName("lost") private String statMatchesLost;

    public int getTournamentId() { return tournamentId; }
    public String getTournamentName() { return tournamentName; }
    public int getTeamId() { return teamId; }
    public String getTeamName() { return teamName; }
    public String getTeamLogo() { return teamLogo; }
    public String getOppositionTeamName() { return oppositionTeamName; }
    public String getCityName() { return cityName; }
    public String getBallType() { return ballType; }
    public String getOvers() { return overs; }
    public String getStatMatches() { return statMatches; }
    public String getStatMatchesWon() { return statMatchesWon; }
    public String getStatMatchesLost() { return statMatchesLost; }
}
