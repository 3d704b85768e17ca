/*
 * Holds one leaderboard row and persists through java.io.Serializable, with nearly every figure
 * kept as text. The JSON constructor fills only the four fields of a hero card. Everything else
 * keeps its default: 0, null, or an empty string for totalMatch and totalInnings.
 */
package com.norvirex.norvirex.model

/** One player's row on a leaderboard: rank, who, and the batting, bowling and fielding figures it ranks by. */
class LeaderBoardModel() : java.io.Serializable {
    /** A hero card of the tournament heroes answer: player_id, name, team_name, profile_photo. */
    constructor(json: org.json.JSONObject) : this() {
        // optInt and optString return 0 or a string rather than failing on a missing key, so these
        // four fields are never null on this path.
        playerId = json.optInt("player_id")
        name = json.optString("name")
        teamName = json.optString("team_name")
        profilePhoto = json.optString("profile_photo")
    }

    @JvmField var playerId = 0
    var teamId = 0
    var rank = 0
    var isPlayerPro = 0
    @JvmField var name: String? = null
    @JvmField var teamName: String? = null
    @JvmField var profilePhoto: String? = null
    var cityName: String? = null
    var associationTag: String? = null
    var detail: String? = null
    var moreDetails: String? = null
    var totalMatch: String = ""
    var totalInnings: String = ""
    var totalRuns: String? = null
    var highestRun: String? = null
    var highestRunNotOut: String? = null
    var average: String? = null
    var strikeRate: String? = null
    var notOut: String? = null
    var sixes: String? = null
    var fours: String? = null
    var fifties: String? = null
    var centuries: String? = null
    var balls: String? = null
    var totalWickets: String? = null
    var most3Wicket: String? = null
    var most5Wicket: String? = null
    var highestWicket: String? = null
    var economy: String? = null
    var maiden: String? = null
    var most: String? = null
    var catches: String? = null
    var caughtBehind: String? = null
    var caughtAndBowled: String? = null
    var runOuts: String? = null
    var assistRunOuts: String? = null
    var stumpings: String? = null
    var dismissal: String? = null

    fun getPlayerId() = playerId
    fun setPlayerId(id: Int) { playerId = id }
    fun getName() = name
    fun setName(value: String?) { name = value }
    fun getTeamName() = teamName
    fun setTeamName(value: String?) { teamName = value }
    fun getProfilePhoto() = profilePhoto
    fun setProfilePhoto(value: String?) { profilePhoto = value }
}
