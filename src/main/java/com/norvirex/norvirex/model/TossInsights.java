/*
 * Holds toss-versus-result figures in two mirrored groups, one keyed with won_ and one with lost_,
 * plus a bat-first winning percentage. Every field is a String, so numbers arrive as text and a
 * missing key stays null. Callers that need arithmetic must parse each value and handle null or
 * non-numeric text.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** TossInsights as the server sends it (Gson) and as it travels in intents. */
public class TossInsights extends JsonParcelable {
    public static final Creator<TossInsights> CREATOR = new JsonCreator<>(TossInsights.class);
    /**
     * The won* group and the lost* group match key for key, with win and loss closing each group;
     * keep the two groups in step when adding a field.
     */
    @SerializedName("won_toss") @Expose private String wonToss;
    @SerializedName("won_matches") @Expose private String wonMatches;
    @SerializedName("won_bat_first") @Expose private String wonBatFirst;
    @SerializedName("won_field_first") @Expose private String wonFieldFirst;
    @SerializedName("win") @Expose private String win;
    @SerializedName("lost_toss") @Expose private String lostToss;
    @SerializedName("lost_matches") @Expose private String lostMatches;
    @SerializedName("lost_bat_first") @Expose private String lostBatFirst;
    @SerializedName("lost_field_first") @Expose private String lostFieldFirst;
    @SerializedName("loss") @Expose private String loss;
    /**
     * Stored as text with no parsing or range check, so whatever the server sends passes through
     * unchanged, and the value is null when the key is absent.
     */
    @SerializedName("winning_bat_first_perc") @Expose private String winningBatFirstPerc;

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public TossInsights() {
    }

    public String getWonToss() { return wonToss; }
    public void setWonToss(String wonToss) { this.wonToss = wonToss; }
    public String getWonMatches() { return wonMatches; }
    public void setWonMatches(String wonMatches) { this.wonMatches = wonMatches; }
    public String getWonBatFirst() { return wonBatFirst; }
    public void setWonBatFirst(String wonBatFirst) { this.wonBatFirst = wonBatFirst; }
    public String getWonFieldFirst() { return wonFieldFirst; }
    public void setWonFieldFirst(String wonFieldFirst) { this.wonFieldFirst = wonFieldFirst; }
    public String getWin() { return win; }
    public void setWin(String win) { this.win = win; }
    public String getLostToss() { return lostToss; }
    public void setLostToss(String lostToss) { this.lostToss = lostToss; }
    public String getLostMatches() { return lostMatches; }
    public void setLostMatches(String lostMatches) { this.lostMatches = lostMatches; }
    public String getLostBatFirst() { return lostBatFirst; }
    public void setLostBatFirst(String lostBatFirst) { this.lostBatFirst = lostBatFirst; }
    public String getLostFieldFirst() { return lostFieldFirst; }
    public void setLostFieldFirst(String lostFieldFirst) { this.lostFieldFirst = lostFieldFirst; }
    public String getLoss() { return loss; }
    public void setLoss(String loss) { this.loss = loss; }
    public String getWinningBatFirstPerc() { return winningBatFirstPerc; }
    public void setWinningBatFirstPerc(String winningBatFirstPerc) { this.winningBatFirstPerc = winningBatFirstPerc; }
}
