/*
 * Short insight sentences with their graph config, filled by Gson and passed in intents as a
 * Parcelable through CREATOR; both fields can be read and set.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**  Short insight sentences with their graph settings. */
public class QuickInsightsStatementModel extends JsonParcelable {
    public static final Creator<QuickInsightsStatementModel> CREATOR = new JsonCreator<>(QuickInsightsStatementModel.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    /**
     * Plain strings, unlike the TitleValueModel statements of PlayingPositionGraphData; the field
     * is null, not empty, when the key is missing.
     */
    @SerializedName("statements") @Expose private List<String> statements;

    public QuickInsightsStatementModel() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<String> getStatements() { return statements; }
    public void setStatements(List<String> statements) { this.statements = statements; }
}
