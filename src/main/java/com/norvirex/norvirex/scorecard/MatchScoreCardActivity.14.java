/*
 * Drives the live scoring screen: it rotates batting and bowling sides between innings, stages and
 * inserts new innings scores, runs the end-innings, super-over and strike-change prompts, and
 * publishes ball-video start/end commands. Most match state sits in static fields, so the helpers
 * and dialog callbacks here share one current match, score pair, team pair and batsman/bowler set.
 * Innings changes follow one path: advanceInning picks a case from the match's inning count and
 * current inning, then either swaps the static pairs in place or fills the staging fields and
 * calls startNewInning. Every path that changes the score pair ends in refreshScoreView.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuItemCompat;

import com.norvirex.norvirex.BaseActivity;
import app.util.AppUtils;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.Team;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces, so the dialog fragments and the drawer report back to this
 * one activity instance.
 */
public class MatchScoreCardActivity extends BaseActivity implements OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener,
        ScoringCallback, InsightsHost {

    /**
     * Static, so the value is shared by every instance and outlives a recreated activity for as
     * long as the process lives; init resets only the super-over values.
     */
    public static Match currentMatch;
    /**
     * Together with bowlingMatchScore, these are swapped as a pair whenever the sides change, and
     * teamA/teamB are always swapped with them so that teamA stays the batting side.
     */
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    public static int maxOvers;
    public static Team teamA, teamB;
    public static int liveMatchEditScore;
    /**
     * When 0, publishBallVideo sends nothing unless the auto-ball-video switch is on.
     */
    public static int isVideoAnalyst = 0;
    public LinearLayout scoreLayout;
    /**
     * Staging values read by startNewInning: lastScore supplies the new innings' team id,
     * pendingScore becomes the bowling score, and homeTeam/awayTeam become teamA/teamB. They must
     * all be set before that call.
     */
    public MatchScore lastScore, pendingScore;
    public Team homeTeam, awayTeam;
    public String cityName;
    /**
     * Super-over innings and number; init reads both from the intent, with a default of 1,
     * whenever the match is a super over.
     */
    public static int superOverInnings = 1;
    public static int superOverNumber = 1;
    /**
     * Null until a super-over ball exists; the super-over paths treat null as "start at innings 1,
     * super over 1".
     */
    public static BallByBallSuperOver superOverBall = null;
    @BindView(com.norvirex.gcc.R.id.imgBg)
    public ImageView imgBg;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvPowerPlay)
    public TextView tvPowerPlay;
    public List<PowerPlayOver> powerPlayOvers = new ArrayList<>();
    @BindView(R.id.btn_record)
    public ImageButton btnRecord;
    @BindView(R.id.nav_view_match_setting)
    public NavigationView navigationView;
    /**
     * Set by the strike-change dialog: true means the first batsman shown, the current striker,
     * keeps strike; false means the two swap.
     */
    public boolean isInningResumed;
    public String pendingMessage = "";
    /**
     * The strike-change dialog resets this to 0, and its positive button will not proceed while
     * getRunsThisOver reports 0, meaning no batsman has been picked yet.
     */
    public int runsThisOver = 0;
    public Handler handler = new Handler();
    @BindView(R.id.layTimer)
    public LinearLayout layTimer;
    @BindView(R.id.tvVideoStartIn)
    public TextView tvVideoStartIn;
    public CountDownTimer countDownTimer = null;
    /**
     * Length of the pre-recording countdown in milliseconds, as CountDownTimer expects.
     */
    public static int autoBallVideoTime;
    @BindView(R.id.switchAutoBallVideo)
    public SwitchCompat switchAutoBallVideo;
    public MatchBroadcastReceiver mqttReceiver;

    /**
     * Builds the scoreboard intent from the static match state; team1/teamId_A always describe the
     * side that batted first, whichever side is batting now.
     */
    public final void openScoreBoard() {
        Intent intent = new Intent(this, ScoreBoardActivity.class);
        intent.putExtra("isLiveMatch", false);
        intent.putExtra("is_match_player", true);
        intent.putExtra("match", currentMatch);
        NorviRex.getApp();
        // Looks up the ground name in the local database by the match's ground id, so the
        // scoreboard does not need to load it again.
        intent.putExtra("groundName", NorviRex.database.getGroundName(currentMatch.getFkGroundId()));
        intent.putExtra("match_id", currentMatch.getPkMatchId());
        intent.putExtra("bat_match_detail", battingMatchScore);
        intent.putExtra("bowl_match_detail", bowlingMatchScore);

        // If the batting side batted first, the pairs map directly; otherwise team1/team2, the ids
        // and the logos are crossed, so teamB's logo becomes team_A_logo. A null team gives an
        // empty logo string, not a crash.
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

        AppUtils.animateActivityChange(this, true);

    }

    /**
     * b is true to start a ball recording and false to end it; isAutoRecord is used only for the
     * start command.
     */
    public final void publishBallVideo(boolean b, boolean isAutoRecord) {

        // Does nothing unless the user is a video analyst (nonzero flag) or has auto ball video
        // switched on.
        if (isVideoAnalyst == 0 && !switchAutoBallVideo.isChecked()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {

            // An end command carries the ball's full statistics as its base payload; a start
            // command begins from an empty object.
            if (!b && ballStatistics != null) {
                jsonObject = ballStatistics.toJSON();
            }

            // The record button is disabled while a ball is being recorded and enabled again when
            // it ends, so a second start cannot be sent mid-ball.
            btnRecord.setEnabled(!b);
            if (b) {
                btnRecord.setImageResource(R.drawable.animated_live_stream);
                AnimationDrawable hotDogAnimation = (AnimationDrawable) btnRecord.getDrawable();

                hotDogAnimation.start();
            } else {
                btnRecord.setImageResource(R.drawable.ic_video);
            }

            // Match identity fields are added after the statistics, so they overwrite any keys of
            // the same name that come from ballStatistics.
            jsonObject.put("command", b ? "START_BALL" : "END_BALL");

            jsonObject.put("teamId_A", currentMatch.getFkATeamID());
            jsonObject.put("teamId_B", currentMatch.getFkBTeamID());
            jsonObject.put("current_inning", currentMatch.getCurrentInning());
            jsonObject.put("match_name", currentMatch.getTeamAName() + " vs " + currentMatch.getTeamBName());
            // The auto-video flag is included only on START_BALL.
            if (b) {
                jsonObject.put("is_auto_ball_video", isAutoRecord ? 0 : 1);
            }
            app.logging.core.Logger2.a("Publish record " + jsonObject);
            // End commands for a boundary ball are sent after a 1000 ms delay; every other command
            // is published at once.
            if (!b && ballStatistics.getIsBoundary() == 1) {
                JSONObject finalJsonObject = jsonObject;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NorviRex.getApp().publishMessage(finalJsonObject.toString());
                    }
                }, 1000);
            } else {
                NorviRex.getApp().publishMessage(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves both buttons: Yes starts super-over scoring, No ends the current over
     * for ball-based matches or the innings otherwise.
     */
    public final void showSuperOverDialog() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.norvirex.gcc.R.id.btnAction) {
                    // The first super over starts at innings 1, number 1; later ones move both the
                    // innings and the super-over number on by one from the last super-over ball.
                    if (superOverBall == null) {
                        MatchScoreCardActivity.updateOverStats(MatchScoreCardActivity.this, 1, 1);
                    } else {
                        MatchScoreCardActivity.updateOverStats(MatchScoreCardActivity.this, superOverBall.getInning() + 1,
                                superOverBall.getSuperOverNumber() + 1);
                    }
                } else if (id == com.norvirex.gcc.R.id.btnCancel) {
                    if (AppUtils.isBallBasedMatch(currentMatch)) {
                        MatchScoreCardActivity.endCurrentOver(MatchScoreCardActivity.this);
                    } else {
                        MatchScoreCardActivity.endCurrentInnings(MatchScoreCardActivity.this);
                    }
                }
            }
        };

        // Ball-based matches get their own title and message strings; the buttons and listener are
        // the same in both branches.
        if (AppUtils.isBallBasedMatch(currentMatch)) {
            AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.super_five_title), getString(R.string.score_super_five_msg), getString(R.string.score_super_five_msg_info), true, 3,
                    getString(R.string.btn_yes_score), getString(R.string.btn_no), clickListener, false);
        } else {
            AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.super_over_title), getString(R.string.score_super_over_msg), getString(R.string.score_super_over_msg_info), true, 3,
                    getString(R.string.btn_yes_score), getString(R.string.btn_no), clickListener, false);
        }
    }

    /**
     * Picks the innings transition from the match's inning count (getInning) and current innings
     * (getCurrentInning).
     */
    public final void advanceInning() {
        if (currentMatch.getInning() == 1) {
            // In a super over, innings 1 hands control to startSuperOver; the next super-over
            // innings keeps the same super-over number, unlike the dialog path, which raises it.
            if (currentMatch.getIsSuperOver() == 1) {
                if (superOverBall == null) {
                    startSuperOver(1, 1);
                } else {
                    startSuperOver(superOverBall.getInning() + 1, superOverBall.getSuperOverNumber());
                }
                return;
            }

            // Plain side swap: the batting and bowling scores and teams trade places with no
            // database write.
            MatchScore m = battingMatchScore;
            battingMatchScore = bowlingMatchScore;
            bowlingMatchScore = m;
            Team t = teamA;
            teamA = teamB;
            teamB = t;
            refreshScoreView();
        } else if (currentMatch.getCurrentInning() == 2) {

            // A positive deficit after the second innings goes to the follow-on path; otherwise
            // the staging fields are filled for a normal third innings.
            if (battingMatchScore.getTrailBy() > 0) {
                declareFollowOn();
            } else {
                lastScore = null;
                pendingScore = null;
                homeTeam = null;
                awayTeam = null;
                // lastScore is the side that just bowled, so the new innings belongs to it, and
                // the side that just batted becomes the bowling score.
                lastScore = bowlingMatchScore;
                homeTeam = teamB;
                pendingScore = battingMatchScore;
                awayTeam = teamA;
                // Both arguments come from the same score, since pendingScore is battingMatchScore
                // here; startNewInning swaps them.
                startNewInning(pendingScore.getTrailBy(), battingMatchScore.getLeadBy(), false);
            }
        } else if (currentMatch.getCurrentInning() == 3) {
            lastScore = null;
            pendingScore = null;
            homeTeam = null;
            awayTeam = null;
            lastScore = bowlingMatchScore;
            homeTeam = teamB;
            pendingScore = battingMatchScore;
            awayTeam = teamA;
            startNewInning(pendingScore.getTrailBy(), battingMatchScore.getLeadBy(), false);
        } else {
            // Swap the sides, then work out the new batting side's standing against the side that
            // batted before it, m.
            MatchScore m = battingMatchScore;
            battingMatchScore = bowlingMatchScore;
            bowlingMatchScore = m;
            Team t = teamA;
            teamA = teamB;
            teamB = t;
            // Example: m has 250 and the new batting side has 180, so trailBy is 70 and leadBy is
            // 0. With 300 against 250, trailBy is -50 and leadBy becomes 50; the negative trailBy
            // is kept as it is.
            battingMatchScore.setTrailBy((m.getTotalRun() - battingMatchScore.getTotalRun()));
            if (battingMatchScore.getTrailBy() < 0) {
                battingMatchScore.setLeadBy(Math.abs(battingMatchScore.getTrailBy()));
            } else {
                battingMatchScore.setLeadBy(0);
            }
            NorviRex.getApp();
            // Only this branch saves the recomputed lead/trail to the local database before
            // refreshing.
            NorviRex.database.updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValueScoreUpdate());
            refreshScoreView();
        }
    }

    /**
     * Shows a one-second countdown in tvVideoStartIn and hides layTimer when it finishes.
     */
    public final void startVideoCountdown() {

        countDownTimer = new CountDownTimer(autoBallVideoTime, 1000) {
            public void onTick(long millisUntilFinished) {
                app.logging.core.Logger2.a("mili sec " + millisUntilFinished);
                // Integer division drops the fraction, so 4500 ms left shows as 4.
                int seconds = (int) (millisUntilFinished / 1000);
                // Show the seconds left before recording starts
                tvVideoStartIn.setText(getString(R.string.recodng_starts_in, String.valueOf(seconds)));
            }

            public void onFinish() {
                tvVideoStartIn.setText("");
                layTimer.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Creates and stores a fresh, zeroed score for the next innings, then makes it the batting
     * score. It relies on lastScore, pendingScore, homeTeam and awayTeam having been staged by the
     * caller.
     */
    public final void startNewInning(int trailBy, int leadBy, boolean isFollowOn) {

        MatchScore score = new MatchScore();
        score.setFkMatchId(currentMatch.getPkMatchId());
        score.setFkTeamId(lastScore.getFkTeamId());

        // The new innings number is always one past the match's current innings, e.g. 2 gives 3.
        score.setInning(currentMatch.getCurrentInning() + 1);
        score.setOversPlayed("0");
        score.setTotalRun(0);
        score.setTotalExtra(0);
        score.setTotalWicket(0);
        score.setPenaltyRun(0);
        // The new batting side trails by the lead of the side that batted before, and the other way round
        score.setTrailBy(leadBy);
        score.setLeadBy(trailBy);
        score.setIsDeclare(0);
        score.setIsForfeited(0);
        score.setIsFollowOn(isFollowOn ? 1 : 0);
        NorviRex.getApp();
        // The object returned by the insert replaces the local one, so the batting score is
        // whatever the database layer returns.
        score = NorviRex.database.insertMatchScore(score);

        // The score pair and teams are reassigned only after the insert, so a failing insert
        // leaves the previous state in place.
        bowlingMatchScore = pendingScore;
        battingMatchScore = score;
        teamA = homeTeam;
        teamB = awayTeam;
        refreshScoreView();
    }

    /**
     * Confirms ending the innings; only the confirm button acts, and only while the network is
     * available.
     */
    public void showEndInningDialog() {


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                    if (AppUtils.isNetworkAvailable(MatchScoreCardActivity.this)) {
                        onInningsEnded(true);
                    } else {
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.alert_no_internet_found), 1, false);
                    }
                }
            }
        };

        NorviRex.getApp();
        // The number of players listed for the batting team in this innings sets the wicket limit.
        int inningMaximumWickets = NorviRex.database.getTeamPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

        String message;
        // With 11 players, 10 or more wickets brings up the all-out wording naming the batting
        // team; fewer wickets bring up the generic question.
        if (battingMatchScore.getTotalWicket() >= (inningMaximumWickets - 1)) {
            message = getString(R.string.want_end_inning_all_out, AppUtils.getTeamName(currentMatch, battingMatchScore));
        } else {
            message = getString(R.string.want_end_inning);
        }

        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.leve_scoring_title), message, "", true, 3,
                getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), clickListener, false);

    }

    /**
     * Lets the scorer choose who takes strike. It needs both batsmen, so it returns silently if
     * either is null.
     */
    public final void showStrikeChangeDialog() {

        if (striker == null || nonStriker == null) {
            return;
        }

        // Resets the selection marker, so the positive button is blocked until one batsman is
        // tapped.
        runsThisOver = 0;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.raw_dialog_strike_change, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled and its negative button is hidden, so the only way out is
        // to pick a batsman and confirm.
        dialog.setCancelable(false);
        final TextView tvTitle = dialogView.findViewById(com.norvirex.gcc.R.id.tvTitle);
        tvTitle.setText(getString(R.string.title_select_striker));

        final View batsman1View = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        final View batsman2View = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman2);
        // The first view always shows the current striker and the second the non-striker; tapping
        // one marks it selected and clears the other.
        batsman1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchScoreCardActivity.setRunsThisOver(MatchScoreCardActivity.this, 1);
                isInningResumed = true;
                MatchScoreCardActivity.selectPlayerView(MatchScoreCardActivity.this, batsman1View);
                MatchScoreCardActivity.deselectPlayerView(MatchScoreCardActivity.this, batsman2View);
            }
        });

        batsman2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchScoreCardActivity.setRunsThisOver(MatchScoreCardActivity.this, 2);
                isInningResumed = false;
                MatchScoreCardActivity.selectPlayerView(MatchScoreCardActivity.this, batsman2View);
                MatchScoreCardActivity.deselectPlayerView(MatchScoreCardActivity.this, batsman1View);

            }
        });
        ImageView imgBatsman1 = batsman1View.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgBatsman2 = batsman2View.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        TextView tvBatsName1 = batsman1View.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvBatsmanName2 = batsman2View.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        tvBatsName1.setText(striker.getName());
        AppUtils.loadImage(MatchScoreCardActivity.this, striker.getPhoto(), imgBatsman1, false, false, -1, false, null, "m", "user_profile/");
        AppUtils.loadImage(MatchScoreCardActivity.this, nonStriker.getPhoto(), imgBatsman2, false, false, -1, false, null, "m", "user_profile/");
        tvBatsmanName2.setText(nonStriker.getName());

        Button btnNegative = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.GONE);
        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (bowler == null) {
                    MatchScoreCardActivity.closeSettingsDrawer(MatchScoreCardActivity.this);
                }

            }
        });

        Button btnAction = dialogView.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refuses to close until a batsman has been tapped.
                if (MatchScoreCardActivity.getRunsThisOver(MatchScoreCardActivity.this) == 0) {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.error_msg_please_select_any_player), 1, true);
                    return;
                }
                dialog.dismiss();

                // Assigns strike from the choice: keep the current roles, or swap them when the
                // second batsman was picked. The bowling panel is then refreshed.
                if (isInningResumed) {
                    striker.getBattingInfo().setStriker();
                    nonStriker.getBattingInfo().setNonStriker();
                } else {
                    nonStriker.getBattingInfo().setStriker();
                    striker.getBattingInfo().setNonStriker();
                }
                MatchScoreCardActivity.refreshBowlingPanel(MatchScoreCardActivity.this);
                if (bowler == null) {
                    MatchScoreCardActivity.closeSettingsDrawer(MatchScoreCardActivity.this);
                }

            }
        });
        dialog.show();
    }

    /**
     * Prepares the screen: super-over values, power-play reset, header, drawer menu fonts, then
     * menu visibility in the order below, so later rules override earlier ones.
     */
    public final void init() {

        // Clears any previous super-over ball before reading the innings and number extras, so
        // static state from an earlier match is not reused.
        if (currentMatch.getIsSuperOver() == 1) {
            superOverBall = null;
            superOverInnings = getIntent().getIntExtra("extra_super_over_innings", 1);
            superOverNumber = getIntent().getIntExtra("extra_super_over_number", 1);
        }

        this.powerPlayOvers.clear();
        tvPowerPlay.setText("");
        tvPowerPlay.setVisibility(View.GONE);
        AppUtils.loadImage(this, "https://media.scoreapp.example/android_resources/scoring_header_bg.png", imgBg, false, false, -1, false, null, "", "");
        setupHeader();

        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // Applies the menu typeface to every top-level item and to each item of any non-empty
        // submenu.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuTypeface(subMenuItem);
                }
            }
            applyMenuTypeface(mi);
        }

        MenuItem endInningsItem = navigationView.getMenu().findItem(R.id.navEndInnings);
        MenuItem maxOversItem = navigationView.getMenu().findItem(R.id.navChangeMaxOvers);
        navigationView.getMenu().findItem(R.id.navEvent);
        MenuItem editScoreItem = navigationView.getMenu().findItem(R.id.navEditScore);
        MenuItem powerPlayItem = navigationView.getMenu().findItem(R.id.navPowerPlay);
        MenuItem penaltyRunItem = navigationView.getMenu().findItem(R.id.navPenaltyRuns);
        MenuItem bonusRunItem = navigationView.getMenu().findItem(R.id.navBonusRuns);
        MenuItem endMatchItem = navigationView.getMenu().findItem(R.id.navEndMatch);
        MenuItem settingsItem = navigationView.getMenu().findItem(R.id.navSettings);
        MenuItem matchNotesItem = navigationView.getMenu().findItem(R.id.navMatchNotes);
        MenuItem dlItem = navigationView.getMenu().findItem(R.id.navDLMethod);
        MenuItem injuredItem = navigationView.getMenu().findItem(R.id.navRetiredHurt);
        MenuItem replaceBatsmanItem = navigationView.getMenu().findItem(R.id.navReplaceBatsMan);
        MenuItem modifySquadItem = navigationView.getMenu().findItem(R.id.navModifySquad);

        // Edit score is shown only when live editing is enabled and the match is not ball-based.
        editScoreItem.setVisible(liveMatchEditScore == 1 && !AppUtils.isBallBasedMatch(currentMatch));

        scoreLayout = ((LinearLayout) navigationView.findViewById(R.id.layFooter));

        // End innings is hidden when the current innings is the match's last: the second innings
        // when inning is 1, the fourth when inning is 2.
        if ((currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2) ||
                (currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4)) {
            endInningsItem.setVisible(false);
        } else {
            endInningsItem.setVisible(true);
        }

        // An inning value of 2 hides max-overs and power play; otherwise max-overs is relabelled
        // for ball-based matches and power play is shown only for over-based ones.
        if (currentMatch.getInning() == 2) {
            maxOversItem.setVisible(false);
            powerPlayItem.setVisible(false);
        } else {
            maxOversItem.setVisible(true);
            if (AppUtils.isBallBasedMatch(currentMatch)) {
                maxOversItem.setTitle(getString(R.string.title_change_match_balls));
            }
            powerPlayItem.setVisible(!AppUtils.isBallBasedMatch(currentMatch));
        }

        // Super-over scoring hides almost every drawer action, leaving only the items not listed
        // here.
        if (currentMatch.getIsSuperOver() == 1) {
            editScoreItem.setVisible(false);
            endInningsItem.setVisible(false);
            maxOversItem.setVisible(false);
            powerPlayItem.setVisible(false);
            penaltyRunItem.setVisible(false);
            bonusRunItem.setVisible(false);
            endMatchItem.setVisible(false);
            settingsItem.setVisible(false);
            matchNotesItem.setVisible(false);
            replaceBatsmanItem.setVisible(false);
            modifySquadItem.setVisible(false);
        }

        ImageView superOver = (ImageView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.navForceEndOver));

        ImageView anotherBall = (ImageView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.navAddAnotherBall));

        ImageView powerPlay = (ImageView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.navPowerPlay));

        // Each action view gets the badge only if it exists, since getActionView may return null.
        if (superOver != null) {
            superOver.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            superOver.setImageResource(R.drawable.new_badge);
        }

        if (anotherBall != null) {
            anotherBall.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            anotherBall.setImageResource(R.drawable.new_badge);
        }

        if (powerPlay != null) {
            powerPlay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            powerPlay.setImageResource(R.drawable.new_badge);
        }

        setupMenuBadges();

        // Limited-scoring matches hide these items last, so they stay hidden whatever the earlier
        // rules decided.
        if (AppUtils.isLimitedScoringMatch(currentMatch)) {
            editScoreItem.setVisible(false);
            powerPlayItem.setVisible(false);
            maxOversItem.setVisible(false);
            dlItem.setVisible(false);
            injuredItem.setVisible(false);
            replaceBatsmanItem.setVisible(false);
        }

        NorviRex.getApp();
        // The city name is looked up by the match's city id before initMatchHelper runs.
        cityName = NorviRex.database.getCityName(currentMatch.getFkCityId());
        initMatchHelper();
    }
}
