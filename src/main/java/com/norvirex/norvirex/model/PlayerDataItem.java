/*
 * A player of an insights graph or filter with the colour it is drawn in, filled by Gson from the
 * keys below and carried between screens as a Parcelable through CREATOR. Its three constructors
 * cover the Gson path (no arguments) and two hand-built cases: a legend entry of name and colour,
 * and a player identified by id, team and name. Every field can be read and most can be written;
 * howToOut and bowlingType have getters only.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  A player of an insights graph or filter, with the colour it is drawn in. */
public class PlayerDataItem extends JsonParcelable {
    /**
     * The Parcelable creator Android looks up by this name; it is given this class so it can build
     * PlayerDataItem instances.
     */
    public static final Creator<PlayerDataItem> CREATOR = new JsonCreator<>(PlayerDataItem.class);
    @SerializedName("player_id") @Expose private int playerId;
    @SerializedName("team_id") @Expose private int teamId;
    @SerializedName("player_name") @Expose private String playerName;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("color") @Expose private String color;
    @SerializedName("color_name") @Expose private String colorName;
    @SerializedName("batting_hand") @Expose private String battingHand;
    @SerializedName("bowling_type_code") @Expose private String bowlingTypeCode;
    /**
     * Kept as the int sent by the server, not a boolean; it is 0 when the key is absent.
     */
    @SerializedName("is_playing_squad") @Expose private int isPlayingSquad;
    @SerializedName("resource_id") @Expose private int resourceId;
    @SerializedName("value") @Expose private String value;

    /**
     * Gson needs this no-argument constructor; every field stays null or 0 until the JSON fills
     * it.
     */
    public PlayerDataItem() {
    }

    /**
     * Builds an entry from a name and colour only; the ids stay 0 and every other String stays
     * null.
     */
    public PlayerDataItem(String playerName, String color) {
        this.playerName = playerName;
        this.color = color;
    }

    /**
     * Builds an entry from ids and a name; color stays null, so a caller drawing it must supply a
     * colour.
     */
    public PlayerDataItem(int playerId, int teamId, String playerName) {
        this.playerId = playerId;
        this.teamId = teamId;
        this.playerName = playerName;
    }

    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getProfilePhoto() { return profilePhoto; }
    public void setProfilePhoto(String profilePhoto) { this.profilePhoto = profilePhoto; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getColorName() { return colorName; }
    public void setColorName(String colorName) { this.colorName = colorName; }
    public String getBattingHand() { return battingHand; }
    public void setBattingHand(String battingHand) { this.battingHand = battingHand; }
    public String getBowlingTypeCode() { return bowlingTypeCode; }
    public void setBowlingTypeCode(String bowlingTypeCode) { this.bowlingTypeCode = bowlingTypeCode; }
    public int getIsPlayingSquad() { return isPlayingSquad; }
    public void setIsPlayingSquad(int isPlayingSquad) { this.isPlayingSquad = isPlayingSquad; }
    public int getResourceId() { return resourceId; }
    public void setResourceId(int resourceId) { this.resourceId = resourceId; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    /**
     * These two fields have no setters, so only deserialization or parceling gives them a value;
     * otherwise they read as null.
     */
    @SerializedName("how_to_out") @Expose private String howToOut;
    @SerializedName("bowling_type") @Expose private String bowlingType;
    public String getHowToOut() { return howToOut; }
    public String getBowlingType() { return bowlingType; }
}
