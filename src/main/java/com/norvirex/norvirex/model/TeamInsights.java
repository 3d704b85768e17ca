/*
 * Holds the whole team-insights response for Gson to fill in one pass, with one field per card.
 * Several cards share a row type: TitleValueModel backs the statistics, overall insights,
 * boundaries and the extras statements; TopBatsman backs players, top batters, top bowlers and
 * player of the match; TeamRunsGivenGraph backs both the runs-given and runs-scored graphs. Apart
 * from the graph config, a card whose key is absent stays null, so callers must check each list
 * before showing its card.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A team's insight cards as the team insights endpoint returns them, with each card's config. */
public class TeamInsights {
    /**
     * Starts as a fresh instance, so getInsightsGraphConfigKt is not null when the response omits
     * graph_config. An explicit JSON null would still replace it with null.
     */
    @SerializedName("graph_config") private com.norvirex.norvirex.insights.InsightsGraphConfigKt insightsGraphConfigKt = new com.norvirex.norvirex.insights.InsightsGraphConfigKt();
    @SerializedName("statistics") private List<TitleValueModel> statistics;
    @SerializedName("last_matches") private List<TeamLastMatches> lastMatches;
    @SerializedName("toss_insights") private TossInsights tossInsights;
    @SerializedName("overall_insights") private List<TitleValueModel> overallInsights;
    @SerializedName("total_boundaries") private List<TitleValueModel> totalBoundaries;
    @SerializedName("players") private List<TopBatsman> players;
    /**
     * The same row type serves both graphs; getTeamRunsGivenGraph and getTeamRunsScoredGraph
     * differ only in which key filled them.
     */
    @SerializedName("team_runs_given_graph") private List<TeamRunsGivenGraph> teamRunsGivenGraph;
    @SerializedName("team_runs_scored_graph") private List<TeamRunsGivenGraph> teamRunsScoredGraph;
    @SerializedName("top_batsmans") private List<TopBatsman> topBatsmans;
    @SerializedName("top_bowlers") private List<TopBatsman> topBowlers;
    @SerializedName("player_of_the_match") private List<TopBatsman> playerOfTheMatch;
    @SerializedName("types_of_runs_given_graph_data") private TypesOfRunsGraphData typesOfRunsGivenGraphData;
    @SerializedName("types_of_runs_scored_graph_data") private TypesOfRunsGraphData typesOfRunsScoredGraphData;
    /**
     * Extras come as a list of ExtraGraphModel, while their explanatory lines sit separately under
     * statements.extras.
     */
    @SerializedName("extras_graph_data") private List<ExtraGraphModel> extraGraphModelList;
    @SerializedName("statements") private Statements statements;
    public com.norvirex.norvirex.insights.InsightsGraphConfigKt getInsightsGraphConfigKt() { return insightsGraphConfigKt; }
    public List<TitleValueModel> getStatistics() { return statistics; }
    public List<TeamLastMatches> getLastMatches() { return lastMatches; }
    public TossInsights getTossInsights() { return tossInsights; }
    public List<TitleValueModel> getOverallInsights() { return overallInsights; }
    public List<TitleValueModel> getTotalBoundaries() { return totalBoundaries; }
    public List<TopBatsman> getPlayers() { return players; }
    public List<TeamRunsGivenGraph> getTeamRunsGivenGraph() { return teamRunsGivenGraph; }
    public List<TeamRunsGivenGraph> getTeamRunsScoredGraph() { return teamRunsScoredGraph; }
    public List<TopBatsman> getTopBatsmans() { return topBatsmans; }
    public List<TopBatsman> getTopBowlers() { return topBowlers; }
    public List<TopBatsman> getPlayerOfTheMatch() { return playerOfTheMatch; }
    public TypesOfRunsGraphData getTypesOfRunsGivenGraphData() { return typesOfRunsGivenGraphData; }
    public TypesOfRunsGraphData getTypesOfRunsScoredGraphData() { return typesOfRunsScoredGraphData; }
    public List<ExtraGraphModel> getExtraGraphModelList() { return extraGraphModelList; }
    public Statements getStatements() { return statements; }

    /** The statement lines under the cards that have them. */
    public static class Statements {
        @SerializedName("extras") private List<TitleValueModel> extras;
        public List<TitleValueModel> getExtras() { return extras; }
    }
}
