package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** TypesOfWicketsData as the server sends it (Gson) and as it travels in intents. */
public class TypesOfWicketsData extends JsonParcelable {
    public static final Creator<TypesOfWicketsData> CREATOR = new JsonCreator<>(TypesOfWicketsData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("graph_data") @Expose private List<TitleValueModel> graphData;

    public TypesOfWicketsData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<TitleValueModel> getGraphData() { return graphData; }
    public void setGraphData(List<TitleValueModel> graphData) { this.graphData = graphData; }
    /** Out types against all, left- and right-handed batters. */
    @SerializedName("data") @Expose private PlayerTypeOfWicketGraph data;
    public PlayerTypeOfWicketGraph getData() { return data; }
}
