package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  One choice of the player-profile stats filter: a tournament, team, year or overs format. */
public class FilterPlayerProfile extends JsonParcelable {
    public static final Creator<FilterPlayerProfile> CREATOR = new JsonCreator<>(FilterPlayerProfile.class);
    @SerializedName("tournament_id") @Expose private int tournamentId;
    @SerializedName("tournament_name") @Expose private String tournamentName;
    @SerializedName("tournament_category") @Expose private String tournamentCategory;
    @SerializedName("team_id") @Expose private int teamId;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("year") @Expose private String year;
    @SerializedName("overs") @Expose private String overs;
    @SerializedName("is_checked") @Expose private boolean isChecked;

    public FilterPlayerProfile() {
    }

    public int getTournamentId() { return tournamentId; }
    public void setTournamentId(int tournamentId) { this.tournamentId = tournamentId; }
    public String getTournamentName() { return tournamentName; }
    public void setTournamentName(String tournamentName) { this.tournamentName = tournamentName; }
    public String getTournamentCategory() { return tournamentCategory; }
    public void setTournamentCategory(String tournamentCategory) { this.tournamentCategory = tournamentCategory; }
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public boolean getIsChecked() { return isChecked; }
    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
}
