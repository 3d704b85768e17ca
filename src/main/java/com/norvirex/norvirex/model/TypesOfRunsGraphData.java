/*
 * Holds run-type graph data in two shapes a response may fill: TitleValueModel lists (graph_data,
 * plus one per compared player in player_a and player_b) and per-handedness TypeOfRunsGraphModel
 * breakdowns. Any group whose key is absent stays null. Nothing here picks which shape is present,
 * so callers test each for null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** TypesOfRunsGraphData as the server sends it (Gson) and as it travels in intents. */
public class TypesOfRunsGraphData extends JsonParcelable {
    public static final Creator<TypesOfRunsGraphData> CREATOR = new JsonCreator<>(TypesOfRunsGraphData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("graph_data") @Expose private List<TitleValueModel> graphData;
    @SerializedName("player_a") @Expose private List<TitleValueModel> playerA;
    @SerializedName("player_b") @Expose private List<TitleValueModel> playerB;
    /** One player's run types: against all batters, left-handed and right-handed ones. */
    @SerializedName("all") @Expose private TypeOfRunsGraphModel all;
    @SerializedName("lhb") @Expose private TypeOfRunsGraphModel lhb;
    @SerializedName("rhb") @Expose private TypeOfRunsGraphModel rhb;

    public TypesOfRunsGraphData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<TitleValueModel> getGraphData() { return graphData; }
    public void setGraphData(List<TitleValueModel> graphData) { this.graphData = graphData; }
    public List<TitleValueModel> getPlayerA() { return playerA; }
    public void setPlayerA(List<TitleValueModel> playerA) { this.playerA = playerA; }
    public List<TitleValueModel> getPlayerB() { return playerB; }
    public void setPlayerB(List<TitleValueModel> playerB) { this.playerB = playerB; }
    public TypeOfRunsGraphModel getAll() { return all; }
    /**
     * The getters upper-case the suffix (getLHB, getRHB) while the fields are lhb and rhb; all,
     * lhb and rhb have no setters.
     */
    public TypeOfRunsGraphModel getLHB() { return lhb; }
    public TypeOfRunsGraphModel getRHB() { return rhb; }
}
