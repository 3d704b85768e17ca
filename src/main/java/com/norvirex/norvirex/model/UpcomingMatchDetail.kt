/*
 * Holds one match's details as Gson reads them from the server: both teams' ids, names and
 * summaries, the overs, ball type, innings, tournament, city and start time. Every property is
 * nullable and starts as null. Any key the response leaves out therefore stays null, and readers
 * must check before use.
 */
package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** One match as the match insights screens show it: the teams, the format and, once live, the innings and scores. */
class UpcomingMatchDetail {
    @SerializedName("match_id") var matchId: Int? = null
    @SerializedName("team_a_id") var teamAId: Int? = null
    @SerializedName("team_a_name") var teamAName: String? = null
    @SerializedName("team_a_summary") var teamASummary: String? = null
    @SerializedName("team_b_id") var teamBId: Int? = null
    @SerializedName("team_b_name") var teamBName: String? = null
    @SerializedName("team_b_summary") var teamBSummary: String? = null
    @SerializedName("current_inning") var currentInning: Int? = null
    @SerializedName("overs") var overs: Int? = null
    @SerializedName("ball_type") var ballType: String? = null
    @SerializedName("match_inning") var matchInning: Int? = null
    @SerializedName("tournament_name") var tournamentName: String? = null
    @SerializedName("city_name") var cityName: String? = null
    @SerializedName("start_datetime") var startDatetime: String? = null
}
