/*
 * Holds one point of a team's runs graph, with fields for two shapes of point. One shape is a
 * per-over series keyed by over and inning, with runs, total and average wickets. The other is a
 * two-team comparison by slot. Gson fills whichever keys come, so the fields of the other shape
 * stay 0 or null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** TeamRunsGivenGraph as the server sends it (Gson) and as it travels in intents. */
public class TeamRunsGivenGraph extends JsonParcelable {
    public static final Creator<TeamRunsGivenGraph> CREATOR = new JsonCreator<>(TeamRunsGivenGraph.class);
    /**
     * Over and inning together place a point; the same over can appear once for each inning.
     */
    @SerializedName("over") @Expose private int over;
    /**
     * Floats, so averaged runs and wickets such as 7.5 keep their fraction.
     */
    @SerializedName("runs") @Expose private float runs;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("total_wickets") @Expose private int totalWickets;
    @SerializedName("avg_wickets") @Expose private float avgWickets;
    private String gap, maximum;
    /** One slot of a two-team comparison (e.g. overs 1-5): each team's average runs and wickets there. */
    @SerializedName("slot") @Expose private String slot;
    /**
     * Team A and team B values are always read from separate keys, and each stays 0.0 when its key
     * is absent.
     */
    @SerializedName("team_a_runs") @Expose private float teamARuns;
    @SerializedName("team_a_wickets") @Expose private float teamAWickets;
    @SerializedName("team_b_runs") @Expose private float teamBRuns;
    @SerializedName("team_b_wickets") @Expose private float teamBWickets;

    public TeamRunsGivenGraph() {
    }

    public int getOver() { return over; }
    public void setOver(int over) { this.over = over; }
    public float getRuns() { return runs; }
    public void setRuns(float runs) { this.runs = runs; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getTotalWickets() { return totalWickets; }
    public void setTotalWickets(int totalWickets) { this.totalWickets = totalWickets; }
    public float getAvgWickets() { return avgWickets; }
    public void setAvgWickets(float avgWickets) { this.avgWickets = avgWickets; }
    public String getGap() { return gap; }
    public void setGap(String gap) { this.gap = gap; }
    public String getMaximum() { return maximum; }
    public void setMaximum(String maximum) { this.maximum = maximum; }
    public String getSlot() { return slot; }
    public float getTeamARuns() { return teamARuns; }
    public float getTeamAWickets() { return teamAWickets; }
    public float getTeamBRuns() { return teamBRuns; }
    public float getTeamBWickets() { return teamBWickets; }
}
