/*
 * Describes one delivery plotted on a wagon wheel: its inning, runs and extras, boundary and out
 * flags, and bowling type. It also holds the shot's position as wagon_degrees, wagon_percentage
 * and wagon_part, plus the dc, rm and rs player ids and a catch flag. Gson fills the private
 * fields through their SerializedName keys and the two public fields directly. Flags and ids are
 * primitive ints, so missing keys read as 0. The three wagon values arrive as strings, so any code
 * drawing the point must parse them itself.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** WagonWheelDataItem as the server sends it (Gson) and as it travels in intents. */
public class WagonWheelDataItem extends JsonParcelable {
    public static final Creator<WagonWheelDataItem> CREATOR = new JsonCreator<>(WagonWheelDataItem.class);
    @SerializedName("item_id") @Expose private int itemId;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("run") @Expose private int run;
    @SerializedName("extra_run") @Expose private int extraRun;
    @SerializedName("is_boundary") @Expose private int isBoundary;
    @SerializedName("is_out") @Expose private int isOut;
    @SerializedName("bowling_type_id") @Expose private int bowlingTypeId;
    /**
     * Kept as text exactly as sent. No numeric parsing happens in this class, so a malformed value
     * only fails where a caller converts it.
     */
    @SerializedName("wagon_degrees") @Expose private String wagonDegrees;
    @SerializedName("wagon_percentage") @Expose private String wagonPercentage;
    @SerializedName("wagon_part") @Expose private String wagonPart;
    @SerializedName("dc_player_id") @Expose private int dcPlayerId;
    @SerializedName("rm_player_id") @Expose private int rmPlayerId;
    @SerializedName("rs_player_id") @Expose private int rsPlayerId;
    @SerializedName("is_brilliant_catch") @Expose private int isBrilliantCatch;

    public WagonWheelDataItem() {
    }

    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getRun() { return run; }
    public void setRun(int run) { this.run = run; }
    public int getExtraRun() { return extraRun; }
    public void setExtraRun(int extraRun) { this.extraRun = extraRun; }
    public int getIsBoundary() { return isBoundary; }
    public void setIsBoundary(int isBoundary) { this.isBoundary = isBoundary; }
    public int getIsOut() { return isOut; }
    /** The batter's hand ("LHB"/"RHB") for the bowling tab's wagon wheel filter. */
    @SerializedName("batting_hand") @Expose public String battingHand;
    /**
     * Public like battingHand and read directly with no getter; null when bowling_type_name is
     * absent.
     */
    @SerializedName("bowling_type_name") @Expose public String bowlingTypeName;
    public void setIsOut(int isOut) { this.isOut = isOut; }
    public int getBowlingTypeId() { return bowlingTypeId; }
    public void setBowlingTypeId(int bowlingTypeId) { this.bowlingTypeId = bowlingTypeId; }
    public String getWagonDegrees() { return wagonDegrees; }
    public void setWagonDegrees(String wagonDegrees) { this.wagonDegrees = wagonDegrees; }
    public String getWagonPercentage() { return wagonPercentage; }
    public void setWagonPercentage(String wagonPercentage) { this.wagonPercentage = wagonPercentage; }
    /**
     * wagonPart and the private fields after it have getters only, so once parsed they cannot be
     * changed through this class.
     */
    public String getWagonPart() { return wagonPart; }
    public int getDcPlayerId() { return dcPlayerId; }
    public int getRmPlayerId() { return rmPlayerId; }
    public int getRsPlayerId() { return rsPlayerId; }
    public int getIsBrilliantCatch() { return isBrilliantCatch; }
}
