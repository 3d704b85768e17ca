package com.norvirex.norvirex.api.request

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/** A tournament group (new when groupId is "0") of a round, with its teams (team_id objects). */
class AddGroupToTournamentRequestKt(@SerializedName("tournament_id") val tournamentId: Int, @SerializedName("round_id") val roundId: Int,
    @SerializedName("group_name") val groupName: String, @SerializedName("group_id") val groupId: String, val teams: JsonArray)
