/*
 * A Gson-mapped face-off record with a stats grid, a total-outs string and three graph lists: how
 * the player got out, when, and where shots went. No constructor or initializers are declared, so
 * any key the server omits leaves its field null. BowlingPlayerFaceOff extends this class and
 * reuses every field.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One player's face-off against one opponent (as batsman, or as bowler in BowlingPlayerFaceOff), as the server sends it. */
public class BattingPlayerFaceOff {
    @SerializedName("batting_stat") @Expose private List<TitleValueModel> battingStat;
    /**
     * Total outs is kept as the server's string, not a number.
     */
    @SerializedName("total_outs") @Expose private String totalOuts;
    @SerializedName("outs_graph_data") @Expose private List<OutsGraphData> outsGraphData;
    @SerializedName("outs_between_graph_data") @Expose private List<OutBetweenGraph> outsBetweenGraphData;
    /**
     * Declared as ArrayList rather than List, so Gson must build that concrete type and callers
     * get an ArrayList back.
     */
    @SerializedName("wagon_wheel_data") @Expose private ArrayList<WagonWheelDataItem> wagonWheelData;

    public List<TitleValueModel> getBattingStat() { return battingStat; }
    public String getTotalOuts() { return totalOuts; }
    public List<OutsGraphData> getOutsGraphData() { return outsGraphData; }
    public List<OutBetweenGraph> getOutsBetweenGraphData() { return outsBetweenGraphData; }
    public ArrayList<WagonWheelDataItem> getWagonWheelData() { return wagonWheelData; }
}
