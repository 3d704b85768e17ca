package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/** The top players of each innings of a past match, with the card's settings and statements. */
public class BestBatsmanInInningModel {
    @SerializedName("graph_config") private GraphConfig graphConfig = new GraphConfig();
    @SerializedName("match_info") private MatchInfo matchInfo = new MatchInfo();
    @SerializedName("graph_data") private List<TopBatsman> graphData = new ArrayList<>();
    @SerializedName("statement") private List<String> statement = new ArrayList<>();

    public GraphConfig getGraphConfig() { return graphConfig; }
    public MatchInfo getMatchInfo() { return matchInfo; }
    public List<TopBatsman> getGraphData() { return graphData; }
    public List<String> getStatement() { return statement; }
}
