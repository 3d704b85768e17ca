/*
 * Keeps a match's locally stored scorecard tables in step with a JSON response and draws the
 * editable over-by-over scorecard for up to four innings. saveScorecardJson reads one JSON array
 * per table key, deletes the rows held for matchId and bulk-inserts rows made from each model's
 * content values; when hasLastBall is set, only ball statistics are replaced. Each bind method
 * takes a MatchInning summary and its innings' over list, puts an OverEditScorecardAdapterKt on
 * that innings' RecyclerView, and fills the team name, score and overs labels. Tapping a bowler
 * opens ChangesPlayerActivityKt for a result, so matchId, the team fields and the over lists must
 * be filled before binding.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallByBallExtendedCommentary
import com.norvirex.norvirex.model.BallStatistics
import com.norvirex.norvirex.model.BattingDuration
import com.norvirex.norvirex.model.FallOfWicket
import com.norvirex.norvirex.model.Match
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.model.MatchNote
import com.norvirex.norvirex.model.MatchOverSummary
import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.model.Partnership
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerBattingInfo
import com.norvirex.norvirex.model.PlayerBowlingInfo
import com.norvirex.norvirex.model.PlayingSquad
import com.norvirex.norvirex.model.Team
import app.booking.BallSelectionListener
import app.booking.InsightsHost
import app.booking.database.BallStatisticsKeys
import app.core.booking.database.BattingDurationKeys
import app.booking.database.BattingInfoKeys
import app.booking.database.BowlingInfoKeys
import app.booking.database.DbContract
import app.booking.database.ExtendedCommentaryKeys
import app.booking.database.FallOfWicketKeys
import app.booking.database.MatchColumns
import app.core.booking.database.MatchNoteKeys
import app.core.booking.database.MatchOverSummaryKeys
import app.booking.database.MatchScoreKeys
import app.booking.database.PartnershipKeys
import app.booking.database.PlayerSquadContract
import app.booking.database.TeamKeys
import app.market.invite.MatchActionHandler
import org.json.JSONObject

/**
 * Of the three interfaces implemented, the methods shown here belong to none of them: they cover
 * saving the scorecard response and binding the four innings sections.
 */
class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, BallSelectionListener, InsightsHost {

    var ballView: View? = null
    var batsmanView: View? = null
    var bowlerView: View? = null
    /**
     * Scopes every deleteByMatch call in saveScorecardJson and travels as the match_id extra to
     * the bowler change screen; while it is still 0, deletes are scoped to match id 0.
     */
    var matchId: Int = 0

    /**
     * One list of overs per innings. The bind methods give these same list instances to their
     * adapters and index them by the clicked adapter position, so each list's order must match the
     * rows the adapter shows.
     */
    var firstInningsOvers = ArrayList<OverCommentaryData>()
    var secondInningsOvers = ArrayList<OverCommentaryData>()
    var thirdInningsOvers = ArrayList<OverCommentaryData>()
    var fourthInningsOvers = ArrayList<OverCommentaryData>()

    /**
     * Used as the team name label for every innings whose teamId differs from firstTeamId.
     */
    var ballDescription = ""
    /**
     * Assigned only by bindThirdInning or bindFourthInning when the matching over list is
     * non-empty; reading either before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter3rdInn: OverEditScorecardAdapterKt
    lateinit var adapter4thInn: OverEditScorecardAdapterKt

    /**
     * When true, saveScorecardJson replaces the ball statistics rows and returns without touching
     * any other table.
     */
    var hasLastBall = false
    /**
     * Compared against MatchInning.teamId in every bind method; on a match the label shows
     * firstTeamName.
     */
    var firstTeamId = 0
    var firstTeamName = ""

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
            findViewById<RecyclerView>(R.id.recycle1stInn).adapter = firstInningsAdapter
        }
        // Team label rule: firstTeamName when this innings' teamId equals firstTeamId, otherwise
        // ballDescription. With firstTeamId 12, an innings for team 12 shows firstTeamName and any
        // other team shows ballDescription.
        findViewById<TextView>(R.id.tv1stInnTeamName).text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv1stInnScore).text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv1stInnOvers).text = matchInningData.overSummary

        // Every call registers another touch listener on the same RecyclerView; none is removed
        // here.
        findViewById<RecyclerView>(R.id.recycle1stInn).addOnItemTouchListener(object : OnItemClickListener() {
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
            findViewById<RecyclerView>(R.id.recycle2ndInn).adapter = secondInningsAdapter
        }
        findViewById<TextView>(R.id.tv2ndInnTeamName).text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv2ndInnScore).text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv2ndInnOvers).text = matchInningData.overSummary

        findViewById<RecyclerView>(R.id.recycle2ndInn).addOnItemTouchListener(object : OnItemClickListener() {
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
            findViewById<RecyclerView>(R.id.recycle3rdInn).adapter = adapter3rdInn
        }
        // The section is shown even when there are no overs, so the team, score and overs labels
        // appear with an empty list.
        findViewById<RelativeLayout>(R.id.lay3rdInn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv3rdInnTeamName).text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv3rdInnScore).text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv3rdInnOvers).text = matchInningData.overSummary

        findViewById<RecyclerView>(R.id.recycle3rdInn).addOnItemTouchListener(object : OnItemClickListener() {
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
            findViewById<RecyclerView>(R.id.recycle4thInn).adapter = adapter4thInn
        }
        // Shown regardless of whether fourthInningsOvers has entries.
        findViewById<RelativeLayout>(R.id.lay4thInn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv4thInnTeamName).text = if (matchInningData.teamId == firstTeamId) firstTeamName else ballDescription
        findViewById<TextView>(R.id.tv4thInnScore).text = matchInningData.scoreSummary
        findViewById<TextView>(R.id.tv4thInnOvers).text = matchInningData.overSummary

        findViewById<RecyclerView>(R.id.recycle4thInn).addOnItemTouchListener(object : OnItemClickListener() {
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

}
