/*
 * One point of a playing-style graph, filled by Gson and passed in intents as a Parcelable through
 * CREATOR: a ball value, a cruns value and the innings it belongs to.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** PlayingStyleGraph as the server sends it (Gson) and as it travels in intents. */
public class PlayingStyleGraph extends JsonParcelable {
    public static final Creator<PlayingStyleGraph> CREATOR = new JsonCreator<>(PlayingStyleGraph.class);
    /**
     * ball and cruns are floats, so fractional values from the JSON keep their decimals; all three
     * fields are 0 when absent.
     */
    @SerializedName("ball") @Expose private float ball;
    @SerializedName("cruns") @Expose private float cruns;
    @SerializedName("inning") @Expose private int inning;

    public PlayingStyleGraph() {
    }

    public float getBall() { return ball; }
    public void setBall(float ball) { this.ball = ball; }
    public float getCruns() { return cruns; }
    public void setCruns(float cruns) { this.cruns = cruns; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
}
