/*
 * Carries one row of an outs graph as the server reports it: innings, over and runs, total and out
 * counts, a dismissal type and a bowling type, each under the JSON key named in its annotation.
 * Gson fills the fields, and the class travels between screens through its JsonParcelable base.
 * Beyond that it adds only a no-arg constructor and one getter and setter per field.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** OutBetweenGraph as the server sends it (Gson) and as it travels in intents. */
public class OutBetweenGraph extends JsonParcelable {
    /**
     * The platform finds a Parcelable's creator by the field name CREATOR, so this field must stay
     * public, static and keep that name; JsonCreator is handed this class.
     */
    public static final Creator<OutBetweenGraph> CREATOR = new JsonCreator<>(OutBetweenGraph.class);
    /**
     * Each int field stays 0 when its key is absent or null. The no-arg constructor leaves Java
     * defaults, and Gson never writes null into a primitive.
     */
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("over") @Expose private int over;
    @SerializedName("runs") @Expose private int runs;
    @SerializedName("total_count") @Expose private int totalCount;
    @SerializedName("out_count") @Expose private int outCount;
    @SerializedName("total_wickets") @Expose private int totalWickets;
    @SerializedName("dismiss_id") @Expose private int dismissId;
    @SerializedName("dismiss_type") @Expose private String dismissType;
    @SerializedName("dismisstype_type") @Expose private String dismisstypeType;
    @SerializedName("bowling_type_id") @Expose private int bowlingTypeId;
    @SerializedName("bowling_type_name") @Expose private String bowlingTypeName;
    /**
     * avg_wickets is kept as text, unlike the whole-number counts above, so whatever form the
     * server sends is stored as it is, and the field is null when the key is absent.
     */
    @SerializedName("avg_wickets") @Expose private String avgWickets;
    /**
     * gap carries no annotation, unlike every other field here, so it takes no server key of its
     * own and gets a value through setGap.
     */
    private String gap;

    public OutBetweenGraph() {
    }

    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getOver() { return over; }
    public void setOver(int over) { this.over = over; }
    public int getRuns() { return runs; }
    public void setRuns(int runs) { this.runs = runs; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getOutCount() { return outCount; }
    public void setOutCount(int outCount) { this.outCount = outCount; }
    public int getTotalWickets() { return totalWickets; }
    public void setTotalWickets(int totalWickets) { this.totalWickets = totalWickets; }
    public int getDismissId() { return dismissId; }
    public void setDismissId(int dismissId) { this.dismissId = dismissId; }
    public String getDismissType() { return dismissType; }
    public void setDismissType(String dismissType) { this.dismissType = dismissType; }
    public String getDismisstypeType() { return dismisstypeType; }
    public void setDismisstypeType(String dismisstypeType) { this.dismisstypeType = dismisstypeType; }
    public int getBowlingTypeId() { return bowlingTypeId; }
    public void setBowlingTypeId(int bowlingTypeId) { this.bowlingTypeId = bowlingTypeId; }
    public String getBowlingTypeName() { return bowlingTypeName; }
    public void setBowlingTypeName(String bowlingTypeName) { this.bowlingTypeName = bowlingTypeName; }
    public String getGap() { return gap; }
    public void setGap(String gap) { this.gap = gap; }
    public String getAvgWickets() { return avgWickets; }
    public void setAvgWickets(String avgWickets) { this.avgWickets = avgWickets; }
}
