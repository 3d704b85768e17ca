/*
 * A Gson-mapped card model for each side's best five-over spell, holding a graph config, match
 * info, a list of Spell rows and text statements. Each top-level field starts as an empty object
 * or list. Because the class keeps its default constructor, Gson runs these initializers, and a
 * key missing from the JSON leaves an empty value rather than null.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/** Each side's best five-over spell of a past match: the overs slot, its runs, wickets, boundaries and the players in it. */
public class BestFiveOverModel {
    @SerializedName("graph_config") private GraphConfig graphConfig = new GraphConfig();
    @SerializedName("match_info") private MatchInfo matchInfo = new MatchInfo();
    @SerializedName("graph_data") private List<Spell> graphData = new ArrayList<>();
    @SerializedName("statement") private List<String> statement = new ArrayList<>();

    public GraphConfig getGraphConfig() { return graphConfig; }
    public MatchInfo getMatchInfo() { return matchInfo; }
    public List<Spell> getGraphData() { return graphData; }
    public List<String> getStatement() { return statement; }

    /**
     * One side's spell. Its lists have no initializer, so missing batsmen or bowlers arrive as
     * null.
     */
    public static class Spell {
        /**
         * A boxed Integer that starts at 0, so an absent team_id reads 0. An explicit JSON null
         * would still replace it with null.
         */
        @SerializedName("team_id") private Integer teamId = 0;
        @SerializedName("slot") private String slot;
        @SerializedName("runs") private int runs;
        @SerializedName("wicket") private int wicket;
        @SerializedName("0s") private int zeros;
        @SerializedName("4s") private int fours;
        @SerializedName("6s") private int sixes;
        @SerializedName("batsmen") private List<String> batsmenList;
        @SerializedName("bowlers") private List<String> bowlersList;

        public Integer getTeamId() { return teamId; }
        public String getSlot() { return slot; }
        public int getRuns() { return runs; }
        public int getWicket() { return wicket; }
        /**
         * The getter names keep the digits of the JSON keys.
         */
        public int get0s() { return zeros; }
        public int get4s() { return fours; }
        public int get6s() { return sixes; }
        public List<String> getBatsmenList() { return batsmenList; }
        public List<String> getBowlersList() { return bowlersList; }
    }
}
