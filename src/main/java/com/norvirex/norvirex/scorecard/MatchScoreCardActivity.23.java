/*
 * Reacts, on the live scoring screen, to three kinds of broadcasts: the result of a match data
 * sync, live-stream and scorer notification messages for the current match, and battery level
 * changes. The receivers are inner classes, so they read and change the activity's views and its
 * static match state (currentMatch, bowlingMatchScore, superOverBall and the streaming and video
 * flags) directly. A sync result decides what happens next: end-of-innings handling, a match
 * summary request, leaving the screen, or a retry dialog. Stream messages toggle a blinking
 * stream-status button and can switch on ball video, while battery broadcasts show a low-battery
 * icon and start an alert timer.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.google.android.material.navigation.NavigationView;

import shared.cric.app.base.BaseActivity2;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import shared.logging.core.Logger2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements listener interfaces for over completion, innings end, max-over changes, penalty runs,
 * match events, upload progress, navigation and clicks, so those components all report back to
 * this one activity.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback,
        InsightsHost {
    /**
     * These fields are static, so every instance shares one value that lasts until the process
     * ends, and other classes can read or write it without a reference to the activity.
     */
    public static int currentOver = 1;
    public static int remainingBalls = 0;

    /**
     * Created non-null up front because the innings-break branch passes it straight to the local
     * store inserts.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Null until assigned elsewhere, yet both the sync and stream receivers dereference it, so it
     * must be set before any of their broadcasts arrive.
     */
    public static Match currentMatch;
    public static MatchScore bowlingMatchScore;

    public static int matchSyncBall = 0;
    /**
     * Set together with isVideoAnalyst from one scorer notification value, where 1 means enabled
     * and the default is 0.
     */
    public static int isLiveStreaming = 0;
    public static int isVideoAnalyst = 0;
    /**
     * Instance fields that start false and are only ever set to true here, so each battery warning
     * fires at most once per activity instance.
     */
    public boolean batteryLowWarned;
    public boolean batteryCriticalWarned;

    @BindView(R.id.btnLiveStream)
    public ImageButton btnLiveStream;
    @BindView(R.id.btn_record)
    public ImageButton btnRecord;
    @BindView(R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;
    @BindView(R.id.progressBarSync)
    public ProgressBar progressBarSync;
    @BindView(R.id.ivLowBattery)
    public ImageView ivLowBattery;
    public String pendingMessage = "";
    /**
     * May be null; the super-over branches check it before reading its inning.
     */
    public static BallByBallSuperOver superOverBall = null;
    /**
     * Stays 0 until a scorer notification reports video enabled; the shown code only ever raises
     * it to 1.
     */
    public static int isBallVideoEnabled = 0;

    public Handler handler = new Handler();
    /**
     * Null-checked before every dismissal, because the sync receiver may run when no dialog is
     * showing.
     */
    public Dialog infoDialog;

    public static int liveMatchEditScore = 0;
    public static int matchInningType;

    /**
     * Expects the intent to carry extras, since getExtras() is dereferenced directly for all three
     * flags.
     */
    public class SyncStatusReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, android.content.Intent intent) {

            boolean syncStatus = intent.getExtras().getBoolean("sync_status");
            boolean leaveScoring = intent.getExtras().getBoolean("leave_scoring");
            boolean isInningEnd = intent.getExtras().getBoolean("is_inning_end");
            // Hidden before any branching so the sync spinner stops whatever the outcome.
            progressBarSync.setVisibility(View.GONE);
            // On failure, admin members share the error and fall through to the failure toast and
            // leave-scoring handling; everyone else only has the info dialog dismissed and gets no
            // further feedback.
            if (!syncStatus) {
                if (isNorviRexAdminMember(MatchScoreCardActivity.this, MatchScoreCardActivity.this))
                    shareErrorWithTeam(MatchScoreCardActivity.this);
                else {
                    if (infoDialog != null) {
                        AppUtils.dismissDialog(infoDialog);
                    }

                    return;
                }
            }

            if (syncStatus) {

                // Clears the sync-in-progress value, the unique sync key and the sync ball count
                // before reporting success.
                setSyncInProgress(MatchScoreCardActivity.this, 0);
                setUniqueMatchSync(MatchScoreCardActivity.this, "");

                setSyncBall(MatchScoreCardActivity.this, 0);
                AppUtils.showToast(context, context.getString(R.string.sync_success), 2, false);

                // In sync mode 1 the URL update ends the handling, so neither innings-end nor
                // leave-scoring logic below runs.
                if (getSyncMode(MatchScoreCardActivity.this) == 1) {
                    updateUrlAtServer(MatchScoreCardActivity.this);
                    return;
                } else {
                    // This branch returns after handling the innings end, so the leave-scoring
                    // block is skipped even if that flag was also set.
                    if (isInningEnd) {
                        if (currentMatch.getIsSuperOver() == 0) {
                            //for Super Over not capturing end innings analytics
                            if (!isNextInnings(MatchScoreCardActivity.this)) {
                                //insert in Analytics
                                Logger2.log("insert Innings Break");
                                // Analytics is wrapped so that a logging failure still lets the
                                // two local records below be written.
                                try {
                                    Analytics.getInstance(MatchScoreCardActivity.this).logEvent("innings_break_scorer");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                NorviRex.getApp();
                                // Written only for a regular match at a true innings break, not
                                // when moving to the next innings.
                                NorviRex.localStore.insertScoringEvent(scoringRuleData, "Innings Break", 0);
                                NorviRex.getApp();
                                NorviRex.localStore.insertScoringNote(scoringRuleData, "Innings Ended", 0);
                            }
                            callCreateTweetApi(MatchScoreCardActivity.this, bowlingMatchScore.getFkMatchId(), bowlingMatchScore.getFkTeamId(), isNextInnings(MatchScoreCardActivity.this), getMatchCommentaryType(MatchScoreCardActivity.this), isSecondSuperOverFinished(MatchScoreCardActivity.this));
                        } else {
                            // this code execute after super over complete
                            if (isNextInnings(MatchScoreCardActivity.this)) {
                                // A super over that moves on to the next innings re-parses
                                // ball-by-ball data instead of ending the scoring.
                                parseBallByBallData(MatchScoreCardActivity.this);
                            } else if (superOverBall != null && superOverBall.getInning() % 2 == 0) {
                                // An even inning number marks the second half of a super-over
                                // pair; for example inning 4 gives 4 % 2 == 0 and posts the
                                // super-over tweet, while inning 3 goes on to the finish-or-result
                                // check.
                                callSuperOverTweetApi(MatchScoreCardActivity.this, "", getMatchCommentaryType(MatchScoreCardActivity.this), 0L);
                            } else {
                                // When the second super over is done the activity closes with
                                // RESULT_OK; otherwise the super-over result dialog is shown.
                                if (isSecondSuperOverFinished(MatchScoreCardActivity.this)) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else
                                    showResultSuperOverDialog(MatchScoreCardActivity.this);
                            }
                        }
                        return;
                    } else {
                        //call match summary api
                        getMatchSummary(MatchScoreCardActivity.this);
                    }
                }
            } else {
                AppUtils.showToast(context, context.getString(R.string.sync_unsuccess), 1, false);
            }
            // Reached on success only when sync mode is not 1 and the innings has not ended, or on
            // failure only for admin members.
            if (leaveScoring) {
                if (infoDialog != null) {
                    AppUtils.dismissDialog(infoDialog);
                }
                if (syncStatus) {
                    // With tagging enabled, a successful sync opens the phone app rather than
                    // closing the screen.
                    if (isTaggingEnable(MatchScoreCardActivity.this)) {
                        openPhoneAppToCall(MatchScoreCardActivity.this);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                        logUsageOfMatchScorecard("leave_scoring_sync_success");
                    }
                } else if (intent.getExtras().getBoolean("extra_sync_file_upload")) {
                    // This failure case offers two buttons whose meaning depends on whether
                    // tagging is enabled.
                    logUsageOfMatchScorecard("leave_scoring_sync_fail_file_uploaded");
                    View.OnClickListener syncFailListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            // The cancel button serves as the helpline button only when tagging is
                            // enabled; otherwise it does nothing.
                            if (id == com.norvirex.gcc.R.id.btnCancel) {
                                if (isTaggingEnable(MatchScoreCardActivity.this)) {
                                    try {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // without placing the call; the catch covers devices with
                                        // no app to handle it.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getText(R.string.cric_contact)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        MarketUtilKt.showSuccessToast(MatchScoreCardActivity.this, getString(R.string.error_device_not_supported));
                                    }
                                    // Tagging is cleared whether or not the dialer opened.
                                    setTaggingEnable(MatchScoreCardActivity.this, false);
                                }
                            } else if (id == com.norvirex.gcc.R.id.btnAction) {
                                // With tagging off the action button closes the screen; with
                                // tagging on it keeps the scorer on the screen and just clears
                                // tagging.
                                if (!isTaggingEnable(MatchScoreCardActivity.this)) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                setTaggingEnable(MatchScoreCardActivity.this, false);
                            }
                        }
                    };

                    // Both alerts share one listener; only the tagging case supplies a second
                    // button label.
                    if (isTaggingEnable(MatchScoreCardActivity.this)) {
                        AppUtils.showCustomAlert(MatchScoreCardActivity.this, getString(R.string.title_sync_failed), getString(R.string.msg_change_scorer_not_synced), "", Boolean.FALSE, 4, getString(R.string.btn_continue_scoring), getString(R.string.btn_help_line), syncFailListener, false);
                    } else {
                        AppUtils.showCustomAlert(MatchScoreCardActivity.this, getString(R.string.title_sync_failed), getString(R.string.msg_match_complete_and_not_synced), "", Boolean.FALSE, 4, getString(R.string.btn_ok), "", syncFailListener, false);
                    }
                } else if (!AppUtils.isNetworkAvailable(MatchScoreCardActivity.this)) {
                    // Without a network the separate sync-failed dialog is shown instead of the
                    // retry prompt.
                    showSyncFailedDialog();
                } else {
                    // Negative button retries the sync, positive button sends the app to the home screen
                    View.OnClickListener noInternetListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            if (id == com.norvirex.gcc.R.id.btnNegative) {
                                if (AppUtils.isNetworkAvailable(MatchScoreCardActivity.this)) {
                                    // The spinner shows only when a network is present, but the
                                    // sync is retried either way.
                                    progressBarSync.setVisibility(View.VISIBLE);
                                }
                                logUsageOfMatchScorecard("leave_scoring_sync_fail_try_again_btn");
                                syncMatchData(MatchScoreCardActivity.this, true, getSyncMode(MatchScoreCardActivity.this), false);
                            } else if (id == com.norvirex.gcc.R.id.btnPositive) {
                                logUsageOfMatchScorecard("leave_scoring_sync_fail_minimize_btn");
                                // In sync mode 1 the sync is retried once more before the app goes
                                // to the background.
                                if (getSyncMode(MatchScoreCardActivity.this) == 1) {
                                    syncMatchData(MatchScoreCardActivity.this, true, getSyncMode(MatchScoreCardActivity.this), false);
                                }
                                // The home intent moves the app to the background without
                                // finishing this activity, so scoring can resume later.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    };
                    AppUtils.showConfirmDialog(MatchScoreCardActivity.this, getString(R.string.sync_fail_no_internet), getString(R.string.sync_fail_msg_no_internet), "", "OK, I will minimise", "Try Again Now", "", true, noInternetListener, true);
                }
            } else {
                // Without leave-scoring, an innings end follows the same branching as the success
                // path but without the analytics and local records.
                if (isInningEnd) {
                    if (currentMatch.getIsSuperOver() == 0) {
                        //for Super Over not capturing end innings analytics
                        callCreateTweetApi(MatchScoreCardActivity.this, bowlingMatchScore.getFkMatchId(), bowlingMatchScore.getFkTeamId(), isNextInnings(MatchScoreCardActivity.this), getMatchCommentaryType(MatchScoreCardActivity.this), isSecondSuperOverFinished(MatchScoreCardActivity.this));
                    } else {
                        if (isNextInnings(MatchScoreCardActivity.this)) {
                            parseBallByBallData(MatchScoreCardActivity.this);
                        } else {
                            if (superOverBall != null && superOverBall.getInning() % 2 == 0) {
                                callSuperOverTweetApi(MatchScoreCardActivity.this, "", getMatchCommentaryType(MatchScoreCardActivity.this), 0L);
                            } else {
                                if (isSecondSuperOverFinished(MatchScoreCardActivity.this)) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else
                                    showResultSuperOverDialog(MatchScoreCardActivity.this);
                            }
                        }
                    }
                } else {
                    //call match summary api
                    getMatchSummary(MatchScoreCardActivity.this);
                }
            }
        }
    }

    /**
     * Broadcast receiver for retrieving MQTT (Match scoring alert) events.
     */
    public class MatchBroadcastReceiver extends BroadcastReceiver {
        public MatchBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // Both extras are read as strings; the message is parsed as JSON only after the topic
            // matches.
            String topic = intent.getStringExtra("extra_topic");
            String msg = intent.getStringExtra("extra_mqtt_msg");
            Logger2.log("topic " + topic + " msg " + msg);

            // A topic matches when it starts with a prefix from the application object followed by
            // the current match id.
            if (topic.startsWith(NorviRex.getApp().matchScorerAlertPrefix + currentMatch.getPkMatchId())) {
                JSONObject respJsonObject = null;
                try {
                    respJsonObject = new JSONObject(msg);
                    String event = respJsonObject.optString("event");
                    // The event is stored before dispatch, so unrecognised events are still
                    // recorded.
                    setLastLiveEvent(MatchScoreCardActivity.this, event);

                    // Each event is tested with its own if, so exactly the matching reactions run
                    // and none excludes another.
                    if (event.equalsIgnoreCase("batteryLow")) {
                        showStreamBatteryLowAlert(MatchScoreCardActivity.this);
                    }

                    if (event.equalsIgnoreCase("streamingStops")) {
                        stopStreamingEvent(MatchScoreCardActivity.this);
                    }
                    // Requiring the button to be hidden means repeated inactive or bad-health
                    // events do not restart the timer or the blinking.
                    if (event.equalsIgnoreCase("streamInactive") && btnLiveStream.getVisibility() == View.GONE) {
                        startInactiveEventTimer(MatchScoreCardActivity.this);
                        btnLiveStream.setVisibility(View.VISIBLE);
                        btnLiveStream.setImageResource(R.drawable.ic_streaming_stopped);
                        AppUtils.startBlinking(MatchScoreCardActivity.this, btnLiveStream);
                    }
                    if (event.equalsIgnoreCase("badHealth") && btnLiveStream.getVisibility() == View.GONE) {
                        startStreamingBadHealthTimer(MatchScoreCardActivity.this);
                        btnLiveStream.setVisibility(View.VISIBLE);
                        btnLiveStream.setImageResource(R.drawable.ic_streaming_stopped);
                        AppUtils.startBlinking(MatchScoreCardActivity.this, btnLiveStream);
                    }

                    // The reverse guard hides the button only while it is visible, clearing its
                    // image with resource 0 and stopping the blinking.
                    if (event.equalsIgnoreCase("streamActive") && btnLiveStream.getVisibility() == View.VISIBLE) {
                        btnLiveStream.setVisibility(View.GONE);
                        btnLiveStream.setImageResource(0);
                        AppUtils.clearAnimation(btnLiveStream);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (topic.startsWith(NorviRex.getApp().scorerNotificationPrefix + currentMatch.getPkMatchId())) {
                JSONObject respJsonObject = null;
                try {
                    respJsonObject = new JSONObject(msg);
                    Logger2.log(respJsonObject);
                    // optInt returns 0 when the key is missing, so a message without the flag
                    // turns both values off.
                    isVideoAnalyst = isLiveStreaming = respJsonObject.optInt("is_live_streaming_enable");
                    // Ball video is set up only on the first switch from 0 to 1; later
                    // notifications never repeat the setup or turn it off here.
                    if (isBallVideoEnabled == 0 && isVideoAnalyst == 1) {
                        isBallVideoEnabled = isVideoAnalyst;
                        btnRecord.setImageResource(R.drawable.ic_video);
                        layVideoSwitch.setVisibility(View.VISIBLE);
                        setupBallVideo(MatchScoreCardActivity.this);
                    }

                    String messageScoring = respJsonObject.optString("message");

                    // optString yields an empty string when the key is absent, so no alert is
                    // shown then.
                    if (!AppUtils.isEmptyString(messageScoring)) {
                        // The OK listener does nothing extra.
                        AppUtils.showImageAlert(MatchScoreCardActivity.this, R.drawable.scorer_click_record, "", messageScoring, getString(R.string.btn_ok), "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Relies on battery-change broadcasts arriving repeatedly, since each threshold check uses
     * only the current reading.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level defaults to 0, which counts as low, and a missing status defaults to
            // -1, which counts as not charging.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL);

            // Hide the low battery icon once the level is above 20%
            if (level > 20) {
                ivLowBattery.setVisibility(View.GONE);
            }

            // For example, a reading of 18 while not charging sets batteryLowWarned, shows the
            // icon and starts the timer; a later 25 hides the icon, but the flag stays set, so
            // dropping to 18 again gives no second warning.
            if (!batteryLowWarned && !isCharging && level <= 20) {
                batteryLowWarned = true; // one-time
                ivLowBattery.setVisibility(View.VISIBLE);
                startLowBatteryAlertTimer(MatchScoreCardActivity.this);
            } else if (!batteryCriticalWarned && !isCharging && level <= 15) {
                batteryCriticalWarned = true; // one-time
                ivLowBattery.setVisibility(View.VISIBLE);
                startLowBatteryAlertTimer(MatchScoreCardActivity.this);
            }
        }
    }
}
