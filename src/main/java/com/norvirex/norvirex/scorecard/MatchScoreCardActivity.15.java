/*
 * Drives the live cricket scoring screen: it keeps the match, the two innings score rows and the
 * striker state in static fields, and writes changes through the NorviRex.database helper before
 * handing them to SyncJobIntentService for upload. Innings end, declaration and match end all
 * follow the same path. First the batting row is finalised in the local database. Then any over
 * that is waiting to be closed gets its end-over summary and the ball counters move on. Finally
 * the service is started when online, or the code falls back to an offline path. Before leaving
 * with no connection, saveScoringState dumps every local scoring table as one JSON snapshot to a
 * file.
 */
package com.norvirex.norvirex.scorecard;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.booking.BaseActivity2;

import butterknife.BindView;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.EndOverSummary;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.sync.SyncJobIntentService;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.booking.ScoringCallback;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.BallStatisticsKeys;
import app.booking.database.BattingDurationKeys;
import app.core.main.db.MatchDetailKeys;
import app.booking.database.MatchNoteKeys;
import app.core.main.db.MatchOfficialKeys;
import app.core.main.db.MatchTeamPlayerKeys;
import app.core.main.db.PenaltyRunForBowlerKeys;
import app.core.main.db.PenaltyRunKeys;
import app.core.main.db.PenaltyRunParticipationKeys;
import app.core.main.db.PlayerStatsKeys;
import app.booking.database.TeamKeys;
import app.booking.InsightsHost;
import app.logging.core.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns the scoring session and also acts as the listener for the over, innings,
 * penalty, event and scorer dialogs. The dialogs call back into it, so the shared statics below
 * must be filled in before any of them is shown.
 */
public class MatchScoreCardActivity extends BaseActivity2
        implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks,
        MatchEventDialogFragment.MatchEventListener,
        ScoringCallback,
        InsightsHost {

    /**
     * Scoring state is held in static fields, so it is shared by every instance and outlives a
     * single activity object. The methods here read it without null checks, except
     * requestScoringToken.
     */
    public static int matchCounter = 0;
    /**
     * One-based over and ball counters. When an innings or match ends with an over still waiting
     * to close, the ball goes back to 1 and the over goes up by one.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;
    public static int isVideoAnalyst = 0;
    public static int isLiveStreaming = 0;
    /**
     * The match being scored. Nearly every method dereferences it directly, so it must be set
     * before scoring callbacks arrive.
     */
    public static Match currentMatch = null;
    /**
     * Innings detail rows for the batting and bowling sides. Their primary keys (getPkMatchDetId)
     * identify the winner in onEndMatch, and their team ids are sent to the sync service as
     * teamId_A and teamId_B.
     */
    public static MatchScore battingMatchScore = null, bowlingMatchScore = null;
    /**
     * Holds the rule and ball state the scoring code works from. batsmanA and batsmanB drive the
     * striker highlight, and the batting, bowling, bowler and currentBall members feed the
     * end-over summary.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Target of a scorer change. Either one, or both, may be set, and requestScoringToken does
     * nothing when both are null.
     */
    public static Player fielderPlayer = null;
    public static MatchOfficials matchOfficials = null;
    @BindView(R.id.drawer_layout_match_settings)
    public DrawerLayout drawer;
    @BindView(R.id.tvNonStrikerName)
    public TextView tvNonStrikerName;
    @BindView(R.id.tvStrikerName)
    public TextView tvStrikerName;
    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;

    @BindView(R.id.btnHighlightStriker)
    public CircleImageView btnHighlightStriker;
    @BindView(R.id.btnHighlightNonStriker)
    public CircleImageView btnHighlightNonStriker;
    public Dialog progressDialog;
    /**
     * Set just before each sync starts. They record which side's data is treated as already synced
     * for this run; the three end paths set them differently.
     */
    public boolean isBattingSynced, isBowlingSynced;
    public boolean isInningResumed = false;
    @BindView(R.id.layPlayerA)
    public RelativeLayout layPlayerA;
    @BindView(R.id.layPlayerB)
    public RelativeLayout layPlayerB;
    public MatchScore pendingScore;
    public String pendingMessage = "";
    public LinearLayout scoreLayout;
    public MatchBroadcastReceiver mqttReceiver;
    /**
     * declareInnings sets this to 0 for a draw and to the bowling side's detail key otherwise.
     * That key is the same kind of value onEndMatch compares against.
     */
    public long lastUpdateTime = 0;
    /**
     * Passed unchanged as the is_match_end value both in the saved snapshot and in every sync
     * bundle.
     */
    public int currentOverIndex = 0;
    public String inningEndReason = "";
    public boolean isEventSelection = false;
    /**
     * Sent as is_over_complete with each sync. It is cleared to 0 after enqueueing only when it
     * equals 1.
     */
    public int ballCounter = 0;
    public boolean isChangeScorer = false;
    public boolean isBackPressed = false;
    public int ballsThisOver = 0;
    /**
     * When true, ending an innings or the match first closes the current over: it writes the
     * end-over summary and moves the ball counters on.
     */
    public boolean isOverEndPending = false;

    public Handler handler = new Handler();
    /**
     * A non-empty value makes the next sync carry is_undo = 1.
     */
    public String lastActionText = "";
    public int retryCount = 0;
    public String filterDataList = "";

    /**
     * Builds one JSON snapshot of the current innings and passes it to writeSyncRequestFile. The
     * team, team-player, detail, player-stats, ball, batting-duration, penalty, note, official and
     * bowler-penalty tables are each fetched as a JSON array and stored under that table's KEY.
     * Team and team-player rows are fetched by match id only; the other tables are filtered by
     * match id and current inning. A JSONException is only printed, so in that case no file is
     * written.
     */
    public final void saveScoringState() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("match_id", MatchScoreCardActivity.currentMatch.getPkMatchId());
            jsonObject.put("teamId_A", MatchScoreCardActivity.currentMatch.getFkATeamID());
            jsonObject.put("teamId_B", MatchScoreCardActivity.currentMatch.getFkBTeamID());
            // The snapshot carries the same id and flag keys as the sync bundle, so the file holds
            // the same context the service would receive.
            jsonObject.put("is_match_end", MatchScoreCardActivity.this.currentOverIndex);
            jsonObject.put("current_inning", MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put("is_over_finish", MatchScoreCardActivity.this.isEventSelection);

            // getInstance is called before each use of the static database field, in the same
            // pattern used throughout this class.
            NorviRex.getInstance();
            JSONArray inningArray = NorviRex.database.getTeamsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId());
            jsonObject.put(TeamKeys.KEY, inningArray);

            NorviRex.getInstance();
            JSONArray matchPlayerTeamArray = NorviRex.database.getMatchTeamPlayersJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId());
            jsonObject.put(MatchTeamPlayerKeys.KEY, matchPlayerTeamArray);

            NorviRex.getInstance();
            JSONArray matchTeamDetailsArray = NorviRex.database.getMatchDetailsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(MatchDetailKeys.KEY, matchTeamDetailsArray);

            // Get playerStatsArray from db
            NorviRex.getInstance();
            JSONArray playerStatsArray = NorviRex.database.getPlayerStatsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(PlayerStatsKeys.KEY, playerStatsArray);

            // Get ballsStatisticsArray from db
            NorviRex.getInstance();
            JSONArray ballsStatisticsArray = NorviRex.database.getBallStatisticsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(BallStatisticsKeys.KEY, ballsStatisticsArray);

            NorviRex.getInstance();
            JSONArray battingDurationArray = NorviRex.database.getBattingDurationsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(BattingDurationKeys.KEY, battingDurationArray);

            // Get penaltyRun from db
            NorviRex.getInstance();
            JSONArray penaltyRunArray = NorviRex.database.getPenaltyRunsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(PenaltyRunKeys.KEY, penaltyRunArray);

            NorviRex.getInstance();
            JSONArray penaltyRunParticipationArray = NorviRex.database.getPenaltyRunParticipationsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(PenaltyRunParticipationKeys.KEY, penaltyRunParticipationArray);

            // Get match notes from db
            NorviRex.getInstance();
            JSONArray matchNotesArray = NorviRex.database.getMatchNotesJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(MatchNoteKeys.KEY, matchNotesArray);

            NorviRex.getInstance();
            JSONArray matchOfficialsArray = NorviRex.database.getMatchOfficialsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(MatchOfficialKeys.KEY, matchOfficialsArray);

            NorviRex.getInstance();
            JSONArray penaltyRunForBowlerArray = NorviRex.database.getPenaltyRunsForBowlerJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(PenaltyRunForBowlerKeys.KEY, penaltyRunForBowlerArray);

            // The whole snapshot is logged as well as written to the file.
            Logger2.log(jsonObject.toString());
            writeSyncRequestFile(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline exit path. The audit log is always written, but the snapshot and the dialog only
     * happen when storage permission is granted; without it the method returns with nothing saved
     * and no prompt shown.
     */
    public void showLeaveNoInternetDialog() {
        saveMatchAuditLog("leave_scoring_no_internet");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The negative button closes scoring with RESULT_OK. The positive button ("OK,
                // minimise") only opens the home screen in a new task, so this activity stays
                // alive in the background.
                if (id == com.norvirex.gcc.R.id.btnNegative) {
                    setResult(RESULT_OK);
                    finish();
                } else if (id == com.norvirex.gcc.R.id.btnPositive) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };

        if (checkStoragePermission(this)) {
            // The state is saved before the dialog appears, so the file exists whichever button
            // the user taps.
            saveScoringState();
            AppUtils.showAlertDialog(this, getString(R.string.leve_scoring_no_internet_title), getString(R.string.leve_scoring_no_internet_msg)
                    , "", "OK, minimise", "", "", true, onClickListener, true);
        }
    }

    /**
     * Marks whichever batsman is on strike. batsmanA is checked first, so if both report isStriker
     * the A side wins. If neither does, the colours are left as they were.
     */
    public final void updateBatsmanHighlight() {
        if (scoringRuleData.batsmanA != null && scoringRuleData.batsmanA.getBattingInfo().isStriker()) {
            btnHighlightStriker.setImageResource(R.color.orange_dark);
            btnHighlightNonStriker.setImageResource(R.color.white_20_opacity);

            tvStrikerName.setTextColor(ContextCompat.getColor(MatchScoreCardActivity.this
                    , R.color.orange_dark));
            tvNonStrikerName.setTextColor(ContextCompat.getColor(MatchScoreCardActivity.this
                    , R.color.white));
        } else if (scoringRuleData.batsmanB != null && scoringRuleData.batsmanB.getBattingInfo().isStriker()) {
            btnHighlightNonStriker.setImageResource(R.color.orange_dark);
            btnHighlightStriker.setImageResource(R.color.white_20_opacity);

            tvNonStrikerName.setTextColor(ContextCompat.getColor(MatchScoreCardActivity.this
                    , R.color.orange_dark));
            tvStrikerName.setTextColor(ContextCompat.getColor(MatchScoreCardActivity.this
                    , R.color.white));
        }


        // Only one layout changes per call in this chain. If batsmanA is null only layPlayerA is
        // hidden, and both are shown only when both batsmen are present.
        if (scoringRuleData.batsmanA == null) {
            layPlayerA.setVisibility(View.INVISIBLE);
        } else if (scoringRuleData.batsmanB == null) {
            layPlayerB.setVisibility(View.INVISIBLE);
        } else {
            layPlayerA.setVisibility(View.VISIBLE);
            layPlayerB.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInningEnd(boolean bowlingSynced) {
        if (currentMatch.getIsSuperOver() == 0) {
            NorviRex.getInstance();
            int squadPlayerCount = NorviRex.database.getSquadPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

            // One player must stay not out, or two when the last dismissal was retired hurt.
            // Example: a squad of 11 gives a threshold of 10 wickets, or 9 after retired hurt.
            int playerCount = scoringRule.getOutType().equalsIgnoreCase("retired_hurt") ? 2 : 1;

            // The all-out check applies only when getInning() is 1. It also needs at least one
            // recorded wicket in the database, so a low squad count alone does not set it.
            if (currentMatch.getInning() == 1 && battingMatchScore.getTotalWicket() >= (squadPlayerCount - playerCount)) {
                NorviRex.getInstance();
                if (NorviRex.database.getWicketCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) > 0) {
                    battingMatchScore.setIsAllOut(1);
                }
            }

            saveBatsmenDetails();
            battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
            NorviRex.getInstance();
            NorviRex.database.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());

            if (isOverEndPending) {
                isOverEndPending = false;
                syncScoringRuleData();

                // An overs string with no decimal part, such as "5" rather than "4.3", means the
                // last over is complete. Only then is an end-over summary row inserted for the
                // current bowler.
                if (!scoringRuleData.battingTeamMatchDetail.getOversPlayed().contains(".")) {
                    Logger2.log("OVER SUMMARY ENTRY " + scoringRuleData.battingTeamMatchDetail.getOversPlayed());

                    NorviRex.getInstance();
                    if (NorviRex.database != null) {
                        NorviRex.getInstance();
                        EndOverSummary endOverSummary = NorviRex.database.getEndOverSummary(scoringRuleData.battingTeamMatchDetail.getFkMatchId()
                                , scoringRuleData.battingTeamMatchDetail.getFkTeamId()
                                , scoringRuleData.bowler.getPkPlayerId()
                                , scoringRuleData.currentBall.getCurrentOver()
                                , scoringRuleData.battingTeamMatchDetail.getInning());

                        NorviRex.getInstance();
                        Player bowler = NorviRex.database.getCurrentBowler(scoringRuleData.battingTeamMatchDetail, scoringRuleData.bowlingTeamMatchDetail);
                        NorviRex.getInstance();
                        NorviRex.database.insertEndOverSummary(scoringRuleData, endOverSummary, bowler);
                    }
                }

                // The counters move on only after the summary has used
                // scoringRuleData.currentBall, so the summary is recorded against the over that
                // just ended.
                resetInnings();
                currentBall = 1;
                currentOver++;
            }

            refreshScoreViews(false);
        }

        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog = AppUtils.showProgress(this, true);
            // For an innings end the batting side is marked unsynced and the bowling flag comes
            // from the caller. The reason text is left empty.
            isBattingSynced = false;
            inningEndReason = "";
            isBowlingSynced = bowlingSynced;
            startSyncService(false, currentOverIndex, true);
        } else {
            AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
            advanceInning();
        }
    }

    /**
     * Packs the session ids, flags and the current target text into a Bundle under the extra
     * "bundle" and enqueues SyncJobIntentService. It reads battingMatchScore, bowlingMatchScore
     * and tvTarget, so those must be set and bound. The access token is read fresh on every call.
     */
    public final void startSyncService(boolean isLeveScoring, int isMatchEnd, boolean isInningEnd) {
        Bundle bundle = new Bundle();
        // The flag is 1 whenever lastActionText is non-empty, and 0 for null or empty text.
        bundle.putInt("is_undo", !AppUtils.isEmptyString(lastActionText) ? 1 : 0);

        bundle.putInt("extra_is_squade_update", retryCount);

        bundle.putInt("match_id", MatchScoreCardActivity.currentMatch.getPkMatchId());
        bundle.putInt("teamId_A", MatchScoreCardActivity.battingMatchScore.getFkTeamId());
        bundle.putInt("teamId_B", MatchScoreCardActivity.bowlingMatchScore.getFkTeamId());
        bundle.putInt("is_match_end", isMatchEnd);
        bundle.putInt("current_inning", MatchScoreCardActivity.currentMatch.getCurrentInning());
        bundle.putBoolean("leave_scoring", isLeveScoring);
        bundle.putBoolean("is_inning_end", isInningEnd);
        bundle.putInt("is_over_complete", ballCounter);
        bundle.putInt("is_edit_score", ballsThisOver);
        bundle.putString("filter_data_list", filterDataList);
        // Sends the target label exactly as it is currently shown on screen.
        bundle.putString("extra_match_summary", tvTarget.getText().toString());
        bundle.putString("access_token", NorviRex.getInstance().getAccessToken2());
        bundle.putBoolean("extra_is_change_scorer", isChangeScorer);

        Intent intent = new Intent(this, SyncJobIntentService.class);
        intent.putExtra("bundle", bundle);
        SyncJobIntentService.enqueueSync(this, intent);

        if (ballCounter == 1) {
            ballCounter = 0;
        }
    }

    /**
     * Returns a selectable card to its unselected look: base background, elevation 4, and the tick
     * and highlight views hidden. The caller must pass a CardView, or the cast fails.
     */
    public final void resetCardSelection(View cardSelected) {

        CardView cardSelectedBackground = (CardView) cardSelected;
        cardSelectedBackground.setCardBackgroundColor(ContextCompat.getColor(this
                , R.color.background_color));
        cardSelected.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        cardSelected.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cardSelectedBackground.setCardElevation(4.0F);
    }

    /**
     * Does nothing when isDeclare is false. Otherwise it saves the batsmen and either ends the
     * match or closes the innings as declared, with the innings value stored through setIsDeclare.
     */
    public void declareInnings(boolean isDeclare, int innings) {
        if (isDeclare) {
            saveBatsmenDetails();

            // In the third innings, a side that still trails when it declares cannot take the
            // lead. The match is therefore ended straight away using both teams' match run totals
            // instead of starting another innings.
            if (currentMatch.getCurrentInning() == 3 && battingMatchScore.getTrailBy() > 0) {
                // Check trail by value. if this is 3rd innings and we have trail by then match should be ended and result decided
                NorviRex.getInstance();
                int otherTeamBattingRuns = NorviRex.database.getTeamTotalRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                NorviRex.getInstance();
                int battingRuns = NorviRex.database.getTeamTotalRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                // Example: the other side has 300 in total and the batting side 255. targetDiff is
                // 45, which gives "an innings and 45 runs" with a Resulted type. A difference of 1
                // gives the singular "run", and a difference of 0 stays Drawn.
                int targetDiff = (otherTeamBattingRuns - battingRuns);

                String runMsg = "Drawn";
                String matchType = "Drawn";

                if (targetDiff == 0) {
                    runMsg = "Drawn";
                    lastUpdateTime = 0;
                } else {
                    matchType = "Resulted";

                    if (targetDiff > 1) {
                        runMsg = "an innings and " + targetDiff + " runs";
                    } else {
                        runMsg = "an innings and " + targetDiff + " run";
                    }

                    lastUpdateTime = bowlingMatchScore.getPkMatchDetId();
                }

                showEndMatchDialog(runMsg, matchType);
            } else {
                // For any other declaration, the end time and declare value are stored on the
                // batting row before the sync, so the service uploads the declared state.
                battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                battingMatchScore.setIsDeclare(innings);
                NorviRex.getInstance();
                NorviRex.database.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());

                if (AppUtils.isNetworkAvailable(this)) {
                    progressDialog = AppUtils.showProgress(this, true);
                    Logger2.log("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId()
                            + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());
                    isBattingSynced = false;
                    // The declared-innings text is passed as the reason, and both sides are marked
                    // unsynced.
                    inningEndReason = getString(R.string.opt_innings_declared);
                    isBowlingSynced = false;
                    startSyncService(false, currentOverIndex, true);
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
                    advanceInning();
                }
            }

        }
    }

    /**
     * Asks the server to pass scoring to the chosen player or official. It shows a progress dialog
     * for the call and closes the activity with RESULT_OK on success. With no match, or no
     * recipient at all, it clears isChangeScorer and returns without a request.
     */
    public final void requestScoringToken() {
        if (currentMatch == null || (MatchScoreCardActivity.fielderPlayer == null && MatchScoreCardActivity.matchOfficials == null)) {
            isChangeScorer = false;
            return;
        }

        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("match_id", currentMatch.getPkMatchId());
        // Both recipient ids are added when both are set; each is optional.
        if (MatchScoreCardActivity.fielderPlayer != null)
            requestObject.addProperty("to_player_id", MatchScoreCardActivity.fielderPlayer.getPkPlayerId());

        if (MatchScoreCardActivity.matchOfficials != null)
            requestObject.addProperty("to_match_official_id", MatchScoreCardActivity.matchOfficials.getMatchOfficialId());

        Logger2.log("request " + requestObject.toString());

        Dialog progress = AppUtils.showProgress(this, true);
        ApiCallback generateScoringTokenCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    AppUtils.dismissProgress(progress);
                    // On an error response the progress dialog is closed, setNoBallPending is
                    // called with false and the server message is shown as a toast. The screen
                    // stays open.
                    MatchScoreCardActivity.setNoBallPending(MatchScoreCardActivity.this, false);
                    Logger2.log("generateScoringToken err " + errorResponse);
                    AppUtils.showToast(MatchScoreCardActivity.this, errorResponse.getMessage(), 1, false);
                } else {
                    AppUtils.dismissProgress(progress);
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("generateScoringToken jsonObject " + jsonObject.toString());
                    try {
                        // The Gson payload is turned into an org.json object through its string
                        // form so that optString can read the message, which falls back to an
                        // empty string when absent.
                        JSONObject responseObj = new JSONObject(jsonObject.toString());
                        // back to match summary
                        AppUtils.showToast(MatchScoreCardActivity.this, responseObj.optString("message"), 2, false);
                        setResult(RESULT_OK);
                        finish();
                        // The audit entry is written after finish(), which still runs because
                        // finish only schedules the activity's teardown.
                        saveMatchAuditLog("leave_scoring_sync_success_change_scorer");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ApiClient2.call("generateScoringToken", NorviRex.apiService.generateScoringToken(AppUtils.getDeviceId(MatchScoreCardActivity.this)
                , NorviRex.getInstance().getAccessToken2(), requestObject), generateScoringTokenCallback);
    }

    @Override
    public void onEndMatch(String inningSummery, String message, long deadId) {
        saveMatchAuditLog("popup_end_match_btn_end_match");
        if (currentMatch.getIsSuperOver() == 1) {
            // In a super over the id is used directly as the winning team id. Otherwise it is
            // matched against the two innings detail keys, and no match means a winner id of 0.
            currentMatch.setFkWonTeamID((int) deadId);
        } else {
            if (deadId == battingMatchScore.getPkMatchDetId()) {
                currentMatch.setFkWonTeamID(battingMatchScore.getFkTeamId());
            } else if (deadId == bowlingMatchScore.getPkMatchDetId()) {
                currentMatch.setFkWonTeamID(bowlingMatchScore.getFkTeamId());
            } else {
                currentMatch.setFkWonTeamID(0);
            }

            NorviRex.getInstance();
            // The squad player count drives the same all-out threshold as in onInningEnd, for
            // example 11 players giving 10 wickets.
            int totalOvers = NorviRex.database.getSquadPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

            int playerCount = 1;
            // Unlike onInningEnd, this path checks scoringRule for null before reading the out
            // type.
            if (scoringRule != null && scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
                playerCount = 2;
            }

            if (currentMatch.getInning() == 1 && battingMatchScore.getTotalWicket() >= (totalOvers - playerCount)) {
                //set is All OUt
                NorviRex.getInstance();
                if (NorviRex.database.getWicketCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) > 0) {
                    battingMatchScore.setIsAllOut(1);
                }
            }

            saveBatsmenDetails();
            battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
            NorviRex.getInstance();
            NorviRex.database.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
        }

        // The result text and margin are stored on the match for every match type, super over
        // included.
        currentMatch.setMatchResult(inningSummery);
        currentMatch.setWinBy(message);
        NorviRex.getInstance();
        NorviRex.database.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValue());

        if (isOverEndPending) {
            isOverEndPending = false;
            syncScoringRuleData();

            if (!scoringRuleData.battingTeamMatchDetail.getOversPlayed().contains(".")) {
                Logger2.log("OVER SUMMARY ENTRY " + scoringRuleData.battingTeamMatchDetail.getOversPlayed());

                NorviRex.getInstance();
                if (NorviRex.database != null) {
                    NorviRex.getInstance();
                    EndOverSummary endOverSummary = NorviRex.database.getEndOverSummary(scoringRuleData.battingTeamMatchDetail.getFkMatchId()
                            , scoringRuleData.battingTeamMatchDetail.getFkTeamId()
                            , scoringRuleData.bowler.getPkPlayerId()
                            , scoringRuleData.currentBall.getCurrentOver()
                            , scoringRuleData.battingTeamMatchDetail.getInning());

                    NorviRex.getInstance();
                    Player bowler = NorviRex.database.getCurrentBowler(scoringRuleData.battingTeamMatchDetail, scoringRuleData.bowlingTeamMatchDetail);
                    NorviRex.getInstance();
                    NorviRex.database.insertEndOverSummary(scoringRuleData, endOverSummary, bowler);
                }
            }

            resetInnings();
            currentBall = 1;
            currentOver++;

        }

        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog = AppUtils.showProgress(this, true);
            Logger2.log("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId()
                    + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());
            // For a match end the batting side is treated as synced and the bowling side is not.
            // The result text becomes the reason passed along with the sync.
            isBattingSynced = true;
            inningEndReason = inningSummery;
            isBowlingSynced = false;
            startSyncService(false, currentOverIndex, true);
        } else {
            // Offline, the match is not advanced here. The user instead gets the save-and-leave
            // prompt, which also writes the snapshot file.
            showLeaveNoInternetDialog();
        }
    }

    /**
     * Back handling. A finished innings either resets ball details, when a result is already
     * decided, or asks about ending the innings. During play it first deals with the drawer and
     * otherwise shows a non-cancelable event dialog in leave mode.
     */
    public void handleBackPressed() {
        saveMatchAuditLog("btn_back_pressed");
        isBackPressed = false;
        if (isInningsComplete()) {
            if (isResultDecided())
                resetBallDetails();
            else
                showEndInningDialog();
        } else {
            // When this drawer check passes, drawer.h() is called and the method returns, so the
            // leave dialog is not shown on that press.
            if (drawer.C(5)) {
                drawer.h();
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            MatchEventDialogFragment eventFragment = MatchEventDialogFragment.newInstance();
            eventFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bat_match_detail", battingMatchScore);
            bundle.putParcelable("match", currentMatch);
            // The leave_scoring flag, along with the batting row and the match, tells the event
            // dialog that it was opened from back navigation.
            bundle.putBoolean("leave_scoring", true);
            eventFragment.setArguments(bundle);
            eventFragment.setCancelable(false);
            eventFragment.show(fm, "fragment_alert");
        }
    }

    /**
     * Shows the declare dialog, which gets this activity through newInstance. Like the other
     * dialogs here, it uses the fragment_alert tag.
     */
    public final void showDeclareInningDialog() {
        FragmentManager fm = getSupportFragmentManager();
        DeclareInningFragment declareInningFragment = DeclareInningFragment.newInstance(this);
        declareInningFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        declareInningFragment.show(fm, "fragment_alert");
    }
}
