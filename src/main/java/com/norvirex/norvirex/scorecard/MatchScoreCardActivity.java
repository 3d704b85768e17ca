/*
 * Holds and rebuilds the live scoring state of a cricket match: static fields keep the current
 * match, both teams' scores, the last ball, the two batsmen and the bowler, plus two rule
 * snapshots, scoringRuleData for the live state and undoRuleData for what an undo goes back to.
 * The restore methods turn the last ball's "over.ball" string back into currentOver and
 * currentBall. Each has separate branches for super overs, five-ball overs and normal six-ball
 * overs. resetInnings copies scoringRuleData into the statics and the undo snapshot before
 * redrawing. Network loaders fill the power-play and help-video lists and then refresh the view,
 * while dialog callbacks route the scorer's choices into super-over, keeper-change and match-event
 * handling.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.InsightVideos;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.data.api.ApiCallback;
import app.data.api.ApiClient2;
import app.core.base.BaseActivity2;
import app.util.AppUtils;
import e.o.a.e_2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the listener interfaces of its dialog fragments, so every dialog reports back into
 * this one activity, which owns the shared static scoring state.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.c_2, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static, so the static helpers below and any code holding only the class name read and write
     * a single copy of the match state.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    public static Partnership partnership;
    public static UndoRuleData undoRuleData;
    public static int pendingState;
    /**
     * currentOver is one-based and is the over about to be bowled: for a last ball of "3.2", the
     * restore methods give currentOver 4. currentBall is the position inside that over and wraps
     * to 0, moving the over on, once the over is full.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;

    /**
     * Running totals, copied from the batting team's match detail by resetInnings.
     */
    public static int currentRun, currentExtra, currentWicket;
    public static int tempCount;
    public static int tempIndex;
    /**
     * Set from batsmanA, batsmanB and bowler of scoringRuleData in resetInnings.
     */
    public static Player striker, nonStriker, bowler;

    /**
     * Live rule data. The undo methods assign its references into undoRuleData, so both point at
     * the same player and score objects rather than at copies.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Last super-over ball; showSuperOverPrompt resets it to null when the scorer confirms and the
     * match is not flagged as a super over.
     */
    public static BallByBallSuperOver superOverBall = null;

    /**
     * Read through isKeeperChangePending; isBowlingSynced below is read through
     * isBowlerChangePending.
     */
    public boolean isBattingSynced;
    public boolean isBowlingSynced;

    @BindView(R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(R.id.btnEndOverInning1)
    public Button btnEndOverInning1;
    @BindView(R.id.drawer_layout_match_settings)
    public DrawerLayout drawer;
    @BindView(R.id.tvPowerPlay)
    public TextView tvPowerPlay;

    /**
     * Filled by loadPowerPlayData, which empties it on both failed and successful loads so that
     * entries from an earlier load never remain.
     */
    public List<PowerPlayOver> powerPlayOvers = new ArrayList<>();
    /**
     * Filled by loadScoringHelpVideos; emptied only when a response arrives without error.
     */
    public ArrayList<InsightVideos> insightVideos = new ArrayList<>();

    /**
     * savePreviousBowlerForUndo consumes this flag and resets it, so one end-of-over bowler change
     * is recorded once.
     */
    public boolean isOverEndBowlerChange = false;

    public String pendingMessage = "";
    /**
     * Passed to startSyncService by onMatchEventConfirmed.
     */
    public int currentOverIndex = 0;
    /**
     * Returned unchanged by refreshCurrentOverDisplay.
     */
    public String inningEndReason = "";

    /**
     * Set by showSuperOverPrompt in pair cricket just before onScoreUpdated is called.
     */
    public boolean isBackPressed = false;
    /**
     * Starts at -1; openChangeKeeperScreen sets it to the request code it launches with.
     */
    public int pendingRequestCode = -1;

    /**
     * restoreBallAndOverFromUndo clears this when the undone ball sits at position 5 or lower.
     */
    public boolean isBallLimitReached = false;
    /**
     * showEndOverButton clears this once the end-over buttons are shown.
     */
    public boolean isOverEndPending = false;

    public Handler handler = new Handler();

    public int retryCount = 0;


    /**
     * Asks whether a super over, or a super five in five-ball format, decides the result. Pair
     * cricket never shows the dialog: if the current inning is complete it sets isBackPressed and
     * calls onScoreUpdated, and otherwise it does nothing.
     */
    @Override
    public void showSuperOverPrompt() {
        // One listener serves both dialogs, so the super-over and super-five prompts react the
        // same way to Yes and No.
        View.OnClickListener listener = view -> {
            int id = view.getId();
            if (id != com.norvirex.gcc.R.id.btnAction) {
                // No (btnCancel) acts only when isOverComplete holds: it sets free-hit pending and
                // refreshes the match state. Otherwise the dialog just closes.
                if (id == com.norvirex.gcc.R.id.btnCancel && isOverComplete(this)) {
                    setFreeHitPending(this, true);
                    refreshMatchState(this);
                }
            } else {
                // Yes (btnAction) drops the stored super-over ball when the match is not in
                // super-over mode, then clears the ball selection in every case.
                if (currentMatch.getIsSuperOver() == 0)
                    superOverBall = null;

                clearBallSelection(this);
            }
        };

        // The five-ball check comes before the pair check, so a five-ball match always gets the
        // super five prompt even if it is also pair cricket.
        if (AppUtils.isFiveBallFormat(currentMatch)) {
            AppUtils.showConfirmDialog(this, getString(R.string.super_five),
                    getString(R.string.is_there_super_five_to_decide_the_result_of_match),
                    "", true, 3, getString(R.string.btn_yes),
                    getString(R.string.btn_no), listener, false);

        } else {
            if (AppUtils.isPairCricket(currentMatch)) {
                if (checkCurrentInningComplete()) {
                    isBackPressed = true;
                    onScoreUpdated();
                }
            } else {
                AppUtils.showConfirmDialog(this, getString(R.string.super_over),
                        getString(R.string.is_there_super_over_to_decide_the_result_of_match),
                        "", true, 3, getString(R.string.btn_yes),
                        getString(R.string.btn_no), listener, false);
            }
        }
    }

    /**
     * Each static helper below only forwards to one instance member of the given activity. Here
     * showResult receives the event time, name and played balls in the same order.
     */
    public static void recordEventWithTime(MatchScoreCardActivity activity, String eventTime, String eventName, long playedBalls) {
        activity.showResult(eventTime, eventName, playedBalls);
    }

    /**
     * Calls openScoreBoard2 and nothing else.
     */
    public static void handleSuperOverFlow(MatchScoreCardActivity activity) {
        activity.openScoreBoard2();
    }

    /**
     * Calls advanceInning and nothing else.
     */
    public static void refreshBattingView(MatchScoreCardActivity activity) {
        activity.advanceInning();
    }

    /**
     * Returns isBattingSynced as it stands; no keeper data is checked.
     */
    public static boolean isKeeperChangePending(MatchScoreCardActivity activity) {
        return activity.isBattingSynced;
    }

    /**
     * Hands oversPerSpell to submitDlsRevisedTarget unchanged.
     */
    public static void applyOverLimit(MatchScoreCardActivity activity, int oversPerSpell) {
        activity.submitDlsRevisedTarget(oversPerSpell);
    }

    /**
     * Returns inningEndReason; nothing is redrawn.
     */
    public static String refreshCurrentOverDisplay(MatchScoreCardActivity activity) {
        return activity.inningEndReason;
    }

    /**
     * Calls saveStrikeStatus and nothing else.
     */
    public static void refreshBowlingPanel(MatchScoreCardActivity activity) {
        activity.saveStrikeStatus();
    }

    /**
     * Returns isBowlingSynced as it stands.
     */
    public static boolean isBowlerChangePending(MatchScoreCardActivity activity) {
        return activity.isBowlingSynced;
    }

    /**
     * Passes the text to showChangeScorerDialog.
     */
    public static void showMessage2(MatchScoreCardActivity activity, String str) {
        activity.showChangeScorerDialog(str);
    }

    public static void updateInningViewOf(MatchScoreCardActivity activity) {
        activity.updateInningView();
    }

    /*
     * Restore the ball and over count
     * */
    public final void restoreBallAndOverCount() {
        // Rebuilds currentOver and currentBall from the last recorded ball. Super overs need
        // superOverBall to be non-null, and the other branches need ballStatistics and
        // battingMatchScore, or parsing throws.
        e_2.c("setBallAndOver= " + currentOver);
        if (currentMatch.getIsSuperOver() == 1) {
            if (superOverBall.getBall().contains(".")) {


                // Super over, dotted ball: "0.3" gives over 0 and ball 3, then over 1. A counted
                // ball adds one more, giving ball 4. A zero after the dot, as in "1.0", instead
                // gives ball 0 and over 3.
                currentOver = Integer.parseInt(superOverBall.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(superOverBall.getBall().split("\\.")[1]);
                if (Integer.parseInt(superOverBall.getBall().split("\\.")[1]) > 0) {

                    if (currentBall >= 6) {
                        currentBall = 0;
                    }

                    currentOver++;


                } else {

                    currentBall = 0;
                    currentOver += 2;

                }


            } else {
                // A whole-number ball such as "1" means the over ended: ball 0, over 2.
                currentOver = Integer.parseInt(superOverBall.getBall());
                currentBall = 0;
                currentOver++;
            }

            e_2.c("RESUME BALL " + currentBall);
            if (superOverBall.isCountBall() == 1) {
                currentBall++;
            }
            e_2.c("RESUME BALL>> " + currentBall);
            // A sixth counted ball completes the over, so the position wraps to 0 and the next
            // over starts.
            if (currentBall >= 6) {
                currentBall = 0;
                currentOver++;
            }
            e_2.c("end setBallAndOver= " + currentOver);

            // The force-end-over control is hidden while the over is part way through (balls 1 to
            // 5) and shown at an over boundary.
            if (currentBall <= 5 && currentBall != 0) {
                setForceEndOverVisible(false);
            } else {
                setForceEndOverVisible(true);
            }

        } else if (AppUtils.isFiveBallFormat(currentMatch)) {
            // In five-ball format, a ballsPlayed that is a multiple of 5 means the last over
            // finished. In that case only the over number is read and the ball restarts at 0.
            if (battingMatchScore.getBallsPlayed() % 5 != 0) {
                if (ballStatistics.getBall().contains(".")) {


                    // Same parsing as the super-over path, but the ball position is capped at 10
                    // instead of 6. For example, with 7 balls played and a counted ball "1.2", the
                    // result is over 2, ball 3.
                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                    currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);
                    if (Integer.parseInt(ballStatistics.getBall().split("\\.")[1]) > 0) {

                        if (currentBall >= 10) {
                            currentBall = 0;
                        }

                        currentOver++;


                    } else {

                        currentBall = 0;
                        currentOver += 2;

                    }


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                    currentBall = 0;
                    currentOver++;
                }
            } else {

                // With 10 balls played and last ball "1.4", this gives ball 0 and over 2; a
                // counted ball then makes it ball 1.
                currentBall = 0;

                if (ballStatistics.getBall().contains(".")) {


                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                }
                currentOver++;
            }

            e_2.c("RESUME BALL " + currentBall);
            if (ballStatistics.getIsCountBall() == 1) {
                currentBall++;
            }
            e_2.c("RESUME BALL>> " + currentBall);
            // Reaching position 5 or 10 ends a five-ball over. This branch never changes the
            // force-end-over control.
            if (currentBall == 5 || currentBall == 10) {
                currentBall = 0;
                currentOver++;
            }

        } else {
            // The six-ball path reads the fraction of oversPlayed, not of the ball string, to
            // decide whether the over is part way through.
            if (battingMatchScore.getOversPlayed().contains(".")) {
                if (ballStatistics.getBall().contains(".")) {


                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                    currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);
                    // A partial over such as oversPlayed "4.3" with a counted ball "4.3" gives
                    // over 5, ball 3, then ball 4 after the count step.
                    if (Integer.parseInt(battingMatchScore.getOversPlayed().split("\\.")[1]) > 0) {

                        if (currentBall >= 6) {
                            currentBall = 0;
                        }

                        currentOver++;


                    } else if (Integer.parseInt(battingMatchScore.getOversPlayed().split("\\.")[1]) == 0 && ballStatistics.getIsCountBall() == 0) {

                        // A completed over whose last ball did not count (for example an extra)
                        // resumes at ball 1 of the next over, and the count step adds nothing.
                        currentBall = 1;
                        currentOver++;

                    } else {

                        // At "0.0" nothing has been bowled, so the count starts at over 1, ball 1.
                        // Otherwise a completed over such as oversPlayed "4.0" with a counted last
                        // ball "3.6" gives over 5, ball 0, and the count step makes it ball 1.
                        if (battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0")) {
                            currentOver = 1;
                            currentBall = 1;
                        } else {
                            currentBall = 0;
                            currentOver += 2;
                        }


                    }


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                    currentBall = 0;
                    currentOver++;
                }
            } else {

                // oversPlayed without a dot restarts the ball count and takes the next over after
                // the last ball's over number.
                currentBall = 0;

                if (ballStatistics.getBall().contains(".")) {


                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                }
                currentOver++;
            }

            e_2.c("RESUME BALL " + currentBall);
            if (ballStatistics.getIsCountBall() == 1) {
                currentBall++;
            }
            e_2.c("RESUME BALL>> " + currentBall);
            // A sixth counted ball rolls into the next over.
            if (currentBall >= 6) {
                currentBall = 0;
                currentOver++;
            }
            e_2.c("end setBallAndOver= " + currentOver);

            if (currentBall <= 5 && currentBall != 0) {
                setForceEndOverVisible(false);
            } else {
                setForceEndOverVisible(true);
            }

        }


    }

    /*
     * update match to show end over button
     * */
    @Override
    public void showEndOverButton(String endOverText) {
        // Only btnEndOverInning receives endOverText. btnEndOverInning1 is made visible with the
        // label it already has.
        setAddAnotherBallVisible(true);
        drawer.K(Gravity.END);
        btnEndOverInning.setVisibility(View.VISIBLE);
        btnEndOverInning1.setVisibility(View.VISIBLE);
        btnEndOverInning.setText(endOverText);
        isOverEndPending = false;
    }

    public final void copyScoringDataToUndo() {
        // Assigns references, not copies, so later changes made through scoringRuleData's objects
        // also appear in undoRuleData. previousBowler is left as it was.
        undoRuleData.bowler = scoringRuleData.bowler;
        undoRuleData.playerA = scoringRuleData.batsmanA;
        undoRuleData.playerB = scoringRuleData.batsmanB;
        undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
        undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
        undoRuleData.match = scoringRuleData.match;
    }


    /*
     * Restore the ball and over count from last ball recorded
     * */
    public final void restoreBallFromLastBall() {
        // "3.2" gives over 4, ball 2. A whole number such as "3" keeps over 3 without adding one
        // and sets ball 7. With no recorded ball at all, the result is over 1, ball 7.
        if (ballStatistics != null) {
            if (ballStatistics.getBall().contains(".")) {
                currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);

                currentOver++;

            } else {
                currentOver = Integer.parseInt(ballStatistics.getBall());
                e_2.a("currentBall done operation = " + currentOver);
                e_2.g("currentBall= " + ballStatistics.getBall());

                currentBall = 7;
                e_2.g("ball= " + currentBall);
            }
        } else {

            currentBall = 7;
            currentOver = 1;
        }


        e_2.a("done operation BallAndOverFromUndoE = " + currentOver);
    }


    /*
     * Restore the current state from the scoring rule data
     * */

    public final void resetInnings() {

        // Must run after scoringRuleData is filled: a null battingTeamMatchDetail throws at the
        // first read. The totals come from the batting side only.
        currentWicket = scoringRuleData.battingTeamMatchDetail.getTotalWicket();
        currentRun = scoringRuleData.battingTeamMatchDetail.getTotalRun();
        currentExtra = scoringRuleData.battingTeamMatchDetail.getTotalExtra();

        striker = scoringRuleData.batsmanA;
        nonStriker = scoringRuleData.batsmanB;
        bowler = scoringRuleData.bowler;

        battingMatchScore = scoringRuleData.battingTeamMatchDetail;
        bowlingMatchScore = scoringRuleData.bowlingTeamMatchDetail;

        currentMatch = scoringRuleData.match;

        partnership = scoringRuleData.partnership;

        // Mirrors the same references just placed in the statics, so the undo snapshot starts out
        // equal to the live state.
        undoRuleData.bowler = bowler;
        undoRuleData.playerA = striker;
        undoRuleData.playerB = nonStriker;
        undoRuleData.battingTeamMatchDetail = battingMatchScore;
        undoRuleData.bowlingTeamMatchDetail = bowlingMatchScore;
        undoRuleData.match = currentMatch;


        // Redraws only after every static and undo field is assigned, so the scorecard never shows
        // a mix of old and new state.
        updateScoreCard();
    }

    /*
     * Restore the current ball count and over from undo ball data
     * */
    public final void restoreBallAndOverFromUndo() {
        e_2.c("setBallAndOverFromUndo= " + currentOver);

        // Regular balls use ballStatistics and super overs use superOverBall. When the matching
        // record is missing, the count restarts at over 1, ball 1.
        if (ballStatistics != null && currentMatch.getIsSuperOver() == 0) {
            e_2.c("currentBall= " + ballStatistics.getBall());
            if (ballStatistics.getBall().contains(".")) {
                // "2.4" gives over 3, ball 4. A position of 5 or lower clears the ball-limit flag,
                // and a counted ball then goes through updateOver.
                currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);

                currentOver++;
                if (currentBall <= 5 && isBallLimitReached) {
                    isBallLimitReached = false;
                }
                e_2.c("SETBALLANDOVERFROMUNDO BALL " + currentBall);

                e_2.a("currentBall.getExtraTypeRun() RUN " + ballStatistics.getExtraTypeRun());
                e_2.a("currentBall.getFk_DismissTypeID()DismissTypeID " + ballStatistics.getFkDismissTypeID());
                if (ballStatistics.getIsCountBall() == 1) {
                    updateOver();
                }

                e_2.c("SETBALLANDOVERFROMUNDO BALL>> " + currentBall);
            } else {
                // For a whole-number ball such as "5", the local store is asked how many balls
                // over 5 holds, using the five-ball query in five-ball format. currentOver then
                // moves to 6.
                currentOver = Integer.parseInt(ballStatistics.getBall());
                e_2.a("currentBall done operation = " + currentOver);
                e_2.g("currentBall= " + ballStatistics.getBall());

                if (AppUtils.isFiveBallFormat(currentMatch)) {
                    currentBall = NorviRex.getInstance().localStore.getBallCountOfFiveBallOver(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning(), currentOver);
                } else {
                    currentBall = NorviRex.getInstance().localStore.getBallCountOfOver(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning(), currentOver);
                }
                currentOver++;
                e_2.g("ball", "= " + currentBall);
            }
        } else if (superOverBall != null && currentMatch.getIsSuperOver() == 1) {
            e_2.c("currentBall= " + superOverBall.getBall());
            if (superOverBall.getBall().contains(".")) {
                // Same handling as the regular path, but using the super-over ball's fields.
                currentOver = Integer.parseInt(superOverBall.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(superOverBall.getBall().split("\\.")[1]);

                currentOver++;
                if (currentBall <= 5 && isBallLimitReached) {
                    isBallLimitReached = false;
                }
                e_2.c("SETBALLANDOVERFROMUNDO BALL " + currentBall);

                e_2.a("currentBall.getExtraTypeRun() RUN " + superOverBall.getExtraTypeRun());
                e_2.a("currentBall.getFk_DismissTypeID()DismissTypeID " + superOverBall.getFkDismissTypeID());
                if (superOverBall.isCountBall() == 1) {
                    updateOver();
                }

                e_2.c("SETBALLANDOVERFROMUNDO BALL>> " + currentBall);
            } else {
                currentOver = Integer.parseInt(superOverBall.getBall());
                e_2.a("currentBall done operation = " + currentOver);
                e_2.g("currentBall= " + superOverBall.getBall());

                // The count is keyed by the ball's own team, inning and super-over number, not by
                // the batting detail.
                currentBall = NorviRex.getInstance().localStore.getSuperOverBallCount(currentMatch.getPkMatchId(), superOverBall.getFkTeamId(), superOverBall.getInning(), superOverBall.getSuperOverNumber());
                currentOver++;
                e_2.g("ball", "= " + currentBall);
            }
        } else {
            currentBall = 1;
            currentOver = 1;
        }

        e_2.a("done undo operation OverFromUndo = " + currentOver);
        e_2.a("done undo operation BallFromUndo= " + currentBall);


    }


    public final void savePreviousBowlerForUndo() {
        // On the first ball of any over after the first, the outgoing undo bowler moves into
        // previousBowler and the undo snapshot is refreshed from the live data.
        if (currentBall == 1 && currentOver > 1) {
            undoRuleData.previousBowler = undoRuleData.bowler;
            undoRuleData.bowler = scoringRuleData.bowler;
            undoRuleData.playerA = scoringRuleData.batsmanA;
            undoRuleData.playerB = scoringRuleData.batsmanB;
            undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
            undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
            undoRuleData.match = scoringRuleData.match;
        } else if (currentOver >= 1 && isOverEndBowlerChange) {
            isOverEndBowlerChange = false;
            undoRuleData.previousBowler = undoRuleData.bowler;
            undoRuleData.bowler = scoringRuleData.bowler;
            undoRuleData.playerA = scoringRuleData.batsmanA;
            undoRuleData.playerB = scoringRuleData.batsmanB;
            undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
            undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
            undoRuleData.match = scoringRuleData.match;
        } else {
            // In every other case previousBowler becomes null, and the rest of the undo snapshot
            // is left untouched.
            undoRuleData.previousBowler = null;
        }
    }

    public final void loadPowerPlayData() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                // On error, both the list and the label are emptied and hidden, so no earlier
                // power-play data stays on screen.
                if (error != null) {
                    powerPlayOvers.clear();
                    tvPowerPlay.setVisibility(View.GONE);
                    tvPowerPlay.setText("");
                    e_2.a("err " + error);
                    return;
                }

                // The Gson JsonArray is serialised again and read back with org.json, and each
                // element is parsed into a PowerPlayOver. An empty array still reaches
                // resetBallState with an empty list.
                JsonArray jsonArray = (JsonArray) response.getData();
                e_2.a("JSON " + jsonArray);
                powerPlayOvers.clear();
                try {
                    JSONArray powerPlayArray = new JSONArray(jsonArray.toString());
                    if (powerPlayArray.length() > 0) {
                        for (int index = 0; index < powerPlayArray.length(); index++) {
                            powerPlayOvers.add(new Gson().fromJson(powerPlayArray.get(index).toString(), PowerPlayOver.class));
                        }
                    }
                    resetBallState(MatchScoreCardActivity.this);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };

        // Keyed by match id and the current inning, so the list reflects only the inning current
        // when the call is made.
        ApiClient2.call("get_power_play_data", NorviRex.apiService.getPowerPlayData(AppUtils.getApiHeader(this),
                NorviRex.getInstance().getAccessToken2(), currentMatch.getPkMatchId(), currentMatch.getCurrentInning()), callback);
    }

    public final void handleViewClick(View view) {
        // The view must be a CardView or the cast throws. Only this card is marked, and other
        // cards keep whatever state they had.
        CardView cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        view.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cardView.setCardElevation(10);
    }

    @Override
    public void onLocationFound(Location mLastLocation) {

        // Uses the first location delivered: the coordinates go to updateGroundLatLong as strings
        // and updates stop right after.
        e_2.a("Found location " + mLastLocation.getLatitude() + " " + mLastLocation.getLongitude());
        updateGroundLatLong(String.valueOf(mLastLocation.getLatitude()), String.valueOf(mLastLocation.getLongitude()));
        stopLocationUpdates();

    }

    public final void loadScoringHelpVideos() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                // Unlike loadPowerPlayData, an error leaves insightVideos unchanged.
                if (error != null) {
                    e_2.a("Scoring Help Videos err " + error);
                    return;
                }

                JsonArray jsonArray = (JsonArray) response.getData();
                e_2.a("Scoring Help Videos " + jsonArray);
                insightVideos.clear();
                try {
                    JSONArray insightArray = new JSONArray(jsonArray.toString());
                    if (insightArray.length() > 0) {
                        for (int index = 0; index < insightArray.length(); index++) {
                            insightVideos.add(new Gson().fromJson(insightArray.get(index).toString(), InsightVideos.class));
                        }
                    }
                    // refreshUiState runs only after every element parses; a JSONException leaves
                    // a partly filled list.
                    refreshUiState(MatchScoreCardActivity.this);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };

        ApiClient2.call("get_scoring_help_videos", NorviRex.apiService.getScoringHelpVideos(AppUtils.getApiHeader(this),
                NorviRex.getInstance().getAccessToken2()), callback);
    }

    public void openChangeKeeperScreen() {

        // An analytics failure is caught and printed, so it never stops the keeper screen from
        // opening.
        try {
            Analytics.getInstance(this)
                    .logEvent("popup_bye_change_keeper");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        saveMatchAuditLog("popup_bye_change_keeper");
        // The extras describe the bowling team, so the keeper is chosen from that side. bowler_id
        // is 0 when no bowler is set, and next_over carries the batting side's oversPlayed.
        Intent iTeam = new Intent(this, TeamPlayerActivity.class);
        iTeam.putExtra("select_bowler", "Change Keeper");
        iTeam.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
        iTeam.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        iTeam.putExtra("bowler_id", bowler != null ? bowler.getPkPlayerId() : 0);
        iTeam.putExtra("next_over", battingMatchScore.getOversPlayed());
        iTeam.putExtra("match_id", bowlingMatchScore.getFkMatchId());
        iTeam.putExtra("bat_match_detail", battingMatchScore);
        iTeam.putExtra("match", currentMatch);
        iTeam.putExtra("current_inning", currentMatch.getCurrentInning());

        // Request code 8 is also stored in pendingRequestCode.
        startActivityForResult(iTeam, 8);
        pendingRequestCode = 8;
    }

    @Override
    public void onMatchEventConfirmed(String message, String statusCode, boolean shouldSync) {
        // When syncing in pair cricket, a pair is marked complete when oversPlayed is an exact
        // multiple of oversPerPair: "4.0" with 2 per pair gives 4.0 % 2 == 0, while "4.3" leaves
        // 0.3.
        if (shouldSync) {
            if (AppUtils.isPairCricket(currentMatch) && !AppUtils.isEmptyString(battingMatchScore.getOversPlayed()) && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() == 0) {
                NorviRex.getInstance().localStore.updatePairCompletion(scoringRuleData);
            }

            // The bowler's over state is cleared only when runs exist and at least one over
            // fraction is recorded; "0" and "0.0" both count as nothing bowled. getBowlingInfo
            // must return a non-null value here.
            if (bowler != null && battingMatchScore.getTotalRun() != 0 && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0") && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0")) {
                NorviRex.getInstance().localStore.clearBowlerOverState(bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkTeamId(), currentMatch.getCurrentInning());
            }

            // An empty message with shouldSync ends here: the sync service starts when online,
            // otherwise the no-internet leave dialog is shown, and no pause request or audit entry
            // is made.
            if (AppUtils.isEmptyString(message)) {
                if (AppUtils.isNetworkAvailable(this)) {
                    startSyncService(true, currentOverIndex, false);
                } else {
                    showLeaveNoInternetDialog();
                }
                return;
            }
        }
        // Every other case asks for an inning pause with the message and then logs an audit event
        // named after that message.
        requestInningPause(message, statusCode, shouldSync);
        saveMatchAuditLog("set_match_event_of_" + message);
    }


    /*
     * match info title
     * */
    public final String getMatchSummaryTitle() {
        // Joins the toss winner's name, the toss_detail text and the toss decision with single
        // spaces.
        return AppUtils.getTossWinnerName(currentMatch) + " " + getString(R.string.toss_detail) + " " + AppUtils.getTossDecision(currentMatch);
    }
}
