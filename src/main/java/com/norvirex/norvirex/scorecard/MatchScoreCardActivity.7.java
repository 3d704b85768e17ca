/*
 * Runs the live scoring screen for one match, keeping its state in static fields (match, batting
 * and bowling scores, rule data, last ball, super-over ball, bowler) that every method here reads
 * and writes without null checks, so these must be set before any method runs. Pausing calls
 * requestInningPause, which posts the pause, records the event in the local store and shows a
 * dialog whose buttons lead to applyBallResult, the home screen or setOverEnded. verifyInningPause
 * checks the user token and then handles leaving scoring. scoreRuns books penalty runs and adjusts
 * the second-inning lead or trail. handleScoringMenu dispatches scoring menu ids.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.media.MediaUploader;
import app.util.AppUtils;
import app.booking.BaseActivity2;
import app.core.common.showcase.ShowcaseView;
import app.logging.core.Logger2;

import butterknife.BindView;
import com.norvirex.android.util.CustomTypefaceSpan;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
import com.norvirex.norvirex.api.request.MatchPauseRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.util.List;

public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener,
        ScoringCallback, InsightsHost {

    /**
     * Static, so the value outlives any one activity instance and is shared by every caller that
     * reads it through the class; requestInningPause, verifyInningPause, scoreRuns and
     * handleScoringMenu all dereference it directly.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    /**
     * Created when the class loads, so it is never null here; scoreRuns reads and updates its
     * batting and bowling team match details and current ball.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Last recorded ball for normal play; handleScoringMenu uses it whenever currentMatch is not a
     * super over, and shows the warning toast when it is null.
     */
    public static BallStatistics ballStatistics;
    /**
     * Last recorded ball for a super over; handleScoringMenu uses it instead of ballStatistics
     * when currentMatch.getIsSuperOver() returns 1, and a null value gives the warning toast.
     */
    public static BallByBallSuperOver superOverBall = null;
    /**
     * When null, the change-keeper intent sends 0 as bowler_id, and verifyInningPause closes the
     * settings drawer when leaving scoring.
     */
    public static Player bowler;

    public LinearLayout scoreLayout;
    public ShowcaseView presenter;

    /**
     * When null, the camera menu item logs its audit and analytics entries but does nothing else.
     */
    public MediaUploader activityResultHandler;

    public static int currentOver = 1;
    public static int isVideoAnalyst = 0;

    public String pendingMessage = "";
    public int inningEndAllOut = 0;
    /**
     * Stays -1 until the change-keeper item launches TeamPlayerActivity with request code 8 and
     * stores 8 here alongside it.
     */
    public int pendingRequestCode = -1;

    /**
     * The pause flows in requestInningPause hide this layout and clear tvVideoStartIn together, so
     * no countdown stays on screen while scoring is paused.
     */
    @BindView(R.id.layTimer)
    public LinearLayout layTimer;
    @BindView(R.id.switchAutoBallVideo)
    public SwitchCompat switchAutoBallVideo;
    @BindView(R.id.tvVideoStartIn)
    public TextView tvVideoStartIn;
    public static boolean isBallBeingRecorded = false;
    public static int pendingResult;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity.
     */
    public Handler handler = new Handler();
    public int retryCount = 0;

    /**
     * Sends the inning pause request; on success records the event and shows the pause dialog
     * with its "MINIMISE THE APP", "RESUME SCORING" and "LEAVE SCORING" actions.
     *
     * @param title          pause event title
     * @param reason         pause reason text, used for the "other" event
     * @param isLeaveScoring true when the pause leaves scoring
     */
    public final void requestInningPause(final String title, final String reason, final boolean isLeaveScoring) {

        // Sends the match id as a string with the event title and reason; currentMatch must be set
        // or this throws NullPointerException.
        MatchPauseRequest matchPauseRequest = new MatchPauseRequest(String.valueOf(currentMatch.getPkMatchId()), title, reason);
        Logger2.log("request " + matchPauseRequest.toString());
        // The progress dialog is dismissed first thing in the callback, on both the error and the
        // success branch.
        final Dialog dialog = AppUtils.showProgress(this, true);
        ApiClient2.call("set_pause_inning", NorviRex.apiService.setPauseInning(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2()
                , matchPauseRequest), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);

                // On failure the pause is not recorded; if isKeyboardLocked reports true, the
                // match event dialog is reopened with the batting score, the match and the leave
                // flag so the user can choose again.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    AppUtils.showToast(MatchScoreCardActivity.this, errorResponse.getMessage(), 1, false);

                    if (isKeyboardLocked(MatchScoreCardActivity.this)) {
                        FragmentManager fm = ((MatchScoreCardActivity.this)).getSupportFragmentManager();
                        MatchEventDialogFragment alertDialog = MatchEventDialogFragment.newInstance();
                        alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        Bundle args = new Bundle();
                        args.putParcelable("bat_match_detail", battingMatchScore);
                        args.putParcelable("match", currentMatch);
                        args.putBoolean("leave_scoring", isLeaveScoring);
                        alertDialog.setArguments(args);
                        alertDialog.show(fm, "fragment_alert");

                        // setOverRunning is called only when the switch was on, so turning off an
                        // already stopped video does not touch the over state.
                        if (switchAutoBallVideo.isChecked()) {
                            // Stop the auto ball video while the match is paused
                            switchAutoBallVideo.setChecked(false);
                            setOverRunning(MatchScoreCardActivity.this, true);
                        }
                        tvVideoStartIn.setText("");
                        layTimer.setVisibility(View.GONE);
                    }
                } else {
                    // Success path: the pause is accepted, so the event is recorded and the
                    // follow-up dialog is chosen.
                    updateBallHighlights(MatchScoreCardActivity.this);
                    if (baseResponse.getData() != null) {
                        JsonObject jsonObject = (JsonObject) baseResponse.getData();
                        Logger2.log("jsonObject " + jsonObject.toString());
                    }

                    // Lunch, stumps and the "other" event force the single LEAVE SCORING dialog;
                    // any other title with isLeaveScoring false keeps this false and gets the
                    // three-button minimise dialog.
                    boolean isLeaveScoringBtn = isLeaveScoring;

                    if (title.equalsIgnoreCase(getString(R.string.opt_event_Lunch)) || title.equalsIgnoreCase(getString(R.string.opt_event_stumps)) || title.equalsIgnoreCase(getString(R.string.opt_event_other)) || isLeaveScoring) {
                        isLeaveScoringBtn = true;
                    }
                    // The event is written only when the local store exists. The stumps test runs
                    // first, so stumps in inning 2 is saved as "End Of Day" with isDayEnd 1,
                    // stumps in inning 1 keeps its title, and the "other" event is saved under the
                    // user's reason text.
                    if (NorviRex.getInstance().localStore != null) {
                        String event = title;
                        int isDayEnd = 0;
                        if (currentMatch.getInning() == 2 && event.equalsIgnoreCase(getString(R.string.opt_event_stumps))) {
                            event = "End Of Day";
                            isDayEnd = 1;
                        } else if (title.equalsIgnoreCase(getString(R.string.opt_event_other))) {
                            event = reason;
                        }
                        NorviRex.getInstance().localStore.insertMatchEvent(scoringRuleData, event, isDayEnd);
                        applyBallResult(MatchScoreCardActivity.this, false, getWicketCounter(MatchScoreCardActivity.this), false);
                    }
                    // The anonymous listener can only capture a final local, and isLeaveScoringBtn
                    // may be reassigned above, so its final value is copied here.
                    final boolean _leaveScoringBtn = isLeaveScoringBtn;
                    View.OnClickListener btnActions = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each branch clears the leg-bye flag before changing ball state
                            // (except btnNatural), so a pending leg bye does not carry past the
                            // pause.
                            switch (view.getId()) {

                                case R.id.btnNatural:
                                    applyBallResult(MatchScoreCardActivity.this, true, getWicketCounter(MatchScoreCardActivity.this), false);

                                    break;

                                // With the leave button forced, this acts the same as btnNatural;
                                // otherwise it saves with false and starts the launcher home
                                // activity, which sends the app to the background while scoring
                                // stays resumable.
                                case com.norvirex.gcc.R.id.btnPositive:
                                    if (_leaveScoringBtn) {
                                        applyBallResult(MatchScoreCardActivity.this, true, getWicketCounter(MatchScoreCardActivity.this), false);
                                    } else {
                                        if (isLegBye(MatchScoreCardActivity.this)) {
                                            setLegBye(MatchScoreCardActivity.this, false);
                                        }

                                        applyBallResult(MatchScoreCardActivity.this, false, getWicketCounter(MatchScoreCardActivity.this), false);
                                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                                        startMain.addCategory(Intent.CATEGORY_HOME);
                                        // FLAG_ACTIVITY_NEW_TASK starts the home screen in its own
                                        // task, not on top of this activity's task.
                                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MatchScoreCardActivity.this.startActivity(startMain);
                                    }

                                    break;
                                // Resumes scoring on this screen: only the leg-bye flag and
                                // setOverEnded(true) are touched, and no home intent is sent.
                                case com.norvirex.gcc.R.id.btnNegative:
                                    if (isLegBye(MatchScoreCardActivity.this)) {
                                        setLegBye(MatchScoreCardActivity.this, false);
                                    }
                                    setOverEnded(MatchScoreCardActivity.this, true);
                                    break;

                            }
                        }
                    };

                    // Three outcomes: an explicit leave skips the dialog and calls applyBallResult
                    // with true; a forced leave shows the one-button dialog; any other pause shows
                    // the three-button dialog with the undo warning.
                    if (isLeaveScoring) {
                        applyBallResult(MatchScoreCardActivity.this, true, getWicketCounter(MatchScoreCardActivity.this), false);
                    } else if (isLeaveScoringBtn) {
                        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.title_match_event), getString(R.string.inning_pause_leave), "*You can resume later", "LEAVE SCORING", "", "", false, btnActions, true);
                    } else {
                        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.title_match_event), getString(R.string.inning_pause_minimise), "*You will lose UNDO operations, if you leave scoring now. But you can resume scoring in any case.", "MINIMISE THE APP", "RESUME SCORING", "LEAVE SCORING", false, btnActions, false);
                    }

                    // Runs after whichever dialog was chosen, so auto ball video is always turned
                    // off and its timer hidden once a pause succeeds.
                    if (switchAutoBallVideo.isChecked()) {
                        // Stop the auto ball video while the match is paused
                        switchAutoBallVideo.setChecked(false);
                        setOverRunning(MatchScoreCardActivity.this, true);
                    }
                    tvVideoStartIn.setText("");
                    layTimer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks the user token for the current match (the request carries the match id and 0), then,
     * if the match is not finished, inserts each current batsman into the local store when a
     * non-null batsman already has a non-empty stored record for this match, team and inning. When
     * leaving scoring, a finished match opens the settings drawer and returns; otherwise a null
     * bowler closes it. On error only a toast is shown.
     */
    public final void verifyInningPause(final boolean isLeaveScoring) {
        CheckUserTokenRequest otpRequest = new CheckUserTokenRequest(String.valueOf(currentMatch.getPkMatchId()), 0);
        Logger2.log("request " + otpRequest.toString());

        final Dialog dialog = AppUtils.showProgress(this, true);
        ApiClient2.call("set_pause_inning", NorviRex.apiService.checkUserToken(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2()
                , otpRequest), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(dialog);

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    AppUtils.showToast(MatchScoreCardActivity.this, errorResponse.getMessage(), 1, false);
                } else {
                    if (!AppUtils.isMatchFinished(currentMatch)) {
                        // Both batsman blocks use the same test: the batsman slot must be
                        // non-null, and the stored record lookup uses the batting team detail's
                        // match, team and inning.
                        if (scoringRuleData.batsmanA != null && !AppUtils.isEmpty(NorviRex.getInstance().localStore.getBatsmanRecord(scoringRuleData.match.getPkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanA.getPkPlayerId()))) {
                            NorviRex.getInstance().localStore.insertBatsman(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), currentMatch.getCurrentInning());

                        }

                        if (scoringRuleData.batsmanB != null && !AppUtils.isEmpty(NorviRex.getInstance().localStore.getBatsmanRecord(scoringRuleData.match.getPkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanB.getPkPlayerId())))
                            NorviRex.getInstance().localStore.insertBatsman(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), currentMatch.getCurrentInning());
                    }

                    if (baseResponse.getData() != null) {
                        JsonObject jsonObject = (JsonObject) baseResponse.getData();
                        Logger2.log("jsonObject " + jsonObject.toString());
                    }

                    // The drawer handling runs only for a leave request; a plain verification
                    // stops after the batsman records and the log line.
                    if (isLeaveScoring) {
                        if (MatchScoreCardActivity.isMatchOver(MatchScoreCardActivity.this)) {
                            MatchScoreCardActivity.openSettingsDrawer(MatchScoreCardActivity.this);
                            return;
                        } else if (bowler == null) {
                            closeSettingsDrawer(MatchScoreCardActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses every dialog fragment the support fragment manager currently holds and leaves
     * other fragments alone; an empty list does nothing.
     */
    public final void dismissDialogFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof DialogFragment) {
                    ((DialogFragment) fragments.get(i)).dismiss();
                }
            }
        }
    }

    /**
     * Adds runs to the given team's total and saves its match details.
     *
     * @param teamId team id of the team that gets the runs
     * @param run    runs to add
     **/
    @Override
    public void scoreRuns(int teamId, int run) {

        // Runs first so scoringRuleData holds the current team details and ball before anything is
        // read or written.
        syncScoringRuleData();
        // The team name goes to the batting score when teamId matches the batting team id,
        // otherwise to the bowling score.
        String value = AppUtils.getTeamName(currentMatch, battingMatchScore.getFkTeamId() == teamId ? battingMatchScore : bowlingMatchScore);

        // store ball detail in local db
        NorviRex.getInstance().localStore.insertPenaltyRun(currentMatch, scoringRuleData.battingTeamMatchDetail, scoringRuleData.currentBall, run, teamId, value, "");

        //update run for the matching team and save its match detail
        if (scoringRuleData.battingTeamMatchDetail.getFkTeamId() == teamId) {

            //update current run
            scoringRuleData.battingTeamMatchDetail.updateTotalRun(run, currentMatch.getInning());
            // save match detail
            NorviRex.getInstance().localStore.updateMatchDetail(scoringRuleData.battingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.battingTeamMatchDetail.getContentValueScoreUpdate());

        } else if (scoringRuleData.bowlingTeamMatchDetail.getFkTeamId() == teamId) {

            //update current run
            scoringRuleData.bowlingTeamMatchDetail.updateTotalRun(run, currentMatch.getInning());

            // In inning 2 the bowling side's extra runs shift the batting side's lead or trail.
            // Lead 10 and run 4 gives diff 6, so lead becomes 6; lead 3 and run 5 gives diff -2,
            // so trail 2 and lead 0; lead and trail both 0 makes trail equal run; trail 4 plus run
            // 3 gives trail 7.
            if (currentMatch.getInning() == 2) {
                if (scoringRuleData.battingTeamMatchDetail.getLeadBy() > 0) {
                    int diff = scoringRuleData.battingTeamMatchDetail.getLeadBy() - run;
                    if (diff >= 0) {
                        scoringRuleData.battingTeamMatchDetail.setLeadBy(diff);
                    } else {
                        scoringRuleData.battingTeamMatchDetail.setTrailBy(Math.abs(diff));
                        scoringRuleData.battingTeamMatchDetail.setLeadBy(0);
                    }
                } else if (scoringRuleData.battingTeamMatchDetail.getTrailBy() == 0 && scoringRuleData.battingTeamMatchDetail.getLeadBy() == 0) {
                    scoringRuleData.battingTeamMatchDetail.setTrailBy(run);
                } else if (scoringRuleData.battingTeamMatchDetail.getTrailBy() > 0) {
                    scoringRuleData.battingTeamMatchDetail.setTrailBy(scoringRuleData.battingTeamMatchDetail.getTrailBy() + run);
                }
                // The batting side's detail is saved here only in inning 2, since only then is its
                // lead or trail changed by the bowling side's runs.
                NorviRex.getInstance().localStore.updateMatchDetail(scoringRuleData.battingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.battingTeamMatchDetail.getContentValueScoreUpdate());
            }

            // save match detail
            NorviRex.getInstance().localStore.updateMatchDetail(scoringRuleData.bowlingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.bowlingTeamMatchDetail.getContentValueScoreUpdate());
        }

        // Runs for both teams, and also when teamId matches neither team, in which case only the
        // penalty row was stored and no total changed.
        resetInnings();
        updateScoreDisplay();

        // onScoreUpdated is called only when isInningsComplete reports true after the penalty runs
        // are applied.
        if (isInningsComplete()) {
            onScoreUpdated();
        }
    }

    /**
     * Wraps the menu title in a span that uses the semibold font from the app assets and sets it
     * back on the item. The span covers the whole title with INCLUSIVE_INCLUSIVE, so text added at
     * either end takes the font too. Any exception, such as a missing font asset, is printed and
     * leaves the title unchanged.
     */
    public final void applyMenuTypeface(MenuItem menu) {
        try {
            SpannableString spannableString = new SpannableString(menu.getTitle());
            Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_semibold));
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", font);
            spannableString.setSpan(typefaceSpan, 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menu.setTitle(spannableString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id returns at once, because switching on a null Integer would throw
     * NullPointerException when it is unboxed. An id matching no case throws
     * IllegalStateException. Each analytics call sits in its own try so an analytics failure never
     * stops the menu action.
     */
    public void handleScoringMenu(Integer id) {
        if (id == null) return;

        switch (id) {
            case com.norvirex.gcc.R.id.tvDropCatch:

                try {
                    Analytics.getInstance(MatchScoreCardActivity.this).logEvent("scoring_menu_drop_catch");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same test is applied to superOverBall in a super over and to ballStatistics
                // otherwise: the ball must exist, its extra type must be 0 or 5, and its dismissal
                // type must be one of the listed values, with 3 and 17 also requiring an extra
                // type other than 1. A failing ball gets a toast instead of the fielder dialog.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkExtraTypeId() == 0 || superOverBall.getFkExtraTypeId() == 5) && (superOverBall.getFkDismissTypeID() == 0
                            || (superOverBall.getFkDismissTypeID() == 3 && superOverBall.getFkExtraTypeId() != 1)
                            || superOverBall.getFkDismissTypeID() == 6
                            || (superOverBall.getFkDismissTypeID() == 17 && superOverBall.getFkExtraTypeId() != 1)
                            || superOverBall.getFkDismissTypeID() == 18)) {
                        showBallFilterDialog(getString(R.string.select_feieder_for_drop_catch), "dropped_catch");
                    } else
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.warning_brilliant_catch), 3, true);

                } else {
                    if (ballStatistics != null && (ballStatistics.getFkExtraTypeId() == 0 || ballStatistics.getFkExtraTypeId() == 5) && (ballStatistics.getFkDismissTypeID() == 0
                            || (ballStatistics.getFkDismissTypeID() == 3 && ballStatistics.getFkExtraTypeId() != 1)
                            || ballStatistics.getFkDismissTypeID() == 6
                            || (ballStatistics.getFkDismissTypeID() == 17 && ballStatistics.getFkExtraTypeId() != 1)
                            || ballStatistics.getFkDismissTypeID() == 18)) {
                        showBallFilterDialog(getString(R.string.select_feieder_for_drop_catch), "dropped_catch");
                    } else
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.warning_brilliant_catch), 3, true);
                }

                break;
            // The run saved or missed entry checks only the dismissal type against its own list,
            // with no extra-type test, and shows the same warning toast when the ball fails or is
            // null.
            case com.norvirex.gcc.R.id.tvRunSavedMissed:

                try {
                    Analytics.getInstance(MatchScoreCardActivity.this).logEvent("scoring_menu_save_miss_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkDismissTypeID() == 0 || superOverBall.getFkDismissTypeID() == 2 || superOverBall.getFkDismissTypeID() == 4 || superOverBall.getFkDismissTypeID() == 6 || superOverBall.getFkDismissTypeID() == 11 || superOverBall.getFkDismissTypeID() == 16 || superOverBall.getFkDismissTypeID() == 18 || superOverBall.getFkDismissTypeID() == 19)) {
                        showBallFilterDialog(getString(R.string.runs_saved_missed), "runs_saved_missed");
                    } else
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.warning_brilliant_catch), 3, true);
                } else {
                    if (ballStatistics != null && (ballStatistics.getFkDismissTypeID() == 0 || ballStatistics.getFkDismissTypeID() == 2 || ballStatistics.getFkDismissTypeID() == 4 || ballStatistics.getFkDismissTypeID() == 6 || ballStatistics.getFkDismissTypeID() == 11 || ballStatistics.getFkDismissTypeID() == 16 || ballStatistics.getFkDismissTypeID() == 18 || ballStatistics.getFkDismissTypeID() == 19)) {
                        showBallFilterDialog(getString(R.string.runs_saved_missed), "runs_saved_missed");
                    } else
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.warning_brilliant_catch), 3, true);
                }

                break;
            // The audit entry is saved before the score board opens.
            case com.norvirex.gcc.R.id.tvScorecard:

                try {
                    Analytics.getInstance(MatchScoreCardActivity.this).logEvent("scoring_menu_fullscoreboard");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                saveMatchAuditLog("menu_score_board");
                openScoreBoard();
                break;
            // The camera permission check runs only when activityResultHandler is set and a
            // network is available; without a network a toast is shown instead.
            case com.norvirex.gcc.R.id.tvTakePhoto:
                saveMatchAuditLog("menu_camera");
                try {
                    Analytics.getInstance(MatchScoreCardActivity.this).logEvent("scoring_menu_camera");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activityResultHandler != null) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        activityResultHandler.checkCameraPermission();
                    } else {
                        AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                    }
                }
                break;
            case com.norvirex.gcc.R.id.tvChangeKeeper:
                try {
                    Analytics.getInstance(MatchScoreCardActivity.this).logEvent("scoring_menu_change_keeper");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                saveMatchAuditLog("menu_change_keeper");
                // Opens player selection for the bowling team in "Change Keeper" mode, passing the
                // current bowler, the batting side's overs played as the next over, the match and
                // the current inning; the result returns under request code 8.
                Intent intent = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
                intent.putExtra("select_bowler", "Change Keeper");
                intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                intent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
                intent.putExtra("bowler_id", bowler != null ? bowler.getPkPlayerId() : 0);
                intent.putExtra("next_over", battingMatchScore.getOversPlayed());
                intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
                intent.putExtra("bat_match_detail", battingMatchScore);
                intent.putExtra("match", currentMatch);
                intent.putExtra("current_inning", currentMatch.getCurrentInning());
                startActivityForResult(intent, 8);
                pendingRequestCode = 8;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + id);
        }
    }

    /**
     * Hides the showcase only when one is set, so calling this with none showing does nothing.
     */
    public void stopPresenter() {
        if (presenter != null) {
            presenter.hide();
        }
    }

}
