/*
 * Groups the insights last-matches answer: a graph configuration, per-team lists with their
 * statement lines, per-player lists with innings counts, and a general data list. Gson fills
 * whichever keys the server sends and leaves the rest null. Each getter can therefore return null
 * rather than an empty list, unlike InningsGraphData.Lists, which substitutes one. The object
 * crosses screens as its own Gson JSON through JsonParcelable and CREATOR.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** LastMatches as the server sends it (Gson) and as it travels in intents. */
public class LastMatches extends JsonParcelable {
    public static final Creator<LastMatches> CREATOR = new JsonCreator<>(LastMatches.class);
    @SerializedName("graph_config") @Expose private GraphConfig graphConfig;
    @SerializedName("team_a") @Expose private List<TeamLastMatches> teamA;
    @SerializedName("team_b") @Expose private List<TeamLastMatches> teamB;
    @SerializedName("statements_team_a") @Expose private List<TitleValueModel> statementsTeamA;
    @SerializedName("statements_team_b") @Expose private List<TitleValueModel> statementsTeamB;

    public LastMatches() {
    }

    public GraphConfig getGraphConfig() { return graphConfig; }
    public void setGraphConfig(GraphConfig graphConfig) { this.graphConfig = graphConfig; }
    public List<TeamLastMatches> getTeamA() { return teamA; }
    public void setTeamA(List<TeamLastMatches> teamA) { this.teamA = teamA; }
    public List<TeamLastMatches> getTeamB() { return teamB; }
    public void setTeamB(List<TeamLastMatches> teamB) { this.teamB = teamB; }
    public List<TitleValueModel> getStatementsTeamA() { return statementsTeamA; }
    public void setStatementsTeamA(List<TitleValueModel> statementsTeamA) { this.statementsTeamA = statementsTeamA; }
    public List<TitleValueModel> getStatementsTeamB() { return statementsTeamB; }
    public void setStatementsTeamB(List<TitleValueModel> statementsTeamB) { this.statementsTeamB = statementsTeamB; }
    @SerializedName("data") @Expose private List<LastMatch> data;
    public List<LastMatch> getData() { return data; }
    public void setData(List<LastMatch> data) { this.data = data; }
    /**
     * The player lists and innings counts have getters only, so Gson or the parcel round trip
     * fills them and callers cannot set them.
     */
    @SerializedName("player_a") @Expose private List<LastMatch> playerA;
    @SerializedName("player_b") @Expose private List<LastMatch> playerB;
    /**
     * The innings counts arrive and stay as strings.
     */
    @SerializedName("player_a_innings_count") @Expose private String playerAInningsCount;
    @SerializedName("player_b_innings_count") @Expose private String playerBInningsCount;
    public List<LastMatch> getPlayerA() { return playerA; }
    public List<LastMatch> getPlayerB() { return playerB; }
    public String getPlayerAInningsCount() { return playerAInningsCount; }
    public String getPlayerBInningsCount() { return playerBInningsCount; }
}
