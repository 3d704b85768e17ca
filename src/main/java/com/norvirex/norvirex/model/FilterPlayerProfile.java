/*
 * Holds one option of the player-profile stats filter, with tournament and team ids and names, its
 * year and overs, and a checked flag; Gson reads it and the base class lets it travel between
 * screens.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  One choice of the player-profile stats filter: a tournament, team, year or overs format. */
public class FilterPlayerProfile extends JsonParcelable {
    /**
     * Parcelable unmarshalling finds this field by the name CREATOR, so it must stay public and
     * static.
     */
    public static final Creator<FilterPlayerProfile> CREATOR = new JsonCreator<>(FilterPlayerProfile.class);
    /**
     * Ids are kept as strings as sent, so they must be compared as strings, not numbers.
     */
    @SerializedName("tournament_id") @Expose private String tournamentId;
    @SerializedName("tournament_name") @Expose private String tournamentName;
    @SerializedName("tournament_category") @Expose private String tournamentCategory;
    @SerializedName("team_id") @Expose private String teamId;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("year") @Expose private String year;
    @SerializedName("overs") @Expose private String overs;
    /**
     * The JSON key is is_checked; a missing key leaves the flag false.
     */
    @SerializedName("is_checked") @Expose private boolean isChecked;

    public FilterPlayerProfile() {
    }

    public String getTournamentId() { return tournamentId; }
    public void setTournamentId(String tournamentId) { this.tournamentId = tournamentId; }
    public String getTournamentName() { return tournamentName; }
    public void setTournamentName(String tournamentName) { this.tournamentName = tournamentName; }
    public String getTournamentCategory() { return tournamentCategory; }
    public void setTournamentCategory(String tournamentCategory) { this.tournamentCategory = tournamentCategory; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    /**
     * getIsChecked and isChecked return the same field, so either can be used; setIsChecked
     * changes both results.
     */
    public boolean getIsChecked() { return isChecked; }
    public boolean isChecked() { return isChecked; }
    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
}
