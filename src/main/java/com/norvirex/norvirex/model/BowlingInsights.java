/*
 * A Gson-mapped bundle of a player's bowling insights, read straight through public fields with no
 * getters. Nothing is initialised, so any card the server leaves out is null and must be checked
 * before use. Several graphs are grouped by innings through InningsGraphData types. The two
 * position graphs share BowlingPositionGraphData, whose constructor starts all five innings lists
 * empty.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;
import com.norvirex.norvirex.insights.InsightsGraphConfigKt;

import java.util.ArrayList;
import java.util.List;

/** A player's bowling insights as the server sends them: the stats grid, last matches, each card's graph data and statements, and the cards' configs. */
public class BowlingInsights {
    @SerializedName("bowling") public List<TitleValueModel> bowling;
    @SerializedName("last_matches") public List<LastMatch> lastMatches;
    @SerializedName("insights_statements") public BowlingInsightsStatements bowlingInsightsStatements;
    @SerializedName("graph_config") public InsightsGraphConfigKt insightsGraphConfigKt;
    @SerializedName("bowling_position_graph_data") public BowlingPositionGraphData bowlingPositionGraphData;
    /**
     * Same type as the graph above, holding the slot-wise version of the data.
     */
    @SerializedName("bowling_position_graph_data_slot_wise") public BowlingPositionGraphData bowlingPositionGraphDataSlotWise;
    /**
     * Lists form, which holds a list for all innings and one for each of innings one to four.
     */
    @SerializedName("wicket_match_info_graph_data") public InningsGraphData.Lists<WicketMatchInfoGraph> wicketMatchInfoGraphData;
    @SerializedName("position_wise_wickets_data") public InningsGraphData.Lists<PlayingPositionGraph> positionWiseWicketsData;
    @SerializedName("player_type_of_wicket_graph_data") public InningsGraphData.Lists<OutTypeGraph> playerTypeOfWicketGraphData;
    @SerializedName("types_of_runs_graph_data") public InningsGraphData<TypeOfRunsGraphModel> typesOfRunsGraphData;
    @SerializedName("extras_graph_data") public ExtrasGraphData extrasGraphData;
    /**
     * Declared as ArrayList, so Gson builds that concrete type.
     */
    @SerializedName("wagon_wheel_data") public ArrayList<WagonWheelDataItem> wagonWheelData;
}
