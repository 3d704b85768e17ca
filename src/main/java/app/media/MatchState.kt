/*
 * Keeps the state of one match in a single global object: ball, rates, counts, commentary, status,
 * score, player and a showcase callback. Any code can overwrite it, with no synchronization.
 */
package app.media

import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.Player
import app.core.common.showcase.ShowcaseView

object MatchState {
    var currentBall : OverBall? = null
    var runRate = 0.0
    var requiredRate = 0.0
    var ballsBowled = 0
    var totalRuns = 0
    var wickets = 0
    var ballsInOver = 0
    var overNumber = 0
    var runRates: ArrayList<Double>? = null
    var requiredRunRates: ArrayList<Double>? = null
    var commentary = ""
    var isLive = false
    var matchStatus: String = ""
    var matchScore: MatchScore? = null
    var currentPlayer: Player? = null
    var callback: ShowcaseView? = null
    var extras = 0
}
