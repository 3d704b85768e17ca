/*
 * Holds the edit state for one match scorecard (the bowler being swapped out, the replacement,
 * match and tournament ids, and an overs list for each of up to four innings) and applies a bowler
 * change returned from another screen. handleBowlerChangeResult picks an innings by request code
 * and records a title and description through addSyncChange. It then rewrites the bowler on one
 * over, or on every over of the old bowler, calls assignBowlerToOver, refreshes that innings
 * adapter and writes the same change to the local store. oldPlayer and newPlayer must be set
 * before the result is handled, since every branch reads them.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Intent
import android.view.View
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.model.Player
import app.booking.InsightsHost
import app.booking.BallSelectionListener

class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener,
    InsightsHost {

    /**
     * Bowler being replaced. In the all-overs path its pkPlayerId decides which overs are
     * rewritten, and it is passed unchanged to updateAllOversBowler.
     */
    var oldPlayer: Player? = null
    /**
     * Replacement bowler. Its name and pkPlayerId are copied onto each affected over's first
     * bowler entry; if it is null, those fields become null.
     */
    var newPlayer: Player? = null
    var ballPosition: Int = 0
    var matchId: Int = 0
    var tournamentId = 0
    var currentInning = 0
    /**
     * Overs of innings one to four, indexed by list position. Only bowlers[0] is ever read, so
     * every over touched here needs a non-null, non-empty bowlers list.
     */
    var firstInningsOvers: ArrayList<OverCommentaryData>? = null
    var secondInningsOvers: ArrayList<OverCommentaryData>? = null
    var thirdInningsOvers: ArrayList<OverCommentaryData>? = null
    var fourthInningsOvers: ArrayList<OverCommentaryData>? = null
    val ballEditRequestCode1 = 0
    val ballEditRequestCode2 = 0
    val ballEditRequestCode3 = 0
    val ballEditRequestCode4 = 0

    /**
     * Applies the bowler chosen for the innings that requestCode selects; branches are tested in
     * order and the first match wins. With all true only the over at "position" changes, and the
     * store gets that over's number. Otherwise every over whose first bowler id equals oldPlayer's
     * id changes, and the store gets both players.
     */
    fun handleBowlerChangeResult(requestCode: Int, data: Intent?, all: Boolean) {
        if (requestCode == ballEditRequestCode1) {
            // data must be non-null or this throws; if the extras bundle is missing, the position
            // falls back to 0.
            val oldPlayerPosition = data!!.extras?.getInt("position") ?: 0
            if (all) {
                // update a single over
                val title =
                    getString(R.string.over, firstInningsOvers!![oldPlayerPosition].over)
                // Built before the over is mutated so the text still names the bowler being
                // replaced.
                val change =
                    getString(
                        R.string.change_bowler_tex,
                        newPlayer?.name,
                        firstInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                    )
                addSyncChange(title, change)

                // These three writes all hit the same first bowler entry; an over with a null or
                // empty bowlers list throws here.
                firstInningsOvers!![oldPlayerPosition].bowlers!![0].edited = true
                firstInningsOvers!![oldPlayerPosition].bowlers!![0].playerName = newPlayer?.name
                firstInningsOvers!![oldPlayerPosition].bowlers!![0].playerId =
                    newPlayer?.pkPlayerId//update player id

                // Runs after the name and id are written, so it sees the new bowler on this over.
                assignBowlerToOver(1, oldPlayerPosition)

                // Redraws the whole innings list, since no single row change is signalled.
                firstInningAdapter.notifyDataSetChanged()
                // over must be non-null; its toInt value, with innings 1, tells the store which
                // single over to update.
                NorviRex.getInstance().localStore.updateOverBowler(
                    matchId,
                    1,
                    firstInningsOvers!![oldPlayerPosition].over!!.toInt(),
                    newPlayer
                )
            } else {
                // update all overs
                val title = getString(R.string.all_over)
                // Still reads the over at position, so the summary names whichever bowler sits
                // there, even though the loop below filters by oldPlayer's id.
                val change =
                    getString(
                        R.string.change_bowler_tex,
                        newPlayer?.name,
                        firstInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                    )

                addSyncChange(title, change)

                // Size is taken once; the loop only edits entries in place and never adds or
                // removes them, so the bound stays valid.
                val firstInningsOversSize = firstInningsOvers!!.size
                if (firstInningsOversSize > 0) {
                    var i = 0
                    // The size check stops an empty list from entering this do-while. With 3
                    // overs, i runs 0, 1, 2 and the loop ends when j reaches 3.
                    do {
                        val j = i + 1
                        val bowlers = firstInningsOvers!![i].bowlers!![0]
                        // When oldPlayer is null the comparison is against null, so an over
                        // matches only if its bowler id is null too.
                        if (bowlers.playerId == oldPlayer?.pkPlayerId) {// only change overs of the old bowler
                            firstInningsOvers!![i].bowlers!![0].edited = true

                            firstInningsOvers!![i].bowlers!![0].playerName = newPlayer?.name
                            firstInningsOvers!![i].bowlers!![0].playerId =
                                newPlayer?.pkPlayerId//update player id

                            // Called once per matched over, with innings 1 and that over's index,
                            // after its id has changed.
                            assignBowlerToOver(1, i)
                        }
                        i = j

                    } while (i < firstInningsOversSize)
                }

                // One refresh after the loop covers every over it changed.
                firstInningAdapter.notifyDataSetChanged()
                // Takes both players instead of an over number, so the store gets no list of which
                // overs matched.
                NorviRex.getInstance().localStore.updateAllOversBowler(
                    matchId,
                    1,
                    oldPlayer,
                    newPlayer
                )
            }
        } else if (requestCode == ballEditRequestCode2) {
            // Same flow as innings one, against secondInningsOvers, secondInningAdapter and
            // innings number 2.
            val oldPlayerPosition = data!!.extras?.getInt("position") ?: 0
            if (all) {
                // update a single over
                val title =
                    getString(R.string.over, secondInningsOvers!![oldPlayerPosition].over)

                // Read before the write below so it names the outgoing bowler.
                val change =
                    getString(
                        R.string.change_bowler_tex,
                        newPlayer?.name,
                        secondInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                    )
                addSyncChange(title, change)

                secondInningsOvers!![oldPlayerPosition].bowlers!![0].edited = true

                secondInningsOvers!![oldPlayerPosition].bowlers!![0].playerName = newPlayer?.name
                secondInningsOvers!![oldPlayerPosition].bowlers!![0].playerId = newPlayer?.pkPlayerId

                assignBowlerToOver(2, oldPlayerPosition)

                secondInningAdapter.notifyDataSetChanged()
                // over must be non-null; its toInt value identifies the over in innings 2.
                NorviRex.getInstance().localStore.updateOverBowler(
                    matchId,
                    2,
                    secondInningsOvers!![oldPlayerPosition].over!!.toInt(),
                    newPlayer
                )
            } else {
                // update all overs
                val title = getString(R.string.all_over)
                val change = getString(
                    R.string.change_bowler_tex,
                    newPlayer?.name,
                    secondInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                )
                addSyncChange(title, change)
                val secondInningsOversSize = secondInningsOvers!!.size
                if (secondInningsOversSize > 0) {
                    var i = 0
                    do {
                        val j = i + 1
                        val bowlers = secondInningsOvers!![i].bowlers!![0]
                        // Matches on the old bowler's id, not on name, so a bowler renamed
                        // elsewhere is still found.
                        if (bowlers.playerId == oldPlayer?.pkPlayerId) {// only change overs of the old bowler
                            secondInningsOvers!![i].bowlers!![0].edited = true

                            secondInningsOvers!![i].bowlers!![0].playerName = newPlayer?.name
                            secondInningsOvers!![i].bowlers!![0].playerId = newPlayer?.pkPlayerId

                            assignBowlerToOver(2, i)
                        }
                        i = j

                    } while (i < secondInningsOversSize)
                }

                secondInningAdapter.notifyDataSetChanged()
                NorviRex.getInstance().localStore.updateAllOversBowler(
                    matchId,
                    2,
                    oldPlayer,
                    newPlayer
                )
            }
        } else if (requestCode == ballEditRequestCode3) {
            // Same flow again, for thirdInningsOvers, thirdInningAdapter and innings number 3.
            val oldPlayerPosition = data!!.extras?.getInt("position") ?: 0
            if (all) {
                // update a single over
                val title =
                    getString(R.string.over, thirdInningsOvers!![oldPlayerPosition].over)

                val change = getString(
                    R.string.change_bowler_tex,
                    newPlayer?.name,
                    thirdInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                )
                addSyncChange(title, change)

                thirdInningsOvers!![oldPlayerPosition].bowlers!![0].edited = true

                thirdInningsOvers!![oldPlayerPosition].bowlers!![0].playerName = newPlayer?.name
                thirdInningsOvers!![oldPlayerPosition].bowlers!![0].playerId = newPlayer?.pkPlayerId

                assignBowlerToOver(3, oldPlayerPosition)

                thirdInningAdapter.notifyDataSetChanged()
                // over must be non-null; its toInt value identifies the over in innings 3.
                NorviRex.getInstance().localStore.updateOverBowler(
                    matchId,
                    3,
                    thirdInningsOvers!![oldPlayerPosition].over!!.toInt(),
                    newPlayer
                )
            } else {
                // update all overs
                val title = getString(R.string.all_over)
                val change = getString(
                    R.string.change_bowler_tex,
                    newPlayer?.name,
                    thirdInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                )
                addSyncChange(title, change)
                val thirdInningsOversSize = thirdInningsOvers!!.size
                if (thirdInningsOversSize > 0) {
                    var i = 0
                    do {
                        val j = i + 1
                        val bowlers = thirdInningsOvers!![i].bowlers!![0]
                        // Only overs whose first bowler id equals oldPlayer's id are rewritten;
                        // others keep their bowler and edited flag.
                        if (bowlers.playerId == oldPlayer?.pkPlayerId) {// only change overs of the old bowler
                            thirdInningsOvers!![i].bowlers!![0].edited = true

                            thirdInningsOvers!![i].bowlers!![0].playerName = newPlayer?.name
                            thirdInningsOvers!![i].bowlers!![0].playerId = newPlayer?.pkPlayerId

                            assignBowlerToOver(3, i)
                        }
                        i = j

                    } while (i < thirdInningsOversSize)
                }

                thirdInningAdapter.notifyDataSetChanged()
                NorviRex.getInstance().localStore.updateAllOversBowler(
                    matchId,
                    3,
                    oldPlayer,
                    newPlayer
                )
            }
        } else if (requestCode == ballEditRequestCode4) {
            // Last branch, for fourthInningsOvers, fourthInningAdapter and innings number 4. If no
            // request code matches, nothing is changed.
            val oldPlayerPosition = data!!.extras?.getInt("position") ?: 0
            if (all) {
                // update a single over
                val title =
                    getString(R.string.over, fourthInningsOvers!![oldPlayerPosition].over)
                val change = getString(
                    R.string.change_bowler_tex,
                    newPlayer?.name,
                    fourthInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                )
                addSyncChange(title, change)

                fourthInningsOvers!![oldPlayerPosition].bowlers!![0].edited = true

                fourthInningsOvers!![oldPlayerPosition].bowlers!![0].playerName = newPlayer?.name
                fourthInningsOvers!![oldPlayerPosition].bowlers!![0].playerId = newPlayer?.pkPlayerId

                assignBowlerToOver(4, oldPlayerPosition)

                fourthInningAdapter.notifyDataSetChanged()
                // over must be non-null; its toInt value identifies the over in innings 4.
                NorviRex.getInstance().localStore.updateOverBowler(
                    matchId,
                    4,
                    fourthInningsOvers!![oldPlayerPosition].over!!.toInt(),
                    newPlayer
                )
            } else {
                // update all overs
                val title = getString(R.string.all_over)
                val change = getString(
                    R.string.change_bowler_tex,
                    newPlayer?.name,
                    fourthInningsOvers!![oldPlayerPosition].bowlers!![0].playerName
                )
                addSyncChange(title, change)

                val fourthInningsOversSize = fourthInningsOvers!!.size
                if (fourthInningsOversSize > 0) {
                    var i = 0
                    do {
                        val j = i + 1
                        val bowlers = fourthInningsOvers!![i].bowlers!![0]
                        // The same id filter as the other innings; an empty list skips the loop
                        // but still triggers the refresh and store call below.
                        if (bowlers.playerId == oldPlayer?.pkPlayerId) {// only change overs of the old bowler
                            fourthInningsOvers!![i].bowlers!![0].edited = true

                            fourthInningsOvers!![i].bowlers!![0].playerName = newPlayer?.name
                            fourthInningsOvers!![i].bowlers!![0].playerId = newPlayer?.pkPlayerId

                            assignBowlerToOver(4, i)
                        }
                        i = j

                    } while (i < fourthInningsOversSize)
                }
                fourthInningAdapter.notifyDataSetChanged()
                NorviRex.getInstance().localStore.updateAllOversBowler(
                    matchId,
                    4,
                    oldPlayer,
                    newPlayer
                )
            }
        }
    }

    /**
     * Returns tournamentId as stored; it stays 0 until something assigns it.
     */
    fun currentTournamentId(): Int {
        return tournamentId
    }

}
