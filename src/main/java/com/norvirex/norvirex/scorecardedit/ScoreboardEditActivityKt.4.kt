/*
 * Lets a user edit a match's ball-by-ball scorecard across up to four innings. Each innings keeps
 * its own list of overs, each with a list of balls, shown through a per-innings adapter.
 * inningPosition, parentPosition and ballPosition together pick one ball, and deleteSelectedBall
 * reads all three, so they must be set before it runs. A delete records a change note, removes the
 * ball from the local store and from the list, then refreshes that innings' adapter. Editing opens
 * one of two edit screens, chosen by whether the ball has a dismissal, while header helpers
 * expand, recolour or click the innings sections.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.util.AppConstants
import app.util.SharedPrefs
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.OverCommentaryData

/**
 * Holds the selection state and the four innings lists that the delete, edit and header methods
 * below share.
 */
class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener,
    InsightsHost {

    // ── Member variables ────────────────────────────────────────────────────────────────────────
    private var adapter1stInn: OverEditScorecardAdapterKt? = null
    private var adapter2ndInn: OverEditScorecardAdapterKt? = null
    /**
     * 1-based innings number (1 to 4) that picks the list deleteSelectedBall works on; any other
     * value makes it remove nothing.
     */
    private var inningPosition = 0
    /**
     * 0-based index of the ball inside the balls list of the over at parentPosition.
     */
    private var ballPosition = 0
    /**
     * 0-based index of the over inside the selected innings' list.
     */
    private var parentPosition = 0

    private val captainRequestCode = 0
    private val endOver = 0
    private var firstTeamId = 0
    /**
     * Each over's balls list is nullable and is changed in place when a ball is deleted.
     */
    private var firstInningsOvers: ArrayList<OverCommentaryData> = ArrayList()

    /**
     * Passed to BallTypeSelectionFragment.newInstance by showBallTypeDialog.
     */
    private var ballTypeName = ""
    private var secondTeamId = 0
    /**
     * Sent as the "match_id" extra to both ball edit screens.
     */
    private var matchId = 0
    private var totalInnings = 0

    private var secondInningsOvers: ArrayList<OverCommentaryData> = ArrayList()

    /** Field used to request for edit first innings ball */
    private val inningsOneBallRequestCode = 0
    /** Field used to request for edit second innings ball */
    private val inningsTwoBallRequestCode = 0
    /** Field used to request for edit third innings ball */
    private val inningsThreeBallRequestCode = 0
    private var thirdInningsOvers: ArrayList<OverCommentaryData> = ArrayList()
    /** Field used to request for edit fourth innings ball */
    private val inningsFourBallRequestCode = 0
    private var fourthInningsOvers: ArrayList<OverCommentaryData> = ArrayList()

    /**
     * Deletes the [ballPosition]th ball of the over stored at [parentPosition] in the innings
     * selected by [inningPosition] (1 to 4), records the change and removes the ball from the local store.
     * @throws NullPointerException exception if the over at [parentPosition] has no balls
     * @throws IndexOutOfBoundsException exception if the over or the ball does not exist
     */
    fun deleteSelectedBall() {
        // The publish button is shown before the innings is matched, so it becomes visible even
        // when inningPosition matches no branch.
        findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE

        // Deleting ball
        when (inningPosition) {
            // Example: inningPosition 1, parentPosition 2 and ballPosition 0 pick the first ball
            // of the third over of the first innings. For the note, extra type code "E" with
            // extraRun 2 gives "E+2", while extraRun 0 gives just "E".
            1 -> {
                val ball = firstInningsOvers[parentPosition].balls!![ballPosition]
                addSyncChange(
                    getString(R.string.ball, ball.ball),
                    getString(
                        R.string.delete_ball_change_note, "${ball.extraTypeCode}${if (ball.extraRun > 0) "+${ball.extraRun}" else ""}"
                    )
                )
                // The store delete reads matchBallId before removeAt; after removal the same index
                // would point to the following ball.
                NorviRex.getInstance().localStore.deleteMatchBall(firstInningsOvers[parentPosition].balls!![ballPosition].matchBallId
                )
                // Later balls shift down one index and ballPosition is not changed, so it now
                // points at the ball that followed.
                firstInningsOvers[parentPosition].balls!!.removeAt(ballPosition)
                // Throws UninitializedPropertyAccessException if adapter1stInn is still null,
                // after the ball is already gone from the store and the list.
                getFirstInningAdapter().notifyDataSetChanged()
            }

            // Same steps as the first-innings branch, applied to the second-innings list and
            // adapter.
            2 -> {
                val ball = secondInningsOvers[parentPosition].balls!![ballPosition]
                addSyncChange(
                    getString(R.string.ball, ball.ball),
                    getString(
                        R.string.delete_ball_change_note,
                        "${ball.extraTypeCode}${if (ball.extraRun > 0) "+${ball.extraRun}" else ""}"
                    )
                )
                NorviRex.getInstance().localStore.deleteMatchBall(secondInningsOvers[parentPosition].balls!![ballPosition].matchBallId
                )
                secondInningsOvers[parentPosition].balls!!.removeAt(ballPosition)
                getSecondInningAdapter().notifyDataSetChanged()
            }

            // Same steps again for the third innings, refreshed through getThirdInningAdapter.
            3 -> {
                val ball = thirdInningsOvers[parentPosition].balls!![ballPosition]
                addSyncChange(
                    getString(R.string.ball, ball.ball),
                    getString(
                        R.string.delete_ball_change_note,
                        "${ball.extraTypeCode}${if (ball.extraRun > 0) "+${ball.extraRun}" else ""}"
                    )
                )
                NorviRex.getInstance().localStore.deleteMatchBall(
                    thirdInningsOvers[parentPosition].balls!![ballPosition].matchBallId
                )
                thirdInningsOvers[parentPosition].balls!!.removeAt(ballPosition)
                getThirdInningAdapter().notifyDataSetChanged()
            }

            // Same steps for the fourth innings, refreshed through getFourthInningAdapter.
            4 -> {
                val ball = fourthInningsOvers[parentPosition].balls!![ballPosition]
                addSyncChange(
                    getString(R.string.ball, ball.ball),
                    getString(
                        R.string.delete_ball_change_note,
                        "${ball.extraTypeCode}${if (ball.extraRun > 0) "+${ball.extraRun}" else ""}"
                    )
                )
                NorviRex.getInstance().localStore.deleteMatchBall(
                    fourthInningsOvers[parentPosition].balls!![ballPosition].matchBallId
                )
                fourthInningsOvers[parentPosition].balls!!.removeAt(ballPosition)
                getFourthInningAdapter().notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the edit score help once; the shown state is kept in the shared preferences.
     */
    fun showEditScoreHelp() {
        // Returns early once the flag is true, so the guide is posted at most once while the
        // preference keeps that value. The !! throws if getInstance returns null.
        if (SharedPrefs.getInstance(this, AppConstants.prefName)!!
                .getBoolean("keyEditScoreHelp", false)
        ) return

        try {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread. The guide appears 600 ms later.
            Handler().postDelayed({
                showEditScoreHelpGuide(this)
            }, 600)
            // The flag is written as soon as the task is posted, not when the guide actually
            // appears.
            SharedPrefs.getInstance(this, AppConstants.prefName)!!.putBoolean("keyEditScoreHelp", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts runFirstDelayedTask to the calling thread's Looper 100 ms later. The try covers only
     * the posting, not the task itself.
     */
    fun postFirstDelayedTask() {

        try {
            Handler().postDelayed({
                runFirstDelayedTask(this)
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same pattern as postFirstDelayedTask, running runSecondDelayedTask after 100 ms.
     */
    fun postSecondDelayedTask() {

        try {
            Handler().postDelayed({
                runSecondDelayedTask(this)
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same pattern again, running runThirdDelayedTask after 100 ms.
     */
    fun postThirdDelayedTask() {

        try {
            Handler().postDelayed({
                runThirdDelayedTask(this)
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A helper function which starts an intent to edit a ball in match.
     * @param ball a wrapper for storing ball details
     * @param position the 0-indexed position of [ball] in the over
     * @param parentPosition the 0-indexed position of [ball]'s parent i.e. the over [ball] is in
     * @param inningNumber the 1-indexed innings number. Acceptable values are [1, 2, 3, 4].
     */
    fun startBallEditActivity(
        ball: OverBall,
        position: Int,
        parentPosition: Int,
        inningNumber: Int
    ) {
        var intent = Intent()
        // A null dismissTypeId counts as -1, so only a positive id opens EditBallOutActivity. A
        // null or 0 id opens EditBallActivity.
        if ((ball.dismissTypeId ?: -1) > 0) {
            intent = Intent(this, EditBallOutActivity::class.java)
        } else {
            intent = Intent(this, EditBallActivity::class.java)
        }
        intent.putExtra("match_id", matchId)
        intent.putExtra("extra_parent_position", parentPosition)
        intent.putExtra("position", position)
        // putExtra accepts the ball only because OverBall is Parcelable or Serializable. The edit
        // screen gets its own copy of it.
        intent.putExtra("extra_ball_statistics", ball)

        // An inningNumber outside 1 to 4 starts no activity, though the intent is already built.
        when (inningNumber) {
            1 -> startActivityForResult(intent, inningsOneBallRequestCode)
            2 -> startActivityForResult(intent, inningsTwoBallRequestCode)
            3 -> startActivityForResult(intent, inningsThreeBallRequestCode)
            4 -> startActivityForResult(intent, inningsFourBallRequestCode)
        }

    }
    /**
     * Expands an innings section, rotates the arrow and highlights the innings header.
     * @param oversSection View containing the overs list
     * @param inningsIndex Index of the innings (0-4)
     * @param imageArrow ImageView arrow to rotate
     */
    fun expandInningsSection(oversSection: View, inningsIndex: Int, imageArrow: ImageView) {
        oversSection.visibility = View.VISIBLE
        rotateImage(200, 0, 180, imageArrow)
        // Rotates the arrow from 0 to 180 degrees and then colours the header. This method only
        // expands; it never hides the section.
        highlightInningsHeader(inningsIndex)
    }

    /**
     * Resets the colors of the header at [inningsIndex] to default (black/gray text on white)
     */
    fun resetHeaderColors(inningsIndex: Int) {
        // Reset based on which header was clicked
        when (inningsIndex) {
            // Index 0 is the match info header, which has only a title and a layout to reset.
            // Indexes outside 0 to 4 change nothing.
            0 -> {
                // Match info header
                findViewById<TextView>(R.id.tvMatchInfoTitle).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.layMatchInfo).setBackgroundResource(R.color.white)
            }
            1 -> {
                // 1st Innings
                findViewById<TextView>(R.id.tv1stInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                // The overs text goes back to gray, while team name, score and innings name go
                // back to black.
                findViewById<TextView>(R.id.tv1stInnOvers).setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv1stInnScore).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv1stInnName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay1stInn).setBackgroundResource(R.color.white)
            }
            2 -> {
                // 2nd Innings
                findViewById<TextView>(R.id.tv2ndInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv2ndInnOvers).setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv2ndInnScore).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv2ndInnName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay2ndInn).setBackgroundResource(R.color.white)
            }
            3 -> {
                // 3rd Innings
                findViewById<TextView>(R.id.tv3rdInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv3rdInnOvers).setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv3rdInnScore).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv3rdInnName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay3rdInn).setBackgroundResource(R.color.white)
            }
            4 -> {
                // 4th Innings
                findViewById<TextView>(R.id.tv4thInnTeamName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv4thInnOvers).setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv4thInnScore).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv4thInnName).setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay4thInn).setBackgroundResource(R.color.white)
            }
        }
    }

    /**
     * Triggers a click on the corresponding innings header to toggle expansion
     */
    fun clickInningsHeader(inningsIndex: Int) {
        // callOnClick runs the header's attached listener directly, without the sound or
        // accessibility event that performClick adds. Index 0 and values above 4 do nothing.
        when (inningsIndex) {
            1 -> findViewById<RelativeLayout>(R.id.lay1stInn).callOnClick()
            2 -> findViewById<RelativeLayout>(R.id.lay2ndInn).callOnClick()
            3 -> findViewById<RelativeLayout>(R.id.lay3rdInn).callOnClick()
            4 -> findViewById<RelativeLayout>(R.id.lay4thInn).callOnClick()
        }
    }

    /**
     * Throws UninitializedPropertyAccessException with a lateinit-style message while
     * adapter1stInn is null, instead of returning null.
     */
    fun getFirstInningAdapter(): OverEditScorecardAdapterKt = adapter1stInn
        ?: throw UninitializedPropertyAccessException("lateinit property adapter1stInn has not been initialized")
    /**
     * Same null check for adapter2ndInn.
     */
    fun getSecondInningAdapter(): OverEditScorecardAdapterKt = adapter2ndInn
        ?: throw UninitializedPropertyAccessException("lateinit property adapter2ndInn has not been initialized")
    fun showBallTypeDialog() {
        val fm = supportFragmentManager
        // A new fragment is built on every call, so each call shows a fresh dialog under the tag
        // "fragment_alert".
        val dialogFragment = BallTypeSelectionFragment.newInstance(ballTypeName)
        // setStyle must come before show, because the style is applied when the dialog is created.
        // Theme 0 keeps the default theme for STYLE_NO_TITLE.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        dialogFragment.show(fm, "fragment_alert")
    }


}
