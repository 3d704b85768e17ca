/*
 * Drives the live scoring screen of a match, with most match state kept in static fields so other
 * screens can read and change the same objects. After each ball, onScoreUpdated records bowler and
 * batter details and picks an over-complete dialog. shouldCompleteOver, isInningsComplete and
 * shouldEndInnings read those static scores and the pending flags to decide when an over or
 * innings stops. Other methods store DLS and match-time data in the local store, query the server
 * for ground and live-stream details, show share or change-scorer prompts, and walk the user
 * through a chain of help overlays.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.BallByBallExtendedCommentary;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.ScoringSummaryData;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseView;
import app.booking.BaseActivity2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchScoreCardActivity extends BaseActivity2 implements
        OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks,
        MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static, so every instance and any class that reads it sees the same match; scoring methods
     * here call methods on it without a null check, so it must be set before any of them run.
     */
    public static Match currentMatch;
    /**
     * Score of the side now batting; the target checks compare it with bowlingMatchScore, which
     * holds the other side's total.
     */
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    public static Partnership partnership;
    /**
     * Static counters and flags outlive a single activity instance, so their values persist across
     * screens until something resets them.
     */
    public static int dlsRuns = 0;
    public static int currentOver = 1;
    public static int isVideoAnalyst = 0;
    public static int isBallVideoEnabled = 0;
    public static int isLiveStreaming = 0;
    /**
     * Set false again in onScoreUpdated once a ball's score has been applied.
     */
    public static boolean isBallBeingRecorded = false;
    public static Player bowler;
    public static Team teamA;
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    public static int bowlingSide = 0;
    /**
     * Only read when the match is a super over; isInningsComplete treats null as "not complete".
     */
    public static BallByBallSuperOver superOverBall = null;
    public Handler handler = new Handler();

    /**
     * Holds the help overlay now on screen; showGuide dismisses it before making a new one so only
     * one overlay shows at a time.
     */
    public ShowcaseView presenter;

    @BindView(R.id.btn_record)
    public ImageButton btnRecord;
    @BindView(R.id.btn_setting)
    public ImageButton btnSetting;

    @BindView(R.id.rgBowlingSide)
    public RadioGroup rgBowlingSide;
    @BindView(R.id.layPlayerA)
    public RelativeLayout layPlayerA;
    @BindView(R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;

    public LinearLayout linearLayout;
    public String statusText = "";
    /**
     * These pending flags steer shouldCompleteOver: isMatchEndPending blocks the normal over-end
     * test, isOverEndPending forces it, and isOverRepeated skips exactly one check.
     */
    public boolean isMatchEndPending = false;
    public boolean isOverEndPending = false;
    public boolean isOverRepeated = false;
    public int counter = 0;

    /**
     * Stores the revised target with the overs played at that moment as a JSON string, tagged with
     * the store type looked up by the constant name given. If a put fails, the object is saved
     * with whatever fields it already holds.
     */
    public final void submitDlsRevisedTarget(int value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("overs", battingMatchScore.getOversPlayed());
            obj.put("revised_target", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NorviRex.getInstance().localStore.saveDlsData(currentMatch, battingMatchScore, obj.toString(), NorviRex.getInstance().localStore.getStringConstant("DLS_30_1_END"));
    }

    /**
     * Shows the score text in an alert; only a click on the action button opens the share sheet,
     * which gets the text and its labels through a Bundle.
     */
    public final void shareScore(String shareText) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                    ShareBottomSheetFragment fragmentDialog = ShareBottomSheetFragment.newInstance(null);
                    Bundle b = new Bundle();
                    b.putString("extra_share_type", "text/plain");
                    b.putString("dialog_title", "Share via");
                    b.putString("extra_share_text", shareText);
                    b.putBoolean("extra_is_share", true);
                    b.putString("extra_share_content_type", "Score share");
                    b.putString("extra_share_content_name", getString(R.string.tab_title_scorecard));

                    fragmentDialog.setArguments(b);
                    fragmentDialog.show(getSupportFragmentManager(), fragmentDialog.getTag());
                }
            }
        };
        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.alert_title_share_score), shareText, "", true, 4, getString(R.string.share), "", onClickListener, false);

    }

    /**
     * Clears the recording flag first, whatever follows. Maidens and batter details are only kept
     * for normal play, not super overs, and maidens need both ballStatistics and bowler set. Then
     * the dialog is chosen by whether the result is already decided.
     */
    public final void onScoreUpdated() {
        isBallBeingRecorded = false;
        if (currentMatch.getIsSuperOver() == 0) {
            if (ballStatistics != null && bowler != null) {
                updateBowlerMaidens();
            }
            saveBatsmenDetails();
        }

        if (isResultDecided()) {
            showOverCompleteDialog2();
        } else {
            showOverCompleteDialog();
        }
    }

    /**
     * The type passed in becomes the store type, so one method can record different match-time
     * events with the current time as payload.
     */
    public final void sendMatchTime(int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("time", AppUtils.getCurrentTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NorviRex.getInstance().localStore.saveDlsData(currentMatch, battingMatchScore, obj.toString(), type);
    }

    /**
     * Checks for a network before fetching the mini score; offline it shows a message and fetches
     * nothing.
     */
    public void startIfOnline() {
        if (AppUtils.isNetworkAvailable(this)) {
            fetchMiniScore();
        } else {
            AppUtils.showMessage(this, getString(R.string.alert_no_internet_found), 1, true);
        }
    }

    /**
     * Decides whether the current ball closes the over and, if so, calls onOverComplete before
     * returning true.
     */
    public final boolean shouldCompleteOver(int runs) {
        Logger2.log(" CHECK OVER COMPLETE BALL >> " + runs);
        Logger2.log(" CHECK OVER COMPLETE  OVER >> " + currentOver);

        // A repeated over consumes the flag and skips this one check only; the next call tests
        // normally.
        if (isOverRepeated) {
            isOverRepeated = false;
            return false;
        }
        if (AppUtils.isSpecialFormat(currentMatch)) {
            // && binds tighter than ||, so isOverEndPending alone forces completion. Otherwise the
            // value must be 0, 5 or at least 10, with currentOver above 1 and no match end
            // pending; for example 10 with currentOver 3 completes the over.
            if ((runs == 0 || runs == 5 || runs >= 10) && currentOver > 1 && !isMatchEndPending || isOverEndPending) {
                onOverComplete();
                return true;
            }
        } else {
            // Same rule for other formats with 0 or 6: value 6, currentOver 2 and no match end
            // pending calls onOverComplete; value 6 with currentOver 1 does not.
            if ((runs == 0 || runs == 6) && currentOver > 1 && !isMatchEndPending || isOverEndPending) {
                onOverComplete();
                return true;
            }
        }
        return false;
    }

    /**
     * Only for non-test formats. It saves ball details for both new batters, builds a fresh
     * partnership, stores it in the static field and in scoringRuleData, then writes commentary
     * entries.
     */
    public final void updateNextPlayers() {
        if (!AppUtils.isTestFormat(currentMatch)) {
            NorviRex.getInstance().localStore.saveBallDetails(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), currentMatch.getCurrentInning());
            NorviRex.getInstance().localStore.saveBallDetails(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), currentMatch.getCurrentInning());

            // Both references must hold the same partnership so later scoring through
            // scoringRuleData and readers of the static field agree.
            partnership = NorviRex.getInstance().localStore.createPartnership(scoringRuleData);
            scoringRuleData.partnership = partnership;
            //NEXT TEAM COMMENTARY
            NorviRex.getInstance().localStore.addCommentary(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), 0L, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0, currentMatch.getMatchType());
            NorviRex.getInstance().localStore.addCommentary(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), 0L, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0, currentMatch.getMatchType());
            //NEXT BOWLING TEAM COMMENTARY
            NorviRex.getInstance().localStore.addCommentary(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.bowlingTeamMatchDetail.getFkTeamId(), scoringRuleData.bowler.getPkPlayerId(), 0L, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.NEXT_BOWLER, bowlingSide, currentMatch.getMatchType());
        }
    }

    /**
     * The action button leads to showMessage2 with the change-scorer text; the second button is
     * only labelled and has no handler here.
     */
    public final void showChangeScorerDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                    showMessage2(MatchScoreCardActivity.this, getString(R.string.change_scorer));
                }
            }
        };

        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.batter_low), getString(R.string.batter_low_mesg), "",
                true, 4, getString(R.string.change_scorer), getString(R.string.not_now), onClickListener, false);
    }

    /**
     * Requests the ground of the current match; on an error it asks for confirmation and saves the
     * match state only when the action button is pressed. On success the data is only parsed and
     * logged.
     */
    public void checkGroundLatLong() {
        NorviRex.apiService.getGroundDetails(AppUtils.getAuthToken(MatchScoreCardActivity.this), NorviRex.getInstance().getAccessToken2(), String.valueOf(currentMatch.getFkGroundId())).enqueue(new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.log(" checkGroundLatLong err " + errorResponse);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                                saveMatchState(MatchScoreCardActivity.this);
                            }
                        }
                    };

                    AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.ground_lat_long_title), getString(R.string.ground_lat_long_msg), "",
                            true, 3, getString(R.string.btn_yes_sure), getString(R.string.btn_cancel), onClickListener, false);
                } else {
                    try {
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        Logger2.log("checkGroundLatLong " + data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns whether the batting innings has ended, using separate rules for super overs, test
     * matches and other formats.
     */
    public final boolean isInningsComplete() {
        boolean isComplete = false;
        if (currentMatch.getIsSuperOver() == 1) {
            if (superOverBall != null) {
                ScoringSummaryData ssd = NorviRex.getInstance().localStore.getBallSummary(superOverBall);
                int target = ssd.getTargetRun();
                // The ball is kept as a string and parsed as a double, so "1.0" gives 1.0 and
                // passes the first test when that ball is counted.
                double balls = Double.parseDouble(superOverBall.getBall());
                // A super-over innings ends on the first counted ball at 1.0 or more, on two
                // wickets, or, in an even inning, once the total passes the target: target 12 ends
                // it at 13.
                if ((balls >= 1.0 && superOverBall.isCountBall() == 1) || ssd.getBattingTeamWickets() >= 2 || ((superOverBall.getInning() % 2 == 0) && (ssd.getTotalRun() > target))) {
                    isComplete = true;
                }
            }
        } else {
            if (AppUtils.isTestFormat(currentMatch)) {
                // Test matches end the innings here only on the over limit.
                isComplete = isOverLimitReached();
            } else {
                // The value returned here is used as the wicket limit: if it is 11, the innings
                // ends once total wickets reach 10.
                int runsPerInning = NorviRex.getInstance().localStore.getRunsPerInning(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
                int ballLimit = runsPerInning;
                if (isOverLimitReached() || battingMatchScore.getTotalWicket() >= ballLimit - 1
                        || (currentMatch.getCurrentInning() == 4 && battingMatchScore.getLeadBy() > 0)) {
                    isComplete = true;
                } else {
                    int toatlTargetRun = bowlingMatchScore.getTotalRun();
                    if (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1) {
                        if (battingMatchScore.getRevisedTarget() == 0) {
                            toatlTargetRun = bowlingMatchScore.getTotalRun();
                        } else {
                            // With DL or VJD and a revised target set, the chase aims past target
                            // minus one: revised target 150 gives 149, so 150 runs finishes it. A
                            // revised target of 0 keeps the bowling side's total.
                            toatlTargetRun = battingMatchScore.getRevisedTarget() - 1;
                        }
                    }
                    // The chase test only runs when getInning() is 1; other values leave
                    // isComplete false. It also needs a non-empty last-ball text for the bowling
                    // score.
                    if (currentMatch.getInning() == 1) {
                        if (!NorviRex.getInstance().localStore.getLastBallText(bowlingMatchScore).equalsIgnoreCase("") && battingMatchScore.getTotalRun() > toatlTargetRun) {
                            isComplete = true;
                        } else {
                            isComplete = false;
                        }
                    }
                }
            }
        }
        return isComplete;
    }

    /**
     * Each id shows the guide for the next target, chaining help steps: scoring area to player A,
     * player A to settings, settings to the bowling-side group.
     */
    public final void onHelpItemClicked(int id) {
        stopPresenter();
        if (id == R.id.layScoring) {
            showGuide(layPlayerA, 1,
                    -3, R.string.strike_help_title,
                    R.string.strike_help, true, true);
        } else if (id == R.id.layPlayerA) {
            showGuide(btnSetting, 0, 0,
                    R.string.settings_title,
                    R.string.scoring_settings_help, true, true);
        } else if (id == R.id.btn_setting) {
            // Runs before the overlay so the bowling-side options are current when the group is
            // highlighted.
            updateBowlingSideOptions();
            showGuide(rgBowlingSide, 1, 0,
                    R.string.bowling_side_help_title,
                    R.string.scoring_bowling_side_help, false, false);
        } else if (id == R.id.rgBowlingSide) {
            stopPresenter();
            if (SharedPrefs.getPrefs(MatchScoreCardActivity.this, AppConstants.norvirexPref).getBoolean("pref_streaming_sign_help", false)) {
            }
        }

    }

    /**
     * Asks the server whether this match has live streaming and shows a blocking progress dialog
     * until the reply comes.
     */
    public final void checkLiveStream() {
        JsonObject json = new JsonObject();
        json.addProperty("match_id", currentMatch.getPkMatchId());
        Logger2.log("request " + json.toString());

        final Dialog progressDialog = AppUtils.showProgressDialog(MatchScoreCardActivity.this, true);
        ApiClient2.call("check_match_has_live_stream", NorviRex.apiService.getMatchHasLiveStream(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), json), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    // The progress dialog is closed on both paths before anything else so it never
                    // stays up after a reply.
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log("check_match_has_live_stream err " + errorResponse);

                    AppUtils.showSnackbar(MatchScoreCardActivity.this, btnRecord, errorResponse.getMessage(), null);
                    return;

                }
                AppUtils.dismissDialog(progressDialog);
                Logger2.log("check_match_has_live_stream Response " + ((JsonObject) baseResponse.getData()).toString());
                JSONObject data = null;
                try {
                    data = baseResponse.getJsonObject();
                    Logger2.log(data);
                    // Both static fields get the same value; optInt gives 0 when the key is
                    // missing, so a missing flag turns streaming off.
                    isVideoAnalyst = isLiveStreaming = data.optInt("is_live_streaming_enable");
                    // Video controls are only switched on the first time streaming is reported
                    // while ball video is off; after that isBallVideoEnabled is 1 and this branch
                    // is skipped.
                    if (isBallVideoEnabled == 0 && isVideoAnalyst == 1) {
                        isBallVideoEnabled = isVideoAnalyst;
                        btnRecord.setImageResource(R.drawable.ic_video);
                        layVideoSwitch.setVisibility(View.VISIBLE);
                        updateOverView(MatchScoreCardActivity.this);
                    }
                    // A non-empty server message is shown in a dialog whether or not streaming
                    // changed.
                    String message = data.optString("message");
                    if (!AppUtils.isEmpty(message)) {
                        AppUtils.showDialog(MatchScoreCardActivity.this, R.drawable.scorer_click_record, "", message, getString(R.string.btn_ok), "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns true when the chasing side's runs exactly equal the target value, or in the fourth
     * inning when it no longer trails.
     */
    public final boolean shouldEndInnings(String eventType) {
        // For a no-ball, a saved preference keyed by this match's id stops the innings from ending
        // on this ball.
        if (eventType.equals("run_type_NB")) {
            if (SharedPrefs.getPrefs(MatchScoreCardActivity.this, AppConstants.norvirexPref)
                    .getBoolean("" + currentMatch.getPkMatchId(), false)) {
                return false;
            }
        }
        //check end inning
        int toatlTargetRun = bowlingMatchScore.getTotalRun();
        if (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1) {
            if (battingMatchScore.getRevisedTarget() == 0) {
                toatlTargetRun = bowlingMatchScore.getTotalRun();
            } else {
                // Same revised-target rule as isInningsComplete: a revised target of 120 makes the
                // compared total 119.
                toatlTargetRun = battingMatchScore.getRevisedTarget() - 1;
            }
        }
        // Equality, not greater-than: with target value 119 this is true only at exactly 119 runs.
        if (currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2 &&
                (battingMatchScore.getTotalRun() - toatlTargetRun) == 0) {
            return true;
        } else if (currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4 &&
                (battingMatchScore.getTrailBy() == 0)) {
            return true;
        }
        return false;

    }

    /**
     * Does nothing for a null target. Any exception while building or showing the overlay is
     * printed and not thrown on, so a failed guide never stops scoring.
     */
    public final void showGuide(View targetView, int actionType, int color, int title, int msg, boolean isRight, boolean isLeft) {
        if (targetView == null)
            return;

        try {
            // Dismisses the previous overlay first so overlays do not stack.
            if (presenter != null)
                presenter.dismiss();
            (presenter = new ShowcaseView(MatchScoreCardActivity.this, targetView)).setActionType(actionType).setTitle(AppUtils.getStringRes(MatchScoreCardActivity.this, title)).
                    setMessage(AppUtils.getStringRes(MatchScoreCardActivity.this, msg))
                    .setLanguage(AppUtils.getStringRes(this, R.string.guide_language))
                    .setColor(AppUtils.getColorRes(this, color))
                    .setGuideListener(targetView.getId(), clickListener);
            presenter.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
