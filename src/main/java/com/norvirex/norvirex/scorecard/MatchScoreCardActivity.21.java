/*
 * Records each delivery of a live match, keeps the score display current and moves the match
 * through innings end, match end and DLS revisions. The match, both team scores, the current ball
 * and the scoring rule live in static fields, so dialogs and helpers of this screen see the same
 * state that recordBall updates. A ball goes from recordBall through the local store and the
 * ScoreHelper into updateScoreDisplay. That method refreshes the screen and, through
 * syncPendingBalls, starts a server sync every matchSyncBall balls. After an end-of-innings or
 * event dialog returns, handleEndInningsResult picks the next step from the pending flags, and
 * fetchDlsScore pulls a revised target before scoring resumes or the result is shown.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchDLS;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.ScoringSummaryData;
import com.norvirex.norvirex.model.Team;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.logging.core.Logger2;
import app.booking.BaseActivity2;
import app.shared.base.activity.LocationSettingsBuilder;
import app.util.AppUtils;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.database.MatchDlsKeys;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import scoring.undo.ScoreHelper;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live scoring screen for a match.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static so the fragments and helpers of this screen share one match object; recordBall,
     * handleEndInningsResult and fetchDlsScore all read it.
     */
    public static Match currentMatch;
    /**
     * Score row of the side now batting; its totals drive the display and the all-out and target
     * checks, and its row id keys the local store updates.
     */
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    /**
     * Delivery being scored in a normal innings; recordBall replaces it with the processed copy
     * returned through ScoringRuleData.
     */
    public static BallStatistics ballStatistics;
    /**
     * Applies the scoring rule to the current ball and returns the updated ScoringRuleData, which
     * recordBall stores back into the static field.
     */
    public static ScoreHelper ballOutcome;
    /**
     * Both counters start at 1; getCurrentOver treats a ball counter of 0 as the moment right
     * after an over has closed.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;
    /**
     * Number of scored balls between automatic syncs; syncPendingBalls treats 0 as 1.
     */
    public static int matchSyncBall;
    public static int isVideoAnalyst;
    public static int isLiveStreaming;
    public static Team teamA;
    public static Team teamB;
    /**
     * Rule for the ball being scored; its out type and extra flag choose the innings-end and
     * strike-change paths in recordBall.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Stays null until a super-over ball exists; getCurrentBallNumber and updateScoreDisplay check
     * for null before using it.
     */
    public static BallByBallSuperOver superOverBall = null;
    /**
     * Both sync flags are reset to false just before an innings-end sync is started.
     */
    public boolean isBattingSynced;
    public boolean isBowlingSynced;
    public Dialog progressDialog;
    /**
     * One entry per scored ball; its size is what syncPendingBalls compares with matchSyncBall.
     */
    public List<BallTypeText> ballTypeTexts;
    public ScoreCardGridButtonAdapter gridAdapter;
    @BindView(R.id.lvItems)
    public RecyclerView lvItems;
    @BindView(R.id.progressBarSync)
    public ProgressBar progressBarSync;
    @BindView(R.id.tvRunStatics)
    public TextView tvRunStatics;
    public String pendingMessage = "";
    public long lastUpdateTime = 0L;
    public int currentOverIndex = 0;
    /**
     * Compared against the declared and forfeited string resources to decide how a finished
     * innings is marked.
     */
    public String inningEndReason = "";
    /**
     * Together with isInningEnd, isMatchEndPending, isDlApplied and isAnimating, this selects the
     * single branch handleEndInningsResult takes, checked in that order.
     */
    public boolean hasPendingUpdate = false;
    public String matchEventName = "";
    public String abandonResult = "";
    public boolean isInningEnd = false;
    public boolean isMatchEndPending = false;
    public boolean isDlApplied = false;
    public boolean isAnimating = false;
    /**
     * Any value above 0 marks the closing innings as all out when the match end is handled; it is
     * reset to 0 once used.
     */
    public int inningEndAllOut = 0;
    /**
     * While set, each recorded ball neither advances the over nor counts toward the bowler's
     * balls.
     */
    public boolean isOverEndPending = false;
    public Handler handler = new Handler();
    public int retryCount = 0;

    /**
     * Stores the scored ball, applies the scoring rule and decides whether the
     * innings ends or the strike has to change after a dismissal.
     */
    public final void recordBall(BallTypeText ballTypeText) {
        // Super-over balls are stored and summarised apart from normal balls, so the two paths use
        // different store calls and different end conditions.
        if (currentMatch.getIsSuperOver() == 1) {
            Logger2.log("RULE " + scoringRule + " RUN " + superOverBall.getRun());
            // The entry is added before processing so the grid and the sync count already include
            // this ball.
            ballTypeTexts.add(ballTypeText);
            scoringRuleData.currentBallSuperOver = superOverBall;
            syncScoringRuleData();
            // The ball is inserted first so its new row id is on the object before
            // processSuperOverBall runs and returns the processed copy.
            scoringRuleData.currentBallSuperOver.setPkMatchSuperOverBBID(NorviRex.getInstance().getLocalStore().insertSuperOverBall(scoringRuleData.currentBallSuperOver));
            scoringRuleData = ballOutcome.processSuperOverBall(scoringRule, scoringRuleData, currentMatch.getOvers());
            superOverBall = scoringRuleData.currentBallSuperOver;
            // Publishing, resetting and redrawing happen before the end checks, so
            // updateScoreDisplay may already start a sync for this ball.
            publishBallVideo(false, false);
            resetInnings();
            updateScoreDisplay();

            // Wickets subtracted from the side's limit; a retired-hurt dismissal raises it to 2 so
            // the limit is reached one dismissal earlier.
            int wickets = 1;
            if (scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
                wickets = 2;
            }

            ScoringSummaryData summaryData = NorviRex.getInstance().getLocalStore().getSuperOverSummary(superOverBall);

            if (currentMatch.getInning() == 1) {
                int target = summaryData.getTargetRun();

                // The super over ends when the parsed ball value reaches 1 on a counted delivery,
                // when wickets reach 3 minus wickets (2, or 1 after retired hurt), or, on an
                // even-numbered super-over innings, when the total passes the target; with a
                // target of 12, scoring 13 ends it.
                if ((Double.parseDouble(superOverBall.getBall()) >= 1 && superOverBall.isCountBall() == 1) || summaryData.getBattingTeamWickets() >= (3 - wickets) || ((superOverBall.getInning() % 2 == 0) && summaryData.getTotalRun() > target)) {
                    onScoreUpdated();
                } else {
                    // On a legal ball that does not close the over, a catch, run out or
                    // obstruction asks the scorer who takes strike; on an extra the question is
                    // asked whatever the over count.
                    if (!scoringRule.isExtra()) {
                        if (!shouldCompleteOver(currentBall)) {
                            if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                                saveMatchAuditLog("popup_strike_change_after_out");
                                showStrikeChangeDialog();
                            }
                        }
                    } else {
                        if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                            saveMatchAuditLog("popup_strike_change_after_out");
                            showStrikeChangeDialog();
                        }
                    }
                }
            }

        } else {
            int wickets = 1;
            Logger2.log("RULE " + scoringRule + " RUN " + ballStatistics.getRun());

            // Zeroing both flags keeps this ball from advancing the over or the bowler's count
            // while an over end is still pending.
            if (isOverEndPending) {
                scoringRule.setUpdateOver(0);
                scoringRule.setCountBallForBowler(0);
            }

            ballTypeTexts.add(ballTypeText);
            scoringRuleData.currentBall = ballStatistics;
            syncScoringRuleData();

            // Inserting first puts the row id on the ball before processBall works on it and
            // returns the processed copy.
            scoringRuleData.currentBall.setPkMatchStatId(NorviRex.getInstance().getLocalStore().insertBallStatistics(scoringRuleData.currentBall));
            scoringRuleData = ballOutcome.processBall(scoringRule, scoringRuleData, currentMatch.getOvers());
            ballStatistics = scoringRuleData.currentBall;
            publishBallVideo(false, false);
            resetInnings();
            updateScoreDisplay();

            // Player count of the batting side for this innings; minus wickets it gives the
            // all-out limit, so 11 players allow 10 wickets, or 9 after a retired hurt.
            int players = NorviRex.getInstance().getLocalStore().getPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

            if (scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
                wickets = 2;
            }

            if (currentMatch.getInning() == 1) {
                // Without DL or VJD the bowling side's total is the mark to pass; with a revised
                // target R it becomes R - 1, so R 150 gives 149 and scoring 150 passes it. A
                // revised target of 0 falls back to the bowling total.
                int targetRun = currentMatch.getIsDL() != 1 && currentMatch.getIsVJD() != 1
                        ? bowlingMatchScore.getTotalRun()
                        : battingMatchScore.getRevisedTarget() == 0 ? bowlingMatchScore.getTotalRun()
                        : battingMatchScore.getRevisedTarget() - 1;

                // In pair cricket only the over limit ends the innings; wickets never do.
                if (AppUtils.isPairCricket(currentMatch) && isOverLimitReached()) {
                    onScoreUpdated();
                    return;
                }

                if (!AppUtils.isPairCricket(currentMatch)) {
                    if (isOverLimitReached()) {
                        onScoreUpdated();
                        return;
                    } else if (battingMatchScore.getTotalWicket() >= (players - wickets)) {
                        onScoreUpdated();
                        return;
                    } else if ((!NorviRex.getInstance().getLocalStore().getResultText(bowlingMatchScore).equalsIgnoreCase("") && battingMatchScore.getTotalRun() > targetRun)
                            || battingMatchScore.getTotalWicket() >= (players - wickets)) {
                        onScoreUpdated();
                        return;
                    }
                }

                // Strike prompts follow the same rule as the super-over path: legal balls prompt
                // only when the over is not complete, extras always prompt for the listed
                // dismissals.
                if (!scoringRule.isExtra()) {
                    if (!shouldCompleteOver(currentBall)) {
                        if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                            saveMatchAuditLog("popup_strike_change_after_out");
                            showStrikeChangeDialog();
                        } else {
                            // In pair cricket a dismissal inside a pair prompts for strike: with 2
                            // overs per pair, "3.2" overs played gives 3.2 % 2 = 1.2 and shows the
                            // dialog, while "4.0" gives 0 and does not.
                            if (AppUtils.isPairCricket(currentMatch) && scoringRule.isOut()
                                    && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() != 0) {
                                showStrikeChangeDialog();
                            }
                        }
                    } else {
                        if (AppUtils.isPairCricket(currentMatch) && scoringRule.isOut()
                                && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() != 0) {
                            showStrikeChangeDialog();
                        }
                    }
                } else {
                    // On an extra the dismissal prompt does not depend on whether the over is
                    // complete.
                    if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                            || scoringRule.getOutType().equalsIgnoreCase("run_out")
                            || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                            || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                        saveMatchAuditLog("popup_strike_change_after_out");
                        showStrikeChangeDialog();
                    }
                }
            } else {
                // In later innings the innings ends when the side is all out or, in the fourth
                // innings, as soon as the batting side leads.
                if (battingMatchScore.getTotalWicket() >= (players - wickets) || currentMatch.getCurrentInning() == 4 && battingMatchScore.getLeadBy() > 0) {
                    onScoreUpdated();
                } else {
                    if (!scoringRule.isExtra()) {
                        if (!shouldCompleteOver(currentBall)) {
                            if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                                saveMatchAuditLog("popup_strike_change_after_out");
                                showStrikeChangeDialog();
                            }
                        }
                    } else {
                        if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                            saveMatchAuditLog("popup_strike_change_after_out");
                            showStrikeChangeDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the number of the ball about to be bowled in a 100-ball match, or 0 otherwise.
     */
    public int getCurrentBallNumber() {
        int displayBall = 1;
        if (AppUtils.isHundredBallMatch(currentMatch)) {
            if (currentMatch.getIsSuperOver() == 1) {
                // After a counted super-over ball the next number is balls + 1; otherwise the same
                // number is reported again.
                if (superOverBall != null)
                    displayBall = (superOverBall.isCountBall() == 1 ? superOverBall.getBalls() + 1 : superOverBall.getBalls());
            } else {
                // The next ball is one past the balls played, so 37 played gives 38.
                displayBall = 1 + battingMatchScore.getBallsPlayed();
            }
        } else {
            displayBall = 0;
        }
        Logger2.log("Current BALL of 100 balls" + displayBall);
        return displayBall;
    }

    /**
     * Continues after an innings end, match event, DL or over dialog has returned.
     */
    public final void handleEndInningsResult(Intent nextIntent, boolean refreshBatsmanDetail, boolean updateOverIndex) {
        // Run margin for an all-out finish; it stays 0 when the difference is negative.
        int runs = 0;
        // A pending match event takes priority over every other flag.
        if (hasPendingUpdate) {
            stopSyncProgress();
            if (updateOverIndex) {
                advanceOverIndex();
            }
            showMatchEventResult(matchEventName, abandonResult, false);
        } else {
            String result = "Resulted";
            if (isInningEnd) {
                stopSyncProgress();
                if (updateOverIndex) {
                    advanceOverIndex();
                }
                // After the first innings the score row is closed, marked all out if
                // inningEndAllOut is set, saved and then synced; offline it is only saved and a
                // toast is shown.
                if (currentMatch.getInning() == 1) {
                    battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                    if (currentMatch.getInning() == 1 && inningEndAllOut > 0) {
                        battingMatchScore.setIsAllOut(1);
                    }
                    NorviRex.getInstance().getLocalStore().updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                    if (AppUtils.isNetworkAvailable(this)) {
                        Logger2.log("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId()
                                + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());
                        isBattingSynced = false;
                        isBowlingSynced = false;
                        startSyncService(false, currentOverIndex, true);
                    } else {
                        AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
                    }
                } else {
                    stopSyncProgress();
                    // A third-innings side still trailing has lost by an innings. The margin is
                    // the bowling total minus the batting total, so 300 and 280 give "an innings
                    // and 20 runs", a margin of 1 gives "1 run", and equal totals are reported as
                    // drawn with lastUpdateTime 0.
                    if (currentMatch.getCurrentInning() == 3 && battingMatchScore.getTrailBy() > 0) {
                        int bowlingTeamScore = NorviRex.getInstance().getLocalStore().getTeamTotalScore(
                                bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        int score = bowlingTeamScore - NorviRex.getInstance().getLocalStore().getTeamTotalScore(
                                battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        String margin = "Drawn";
                        if (score == 0) {
                            lastUpdateTime = 0L;
                            result = "Drawn";
                        } else {
                            lastUpdateTime = bowlingMatchScore.getPkMatchDetId();
                            margin = "an innings and " + (score > 1 ? (score + " runs") : score + " run");
                        }
                        showEndMatchDialog(margin, result);
                    } else {
                        battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                        // Defaults to 1 when the intent carries no value.
                        int declareResult = nextIntent.getIntExtra("end_or_declare_result", 1);
                        if (inningEndReason.equalsIgnoreCase(getString(R.string.opt_innings_declared))) {
                            battingMatchScore.setIsDeclare(declareResult);
                        } else if (inningEndReason.equalsIgnoreCase(getString(R.string.forieted))) {
                            battingMatchScore.setIsForfeited(1);
                        } else {
                            battingMatchScore.setIsDeclare(declareResult);
                        }
                        NorviRex.getInstance().getLocalStore().updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                        if (AppUtils.isNetworkAvailable(this)) {
                            // Offline, the innings is only saved locally and scoring resumes
                            // instead of waiting for a sync.
                            progressDialog = AppUtils.showProgressDialog(this, true);
                            Logger2.log("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId()
                                    + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());
                            isBattingSynced = false;
                            inningEndReason = getString(R.string.opt_innings_declared);
                            isBowlingSynced = false;
                            startSyncService(false, currentOverIndex, true);
                        } else {
                            AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
                            resumeScoring();
                        }
                    }
                }
            } else if (isMatchEndPending) {
                stopSyncProgress();
                if (updateOverIndex) {
                    advanceOverIndex();
                }
                // The all-out flag is consumed here so a later call does not apply it again.
                if (inningEndAllOut > 0) {
                    inningEndAllOut = 0;
                    if (currentMatch.getInning() == 1) {
                        battingMatchScore.setIsAllOut(1);
                        NorviRex.getInstance().getLocalStore().updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                    }
                    // Only the end of a chasing innings produces a result: the second of a
                    // one-innings match or the fourth of a two-innings match. Any other innings
                    // end starts the next innings.
                    if (currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2
                            || currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4) {
                        int revisedTarget = bowlingMatchScore.getRevisedTarget();
                        int difference;
                        if (currentMatch.getInning() == 1) {
                            // With no revised target the bowling total is used, so 180 against 150
                            // gives "30 runs"; a revised target of 170 gives 20.
                            difference = (revisedTarget <= 0 ? bowlingMatchScore.getTotalRun() : revisedTarget) - battingMatchScore.getTotalRun();
                            if (difference >= 0) {
                                runs = difference;
                            }
                        } else {
                            int bowlingTeamScore = NorviRex.getInstance().getLocalStore().getTeamTotalScore(
                                    bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                            difference = bowlingTeamScore - NorviRex.getInstance().getLocalStore().getTeamTotalScore(
                                    battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                            if (difference >= 0) {
                                runs = difference;
                            }
                        }
                        // The bowling side's row id is stored in lastUpdateTime and passed along
                        // with the margin text.
                        showResult(runs > 1 ? (runs + " runs") : runs + " run", "Resulted", lastUpdateTime = bowlingMatchScore.getPkMatchDetId());
                    } else {
                        startNextInning();
                    }
                } else {
                    startNextInning();
                }
            } else if (isDlApplied) {
                // The flag is cleared before showing, so the DLS dialog opens only once; it is not
                // cancelable, so the scorer has to make a choice.
                isDlApplied = false;
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                DLMethodDialogFragment fragment = DLMethodDialogFragment.newInstance(getString(R.string.add_scorer_notes));
                Bundle bundle = new Bundle();
                bundle.putParcelable("bat_match_detail", battingMatchScore);
                bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
                bundle.putParcelable("match", currentMatch);
                bundle.putParcelable("team_A", teamA);
                bundle.putParcelable("team_B", teamB);
                fragment.setArguments(bundle);
                fragment.setCancelable(false);
                fragment.show(supportFragmentManager, "fragment_alert");
            } else if (isAnimating) {
                // Clears the animation flag, syncs without forcing and then refreshes the screen.
                isAnimating = false;
                startSyncService(false, currentOverIndex, false);
                refreshAfterSync();
            } else if (refreshBatsmanDetail) {
                // A batsman-detail refresh only starts a normal sync.
                startSyncService(false, currentOverIndex, false);
            }
        }
    }

    /**
     * Asks for balanced-power location updates every 5 seconds, with a 1-second timeout on the
     * settings request.
     */
    public final void requestLocationUpdates() {
        LocationRequest mLocationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(5000).
                setFastestInterval(5000);
        requestLocation(new LocationSettingsBuilder().setLocationRequest(mLocationRequest).setTimeout(1000L).build());
    }

    /**
     * Refreshes the ball list and, every matchSyncBall balls, syncs the score
     * or saves it locally when there is no connection.
     */
    public final void syncPendingBalls() {
        // The adapter gets the list before the null check, so the grid is refreshed even when
        // there are no balls.
        gridAdapter.updateData(ballTypeTexts);

        if (ballTypeTexts != null && ballTypeTexts.size() > 0) {
            // Moves the list to the newest ball.
            lvItems.o1(ballTypeTexts.size() - 1);

            Logger2.log("SYNC BALL " + matchSyncBall);

            // Prevents a division by zero in the modulo check below.
            if (matchSyncBall == 0) {
                matchSyncBall = 1;
            }

            Logger2.log("SYNC COND " + (ballTypeTexts.size() % matchSyncBall));

            // With matchSyncBall 6, a list of 12 balls syncs and a list of 13 does not. Offline,
            // the state is saved locally only when storage permission is held.
            if (ballTypeTexts.size() % matchSyncBall == 0) {
                if (AppUtils.isNetworkAvailable(this)) {
                    Logger2.log("SYNC INTERNET " + (ballTypeTexts.size() % matchSyncBall));
                    progressBarSync.setVisibility(View.VISIBLE);
                    startSyncService(false, currentOverIndex, false);
                } else if (checkStoragePermission(this))
                    saveScoringState();
            }
        }
    }

    @Override
    public void onLocationNotFound() {
        AppUtils.showToast(this, getString(R.string.error_location_not_found), 1, false);
    }

    /**
     * Returns the current over; right after an over is completed the ball counter is 0,
     * so the completed over is reported.
     */
    public final int getCurrentOver() {
        int displayed;
        // With currentOver 5 and currentBall 0, over 4 is reported.
        if (currentBall == 0) {
            displayed = currentOver - 1;
        } else {
            displayed = currentOver;
        }
        Logger2.log("Current OVER  " + displayed);
        return displayed;
    }

    /**
     * Redraws the batsmen, the runs/wickets line, the over figures and the summary, then hands off
     * to syncPendingBalls, so every redraw after a ball can start a sync.
     */
    public final void updateScoreDisplay() {
        updateBatsmanHighlight();
        if (currentMatch.getIsSuperOver() == 1) {
            // A super over shows totals read from the store for the current ball, or 0/0 before
            // its first ball.
            if (superOverBall != null)
                tvRunStatics.setText(NorviRex.getInstance().getLocalStore().getSuperOverTotalRun(superOverBall) + "/" + NorviRex.getInstance().getLocalStore().getSuperOverTotalWicket(superOverBall));
            else
                tvRunStatics.setText("0/0");
        } else
            tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());

        updateOverStatics();
        updateScoreSummary();
        syncPendingBalls();
    }

    /**
     * Fetches the revised DLS target when DLS data exists for the innings, then
     * continues with the result or the scoring screen.
     */
    public final void fetchDlsScore(final String result, final boolean showResult) {
        final MatchDLS matchDls = NorviRex.getInstance().getLocalStore().getMatchDls(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
        // Without a DLS row nothing is fetched. An empty result text means play continues, closing
        // the screen with RESULT_OK when showResult is set; otherwise the result is shown.
        if (matchDls == null) {
            if (NorviRex.getInstance().getLocalStore().getResultText(bowlingMatchScore).equalsIgnoreCase("")) {
                if (showResult) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    resumeScoring();
                }
            } else {
                showResult("", result, 0L);
            }
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("match_id", currentMatch.getPkMatchId());
        // The request always reports no overs lost; the overs lost saved in the new DLS row come
        // from the existing row.
        request.addProperty("over_lost", "0");
        Logger2.log("request " + request);
        ApiClient2.executeRequest("get_dls_score", NorviRex.apiClient.getDlsScore(AppUtils.getDeviceId(this), NorviRex.getInstance().getAuthToken(), request), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Errors and empty data are only logged or ignored, so on failure neither the
                // result nor a resume runs.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    return;
                }
                JsonElement data = (JsonObject) baseResponse.getData();
                if (data == null) {
                    return;
                }
                Logger2.log("jsonObject " + data.toString());
                try {
                    // optInt yields 0 when the response has no target.
                    int target = new JSONObject(data.toString()).optInt("target");
                    // Both sides get the same target and are saved with the DL-specific values.
                    MatchScoreCardActivity.bowlingMatchScore.setRevisedTarget(target);
                    MatchScoreCardActivity.battingMatchScore.setRevisedTarget(target);
                    NorviRex.getInstance().getLocalStore().updateMatchScore(MatchScoreCardActivity.battingMatchScore.getPkMatchDetId(),
                            MatchScoreCardActivity.battingMatchScore.getContentValueForDL());
                    NorviRex.getInstance().getLocalStore().updateMatchScore(MatchScoreCardActivity.bowlingMatchScore.getPkMatchDetId(),
                            MatchScoreCardActivity.bowlingMatchScore.getContentValueForDL());
                    // The new DLS row records the batting side's runs, wickets and overs at this
                    // moment.
                    MatchDLS dls = new MatchDLS(MatchScoreCardActivity.currentMatch.getPkMatchId(),
                            MatchScoreCardActivity.battingMatchScore.getFkTeamId(), MatchScoreCardActivity.battingMatchScore.getInning(),
                            MatchScoreCardActivity.battingMatchScore.getTotalRun(), MatchScoreCardActivity.battingMatchScore.getTotalWicket(),
                            MatchScoreCardActivity.battingMatchScore.getOversPlayed(), matchDls.getOverLost());
                    NorviRex.getInstance().getLocalStore().bulkInsert(MatchDlsKeys.CONTENT_URI, new ContentValues[]{dls.getContentValues()});
                    MatchScoreCardActivity.applyRevisedTarget(MatchScoreCardActivity.this, target);
                    // This is the same continuation as the no-DLS path, reached through static
                    // helpers because it runs inside the callback.
                    if (NorviRex.getInstance().getLocalStore().getResultText(MatchScoreCardActivity.bowlingMatchScore).equalsIgnoreCase("")) {
                        if (showResult) {
                            MatchScoreCardActivity.this.setResult(RESULT_OK);
                            MatchScoreCardActivity.this.finish();
                        } else {
                            MatchScoreCardActivity.callResumeScoring(MatchScoreCardActivity.this);
                        }
                    } else {
                        MatchScoreCardActivity.callShowResult(MatchScoreCardActivity.this, "", result, 0L);
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
