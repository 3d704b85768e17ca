/*
 * Holds one ranked team's record counts, win percentage and the date the record starts from, all
 * filled by Gson through the annotated keys. Every property is nullable, so a key the server omits
 * stays null rather than 0.
 */
package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A team on the table toppers board: rank, record since a date, and its win percentage. */
class TableTopper {
    @SerializedName("team_id") var teamId: Int? = null
    /**
     * Named name in Kotlin but read from "team_name".
     */
    @SerializedName("team_name") var name: String? = null
    @SerializedName("team_logo") var teamLogo: String? = null
    @SerializedName("rank") var rank: Int? = null
    @SerializedName("matches") var matches: Int? = null
    @SerializedName("won") var won: Int? = null
    @SerializedName("lost") var lost: Int? = null
    @SerializedName("tie") var tie: Int? = null
    @SerializedName("drawn") var drawn: Int? = null
    @SerializedName("nr") var nr: Int? = null
    /**
     * Kept as the server's text rather than a number, so it is shown as given and not computed
     * from won and matches.
     */
    @SerializedName("win_percentage") var winPercentage: String? = null
    @SerializedName("since_date") var sinceDate: String? = null
    @SerializedName("is_verified") var isVerified: Int? = null
}
