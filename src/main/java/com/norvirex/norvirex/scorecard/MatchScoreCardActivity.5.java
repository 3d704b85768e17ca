/*
 * Records a wicket entered on the scoring screen and keeps the scoring state that the screen's
 * dialogs and fragments share through static fields. processDismissalResult reads the result
 * Intent and resets the flow flags, then sets at most one of them. It then splits runs between
 * batsman and extras, gives the incoming batsman a batting row and looks up the scoring rule.
 * Last, it builds a regular or super-over ball record and pushes it to undoManager, then shows the
 * ball, may advance the ball count and hands off to finishBallEntry. The other methods bind the
 * insight video pager, toggle a menu item, and hold back result handling while a ball video is
 * recording.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norvirex.android.util.CircleIndicator;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallExtendedCommentary;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.InsightVideos;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayingSquad;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;

import app.booking.BaseActivity2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.ScoringCallback;
import app.booking.InsightsHost;
import scoring.undo.UndoManager;
import app.logging.core.Logger2;
import java.util.ArrayList;

/**
 * The many listener interfaces let the scoring dialogs and fragments call back into this activity,
 * which owns the shared scoring state below.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static scoring state shared across the scoring flow. processDismissalResult reads
     * currentMatch, battingMatchScore, striker, nonStriker, bowler and undoRuleData, and writes
     * ballStatistics or superOverBall and scoringRule.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static BallStatistics ballStatistics;
    public static UndoRuleData undoRuleData;
    public static int fiveSevenBall;
    public static int isBallVideoEnabled;
    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    /**
     * Replaced on every dismissal by a database lookup keyed on run type, extra type and out type,
     * so this initial instance only serves until the first lookup.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Receives one entry per recorded ball, through addBall for regular balls and addSuperOverBall
     * for super-over balls.
     */
    public static UndoManager undoManager = new UndoManager();
    /**
     * Supplies the previous ball number for the undo entry. When it is null, the current ball's
     * number is used as both previous and current.
     */
    public static BallStatistics lastBallStatistics = null;
    public static BallByBallSuperOver previousSuperOverBall = null;
    public static int bowlingSide = 0;
    /**
     * Both super-over counters are used only when currentMatch is a super over; superOverInnings
     * takes the place of the innings number in that record.
     */
    public static int superOverBallNumber = 1;
    public static int superOverInnings = 1;
    public static BallByBallSuperOver superOverBall = null;

    /**
     * processResultAfterRecording reads this button's enabled state to decide whether to delay
     * handling a result.
     */
    @BindView(com.norvirex.norvirex.R.id.btn_record)
    public ImageButton btnRecord;
    public LinearLayout scoreLayout;
    public VideoPagerAdapter overlayHelper;
    @BindView(com.norvirex.gcc.R.id.indicatorVideos)
    public CircleIndicator indicatorVideos;
    @BindView(com.norvirex.norvirex.R.id.nav_view_match_setting)
    public NavigationView navigationView;
    @BindView(com.norvirex.gcc.R.id.pagerVideos)
    public ViewPager pagerVideos;
    /**
     * Feeds setInsightVideosAdapter, which uses the list's size as the pager's offscreen page
     * limit.
     */
    public ArrayList<InsightVideos> insightVideos = new ArrayList<>();
    public String pendingMessage = "";
    public String inningEndReason = "";
    /**
     * The flow flags from here to isRetiredHurt are cleared at the start of every dismissal, and
     * at most one end-of-flow flag is then set from the Intent.
     */
    public boolean hasPendingUpdate = false;
    public String matchEventName = "";
    public String abandonResult = "";
    public boolean isInningEnd = false;
    public boolean isMatchEndPending = false;
    public boolean isDlApplied = false;
    public boolean isOutApplied = false;
    /**
     * Holds 0 or 1. It is set to 1 by the all-out extra, read from the Intent on an innings end,
     * and set to 0 when a new batsman is picked.
     */
    public int inningEndAllOut = 0;
    public boolean isRetiredHurt = false;
    public Handler handler = new Handler();

    /**
     * Turns the dismissal screen's result into a stored ball. The Intent must carry
     * "dismissed_batsman", and currentMatch, battingMatchScore, striker, nonStriker, bowler and
     * undoRuleData must already be set.
     */
    public final void processDismissalResult(Intent data) {
        scoringRuleData.isNotOut = false;
        isRetiredHurt = false;
        scoringRuleData.dismissedBatsman = (Player) data.getExtras().getParcelable("dismissed_batsman");
        // Default wicket text comes from the database by the dismissed batsman's dismiss type; the
        // retired, time-out and run-out branches below overwrite it.
        String dismissText = NorviRex.database.getDismissTypeText(
                scoringRuleData.dismissedBatsman.getBattingInfo().getFkDismissTypeId());
        // Clearing every flag first stops a value left over from an earlier wicket from steering
        // this one.
        isMatchEndPending = false;
        hasPendingUpdate = false;
        isInningEnd = false;
        isDlApplied = false;
        isOutApplied = false;
        // Picking a next batsman means the flow continues normally, so no end flag is set.
        if (data.hasExtra("Selected Player")) {
            inningEndAllOut = 0;
            scoringRuleData.newBatsman = (Player) data.getExtras().getParcelable("Selected Player");
        } else {
            scoringRuleData.newBatsman = null;
            // The checks form an else-if chain, so only the first true extra counts, in this
            // order: match event, innings end, match end, DL applied, out apply, all out.
            if (data.getBooleanExtra("is_match_event", false)) {
                hasPendingUpdate = true;
                matchEventName = data.getStringExtra("extra_match_event");
                abandonResult = data.getStringExtra("extra_match_event_desc");
                trackEvent("batsman_selection_match_event_of_" + matchEventName);
            } else if (data.getBooleanExtra("is_inning_end", false)) {
                isInningEnd = true;
                inningEndAllOut = data.getIntExtra("inning_end_all_out", 0);
                inningEndReason = data.getStringExtra("extra_end_reason");
                trackEvent("batsman_selection_inning_end");
            } else if (data.getBooleanExtra("is_match_end", false)) {
                isMatchEndPending = true;
                trackEvent("batsman_selection_match_end");
            } else if (data.getBooleanExtra("is_dl_applyed", false)) {
                isDlApplied = true;
                trackEvent("batsman_selection_DLS_method");
            } else if (data.getBooleanExtra("extra_out_apply", false)) {
                isOutApplied = true;
            } else if (data.getBooleanExtra("extra_is_all_out", false)) {
                isMatchEndPending = true;
                inningEndAllOut = 1;
            }
        }
        String outType = data.getExtras().getString("out_type");
        String extraType;
        // The value "0" means no extra; it is tested again when deciding whether the ball counts
        // toward the over.
        if (data.getExtras() != null && data.getExtras().getString("extra_type") != null) {
            extraType = data.getExtras().getString("extra_type");
        } else {
            extraType = "0";
        }
        if (data.hasExtra("fielder1")) {
            scoringRuleData.dismissAssistantPlayer1 = (Player) data.getExtras().getParcelable("fielder1");
        } else {
            scoringRuleData.dismissAssistantPlayer1 = null;
        }
        if (data.hasExtra("fielder2")) {
            scoringRuleData.dismissAssistantPlayer2 = (Player) data.getExtras().getParcelable("fielder2");
        } else {
            scoringRuleData.dismissAssistantPlayer2 = null;
        }
        int extraRun;
        boolean isBye;
        boolean isLegBye;
        int isBoundary;
        // Without a "run" extra the ball carries no runs, no boundary and no bye flags; the
        // boundary flag is stored as 1 or 0.
        if (data.hasExtra("run")) {
            extraRun = data.getExtras().getInt("run");
            isBoundary = data.getBooleanExtra("extra_is_boundary", false) ? 1 : 0;
            isBye = data.getBooleanExtra("extra_is_bye_run", false);
            isLegBye = data.getBooleanExtra("extra_is_leg_bye_run", false);
        } else {
            extraRun = 0;
            isBye = false;
            isLegBye = false;
            isBoundary = 0;
        }
        int extraTypeId;
        int extraTypeRun;
        int batsmanRun;
        // Splits the runs between batsman and extras. For a wide, bye or leg bye with run 2,
        // batsmanRun is 0 and extraRun stays 2. Any other non-no-ball type gives the runs to
        // batsmanRun.
        if (data.hasExtra("extra_type")) {
            extraType = data.getExtras().getString("extra_type");
            extraTypeRun = data.getExtras().getInt("extra_type_run");
            extraTypeId = data.getExtras().getInt("extra_type_ID");
            if (!extraType.equals("no_ball") && !extraType.equals("no_ball_l")) {
                if (!extraType.equals("wide_ball") && !extraType.equals("wide_ball_l") && !extraType.equals("bye")
                        && !extraType.equals("leg_bye")) {
                    batsmanRun = extraRun;
                } else {
                    batsmanRun = 0;
                }
            } else if (isBye) {
                // The "-L" variant is used when a no ball counts as a legal ball for this match
                String noBallType = (AppUtils.isLegalNoBallNotApplicable(currentMatch, battingMatchScore)
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false))
                        && (AppUtils.isLegalNoBallNotApplicableForMatch(currentMatch.getPkMatchId())
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) ? "NB-B" : "NB-B-L";
                NorviRex.getApp();
                // The extra type id from the Intent is replaced by the id for the combined
                // no-ball-plus-bye code. The legal-ball preference is stored per match id.
                extraTypeId = NorviRex.database.getExtraTypeId(noBallType);
                // The rewritten extra type also selects the scoring rule and is stored on the ball
                // record.
                extraType = "no_ball_bye";
                batsmanRun = 0;
            } else if (!isLegBye) {
                // A no ball hit off the bat: all runs go to the batsman. For example, 4 off a no
                // ball gives batsmanRun 4 and extraRun 0, and the no-ball penalty stays in
                // extraTypeRun.
                batsmanRun = extraRun;
                extraRun = 0;
            } else {
                // The "-L" variant is used when a no ball counts as a legal ball for this match
                String noBallType = (AppUtils.isLegalNoBallNotApplicable(currentMatch, battingMatchScore)
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false))
                        && (AppUtils.isLegalNoBallNotApplicableForMatch(currentMatch.getPkMatchId())
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) ? "NB-LB" : "NB-LB-L";
                NorviRex.getApp();
                // Same as the bye case, but using the no-ball-plus-leg-bye code and its own
                // legal-ball variant.
                extraTypeId = NorviRex.database.getExtraTypeId(noBallType);
                extraType = "no_ball_leg_bye";
                batsmanRun = 0;
            }
        } else {
            // With no extra type, every run is the batsman's. For example, run 2 gives batsmanRun
            // 2, and all extra fields are 0.
            batsmanRun = extraRun;
            extraTypeId = 0;
            extraRun = 0;
            extraTypeRun = 0;
        }
        String runType;
        // Defaults to "0" when absent. Together with extraType and outType it keys the scoring
        // rule lookup.
        if (data.hasExtra("run_type")) {
            runType = data.getExtras().getString("run_type");
        } else {
            runType = "0";
        }
        int wicketKeeperId;
        // For a retired batsman, the not-out flag and the display text both come from the Intent,
        // and no keeper is credited.
        if (outType != null && (outType.equalsIgnoreCase("retired_hurt") || outType.equalsIgnoreCase("retired"))) {
            scoringRuleData.isNotOut = data.getExtras().getBoolean("extra_is_not_out");
            dismissText = data.getExtras().getString("extra_out_text");
            wicketKeeperId = 0;
        } else if (outType != null && outType.equalsIgnoreCase("time_out")) {
            // A time-out always shows the fixed text "TMO".
            dismissText = "TMO";
            wicketKeeperId = 0;
        } else if (outType != null && (outType.equalsIgnoreCase("run_out") || outType.equalsIgnoreCase("run_out_by_sub"))) {
            // Run-out text is the runs followed by ",RNO". Batsman runs are used unless they are
            // 0, in which case extra runs are used. For example, a wide with 1 run and a run out
            // gives "1,RNO".
            dismissText = (batsmanRun == 0 ? extraRun : batsmanRun) + ",RNO";
            NorviRex.getApp();
            // The keeper is looked up for the bowling team in this match; a null result means no
            // keeper credit.
            PlayingSquad wicketKeeper = NorviRex.database.getWicketKeeper(
                    scoringRuleData.bowlingTeamMatchDetail.getFkTeamId(), scoringRuleData.match.getPkMatchId());
            // A run out taken by the wicket keeper is credited to the keeper
            if (wicketKeeper != null && scoringRuleData.dismissAssistantPlayer1 != null
                    && scoringRuleData.dismissAssistantPlayer1.getPkPlayerId() == wicketKeeper.getFkPlayerId()) {
                // Assistant 1 is checked first, so if both assistants matched, only assistant 1's
                // id would be used.
                wicketKeeperId = scoringRuleData.dismissAssistantPlayer1.getPkPlayerId();
            } else if (wicketKeeper != null && scoringRuleData.dismissAssistantPlayer2 != null
                    && scoringRuleData.dismissAssistantPlayer2.getPkPlayerId() == wicketKeeper.getFkPlayerId()) {
                wicketKeeperId = scoringRuleData.dismissAssistantPlayer2.getPkPlayerId();
            } else {
                wicketKeeperId = 0;
            }
        } else {
            // Dismissals other than a run out never credit a keeper here.
            wicketKeeperId = 0;
        }
        Logger2.log("isNotOut " + scoringRuleData.isNotOut);
        Logger2.log("extraType " + extraType);
        Logger2.log("runType " + runType);
        Logger2.log("outType " + outType);
        Logger2.log("isBoundary " + (isBoundary != 0));
        Logger2.log("isBye " + isBye);
        // An incoming batsman needs batting info before it is attached below and used to build the
        // ball record.
        if (scoringRuleData.newBatsman != null) {
            PlayerBattingInfo battingInfo;
            // In a super over the info lives only in memory: no database row is written and no
            // next-batsman commentary is added.
            if (currentMatch.getIsSuperOver() == 1) {
                battingInfo = new PlayerBattingInfo();
                battingInfo.setStatus("");
                battingInfo.setOutOther("");
                battingInfo.setFkMatchId(currentMatch.getPkMatchId());
                battingInfo.setFkPlayerId(scoringRuleData.newBatsman.getPkPlayerId());
                battingInfo.setFkDismissTypeId(0);
            } else {
                NorviRex.getApp();
                battingInfo = NorviRex.database.getPlayerBattingInfo(currentMatch.getPkMatchId(),
                        battingMatchScore.getFkTeamId(), scoringRuleData.newBatsman.getPkPlayerId(),
                        currentMatch.getCurrentInning());
                // Outside pair cricket, an existing row for this player and innings is reused: its
                // status is cleared, its dismiss type reset to 0 and the change written back. Pair
                // cricket always inserts a new row.
                if (battingInfo != null && !AppUtils.isPairCricket(currentMatch)) {
                    battingInfo.setStatus("");
                    battingInfo.setFkDismissTypeId(0);
                    NorviRex.getApp();
                    NorviRex.database.updatePlayerBattingInfo(battingInfo.getPkPlayerBatId(),
                            battingInfo.getContentValueOutUpdate());
                } else {
                    PlayerBattingInfo newBattingInfo = new PlayerBattingInfo();
                    newBattingInfo.setStatus("");
                    newBattingInfo.setOutOther("");
                    newBattingInfo.setFkTeamId(battingMatchScore.getFkTeamId());
                    newBattingInfo.setFkMatchId(currentMatch.getPkMatchId());
                    newBattingInfo.setFkPlayerId(scoringRuleData.newBatsman.getPkPlayerId());
                    newBattingInfo.setInning(battingMatchScore.getInning());
                    if (AppUtils.isPairCricket(currentMatch)) {
                        // The new batsman joins the dismissed batsman's pair.
                        newBattingInfo.setPair(scoringRuleData.dismissedBatsman.getBattingInfo().getPair());
                    }
                    NorviRex.getApp();
                    // The new row goes after the last stored batting position; if the last is 5,
                    // the new one is 6.
                    newBattingInfo.setPosition(NorviRex.database.getLastBattingPosition(battingMatchScore.getFkMatchId(),
                            battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) + 1);
                    NorviRex.getApp();
                    battingInfo = NorviRex.database.insertPlayerBattingInfo(newBattingInfo);
                }
                NorviRex.getApp();
                // Logs a next-batsman commentary entry tied to the last stored ball's id, or 0
                // when no ball has been stored yet.
                NorviRex.database.insertExtendedCommentary(battingInfo.getFkMatchId(), battingInfo.getFkTeamId(),
                        battingInfo.getFkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0L,
                        battingInfo.getInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0,
                        currentMatch.getMatchType());
            }
            scoringRuleData.newBatsman.setBattingInfo(battingInfo);
        }
        refreshBatsmen();
        NorviRex.getApp();
        // The rule found here is keyed on the possibly rewritten extraType. Its update-over value
        // is copied into the ball record below.
        scoringRule = NorviRex.database.getScoringRule(runType, extraType, outType);
        // Wagon values arrive as doubles and are cut to int; 47.9 becomes 47.
        int wagonAngle = (int) data.getDoubleExtra("extra_wagon_angle", 0.0);
        int wagonPercentage = (int) data.getDoubleExtra("extra_wagon_percentage", 0.0);
        int fielderId = data.getIntExtra("playerId", 0);
        int runsSavedPlayerId = data.getIntExtra("rs_playerId", 0);
        int runsSaved = data.getIntExtra("runs_saved", 0);
        int runsMissedPlayerId = data.getIntExtra("rm_playerId", 0);
        int runsMissed = data.getIntExtra("runs_missed", 0);
        int brilliantCatch = data.getIntExtra("is_brilliant_catch", 0);
        // The record's striker and non-striker come from the batting-info flags, not from which
        // field holds the player. The out flag is 1 unless the batsman retired not out.
        if (currentMatch.getIsSuperOver() == 1) {
            superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId(),
                    bowler.getPkPlayerId(),
                    (striker.getBattingInfo().isStriker() ? striker : nonStriker).getPkPlayerId(),
                    (striker.getBattingInfo().isNonStriker() ? striker : nonStriker).getPkPlayerId(), batsmanRun,
                    NorviRex.getApp().getCurrentUser().getUserId(), extraTypeId, extraTypeRun, extraRun,
                    !scoringRuleData.isNotOut ? 1 : 0,
                    scoringRuleData.dismissedBatsman.getBattingInfo().getFkDismissTypeId(),
                    scoringRuleData.dismissedBatsman.getPkPlayerId(), getCurrentBallNumber(), isBoundary,
                    getBallDateTime(), superOverInnings, scoringRule.getUpdateOver(), extraType, wagonAngle,
                    wagonPercentage, fielderId, runsSavedPlayerId, runsSaved, runsMissedPlayerId, runsMissed,
                    bowlingSide, superOverBallNumber, getBallVideoStatus());
            superOverBall.setBrilliantCatch(brilliantCatch);
            // Keeper credit is 0 unless a run-out assistant was the keeper. Assistant ids are set
            // only when those assistants exist.
            superOverBall.setFkWKPlayerId(wicketKeeperId);
            Player dismissAssistantPlayer1 = scoringRuleData.dismissAssistantPlayer1;
            if (dismissAssistantPlayer1 != null) {
                superOverBall.setFkDAP1PlayerId(dismissAssistantPlayer1.getPkPlayerId());
            }
            Player dismissAssistantPlayer2 = scoringRuleData.dismissAssistantPlayer2;
            if (dismissAssistantPlayer2 != null) {
                superOverBall.setFkDAP2PlayerId(dismissAssistantPlayer2.getPkPlayerId());
            }
            // Each undo entry holds the ball and the previous and current ball numbers; for the
            // first super-over ball both numbers are its own.
            undoRuleData.ballStatisticsSuperOver = superOverBall;
            undoRuleData.previousBallSuperOver = previousSuperOverBall != null
                    ? previousSuperOverBall.getBall() : superOverBall.getBall();
            undoRuleData.currentBallSuperOver = superOverBall.getBall();
            undoManager.addSuperOverBall(undoRuleData);
        } else {
            ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId(),
                    bowler.getPkPlayerId(),
                    (striker.getBattingInfo().isStriker() ? striker : nonStriker).getPkPlayerId(),
                    (striker.getBattingInfo().isNonStriker() ? striker : nonStriker).getPkPlayerId(), batsmanRun,
                    NorviRex.getApp().getCurrentUser().getUserId(), extraTypeId, extraTypeRun, extraRun,
                    !scoringRuleData.isNotOut ? 1 : 0,
                    scoringRuleData.dismissedBatsman.getBattingInfo().getFkDismissTypeId(),
                    scoringRuleData.dismissedBatsman.getPkPlayerId(), getCurrentBallNumber(), isBoundary,
                    getBallDateTime(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), extraType,
                    wagonAngle, wagonPercentage, fielderId, runsSavedPlayerId, runsSaved, runsMissedPlayerId,
                    runsMissed, bowlingSide, getBallVideoStatus(), 0);
            ballStatistics.setIsBrilliantCatch(brilliantCatch);
            ballStatistics.setFkWKPlayerId(wicketKeeperId);
            // Same undo bookkeeping for a regular ball, with lastBallStatistics giving the
            // previous ball.
            undoRuleData.ballStatistics = ballStatistics;
            undoRuleData.previousBall = lastBallStatistics != null
                    ? lastBallStatistics.getBall() : ballStatistics.getBall();
            undoRuleData.currentBall = ballStatistics.getBall();
            undoManager.addBall(undoRuleData);
        }
        // The display entry is always of type "wicket", with the final extra type and extra runs.
        BallTypeText ballTypeText = new BallTypeText();
        ballTypeText.setText(dismissText);
        ballTypeText.setType("wicket");
        ballTypeText.setExtraType(extraType);
        ballTypeText.setExtraRun(extraRun);
        showBallType(ballTypeText);
        // Only no-extra balls, byes, leg byes and extras counted as legal balls advance the ball
        // count. A wide or no ball not counted as legal leaves the count unchanged.
        if (extraType.equalsIgnoreCase("0") || extraType.equalsIgnoreCase("leg_bye") || extraType.equalsIgnoreCase("bye")
                || AppUtils.isLegalBallExtra(extraTypeId)) {
            updateBallCount();
        }
        // Runs after the ball count update, so finishBallEntry sees the new count.
        finishBallEntry(data, true, true);
        // Cleared last; the ball record has already copied the batsman's id and dismiss type.
        scoringRuleData.dismissedBatsman = null;
    }

    /**
     * A new adapter is built on every call from the current list. The offscreen limit equals the
     * list size, so every page stays loaded, and the indicator is bound after the adapter is set.
     */
    public final void setInsightVideosAdapter() {
        overlayHelper = new VideoPagerAdapter(insightVideos);
        pagerVideos.setAdapter(overlayHelper);
        pagerVideos.setOffscreenPageLimit(insightVideos.size());
        pagerVideos.setClipToPadding(false);
        indicatorVideos.setViewPager(pagerVideos);
    }

    /**
     * Does nothing unless fiveSevenBall is 1. Invalidating redraws the drawer after the menu
     * change.
     */
    public final void setAddAnotherBallVisible(boolean visible) {
        if (fiveSevenBall == 1) {
            navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navAddAnotherBall).setVisible(visible);
            navigationView.invalidate();
        }
    }

    /**
     * With waitForRecording false the result is handled at once, whatever the recording state.
     */
    public final void processResultAfterRecording(Intent data, boolean waitForRecording) {
        // While a ball video is still being recorded, give it time to finish before handling the result
        if (waitForRecording && isBallVideoEnabled == 1 && !btnRecord.isEnabled()) {
            // Retries after 1500 ms through the static handleActivityResultFor, passing this
            // activity and the same Intent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MatchScoreCardActivity.handleActivityResultFor(MatchScoreCardActivity.this, data);
                }
            }, 1500L);
        } else {
            handleActivityResult(data);
        }
    }
}
