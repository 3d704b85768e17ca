/*
 * Carries the wagon-wheel shot data of two players side by side, plus the chart settings, as Gson
 * reads them from the server; the base class's parcel support passes it between screens.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** CompareWagonWheelData as the server sends it (Gson) and as it travels in intents. */
public class CompareWagonWheelData extends JsonParcelable {
    /**
     * Parcelable unmarshalling finds this field by the name CREATOR, so it must stay public and
     * static.
     */
    public static final Creator<CompareWagonWheelData> CREATOR = new JsonCreator<>(CompareWagonWheelData.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    /**
     * Each list is null, not empty, when its key is absent from the JSON.
     */
    @SerializedName("player_a") @Expose private List<WagonWheelDataItem> playerA;
    @SerializedName("player_b") @Expose private List<WagonWheelDataItem> playerB;

    public CompareWagonWheelData() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<WagonWheelDataItem> getPlayerA() { return playerA; }
    public void setPlayerA(List<WagonWheelDataItem> playerA) { this.playerA = playerA; }
    public List<WagonWheelDataItem> getPlayerB() { return playerB; }
    public void setPlayerB(List<WagonWheelDataItem> playerB) { this.playerB = playerB; }
}
