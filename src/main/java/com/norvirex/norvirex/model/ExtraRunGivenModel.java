/*
 * Bundles the extras graph of a match: chart settings, match details, one ExtraGraphModel per
 * entry of graph_data, and a list of summary statements, as Gson reads them.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**  Extras a team gave away per innings, with its graph settings. */
public class ExtraRunGivenModel extends JsonParcelable {
    /**
     * Kept public, static and named CREATOR for Parcelable unmarshalling.
     */
    public static final Creator<ExtraRunGivenModel> CREATOR = new JsonCreator<>(ExtraRunGivenModel.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("match_info") @Expose private MatchInfo matchInfo;
    /**
     * Both lists are null, not empty, when their keys are missing from the JSON.
     */
    @SerializedName("graph_data") @Expose private List<ExtraGraphModel> graphData;
    @SerializedName("statement") @Expose private List<String> statement;

    public ExtraRunGivenModel() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public MatchInfo getMatchInfo() { return matchInfo; }
    public void setMatchInfo(MatchInfo matchInfo) { this.matchInfo = matchInfo; }
    public List<ExtraGraphModel> getGraphData() { return graphData; }
    public void setGraphData(List<ExtraGraphModel> graphData) { this.graphData = graphData; }
    public List<String> getStatement() { return statement; }
    public void setStatement(List<String> statement) { this.statement = statement; }
}
