package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** PlayingStyleGraph as the server sends it (Gson) and as it travels in intents. */
public class PlayingStyleGraph extends JsonParcelable {
    public static final Creator<PlayingStyleGraph> CREATOR = new JsonCreator<>(PlayingStyleGraph.class);
    @SerializedName("ball") @Expose private String ball;
    @SerializedName("cruns") @Expose private int cruns;
    @SerializedName("inning") @Expose private int inning;

    public PlayingStyleGraph() {
    }

    public String getBall() { return ball; }
    public void setBall(String ball) { this.ball = ball; }
    public int getCruns() { return cruns; }
    public void setCruns(int cruns) { this.cruns = cruns; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
}
