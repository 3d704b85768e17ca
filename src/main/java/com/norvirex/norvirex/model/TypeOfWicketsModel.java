/*
 * Groups a wicket-type graph that Gson fills: its config, match info, a list of OutTypeGraph
 * points and the text statements. Each field stays null when its key is absent, so callers check
 * before use.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**  How a team's batters got out, per dismissal type, with its graph settings. */
public class TypeOfWicketsModel extends JsonParcelable {
    public static final Creator<TypeOfWicketsModel> CREATOR = new JsonCreator<>(TypeOfWicketsModel.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("match_info") @Expose private MatchInfo matchInfo;
    @SerializedName("graph_data") @Expose private List<OutTypeGraph> graphData;
    /**
     * A list of statement lines, unlike the single statement string carried by TopBatsman.
     */
    @SerializedName("statement") @Expose private List<String> statement;

    public TypeOfWicketsModel() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public MatchInfo getMatchInfo() { return matchInfo; }
    public void setMatchInfo(MatchInfo matchInfo) { this.matchInfo = matchInfo; }
    public List<OutTypeGraph> getGraphData() { return graphData; }
    public void setGraphData(List<OutTypeGraph> graphData) { this.graphData = graphData; }
    public List<String> getStatement() { return statement; }
    public void setStatement(List<String> statement) { this.statement = statement; }
}
