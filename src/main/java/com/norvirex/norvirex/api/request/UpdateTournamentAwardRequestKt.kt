package com.norvirex.norvirex.api.request

import com.google.gson.annotations.SerializedName

/** A stored tournament award given anew: its mapping id, kind, player and text. */
class UpdateTournamentAwardRequestKt(@SerializedName("tournament_id") val tournamentId: Int, @SerializedName("tournament_award_mapping_id") val awardMappingId: Int,
    @SerializedName("tournament_award_id") val tournamentAwardId: Int, @SerializedName("player_id") val playerId: Int, @SerializedName("award_text") val awardText: String)
