/*
 * Drives live ball-by-ball scoring for a match, keeping the match, both team scores, the three
 * current players, the ball counters and the last recorded ball in static fields that the dialogs
 * and screens it opens can read. Every scoring button goes through btnRunClick. It first runs a
 * chain of guards: the help overlay, a one-second debounce, innings end, a missing bowler and over
 * completion. It then opens a run-input dialog for extras, the wagon-wheel screen for runs, or the
 * dismissal screen. It stores the request code of any screen started for a result. Undo goes
 * through a confirmation dialog with a matching set of guards, and small helpers decide the over
 * limit, dismissal kinds, storage permission and bowler type.
 */
package com.norvirex.norvirex.scorecard;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.matches.StartInningsActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayingSquad;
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
import app.media.BonusRunsDialogFragment;
import app.media.RunInputDialog;
import app.logging.core.Logger2;
import java.util.List;

public class MatchScoreCardActivity extends BaseActivity implements
        OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {
    /**
     * Static scoring state is shared with every screen this activity launches, so it stays valid
     * only while a single match is being scored at a time.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    public static UndoRuleData undoRuleData;
    /**
     * Passed to the wagon-wheel screen as the previous bowler, so that screen can tell the
     * outgoing bowler apart from the current one.
     */
    public static int previousBowlerId;
    /**
     * While true, btnRunClick returns before doing anything, which keeps a second ball from
     * starting while one is still being saved.
     */
    public static boolean isBallBeingRecorded;
    /**
     * Over and ball counters start at 1; btnRunClick passes currentBall - 1 to shouldCompleteOver,
     * so the over check uses the last ball already bowled.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;
    public static int currentRun;
    public static int matchSyncBall;
    public static int fiveSevenBall;
    public static int liveMatchEditScore;
    public static int isVideoAnalyst;
    public static int isBallVideoEnabled;
    public static int isLiveStreaming;
    public static int autoBallVideoTime;
    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    public static Team teamA;
    public static Team teamB;
    public static ScoringRule scoringRule = new ScoringRule();
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Snapshots of the ball and super-over ball taken just before a new ball is entered, so an
     * undo can go back to them.
     */
    public static BallStatistics lastBallStatistics = null;
    public static BallByBallSuperOver previousSuperOverBall = null;
    public static BallByBallSuperOver superOverBall = null;
    /**
     * Progress dialog, dismissed before handing off to the start-innings screen.
     */
    public Dialog progressDialog;
    /**
     * Label list for ball types; the over-complete check runs only when it is non-empty, and it
     * must not be null when btnRunClick reaches that check.
     */
    public List<BallTypeText> ballTypeTexts;
    /**
     * Scoring buttons bound from the layout; their view ids are the case labels in btnRunClick's
     * switch.
     */
    @BindView(R.id.btnBYE)
    public TextView btnBYE;
    @BindView(R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(R.id.btnFiveOrSeven)
    public TextView btnFiveOrSeven;
    @BindView(R.id.btnFour)
    public TextView btnFour;
    @BindView(R.id.btnLB)
    public TextView btnLB;
    /**
     * No-ball is bound from the com.norvirex.gcc R class, and its case label in btnRunClick uses
     * that same class so the ids match.
     */
    @BindView(com.norvirex.gcc.R.id.btnNoBall)
    public TextView btnNoBall;
    @BindView(R.id.btnOne)
    public TextView btnOne;
    @BindView(R.id.btnOut)
    public TextView btnOut;
    @BindView(R.id.btnSix)
    public TextView btnSix;
    @BindView(R.id.btnThree)
    public TextView btnThree;
    @BindView(R.id.btnTwo)
    public TextView btnTwo;
    @BindView(R.id.btnWide)
    public TextView btnWide;
    @BindView(R.id.btnZero)
    public TextView btnZero;
    @BindView(R.id.layFour)
    public LinearLayout layFour;
    @BindView(R.id.laySigns)
    public LinearLayout laySigns;
    @BindView(R.id.laySix)
    public LinearLayout laySix;
    @BindView(R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;
    @BindView(R.id.switchAutoBallVideo)
    public SwitchCompat switchAutoBallVideo;
    /**
     * Logged by btnUndoClick.
     */
    public String pendingMessage = "";
    /**
     * Over index passed to startSyncService whenever a sync is triggered from scoring.
     */
    public int currentOverIndex = 0;
    public boolean isBackPressed = false;
    /**
     * Elapsed-realtime time of the last accepted scoring tap, used by the one-second debounce.
     */
    public long mLastClickTime = 0L;
    public boolean isRetiredHurt = false;
    /**
     * Request code of the last screen opened for a result: 10 for the wagon wheel, 22 for the
     * innings change, 99 for a dismissal; -1 before any is started.
     */
    public int pendingRequestCode = -1;
    /**
     * When true, btnRunClick skips the over-complete prompt unless the tap came from
     * btnEndOverInning, and the innings-complete guard lets scoring go on while the over limit is
     * reached.
     */
    public boolean isOverEndPending = false;
    public boolean isBowlerChangePending = false;
    /**
     * Handler created with the activity, so it is bound to the thread that builds the activity.
     */
    public Handler handler = new Handler();
    // Auto ball video
    public boolean autoBallVideoWasOn = false;
    /**
     * Label of the last ball action; cleared once the recorded ball's label equals it.
     */
    public String lastActionText = "";

    /**
     * Checks whether the first innings has used up its overs; any later innings always returns
     * false. Over strings are parsed as doubles, so "5.3" (5 overs, 3 balls) compares as 5.3
     * against a limit like 6.0, giving false, while "6" gives true.
     */
    public final boolean isOverLimitReached() {
        // With DL or VJD in force, the revised overs of the batting side set the limit. If either
        // string is blank, the method falls through to false.
        if (currentMatch.getInning() == 1 && (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1)) {
            if (!AppUtils.isStringNullOrBlank(battingMatchScore.getRevisedOvers()) && !AppUtils.isStringNullOrBlank(battingMatchScore.getOversPlayed())) {
                // The value comes from the revised overs string, not from a ball count, and it is
                // compared with oversPlayed in the same over.ball form.
                double oversLimitInBalls = Double.parseDouble(battingMatchScore.getRevisedOvers());
                return Double.parseDouble(battingMatchScore.getOversPlayed()) >= oversLimitInBalls;
            }
        } else if (currentMatch.getInning() == 1) {
            // With no over reduction, ball-based matches compare balls played with the match ball
            // count, and others compare overs played with the match overs. The else below pairs
            // with this outer if and uses the reduced overs instead.
            if (AppUtils.isStringNullOrBlank(currentMatch.getOverReduce()))
                if (AppUtils.isBall(currentMatch)) {
                    // Example: 60 balls played against getBalls() of 60 returns true.
                    return battingMatchScore.getBallsPlayed() >= currentMatch.getBalls();
                } else {
                    double totalMatchOvers = Double.parseDouble(currentMatch.getOvers());
                    return Double.parseDouble(battingMatchScore.getOversPlayed()) >= totalMatchOvers;
                }

            else {
                // A blank oversPlayed string skips the comparison and falls through to false.
                if (!AppUtils.isStringNullOrBlank(battingMatchScore.getOversPlayed())) {
                    double totalMatchOvers = Double.parseDouble(currentMatch.getOverReduce());
                    return Double.parseDouble(battingMatchScore.getOversPlayed()) >= totalMatchOvers;
                }
            }

        }
        // Reached for innings other than the first, or when the needed strings are blank.
        return false;
    }

    /**
     * Case-insensitive match against a fixed set of dismissal keys. A null key, or any key not in
     * the set (for example "bowled"), returns false.
     */
    public final boolean isOutDismissal(String keyDismissalHow) {
        return keyDismissalHow != null &&
                (keyDismissalHow.equalsIgnoreCase("retired_hurt") ||
                        keyDismissalHow.equalsIgnoreCase("caught_and_bowled") ||
                        keyDismissalHow.equalsIgnoreCase("caught_out") ||
                        keyDismissalHow.equalsIgnoreCase("caught_out_by_sub") ||
                        keyDismissalHow.equalsIgnoreCase("run_out") ||
                        keyDismissalHow.equalsIgnoreCase("run_out_by_sub") ||
                        keyDismissalHow.equalsIgnoreCase("retired_out") ||
                        keyDismissalHow.equalsIgnoreCase("obstructing_the_field"));
    }

    /**
     * Shows an alert with an image saying live streaming has stopped; the second button label is
     * empty and the last flag passed is false.
     */
    public final void showStreamingStoppedDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener takes no scoring action, so pressing the button only affects the
                // dialog itself.
                v.getId();
            }
        };
        // Dialog content comes from string and drawable resources; nothing here changes the
        // scoring state.
        AppUtils.showAlertDialogWithImage(this, R.drawable.live_streaming_stopped_graphic
                , getString(R.string.streaming_stops)
                , getString(R.string.alert_msg_streaming_inactive)
                , getString(R.string.btn_ok)
                , ""
                , onClickListener, false);
    }

    /**
     * Handler for every scoring button. Guards run in a fixed order, and each one can end the tap
     * early, so a tap only records a ball once the innings, bowler, player and over checks have
     * all passed. Runs go to the wagon wheel or a bonus-runs dialog, extras open a RunInputDialog,
     * and out opens the dismissal screen.
     */
    public void btnRunClick(View view) {
        // The first tap while the help signs are shown only hides them and stores a preference so
        // they are not shown again; no ball is scored on that tap.
        if (laySigns.getVisibility() == View.VISIBLE) {
            laySigns.setVisibility(View.GONE);
            SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean("pref_streaming_sign_help", true);
            if (layVideoSwitch.getVisibility() == View.VISIBLE) {
                resetScoring();
            }
            return;
        }

        // Mis click on previous button.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // Taps within 1000 ms of the last accepted one are rejected with a toast; for example,
            // a tap 400 ms after the previous one is ignored.
            AppUtils.showToast(this, getString(R.string.wrong_click), 3, false);
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Innings-end and missing-bowler states are settled before scoring, by choosing the next
        // batter or a new bowler.
        if (canEndInnings()) {
            openOutPlayerSelection();
            return;
        }
        if (bowler == null) {
            openOverCompleteBowlerSelection();
            return;
        }
        Logger2.log("RUN CLICK BALL " + currentBall);
        Logger2.log("RUN CLICK OVER " + currentOver);
        // With all three players null, the partnership is closed, a sync is started and
        // StartInningsActivity is opened with the match, both scores, both teams and the scoring
        // options.
        if (bowler == null && striker == null && nonStriker == null) {
            if (progressDialog != null)
                AppUtils.dismissDialog(progressDialog);
            endPartnership(scoringRuleData.partnership);
            startSyncService(false, currentOverIndex, false);
            Intent intent = new Intent(MatchScoreCardActivity.this, StartInningsActivity.class);
            intent.putExtra("match", currentMatch);
            intent.putExtra("bat_match_detail", battingMatchScore);
            intent.putExtra("bowl_match_detail", bowlingMatchScore);
            intent.putExtra("team_A", teamA);
            intent.putExtra("team_B", teamB);
            intent.putExtra("FromStartMatch", true);
            intent.putExtra("extra_change_inning", true);
            intent.putExtra("match_sync_ball", matchSyncBall);
            intent.putExtra("extra_auto_ball_video_time", autoBallVideoTime);
            intent.putExtra("extra_five_seven_ball", fiveSevenBall);
            intent.putExtra("is_live_match_edit_score", liveMatchEditScore);
            intent.putExtra("extra_is_video_analyst", isVideoAnalyst);
            intent.putExtra("extra_is_ball_video_enable", isBallVideoEnabled);
            intent.putExtra("extra_is_live_streaming", isLiveStreaming);

            // After the first innings the new screen is opened for result 22 and this activity
            // stays; otherwise this activity finishes.
            if (currentMatch.getInning() == 1) {
                intent.putExtra("extra_change_inning_from_scoring", true);
                startActivityForResult(intent, 22);
                pendingRequestCode = 22;
            } else {
                startActivity(intent);
                finish();
            }

            // Turn auto ball video off and remember that it was on.
            if (switchAutoBallVideo.isChecked()) {
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }
            return;
        }

        // A ball still being recorded blocks the tap with no message.
        if (isBallBeingRecorded) {
            return;
        }

        // A finished innings hands over to onScoreUpdated, unless the over limit is reached while
        // an over end is still pending.
        if (isInningsComplete() && !(isOverLimitReached() && isOverEndPending)) {
            isBackPressed = false;
            onScoreUpdated();
            return;
        }

        if (striker != null && nonStriker != null) {
            // Check over complete criteria.
            if (ballTypeTexts.size() > 0 && scoringRule != null && !scoringRule.isExtra() && ballStatistics != null && ballStatistics.getIsCountBall() == 1 && !ballStatistics.getBallType().equalsIgnoreCase("dot_ball")) {
                // Treats the score as sitting on an over boundary when oversPlayed has no decimal
                // point, is "0", or ends in ".0", for example "3.0" splits to "0". The previous
                // ball must also have counted and not been a dot ball. If
                // shouldCompleteOver(currentBall - 1) returns true, the over-complete flow takes
                // over and this tap ends.
                if (!battingMatchScore.getOversPlayed().contains(".") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0") || (battingMatchScore.getOversPlayed().contains(".") && battingMatchScore.getOversPlayed().split("\\.")[1].equalsIgnoreCase("0"))) {
                    // A pending over end suppresses the prompt, except when the tap comes from
                    // btnEndOverInning.
                    if ((!isOverEndPending || view.getId() == R.id.btnEndOverInning) && shouldCompleteOver(currentBall - 1))
                        return;
                }
            } else if (ballTypeTexts.size() > 0 && scoringRule == null && ballStatistics != null && ballStatistics.getIsCountBall() == 1 && !ballStatistics.getBallType().equalsIgnoreCase("dot_ball")) {
                // Same over-boundary check for when no scoring rule is set.
                if (!battingMatchScore.getOversPlayed().contains(".") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0") || (battingMatchScore.getOversPlayed().contains(".") && battingMatchScore.getOversPlayed().split("\\.")[1].equalsIgnoreCase("0"))) {
                    if ((!isOverEndPending || view.getId() == R.id.btnEndOverInning) && shouldCompleteOver(currentBall - 1))
                        return;
                }
            }

            int viewId = view.getId();

            // Keeps the ball shown before this tap so an undo can bring it back.
            lastBallStatistics = null;
            if (ballStatistics != null) {
                lastBallStatistics = ballStatistics;
            }

            // Same snapshot for super-over balls.
            previousSuperOverBall = null;
            if (superOverBall != null) {
                previousSuperOverBall = superOverBall;
            }

            // The undo data keeps the first bowler it sees and is not overwritten by later taps.
            if (undoRuleData.bowler == null) {
                undoRuleData.bowler = bowler;
            }


            isBackPressed = false;
            // Super-over matches compare the label with the super-over ball; other matches compare
            // it with the regular ball statistics.
            if (currentMatch.getIsSuperOver() == 1) {
                if (superOverBall != null && !AppUtils.isStringNullOrBlank(lastActionText) && superOverBall.getBall().equalsIgnoreCase(lastActionText)) {
                    lastActionText = "";
                }

            } else {
                if (ballStatistics != null && !AppUtils.isStringNullOrBlank(lastActionText) && ballStatistics.getBall().equalsIgnoreCase(lastActionText)) {
                    lastActionText = "";
                }
            }

            // -1 marks "not yet chosen" for the fall-through switch below.
            int runs = -1;

            // The run cases fall through on purpose: each one sets runs only while it is still -1,
            // so btnFour sets 4 and then passes through the 3, 2, 1 and 0 cases unchanged into the
            // shared block under btnZero.
            switch (viewId) {
                case R.id.btnSix:
                case R.id.laySix:
                    runs = 6;
                case R.id.btnFour:
                case R.id.layFour:
                    // The lay* containers give the same result as their buttons, so tapping the
                    // layout around a boundary counts as that boundary.
                    if (runs == -1) runs = 4;
                case R.id.btnThree:
                    if (runs == -1) runs = 3;
                case R.id.btnTwo:
                    if (runs == -1) runs = 2;
                case R.id.btnOne:
                    if (runs == -1) runs = 1;
                case R.id.btnZero:
                    if (runs == -1) {
                        runs = 0;
                    }

                    // Non-boundary runs open the bonus-runs dialog when the match allows bonus
                    // runs and the per-match preference is on; 4 and 6 never do.
                    if (AppUtils.canGiveBonusRuns(currentMatch) && runs != 4 && runs != 6 && SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).getBoolean("pref_key_enable_bonus_runs-" + currentMatch.getPkMatchId(), false)) {
                        BonusRunsDialogFragment callFragment = BonusRunsDialogFragment.Companion.newInstance(runs, viewId);
                        callFragment.setStyle(1, 0);
                        callFragment.setCancelable(false);
                        callFragment.show(getSupportFragmentManager(), "");
                    } else {
                        saveMatchAuditLog(getRunButtonKey(runs));

                        // The wagon-wheel screen gets the batter on strike, picked from the
                        // striker's batting info, along with the run value, the boundary flag and
                        // the fielding side for the drop-catch picker.
                        Intent intent = new Intent(this, WagonWheelActivityKt.class);
                        intent.putExtra("extra_view_id", viewId);
                        intent.putExtra("match_id", currentMatch.getPkMatchId());
                        intent.putExtra("striker", striker.getBattingInfo().isStriker() ? striker : nonStriker);
                        intent.putExtra("extra_wagon_run", String.valueOf(runs));
                        // The boundary flag is true only for 4 or 6, since no higher value reaches
                        // this point.
                        intent.putExtra("wagon_is_boundary", runs > 3);
                        intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                        intent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
                        intent.putExtra("bowler_id", 0);
                        intent.putExtra("bowler_id_previous", previousBowlerId);
                        intent.putExtra("select_bowler", "Drop catch player select");

                        intent.putExtra("next_over", battingMatchScore.getOversPlayed());
                        intent.putExtra("bat_match_detail", battingMatchScore);
                        intent.putExtra("match", currentMatch);
                        intent.putExtra("current_inning", currentMatch.getCurrentInning());
                        // A dot ball opens the wagon wheel for a result when its per-match
                        // preference reads false (default true). Other small runs follow their own
                        // preference, boundaries always open it for a result, and the remaining
                        // cases go through startRecordingWithDelay.
                        if (runs == 0 && !SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("waagon_eneble_dot_ball-" + currentMatch.getPkMatchId(), true)) {
                            startActivityForResult(intent, 10);
                            pendingRequestCode = 10;
                        } else if (runs != 0 && !SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("waagon_eneble_small_runs-" + currentMatch.getPkMatchId(), true)) {
                            startActivityForResult(intent, 10);
                            pendingRequestCode = 10;
                        } else if (runs > 3) {
                            // Request code 10 is stored so the result can be told apart from the
                            // innings-change (22) and dismissal (99) results.
                            startActivityForResult(intent, 10);
                            pendingRequestCode = 10;
                        } else startRecordingWithDelay(intent, false);
                    }
                    break;
                case R.id.btnWide:
                    // Each extra first saves the current bowler for undo, then opens a
                    // non-cancelable RunInputDialog whose type string is also its fragment tag.
                    savePreviousBowlerForUndo();
                    // Style 1 passed to setStyle is DialogFragment.STYLE_NO_TITLE, with 0 for the
                    // default theme.
                    RunInputDialog runInputWide = RunInputDialog.newInstance("run_type_WIDE ", "", currentMatch, battingMatchScore);
                    runInputWide.setStyle(1, 0);
                    runInputWide.setCancelable(false);
                    runInputWide.show(getSupportFragmentManager(), "run_type_WIDE ");
                    break;
                case com.norvirex.gcc.R.id.btnNoBall:
                    savePreviousBowlerForUndo();
                    RunInputDialog runInputNB = RunInputDialog.newInstance("run_type_NB", "", currentMatch, battingMatchScore);
                    runInputNB.setStyle(1, 0);
                    runInputNB.setCancelable(false);
                    runInputNB.show(getSupportFragmentManager(), "run_type_NB");
                    break;
                case R.id.btnBYE:
                    savePreviousBowlerForUndo();
                    NorviRex.getApp();
                    // Byes look up a squad player of the bowling team for this match in the local
                    // store, and pass that player's name, or an empty string if none is found.
                    PlayingSquad playingSquad = NorviRex.localStore.getPlayingSquadPlayer(scoringRuleData.bowlingTeamMatchDetail.getFkTeamId(), scoringRuleData.match.getPkMatchId());
                    RunInputDialog runInputBYE = RunInputDialog.newInstance("run_type_BYE", playingSquad != null ? playingSquad.getPlayerName() : "", currentMatch, battingMatchScore);
                    runInputBYE.setStyle(1, 0);
                    runInputBYE.setCancelable(false);
                    runInputBYE.show(getSupportFragmentManager(), "run_type_BYE");

                    break;
                case R.id.btnLB:
                    savePreviousBowlerForUndo();
                    RunInputDialog runInputLBW = RunInputDialog.newInstance("run_type_LBW", "", currentMatch, battingMatchScore);
                    runInputLBW.setStyle(1, 0);
                    runInputLBW.setCancelable(false);
                    runInputLBW.show(getSupportFragmentManager(), "run_type_LBW");
                    break;

                case R.id.btnFiveOrSeven:
                    savePreviousBowlerForUndo();
                    RunInputDialog runInputFiveOrSeven = RunInputDialog.newInstance("run_type_FIVEORSEVEN", "", currentMatch, battingMatchScore);
                    runInputFiveOrSeven.setStyle(1, 0);
                    runInputFiveOrSeven.setCancelable(false);
                    runInputFiveOrSeven.show(getSupportFragmentManager(), "run_type_FIVEORSEVEN");
                    break;

                case R.id.btnOut:
                    // The dismissal screen receives the striker and non-striker, worked out from
                    // the striker's batting info, plus the bowler, both scores, the retired-hurt
                    // flag and the super-over ball. It is opened for result 99.
                    Intent outIntent = new Intent(this, OutHowActivity.class);
                    outIntent.putExtra("team_name", AppUtils.getTeamName(currentMatch, battingMatchScore));
                    // Needs a non-null striker; the surrounding branch ensures both batters are
                    // set.
                    outIntent.putExtra("striker", striker.getBattingInfo().isStriker() ? striker : nonStriker);
                    outIntent.putExtra("non_striker", striker.getBattingInfo().isStriker() ? nonStriker : striker);
                    outIntent.putExtra("select_bowler", bowler);
                    outIntent.putExtra("extra_is_retired_hurt", isRetiredHurt);
                    Logger2.print("btnOut bowler", "=" + bowler.getName());
                    outIntent.putExtra("bat_match_detail", battingMatchScore);
                    outIntent.putExtra("bowl_match_detail", bowlingMatchScore);
                    outIntent.putExtra("match", currentMatch);
                    outIntent.putExtra("extra_ball_statistics_super_over", superOverBall);

                    startActivityForResult(outIntent, 99);
                    pendingRequestCode = 99;
                    break;
            }

            // A sync is started at overs "0.0" or "0.1", so the start of an innings reaches the
            // server early.
            if (battingMatchScore != null && (battingMatchScore.getOversPlayed().equalsIgnoreCase("0.1") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0"))) {
                startSyncService(false, currentOverIndex, false);
            }
        } else {
            // A missing striker or non-striker sends the scorer to choose the next batter instead
            // of scoring.
            openOutPlayerSelection();
        }
    }

    public void btnShareClick(View view) {
        // Sharing starts only with a network connection; otherwise a no-internet toast is shown.
        if (AppUtils.isNetworkAvailable(this))
            startIfOnline();
        else
            AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
    }

    /**
     * Undo goes through the same innings-end, missing-bowler and no-players guards as btnRunClick.
     * It then refuses with a toast before the match has started or when shouldUpdateScore is
     * false, and finally asks for confirmation.
     */
    public void btnUndoClick(View view) {
        if (canEndInnings()) {
            openOutPlayerSelection();
            return;
        }

        if (bowler == null) {
            openOverCompleteBowlerSelection();
            return;
        }

        // Same innings-change hand-off as in btnRunClick, including result 22 for the first
        // innings and saving the auto ball video state.
        if (bowler == null && striker == null && nonStriker == null) {
            if (progressDialog != null)
                AppUtils.dismissDialog(progressDialog);
            endPartnership(scoringRuleData.partnership);
            startSyncService(false, currentOverIndex, false);
            Intent intent = new Intent(MatchScoreCardActivity.this, StartInningsActivity.class);
            intent.putExtra("match", currentMatch);
            intent.putExtra("bat_match_detail", battingMatchScore);
            intent.putExtra("bowl_match_detail", bowlingMatchScore);
            intent.putExtra("team_A", teamA);
            intent.putExtra("team_B", teamB);
            intent.putExtra("FromStartMatch", true);
            intent.putExtra("extra_change_inning", true);
            intent.putExtra("match_sync_ball", matchSyncBall);
            intent.putExtra("extra_auto_ball_video_time", autoBallVideoTime);
            intent.putExtra("extra_five_seven_ball", fiveSevenBall);
            intent.putExtra("is_live_match_edit_score", liveMatchEditScore);
            intent.putExtra("extra_is_video_analyst", isVideoAnalyst);
            intent.putExtra("extra_is_ball_video_enable", isBallVideoEnabled);
            intent.putExtra("extra_is_live_streaming", isLiveStreaming);

            if (currentMatch.getInning() == 1) {
                intent.putExtra("extra_change_inning_from_scoring", true);
                startActivityForResult(intent, 22);
                pendingRequestCode = 22;
            } else {
                startActivity(intent);
                finish();
            }

            // Turn auto ball video off and remember that it was on.
            if (switchAutoBallVideo.isChecked()) {
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }
            return;
        }

        Logger2.print("resumeOver= " + pendingMessage);

        // Nothing is scored yet, so there is nothing to undo.
        if (isMatchNotStarted()) {
            AppUtils.showToast(this, getString(R.string.undo_mesg), 1, false);
            return;
        }

        if (!shouldUpdateScore()) {
            AppUtils.showToast(this, getString(R.string.undo_mesg), 1, false);
            return;
        }

        // Only the confirm button acts; other buttons in the dialog fall outside the switch.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.norvirex.gcc.R.id.btnAction:
                        // If the timer label is blank, it is filled with the last ball's label,
                        // from the super-over ball or the regular ball, before finishMatchSetup
                        // runs. That ball must be non-null here.
                        if (AppUtils.isStringNullOrBlank(getTimerLabelText(MatchScoreCardActivity.this))) {
                            if (currentMatch.getIsSuperOver() == 1) {
                                setTimerLabelText(MatchScoreCardActivity.this, superOverBall.getBall());
                            } else
                                setTimerLabelText(MatchScoreCardActivity.this, ballStatistics.getBall());
                        }
                        finishMatchSetup(MatchScoreCardActivity.this);
                        break;
                }
            }
        };

        AppUtils.showConfirmationDialog(this, getString(R.string.undo_title)
                , getString(R.string.alert_msg_confirmed_undo)
                , ""
                , true
                , 3
                , getString(R.string.yes_i_am_sure)
                , getString(R.string.btn_cancel)
                , onClickListener, false);
    }

    /**
     * Returns true when storage can be used now. Below API 23 this is always true, because
     * permissions are granted at install. On API 23 and above it returns false while
     * READ_EXTERNAL_STORAGE is missing, after showing an explaining dialog.
     */
    public final boolean checkStoragePermission(final AppCompatActivity activity) {
        // Runtime permission checks exist only from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case com.norvirex.gcc.R.id.btnAction:
                                // The read and write permissions are requested together with
                                // request code 11, and the answer arrives in the activity's
                                // permission-result callback.
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        }, 11);
                                break;

                            case com.norvirex.gcc.R.id.btnCancel:
                                // Declining is recorded in the match audit log, so sync failures
                                // caused by the missing file permission can be traced.
                                MatchScoreCardActivity.this.saveMatchAuditLog("sync_fail_file_write_permission_not_granted");
                                break;
                        }
                    }
                };
                AppUtils.showAlertDialogWithImage(activity, R.drawable.files_graphic, activity.getString(R.string.permission_title)
                        , activity.getString(R.string.file_permission_msg_sync)
                        , activity.getString(R.string.im_ok)
                        , ""
                        , onClickListener, false);

                // False tells the caller not to write files yet; the permission request, if
                // accepted, completes separately.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * True when the current bowler's bowling type id is 1, 4, 13 or 14. The bowler must be
     * non-null.
     */
    public final boolean isSpinBowler() {
        return bowler.getFkBowlingTypeId() == 1 || bowler.getFkBowlingTypeId() == 4 || bowler.getFkBowlingTypeId() == 13 || bowler.getFkBowlingTypeId() == 14;
    }

}
