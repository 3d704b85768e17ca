package com.norvirex.norvirex.api.request

import com.google.gson.JsonArray

/** Teams (team_id/name pairs) to add to a tournament. */
class AddTeamsToTournamentRequestKt(val teams: JsonArray, val tournamentId: String)
