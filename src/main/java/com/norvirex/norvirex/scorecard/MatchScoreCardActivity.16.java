/*
 * Drives live ball-by-ball scoring for a match and keeps the current scoring state in static
 * fields, so other scoring screens and dialogs read and change the same match, innings scores,
 * batsmen, bowler and undo data. Scoring actions flow through here: a run button launches the
 * wagon wheel screen or records the ball directly, and undo rolls the last ball back through
 * UndoManager before the score, over and ball labels are redrawn. Results come back through
 * handleMatchResult, which either starts syncing or builds the result text, and the end-match
 * dialog is filled from the same shared scores. The rest is dialog and help plumbing plus one
 * server call that saves the match's over and ball limits.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.booking.BaseActivity2;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.UpdateMatchOversRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.ScoringCallback;
import app.media.AlertFragment;
import scoring.undo.UndoManager;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.insights.compare.DroppedCatchPlayerDialog;
import app.booking.InsightsHost;
import app.logging.core.Logger2;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static, so the ball and over position is shared by every instance and outlives this
     * activity; both start at 1 and undo rewrites them through restoreBallAndOverFromUndo.
     */
    public static int currentOver = 1, currentBall = 1;
    public static Match currentMatch;
    public static MatchScore battingMatchScore, bowlingMatchScore;

    public static BallStatistics ballStatistics;

    public static int previousBowlerId;
    public static Player striker, nonStriker, bowler;
    public static boolean isBallBeingRecorded;
    public static UndoRuleData undoRuleData;
    /**
     * Plain static ints default to 0 until something assigns them.
     */
    public static int totalOverPossible, matchSyncBall, fiveSevenBall, liveMatchEditScore;
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    public static UndoManager undoManager = new UndoManager();
    /**
     * 0 means no side chosen yet; 1, 2 and 3 map to the radio buttons in updateBowlingSideOptions.
     */
    public static int bowlingSide = 0;
    /**
     * Stays null until a super over ball exists; the super over undo path needs it non-null.
     */
    public static BallByBallSuperOver superOverBall = null;
    public MatchScore pendingScore;
    public List<BallTypeText> ballTypeTexts;
    public String pendingMessage = "";
    /**
     * Read by showEndMatchDialog as a match detail id: 0 means no winning side is known, otherwise
     * it is compared with the batting side's detail id.
     */
    public long lastUpdateTime = 0;
    /**
     * -1 means no wagon wheel screen is waiting for a result; openWagonWheel sets it to 10
     * whenever it launches one for a result.
     */
    public int pendingRequestCode = -1;
    @BindView(com.norvirex.norvirex.R.id.rgBowlingSide)
    public RadioGroup rgBowlingSide;
    @BindView(com.norvirex.norvirex.R.id.rbOverWicket)
    public RadioButton rbOverWicket;
    @BindView(com.norvirex.norvirex.R.id.rbBetweenWicket)
    public RadioButton rbBetweenWicket;
    @BindView(com.norvirex.norvirex.R.id.rbRoundWicket)
    public RadioButton rbRoundWicket;
    @BindView(com.norvirex.norvirex.R.id.tvVideoStartIn)
    public TextView tvVideoStartIn;
    @BindView(com.norvirex.norvirex.R.id.switchAutoBallVideo)
    public SwitchCompat switchAutoBallVideo;
    @BindView(com.norvirex.norvirex.R.id.layTimer)
    public LinearLayout layTimer;
    @BindView(com.norvirex.norvirex.R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(com.norvirex.norvirex.R.id.btnEndOverInning1)
    public Button btnEndOverInning1;
    @BindView(com.norvirex.norvirex.R.id.layScoring)
    public LinearLayout layScoring;
    @BindView(com.norvirex.gcc.R.id.tvBowlerName)
    public TextView tvBowlerName;
    @BindView(com.norvirex.norvirex.R.id.tvRunStatics)
    public TextView tvRunStatics;

    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;

    public Handler handler = new Handler();
    public boolean isBallVideoPending = false;
    public boolean autoBallVideoWasOn = false;
    public int retryCount = 0;

    /**
     * Shows the bowling side picker when the bowler has a bowling type id above 0 other than 15,
     * and otherwise asks for the bowling style first. Button labels swap between spin and other
     * bowlers, but the mapping stays fixed: value 1 checks whichever button reads over the wicket,
     * 2 the between button and 3 the one reading round the wicket. Example: a non-spin bowler with
     * bowlingSide 1 gets rbRoundWicket checked, and that button now shows the over-the-wicket
     * text.
     */
    public final void updateBowlingSideOptions() {
        if (bowler != null && bowler.getFkBowlingTypeId() > 0 && bowler.getFkBowlingTypeId() != 15) {
            rgBowlingSide.setVisibility(View.VISIBLE);
            if (isSpinBowler()) {
                rbOverWicket.setText(com.norvirex.norvirex.R.string.over_the_wicket);
                rbRoundWicket.setText(com.norvirex.norvirex.R.string.round_the_wicket);
                if (bowlingSide == 1) {
                    rbOverWicket.setChecked(true);
                } else if (bowlingSide == 2) {
                    rbBetweenWicket.setChecked(true);
                } else if (bowlingSide == 3) {
                    rbRoundWicket.setChecked(true);
                }
            } else {
                rbOverWicket.setText(com.norvirex.norvirex.R.string.round_the_wicket);
                rbRoundWicket.setText(com.norvirex.norvirex.R.string.over_the_wicket);
                if (bowlingSide == 1) {
                    rbRoundWicket.setChecked(true);
                } else if (bowlingSide == 2) {
                    rbBetweenWicket.setChecked(true);
                } else if (bowlingSide == 3) {
                    rbOverWicket.setChecked(true);
                }
            }
            // Hide the bowling side picker after five seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If nothing was picked before the timeout, the bowler name gains the
                    // select_wicket_type drawable so a side can still be chosen later.
                    if (bowlingSide == 0) {
                        tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.norvirex.norvirex.R.drawable.select_wicket_type, 0);
                    }
                    rgBowlingSide.setVisibility(View.GONE);
                }
            }, 5000L);
        } else if (bowler != null) {
            getSupportFragmentManager().beginTransaction().addToBackStack(null);
            final BowlingStyleFragment bowlingStyleFragment = BowlingStyleFragment.newInstance(bowler, 0);
            bowlingStyleFragment.setCancelable(false);
            int style = DialogFragment.STYLE_NO_TITLE;
            int theme = 0;
            bowlingStyleFragment.setStyle(style, theme);
            bowlingStyleFragment.show(getSupportFragmentManager(), getString(com.norvirex.norvirex.R.string.verify));
        }
    }

    /**
     * Shows the change scorer dialog.
     *
     * @param message dialog title
     */
    public final void showChangeScorerDialog(String message) {
        // The audit entry is written before the dialog opens, so it is logged even if the scorer
        // change is later dropped.
        saveMatchAuditLog("menu_change_scorer");
        Bundle bundle = new Bundle();
        AlertFragment fragment = AlertFragment.Companion.newInstance();

        bundle.putString("dialog_title", message);
        bundle.putParcelable("match", currentMatch);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "fragment_alert");
    }

    /**
     * Rolls back the last ball. The normal path runs when a ball exists and the match is not a
     * super over; the super over path runs when superOverBall exists and the flag is 1; otherwise
     * only the nothing-to-undo message is shown. Both paths hide the end-over buttons, restore
     * data through undoManager, rebuild the innings, redraw labels, drop the last ball text and
     * re-sync pending balls. The options menu is refreshed in every case.
     */
    public final void undoLastBall2() {
        if (ballStatistics != null && currentMatch.getIsSuperOver() == 0) {
            btnEndOverInning.setVisibility(View.GONE);
            btnEndOverInning1.setVisibility(View.GONE);
            Logger2.log("BEFORE UNDO BALL " + currentBall);
            Logger2.log("BEFORE UNDO OVER " + currentOver);

            scoringRuleData = undoManager.restoreBallUndo(ballStatistics.getBall(), scoringRuleData);
            // When a previous bowler is recorded and the restored ball counts as a legal ball,
            // strike is flipped between the two batsmen and the bowler reverts to the previous
            // one. The state before the revert is copied into undoRuleData, which is not created
            // here and so must already be set.
            if (scoringRuleData.prevBowler != null && scoringRuleData.currentBall != null && scoringRuleData.currentBall.getIsCountBall() == 1) {
                Logger2.log("scoringRuleData.prevBowler " + scoringRuleData.prevBowler.getName());
                if (scoringRuleData.batsmanA.getBattingInfo().isStriker()) {
                    scoringRuleData.batsmanA.getBattingInfo().setNonStriker();
                    scoringRuleData.batsmanB.getBattingInfo().setStriker();
                } else {
                    scoringRuleData.batsmanA.getBattingInfo().setStriker();
                    scoringRuleData.batsmanB.getBattingInfo().setNonStriker();
                }
                undoRuleData.previousBowler = scoringRuleData.prevBowler;
                undoRuleData.bowler = scoringRuleData.bowler;
                undoRuleData.playerA = scoringRuleData.batsmanA;
                undoRuleData.playerB = scoringRuleData.batsmanB;
                undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
                undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
                undoRuleData.match = scoringRuleData.match;

                scoringRuleData.bowler = undoRuleData.previousBowler;
                // Cleared so a second undo on the same ball does not revert the bowler again.
                scoringRuleData.prevBowler = null;
            }
            NorviRex.getInstance();
            // The local store is refreshed before resetInnings so the rebuilt innings read the
            // restored data.
            NorviRex.localStore.refresh();
            resetInnings();
            ballStatistics = scoringRuleData.currentBall;
            restoreBallAndOverFromUndo();
            updateBatsmanHighlight();
            tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());
            updateOverStatics();
            updateScoreSummary();
            // Removes the text of the undone ball from the over summary; an empty list is left
            // untouched.
            if (ballTypeTexts.size() > 0) {
                ballTypeTexts.remove(ballTypeTexts.size() - 1);
            }
            // After the two checks below, scoringRule stays non-null only when the first check
            // returns false, scoringRule was already set, and the second check after repopulating
            // returns true. Example: first check true sets it to null, so the second block is
            // skipped.
            boolean isOver = shouldUpdateScore();
            if (isOver) {
                scoringRule = null;
                populateBallTypeTexts();
            }

            if (scoringRule != null) {
                populateBallTypeTexts();
                boolean isInningEnd = shouldUpdateScore();
                if (!isInningEnd)
                    scoringRule = null;
            }

            syncPendingBalls();

            Logger2.log("AFTER UNDO BALL " + currentBall);
            Logger2.log("AFTER UNDO OVER " + currentOver);
            // Auto ball video is switched off after an undo, and autoBallVideoWasOn records that
            // it had been on.
            if (switchAutoBallVideo.isChecked()) {
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }

            // Clears any running video countdown so no stale timer stays on screen after the
            // rollback.
            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
        } else if (superOverBall != null && currentMatch.getIsSuperOver() == 1) {
            btnEndOverInning.setVisibility(View.GONE);
            btnEndOverInning1.setVisibility(View.GONE);
            Logger2.log("BEFORE UNDO BALL " + currentBall);
            Logger2.log("BEFORE UNDO OVER " + currentOver);

            scoringRuleData = undoManager.restoreSuperOverUndo(superOverBall.getBall(), scoringRuleData);
            resetInnings();
            superOverBall = scoringRuleData.currentBallSuperOver;
            restoreBallAndOverFromUndo();
            updateBatsmanHighlight();
            // Runs and wickets come from the local store for the restored super over ball; when no
            // ball is left the label reads 0/0.
            if (superOverBall != null) {
                tvRunStatics.setText(NorviRex.getInstance().getLocalStore().getTotalRunSuperOver(superOverBall) + "/" + NorviRex.getInstance().getLocalStore().getTotalWicketSuperOver(superOverBall));
            } else {
                tvRunStatics.setText("0/" + "0");
            }
            updateOverStatics();
            updateScoreSummary();
            if (ballTypeTexts.size() > 0) {
                ballTypeTexts.remove(ballTypeTexts.size() - 1);
            }
            boolean isOver = shouldUpdateScore();
            if (isOver) {
                scoringRule = null;
                populateBallTypeTexts();
            }

            if (scoringRule != null) {
                populateBallTypeTexts();
                boolean isInningEnd = shouldUpdateScore();
                if (!isInningEnd)
                    scoringRule = null;
            }

            syncPendingBalls();

            Logger2.log("AFTER UNDO BALL " + currentBall);
            Logger2.log("AFTER UNDO OVER " + currentOver);
            if (switchAutoBallVideo.isChecked()) {
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }

            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
        } else {
            AppUtils.showMessage(this, getString(com.norvirex.norvirex.R.string.undo_mesg), 1, false);
        }
        refreshOptionsMenu();
    }

    /**
     * Builds the wagon wheel intent and then either opens it for a result (request code 10) or
     * hands it to startRecordingWithDelay to record the ball directly. Non-empty runs must be
     * numeric, otherwise Integer.parseInt throws NumberFormatException. Example: run_type_NB with
     * runs "4", neither bye nor leg bye and isBoundary true, passes the first three checks; unless
     * a per-match preference is stored as false, it opens for a result.
     */
    public void openWagonWheel(String runApi, String runs, boolean isBye, boolean isLegBye, boolean isBoundary) {
        // The run button is logged before any screen opens, whichever branch is taken below.
        saveMatchAuditLog(getRunButtonId(runApi, runs, isBye, isLegBye, isBoundary));
        Intent wagonIntent = new Intent(this, WagonWheelActivityKt.class);
        wagonIntent.putExtra("run_type", runApi);
        wagonIntent.putExtra("extra_wagon_run", runs);

        // Passes the batsman whose batting info marks them as striker, taken from the striker
        // field and falling back to nonStriker.
        wagonIntent.putExtra("striker", striker.getBattingInfo().isStriker() ? striker : nonStriker);
        wagonIntent.putExtra("extra_is_bye", isBye);
        wagonIntent.putExtra("extra_is_leg_bye", isLegBye);
        wagonIntent.putExtra("extra_is_boundary", isBoundary);
        wagonIntent.putExtra("wagon_is_boundary", isBoundary);
        wagonIntent.putExtra("extra_is_extra_runs", true);

        wagonIntent.putExtra("match_id", currentMatch.getPkMatchId());

        String teamName = AppUtils.getTeamName(currentMatch, bowlingMatchScore);

        wagonIntent.putExtra("team_name", teamName);
        wagonIntent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        wagonIntent.putExtra("bowler_id", 0);
        wagonIntent.putExtra("bowler_id_previous", previousBowlerId);

        wagonIntent.putExtra("select_bowler", "Drop catch player select");

        wagonIntent.putExtra("next_over", battingMatchScore.getOversPlayed());
        wagonIntent.putExtra("bat_match_detail", battingMatchScore);
        wagonIntent.putExtra("match", currentMatch);
        wagonIntent.putExtra("current_inning", currentMatch.getCurrentInning());

        // Empty, zero or negative runs never open the wagon wheel.
        if ((AppUtils.isEmpty(runs) || Integer.parseInt(runs) <= 0)) {
            startRecordingWithDelay(wagonIntent, false);
        } else if (runApi.equalsIgnoreCase("run_type_WIDE ") || runApi.equalsIgnoreCase("run_type_BYE") || runApi.equalsIgnoreCase("run_type_LBW") || !(runApi.equalsIgnoreCase("run_type_NB") || runApi.equalsIgnoreCase("run_type_FIVEORSEVEN"))) {
            // Only no ball and five-or-seven runs may open the wagon wheel
            startRecordingWithDelay(wagonIntent, false);
        } else if (runApi.equalsIgnoreCase("run_type_NB") && (isBye || isLegBye)) {
            startRecordingWithDelay(wagonIntent, false);
        } else if (runs.equalsIgnoreCase("0") && !SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("waagon_eneble_dot_ball-" + currentMatch.getPkMatchId(), true)) {
            startActivityForResult(wagonIntent, 10);
            pendingRequestCode = 10;
        } else if (!runs.equalsIgnoreCase("0") && !SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("waagon_eneble_small_runs-" + currentMatch.getPkMatchId(), true)) {
            startActivityForResult(wagonIntent, 10);
            pendingRequestCode = 10;
        } else if (isBoundary) {
            startActivityForResult(wagonIntent, 10);
            pendingRequestCode = 10;
        } else {
            startRecordingWithDelay(wagonIntent, false);
        }
    }

    /**
     * Fills the end-match dialog with both innings scores and the match, adding the reason and
     * result only when they are non-null. The dialog cannot be cancelled, and it is not shown once
     * the activity is finishing.
     */
    public final void showEndMatchDialog(String matchResult, String reason) {

        EndMatchDialogFragment endMatchDialogFragments = EndMatchDialogFragment.newInstance();
        endMatchDialogFragments.setCancelable(false);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        endMatchDialogFragments.setStyle(style, theme);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bat_match_detail", battingMatchScore);
        bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
        bundle.putParcelable("match", currentMatch);
        if (reason != null) {
            bundle.putString("extra_end_reason", reason);
        }
        if (matchResult != null) {
            bundle.putString("wonBy", matchResult);
            String teamName = "";
            // Winning team name and id are added only when lastUpdateTime is non-zero; a match of
            // the batting side's detail id names that side, and any other value names the bowling
            // side.
            if (lastUpdateTime != 0) {

                if (lastUpdateTime == battingMatchScore.getPkMatchDetId()) { // batting side won
                    teamName = AppUtils.getTeamName(currentMatch, battingMatchScore);

                } else {
                    teamName = AppUtils.getTeamName(currentMatch, bowlingMatchScore);

                }
                bundle.putString("team_name", teamName);
                bundle.putLong("win_team_match_detail_id", lastUpdateTime);
            }

            // Example: team "Tigers" with matchResult "5 runs" shows "Tigers won by 5 runs"; with
            // no known team only "5 runs" is shown.
            if (teamName.equalsIgnoreCase("")) {
                tvTarget.setText(matchResult);
            } else {
                tvTarget.setText(teamName + " won by " + matchResult);
            }
        }

        endMatchDialogFragments.setArguments(bundle);
        endMatchDialogFragments.setCancelable(false);
        if (!isFinishing()) {
            endMatchDialogFragments.show(getSupportFragmentManager(), "Dialog Fragment");
        }
    }

    /**
     * Stores the given match and batting score into the shared statics; matchScore1 goes to
     * pendingScore, and bowlingMatchScore is left unchanged. Types 1 and 2 start syncing, type 3
     * applies a DLS result, type 4 builds result text from runGap, and any other type only updates
     * the fields.
     */
    public void handleMatchResult(int resultType, Match match, MatchScore matchScore, MatchScore matchScore1, long time, int runGap) {

        currentMatch = match;
        battingMatchScore = matchScore;
        pendingScore = matchScore1;

        if (resultType == 1 || resultType == 2) {
            syncScoringRuleData();
            updateScoreDisplay();
            startSyncService(false, 0, false);
        } else if (resultType == 3) {

            syncScoringRuleData();
            updateScoreDisplay();
            applyDlsResult("DLS", 0);
        } else if (resultType == 4) {
            // runGap -1 means a tie; otherwise the wording picks "run" or "runs", e.g. 1 gives "1
            // run " and 5 gives "5 runs ". A positive revised target adds the revised overs and
            // target to the text.
            if (runGap == -1)
                showResult("Tie " + getString(com.norvirex.norvirex.R.string.match_result_end_inning_by_run), "Tie", time);
            else if (matchScore.getRevisedTarget() > 0) {

                showResult((runGap > 1 ? (runGap + " runs ") : (runGap + " run "))
                        + getString(com.norvirex.norvirex.R.string.match_result_end_inning, matchScore.getRevisedOvers(), "" + matchScore.getRevisedTarget()), "Resulted", time);
            } else {
                showResult((runGap > 1 ? (runGap + " runs ") : (runGap + " run ")) + getString(com.norvirex.norvirex.R.string.match_result_end_inning_by_run), "Resulted", time);
            }
        }


    }

    /**
     * Shows the scoring help tooltip once per install. The flag is saved right away, before the
     * delayed tooltip runs, so leaving the screen within the second still counts as shown.
     */
    public final void setupMenuBadges() {
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean(AppConstants.scoreHelpPref, false)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                showScoringHelp(MatchScoreCardActivity.this, layScoring, 1, -3, com.norvirex.norvirex.R.string.scoring_help_title,
                        com.norvirex.norvirex.R.string.scoring_help, true, true);

            }
        }, 1000L);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean(AppConstants.scoreHelpPref, true);
    }

    /**
     * Shows the player selection dialog for the bowling team.
     *
     * @param message   dialog title
     * @param catchType filter type
     */
    public final void showBallFilterDialog(String message, String catchType) {
        // Both innings scores are required; currentMatch is used without a null check.
        if (bowlingMatchScore == null || battingMatchScore == null) {
            return;
        }
        DroppedCatchPlayerDialog fragment = DroppedCatchPlayerDialog.Companion.newInstance();
        Bundle bundle = new Bundle();

        bundle.putString("dialog_title", message);
        bundle.putString("filterType", catchType);
        bundle.putInt("teamId", bowlingMatchScore.getFkTeamId());
        bundle.putInt("match_id", currentMatch.getPkMatchId());

        bundle.putParcelable("bat_match_detail", battingMatchScore);
        fragment.setArguments(bundle);
        // Unlike the other dialogs here, this one can be dismissed.
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), "fragment_alert");


    }

    public final void updateMatchOvers() {
        // Sends the match id and ball count as strings together with the overs value read from
        // currentMatch.
        UpdateMatchOversRequest requestParams = new UpdateMatchOversRequest("" + currentMatch.getPkMatchId(), currentMatch.getOvers(), String.valueOf(currentMatch.getBalls()));
        Logger2.log("request " + requestParams.toString());
        Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiCallback bowlingFilterCallBack = new ApiCallback() {

            @Override
            public void handleResult(ErrorResponse error, BaseResponse data) {
                if (error != null) {
                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + error);
                    AppUtils.showMessage(MatchScoreCardActivity.this, error.getMessage(), 1, false);

                } else {
                    AppUtils.dismissDialog(dialog);
                    JsonObject jsonObject = (JsonObject) data.getData();
                    Logger2.log("jsonObject " + jsonObject.toString());

                    try {
                        JSONObject jobj = new JSONObject(jsonObject.toString());
                        AppUtils.showMessage(MatchScoreCardActivity.this, jobj.optString("message"), 2, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        ApiClient2.call("update_match_over", NorviRex.apiService.updateOvers(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), requestParams), bowlingFilterCallBack);


    }

}
