package com.norvirex.norvirex.api.request

import com.google.gson.JsonArray

/** Rounds (round_id objects) to add to a tournament. */
class AddRoundsToTournamentRequestKt(val rounds: JsonArray?, val tournamentId: String)
