package com.app.main.scoring

import app.core.common.showcase.ShowcaseView
import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.Player

/** The wagon-wheel screen's picks for the ball being recorded: where it went, the dismissal, and the fielders credited. */
object WagonWheelData {
    var angle = 0.0
    var percentage = 0.0
    var angles: ArrayList<Double>? = ArrayList()
    var percentages: ArrayList<Double>? = ArrayList()
    var outType: String? = ""
    var runString = ""
    var matchId = 0
    var boundary = false
    var striker: Player? = null
    var batMatchScore: MatchScore? = null
    /** The ball being edited, when the screen edits a stored ball. */
    var ball: OverBall? = null
    var fkDCPlayerId = 0
    var fkRSPlayerId = 0
    var fkRMPlayerId = 0
    var savedRuns = 0
    var missedRuns = 0
    var showcase: ShowcaseView? = null
}
