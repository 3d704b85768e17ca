/*
 * Handles the results of screens launched from the live scoring screen, switching on the request
 * code to decide what the returned data means. Most branches read a chosen player or an event
 * choice from the result Intent, write it into the shared static scoring state (current match,
 * batting and bowling scores, striker, non-striker, bowler, scoringRule, scoringRuleData), persist
 * it through the local store, and then start the next step: bowler selection, batsman selection,
 * the strike-change dialog or a sync. Any branch that gets an event instead of a player passes it
 * on to handleEndInningsResult. A cancelled inning change reverses the batting and bowling sides
 * and steps the current inning back by one. The statics are shared across the whole scoring flow,
 * so each branch must leave them consistent before it calls the next helper.
 */
package com.norvirex.norvirex.scorecard;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallExtendedCommentary;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;

import com.norvirex.norvirex.BaseActivity;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.database.BowlingInfoKeys;
import scoring.undo.ScoreHelper;
import app.media.MediaUploader;
import app.media.RunInputDialog;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.List;

public class MatchScoreCardActivity extends BaseActivity implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {
    public ScoreCardGridButtonAdapter gridAdapter;
    public List<PowerPlayOver> powerPlayOvers = new ArrayList<>();
    /**
     * Cleared at the start of every bowler-selection result and set true only when a bowler is
     * picked while currentBall is not 1, which means a change in the middle of an over.
     */
    public boolean isOverEndBowlerChange = false;
    public int battingTeamId = 0;
    /**
     * Static state shared across the scoring flow; a confirmed inning change replaces every one of
     * these fields with values read from the activity Intent.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore, bowlingMatchScore;
    public static BallStatistics ballStatistics;
    /**
     * On a confirmed inning change, over and ball are reset to 1 and run, extra and wicket are
     * reset to 0; matchSyncBall falls back to 1 and the video and live flags fall back to 0 when
     * the Intent lacks them.
     */
    public static int currentOver = 1, currentBall = 1, currentRun = 0, currentExtra = 0, currentWicket = 0,
            matchSyncBall, fiveSevenBall = 0, liveMatchEditScore = 0, isVideoAnalyst = 0, isBallVideoEnabled = 0, isLiveStreaming = 0;
    public static boolean isBallBeingRecorded;
    public static Partnership partnership;
    /**
     * Set to the outgoing bowler's id when a bowler is replaced, otherwise 0. It is passed to the
     * wagon wheel screen as "bowler_id_previous" and reset to 0 on a confirmed inning change.
     */
    public static int previousBowlerId;
    public boolean isBatsmanOut;
    public String pendingMessage = "";
    /**
     * Read when a bowler selection returns so the current bowler's id can be kept. It is cleared
     * once a replacement bowler is chosen, and also when the selection is cancelled.
     */
    public boolean bowlerReplaced = false;
    /**
     * Passed to startSyncService after a new batsman is chosen.
     */
    public int currentOverIndex = 0;
    public static ScoreHelper ballOutcome;
    public int overBallCount = 0;
    public static UndoRuleData undoRuleData;
    public String inningEndReason = "";
    public boolean isInningChanged = false;
    /**
     * Set when bowler selection returns a match event, inning end or match end instead of a
     * player. While it is true, the next batsman selection does not open the automatic
     * strike-change prompt.
     */
    public boolean isEventSelection = false;
    /**
     * Reset to 1 whenever a bowler is chosen without replacing one mid-over.
     */
    public int ballCounter = 0;
    public String lastOverSummary;
    /**
     * Set when a selection screen returns a match event rather than a player, and cleared when a
     * batsman or bowler is actually chosen.
     */
    public boolean hasPendingUpdate = false;
    public String matchEventName = "";
    public String abandonResult = "";
    public boolean isInningEnd = false;
    public boolean isMatchEndPending = false;
    public boolean isDlApplied = false;
    public boolean isInningResumed;
    /**
     * 1 marks an all-out ending; otherwise it holds the "inning_end_all_out" extra and is reset to
     * 0 whenever a real player is selected.
     */
    public int inningEndAllOut = 0;
    public boolean batteryCriticalWarned;
    /**
     * -1 means no child screen result is awaited. It is set to 10 right after the wagon wheel
     * screen is launched and reset at the top of every result.
     */
    public int pendingRequestCode = -1;
    public LinearLayout scoreLayout;
    public Team selectedTeam;
    public Handler handler = new Handler();
    public boolean isBallVideoPending = false;
    /**
     * When true, the auto ball video switch is turned back on and its timer restarted after the
     * next bowler selection.
     */
    public boolean autoBallVideoWasOn = false;
    /**
     * Set to 1 when request code 24 returns OK.
     */
    public int retryCount = 0;
    /**
     * Filled from the "filter_data_list" extra before match data is reloaded.
     */
    public String filterDataList = "";


    /**
     * Bound by ButterKnife. Request codes 25 and 26 replay clicks on btnWide and btnNoBall through
     * callOnClick, so these views must be bound before such results arrive.
     */
    @BindView(com.norvirex.norvirex.R.id.btnWide)
    public TextView btnWide;
    @BindView(com.norvirex.gcc.R.id.btnNoBall)
    public TextView btnNoBall;
    @BindView(com.norvirex.norvirex.R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(com.norvirex.norvirex.R.id.btnEndOverInning1)
    public Button btnEndOverInning1;
    @BindView(com.norvirex.norvirex.R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;
    @BindView(com.norvirex.norvirex.R.id.rbOverWicket)
    public RadioButton rbOverWicket;
    @BindView(com.norvirex.norvirex.R.id.rbBetweenWicket)
    public RadioButton rbBetweenWicket;
    @BindView(com.norvirex.norvirex.R.id.rbRoundWicket)
    public RadioButton rbRoundWicket;
    /**
     * Turned back on after a bowler selection when ball video, video analyst mode and a visible
     * switch layout all hold and autoBallVideoWasOn was set.
     */
    @BindView(com.norvirex.norvirex.R.id.switchAutoBallVideo)
    public SwitchCompat switchAutoBallVideo;
    @BindView(com.norvirex.gcc.R.id.tvBowlerName)
    public TextView tvBowlerName;
    @BindView(com.norvirex.norvirex.R.id.tvBowlerStat)
    public TextView tvBowlerStat;
    @BindView(com.norvirex.norvirex.R.id.tvRunStatics)
    public TextView tvRunStatics;
    /**
     * scoringRule's out type decides whether the strike-change dialog follows a bowler selection.
     * Both objects are replaced with fresh instances on a confirmed inning change.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    public static Player striker, nonStriker, bowler;
    public static Team teamA, teamB;
    /**
     * bowlingSide is reset to 0 on every bowler selection and recorded with the NEXT_BOWLER event.
     * In a cancelled super-over inning change, an even superOverBallNumber triggers the side swap.
     */
    public static int bowlingSide = 0, superOverBallNumber = 1, autoBallVideoTime;
    /**
     * Cleared together with ballStatistics, partnership and undoRuleData when a new innings
     * starts.
     */
    public static BallStatistics lastBallStatistics = null;
    /**
     * Receives every OK request code this method does not handle itself; when it is null those
     * results are dropped.
     */
    public MediaUploader activityResultHandler;

    /**
     * Loaded lazily from the local store when a super-over inning change is cancelled; when it is
     * non-null the ball grid is rebuilt.
     */
    public static BallByBallSuperOver superOverBall = null;
    /**
     * The list backing gridAdapter. It is cleared when a new over starts with a fresh bowler, and
     * cleared and refilled when an inning change is cancelled.
     */
    public List<BallTypeText> ballTypeTexts;


    /**
     * Only RESULT_OK and RESULT_CANCELED are acted on; any other result code leaves all state
     * untouched except pendingRequestCode and the log line.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared before dispatch so that only a branch which launches another screen for a result
        // (such as request 99) marks a result as outstanding again.
        pendingRequestCode = -1;

        Logger2.log("onActivityResult");

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Request code 2 carries a batsman selection, or an event chosen in its place.
                case 2:
                    //out
                    isMatchEndPending = false;
                    hasPendingUpdate = false;
                    isInningEnd = false;
                    isDlApplied = false;
                    // The "Selected Player" extra separates a real batsman choice from an event or
                    // inning-end choice, which is handled in the else branch.
                    if (data.hasExtra("Selected Player")) {
                        btnEndOverInning.setVisibility(View.GONE);
                        btnEndOverInning1.setVisibility(View.GONE);

                        // A real batsman means the innings goes on, so any all-out marker is
                        // cleared.
                        inningEndAllOut = 0;
                        Player player = data.getExtras().getParcelable("Selected Player");
                        //select batsman for previous out
                        PlayerBattingInfo playerBattingInfo = null;
                        // In a super over the batting info is built only in memory with no team id
                        // and is never inserted, and no NEXT_BATSMAN ball event is written.
                        if (currentMatch.getIsSuperOver() == 1) {
                            playerBattingInfo = new PlayerBattingInfo();
                            playerBattingInfo.setStatus("");
                            playerBattingInfo.setOutOther("");
                            playerBattingInfo.setFkMatchId(currentMatch.getPkMatchId());
                            playerBattingInfo.setFkPlayerId(player.getPkPlayerId());
                            playerBattingInfo.setFkDismissTypeId(0);
                        } else {
                            NorviRex.getApp();
                            // For a normal match, the existing batting row for this player, team
                            // and inning is looked up first, so a player who already batted reuses
                            // it.
                            playerBattingInfo = NorviRex.localStore.getBattingInfo(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), player.getPkPlayerId(), currentMatch.getCurrentInning());
                            // In a pair match a new batting row is always created at a pair
                            // boundary. For example, overs "4" with 2 overs per pair gives 4 % 2
                            // == 0, so a new row is made, while "4.3" gives 0.3 and falls through
                            // to the lookup result.
                            if (AppUtils.isPairMatch(currentMatch) && !AppUtils.isInvalidOvers(battingMatchScore.getOversPlayed()) && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() == 0) {
                                playerBattingInfo = new PlayerBattingInfo();
                                playerBattingInfo.setStatus("");
                                playerBattingInfo.setOutOther("");
                                playerBattingInfo.setFkTeamId(battingMatchScore.getFkTeamId());
                                playerBattingInfo.setFkMatchId(currentMatch.getPkMatchId());
                                playerBattingInfo.setFkPlayerId(player.getPkPlayerId());
                                playerBattingInfo.setInning(battingMatchScore.getInning());
                                NorviRex.getApp();
                                // The batting position is one more than the value the store
                                // returns for the team and innings.
                                playerBattingInfo.setPosition(NorviRex.localStore.getNextBatPosition(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) + 1);
                                // With no striker the next pair number is one past the highest
                                // stored pair; otherwise the new batsman joins the striker's pair.
                                int pair;
                                if (striker == null) {
                                    NorviRex.getApp();
                                    pair = NorviRex.localStore.getMaxPair(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), currentMatch.getCurrentInning()) + 1;
                                } else {
                                    pair = striker.getBattingInfo().getPair();
                                }
                                playerBattingInfo.setPair(pair);
                                NorviRex.getApp();
                                playerBattingInfo = NorviRex.localStore.insertBattingInfo(playerBattingInfo);
                            } else if (playerBattingInfo == null) {
                                playerBattingInfo = new PlayerBattingInfo();
                                playerBattingInfo.setStatus("");
                                playerBattingInfo.setOutOther("");
                                playerBattingInfo.setFkTeamId(battingMatchScore.getFkTeamId());
                                playerBattingInfo.setFkMatchId(currentMatch.getPkMatchId());
                                playerBattingInfo.setFkPlayerId(player.getPkPlayerId());
                                playerBattingInfo.setInning(battingMatchScore.getInning());
                                NorviRex.getApp();
                                playerBattingInfo.setPosition(NorviRex.localStore.getNextBatPosition(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) + 1);
                                NorviRex.getApp();
                                playerBattingInfo = NorviRex.localStore.insertBattingInfo(playerBattingInfo);
                            } else {
                                playerBattingInfo.setStatus("");
                                playerBattingInfo.setFkDismissTypeId(0);
                                NorviRex.getApp();
                                NorviRex.localStore.updateBattingInfo(playerBattingInfo.getPkPlayerBatId(), playerBattingInfo.getContentValueOutUpdate());
                            }
                            NorviRex.getApp();
                            // Records a NEXT_BATSMAN commentary event, using 0L as the ball id
                            // when no ball statistics exist yet, for example before the first
                            // ball.
                            NorviRex.localStore.insertBallEvent(playerBattingInfo.getFkMatchId(), playerBattingInfo.getFkTeamId(), playerBattingInfo.getFkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0L, playerBattingInfo.getInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0, currentMatch.getMatchType());
                        }

                        player.setBattingInfo(playerBattingInfo);

                        // The new player fills whichever batsman slot is empty, checking slot A
                        // first. This relies on the out batsman's slot having already been nulled.
                        if (scoringRuleData.batsmanA == null) {
                            scoringRuleData.batsmanA = player;
                            // for automatic striker/non-striker selection.
                            if (scoringRuleData.batsmanB != null && scoringRuleData.batsmanB.getBattingInfo().isStriker())
                                scoringRuleData.batsmanA.getBattingInfo().setNonStriker();
                            else
                                scoringRuleData.batsmanA.getBattingInfo().setStriker();

                            NorviRex.getApp();
                            NorviRex.localStore.updateBattingInfo(scoringRuleData.batsmanA.getBattingInfo().getPkPlayerBatId(), scoringRuleData.batsmanA.getBattingInfo().getContentValueStrikeUpdate());

                            // Crease and partnership data are written only for non-pair matches
                            // and only once both batsmen are present.
                            if (!AppUtils.isPairMatch(currentMatch) && scoringRuleData.batsmanB != null) {
                                //next bat
                                NorviRex.getApp();
                                NorviRex.localStore.saveAtCrease(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), scoringRuleData.match.getCurrentInning());
                                //partnership
                                NorviRex.getApp();
                                scoringRuleData.partnership = NorviRex.localStore.getPartnership(scoringRuleData);
                            }

                        } else {
                            // Reaching here means batsmanA is non-null, so its strike flag can be
                            // read directly.
                            scoringRuleData.batsmanB = player;
                            if (scoringRuleData.batsmanA.getBattingInfo().isStriker()) {
                                scoringRuleData.batsmanB.getBattingInfo().setNonStriker();
                            } else {
                                scoringRuleData.batsmanB.getBattingInfo().setStriker();
                            }

                            NorviRex.getApp();
                            NorviRex.localStore.updateBattingInfo(scoringRuleData.batsmanB.getBattingInfo().getPkPlayerBatId(), scoringRuleData.batsmanB.getBattingInfo().getContentValueStrikeUpdate());
                            // Unlike the A branch, batsmanB is assigned just above, so only the
                            // pair-match check is needed.
                            if (!AppUtils.isPairMatch(currentMatch)) {
                                //next bat
                                NorviRex.getApp();
                                NorviRex.localStore.saveAtCrease(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), scoringRuleData.match.getCurrentInning());
                                //partnership
                                NorviRex.getApp();
                                scoringRuleData.partnership = NorviRex.localStore.getPartnership(scoringRuleData);
                            }
                        }
                        // Refreshes the innings state from the updated batsmen before the bowler
                        // check.
                        resetInnings();
                        // With no bowler chosen yet, the bowler screen opens and the break skips
                        // the strike prompt, the sync and the check for a second batsman.
                        if (bowler == null) {
                            openOverCompleteBowlerSelection();
                            break;
                        }

                        if (!AppUtils.isPairMatch(currentMatch)) {
                            NorviRex.getApp();
                            // The automatic strike-change prompt shows only when the store says
                            // strike should change and the bowler screen did not just return an
                            // event.
                            if (NorviRex.localStore.shouldChangeStrike(scoringRuleData.battingTeamMatchDetail) && !isEventSelection) {
                                saveMatchAuditLog("popup_strike_change_batsman_select");
                                showStrikeChangeDialog();
                            }
                        }
                        // The new batsman is synced before any further batsman prompt opens.
                        startSyncService(false, currentOverIndex, false);
                        // If either crease position is still empty, the batsman selection opens
                        // again; a pair match otherwise always asks which batsman takes strike.
                        if (striker == null || nonStriker == null) {
                            openOutPlayerSelection();
                        } else if (AppUtils.isPairMatch(currentMatch)) {
                            showStrikeChangeDialog();
                        }

                    } else {
                        // No player came back: the pending new batsman is cleared and the event
                        // type is taken from the first matching boolean extra, in this order of
                        // priority.
                        scoringRuleData.newBatsman = null;
                        if (data.getBooleanExtra("is_match_event", false)) {
                            hasPendingUpdate = true;
                            matchEventName = data.getStringExtra("extra_match_event");
                            abandonResult = data.getStringExtra("extra_match_event_desc");
                            saveMatchAuditLog("batsman_selection_match_event_of_" + matchEventName);
                        } else if (data.getBooleanExtra("is_inning_end", false)) {
                            isInningEnd = true;
                            inningEndAllOut = data.getIntExtra("inning_end_all_out", 0);
                            inningEndReason = data.getStringExtra("extra_end_reason");
                            saveMatchAuditLog("batsman_selection_inning_end");
                        } else if (data.getBooleanExtra("is_match_end", false)) {
                            isMatchEndPending = true;
                            saveMatchAuditLog("batsman_selection_match_end");
                        } else if (data.getBooleanExtra("is_dl_applyed", false)) {
                            isDlApplied = true;
                            saveMatchAuditLog("batsman_selection_DLS_method");
                        } else if (data.getBooleanExtra("extra_is_all_out", false)) {
                            isMatchEndPending = true;
                            inningEndAllOut = 1;
                        }
                        // Runs for every event result of this request, with the flags set above
                        // already in place.
                        handleEndInningsResult(data, false, true);
                    }

                    break;

                // Request code 4 carries a bowler selection, or an event chosen in its place.
                case 4:
                    isBatsmanOut = false;
                    isOverEndBowlerChange = false;

                    // The outgoing bowler's id must be read here, before bowler is overwritten
                    // below; without a replacement the previous id is 0 and the ball counter
                    // restarts at 1.
                    if (bowlerReplaced) {
                        previousBowlerId = bowler.getPkPlayerId();
                    } else {
                        ballCounter = 1;
                        previousBowlerId = 0;
                    }
                    //select bowler
                    Player player = data.getExtras().getParcelable("Selected Player");

                    hasPendingUpdate = false;
                    isInningEnd = false;
                    isMatchEndPending = false;
                    isDlApplied = false;
                    // Each new bowler starts with no bowling side chosen, so all three radio
                    // buttons are cleared and the name shows the selection drawable.
                    bowlingSide = 0;
                    rbOverWicket.setChecked(false);
                    rbBetweenWicket.setChecked(false);
                    rbRoundWicket.setChecked(false);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.norvirex.norvirex.R.drawable.select_wicket_type, 0);

                    if (player != null) {
                        inningEndAllOut = 0;

                        // Strike is re-checked through the store only when there was no bowler
                        // before this pick, for example at the start of an innings or after an
                        // event cleared it.
                        boolean updateStrike = false;
                        if (bowler == null) {
                            updateStrike = true;
                        }
                        //save bowler information
                        bowler = player;
                        // In a super over, bowling info is created only in memory and never
                        // inserted.
                        if (currentMatch.getIsSuperOver() == 1) {
                            if (bowler.getBowlingInfo() == null) {
                                PlayerBowlingInfo playerBowlingInfo = new PlayerBowlingInfo();
                                playerBowlingInfo.setFkMatchId(currentMatch.getPkMatchId());
                                playerBowlingInfo.setFkPlayerId(bowler.getPkPlayerId());
                                playerBowlingInfo.setOvers("0");
                                playerBowlingInfo.setRun(0);
                                playerBowlingInfo.setCreatedDate(AppUtils.getCurrentTime());
                                playerBowlingInfo.setModifiedDate(AppUtils.getCurrentTime());
                                bowler.setBowlingInfo(playerBowlingInfo);
                            }
                        } else {
                            // A new bowler gets an inserted row starting at "0" overs and 0 runs;
                            // a returning bowler only has its modified date updated.
                            if (bowler.getBowlingInfo() == null) {
                                PlayerBowlingInfo playerBowlingInfo = new PlayerBowlingInfo();
                                playerBowlingInfo.setFkTeamId(bowlingMatchScore.getFkTeamId());
                                playerBowlingInfo.setFkMatchId(bowlingMatchScore.getFkMatchId());
                                playerBowlingInfo.setFkPlayerId(bowler.getPkPlayerId());
                                playerBowlingInfo.setOvers("0");
                                playerBowlingInfo.setRun(0);
                                playerBowlingInfo.setCreatedDate(AppUtils.getCurrentTime());
                                playerBowlingInfo.setModifiedDate(AppUtils.getCurrentTime());
                                playerBowlingInfo.setInning(battingMatchScore.getInning());
                                NorviRex.getApp();
                                playerBowlingInfo = NorviRex.localStore.insertBowlingInfo(playerBowlingInfo);
                                bowler.setBowlingInfo(playerBowlingInfo);
                            } else {
                                bowler.getBowlingInfo().setModifiedDate(AppUtils.getCurrentTime());
                                NorviRex.getApp();
                                NorviRex.localStore.updateRows(BowlingInfoKeys.tableName, bowler.getBowlingInfo().getContentValueDateUpdate(), BowlingInfoKeys.pkColumn + "=='" + bowler.getBowlingInfo().getPkPlayerBowlId() + "'", null);
                            }

                            //store next bowler
                            if (bowler.getBowlingInfo().getOvers().equalsIgnoreCase("") || bowler.getBowlingInfo().getOvers().equalsIgnoreCase("0")) {
                                NorviRex.getApp();
                                NorviRex.localStore.insertBallEvent(bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getBowlingInfo().getFkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0L, bowler.getBowlingInfo().getInning(), BallByBallExtendedCommentary.Type.NEXT_BOWLER, bowlingSide, currentMatch.getMatchType());
                            }
                        }

                        tvBowlerName.setText(bowler.getName());
                        // Ball-by-ball matches show balls-runs-wickets, for example 12-15-1; other
                        // matches show overs-maidens-runs-wickets, for example 2.0-0-15-1.
                        if (AppUtils.isBallByBallMatch(currentMatch))
                            tvBowlerStat.setText(bowler.getBowlingInfo().getBalls()+ "-" + bowler.getBowlingInfo().getRun() + "-" + bowler.getBowlingInfo().getWickets());
                        else
                            tvBowlerStat.setText(bowler.getBowlingInfo().getOvers() + "-" + bowler.getBowlingInfo().getMaidens() + "-" + bowler.getBowlingInfo().getRun() + "-" + bowler.getBowlingInfo().getWickets());

                        tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());

                        updateOverStatics();
                        Logger2.debug("CHANGE BOWLER BALL " + currentBall);
                        Logger2.debug("CHANGE BOWLER changeBowler " + bowlerReplaced);
                        // currentBall of 1 means this bowler is starting a new over. Unless they
                        // replaced someone, the over's ball grid is cleared and the batsmen swap
                        // ends.
                        if (currentBall == 1) {
                            if (!bowlerReplaced) {
                                ballTypeTexts.clear();
                                gridAdapter.setBallList(ballTypeTexts);
                                Logger2.log("updateStrike " + updateStrike);
                                // In ball-by-ball matches the batsmen swap only when balls played
                                // is a multiple of 10; for example 20 swaps and 25 does not.
                                if (AppUtils.isBallByBallMatch(currentMatch) && !isMatchNotStarted() && striker != null && nonStriker != null && battingMatchScore.getBallsPlayed() % 10 == 0) {
                                    if (striker.getBattingInfo().isStriker()) {
                                        striker.getBattingInfo().setNonStriker();
                                        nonStriker.getBattingInfo().setStriker();
                                    } else {
                                        nonStriker.getBattingInfo().setNonStriker();
                                        striker.getBattingInfo().setStriker();
                                    }
                                } else if (!AppUtils.isBallByBallMatch(currentMatch) && !isMatchNotStarted() && striker != null && nonStriker != null) {
                                    if (striker.getBattingInfo().isStriker()) {
                                        striker.getBattingInfo().setNonStriker();
                                        nonStriker.getBattingInfo().setStriker();
                                    } else {
                                        nonStriker.getBattingInfo().setNonStriker();
                                        striker.getBattingInfo().setStriker();
                                    }
                                }
                            } else {
                                bowlerReplaced = false;
                            }
                        } else {
                            bowlerReplaced = false;
                            // current bowler ongoing over
                            isOverEndBowlerChange = true;
                        }


                        // Persists the striker flags after any swap above, so the stored state
                        // matches what is shown.
                        saveStrikeStatus();

                        // After these dismissals the striker is not fixed by the end-over swap, so
                        // the strike-change dialog is always shown.
                        if (scoringRule != null && (scoringRule.getOutType().equalsIgnoreCase("caught_out") ||
                                scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub") ||
                                scoringRule.getOutType().equalsIgnoreCase("run_out") ||
                                scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub") ||
                                scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled") ||
                                scoringRule.getOutType().equalsIgnoreCase("caught_behind") ||
                                scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub") ||
                                scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field"))) {

                            //show strike change here
                            saveMatchAuditLog("popup_strike_change_bowlser_change_after_out");
                            showStrikeChangeDialog();
                        } else if (updateStrike) {
                            NorviRex.getApp();
                            if (NorviRex.localStore.shouldChangeStrike(scoringRuleData.battingTeamMatchDetail)) {
                                saveMatchAuditLog("popup_strike_change_bowlser_change_after_out");
                                showStrikeChangeDialog();
                            }
                        }
                        // Scoring data is synced from the statics before undoLastBall runs, so it
                        // works on the new bowler and strike state.
                        syncScoringRuleData();
                        undoLastBall();
                    } else if (data.getBooleanExtra("is_match_event", false)) {
                        bowler = null;
                        isEventSelection = true;
                        hasPendingUpdate = true;
                        matchEventName = data.getStringExtra("extra_match_event");
                        abandonResult = data.getStringExtra("extra_match_event_desc");
                        saveMatchAuditLog("bowler_selection_match_event_of_" + matchEventName);
                    } else if (data.getBooleanExtra("is_inning_end", false)) {
                        bowler = null;
                        isEventSelection = true;
                        isInningEnd = true;
                        inningEndAllOut = data.getIntExtra("inning_end_all_out", 0);
                        inningEndReason = data.getStringExtra("extra_end_reason");
                        saveMatchAuditLog("bowler_selection_inning_end");
                    } else if (data.getBooleanExtra("is_match_end", false)) {
                        bowler = null;
                        isEventSelection = true;
                        isMatchEndPending = true;
                        saveMatchAuditLog("bowler_selection_match_end");
                    } else if (data.getBooleanExtra("is_dl_applyed", false)) {
                        isDlApplied = true;
                        saveMatchAuditLog("bowler_selection_DLS_method");
                    }
                    // Runs for every OK bowler result, including a real player choice, after the
                    // flags above are set.
                    handleEndInningsResult(data, true, false);

                    if (scoringRuleData.prevBowler != null)
                        Logger2.log("scoringRuleData prevBowler = " + scoringRuleData.prevBowler.getName());

                    // A ground location check runs when a bowler is chosen at exactly "2" or "2.0"
                    // overs played.
                    if (battingMatchScore.getOversPlayed().equalsIgnoreCase("2") || battingMatchScore.getOversPlayed().equalsIgnoreCase("2.0"))
                        checkGroundLatLong();

                    updateBowlingSideOptions();

                    // Turns auto ball video back on only if it was on before the selection, then
                    // consumes the flag.
                    if (isBallVideoEnabled == 1 && isVideoAnalyst == 1 && layVideoSwitch.getVisibility() == View.VISIBLE && autoBallVideoWasOn) {
                        autoBallVideoWasOn = false;
                        switchAutoBallVideo.setChecked(true);
                        startAutoVideoTimer();
                    }

                    // At a pair boundary (same modulo test as for batsmen) both batsmen are
                    // cleared and synced, so the batsman screen asks for a whole new pair.
                    if (AppUtils.isPairMatch(currentMatch) && !AppUtils.isInvalidOvers(battingMatchScore.getOversPlayed()) && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() == 0) {
                        // a new pair is selected after each completed pair spell
                        striker = null;
                        nonStriker = null;
                        syncScoringRuleData();
                        openOutPlayerSelection();
                    } else if (bowler != null && canEndInnings()) {
                        openOutPlayerSelection();
                    }

                    break;

                // Request code 5 replaces a batsman, but only after the user confirms.
                case 5:
                    // replace batsman
                    Player selectedPlayer = data.getExtras().getParcelable("Selected Player");
                    // The swap is deferred into this listener and runs only when the confirm
                    // button with id btnAction is pressed; cancelling leaves both batsmen
                    // unchanged.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                                // The replaced slot is chosen by comparing the striker's id with
                                // getOverBallCount; the new player takes over that slot's batting
                                // info object, so the crease position keeps its record.
                                if (striker.getPkPlayerId() == getOverBallCount(MatchScoreCardActivity.this)) {
                                    selectedPlayer.setBattingInfo(striker.getBattingInfo());
                                    striker = selectedPlayer;
                                } else {
                                    selectedPlayer.setBattingInfo(nonStriker.getBattingInfo());
                                    nonStriker = selectedPlayer;
                                }
                                NorviRex.getApp();
                                // The store is updated first, then the score texts are refreshed,
                                // match end is checked and the ball result is applied.
                                NorviRex.localStore.updateStriker(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), getOverBallCount(MatchScoreCardActivity.this), selectedPlayer.getPkPlayerId(), currentMatch.getCurrentInning());

                                updateScoreTexts(MatchScoreCardActivity.this);
                                checkMatchEnd(MatchScoreCardActivity.this);
                                applyBallResult(MatchScoreCardActivity.this, false, getWicketCounter(MatchScoreCardActivity.this), false);
                            }
                        }
                    };
                    // The confirmation text names the batsman being replaced by comparing the
                    // striker's id with the overBallCount field.
                    AppUtils.showConfirmDialog(this, getString(com.norvirex.norvirex.R.string.title_replace_batsman), getString(com.norvirex.norvirex.R.string.replace_batsman_confirm_msg, (striker.getPkPlayerId() == overBallCount ? striker : nonStriker).getName(), selectedPlayer.getName()), "", true, 3, getString(com.norvirex.norvirex.R.string.yes_i_am_sure), getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListener, false);
                    break;

                // Request code 8 saves a new wicket keeper for the bowling team.
                case 8:
                    // new wicket keeper selected
                    if (data.hasExtra("Selected Player")) {
                        Player player1 = data.getExtras().getParcelable("Selected Player");
                        NorviRex.getApp();
                        NorviRex.localStore.saveWicketKeeper(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId(), player1);
                        List<Fragment> fragList = getSupportFragmentManager().getFragments();

                        // Any RunInputDialog still open is given the new keeper, so a dismissal
                        // being entered uses that keeper.
                        for (Fragment f : fragList) {
                            if (f != null && f instanceof RunInputDialog) {
                                RunInputDialog runInputDialog = (RunInputDialog) f;
                                runInputDialog.setKeeperPlayer(player1);
                            }
                        }
                        AppUtils.showMessage(this, getString(com.norvirex.norvirex.R.string.new_wicket_keeper, player1.getName()), 2, true);
                    }
                    break;

                // Request code 10 is the wagon wheel result for a dismissal, as launched from
                // request 99; recording starts from its data.
                case 10:
                    // out wagon wheel
                    startRecordingWithDelay(data, true);
                    break;

                // The reload uses the filter value just stored.
                case 20:
                    filterDataList = data.getExtras().getString("filter_data_list");
                    reloadMatchData();
                    break;

                // Request code 21 adds a number of runs straight to one team's total, as a ball
                // event, without touching batsman or bowler figures.
                case 21: {
                    // add the given runs to the selected team's score
                    int run = data.getExtras().getInt("run");
                    int teamId = data.getExtras().getInt("teamId");
                    String endReason = data.getExtras().getString("extra_end_reason");

                    syncScoringRuleData();
                    MatchScore bat = battingMatchScore;
                    // The team id picks whichever side's score object is used for the team name.
                    if (battingMatchScore.getFkTeamId() == teamId) {
                        bat = battingMatchScore;
                    } else {
                        bat = bowlingMatchScore;
                    }

                    String teamName = AppUtils.getTeamName(currentMatch, bat);

                    //save ball info of event
                    NorviRex.getApp();
                    // The event ball is saved before the totals change, using the current ball
                    // from scoringRuleData.
                    NorviRex.localStore.saveBallRecord(currentMatch, scoringRuleData.battingTeamMatchDetail, scoringRuleData.currentBall, run, teamId, teamName, endReason);
                    //apply all calculation except bastman & bowler record

                    if (scoringRuleData.battingTeamMatchDetail.getFkTeamId() == teamId) {

                        scoringRuleData.battingTeamMatchDetail.updateTotalRun(run, currentMatch.getInning());
                        NorviRex.getApp();
                        NorviRex.localStore.updateMatchDetail(scoringRuleData.battingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.battingTeamMatchDetail.getContentValueScoreUpdate());
                    } else if (scoringRuleData.bowlingTeamMatchDetail.getFkTeamId() == teamId) {

                        scoringRuleData.bowlingTeamMatchDetail.updateTotalRun(run, currentMatch.getInning());
                        if (currentMatch.getInning() == 2) {
                            if (scoringRuleData.battingTeamMatchDetail.getLeadBy() > 0) {

                                // For example, a lead of 10 with 15 runs gives -5, so the lead
                                // becomes 0 and the trail becomes 5; a lead of 10 with 4 runs
                                // leaves a lead of 6.
                                int leadBy = scoringRuleData.battingTeamMatchDetail.getLeadBy() - run;
                                if (leadBy >= 0) {
                                    scoringRuleData.battingTeamMatchDetail.setLeadBy(leadBy);
                                } else {
                                    scoringRuleData.battingTeamMatchDetail.setTrailBy(Math.abs(leadBy));
                                    scoringRuleData.battingTeamMatchDetail.setLeadBy(0);
                                }
                            } else if (scoringRuleData.battingTeamMatchDetail.getTrailBy() == 0 && scoringRuleData.battingTeamMatchDetail.getLeadBy() == 0) {
                                scoringRuleData.battingTeamMatchDetail.setTrailBy(run);

                            } else if (scoringRuleData.battingTeamMatchDetail.getTrailBy() > 0) {
                                scoringRuleData.battingTeamMatchDetail.setTrailBy((scoringRuleData.battingTeamMatchDetail.getTrailBy() + run));
                            }

                            NorviRex.getApp();
                            NorviRex.localStore.updateMatchDetail(scoringRuleData.battingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.battingTeamMatchDetail.getContentValueScoreUpdate());
                        }
                        NorviRex.getApp();
                        // The bowling side's detail is always persisted, even outside inning 2.
                        NorviRex.localStore.updateMatchDetail(scoringRuleData.bowlingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.bowlingTeamMatchDetail.getContentValueScoreUpdate());
                    }

                    // Innings state and the display are refreshed; onScoreUpdated runs only when
                    // the added runs complete the innings.
                    resetInnings();
                    updateScoreDisplay();
                    if (isInningsComplete()) {

                        onScoreUpdated();
                    }
                    break;
                }

                // Request code 23 reloads power play data after it was edited.
                case 23: //refresh powerplay overs data
                    loadPowerPlayData();
                    break;

                // Request codes 25 and 26 replay a wide or no-ball entry through the same click
                // handler the buttons use.
                case 25:
                    btnWide.callOnClick();
                    break;
                case 26:
                    btnNoBall.callOnClick();
                    break;

                case 24:
                    retryCount = 1;
                    break;

                // Request code 100 applies the over update through ballOutcome with the match's
                // total overs once the media screen returns.
                case 100: {
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            bundle.getString("media_url");
                        }

                        ballOutcome.applyOverUpdate(scoringRule, scoringRuleData, currentMatch.getOvers());
                    }
                    break;
                }

                // Request code 99 takes an out choice and sends it on to the wagon wheel screen,
                // or straight to recording, depending on the dismissal and extra type.
                case 99://wagon wheel from matchscorecardActivity
                    String outType = data.getExtras().getString("out_type"); //out type
                    Bundle bundle = data.getExtras();
                    Intent i = new Intent(this, WagonWheelActivityKt.class);

                    // The result's own extras are reused and extended: the run goes in as a
                    // string, and the out flag and out type are added.
                    bundle.putString("extra_wagon_run", String.valueOf(bundle.getInt("run", 0)));
                    bundle.putBoolean("extra_is_out", true);
                    bundle.putString("out_type", outType);
                    // The batsman passed on is whichever of the two has the striker flag set.
                    bundle.putParcelable("striker", striker.getBattingInfo().isStriker() ? striker : nonStriker);
                    bundle.putInt("match_id", currentMatch.getPkMatchId());

                    if (data.hasExtra("run"))
                        bundle.putBoolean("wagon_is_boundary", data.getBooleanExtra("extra_is_boundary", false));

                    i.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                    i.putExtra("teamId", bowlingMatchScore.getFkTeamId());
                    i.putExtra("bowler_id", 0);
                    i.putExtra("bowler_id_previous", previousBowlerId);
                    i.putExtra("select_bowler", "Drop catch player select");
                    i.putExtra("next_over", battingMatchScore.getOversPlayed());
                    i.putExtra("bat_match_detail", battingMatchScore);
                    i.putExtra("match", currentMatch);
                    i.putExtra("current_inning", currentMatch.getCurrentInning());
                    i.putExtras(bundle);

                    // The boundaries preference for this match defaults to true; when it is off,
                    // every dismissal goes straight to recording without the wagon wheel.
                    if (SharedPrefs.getPrefs(this, AppConstants.norviRexPref).getBoolean("waagon_eneble_boundaries-" + currentMatch.getPkMatchId(), true)) {
                        String extraType = data.getExtras().getString("extra_type", "");
                        int run = data.getExtras().getInt("run", 0);

                        saveMatchAuditLog("select_out_of_" + outType + "_" + extraType + "_" + run);
                        // Retirements and obstructing the field with no runs skip the wagon wheel;
                        // every run out opens it and waits for request 10.
                        if ((outType.equalsIgnoreCase("retired_hurt") || outType.equalsIgnoreCase("retired_out") || outType.equalsIgnoreCase("obstructing_the_field")) && run == 0) {
                            startRecordingWithDelay(i, true);
                        } else if (outType.equalsIgnoreCase("run_out") || outType.equalsIgnoreCase("run_out_by_sub")) {
                            // pendingRequestCode is set only after launching, and reset when the
                            // result arrives at the top of this method.
                            startActivityForResult(i, 10);
                            pendingRequestCode = 10;
                        } else if ((extraType.equalsIgnoreCase("bye") || extraType.equalsIgnoreCase("leg_bye") || extraType.equalsIgnoreCase("wide_ball") || extraType.equalsIgnoreCase("wide_ball_l") || extraType.equalsIgnoreCase("dot_ball")) || ((extraType.equalsIgnoreCase("no_ball") || extraType.equalsIgnoreCase("no_ball_l")) && run == 0)) {
                            startRecordingWithDelay(i, true);
                        } else if (isOutDismissal(outType)) {
                            if (outType.equalsIgnoreCase("run_out") || outType.equalsIgnoreCase("run_out_by_sub")) {
                                startActivityForResult(i, 10);
                                pendingRequestCode = 10;
                            } else {
                                if (data.hasExtra("run")) {
                                    boolean isBye = data.getBooleanExtra("extra_is_bye_run", false);
                                    boolean isLegByrun = data.getBooleanExtra("extra_is_leg_bye_run", false);

                                    // With bye runs, or leg bye runs on a no-ball with a
                                    // retirement, recording starts directly; any other dismissal
                                    // with runs opens the wagon wheel.
                                    if (isBye || (isLegByrun && (outType.equalsIgnoreCase("retired_hurt") || outType.equalsIgnoreCase("retired_out")) &&
                                            extraType.equalsIgnoreCase("no_ball"))) {
                                        startRecordingWithDelay(i, true);
                                    } else {
                                        startActivityForResult(i, 10);
                                        pendingRequestCode = 10;
                                    }

                                } else {
                                    startActivityForResult(i, 10);
                                    pendingRequestCode = 10;
                                }
                            }

                        } else {
                            startRecordingWithDelay(i, true);
                        }
                    } else {
                        saveMatchAuditLog("select_out_of_" + outType + "_");
                        startRecordingWithDelay(i, true);
                    }

                    break;

                // Request code 6 only shows a confirmation message.
                case 6:
                    AppUtils.showMessage(this, getString(com.norvirex.norvirex.R.string.msg_moment_captured), 2, false);
                    break;

                // Request code 22 confirms an inning change: the returned extras are merged into
                // the activity's own Intent and every piece of static state is rebuilt from it.
                case 22:
                    Logger2.log("Activity result change inning");
                    // Merging into getIntent means the reads below, and any later reads in init,
                    // see the new innings values.
                    if (data != null)
                        getIntent().putExtras(data.getExtras());

                    isInningChanged = false;
                    currentOver = 1;
                    currentBall = 1;
                    currentRun = 0;
                    currentExtra = 0;
                    currentWicket = 0;
                    isBallBeingRecorded = false;
                    // A fresh rule and rule data drop any state carried over from the previous
                    // innings before the new teams and players are loaded.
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
                    previousBowlerId = 0;
                    // battingTeamId and pendingMessage are taken from the new batting score, so
                    // that score must be present in the merged extras.
                    battingMatchScore = getIntent().getParcelableExtra("bat_match_detail");
                    battingTeamId = battingMatchScore.getFkTeamId();
                    pendingMessage = battingMatchScore.getOversPlayed();
                    bowlingMatchScore = getIntent().getParcelableExtra("bowl_match_detail");
                    matchSyncBall = getIntent().getIntExtra("match_sync_ball", 1);
                    // Auto ball video time defaults to 10000 when absent.
                    autoBallVideoTime = getIntent().getIntExtra("extra_auto_ball_video_time", 10000);
                    fiveSevenBall = getIntent().getIntExtra("extra_five_seven_ball", 0);
                    liveMatchEditScore = getIntent().getIntExtra("is_live_match_edit_score", 0);
                    isVideoAnalyst = getIntent().getIntExtra("extra_is_video_analyst", 0);
                    isBallVideoEnabled = getIntent().getIntExtra("extra_is_ball_video_enable", 0);
                    isLiveStreaming = getIntent().getIntExtra("extra_is_live_streaming", 0);

                    powerPlayOvers = new ArrayList<>();
                    // init runs last, after every field has been replaced, because it builds the
                    // screen from this new state.
                    init();

                    break;

                // Any OK result not handled above is passed to the media uploader, if one is set.
                default:
                    if (activityResultHandler != null) {
                        activityResultHandler.handleActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // A cancelled bowler pick drops the replacement flag, so the next pick is treated
                // as a new over.
                case 4:
                    if (bowlerReplaced) {
                        bowlerReplaced = false;
                    }
                    break;
                // A cancelled inning change returns scoring to the innings that was just ended.
                case 22:
                    Logger2.log("Activity result resume inning");

                    if (currentMatch.getIsSuperOver() == 1) {
                        // In a super over the sides are swapped back only when superOverBallNumber
                        // is even; for example 2 swaps and 1 keeps the current sides.
                        if (superOverBallNumber % 2 == 0) {
                            MatchScore matchScore = battingMatchScore;
                            battingMatchScore = bowlingMatchScore;
                            bowlingMatchScore = matchScore;

                            // swap teams
                            Team team = teamA;
                            teamA = teamB;
                            teamB = team;

                            scoringRuleData.battingTeamMatchDetail = battingMatchScore;
                            scoringRuleData.bowlingTeamMatchDetail = bowlingMatchScore;
                        }

                        // The super-over ball is loaded only if not already held; the ball grid is
                        // rebuilt only when one exists.
                        if (superOverBall == null) {
                            NorviRex.getApp();
                            superOverBall = NorviRex.localStore.getSuperOverBall(currentMatch.getPkMatchId());
                        }

                        if (superOverBall != null) {
                            Logger2.log("set Ball list " + ballTypeTexts.size());
                            ballTypeTexts.clear();
                            populateBallTypeTexts();

                            Logger2.log("set Ball list size " + ballTypeTexts.size());
                            gridAdapter.setBallList(ballTypeTexts);
                        }

                    } else {
                        // A normal match always swaps the scores and teams back, then clears the
                        // all-out flag and end time of the innings being resumed.
                        MatchScore matchScore = battingMatchScore;
                        battingMatchScore = bowlingMatchScore;
                        bowlingMatchScore = matchScore;

                        // swap teams
                        Team team = teamA;
                        teamA = teamB;
                        teamB = team;

                        battingMatchScore.setIsAllOut(0);
                        battingMatchScore.setInningEndTime("");

                        scoringRuleData.battingTeamMatchDetail = battingMatchScore;
                        scoringRuleData.bowlingTeamMatchDetail = bowlingMatchScore;

                        //update match innings
                        NorviRex.getApp();
                        // The resumed innings detail is persisted, its stored balls for that team
                        // and inning are cleared, and the current inning is lowered by one, for
                        // example from 2 to 1, and saved.
                        NorviRex.localStore.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                        NorviRex.getApp();
                        NorviRex.localStore.clearInningBalls(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
                        currentMatch.setCurrentInning(currentMatch.getCurrentInning() - 1);
                        NorviRex.getApp();
                        NorviRex.localStore.updateMatchInning(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());
                        verifyInningPause(false);

                        // If no ball statistics are held, they are looked up by the ball count
                        // converted from the resumed overs played; the grid is rebuilt only when a
                        // record is found.
                        if (ballStatistics == null) {
                            NorviRex.getApp();
                            ballStatistics = NorviRex.localStore.getBallStatistics(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), AppUtils.oversToBalls(battingMatchScore.getOversPlayed()), currentMatch.getCurrentInning());
                        }

                        if (ballStatistics != null) {
                            Logger2.log("set Ball list " + ballTypeTexts.size());
                            ballTypeTexts.clear();
                            populateBallTypeTexts();

                            Logger2.log("set Ball list size " + ballTypeTexts.size());
                            gridAdapter.setBallList(ballTypeTexts);
                        }
                    }

                    // The scorecard refreshes after either kind of resume.
                    updateScoreCard();
                    break;
            }

        }
    }


}
