package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/** Overs of a past match with the most boundaries, per innings, with the card's settings and statements. */
public class BoundariesInOverModel {
    @SerializedName("graph_config") private GraphConfig graphConfig;
    @SerializedName("match_info") private MatchInfo matchInfo = new MatchInfo();
    @SerializedName("graph_data") private List<GraphDataBoundariesInOver> graphData = new ArrayList<>();
    @SerializedName("statement") private List<String> statement = new ArrayList<>();

    public GraphConfig getGraphConfig() { return graphConfig; }
    public MatchInfo getMatchInfo() { return matchInfo; }
    public List<GraphDataBoundariesInOver> getGraphData() { return graphData; }
    public List<String> getStatement() { return statement; }
}
