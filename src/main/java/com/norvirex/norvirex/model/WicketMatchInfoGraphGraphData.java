/*
 * Wraps a wicket graph from the server: a GraphConfig, a list of title/value points under
 * graph_data, and a separate list of WicketMatchInfoGraph entries under data. Gson fills all
 * three, and any of them stays null when its key is missing.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** WicketMatchInfoGraphGraphData as the server sends it (Gson) and as it travels in intents. */
public class WicketMatchInfoGraphGraphData extends JsonParcelable {
    public static final Creator<WicketMatchInfoGraphGraphData> CREATOR = new JsonCreator<>(WicketMatchInfoGraphGraphData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("graph_data") @Expose private List<TitleValueModel> graphData;

    public WicketMatchInfoGraphGraphData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<TitleValueModel> getGraphData() { return graphData; }
    public void setGraphData(List<TitleValueModel> graphData) { this.graphData = graphData; }
    /**
     * data has a getter but no setter, unlike the two fields above.
     */
    @SerializedName("data") @Expose private List<WicketMatchInfoGraph> data;
    public List<WicketMatchInfoGraph> getData() { return data; }
}
