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

import com.norvirex.norvirex.matches.MatchTeamActivity
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.booking.database.DbContract
import app.booking.database.ExtendedCommentaryKeys
import app.booking.database.MatchColumns
import app.booking.database.MatchScoreKeys
import app.common.main.OnPlayerDetailClick
import app.booking.database.BallStatisticsKeys
import app.booking.database.BattingDurationKeys
import app.booking.database.BattingInfoKeys
import app.booking.database.BowlingInfoKeys
import app.booking.database.FallOfWicketKeys
import app.booking.database.MatchNoteKeys
import app.booking.database.MatchOverSummaryKeys
import app.booking.database.PartnershipKeys
import app.booking.database.PlayerSquadContract
import app.emailverify.FilterDialogFragment
import app.booking.database.TeamKeys
import app.data.api.ApiCallback
import app.logging.core.Logger2
import app.market.invite.MatchActionHandler
import app.scorecard.team.ScoreRecalculator
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norvirex.android.view.Button
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.MatchOfficialSelectionActivity
import com.norvirex.norvirex.model.BallByBallExtendedCommentary
import com.norvirex.norvirex.model.BallStatistics
import com.norvirex.norvirex.model.BattingDuration
import com.norvirex.norvirex.model.FallOfWicket
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Ground
import com.norvirex.norvirex.model.Match
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.model.MatchNote
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.model.MatchOverSummary
import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.model.Partnership
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerBattingInfo
import com.norvirex.norvirex.model.PlayerBowlingInfo
import com.norvirex.norvirex.model.PlayerDetail
import com.norvirex.norvirex.model.PlayingSquad
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.search.CityGroundSearchActivityKt
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt
import kotlinx.android.synthetic.main.activity_scoreboard_edit.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ScoreboardEditActivityKt : BaseActivity(),
    View.OnClickListener,
    InsightsHost,
    BallSelectionListener,
    OnPlayerDetailClick {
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
    @get:JvmName("thirdInningAdapterOrNull") private val thirdInningAdapter: OverEditScorecardAdapterKt? get() = if (::adapter3rdInn.isInitialized) adapter3rdInn else null
    private var adapter4thInn: OverEditScorecardAdapterKt? = null

    /**
     * These seventeen request codes are distinct integers from 1 to 17, so no two names share a
     * value.
     */
    private val inningsOneBowlerRequestCode: Int = 1
    private val inningsTwoBowlerRequestCode: Int = 2
    private val inningsThreeBowlerRequestCode: Int = 3
    private val inningsFourBowlerRequestCode: Int = 4
    private val inningsOneBatsmanRequestCode: Int = 5
    private val inningsTwoBatsmanRequestCode: Int = 6
    private val inningsThreeBatsmanRequestCode: Int = 7
    private val inningsFourBatsmanRequestCode: Int = 8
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

    var currentInning = 0
    /**
     * Applies the bowler chosen for the innings that requestCode selects; branches are tested in
     * order and the first match wins. With all true only the over at "position" changes, and the
     * store gets that over's number. Otherwise every over whose first bowler id equals oldPlayer's
     * id changes, and the store gets both players.
     */
    fun handleBowlerChangeResult(requestCode: Int, data: Intent?, all: Boolean) {
        if (requestCode == inningsOneBowlerRequestCode) {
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
        } else if (requestCode == inningsTwoBowlerRequestCode) {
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
        } else if (requestCode == inningsThreeBowlerRequestCode) {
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

                thirdInningAdapter!!.notifyDataSetChanged()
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

                thirdInningAdapter!!.notifyDataSetChanged()
                NorviRex.getInstance().localStore.updateAllOversBowler(
                    matchId,
                    3,
                    oldPlayer,
                    newPlayer
                )
            }
        } else if (requestCode == inningsFourBowlerRequestCode) {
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

    @JvmField var mode = 0
    /**
     * Exposed to callers through getPlayerChanged rather than under its own name.
     */
    @JvmField var hasLastBall = false
    @JvmField var selectedIndex = 0
    /**
     * Builds and shows a two-card batsman-swap prompt; requestCode and the Intent are forwarded unchanged
     * to the confirm handler.
     */
    fun showChangeBatsmanDialog(requestCode: Int, intent: Intent?) {
        // The !! throws NullPointerException on a null Intent; a missing extras bundle or key
        // leaves the player null, and the cards then show no name.
        newPlayer = intent!!.extras?.getParcelable("Selected Player")
        oldPlayer = intent.extras?.getParcelable("extra_old_player")

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.raw_dialog_strike_change, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        dialog.setCancelable(false)

        val cardLayout = dialogView.findViewById<CardView>(R.id.card)!!
        // Throws ClassCastException unless the card sits directly in a FrameLayout; the margins
        // are cleared before show(), so no extra layout request is needed.
        val layoutParams = cardLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)

        val ivArrow = dialogView.findViewById<ImageView>(com.norvirex.gcc.R.id.ivArrow)!!
        val ivArrowBack = dialogView.findViewById<ImageView>(R.id.ivArrowBack)!!
        ivArrow.visibility = View.VISIBLE
        ivArrowBack.visibility = View.VISIBLE

        val tvTitle = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle)!!
        val tvDesc = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvDesc)!!
        tvTitle.text = getString(R.string.title_change_batsman) + "?"

        // Only non-null names go in, so the list holds zero, one or two entries; highlightNames
        // styles just these inside the message.
        val names = ArrayList<String>()
        oldPlayer?.let {
            it.name?.let { name ->
                names.add(name)
            }
        }
        newPlayer?.let {
            it.name?.let { name ->
                names.add(name)
            }
        }
        // Null names are passed to the format string as they are, so the message text can contain
        // the literal word null while that part stays unhighlighted.
        tvDesc.text = AppUtils.highlightNames(this, getString(R.string.msg_change_batsman, oldPlayer?.name, newPlayer?.name), names)
        tvDesc.visibility = View.VISIBLE

        val statLay1 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman1)!!
        val statLay2 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman2)!!

        val imgPlayerBatsman1 = statLay1.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)!!
        val imgPlayerBatsman2 = statLay2.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)!!
        val tvPlayerNameBatsman1 = statLay1.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)!!
        val tvPlayerNameBatsman2 = statLay2.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)!!
        tvPlayerNameBatsman1.text = oldPlayer?.name

        AppUtils.loadImage(this, oldPlayer?.photo, imgPlayerBatsman1, false, false, -1, false, null, "m", "user_profile/")
        AppUtils.loadImage(this, newPlayer?.photo, imgPlayerBatsman2, false, false, -1, false, null, "m", "user_profile/")
        tvPlayerNameBatsman2.text = newPlayer?.name

        val btnNegative = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnNegative)!!
        btnNegative.setOnClickListener {
            onChangeBatsmanCancel(dialog, it)
        }
        val btnPositive = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnPositive)!!
        btnPositive.text = getString(R.string.yes_confirm)
        btnPositive.setOnClickListener {
            // Inside this SAM lambda, this still refers to the activity, which is handed to the
            // handler together with the dialog and the clicked view.
            onChangeBatsmanConfirm(dialog, this, requestCode, intent, it)
        }
        dialog.show()
    }

    /**
     * Only hides the showcase guide, if one exists; with a null guideView it does nothing.
     */
    fun releaseScoreManager() {
        guideView?.hide()
    }

    fun getPlayerChanged(): Boolean {
        return hasLastBall
    }

    /**
     * Same layout and flow as the batsman prompt, but it also shows the hero tag row and the
     * this-over/all-overs choice, and relabels the cards as current and new bowler.
     */
    fun showChangeBowlerDialog(requestCode: Int, intent: Intent?) {
        newPlayer = intent!!.extras?.getParcelable("Selected Player")
        oldPlayer = intent.extras?.getParcelable("extra_old_player")
        intent.extras?.getInt("position")

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.raw_dialog_strike_change, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.setCancelable(false)

        val cardLayout = dialogView.findViewById<CardView>(R.id.card)!!
        val layoutParams = cardLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)

        val ivArrow = dialogView.findViewById<ImageView>(com.norvirex.gcc.R.id.ivArrow)!!
        ivArrow.visibility = View.VISIBLE

        val tvTitle = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle)!!
        val tvDesc = dialogView.findViewById<TextView>(com.norvirex.gcc.R.id.tvDesc)!!
        val tvOldPlayer = dialogView.findViewById<TextView>(R.id.tvOldPlayer)!!
        val tvNewPlayer = dialogView.findViewById<TextView>(R.id.tvNewPlayer)!!
        val layHeroTag = dialogView.findViewById<LinearLayout>(R.id.layHeroTag)!!
        // The radio group is made visible here, and its buttons are read only when confirm is
        // tapped.
        val rgOverOptions = dialogView.findViewById<RadioGroup>(R.id.rgOverOptions)!!
        val rbThisOver = dialogView.findViewById<RadioButton>(R.id.rbThisOver)!!
        val rbAllOver = dialogView.findViewById<RadioButton>(R.id.rbAllOver)!!

        layHeroTag.visibility = View.VISIBLE
        rgOverOptions.visibility = View.VISIBLE

        tvOldPlayer.text = getString(R.string.current_bowler)
        tvNewPlayer.text = getString(R.string.new_bowler)
        tvTitle.text = getString(R.string.title_change_bowler) + "?"

        val names = ArrayList<String>()
        // Unlike the batsman prompt, a null name becomes an empty entry, so the list always has
        // exactly two items.
        names.add(oldPlayer?.name ?: "")
        names.add(newPlayer?.name ?: "")
        tvDesc.text = AppUtils.highlightNames(this, getString(R.string.msg_replace_bowler, oldPlayer?.name, newPlayer?.name), names)
        tvDesc.visibility = View.VISIBLE

        val statLay1 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman1)!!
        val statLay2 = dialogView.findViewById<View>(com.norvirex.gcc.R.id.viewBatsman2)!!

        val imgPlayerBatsman1 = statLay1.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)!!
        val imgPlayerBatsman2 = statLay2.findViewById<ImageView>(com.norvirex.gcc.R.id.imgPlayer)!!
        val tvPlayerNameBatsman1 = statLay1.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)!!
        val tvPlayerNameBatsman2 = statLay2.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)!!
        tvPlayerNameBatsman1.text = oldPlayer?.name

        AppUtils.loadImage(this, oldPlayer?.photo, imgPlayerBatsman1, false, false, -1, false, null, "m", "user_profile/")
        AppUtils.loadImage(this, newPlayer?.photo, imgPlayerBatsman2, false, false, -1, false, null, "m", "user_profile/")
        tvPlayerNameBatsman2.text = newPlayer?.name

        val btnNegative = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnNegative)!!
        btnNegative.setOnClickListener {
            onChangeBowlerCancel(dialog, it)
        }
        val btnPositive = dialogView.findViewById<Button>(com.norvirex.gcc.R.id.btnPositive)!!
        btnPositive.text = getString(R.string.yes_confirm)
        btnPositive.setOnClickListener {
            // The radio button itself is passed rather than its state, so the handler sees
            // whichever option is checked at the moment of the tap.
            onChangeBowlerConfirm(dialog, this, requestCode, intent, rbThisOver, it)
        }
        dialog.show()
    }

    fun getStrikeOver(): Int {
        return strikeOver
    }

    /**
     * Removes view from layout with GONE, runs rotateImage on the arrow image, then calls
     * resetOver with section, always in that order.
     */
    fun hideArrowAndResetOver(view: View, section: Int, arrow: ImageView) {
        view.visibility = View.GONE
        rotateImage(200, 180, 0, arrow)
        resetOver(section)
    }

    // 0 highlights the match info header, 1 to 4 the header of that innings
    fun highlightInningsHeader(section: Int) {
        // Any value outside 0 to 4 falls through and changes nothing. The method only applies
        // white text on a dark grey background and never restores a header highlighted earlier.
        // For example, calling it with 2 and then 3 leaves both innings rows highlighted.
        when (section) {
            0 -> {
                findViewById<TextView>(R.id.tvMatchInfoTitle)!!.setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.layMatchInfo)!!.setBackgroundResource(R.color.dark_gray)
            }
            1 -> {
                findViewById<TextView>(R.id.tv1stInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv1stInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv1stInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv1stInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay1stInn)!!.setBackgroundResource(R.color.dark_gray)

            }
            2 -> {
                findViewById<TextView>(R.id.tv2ndInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv2ndInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv2ndInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv2ndInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay2ndInn)!!.setBackgroundResource(R.color.dark_gray)

            }
            3 -> {
                findViewById<TextView>(R.id.tv3rdInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv3rdInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv3rdInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv3rdInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay3rdInn)!!.setBackgroundResource(R.color.dark_gray)

            }
            4 -> {
                findViewById<TextView>(R.id.tv4thInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv4thInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv4thInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv4thInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<RelativeLayout>(R.id.lay4thInn)!!.setBackgroundResource(R.color.dark_gray)
            }
        }
    }

    private var firstTeamId = 0
    private var secondTeamId = 0
    private var totalInnings = 0

    /**
     * Deletes the [ballPosition]th ball of the over stored at [parentPosition] in the innings
     * selected by [inningPosition] (1 to 4), records the change and removes the ball from the local store.
     * @throws NullPointerException exception if the over at [parentPosition] has no balls
     * @throws IndexOutOfBoundsException exception if the over or the ball does not exist
     */
    fun deleteSelectedBall() {
        // The publish button is shown before the innings is matched, so it becomes visible even
        // when inningPosition matches no branch.
        findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE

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
                findViewById<TextView>(R.id.tvMatchInfoTitle)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.layMatchInfo)!!.setBackgroundResource(R.color.white)
            }
            1 -> {
                // 1st Innings
                findViewById<TextView>(R.id.tv1stInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                // The overs text goes back to gray, while team name, score and innings name go
                // back to black.
                findViewById<TextView>(R.id.tv1stInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv1stInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv1stInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay1stInn)!!.setBackgroundResource(R.color.white)
            }
            2 -> {
                // 2nd Innings
                findViewById<TextView>(R.id.tv2ndInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv2ndInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv2ndInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv2ndInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay2ndInn)!!.setBackgroundResource(R.color.white)
            }
            3 -> {
                // 3rd Innings
                findViewById<TextView>(R.id.tv3rdInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv3rdInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv3rdInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv3rdInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay3rdInn)!!.setBackgroundResource(R.color.white)
            }
            4 -> {
                // 4th Innings
                findViewById<TextView>(R.id.tv4thInnTeamName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv4thInnOvers)!!.setTextColor(ContextCompat.getColor(this, R.color.gray_text))
                findViewById<TextView>(R.id.tv4thInnScore)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<TextView>(R.id.tv4thInnName)!!.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                findViewById<RelativeLayout>(R.id.lay4thInn)!!.setBackgroundResource(R.color.white)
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
            1 -> findViewById<RelativeLayout>(R.id.lay1stInn)!!.callOnClick()
            2 -> findViewById<RelativeLayout>(R.id.lay2ndInn)!!.callOnClick()
            3 -> findViewById<RelativeLayout>(R.id.lay3rdInn)!!.callOnClick()
            4 -> findViewById<RelativeLayout>(R.id.lay4thInn)!!.callOnClick()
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


    /**
     * Assigned only by bindThirdInning or bindFourthInning when the matching over list is
     * non-empty; reading either before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter3rdInn: OverEditScorecardAdapterKt
    /**
     * Fills local tables from one response object whose keys are the table names. Each present
     * array is turned into a ContentValues array by its model class and handed to insertAll in a
     * single call, and absent keys are skipped. Must run after matchId is set, because every
     * delete is scoped by it.
     */
    fun saveScorecardJson(json: JSONObject) {
        try {
            val ballStatisticsArray = json.optJSONArray(BallStatisticsKeys.TABLE)
            // The delete runs before the null check, so a response without this key still clears
            // the stored ball statistics for the match.
            NorviRex.getInstance().localStore.deleteByMatch(BallStatisticsKeys.TABLE, matchId)
            if (ballStatisticsArray != null) {
                // The array is sized to the JSON length, and the post-increment stores each row at
                // the current index before advancing; with 3 entries the slots 0, 1 and 2 are
                // filled and none is left null.
                var ballStatistics = arrayOfNulls<ContentValues>(ballStatisticsArray.length())
                var count = ballStatisticsArray.length()
                var i = 0
                while (i < count) {
                    // BallStatistics is built from the entry's string form, not the JSONObject,
                    // and contributes contentValuesAll rather than a plain contentValues.
                    var statistics = BallStatistics(ballStatisticsArray.getJSONObject(i).toString())
                    ballStatistics[i++] = statistics.contentValuesAll
                }
                NorviRex.getInstance().localStore.insertAll(BallStatisticsKeys.TABLE, ballStatistics)
            }
            // Everything below runs only for a full refresh. All arrays are read first, then the
            // listed tables are cleared, then each present array is inserted.
            if (!hasLastBall) {
                var matchesArray = json.optJSONArray(MatchColumns.TABLE)
                var battingStatsArray = json.optJSONArray(BattingInfoKeys.TABLE)
                var battingDurationArray = json.optJSONArray(BattingDurationKeys.TABLE)
                var bowlingStatsArray = json.optJSONArray(BowlingInfoKeys.TABLE)
                var fowArray = json.optJSONArray(FallOfWicketKeys.TABLE)
                var matchScoreArray = json.optJSONArray(MatchScoreKeys.TABLE)
                var partnershipArray = json.optJSONArray(PartnershipKeys.TABLE)
                var squadArray = json.optJSONArray(PlayerSquadContract.TABLE)
                var playerArray = json.optJSONArray(DbContract.TABLE)
                var teamArray = json.optJSONArray(TeamKeys.TABLE)
                var notesArray = json.optJSONArray(MatchNoteKeys.TABLE)
                var overSummaryArray = json.optJSONArray(MatchOverSummaryKeys.TABLE)
                var commentaryArray = json.optJSONArray(ExtendedCommentaryKeys.TABLE)
                // Clear this match's stored rows before inserting the ones from the response
                NorviRex.getInstance().localStore.deleteByMatch(MatchScoreKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(PlayerSquadContract.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(BattingInfoKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(BattingDurationKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(BowlingInfoKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(FallOfWicketKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(PartnershipKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(MatchNoteKeys.TABLE, matchId)
                NorviRex.getInstance().localStore.deleteByMatch(MatchOverSummaryKeys.TABLE, matchId)
                // Players are inserted first; the remaining tables follow in the fixed order
                // below, each insert independent of the others.
                if (playerArray != null) {
                    var players = arrayOfNulls<ContentValues>(playerArray.length())
                    var count = playerArray.length()
                    var i = 0
                    while (i < count) {
                        var player = Player(playerArray.getJSONObject(i))
                        players[i++] = player.contentValue
                    }
                    NorviRex.getInstance().localStore.insertAll(DbContract.TABLE, players)
                }
                if (matchesArray != null) {
                    var matches = arrayOfNulls<ContentValues>(matchesArray.length())
                    var count = matchesArray.length()
                    var i = 0
                    while (i < count) {
                        // Each iteration overwrites the shared MatchActionHandler.currentMatch, so
                        // after the loop it holds the last match in the array; with two entries,
                        // the second one stays current.
                        MatchActionHandler.currentMatch = Match(matchesArray.getJSONObject(i))
                        matches[i++] = MatchActionHandler.currentMatch.contentValueAll
                    }
                    NorviRex.getInstance().localStore.insertAll(MatchColumns.TABLE, matches)
                }
                if (battingDurationArray != null) {
                    var battingInfoDurations = arrayOfNulls<ContentValues>(battingDurationArray.length())
                    var count = battingDurationArray.length()
                    var i = 0
                    while (i < count) {
                        // BattingDuration and BallByBallExtendedCommentary provide rows through
                        // getContentValues(), while the other models expose a contentValues
                        // property.
                        var batting = BattingDuration(battingDurationArray.getJSONObject(i))
                        battingInfoDurations[i++] = batting.getContentValues()
                    }
                    NorviRex.getInstance().localStore.insertAll(BattingDurationKeys.TABLE, battingInfoDurations)
                }
                if (fowArray != null) {
                    var fow = arrayOfNulls<ContentValues>(fowArray.length())
                    var count = fowArray.length()
                    var i = 0
                    while (i < count) {
                        var fallOfWicket = FallOfWicket(fowArray.getJSONObject(i))
                        fow[i++] = fallOfWicket.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(FallOfWicketKeys.TABLE, fow)
                }
                if (notesArray != null) {
                    var matchNotes = arrayOfNulls<ContentValues>(notesArray.length())
                    var count = notesArray.length()
                    var i = 0
                    while (i < count) {
                        var matchNote = MatchNote(notesArray.getJSONObject(i))
                        matchNotes[i++] = matchNote.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(MatchNoteKeys.TABLE, matchNotes)
                }

                if (overSummaryArray != null) {
                    var overSummaryArr = arrayOfNulls<ContentValues>(overSummaryArray.length())
                    var count = overSummaryArray.length()
                    var i = 0
                    while (i < count) {
                        var overSummary = MatchOverSummary(overSummaryArray.getJSONObject(i))
                        overSummaryArr[i++] = overSummary.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(MatchOverSummaryKeys.TABLE, overSummaryArr)
                }
                // Match scores are inserted after the over summaries; each insertAll stands alone,
                // so this order only fixes which tables are already refilled if a later entry
                // fails.
                if (matchScoreArray != null) {
                    var matchScore = arrayOfNulls<ContentValues>(matchScoreArray.length())
                    var count = matchScoreArray.length()
                    var i = 0
                    while (i < count) {
                        var matchScores = MatchScore(matchScoreArray.getJSONObject(i))
                        matchScore[i++] = matchScores.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(MatchScoreKeys.TABLE, matchScore)
                }
                if (bowlingStatsArray != null) {
                    var bowlingStats = arrayOfNulls<ContentValues>(bowlingStatsArray.length())
                    var count = bowlingStatsArray.length()
                    var i = 0
                    while (i < count) {
                        var stats = PlayerBowlingInfo(bowlingStatsArray.getJSONObject(i))
                        bowlingStats[i++] = stats.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(BowlingInfoKeys.TABLE, bowlingStats)
                }
                if (partnershipArray != null) {
                    var partnerships = arrayOfNulls<ContentValues>(partnershipArray.length())
                    var count = partnershipArray.length()
                    var i = 0
                    while (i < count) {
                        var partnership = Partnership(partnershipArray.getJSONObject(i))
                        partnerships[i++] = partnership.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(PartnershipKeys.TABLE, partnerships)
                }
                if (squadArray != null) {
                    var squads = arrayOfNulls<ContentValues>(squadArray.length())
                    var count = squadArray.length()
                    var i = 0
                    while (i < count) {
                        var squad = PlayingSquad(squadArray.getJSONObject(i))
                        squads[i++] = squad.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(PlayerSquadContract.TABLE, squads)
                }
                if (battingStatsArray != null) {
                    var battingStats = arrayOfNulls<ContentValues>(battingStatsArray.length())
                    var count = battingStatsArray.length()
                    var i = 0
                    while (i < count) {
                        var battingInfo = PlayerBattingInfo(battingStatsArray.getJSONObject(i))
                        battingStats[i++] = battingInfo.contentValues
                    }
                    NorviRex.getInstance().localStore.insertAll(BattingInfoKeys.TABLE, battingStats)
                }
                if (teamArray != null) {
                    var teams = arrayOfNulls<ContentValues>(teamArray.length())
                    var count = teamArray.length()
                    var i = 0
                    while (i < count) {
                        // Team takes an extra boolean argument besides the JSONObject, unlike the
                        // other models here, and supplies its row through contentValue.
                        var team = Team(teamArray.getJSONObject(i), true)
                        teams[i++] = team.contentValue
                    }
                    NorviRex.getInstance().localStore.insertAll(TeamKeys.TABLE, teams)
                }
                if (commentaryArray != null) {
                    var innCommentary = arrayOfNulls<ContentValues>(commentaryArray.length())
                    var count = commentaryArray.length()
                    var i = 0
                    while (i < count) {
                        var commentary = BallByBallExtendedCommentary(commentaryArray.getJSONObject(i))
                        innCommentary[i++] = commentary.getContentValues()
                    }
                    NorviRex.getInstance().localStore.insertAll(ExtendedCommentaryKeys.TABLE, innCommentary)
                }
            }
        } catch (e: Exception) {
            // Any parse or store failure ends the method here. Tables already cleared or refilled
            // stay as they are, later tables keep their old rows, and the error is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Spins the image around its own centre from startAngle to endAngle in degrees at constant
     * speed; for example, duration 300, start 0 and end 180 turns it half a turn in 300 ms.
     */
    fun rotateImage(duration: Int, startAngle: Int, endAngle: Int, imageView: ImageView) {
        val rotate = RotateAnimation(startAngle.toFloat(), endAngle.toFloat(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = duration.toLong()
        // fillAfter keeps the view drawn at endAngle once the animation finishes instead of
        // snapping back to startAngle.
        rotate.fillAfter = true
        rotate.interpolator = LinearInterpolator()
        imageView.startAnimation(rotate)
    }

    /**
     * Binds innings one. The adapter is given innings number 1, and bowler taps are reported with
     * requestCodeBowler1stInn and the tapped over's position.
     */
    fun bindFirstInning(matchInningData: MatchInning) {
        // The adapter is replaced only when there are overs to show; with an empty list the
        // RecyclerView keeps whatever adapter it already had.
        if (firstInningsOvers.size > 0) {
            firstInningsAdapter = OverEditScorecardAdapterKt(R.layout.raw_over_edit_scorecard, firstInningsOvers, this, 1)
            findViewById<RecyclerView>(R.id.recycle1stInn)!!.adapter = firstInningsAdapter
        }
        // Team label rule: firstTeamName when this innings' teamId equals firstTeamId, otherwise
        // ballDescription. With firstTeamId 12, an innings for team 12 shows firstTeamName and any
        // other team shows ballDescription.
        findViewById<TextView>(R.id.tv1stInnTeamName)!!.text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv1stInnScore)!!.text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv1stInnOvers)!!.text = matchInningData.overSummary

        // Every call registers another touch listener on the same RecyclerView; none is removed
        // here.
        findViewById<RecyclerView>(R.id.recycle1stInn)!!.addOnItemTouchListener(object : OnItemClickListener() {
            // Taps on the row itself do nothing; only child views inside a row are handled.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The superclass handler runs first, then the click is routed only when the child
                // is the bowler label.
                super.onItemChildClick(adapter, view, position)
                if (view.id == R.id.tvBowler) {
                    val intent = Intent(this@ScoreboardEditActivityKt, ChangesPlayerActivityKt::class.java)
                    // Takes the first bowler of the tapped over, so that over must have at least
                    // one bowler or this throws. The bowler's teamId is sent separately as the
                    // teamId extra.
                    intent.putExtra("extra_player", firstInningsOvers[position].bowlers[0])
                    intent.putExtra("teamId", firstInningsOvers[position].bowlers[0].teamId)
                    intent.putExtra("match_id", matchId)
                    intent.putExtra("extra_is_bowler_change", true)
                    intent.putExtra("position", position)
                    // Launched for a result, so the chosen replacement comes back tagged with
                    // requestCodeBowler1stInn and the position extra names the over to update.
                    startActivityForResult(intent, requestCodeBowler1stInn)
                }
            }
        })
    }

    /**
     * Same flow as bindFirstInning for innings two: adapter number 2, secondInningsOvers, and
     * requestCodeBowler2ndInn for bowler taps.
     */
    fun bindSecondInning(matchInningData: MatchInning) {
        if (secondInningsOvers.size > 0) {
            secondInningsAdapter = OverEditScorecardAdapterKt(R.layout.raw_over_edit_scorecard, secondInningsOvers, this, 2)
            findViewById<RecyclerView>(R.id.recycle2ndInn)!!.adapter = secondInningsAdapter
        }
        findViewById<TextView>(R.id.tv2ndInnTeamName)!!.text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv2ndInnScore)!!.text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv2ndInnOvers)!!.text = matchInningData.overSummary

        findViewById<RecyclerView>(R.id.recycle2ndInn)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view.id == R.id.tvBowler) {
                    val intent = Intent(this@ScoreboardEditActivityKt, ChangesPlayerActivityKt::class.java)
                    // Indexes secondInningsOvers with the adapter position, which matches only
                    // while the adapter shows that same list unfiltered.
                    intent.putExtra("extra_player", secondInningsOvers[position].bowlers[0])
                    intent.putExtra("teamId", secondInningsOvers[position].bowlers[0].teamId)
                    intent.putExtra("match_id", matchId)
                    intent.putExtra("extra_is_bowler_change", true)
                    intent.putExtra("position", position)
                    // The 2nd-innings request code keeps the returned bowler tied to this innings'
                    // over list.
                    startActivityForResult(intent, requestCodeBowler2ndInn)
                }
            }
        })
    }

    /**
     * Binds innings three with adapter number 3 and requestCodeBowler3rdInn. Unlike the first two
     * innings, it also makes the innings section visible; the matchInning argument is not read.
     */
    fun bindThirdInning(matchInningData: MatchInning, matchInning: Int) {
        if (thirdInningsOvers.size > 0) {
            // Sets the lateinit adapter3rdInn, only when thirdInningsOvers is non-empty.
            adapter3rdInn = OverEditScorecardAdapterKt(R.layout.raw_over_edit_scorecard, thirdInningsOvers, this, 3)
            findViewById<RecyclerView>(R.id.recycle3rdInn)!!.adapter = adapter3rdInn
        }
        // The section is shown even when there are no overs, so the team, score and overs labels
        // appear with an empty list.
        findViewById<RelativeLayout>(R.id.lay3rdInn)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv3rdInnTeamName)!!.text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv3rdInnScore)!!.text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv3rdInnOvers)!!.text = matchInningData.overSummary

        findViewById<RecyclerView>(R.id.recycle3rdInn)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view.id == R.id.tvBowler) {
                    val intent = Intent(this@ScoreboardEditActivityKt, ChangesPlayerActivityKt::class.java)
                    // The first bowler of the tapped third-innings over is sent; an over with no
                    // bowlers throws here.
                    intent.putExtra("extra_player", thirdInningsOvers[position].bowlers[0])
                    intent.putExtra("teamId", thirdInningsOvers[position].bowlers[0].teamId)
                    intent.putExtra("match_id", matchId)
                    intent.putExtra("extra_is_bowler_change", true)
                    intent.putExtra("position", position)
                    // The 3rd-innings request code keeps this result apart from the other innings.
                    startActivityForResult(intent, requestCodeBowler3rdInn)
                }
            }
        })
    }

    /**
     * Binds innings four with adapter number 4 and requestCodeBowler4thInn; like innings three, it
     * makes its section visible.
     */
    fun bindFourthInning(matchInningData: MatchInning) {
        if (fourthInningsOvers.size > 0) {
            // Sets the lateinit adapter4thInn, only when fourthInningsOvers holds at least one
            // over.
            adapter4thInn = OverEditScorecardAdapterKt(R.layout.raw_over_edit_scorecard, fourthInningsOvers, this, 4)
            findViewById<RecyclerView>(R.id.recycle4thInn)!!.adapter = adapter4thInn
        }
        // Shown regardless of whether fourthInningsOvers has entries.
        findViewById<RelativeLayout>(R.id.lay4thInn)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv4thInnTeamName)!!.text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv4thInnScore)!!.text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv4thInnOvers)!!.text = matchInningData.overSummary

        findViewById<RecyclerView>(R.id.recycle4thInn)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view.id == R.id.tvBowler) {
                    val intent = Intent(this@ScoreboardEditActivityKt, ChangesPlayerActivityKt::class.java)
                    // The position indexes fourthInningsOvers directly, so the list must not
                    // change between binding and the tap.
                    intent.putExtra("extra_player", fourthInningsOvers[position].bowlers[0])
                    intent.putExtra("teamId", fourthInningsOvers[position].bowlers[0].teamId)
                    intent.putExtra("match_id", matchId)
                    intent.putExtra("extra_is_bowler_change", true)
                    intent.putExtra("position", position)
                    // The result returns under requestCodeBowler4thInn along with the position
                    // extra, which names the over whose bowler is being changed.
                    startActivityForResult(intent, requestCodeBowler4thInn)
                }
            }
        })
    }

    private var groundName: String = ""
    private val region: Int = 0
    var totalOvers: Int = 0
    var matchNumber: Int = 0
    // Loads the commentary of the given inning, then continues with the next inning in listMatchInning
    fun loadOverCommentary(matchInning: MatchInning) {
        // The match id, the inning's team id and the inning number are all sent as strings, along
        // with the device id and the access token.
        val call = NorviRex.apiService.getOverCommentary(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId.toString(), matchInning.teamId.toString(), matchInning.inning.toString())
        ApiClient2.call("get_over_commentary", call, object :
                ApiCallback {

            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                // An error response ends the chain here. The progress dialog is hidden, and no
                // later inning and no scoring data is requested.
                if (err != null) {
                    AppUtils.hideProgress(dialog)

                    Logger2.log("getCommentary overs $err")
                    return
                }

                try {
                    // A null success body throws at !!. The generic Exception catch below then
                    // only hides the progress dialog.
                    val jsonArray = response!!.jsonArray
                    Logger2.log("getCommentary overs $jsonArray")

                    // The gson field is replaced on every response, so other code that reads it
                    // gets the instance from the latest callback.
                    gson = Gson()

                    if (matchInning.inning == 1) {
                        // Clearing first means a repeated load replaces this inning's overs
                        // instead of appending to them.
                        firstInningsOvers.clear()

                        if (jsonArray != null && jsonArray.length() > 0) {
                            val jsonSize = jsonArray.length()
                            if (jsonSize > 0) {
                                for (j in 0 until jsonSize) {
                                    // Each array element is turned back into a string and parsed
                                    // by Gson. teamId and innings are then overwritten from the
                                    // requested inning, whatever the payload held.
                                    val `object` = gson!!.fromJson(jsonArray.get(j)
                                            .toString(), OverCommentaryData::class.java)
                                    `object`.teamId = matchInning.teamId
                                    `object`.innings = matchInning.inning
                                    firstInningsOvers.add(`object`)
                                }

                            }
                        }
                        showFirstInningsOvers(matchInning)
                        // Example: with queue [inning 1, inning 2], this response removes inning
                        // 1, leaves [inning 2] and requests it. When nothing is left, scoring data
                        // for inning 1 is loaded instead.
                        if (listMatchInning.size > 0) {
                            listMatchInning.removeAt(0)
                            if (listMatchInning.size > 0)
                                loadOverCommentary(listMatchInning[0])
                            else
                                loadScoringData(1)

                        } else
                            loadScoringData(1)
                    } else if (matchInning.inning == 2) {
                        secondInningsOvers.clear()
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val jsonSize = jsonArray.length()
                            if (jsonSize > 0) {
                                for (j in 0 until jsonSize) {
                                    val `object` = gson!!.fromJson(jsonArray.get(j)
                                            .toString(), OverCommentaryData::class.java)
                                    `object`.teamId = matchInning.teamId
                                    `object`.innings = matchInning.inning
                                    secondInningsOvers.add(`object`)
                                }
                            }
                        }
                        showSecondInningsOvers(matchInning)

                        // When strikeOver is non-zero, the queue is left untouched and scoring
                        // data for inning 2 is loaded at once, so innings 3 and 4 are not
                        // requested from here.
                        if (listMatchInning.size > 0 && strikeOver == 0) {
                            listMatchInning.removeAt(0)
                            if (listMatchInning.size > 0)
                                loadOverCommentary(listMatchInning[0])
                            else
                                loadScoringData(2)

                        } else
                            loadScoringData(2)
                    } else if (matchInning.inning == 3 && strikeOver == 0) {
                        thirdInningsOvers.clear()
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val jsonSize = jsonArray.length()
                            if (jsonSize > 0) {
                                for (j in 0 until jsonSize) {
                                    val `object` = gson!!.fromJson(jsonArray.get(j)
                                            .toString(), OverCommentaryData::class.java)
                                    `object`.teamId = matchInning.teamId
                                    `object`.innings = matchInning.inning
                                    thirdInningsOvers.add(`object`)
                                }
                            }
                        }
                        // Unlike the other innings, the third one also passes its team id
                        // separately to the show method.
                        showThirdInningsOvers(matchInning, matchInning.teamId)
                        if (listMatchInning.size > 0) {
                            listMatchInning.removeAt(0)
                            if (listMatchInning.size > 0)
                                loadOverCommentary(listMatchInning[0])
                            else
                                loadScoringData(3)

                        } else
                            loadScoringData(3)
                    } else if (matchInning.inning == 4 && strikeOver == 0) {
                        fourthInningsOvers.clear()
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val jsonSize = jsonArray.length()
                            if (jsonSize > 0) {
                                for (j in 0 until jsonSize) {
                                    val `object` = gson!!.fromJson(jsonArray.get(j)
                                            .toString(), OverCommentaryData::class.java)
                                    `object`.teamId = matchInning.teamId
                                    `object`.innings = matchInning.inning
                                    fourthInningsOvers.add(`object`)
                                }
                            }
                        }
                        // Inning 4 closes the chain. It does not touch the queue and always
                        // finishes with loadScoringData(4).
                        showFourthInningsOvers(matchInning)
                        loadScoringData(4)
                    }
                } catch (e: JSONException) {
                    // Both catches only log the error and hide the progress dialog. The chain
                    // stops, and innings still in the queue are not requested.
                    e.printStackTrace()
                    AppUtils.hideProgress(dialog)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.hideProgress(dialog)
                }

            }
        })
    }


    /**
     * The new and old names go into the change detail before ballTypeName is overwritten, because
     * the old value is needed for that text. updateMatchInfo then pushes the new type.
     */
    fun changeBallType(ballType: String) {

        addSyncChange(lastBallLabel, getString(R.string.bal_type_change_detail, ballType, ballTypeName))
        ballTypeName = ballType
        updateMatchInfo()
    }

    /**
     * Reads ground, ball type, tournament, city and team fields from the match JSON and writes
     * them into the header views. Missing numeric keys become 0 through optInt.
     */
    fun populateMatchInfo(jsonObject: JSONObject) {
        groundName = jsonObject.optString("ground_name")

        findViewById<TextView>(R.id.tvGroundCity)!!.text = Html.fromHtml(AppUtils.formatText(groundName)
                + ", " + AppUtils.formatText(jsonObject.optString("city_name")))
        ballTypeName = jsonObject.optString("ball_type")

        findViewById<TextView>(R.id.tvBallType)!!.text = Html.fromHtml(AppUtils.formatText(ballTypeName))

        tournamentRoundId = jsonObject.optInt("tournament_round_id")
        groundId = jsonObject.optInt("ground_id")
        tournamentId = jsonObject.optInt("tournament_id")
        cityId = jsonObject.optInt("city_id")

        // Only a tournament id above 0 shows the round row. It shows the round name, or the add
        // label when the name is empty.
        if (tournamentId > 0) {
            findViewById<LinearLayout>(R.id.layRoundGroup)!!.visibility = View.VISIBLE
            if (!AppUtils.isEmptyString(jsonObject.optString("tournament_round_name"))) {
                findViewById<TextView>(R.id.tvRoundGroup)!!.text = Html.fromHtml(AppUtils.formatText(jsonObject.optString("tournament_round_name")))
            } else {
                findViewById<TextView>(R.id.tvRoundGroup)!!.text = Html.fromHtml(getString(R.string.btn_title_add))
            }
        } else {
            findViewById<LinearLayout>(R.id.layRoundGroup)!!.visibility = View.GONE
        }

        var teama = jsonObject.optJSONObject("team_a")
        var teamb = jsonObject.optJSONObject("team_b")

        teamAId = teama.optInt("id")
        teamBId = teamb.optInt("id")

        // When team_a is not firstTeamId the two teams are swapped, so that teamAId equals
        // firstTeamId when it is one of the pair. Example: firstTeamId 7, team_a id 9, team_b id 7
        // gives teamAId 7 and teamBId 9 after the swap.
        if (firstTeamId != teamAId) {
            teama = jsonObject.optJSONObject("team_b")
            teamb = jsonObject.optJSONObject("team_a")

            teamAId = teama.optInt("id")
            teamBId = teamb.optInt("id")
        }

        val captainA = teama.optJSONObject("captain_info")
        val captainB = teamb.optJSONObject("captain_info")

        val wicketTeam1 = teama.optJSONObject("wicket_keeper_info")
        val wicketTeam2 = teamb.optJSONObject("wicket_keeper_info")

        // A missing captain or keeper object leaves that id at 0.
        teamACaptainId = captainA?.optInt("player_id") ?: 0
        teamBCaptainId = captainB?.optInt("player_id") ?: 0

        team1WicketKeeperId = wicketTeam1?.optInt("player_id") ?: 0
        team2WicketKeeperId = wicketTeam2?.optInt("player_id") ?: 0

        findViewById<TextView>(R.id.tvCaptains)!!.text = Html.fromHtml(AppUtils.formatText(captainA?.optString("player_name", "")) + ", " + AppUtils.formatText(captainB?.optString("player_name", "")))

        // Example: keeper names A and B give "A, B". Only B gives "B". When both are missing, an
        // underlined set-keeper prompt is shown instead.
        var keeper = ""
        if (!AppUtils.isEmptyString(wicketTeam1?.optString("player_name", ""))) {
            keeper = wicketTeam1?.optString("player_name", "") ?: ""
        }

        if (!AppUtils.isEmptyString(wicketTeam2?.optString("player_name", ""))) {
            keeper = if (!keeper.isBlank())
                keeper + ", " + wicketTeam2?.optString("player_name", "")
            else wicketTeam2?.optString("player_name", "") ?: ""
        }

        findViewById<TextView>(R.id.tvWicketKeepers)!!.text = Html.fromHtml(if (AppUtils.isEmptyString(keeper)) "<u>" + getString(R.string.set_keeper) + "</u>" else AppUtils.formatText(keeper))
    }

    /**
     * A wicket-type ball with no dismissed player id opens showEditBallDialog so an action can be
     * chosen. Every other ball is edited directly with the same ball, over and inning positions.
     */
    override fun onOverBallClicked(ball: OverBall, pos: Int, overNumber: Int, inningPos: Int) {
        Logger2.log(ball.ball.toString() + "  pos " + pos + "  parnt pos " + overNumber)

        if (isWicketBall(ball.extraTypeId) && ball.dismissPlayerId == 0) {
            showEditBallDialog(ball, pos, overNumber, inningPos)
        } else {
            editSelectedBall(ball, pos, overNumber, inningPos)
        }

    }

    /**
     * Passes the activity's officialsList, the same list that loadMatchOfficials clears and
     * refills, together with this activity as the adapter's callback.
     */
    fun setupMatchOfficialsList() {
        officialsAdapter = MatchOfficialsListAdapter(R.layout.raw_match_official_list, this.officialsList, this)
        findViewById<RecyclerView>(R.id.recyclerviewMatchOfficials)!!.adapter = officialsAdapter
    }

    /**
     * Result 0 edits the stored ball. Result 1 asks for delete confirmation and calls
     * onDeleteBallConfirm if the user confirms. Null and any other value do nothing.
     */
    override fun onDialogResult(integer: Int?, s: String?) {

        if (integer != null && integer == 0) {
            editSelectedBall(editBall, ballPosition, parentPosition, inningPosition)
        } else if (integer != null && integer == 1) {
            val listener = View.OnClickListener { view -> onDeleteBallConfirm(view) }
            AppUtils.showAlertDialog(this, getString(R.string.title_delete_ball), getString(R.string.msg_delete_ball), "", true,
                    1, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false)
        }
    }

    fun loadMatchOfficials() {
        // Only a negative match id skips the request; an id of 0 is still sent.
        if (matchId < 0)
            return
        val call = NorviRex.apiService.getMatchOfficials(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId)
        ApiClient2.call("create_official", call, object :
                ApiCallback {

            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {

                    Logger2.log("err " + err)
                    return
                }
                // The success body is cast to a Gson JsonArray, then converted through its string
                // form into an org.json JSONArray for the MatchOfficials constructor.
                val result = response!!.data as JsonArray
                Logger2.log("JSON $result")

                try {
                    // The list is cleared before parsing, so an empty result leaves it empty.
                    officialsList.clear()

                    val jsonArr = JSONArray(result.toString())
                    // showMatchOfficials runs only when at least one official is returned. An
                    // empty array leaves the list cleared without refreshing the view.
                    if (jsonArr.length() > 0) {
                        for (j in 0 until jsonArr.length()) {
                            val official = MatchOfficials(jsonArr.optJSONObject(j))
                            officialsList.add(official)
                        }

                        showMatchOfficials()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Sets newPlayer's id as the bowler on every ball of one over, marks each ball as edited and
     * saves the balls to localStore one at a time. overPosition indexes the chosen inning's over
     * list, so it must fall within that list. Inning values outside 1 to 4 change nothing.
     */
    fun assignBowlerToOver(inning: Int, overPosition: Int) {

        when (inning) {
            1 -> for (i in 0 until firstInningsOvers[overPosition].balls!!.size) {
                firstInningsOvers[overPosition].balls!![i].bowlerPlayerID = newPlayer?.pkPlayerId!!
                // Each ball is flagged with isEdit before it is written, so the stored copy
                // carries the edited mark.
                firstInningsOvers[overPosition].balls!![i].isEdit = true
                NorviRex.getInstance().localStore.updateBall(firstInningsOvers[overPosition].balls!![i])
            }
            2 -> for (i in 0 until secondInningsOvers[overPosition].balls!!.size) {
                secondInningsOvers[overPosition].balls!![i].bowlerPlayerID = newPlayer?.pkPlayerId ?: 0
                secondInningsOvers[overPosition].balls!![i].isEdit = true
                NorviRex.getInstance().localStore.updateBall(secondInningsOvers[overPosition].balls!![i])
            }
            3 -> for (i in 0 until thirdInningsOvers[overPosition].balls!!.size) {
                thirdInningsOvers[overPosition].balls!![i].bowlerPlayerID = newPlayer?.pkPlayerId ?: 0
                thirdInningsOvers[overPosition].balls!![i].isEdit = true
                NorviRex.getInstance().localStore.updateBall(thirdInningsOvers[overPosition].balls!![i])
            }
            4 -> for (i in 0 until fourthInningsOvers[overPosition].balls!!.size) {
                fourthInningsOvers[overPosition].balls!![i].bowlerPlayerID = newPlayer?.pkPlayerId ?: 0
                fourthInningsOvers[overPosition].balls!![i].isEdit = true
                NorviRex.getInstance().localStore.updateBall(fourthInningsOvers[overPosition].balls!![i])
            }
        }


    }



    /**
     * Adapters for innings two to four; the first innings adapter is reached through
     * getFirstInningAdapter, and each adapter is notified after its over list changes.
     */
    lateinit var adapterSecondInning: OverEditScorecardAdapterKt
    lateinit var adapterThirdInning: OverEditScorecardAdapterKt
    lateinit var adapterFourthInning: OverEditScorecardAdapterKt

    var selectedCaptainTeam2 = 0

    var inningIndex = 0

    var selectedPosition = 0

    /**
     * Overs per innings, indexed first by over position and then by ball position, as sent back in
     * the ball edit result extras.
     */
    val overData1stInn: ArrayList<OverCommentaryData> get() = firstInningsOvers
    val overData2ndInn: ArrayList<OverCommentaryData> get() = secondInningsOvers
    val overData3rdInn: ArrayList<OverCommentaryData> get() = thirdInningsOvers
    val overData4thInn: ArrayList<OverCommentaryData> get() = fourthInningsOvers

    /**
     * Fetches the scorecard for matchId. With isRefresh false it rebuilds the innings list and
     * loads commentary for the first innings; with true it only re-applies the response. Both
     * paths then call applyScorecardResponse and refreshAdapters.
     */
    fun loadScorecard(isRefresh: Boolean) {
        val activity = this
        // The dialog is stored on the activity so the callback can dismiss it through getDialog.
        val dialog = AppUtils.showProgress(this, true)
        setDialog(dialog)

        ApiClient2.call("get_score_card", NorviRex.apiService.getScoreCard(AppUtils.getAccessToken(this),
                NorviRex.getInstance().accessToken2,
                matchId), object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, res: BaseResponse?) {
                // On an API error the failure is only logged and the dialog dismissed; lists and
                // adapters keep their previous contents.
                if (err != null) {
                    Logger2.d("err $err")
                    AppUtils.dismissDialog(activity.getDialog())
                    return

                }

                // The Gson payload is turned back into an org.json JSONObject, so the parsing
                // below can use the get and opt accessors.
                val jsonObject = res?.getData() as JsonObject
                Logger2.d("getMatchDetail $jsonObject")

                try {
                    val json = JSONObject(jsonObject.toString())

                    // Only a full load rebuilds the innings list; a refresh leaves the existing
                    // list as it is.
                    if (!isRefresh) {

                        val jsonObjectTeamA = json.getJSONObject("team_a")
                        val jsonObjectTeamB = json.getJSONObject("team_b")

                        // optJSONArray gives null when "innings" is absent, so a team with no
                        // innings adds nothing to the list.
                        val jsonArrayTeamA = jsonObjectTeamA.optJSONArray("innings")
                        val jsonArrayTeamB = jsonObjectTeamB.optJSONArray("innings")

                        val listInnHome = ArrayList<MatchInning>()
                        val listInnOuter = ArrayList<MatchInning>()

                        if (jsonArrayTeamA != null && jsonArrayTeamA.length() > 0) {
                            val len = jsonArrayTeamA.length()
                            if (len > 0) {
                                for (i in 0 until len) {
                                    val jsonObjectInn = jsonArrayTeamA.getJSONObject(i)
                                    val objMatchInning = MatchInning(jsonObjectInn, jsonObjectTeamA.optString("name"))
                                    objMatchInning.teamA = activity.getTeamAName()
                                    listInnHome.add(objMatchInning)
                                }
                            }
                        }

                        if (jsonArrayTeamB != null && jsonArrayTeamB.length() > 0) {
                            val len = jsonArrayTeamB.length()
                            if (len > 0) {
                                for (i in 0 until len) {
                                    val jsonObjectInn = jsonArrayTeamB.getJSONObject(i)
                                    val objMatchInning = MatchInning(jsonObjectInn, jsonObjectTeamB.optString("name"))
                                    objMatchInning.teamB = activity.getBallDescription()
                                    listInnOuter.add(objMatchInning)
                                }
                            }
                        }
                        // Home innings are added before outer ones, but the final order comes from
                        // MatchInningComparator, not from which team an innings belongs to.
                        getListMatchInning().clear()
                        getListMatchInning().addAll(listInnHome)
                        getListMatchInning().addAll(listInnOuter)
                        getListMatchInning().sortWith(MatchInningComparator())

                        // With, say, two innings per team, setCurrentOver gets 4 and commentary
                        // loads for whichever innings sorts first; an empty list skips both calls.
                        if (getListMatchInning().size > 0) {
                            activity.setCurrentOver(getListMatchInning().size)
                            val objMatchInning = getListMatchInning()[0]
                            activity.loadOverCommentary(objMatchInning)
                        }

                    } else {
                        // On a refresh the dialog is dismissed here; the full-load branch does not
                        // dismiss it at this point.
                        AppUtils.dismissDialog(activity.getDialog())
                    }

                    applyScorecardResponse(activity, json)
                    refreshAdapters(activity)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Shows the edit-ball guide anchored on the given view; a null view is logged and nothing is
     * shown.
     */
    fun showGuide(view: View?) {
        if (view == null) {
            Logger2.d("view null")
            return
        }

        if (guideView != null) {
            guideView!!.dismiss()
        }

        val activity = this
        // The listener forwards each step together with the anchor view, so onShowcaseStep knows
        // which view the guide targets.
        val onshowcaseViewStep = ShowcaseListener { position, clickedGuideView -> onShowcaseStep(activity, view, position, clickedGuideView) }

        guideView = ShowcaseView(this, view)
        // The target view and the language dismiss button share one listener, so both kinds of tap
        // go through onShowcaseStep.
        guideView!!
                .setStyle(0)
                .setContentTitle(AppUtils.getStringValue(this, R.string.title_edit_ball))
                .setContentText(AppUtils.getStringValue(this, R.string.edit_ball_detail))
                .setButtonText(AppUtils.getStringValue(this, R.string.guide_language))
                .setBlockMargin(AppUtils.dpToPx(this, 4))
                .setTargetId(view.id, onshowcaseViewStep)
                .setDismissButtonId(R.id.tvShowCaseLanguage, onshowcaseViewStep)
        guideView!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only RESULT_OK results are handled; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {

            when {
                // A returned bowler or batsman edit opens the matching change dialog and makes the
                // publish button visible, since unsaved edits now exist.
                requestCode == inningsOneBowlerRequestCode || requestCode == inningsTwoBowlerRequestCode || requestCode == inningsThreeBowlerRequestCode || requestCode == inningsFourBowlerRequestCode -> {
                    showChangeBowlerDialog(requestCode, intent)
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                }

                requestCode == inningsOneBatsmanRequestCode || requestCode == inningsTwoBatsmanRequestCode || requestCode == inningsThreeBatsmanRequestCode || requestCode == inningsFourBatsmanRequestCode -> {
                    showChangeBatsmanDialog(requestCode, intent)
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                }

                // Extras carry the ball index ("position"), the over index
                // ("extra_parent_position") and the edited ball. For example, position 2 and
                // parent position 5 address overData1stInn[5].balls[2].
                requestCode == inningsOneBallRequestCode -> {
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                    val ballPosition = intent!!.extras?.getInt("position")
                    val overNumber = intent.extras?.getInt("extra_parent_position")
                    val objOverBall = intent.extras?.getParcelable<OverBall>("extra_ball_statistics")

                    // The old ball is read before it is overwritten, so describeBallChanges can
                    // compare the old and new values.
                    val objOldOverBall = overData1stInn[overNumber!!].balls!![ballPosition!!]

                    objOverBall?.let { newBall ->
                        describeBallChanges(objOldOverBall, newBall)
                    }

                    // The over list is replaced only when an edited ball came back; otherwise the
                    // old ball stays in place.
                    objOverBall?.let {
                        overData1stInn[overNumber].balls!![ballPosition] = it
                    }
                    getFirstInningAdapter().notifyDataSetChanged()

                    // Ball statistics are stored either way, but the over ball is written again
                    // only for a dismissal (dismissTypeId above 0), tagged with innings 1.
                    NorviRex.getInstance().localStore.updateBallStatistics(objOverBall)
                    val wicketId = objOverBall?.dismissTypeId ?: 0
                    if (wicketId > 0)
                        NorviRex.getInstance().localStore.updateOverBall(objOverBall, matchId, 1)
                }

                requestCode == inningsTwoBallRequestCode -> {
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                    val ballPosition = intent!!.extras?.getInt("position")
                    val overNumber = intent.extras?.getInt("extra_parent_position")
                    val objOverBall = intent.extras?.getParcelable<OverBall>("extra_ball_statistics")
                    // Missing indices fall back to 0 here, so the first ball of the first over is
                    // compared.
                    val objOldOverBall = overData2ndInn[overNumber ?: 0].balls!![ballPosition ?: 0]

                    objOverBall?.let { newBall ->
                        describeBallChanges(objOldOverBall, newBall)
                    }

                    objOverBall?.let {
                        overData2ndInn[overNumber ?: 0].balls!![ballPosition ?: 0] = it
                    }
                    getSecondInningAdapter().notifyDataSetChanged()

                    // Same persistence rule as the first innings, tagged with innings 2.
                    NorviRex.getInstance().localStore.updateBallStatistics(objOverBall)
                    val wicketId = objOverBall?.dismissTypeId ?: 0
                    if (wicketId > 0)
                        NorviRex.getInstance().localStore.updateOverBall(objOverBall, matchId, 2)
                }

                requestCode == inningsThreeBallRequestCode -> {
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                    val ballPosition = intent!!.extras?.getInt("position")
                    val overNumber = intent.extras?.getInt("extra_parent_position")
                    val objOverBall = intent.extras?.getParcelable<OverBall>("extra_ball_statistics")
                    val objOldOverBall = overData3rdInn[overNumber ?: 0].balls!![ballPosition ?: 0]

                    objOverBall?.let { newBall ->
                        describeBallChanges(objOldOverBall, newBall)
                    }

                    objOverBall?.let {
                        overData3rdInn[overNumber ?: 0].balls!![ballPosition ?: 0] = it
                    }
                    getThirdInningAdapter().notifyDataSetChanged()

                    // Same persistence rule, tagged with innings 3.
                    NorviRex.getInstance().localStore.updateBallStatistics(objOverBall)
                    val wicketId = objOverBall?.dismissTypeId ?: 0
                    if (wicketId > 0)
                        NorviRex.getInstance().localStore.updateOverBall(objOverBall, matchId, 3)
                }

                requestCode == inningsFourBallRequestCode -> {
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                    val ballPosition = intent!!.extras?.getInt("position")
                    val overNumber = intent.extras?.getInt("extra_parent_position")
                    val objOverBall = intent.extras?.getParcelable<OverBall>("extra_ball_statistics")
                    val objOldOverBall = overData4thInn[overNumber ?: 0].balls!![ballPosition ?: 0]
                    // The comparison and the replacement sit in one block here; the effect matches
                    // the other innings branches.
                    objOverBall?.let { newBall ->
                        describeBallChanges(objOldOverBall, newBall)
                        overData4thInn[overNumber ?: 0].balls!![ballPosition ?: 0] = newBall
                    }

                    getFourthInningAdapter().notifyDataSetChanged()

                    NorviRex.getInstance().localStore.updateBallStatistics(objOverBall)
                    val wicketId = objOverBall?.dismissTypeId ?: 0
                    if (wicketId > 0)
                        NorviRex.getInstance().localStore.updateOverBall(objOverBall, matchId, 4)
                }

                // After the refresh screen returns, the scoring data is synced and publishing is
                // enabled.
                requestCode == refreshRequestCode -> {
                    findViewById<Button>(R.id.btnPublish)!!.visibility = View.VISIBLE
                    syncScoringData()
                }

                // Reads the stored captain and wicket-keeper for both teams and compares them with
                // the ids this screen held before the captain screen opened.
                requestCode == captainRequestCode -> {
                    var objPlayer = NorviRex.getInstance().localStore.getMatchPlayer(matchId, firstTeamId)
                    val captainTeamA = objPlayer?.pkPlayerId

                    objPlayer = NorviRex.getInstance().localStore.getMatchPlayer(matchId, selectedCaptainTeam2)
                    val captainTeamB = objPlayer?.pkPlayerId

                    var objTeamPlayer = NorviRex.getInstance().localStore.getTeamPlayer(firstTeamId, matchId)
                    val wicketKeeperId1 = objTeamPlayer?.pkPlayerId

                    objTeamPlayer = NorviRex.getInstance().localStore.getTeamPlayer(selectedCaptainTeam2, matchId)
                    val wicketKeeperId2 = objTeamPlayer?.pkPlayerId

                    // A change is recorded when the stored captain is missing or differs. For
                    // example, if teamACaptainId is 10 and the store returns 12, the message gets
                    // the name for 12 first and the name for 10 second, each followed by the team
                    // name.
                    if (captainTeamA == null || teamACaptainId != captainTeamA) {
                        val start = getLastBallLabel()
                        var change = NorviRex.getInstance().localStore.getPlayerName(captainTeamA ?: 0) + "(" + firstTeamName + ")"
                        var changeTo = NorviRex.getInstance().localStore.getPlayerName(teamACaptainId) + "(" + firstTeamName + ")"
                        var finalMessage = getString(R.string.captain_change_detail, change, changeTo)
                        addSyncChange(start, finalMessage)
                    }


                    if (captainTeamB == null || teamBCaptainId != captainTeamB) {
                        val start = getLastBallLabel()
                        val change = NorviRex.getInstance().localStore.getPlayerName(captainTeamB ?: 0) + "(" + secondTeamName + ")"
                        val changeTo = NorviRex.getInstance().localStore.getPlayerName(teamBCaptainId) + "(" + secondTeamName + ")"
                        val finalMessage = getString(R.string.captain_change_detail, change, changeTo)
                        addSyncChange(start, finalMessage)
                    }


                    // If both the old and new keeper ids are positive, a message naming both is
                    // recorded; if only the new one is positive, a single-name message is
                    // recorded; if the stored keeper is missing, nothing is recorded.
                    if (wicketKeeperId1 == null || team1WicketKeeperId != wicketKeeperId1) {
                        if (team1WicketKeeperId > 0 && wicketKeeperId1 != null && wicketKeeperId1 > 0) {
                            val start = getLastBallLabel()
                            val change = NorviRex.getInstance().localStore.getPlayerName(wicketKeeperId1) + "(" + firstTeamName + ")"
                            val changeTo = NorviRex.getInstance().localStore.getPlayerName(team1WicketKeeperId) + "(" + firstTeamName + ")"
                            val finalMessage = getString(R.string.wicket_keeper_change_to_detail, change, changeTo)
                            addSyncChange(start, finalMessage)
                        } else if (wicketKeeperId1 != null && wicketKeeperId1 > 0) {
                            val start = getLastBallLabel()
                            val change = NorviRex.getInstance().localStore.getPlayerName(wicketKeeperId1) + "(" + firstTeamName + ")"
                            val changeTo = getString(R.string.wicket_keeper_change_detail, change)
                            addSyncChange(start, changeTo)
                        }
                    }

                    if (wicketKeeperId2 == null || team2WicketKeeperId != wicketKeeperId2) {
                        if (team2WicketKeeperId > 0 && wicketKeeperId2 != null && wicketKeeperId2 > 0) {
                            val start = getLastBallLabel()
                            val change = NorviRex.getInstance().localStore.getPlayerName(wicketKeeperId2) + "(" + secondTeamName + ")"
                            val changeTo = NorviRex.getInstance().localStore.getPlayerName(team2WicketKeeperId) + "(" + secondTeamName + ")"
                            val finalMessage = getString(R.string.wicket_keeper_change_to_detail, change, changeTo)
                            addSyncChange(start, finalMessage)
                        } else if (wicketKeeperId2 != null && wicketKeeperId2 > 0) {
                            val start = getLastBallLabel()
                            val change = NorviRex.getInstance().localStore.getPlayerName(wicketKeeperId2) + "(" + secondTeamName + ")"
                            val changeTo = getString(R.string.wicket_keeper_change_detail, change)
                            addSyncChange(start, changeTo)
                        }
                    }

                    // Fields take only positive looked-up ids, so a failed lookup keeps the
                    // previous captain or keeper for later comparisons.
                    if (captainTeamA != null && captainTeamA > 0) {
                        teamACaptainId = captainTeamA
                    }
                    if (captainTeamB != null && captainTeamB > 0) {
                        teamBCaptainId = captainTeamB
                    }
                    if (wicketKeeperId1 != null && wicketKeeperId1 > 0) {
                        team1WicketKeeperId = wicketKeeperId1
                    }
                    if (wicketKeeperId2 != null && wicketKeeperId2 > 0) {
                        team2WicketKeeperId = wicketKeeperId2
                    }

                    // Runs after every captain result, whether or not any change was recorded.
                    updateMatchInfo()
                }
                // After end of over or an officials change, the scorecard is reloaded in refresh
                // mode, so the innings list is not rebuilt.
                requestCode == endOver -> {
                    loadScorecard(true)
                }

                requestCode == officialRequestCode -> {
                    loadScorecard(true)
                }
                // A changed ground id records a message with the new ground name first and the old
                // groundName second.
                requestCode == cityRequestCode -> {
                    if (intent!!.extras != null) {
                        val objGround = intent.extras!!.getParcelable<Parcelable>("extra_ground_id")!! as Ground
                        val groundNewId = objGround.pkGroundId
                        if (groundId != groundNewId) {
                            val start = getLastBallLabel()
                            val finalMessage = getString(R.string.ground_change_detail, objGround.groundName, groundName)
                            addSyncChange(start, finalMessage)
                        }
                        // groundName and groundId are both replaced with the chosen ground's
                        // values.
                        groundName = objGround.groundName
                        groundId = groundNewId
                        Logger2.d("ground name " + objGround.groundName + "  ground ID " + objGround.pkGroundId)
                    }

                    // Runs even when the result carried no extras.
                    updateMatchInfo()
                }
            }
        }
    }

    /**
     * Returns the recorded changes as a JSON string when hasLastBall is set and at least one
     * change exists; otherwise the activity finishes without setting a result, so the caller
     * receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (hasLastBall && changesArray.length() > 0) {
            val resultIntent = Intent()
            resultIntent.putExtra("filter_data_list", changesArray.toString())
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }
    var matchInning: Int = 0
    /**
     * Each collapsible section toggles on its current visibility: a visible body is collapsed with
     * hideArrowAndResetOver, and a hidden one is expanded with expandSection. Each call passes the
     * section number (1 to 4 for innings, 0 for match info) and that section's arrow icon. The
     * header and the arrow share a branch, so either tap works.
     */
    override fun onClick(view: View?) {
        // The !! throws a NullPointerException if the click arrives with a null view.
        when (view!!.id) {
            R.id.ivArrow1st, R.id.lay1stInn -> {
                if (recycle1stInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle1stInn, 1, ivArrow1st)
                } else {
                    expandSection(recycle1stInn, 1, ivArrow1st)
                }
            }
            R.id.ivArrow2nd, R.id.lay2ndInn -> {
                if (recycle2ndInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle2ndInn, 2, ivArrow2nd)
                } else {
                    expandSection(recycle2ndInn, 2, ivArrow2nd)
                }
            }
            R.id.ivArrow3rd, R.id.lay3rdInn -> {
                if (recycle3rdInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle3rdInn, 3, ivArrow3rd)
                } else {
                    expandSection(recycle3rdInn, 3, ivArrow3rd)
                }
            }
            R.id.ivArrow4th, R.id.lay4thInn -> {
                if (recycle4thInn.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(recycle4thInn, 4, ivArrow4th)
                } else {
                    expandSection(recycle4thInn, 4, ivArrow4th)
                }
            }
            R.id.ivArrowMatchInfo, R.id.layMatchInfo -> {
                if (layMatchInfoDetail.visibility == View.VISIBLE) {
                    hideArrowAndResetOver(layMatchInfoDetail, 0, ivArrowMatchInfo)
                } else {
                    expandSection(layMatchInfoDetail, 0, ivArrowMatchInfo)
                }
            }
            R.id.btnPublish -> PublishScoreTask(true).execute()
            R.id.tvGroundCity -> {
                val intent = Intent(this, CityGroundSearchActivityKt::class.java)
                // Passing false marks this as a ground search rather than a city search; it is
                // scoped by the current cityId and tournamentId.
                intent.putExtra("extra_is_city_search", false)
                intent.putExtra("city_id", cityId)
                intent.putExtra("tournament_id", tournamentId)
                startActivityForResult(intent, cityRequestCode)
            }
            R.id.tvBallType -> selectBallType()
            // Captain and wicket keeper taps open the same team screen with both team names and
            // ids. The flags mark it as a playing squad change made while editing the score.
            R.id.tvCaptains, R.id.tvWicketKeepers -> {
                val intent = Intent(this, MatchTeamActivity::class.java)
                intent.putExtra("matchId", matchId)
                intent.putExtra("team1", firstTeamName)
                intent.putExtra("team2", ballDescription)
                intent.putExtra("team_A", firstTeamId)
                intent.putExtra("team_B", selectedCaptainTeam2)
                intent.putExtra("change_playing_squad", true)
                intent.putExtra("is_edit_score", true)
                startActivityForResult(intent, captainRequestCode)
            }
            R.id.tvRoundGroup -> {
                // Rounds and groups apply only when tournamentId is positive, so for any other
                // match this tap does nothing.
                if (tournamentId > 0) {
                    intent = Intent(this, MapRoundsGroupsActivityKt::class.java)
                    intent.putExtra("tournament_id", tournamentId)
                    intent.putExtra("matchId", matchId)
                    intent.putExtra("tournament_round_id", tournamentRoundId)
                    startActivityForResult(intent, endOver)
                }
            }
            R.id.tvAddOfficials -> {
                val intent = Intent(this, MatchOfficialSelectionActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_ground_id", groundId)
                intent.putExtra("tournament_id", tournamentId)
                startActivityForResult(intent, officialRequestCode)
            }
        }
    }

    /**
     * The layout must be set before the synthetic view references below are touched. Layout
     * managers and listeners are attached before loadScorecard runs on either path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scoreboard_edit)
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.edit_scorecard)

        // The ?: defaults cover a missing extras bundle; in that case every value becomes 0, an
        // empty string or false.
        matchId = intent.extras?.getInt("match_id") ?: 0
        matchInning = intent.extras?.getInt("match_inning") ?: 0
        firstTeamName = intent.extras?.getString("team_A") ?: ""
        ballDescription = intent.extras?.getString("team_B") ?: ""
        secondTeamName = ballDescription
        firstTeamId = intent.extras?.getInt("teamId_A") ?: 0
        selectedCaptainTeam2 = intent.extras?.getInt("teamId_B") ?: 0
        matchResult = intent.extras?.getString("extra_match_result") ?: ""

        hasLastBall = intent.extras?.getBoolean("extra_is_live") ?: false
        strikeOver = intent.extras?.getInt("extra_is_super_over") ?: 0

        // Each innings list gets its own vertical LinearLayoutManager, since a RecyclerView cannot
        // share a layout manager with another.
        recycle1stInn!!.layoutManager = LinearLayoutManager(this)
        recycle2ndInn!!.layoutManager = LinearLayoutManager(this)
        recycle3rdInn!!.layoutManager = LinearLayoutManager(this)
        recycle4thInn!!.layoutManager = LinearLayoutManager(this)

        // With nested scrolling turned off, these lists do not run their own nested scroll and
        // instead move with the surrounding layout.
        recycle1stInn.isNestedScrollingEnabled = false
        recycle2ndInn.isNestedScrollingEnabled = false
        recycle3rdInn.isNestedScrollingEnabled = false
        recycle4thInn.isNestedScrollingEnabled = false

        lay1stInn.setOnClickListener(this)
        ivArrow1st.setOnClickListener(this)

        lay2ndInn.setOnClickListener(this)
        ivArrow2nd.setOnClickListener(this)

        lay3rdInn.setOnClickListener(this)
        ivArrow3rd.setOnClickListener(this)

        lay4thInn.setOnClickListener(this)
        ivArrow4th.setOnClickListener(this)

        layMatchInfo.setOnClickListener(this)
        ivArrowMatchInfo.setOnClickListener(this)
        btnPublish.setOnClickListener(this)
        tvAddOfficials.setOnClickListener(this)
        tvGroundCity.setOnClickListener(this)
        tvBallType.setOnClickListener(this)
        tvRoundGroup.setOnClickListener(this)
        tvCaptains.setOnClickListener(this)
        tvWicketKeepers.setOnClickListener(this)

        tvWinBy.text = matchResult

        // On the non-live path, loadScorecard runs only if at least one innings was supplied, so
        // an empty or missing list leaves the sections unloaded. On the live path, current_inning
        // is read, the publish button is relabelled, and ballStatistics for matchId are fetched
        // from the local store before loading, whatever they contain.
        if (!hasLastBall) {
            listMatchInning = intent.extras?.getParcelableArrayList("extra_match_innings") ?: ArrayList()
            listMatchInning?.sortWith(MatchInningSortComparator())
            if (listMatchInning!!.size > 0) {
                currentOver = listMatchInning!!.size
                loadScorecard(false)
            }
        } else {
            currentInning = intent.extras?.getInt("current_inning") ?: 0
            btnPublish.text = getString(R.string.update_score)
            ballStatistics = NorviRex.getInstance().getLocalStore().getBallStatistics(matchId)
            loadScorecard(false)
        }

        // Tapping any listed official opens the same official selection screen as tvAddOfficials,
        // with officialRequestCode and the current matchId and groundId.
        recyclerviewMatchOfficials.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val intent = Intent(this@ScoreboardEditActivityKt, MatchOfficialSelectionActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("extra_ground_id", groundId)
                intent.putExtra("tournament_id", tournamentId)
                startActivityForResult(intent, officialRequestCode)
            }
        })
    }

    /**
     * The inflated menu supplies the action_info item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button

            android.R.id.home -> {

                // RESULT_OK is set, with the changes as JSON text under filter_data_list, only in
                // live mode and only when at least one change exists. In every other case the
                // screen finishes with the default canceled result.
                if (hasLastBall && changesArray.length() > 0) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("filter_data_list", changesArray.toString())
                    setResult(Activity.RESULT_OK, resultIntent)
                }
                finish()


            }
            R.id.action_info -> {
                val prefs = SharedPrefs.getInstance(this, AppConstants.PREFS_NAME)!!
                prefs.putBoolean("keyEditScoreHelp", false)
                showEditScoreHelp()
            }
        }
        // Both handled items still fall through to the superclass, and its return value is what
        // the menu system receives.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each commentary getter returns the stored list itself, or null if that innings was never
     * set, so callers must handle null.
     */
    fun getFirstInningCommentary(): ArrayList<OverCommentaryData>? {
        return firstInningsOvers
    }

    fun getInningTwoCommentary(): ArrayList<OverCommentaryData>? {
        return secondInningsOvers
    }

    /**
     * If the target view is null, the method logs and shows nothing. Any existing guide is
     * dismissed first, so only one overlay is ever on screen. One listener handles taps on both
     * the highlighted target and the language text, forwarding the position and clicked view,
     * together with the target, to onBatsmanGuideClick.
     */
    fun showChangeBatsmanGuide(view: View?) {
        if (view == null) {
            Logger2.log("view null")
            return
        }
        if (guideView != null) {
            guideView!!.dismiss()
        }
        val listener = ShowcaseListener { position, clickedView -> onBatsmanGuideClick(this, view, position, clickedView) }

        guideView = ShowcaseView(this, view)
        guideView!!.setMode(1)
            .setTitleText(AppUtils.getLocalizedString(this, R.string.title_change_batsman)).setDescriptionText(
                AppUtils.getLocalizedString(
                    this,
                    R.string.change_batsman_detail
                )
            )
            .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
            .setHighlightPadding(AppUtils.dpToPx(this, 4)).setTargetClickListener(view.id, listener)
            .setViewClickListener(R.id.tvShowCaseLanguage, listener)
        guideView!!.show()

    }

    fun getInningThreeCommentary(): ArrayList<OverCommentaryData>? {
        return thirdInningsOvers
    }

    fun getFourthInningCommentary(): ArrayList<OverCommentaryData>? {
        return fourthInningsOvers
    }

    /**
     * This works the same way as showChangeBatsmanGuide, except that it uses the bowler title and
     * detail strings and routes taps to onBowlerGuideClick.
     */
    fun showChangeBowlerGuide(view: View?) {
        if (view == null) {
            Logger2.log("view null")
            return
        }
        if (guideView != null) {
            guideView!!.dismiss()
        }

        val listener = ShowcaseListener { position, clickedView -> onBowlerGuideClick(this, view, position, clickedView) }
        guideView = ShowcaseView(this, view)
        guideView!!.setMode(1)
            .setTitleText(AppUtils.getLocalizedString(this, R.string.title_change_bowler)).setDescriptionText(
                AppUtils.getLocalizedString(
                    this,
                    R.string.change_bowler_detail
                )
            )
            .setLanguageText(AppUtils.getLocalizedString(this, R.string.guide_language))
            .setHighlightPadding(AppUtils.dpToPx(this, 4)).setTargetClickListener(view.id, listener)
            .setViewClickListener(R.id.tvShowCaseLanguage, listener)
        guideView!!.show()

    }

    /**
     * Each setter replaces the stored view with the one passed in, and passing null clears it.
     */
    fun setBallView(ballView: View?) {
        this.ballView = ballView
    }

    fun setBowlerView(bowlerView: View?) {
        this.bowlerView = bowlerView
    }

    fun setBatsmanView(batsmanView: View?) {
        this.batsmanView = batsmanView
    }

    /**
     * When this is true, loadScoringData expands inningNumber instead of the innings it was given.
     */
    private var isInningBreakEdit: Boolean = false
    private var inningNumber: Int = 0
    /**
     * For innings 1 to 4 this reads adapter row 0 of the matching list. From that row it takes the
     * first child of the balls list, the first child of the batsmen list, and the bowler label.
     * Any other number changes nothing. showEditGuide runs one second later whether or not any
     * view was found.
     */
    fun getShowCaseViews(inningNumber: Int) {
        Logger2.d("getShowCaseViews $inningNumber")
        when (inningNumber) {
            1 -> {
                if (adapter1stInn != null) {
                    ballView = (adapter1stInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle1stInn), 0, R.id.recycleBalls
                    ) as RecyclerView).getChildAt(0)
                    batsmanView = (adapter1stInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle1stInn), 0, R.id.recycleBatsman
                    ) as RecyclerView).getChildAt(0)
                    bowlerView = adapter1stInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle1stInn), 0, R.id.tvBowler
                    )
                }
            }
            2 -> {
                if (adapter2ndInn != null) {
                    // The second innings uses nullable casts, so a missing nested list leaves
                    // ballView or batsmanView null instead of throwing a cast exception.
                    ballView = (adapter2ndInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle2ndInn), 0, R.id.recycleBalls
                    ) as RecyclerView?)?.getChildAt(0)
                    batsmanView = (adapter2ndInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle2ndInn), 0, R.id.recycleBatsman
                    ) as RecyclerView?)?.getChildAt(0)
                    bowlerView = adapter2ndInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle2ndInn), 0, R.id.tvBowler
                    )
                }
            }
            3 -> {
                if (thirdInningAdapter != null) {
                    ballView = (thirdInningAdapter!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle3rdInn), 0, R.id.recycleBalls
                    ) as RecyclerView).getChildAt(0)
                    batsmanView = (thirdInningAdapter!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle3rdInn), 0, R.id.recycleBatsman
                    ) as RecyclerView).getChildAt(0)
                    bowlerView = thirdInningAdapter!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle3rdInn), 0, R.id.tvBowler
                    )
                }
            }
            4 -> {
                if (adapter4thInn != null) {
                    ballView = (adapter4thInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle4thInn), 0, R.id.recycleBalls
                    ) as RecyclerView).getChildAt(0)
                    batsmanView = (adapter4thInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle4thInn), 0, R.id.recycleBatsman
                    ) as RecyclerView).getChildAt(0)
                    bowlerView = adapter4thInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle4thInn), 0, R.id.tvBowler
                    )
                }
            }
        }
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // a thread that has one, normally the main thread.
        Handler().postDelayed({
            showEditGuide()
        }, 1000)
    }

    /**
     * A null target returns early and leaves any current overlay showing. Otherwise the old
     * overlay is dismissed first. Both a tap on the target and a tap on the language label go to
     * onMatchInfoGuideClick with the original target view.
     */
    fun showMatchInfoShowcase(view: View?) {

        if (view == null) {
            Logger2.d("view null")
            return
        }
        guideView?.dismiss()

        val showCaseClick =
                ShowcaseListener { id, clickedView -> onMatchInfoGuideClick(view, id, clickedView) }

        guideView = ShowcaseView(this, view)
        guideView!!.setGravity(1)
                .setTitle(AppUtils.getLocaleString(this, R.string.title_change_match_info))
                .setContentText(AppUtils.getLocaleString(this, R.string.change_match_info_detail))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .setContentPadding(AppUtils.convertDpToPixel(this, 4))
                .setTargetClickListener(view.id, showCaseClick)
                .setClickListener(R.id.tvShowCaseLanguage, showCaseClick)
        guideView!!.show()
    }

    /**
     * Exposes the current overlay so other code can check or dismiss it. It is null until the
     * first overlay is shown.
     */
    fun getShowCaseView(): ShowcaseView? {
        return guideView
    }

    /**
     * Appends rather than replaces. If title or detail is null, org.json's put removes that key,
     * so the object sent for that change simply lacks it.
     */
    fun addSyncChange(title: String?, detail: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("title", title)
        jsonObject.put("detail", detail)

        changesArray.put(jsonObject)
    }

    /**
     * The innings panel is expanded before the request, so the layout changes even if the fetch
     * fails.
     */
    fun loadScoringData(inning: Int) {
        if (isInningBreakEdit) {
            setExpandedInningIndex(inningNumber)
            toggleMatchInfoDetail(findViewById<LinearLayout>(R.id.layMatchInfoDetail), 0, findViewById<ImageView>(R.id.ivArrowMatchInfo))
        } else {
            setExpandedInningIndex(inning)
            toggleMatchInfoDetail(findViewById<LinearLayout>(R.id.layMatchInfoDetail), 0, findViewById<ImageView>(R.id.ivArrowMatchInfo))
        }
        // The request is keyed by device id, access token and matchId, so matchId must already be
        // set when this runs.
        val apiParams = NorviRex.apiService.getSyncScoringData(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, matchId
        )

        ApiClient2.call("get_syc_scoring_data", apiParams, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)
                // On any error the screen closes, because there is no scoring data to edit.
                if (err != null) {
                    Logger2.d("err $err")
                    finish()
                    return
                } else {
                    val data = response!!.data as JsonObject
                    Logger2.d("JSON GET_SYNC_REQUEST $data")
                    try {
                        // The Gson object is converted to an org.json object through its string
                        // form, because setSyncScoringData takes the org.json type.
                        val jObject = JSONObject(data.toString())
                        setSyncScoringData(jObject)
                        // If getPlayerChanged() is true, totalOvers is passed instead of the
                        // innings number. If parsing throws, neither binding nor the info dialog
                        // happens.
                        bindInningsData(if (getPlayerChanged()) totalOvers else inning)
                        AppUtils.showAlertDialog(
                                this@ScoreboardEditActivityKt, getString(R.string.edit_scorecard),
                                getString(R.string.info_msg_editscorecard), "", false, 4,
                                getString(R.string.btn_ok), "", null, false
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Builds a body holding match_id, the recorded change array, and one entry per local table
     * keyed by that table's name, each read for this match. If a JSONException is thrown partway,
     * the remaining tables are not added, but the partial body is still sent below.
     */
    fun syncScoringData() {
        val dialog = AppUtils.showProgress(this, true)
        val json = JSONObject()
        try {
            //add more data in json object for sync
            json.put("match_id", matchId)
            json.put("change", changesArray)

            //add match data in json object for sync
            val match = NorviRex.getApp().database.getSyncDataOfMatch(matchId)
            json.put(MatchColumns.tbl_name, match)

            //add match detail data in json object for sync
            val matchScore = NorviRex.getApp().database.getSyncDataOfMatchDetail(matchId)
            json.put(MatchScoreKeys.tbl_name, matchScore)

            //add batting info data in json object for sync
            val battingInfo =
                    NorviRex.getApp().database.getSyncDataOfMatchPlayerBat(matchId, 0)
            json.put(BattingInfoKeys.tbl_name, battingInfo)

            //add bowling info data in json object for sync
            val bowlingInfo =
                    NorviRex.getApp().database.getSyncDataOfMatchPlayerBowl(matchId, 0)
            json.put(BowlingInfoKeys.tbl_name, bowlingInfo)

            //add ball statistics data in json object for sync
            val ballStatistics =
                    NorviRex.getApp().database.getSyncDataOfBallStatistics(matchId, 0)
            json.put(BallStatisticsKeys.tbl_name, ballStatistics)

            //add batting duration data in json object for sync
            val battingDuration =
                    NorviRex.getApp().database.getSyncDataOfBattingDuration(matchId, 0)
            json.put(BattingDurationKeys.tbl_name, battingDuration)

            //add fall of wickets data in json object for sync
            val fallOfWickets =
                    NorviRex.getApp().database.getSyncDataOfFallOfWicket(matchId, 0)
            json.put(FallOfWicketKeys.tbl_name, fallOfWickets)

            //add partnerships data in json object for sync
            val partnerships =
                    NorviRex.getApp().database.getSyncDataOfPartnership(matchId, 0)
            json.put(PartnershipKeys.tbl_name, partnerships)

            //add match notes data in json object for sync
            val matchNotes = NorviRex.getApp().database.getSyncDataOfMatchNotes(matchId, 0)
            json.put(MatchNoteKeys.tbl_name, matchNotes)

            //add match over summery data in json object for sync
            val matchOverSummery =
                    NorviRex.getApp().database.getSyncDataOfOverSummary(matchId, 0)
            json.put(MatchOverSummaryKeys.tbl_name, matchOverSummery)

            //add player squad data in json object for sync
            val playerSquad =
                    NorviRex.getApp().database.getSyncDataOfPlayingSquad(matchId, 0)
            json.put(PlayerSquadContract.tbl_name, playerSquad)

            //add commentary data in json object for sync
            val commentary = NorviRex.getApp().database.getSyncDataOfExtendedCommentary(matchId)
            json.put(ExtendedCommentaryKeys.tbl_name, commentary)

            Logger2.d(json.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The org.json body is round-tripped through a string into a Gson JsonObject, which is the
        // type the sync API call takes.
        val requestBody =
                getGson().fromJson(json.toString(), JsonObject::class.java)
        val apiParams = NorviRex.apiService.syncScoringData(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, requestBody
        )

        // The progress dialog created at the start of this method is handed to the callback along
        // with this activity.
        ApiClient2.call(
                "syc_scoring_data", apiParams,
                SyncScoringDataCallback(dialog, this)
        )
    }

    /**
     * Stores the ball and its three positions, then shows a two-option dialog with Edit ball and
     * Delete ball, neither selected. The title depends on extraTypeId: 1 gives the wide-ball
     * title, and any other value, for example 2 or 0, gives the no-ball title.
     */
    fun showEditBallDialog(ball: OverBall, ballPosition: Int, parentPosition: Int, inningPosition: Int) {
        setEditBall(ball)
        this.ballPosition = ballPosition
        this.parentPosition = parentPosition
        this.inningPosition = inningPosition
        val filterList = ArrayList<FilterModel>()
        filterList.add(FilterModel(getString(R.string.title_edit_ball), false))
        filterList.add(FilterModel(getString(R.string.delete_ball), false))

        val newFragment = FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString(
                "dialog_title", getString(
                if (ball.extraTypeId == 1) R.string.wide_ball else R.string.no_ball
        )
        )
        bundle.putString("filterType", "")
        bundle.putParcelableArrayList("filter_data", filterList)
        bundle.putInt("selectedFilter", -1)
        newFragment.arguments = bundle
        newFragment.isCancelable = true
        newFragment.show(supportFragmentManager, "fragment_alert")
    }

    fun getFirstTeamName(): String? {
        return firstTeamName
    }

    /**
     * Sends the current match-info fields keyed by matchId. Gson's addProperty turns a null
     * ballTypeName or groundName into JSON null instead of leaving the key out.
     */
    fun updateMatchInfo() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("match_id", matchId)
        jsonObject.addProperty("ball_type", ballTypeName)
        jsonObject.addProperty("city_id", cityId)
        jsonObject.addProperty("ground_name", groundName)
        jsonObject.addProperty("ground_id", groundId)
        jsonObject.addProperty("team_a_captain_id", teamACaptainId)
        jsonObject.addProperty("team_b_captain_id", teamBCaptainId)
        jsonObject.addProperty("team_a_wicket_keeper_id", team1WicketKeeperId)
        jsonObject.addProperty("team_b_wicket_keeper_id", team2WicketKeeperId)
        jsonObject.addProperty("team_a_id", teamAId)
        jsonObject.addProperty("team_b_id", teamBId)
        Logger2.d("update match info request $jsonObject")
        val apiParams = NorviRex.apiService.updateMatchInfo(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, jsonObject
        )

        ApiClient2.call("create_official", apiParams, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                // On error this only logs. There is no toast, no local database update, and the
                // match-info-changed flag is not set.
                if (err != null) {
                    Logger2.d("update err $err")
                    return
                }
                val responseJson = response!!.jsonObject
                Logger2.d("update JSON $responseJson")
                AppUtils.showToast(
                        this@ScoreboardEditActivityKt, getString(R.string.match_info_updated), 2, true
                )
                // optInt returns 0 when ground_id is missing or not numeric, so the local match
                // row is updated only for a positive id. For example, a response with ground_id 57
                // writes 57, while a response without it leaves the stored ground unchanged.
                val updatedGroundId = responseJson.optInt("ground_id")
                if (updatedGroundId > 0) {
                    val values = ContentValues()
                    values.put(MatchColumns.ground_id, updatedGroundId)
                    NorviRex.getApp().database.updateMatch(getMatchId(), values)
                }
                // This runs on every successful response, even when no ground id came back.
                setMatchInfoChanged(true)
            }
        })
    }

    /**
     * Opens the player-change screen for a tapped batsman. The innings index picks both the over
     * list and the request code. For example, inningIndex 3 with parentPosition 2 and position 1
     * sends thirdInningsOvers[2].batsmen[1] and that batsman's team id with request code 7.
     */
    override fun onPlayerDetailClicked(
        player: PlayerDetail,
        position: Int,
        parentPosition: Int,
        inningIndex: Int
    ) {
        Logger2.d(player.playerName + "  pos " + position + "  parnt pos " + parentPosition)
        val intent = Intent(this, ChangesPlayerActivityKt::class.java)
        // Any index other than 1 to 4 sends no player or team extras and starts the screen with
        // request code 0.
        val requestCode = when (inningIndex) {
            1 -> {
                intent.putExtra("extra_player", firstInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", firstInningsOvers[parentPosition].batsmen!![position].teamId)
                inningsOneBatsmanRequestCode
            }
            2 -> {
                intent.putExtra("extra_player", secondInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", secondInningsOvers[parentPosition].batsmen!![position].teamId)
                inningsTwoBatsmanRequestCode
            }
            3 -> {
                intent.putExtra("extra_player", thirdInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", thirdInningsOvers[parentPosition].batsmen!![position].teamId)
                inningsThreeBatsmanRequestCode
            }
            4 -> {
                intent.putExtra("extra_player", fourthInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", fourthInningsOvers[parentPosition].batsmen!![position].teamId)
                inningsFourBatsmanRequestCode
            }
            else -> {
                0
            }
        }

        // The match id and both positions go with every intent, so the batsman can be located
        // again from the same over row and slot.
        intent.putExtra("match_id", matchId)
        // Passing false marks this as a batsman change, not a bowler change.
        intent.putExtra("extra_is_bowler_change", false)
        intent.putExtra("position", position)
        intent.putExtra("extra_parent_position", parentPosition)
        startActivityForResult(intent, requestCode)
    }
    @JvmField
    var currentPosition = 0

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
                        newBall.run.toString(),
                        oldBall.extraTypeCode + "+" + oldBall.extraRun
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
        if (requestCode == inningsOneBatsmanRequestCode) {
            if (firstInningsOvers.size > 0) {
                val overCount = firstInningsOvers.size
                var i = 0
                // Acts as a do-while: the size check above ensures index 0 exists, and the break
                // below stops after the last over.
                while (true) {
                    val batsmanCount = firstInningsOvers[i].batsmen!!.size
                    // Overs with an empty batsmen list are skipped; a null list throws on the !!
                    // above.
                    if (batsmanCount > 0) {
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
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
                        break
                    }
                    i++
                }
            }
            // Pass two turns every -1 into the old player, finishing the swap: [20, -1, 30]
            // becomes [20, 10, 30]. Any entry holding -1 at this point is treated as a
            // placeholder.
            if (firstInningsOvers.size > 0) {
                val overCount = firstInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = firstInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
                        var j = 0
                        while (true) {
                            if (firstInningsOvers[i].batsmen!![j].playerId != null && firstInningsOvers[i].batsmen!![j].playerId == -1) {
                                firstInningsOvers[i].batsmen!![j].edited = true
                                firstInningsOvers[i].batsmen!![j].playerId = oldId
                                firstInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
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
        if (requestCode == inningsTwoBatsmanRequestCode) {
            if (secondInningsOvers.size > 0) {
                val overCount = secondInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = secondInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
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
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
                        break
                    }
                    i++
                }
            }
            // Every -1 left by pass one becomes the old player again.
            if (secondInningsOvers.size > 0) {
                val overCount = secondInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = secondInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
                        var j = 0
                        while (true) {
                            if (secondInningsOvers[i].batsmen!![j].playerId != null && secondInningsOvers[i].batsmen!![j].playerId == -1) {
                                secondInningsOvers[i].batsmen!![j].edited = true
                                secondInningsOvers[i].batsmen!![j].playerId = oldId
                                secondInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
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

        // Third inning, selected by inningsThreeBatsmanRequestCode. The logic is identical, with 3 as the
        // last store argument.
        if (requestCode == inningsThreeBatsmanRequestCode) {
            if (thirdInningsOvers.size > 0) {
                val overCount = thirdInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = thirdInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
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
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
                        break
                    }
                    i++
                }
            }
            if (thirdInningsOvers.size > 0) {
                val overCount = thirdInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = thirdInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
                        var j = 0
                        while (true) {
                            // Null ids never match here; only an exact -1 is restored.
                            if (thirdInningsOvers[i].batsmen!![j].playerId != null && thirdInningsOvers[i].batsmen!![j].playerId == -1) {
                                thirdInningsOvers[i].batsmen!![j].edited = true
                                thirdInningsOvers[i].batsmen!![j].playerId = oldId
                                thirdInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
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
        if (requestCode == inningsFourBatsmanRequestCode) {
            if (fourthInningsOvers.size > 0) {
                val overCount = fourthInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = fourthInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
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
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
                        break
                    }
                    i++
                }
            }
            if (fourthInningsOvers.size > 0) {
                val overCount = fourthInningsOvers.size
                var i = 0
                while (true) {
                    val batsmanCount = fourthInningsOvers[i].batsmen!!.size
                    if (batsmanCount > 0) {
                        var j = 0
                        while (true) {
                            // Restores parked entries in the fourth inning to the old player's id
                            // and name.
                            if (fourthInningsOvers[i].batsmen!![j].playerId != null && fourthInningsOvers[i].batsmen!![j].playerId == -1) {
                                fourthInningsOvers[i].batsmen!![j].edited = true
                                fourthInningsOvers[i].batsmen!![j].playerId = oldId
                                fourthInningsOvers[i].batsmen!![j].playerName = oldName
                            }
                            if (j + 1 >= batsmanCount) {
                                break
                            }
                            j++
                        }
                    }
                    if (i + 1 >= overCount) {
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
    var lastBall: BallStatistics? = null

    // Label for the last ball when one is known, otherwise the current date and time.
    @get:JvmName("lastBallLabelText")
    val lastBallLabel: String
        get() =
            if (hasLastBall && lastBall != null) getString(R.string.ball, lastBall!!.ball)
            else AppUtils.getMyCurrentDateTime()

    /**
     * True only for types 1, 2, 6 and 7; any other value, including 0 or a negative, gives false.
     */
    fun isWicketBall(ballType: Int): Boolean {
        return ballType == 1 || ballType == 2 || ballType == 6 || ballType == 7
    }

    /**
     * Must be executed from the main thread, because onPreExecute and onPostExecute touch the
     * activity's UI.
     */
    // Members the split pieces call under these names
    @get:JvmName("firstInningAdapterOrThrow") private val firstInningAdapter get() = getFirstInningAdapter()
    @get:JvmName("secondInningAdapterOrThrow") private val secondInningAdapter get() = getSecondInningAdapter()
    @get:JvmName("fourthInningAdapterOrThrow") private val fourthInningAdapter get() = getFourthInningAdapter()
    private var firstInningsAdapter: OverEditScorecardAdapterKt?
        get() = adapter1stInn
        set(value) { adapter1stInn = value }
    private var secondInningsAdapter: OverEditScorecardAdapterKt?
        get() = adapter2ndInn
        set(value) { adapter2ndInn = value }
    fun getThirdInningAdapter(): OverEditScorecardAdapterKt = adapter3rdInn
    fun getFourthInningAdapter(): OverEditScorecardAdapterKt = adapter4thInn
        ?: throw UninitializedPropertyAccessException("adapter4thInn has not been initialized")
    private val requestCodeBowler1stInn get() = inningsOneBowlerRequestCode
    private val requestCodeBowler2ndInn get() = inningsTwoBowlerRequestCode
    private val requestCodeBowler3rdInn get() = inningsThreeBowlerRequestCode
    private val requestCodeBowler4thInn get() = inningsFourBowlerRequestCode
    @get:JvmName("playerChangedFlag") private val playerChanged get() = getPlayerChanged()
    private val commentaryJson get() = changesArray
    private var matchInfoChanged = false
    fun setMatchInfoChanged(changed: Boolean) { matchInfoChanged = changed }
    fun getListMatchInning(): ArrayList<MatchInning> = listMatchInning
    fun getLastBallLabel(): String = lastBallLabel
    fun getMatchId(): Int = matchId
    fun getTeamAName(): String = firstTeamName
    fun getBallDescription(): String = ballDescription
    fun getCurrentInnings(): Int = currentInning
    fun setCurrentOver(over: Int) { currentOver = over }
    fun setEditBall(ball: OverBall?) { editBall = ball }
    fun setDialog(dialog: Dialog?) { this.dialog = dialog }
    fun getDialog(): Dialog? = dialog
    fun getGson(): Gson = gson ?: Gson().also { gson = it }
    fun setBallType(ballType: String) = changeBallType(ballType)
    private fun getHeaderView() = ballView
    private fun getFooterView() = batsmanView
    private fun getEmptyView() = bowlerView
    // The guided ball and batter (row 0, first of each) are edited as a tap on them would: their lists take taps through a touch listener, not clicks
    private fun editHeaderBall() { guidedInning(ballView)?.let { onOverBallClicked(inningOvers(it)[0].balls!![0], 0, 0, it) } }
    private fun editBatsmanBall() { guidedInning(batsmanView)?.let { onPlayerDetailClicked(inningOvers(it)[0].batsmen!![0], 0, 0, it) } }
    private fun guidedInning(view: View?) = generateSequence(view?.parent) { it.parent }.mapNotNull { ((it as? RecyclerView)?.adapter as? OverEditScorecardAdapterKt)?.inningNumber }.firstOrNull()
    private fun inningOvers(inning: Int) = when (inning) { 1 -> firstInningsOvers; 2 -> secondInningsOvers; 3 -> thirdInningsOvers; else -> fourthInningsOvers }
    private fun editBowlerBall() { bowlerView?.performClick() }
    private fun submitScorecard() { PublishScoreTask(false).execute() }
    private fun reloadScorecard() = loadScorecard(true)
    private fun resetOver(section: Int) = resetHeaderColors(section)
    private fun selectBallType() = showBallTypeDialog()
    private fun showMatchOfficials() = setupMatchOfficialsList()
    private fun showFirstInningsOvers(inning: MatchInning) = bindFirstInning(inning)
    private fun showSecondInningsOvers(inning: MatchInning) = bindSecondInning(inning)
    private fun showThirdInningsOvers(inning: MatchInning, teamId: Int) = bindThirdInning(inning, teamId)
    private fun showFourthInningsOvers(inning: MatchInning) = bindFourthInning(inning)
    private fun setSyncScoringData(json: JSONObject) = saveScorecardJson(json)
    private fun bindInningsData(inning: Int) { inningNumber = inning; showEditScoreHelp() }
    private fun setExpandedInningIndex(inning: Int) = clickInningsHeader(inning)
    private fun expandSection(section: View, index: Int, arrow: ImageView) = expandInningsSection(section, index, arrow)
    private fun toggleMatchInfoDetail(section: View?, index: Int, arrow: ImageView?) {
        if (section!!.visibility == View.VISIBLE) hideArrowAndResetOver(section, index, arrow!!) else expandInningsSection(section, index, arrow!!)
    }
    private fun applyScorecardResponse(activity: ScoreboardEditActivityKt, json: JSONObject) {
        activity.populateMatchInfo(json)
        activity.loadMatchOfficials()
    }
    private fun refreshAdapters(activity: ScoreboardEditActivityKt) {
        activity.adapter1stInn?.notifyDataSetChanged()
        activity.adapter2ndInn?.notifyDataSetChanged()
        activity.thirdInningAdapter?.notifyDataSetChanged()
        activity.adapter4thInn?.notifyDataSetChanged()
    }
    private fun editSelectedBall(ball: OverBall?, position: Int, overPosition: Int, inning: Int) {
        if (ball != null) startBallEditActivity(ball, position, overPosition, inning)
    }
    private fun onDeleteBallConfirm(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) deleteSelectedBall()
    }
    private fun onChangeBatsmanCancel(dialog: AlertDialog, view: View) = onPlayerChangeCancel(dialog)
    private fun onChangeBatsmanConfirm(dialog: AlertDialog, activity: ScoreboardEditActivityKt, requestCode: Int, data: Intent?, view: View) =
        activity.onPlayerChangeConfirm(dialog, requestCode, data)
    private fun onChangeBowlerCancel(dialog: AlertDialog, view: View) = onBowlerChangeCancel(dialog)
    private fun onChangeBowlerConfirm(dialog: AlertDialog, activity: ScoreboardEditActivityKt, requestCode: Int, data: Intent?, rbThisOver: RadioButton, view: View) =
        activity.onBowlerChangeConfirm(dialog, requestCode, data, rbThisOver)
    private fun onShowcaseStep(activity: ScoreboardEditActivityKt, view: View, id: Int, clicked: View?) = activity.onGuideClick(view, id)
    private fun onBatsmanGuideClick(activity: ScoreboardEditActivityKt, view: View, id: Int, clicked: View?) = activity.onChangeBatsmanGuideClick(view, id)
    private fun onBowlerGuideClick(activity: ScoreboardEditActivityKt, view: View, id: Int, clicked: View?) = activity.onChangeBowlerGuideClick(view, id)
    private fun onMatchInfoGuideClick(view: View, id: Int, clicked: View?) = onMatchInfoGuideClick(view, id)
    // The help walks the first ball, then the batter, the bowler and the match info
    private fun showEditScoreHelpGuide(activity: ScoreboardEditActivityKt) = activity.getShowCaseViews(if (inningNumber > 0) inningNumber else 1)
    private fun showEditGuide() = showHeaderGuide()
    private fun runFirstDelayedTask(activity: ScoreboardEditActivityKt) = activity.showBatsmanGuide()
    private fun runSecondDelayedTask(activity: ScoreboardEditActivityKt) = activity.showBowlerGuide()
    private fun runThirdDelayedTask(activity: ScoreboardEditActivityKt) = activity.showMatchInfoGuide()

    inner class PublishScoreTask(var resultOnly: Boolean) : AsyncTask<Void, Void, Void>() {
        /**
         * Set in onPreExecute, which AsyncTask runs before onPostExecute, so it is initialised by
         * the time it is dismissed.
         */
        lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = AppUtils.showProgress(this@ScoreboardEditActivityKt, getString(R.string.generating_scorecard_data), false)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Runs on a worker thread; onPostExecute runs only after recalculate returns.
            ScoreRecalculator(matchId, currentOver, playerChanged, matchNumber).recalculate()
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            AppUtils.dismissProgress(progressDialog)
            // Read after recalculation finishes, so its value at that moment picks the path.
            if (playerChanged) {
                // Return the commentary data to the caller.
                val intent = Intent()
                intent.putExtra("filter_data_list", commentaryJson.toString())
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // This activity stays open, and the preview's Publish comes back under
                // refreshRequestCode, which syncs the scoring data.
                val intent = Intent(this@ScoreboardEditActivityKt, PreviewScoreboardActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("filter_data_list", commentaryJson.toString())
                startActivityForResult(intent, refreshRequestCode)
            }
        }
    }
}
