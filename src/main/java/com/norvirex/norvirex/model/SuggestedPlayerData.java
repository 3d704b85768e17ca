/*
 * Holds a suggested player's id, name, photo and statement, filled by Gson or by the two-argument
 * constructor. The id is boxed, so an absent player_id stays null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A player suggested for a batting position (id -1: a note that no player fits, in playerName). */
public class SuggestedPlayerData extends JsonParcelable {
    public static final Creator<SuggestedPlayerData> CREATOR = new JsonCreator<>(SuggestedPlayerData.class);
    /**
     * Integer rather than int, so it is null when Gson finds no player_id; check for null before
     * unboxing or comparing with an int such as -1.
     */
    @SerializedName("player_id") @Expose private Integer playerId;
    @SerializedName("player_name") @Expose private String playerName;
    @SerializedName("profile_photo") @Expose private String profilePhoto;
    @SerializedName("statement") @Expose private String statement;

    public SuggestedPlayerData() {
    }

    /**
     * The int argument is boxed into the field, so ids built here are never null.
     */
    public SuggestedPlayerData(int playerId, String playerName) {
        this.playerId = playerId;
        this.playerName = playerName;
    }

    public Integer getPlayerId() { return playerId; }
    public String getPlayerName() { return playerName; }
    public String getProfilePhoto() { return profilePhoto; }
    public String getStatement() { return statement; }
}
