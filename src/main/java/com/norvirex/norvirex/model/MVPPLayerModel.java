/*
 * Holds one top performer of a match, bound by Gson from the server's keys. The ids and every
 * figure are kept as strings, and only the pro flag is an int. The object moves between screens
 * through JsonParcelable, which writes it as one Gson string, and CREATOR, which parses it back.
 * The filter fields at the end carry no SerializedName, so they ride along in that parcel JSON
 * under their Java names and keep whatever values were set on them.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A top performer (most valuable player) of a match as the server sends it: batting and bowling figures and the points per skill and in total. */
public class MVPPLayerModel extends JsonParcelable {
    public static final Creator<MVPPLayerModel> CREATOR = new JsonCreator<>(MVPPLayerModel.class);
    @SerializedName("player_id") @Expose private String playerId;
    @SerializedName("match_id") @Expose private String matchId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("is_player_pro") @Expose private int isPlayerPro;
    @SerializedName("player_role") @Expose private String playerRole;
    @SerializedName("batting_hand") @Expose private String battingHand;
    @SerializedName("bowling_type") @Expose private String bowlingType;
    /**
     * runs and runs_given are separate server keys. All figures stay as text, so totals or
     * comparisons need parsing first.
     */
    @SerializedName("runs") @Expose private String runs;
    @SerializedName("balls") @Expose private String balls;
    @SerializedName("overs") @Expose private String overs;
    @SerializedName("maiden") @Expose private String maiden;
    @SerializedName("wickets") @Expose private String wickets;
    @SerializedName("batting") @Expose private String batting;
    @SerializedName("bowling") @Expose private String bowling;
    @SerializedName("fielding") @Expose private String fielding;
    /**
     * total is the server's own value and is not computed here from the batting, bowling and
     * fielding points.
     */
    @SerializedName("total") @Expose private String total;

    public MVPPLayerModel() {
    }


    public String getPlayerId() { return playerId; }
    public void setPlayerId(String playerId) { this.playerId = playerId; }
    public String getMatchId() { return matchId; }
    public void setMatchId(String matchId) { this.matchId = matchId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProfilePhoto() { return profilePhoto; }
    public void setProfilePhoto(String profilePhoto) { this.profilePhoto = profilePhoto; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public int getIsPlayerPro() { return isPlayerPro; }
    public void setIsPlayerPro(int isPlayerPro) { this.isPlayerPro = isPlayerPro; }
    public String getPlayerRole() { return playerRole; }
    public void setPlayerRole(String playerRole) { this.playerRole = playerRole; }
    public String getBattingHand() { return battingHand; }
    public void setBattingHand(String battingHand) { this.battingHand = battingHand; }
    public String getBowlingType() { return bowlingType; }
    public void setBowlingType(String bowlingType) { this.bowlingType = bowlingType; }
    public String getRuns() { return runs; }
    public void setRuns(String runs) { this.runs = runs; }
    public String getBalls() { return balls; }
    public void setBalls(String balls) { this.balls = balls; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public String getMaiden() { return maiden; }
    public void setMaiden(String maiden) { this.maiden = maiden; }
    public String getWickets() { return wickets; }
    public void setWickets(String wickets) { this.wickets = wickets; }
    public String getBatting() { return batting; }
    public void setBatting(String batting) { this.batting = batting; }
    public String getBowling() { return bowling; }
    public void setBowling(String bowling) { this.bowling = bowling; }
    public String getFielding() { return fielding; }
    public void setFielding(String fielding) { this.fielding = fielding; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    /**
     * The keys "4s" and "6s" cannot be Java names, so SerializedName maps them to fours and sixes.
     * These three fields have getters only and are filled by Gson or the parcel.
     */
    @SerializedName("4s") @Expose private String fours;
    @SerializedName("6s") @Expose private String sixes;
    @SerializedName("runs_given") @Expose private String runsGiven;
    public String getFours() { return fours; }
    public String getSixes() { return sixes; }
    public String getRunsGiven() { return runsGiven; }
    /** The filters a leaderboard row was loaded with (location, year, week or month, overs, ball type), for its profile card. */
    public int countryId, stateId, cityId, year, weekMonth;
    /**
     * With no SerializedName these fields use their own names as JSON keys. Gson leaves them at 0
     * and null when the server answer has no such keys.
     */
    public String overSlot, ballType;
}
