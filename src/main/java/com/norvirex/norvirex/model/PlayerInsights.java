/*
 * The player profile at the head of the insights screens, filled by Gson and passed between
 * screens as a Parcelable through CREATOR. Only playerId and name have setters; the other fields
 * are read-only and get their values only from the JSON or the parcel.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The player profile that heads the insights screens: name, photo, age and playing styles. */
public class PlayerInsights extends JsonParcelable {
    public static final Creator<PlayerInsights> CREATOR = new JsonCreator<>(PlayerInsights.class);
    @SerializedName("player_id") @Expose private int playerId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("dob") @Expose private String dob;
    /**
     * The age arrives as a String, not a number, and is shown as it is sent; it is null when the
     * key is absent.
     */
    @SerializedName("age") @Expose private String age;
    @SerializedName("batting_hand") @Expose private String battingHand;
    @SerializedName("playing_role") @Expose private String playingRole;
    @SerializedName("bowling_style") @Expose private String bowlingStyle;
    @SerializedName("profile_photo") @Expose private String profilePhoto;

    public PlayerInsights() {
    }

    /**
     * playerId and name are the only fields that can be set by hand, for example to show a header
     * before the full profile loads.
     */
    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDob() { return dob; }
    public String getAge() { return age; }
    public String getBattingHand() { return battingHand; }
    public String getPlayingRole() { return playingRole; }
    public String getBowlingStyle() { return bowlingStyle; }
    public String getProfilePhoto() { return profilePhoto; }
}
