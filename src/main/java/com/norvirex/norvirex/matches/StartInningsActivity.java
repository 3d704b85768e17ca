/*
 * Lets a scorer pick the opening striker, non-striker and bowler for an innings, then hands them
 * to the scoring screen or back to the caller. Around that it handles forfeiting an innings, pause
 * events, penalty and bonus runs, moving to the next inning, ending the match and background sync.
 * Match, score and team data come from the launching intent or the saved-instance bundle into
 * shared fields, chiefly currentMatch, battingScore, bowlingScore, teamA and teamB, and almost
 * every method reads them. Player picks come back through onActivityResult under request codes 1
 * to 3. Sync runs through startSyncService. When changeInning is set, a SyncReceiver reacts to the
 * sync broadcast and, steered by matchEndFlag and the broadcast flags, continues to the match
 * summary, closeInning, sendSetInningRequest or generateScoringToken.
 */
package com.norvirex.norvirex.matches;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.MatchPauseRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.SetMatchStartInningRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.scorecard.EndMatchDialogFragment;
import com.norvirex.norvirex.scorecard.MatchEventDialogFragment;
import com.norvirex.norvirex.scorecard.MatchScoreCardActivity;
import com.norvirex.norvirex.scorecard.OverCompleteFragment;
import com.norvirex.norvirex.scorecard.PenaltyRunActivityKt;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.scorecardedit.ScoreboardEditActivityKt;
import com.norvirex.norvirex.sync.SyncJobIntentService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.media.AlertFragment;
import app.media.MediaUploader;
import app.logging.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces let the match-event dialog, the over-complete fragment and the upload
 * request body call back into this activity; among those callbacks, only onMatchEventSelected has
 * a body that acts.
 */
public class StartInningsActivity extends BaseActivity2
        implements View.OnClickListener, ProgressRequestBody.UploadCallbacks,
        MatchEventDialogFragment.MatchEventListener, OverCompleteFragment.OverCompleteListener {


    /**
     * Set by onTokenPlayersSelected when both scores exist. When true, a successful leave-scoring
     * sync makes the receiver request a scoring token instead of asking whether to leave.
     */
    public boolean autoStartInning = false;
    /**
     * True when the scoring screen opened this screen for a new inning. Back and home then ask to
     * resume the previous inning, and the start button returns the chosen players as a result
     * instead of starting the scoring screen.
     */
    public boolean changeInningFromScoring;
    /**
     * The match being scored; its getInning() is the format (1 for one innings per side, 2 for
     * two) and its getCurrentInning() is the inning in progress.
     */
    public Match currentMatch;
    /**
     * Scores as passed in on a fresh start; onCreate copies them into battingScore and
     * bowlingScore, ordered by the bat-first team unless resumeScore is set.
     */
    public MatchScore matchScoreA;
    public MatchScore matchScoreB;
    /**
     * Scoring-screen settings copied from the intent or saved state and forwarded unchanged to
     * MatchScoreCardActivity. Only liveMatchEditScore is also read here, to show the
     * edit-scorecard menu entry. matchSyncBall falls back to 1 when its key is absent.
     */
    public int matchSyncBall, fiveSevenBall, liveMatchEditScore = 0;
    /**
     * Video and streaming flags, handled like the settings above: read on creation, kept in saved
     * state and passed on to the scoring screen.
     */
    public int isVideoAnalyst, ballVideoEnable, liveStreaming = 0;
    @BindView(R.id.btnForfeit)
    public Button btnForfeit;
    /**
     * The Innings Team A.
     */
    public Team inningTeamA;
    /**
     * The Innings Team B.
     */
    public Team inningTeamB;
    /**
     * When true on a fresh start, onCreate takes matchScoreA as batting and matchScoreB as bowling
     * as given, and does not reset the current inning to 1.
     */
    public boolean resumeScore;
    /**
     * True when this screen picks openers for a later inning. It decides whether a SyncReceiver is
     * registered, whether the scoring menu is shown, and whether back starts a leave-scoring sync.
     */
    public boolean changeInning;
    /**
     * The Sync receiver.
     */
    public SyncReceiver syncReceiver;
    /**
     * The Team A.
     */
    public Team teamA;
    /**
     * The Team B.
     */
    public Team teamB;

    /**
     * Disabled as soon as validation passes, so a second tap cannot repeat the database saves and
     * the navigation.
     */
    @BindView(R.id.btnStartInnings)
    public Button btnStartInnings;
    //match result
    public boolean matchResultSent;
    /**
     * Match-detail id of the team picked as winner in the end-match dialog. 0 stands for no
     * winner, as with a draw or an abandonment. onMatchEnded turns it into a team id.
     */
    public long pendingMatchDetId = 0;
    public String pendingResult;
    public boolean resultRetry;
    //edit scorecard
    public String filterDataList;
    /**
     * Teams exactly as received. On a fresh, non-resumed start, onCreate derives teamA and teamB
     * from them so that teamA is the team whose id matches battingScore.
     */
    public Team matchTeamA;
    public Team matchTeamB;
    /**
     * The single help overlay on screen. showSettingsHelp hides any previous one before building a
     * new one.
     */
    public ShowcaseView showcase;
    @BindView(R.id.fabCamera)
    public FloatingActionButton fabCamera;
    /**
     * The Striker name.
     */
    public TextView strikerName;
    /**
     * The Non striker name.
     */
    public TextView nonStrikerName;
    /**
     * The Bowler name.
     */
    public TextView bowlerName;
    /**
     * The Striker.
     */
    public Player striker;
    /**
     * The Non striker.
     */
    public Player nonStriker;
    /**
     * The Bowler.
     */
    public Player bowler;
    /**
     * Score rows of the side batting and the side bowling in the current inning. Most guards in
     * this class return early when either is null, and saveNextInning swaps them when an inning
     * changes.
     */
    public MatchScore battingScore;
    public MatchScore bowlingScore;
    /**
     * Copied from the FromStartMatch extra and kept in saved state; the start button rereads the
     * extra itself rather than this field.
     */
    public boolean fromStartMatch;
    /**
     * The Tv bating team.
     */
    @BindView(R.id.tvBattingTeam)
    public TextView tvBatingTeam;
    /**
     * The Tv bowling team.
     */
    @BindView(R.id.tvBowlingTeam)
    public TextView tvBowlingTeam;
    /**
     * Built in setTeamTitles for the current match. It receives the camera button, any activity
     * result with an unhandled request code, permission results and saved state.
     */
    public MediaUploader mediaManager;
    /**
     * Parent of the scoring submenu; onCreateOptionsMenu hides it unless changeInning is set.
     */
    public MenuItem scorecardMenuItem;
    /**
     * Cards for striker and non-striker. Tapping them opens the player picker. Their imgPlayer and
     * tvPlayerName children are cached in initViews.
     */
    @BindView(com.norvirex.gcc.R.id.viewBatsman1)
    public View viewBatsman1;
    @BindView(com.norvirex.gcc.R.id.viewBatsman2)
    public View viewBatsman2;
    /**
     * The View fielder 1.
     */
    @BindView(R.id.viewFielder1)
    public View viewFielder1;
    /**
     * Image views inside the three cards. They hold placeholder art until a player is picked or
     * restored.
     */
    public SquaredImageView strikerImage;
    public SquaredImageView nonStrikerImage;
    public SquaredImageView bowlerImage;
    /**
     * Recipient of a scoring token: a player, an official or both. Set together by
     * onTokenPlayersSelected and read by generateScoringToken.
     */
    public Player tokenPlayer;
    public MatchOfficials tokenOfficial;
    /**
     * Snapshot taken by prepareNextInningScores for saveNextInning: the new inning's batting team
     * comes from prevBowlingScore, and prevBattingScore becomes the next bowling score.
     */
    public MatchScore prevBowlingScore;
    public MatchScore prevBattingScore;
    /**
     * Forwarded to the scoring screen; it falls back to 10000 when the intent or state lacks it.
     */
    public int autoBallVideoTime = 0;
    /**
     * When 1, the next successful sync opens the match summary instead of any other follow-up. Set
     * after end-of-day records are saved.
     */
    public int matchEndFlag = 0;
    /**
     * Stops onRestoreInstanceState from restoring a second time after onCreate has already read
     * the same bundle. onSaveInstanceState resets it.
     */
    public boolean stateRestored = false;
    //edit scorecard
    public int editScoreFlag = 0;
    //super over
    public int superOverInnings = 1;
    public int superOverNumber = 1;

    @Override
    public void onEventStarted() {

    }

    @Override
    public void onEventNoted(String event) {

    }

    @Override
    public void onEventClosed(String event) {

    }

    /**
     * Forwards the chosen pause event and remark to the server; endScoring is not used here.
     */
    @Override
    public void onMatchEventSelected(String pause, String remark, boolean endScoring) {
        sendPauseRequest(pause, remark);
    }

    @Override
    public void onOverCompleteShown(boolean showMessage) {

    }

    @Override
    public void onOverCompleteDismissed() {

    }

    /**
     * Dismiss the help tip if it is showing.
     */
    public void hideShowcase() {

        if (showcase != null)
            showcase.hide();

    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound card views. Each card layout
     * holds its own imgPlayer and tvPlayerName, which are looked up inside that card.
     */
    public final void initViews() {
        viewFielder1.setOnClickListener(this);

        viewBatsman1.setOnClickListener(this);

        viewBatsman2.setOnClickListener(this);

        strikerImage = viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);

        nonStrikerImage = viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);

        bowlerImage = viewFielder1.findViewById(com.norvirex.gcc.R.id.imgPlayer);

        strikerName = viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        nonStrikerName = viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        bowlerName = viewFielder1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        // Prompt texts stay until onActivityResult or a state restore writes a chosen player's
        // name.
        strikerName.setText(getString(R.string.select_striker));

        nonStrikerName.setText(getString(R.string.select_non_striker));
        bowlerName.setText(getString(R.string.select_bowler));

        // Placeholder role images show in the three cards before any player is chosen.
        AppUtils.loadImage(this, "https://media.scoring.example/android_resources/striker.png", strikerImage, true, false, -1, false, null, "m", "user_profile/");
        AppUtils.loadImage(this, "https://media.scoring.example/android_resources/non-striker.png", nonStrikerImage, true, false, -1, false, null, "m", "user_profile/");
        AppUtils.loadImage(this, "https://media.scoring.example/android_resources/bowler.png", bowlerImage, true, false, -1, false, null, "m", "user_profile/");

    }

    /**
     * Set titles of view.
     */
    public final void setTeamTitles() {
        // Reads currentMatch and both scores, so onCreate calls it only after they are assigned.
        tvBatingTeam.setText(getString(R.string.start_inning_batting, AppUtils.getTeamName(currentMatch, battingScore)));
        tvBowlingTeam.setText(getString(R.string.start_inning_bowling, AppUtils.getTeamName(currentMatch, bowlingScore)));
        fabCamera.setVisibility(View.VISIBLE);
        fabCamera.setOnClickListener(this);
        // The camera button keeps its default tint when no app config is loaded.
        if (NorviRex.getInstance().getAppConfig() != null)
            fabCamera.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent())));

        // Forfeit is offered only in two-innings matches, in current inning 2 or 3, to a batting
        // side that is not following on and leads. Example: current inning 3, leadBy 40,
        // isFollowOn 0 shows it; leadBy 0 hides it.
        if (currentMatch.getInning() == 2 && battingScore != null && battingScore.getIsFollowOn() == 0 && battingScore.getLeadBy() > 0
                && (currentMatch.getCurrentInning() == 2 || currentMatch.getCurrentInning() == 3)) {
            btnForfeit.setVisibility(View.VISIBLE);
        } else {
            btnForfeit.setVisibility(View.GONE);
        }
        // A new uploader is created on each call; onRestoreInstanceState calls this again and so
        // replaces the earlier one.
        mediaManager = new MediaUploader(this, currentMatch.getPkMatchId(), false);
    }

    /**
     * With no scores yet it asks for the token at once. Otherwise it sets autoStartInning and runs
     * a leave-scoring sync, so the token is requested only from the receiver, after that sync
     * succeeds.
     */
    public void onTokenPlayersSelected(Player player, MatchOfficials matchOfficial) {
        tokenPlayer = player;
        tokenOfficial = matchOfficial;


        if (battingScore == null || bowlingScore == null)
            generateScoringToken();
        else {
            autoStartInning = true;
            startSyncService(true, 0, false);
        }

    }

    public final void openScoreboard() {
        // Nothing opens until the match and both scores are loaded.
        if (currentMatch == null || battingScore == null || bowlingScore == null)
            return;

        Intent intentScoreboard = new Intent(this, ScoreBoardActivity.class);
        intentScoreboard.putExtra("groundName", NorviRex.getInstance().database.getGroundNameById(currentMatch.getFkGroundId()));
        intentScoreboard.putExtra("match", currentMatch);
        intentScoreboard.putExtra("match_id", currentMatch.getPkMatchId());
        intentScoreboard.putExtra("bat_match_detail", battingScore);
        intentScoreboard.putExtra("bowl_match_detail", bowlingScore);

        // team1, teamId_A and team_A_logo always name the bat-first side. Example: if the
        // bat-first id equals the bowling team id, the bowling team's name, id and teamB's logo go
        // in the A slots.
        if (currentMatch.getFkBatFirstTeamID() == battingScore.getFkTeamId()) {
            intentScoreboard.putExtra("team1", AppUtils.getTeamName(currentMatch, battingScore));
            intentScoreboard.putExtra("team2", AppUtils.getTeamName(currentMatch, bowlingScore));
            intentScoreboard.putExtra("teamId_A", battingScore.getFkTeamId());
            intentScoreboard.putExtra("teamId_B", bowlingScore.getFkTeamId());
            intentScoreboard.putExtra("team_A_logo", teamA.getTeamLogoUrl());
            intentScoreboard.putExtra("team_B_logo", teamB.getTeamLogoUrl());
        } else {
            intentScoreboard.putExtra("team2", AppUtils.getTeamName(currentMatch, battingScore));
            intentScoreboard.putExtra("team1", AppUtils.getTeamName(currentMatch, bowlingScore));
            intentScoreboard.putExtra("teamId_A", bowlingScore.getFkTeamId());
            intentScoreboard.putExtra("teamId_B", battingScore.getFkTeamId());
            Logger2.d("teamBowling", "= " + AppUtils.getTeamName(currentMatch, bowlingScore));
            intentScoreboard.putExtra("team_A_logo", teamB.getTeamLogoUrl());
            intentScoreboard.putExtra("team_B_logo", teamA.getTeamLogoUrl());
        }

        startActivity(intentScoreboard);
        AppUtils.applyTransition(this, true);
    }

    /**
     * Confirm to leave start match activity and play match in background.
     */
    public void confirmLeaveStartMatch() {

        // Only the dialog's action button finishes the activity; any other button leaves this
        // screen open.
        AppUtils.showConfirmDialog(this, getString(R.string.leve_start_match_title), getString(R.string.alert_msg_confirmed_leave_start_match), "", true
                , 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case com.norvirex.gcc.R.id.btnAction:
                                finish();
                                break;
                        }
                    }
                }, false);
    }

    public final void showChangeScorerDialog(String title) {

        // Nothing is shown without a loaded match; the dialog cannot be cancelled, so its own
        // buttons must close it.
        if (currentMatch != null) {
            AlertFragment alertFragment = AlertFragment.Companion.newInstance();
            Bundle args = new Bundle();
            args.putString("dialog_title", title);
            args.putParcelable("match", currentMatch);

            alertFragment.setArguments(args);

            alertFragment.setCancelable(false);
            alertFragment.show(getSupportFragmentManager(), "fragment_alert");
        }
    }

    /**
     * Unlike openScoreboard it has no null guard, so currentMatch, both scores and both teams must
     * be set. The receiver calls it once matchEndFlag is 1.
     */
    public final void openMatchSummary() {
        Intent intentScoreboard;

        intentScoreboard = new Intent(this, ScoreBoardActivity.class);
        intentScoreboard.putExtra("isLiveMatch", false);
        intentScoreboard.putExtra("showHeroes", true);
        intentScoreboard.putExtra("extra_delete_match_db", true);
        intentScoreboard.putExtra("is_match_player", true);
        intentScoreboard.putExtra("match", currentMatch);
        intentScoreboard.putExtra("groundName", NorviRex.getInstance().database.getGroundNameById(currentMatch.getFkGroundId()));
        intentScoreboard.putExtra("match_id", currentMatch.getPkMatchId());
        intentScoreboard.putExtra("bat_match_detail", battingScore);
        intentScoreboard.putExtra("bowl_match_detail", bowlingScore);

        if (currentMatch.getFkBatFirstTeamID() == battingScore.getFkTeamId()) {
            intentScoreboard.putExtra("team1", AppUtils.getTeamName(currentMatch, battingScore));
            intentScoreboard.putExtra("team2", AppUtils.getTeamName(currentMatch, bowlingScore));
            intentScoreboard.putExtra("teamId_A", battingScore.getFkTeamId());
            intentScoreboard.putExtra("teamId_B", bowlingScore.getFkTeamId());
            intentScoreboard.putExtra("team_A_logo", teamA.getTeamLogoUrl());
            intentScoreboard.putExtra("team_B_logo", teamB.getTeamLogoUrl());
        } else {
            intentScoreboard.putExtra("team2", AppUtils.getTeamName(currentMatch, battingScore));
            intentScoreboard.putExtra("team1", AppUtils.getTeamName(currentMatch, bowlingScore));
            // As in openScoreboard, the team ids swap here together with the names and logos.
            intentScoreboard.putExtra("teamId_A", bowlingScore.getFkTeamId());
            intentScoreboard.putExtra("teamId_B", battingScore.getFkTeamId());
            intentScoreboard.putExtra("team_A_logo", teamB.getTeamLogoUrl());
            intentScoreboard.putExtra("team_B_logo", teamA.getTeamLogoUrl());
        }

        startActivity(intentScoreboard);
        // This screen finishes right after launching the summary, so back from the summary does
        // not return here.
        finish();
        AppUtils.applyTransition(this, true);
    }

    /**
     * v must be a CardView holding imgSelected and cvSelectedBackground; unhighlightCard reverts
     * the colour, hides both and drops the elevation from 10 to 4.
     */
    public final void highlightCard(View v) {
        CardView cv = (CardView) v;
        cv.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        View imageCheck = v.findViewById(R.id.imgSelected);
        imageCheck.setVisibility(View.VISIBLE);
        v.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cv.setCardElevation(10.0f);
    }

    public final void sendSetInningRequest(int matchId, int teamId, boolean startInning) {

        // Ids and the current inning are sent as strings, and the start flag as "1" or "0".
        SetMatchStartInningRequest setMatchStartInningRequest = new SetMatchStartInningRequest(String.valueOf(matchId), String.valueOf(teamId), String.valueOf(currentMatch.getCurrentInning()), startInning ? "1" : "0");
        Logger2.d("request " + setMatchStartInningRequest.toString());
        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // On error the progress dialog is hidden and the message shown; no local state
                // changes.
                if (err != null) {
                    AppUtils.hideProgress(progressDialog);
                    Logger2.d("err " + err);
                    AppUtils.showMessageDialog(StartInningsActivity.this, err.getMessage(), 1, false);
                } else {
                    Logger2.d("jsonObject " + ((JsonObject) response.getData()).toString());
                    AppUtils.hideProgress(progressDialog);

                    if (startInning) {
                        // With the start flag set and no stored start time for bowlingScore, times
                        // are stamped now, saved and the request is sent again for the bowling
                        // team. The recursion stops once the database returns a non-empty start
                        // time.
                        if (NorviRex.getInstance().database.getInningStartTime(bowlingScore).equalsIgnoreCase("")) {
                            bowlingScore.setInningStartTime(AppUtils.getCurrentDateTime());
                            bowlingScore.setInningEndTime(AppUtils.getCurrentDateTime());
                            NorviRex.getInstance().database.updateMatchDetail(bowlingScore.getPkMatchDetId(), bowlingScore.getContentValues());
                            sendSetInningRequest(bowlingScore.getFkMatchId(), bowlingScore.getFkTeamId(), startInning);
                        } else {
                            ScoringRuleData scoringRuleData = new ScoringRuleData();
                            // The previous inning's batting row is looked up with current inning
                            // minus one, and its "SB" and "NSB" batsmen are read, the same status
                            // codes the pickers assign. End of day is stored only if that row
                            // exists.
                            scoringRuleData.battingTeamMatchDetail = NorviRex.getInstance().database.getBattingTeamDetail(currentMatch.getPkMatchId(), currentMatch.getCurrentInning() - 1);
                            if (scoringRuleData.battingTeamMatchDetail != null) {
                                scoringRuleData.match = currentMatch;
                                scoringRuleData.batsmanA = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "SB");
                                scoringRuleData.batsmanB = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "NSB");
                                NorviRex.getInstance().database.saveEndOfInningData(scoringRuleData, "End of Day", 1);  //end of day
                            }
                            //do sync
                            matchEndFlag = 1;
                            // matchEndFlag 1 together with a leave-scoring sync makes the receiver
                            // open the match summary once the sync succeeds.
                            startSyncService(true, matchEndFlag, false);
                        }
                    } else {
                        // With the start flag clear, the inning moves on: prepareNextInningScores
                        // leads to saveNextInning and startNextInning.
                        prepareNextInningScores();
                    }

                }

            }
        };

        // The first argument is a call tag; onStop uses the same kind of tag to cancel uploads.
        ApiClient2.call("set_end_inning", NorviRex.apiService.setInningRequest(AppUtils.getApiKey(this), NorviRex.getInstance().getAccessToken2(), setMatchStartInningRequest), callback);
    }


    public final void sendPauseRequest(String event, String remark) {
        MatchPauseRequest matchPauseRequest = new MatchPauseRequest(String.valueOf(currentMatch.getPkMatchId()), event, remark);
        Logger2.d("request " + matchPauseRequest.toString());
        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // The progress dialog is hidden before either branch, unlike the other requests
                // here, which hide it inside each branch.
                AppUtils.hideProgress(progressDialog);
                if (err != null) {
                    Logger2.d("err " + err);
                    AppUtils.showMessageDialog(StartInningsActivity.this, err.getMessage(), 1, false);
                } else {
                    if (response.getData() != null) {
                        Logger2.d("jsonObject " + ((JsonObject) response.getData()).toString());
                    }

                    boolean isLeaveScoring = false;
                    // Lunch, stumps and the free-text "other" event count as leaving scoring; any
                    // other event offers minimise, resume or leave.
                    if (event.equalsIgnoreCase(getString(R.string.opt_event_Lunch)) || event.equalsIgnoreCase(getString(R.string.opt_event_stumps)) || event.equalsIgnoreCase(getString(R.string.opt_event_other))) {
                        isLeaveScoring = true;
                    }
                    if (NorviRex.getInstance().database != null) {
                        String reason = event;
                        int isEndOfDay = 0;
                        // The stored reason maps as follows: stumps becomes "End Of Day" with the
                        // end-of-day flag 1, "other" stores the remark, and any other event stores
                        // its own text with flag 0.
                        if (event.equalsIgnoreCase(getString(R.string.opt_event_stumps))) {
                            //this is end of day
                            isEndOfDay = 1;
                            reason = "End Of Day";
                        } else if (event.equalsIgnoreCase(getString(R.string.opt_event_other))) {
                            reason = remark;
                        }
                        ScoringRuleData scoringRuleData = new ScoringRuleData();
                        // Uses current inning minus one, as in sendSetInningRequest, to find the
                        // batting row to close.
                        scoringRuleData.battingTeamMatchDetail = NorviRex.getInstance().database.getBattingTeamDetail(currentMatch.getPkMatchId(), currentMatch.getCurrentInning() - 1);
                        if (scoringRuleData.battingTeamMatchDetail != null) {
                            scoringRuleData.match = currentMatch;
                            scoringRuleData.batsmanA = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "SB");
                            scoringRuleData.batsmanB = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "NSB");
                            NorviRex.getInstance().database.saveEndOfInningData(scoringRuleData, reason, isEndOfDay);
                        }
                        // This sync does not leave scoring, so the receiver only reports its
                        // outcome; matchEndFlag keeps whatever value it already has.
                        startSyncService(false, matchEndFlag, false);
                    }


                    // The anonymous listener can capture only effectively final locals, and
                    // isLeaveScoring is reassigned above, so a final copy is taken.
                    boolean finalIsLeaveScoring = isLeaveScoring;
                    View.OnClickListener positiveClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case com.norvirex.gcc.R.id.btnPositive:
                                    // For a leaving event the positive button runs a leave-scoring
                                    // sync, and the receiver then asks to leave or requests a
                                    // token. Otherwise the button syncs without leaving and sends
                                    // the app to the background.
                                    if (finalIsLeaveScoring) {
                                        //sync before leave

                                        startSyncService(true, 0, false);

                                    } else {
                                        //just sync and minimise app
                                        startSyncService(false, 0, false);
                                        // A home intent sends the app to the background without
                                        // finishing this activity, so scoring can resume later.
                                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                                        startMain.addCategory(Intent.CATEGORY_HOME);
                                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(startMain);
                                    }
                                    break;
                                // The neutral button, shown only in the minimise variant as "LEAVE
                                // SCORING", starts a leave-scoring sync.
                                case R.id.btnNatural:
                                    startSyncService(true, 0, false);
                                    break;
                            }
                        }
                    };

                    // The leaving variant shows one action with a resume-later note; the other
                    // shows minimise, resume and leave, and its last flag differs.
                    if (isLeaveScoring) {
                        AppUtils.showOptionDialog(StartInningsActivity.this, getString(R.string.title_match_event)
                                , getString(R.string.inning_pause_leave)
                                , "*You can resume later"
                                , "LEAVE SCORING", "", "", false, positiveClick, true);
                    } else {
                        AppUtils.showOptionDialog(StartInningsActivity.this, getString(R.string.title_match_event)
                                , getString(R.string.inning_pause_minimise)
                                , ""
                                , "MINIMISE THE APP", "RESUME SCORING", "LEAVE SCORING", false, positiveClick, false);
                    }

                }

            }
        };

        ApiClient2.call("set_pause_inning", NorviRex.apiService.setPauseInning(AppUtils.getApiKey(this), NorviRex.getInstance().getAccessToken2(), matchPauseRequest), callback);
    }

    public final void sendStartInningRequest() {

        // Starts the current inning for the batting team with flag "0". It is used by the online
        // forfeit path.
        SetMatchStartInningRequest setMatchStartInningRequest = new SetMatchStartInningRequest(String.valueOf(currentMatch.getPkMatchId()), String.valueOf(battingScore.getFkTeamId()), String.valueOf(currentMatch.getCurrentInning()), "0");
        Logger2.d("request " + setMatchStartInningRequest.toString());
        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                if (err != null) {
                    AppUtils.hideProgress(progressDialog);
                    Logger2.d("err " + err);
                    AppUtils.showMessageDialog(StartInningsActivity.this, err.getMessage(), 1, false);
                } else {
                    Logger2.d("jsonObject " + ((JsonObject) response.getData()).toString());
                    AppUtils.hideProgress(progressDialog);

                    // Success continues with sendSetInningRequest with the start flag clear, which
                    // carries the forfeited side on to the next inning.
                    sendSetInningRequest(currentMatch.getPkMatchId(), battingScore.getFkTeamId(), false);
                }

            }
        };

        ApiClient2.call("set_start_inning", NorviRex.apiService.setStartInning(AppUtils.getApiKey(this), NorviRex.getInstance().getAccessToken2(), setMatchStartInningRequest), callback);
    }

    public final void showSettingsHelp(final View target) {

        // The preference flag is written before the null check, so even a missing target marks the
        // tip as shown and displayHelpForSetings will not schedule it again.
        SharedPrefs.getPrefs(this, AppConstants.PREF_FILE_NAME).putBoolean("pref_key_innings_changes_settings_help", true);

        if (target == null)
            return;

        ShowcaseListener showcaseListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int id, View v) {
                // Tapping the language option switches the guide language and rebuilds the tip on
                // the same target, so its texts reload in the new language.
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.switchGuideLanguage(StartInningsActivity.this);
                    hideShowcase();
                    showSettingsHelp(target);
                } else if (id == target.getId()) {
                    hideShowcase();
                }
            }
        };

        // Any overlay already on screen is removed before a new one is built, so only one is
        // attached at a time.
        if (showcase != null)
            showcase.hide();

        showcase = new ShowcaseView(this, target);
        showcase.setShape(1).setTitleText(AppUtils.getString(this, R.string.settings_title)).setDescriptionText(AppUtils.getString(this, R.string.settings_help_detail)).setLanguageText(AppUtils.getString(this, R.string.guide_language)).setButtonClickListener(R.id.tvShowCaseLanguage, showcaseListener).setTargetClickListener(target.getId(), showcaseListener).setOffset(AppUtils.getOffset(this, -4));
        showcase.show();
    }

    public final void startNextInning() {
        // The snapshot fields are cleared because the relaunched screen receives the new scores
        // through extras.
        prevBowlingScore = null;
        prevBattingScore = null;
        inningTeamA = inningTeamB = null;
        // The inning number rises by one and is saved before the sync, so the sync bundle carries
        // the new inning. Example: 2 becomes 3.
        currentMatch.setCurrentInning(currentMatch.getCurrentInning() + 1);
        NorviRex.getInstance().database.updateMatchInning(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());
        // Syncs without leaving scoring; this activity finishes right after, so its receiver does
        // not handle the outcome.
        startSyncService(false, 0, false);

        Intent intent = new Intent(this, StartInningsActivity.class);
        intent.putExtra("match", currentMatch);
        intent.putExtra("bat_match_detail", battingScore);
        intent.putExtra("bowl_match_detail", bowlingScore);
        // The teams swap so team_A is the side now batting, matching battingScore, which
        // saveNextInning has just replaced.
        intent.putExtra("team_A", teamB);
        intent.putExtra("team_B", teamA);
        intent.putExtra("FromStartMatch", true);
        // The relaunched screen reads these flags in onCreate and takes the scores and teams from
        // the extras as given.
        intent.putExtra("extra_change_inning", true);
        intent.putExtra("extra_change_inning_from_scoring", changeInningFromScoring);
        startActivity(intent);
        finish();
        // Disables the transition animation, so the relaunch does not show one.
        overridePendingTransition(0, 0);
    }

    public final void prepareNextInningScores() {
        // Only current innings 2 and 3 lead to another inning here; in any other inning the call
        // does nothing.
        if (currentMatch.getCurrentInning() == 2 || currentMatch.getCurrentInning() == 3) {
            prevBowlingScore = null;
            prevBattingScore = null;
            inningTeamA = inningTeamB = null;
            prevBowlingScore = bowlingScore;
            inningTeamA = teamB;
            prevBattingScore = battingScore;
            inningTeamB = teamA;


            // The side batting now becomes the bowling side, so its trail is the next batting
            // side's lead and its lead their trail. Example: trailBy 40 gives the new score leadBy
            // 40 and trailBy 0.
            saveNextInning(prevBattingScore.getTrailBy(), battingScore.getLeadBy(), false);
        }
    }

    /**
     * Create the score entry for the next inning; the previous bowling team bats next.
     */
    public final void saveNextInning(int leadBy, int trailBy, boolean isFollowOn) {
        MatchScore matchScore = new MatchScore();
        matchScore.setFkMatchId(currentMatch.getPkMatchId());
        matchScore.setFkTeamId(prevBowlingScore.getFkTeamId());
        // One more than the current inning, matching the increment startNextInning makes right
        // after.
        matchScore.setInning(currentMatch.getCurrentInning() + 1);
        matchScore.setOversPlayed("0");
        matchScore.setTotalRun(0);
        matchScore.setTotalExtra(0);
        matchScore.setTotalWicket(0);
        matchScore.setPenaltyRun(0);
        matchScore.setTrailBy(trailBy);
        matchScore.setLeadBy(leadBy);
        matchScore.setIsDeclare(0);
        matchScore.setIsForfeited(0);
        matchScore.setIsFollowOn(isFollowOn ? 1 : 0);
        // The object returned by the database, not the local matchScore, becomes battingScore, so
        // later updates use the stored row.
        MatchScore savedScore = NorviRex.getInstance().database.saveMatchDetail(matchScore);
        // The inning just finished now bowls; this swap must happen before startNextInning passes
        // both scores to the next screen.
        bowlingScore = prevBattingScore;
        battingScore = savedScore;
        startNextInning();
    }

    public final void startSyncService(boolean leaveScoring, int matchEndFlag, boolean inningEndSet) {
        Bundle bundle = new Bundle();
        // Returns without queueing anything until the match and both scores are loaded, so syncs
        // requested before an inning is set up are dropped.
        if (currentMatch == null || battingScore == null || bowlingScore == null)
            return;

        bundle.putInt("match_id", currentMatch.getPkMatchId());
        bundle.putInt("current_inning", currentMatch.getCurrentInning());
        // In the bundle, teamId_A is the batting team and teamId_B the bowling team, unlike the
        // scoreboard extras, which order the teams by the bat-first team.
        bundle.putInt("teamId_A", battingScore.getFkTeamId());
        bundle.putInt("teamId_B", bowlingScore.getFkTeamId());
        bundle.putInt("is_match_end", matchEndFlag);
        bundle.putBoolean("leave_scoring", leaveScoring);
        bundle.putBoolean("is_inning_end", inningEndSet);
        bundle.putInt("is_edit_score", editScoreFlag);
        bundle.putString("filter_data_list", filterDataList);
        bundle.putString("access_token", NorviRex.getInstance().getAccessToken2());
        Intent intent = new Intent(this, SyncJobIntentService.class);
        intent.putExtra("bundle", bundle);
        // The work is queued on the job service; its outcome reaches this activity only through
        // SyncReceiver, which is registered only when changeInning is set.
        SyncJobIntentService.enqueueSync(this, intent);
    }

    public final void generateScoringToken() {

        // Needs a match and at least one recipient; otherwise nothing is sent and no dialog
        // appears.
        if (currentMatch != null && (tokenPlayer != null || tokenOfficial != null)) {
            JsonObject request = new JsonObject();
            request.addProperty("match_id", currentMatch.getPkMatchId());

            if (tokenPlayer != null) {
                request.addProperty("to_player_id", tokenPlayer.getPkPlayerId());
            }

            if (tokenOfficial != null) {
                request.addProperty("to_match_official_id", tokenOfficial.getMatchOfficialId());
            }
            Logger2.d("request " + request.toString());

            final Dialog progressDialog = AppUtils.showProgress(this, true);

            ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {
                    if (err != null) {
                        AppUtils.hideProgress(progressDialog);
                        Logger2.d("generateScoringToken err " + err);
                        AppUtils.showMessageDialog(StartInningsActivity.this, err.getMessage(), 1, false);
                    } else {
                        AppUtils.hideProgress(progressDialog);
                        JsonObject jsonObject = (JsonObject) response.getData();
                        Logger2.d("generateScoringToken jsonObject " + jsonObject.toString());
                        try {
                            // The Gson object is reparsed into org.json so optString can return an
                            // empty string when no message is present.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                            AppUtils.showMessageDialog(StartInningsActivity.this, jsonObject1.optString("message"), 2, false);
                            // Success ends the screen with RESULT_OK; a parse failure only prints
                            // the stack trace and leaves the screen open.
                            setResult(RESULT_OK);
                            finish();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            };

            ApiClient2.call("generateScoringToken", NorviRex.apiService.generateScoringToken(AppUtils.getApiKey(this), NorviRex.getInstance().getAccessToken2(), request), callback);
        }
    }

    /**
     * Forfeit team inning.
     *
     * @param view current button view
     */
    @OnClick(R.id.btnForfeit)
    public void btnForfeit(View view) {
        // On confirmation the batting score is marked forfeited, given identical start and end
        // times and saved before any network call, so the local record holds even when offline.
        View.OnClickListener positiveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.norvirex.gcc.R.id.btnPositive:
                        battingScore.setIsForfeited(1);
                        battingScore.setInningEndTime(AppUtils.getCurrentDateTime());
                        battingScore.setInningStartTime(AppUtils.getCurrentDateTime());
                        NorviRex.getInstance().database.updateMatchDetail(battingScore.getPkMatchDetId(), battingScore.getContentValues());
                        // Online, the server chain runs: sendStartInningRequest, then
                        // sendSetInningRequest, then prepareNextInningScores. Offline, the user is
                        // warned and the next inning is prepared locally without the server calls.
                        if (AppUtils.isNetworkAvailable(StartInningsActivity.this))
                            sendStartInningRequest();
                        else {
                            AppUtils.showMessageDialog(StartInningsActivity.this, getString(R.string.alert_no_internet_found), 1, false);
                            prepareNextInningScores();
                        }
                        break;
                }
            }
        };

        // Only the positive button is handled; the "NO" button does nothing in this listener.
        AppUtils.showOptionDialog(this, getString(R.string.forfeit_title)
                , getString(R.string.forfeit_info_msg)
                , ""
                , "YES, Forfeit Innings", "NO, Take me back", "", true, positiveClick, true);

    }

    /**
     * Select bowler for Start match.
     *
     * @param view the view
     */
    public void btnSelectBowler(View view) {
        // Request code 3 returns the bowler to onActivityResult. The bowling side's id is sent, or
        // 0 when no bowling score is loaded.
        Intent playerIntent = new Intent(this, TeamPlayerActivity.class);
        playerIntent.putExtra("select_bowler", "Bowler");
        playerIntent.putExtra("match_id", currentMatch.getPkMatchId());
        playerIntent.putExtra("match", currentMatch);
        playerIntent.putExtra("bat_match_detail", battingScore);
        playerIntent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingScore));
        playerIntent.putExtra("teamId", bowlingScore != null ? bowlingScore.getFkTeamId() : 0);
        playerIntent.putExtra("current_inning", currentMatch.getCurrentInning());
        playerIntent.putExtra("extra_super_over_innings", superOverInnings);
        startActivityForResult(playerIntent, 3);
    }

    /**
     * Select non-striker for Start match.
     *
     * @param view the view
     */
    public void btnSelectNonStriker(View view) {
        // Request code 2 returns the non-striker. The striker's id goes as player_ids, or an empty
        // string when none is chosen yet.
        Intent playerIntent = new Intent(this, TeamPlayerActivity.class);
        playerIntent.putExtra("select_bowler", "Non-striker");
        playerIntent.putExtra("match_id", currentMatch.getPkMatchId());
        playerIntent.putExtra("match", currentMatch);
        playerIntent.putExtra("bat_match_detail", battingScore);
        playerIntent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingScore));
        playerIntent.putExtra("teamId", battingScore == null ? 0 : battingScore.getFkTeamId());
        playerIntent.putExtra("current_inning", currentMatch.getCurrentInning());
        playerIntent.putExtra("player_ids", striker == null ? "" : String.valueOf(striker.getPkPlayerId()));
        playerIntent.putExtra("extra_super_over_innings", superOverInnings);
        startActivityForResult(playerIntent, 2);
    }

    /**
     * Select striker for Start match.
     *
     * @param view the view
     */
    public void btnSelectStriker(View view) {
        // Request code 1 returns the striker, with the non-striker's id as player_ids in the same
        // way.
        Intent playerIntent = new Intent(this, TeamPlayerActivity.class);
        playerIntent.putExtra("select_bowler", "Striker");
        playerIntent.putExtra("match_id", currentMatch.getPkMatchId());
        playerIntent.putExtra("match", currentMatch);
        playerIntent.putExtra("bat_match_detail", battingScore);
        playerIntent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingScore));
        playerIntent.putExtra("teamId", battingScore == null ? 0 : battingScore.getFkTeamId());
        playerIntent.putExtra("current_inning", currentMatch.getCurrentInning());
        playerIntent.putExtra("player_ids", nonStriker == null ? "" : String.valueOf(nonStriker.getPkPlayerId()));
        playerIntent.putExtra("extra_super_over_innings", superOverInnings);
        startActivityForResult(playerIntent, 1);
    }

    /**
     * A super over checks only that all three players are chosen and saves nothing to the
     * database. A normal inning also requires each player's info to carry a player id and stores
     * that info before moving on.
     */
    @OnClick(R.id.btnStartInnings)
    public void btnStartInnings(View view) {

        if (currentMatch.getIsSuperOver() == 1) {
            if (bowler == null || striker == null || nonStriker == null) {
                AppUtils.showMessageDialog(this, getString(R.string.player_selection_validation), 1, false);
            } else {
                btnStartInnings.setEnabled(false);
                // Opened as a start-match screen, it builds the scoring-screen intent; opened for
                // a result without that flag, it returns just the players and scores.
                if (getIntent().getExtras().getBoolean("FromStartMatch")) {
                    Intent intent = new Intent(this, MatchScoreCardActivity.class);
                    intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingScore));
                    intent.putExtra("match", currentMatch);
                    intent.putExtra("striker", striker);
                    intent.putExtra("non_striker", nonStriker);
                    intent.putExtra("select_bowler", bowler);
                    intent.putExtra("team_A", teamA);
                    intent.putExtra("team_B", teamB);
                    intent.putExtra("bat_match_detail", battingScore);
                    intent.putExtra("bowl_match_detail", bowlingScore);
                    intent.putExtra("match_sync_ball", matchSyncBall);
                    intent.putExtra("extra_auto_ball_video_time", autoBallVideoTime);
                    intent.putExtra("extra_five_seven_ball", fiveSevenBall);
                    intent.putExtra("is_live_match_edit_score", liveMatchEditScore);
                    intent.putExtra("extra_is_video_analyst", isVideoAnalyst);
                    intent.putExtra("extra_is_ball_video_enable", ballVideoEnable);
                    intent.putExtra("extra_is_live_streaming", liveStreaming);
                    // The super-over counters are sent only on the super-over path; the normal
                    // path below omits them.
                    intent.putExtra("extra_super_over_innings", superOverInnings);
                    intent.putExtra("extra_super_over_number", superOverNumber);
                    // From the scoring screen, the full intent goes back as the result, so the
                    // caller continues scoring without a new activity.
                    if (changeInningFromScoring) {
                        setResult(RESULT_OK, intent);// Activity finish return resultOK
                        finish();
                    } else {
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing scoring
                        // screen in the task before it is shown.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    AppUtils.applyTransition(this, true);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("striker", striker);
                    intent.putExtra("non_striker", nonStriker);
                    intent.putExtra("select_bowler", bowler);
                    intent.putExtra("bat_match_detail", battingScore);
                    intent.putExtra("bowl_match_detail", bowlingScore);
                    intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingScore));
                    setResult(RESULT_OK, intent);// Activity finish return resultOK
                    finish();
                }
            }

            try {
                Analytics.getInstance(this).logEvent("start_a_match_start_innings");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // A player id of 0 in the attached info means onActivityResult never filled it, so a
            // player restored without info is rejected as not chosen.
            if (bowler == null || bowler.getBowlingInfo().getFkPlayerId() == 0 || striker == null || striker.getBattingInfo().getFkPlayerId() == 0
                    || nonStriker == null || nonStriker.getBattingInfo().getFkPlayerId() == 0) {
                AppUtils.showMessageDialog(this, getString(R.string.player_selection_validation), 1, false);
            } else {
                // Each saved info object returned by the database replaces the in-memory one, so
                // the scoring screen receives the stored versions; the inning is saved after them.
                btnStartInnings.setEnabled(false);

                //save bowling info
                bowler.setBowlingInfo(NorviRex.getInstance().database.saveBowlingInfo(bowler.getBowlingInfo()));
                //save striker batting info
                striker.setBattingInfo(NorviRex.getInstance().database.saveBattingInfo(striker.getBattingInfo()));
                //save non-striker info
                nonStriker.setBattingInfo(NorviRex.getInstance().database.saveBattingInfo(nonStriker.getBattingInfo()));

                //update Inning
                NorviRex.getInstance().database.updateMatchInning(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());

                if (getIntent().getExtras().getBoolean("FromStartMatch")) {
                    Intent intent = new Intent(this, MatchScoreCardActivity.class);
                    intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingScore));
                    intent.putExtra("match", currentMatch);
                    intent.putExtra("striker", striker);
                    intent.putExtra("non_striker", nonStriker);
                    intent.putExtra("select_bowler", bowler);
                    intent.putExtra("team_A", teamA);
                    intent.putExtra("team_B", teamB);
                    intent.putExtra("bat_match_detail", battingScore);
                    intent.putExtra("bowl_match_detail", bowlingScore);
                    intent.putExtra("match_sync_ball", matchSyncBall);
                    intent.putExtra("extra_auto_ball_video_time", autoBallVideoTime);
                    intent.putExtra("extra_five_seven_ball", fiveSevenBall);
                    intent.putExtra("is_live_match_edit_score", liveMatchEditScore);
                    intent.putExtra("extra_is_video_analyst", isVideoAnalyst);
                    intent.putExtra("extra_is_ball_video_enable", ballVideoEnable);
                    intent.putExtra("extra_is_live_streaming", liveStreaming);
                    if (changeInningFromScoring) {
                        setResult(RESULT_OK, intent);// Activity finish return resultOK
                        finish();
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    AppUtils.applyTransition(this, true);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("striker", striker);
                    intent.putExtra("non_striker", nonStriker);
                    intent.putExtra("select_bowler", bowler);
                    intent.putExtra("bat_match_detail", battingScore);
                    intent.putExtra("bowl_match_detail", bowlingScore);
                    intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingScore));
                    setResult(RESULT_OK, intent);// Activity finish return resultOK
                    finish();
                }

            }

            try {
                Analytics.getInstance(this).logEvent("start_a_match_start_innings");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void displayHelpForSetings(final View view) {
        // Returns at once once the tip has been shown, which showSettingsHelp records on its first
        // run.
        if (SharedPrefs.getPrefs(this, AppConstants.PREF_FILE_NAME).getBoolean("pref_key_innings_changes_settings_help", false))
            return;
        try {

            Handler handler = new Handler();
            // The tip is posted to run 100 ms later on the main thread instead of showing during
            // the current call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSettingsHelp(view);
                }
            }, 100L);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMatchEnded(final String result, final String reason, long winTeamMatchDetId) {
        // Without a batting score nothing is saved or synced.
        if (battingScore == null)
            return;

        // The batting score is saved first, so flags such as all-out set in the end-match dialog
        // are stored with the result.
        NorviRex.getInstance().database.updateMatchDetail(battingScore.getPkMatchDetId(), battingScore.getContentValues());
        currentMatch.setMatchResult(result);
        currentMatch.setWinBy(reason);
        pendingMatchDetId = winTeamMatchDetId;

        // The winning team id comes from the match-detail id. Example: if winTeamMatchDetId equals
        // bowlingScore's id, the bowling team's id is stored. An id matching neither, such as 0
        // for a draw, stores 0.
        if (winTeamMatchDetId == battingScore.getPkMatchDetId()) {
            currentMatch.setFkWonTeamID(battingScore.getFkTeamId());
        } else if (pendingMatchDetId == bowlingScore.getPkMatchDetId()) {
            currentMatch.setFkWonTeamID(bowlingScore.getFkTeamId());
        } else {
            currentMatch.setFkWonTeamID(0);
        }
        NorviRex.getInstance().database.updateMatchInning(currentMatch.getPkMatchId(), currentMatch.getContentValue());


        // Online, the result is synced with the inning-end flag; after a successful sync the
        // receiver calls closeInning, or opens the summary if matchEndFlag is already 1.
        if (AppUtils.isNetworkAvailable(this)) {

            matchResultSent = true;
            pendingResult = result;
            resultRetry = false;
            startSyncService(false, matchEndFlag, true);
        } else {
            //no internet
            View.OnClickListener positiveClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.norvirex.gcc.R.id.btnNegative:
                            // "Try Again Now" runs this method again with the same result and the
                            // stored winner id, checking the network afresh.
                            onMatchEnded(result, reason, pendingMatchDetId);
                            break;

                        case com.norvirex.gcc.R.id.btnPositive:
                            // "OK, minimise" only sends the app home; the result stays saved
                            // locally but unsynced.
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            break;
                    }
                }
            };
            AppUtils.showOptionDialog(this, getString(R.string.sync_fail_no_internet)
                    , getString(R.string.sync_fail_msg_no_internet)
                    , ""
                    , "OK, minimise", "Try Again Now", "", true, positiveClick, true);
        }

    }

    /**
     * Handle activity result.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller (various
     *                    data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 striker, 2 non-striker, 3 bowler, 6 edit scorecard, 21 penalty or bonus
        // runs; any other code goes to the media uploader.
        switch (requestCode) {
            case 6:
                if (resultCode == RESULT_OK) {
                    // An edited scorecard must reach the server, so the edit flag and filter data
                    // go out with the next sync.
                    editScoreFlag = 1;
                    filterDataList = data.getExtras().getString("filter_data_list");
                    //send sync request
                    startSyncService(false, 0, false);
                }
                break;

            case 21:
                if (resultCode == RESULT_OK) {
                    // The penalty is recorded against the team chosen on the penalty screen and
                    // then added to that side's score. Penalty and bonus share this code, so both
                    // follow the same path.
                    int penalty = data.getExtras().getInt("run");
                    int teamId = data.getExtras().getInt("teamId");
                    String penaltyReason = data.getExtras().getString("extra_end_reason");
                    // The name goes to the batting side when teamId matches it; any other id, even
                    // one matching neither side, uses the bowling side's name.
                    String teamName = AppUtils.getTeamName(currentMatch, battingScore.getFkTeamId() == teamId ? battingScore : bowlingScore);
                    NorviRex.getInstance().database.recordPenaltyRuns(currentMatch, battingScore, null, penalty, teamId, teamName, penaltyReason);


                    // Runs for the batting side change only its total. Runs for the bowling side
                    // also shift the batting side's lead or trail in two-innings matches.
                    if (battingScore.getFkTeamId() == teamId) {
                        battingScore.updateTotalRun(penalty, currentMatch.getInning());

                        //*******************UPDATE TOTAL RUN (BATTING TEAM)*******************//
                        NorviRex.getInstance().database.updateMatchDetail(battingScore.getPkMatchDetId(), battingScore.getContentValueScoreUpdate());

                    } else if (bowlingScore.getFkTeamId() == teamId) {
                        bowlingScore.updateTotalRun(penalty, currentMatch.getInning());

                        //******************UPDATE TRAIL RUN (BOWLING TEAM)**********************//
                        if (currentMatch.getInning() == 2) {
                            // Runs to the bowling side first eat into the batting side's lead.
                            // Example: leadBy 10 and 15 runs give -5, so trailBy becomes 5 and
                            // leadBy 0; leadBy 30 and 15 runs give leadBy 15.
                            int totalRuns = penalty;
                            if (battingScore.getLeadBy() > 0) {
                                int leadRuns = battingScore.getLeadBy() - totalRuns;
                                if (leadRuns >= 0) {
                                    battingScore.setLeadBy(leadRuns);
                                } else {
                                    //calculate Trail run now

                                    battingScore.setTrailBy(Math.abs(leadRuns));
                                    battingScore.setLeadBy(0);

                                }
                            } else {
                                // With neither lead nor trail set, the penalty becomes the whole
                                // trail. An existing trail grows. Example: trailBy 20 plus 5 gives
                                // 25.
                                if (battingScore.getTrailBy() == 0 && battingScore.getLeadBy() == 0) {
                                    //this is first scoring in 2nd inning, case of penalty run
                                    battingScore.setTrailBy(totalRuns);
                                } else if (battingScore.getTrailBy() > 0) {
                                    //calculate trail run
                                    battingScore.setTrailBy(battingScore.getTrailBy() + totalRuns);
                                }
                            }
                            NorviRex.getInstance().database.updateMatchDetail(battingScore.getPkMatchDetId(), battingScore.getContentValueScoreUpdate());
                        }

                        // The bowling side's total is saved whatever the format; the batting side
                        // is saved above only when its lead or trail could have changed.
                        NorviRex.getInstance().database.updateMatchDetail(bowlingScore.getPkMatchDetId(), bowlingScore.getContentValueScoreUpdate());
                    }
                    //send sync request
                    startSyncService(false, 0, false);


                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // A result with no extras leaves the method at once, not just the switch.
                    Bundle b = data.getExtras();
                    if (b == null)
                        return;

                    bowler = b.getParcelable("Selected Player");
                    // A fresh bowling record starts at zero overs and runs for the bowling side;
                    // it is written to the database only when the start button succeeds.
                    PlayerBowlingInfo bowlingInfo = new PlayerBowlingInfo();
                    bowlingInfo.setFkTeamId(bowlingScore.getFkTeamId());
                    bowlingInfo.setFkMatchId(currentMatch.getPkMatchId());
                    bowlingInfo.setFkPlayerId(bowler.getPkPlayerId());
                    bowlingInfo.setOvers("0");
                    bowlingInfo.setRun(0);
                    bowlingInfo.setCreatedDate(AppUtils.getCurrentDateTime());
                    bowlingInfo.setModifiedDate(AppUtils.getCurrentDateTime());
                    // The inning comes from battingScore when loaded, else from the match's
                    // current inning.
                    bowlingInfo.setInning(battingScore != null ? battingScore.getInning() : currentMatch.getCurrentInning());
                    bowler.setBowlingInfo(bowlingInfo);

                    AppUtils.loadImage(StartInningsActivity.this, bowler.getPhoto(), bowlerImage, true, false, -1, false, null, "m", "user_profile/");
                    bowlerName.setText(bowler.getName());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b == null)
                        return;

                    nonStriker = b.getParcelable("Selected Player");
                    PlayerBattingInfo battingInfo = new PlayerBattingInfo();
                    // "NSB" marks the non-striker at position 2 and "SB" the striker at position
                    // 1; the end-of-day lookups read the batsmen back by these codes.
                    battingInfo.setStatus("NSB");
                    battingInfo.setOutOther("");
                    battingInfo.setFkTeamId(battingScore.getFkTeamId());
                    battingInfo.setFkMatchId(currentMatch.getPkMatchId());
                    battingInfo.setFkPlayerId(nonStriker.getPkPlayerId());
                    battingInfo.setInning(battingScore.getInning());
                    battingInfo.setPosition(2);
                    // In pair matches the batting record is also flagged as a pair.
                    if (AppUtils.isPairMatch(currentMatch))
                        battingInfo.setPair(1);
                    nonStriker.setBattingInfo(battingInfo);
                    AppUtils.loadImage(StartInningsActivity.this, nonStriker.getPhoto(), nonStrikerImage, true, false, -1, false, null, "m", "user_profile/");
                    nonStrikerName.setText(nonStriker.getName());
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b == null)
                        return;

                    striker = b.getParcelable("Selected Player");
                    PlayerBattingInfo battingInfo = new PlayerBattingInfo();
                    battingInfo.setStatus("SB");
                    battingInfo.setOutOther("");
                    battingInfo.setFkTeamId(battingScore.getFkTeamId());
                    battingInfo.setFkMatchId(currentMatch.getPkMatchId());
                    battingInfo.setFkPlayerId(striker.getPkPlayerId());
                    battingInfo.setInning(battingScore.getInning());
                    battingInfo.setPosition(1);
                    if (AppUtils.isPairMatch(currentMatch))
                        battingInfo.setPair(1);
                    striker.setBattingInfo(battingInfo);
                    AppUtils.loadImage(StartInningsActivity.this, striker.getPhoto(), strikerImage, true, false, -1, false, null, "m", "user_profile/");
                    strikerName.setText(striker.getName());
                }
                break;

            default:
                // Any other request code, such as a camera capture started by the media uploader,
                // is handed to it when it exists.
                if (mediaManager != null) {
                    mediaManager.handleActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From the scoring screen, back asks to resume the previous inning. For a later inning
        // with both scores loaded, it runs a leave-scoring sync and the receiver asks about
        // leaving after the sync succeeds. Otherwise it asks at once.
        if (changeInningFromScoring)
            confirmResumePreviousInning();
        else if (changeInning) {
            if (battingScore != null && bowlingScore != null)
                startSyncService(true, 0, false);
            else
                confirmLeaveStartMatch();
        } else
            confirmLeaveStartMatch();
    }

    @Override
    public void onClick(View view) {
        // The camera button and the three player cards share this listener; other ids are ignored.
        switch (view.getId()) {

            case R.id.fabCamera:
                if (mediaManager != null)
                    mediaManager.showCaptureChooser();
                break;
            case com.norvirex.gcc.R.id.viewBatsman1:
                btnSelectStriker(view);
                break;
            case com.norvirex.gcc.R.id.viewBatsman2:
                btnSelectNonStriker(view);
                break;
            case R.id.viewFielder1:
                btnSelectBowler(view);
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
        AppUtils.prepareScreen();
        setContentView(R.layout.activity_start_innings);
        // ButterKnife.bind must come before initViews, which uses the bound card views.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setTitle(getString(R.string.title_start_innings_activity));
        // A saved bundle here means a recreation: all fields come from it, stateRestored stops
        // onRestoreInstanceState from reading it again, and setTeamTitles below runs for both
        // paths.
        if (savedInstanceState != null) {
            Logger2.d("RECALL");
            stateRestored = true;
            fromStartMatch = savedInstanceState.getBoolean("FromStartMatch", false);
            changeInning = savedInstanceState.getBoolean("extra_change_inning", false);
            changeInningFromScoring = savedInstanceState.getBoolean("extra_change_inning_from_scoring", false);
            battingScore = savedInstanceState.getParcelable("bat_match_detail");
            bowlingScore = savedInstanceState.getParcelable("bowl_match_detail");
            matchScoreA = savedInstanceState.getParcelable("matchScoreA");
            matchScoreB = savedInstanceState.getParcelable("matchScoreB");
            currentMatch = savedInstanceState.getParcelable("match");
            teamA = savedInstanceState.getParcelable("team_A");
            teamB = savedInstanceState.getParcelable("team_B");
            matchTeamA = savedInstanceState.getParcelable("teamA");
            matchTeamB = savedInstanceState.getParcelable("teamB");
            striker = savedInstanceState.getParcelable("striker");
            nonStriker = savedInstanceState.getParcelable("nonStriker");
            bowler = savedInstanceState.getParcelable("bowler");
            matchSyncBall = savedInstanceState.getInt("match_sync_ball", 1);
            autoBallVideoTime = savedInstanceState.getInt("extra_auto_ball_video_time", 10000);

            fiveSevenBall = savedInstanceState.getInt("extra_five_seven_ball", 0);
            liveMatchEditScore = savedInstanceState.getInt("is_live_match_edit_score", 0);
            //video analyst
            isVideoAnalyst = savedInstanceState.getInt("extra_is_video_analyst", 0);
            ballVideoEnable = savedInstanceState.getInt("extra_is_ball_video_enable", 0);
            liveStreaming = savedInstanceState.getInt("extra_is_live_streaming", 0);

            resumeScore = savedInstanceState.getBoolean("resume_score", false);
            superOverInnings = savedInstanceState.getInt("extra_super_over_innings", 1);
            superOverNumber = savedInstanceState.getInt("extra_super_over_number", 1);
            // set sync receiver
            if (changeInning) {
                // The receiver is registered only for later innings, with the same action string
                // and not exported; onDestroy unregisters it when it exists.
                syncReceiver = new SyncReceiver();
                IntentFilter intentFilter = new IntentFilter("intent_sync_event_broadcast");
                registerReceiver(syncReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
            }

            //refresh the options menu, if required.
            invalidateOptionsMenu();

            // Restored players replace the placeholder images and prompts set by initViews.
            if (striker != null) {
                AppUtils.loadImage(StartInningsActivity.this, striker.getPhoto(), strikerImage, true, false, -1, false, null, "m", "user_profile/");
                strikerName.setText(striker.getName());
            }
            if (nonStriker != null) {
                AppUtils.loadImage(StartInningsActivity.this, nonStriker.getPhoto(), nonStrikerImage, true, false, -1, false, null, "m", "user_profile/");
                nonStrikerName.setText(nonStriker.getName());
            }
            if (bowler != null) {
                AppUtils.loadImage(StartInningsActivity.this, bowler.getPhoto(), bowlerImage, true, false, -1, false, null, "m", "user_profile/");
                bowlerName.setText(bowler.getName());
            }
        } else {
            stateRestored = false;
            // Without a saved bundle, getExtras() is expected to be non-null; the three flags pick
            // one of the paths below.
            fromStartMatch = getIntent().getExtras().getBoolean("FromStartMatch", false);
            changeInning = getIntent().getExtras().getBoolean("extra_change_inning", false);
            changeInningFromScoring = getIntent().getExtras().getBoolean("extra_change_inning_from_scoring", false);
            // A later inning started by startNextInning takes the scores and teams exactly as
            // sent, keeps them as matchTeamA and matchTeamB, and registers the sync receiver.
            if (fromStartMatch) {
                if (changeInning) {
                    battingScore = getIntent().getParcelableExtra("bat_match_detail");
                    bowlingScore = getIntent().getParcelableExtra("bowl_match_detail");
                    currentMatch = getIntent().getParcelableExtra("match");
                    teamA = getIntent().getParcelableExtra("team_A");
                    teamB = getIntent().getParcelableExtra("team_B");
                    matchTeamA = teamA;
                    matchTeamB = teamB;
                    syncReceiver = new SyncReceiver();
                    matchSyncBall = getIntent().getIntExtra("match_sync_ball", 1);
                    autoBallVideoTime = getIntent().getIntExtra("extra_auto_ball_video_time", 10000);
                    fiveSevenBall = getIntent().getIntExtra("extra_five_seven_ball", 0);
                    liveMatchEditScore = getIntent().getIntExtra("is_live_match_edit_score", 0);
                    //video analyst
                    isVideoAnalyst = getIntent().getIntExtra("extra_is_video_analyst", 0);
                    ballVideoEnable = getIntent().getIntExtra("extra_is_ball_video_enable", 0);
                    liveStreaming = getIntent().getIntExtra("extra_is_live_streaming", 0);
                    //super over
                    superOverInnings = getIntent().getIntExtra("extra_super_over_innings", 0);
                    superOverNumber = getIntent().getIntExtra("extra_super_over_number", 0);

                    IntentFilter intentFilter = new IntentFilter("intent_sync_event_broadcast");
                    registerReceiver(syncReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
                } else {
                    // A first inning receives unordered scores and teams in matchScoreA/B and
                    // matchTeamA/B, and this branch orders them.
                    matchTeamA = getIntent().getParcelableExtra("team_A");
                    matchTeamB = getIntent().getParcelableExtra("team_B");
                    currentMatch = getIntent().getParcelableExtra("match");
                    matchScoreA = getIntent().getParcelableExtra("bat_match_detail");
                    matchScoreB = getIntent().getParcelableExtra("bowl_match_detail");
                    matchSyncBall = getIntent().getIntExtra("match_sync_ball", 1);
                    autoBallVideoTime = getIntent().getIntExtra("extra_auto_ball_video_time", 10000);
                    fiveSevenBall = getIntent().getIntExtra("extra_five_seven_ball", 0);
                    liveMatchEditScore = getIntent().getIntExtra("is_live_match_edit_score", 0);
                    //video analyst
                    isVideoAnalyst = getIntent().getIntExtra("extra_is_video_analyst", 0);
                    ballVideoEnable = getIntent().getIntExtra("extra_is_ball_video_enable", 0);
                    liveStreaming = getIntent().getIntExtra("extra_is_live_streaming", 0);

                    resumeScore = getIntent().getExtras().getBoolean("resume_score", false);


                    // A fresh start resets the current inning to 1 and bats the score row whose
                    // team is the bat-first team. Example: bat-first team id 12 with matchScoreB
                    // on team 12 makes B bat.
                    if (!resumeScore) {

                        currentMatch.setCurrentInning(1);

                        if (currentMatch.getFkBatFirstTeamID() == matchScoreA.getFkTeamId()) {
                            battingScore = matchScoreA;
                            bowlingScore = matchScoreB;
                            // teamA is set to the team whose pk_teamID equals the batting team id,
                            // so teamA and battingScore refer to the same side.
                            if (battingScore.getFkTeamId() == matchTeamA.getPk_teamID()) {
                                teamA = matchTeamA;
                                teamB = matchTeamB;
                            } else {
                                teamA = matchTeamB;
                                teamB = matchTeamA;
                            }
                        } else {
                            battingScore = matchScoreB;
                            bowlingScore = matchScoreA;
                            if (battingScore.getFkTeamId() == matchTeamA.getPk_teamID()) {
                                teamA = matchTeamA;
                                teamB = matchTeamB;
                            } else {
                                teamA = matchTeamB;
                                teamB = matchTeamA;
                            }
                        }
                    } else {
                        // When resuming, the scores and teams are used in the order received.
                        teamA = matchTeamA;
                        teamB = matchTeamB;
                        battingScore = matchScoreA;
                        bowlingScore = matchScoreB;
                    }
                }

            } else {
                // Opened without FromStartMatch, everything comes from the extras as given.
                battingScore = getIntent().getParcelableExtra("bat_match_detail");
                bowlingScore = getIntent().getParcelableExtra("bowl_match_detail");
                currentMatch = getIntent().getParcelableExtra("match");
                teamA = getIntent().getParcelableExtra("team_A");
                teamB = getIntent().getParcelableExtra("team_B");
                matchTeamA = teamA;
                matchTeamB = teamB;
            }
        }


        setTeamTitles();
        // In one-innings matches the later-inning title shows the chase target. Example: first
        // side total 150 with no revised target gives "Target: 151"; a revised target of 140 shows
        // 140. A super over shows its own title instead.
        if (currentMatch.getInning() == 1) {
            if (changeInning && bowlingScore != null) {
                if (currentMatch.getIsSuperOver() == 1) {
                    setTitle(getString(AppUtils.isFiveBallFormat(currentMatch) ? R.string.super_five : R.string.super_over));
                } else {
                    setTitle(getString(R.string.title_start_innings_activity) + " (Target: " + (bowlingScore.getRevisedTarget() == 0 ? bowlingScore.getTotalRun() + 1 : bowlingScore.getRevisedTarget()) + ")");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_scorecard, menu);

        // Item 0 of the inflated menu must be the scoring entry whose submenu holds every item
        // looked up below.
        scorecardMenuItem = menu.getItem(0);
        Menu scoringMenu = menu.getItem(0).getSubMenu();
        MenuItem navEvent = scoringMenu.findItem(R.id.navEvent);
        MenuItem navEndMatch = scoringMenu.findItem(R.id.navEndMatch);
        MenuItem mnuEditScorecard = scoringMenu.findItem(R.id.action_edit_scorecard);
        MenuItem mnuResumePreviousInning = scoringMenu.findItem(R.id.action_resume_inning);
        MenuItem mnuChangeScorer = scoringMenu.findItem(R.id.action_change_scorer);
        MenuItem mnuPunishment = scoringMenu.findItem(R.id.action_give_penalty);
        MenuItem mnuBonus = scoringMenu.findItem(R.id.action_add_bonus);
        MenuItem mnuPowerPlay = scoringMenu.findItem(R.id.navPowerPlay);
        // The scoring submenu applies only when picking openers for a later inning; on a first
        // inning the whole entry is hidden.
        if (changeInning) {

            // In a super over every scoring option is hidden, leaving only the parent entry.
            if (currentMatch.getIsSuperOver() == 1) {
                mnuChangeScorer.setVisible(false);
                mnuEditScorecard.setVisible(false);
                navEvent.setVisible(false);
                navEndMatch.setVisible(false);
                mnuPunishment.setVisible(false);
                mnuBonus.setVisible(false);
                mnuResumePreviousInning.setVisible(false);
                mnuPowerPlay.setVisible(false);
            } else {
                mnuChangeScorer.setVisible(true);
                scorecardMenuItem.setVisible(true);
                //edit scorecard for live match
                mnuEditScorecard.setVisible((!AppUtils.isFiveBallFormat(currentMatch) && liveMatchEditScore == 1));
                navEvent.setVisible(true);
                navEndMatch.setVisible(true);

                //penalty and bonus options only in the second inning
                mnuPunishment.setVisible(currentMatch.getCurrentInning() == 2);
                mnuBonus.setVisible(currentMatch.getCurrentInning() == 2);
                // Two-innings matches never offer resuming the previous inning. One-innings
                // matches offer it only when opened from scoring and show power play unless in
                // five-ball format.
                if (currentMatch.getInning() == 2) {
                    mnuResumePreviousInning.setVisible(false);

                } else {
                    mnuResumePreviousInning.setVisible(changeInningFromScoring);
                    mnuPowerPlay.setVisible(!AppUtils.isFiveBallFormat(currentMatch));
                }

                // The settings help is posted so it runs after this method returns; findViewById
                // may still return null, and then only the shown flag is stored.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        View menuItemView = findViewById(R.id.action_settings);
                        if (changeInningFromScoring && currentMatch != null && currentMatch.getInning() == 1)
                            displayHelpForSetings(menuItemView);
                    }
                });

                // Pair matches also lose scorecard editing, power play and events, overriding the
                // choices above.
                if (AppUtils.isPairMatch(currentMatch)) {
                    mnuEditScorecard.setVisible(false);
                    mnuPowerPlay.setVisible(false);
                    navEvent.setVisible(false);
                }
            }

        } else {
            scorecardMenuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(scoringMenu);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only when it was registered, so this check keeps unregisterReceiver
        // from being called for a receiver never registered.
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home matches back, except that for a later inning it syncs without first checking
            // the scores; startSyncService itself skips the sync when either is missing.
            case android.R.id.home:
                if (changeInningFromScoring)
                    confirmResumePreviousInning();
                else if (changeInning) {
                    startSyncService(true, 0, false);
                } else {
                    confirmLeaveStartMatch();
                }
                break;
            case R.id.action_scorecard:
                openScoreboard();
                break;
            case R.id.navEvent:
                FragmentManager eventFm = getSupportFragmentManager();
                MatchEventDialogFragment mDialogFragment = MatchEventDialogFragment.newInstance();
                mDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                Bundle args = new Bundle();
                args.putParcelable("match", currentMatch);
                args.putBoolean("leave_scoring", false);
                mDialogFragment.setArguments(args);
                mDialogFragment.show(eventFm, "fragment_alert");
                break;
            case R.id.navEndMatch:
                showEndMatchDialog();
                break;
            case R.id.action_give_penalty:
                // Penalty and bonus open the same screen with one flag set differently and share
                // request code 21, so onActivityResult treats both alike.
                Intent penaltyIntent = new Intent(this, PenaltyRunActivityKt.class);
                penaltyIntent.putExtra("bat_match_detail", battingScore);
                penaltyIntent.putExtra("bowl_match_detail", bowlingScore);
                penaltyIntent.putExtra("match", currentMatch);
                penaltyIntent.putExtra("extra_is_bonus", false);
                startActivityForResult(penaltyIntent, 21);
                break;
            case R.id.action_add_bonus:
                Intent bonusIntent = new Intent(this, PenaltyRunActivityKt.class);
                bonusIntent.putExtra("bat_match_detail", battingScore);
                bonusIntent.putExtra("bowl_match_detail", bowlingScore);
                bonusIntent.putExtra("match", currentMatch);
                bonusIntent.putExtra("extra_is_bonus", true);
                startActivityForResult(bonusIntent, 21);
                break;
            case R.id.action_edit_scorecard:
                // Editing needs a network connection; the result comes back under request code 6,
                // which triggers a sync.
                if (AppUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, ScoreboardEditActivityKt.class);
                    intent.putExtra("match_id", currentMatch.getPkMatchId());
                    intent.putExtra("match_inning", currentMatch.getInning());
                    intent.putExtra("extra_is_live", true);
                    intent.putExtra("extra_match_result", getString(R.string.inning_break));
                    intent.putExtra("team_A", currentMatch.getTeamAName());
                    intent.putExtra("team_B", currentMatch.getTeamBName());
                    intent.putExtra("teamId_A", currentMatch.getFkATeamID());
                    intent.putExtra("teamId_B", currentMatch.getFkBTeamID());
                    intent.putExtra("current_inning", currentMatch.getCurrentInning());
                    intent.putExtra("extra_is_super_over", 0);
                    startActivityForResult(intent, 6);
                } else {
                    AppUtils.showMessageDialog(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;


            case R.id.action_resume_inning:
                confirmResumePreviousInning();
                break;
            case R.id.action_change_scorer:
                showChangeScorerDialog(getString(R.string.change_scorer));
                break;
            case R.id.navPowerPlay:
                if (AppUtils.isNetworkAvailable(this)) {
                    Intent intentPowerPlay = new Intent(this, PowerPlaySelectionActivity.class);
                    intentPowerPlay.putExtra("match_id", currentMatch.getPkMatchId());
                    intentPowerPlay.putExtra("teamId", battingScore.getFkTeamId());
                    intentPowerPlay.putExtra("current_inning", battingScore.getInning());
                    // Integer.parseInt throws if the match overs string is not a whole number.
                    intentPowerPlay.putExtra("match_overs", Integer.parseInt(currentMatch.getOvers()));
                    startActivity(intentPowerPlay);
                    AppUtils.applyTransition(StartInningsActivity.this, true);
                } else {
                    AppUtils.showMessageDialog(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
        }
        // The super implementation runs after every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressUpdate(int percentage) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the media uploader first, for its capture requests.
        if (mediaManager != null) {
            mediaManager.handlePermissionResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger2.d("STATE RESTORE");
        // The uploader's state is restored even when the fields below are not read again.
        if (mediaManager != null) {
            mediaManager.onRestoreState(savedInstanceState);
        }

        // onCreate already reads the bundle whenever it receives one and sets stateRestored, so
        // this block runs only while the flag is still false.
        if (!stateRestored) {

            stateRestored = true;
            fromStartMatch = savedInstanceState.getBoolean("FromStartMatch", false);
            changeInning = savedInstanceState.getBoolean("extra_change_inning", false);
            changeInningFromScoring = savedInstanceState.getBoolean("extra_change_inning_from_scoring", false);
            battingScore = savedInstanceState.getParcelable("bat_match_detail");
            bowlingScore = savedInstanceState.getParcelable("bowl_match_detail");
            matchScoreA = savedInstanceState.getParcelable("matchScoreA");
            matchScoreB = savedInstanceState.getParcelable("matchScoreB");
            currentMatch = savedInstanceState.getParcelable("match");
            teamA = savedInstanceState.getParcelable("team_A");
            teamB = savedInstanceState.getParcelable("team_B");
            matchTeamA = savedInstanceState.getParcelable("teamA");
            matchTeamB = savedInstanceState.getParcelable("teamB");
            matchSyncBall = savedInstanceState.getInt("match_sync_ball", 1);
            autoBallVideoTime = savedInstanceState.getInt("extra_auto_ball_video_time", 10000);

            fiveSevenBall = savedInstanceState.getInt("extra_five_seven_ball", 0);
            liveMatchEditScore = savedInstanceState.getInt("is_live_match_edit_score", 0);
            //video analyst
            isVideoAnalyst = savedInstanceState.getInt("extra_is_video_analyst", 0);
            ballVideoEnable = savedInstanceState.getInt("extra_is_ball_video_enable", 0);
            liveStreaming = savedInstanceState.getInt("extra_is_live_streaming", 0);

            resumeScore = savedInstanceState.getBoolean("resume_score", false);
            striker = savedInstanceState.getParcelable("striker");
            nonStriker = savedInstanceState.getParcelable("nonStriker");
            bowler = savedInstanceState.getParcelable("bowler");


            // set sync receiver
            if (changeInning) {
                // The receiver is registered only for later innings, as in onCreate.
                syncReceiver = new SyncReceiver();
                IntentFilter intentFilter = new IntentFilter("intent_sync_event_broadcast");
                registerReceiver(syncReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
            }

            //refresh the options menu, if required.
            invalidateOptionsMenu();

            // The titles are rebuilt here because this path replaces the scores after onCreate has
            // already shown them.
            setTeamTitles();

            if (striker != null) {
                AppUtils.loadImage(StartInningsActivity.this, striker.getPhoto(), strikerImage, true, false, -1, false, null, "m", "user_profile/");
                strikerName.setText(striker.getName());
            }
            if (nonStriker != null) {
                AppUtils.loadImage(StartInningsActivity.this, nonStriker.getPhoto(), nonStrikerImage, true, false, -1, false, null, "m", "user_profile/");
                nonStrikerName.setText(nonStriker.getName());
            }
            if (bowler != null) {
                AppUtils.loadImage(StartInningsActivity.this, bowler.getPhoto(), bowlerImage, true, false, -1, false, null, "m", "user_profile/");
                bowlerName.setText(bowler.getName());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mediaManager != null) {
            mediaManager.onSaveState(savedInstanceState);
        }

        // Clearing the flag lets whichever of onCreate or onRestoreInstanceState runs first on the
        // next recreation read this bundle.
        stateRestored = false;
        savedInstanceState.putBoolean("extra_change_inning", changeInning);
        savedInstanceState.putBoolean("extra_change_inning_from_scoring", changeInningFromScoring);
        savedInstanceState.putBoolean("FromStartMatch", fromStartMatch);
        savedInstanceState.putParcelable("bat_match_detail", battingScore);
        savedInstanceState.putParcelable("bowl_match_detail", bowlingScore);
        savedInstanceState.putParcelable("matchScoreA", matchScoreA);
        savedInstanceState.putParcelable("matchScoreB", matchScoreB);
        savedInstanceState.putParcelable("match", currentMatch);
        savedInstanceState.putParcelable("team_A", teamA);
        savedInstanceState.putParcelable("team_B", teamB);
        savedInstanceState.putParcelable("teamA", matchTeamA);
        savedInstanceState.putParcelable("teamB", matchTeamB);
        savedInstanceState.putInt("match_sync_ball", matchSyncBall);
        savedInstanceState.putInt("extra_auto_ball_video_time", autoBallVideoTime);
        savedInstanceState.putInt("extra_five_seven_ball", fiveSevenBall);
        savedInstanceState.putInt("is_live_match_edit_score", liveMatchEditScore);
        //video analyst
        savedInstanceState.putInt("extra_is_video_analyst", isVideoAnalyst);
        savedInstanceState.putInt("extra_is_ball_video_enable", ballVideoEnable);
        savedInstanceState.putInt("extra_is_live_streaming", liveStreaming);

        savedInstanceState.putBoolean("resume_score", resumeScore);
        savedInstanceState.putInt("extra_super_over_innings", superOverInnings);
        savedInstanceState.putInt("extra_super_over_number", superOverNumber);

        savedInstanceState.putParcelable("striker", striker);
        savedInstanceState.putParcelable("nonStriker", nonStriker);
        savedInstanceState.putParcelable("bowler", bowler);
        Logger2.d("STATE SAVE");
    }

    @Override
    public void onStop() {
        // Cancels any call tagged "upload_media" when the screen stops.
        ApiClient2.cancel("upload_media");
        super.onStop();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is set in a custom font across its whole length; without an action bar the
        // platform title is used unstyled.
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.setActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else
            super.setTitle(title);
    }

    public final void confirmResumePreviousInning() {
        View.OnClickListener positiveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.norvirex.gcc.R.id.btnAction:

                        // Resuming finishes with RESULT_CANCELED, while the start path returns
                        // RESULT_OK with the chosen players.
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(this, getString(R.string.resume_previous_inning_title), getString(R.string.resume_previous_inning_msg), "", true
                , 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), positiveClick, false);
    }

    /**
     * Called once the sync of an ended inning succeeded: closes the inning on the server
     * (from the third inning on) and stores it locally as end of day.
     */
    public final void closeInning() {
        // From current inning 3 onward the inning is ended on the server first. Earlier innings
        // skip the server call and only step back locally and store end of day.
        if (currentMatch.getCurrentInning() > 2) {
            final Dialog progressDialog = AppUtils.showProgress(this, true);
            ApiClient2.call("set_end_inning", NorviRex.apiService.setEndInning(AppUtils.getApiKey(this), NorviRex.getInstance().getAccessToken2(), currentMatch.getPkMatchId(), currentMatch.getCurrentInning()), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {
                    if (err != null) {
                        AppUtils.hideProgress(progressDialog);
                        Logger2.d("err " + err);
                        AppUtils.showMessageDialog(StartInningsActivity.this, err.getMessage(), 1, false);
                    } else {
                        Logger2.d("jsonObject " + ((JsonObject) response.getData()).toString());
                        // The inning number steps back by one but never below 1, and is saved.
                        // Example: current inning 4 becomes 3, and the batting row is then looked
                        // up with 2.
                        if (currentMatch.getCurrentInning() > 1) {
                            currentMatch.setCurrentInning(currentMatch.getCurrentInning() - 1);
                        }
                        NorviRex.getInstance().database.updateMatchInning(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());
                        AppUtils.hideProgress(progressDialog);
                        ScoringRuleData scoringRuleData = new ScoringRuleData();
                        // End of day is stored only when the batting row for that inning exists.
                        scoringRuleData.battingTeamMatchDetail = NorviRex.getInstance().database.getBattingTeamDetail(currentMatch.getPkMatchId(), currentMatch.getCurrentInning() - 1);
                        if (scoringRuleData.battingTeamMatchDetail != null) {
                            scoringRuleData.match = currentMatch;
                            scoringRuleData.batsmanA = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "SB");
                            scoringRuleData.batsmanB = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "NSB");
                            NorviRex.getInstance().database.saveEndOfInningData(scoringRuleData, "End of Day", 1);
                        }
                        // matchEndFlag 1 with a leave-scoring sync makes the receiver open the
                        // match summary once the sync succeeds.
                        matchEndFlag = 1;
                        startSyncService(true, matchEndFlag, false);
                    }
                }
            });
        } else {
            if (currentMatch.getCurrentInning() > 1) {
                currentMatch.setCurrentInning(currentMatch.getCurrentInning() - 1);
            }
            NorviRex.getInstance().database.updateMatchInning(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());
            ScoringRuleData scoringRuleData = new ScoringRuleData();
            scoringRuleData.battingTeamMatchDetail = NorviRex.getInstance().database.getBattingTeamDetail(currentMatch.getPkMatchId(), currentMatch.getCurrentInning() - 1);
            if (scoringRuleData.battingTeamMatchDetail != null) {
                scoringRuleData.match = currentMatch;
                scoringRuleData.batsmanA = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "SB");
                scoringRuleData.batsmanB = NorviRex.getInstance().database.getBatsmanDetail(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), "NSB");
                NorviRex.getInstance().database.saveEndOfInningData(scoringRuleData, "End of Day", 1);
            }
            matchEndFlag = 1;
            // The literal 1 passed here equals the matchEndFlag just set, as in the server branch.
            startSyncService(true, 1, false);
        }
    }

    public final void showEndMatchDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(StartInningsActivity.this, R.style.CustomAlertDialogStyle);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.raw_dialog_end_match, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();

        dialog.setCancelable(true);

        // These local cards, named like the fields, come from the dialog layout: the first shows
        // teamA and picks the batting side, the second shows teamB and picks the bowling side.
        final View viewBatsman1, viewBatsman2;
        TextView tvTitle = dialogLayout.findViewById(com.norvirex.gcc.R.id.tvTitle);
        TextView tvDesc = dialogLayout.findViewById(com.norvirex.gcc.R.id.tvDesc);
        TextView tvDrawnDesc = dialogLayout.findViewById(R.id.tvDrawnTitle);
        final EditText edtReason = dialogLayout.findViewById(R.id.edtReason);
        final CheckBox cbDrawnMatch = dialogLayout.findViewById(R.id.cbMatchDrawn);
        final CheckBox cbIsAllOut = dialogLayout.findViewById(R.id.cbIsAllOut);
        final RadioGroup rgMatchDrawn = dialogLayout.findViewById(R.id.rgMatchDrawn);
        final RadioButton rbMatchDrawn = dialogLayout.findViewById(R.id.rbMatchDrawn);
        final RadioButton rbTeamAWin = dialogLayout.findViewById(R.id.rbTeamAWin);
        final RadioButton rbTeamBWin = dialogLayout.findViewById(R.id.rbTeamBWin);

        edtReason.setVisibility(View.VISIBLE);
        cbDrawnMatch.setChecked(false);
        cbDrawnMatch.setVisibility(View.VISIBLE);
        // The checkbox label reads abandon in one-innings matches and drawn otherwise, though
        // two-innings matches hide it below.
        cbDrawnMatch.setText(getString(currentMatch.getInning() == 1 ? R.string.mnu_abandon : R.string.opt_match_drawn));
        tvTitle.setText(getString(R.string.title_match_result));
        tvDesc.setText(getString(R.string.title_select_won_team));
        tvDesc.setVisibility(View.VISIBLE);
        tvDrawnDesc.setVisibility(View.VISIBLE);

        viewBatsman1 = dialogLayout.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        viewBatsman2 = dialogLayout.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        // Two-innings matches offer a radio choice of first-innings lead or draw; one-innings
        // matches offer abandon and an all-out box that starts ticked.
        if (currentMatch.getInning() == 2) {
            cbDrawnMatch.setVisibility(View.GONE);
            rgMatchDrawn.setVisibility(View.VISIBLE);
            rbTeamAWin.setText(getString(R.string.team_win_inning_lead, teamA.getName()));
            rbTeamBWin.setText(getString(R.string.team_win_inning_lead, teamB.getName()));

            rgMatchDrawn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any radio change clears the chosen winner and both card highlights, and
                    // copies the chosen label into the reason box.
                    pendingMatchDetId = 0;
                    if (group.getCheckedRadioButtonId() == rbTeamAWin.getId()) {
                        edtReason.setText(rbTeamAWin.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    } else if (group.getCheckedRadioButtonId() == rbTeamBWin.getId()) {
                        edtReason.setText(rbTeamBWin.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    } else {

                        edtReason.setText(rbMatchDrawn.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    }

                    unhighlightCard(viewBatsman1);
                    unhighlightCard(viewBatsman2);
                }
            });


        } else {
            cbDrawnMatch.setVisibility(View.VISIBLE);
            cbIsAllOut.setVisibility(View.VISIBLE);
            cbIsAllOut.setChecked(true);

            rgMatchDrawn.setVisibility(View.GONE);
        }

        // A one-element array lets the anonymous listeners write the margin, since captured locals
        // must be effectively final.
        final String[] reason = {""};
        // No winner is chosen when the dialog opens; a card tap sets one.
        pendingMatchDetId = 0;

        viewBatsman1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (battingScore == null) {
                    AppUtils.showMessageDialog(StartInningsActivity.this, getString(R.string.something_wrong_try_other), 1, true);
                    return;
                }

                // Wickets in hand are the squad size minus one minus wickets lost. Example: squad
                // 11 with 4 down gives 6, read as "6 wickets"; only values above 1 take the
                // plural.
                int teamWicket = NorviRex.getInstance().database.getSquadSize(battingScore.getFkMatchId(), battingScore.getFkTeamId()) - 1;
                teamWicket = teamWicket - battingScore.getTotalWicket();
                reason[0] = teamWicket > 1 ? teamWicket + " wickets" : teamWicket + " wicket";
                // Choosing a winner clears the draw checkbox in one-innings matches, or every
                // radio option and the reason in two-innings matches.
                if (currentMatch.getInning() == 1) {
                    cbDrawnMatch.setChecked(false);
                } else {
                    rbMatchDrawn.setChecked(false);
                    rbTeamAWin.setChecked(false);
                    rbTeamBWin.setChecked(false);
                    rgMatchDrawn.clearCheck();
                    edtReason.setText("");
                }

                highlightCard(viewBatsman1);
                unhighlightCard(viewBatsman2);
                // The batting side's match-detail id becomes the winner, which
                // showMatchResultDialog and onMatchEnded later map to a team.
                pendingMatchDetId = battingScore.getPkMatchDetId();
            }
        });

        viewBatsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (battingScore != null) {
                    // One innings: margin = revised target when above 0, else the bowling side's
                    // total, minus the batting total, floored at 0. Example: 180 minus 150 gives
                    // "30 runs".
                    int revisedTarget = bowlingScore.getRevisedTarget();
                    int leadRuns;
                    if (currentMatch.getInning() == 1) {
                        leadRuns = revisedTarget > 0 ? revisedTarget : bowlingScore.getTotalRun();
                        leadRuns = leadRuns - battingScore.getTotalRun();
                        if (leadRuns < 0)
                            leadRuns = 0;
                    } else {
                        // Two innings: margin = the bowling side's match runs minus the batting
                        // side's, from the database, floored at 0.
                        int totalRuns = NorviRex.getInstance().database.getTeamRuns(bowlingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        totalRuns = totalRuns - NorviRex.getInstance().database.getTeamRuns(battingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        if (totalRuns < 0)
                            totalRuns = 0;
                        leadRuns = totalRuns;
                    }
                    reason[0] = leadRuns > 1 ? leadRuns + " runs" : leadRuns + " run";
                    if (currentMatch.getInning() == 1) {
                        cbDrawnMatch.setChecked(false);
                    } else {
                        rbMatchDrawn.setChecked(false);
                        rbTeamAWin.setChecked(false);
                        rbTeamBWin.setChecked(false);
                        rgMatchDrawn.clearCheck();
                        edtReason.setText("");
                    }
                    highlightCard(viewBatsman2);
                    unhighlightCard(viewBatsman1);
                    pendingMatchDetId = bowlingScore.getPkMatchDetId();
                } else {
                    AppUtils.showMessageDialog(StartInningsActivity.this, getString(R.string.something_wrong_try_other), 1, true);
                }
            }
        });

        cbDrawnMatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking draw or abandon clears the winner, both highlights and all-out; only
                // one-innings matches copy its label into the reason. Unticking empties the
                // reason.
                if (b) {
                    pendingMatchDetId = 0;
                    unhighlightCard(viewBatsman1);
                    unhighlightCard(viewBatsman2);
                    cbIsAllOut.setChecked(false);
                    if (currentMatch.getInning() == 1) {
                        edtReason.setText(cbDrawnMatch.getText().toString());
                        edtReason.setSelection(edtReason.getText().length());
                    }
                } else {
                    edtReason.setText("");
                }
            }
        });

        cbIsAllOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // All-out and draw exclude each other; ticking all-out unticks draw.
                if (b) {
                    cbDrawnMatch.setChecked(false);
                }
            }
        });

        // The cards reuse the player-card layout but show team names and logos.
        ImageView imgPlayerA = viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgPlayerB = viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);

        TextView tvPlayerNameA = viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvPlayerNameB = viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        tvPlayerNameA.setText(teamA.getName());
        tvPlayerNameB.setText(teamB.getName());

        AppUtils.loadImage(this, teamA.getTeamLogoUrl(), imgPlayerA, true, false, -1, false, null, "m", "team_logo/");
        AppUtils.loadImage(this, teamB.getTeamLogoUrl(), imgPlayerB, true, false, -1, false, null, "m", "team_logo/");

        Button btnNegative = (Button) dialogLayout.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnPositive = (Button) dialogLayout.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All-out is saved before validation, so it is stored even if the dialog stays
                // open on an error.
                if (currentMatch.getInning() == 1 && cbIsAllOut.isChecked()) {
                    //all out
                    battingScore.setIsAllOut(1);
                    NorviRex.getInstance().database.updateMatchDetail(battingScore.getPkMatchDetId(), battingScore.getContentValues());
                }

                //validation
                if (pendingMatchDetId != 0) {
                    //if there selected won team
                    dialog.dismiss();
                    // A chosen winner gives "Resulted" with the margin and any typed note in
                    // brackets. Example: "30 runs (rain)".
                    String by = reason[0];
                    if (!AppUtils.isNullOrEmpty(edtReason.getText().toString())) {
                        by += " (" + edtReason.getText().toString() + ")";
                    }
                    showMatchResultDialog(by, "Resulted", pendingMatchDetId);
                } else if (currentMatch.getInning() == 1) {
                    // One innings without a winner needs the abandon box; an empty reason defaults
                    // to "Abandoned".
                    if (cbDrawnMatch.isChecked()) {
                        //its one inning then get abandon match if checked
                        String abAdoneReason = !AppUtils.isNullOrEmpty(edtReason.getText().toString()) ? edtReason.getText().toString() : "Abandoned";
                        dialog.dismiss();
                        showMatchResultDialog(abAdoneReason, "Abandoned", 0);
                    } else {
                        AppUtils.showMessageDialog(StartInningsActivity.this, getString(R.string.select_win_team), 1, false);
                    }

                } else if (!rbMatchDrawn.isChecked() && !rbTeamAWin.isChecked() && !rbTeamBWin.isChecked()) {

                    // Two innings without a winner needs one radio option checked.
                    AppUtils.showMessageDialog(StartInningsActivity.this, getString(R.string.select_win_team), 1, false);
                } else if (!AppUtils.isNullOrEmpty(edtReason.getText().toString())) {
                    // Any checked radio option with a non-empty reason, team or draw, is sent as
                    // "Drawn" with no winning team.
                    dialog.dismiss();
                    String resultReason = edtReason.getText().toString();
                    showMatchResultDialog(resultReason, "Drawn", 0);

                } else {
                    // An empty reason after choosing an option shows the same warning as no choice
                    // at all.
                    AppUtils.showMessageDialog(StartInningsActivity.this, getString(R.string.select_win_team), 1, false);
                }

            }
        });

        dialog.show();
    }

    public final void unhighlightCard(View v) {
        CardView cv = (CardView) v;
        // Reverses highlightCard: white background, hidden check marks, elevation 4.
        cv.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        View imageCheck = v.findViewById(R.id.imgSelected);
        imageCheck.setVisibility(View.GONE);
        v.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cv.setCardElevation(4);
    }

    public final void showMatchResultDialog(String result, String matchResultReason, long winTeamDetId) {
        // One-innings results go to the end-match dialog exactly as passed; the team name and
        // winner id are added only when a winner is set.
        if (currentMatch.getInning() == 1) {
            EndMatchDialogFragment mDialogFragment = EndMatchDialogFragment.newInstance();
            mDialogFragment.setCancelable(false);
            mDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

            Bundle bundle = new Bundle();
            bundle.putParcelable("bat_match_detail", battingScore);
            bundle.putParcelable("bowl_match_detail", bowlingScore);
            bundle.putParcelable("match", currentMatch);
            if (matchResultReason != null)
                bundle.putString("extra_end_reason", matchResultReason);

            if (result != null)
                bundle.putString("wonBy", result);

            if (winTeamDetId != 0) {
                bundle.putString("team_name", AppUtils.getTeamName(currentMatch, (winTeamDetId == battingScore.getPkMatchDetId() ? battingScore : bowlingScore)));
                bundle.putLong("win_team_match_detail_id", winTeamDetId);
            }


            mDialogFragment.setArguments(bundle);
            mDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");

        } else if (currentMatch.getInning() == 2) {

            // In two-innings matches the result is recomputed from the database unless it is
            // "Drawn" or "Abandoned", which pass straight through as the end reason.
            String endReason = "Resulted";
            boolean isMatchOver;
            // Each branch below sets isMatchOver, so Java's definite-assignment rule holds before
            // it is read.
            if (matchResultReason == null ||
                    (!matchResultReason.equalsIgnoreCase("Drawn") &&
                            !matchResultReason.equalsIgnoreCase("Abandoned"))
            ) {
                // The squad size gives wickets in hand, and the players in this inning give the
                // all-out test: wickets lost of at least that count minus one.
                int wicket = NorviRex.getInstance().database.getSquadSize(battingScore.getFkMatchId(), battingScore.getFkTeamId());
                int playerInning = NorviRex.getInstance().database.getSquadPlayerCount(battingScore.getFkMatchId(), battingScore.getFkTeamId(), battingScore.getInning());
                if (winTeamDetId != 0) {
                    // A batting winner wins by wickets in hand. Example: squad 11 with 6 down
                    // gives "4 wickets".
                    if (winTeamDetId == battingScore.getPkMatchDetId()) {
                        int wicketLeft = wicket - 1;
                        wicketLeft = wicketLeft - battingScore.getTotalWicket();
                        result = wicketLeft > 1 ? wicketLeft + " wickets" : wicketLeft + " wicket";
                        isMatchOver = true;
                    } else if (winTeamDetId != bowlingScore.getPkMatchDetId()) {
                        // A winner id matching neither side leaves the match open, and no dialog
                        // appears.
                        endReason = matchResultReason;
                        isMatchOver = false;
                    } else {
                        // A bowling winner wins by the match run difference, floored at 0.
                        int totalRuns = NorviRex.getInstance().database.getTeamRuns(bowlingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        totalRuns = totalRuns - NorviRex.getInstance().database.getTeamRuns(battingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        if (totalRuns < 0)
                            totalRuns = 0;
                        int leadRuns = totalRuns;
                        result = leadRuns > 1 ? leadRuns + " runs" : leadRuns + " run";
                        isMatchOver = true;
                    }
                } else {
                    // With no winner chosen, a follow-on side still trailing in the third inning
                    // loses by the run difference, or the match is drawn when that difference is
                    // 0.
                    if (battingScore.getIsFollowOn() == 1 && currentMatch.getCurrentInning() == 3 && battingScore.getTrailBy() > 0) {
                        //end match of follow on if team is in trail
                        int totalRuns = NorviRex.getInstance().database.getTeamRuns(bowlingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        totalRuns = totalRuns - NorviRex.getInstance().database.getTeamRuns(battingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        int leadRuns = totalRuns;

                        if (leadRuns == 0) {
                            result = "Drawn";
                            endReason = "Drawn";
                            winTeamDetId = 0;
                        } else {
                            winTeamDetId = bowlingScore.getPkMatchDetId();
                            String runs = leadRuns > 1 ? leadRuns + " runs" : leadRuns + " run";
                            // This branch needs current inning 3, so the margin always gets the
                            // innings prefix. Example: difference 25 gives "an innings and 25
                            // runs".
                            result = (currentMatch.getCurrentInning() != 3 ? "" : "an innings and ") + runs;
                        }
                        Logger2.d("reason-1 " + endReason);
                        Logger2.d("wonBy-1 " + result);
                        isMatchOver = true;

                    } else if (currentMatch.getCurrentInning() == 3 && battingScore.getIsFollowOn() == 0 && battingScore.getTrailBy() > 0 && battingScore.getTotalWicket() >= (playerInning - 1)) {
                        //when wicket is gone in 3rd inning
                        int totalRuns = NorviRex.getInstance().database.getTeamRuns(bowlingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        // The third inning without follow-on ends only once the trailing side is
                        // all out; the bowling side then wins by an innings, or a zero difference
                        // draws.
                        totalRuns = totalRuns - NorviRex.getInstance().database.getTeamRuns(battingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        int leadRuns = totalRuns;
                        if (leadRuns == 0) {
                            result = "Drawn";
                            endReason = "Drawn";
                            winTeamDetId = 0;
                        } else {
                            winTeamDetId = bowlingScore.getPkMatchDetId();
                            result = "an innings and " + (leadRuns > 1 ? leadRuns + " runs" : leadRuns + " run");
                        }
                        isMatchOver = true;
                    } else if (currentMatch.getCurrentInning() == 4) {
                        //match is over
                        int wicketLeft = wicket - 1;
                        // In the fourth inning, more total runs for the batting side mean it wins
                        // by wickets in hand.
                        int battingRuns = NorviRex.getInstance().database.getTeamRuns(battingScore.getFkTeamId(), currentMatch.getPkMatchId());
                        if (battingRuns > NorviRex.getInstance().database.getTeamRuns(bowlingScore.getFkTeamId(), currentMatch.getPkMatchId())) {

                            winTeamDetId = battingScore.getPkMatchDetId();
                            int wicketLeftFinal = wicketLeft - battingScore.getTotalWicket();
                            result = wicketLeftFinal > 1 ? wicketLeftFinal + " wickets" : wicketLeftFinal + " wicket";
                            Logger2.d("reason-2 " + "Resulted");
                            Logger2.d("wonBy-2 " + result);
                            isMatchOver = true;
                        } else if (battingScore.getTotalWicket() < (playerInning - 1)) {
                            // A fourth-inning side neither ahead nor all out leaves the match
                            // open.
                            endReason = matchResultReason;
                            isMatchOver = false;
                        } else {
                            //match tie
                            int totalRuns = NorviRex.getInstance().database.getTeamRuns(bowlingScore.getFkTeamId(), currentMatch.getPkMatchId());
                            // A fourth-inning side all out with equal totals gives a tie;
                            // otherwise the bowling side wins by the run difference.
                            totalRuns = totalRuns - NorviRex.getInstance().database.getTeamRuns(battingScore.getFkTeamId(), currentMatch.getPkMatchId());
                            int leadRuns = totalRuns;
                            if (leadRuns == 0) {
                                result = "Tie";
                                endReason = "Tie";
                                winTeamDetId = 0;
                            } else {
                                winTeamDetId = bowlingScore.getPkMatchDetId();
                                result = leadRuns > 1 ? leadRuns + " runs" : leadRuns + " run";
                            }
                            Logger2.d("reason-3 " + endReason);
                            Logger2.d("wonBy-3 " + result);
                            isMatchOver = true;
                        }
                    } else {
                        // Any other state without a winner leaves the match open.
                        endReason = matchResultReason;
                        isMatchOver = false;
                    }
                }
            } else {
                // A draw or abandonment ends the match with the given text as both reason and
                // result.
                endReason = matchResultReason;
                isMatchOver = true;
            }
            // The result dialog appears only when the match is decided, and cannot be cancelled.
            if (isMatchOver) {
                EndMatchDialogFragment mDialogFragment = EndMatchDialogFragment.newInstance();
                mDialogFragment.setCancelable(false);
                mDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

                Bundle bundle = new Bundle();
                bundle.putParcelable("bat_match_detail", battingScore);
                bundle.putParcelable("bowl_match_detail", bowlingScore);
                bundle.putParcelable("match", currentMatch);
                if (endReason != null)
                    bundle.putString("extra_end_reason", endReason);

                // The winner's name and id are added only alongside a result text and a non-zero
                // winner.
                if (result != null) {
                    bundle.putString("wonBy", result);
                    if (winTeamDetId != 0) {
                        bundle.putString("team_name", AppUtils.getTeamName(currentMatch, (winTeamDetId == battingScore.getPkMatchDetId() ? battingScore : bowlingScore)));
                        bundle.putLong("win_team_match_detail_id", winTeamDetId);
                    }
                }
                mDialogFragment.setArguments(bundle);
                mDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");
            }

        }

    }

    /**
     * Receives the result of the background sync.
     */
    public class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry extras; missing flags read as false.
            boolean syncStatus = intent.getExtras().getBoolean("sync_status");
            boolean leaveScoring = intent.getExtras().getBoolean("leave_scoring");
            final boolean isInningEnd = intent.getExtras().getBoolean("is_inning_end");
            Logger2.d("receiver", "Got message: " + syncStatus);
            Logger2.d("receiver", "leaveScoring " + leaveScoring);
            // Success clears the edit flags. matchEndFlag 1 then opens the summary, and an inning
            // end calls closeInning; both return before the leave handling below.
            if (syncStatus) {
                editScoreFlag = 0;
                filterDataList = "";
                AppUtils.showMessageDialog(context, context.getString(R.string.sync_success), 2, false);
                if (matchEndFlag == 1) {
                    openMatchSummary();
                    return;
                }
                if (isInningEnd) {
                    closeInning();
                    return;
                }
            } else {
                // A failure only shows a message here; the leave and inning-end handling below
                // still runs.
                AppUtils.showMessageDialog(context, context.getString(R.string.sync_unsuccess), 1, false);
            }
            if (leaveScoring) {
                if (syncStatus) {
                    // After a successful leave sync, a token request started by
                    // onTokenPlayersSelected takes priority over asking to leave.
                    if (autoStartInning) {
                        generateScoringToken();
                    } else {
                        confirmLeaveStartMatch();
                    }
                    return;
                }
                // A failed sync of a finished match with pending file uploads offers only OK,
                // which ends the screen with RESULT_OK.
                boolean fileUpload = intent.getExtras().getBoolean("extra_sync_file_upload");
                if (matchEndFlag == 1 && fileUpload) {
                    View.OnClickListener positiveClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                                StartInningsActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        }
                    };
                    AppUtils.showConfirmDialog(StartInningsActivity.this, getString(R.string.title_sync_failed),
                            getString(R.string.msg_match_complete_and_not_synced),
                            "", false, 4,
                            getString(R.string.btn_ok), "", positiveClick,
                            false);
                } else {
                    // Retry repeats the leave sync with the same inning-end flag; cancel falls
                    // back to asking whether to leave.
                    View.OnClickListener retryClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            if (id == com.norvirex.gcc.R.id.btnAction) {
                                startSyncService(true, 0, isInningEnd);
                            } else if (id == com.norvirex.gcc.R.id.btnCancel) {
                                confirmLeaveStartMatch();
                            }
                        }
                    };
                    AppUtils.showConfirmDialog(context,
                            getString(R.string.sync_fail_title),
                            getString(R.string.sync_fail_msg), "",
                            true, leaveScoring ? 3 : 4,
                            getString(R.string.mcam_retry),
                            leaveScoring ? getString(R.string.btn_cancel) : "",
                            retryClick, false);
                }
            } else if (isInningEnd) {
                // A successful inning-end sync has already returned above, so this runs only after
                // a failed one; matchResultSent becomes the start flag of the set-inning request.
                sendSetInningRequest(bowlingScore.getFkMatchId(), bowlingScore.getFkTeamId(), matchResultSent);
            }
        }
    }

}
