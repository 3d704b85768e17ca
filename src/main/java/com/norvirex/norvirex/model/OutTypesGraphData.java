/*
 * Groups three parts of an out-types graph, each filled by Gson: its GraphConfig, a list of
 * TitleValueModel entries, and a PlayerTypeOfWicketGraph under the key data. A key missing from
 * the answer leaves its field null, so readers must check before use.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** OutTypesGraphData as the server sends it (Gson) and as it travels in intents. */
public class OutTypesGraphData extends JsonParcelable {
    public static final Creator<OutTypesGraphData> CREATOR = new JsonCreator<>(OutTypesGraphData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("graph_data") @Expose private List<TitleValueModel> graphData;

    public OutTypesGraphData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<TitleValueModel> getGraphData() { return graphData; }
    public void setGraphData(List<TitleValueModel> graphData) { this.graphData = graphData; }
    /**
     * This field is declared after the accessors but is mapped like the two above it, because Gson
     * goes by the annotation and not by where the field sits.
     */
    @SerializedName("data") @Expose private PlayerTypeOfWicketGraph data;
    public PlayerTypeOfWicketGraph getData() { return data; }
    public void setData(PlayerTypeOfWicketGraph data) { this.data = data; }
}
