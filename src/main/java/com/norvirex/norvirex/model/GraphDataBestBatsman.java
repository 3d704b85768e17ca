/*
 * Pairs a chart config with two per-team player lists. GraphDataBestBowler extends this class to
 * reuse the same keys and shape, declaring only its own CREATOR. Absent keys leave the matching
 * field null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** GraphDataBestBatsman as the server sends it (Gson) and as it travels in intents. */
public class GraphDataBestBatsman extends JsonParcelable {
    /**
     * GraphDataBestBowler declares its own CREATOR with its own class, so parcelled bowler data
     * comes back as that subclass.
     */
    public static final Creator<GraphDataBestBatsman> CREATOR = new JsonCreator<>(GraphDataBestBatsman.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("team_a") @Expose private List<PlayerDataItem> teamA;
    @SerializedName("team_b") @Expose private List<PlayerDataItem> teamB;

    public GraphDataBestBatsman() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<PlayerDataItem> getTeamA() { return teamA; }
    public void setTeamA(List<PlayerDataItem> teamA) { this.teamA = teamA; }
    public List<PlayerDataItem> getTeamB() { return teamB; }
    public void setTeamB(List<PlayerDataItem> teamB) { this.teamB = teamB; }
}
