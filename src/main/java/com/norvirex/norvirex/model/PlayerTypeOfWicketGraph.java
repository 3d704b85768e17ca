/*
 * A dismissal-type graph filled by Gson from the server and passed in intents as a Parcelable
 * through CREATOR. It holds the graph's config, three lists of OutTypeGraph points under the keys
 * all, lhb and rhb, a total wicket count and a dismisstype_type string. Every field has a getter
 * and a setter, and none has an initial value.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** PlayerTypeOfWicketGraph as the server sends it (Gson) and as it travels in intents. */
public class PlayerTypeOfWicketGraph extends JsonParcelable {
    public static final Creator<PlayerTypeOfWicketGraph> CREATOR = new JsonCreator<>(PlayerTypeOfWicketGraph.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    /**
     * The three lists have no initial value, so each is null, not empty, when its key is missing;
     * callers must check before iterating.
     */
    @SerializedName("all") @Expose private List<OutTypeGraph> all;
    @SerializedName("lhb") @Expose private List<OutTypeGraph> lhb;
    @SerializedName("rhb") @Expose private List<OutTypeGraph> rhb;
    /**
     * Falls back to 0 when total_wickets is absent.
     */
    @SerializedName("total_wickets") @Expose private int totalWickets;
    @SerializedName("dismisstype_type") @Expose private String dismisstypeType;

    public PlayerTypeOfWicketGraph() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<OutTypeGraph> getAll() { return all; }
    public void setAll(List<OutTypeGraph> all) { this.all = all; }
    public List<OutTypeGraph> getLhb() { return lhb; }
    public void setLhb(List<OutTypeGraph> lhb) { this.lhb = lhb; }
    public List<OutTypeGraph> getRhb() { return rhb; }
    public void setRhb(List<OutTypeGraph> rhb) { this.rhb = rhb; }
    public int getTotalWickets() { return totalWickets; }
    public void setTotalWickets(int totalWickets) { this.totalWickets = totalWickets; }
    public String getDismisstypeType() { return dismisstypeType; }
    public void setDismisstypeType(String dismisstypeType) { this.dismisstypeType = dismisstypeType; }
}
