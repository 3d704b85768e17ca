/*
 * Holds a whole wagon-wheel response: an optional match header, a player list, the shot items, the
 * type-of-runs items and title/value statements, each filled by Gson from its key. Both item lists
 * use WagonWheelDataItem, so one class describes the plotted shots and the type-of-runs graph
 * entries alike. The fields have getters only, and any list or the header is null when the
 * response omits its key.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A wagon wheel as the server sends it: the balls, the career types-of-runs balls, the statements, and for a match its teams and players. */
public class WagonWheelData extends JsonParcelable {
    public static final Creator<WagonWheelData> CREATOR = new JsonCreator<>(WagonWheelData.class);
    /**
     * Null unless the response carries match_info, so a screen showing career data cannot rely on
     * team names being present.
     */
    @SerializedName("match_info") @Expose private MatchInfo matchInfo;
    @SerializedName("player_data") @Expose private List<PlayerDataItem> playerData;
    @SerializedName("wagon_wheel_data") @Expose private ArrayList<WagonWheelDataItem> wagonWheelData;
    @SerializedName("type_of_runs_graph_data") @Expose private ArrayList<WagonWheelDataItem> typeOfRunsGraphData;
    @SerializedName("wagon_wheel_statement_data") @Expose private ArrayList<TitleValueModel> wagonWheelStatementData;

    public MatchInfo getMatchInfo() { return matchInfo; }
    public List<PlayerDataItem> getPlayerData() { return playerData; }
    public ArrayList<WagonWheelDataItem> getWagonWheelData() { return wagonWheelData; }
    public ArrayList<WagonWheelDataItem> getTypeOfRunsGraphData() { return typeOfRunsGraphData; }
    public ArrayList<TitleValueModel> getWagonWheelStatementData() { return wagonWheelStatementData; }

    /** The match's teams and innings count. */
    public static class MatchInfo {
        @SerializedName("team_a_id") @Expose private int teamAId;
        @SerializedName("team_a_name") @Expose private String teamAName;
        @SerializedName("team_b_id") @Expose private int teamBId;
        @SerializedName("team_b_name") @Expose private String teamBName;
        /**
         * A missing inning key reads as 0.
         */
        @SerializedName("inning") @Expose private int inning;

        public int getTeamAId() { return teamAId; }
        public String getTeamAName() { return teamAName; }
        public int getTeamBId() { return teamBId; }
        public String getTeamBName() { return teamBName; }
        public int getInning() { return inning; }
    }
}
