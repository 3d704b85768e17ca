package com.norvirex.norvirex.api.request

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/** A tournament's whole scorer list (user_id objects). */
class AddScorerToTournamentRequestKt(val scorers: JsonArray, @SerializedName("tournament_id") val tournamentId: String)
