/*
 * Runs a live ball-by-ball scoring screen, keeping the match, the players, both teams' scores and
 * the current ball in static fields that dialogs and other screens read and write. Those fields
 * are written to the Bundle on save and read back on restore, which then calls init() again.
 * onResume opens a scorer session for currentMatch and registers a local receiver for
 * "intent_filter_mqtt_data"; onPause closes both, so currentMatch must be set before the first
 * resume. Fielding events are stored on the current ball in the database. updateOver advances the
 * ball and over counters, and openBowlerSelection finishes a held-back over end before starting
 * TeamPlayerActivity.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.EndOverSummary;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.navigation.NavigationView;

import app.booking.BaseActivity2;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.api.ApiClient2;
import app.booking.database.PartnershipKeys;
import app.data.helper.ActivityStateHandler;
import app.logging.core.Logger2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;

/**
 * Implements the listener interfaces of the over-complete, inning-end, max-over, penalty-run and
 * match-event dialogs, so each of those dialogs reports back to this activity.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment
        .OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {
    /**
     * These static fields outlive any one instance of the activity. Each value that
     * onSaveInstanceState writes is read back by onRestoreInstanceState.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;

    /**
     * Sent to TeamPlayerActivity as "bowler_id_previous" when a new bowler is chosen.
     */
    public static int previousBowlerId;
    public static boolean isBallBeingRecorded;

    /**
     * currentOver and currentBall both start at 1. updateOver moves them forward, and
     * openBowlerSelection puts the ball back to 1 after an over end that was held back.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;
    public static int currentRun;
    public static int currentExtra;
    public static int currentWicket;
    /**
     * On restore, matchSyncBall defaults to 1, fiveSevenBall to 0 and autoBallVideoTime to 10 *
     * 1000 when their keys are missing.
     */
    public static int matchSyncBall;
    public static int fiveSevenBall;
    public static int liveMatchEditScore;
    /**
     * These flags hold 0 or 1. onResume compares isBallVideoEnabled and isVideoAnalyst to decide
     * whether the video buttons are shown.
     */
    public static int isVideoAnalyst;
    public static int isBallVideoEnabled;
    public static int isLiveStreaming;
    public static int autoBallVideoTime;

    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    public static Team teamA;
    public static Team teamB;
    /**
     * Fielding events put the updated ball here, as currentBall or currentBallSuperOver, but only
     * when they carry runs.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Saved and restored under "extra_bowling_side".
     */
    public static int bowlingSide = 0;
    /**
     * Used in place of ballStatistics whenever currentMatch.getIsSuperOver() is 1.
     */
    public static BallByBallSuperOver superOverBall = null;
    public Dialog progressDialog;
    public SyncStatusReceiver networkReceiver;
    public ActivityStateHandler activityResultHandler;
    @BindView(R.id.btn_record)
    public ImageButton btnRecord;
    @BindView(R.id.drawer_layout_match_settings)
    public DrawerLayout drawer;
    public LinearLayout scoreLayout;
    public MatchBroadcastReceiver scoreReceiver;
    @BindView(R.id.layVideoButtons)
    public LinearLayout layVideoButtons;
    @BindView(R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;
    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;
    public BroadcastReceiver broadcastReceiver;
    public int battingTeamId = 0;
    /**
     * Saved and restored under the key "resume_over".
     */
    public String pendingMessage = "";
    /**
     * onRestoreInstanceState applies the saved state only while this is false, and
     * onSaveInstanceState resets it to false.
     */
    public boolean isInningChanged = false;
    public boolean isEventSelection = false;
    public boolean isRetiredHurt = false;
    /**
     * -1 means no pending request. Otherwise it holds the request code last started: 4 for bowler
     * selection, or 25 or 26 for match settings. It is kept in the saved state.
     */
    public int pendingRequestCode = -1;
    /**
     * While this is true, updateOver does not wrap a six-ball over. openBowlerSelection clears it
     * and completes the over end.
     */
    public boolean isOverEndPending = false;
    public boolean isBowlerChangePending = false;
    public Handler handler = new Handler();
    /**
     * Set to true in onPause and back to false in onResume.
     */
    public boolean isBallVideoPending = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_score_card, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered only when it was created. Calling unregister on null would
        // throw.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        // Stops any running timer, so it cannot fire after the activity is destroyed.
        cancelTimer();
    }

    /**
     * Handles taps on views in the layout rather than menu items. The settings button toggles the
     * drawer on the END side.
     */
    public void onOptionsItemSelected(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            handleBackPress();

        } else if (id == R.id.btn_setting) {
            if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                drawer.openDrawer(GravityCompat.END);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isBallVideoPending = true;

        // Closes the scorer session that onResume opened with connectScorer.
        NorviRex.getInstance().disconnectScorer();

        // Any failure to unregister is printed and swallowed, so pausing always finishes.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(scoreReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The state handler sees the permission result first. The storage handling below runs
        // after it.
        if (activityResultHandler != null) {
            activityResultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Request code 11 is the storage write permission. A grant is also written to the match
        // audit log.
        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.showToast(this, getString(R.string.please_continue), 2, true);
                saveMatchAuditLog("sync_fail_file_write_permission_granted");
            } else {
                AppUtils.showToast(this, getString(R.string.give_us_storage_permission), 3, true);
                // The rationale check exists only on Android M and later. Below M, a denial only
                // shows the toast.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean showRationale = shouldShowRequestPermissionRationale(android.Manifest.permission
                            .WRITE_EXTERNAL_STORAGE);
                    // When Android still allows a rationale, permission is asked for again.
                    // Otherwise the app's system details settings page is opened, so the user can
                    // grant the permission there.
                    if (showRationale) {
                        checkStoragePermission(this);
                    } else {
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:com.norvirex.gcc"));
                        startActivity(i);
                    }
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger2.log("STATE RESTORE");
        if (activityResultHandler != null) {
            activityResultHandler.onRestoreInstanceState(savedInstanceState);
        }

        // Skipped once an inning has changed, so state from before the change does not overwrite
        // it. Every key read here matches one written in onSaveInstanceState.
        if (!isInningChanged) {
            currentOver = savedInstanceState.getInt("over");
            currentBall = savedInstanceState.getInt("ball");
            currentRun = savedInstanceState.getInt("run");
            currentExtra = savedInstanceState.getInt("extra");
            currentWicket = savedInstanceState.getInt("wicket");
            currentMatch = savedInstanceState.getParcelable("match");
            striker = savedInstanceState.getParcelable("striker");
            nonStriker = savedInstanceState.getParcelable("non_striker");
            bowler = savedInstanceState.getParcelable("select_bowler");
            teamA = savedInstanceState.getParcelable("team_A");
            teamB = savedInstanceState.getParcelable("team_B");
            battingMatchScore = savedInstanceState.getParcelable("bat_match_detail");
            // Needs battingMatchScore to have been saved. A null value here throws.
            battingTeamId = battingMatchScore.getFkTeamId();
            pendingMessage = savedInstanceState.getString("resume_over");
            bowlingMatchScore = savedInstanceState.getParcelable("bowl_match_detail");
            matchSyncBall = savedInstanceState.getInt("match_sync_ball", 1);
            autoBallVideoTime = savedInstanceState.getInt("extra_auto_ball_video_time", 10 * 1000);
            fiveSevenBall = savedInstanceState.getInt("extra_five_seven_ball", 0);
            liveMatchEditScore = savedInstanceState.getInt("is_live_match_edit_score", 0);
            isVideoAnalyst = savedInstanceState.getInt("extra_is_video_analyst", 0);
            isBallVideoEnabled = savedInstanceState.getInt("extra_is_ball_video_enable", 0);
            isLiveStreaming = savedInstanceState.getInt("extra_is_live_streaming", 0);
            ballStatistics = savedInstanceState.getParcelable("extra_ball_statistics");
            pendingRequestCode = savedInstanceState.getInt("extra_request_code");
            bowlingSide = savedInstanceState.getInt("extra_bowling_side");
            // Marks the intent with "overData" before init() rebuilds the screen from the restored
            // fields.
            getIntent().putExtra("overData", true);
            init();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isRetiredHurt = false;
        isBallVideoPending = false;

        // currentMatch must already be set, either by restore or by earlier setup, or this throws.
        NorviRex.getInstance().connectScorer(NorviRex.SessionType.MATCH, currentMatch.getPkMatchId(), false, 3);

        // A super over always hides the video buttons. A video analyst whose ball video is off
        // gets it switched on by copying isVideoAnalyst (1) into isBallVideoEnabled, so on later
        // resumes the branch below is taken.
        if (currentMatch.getIsSuperOver() == 1) {
            layVideoButtons.setVisibility(View.GONE);
        } else if (isBallVideoEnabled == 0 && isVideoAnalyst == 1) {
            layVideoButtons.setVisibility(View.VISIBLE);
            isBallVideoEnabled = isVideoAnalyst;
            btnRecord.setImageResource(R.drawable.ic_video);
            layVideoSwitch.setVisibility(View.VISIBLE);
            // resetScoring runs only when "pref_streaming_sign_help" is already true.
            if (SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getBoolean("pref_streaming_sign_help", false)) {
                SharedPrefs.getInstance(this, AppConstants.PREF_NAME).putBoolean("pref_streaming_sign_help", true);
                resetScoring();
            }
        } else if (isBallVideoEnabled == 1) {
            layVideoButtons.setVisibility(View.VISIBLE);
            btnRecord.setImageResource(R.drawable.ic_video);
            layVideoSwitch.setVisibility(View.VISIBLE);
        } else {
            layVideoButtons.setVisibility(View.GONE);
        }

        try {
            // Register the receiver for MQTT data.
            if (scoreReceiver == null) {
                scoreReceiver = new MatchBroadcastReceiver();
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(scoreReceiver, new IntentFilter("intent_filter_mqtt_data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Resets the inning-change flag, so the next restore applies this saved state.
        isInningChanged = false;
        // "stateSave" is written here but is not read in onRestoreInstanceState.
        outState.putBoolean("stateSave", true);
        outState.putInt("over", currentOver);
        outState.putInt("ball", currentBall);
        outState.putInt("run", currentRun);
        outState.putInt("extra", currentExtra);
        outState.putInt("wicket", currentWicket);
        outState.putString("resume_over", pendingMessage);
        outState.putParcelable("match", currentMatch);
        outState.putParcelable("striker", striker);
        outState.putParcelable("non_striker", nonStriker);
        outState.putParcelable("select_bowler", bowler);
        outState.putParcelable("team_A", teamA);
        outState.putParcelable("team_B", teamB);
        outState.putParcelable("bat_match_detail", battingMatchScore);
        outState.putParcelable("bowl_match_detail", bowlingMatchScore);
        outState.putInt("is_live_match_edit_score", liveMatchEditScore);
        outState.putInt("extra_is_video_analyst", isVideoAnalyst);
        outState.putInt("extra_is_ball_video_enable", isBallVideoEnabled);
        outState.putInt("extra_is_live_streaming", isLiveStreaming);
        outState.putParcelable("extra_ball_statistics", ballStatistics);
        outState.putInt("extra_request_code", pendingRequestCode);
        outState.putInt("extra_bowling_side", bowlingSide);
        Logger2.log("STATE SAVE");
        if (activityResultHandler != null) {
            activityResultHandler.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels every network request with one of these tags before the activity stops, so no
        // response arrives for a screen that is no longer visible.
        ApiClient2.cancelRequest("update_match_over");
        ApiClient2.cancelRequest("upload_media");
        ApiClient2.cancelRequest("set_start_inning");
        ApiClient2.cancelRequest("set_end_inning");
        ApiClient2.cancelRequest("set_pause_inning");
        ApiClient2.cancelRequest("generateScoringToken");
        ApiClient2.cancelRequest("get_scoring_help_videos");
        super.onStop();
    }

    public void onStrikeChangeClick(View view) {
        switch (view.getId()) {
            case R.id.layPlayerA: {
                // The strike-change dialog opens only when the tapped player is marked as
                // non-striker in their batting info. The argument is 1 for layPlayerA and 2 for
                // layPlayerB.
                if (striker.getBattingInfo().isNonStriker()) {
                    saveMatchAuditLog("popup_strike_change_manual");
                    showStrikeChangeDialog(1);
                }
            }
            break;

            case R.id.layPlayerB: {
                if (nonStriker.getBattingInfo().isNonStriker()) {
                    saveMatchAuditLog("popup_strike_change_manual");
                    showStrikeChangeDialog(2);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Stores a fielding event (runs saved, runs missed or dropped catch) on the current ball.
     */
    @Override
    public void onFieldingEventSelected(String eventType, Player selectedPlayer, Integer runs) {
        // In a super over the event is stored on superOverBall and its super-over row. Otherwise
        // it goes on ballStatistics. In both cases null eventType, null ball or null player are
        // ignored.
        if (currentMatch.getIsSuperOver() == 1) {
            if (eventType != null && superOverBall != null && selectedPlayer != null) {
                switch (eventType) {
                    // A dropped catch always records the dropping player and updates the row, even
                    // with no runs. If runs are above 0, the same player is also recorded as
                    // missing those runs. For example, runs 2 sets both the drop and missed-run
                    // player ids and sets missed runs to 2.
                    case "dropped_catch":
                        superOverBall.setFkDropPlayerId(selectedPlayer.getPkPlayerId());
                        if (runs != null && runs > 0) {
                            superOverBall.setFkRMPlayerId(selectedPlayer.getPkPlayerId());
                            superOverBall.setMissedRuns(runs);
                            scoringRuleData.currentBallSuperOver = superOverBall;
                        }
                        NorviRex.getInstance().database.updateSuperOverBall(superOverBall.getPkMatchSuperOverBBID(), superOverBall.getContentValues());
                        break;
                    case "runs_saved":
                        // Runs saved and runs missed are stored only when runs is above 0. Null or
                        // 0 leaves the ball and the database unchanged.
                        if (runs != null && runs > 0) {
                            superOverBall.setFkRSPlayerId(selectedPlayer.getPkPlayerId());
                            superOverBall.setSavedRuns(runs);
                            scoringRuleData.currentBallSuperOver = superOverBall;
                            NorviRex.getInstance().database.updateSuperOverBall(superOverBall.getPkMatchSuperOverBBID(), superOverBall.getContentValues());
                        }
                        break;
                    case "runs_missed":
                        if (runs != null && runs > 0) {
                            superOverBall.setFkRMPlayerId(selectedPlayer.getPkPlayerId());
                            superOverBall.setMissedRuns(runs);
                            scoringRuleData.currentBallSuperOver = superOverBall;
                            NorviRex.getInstance().database.updateSuperOverBall(superOverBall.getPkMatchSuperOverBBID(), superOverBall.getContentValues());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (eventType != null && ballStatistics != null && selectedPlayer != null) {
            switch (eventType) {
                // Same rules as the super-over branch, but applied to ballStatistics and its row,
                // identified by getPkMatchStatId().
                case "dropped_catch":
                    ballStatistics.setFkDropPlayerId(selectedPlayer.getPkPlayerId());
                    if (runs != null && runs > 0) {
                        ballStatistics.setFkRMPlayerId(selectedPlayer.getPkPlayerId());
                        ballStatistics.setMissedRuns(runs);
                        scoringRuleData.currentBall = ballStatistics;
                    }
                    NorviRex.getInstance().database.updateBallStatistics(ballStatistics.getPkMatchStatId(), ballStatistics.getContentValues());
                    break;
                case "runs_saved":
                    if (runs != null && runs > 0) {
                        ballStatistics.setFkRSPlayerId(selectedPlayer.getPkPlayerId());
                        ballStatistics.setSavedRuns(runs);
                        scoringRuleData.currentBall = ballStatistics;
                        NorviRex.getInstance().database.updateBallStatistics(ballStatistics.getPkMatchStatId(), ballStatistics.getContentValues());
                    }
                    break;
                case "runs_missed":
                    if (runs != null && runs > 0) {
                        ballStatistics.setFkRMPlayerId(selectedPlayer.getPkPlayerId());
                        ballStatistics.setMissedRuns(runs);
                        scoringRuleData.currentBall = ballStatistics;
                        NorviRex.getInstance().database.updateBallStatistics(ballStatistics.getPkMatchStatId(), ballStatistics.getContentValues());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to go through its choice. It receives the
     * same bundle keys this activity saves. The super-over ball is added only in a super over, and
     * "is_over_complete" is always false.
     */
    public final void showOverCompleteDialog() {
        OverCompleteFragment dialog = OverCompleteFragment.newInstance();
        dialog.setCancelable(false);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bat_match_detail", battingMatchScore);
        bundle.putParcelable("select_bowler", bowler);
        bundle.putParcelable("striker", striker);
        bundle.putParcelable("non_striker", nonStriker);
        bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
        bundle.putParcelable("extra_ball_statistics", ballStatistics);
        if (currentMatch.getIsSuperOver() == 1) {
            bundle.putParcelable("extra_ball_statistics_super_over", superOverBall);
        }
        bundle.putParcelable("match", currentMatch);
        bundle.putBoolean("is_over_complete", false);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "Dialog Fragment");
    }

    public final void openScoreBoard2() {
        // The progress dialog is dismissed first, so it does not outlive this activity.
        if (progressDialog != null) {
            AppUtils.dismissProgressDialog(progressDialog);
        }

        Intent intent = new Intent(this, ScoreBoardActivity.class);

        intent.putExtra("isLiveMatch", false);
        intent.putExtra("showHeroes", true);
        intent.putExtra("extra_delete_match_db", true);
        intent.putExtra("extra_from_scoring", true);
        intent.putExtra("is_match_player", true);

        intent.putExtra("match", currentMatch);
        intent.putExtra("groundName", NorviRex.getInstance().database.getGroundName(currentMatch.getFkGroundId()));
        intent.putExtra("match_id", currentMatch.getPkMatchId());
        intent.putExtra("bat_match_detail", battingMatchScore);
        intent.putExtra("bowl_match_detail", bowlingMatchScore);

        // "team1" is always the team that batted first. If the batting side batted first, it
        // becomes team1/teamId_A with teamA's logo. Otherwise the two sides swap, and teamB's logo
        // goes to team_A_logo.
        if (currentMatch.getFkBatFirstTeamID() == battingMatchScore.getFkTeamId()) {
            intent.putExtra("team1", AppUtils.getTeamName(currentMatch, battingMatchScore));
            intent.putExtra("team2", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
            intent.putExtra("teamId_A", battingMatchScore.getFkTeamId());
            intent.putExtra("teamId_B", bowlingMatchScore.getFkTeamId());
            intent.putExtra("team_A_logo", teamA != null ? teamA.getTeamLogoUrl() : "");
            intent.putExtra("team_B_logo", teamB != null ? teamB.getTeamLogoUrl() : "");

        } else {
            intent.putExtra("team2", AppUtils.getTeamName(currentMatch, battingMatchScore));
            intent.putExtra("team1", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
            intent.putExtra("teamId_A", bowlingMatchScore.getFkTeamId());
            intent.putExtra("teamId_B", battingMatchScore.getFkTeamId());
            intent.putExtra("team_A_logo", teamB != null ? teamB.getTeamLogoUrl() : "");
            intent.putExtra("team_B_logo", teamA != null ? teamA.getTeamLogoUrl() : "");
        }

        startActivity(intent);

        // The scoring screen finishes, so returning from the scoreboard does not come back here.
        // The transition animation runs after finish().
        finish();
        AppUtils.animateTransition(this, true);
    }

    /**
     * This will update the over and ball number
     */
    public final void updateOver() {
        Logger2.log("updateOver BALL " + currentBall);
        // The ball is incremented before it is checked. With a six-ball over, ball 5 becomes 6,
        // then wraps to 0, and the over goes up by 1.
        currentBall++;
        if (AppUtils.isFiveBallOverMatch(currentMatch)) {
            // Five-ball overs wrap at 5, or at 10 and above. Ball 4 becomes 5, resets to 0 and
            // advances the over. This branch never changes the visibility of the force-end-over
            // control.
            if (currentBall == 5 || currentBall >= 10) {
                currentBall = 0;
                currentOver++;
            }
        } else {
            // While an over end is held back, the ball is left at 6 or above. openBowlerSelection
            // completes the over later.
            if (!isOverEndPending) {
                if (currentBall >= 6) {
                    currentBall = 0;
                    currentOver++;
                }
            }

            // Force end over is hidden for balls 1 to 5 and shown for ball 0 or for 6 and above,
            // which happens when an over end is held back.
            if (currentBall <= 5 && currentBall != 0) {
                setForceEndOverVisible(false);
            } else {
                setForceEndOverVisible(true);
            }
        }

        Logger2.log("UPDATE BALL " + currentBall);
        Logger2.log("UPDATE OVER " + currentOver);
    }

    public final void resetBallDetails() {
        // Clears the shown result by passing empty texts and 0.
        showResult("", "", 0L);
    }

    public void openMatchSettings(String runType) {
        Intent intent = new Intent(this, MatchSettingsActivityKt.class);
        intent.putExtra("match_id", currentMatch.getPkMatchId());
        intent.putExtra("match_overs", Integer.valueOf(currentMatch.getOvers()));
        // Only "run_type_WIDE " (trailing space included, case ignored) opens the wide settings
        // with request code 25. Any other value opens the no-ball settings with 26.
        intent.putExtra("extra_setting_type", runType.equalsIgnoreCase("run_type_WIDE ") ?
                "SETTING_WD" : "SETTING_NB");

        intent.putExtra("match_type", currentMatch.getMatchType());
        startActivityForResult(intent, runType.equalsIgnoreCase("run_type_WIDE ") ?
                25 : 26);
        AppUtils.animateTransition(this, true);

        // Keeps the same request code that was just started, so it is saved across recreation.
        pendingRequestCode = !runType.equalsIgnoreCase("run_type_WIDE ") ? 26 : 25;
    }

    /**
     * Marks the partnership as ended and stores its end values.
     */
    public final void endPartnership(Partnership partnership) {
        // A null partnership is ignored. The end time is set just before the end values are
        // written.
        if (partnership != null) {
            partnership.setEndDateTime(AppUtils.getCurrentDateTime());
            // The row is matched by its quoted partnership id inside the where clause, so no
            // selection arguments are passed.
            NorviRex.getInstance().database.update(
                    PartnershipKeys.TABLE_NAME, partnership.getContentValuesEnd(), PartnershipKeys.KEY_PK_PARTNERSHIP_ID + "=='" +
                            partnership.getPkPartnershipId() + "'", null);
        }
    }

    @Override
    public void openBowlerSelection() {
        isEventSelection = false;
        // Clears the current-bowler mark in the database for this bowler's match, team and current
        // inning before a new bowler is picked.
        NorviRex.getInstance().database.resetCurrentBowler(bowler.getBowlingInfo().getFkMatchId(),
                bowler.getBowlingInfo().getFkTeamId(), currentMatch.getCurrentInning());
        if (isBowlerChangePending) {
            isBowlerChangePending = false;
        }
        // Completes the over end held back in updateOver: syncs the rule data, stores the summary,
        // resets the innings state, then starts the next over at ball 1.
        if (isOverEndPending) {
            isOverEndPending = false;
            syncScoringRuleData();

            // The over summary is saved only when overs played is a whole number, such as "4"
            // rather than "4.3".
            if (!scoringRuleData.battingTeamMatchDetail.getOversPlayed().contains(".")) {
                Logger2.log("OVER SUMMARY ENTRY " + scoringRuleData.battingTeamMatchDetail.getOversPlayed());
                // Both the summary lookup and the save are skipped when the database is not
                // available.
                if (NorviRex.getInstance().database != null) {
                    EndOverSummary endOverSummary = NorviRex.getInstance().database.getEndOverSummary(scoringRuleData
                                    .battingTeamMatchDetail.getFkMatchId(),
                            scoringRuleData.battingTeamMatchDetail.getFkTeamId(),
                            scoringRuleData.bowler.getPkPlayerId(),
                            scoringRuleData.currentBall.getCurrentOver(),
                            scoringRuleData.battingTeamMatchDetail.getInning());

                    Player notifySummaryBowlerTo = NorviRex.getInstance().database.getSummaryBowler(scoringRuleData.battingTeamMatchDetail, scoringRuleData.bowlingTeamMatchDetail);
                    NorviRex.getInstance().database.saveOverSummary(scoringRuleData, endOverSummary, notifySummaryBowlerTo);
                }
            }

            resetInnings();
            currentBall = 1;
            currentOver = currentOver + 1;
        }
        // The first inning uses the batting team's name. Later innings reuse the text shown in
        // tvTarget.
        String teamName = currentMatch.getCurrentInning() == 1 ?
                AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();
        // Both extra-ball controls are hidden while the bowler is being chosen.
        setAddAnotherBallVisible(false);
        setForceEndOverVisible(false);
        Intent intent = new Intent(this, TeamPlayerActivity.class);
        intent.putExtra("team_name", teamName);
        intent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        intent.putExtra("bowler_id", bowler.getPkPlayerId());
        intent.putExtra("bowler_id_previous", previousBowlerId);
        intent.putExtra("select_bowler", "BowlerSelectionOverComplete");
        intent.putExtra("next_over", battingMatchScore.getOversPlayed());
        intent.putExtra("bat_match_detail", battingMatchScore);
        intent.putExtra("match", currentMatch);
        intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
        intent.putExtra("current_inning", currentMatch.getCurrentInning());
        // The result comes back with request code 4, which is also saved so it survives the
        // activity being recreated.
        startActivityForResult(intent, 4);
        pendingRequestCode = 4;
    }

}
