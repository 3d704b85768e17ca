/*
 * Edits a match scorecard: it fetches the scorecard, builds the innings list, keeps one list of
 * overs per innings shown through inning adapters, and opens screens that edit single balls or
 * match details. Each edit screen reports back through onActivityResult, keyed by request code,
 * which writes the returned ball into the matching over list, refreshes that innings' adapter,
 * persists the ball to the local store and shows the publish button. Changes to captains,
 * wicket-keepers or ground are recorded through addSyncChange, tagged with getLastBallLabel. On
 * back, changesArray is returned to the caller only when hasLastBall is set and it holds entries.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BallStatistics
import com.norvirex.norvirex.model.Ground
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.OverCommentaryData
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click, ball-selection and insights host, so adapters and child views call back
 * into this screen rather than into separate listeners.
 */
class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener, InsightsHost {

    /**
     * Adapters for innings two to four; the first innings adapter is reached through
     * getFirstInningAdapter, and each adapter is notified after its over list changes.
     */
    lateinit var adapterSecondInning: OverEditScorecardAdapterKt
    lateinit var adapterThirdInning: OverEditScorecardAdapterKt
    lateinit var adapterFourthInning: OverEditScorecardAdapterKt

    /**
     * Team ids used as keys for the local-store captain and wicket-keeper lookups when the captain
     * screen returns.
     */
    var firstTeamId = 0
    var selectedCaptainTeam2 = 0

    /**
     * Holds the showcase currently on screen, so a new guide can dismiss the previous one instead
     * of stacking over it.
     */
    var guideView: ShowcaseView? = null

    var inningIndex = 0

    lateinit var firstTeamName: String
    lateinit var secondTeamName: String
    lateinit var groundName: String

    var matchId = 0
    var groundId = 0

    /**
     * Gates onBackPressed: recorded changes are returned to the caller only while this is true.
     */
    var hasLastBall = false

    var selectedPosition = 0

    /**
     * Last known captain ids; the captain result compares them with the stored values, then
     * overwrites them only with positive ids.
     */
    var teamACaptainId = 0
    var teamBCaptainId = 0

    /**
     * Wicket-keeper ids, compared and updated the same way as the captain ids.
     */
    var team1WicketKeeperId: Int = 0
    var ballStatistics: BallStatistics? = null
    var team2WicketKeeperId: Int = 0

    /**
     * Request codes that route onActivityResult; they must all differ, because the when takes the
     * first matching branch.
     */
    val cityRequestCode: Int
    val captainRequestCode: Int
    val endOver: Int
    val officialRequestCode: Int

    /**
     * Overs per innings, indexed first by over position and then by ball position, as sent back in
     * the ball edit result extras.
     */
    lateinit var overData1stInn: ArrayList<OverCommentaryData>
    lateinit var overData2ndInn: ArrayList<OverCommentaryData>
    lateinit var overData3rdInn: ArrayList<OverCommentaryData>
    lateinit var overData4thInn: ArrayList<OverCommentaryData>

    /**
     * Codes one to four lead to the bowler change dialog, and five to eight to the batsman change
     * dialog.
     */
    val ballEditRequestCode1: Int
    val ballEditRequestCode2: Int
    val ballEditRequestCode3: Int
    val ballEditRequestCode4: Int
    val ballEditRequestCode5: Int
    val ballEditRequestCode6: Int
    val ballEditRequestCode7: Int
    val ballEditRequestCode8: Int
    /**
     * One code per innings, so a returned ball is written into the right over list and reaches the
     * local store under innings numbers 1 to 4.
     */
    val inningsOneBallRequestCode: Int
    val inningsTwoBallRequestCode: Int
    val inningsThreeBallRequestCode: Int
    val inningsFourBallRequestCode: Int
    val refreshRequestCode: Int

    /**
     * Serialized under "filter_data_list" on back; it is lateinit, so it must be assigned before
     * onBackPressed reads its length.
     */
    lateinit var changesArray: JSONArray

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
                    Logger2.b("err $err")
                    AppUtils.dismissDialog(activity.getDialog())
                    return

                }

                // The Gson payload is turned back into an org.json JSONObject, so the parsing
                // below can use the get and opt accessors.
                val jsonObject = res?.getData() as JsonObject
                Logger2.b("getMatchDetail $jsonObject")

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
            Logger2.b("view null")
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
                requestCode == ballEditRequestCode1 || requestCode == ballEditRequestCode2 || requestCode == ballEditRequestCode3 || requestCode == ballEditRequestCode4 -> {
                    showChangeBowlerDialog(requestCode, intent)
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
                }

                requestCode == ballEditRequestCode5 || requestCode == ballEditRequestCode6 || requestCode == ballEditRequestCode7 || requestCode == ballEditRequestCode8 -> {
                    showChangeBatsmanDialog(requestCode, intent)
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
                }

                // Extras carry the ball index ("position"), the over index
                // ("extra_parent_position") and the edited ball. For example, position 2 and
                // parent position 5 address overData1stInn[5].balls[2].
                requestCode == inningsOneBallRequestCode -> {
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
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
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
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
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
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
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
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
                    findViewById<Button>(R.id.btnPublish).visibility = View.VISIBLE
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
                        // groundName is replaced only when the new id is 0; for any other id the
                        // field keeps the previous name, while groundId is always updated.
                        if (groundNewId == 0) {
                            groundName = objGround.groundName
                        }
                        groundId = groundNewId
                        Logger2.b("ground name " + objGround.groundName + "  ground ID " + objGround.pkGroundId)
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
}
