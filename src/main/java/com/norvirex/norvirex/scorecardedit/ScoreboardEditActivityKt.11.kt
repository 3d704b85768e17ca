/*
 * Swaps one batsman for another across the over-by-over commentary of a single inning, both in the
 * in-memory over lists shown on screen and in the balls kept by the app's local store.
 * handlePlayerChangeResult reads oldPlayer and newPlayer, which must already be set on the
 * activity. It picks the inning by comparing the request code with the four ballEditRequestCode
 * fields, then rewrites that inning's list in two passes, using -1 as a placeholder id. It then
 * refreshes that inning's adapter and repeats the same three-step exchange in the store, so the
 * screen and the stored balls agree.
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
import app.logging.core.Logger2

class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener, InsightsHost {
    /**
     * Player currently recorded in the overs who is being replaced. handlePlayerChangeResult only
     * reads it, so it must be set before the result arrives; a null player gives a null id and
     * name.
     */
    var oldPlayer: Player? = null
    /**
     * Player taking the old player's place. If this player already appears in the inning, the two
     * are exchanged rather than merged.
     */
    var newPlayer: Player? = null
    var ballPosition: Int = 0
    /**
     * Match whose balls the store updates; passed unchanged to every updateBallsForPlayerChange
     * call.
     */
    var matchId: Int = 0
    var selectedIndex: Int = 0
    /**
     * Overs of the first inning. Each over must hold a non-null batsmen list, and the first over
     * must hold at least one ball, because the per-inning code reads both with !!.
     */
    var firstInningsOvers: ArrayList<OverCommentaryData> = arrayListOf()
    /**
     * The second, third and fourth inning lists have the same shape and are handled by the
     * matching request code branch.
     */
    var secondInningsOvers: ArrayList<OverCommentaryData> = arrayListOf()
    var thirdInningsOvers: ArrayList<OverCommentaryData> = arrayListOf()
    var fourthInningsOvers: ArrayList<OverCommentaryData> = arrayListOf()
    /**
     * The four request codes map in order to the four inning lists; handlePlayerChangeResult
     * compares against them with == and handles at most one inning per call.
     */
    val ballEditRequestCode5: Int
    val ballEditRequestCode6: Int
    val ballEditRequestCode7: Int
    val ballEditRequestCode8: Int

    /**
     * Swaps the old batsman for the new one in the overs of the inning that matches the
     * request code, then updates the stored balls of that inning.
     */
    fun handlePlayerChangeResult(requestCode: Int, data: Intent?) {
        // A null Intent throws here through !!, so the result must carry data.
        data!!.extras?.getInt("position")
        data.extras?.getInt("extra_parent_position")
        val oldId = oldPlayer?.pkPlayerId
        val oldName = oldPlayer?.name
        // The detail string takes the new player's name first and the old player's name second.
        // This runs before the request code is checked, so it happens even when no inning matches.
        addSyncChange(
            getString(R.string.overall),
            getString(R.string.batsman_change_detail, newPlayer?.name, oldName)
        )

        // Pass one over the first inning parks the new player's entries as -1 and rewrites the old
        // player's entries to the new one. Example with old id 10, new id 20 and entries [10, 20,
        // 30]: the result is [20, -1, 30].
        if (requestCode == ballEditRequestCode5) {
            if (firstInningsOvers.size > 0) {
                val size = firstInningsOvers.size
                var i = 0
                // Acts as a do-while: the size check above ensures index 0 exists, and the break
                // below stops after the last over.
                while (true) {
                    val size2 = firstInningsOvers[i].batsmen!!.size
                    // Overs with an empty batsmen list are skipped; a null list throws on the !!
                    // above.
                    if (size2 > 0) {
                        var j = 0
                        while (true) {
                            // Logs every visited entry with both indices and the old id; only the
                            // first-inning branch logs.
                            Logger2.log("i - " + i + " J - " + j + " id " + firstInningsOvers[i].batsmen!![j].playerId + " old id " + oldId)
                            // -1 marks a place where the new player stood before the swap
                            if (firstInningsOvers[i].batsmen!![j].playerId == newPlayer?.pkPlayerId) {
                                firstInningsOvers[i].batsmen!![j].edited = true
                                firstInningsOvers[i].batsmen!![j].playerId = -1
                                firstInningsOvers[i].batsmen!![j].playerName = ""
                            }
                            // This check must run after the new-player check on the same entry. In
                            // the reverse order, an entry rewritten from 10 to 20 would at once
                            // match the new id, be parked as -1, and end up back as 10.
                            if (firstInningsOvers[i].batsmen!![j].playerId == oldId) {
                                firstInningsOvers[i].batsmen!![j].edited = true
                                firstInningsOvers[i].batsmen!![j].playerId = newPlayer?.pkPlayerId
                                firstInningsOvers[i].batsmen!![j].playerName = newPlayer?.name
                            }
                            if (j + 1 >= size2) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size) {
                        break
                    }
                    i++
                }
            }
            // Pass two turns every -1 into the old player, finishing the swap: [20, -1, 30]
            // becomes [20, 10, 30]. Any entry holding -1 at this point is treated as a
            // placeholder.
            if (firstInningsOvers.size > 0) {
                val size3 = firstInningsOvers.size
                var i = 0
                while (true) {
                    val size4 = firstInningsOvers[i].batsmen!!.size
                    if (size4 > 0) {
                        var j = 0
                        while (true) {
                            if (firstInningsOvers[i].batsmen!![j].playerId != null && firstInningsOvers[i].batsmen!![j].playerId == -1) {
                                firstInningsOvers[i].batsmen!![j].edited = true
                                firstInningsOvers[i].batsmen!![j].playerId = oldId
                                firstInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= size4) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size3) {
                        break
                    }
                    i++
                }
            }
            // The on-screen list is refreshed from the edited overs before the store is touched.
            getFirstInningAdapter().notifyDataSetChanged()
            // The store repeats the exchange in three ordered steps for this team, with 1 as the
            // last argument: new id to -1, old id to new id, then -1 to old id. Skipping the first
            // step would merge both players under the new id. The team id comes from the first
            // ball of the first over, so an empty inning throws here.
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                firstInningsOvers[0].balls!![0].teamId,
                newPlayer?.pkPlayerId ?: 0,
                -1,
                1
            )
            // A null id is sent as 0 in these calls, while the in-memory lists keep null.
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                firstInningsOvers[0].balls!![0].teamId,
                oldId ?: 0,
                newPlayer?.pkPlayerId ?: 0,
                1
            )
            // Restores the parked balls to the old player, mirroring pass two.
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                firstInningsOvers[0].balls!![0].teamId,
                -1,
                oldId ?: 0,
                1
            )
            // Returning here keeps the later request code checks from running.
            return
        }

        // Applies the same two-pass swap to secondInningsOvers; the store calls differ only by
        // passing 2 as the last argument.
        if (requestCode == ballEditRequestCode6) {
            if (secondInningsOvers.size > 0) {
                val size = secondInningsOvers.size
                var i = 0
                while (true) {
                    val size2 = secondInningsOvers[i].batsmen!!.size
                    if (size2 > 0) {
                        var j = 0
                        while (true) {
                            // Parking the new player as -1 first keeps the old-to-new rewrite
                            // below from mixing the two players.
                            if (secondInningsOvers[i].batsmen!![j].playerId == newPlayer?.pkPlayerId) {
                                secondInningsOvers[i].batsmen!![j].edited = true
                                secondInningsOvers[i].batsmen!![j].playerId = -1
                                secondInningsOvers[i].batsmen!![j].playerName = ""
                            }
                            if (secondInningsOvers[i].batsmen!![j].playerId == oldId) {
                                secondInningsOvers[i].batsmen!![j].edited = true
                                secondInningsOvers[i].batsmen!![j].playerId = newPlayer?.pkPlayerId
                                secondInningsOvers[i].batsmen!![j].playerName = newPlayer?.name
                            }
                            if (j + 1 >= size2) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size) {
                        break
                    }
                    i++
                }
            }
            // Every -1 left by pass one becomes the old player again.
            if (secondInningsOvers.size > 0) {
                val size3 = secondInningsOvers.size
                var i = 0
                while (true) {
                    val size4 = secondInningsOvers[i].batsmen!!.size
                    if (size4 > 0) {
                        var j = 0
                        while (true) {
                            if (secondInningsOvers[i].batsmen!![j].playerId != null && secondInningsOvers[i].batsmen!![j].playerId == -1) {
                                secondInningsOvers[i].batsmen!![j].edited = true
                                secondInningsOvers[i].batsmen!![j].playerId = oldId
                                secondInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= size4) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size3) {
                        break
                    }
                    i++
                }
            }
            getSecondInningAdapter().notifyDataSetChanged()
            // The store exchange for this inning uses 2 as the last argument. The team id again
            // comes from the first ball of the first over, so an empty inning throws.
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                secondInningsOvers[0].balls!![0].teamId,
                newPlayer?.pkPlayerId ?: 0,
                -1,
                2
            )
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                secondInningsOvers[0].balls!![0].teamId,
                oldId ?: 0,
                newPlayer?.pkPlayerId ?: 0,
                2
            )
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                secondInningsOvers[0].balls!![0].teamId,
                -1,
                oldId ?: 0,
                2
            )
            return
        }

        // Third inning, selected by ballEditRequestCode7. The logic is identical, with 3 as the
        // last store argument.
        if (requestCode == ballEditRequestCode7) {
            if (thirdInningsOvers.size > 0) {
                val size = thirdInningsOvers.size
                var i = 0
                while (true) {
                    val size2 = thirdInningsOvers[i].batsmen!!.size
                    if (size2 > 0) {
                        var j = 0
                        while (true) {
                            if (thirdInningsOvers[i].batsmen!![j].playerId == newPlayer?.pkPlayerId) {
                                thirdInningsOvers[i].batsmen!![j].edited = true
                                thirdInningsOvers[i].batsmen!![j].playerId = -1
                                thirdInningsOvers[i].batsmen!![j].playerName = ""
                            }
                            // Same old-to-new rewrite, run after the parking check for the reason
                            // given in the first inning.
                            if (thirdInningsOvers[i].batsmen!![j].playerId == oldId) {
                                thirdInningsOvers[i].batsmen!![j].edited = true
                                thirdInningsOvers[i].batsmen!![j].playerId = newPlayer?.pkPlayerId
                                thirdInningsOvers[i].batsmen!![j].playerName = newPlayer?.name
                            }
                            if (j + 1 >= size2) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size) {
                        break
                    }
                    i++
                }
            }
            if (thirdInningsOvers.size > 0) {
                val size3 = thirdInningsOvers.size
                var i = 0
                while (true) {
                    val size4 = thirdInningsOvers[i].batsmen!!.size
                    if (size4 > 0) {
                        var j = 0
                        while (true) {
                            // Null ids never match here; only an exact -1 is restored.
                            if (thirdInningsOvers[i].batsmen!![j].playerId != null && thirdInningsOvers[i].batsmen!![j].playerId == -1) {
                                thirdInningsOvers[i].batsmen!![j].edited = true
                                thirdInningsOvers[i].batsmen!![j].playerId = oldId
                                thirdInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= size4) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size3) {
                        break
                    }
                    i++
                }
            }
            // Redraws the third inning before its stored balls change.
            getThirdInningAdapter().notifyDataSetChanged()
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                thirdInningsOvers[0].balls!![0].teamId,
                newPlayer?.pkPlayerId ?: 0,
                -1,
                3
            )
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                thirdInningsOvers[0].balls!![0].teamId,
                oldId ?: 0,
                newPlayer?.pkPlayerId ?: 0,
                3
            )
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                thirdInningsOvers[0].balls!![0].teamId,
                -1,
                oldId ?: 0,
                3
            )
            return
        }

        // Fourth inning, the last possible match. A request code equal to none of the four leaves
        // all lists and the store unchanged.
        if (requestCode == ballEditRequestCode8) {
            if (fourthInningsOvers.size > 0) {
                val size = fourthInningsOvers.size
                var i = 0
                while (true) {
                    val size2 = fourthInningsOvers[i].batsmen!!.size
                    if (size2 > 0) {
                        var j = 0
                        while (true) {
                            if (fourthInningsOvers[i].batsmen!![j].playerId == newPlayer?.pkPlayerId) {
                                fourthInningsOvers[i].batsmen!![j].edited = true
                                fourthInningsOvers[i].batsmen!![j].playerId = -1
                                fourthInningsOvers[i].batsmen!![j].playerName = ""
                            }
                            if (fourthInningsOvers[i].batsmen!![j].playerId == oldId) {
                                fourthInningsOvers[i].batsmen!![j].edited = true
                                fourthInningsOvers[i].batsmen!![j].playerId = newPlayer?.pkPlayerId
                                fourthInningsOvers[i].batsmen!![j].playerName = newPlayer?.name
                            }
                            if (j + 1 >= size2) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size) {
                        break
                    }
                    i++
                }
            }
            if (fourthInningsOvers.size > 0) {
                val size3 = fourthInningsOvers.size
                var i = 0
                while (true) {
                    val size4 = fourthInningsOvers[i].batsmen!!.size
                    if (size4 > 0) {
                        var j = 0
                        while (true) {
                            // Restores parked entries in the fourth inning to the old player's id
                            // and name.
                            if (fourthInningsOvers[i].batsmen!![j].playerId != null && fourthInningsOvers[i].batsmen!![j].playerId == -1) {
                                fourthInningsOvers[i].batsmen!![j].edited = true
                                fourthInningsOvers[i].batsmen!![j].playerId = oldId
                                fourthInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= size4) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= size3) {
                        break
                    }
                    i++
                }
            }
            getFourthInningAdapter().notifyDataSetChanged()
            // Same ordered three-step store exchange, with 4 as the last argument; the middle step
            // relies on the first having parked the new id.
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                fourthInningsOvers[0].balls!![0].teamId,
                newPlayer?.pkPlayerId ?: 0,
                -1,
                4
            )
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                fourthInningsOvers[0].balls!![0].teamId,
                oldId ?: 0,
                newPlayer?.pkPlayerId ?: 0,
                4
            )
            NorviRex.getInstance().localStore.updateBallsForPlayerChange(
                matchId,
                fourthInningsOvers[0].balls!![0].teamId,
                -1,
                oldId ?: 0,
                4
            )
            // Control reaches the end of the method either from here or when no request code
            // matched.
            return
        }

    }
}
