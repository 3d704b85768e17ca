package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A player's batting insights as the server sends them: stats grid, runs by batting position, types of runs, performance against bowling types. */
public class BattingInsights {
    @SerializedName("batting") @Expose private List<TitleValueModel> batting;
    @SerializedName("playing_position_graph_data") @Expose private PlayingPositionGraphData playingPositionGraphData;
    @SerializedName("types_of_runs_graph_data") @Expose private TypeOfRunsGraphModel typesOfRunsGraphData;
    @SerializedName("performance_against") @Expose private List<BattingPerformanceAgainstData> performanceAgainst;

    public List<TitleValueModel> getBatting() { return batting; }
    public PlayingPositionGraphData getPlayingPositionGraphData() { return playingPositionGraphData; }
    public TypeOfRunsGraphModel getTypesOfRunsGraphData() { return typesOfRunsGraphData; }
    public List<BattingPerformanceAgainstData> getPerformanceAgainst() { return performanceAgainst; }
}
