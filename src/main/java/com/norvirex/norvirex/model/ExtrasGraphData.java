/*
 * Gathers extras chart data in several shapes: a single list, one list per compared player, and
 * one bowler's breakdown in all, lhb and rhb. Gson fills whichever keys the response contains and
 * leaves the rest null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** ExtrasGraphData as the server sends it (Gson) and as it travels in intents. */
public class ExtrasGraphData extends JsonParcelable {
    /**
     * Parcelable unmarshalling looks up this field by its name.
     */
    public static final Creator<ExtrasGraphData> CREATOR = new JsonCreator<>(ExtrasGraphData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("graph_data") @Expose private List<ExtraGraphModel> graphData;
    @SerializedName("player_a") @Expose private List<ExtraGraphModel> playerA;
    @SerializedName("player_b") @Expose private List<ExtraGraphModel> playerB;
    /** A bowler's wides and no balls: all, and to left- and right-hand batters. */
    @SerializedName("all") @Expose public ExtraGraphModel all;
    /**
     * all, lhb and rhb are public fields without getters or setters, so callers read them directly
     * and must expect null when a key is absent.
     */
    @SerializedName("lhb") @Expose public ExtraGraphModel lhb;
    @SerializedName("rhb") @Expose public ExtraGraphModel rhb;

    public ExtrasGraphData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<ExtraGraphModel> getGraphData() { return graphData; }
    public void setGraphData(List<ExtraGraphModel> graphData) { this.graphData = graphData; }
    public List<ExtraGraphModel> getPlayerA() { return playerA; }
    public void setPlayerA(List<ExtraGraphModel> playerA) { this.playerA = playerA; }
    public List<ExtraGraphModel> getPlayerB() { return playerB; }
    public void setPlayerB(List<ExtraGraphModel> playerB) { this.playerB = playerB; }
}
