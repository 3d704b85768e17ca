package com.norvirex.norvirex.model

/** One player's row on a leaderboard: rank, who, and the batting, bowling and fielding figures it ranks by. */
class LeaderBoardModel {
    var playerId = 0
    var teamId = 0
    var rank = 0
    var isPlayerPro = 0
    var name: String? = null
    var teamName: String? = null
    var profilePhoto: String? = null
    var cityName: String? = null
    var associationTag: String? = null
    var detail: String? = null
    var moreDetails: String? = null
    var totalMatch: String? = null
    var totalInnings: String? = null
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
}
