/*
 * Holds a team's server record and moves part of it into the local team table. A team comes from
 * Gson, from the JSONObject constructor reading server keys, or from the two-argument constructor,
 * which first reads the server keys and then may overwrite the four id fields with the table's
 * column names. getContentValue turns six of the fields into a table row, and toString gives the
 * name that lists show.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.TeamTable;

/** A cricket team as the server sends it; stored in TeamTable and shown in lists by its name. */
public class Team extends JsonParcelable {
    public static final Creator<Team> CREATOR = new JsonCreator<>(Team.class);
    @SerializedName("team_id") @Expose private int pk_teamID;
    @SerializedName("team_name") @Expose private String name;
    @SerializedName("logo") @Expose private String teamLogoUrl;
    @SerializedName("created_by") @Expose private int fk_createdBy;
    @SerializedName("captain_id") @Expose private int fk_captainID;
    @SerializedName("city_id") @Expose private int fk_cityID;
    @SerializedName("city_name") @Expose private String cityName;
    @SerializedName("is_creator_team_admin") @Expose private int isCreatorTeamAdmin;
    @SerializedName("is_verified") @Expose private int isVerified;
    @SerializedName("fours") @Expose private int fours;
    @SerializedName("sixs") @Expose private int sixs;
    @SerializedName("captain_name") @Expose private String captainName;
    /**
     * UI selection state: it has no JSON key and getContentValue does not write it.
     */
    private boolean isSelected;

    public Team() {
    }

    /**
     * Each server key is read with optInt or optString, so an absent key gives 0 or an empty
     * string instead of failing. A team_id sent as the string "12" still gives 12.
     */
    public Team(JSONObject json) {
        pk_teamID = json.optInt("team_id");
        name = json.optString("team_name");
        teamLogoUrl = json.optString("logo");
        fk_createdBy = json.optInt("created_by");
        fk_captainID = json.optInt("captain_id");
        fk_cityID = json.optInt("city_id");
        cityName = json.optString("city_name");
        isCreatorTeamAdmin = json.optInt("is_creator_team_admin");
        isVerified = json.optInt("is_verified");
        fours = json.optInt("fours");
        sixs = json.optInt("sixs");
        captainName = json.optString("captain_name");
    }

    /** A team from a table snapshot (match-data): the local table's column names win when present. */
    public Team(JSONObject json, boolean tableColumns) {
        this(json);
        // The overlay runs only when tableColumns is true and the snapshot has the table's team-id
        // column. Then created-by, captain and city are also taken from the table's columns, and a
        // column missing there gives 0 over the server value. Name, logo and the other fields keep
        // their server-key values. With tableColumns false, or the team-id column missing, the
        // result is the same as from the one-argument constructor.
        if (tableColumns && json.has(TeamTable.TEAM_ID)) {
            pk_teamID = json.optInt(TeamTable.TEAM_ID);
            fk_createdBy = json.optInt(TeamTable.CREATED_BY);
            fk_captainID = json.optInt(TeamTable.CAPTAIN_ID);
            fk_cityID = json.optInt(TeamTable.CITY_ID);
        }
    }

    /**
     * Builds the team-table row from six fields: id, name, logo, creator, captain and city id.
     * City name, captain name, the flags, boundary counts and selection are not in the row, so a
     * team rebuilt from this row alone lacks them.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(TeamTable.TEAM_ID, pk_teamID);
        values.put(TeamTable.NAME, name);
        values.put(TeamTable.LOGO, teamLogoUrl);
        values.put(TeamTable.CREATED_BY, fk_createdBy);
        values.put(TeamTable.CAPTAIN_ID, fk_captainID);
        values.put(TeamTable.CITY_ID, fk_cityID);
        return values;
    }

    public int getPk_teamID() { return pk_teamID; }
    public void setPk_teamID(int pk_teamID) { this.pk_teamID = pk_teamID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTeamLogoUrl() { return teamLogoUrl; }
    public void setTeamLogoUrl(String teamLogoUrl) { this.teamLogoUrl = teamLogoUrl; }
    public int getFk_createdBy() { return fk_createdBy; }
    public void setFk_createdBy(int fk_createdBy) { this.fk_createdBy = fk_createdBy; }
    public int getFk_captainID() { return fk_captainID; }
    public void setFk_captainID(int fk_captainID) { this.fk_captainID = fk_captainID; }
    public int getFk_cityID() { return fk_cityID; }
    public void setFk_cityID(int fk_cityID) { this.fk_cityID = fk_cityID; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public int getIsCreatorTeamAdmin() { return isCreatorTeamAdmin; }
    public void setIsCreatorTeamAdmin(int isCreatorTeamAdmin) { this.isCreatorTeamAdmin = isCreatorTeamAdmin; }
    public int getIsVerified() { return isVerified; }
    public void setIsVerified(int isVerified) { this.isVerified = isVerified; }
    public int getFours() { return fours; }
    public void setFours(int fours) { this.fours = fours; }
    public int getSixs() { return sixs; }
    public void setSixs(int sixs) { this.sixs = sixs; }
    public String getCaptainName() { return captainName; }
    public void setCaptainName(String captainName) { this.captainName = captainName; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { isSelected = selected; }

    /**
     * Gives the name as the list label. It is an empty string for a JSON team without team_name,
     * and null for a no-arg team whose name was never set.
     */
    @Override
    public String toString() {
        return name;
    }
}
