package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A top player of a team in the pre-match analysis, with the photo and style shown in its row. */
class TopBatsman {
    @SerializedName("player_id") var playerId: String = "0"
    @SerializedName("player_name") var playerName: String? = null
    @SerializedName("profile_photo") var profilePhoto: String? = null
    @SerializedName("batting_hand") var battingHand: String? = null
    @SerializedName("bowling_style") var bowlingStyle: String? = null
    @SerializedName("is_player_pro") var isPlayerPro: Int = 0
    @SerializedName("inning") var inning: String = "1"
    @SerializedName("team_id") var teamId: Int? = 0
    @SerializedName("statement") var statement: String? = null
    @SerializedName("match_id") var matchId: String = "0"
}
