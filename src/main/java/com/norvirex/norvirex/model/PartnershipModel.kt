/*
 * Holds two players, their team, match and inning, combined and per-player run and ball counts,
 * and image strings. Each field carries a Gson name for JSON mapping. The JSONObject constructor
 * sets only playerAName, so every other field stays null unless Gson fills it or it is assigned
 * later.
 */
package com.norvirex.norvirex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The constructor needs a JSONObject, so this class has no no-argument constructor.
 */
class PartnershipModel(jsonObject: JSONObject) {
    @SerializedName("player_a_id")
    @Expose
    var playerAId: Int? = null

    @SerializedName("player_a_name")
    @Expose
    var playerAName: String? = null

    @SerializedName("player_b_id")
    @Expose
    var playerBId: Int? = null

    @SerializedName("player_b_name")
    @Expose
    var playerBName: String? = null

    @SerializedName("match_id")
    @Expose
    var matchId: Int? = null

    @SerializedName("team_id")
    @Expose
    var teamId: Int? = null

    @SerializedName("team_name")
    @Expose
    var teamName: String? = null

    @SerializedName("inning")
    @Expose
    var inning: Int? = null

    @SerializedName("total_runs")
    @Expose
    var totalRuns: Int? = null

    @SerializedName("total_balls")
    @Expose
    var totalBalls: Int? = null

    @SerializedName("player_a_runs")
    @Expose
    var playerARuns: Int? = null

    @SerializedName("player_a_balls")
    @Expose
    var playerABalls: Int? = null

    @SerializedName("player_b_runs")
    @Expose
    var playerBRuns: Int? = null

    @SerializedName("player_b_balls")
    @Expose
    var playerBBalls: Int? = null

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("profile_a_photo")
    @Expose
    var profileAPhoto: String? = null

    @SerializedName("profile_b_photo")
    @Expose
    var profileBPhoto: String? = null

    @SerializedName("player_a_score_runs")
    @Expose
    var playerAScoreRuns: Int? = null

    @SerializedName("player_a_score_balls")
    @Expose
    var playerAScoreBalls: Int? = null

    @SerializedName("player_b_score_runs")
    @Expose
    var playerBScoreRuns: Int? = null

    @SerializedName("player_b_score_balls")
    @Expose
    var playerBScoreBalls: Int? = null


    /**
     * Reads the plain name key, not player_a_name. optString returns a non-null String even when
     * the key is missing, so playerAName is never null right after construction.
     */
    init {
        playerAName = jsonObject.optString("name")
    }
}
