/*
 * Holds a team as search and profile screens show it: name, logo, city, creation date,
 * played/won/lost counts and arrange-match status. Gson or the JSONObject constructor fills it,
 * and both leave mappingId at -1 when no mapping id comes.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/** A team as search, team lists and the team profile show it: name, logo, city, record and arrange-match state. */
public class TeamData extends JsonParcelable {
    public static final Creator<TeamData> CREATOR = new JsonCreator<>(TeamData.class);
    /**
     * Kept as a string, unlike Team's int id. optString turns a numeric team_id such as 12 into
     * "12".
     */
    @SerializedName("team_id") private String teamId;
    @SerializedName("team_name") private String teamName;
    @SerializedName("logo") private String logo;
    @SerializedName("city_name") private String city;
    @SerializedName("created_date") private String date;
    @SerializedName("mobile") private String mobile;
    @SerializedName("is_verified") private int isVerified;
    @SerializedName("match_played") private String matchPlayed;
    @SerializedName("match_won") private String matchWon;
    @SerializedName("match_lost") private String matchLost;
    /**
     * The initializer gives -1 for the no-arg constructor and so also for Gson when the key is
     * absent. The JSONObject constructor passes the same -1 as its fallback.
     */
    @SerializedName("mapping_id") private int mappingId = -1;
    @SerializedName("arrange_match_status") private String arrangeMatchStatus;
    @SerializedName("arrange_match_status_note") private String arrangeMatchStatusNote;

    public TeamData() {
    }

    /**
     * Record counts fall back to "0" rather than an empty string, so they can be displayed or
     * parsed without a blank check. For example, {"team_id":7,"match_won":5} gives teamId "7",
     * matchWon "5", matchPlayed "0" and mappingId -1, while the other string fields become empty
     * strings.
     */
    public TeamData(JSONObject json) {
        teamId = json.optString("team_id");
        teamName = json.optString("team_name");
        logo = json.optString("logo");
        city = json.optString("city_name");
        date = json.optString("created_date");
        mobile = json.optString("mobile");
        isVerified = json.optInt("is_verified");
        matchPlayed = json.optString("match_played", "0");
        matchWon = json.optString("match_won", "0");
        matchLost = json.optString("match_lost", "0");
        mappingId = json.optInt("mapping_id", -1);
        arrangeMatchStatus = json.optString("arrange_match_status");
        arrangeMatchStatusNote = json.optString("arrange_match_status_note");
    }

    public String getTeamId() { return teamId; }
    public String getTeamName() { return teamName; }
    public String getLogo() { return logo; }
    public String getCity() { return city; }
    public String getDate() { return date; }
    public String getMobile() { return mobile; }
    public int getIsVerified() { return isVerified; }
    public String getMatchPlayed() { return matchPlayed; }
    public String getMatchWon() { return matchWon; }
    public String getMatchLost() { return matchLost; }
    public int getMappingId() { return mappingId; }
    public String getArrangeMatchStatus() { return arrangeMatchStatus; }
    public String getArrangeMatchStatusNote() { return arrangeMatchStatusNote; }
}
