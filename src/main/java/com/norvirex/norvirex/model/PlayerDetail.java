/*
 * A batter or bowler of an over in the scorecard editor, filled by Gson and passed between screens
 * as a Parcelable through CREATOR. isEdited is the only flag; setEdited changes it, and isEdited
 * and getEdited both read the same field.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A batter or bowler of an over in the scorecard editor; isEdited marks a changed one. */
public class PlayerDetail extends JsonParcelable {
    public static final Creator<PlayerDetail> CREATOR = new JsonCreator<>(PlayerDetail.class);
    /**
     * Boxed Integer, so it is null when the key is absent, unlike teamId, which is an int and
     * falls back to 0.
     */
    @SerializedName("player_id") @Expose private Integer playerId;
    @SerializedName("player_name") @Expose private String playerName;
    @SerializedName("is_edited") @Expose private boolean isEdited;

    public PlayerDetail() {
    }

    /**
     * The int id is boxed into playerId; teamId stays 0 and isEdited stays false.
     */
    public PlayerDetail(String playerName, int playerId) {
        this.playerName = playerName;
        this.playerId = playerId;
    }


    public Integer getPlayerId() { return playerId; }
    public void setPlayerId(Integer playerId) { this.playerId = playerId; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public boolean isEdited() { return isEdited; }
    public void setEdited(boolean isEdited) { this.isEdited = isEdited; }
    public boolean getEdited() { return isEdited; }
    /**
     * Declared after the getters, but Gson maps it from team_id like the other fields.
     */
    @SerializedName("team_id") @Expose private int teamId;
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
}
