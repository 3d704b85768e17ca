package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A team offered or met for an arranged match: its record, last results and the ball types it plays. */
class ArrangeMatchTeamData {
    @SerializedName("team_id") var teamId: Int? = null
    @SerializedName("team_name") var teamName: String? = null
    @SerializedName("logo") var logo: String? = null
    @SerializedName("last_played_match_date") var lastPlayedMatchDate: String? = null
    @SerializedName("matches_played") var matchesPlayed: String? = null
    @SerializedName("won_per") var wonPer: String? = null
    @SerializedName("last_match_stat") var lastMatchStat: List<String>? = null
    @SerializedName("ball_types") var ballTypes: List<String>? = null
    @SerializedName("is_verified") var isVerified: Int? = null
    @SerializedName("amount_payable") var amountPayable: Double? = null
    @SerializedName("amount_settled") var amountSettled: Double? = null
}
