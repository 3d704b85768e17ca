package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** TossInsights as the server sends it (Gson) and as it travels in intents. */
public class TossInsights extends JsonParcelable {
    public static final Creator<TossInsights> CREATOR = new JsonCreator<>(TossInsights.class);
    @SerializedName("won_toss") @Expose private int wonToss;
    @SerializedName("won_matches") @Expose private int wonMatches;
    @SerializedName("won_bat_first") @Expose private int wonBatFirst;
    @SerializedName("won_field_first") @Expose private int wonFieldFirst;
    @SerializedName("win") @Expose private int win;
    @SerializedName("lost_toss") @Expose private int lostToss;
    @SerializedName("lost_matches") @Expose private int lostMatches;
    @SerializedName("lost_bat_first") @Expose private int lostBatFirst;
    @SerializedName("lost_field_first") @Expose private int lostFieldFirst;
    @SerializedName("loss") @Expose private int loss;
    @SerializedName("winning_bat_first_perc") @Expose private String winningBatFirstPerc;

    public TossInsights() {
    }

    public int getWonToss() { return wonToss; }
    public void setWonToss(int wonToss) { this.wonToss = wonToss; }
    public int getWonMatches() { return wonMatches; }
    public void setWonMatches(int wonMatches) { this.wonMatches = wonMatches; }
    public int getWonBatFirst() { return wonBatFirst; }
    public void setWonBatFirst(int wonBatFirst) { this.wonBatFirst = wonBatFirst; }
    public int getWonFieldFirst() { return wonFieldFirst; }
    public void setWonFieldFirst(int wonFieldFirst) { this.wonFieldFirst = wonFieldFirst; }
    public int getWin() { return win; }
    public void setWin(int win) { this.win = win; }
    public int getLostToss() { return lostToss; }
    public void setLostToss(int lostToss) { this.lostToss = lostToss; }
    public int getLostMatches() { return lostMatches; }
    public void setLostMatches(int lostMatches) { this.lostMatches = lostMatches; }
    public int getLostBatFirst() { return lostBatFirst; }
    public void setLostBatFirst(int lostBatFirst) { this.lostBatFirst = lostBatFirst; }
    public int getLostFieldFirst() { return lostFieldFirst; }
    public void setLostFieldFirst(int lostFieldFirst) { this.lostFieldFirst = lostFieldFirst; }
    public int getLoss() { return loss; }
    public void setLoss(int loss) { this.loss = loss; }
    public String getWinningBatFirstPerc() { return winningBatFirstPerc; }
    public void setWinningBatFirstPerc(String winningBatFirstPerc) { this.winningBatFirstPerc = winningBatFirstPerc; }
}
