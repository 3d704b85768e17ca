/*
 * Drives live ball-by-ball scoring: static fields hold the current match, both sides' innings
 * scores, the latest ball, the batters, the bowler and the super-over ball, and other classes
 * reach them through the class name. updateScoreCard turns that state into the header views,
 * branching on super over, ball-count format and pair cricket, then refreshes over statistics,
 * summary and batter highlight. openWagonWheel logs the tapped run, packs the ball context into an
 * intent and either opens the wagon-wheel screen for request code 10 or hands off to delayed
 * recording, based on per-match preferences. endInning sends the inning-end request and then picks
 * the next screen. updateBowlerMaidens and shouldUpdateScore keep the stored bowler figures and
 * the duplicate-ball check in step with the latest ball.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.booking.BaseActivity2;
import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.database.BowlingInfoKeys;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;

import butterknife.BindView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.SetMatchStartInningRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.EndOverSummary;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * ScoreCard activity for live score update
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener,
        ScoringCallback, InsightsHost {

    /**
     * updateScoreCard, openWagonWheel and endInning all read this without a null check, so it must
     * be set before any of them runs.
     */
    public static Match currentMatch;
    /**
     * Supplies the title, the total shown in a normal innings, and the team id and inning used for
     * pair-cricket lookups and maiden recounts.
     */
    public static MatchScore battingMatchScore;
    /**
     * Used for the wagon-wheel team name and id, and in endInning its stored inning start time
     * decides between starting another inning and completing the match.
     */
    public static MatchScore bowlingMatchScore;
    /**
     * Latest ball of a normal innings; its stat id and ball string feed shouldUpdateScore, and its
     * current over selects the end-over summary in updateBowlerMaidens.
     */
    public static BallStatistics ballStatistics;
    /**
     * Compared with battingTeamId in shouldUpdateScore; while null, the team-specific checks there
     * never fire.
     */
    public static Team teamA = null;
    public static Player striker;
    public static Player nonStriker;
    public static int currentOver = 1;
    public static Player bowler;
    public static int isVideoAnalyst;
    /**
     * setForceEndOverVisible only changes the menu when this equals 1.
     */
    public static int fiveSevenBall = 0;
    /**
     * Passed to the wagon wheel as bowler_id_previous, while bowler_id itself is always sent as 0.
     */
    public static int previousBowlerId = 0;
    /**
     * Latest super-over ball; when null the score line shows 0/0, and shouldUpdateScore returns
     * false if teamA is batting.
     */
    public static BallByBallSuperOver superOverBall = null;
    public int battingTeamId = 0;
    /**
     * An empty value switches off the duplicate check in shouldUpdateScore because that check
     * needs a non-empty id; for example "42" against a ball with id 42 stops the update.
     */
    public String lastStatId = "";

    @BindView(R.id.nav_view_match_setting)
    public NavigationView navigationView;
    @BindView(R.id.tvStrikerName)
    public TextView tvStrikerName;
    @BindView(R.id.tvNonStrikerName)
    public TextView tvNonStrikerName;
    @BindView(R.id.tvStrikerRunAndBall)
    public TextView tvStrikerRunAndBall;
    @BindView(R.id.tvNonStrikerRunAndBall)
    public TextView tvNonStrikerRunAndBall;
    @BindView(com.norvirex.gcc.R.id.tvBowlerName)
    public TextView tvBowlerName;
    @BindView(R.id.tvBowlerStat)
    public TextView tvBowlerStat;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvRunStatics)
    public TextView tvRunStatics;

    public boolean isInningResumed = false;

    public List<BallTypeText> ballTypeTexts;

    /**
     * -1 means nothing outstanding; openWagonWheel writes 10 right after each
     * startActivityForResult it makes.
     */
    public int pendingRequestCode = -1;
    public Handler handler = new Handler();
    public int counter = 0;

    /**
     * Fills the header from the static state, then always runs the over statistics, summary and
     * highlight refreshes in that order, whichever branch was taken.
     */
    public void updateScoreCard() {
        tvTitle.setText(AppUtils.getTeamName(MatchScoreCardActivity.currentMatch, battingMatchScore));
        // Super-over branch: every player and bowling or batting info is null-checked, so missing
        // players leave the views as they were.
        if (MatchScoreCardActivity.currentMatch.getIsSuperOver() == 1) {

            if (bowler != null) {
                tvBowlerName.setText(bowler.getName());
                if (bowler.getBowlingInfo() != null) {
                    // Overs-maidens-runs-wickets, for example 2.3 overs, 0 maidens, 18 runs, 1
                    // wicket gives "2.3-0-18-1".
                    tvBowlerStat.setText(String.valueOf(bowler.getBowlingInfo().getOvers()) + "-"
                            + bowler.getBowlingInfo().getMaidens() + "-" + bowler.getBowlingInfo().getRun()
                            + "-" + bowler.getBowlingInfo().getWickets());
                }

            }
            if (striker != null) {
                tvStrikerName.setText(striker.getName());
                if (striker.getBattingInfo() != null) {
                    tvStrikerRunAndBall.setText(striker.getBattingInfo().getRunScored() + "("
                            + striker.getBattingInfo().getBallFaced() + ")");
                }

            }
            if (nonStriker != null) {
                tvNonStrikerName.setText(nonStriker.getName());
                if (nonStriker.getBattingInfo() != null) {
                    tvNonStrikerRunAndBall.setText(nonStriker.getBattingInfo().getRunScored() + "("
                            + nonStriker.getBattingInfo().getBallFaced() + ")");
                }

            }
            // Super-over totals come from the local store for the current super-over ball, not
            // from battingMatchScore.
            if (MatchScoreCardActivity.superOverBall != null) {
                tvRunStatics.setText(NorviRex.getInstance().getLocalStore().getSuperOverTotalRuns(MatchScoreCardActivity.superOverBall)
                        + "/" + NorviRex.getInstance().getLocalStore().getSuperOverTotalWickets(MatchScoreCardActivity.superOverBall));
            } else {
                tvRunStatics.setText("0/0");
            }
        } else {

            if (bowler != null) {
                tvBowlerName.setText(bowler.getName());
                // Ball-count matches show balls-runs-wickets with no maidens, for example 14
                // balls, 20 runs, 2 wickets gives "14-20-2".
                if (AppUtils.isBallCountFormat(MatchScoreCardActivity.currentMatch)) {

                    tvBowlerStat.setText(String.valueOf(bowler.getBowlingInfo().getBalls()) + "-"
                            + bowler.getBowlingInfo().getRun() + "-" + bowler.getBowlingInfo().getWickets());
                } else {
                    tvBowlerStat.setText(String.valueOf(bowler.getBowlingInfo().getOvers()) + "-"
                            + bowler.getBowlingInfo().getMaidens() + "-" + bowler.getBowlingInfo().getRun()
                            + "-" + bowler.getBowlingInfo().getWickets());
                }
            }
            if (striker != null) {
                tvStrikerName.setText(striker.getName());
                // In pair cricket runs and balls are read from the stored row keyed by match,
                // team, inning, player and the player's pair number, not from the player's own
                // batting info.
                if (AppUtils.isPairCricket(MatchScoreCardActivity.currentMatch)) {
                    PlayerBattingInfo battingInfo = NorviRex.getInstance().localStore.getPairBattingInfo(
                            MatchScoreCardActivity.currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(),
                            battingMatchScore.getInning(), striker.getPkPlayerId(), striker.getBattingInfo().getPair());
                    tvStrikerRunAndBall.setText(battingInfo.getRunScored() + "("
                            + battingInfo.getBallFaced() + ")");
                } else {
                    tvStrikerRunAndBall.setText(striker.getBattingInfo().getRunScored() + "("
                            + striker.getBattingInfo().getBallFaced() + ")");
                }

            } else {
                // Blanks both views so a batter who is no longer set does not stay on screen.
                tvStrikerName.setText("");
                tvStrikerRunAndBall.setText("");
            }

            if (nonStriker != null) {
                tvNonStrikerName.setText(nonStriker.getName());
                if (AppUtils.isPairCricket(MatchScoreCardActivity.currentMatch)) {
                    PlayerBattingInfo battingInfo = NorviRex.getInstance().localStore.getPairBattingInfo(
                            MatchScoreCardActivity.currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(),
                            battingMatchScore.getInning(), nonStriker.getPkPlayerId(), nonStriker.getBattingInfo().getPair());
                    tvNonStrikerRunAndBall.setText(battingInfo.getRunScored() + "("
                            + battingInfo.getBallFaced() + ")");
                } else {
                    tvNonStrikerRunAndBall.setText(nonStriker.getBattingInfo().getRunScored() + "("
                            + nonStriker.getBattingInfo().getBallFaced() + ")");
                }
            } else {
                tvNonStrikerName.setText("");
                tvNonStrikerRunAndBall.setText("");
            }
            // For example 87 runs and 3 wickets shows "87/3".
            tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());
        }

        //update current over statics
        updateOverStatics();

        ///Update over by over summary
        updateScoreSummary();

        updateBatsmanHighlight();
    }

    /**
     * When fiveSevenBall is not 1 the call does nothing, leaving the force-end-over item as it is.
     */
    public final void setForceEndOverVisible(boolean value) {
        if (fiveSevenBall == 1) {
            navigationView.getMenu().findItem(R.id.navForceEndOver).setVisible(value);
            // Invalidated so the drawer redraws with the new item visibility.
            navigationView.invalidate();
        }
    }

    public void openWagonWheel(int previousRun, int viewId, int addRun) {

        // The audit entry is saved before any screen or recording starts, so it is logged on every
        // path.
        saveMatchAuditLog(getRunButtonKey(previousRun));

        Intent wagonWheelIntent = new Intent(this, WagonWheelActivityKt.class);
        wagonWheelIntent.putExtra("extra_view_id", viewId);
        wagonWheelIntent.putExtra("match_id", currentMatch.getPkMatchId());
        // Sends whichever of the pair has the striker flag; the flag is read from striker, so
        // striker must be set.
        wagonWheelIntent.putExtra("striker", (striker.getBattingInfo().isStriker() ? striker : nonStriker));
        wagonWheelIntent.putExtra("extra_wagon_run", String.valueOf(previousRun));
        // Marked as a boundary for 4 or more runs, e.g. 4 or 6, and false for 0 to 3.
        wagonWheelIntent.putExtra("wagon_is_boundary", previousRun > 3);
        wagonWheelIntent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
        wagonWheelIntent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        wagonWheelIntent.putExtra("bowler_id", 0);
        wagonWheelIntent.putExtra("bowler_id_previous", previousBowlerId);
        wagonWheelIntent.putExtra("select_bowler", "Drop catch player select");
        wagonWheelIntent.putExtra("next_over", battingMatchScore.getOversPlayed());
        wagonWheelIntent.putExtra("bat_match_detail", battingMatchScore);
        wagonWheelIntent.putExtra("match", currentMatch);
        wagonWheelIntent.putExtra("current_inning", currentMatch.getCurrentInning());
        wagonWheelIntent.putExtra("extra_bonus_runs", addRun);

        //previousRun
        if (previousRun == 0 && !SharedPrefs.getInstance(this, AppConstants.norvirexPref)
                .getBoolean("waagon_eneble_dot_ball-" +
                        currentMatch.getPkMatchId(), true)) {

            // A dot ball opens the screen directly only when the dot-ball preference is false for
            // this match.
            startActivityForResult(wagonWheelIntent, 10);
            // Stores 10 as the outstanding request code, matching the code just passed to
            // startActivityForResult.
            pendingRequestCode = 10;
        } else if (previousRun != 0 && !SharedPrefs.getInstance(this, AppConstants.norvirexPref)
                .getBoolean("waagon_eneble_small_runs-" +
                        currentMatch.getPkMatchId(), true)) {

            startActivityForResult(wagonWheelIntent, 10);
            pendingRequestCode = 10;
        } else {
            if (previousRun > 3) {
                startActivityForResult(wagonWheelIntent, 10);
                pendingRequestCode = 10;
            } else {
                startRecordingWithDelay(wagonWheelIntent, false);
            }
        }


    }

    /**
     * Sends the current inning with an end flag of "1" or "0", then chooses the next screen once
     * the server answers.
     */
    public final void endInning(final int matchId, int teamId, final boolean isEndInning, final String ball, final boolean endMatch) {
        SetMatchStartInningRequest matchStartInningRequest = new SetMatchStartInningRequest(String.valueOf(matchId),
                String.valueOf(teamId), String.valueOf(MatchScoreCardActivity.currentMatch.getCurrentInning()),
                isEndInning ? "1" : "0");
        Logger2.log("request " + matchStartInningRequest.toString());

        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiClient2.call("set_end_inning", NorviRex.apiService.setEndInning(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(),
                matchStartInningRequest), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse br) {
                // The progress dialog is hidden first, so it closes on both success and error.
                AppUtils.hideProgress(progressDialog);

                // An error only raises a toast; control still falls through to the navigation
                // below.
                if (err != null) {
                    Logger2.log("err " + err);
                    AppUtils.showToast(MatchScoreCardActivity.this, err.getMessage(), 1, false);
                }

                if (br != null) {
                    // Assumes the response data is a JsonObject.
                    Logger2.log("END INNING  " + ((JsonObject) br.getData()).toString());
                }
                // Any exception during navigation is printed and swallowed, so the activity stays
                // where it is.
                try {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.inning_end), 2, false);
                    if (isEndInning) {
                        // An empty start time for the bowling side makes the code stamp both start
                        // and end with the current time and persist them before startInning;
                        // otherwise the next inning is opened.
                        if (NorviRex.getInstance().localStore.getInningStartTime(bowlingMatchScore).equalsIgnoreCase("")) {
                            bowlingMatchScore.setInningStartTime(AppUtils.getCurrentDateTime());
                            bowlingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                            NorviRex.getInstance().localStore.updateMatchDetail(bowlingMatchScore.getPkMatchDetId(),
                                    bowlingMatchScore.getContentValues());
                            startInning(MatchScoreCardActivity.this, bowlingMatchScore.getFkMatchId(), bowlingMatchScore.getFkTeamId(),
                                    isEndInning, ball, endMatch);
                        } else
                            openNextInning(MatchScoreCardActivity.this);
                    } else if (currentMatch.getIsDL() == 1 && currentMatch.getCurrentInning() == 1) {
                        // Duckworth-Lewis matches go to the DLS calculation after the first inning
                        // only.
                        openDlsCalculation(MatchScoreCardActivity.this, ball, endMatch);
                    } else if (currentMatch.getIsSuperOver() == 1) {
                        // An even super-over inning completes the match, e.g. inning 2; an odd
                        // one, e.g. inning 1, either finishes with RESULT_OK when endMatch is set
                        // or opens the next inning start.
                        if (superOverBall != null && superOverBall.getInning() % 2 == 0) {
                            completeMatch(MatchScoreCardActivity.this, "", ball, 0L);
                        } else {
                            if (endMatch) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                openStartInning(MatchScoreCardActivity.this);
                            }
                        }
                    } else {
                        // An empty stored start time for the bowling side leads to starting
                        // another inning, or finishing when endMatch is set; a recorded start time
                        // completes the match.
                        if (NorviRex.getInstance().localStore.getInningStartTime(bowlingMatchScore).equalsIgnoreCase("")) {
                            if (endMatch) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                openStartInning(MatchScoreCardActivity.this);
                            }
                        } else
                            completeMatch(MatchScoreCardActivity.this, "", ball, 0L);
                    }
                    // The scorer user property is set after navigation, and only if nothing above
                    // threw.
                    Analytics.getInstance(MatchScoreCardActivity.this).setUserProperty("Stakeholder_Type", "Scorer");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Recounts the bowler's maidens once the current over has six balls and no extras.
     */
    public final void updateBowlerMaidens() {
        // Nothing happens without a current bowler.
        if (bowler != null) {
            // Looks up the summary for this bowler's current over in the batting side's inning.
            EndOverSummary endOverSummary = NorviRex.getInstance().localStore.getEndOverSummary(battingMatchScore.getFkMatchId(),
                    battingMatchScore.getFkTeamId(), bowler.getPkPlayerId(), ballStatistics.getCurrentOver(),
                    battingMatchScore.getInning());
            // Only a complete six-ball over with zero extra-type runs qualifies, e.g. six dot
            // balls; five balls or a wide leaves the maidens unchanged.
            if (endOverSummary != null && endOverSummary.getBalls() == 6 && endOverSummary.getExtraTypeRuns() == 0) {
                // The total is recounted from the store and set rather than incremented, so
                // calling this twice for one over gives the same count.
                int maidens = NorviRex.getInstance().localStore.getMaidenCount(battingMatchScore.getFkTeamId(),
                        bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkPlayerId(),
                        battingMatchScore.getInning());
                bowler.getBowlingInfo().setMaidens(maidens);
                // Writes only the maiden column, to the row matching this bowling record's id and
                // inning.
                NorviRex.getInstance().localStore.update(BowlingInfoKeys.TABLE_NAME,
                        bowler.getBowlingInfo().getContentValuesMaidenUpdate(),
                        BowlingInfoKeys.PK_PLAYER_BOWL_ID + "=='" + bowler.getBowlingInfo().getPkPlayerBowlId() + "' And "
                                + BowlingInfoKeys.INNING + "=='" + bowler.getBowlingInfo().getInning() + "'", null);
            }
        }
    }

    /**
     * Returns false when the latest ball has already been applied for the batting team.
     */
    public final boolean shouldUpdateScore() {
        // Both branches share one pattern: stop if the latest ball's id equals lastStatId, stop if
        // teamA is batting with no ball yet, and skip if teamA is batting and pendingMessage
        // matches the ball.
        boolean shouldUpdate = true;
        String ballValue = "";


        if (currentMatch.getIsSuperOver() == 1) {
            if (MatchScoreCardActivity.superOverBall != null) {
                ballValue = MatchScoreCardActivity.superOverBall.getBall();
                // A ball already recorded as lastStatId returns false at once, before any
                // normalisation.
                if (lastStatId.length() > 0 && lastStatId.equalsIgnoreCase(MatchScoreCardActivity.superOverBall.getPkMatchSuperOverBBID() + "")) {
                    shouldUpdate = false;
                    return shouldUpdate;
                }
                // Whole-over values gain ".0", e.g. "2" becomes "2.0", so they compare in the same
                // form as pendingMessage.
                if (!MatchScoreCardActivity.superOverBall.getBall().contains("."))
                    ballValue = MatchScoreCardActivity.superOverBall.getBall() + ".0";

            }
            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && MatchScoreCardActivity.superOverBall == null) {
                shouldUpdate = false;
                return shouldUpdate;
            }
            // Unlike the earlier checks this one does not return early, though nothing after it
            // changes the result.
            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && pendingMessage.equalsIgnoreCase(ballValue)) {
                shouldUpdate = false;
            }
        } else {
            if (MatchScoreCardActivity.ballStatistics != null) {
                ballValue = MatchScoreCardActivity.ballStatistics.getBall();
                // Same duplicate guard as the super-over branch, keyed on the match stat id.
                if (lastStatId.length() > 0 && lastStatId.equalsIgnoreCase(MatchScoreCardActivity.ballStatistics.getPkMatchStatId() + "")) {
                    shouldUpdate = false;
                    return shouldUpdate;
                }
                if (!MatchScoreCardActivity.ballStatistics.getBall().contains("."))
                    ballValue = MatchScoreCardActivity.ballStatistics.getBall() + ".0";

            }


            // With teamA batting and no ball statistics there is nothing to apply, so false is
            // returned.
            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && MatchScoreCardActivity.ballStatistics == null) {
                shouldUpdate = false;
                return shouldUpdate;
            }

            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && pendingMessage.equalsIgnoreCase(ballValue)) {
                shouldUpdate = false;
            }
        }
        return shouldUpdate;
    }


    /**
     * Compared case-insensitively with the normalised ball value in shouldUpdateScore.
     */
    public String pendingMessage = "";
}
