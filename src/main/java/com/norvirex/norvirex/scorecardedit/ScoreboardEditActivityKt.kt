/*
 * An activity that holds a match's scorecard as four parallel sets of per-innings state: an over
 * list, a count and an adapter for each, along with player, captain, keeper, official and location
 * ids. Dialog callbacks close the dialog and then pass its result code, intent and, for bowlers, a
 * radio choice to the matching result handler. Showcase guides point at the header, footer, empty
 * and match-info views. Tapping a guide's language option switches language, hides the current
 * showcase and shows the same guide again. Tapping the highlighted view itself releases the score
 * manager and then opens the matching ball edit.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.util.AppUtils
import app.core.common.showcase.ShowcaseView
import androidx.appcompat.app.AlertDialog
import com.norvirex.android.view.RadioButton
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallStatistics
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.model.Player
import com.google.gson.Gson
import org.json.JSONArray

class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, InsightsHost,
    BallSelectionListener {
    private var guideView: ShowcaseView? = null
    private var isSkipShowcaseExecuted: Boolean = false
    private var matchResult = ""
    private var ballDescription = ""
    private var ballTypeName = ""

    private var firstTeamName = ""
    private var secondTeamName = ""

    /**
     * The four counts all start at zero and line up with the four over lists and four adapters
     * below, one slot for each innings.
     */
    private var firstInningsCount = 0
    private var secondInningsCount = 0
    private var thirdInningsCount = 0
    private var fourthInningsCount = 0
    private var batsmanView: View? = null
    private var ballView: View? = null
    private var bowlerView: View? = null

    private var ballStatistics: BallStatistics? = null

    /**
     * Each over list starts empty, so code that reads it before it is filled sees no overs rather
     * than null.
     */
    private var firstInningsOvers = arrayListOf<OverCommentaryData>()
    private var secondInningsOvers = arrayListOf<OverCommentaryData>()
    private var thirdInningsOvers = arrayListOf<OverCommentaryData>()
    private var fourthInningsOvers = arrayListOf<OverCommentaryData>()
    private var gson: Gson? = null
    private var listMatchInning = arrayListOf<MatchInning>()
    /**
     * The adapters stay null until they are assigned, so callers must check before using them.
     */
    private var adapter1stInn: OverEditScorecardAdapterKt? = null
    private var adapter2ndInn: OverEditScorecardAdapterKt? = null
    private var thirdInningAdapter: OverEditScorecardAdapterKt? = null
    private var adapter4thInn: OverEditScorecardAdapterKt? = null

    /**
     * These seventeen request codes are distinct integers from 1 to 17, so no two names share a
     * value.
     */
    private val ballEditRequestCode1: Int = 1
    private val ballEditRequestCode2: Int = 2
    private val ballEditRequestCode3: Int = 3
    private val ballEditRequestCode4: Int = 4
    private val ballEditRequestCode5: Int = 5
    private val ballEditRequestCode6: Int = 6
    private val ballEditRequestCode7: Int = 7
    private val ballEditRequestCode8: Int = 8
    private val inningsOneBallRequestCode: Int = 9
    private val inningsTwoBallRequestCode: Int = 10
    private val inningsThreeBallRequestCode: Int = 11
    private val inningsFourBallRequestCode: Int = 12
    private val refreshRequestCode: Int = 13
    private val officialRequestCode: Int = 14
    private val endOver: Int = 15
    private val captainRequestCode: Int = 16
    private val cityRequestCode: Int = 17
    /**
     * Both players start as null and the three positions start at 0.
     */
    private var oldPlayer : Player?= null
    private var newPlayer : Player?= null
    private var inningPosition : Int = 0
    private var ballPosition : Int = 0
    private var parentPosition : Int = 0
    private var editBall : OverBall ?= null
    private var currentOver : Int = 0
    private var teamACaptainId : Int = 0
    private var teamBCaptainId : Int = 0
    private var team1WicketKeeperId : Int = 0
    private var team2WicketKeeperId : Int = 0
    private var dialog : Dialog?= null
    private val officialsList = arrayListOf<MatchOfficials>()
    private var officialsAdapter: MatchOfficialsListAdapter? = null
    private var groundId = 0
    private var cityId = 0
    private var tournamentId = 0
    private var tournamentRoundId = 0
    private var matchId = 0
    private var teamAId = 0
    private var teamBId = 0
    private var strikeOver = 0

    /**
     * This starts as an empty JSONArray and is never null.
     */
    private var changesArray = JSONArray()

    /**
     * Cancelling only closes the dialog, and no result handler runs.
     */
    private fun onPlayerChangeCancel(dialog: AlertDialog) {
        dialog.dismiss()
    }

    /**
     * The dialog is closed first, then the result code and the intent, which may be null, go to
     * handlePlayerChangeResult unchanged.
     */
    private fun onPlayerChangeConfirm(dialog: AlertDialog, resultCode: Int, intent: Intent?) {
        dialog.dismiss()
        handlePlayerChangeResult(resultCode, intent)
    }

    private fun onBowlerChangeCancel(dialog: AlertDialog) {
        dialog.dismiss()
    }

    /**
     * The radio button is read when confirm runs, so the Boolean passed on is its checked state at
     * that moment.
     */
    private fun onBowlerChangeConfirm(dialog: AlertDialog, resultCode: Int, intent: Intent?, rbThisOver: RadioButton) {
        dialog.dismiss()
        handleBowlerChangeResult(resultCode, intent, rbThisOver.isChecked)
    }

    /**
     * The header guide, batsman guide and bowler guide target the header, footer and empty views.
     */
    private fun showHeaderGuide() {
        showGuide(getHeaderView())
    }

    private fun showBatsmanGuide() {
        showChangeBatsmanGuide(getFooterView())
    }

    private fun showBowlerGuide() {
        showChangeBowlerGuide(getEmptyView())
    }

    private fun showMatchInfoGuide() {
        showMatchInfoShowcase(findViewById<LinearLayout>(R.id.layMatchInfoDetail))
    }

    /**
     * The id is compared against the com.norvirex.gcc R class, not this package's R, and any
     * other id does nothing.
     */
    private fun onActionClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            submitScorecard()
        }
    }

    // Language option re-shows the same guide; tapping the highlighted view moves on
    private fun onGuideClick(view: View, id: Int) {
        // The language check runs first, and an id that matches neither branch is ignored. The
        // non-null assertion throws if no showcase view exists.
        if (id == R.id.tvShowCaseLanguage) {
            AppUtils.changeShowcaseLanguage(this)
            getShowCaseView()!!.hide()
            showGuide(view)
        } else if (id == view.id) {
            // The score manager is released before the ball edit starts.
            releaseScoreManager()
            editHeaderBall()
        }
    }

    /**
     * This follows the same steps as onGuideClick, but it re-shows the batsman guide and opens
     * editBatsmanBall.
     */
    private fun onChangeBatsmanGuideClick(view: View, id: Int) {
        if (id == R.id.tvShowCaseLanguage) {
            AppUtils.changeShowcaseLanguage(this)
            getShowCaseView()!!.hide()
            showChangeBatsmanGuide(view)
        } else if (id == view.id) {
            releaseScoreManager()
            editBatsmanBall()
        }
    }

    /**
     * This follows the same steps again, for the bowler guide and editBowlerBall.
     */
    private fun onChangeBowlerGuideClick(view: View, id: Int) {
        if (id == R.id.tvShowCaseLanguage) {
            AppUtils.changeShowcaseLanguage(this)
            getShowCaseView()!!.hide()
            showChangeBowlerGuide(view)
        } else if (id == view.id) {
            releaseScoreManager()
            editBowlerBall()
        }
    }

    private fun onReloadScorecard() {
        reloadScorecard()
    }

    /**
     * Only the language branch exists here, so a tap on the highlighted match-info view does
     * nothing.
     */
    private fun onMatchInfoGuideClick(view: View, id: Int) {
        if (id == R.id.tvShowCaseLanguage) {
            AppUtils.changeShowcaseLanguage(this)
            getShowCaseView()!!.hide()
            showMatchInfoShowcase(view)
        }
    }

}
