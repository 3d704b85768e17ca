package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A player's wagon wheel as the server sends it: the balls, the career types-of-runs balls and the statements. */
public class WagonWheelData extends JsonParcelable {
    public static final Creator<WagonWheelData> CREATOR = new JsonCreator<>(WagonWheelData.class);
    @SerializedName("wagon_wheel_data") @Expose private ArrayList<WagonWheelDataItem> wagonWheelData;
    @SerializedName("type_of_runs_graph_data") @Expose private ArrayList<WagonWheelDataItem> typeOfRunsGraphData;
    @SerializedName("wagon_wheel_statement_data") @Expose private ArrayList<TitleValueModel> wagonWheelStatementData;

    public ArrayList<WagonWheelDataItem> getWagonWheelData() { return wagonWheelData; }
    public ArrayList<WagonWheelDataItem> getTypeOfRunsGraphData() { return typeOfRunsGraphData; }
    public ArrayList<TitleValueModel> getWagonWheelStatementData() { return wagonWheelStatementData; }
}
