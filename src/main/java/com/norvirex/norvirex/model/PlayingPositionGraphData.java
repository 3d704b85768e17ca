/*
 * Graph data for position or over graphs, filled by Gson and passed in intents as a Parcelable
 * through CREATOR. It carries a GraphConfig, the graph points and TitleValueModel statements, plus
 * a compared player's overs split into all innings and the 1st to 4th innings. The per-innings
 * lists are read-only, and any list is null when its key is missing.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** PlayingPositionGraphData as the server sends it (Gson) and as it travels in intents. */
public class PlayingPositionGraphData extends JsonParcelable {
    public static final Creator<PlayingPositionGraphData> CREATOR = new JsonCreator<>(PlayingPositionGraphData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    /**
     * Kept in the order the server sends. PlayingPositionGraph compares by position, so
     * Collections.sort on this list orders it by position, lowest first.
     */
    @SerializedName("graph_data") @Expose private List<PlayingPositionGraph> graphData;
    /**
     * Statements are TitleValueModel pairs here, unlike the plain strings of
     * QuickInsightsStatementModel.
     */
    @SerializedName("statements") @Expose private List<TitleValueModel> statements;

    public PlayingPositionGraphData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<PlayingPositionGraph> getGraphData() { return graphData; }
    public void setGraphData(List<PlayingPositionGraph> graphData) { this.graphData = graphData; }
    public List<TitleValueModel> getStatements() { return statements; }
    public void setStatements(List<TitleValueModel> statements) { this.statements = statements; }
    /** A compared player's overs: all innings, then the 1st to 4th innings. */
    @SerializedName("all") @Expose private List<PlayingPositionGraph> all;
    /**
     * The fields one to four map inning_1 to inning_4; for example, getThree returns the inning_3
     * list.
     */
    @SerializedName("inning_1") @Expose private List<PlayingPositionGraph> one;
    @SerializedName("inning_2") @Expose private List<PlayingPositionGraph> two;
    @SerializedName("inning_3") @Expose private List<PlayingPositionGraph> three;
    @SerializedName("inning_4") @Expose private List<PlayingPositionGraph> four;
    /**
     * The innings lists have no setters, so only deserialization or parceling fills them.
     */
    public List<PlayingPositionGraph> getAll() { return all; }
    public List<PlayingPositionGraph> getOne() { return one; }
    public List<PlayingPositionGraph> getTwo() { return two; }
    public List<PlayingPositionGraph> getThree() { return three; }
    public List<PlayingPositionGraph> getFour() { return four; }
}
