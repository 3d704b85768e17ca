/*
 * Describes one tournament round, filled either by Gson through the annotated keys or by the
 * JSONObject constructor, which reads the same five keys; the setters let code mark a round
 * selected or change it afterwards.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/**  A tournament round (league, knockout ...) and whether it has groups. */
public class Round extends JsonParcelable {
    public static final Creator<Round> CREATOR = new JsonCreator<>(Round.class);
    @SerializedName("round_id") @Expose private int roundId;
    @SerializedName("round_name") @Expose private String roundName;
    /**
     * hasGroup is kept as the int flag the server sends, not as a boolean.
     */
    @SerializedName("has_group") @Expose private int hasGroup;
    @SerializedName("is_selected") @Expose private boolean isSelected;
    @SerializedName("master_round_id") @Expose private int masterRoundId;

    public Round() {
    }

    /**
     * Missing keys give 0, "" and false through the opt* defaults instead of throwing.
     */
    public Round(JSONObject json) {
        roundId = json.optInt("round_id");
        roundName = json.optString("round_name");
        hasGroup = json.optInt("has_group");
        isSelected = json.optBoolean("is_selected");
        masterRoundId = json.optInt("master_round_id");
    }

    public int getRoundId() { return roundId; }
    public void setRoundId(int roundId) { this.roundId = roundId; }
    public String getRoundName() { return roundName; }
    public void setRoundName(String roundName) { this.roundName = roundName; }
    public int getHasGroup() { return hasGroup; }
    public void setHasGroup(int hasGroup) { this.hasGroup = hasGroup; }
    public boolean getIsSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    public int getMasterRoundId() { return masterRoundId; }
}
