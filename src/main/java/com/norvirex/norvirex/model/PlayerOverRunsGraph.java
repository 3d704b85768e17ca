package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** One bar of the bowling position chart: the over (or slot such as "1-6"), and the runs, economy, wickets and overs bowled there. */
public class PlayerOverRunsGraph {
    @SerializedName("slot") public String slot;
    @SerializedName("over") public int over;
    @SerializedName("runs") public Integer runs;
    @SerializedName("economy") public String economy;
    @SerializedName("total_wickets") public Integer totalWickets;
    @SerializedName("totover") public int totover;
}
