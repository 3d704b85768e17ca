/*
 * Carries one partnership for a breakup chart: the innings, the two batters' names as sent, and
 * its runs and balls, filled by Gson and passed between screens through its JsonParcelable base.
 * Unlike Partnership, it holds names rather than player ids and has neither a database nor a
 * JSONObject path.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** PartnershipBreakup as the server sends it (Gson) and as it travels in intents. */
public class PartnershipBreakup extends JsonParcelable {
    public static final Creator<PartnershipBreakup> CREATOR = new JsonCreator<>(PartnershipBreakup.class);
    @SerializedName("inning") @Expose private int inning;
    /**
     * The keys are player_aname and player_bname, with no underscore before name. A key spelled
     * any other way by the answer is ignored by Gson, and the field stays null without an error.
     */
    @SerializedName("player_aname") @Expose private String playerAName;
    @SerializedName("player_bname") @Expose private String playerBName;
    @SerializedName("runs") @Expose private int runs;
    @SerializedName("balls") @Expose private int balls;

    public PartnershipBreakup() {
    }

    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public String getPlayerAName() { return playerAName; }
    public void setPlayerAName(String playerAName) { this.playerAName = playerAName; }
    public String getPlayerBName() { return playerBName; }
    public void setPlayerBName(String playerBName) { this.playerBName = playerBName; }
    public int getRuns() { return runs; }
    public void setRuns(int runs) { this.runs = runs; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
}
