/*
 * Holds cursor and selection state for a scoreboard edit screen and turns the differences between
 * an old and a new OverBall into change lines. describeBallChanges compares the two balls field by
 * field. Each difference calls addSyncChange with the label built from R.string.ball and the old
 * ball's number, plus a detail string from resources. Player and dismissal names come from
 * NorviRex.getInstance().localStore. The checks are independent, so one edit can add several
 * lines, in the order the fields are checked.
 */
package com.norvirex.norvirex.scorecardedit

import android.view.View
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverBall

class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener,
    InsightsHost {
    @JvmField
    var currentPosition = 0

    @JvmField
    var selectedPosition = 0

    @JvmField
    var currentText: String? = null

    // Records a change line for each field that differs between the old and the new ball.
    fun describeBallChanges(oldBall: OverBall, newBall: OverBall) {

        // Runs and extra runs are compared separately and both use ball_run_change_detail, so a
        // ball whose runs and extras both changed yields two lines.
        if (oldBall.run != newBall.run) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_run_change_detail, oldBall.run.toString(),
                    newBall.run.toString()
                )
            )
        }

        if (oldBall.extraRun != newBall.extraRun) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_run_change_detail, oldBall.extraRun.toString(),
                    newBall.extraRun.toString()
                )
            )
        }

        // Extra-type changes split on whether each id is positive. Both positive swaps the codes.
        // A change from 0 to positive or from positive to 0 pairs the plain runs with a
        // code+extraRun string, for example code "X" with extraRun 1 gives "X+1". Any other pair,
        // such as one involving a negative id, adds nothing.
        if (oldBall.extraTypeId != newBall.extraTypeId) {
            if (oldBall.extraTypeId > 0 && newBall.extraTypeId > 0) {
                addSyncChange(
                    getString(R.string.ball, oldBall.ball),
                    getString(
                        R.string.ball_extra_change_detail, oldBall.extraTypeCode,
                        newBall.extraTypeCode
                    )
                )

            } else if (oldBall.extraTypeId == 0 && newBall.extraTypeId > 0) {
                addSyncChange(
                    getString(R.string.ball, oldBall.ball),
                    getString(
                        R.string.ball_run_extra_change_detail, oldBall.run.toString(),
                        newBall.extraTypeCode + "+" + newBall.extraRun
                    )
                )
            } else if (oldBall.extraTypeId > 0 && newBall.extraTypeId == 0) {
                addSyncChange(
                    getString(R.string.ball, oldBall.ball),
                    getString(
                        R.string.ball_extra_run_change_detail,
                        newBall.extraTypeCode + "+" + newBall.extraRun,
                        oldBall.run.toString()
                    )
                )
            }
        }

        // The player named is always the old ball's dismissed player. Both dismissTypeId values
        // must be non-null, or `!!` throws NullPointerException.
        if (oldBall.dismissTypeId != newBall.dismissTypeId) {
            val outPlayerName =
                NorviRex.getInstance().localStore.getPlayerName(oldBall.dismissPlayerId)
            val newDismissType =
                NorviRex.getInstance().localStore.getDismissType(newBall.dismissTypeId!!)
            val oldDismissType =
                NorviRex.getInstance().localStore.getDismissType(oldBall.dismissTypeId!!)

            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_out_change_detail, outPlayerName,
                    newDismissType.type,
                    oldDismissType.type
                )
            )
        }

        // Both bowler ids must be non-null for the name lookups.
        if (oldBall.bowlerPlayerID != newBall.bowlerPlayerID) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_bowler_change_detail,
                    NorviRex.getInstance().localStore.getPlayerName(newBall.bowlerPlayerID!!),
                    NorviRex.getInstance().localStore.getPlayerName(oldBall.bowlerPlayerID!!)
                )
            )
        }
        // Only the new drop-catch fielder is named, so newBall.dcPlayerId must be non-null even
        // when the old one was set.
        if (oldBall.dcPlayerId != newBall.dcPlayerId) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_drop_catch,
                    NorviRex.getInstance().localStore.getPlayerName(newBall.dcPlayerId!!)
                )
            )
        }
        // This fires when either the missed-run count or its fielder differs. The line always
        // reports the new values, and newBall.fkRMPlayerID must be non-null.
        if (oldBall.missedRuns != newBall.missedRuns || oldBall.fkRMPlayerID != newBall.fkRMPlayerID) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_change_miss_run_with_fielder,
                    newBall.missedRuns.toString(),
                    NorviRex.getInstance().localStore.getPlayerName(newBall.fkRMPlayerID!!)
                )
            )
        }

        // This mirrors the missed-run check for saved runs. newBall.fkRSPlayerID must be non-null.
        if (oldBall.savedRuns != newBall.savedRuns || oldBall.fkRSPlayerID != newBall.fkRSPlayerID) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_change_save_run_with_fielder,
                    newBall.savedRuns.toString(),
                    NorviRex.getInstance().localStore.getPlayerName(newBall.fkRSPlayerID!!)
                )
            )
        }

        // A null old striker id is looked up as 0, while the new striker id must be non-null.
        if (oldBall.sbPlayerID != newBall.sbPlayerID) {
            addSyncChange(
                getString(R.string.ball, oldBall.ball),
                getString(
                    R.string.ball_striker_change_detail,
                    NorviRex.getInstance().localStore.getPlayerName(newBall.sbPlayerID!!),
                    NorviRex.getInstance().localStore.getPlayerName(oldBall.sbPlayerID ?: 0)
                )
            )
        }
    }

    /**
     * This returns whatever was last stored in currentText, which may be null.
     */
    fun readCurrentText(): String? {
        return currentText
    }

}
