/*
 * Drives a scorecard-editing screen. It fetches over-by-over commentary for each inning in turn
 * and fills four per-inning lists of OverCommentaryData, shows match details parsed from a JSON
 * object, lists match officials, and routes taps on balls either to a choice dialog or straight to
 * an edit. Inning loading is a chain: each API callback parses its inning, shows it, drops the
 * head of listMatchInning and requests the next inning, then ends with loadScoringData.
 * assignBowlerToOver later changes the inning lists by over position, so those lists must be
 * loaded before it runs. The progress dialog held in dialog is hidden when a commentary request
 * fails or its response cannot be parsed.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Dialog
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.model.Player
import com.google.gson.Gson
import com.google.gson.JsonArray
import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own insights host, ball-selection listener and click listener, so adapters
 * and dialogs call back into this instance.
 */
class ScoreboardEditActivityKt : BaseActivity(), InsightsHost, BallSelectionListener, View.OnClickListener {

    private var ballTypeName: String = ""
    private var groundName: String = ""
    private var cityId: Int = 0
    private var tournamentRoundId: Int = 0
    private var teamACaptainId: Int = 0
    private var teamBCaptainId: Int = 0
    private var newPlayer: Player? = null
    private var teamAId: Int = 0
    private var teamBId: Int = 0
    private var team1WicketKeeperId: Int = 0
    private var team2WicketKeeperId: Int = 0
    /**
     * Per-inning over lists, indexed by over position. Each list is cleared and refilled when its
     * inning's commentary arrives.
     */
    var firstInningsOvers = ArrayList<OverCommentaryData>()
    var secondInningsOvers = ArrayList<OverCommentaryData>()
    var thirdInningsOvers = ArrayList<OverCommentaryData>()
    var fourthInningsOvers = ArrayList<OverCommentaryData>()
    private val region: Int
    private val endOver: Int
    lateinit var adapter1stInn: OverEditScorecardAdapterKt
    lateinit var adapter2ndInn: OverEditScorecardAdapterKt
    lateinit var thirdInningAdapter: OverEditScorecardAdapterKt
    lateinit var adapter4thInn: OverEditScorecardAdapterKt
    var totalOvers: Int = 0
    var changesArray: JSONArray? = null
    var matchId: Int = 0
    private var firstTeamId: Int = 0

    var groundId: Int = 0
    private var tournamentId: Int = 0
    private var ballPosition: Int = 0
    /**
     * Read with editBall by onDialogResult to pick the ball, over and inning to edit when the
     * dialog result is 0.
     */
    private var parentPosition: Int = 0
    private var inningPosition: Int = 0
    lateinit var editBall: OverBall
    /**
     * Queue of innings still to load. loadOverCommentary takes innings from the front, so the
     * order of this list is the order of the requests.
     */
    var listMatchInning = ArrayList<MatchInning>()
    var matchNumber: Int = 0
    var currentOver: Int = 0
    lateinit var dialog: Dialog

    private val officialsList = ArrayList<MatchOfficials>()
    private var officialsAdapter: MatchOfficialsListAdapter? = null
    lateinit var gson: Gson


    // Loads the commentary of the given inning, then continues with the next inning in listMatchInning
    fun loadOverCommentary(matchInning: MatchInning) {
        // The match id, the inning's team id and the inning number are all sent as strings, along
        // with the device id and the access token.
        val call = NorviRex.apiService.getOverCommentary(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId.toString(), matchInning.teamId.toString(), matchInning.inning.toString())
        ApiClient2.call("get_over_commentary", call, object :
                ApiCallback {

            override fun handleResult(response: ErrorResponse?, response1: BaseResponse?) {
                // An error response ends the chain here. The progress dialog is hidden, and no
                // later inning and no scoring data is requested.
                if (response != null) {
                    AppUtils.hideProgress(dialog)

                    Logger2.log("getCommentary overs $response")
                    return
                }

                try {
                    // A null success body throws at !!. The generic Exception catch below then
                    // only hides the progress dialog.
                    val jsonArray = response1!!.jsonArray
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
                                    val `object` = gson.fromJson(jsonArray.get(j)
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
                                    val `object` = gson.fromJson(jsonArray.get(j)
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
                                    val `object` = gson.fromJson(jsonArray.get(j)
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
                                    val `object` = gson.fromJson(jsonArray.get(j)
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
                } catch (e1: JSONException) {
                    // Both catches only log the error and hide the progress dialog. The chain
                    // stops, and innings still in the queue are not requested.
                    e1.printStackTrace()
                    AppUtils.hideProgress(dialog)
                } catch (e1: Exception) {
                    e1.printStackTrace()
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

        findViewById<TextView>(R.id.tvGroundCity).text = Html.fromHtml(AppUtils.formatText(groundName)
                + ", " + AppUtils.formatText(jsonObject.optString("city_name")))
        ballTypeName = jsonObject.optString("ball_type")

        findViewById<TextView>(R.id.tvBallType).text = Html.fromHtml(AppUtils.formatText(ballTypeName))

        tournamentRoundId = jsonObject.optInt("tournament_round_id")
        groundId = jsonObject.optInt("ground_id")
        tournamentId = jsonObject.optInt("tournament_id")
        cityId = jsonObject.optInt("city_id")

        // Only a tournament id above 0 shows the round row. It shows the round name, or the add
        // label when the name is empty.
        if (tournamentId > 0) {
            findViewById<LinearLayout>(R.id.layRoundGroup).visibility = View.VISIBLE
            if (!AppUtils.isEmptyString(jsonObject.optString("tournament_round_name"))) {
                findViewById<TextView>(R.id.tvRoundGroup).text = Html.fromHtml(AppUtils.formatText(jsonObject.optString("tournament_round_name")))
            } else {
                findViewById<TextView>(R.id.tvRoundGroup).text = Html.fromHtml(getString(R.string.btn_title_add))
            }
        } else {
            findViewById<LinearLayout>(R.id.layRoundGroup).visibility = View.GONE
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

        findViewById<TextView>(R.id.tvCaptains).text = Html.fromHtml(AppUtils.formatText(captainA?.optString("player_name", "")) + ", " + AppUtils.formatText(captainB?.optString("player_name", "")))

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

        findViewById<TextView>(R.id.tvWicketKeepers).text = Html.fromHtml(if (AppUtils.isEmptyString(keeper)) "<u>" + getString(R.string.set_keeper) + "</u>" else AppUtils.formatText(keeper))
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
        findViewById<RecyclerView>(R.id.recyclerviewMatchOfficials).adapter = officialsAdapter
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

            override fun handleResult(response: ErrorResponse?, response1: BaseResponse?) {
                if (response != null) {

                    Logger2.log("err " + response)
                    return
                }
                // The success body is cast to a Gson JsonArray, then converted through its string
                // form into an org.json JSONArray for the MatchOfficials constructor.
                val result = response1!!.data as JsonArray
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


}
