/*
 * Pairs a chart config with a flat player list and one suggested order per team. Only config and
 * graph_data have setters, so teamA and teamB come solely from deserialisation.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** GraphDataSuggestedBatting as the server sends it (Gson) and as it travels in intents. */
public class GraphDataSuggestedBatting extends JsonParcelable {
    public static final Creator<GraphDataSuggestedBatting> CREATOR = new JsonCreator<>(GraphDataSuggestedBatting.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("graph_data") @Expose private List<PlayerDataItem> graphData;
    /**
     * A single TeamSuggestedBattingOrder object per team, not a player list as in
     * GraphDataBestBatsman.
     */
    @SerializedName("team_a") @Expose private TeamSuggestedBattingOrder teamA;
    @SerializedName("team_b") @Expose private TeamSuggestedBattingOrder teamB;

    public GraphDataSuggestedBatting() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<PlayerDataItem> getGraphData() { return graphData; }
    public void setGraphData(List<PlayerDataItem> graphData) { this.graphData = graphData; }
    public TeamSuggestedBattingOrder getTeamA() { return teamA; }
    public TeamSuggestedBattingOrder getTeamB() { return teamB; }
}
