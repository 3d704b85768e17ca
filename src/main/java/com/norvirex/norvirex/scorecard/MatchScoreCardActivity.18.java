/*
 * Runs the live ball-by-ball scoring screen. onCreate binds the views, registers the battery and
 * sync broadcast receivers, and loads the match, players, teams and per-match flags. It reads them
 * from the saved instance state when the activity is recreated, and from the launching Intent
 * otherwise. Scoring state is kept in public static fields, so every reader in the process sees
 * the same match, over, ball and players, and onCreate must fill them before init() runs. onClick
 * sends every control through a storage-permission check and then dispatches it: run keys go to
 * btnRunClick, undo is debounced, bowling-side choices are saved to the local store and followed
 * by a sync, and other taps toggle panels or streaming prompts.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallExtendedCommentary;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;

import app.core.common.base.BaseActivity2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.media.QuickActionDialog;
import scoring.undo.ScoreHelper;
import scoring.undo.UndoManager;
import app.logging.core.Logger2;

/**
 * Implements the listener interfaces of several dialog fragments, plus the upload and scoring
 * callbacks, so those components report their results back into this one activity.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks,
        MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {
    /**
     * A fresh start resets over and ball to 1 and runs to 0. On recreation all three are restored
     * from the bundle keys "over", "ball" and "run".
     */
    public static int currentOver = 1, currentBall = 1, currentRun = 0;
    public static int currentExtra = 0, currentWicket = 0;
    /**
     * Read by the bowling-side click handlers for the match id, current inning and match type, so
     * it must be set before any of those clicks arrive.
     */
    public static Match currentMatch;
    /**
     * battingMatchScore must be non-null when onCreate runs, because its team id is read
     * immediately after it is loaded in both branches.
     */
    public static MatchScore battingMatchScore, bowlingMatchScore;
    /**
     * These int flags default in onCreate as follows: matchSyncBall to 1, autoBallVideoTime to
     * 10000, and the others to 0 when the extra is absent.
     */
    public static int matchSyncBall;
    public static int fiveSevenBall;
    public static int liveMatchEditScore;
    public static int isVideoAnalyst;
    /**
     * The value 1 makes the record button cancel the pending auto video and publish directly; any
     * other value routes that button to checkLiveStream instead.
     */
    public static int isBallVideoEnabled;
    public static int isLiveStreaming;
    public static int autoBallVideoTime;
    /**
     * May be null. The bowling-side events then pass 0 as the match stat id.
     */
    public static BallStatistics ballStatistics;
    /**
     * A null bowler disables the bowling-side radio handling and makes a tap on either batter open
     * bowler selection instead of swapping strike.
     */
    public static Player striker, nonStriker, bowler;
    public static Team teamA, teamB;
    /**
     * Reset to false in both branches of onCreate, so a recreated screen never starts out
     * believing a ball is mid-recording.
     */
    public static boolean isBallBeingRecorded = false;
    /**
     * Only a fresh start replaces this object and scoringRuleData with new instances; on
     * recreation the existing static objects are kept.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();

    /**
     * onCreate replaces this instance with one built around the activity, and does so on every
     * creation whether fresh or restored.
     */
    public static UndoManager undoManager = new UndoManager();
    /**
     * These per-ball and super-over references are cleared to null on a fresh start, and both
     * super-over counters go back to 1.
     */
    public static BallStatistics lastBallStatistics = null;
    public static BallByBallSuperOver previousSuperOverBall = null;
    public static int superOverInnings = 1;
    public static int superOverBallNumber = 1;
    public static BallByBallSuperOver superOverBall = null;
    public static ScoreHelper  ballOutcome;
    public static Partnership partnership;

    /**
     * A fresh start sets undoRuleData to null and ballRuns to 0. Neither value is restored from
     * the bundle.
     */
    public static UndoRuleData undoRuleData;
    public static int ballRuns;
    /**
     * On a fresh start this holds the batting score's overs played; after recreation it holds the
     * saved "resume_over" string.
     */
    public String pendingMessage = "";
    /**
     * Passed to startSyncService after a bowling-side event is stored.
     */
    public int currentOverIndex = 0;
    /**
     * Undo compares this value with SystemClock.elapsedRealtime(). For example, with lastClickTime
     * at 5000 a tap at 5600 gives 600 < 1000 and is rejected with a toast, while a tap at 6200
     * goes through.
     */
    public long lastClickTime = 0;
    /**
     * Cleared on every accepted undo.
     */
    public boolean isOverRepeated = false;
    /**
     * Takes the values 1, 2 or 3. Between the wickets is always 2. For a right-arm bowler over the
     * wicket is 1 and round is 3; for a left-arm bowler the mapping is swapped. The value is
     * restored from "extra_bowling_side" on recreation.
     */
    public static int bowlingSide = 0;
    /**
     * Runs on the thread that created the activity. autoVideoRunnable is removed from it on manual
     * record, when the auto-video switch is turned off, and when the stop-counter is tapped.
     */
    public Handler handler = new Handler();
    /**
     * Starts as null. It is cancelled when a manual record tap happens while ball video is
     * enabled.
     */
    public CountDownTimer countDownTimer = null;

    /**
     * The ButterKnife-bound fields below stay null until ButterKnife.bind runs after
     * setContentView in onCreate.
     */
    @BindView(R.id.btnLiveStream)
    public ImageButton btnLiveStream;
    @BindView(R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(R.id.btnEndOverInning1)
    public Button btnEndOverInning1;

    /**
     * Hidden as soon as any bowling side is chosen, provided a bowler is set.
     */
    @BindView(R.id.rgBowlingSide)
    public RadioGroup rgBowlingSide;

    @BindView(R.id.btnFour)
    public TextView btnFour;

    @BindView(R.id.layFour)
    public LinearLayout layFour;

    @BindView(R.id.btnThree)
    public TextView btnThree;

    @BindView(R.id.btnTwo)
    public TextView btnTwo;

    @BindView(R.id.btnFiveOrSeven)
    public TextView btnFiveOrSeven;

    @BindView(R.id.btnSix)
    public TextView btnSix;

    @BindView(R.id.laySix)
    public LinearLayout laySix;

    @BindView(R.id.btnOne)
    public TextView btnOne;

    @BindView(R.id.btnZero)
    public TextView btnZero;

    @BindView(R.id.btnBYE)
    public TextView btnBYE;

    @BindView(R.id.btnLB)
    public TextView btnLB;

    @BindView(R.id.btnUndo)
    public TextView btnUndo;

    @BindView(R.id.btnOut)
    public TextView btnOut;

    /**
     * Bound through a different R class, and onClick matches on that same id.
     */
    @BindView(com.norvirex.gcc.R.id.btnNoBall)
    public TextView btnNoBall;

    @BindView(R.id.btnWide)
    public TextView btnWide;

    @BindView(R.id.layPlayerA)
    public RelativeLayout layPlayerA;

    @BindView(R.id.layPlayerB)
    public RelativeLayout layPlayerB;

    @BindView(R.id.btn_record)
    public ImageButton btnRecord;

    @BindView(R.id.btnQuickAction)
    public TextView btnQuickAction;

    /**
     * Tapping this bottom layout opens the same quick-action dialog as btnQuickAction.
     */
    @BindView(R.id.lnr_botom)
    public LinearLayout lnrBotom;

    @BindView(R.id.nav_view_match_setting)
    public NavigationView navigationView;

    /**
     * Tapping it opens the change-scorer dialog.
     */
    @BindView(R.id.ivLowBattery)
    public ImageView ivLowBattery;

    @BindView(com.norvirex.gcc.R.id.tvBowlerName)
    public TextView tvBowlerName;

    /**
     * Shown or hidden by the lnrShowHelpVideos click; tvShowHideVideos switches between the show
     * and hide labels to match.
     */
    @BindView(R.id.lnrHelpVideos)
    public LinearLayout lnrHelpVideos;
    @BindView(R.id.tvShowHideVideos)
    public TextView tvShowHideVideos;

    @BindView(R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;
    /**
     * Registered in onCreate for the "intent_sync_event_broadcast" action.
     */
    public SyncStatusReceiver networkReceiver;
    /**
     * The live-stream button acts only when this equals, ignoring case, "streamInactive" (stopped
     * dialog) or "badHealth" (alert). Any other value, null or empty does nothing.
     */
    public String lastOverSummary;
    /**
     * Not bound by ButterKnife. The help-video toggle casts its layout params to
     * FrameLayout.LayoutParams, so it needs a FrameLayout parent.
     */
    public LinearLayout scoreLayout;

    @BindView(R.id.layTimer)
    public LinearLayout layTimer;

    @BindView(com.norvirex.gcc.R.id.ivClose)
    public ImageView ivClose;

    @BindView(R.id.laySigns)
    public LinearLayout laySigns;

    /**
     * Delegates all back handling, so the system default of finishing the activity does not run
     * here.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Click event for scoring keys and other controls
     */
    @Override
    public void onClick(View view) {
        // Checked before the switch, so while the permission check fails every control, including
        // the run keys, is silently ignored.
        if (!checkStoragePermission(this)) {
            return;
        }
        switch (view.getId()) {
            case R.id.lnrShowHelpVideos:
                // Showing the panel sets 280dp of bottom padding on the navigation view and a
                // -280dp bottom margin on the score layout. Hiding it uses 130dp and -130dp, so
                // the layout always shifts by the same amount as the padding.
                if (lnrHelpVideos.getVisibility() == View.GONE) {
                    navigationView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 280));
                    FrameLayout.LayoutParams disparams = (FrameLayout.LayoutParams) scoreLayout.getLayoutParams();
                    disparams.setMargins(0, 0, 0, AppUtils.dpToPx(this, -280));
                    scoreLayout.setLayoutParams(disparams);
                    AppUtils.showView(lnrHelpVideos);
                    tvShowHideVideos.setText(getString(R.string.label_hide));
                } else {
                    navigationView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 130));
                    FrameLayout.LayoutParams disparams = (FrameLayout.LayoutParams) scoreLayout.getLayoutParams();
                    disparams.setMargins(0, 0, 0, AppUtils.dpToPx(this, -130));
                    scoreLayout.setLayoutParams(disparams);
                    AppUtils.hideView(lnrHelpVideos);
                    tvShowHideVideos.setText(getString(R.string.label_show));
                }


                break;
            case R.id.tvRunStatics:
                openScoreBoard();
                break;
            case R.id.btnWide:
            case com.norvirex.gcc.R.id.btnNoBall:
            case R.id.btnOne:
            case R.id.btnTwo:
            case R.id.btnThree:
            case R.id.btnFour:
            case R.id.btnFiveOrSeven:
            case R.id.btnSix:
            case R.id.btnZero:
            case R.id.layFour:
            case R.id.laySix:
            case R.id.btnBYE:
            case R.id.btnLB:
            case R.id.btnOut:
            case R.id.btnEndOverInning:
            case R.id.btnEndOverInning1:
                // Both end-over buttons are hidden before btnRunClick runs, including when one of
                // them was the button tapped.
                btnEndOverInning.setVisibility(View.GONE);
                btnEndOverInning1.setVisibility(View.GONE);
                btnRunClick(view);
                break;

            case R.id.btnUndo:
                // Debounces undo to one per second against lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    AppUtils.showToast(this, getString(R.string.wrong_click), 3, false);
                    return;
                }
                // The repeat-over flag and the force-end and add-ball options are cleared, and the
                // audit entry is written, before the undo itself runs.
                isOverRepeated = false;
                setForceEndOverVisible(false);
                setAddAnotherBallVisible(false);

                saveMatchAuditLog("btn_undo");
                btnUndoClick(view);
                break;
            case R.id.ivLowBattery:
                showChangeScorerDialog();
                break;

            case R.id.rbRoundWicket:
                // Round the wicket stores 3 for a right-arm bowler and 1 otherwise, and shows the
                // round-the-wicket icon beside the bowler name.
                if (bowler != null && isRightArmBowler()) {
                    bowlingSide = 3;
                    rgBowlingSide.setVisibility(View.GONE);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wicket_type_round_the_wicket, 0);
                } else if (bowler != null && !isRightArmBowler()) {
                    bowlingSide = 1;
                    rgBowlingSide.setVisibility(View.GONE);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wicket_type_round_the_wicket, 0);
                }
                if (bowler != null) {
                    // Records the side as a bowling-side commentary event against the bowler's
                    // team and the current inning, then starts a sync with the current over index
                    // and both flags false.
                    NorviRex.getInstance().getLocalStore().saveBowlingSideEvent(currentMatch.getPkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getPkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.BOWLING_SIDE, bowlingSide, currentMatch.getMatchType());
                    startSyncService(false, currentOverIndex, false);
                }
                break;
            case R.id.rbOverWicket:
                // Over the wicket uses the opposite mapping to round: 1 for a right-arm bowler and
                // 3 otherwise.
                if (bowler != null && isRightArmBowler()) {
                    bowlingSide = 1;
                    rgBowlingSide.setVisibility(View.GONE);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wicket_type_over_the_wicket, 0);
                } else if (bowler != null && !isRightArmBowler()) {
                    bowlingSide = 3;
                    rgBowlingSide.setVisibility(View.GONE);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wicket_type_over_the_wicket, 0);
                }
                if (bowler != null) {
                    NorviRex.getInstance().getLocalStore().saveBowlingSideEvent(currentMatch.getPkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getPkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.BOWLING_SIDE, bowlingSide, currentMatch.getMatchType());
                    startSyncService(false, currentOverIndex, false);
                }
                break;
            case R.id.rbBetweenWicket:
                // Between the wickets does not depend on the bowling arm, so it needs only a
                // bowler.
                if (bowler != null) {
                    bowlingSide = 2;
                    rgBowlingSide.setVisibility(View.GONE);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wicket_type_between_the_wicket, 0);
                    NorviRex.getInstance().getLocalStore().saveBowlingSideEvent(currentMatch.getPkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getPkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.BOWLING_SIDE, bowlingSide, currentMatch.getMatchType());
                    startSyncService(false, currentOverIndex, false);
                }
                break;
            case R.id.layPlayerA:
            case R.id.layPlayerB:
                // Tapping either batter first checks whether the innings can end and opens
                // out-player selection if so. Otherwise it opens bowler selection when no bowler
                // is set, or swaps strike.
                if (canEndInnings()) {
                    openOutPlayerSelection();
                } else {
                    if (bowler == null) {
                        openOverCompleteBowlerSelection();
                    } else {
                        onStrikeChangeClick(view);
                    }
                }
                break;
            case R.id.btn_record:
                // Analytics failures are caught and printed, so logging can never block the
                // recording that follows.
                try {
                    Analytics.getInstance(this).logEvent("manual_ball_by_ball_video", "match_id", String.valueOf(currentMatch.getPkMatchId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With ball video enabled, the scheduled auto-video runnable and the countdown are
                // stopped before the video is published, so it is not also published automatically
                // later.
                if (isBallVideoEnabled == 1) {
                    handler.removeCallbacks(autoVideoRunnable);
                    countDownTimer.cancel();
                    publishBallVideo(true, true);
                } else {
                    checkLiveStream();
                }
                break;
            case R.id.btnQuickAction:
            case R.id.lnr_botom:
                // A new dialog is created on every tap and shown with an empty tag.
                QuickActionDialog quickActionDialog = new QuickActionDialog();
                quickActionDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.btnLiveStream:
                if (!AppUtils.isNullOrEmpty(lastOverSummary)) {
                    if (lastOverSummary.equalsIgnoreCase("streamInactive")) {
                        showStreamingStoppedDialog();
                    } else if (lastOverSummary.equalsIgnoreCase("badHealth")) {
                        showStreamingStoppedAlert();
                    }
                }
                break;
            case com.norvirex.gcc.R.id.tvBowlerName:
                // Tapping the bowler's name brings back the side options after a choice has hidden
                // them.
                updateBowlingSideOptions();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the status-bar flag and setContentView.
        AppUtils.initialize();

        //check device version
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_match_score_card);

        Analytics.getInstance(this);

        // Keeps the screen awake for as long as the scoring window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must follow setContentView; binding earlier would find no views.
        ButterKnife.bind(this);
        broadcastReceiver = new BatteryReceiver(null);
        //listen for battery level changes
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(broadcastReceiver, batteryLevelFilter);

        // Keeps long names on one line; a TextView must be selected for marquee ellipsizing to
        // scroll.
        tvStrikerName.setSelected(true);
        tvStrikerName.setSingleLine(true);
        tvNonStrikerName.setSelected(true);
        tvNonStrikerName.setSingleLine(true);
        tvTitle.setSelected(true);
        tvTitle.setSingleLine(true);
        // Every scoring key and control is routed to this activity's single onClick.
        btnZero.setOnClickListener(this);
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnFour.setOnClickListener(this);
        btnFiveOrSeven.setOnClickListener(this);
        btnSix.setOnClickListener(this);
        laySix.setOnClickListener(this);
        layFour.setOnClickListener(this);
        btnOut.setOnClickListener(this);

        btnUndo.setOnClickListener(this);
        btnWide.setOnClickListener(this);
        btnNoBall.setOnClickListener(this);
        btnBYE.setOnClickListener(this);
        btnLB.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnQuickAction.setOnClickListener(this);
        lnrBotom.setOnClickListener(this);
        tvRunStatics.setOnClickListener(this);
        layPlayerA.setOnClickListener(this);
        layPlayerB.setOnClickListener(this);
        ivLowBattery.setOnClickListener(this);
        rbOverWicket.setOnClickListener(this);
        rbBetweenWicket.setOnClickListener(this);
        rbRoundWicket.setOnClickListener(this);
        tvBowlerName.setOnClickListener(this);
        btnEndOverInning.setOnClickListener(this);
        btnEndOverInning1.setOnClickListener(this);
        btnLiveStream.setOnClickListener(this);

        // A new UndoManager and ScoreHelper are built on every creation, so nothing from an
        // earlier instance carries over in these two.
        undoManager = new UndoManager(this);
        ballOutcome = new ScoreHelper();
        // Recreation path: isInningChanged is set to true and all state comes from the bundle,
        // with defaults matching the fresh path (1 for match_sync_ball, 10000 for auto video time,
        // 0 for the flags).
        if (savedInstanceState != null) {
            Logger2.log("RECALL");
            isInningChanged = true;
            isBallBeingRecorded = false;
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
            battingTeamId = battingMatchScore.getFkTeamId();
            pendingMessage = savedInstanceState.getString("resume_over");
            bowlingMatchScore = savedInstanceState.getParcelable("bowl_match_detail");
            matchSyncBall = savedInstanceState.getInt("match_sync_ball", 1);
            autoBallVideoTime = savedInstanceState.getInt("extra_auto_ball_video_time", 10000);
            fiveSevenBall = savedInstanceState.getInt("extra_five_seven_ball", 0);
            liveMatchEditScore = savedInstanceState.getInt("is_live_match_edit_score", 0);
            isVideoAnalyst = savedInstanceState.getInt("extra_is_video_analyst", 0);
            isBallVideoEnabled = savedInstanceState.getInt("extra_is_ball_video_enable", 0);
            isLiveStreaming = savedInstanceState.getInt("extra_is_live_streaming", 0);
            ballStatistics = savedInstanceState.getParcelable("extra_ball_statistics");


            // Sets overData on the current Intent after a restore, so later reads of the Intent
            // see it as true.
            getIntent().putExtra("overData", true);

            // The pending request code and bowling side are restored only on this path.
            pendingRequestCode = savedInstanceState.getInt("extra_request_code");
            bowlingSide = savedInstanceState.getInt("extra_bowling_side");

        } else {
            // Fresh path: clears the counters and per-ball objects and reads everything from the
            // launching Intent.
            isInningChanged = false;
            superOverBallNumber = 1;
            superOverInnings = 1;
            currentOver = 1;
            currentBall = 1;
            currentRun = 0;
            currentExtra = 0;
            currentWicket = 0;
            isBallBeingRecorded = false;
            scoringRule = new ScoringRule();
            currentMatch = getIntent().getParcelableExtra("match");
            striker = getIntent().getParcelableExtra("striker");
            nonStriker = getIntent().getParcelableExtra("non_striker");
            bowler = getIntent().getParcelableExtra("select_bowler");
            teamA = getIntent().getParcelableExtra("team_A");
            teamB = getIntent().getParcelableExtra("team_B");
            scoringRuleData = new ScoringRuleData();
            ballStatistics = null;
            partnership = null;
            undoRuleData = null;
            lastBallStatistics = null;
            previousSuperOverBall = null;
            superOverBall = null;
            ballRuns = 0;
            battingMatchScore = getIntent().getParcelableExtra("bat_match_detail");
            battingTeamId = battingMatchScore.getFkTeamId();
            // Seeds pendingMessage from the batting side's overs played.
            pendingMessage = battingMatchScore.getOversPlayed();
            bowlingMatchScore = getIntent().getParcelableExtra("bowl_match_detail");
            matchSyncBall = getIntent().getIntExtra("match_sync_ball", 1);
            autoBallVideoTime = getIntent().getIntExtra("extra_auto_ball_video_time", 10000);
            fiveSevenBall = getIntent().getIntExtra("extra_five_seven_ball", 0);
            liveMatchEditScore = getIntent().getIntExtra("is_live_match_edit_score", 0);
            isVideoAnalyst = getIntent().getIntExtra("extra_is_video_analyst", 0);
            isBallVideoEnabled = getIntent().getIntExtra("extra_is_ball_video_enable", 0);
            isLiveStreaming = getIntent().getIntExtra("extra_is_live_streaming", 0);

        }

        //filter syncing broadcast intent
        networkReceiver = new SyncStatusReceiver();
        // Registered before init() so that sync broadcasts have a receiver from the start.
        registerReceiver(networkReceiver, new IntentFilter("intent_sync_event_broadcast"));
        // Runs only after every static scoring field has been filled by one of the two branches.
        init();
        switchAutoBallVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning auto video off cancels the scheduled runnable, clears and hides the
            // countdown, and restarts the timer with both flags false. The help popup is shown
            // only once, because setInningsActive records that it has been displayed.
            if (!isChecked) {
                setOverRunning(MatchScoreCardActivity.this, false);
                handler.removeCallbacks(autoVideoRunnable);
                tvVideoStartIn.setText("");
                layTimer.setVisibility(View.GONE);
                cancelTimer();
                startTimer(MatchScoreCardActivity.this, false, false);
                if (!isInningsActive(MatchScoreCardActivity.this)) {
                    AppUtils.showHelpPopup(MatchScoreCardActivity.this, switchAutoBallVideo, getString(R.string.switch_toggal_help), null);
                    setInningsActive(MatchScoreCardActivity.this, true);
                }
            } else {
                // Turning auto video on opens the player picker.
                showPlayerPicker(MatchScoreCardActivity.this);
            }
        });
        // Stopping the counter follows the same steps as switching auto video off, but leaves the
        // switch and the over-running state unchanged.
        tvStopCounter.setOnClickListener(view -> {
            handler.removeCallbacks(autoVideoRunnable);
            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
            cancelTimer();
            startTimer(MatchScoreCardActivity.this, false, false);
        });
        // Closing the signs panel stores pref_streaming_sign_help as true and redraws the over
        // view when the video switch is visible.
        ivClose.setOnClickListener(view -> {
            laySigns.setVisibility(View.GONE);
            SharedPrefs sharedPref = SharedPrefs.getPrefs(MatchScoreCardActivity.this, AppConstants.norvirexPref);
            sharedPref.putBoolean("pref_streaming_sign_help", true);
            if (layVideoSwitch.getVisibility() == View.VISIBLE) {
                updateOverView(MatchScoreCardActivity.this);
            }
        });

        // The result is ignored here; onClick repeats this check on every tap.
        checkStoragePermission(this);
        setupListeners();
    }
}
