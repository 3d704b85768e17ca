/*
 * Rebuilds the derived scorecard tables of one match (batting figures, fall of wickets,
 * partnerships, over summaries, next-batsman commentary, innings status, winning margin and lead
 * or trail) from the ball-by-ball rows held in the shared local store. recalculate drives the
 * work: it optionally prepares the store, recalculates ball statistics, then calls one update step
 * per table. Each step loops over innings 1 to inningsCount and calls a save method. Each save
 * method reads rows from the store, builds model objects in memory and writes them back through
 * one insert call. The steps share only the constructor fields and the extra-type and
 * dismissal-type predicates at the end, and ball statistics must be recalculated before the other
 * steps because those steps rebuild their tables from ball rows read back from the store.
 */
package app.scorecard.team

import app.util.AppUtils
import app.util.TimeUtils
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.BallByBallExtendedCommentary
import com.norvirex.norvirex.model.BallStatistics
import com.norvirex.norvirex.model.FallOfWicket
import com.norvirex.norvirex.model.MatchOverSummary
import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.model.Partnership
import com.norvirex.norvirex.model.PlayerBattingInfo
import com.norvirex.norvirex.model.PlayerBowlingInfo
import app.logging.core.Logger2
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * matchId keys every store read and write. inningsCount decides how many innings each update step
 * walks; only 2, 3 and 4 do any work, and any other value makes those steps no-ops. isTestMatch
 * and stage decide whether recalculate also rewrites the runs margin or the lead and trail
 * figures, and stage also switches store preparation, commentary and the target data in over
 * summaries.
 */
class ScoreRecalculator(var matchId: Int, var inningsCount: Int, var isTestMatch: Boolean, var stage: Int) {

    /**
     * Converts Balls to overs for e.g. 13 Balls to 2.1 Overs
     */
    fun ballsToOvers(balls : Int) : String {
        // Integer division and remainder split the count into completed overs and balls, so 13
        // gives 2 and 1, returned as "2.1", and 12 gives "2.0" rather than "2". oversToBalls
        // reverses this, and the pair is used to step one ball back or forward and to add or
        // subtract over figures.
        val overs = balls / 6
        val ballInOver= balls % 6

        return "$overs.$ballInOver"
    }

    /**
     * Function for Recalculate Scoreboard
     */
    fun recalculate(){
        // Store preparation happens only in stage 1 and always before any table is rebuilt.
        if(stage == 1)
            NorviRex.dataManager.prepareMatchRecalculation(matchId)

        // Ball statistics are recalculated first because the later steps rebuild their tables from
        // ball rows read back from the store; moving this call later would build the tables from
        // rows that have not yet been recalculated.
        updateBallStatistics()
        updateBattingInfo()
        updateFallOfWickets()
        updatePartnerships()
        updateMatchStatus()
        updateOverSummaries()
        if(stage==1)
            updateCommentary()

        // The runs margin is rewritten only for matches that are not test matches and have fewer
        // than three innings. A margin that already mentions "wicket" is left untouched.
        if (!isTestMatch && inningsCount < 3) {
            //add won margin in runs
            val match = NorviRex.getInstance().localStore.getMatchFromId(matchId)
            // contains also matches "wickets", so any margin stated in wickets stays as stored.
            if (!match.winBy.contains("wicket")) {
                val wonTeamId = match.fkWonTeamID
                var firstInningRun = 0
                var secondInningRun = 0
                val score = NorviRex.getInstance().localStore.getMatchScores(matchId)

                // Every score row whose team equals the winning team sets firstInningRun and every
                // other row sets secondInningRun, so if several rows belong to one team, the last
                // one in the returned order wins.
                for (i in score.indices) {
                    if (wonTeamId == score[i].fkTeamId) {
                        firstInningRun = score[i].totalRun
                    } else {
                        secondInningRun = score[i].totalRun
                    }
                }
                // abs makes the order of the two totals irrelevant: a winner on 180 and a loser on
                // 165 give "15 runs". If no row matches the winning team, the result is the other
                // total, because firstInningRun stays 0.
                match.winBy = "${abs(firstInningRun - secondInningRun)} runs"
                // The whole match record is written back from its contentValue, not only the
                // margin field.
                NorviRex.getInstance().localStore.updateMatch(matchId, match.contentValue)
            }
        }

        //update lead by and trail by score
        if (isTestMatch && stage==2) {
            //from first inning
            val score = NorviRex.getInstance().localStore.getMatchScores(matchId)

            // The lead and trail pass treats the score list indices 0 to 3 as innings 1 to 4 in
            // the order the store returns them. deficit is reused by every block, and each block
            // reads figures that an earlier block has just set.
            var deficit: Int
            if (score.size >= 2) {
                // Example: first innings 350 and second innings 300 give 50, so the second innings
                // trails by 50. 300 against 320 gives -20, so it leads by 20. Equal totals set
                // neither field, so whatever values the row already held remain.
                deficit = score[0].totalRun - score[1].totalRun
                if (deficit > 0) {
                    score[1].trailBy = deficit
                } else if (deficit < 0) {
                    score[1].leadBy = abs(deficit)
                }
            }

            //from first and second inning
            if (score.size >= 3) {
                // When the third innings is flagged as a follow-on or a forfeit, only the
                // follow-on case computes anything; a forfeited third innings keeps the lead and
                // trail values it was loaded with.
                if (score[2].isFollowOn != 0 || score[2].isForfeited != 0) { //if follow on or forfeited inning
                    if (score[2].isFollowOn == 1) {
                        // Follow-on example: the second innings trailed by 150 and the follow-on
                        // makes 200, giving -50, so leadBy becomes 50. Unlike the other blocks, a
                        // result of exactly 0 still writes leadBy as 0.
                        deficit = score[1].trailBy - score[2].totalRun
                        if (deficit > 0) {
                            score[2].trailBy = deficit
                        } else {
                            score[2].leadBy = abs(deficit)
                        }
                    }
                } else {
                    // Normal third innings: if the second innings trailed, the third innings side
                    // adds that trail to its own runs. A trail of 50 followed by 200 runs gives
                    // leadBy 250.
                    if (score[1].trailBy > 0) {
                        deficit = score[1].trailBy + score[2].totalRun
                        score[2].leadBy = deficit
                    } else if (score[1].leadBy >= 0) {
                        // Otherwise the second innings lead is set against the third innings
                        // total. A lead of 20 followed by 100 runs gives -80, so leadBy is 80; a
                        // lead of 20 followed by 10 runs gives trailBy 10.
                        deficit = score[1].leadBy - score[2].totalRun
                        if (deficit > 0) {
                            score[2].trailBy = deficit
                        } else if (deficit < 0) {
                            score[2].leadBy = abs(deficit)
                        }
                    }
                }
            }

            //from first, second and third inning
            if (score.size >= 4) {
                // For the fourth innings, the third innings lead is the target to chase: a lead of
                // 250 against 180 runs gives trailBy 70, and 260 runs gives leadBy 10.
                if (score[2].isForfeited == 0) {
                    deficit = score[2].leadBy - score[3].totalRun
                    if (deficit > 0) {
                        score[3].trailBy = deficit
                    } else if (deficit < 0) {
                        score[3].leadBy = abs(deficit)
                    }
                } else { //if third inning was forfeited
                    // When the third innings was forfeited, its lead is not used, and the second
                    // innings trail is compared with the fourth innings total instead.
                    deficit = score[1].trailBy - score[3].totalRun
                    if (deficit > 0) {
                        score[3].trailBy = deficit
                    } else if (deficit < 0) {
                        score[3].leadBy = abs(deficit)
                    }
                }
            }


            // Every score row is written back whether or not its figures changed, using the
            // score-update content values keyed by pkMatchDetId.
            for (ing in score.indices) {
                NorviRex.getInstance().localStore.updateMatchScore(
                    score[ing].pkMatchDetId,
                    score[ing].contentValueScoreUpdate
                )
            }
        }
    }

    /**
     * Update Fall of Wickets
     */
    fun updateFallOfWickets() {
        // Innings are processed in order 1 up to inningsCount. The same when shape is repeated in
        // every update step below, so a count of 1 or above 4 rebuilds nothing.
        when {
            inningsCount==2  -> {
                saveFallOfWickets(matchId,1)
                saveFallOfWickets(matchId,2)
            }
            inningsCount==3  -> {
                saveFallOfWickets(matchId,1)
                saveFallOfWickets(matchId,2)
                saveFallOfWickets(matchId,3)
            }
            inningsCount==4  -> {
                saveFallOfWickets(matchId,1)
                saveFallOfWickets(matchId,2)
                saveFallOfWickets(matchId,3)
                saveFallOfWickets(matchId,4)
            }
            else -> {}
        }
    }

    /**
     * Update Over Summaries
     */
    fun updateOverSummaries() {
        // Over summaries are rebuilt after batting, fall of wickets, partnerships and innings
        // status, so any store data those steps write is already in place when the stage 2 summary
        // data is computed.
        when {
            inningsCount==2  -> {
                saveOverSummaries(matchId,1)
                saveOverSummaries(matchId,2)
            }
            inningsCount==3  -> {
                saveOverSummaries(matchId,1)
                saveOverSummaries(matchId,2)
                saveOverSummaries(matchId,3)
            }
            inningsCount==4  -> {
                saveOverSummaries(matchId,1)
                saveOverSummaries(matchId,2)
                saveOverSummaries(matchId,3)
                saveOverSummaries(matchId,4)
            }
            else -> {}
        }
    }

    /**
     * Update Player Batting Info
     */
    fun updateBattingInfo() {
        // Batting info for each innings is rebuilt from that innings' ball rows; see
        // saveBattingInfo for how an innings with no balls is handled.
        when {
            inningsCount==2  -> {
                saveBattingInfo(matchId,1)
                saveBattingInfo(matchId,2)
            }
            inningsCount==3  -> {
                saveBattingInfo(matchId,1)
                saveBattingInfo(matchId,2)
                saveBattingInfo(matchId,3)
            }
            inningsCount==4  -> {
                saveBattingInfo(matchId,1)
                saveBattingInfo(matchId,2)
                saveBattingInfo(matchId,3)
                saveBattingInfo(matchId,4)
            }
            else -> {}
        }
    }

    /**
     * Update Ball Statistics (Correct run and other extra_type_run and overs)
     */
    fun updateBallStatistics() {

        // The store recalculates each innings in place; nothing is returned here, and the later
        // steps see the result only by reading ball rows again.
        when {
            inningsCount==2  -> {
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 1)
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 2)
            }
            inningsCount==3  -> {
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 1)
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 2)
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 3)
            }
            inningsCount==4  -> {
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 1)
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 2)
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 3)
                NorviRex.getInstance().localStore.recalculateBallStatistics(matchId, 4)
            }
            else -> {}
        }
    }

    /**
     * Update next batsman commentary
     */
    fun updateCommentary() {
        // Next-batsman commentary is rebuilt only when exactly two innings exist, and recalculate
        // calls this only in stage 1.
        if (inningsCount == 2) {
            saveNextBatsmanCommentary(matchId, 1)
            saveNextBatsmanCommentary(matchId, 2)
        }
    }

    /**
     * Update Partnerships
     */
    fun updatePartnerships() {

        // Partnerships are rebuilt per innings, each starting its running score from zero plus
        // that innings' penalty notes.
        when {
            inningsCount==2  -> {
                savePartnerships(matchId,1)
                savePartnerships(matchId,2)
            }
            inningsCount==3  -> {
                savePartnerships(matchId,1)
                savePartnerships(matchId,2)
                savePartnerships(matchId,3)
            }
            inningsCount==4  -> {
                savePartnerships(matchId,1)
                savePartnerships(matchId,2)
                savePartnerships(matchId,3)
                savePartnerships(matchId,4)
            }
            else -> {}
        }
    }

    /**
     * Method for getting RunAt Over for second inning form 1st inning over of score
     */

    fun findRunsAtOver(
        summaries: ArrayList<MatchOverSummary>,
        overs: Int,
        firstInningScore: MatchScore
    ): Int {
        // Finds the cumulative runs of the first innings at the given over by reading the
        // first-innings summary with that over number from the list passed in.
        var runAtOver = 0
        var summary: MatchOverSummary? = null

        for (iObj in summaries) {
            // If several summaries match, the last one in the list wins.
            if (iObj.innings == 1 && iObj.overs == overs) {
                summary = iObj
            }
        }

        // The score text has the form "runs/wickets", so "142/3" yields 142; text that does not
        // start with an integer makes toInt throw. With no matching summary, the full
        // first-innings total is used instead.
        runAtOver = if (summary != null) {
            val scr = summary.score.split("/").toTypedArray()
            scr[0].toInt()
        } else {
            firstInningScore.totalRun
        }


        return runAtOver
    }

    /**
     * Method for converting Over to Balls for e.g. 2.1 to 13
     */
    fun oversToBalls(overs: String): Int {

        // Only the part before the dot is multiplied by 6, and the part after it is added as whole
        // balls: "2.1" gives 13, "0.5" gives 5 and "2.10" gives 22. A value without a dot, such as
        // "5", counts full overs, giving 30.
        var ballsCount = 0
        if(overs.contains('.')) {
            val ball = overs.split('.').toTypedArray()
            val ballInOver = ball[1].toInt()
            val overInBalls = ball[0].toInt() * 6

            ballsCount = ballInOver + overInBalls
        }
        else if(!AppUtils.isEmptyString(overs)) {
            // A text that is neither empty nor numeric makes toInt throw NumberFormatException; an
            // empty text falls through and returns 0.
            val overInBalls = overs.toInt()
            ballsCount = overInBalls * 6
        }

        return ballsCount
    }

    /**
     * Saving Fall of Wickets after recalculate score/data for current inning
     */
    fun saveFallOfWickets(matchId: Int, inning: Int) {
        // Builds one fall-of-wicket entry and one OUT_BATSMAN commentary entry for each row
        // returned by getWicketBalls. The run figure is built from the penalty notes and the
        // extra-runs lookup rather than from the rows' own runs.
        val batsmanBall = NorviRex.getInstance().localStore.getWicketBalls(matchId, inning)
        val arrPenalty = NorviRex.getInstance().localStore.getMatchNotes(matchId, inning)
        val fallOfWickets = ArrayList<FallOfWicket>()
        val arrExtendedCommentaries = ArrayList<BallByBallExtendedCommentary>()

        val totalBall = batsmanBall.size
        if (totalBall > 0) {
            // wicket is the running wicket number shared by the entries of this innings.
            var wicket = 0
            for (j in 0 until totalBall) {
                val objFallOfWicket = FallOfWicket()
                val batmanIDAt2 = batsmanBall[j].fkSbPlayerId
                val batmanIDAt3 = batsmanBall[j].fkNsbPlayerId
                // A row with dismissal type 21 still produces an entry, but it carries the
                // previous wicket number: with outs on rows 1 and 3 and type 21 on row 2, the
                // numbers are 1, 1 and 2.
                if (batsmanBall[j].isOut == 1 && batsmanBall[j].fkDismissTypeID != 21)
                    wicket++

                if (batsmanBall[j].isCountBall == 0) {
                    // A row that is not a counted ball is moved back one ball position before use:
                    // "2.3" becomes 15 balls, then 14, giving "2.2". A whole-over value such as
                    // "3" becomes 18, then 17, giving "2.5". Positions of 0 or below are left as
                    // they are.
                    if (batsmanBall[j].ball.toFloat() > 0) {
                        val ball = batsmanBall[j].ball.toFloat()
                        val overBallTemp = batsmanBall[j].ball.toString()
                        val overBallTempFloat: Float
                        overBallTempFloat = if(overBallTemp.contains('.')) {
                            val overBallSplit =
                                overBallTemp.split('.').toTypedArray()
                            val overBalls = overBallSplit[1].toInt()
                            val overInBalls = overBallSplit[0].toInt() * 6
                            (overBalls + overInBalls).toFloat()
                        } else{
                            overBallTemp.toFloat() * 6
                        }
                        val overBall = (overBallTempFloat - 1).toInt()
                        batsmanBall[j].ball = (overBall / 6).toString() + "." + overBall % 6
                    }
                }

                // The row's own run value is discarded here; from now on the field carries only
                // penalty runs, extra runs and, on later rows, the running total.
                batsmanBall[j].run = 0
                if (arrPenalty.size > 0) {
                    for (k in arrPenalty.indices) {
                        val jsonObject = JSONObject(arrPenalty[k].data)
                        val oldBall = jsonObject.optString("ball").toFloat()
                        // Each note's data JSON is parsed for "ball" and "penaltyRun"; a missing
                        // "ball" gives an empty text, which makes toFloat throw. The note's
                        // penalty is added when its ball is negative, or when this is not the
                        // first row and the note's ball is below both the previous row's ball and
                        // this row's ball; every other note is skipped.
                        if (0f > oldBall && oldBall < batsmanBall[j].ball.toFloat()) {

                        } else {
                            if (j > 0 && batsmanBall[j - 1].ball.toFloat() > oldBall
                                    && oldBall < batsmanBall[j].ball.toFloat()
                            ) {

                            } else {
                                continue
                            }
                        }
                        batsmanBall[j].run += jsonObject.optInt("penaltyRun")
                    }
                }



                objFallOfWicket.wicket = wicket
                val oversBall = batsmanBall[j].ball

                // The row's position is turned into a ball count and then advanced by one. For
                // example, "4.2" becomes 26, and 27 is looked up as "4.3" together with the two
                // batsmen's IDs.
                var ball = oversToBalls(oversBall)

                val getCurrentBall = ballsToOvers(ball + 1)
                val extraRun = NorviRex.getInstance().localStore
                    .getExtraRunsAtBall(
                        matchId,
                        inning,
                        getCurrentBall,
                        batmanIDAt2,
                        batmanIDAt3
                    )

                // The lookup result is added to any penalty runs collected for this row.
                batsmanBall[j].run = batsmanBall[j].run + extraRun


                // Each row adds the previous row's figure, so the values become running totals
                // across the wickets: per-row values of 2 and 3 are stored as 2 and 5. This works
                // only because the rows are processed in the order returned.
                if (j > 0) {
                    batsmanBall[j].run = batsmanBall[j].run + batsmanBall[j - 1].run
                }
                objFallOfWicket.fkMatchId = matchId
                objFallOfWicket.fkTeamId = batsmanBall[j].fkTeamId
                objFallOfWicket.inning = inning
                objFallOfWicket.fkDismissPlayerId = batsmanBall[j].fkDismissPlayerID
                objFallOfWicket.fkDismissTypeId = batsmanBall[j].fkDismissTypeID
                objFallOfWicket.fkDismissTypeId = batsmanBall[j].fkDismissTypeID
                objFallOfWicket.wicket = wicket
                objFallOfWicket.run = batsmanBall[j].run
                objFallOfWicket.overs = batsmanBall[j].ball

                objFallOfWicket.createdDate = AppUtils.getCurrentDateTime()
                objFallOfWicket.modifiedDate = AppUtils.getCurrentDateTime()
                fallOfWickets.add(objFallOfWicket)

                // Each commentary entry is tied to the wicket ball through its pkMatchStatId, and
                // its type is OUT_BATSMAN.
                arrExtendedCommentaries.add(
                    BallByBallExtendedCommentary(
                        objFallOfWicket.fkMatchId,
                        objFallOfWicket.fkTeamId,
                        objFallOfWicket.inning,
                        objFallOfWicket.fkDismissPlayerId,
                        batsmanBall[j].pkMatchStatId, BallByBallExtendedCommentary.Type.OUT_BATSMAN.toString(), 0
                    )
                )
            }
        }

        // The whole list is inserted under the team of its first entry. When there are no wicket
        // rows, no insert call is made, so this method writes nothing for such an innings.
        if (fallOfWickets.size > 0) {
            NorviRex.getInstance().localStore
                .insertFallOfWickets(matchId, inning, fallOfWickets, fallOfWickets[0].fkTeamId)
        }

        if (arrExtendedCommentaries.size > 0) {
            NorviRex.getInstance().localStore
                .insertExtendedCommentaries(matchId, inning, arrExtendedCommentaries)
        }
    }

    /**
     * Saving Over Summaries after recalculate score/data for current inning
     */
    fun saveOverSummaries(matchId: Int, inning: Int) {

        // Builds one summary per over from the ball rows. Each summary holds the over's runs and
        // wickets, the cumulative score, a run rate and JSON figures for two batsmen and two
        // bowlers. Later passes then merge bowler figures, carry batsman figures across overs and
        // align the batsman slots.
        val batsmanBall = NorviRex.getInstance().localStore.getBallStatistics(matchId, inning)

        if (batsmanBall.size>0) {
            val iTeamId = batsmanBall[0].fkTeamId
            // groupBy keeps the first-seen order of overs, and each list keeps the balls in the
            // order the store returned them.
            val groupMap = batsmanBall.groupBy ( { it.currentOver }, { it } )

            val arrMatchOverSummary = ArrayList<MatchOverSummary>()

            if (groupMap.isNotEmpty()) {
                val totalOvers = groupMap.size
                if (totalOvers > 0) {
                    var k = 0
                    var total = 0
                    var wickets = 0
                    // The loop looks up keys 1 to n, where n is the number of distinct overs. It
                    // therefore expects currentOver to be numbered contiguously from 1, and a key
                    // that is absent is simply skipped.
                    val oversCount = groupMap.size-1
                    for (i in 0..oversCount) {
                        // k counts loop passes and becomes the summary's over number. total and
                        // wickets carry on from earlier overs, so each summary holds the
                        // cumulative score.
                        val list = groupMap[i+1]

                        val objMatchOverSummary = MatchOverSummary()
                        k += 1

                        if (list != null) {

                            // The first ball of the over sets the starting batsmen and bowler; the
                            // figures are then built ball by ball.
                            objMatchOverSummary.overs = list[0].currentOver
                            var fkSbPlayerIDAt = list[0].fkSbPlayerId
                            var fkNsbPlayerIDAt = list[0].fkNsbPlayerId
                            var fkBowlerPlayerIDBowler = list[0].fkBowlerPlayerId

                            // bowlerAData and bowlerBData hold the figures of batsman A and
                            // batsman B for this over, while batsmanAData and batsmanBData hold
                            // the figures of the over's bowler and of the second bowler. All four
                            // are created fresh for every over.
                            var bowlerAData = PlayerBattingInfo()
                            var bowlerBData = PlayerBattingInfo()
                            var batsmanAData = PlayerBowlingInfo()
                            var batsmanBData = PlayerBowlingInfo()

                            val listCount = list.size

                            var run = 0
                            // bwOvers starts at 1 for the first ball and is increased only on
                            // later counted balls by the same bowler, so six counted balls from
                            // one bowler give 6.
                            var bwOvers = 1
                            var wkt = 0

                            var fkBbowlerID = 0
                            var batsmanBdata = ""
                            var bowlerBdata = ""

                            var dotBall = 0
                            for (at in 0 until listCount) {

                                val batsmanBallAt = list[at]

                                // In case if batsman A or batsman B was out then Assign new data to new batsman
                                if (at > 0 && list[at - 1].fkDismissPlayerID == fkSbPlayerIDAt) {
                                    // When the previous ball dismissed batsman A, A is handed to
                                    // whichever of this ball's two batsmen is not batsman B, and
                                    // A's running figures restart at zero.
                                    fkSbPlayerIDAt = if (fkNsbPlayerIDAt != batsmanBallAt.fkSbPlayerId) {
                                        batsmanBallAt.fkSbPlayerId
                                    } else {
                                        batsmanBallAt.fkNsbPlayerId
                                    }

                                    bowlerAData.fkPlayerId = fkSbPlayerIDAt
                                    bowlerAData.runScored = 0
                                    bowlerAData.ballFaced = 0
                                    bowlerAData.rn4s = 0
                                    bowlerAData.rn6s = 0
                                } else if (at>0 && list[at - 1].fkDismissPlayerID == fkNsbPlayerIDAt) {

                                    // The same hand-over is made for batsman B when the previous
                                    // ball dismissed B. It is checked only if A was not the one
                                    // dismissed.
                                    fkNsbPlayerIDAt = if (fkSbPlayerIDAt != batsmanBallAt.fkSbPlayerId) {
                                        batsmanBallAt.fkSbPlayerId
                                    } else {
                                        batsmanBallAt.fkNsbPlayerId
                                    }

                                    bowlerBData.fkPlayerId = fkNsbPlayerIDAt
                                    bowlerBData.runScored = 0
                                    bowlerBData.ballFaced = 0
                                    bowlerBData.rn4s = 0
                                    bowlerBData.rn6s = 0
                                }


                                /* *
                                * Condition for calculating "Batsman A" details(Run, Ball Faced, 4s and 6s) related to FkSbPlayer ID of batsmanObj[at] BallStatistic Table
                                 */
                                if (fkSbPlayerIDAt == batsmanBallAt.fkSbPlayerId) {

                                    // A ball is added to balls faced when it is a counted ball
                                    // whose extra type is not 9, or when its extra type is in the
                                    // isCountedExtra set. Runs, fours and sixes go to A only while
                                    // A is the striker on this ball.
                                    if (batsmanBallAt.isCountBall == 1 && batsmanBallAt.fkExtraTypeId != 9 || isCountedExtra(batsmanBallAt.fkExtraTypeId))
                                        bowlerAData.ballFaced += 1

                                    if (batsmanBallAt.isBoundary == 1 && batsmanBallAt.run == 4)
                                        bowlerAData.rn4s += 1

                                    if (batsmanBallAt.isBoundary == 1 && batsmanBallAt.run == 6)
                                        bowlerAData.rn6s += 1

                                    Logger2.d(bowlerAData.fkPlayerId.toString() + " Run " + bowlerAData.runScored + "  Add run "  + batsmanBallAt.run ) 
                                    bowlerAData.runScored += batsmanBallAt.run


                                /* *
                               * Condition for calculating "Batsman B" details(Run, Ball Faced, 4s and 6s) related to fkNsbPlayerId of batsmanObj[at] from BallStatistic Table
                                 */
                                } else if (fkNsbPlayerIDAt == batsmanBallAt.fkSbPlayerId) {

                                    // Batsman B gets a ball credited only when B is the striker on
                                    // that row; a ball whose striker is neither tracked batsman is
                                    // credited to nobody.
                                    if (batsmanBallAt.isCountBall == 1 && batsmanBallAt.fkExtraTypeId != 9 || isCountedExtra(batsmanBallAt.fkExtraTypeId))
                                        bowlerBData.ballFaced += 1

                                    if (batsmanBallAt.isBoundary == 1 && batsmanBallAt.run == 4)
                                        bowlerBData.rn4s += 1

                                    if (batsmanBallAt.isBoundary == 1 && batsmanBallAt.run == 6)
                                        bowlerBData.rn6s += 1

                                    Logger2.d(bowlerBData.fkPlayerId.toString() + " Run " + bowlerBData.runScored + "  Add run "  + batsmanBallAt.run )
                                    bowlerBData.runScored += batsmanBallAt.run
                                }


                                /* !
                                * Calculating dot balls
                                 */
                                if (batsmanBallAt.isCountBall == 1) {
                                    // A counted ball adds to the dot count when it scores no runs
                                    // or has extra type 3 or 4. A scoring counted ball neither
                                    // adds to nor clears the count.
                                    if (batsmanBallAt.run == 0 || batsmanBallAt.fkExtraTypeId == 3 ||  batsmanBallAt.fkExtraTypeId == 4){
                                        dotBall += 1

                                    }
                                }

                                // Bowler-charged and team extras add their extra-type runs to the
                                // over total and clear the dot count, so a maiden can only follow
                                // six further dot balls.
                                if (isBowlerChargedExtra(batsmanBallAt.fkExtraTypeId) || isTeamExtra(batsmanBallAt.fkExtraTypeId)) {
                                    run += batsmanBallAt.extraTypeRun
                                    dotBall = 0
                                }

                                // A maiden is credited at the moment the count reaches exactly 6.
                                // A seventh dot makes it 7, so it does not add a second maiden.
                                if (dotBall == 6) {
                                    batsmanAData.maidens += 1
                                }


                                // In case the bowler was changed within the over then reset the second bowler data
                                if (at > 0 && fkBowlerPlayerIDBowler != batsmanBallAt.fkBowlerPlayerId) {
                                    // When the bowler changes mid-over, the new bowler becomes the
                                    // second bowler and that bowler's figures restart at zero.
                                    fkBbowlerID = batsmanBallAt.fkBowlerPlayerId

                                    batsmanBData.fkPlayerId = fkBbowlerID
                                    batsmanBData.run = 0
                                    batsmanBData.overs = "0"
                                    batsmanBData.rn4s = 0
                                    batsmanBData.rn6s = 0
                                }


                                /*
                                 * For the first over there is no previous bowler, otherwise the bowler of
                                 * the previous over summary is taken as second bowler
                                 */
                                if (i == 0) {
                                    // In the first over there is no second bowler, so ID 0 and
                                    // zeroed figures are forced on every ball.
                                    fkBbowlerID = 0
                                    batsmanBData.fkPlayerId = fkBbowlerID
                                    batsmanBData.run = 0
                                    batsmanBData.overs = "0"
                                    batsmanBData.rn4s = 0
                                    batsmanBData.rn6s = 0
                                } else if (i > 0 && i <= arrMatchOverSummary.size) {

                                    // From the second over onwards, the summary at index i-1
                                    // supplies the second bowler's ID and JSON. Because this runs
                                    // on every ball, it replaces anything set by a mid-over bowler
                                    // change earlier on that ball.
                                    fkBbowlerID=arrMatchOverSummary[i-1].fkAbowlerID
                                    bowlerBdata=arrMatchOverSummary[i-1].bowlerAData

                                }





                                // When this ball's bowler differs from the tracked one, bowler A's
                                // wickets, runs and ball count restart before this ball is added,
                                // so the summary describes only the last bowler of the over.
                                if (fkBowlerPlayerIDBowler != batsmanBallAt.fkBowlerPlayerId) {
                                    batsmanAData.wickets = 0
                                    batsmanAData.run = 0
                                    bwOvers = 1
                                }

                                fkBowlerPlayerIDBowler = batsmanBallAt.fkBowlerPlayerId


                                // Only dismissals in the isBowlerWicketType set count toward the
                                // bowler, while the over's wicket count below takes every out
                                // except type 21.
                                if (batsmanBallAt.isOut == 1 && batsmanBallAt.fkDismissTypeID != 21) {
                                    if (isBowlerWicketType(batsmanBallAt.fkDismissTypeID))
                                        batsmanAData.wickets += 1
                                }

                                // Bowler A is charged extra-type runs for bowler-charged and team
                                // extras, plus the batsman's runs from the bat.
                                if (isBowlerChargedExtra(batsmanBallAt.fkExtraTypeId) || isTeamExtra(
                                        batsmanBallAt.fkExtraTypeId
                                    )
                                ) {
                                    val extraRun = batsmanBallAt.extraTypeRun
                                    batsmanAData.run += extraRun
                                }
                                val batRun = batsmanBallAt.run
                                batsmanAData.run = batsmanAData.run + batRun
                                // The over total takes extraRun, then the batsman's run, on top of
                                // any extra-type runs already added for the ball.
                                run += if(batsmanBallAt.extraRun!=0) batsmanBallAt.extraRun else 0
                                run += batsmanBallAt.run
                                if (batsmanBallAt.isOut == 1 && batsmanBallAt.fkDismissTypeID != 21)
                                    wkt++

                                if (at > 0 && fkBowlerPlayerIDBowler == list[at - 1].fkBowlerPlayerId && batsmanBallAt.isCountBall == 1)
                                    // The ball count grows only when the same bowler bowled the
                                    // previous ball and this one is counted, so a bowler who takes
                                    // over after three balls starts again at 1.
                                    bwOvers++
                            }


                            // Wickets and runs of this over are folded into the running innings
                            // totals before the score text is built.
                            wickets += wkt
                            total += run


                            objMatchOverSummary.fkABatsmanID = fkSbPlayerIDAt
                            batsmanBdata = AppUtils.getBatsmanJsonData(bowlerAData).toString()
                            objMatchOverSummary.batsmanAData = batsmanBdata


                            objMatchOverSummary.fkBBatsmanID = fkNsbPlayerIDAt
                            val batsmanBJson = AppUtils.getBatsmanJsonData(bowlerBData).toString()
                            objMatchOverSummary.batsmanBData = batsmanBJson


                            objMatchOverSummary.fkAbowlerID = fkBowlerPlayerIDBowler
                            // Six or more counted balls by the last bowler show as one full over;
                            // fewer show as "0.n", so 4 balls give "0.4".
                            val over = if (bwOvers > 5) {
                                "1"
                            } else {
                                "0.$bwOvers"
                            }
                            batsmanAData.overs = over

                            val bowlerData = AppUtils.getBowlerJsonData(batsmanAData).toString()
                            objMatchOverSummary.bowlerAData = bowlerData


                            // The second bowler fields receive whatever the ball loop last set,
                            // including the previous summary's bowler when there is one.
                            objMatchOverSummary.fkBbowlerID = fkBbowlerID
                            objMatchOverSummary.bowlerBData = bowlerBdata


                            // The over number becomes the loop count k, replacing the currentOver
                            // value set from the first ball.
                            objMatchOverSummary.overs=k

                            objMatchOverSummary.run = run
                            objMatchOverSummary.wicket = wkt

                            // The score is cumulative, for example "24/1" after three overs with
                            // 24 runs and one wicket. findRunsAtOver parses this format.
                            val score = "$total/$wickets"
                            objMatchOverSummary.score = score


                            // The division is between integers before rounding: a total of 25
                            // after 3 overs gives 8, stored as "8.0".
                            val runRate = roundValue((total / k).toFloat())
                            objMatchOverSummary.runRate = runRate.toString()

                            objMatchOverSummary.fkMatchId = matchId
                            objMatchOverSummary.fkTeamId = iTeamId
                            objMatchOverSummary.innings = inning
                            if (list.isNotEmpty())
                                arrMatchOverSummary.add(objMatchOverSummary)

                        }
                    }


                    /**
                     * In case of any same Bowler available in summary records then merge records of both like Maidens, Wickets, Run and Over details
                     */
                    val totalArrMatchOverSummarySize = arrMatchOverSummary.size

                    // Each summary's bowler figures are added into the first later summary bowled
                    // by the same bowler, and then the search stops. Over a chain of overs the
                    // totals accumulate: with 4, 6 and 2 runs in overs 1, 3 and 5, over 3 holds 10
                    // and over 5 holds 12.
                    if (totalArrMatchOverSummarySize>0){
                        for (in1 in 0 until totalArrMatchOverSummarySize) {
                            for (in2 in in1+1 until arrMatchOverSummary.size) {
                                if (arrMatchOverSummary[in1].fkAbowlerID==arrMatchOverSummary[in2].fkAbowlerID){
                                    val matchOverSummaryInner = AppUtils.getBowlerInfoFromJson(arrMatchOverSummary[in2].bowlerAData)
                                    val matchOverSummaryOuter = AppUtils.getBowlerInfoFromJson(arrMatchOverSummary[in1].bowlerAData)
                                    matchOverSummaryInner.run+=matchOverSummaryOuter.run
                                    matchOverSummaryInner.wickets+=matchOverSummaryOuter.wickets
                                    matchOverSummaryInner.maidens+=matchOverSummaryOuter.maidens
                                    // Overs are added as ball counts and converted back, so "1"
                                    // plus "0.4" is 6 + 4 = 10 balls, giving "1.4".
                                    matchOverSummaryInner.overs=ballsToOvers(oversToBalls(matchOverSummaryInner.overs)+oversToBalls(matchOverSummaryOuter.overs))

                                    arrMatchOverSummary[in2].bowlerAData= AppUtils.getBowlerJsonData(matchOverSummaryInner).toString()

                                    break
                                }
                            }
                        }
                    }



                    if (arrMatchOverSummary.size > 0) {

                        // Batsman figures are carried forward across overs. If the previous over's
                        // A is this over's A or B, that slot adds the previous A's figures, and
                        // likewise for the previous B. The loop moves forward over entries it has
                        // already updated, so the figures accumulate innings-long: 5 runs in over
                        // 1 and 3 in over 2 store 8 in over 2.
                        for (i in arrMatchOverSummary.indices) {

                            /*
                             * Following if conditions will sum player details (Run, Balls Faced, 4s and 6s) if any same Batsman Id will available at previous over summary record
                             */
                            if (i > 0 && arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkABatsmanID && (i>0 && arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkABatsmanID || arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkBBatsmanID)) {

                                val matchOverSummaryAtMainBatsmanA =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i].batsmanAData)
                                val matchOverSummaryAtRepeatBatsmanA =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i - 1].batsmanAData)
                                matchOverSummaryAtMainBatsmanA.runScored += matchOverSummaryAtRepeatBatsmanA.runScored
                                matchOverSummaryAtMainBatsmanA.ballFaced += matchOverSummaryAtRepeatBatsmanA.ballFaced
                                matchOverSummaryAtMainBatsmanA.rn4s += matchOverSummaryAtRepeatBatsmanA.rn4s
                                matchOverSummaryAtMainBatsmanA.rn6s += matchOverSummaryAtRepeatBatsmanA.rn6s

                                arrMatchOverSummary[i].batsmanAData = AppUtils.getBatsmanJsonData(matchOverSummaryAtMainBatsmanA).toString()
                            } else if (i > 0 && arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkBBatsmanID
                                && (i>0 && arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkBBatsmanID || i>0 && arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkABatsmanID)
                            ) {
                                val matchOverSummaryAtMainBatsmanB =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i].batsmanBData)
                                val matchOverSummaryAtRepeatBatsmanA =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i - 1].batsmanAData)
                                matchOverSummaryAtMainBatsmanB.runScored += matchOverSummaryAtRepeatBatsmanA.runScored
                                matchOverSummaryAtMainBatsmanB.ballFaced += matchOverSummaryAtRepeatBatsmanA.ballFaced
                                matchOverSummaryAtMainBatsmanB.rn4s += matchOverSummaryAtRepeatBatsmanA.rn4s
                                matchOverSummaryAtMainBatsmanB.rn6s += matchOverSummaryAtRepeatBatsmanA.rn6s

                                arrMatchOverSummary[i].batsmanBData = AppUtils.getBatsmanJsonData(matchOverSummaryAtMainBatsmanB).toString()
                            }

                            if (i > 0 && arrMatchOverSummary[i - 1].fkBBatsmanID == arrMatchOverSummary[i].fkBBatsmanID && (arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkBBatsmanID || arrMatchOverSummary[i - 1].fkBBatsmanID == arrMatchOverSummary[i].fkBBatsmanID)
                            ) {
                                val matchOverSummaryAtMainBatsmanB =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i].batsmanBData)
                                val matchOverSummaryAtRepeatBatsmanB =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i - 1].batsmanBData)
                                matchOverSummaryAtMainBatsmanB.runScored += matchOverSummaryAtRepeatBatsmanB.runScored
                                matchOverSummaryAtMainBatsmanB.ballFaced += matchOverSummaryAtRepeatBatsmanB.ballFaced
                                matchOverSummaryAtMainBatsmanB.rn4s += matchOverSummaryAtRepeatBatsmanB.rn4s
                                matchOverSummaryAtMainBatsmanB.rn6s += matchOverSummaryAtRepeatBatsmanB.rn6s

                                arrMatchOverSummary[i].batsmanBData = AppUtils.getBatsmanJsonData(matchOverSummaryAtMainBatsmanB).toString()
                            } else if (i > 0 && arrMatchOverSummary[i - 1].fkBBatsmanID == arrMatchOverSummary[i].fkABatsmanID
                                && (arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkABatsmanID || arrMatchOverSummary[i - 1].fkBBatsmanID == arrMatchOverSummary[i].fkABatsmanID)
                            ) {
                                val matchOverSummaryAtMainBatsmanA =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i].batsmanAData)
                                val matchOverSummaryAtRepeatBatsmanB =
                                    AppUtils.getBatsmanInfoFromJson(arrMatchOverSummary[i - 1].batsmanBData)
                                matchOverSummaryAtMainBatsmanA.runScored += matchOverSummaryAtRepeatBatsmanB.runScored
                                matchOverSummaryAtMainBatsmanA.ballFaced += matchOverSummaryAtRepeatBatsmanB.ballFaced
                                matchOverSummaryAtMainBatsmanA.rn4s += matchOverSummaryAtRepeatBatsmanB.rn4s
                                matchOverSummaryAtMainBatsmanA.rn6s += matchOverSummaryAtRepeatBatsmanB.rn6s

                                arrMatchOverSummary[i].batsmanAData = AppUtils.getBatsmanJsonData(matchOverSummaryAtMainBatsmanA).toString()
                            }

                        }
                    }


                    /*
                     * Now here we have to check that if second record onwards Player A is same as Player B at Previous records
                      * then swap the details of Player A and Player B
                     */
                    for (i in 1 until arrMatchOverSummary.size) {
                        // The slots are aligned so a batsman stays in the same A or B slot as in
                        // the previous summary, swapping IDs and JSON together. The second check
                        // reads the values the first swap may just have written.
                        if (arrMatchOverSummary[i - 1].fkABatsmanID == arrMatchOverSummary[i].fkBBatsmanID) {
                            val fkABattingId = arrMatchOverSummary[i].fkABatsmanID
                            val batsmanAData = arrMatchOverSummary[i].batsmanAData

                            arrMatchOverSummary[i].fkABatsmanID = arrMatchOverSummary[i].fkBBatsmanID
                            arrMatchOverSummary[i].batsmanAData = arrMatchOverSummary[i].batsmanBData

                            arrMatchOverSummary[i].fkBBatsmanID = fkABattingId
                            arrMatchOverSummary[i].batsmanBData = batsmanAData
                        }

                        if (arrMatchOverSummary[i - 1].fkBBatsmanID == arrMatchOverSummary[i].fkABatsmanID) {
                            val fkBBattingId = arrMatchOverSummary[i].fkBBatsmanID
                            val batsmanBData = arrMatchOverSummary[i].batsmanBData

                            arrMatchOverSummary[i].fkBBatsmanID = arrMatchOverSummary[i].fkABatsmanID
                            arrMatchOverSummary[i].batsmanBData = arrMatchOverSummary[i].batsmanAData

                            arrMatchOverSummary[i].fkABatsmanID = fkBBattingId
                            arrMatchOverSummary[i].batsmanAData = batsmanBData
                        }
                    }


                    if (arrMatchOverSummary.size > 0) {

                        // Only in stage 2, and only while the match record's current innings is 2,
                        // do innings-2 summaries get their summaryData. Otherwise the list is
                        // inserted as built.
                        val arrMatchMatchOverSummary =
                            if(stage==2){
                                val runToBeCompleteTotalArray = ArrayList<MatchOverSummary>()
                                val objMatch = NorviRex.getInstance().localStore.getMatchFromId(matchId)
                                if(objMatch.currentInning == 2){
                                    val scoreSecond = NorviRex.getInstance().localStore.getMatchScore(matchId, 2)
                                    val scoreFirst = NorviRex.getInstance().localStore.getMatchScore(matchId, 1)

                                    for (objMatchOverSummary in arrMatchOverSummary) {

                                        if(objMatchOverSummary.innings==2) {
                                            val overs = objMatchOverSummary.overs
                                            // scoreFirst is asserted non-null here, so a missing
                                            // first-innings score row throws a
                                            // NullPointerException and no summaries are inserted.
                                            val order = AppUtils.getOverSummaryData(objMatch, scoreSecond, scoreFirst!!, findRunsAtOver(arrMatchOverSummary, overs, scoreFirst), objMatchOverSummary.overs)
                                            val jOrder = AppUtils.toSummaryJson(order)
                                            objMatchOverSummary.summaryData = jOrder.toString()
                                        }

                                        // Every summary is copied into the new list in the same
                                        // order, whether or not it received summaryData.
                                        runToBeCompleteTotalArray.add(objMatchOverSummary)
                                    }

                                    runToBeCompleteTotalArray
                                } else
                                    arrMatchOverSummary
                            }else
                                arrMatchOverSummary

                        // All summaries of the innings are handed to the store in a single insert
                        // call.
                        NorviRex.getInstance().localStore.insertOverSummaries(
                            matchId,
                            inning,
                            arrMatchMatchOverSummary
                        )
                    }
                }

            }
        }
    }

    /**
     * Saving Player Batting Info after recalculate score/data for current inning
     */
    fun saveBattingInfo(matchId: Int, inning: Int) {

        // Builds one batting row per player who appears as striker or non-striker in the innings.
        // Dismissal details, fielders, minutes and the created date are copied from the player's
        // existing row.
        val battingDetails = NorviRex.getInstance().localStore
                .getPlayerBattingInfo(matchId, inning)

        val batsmanBall = NorviRex.getInstance().localStore
            .getBallStatistics(matchId, inning)

        val playerBattingInfo = ArrayList<PlayerBattingInfo>()

        //Update Players batting stats
        if (batsmanBall.size == 0) {

            // With no ball rows, existing batting rows are kept but their run and ball counts are
            // zeroed and written back one by one, and nothing is inserted.
            if (battingDetails.size > 0) {
                for (i in battingDetails.indices) {
                    val objPlayerBat = battingDetails[i]
                    objPlayerBat.ballFaced = 0
                    objPlayerBat.runScored = 0
                    objPlayerBat.bonusRuns = 0
                    objPlayerBat.rn0s = 0
                    objPlayerBat.rn1s = 0
                    objPlayerBat.rn2s = 0
                    objPlayerBat.rn3s = 0
                    objPlayerBat.rn4s = 0
                    objPlayerBat.rn6s = 0
                    NorviRex.getInstance().localStore.updatePlayerBattingInfo(objPlayerBat.pkPlayerBatId,objPlayerBat.contentValues)
                }
            }

            return
        }

        // Batting positions follow the order of first appearance: the first ball adds its striker,
        // then its non-striker, and later new IDs are appended as they are met. If players 11 and
        // 12 open and 15 appears next, 15 gets position 3.
        val positions = ArrayList<Int>()


        val totalBattingInfo = batsmanBall.size
        if (totalBattingInfo > 0){
            for (i in 0 until totalBattingInfo) {
                if (i == 0) {
                    positions.add(batsmanBall[i].fkSbPlayerId)
                    positions.add(batsmanBall[i].fkNsbPlayerId)
                }

                if (positions.indexOf(batsmanBall[i].fkSbPlayerId) == -1)
                        positions.add(batsmanBall[i].fkSbPlayerId)

                if (positions.indexOf(batsmanBall[i].fkNsbPlayerId) == -1)
                        positions.add(batsmanBall[i].fkNsbPlayerId)
            }
        }
        Logger2.d("positions $positions")



        // Players are grouped by striker and by non-striker, and the two key sets are joined. A
        // player who ever took strike is mapped to the balls they faced; a player who never did is
        // mapped to non-striker rows, which add no figures below.
        val batsmanABallGroupMap = batsmanBall.groupBy { it.fkSbPlayerId }
        val batsmanBBallGroupMap = batsmanBall.groupBy { it.fkNsbPlayerId }

        val allBatsmanBallGroupMap = HashMap<Int, List<BallStatistics>>()

        val keyFullBatsmanSetA = batsmanABallGroupMap.keys
        val keyFullBatsmanSetB = batsmanBBallGroupMap.keys
        val setA = keyFullBatsmanSetA.toList()
        val setB = keyFullBatsmanSetB.toList()

        val catArray = ArrayList<Int>()
        catArray.addAll(setA)
        catArray.addAll(setB)

        val set = HashSet<Int>()
        set.addAll(catArray)
        val keySet = set.iterator()
        while (keySet.hasNext()){
            val playerId = keySet.next()
            allBatsmanBallGroupMap[playerId] = if(batsmanABallGroupMap.contains(playerId))
                batsmanABallGroupMap.getValue(playerId)
            else
                batsmanBBallGroupMap.getValue(playerId)
        }


        // A HashMap gives no set player order, but each row carries its own position, so the
        // insert order does not change the positions.
        for (key in allBatsmanBallGroupMap) {
            val groupedBall = key.value
            val key = key.key

            var objPlayerBat = PlayerBattingInfo()
            var strikeStatus = ""
            var fkBowlerId = 0
            var objPlayerBatOld = PlayerBattingInfo()

            // The player's existing batting row is found by player ID, and the last match wins.
            // Without one, a fresh default object supplies the carried-over fields.
            for (i in battingDetails){

                if(key == i.fkPlayerId){
                    objPlayerBatOld = i
                }
            }

            var ball =0f
            var run = 0
            var fours = 0
            var sixes = 0
            var rn0s = 0
            var rn1s = 0
            var rn2s = 0
            var rn3s = 0
            var isBrilliantCatch = 0
            for (batsmanBallAt in groupedBall) {

                val batsmanAId = batsmanBallAt.fkSbPlayerId

                // Only rows where this player is the striker add to the figures.
                if (batsmanAId == key) {

                    // A row adds a ball unless its extra type is 9, or its extra type is 1 and it
                    // is not a counted ball.
                    if (batsmanBallAt.isCountBall == 1 && batsmanBallAt.fkExtraTypeId != 9 || batsmanBallAt.fkExtraTypeId != 1 && batsmanBallAt.fkExtraTypeId != 9)
                        ball += 1

                    if (batsmanBallAt.isBoundary == 1 && batsmanBallAt.run == 4)
                        fours += 1

                    if (batsmanBallAt.isBoundary == 1 && batsmanBallAt.run == 6)
                        sixes += 1

                    // Dot balls include counted balls with no runs, every row with extra type 6,
                    // 7, 11 or 12, and rows with extra type 2 or 10 that score no runs.
                    if (
                        batsmanBallAt.isCountBall == 1 && batsmanBallAt.run == 0 || batsmanBallAt.fkExtraTypeId == 6
                        || batsmanBallAt.fkExtraTypeId == 7 || batsmanBallAt.fkExtraTypeId == 11
                        || batsmanBallAt.fkExtraTypeId == 12 || batsmanBallAt.fkExtraTypeId == 2 && batsmanBallAt.run == 0
                        || batsmanBallAt.fkExtraTypeId == 10 && batsmanBallAt.run == 0) {
                        rn0s += 1
                    }


                    // The 1s, 2s and 3s counts accept counted balls and extra type 2 rows with
                    // exactly that many runs; a row meeting both conditions is counted once.
                    if (
                        batsmanBallAt.isCountBall == 1 && batsmanBallAt.run == 1 ||
                        batsmanBallAt.fkExtraTypeId == 2 && batsmanBallAt.run == 1) {
                        rn1s += 1
                    }
                    if (
                        batsmanBallAt.isCountBall == 1 && batsmanBallAt.run == 2 || batsmanBallAt.fkExtraTypeId == 2 && batsmanBallAt.run == 2
                    ) {
                        rn2s += 1
                    }
                    if (
                        batsmanBallAt.isCountBall == 1 && batsmanBallAt.run == 3 || batsmanBallAt.fkExtraTypeId == 2 && batsmanBallAt.run == 3
                    ) {
                        rn3s += 1
                    }

                    run += batsmanBallAt.run
                }
            }



            // The final status comes from the innings' last ball: either batsman at the crease
            // gets an empty status, and everyone else gets "-".
            val lastBall = batsmanBall[batsmanBall.size - 1]

            val isPlayerA = lastBall.fkSbPlayerId == key
            strikeStatus = if (isPlayerA) {
                ""
            } else {
                "-"
            }

            val isPlayerB = lastBall.fkNsbPlayerId == key
            if (isPlayerB) {
                strikeStatus = ""
            }


            if (strikeStatus != "-" && lastBall.run != 0 && lastBall.run % 2 != 0) {
                if (strikeStatus == "") {
                    strikeStatus = ""
                }
            }

            // Dismissal rows override that status: a row with isOut 1 for this player sets "OUT"
            // and records its bowler and catch flag, and a row with isOut 0 sets "NOTOUT". The
            // last such row in ball order decides the status.
            for (i in batsmanBall){
                if(i.fkDismissPlayerID == key && i.isOut==1) {
                    fkBowlerId = i.fkBowlerPlayerId
                    isBrilliantCatch = i.isBrilliantCatch
                    strikeStatus = "OUT"
                }

                if(i.fkDismissPlayerID == key && i.isOut==0) {
                    strikeStatus = "NOTOUT"
                }
            }


            objPlayerBat.fkPlayerId = key
            objPlayerBat.fkMatchId = matchId
            objPlayerBat.fkTeamId = groupedBall[0].fkTeamId
            objPlayerBat.inning = groupedBall[0].inning
            // Positions are 1-based; every key is present in the positions list because both come
            // from the same rows.
            objPlayerBat.position = positions.indexOf(key)+1
            objPlayerBat.minutesBatted = objPlayerBatOld.minutesBatted
            objPlayerBat.runScored = run
            objPlayerBat.ballFaced = ball.toInt()
            objPlayerBat.rn0s = rn0s
            objPlayerBat.rn1s = rn1s
            objPlayerBat.rn2s = rn2s
            objPlayerBat.rn3s = rn3s
            objPlayerBat.rn4s = fours
            // The strike rate below is runs × 100 / balls, rounded half-up to a whole number: 37
            // off 24 gives 154.17, stored as 154.0. No balls gives 0.
            objPlayerBat.rn6s = sixes

            //calculating strike rate
            objPlayerBat.sr = roundValue(if (ball > 0f) ((run * 100) / ball) else 0F)

            objPlayerBat.status = strikeStatus
            // Ball rows do not supply the dismissal type, the fielders or the minutes batted, so
            // these come from the existing row.
            objPlayerBat.fkDismissTypeId = objPlayerBatOld.fkDismissTypeId
            // A bowler taken from an out row in this innings wins; otherwise the stored bowler is
            // kept.
            objPlayerBat.fkBowlerId = if(fkBowlerId > 0) fkBowlerId else objPlayerBatOld.fkBowlerId
            objPlayerBat.fkDAP1PlayerId = objPlayerBatOld.fkDAP1PlayerId
            objPlayerBat.fkDAP2PlayerId = objPlayerBatOld.fkDAP2PlayerId
            objPlayerBat.fkWKPlayerId = objPlayerBatOld.fkWKPlayerId
            // The catch flag survives only when the stored dismissal type is a catch type. A flag
            // from this innings' rows wins over the stored one, and any other dismissal clears it
            // to 0.
            objPlayerBat.isBrilliantCatch = if(isCatchDismissal(objPlayerBat.fkDismissTypeId)) {
                                                if(isBrilliantCatch > 0)
                                                    isBrilliantCatch
                                                else
                                                    objPlayerBatOld.isBrilliantCatch
                                            }else
                                                0

            // The original creation date is kept and the modification date is refreshed.
            objPlayerBat.createdDate = objPlayerBatOld.createdDate
            objPlayerBat.modifiedDate = AppUtils.getCurrentDateTime()

            playerBattingInfo.add(objPlayerBat)
        }
        Logger2.d("Plaer Bat size " + playerBattingInfo.size)
        if (playerBattingInfo.size > 0) {
            NorviRex.getInstance().localStore
                .insertPlayerBattingInfo(matchId, inning, playerBattingInfo)

        }

    }

    /**
     * Emits a NEXT_BATSMAN commentary entry for both openers, and one entry each time a new player
     * appears at either end. Each later entry is tied to the ID one below the ball on which that
     * player first appears.
     */
    fun saveNextBatsmanCommentary(matchId: Int, innings: Int) {
        val ballStatics = NorviRex.getInstance().localStore.getBallStatistics(matchId, innings)
        var arrExtendedCommentaries = ArrayList<BallByBallExtendedCommentary>()
        var previousBall: BallStatistics? = null
        // previousBall moves forward only on the first ball and on balls that add an entry,
        // because every continue skips the update at the end of the loop.
        for (modelBallStatistic in ballStatics) {
            // Both openers are recorded with 0 as their ball reference.
            if (previousBall == null) {
                arrExtendedCommentaries.add(
                    BallByBallExtendedCommentary(
                        modelBallStatistic.fkMatchId,
                        modelBallStatistic.fkTeamId,
                        modelBallStatistic.inning,
                        modelBallStatistic.fkSbPlayerId, 0, BallByBallExtendedCommentary.Type.NEXT_BATSMAN.toString(), 0
                    )
                )

                arrExtendedCommentaries.add(
                    BallByBallExtendedCommentary(
                        modelBallStatistic.fkMatchId,
                        modelBallStatistic.fkTeamId,
                        modelBallStatistic.inning,
                        modelBallStatistic.fkNsbPlayerId, 0, BallByBallExtendedCommentary.Type.NEXT_BATSMAN.toString(), 0
                    )
                )
            } else {

                // A striker who was at neither end on previousBall is new.
                if ((modelBallStatistic.fkSbPlayerId != previousBall.fkSbPlayerId
                    ) && modelBallStatistic.fkSbPlayerId != previousBall.fkNsbPlayerId
                ) {
                    arrExtendedCommentaries.add(
                        BallByBallExtendedCommentary(
                            modelBallStatistic.fkMatchId,
                            modelBallStatistic.fkTeamId,
                            modelBallStatistic.inning,
                            modelBallStatistic.fkSbPlayerId,
                            modelBallStatistic.pkMatchStatId - 1, BallByBallExtendedCommentary.Type.NEXT_BATSMAN.toString(), 0
                        )
                    )
                } else if (modelBallStatistic.fkNsbPlayerId == previousBall.fkSbPlayerId) {
                    // previous ball is kept when the batsmen did not change
                    continue
                } else if (modelBallStatistic.fkNsbPlayerId != previousBall.fkNsbPlayerId) {
                    // Otherwise, a non-striker who was neither the previous striker nor the
                    // previous non-striker is new. A pair that is unchanged or has only swapped
                    // ends adds nothing.
                    arrExtendedCommentaries.add(
                        BallByBallExtendedCommentary(
                            modelBallStatistic.fkMatchId,
                            modelBallStatistic.fkTeamId,
                            modelBallStatistic.inning,
                            modelBallStatistic.fkNsbPlayerId,
                            modelBallStatistic.pkMatchStatId-1, BallByBallExtendedCommentary.Type.NEXT_BATSMAN.toString(), 0
                        )
                    )

                } else {
                    continue
                }
            }

            previousBall = modelBallStatistic
        }

        // Entries are inserted only when at least one was built, so an innings with no ball rows
        // writes nothing.
        if (arrExtendedCommentaries.size > 0) {
            NorviRex.getInstance().localStore
                .insertExtendedCommentaries(matchId, innings, arrExtendedCommentaries)

        }
    }


    /**
     * Saving Partnerships after recalculate score/data for current inning
     */
    fun savePartnerships(matchId: Int, inning: Int) {
        // Splits the innings' balls into partnership segments and sums runs and balls for each of
        // the two batsmen. Penalty notes are folded in, the running start score and wicket number
        // are set, and the batsman slots are aligned before one insert.
        val arrBallStatistics = NorviRex.getInstance().localStore.getBallStatistics(matchId, inning)
        val arrPenalty = NorviRex.getInstance().localStore.getMatchNotes(matchId, inning)
        val individualWicket = ArrayList<BallStatistics>()
        val allWickets = ArrayList<ArrayList<BallStatistics>>()

        val totalArrBallStatistics = arrBallStatistics.size

        if (totalArrBallStatistics>0) {

            for (i in 0 until totalArrBallStatistics) {
                val modelBallStatistic = arrBallStatistics[i]
                individualWicket.add(modelBallStatistic)
                val iDismissTypeID = modelBallStatistic.fkDismissTypeID

                // A segment closes on any out, on dismissal types 13, 15 or 21, or on the innings'
                // final ball. With outs on balls 12 and 25 of 30, the segments are balls 1–12,
                // 13–25 and 26–30.
                if (modelBallStatistic.isOut == 1
                    || iDismissTypeID == 13 || iDismissTypeID == 15 || iDismissTypeID == 21
                    || i == arrBallStatistics.size - 1
                ) {
                    val balls1 = ArrayList<BallStatistics>()
                    balls1.addAll(individualWicket)
                    allWickets.add(balls1)
                    individualWicket.clear()
                }
            }
        }


        val arrPartnerships = ArrayList<Partnership>()

        val totalAllWickets = allWickets.size

        if (totalAllWickets>0) {
            var count = 0
            for (i in 0 until totalAllWickets) {
                val ballsAt = allWickets[i]

                val partnerships = Partnership()
                var playerRun = 0
                var playerARuns = 0
                var playerBRuns = 0
                var playerABalls = 0
                var playerBBalls = 0

                //Get from Over
                val firstBall = ballsAt[0].ball
                // The start over is one ball before the segment's first ball: "3.4" is 22 balls,
                // so 21 gives "3.3".
                val firstOverInBalls = oversToBalls(firstBall)
                val firstOverInBallBeforeFirstBall = firstOverInBalls-1
                val fromOver = ballsToOvers(firstOverInBallBeforeFirstBall)

                //Get To Over
                val lastBallAt = ballsAt[ballsAt.size-1]
                // The end over is the last ball's position, moved back one ball when that ball is
                // not counted.
                var toOver = lastBallAt.ball
                if(ballsAt.size>0  && ballsAt[ballsAt.size-1].isCountBall == 0){
                    val lastBallTemp = ballsAt[ballsAt.size-1].ball
                    val lastBallTempInBalls = oversToBalls(lastBallTemp)
                    val lastBallTempInBallBeforeLastBall = lastBallTempInBalls-1

                    toOver = ballsToOvers(lastBallTempInBallBeforeLastBall)
                }
                val startDateTime = ballsAt[0].createdDate
                val endDateTime = ballsAt[ballsAt.size-1].createdDate
                val inningSecond = ballsAt[0].inning

                //group batsmen by Fk Sb Player Id
                val playerRunBalls = ballsAt.groupBy ( { it.fkSbPlayerId }, { it } )

                var playerA: Int
                var playerB: Int

                // Strikers are keyed in first-faced order. Slots 1 and 0 are swapped when the
                // previous partnership's A is the second striker here, or its B is the first
                // striker here, so a batsman keeps the slot they held before.
                val keyArray = playerRunBalls.keys.toList()
                if (i > 0 && playerRunBalls.size==2 && arrPartnerships[i-1].fkAPlayerId==keyArray[1] && arrPartnerships[i-1].fkBPlayerId!=keyArray[1]) {
                    playerA = 1
                    playerB = 0
                }else if (i>0 && arrPartnerships[i-1].fkBPlayerId == keyArray[0] && arrPartnerships[i-1].fkAPlayerId!=keyArray[0]) {
                    /*here checking last partnership PlayerB is match with First
                    batter then set PlayerA is first batter from first cont otherwise
                    is playerB is different from Last and Current Partnership
                     */
                    playerA = 1
                    playerB = 0
                } else {
                    playerA = 0
                    playerB = 1
                }

                // A slot whose index has no striker, for example when only one player faced in the
                // segment, takes the fallback branch with zero figures.
                if(playerA in keyArray.indices && playerRunBalls[keyArray[playerA]] != null){
                    for (modelBallStatistic in playerRunBalls.getValue(keyArray[playerA])) {

                        // Balls count for counted deliveries and for the counted and special extra
                        // sets.
                        if (modelBallStatistic.isCountBall == 1 || isCountedExtra(modelBallStatistic.fkExtraTypeId) || isSpecialExtra(modelBallStatistic.fkExtraTypeId))
                            playerABalls += 1

                        // Extra-type runs go to the partnership total for bowler-charged and team
                        // extras, and extraRun does for batter-charged and fielding extras. Types
                        // that belong to both groups add both amounts.
                        if (isBowlerChargedExtra(modelBallStatistic.fkExtraTypeId) || isTeamExtra(modelBallStatistic.fkExtraTypeId))
                            playerRun += modelBallStatistic.extraTypeRun

                        if (isBatterChargedExtra(modelBallStatistic.fkExtraTypeId) || isFieldingExtra(modelBallStatistic.fkExtraTypeId))
                            playerRun += modelBallStatistic.extraRun

                        playerARuns += modelBallStatistic.run
                        playerRun += modelBallStatistic.run
                    }

                    partnerships.fkAPlayerId = keyArray[playerA]
                    partnerships.playerARuns = playerARuns
                    partnerships.playerABalls = playerABalls

                }else{
                    //incase if any batsmen was out also batsman scored 0 run in the match then use its Sb and Nsb player ID
                    val lastPartnership = playerRunBalls.getValue(keyArray[playerB])[playerRunBalls.size-1]
                    // The fallback reads the other slot's balls at index (number of strikers − 1).
                    // It takes that row's non-striker unless the non-striker was dismissed on that
                    // row, in which case it takes the striker.
                    partnerships.fkAPlayerId = if(lastPartnership.fkNsbPlayerId!=lastPartnership.fkDismissPlayerID) lastPartnership.fkNsbPlayerId else lastPartnership.fkSbPlayerId
                    partnerships.playerARuns = 0
                    partnerships.playerABalls = 0
                    playerRun = 0
                }


                // Batsman B's figures go into the same playerRun total, so the partnership's runs
                // cover both batsmen and the extras.
                if(playerB in keyArray.indices && playerRunBalls[keyArray[playerB]] != null){

                    for (modelBallStatistic in playerRunBalls.getValue(keyArray[playerB])) {

                        if (modelBallStatistic.isCountBall == 1 || isCountedExtra(modelBallStatistic.fkExtraTypeId) || isSpecialExtra(modelBallStatistic.fkExtraTypeId))
                            playerBBalls += 1

                        if (isBowlerChargedExtra(modelBallStatistic.fkExtraTypeId) || isTeamExtra(modelBallStatistic.fkExtraTypeId))
                            playerRun += modelBallStatistic.extraTypeRun

                        if (isBatterChargedExtra(modelBallStatistic.fkExtraTypeId) || isFieldingExtra(modelBallStatistic.fkExtraTypeId))
                            playerRun += modelBallStatistic.extraRun


                        playerBRuns += modelBallStatistic.run
                        playerRun += modelBallStatistic.run
                    }

                    partnerships.fkBPlayerId = keyArray[playerB]
                    partnerships.playerBRuns = playerBRuns
                    partnerships.playerBBalls = playerBBalls

                }else{
                    //incase if any batsmen was out also batsman scored 0 run in the match then use its Sb and Nsb player ID
                    val lastPartnership = playerRunBalls.getValue(keyArray[playerA])[playerRunBalls.size-1]
                    // The same fallback applies to slot B, reading from slot A's balls.
                    partnerships.fkBPlayerId = if(lastPartnership.fkNsbPlayerId!=lastPartnership.fkDismissPlayerID) lastPartnership.fkNsbPlayerId else lastPartnership.fkSbPlayerId
                    partnerships.playerBRuns = 0
                    partnerships.playerBBalls = 0
                }


                // The start score is the sum of all earlier partnerships' runs: after stands of 40
                // and 25, the third starts at 65.
                var previousRun = 0
                if (i > 0) {
                    for (p in arrPartnerships) {
                        previousRun += p.runs
                    }
                }


                // =============== Penalty Run handle Start ======================
                for (k in 0 until arrPenalty.size) {
                    // Each note's data JSON supplies teamId, ball and penaltyRun. Only notes whose
                    // team matches the team of the innings' first ball row can add anything, and
                    // each note adds through at most one of the three branches.
                    val jsonObject = JSONObject(arrPenalty[k].data)
                    val oldBallInOvers = oversToBalls(jsonObject.optString("ball"))

                    // penalty of the same team in the previous inning is added to the start score
                    if (jsonObject.optInt("teamId") == arrBallStatistics[0].fkTeamId && (inningSecond-1) == arrPenalty[k].innings) {
                        // This branch checks the note's own innings field against the innings
                        // before this one.
                        previousRun += jsonObject.optInt("penaltyRun")
                    } else if (oversToBalls(fromOver) <= oldBallInOvers && oversToBalls(toOver) > oldBallInOvers
                            && jsonObject.optInt("teamId") == arrBallStatistics[0].fkTeamId
                    ) {
                        // penalty given within this partnership
                        playerRun += jsonObject.optInt("penaltyRun")
                    } else if(jsonObject.optInt("teamId") == arrBallStatistics[0].fkTeamId && (jsonObject.optString("ball").toFloat() == 0f)){
                        // penalty given at over 0 is added to the start score
                        previousRun += jsonObject.optInt("penaltyRun")
                    }
                }

                // =============== Penalty Run handle End ======================


                partnerships.fkMatchId = matchId
                // Team and innings are taken from the first ball of the innings and of the
                // segment.
                partnerships.fkTeamId = arrBallStatistics[0].fkTeamId
                partnerships.innings = inningSecond
                partnerships.runs = playerRun
                partnerships.fromRun = previousRun
                partnerships.fromOver = fromOver

                // The wicket number grows on real outs other than type 21, and on the final
                // segment. A segment that closes only on type 13, 15 or 21 keeps the previous
                // number, so outs, then a type 21 close, then an out give 1, 1, 2.
                if ((allWickets[i][allWickets[i].size-1].isOut == 1 && allWickets[i][allWickets[i].size-1].fkDismissTypeID != 21) || (allWickets.size-1)==i) {
                    count += 1
                }

                partnerships.forWicket = "" + count

                partnerships.startDateTime = startDateTime

                // Closed segments and the final segment get their end time, duration, end score
                // and end over.
                if(allWickets[i][allWickets[i].size-1].isOut == 1 || allWickets[i][allWickets[i].size-1].fkDismissTypeID == 15 || allWickets[i][allWickets[i].size-1].fkDismissTypeID == 13){
                    partnerships.endDateTime = endDateTime
                    partnerships.duration = TimeUtils.getElapsedTime(startDateTime, endDateTime)
                    partnerships.toRun = previousRun+playerRun
                    partnerships.toOver = toOver
                } else if((allWickets.size-1)==i){
                    partnerships.endDateTime = endDateTime
                    partnerships.duration = TimeUtils.getElapsedTime(startDateTime, endDateTime)
                    partnerships.toRun = previousRun+playerRun
                    partnerships.toOver = toOver
                }else {
                    // A segment that closed only on type 21 and is not the last has its end fields
                    // cleared: toRun 0 and toOver "0.0".
                    partnerships.endDateTime = ""
                    partnerships.duration = ""
                    partnerships.toRun = 0
                    partnerships.toOver = "0.0"
                }

                // The length uses the local end over even when the stored one was cleared: from
                // "3.3" (21 balls) to "7.2" (44 balls) gives 23 balls, stored as "3.5".
                partnerships.overs = ballsToOvers(oversToBalls(toOver)-oversToBalls(fromOver))



                // The run rate is computed from the over text parsed as a float, so "3.5" is
                // passed as 3.5 together with the partnership runs.
                if (!partnerships.overs.equals("0", true)) {
                    partnerships.runRate = AppUtils.getRunRate(partnerships.overs.toFloat(), partnerships.runs)
                } else {
                    partnerships.runRate = "0.0"
                }

                arrPartnerships.add(partnerships)
            }
        }


        val partnershipSize = arrPartnerships.size

        // When two consecutive partnerships hold the same pair with the slots reversed, the
        // current one's slots, runs and balls are swapped back, so each batsman keeps one slot.
        if (1<partnershipSize) {
            for (i in 1 until partnershipSize) {
                if (arrPartnerships[i].fkAPlayerId == arrPartnerships[i - 1].fkBPlayerId && arrPartnerships[i - 1].fkAPlayerId == arrPartnerships[i].fkBPlayerId) {

                    val tempBatsmanA = arrPartnerships[i].fkAPlayerId
                    val tempBatsmanRuns = arrPartnerships[i].playerARuns
                    val tempBatsmanBalls = arrPartnerships[i].playerABalls

                    arrPartnerships[i].fkAPlayerId = arrPartnerships[i - 1].fkAPlayerId
                    arrPartnerships[i].playerARuns = arrPartnerships[i - 1].playerARuns
                    arrPartnerships[i].playerABalls = arrPartnerships[i - 1].playerABalls

                    arrPartnerships[i].fkBPlayerId = tempBatsmanA
                    arrPartnerships[i].playerBRuns = tempBatsmanRuns
                    arrPartnerships[i].playerBBalls = tempBatsmanBalls

                }
                // This check reads the values the first swap may just have written.
                if (arrPartnerships[i].fkBPlayerId == arrPartnerships[i - 1].fkAPlayerId && arrPartnerships[i - 1].fkBPlayerId == arrPartnerships[i].fkAPlayerId) {

                    val tempBatsmanB = arrPartnerships[i].fkBPlayerId
                    val tempBatsmanRuns = arrPartnerships[i].playerBRuns
                    val tempBatsmanBalls = arrPartnerships[i].playerBBalls

                    arrPartnerships[i].fkBPlayerId = arrPartnerships[i - 1].fkBPlayerId
                    arrPartnerships[i].playerBRuns = arrPartnerships[i - 1].playerBRuns
                    arrPartnerships[i].playerBBalls = arrPartnerships[i - 1].playerBBalls

                    arrPartnerships[i].fkAPlayerId = tempBatsmanB
                    arrPartnerships[i].playerARuns = tempBatsmanRuns
                    arrPartnerships[i].playerABalls = tempBatsmanBalls

                }
            }
        }

        if (arrPartnerships.size > 0) {
            // In test matches the stored last partnership carries no end time, even when its
            // segment was closed by a wicket.
            if(isTestMatch) {
                val lastPartnership = arrPartnerships[arrPartnerships.size - 1]
                lastPartnership.endDateTime = ""
            }

            NorviRex.getInstance().localStore
                .insertPartnerships(matchId, inning, arrPartnerships)

        }

    }

    fun roundValue(value: Float): Float {
        // Rounds half-up to a whole number while keeping the Float type: 2.5 becomes 3.0, 154.17
        // becomes 154.0 and -2.5 becomes -3.0.
        return BigDecimal(value.toDouble()).setScale(0, RoundingMode.HALF_UP).toFloat()
    }

    fun updateMatchStatus(){
        // Each innings status is updated in order from 1 up to inningsCount, with the test flag
        // passed through; counts other than 2, 3 and 4 update nothing.
        when {

            inningsCount==2 -> {
                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 1, isTestMatch)

                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 2, isTestMatch)
            }
            inningsCount==3 -> {
                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 1, isTestMatch)

                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 2, isTestMatch)

                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 3, isTestMatch)
            }
            inningsCount==4 -> {
                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 1, isTestMatch)

                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 2, isTestMatch)

                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 3, isTestMatch)

                NorviRex.getInstance().localStore
                    .updateInningStatus(matchId, 4, isTestMatch)
            }
            else -> {}
        }
    }

    /**
     * Extra types in this set add a ball faced in over summaries and a partnership ball; 6 and 7
     * also appear in both charged-extra sets.
     */
    fun isCountedExtra(extraType: Int): Boolean {
        return extraType == 2 || extraType == 3 || extraType == 4 || extraType == 6 || extraType == 7
    }

    /**
     * Types 10 to 12 count as partnership balls only; batting info and over summaries do not
     * consult this set.
     */
    fun isSpecialExtra(extraType: Int): Boolean {
        return when (extraType) {
            10, 11, 12 -> true
            else -> false
        }
    }

    /**
     * Only these dismissal types keep a brilliant-catch flag in batting info.
     */
    fun isCatchDismissal(dismissType: Int): Boolean {
        return dismissType == 2 || dismissType == 4 || dismissType == 10 || dismissType == 16 || dismissType == 19
    }

    /**
     * Only these dismissal types add a wicket to the bowler in over summaries.
     */
    fun isBowlerWicketType(dismissType: Int): Boolean {
        return dismissType == 1 || dismissType == 2 || dismissType == 3 || dismissType == 4 || dismissType == 5 || dismissType == 8 || dismissType == 10 || dismissType == 19 || dismissType == 16 || dismissType == 17
    }

    /**
     * These types add extra-type runs to bowler and over totals and to partnership runs, and they
     * clear the dot count in over summaries.
     */
    fun isBowlerChargedExtra(extraType: Int): Boolean {
        return extraType == 1 || extraType == 2 || extraType == 6 || extraType == 7
    }

    /**
     * Team extras are treated exactly like bowler-charged extras wherever the two are checked
     * together.
     */
    fun isTeamExtra(extraType: Int): Boolean {
        return when (extraType) {
            9, 10, 11, 12 -> true
            else -> false
        }
    }

    /**
     * These types add the ball's extraRun to partnership runs only.
     */
    fun isBatterChargedExtra(extraType: Int): Boolean {
        return extraType == 1 || extraType == 3 || extraType == 4 || extraType == 6 || extraType == 7
    }

    /**
     * Fielding extras add extraRun to partnerships, just as batter-charged extras do; 11 and 12
     * are also team extras, so they add both run fields.
     */
    fun isFieldingExtra(extraType: Int): Boolean {
        return extraType == 9 || extraType == 11 || extraType == 12
    }

}
