/*
 * Models one over as the commentary screens get it: the over label as text, its run total, the
 * commentary text, its OverBall list, and the batters and bowlers involved. Gson fills all of
 * these, together with the team and innings the over belongs to. The object passes between screens
 * through its JsonParcelable base.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One over of the over-by-over commentary: its balls, runs, batters and bowlers. */
public class OverCommentaryData extends JsonParcelable {
    public static final Creator<OverCommentaryData> CREATOR = new JsonCreator<>(OverCommentaryData.class);
    /**
     * The over is kept as text, not as a number, so its form is whatever the server sends.
     */
    @SerializedName("over") @Expose private String over;
    @SerializedName("runs") @Expose private int runs;
    @SerializedName("commentary") @Expose private String commentary;
    /**
     * balls, batsmen and bowlers are null, not empty, when their keys are absent, so loops over
     * them need a null check first.
     */
    @SerializedName("balls") @Expose private List<OverBall> balls;
    @SerializedName("batsmen") @Expose private List<PlayerDetail> batsmen;
    @SerializedName("bowlers") @Expose private List<PlayerDetail> bowlers;

    public OverCommentaryData() {
    }


    public String getOver() { return over; }
    public void setOver(String over) { this.over = over; }
    public int getRuns() { return runs; }
    public void setRuns(int runs) { this.runs = runs; }
    public String getCommentary() { return commentary; }
    public void setCommentary(String commentary) { this.commentary = commentary; }
    /**
     * Returns the held list itself, so adding or removing balls through it changes this over.
     */
    public List<OverBall> getBalls() { return balls; }
    public void setBalls(List<OverBall> balls) { this.balls = balls; }
    public List<PlayerDetail> getBatsmen() { return batsmen; }
    public void setBatsmen(List<PlayerDetail> batsmen) { this.batsmen = batsmen; }
    public List<PlayerDetail> getBowlers() { return bowlers; }
    public void setBowlers(List<PlayerDetail> bowlers) { this.bowlers = bowlers; }
    /** The team and innings the over was loaded for (set by the scorecard editor). */
    @SerializedName("team_id") @Expose private int teamId;
    /**
     * innings, like team_id, is read from the answer when present and is 0 otherwise. Calling a
     * setter after loading replaces what the server sent.
     */
    @SerializedName("innings") @Expose private int innings;
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public int getInnings() { return innings; }
    public void setInnings(int innings) { this.innings = innings; }
}
