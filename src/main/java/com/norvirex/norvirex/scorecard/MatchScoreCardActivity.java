/*
 * Holds and rebuilds the live scoring state of a cricket match: static fields keep the current
 * match, both teams' scores, the last ball, the two batsmen and the bowler, plus two rule
 * snapshots, scoringRuleData for the live state and undoRuleData for what an undo goes back to.
 * The restore methods turn the last ball's "over.ball" string back into currentOver and
 * currentBall. Each has separate branches for super overs, five-ball overs and normal six-ball
 * overs. resetInnings copies scoringRuleData into the statics and the undo snapshot before
 * redrawing. Network loaders fill the power-play and help-video lists and then refresh the view,
 * while dialog callbacks route the scorer's choices into super-over, keeper-change and match-event
 * handling.
 */
package com.norvirex.norvirex.scorecard;

import com.norvirex.norvirex.matches.MatchTeamActivity;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.InsightVideos;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PowerPlayOver;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import app.core.main.Analytics;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.BaseActivity2;
import lib.cricket.common.location.BaseLocationActivity;
import app.util.AppUtils;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import android.content.ContentValues;
import android.os.Bundle;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.BaseActivity;
import app.booking.database.BattingDurationKeys;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import com.norvirex.norvirex.model.ScoringSummaryData;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import app.util.AppConstants;
import app.util.SharedPrefs;
import scoring.undo.UndoManager;
import com.norvirex.norvirex.api.request.SetGroundLatLongRequest;
import com.norvirex.norvirex.model.ScoringRule;
import org.json.JSONObject;
import android.widget.ImageButton;
import androidx.viewpager.widget.ViewPager;
import com.norvirex.android.util.CircleIndicator;
import com.norvirex.norvirex.model.BallByBallExtendedCommentary;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayingSquad;
import android.app.Activity;
import android.app.Dialog;
import app.booking.database.BowlingInfoKeys;
import com.norvirex.norvirex.api.request.SetMatchStartInningRequest;
import com.norvirex.norvirex.model.EndOverSummary;
import com.norvirex.norvirex.model.Team;
import com.google.gson.JsonObject;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.media.MediaUploader;
import app.core.common.showcase.ShowcaseView;
import com.norvirex.android.util.CustomTypefaceSpan;
import com.norvirex.norvirex.api.request.CheckUserTokenRequest;
import com.norvirex.norvirex.api.request.MatchPauseRequest;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norvirex.norvirex.model.MatchAuditLog;
import app.util.ToastUtils;
import app.main.database.MatchAuditLogTable;
import app.booking.database.MatchColumns;
import java.util.Date;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import scoring.undo.ScoreHelper;
import com.norvirex.norvirex.matches.MatchOfficialSelectionActivity;
import com.norvirex.norvirex.matches.PowerPlaySelectionActivity;
import com.norvirex.norvirex.model.MatchOfficials;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.norvirex.norvirex.matches.StartInningsActivity;
import app.media.BonusRunsDialogFragment;
import app.media.RunInputDialog;
import android.widget.ProgressBar;
import app.tooltip.Tooltip.CardStateEvent;
import app.tooltip.Tooltip.TooltipListener;
import app.core.scoring.rules.ScoreTracker;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.view.SubMenu;
import androidx.core.view.MenuItemCompat;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.sync.SyncJobIntentService;
import app.booking.database.BallStatisticsKeys;
import app.booking.database.MatchScoreKeys;
import app.booking.database.MatchNoteKeys;
import app.booking.database.MatchOfficialKeys;
import app.booking.database.PlayerSquadContract;
import app.booking.database.PenaltyRunForBowlerKeys;
import app.booking.database.PenaltyRunKeys;
import app.booking.database.PenaltyRunParticipationKeys;
import app.booking.database.PlayerStatsKeys;
import app.booking.database.TeamKeys;
import com.norvirex.android.view.RadioButton;
import com.norvirex.norvirex.api.request.UpdateMatchOversRequest;
import app.media.AlertFragment;
import app.insights.compare.DroppedCatchPlayerDialog;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import butterknife.ButterKnife;
import app.media.QuickActionDialog;
import android.content.BroadcastReceiver;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.booking.database.PartnershipKeys;
import android.os.Environment;
import android.widget.CompoundButton;
import app.booking.database.DatabaseHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import com.norvirex.norvirex.model.MatchDLS;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.JsonElement;
import app.core.ui.location.LocationOptionsBuilder;
import app.booking.database.MatchDlsKeys;
import android.content.ActivityNotFoundException;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import android.content.Context;
import android.os.BatteryManager;
import app.util.MarketUtilKt;

/**
 * Implements the listener interfaces of its dialog fragments, so every dialog reports back into
 * this one activity, which owns the shared static scoring state.
 */
public class MatchScoreCardActivity extends BaseLocationActivity implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static, so the static helpers below and any code holding only the class name read and write
     * a single copy of the match state.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    public static Partnership partnership;
    public static UndoRuleData undoRuleData;
    public static int pendingState;
    /**
     * currentOver is one-based and is the over about to be bowled: for a last ball of "3.2", the
     * restore methods give currentOver 4. currentBall is the position inside that over and wraps
     * to 0, moving the over on, once the over is full.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;

    /**
     * Running totals, copied from the batting team's match detail by resetInnings.
     */
    public static int currentRun, currentExtra, currentWicket;
    public static int tempCount;
    public static int tempIndex;
    /**
     * Set from batsmanA, batsmanB and bowler of scoringRuleData in resetInnings.
     */
    public static Player striker, nonStriker, bowler;

    /**
     * Live rule data. The undo methods assign its references into undoRuleData, so both point at
     * the same player and score objects rather than at copies.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Last super-over ball; showSuperOverPrompt resets it to null when the scorer confirms and the
     * match is not flagged as a super over.
     */
    public static BallByBallSuperOver superOverBall = null;

    /**
     * Read through isBattingSynced(a); isBowlingSynced below is read through
     * isBowlingSynced(a).
     */
    public boolean isBattingSynced;
    public boolean isBowlingSynced;

    @BindView(R.id.btnEndOverInning)
    public Button btnEndOverInning;
    @BindView(R.id.btnEndOverInning1)
    public Button btnEndOverInning1;
    @BindView(R.id.drawer_layout_match_settings)
    public DrawerLayout drawer;
    @BindView(R.id.tvPowerPlay)
    public TextView tvPowerPlay;

    /**
     * Filled by loadPowerPlayData, which empties it on both failed and successful loads so that
     * entries from an earlier load never remain.
     */
    public List<PowerPlayOver> powerPlayOvers = new ArrayList<>();
    /**
     * Filled by loadScoringHelpVideos; emptied only when a response arrives without error.
     */
    public ArrayList<InsightVideos> insightVideos = new ArrayList<>();

    /**
     * savePreviousBowlerForUndo consumes this flag and resets it, so one end-of-over bowler change
     * is recorded once.
     */
    public boolean isOverEndBowlerChange = false;

    public String pendingMessage = "";
    /**
     * Passed to startSyncService by onMatchEventSelected.
     */
    public int matchEnd = 0;
    /**
     * Returned unchanged by getInningEndReason.
     */
    public String inningEndReason = "";

    /**
     * Set by showSuperOverPrompt in pair cricket just before onScoreUpdated is called.
     */
    public boolean isBackPressed = false;
    /**
     * Starts at -1; openChangeKeeperScreen sets it to the request code it launches with.
     */
    public int pendingRequestCode = -1;

    /**
     * restoreBallAndOverFromUndo clears this when the undone ball sits at position 5 or lower.
     */
    public boolean isBallLimitReached = false;
    /**
     * showEndOverButton clears this once the end-over buttons are shown.
     */
    public boolean isOverEndPending = false;

    public Handler handler = new Handler();

    public int squadUpdated = 0;


    /**
     * Asks whether a super over, or a super five in five-ball format, decides the result. Pair
     * cricket never shows the dialog: if the current inning is complete it sets isBackPressed and
     * calls onScoreUpdated, and otherwise it does nothing.
     */
    @Override
    public void showSuperOverPrompt() {
        // One listener serves both dialogs, so the super-over and super-five prompts react the
        // same way to Yes and No.
        View.OnClickListener listener = view -> {
            int id = view.getId();
            if (id != com.norvirex.gcc.R.id.btnAction) {
                // No (btnCancel) acts only when isInningsComplete holds: it sets isBackPressed and
                // calls onScoreUpdated. Otherwise the dialog just closes.
                if (id == com.norvirex.gcc.R.id.btnCancel && isInningsComplete(this)) {
                    setBackPressed(this, true);
                    onScoreUpdated(this);
                }
            } else {
                // Yes (btnAction) drops the stored super-over ball when the match is not in
                // super-over mode, then shows the super-over dialog in every case.
                if (currentMatch.getIsSuperOver() == 0)
                    superOverBall = null;

                showSuperOverDialog(this);
            }
        };

        // The five-ball check comes before the pair check, so a five-ball match always gets the
        // super five prompt even if it is also pair cricket.
        if (AppUtils.isFiveBallFormat(currentMatch)) {
            AppUtils.showConfirmDialog(this, getString(R.string.super_five),
                    getString(R.string.is_there_super_five_to_decide_the_result_of_match),
                    "", true, 3, getString(R.string.btn_yes),
                    getString(R.string.btn_no), listener, false);

        } else {
            if (AppUtils.isPairMatch(currentMatch)) {
                if (isInningsComplete()) {
                    isBackPressed = true;
                    onScoreUpdated();
                }
            } else {
                AppUtils.showConfirmDialog(this, getString(R.string.super_over),
                        getString(R.string.is_there_super_over_to_decide_the_result_of_match),
                        "", true, 3, getString(R.string.btn_yes),
                        getString(R.string.btn_no), listener, false);
            }
        }
    }

    /**
     * Each static helper below only forwards to one instance member of the given activity. This
     * one calls saveStrikeStatus and nothing else.
     */
    public static void saveStrikeStatus(MatchScoreCardActivity activity) {
        activity.saveStrikeStatus();
    }

    /**
     * Passes the text to showChangeScorerDialog.
     */
    public static void showChangeScorerDialog(MatchScoreCardActivity activity, String str) {
        activity.showChangeScorerDialog(str);
    }

    public static void updateInningViewOf(MatchScoreCardActivity activity) {
        activity.updateInningView();
    }

    /*
     * Restore the ball and over count
     * */
    public final void restoreLastBall() {
        // Rebuilds currentOver and currentBall from the last recorded ball. Super overs need
        // superOverBall to be non-null, and the other branches need ballStatistics and
        // battingMatchScore, or parsing throws.
        Logger2.d("setBallAndOver= " + currentOver);
        if (currentMatch.getIsSuperOver() == 1) {
            if (superOverBall.getBall().contains(".")) {


                // Super over, dotted ball: "0.3" gives over 0 and ball 3, then over 1. A counted
                // ball adds one more, giving ball 4. A zero after the dot, as in "1.0", instead
                // gives ball 0 and over 3.
                currentOver = Integer.parseInt(superOverBall.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(superOverBall.getBall().split("\\.")[1]);
                if (Integer.parseInt(superOverBall.getBall().split("\\.")[1]) > 0) {

                    if (currentBall >= 6) {
                        currentBall = 0;
                    }

                    currentOver++;


                } else {

                    currentBall = 0;
                    currentOver += 2;

                }


            } else {
                // A whole-number ball such as "1" means the over ended: ball 0, over 2.
                currentOver = Integer.parseInt(superOverBall.getBall());
                currentBall = 0;
                currentOver++;
            }

            Logger2.d("RESUME BALL " + currentBall);
            if (superOverBall.isCountBall() == 1) {
                currentBall++;
            }
            Logger2.d("RESUME BALL>> " + currentBall);
            // A sixth counted ball completes the over, so the position wraps to 0 and the next
            // over starts.
            if (currentBall >= 6) {
                currentBall = 0;
                currentOver++;
            }
            Logger2.d("end setBallAndOver= " + currentOver);

            // The force-end-over control is hidden while the over is part way through (balls 1 to
            // 5) and shown at an over boundary.
            if (currentBall <= 5 && currentBall != 0) {
                setForceEndOverVisible(false);
            } else {
                setForceEndOverVisible(true);
            }

        } else if (AppUtils.isFiveBallFormat(currentMatch)) {
            // In five-ball format, a ballsPlayed that is a multiple of 5 means the last over
            // finished. In that case only the over number is read and the ball restarts at 0.
            if (battingMatchScore.getBallsPlayed() % 5 != 0) {
                if (ballStatistics.getBall().contains(".")) {


                    // Same parsing as the super-over path, but the ball position is capped at 10
                    // instead of 6. For example, with 7 balls played and a counted ball "1.2", the
                    // result is over 2, ball 3.
                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                    currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);
                    if (Integer.parseInt(ballStatistics.getBall().split("\\.")[1]) > 0) {

                        if (currentBall >= 10) {
                            currentBall = 0;
                        }

                        currentOver++;


                    } else {

                        currentBall = 0;
                        currentOver += 2;

                    }


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                    currentBall = 0;
                    currentOver++;
                }
            } else {

                // With 10 balls played and last ball "1.4", this gives ball 0 and over 2; a
                // counted ball then makes it ball 1.
                currentBall = 0;

                if (ballStatistics.getBall().contains(".")) {


                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                }
                currentOver++;
            }

            Logger2.d("RESUME BALL " + currentBall);
            if (ballStatistics.getIsCountBall() == 1) {
                currentBall++;
            }
            Logger2.d("RESUME BALL>> " + currentBall);
            // Reaching position 5 or 10 ends a five-ball over. This branch never changes the
            // force-end-over control.
            if (currentBall == 5 || currentBall == 10) {
                currentBall = 0;
                currentOver++;
            }

        } else {
            // The six-ball path reads the fraction of oversPlayed, not of the ball string, to
            // decide whether the over is part way through.
            if (battingMatchScore.getOversPlayed().contains(".")) {
                if (ballStatistics.getBall().contains(".")) {


                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                    currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);
                    // A partial over such as oversPlayed "4.3" with a counted ball "4.3" gives
                    // over 5, ball 3, then ball 4 after the count step.
                    if (Integer.parseInt(battingMatchScore.getOversPlayed().split("\\.")[1]) > 0) {

                        if (currentBall >= 6) {
                            currentBall = 0;
                        }

                        currentOver++;


                    } else if (Integer.parseInt(battingMatchScore.getOversPlayed().split("\\.")[1]) == 0 && ballStatistics.getIsCountBall() == 0) {

                        // A completed over whose last ball did not count (for example an extra)
                        // resumes at ball 1 of the next over, and the count step adds nothing.
                        currentBall = 1;
                        currentOver++;

                    } else {

                        // At "0.0" nothing has been bowled, so the count starts at over 1, ball 1.
                        // Otherwise a completed over such as oversPlayed "4.0" with a counted last
                        // ball "3.6" gives over 5, ball 0, and the count step makes it ball 1.
                        if (battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0")) {
                            currentOver = 1;
                            currentBall = 1;
                        } else {
                            currentBall = 0;
                            currentOver += 2;
                        }


                    }


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                    currentBall = 0;
                    currentOver++;
                }
            } else {

                // oversPlayed without a dot restarts the ball count and takes the next over after
                // the last ball's over number.
                currentBall = 0;

                if (ballStatistics.getBall().contains(".")) {


                    currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);


                } else {
                    currentOver = Integer.parseInt(ballStatistics.getBall());
                }
                currentOver++;
            }

            Logger2.d("RESUME BALL " + currentBall);
            if (ballStatistics.getIsCountBall() == 1) {
                currentBall++;
            }
            Logger2.d("RESUME BALL>> " + currentBall);
            // A sixth counted ball rolls into the next over.
            if (currentBall >= 6) {
                currentBall = 0;
                currentOver++;
            }
            Logger2.d("end setBallAndOver= " + currentOver);

            if (currentBall <= 5 && currentBall != 0) {
                setForceEndOverVisible(false);
            } else {
                setForceEndOverVisible(true);
            }

        }


    }

    /*
     * update match to show end over button
     * */
    @Override
    public void showEndOverButton(String endOverText) {
        // Only btnEndOverInning receives endOverText. btnEndOverInning1 is made visible with the
        // label it already has.
        setAddAnotherBallVisible(true);
        drawer.openDrawer(Gravity.END);
        btnEndOverInning.setVisibility(View.VISIBLE);
        btnEndOverInning1.setVisibility(View.VISIBLE);
        btnEndOverInning.setText(endOverText);
        isOverEndPending = false;
    }

    public final void copyScoringDataToUndo() {
        // Assigns references, not copies, so later changes made through scoringRuleData's objects
        // also appear in undoRuleData. previousBowler is left as it was.
        undoRuleData.bowler = scoringRuleData.bowler;
        undoRuleData.playerA = scoringRuleData.batsmanA;
        undoRuleData.playerB = scoringRuleData.batsmanB;
        undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
        undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
        undoRuleData.match = scoringRuleData.match;
    }


    /*
     * Restore the ball and over count from last ball recorded
     * */
    public final void restoreBallFromLastBall() {
        // "3.2" gives over 4, ball 2. A whole number such as "3" keeps over 3 without adding one
        // and sets ball 7. With no recorded ball at all, the result is over 1, ball 7.
        if (ballStatistics != null) {
            if (ballStatistics.getBall().contains(".")) {
                currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);

                currentOver++;

            } else {
                currentOver = Integer.parseInt(ballStatistics.getBall());
                Logger2.d("currentBall done operation = " + currentOver);
                Logger2.d("currentBall= " + ballStatistics.getBall());

                currentBall = 7;
                Logger2.d("ball= " + currentBall);
            }
        } else {

            currentBall = 7;
            currentOver = 1;
        }


        Logger2.d("done operation BallAndOverFromUndoE = " + currentOver);
    }


    /*
     * Restore the current state from the scoring rule data
     * */

    public final void resetInnings() {

        // Must run after scoringRuleData is filled: a null battingTeamMatchDetail throws at the
        // first read. The totals come from the batting side only.
        currentWicket = scoringRuleData.battingTeamMatchDetail.getTotalWicket();
        currentRun = scoringRuleData.battingTeamMatchDetail.getTotalRun();
        currentExtra = scoringRuleData.battingTeamMatchDetail.getTotalExtra();

        striker = scoringRuleData.batsmanA;
        nonStriker = scoringRuleData.batsmanB;
        bowler = scoringRuleData.bowler;

        battingMatchScore = scoringRuleData.battingTeamMatchDetail;
        bowlingMatchScore = scoringRuleData.bowlingTeamMatchDetail;

        currentMatch = scoringRuleData.match;

        partnership = scoringRuleData.partnership;

        // Mirrors the same references just placed in the statics, so the undo snapshot starts out
        // equal to the live state.
        undoRuleData.bowler = bowler;
        undoRuleData.playerA = striker;
        undoRuleData.playerB = nonStriker;
        undoRuleData.battingTeamMatchDetail = battingMatchScore;
        undoRuleData.bowlingTeamMatchDetail = bowlingMatchScore;
        undoRuleData.match = currentMatch;


        // Redraws only after every static and undo field is assigned, so the scorecard never shows
        // a mix of old and new state.
        updateScoreCard();
    }

    /*
     * Restore the current ball count and over from undo ball data
     * */
    public final void restoreBallAndOverFromUndo() {
        Logger2.d("setBallAndOverFromUndo= " + currentOver);

        // Regular balls use ballStatistics and super overs use superOverBall. When the matching
        // record is missing, the count restarts at over 1, ball 1.
        if (ballStatistics != null && currentMatch.getIsSuperOver() == 0) {
            Logger2.d("currentBall= " + ballStatistics.getBall());
            if (ballStatistics.getBall().contains(".")) {
                // "2.4" gives over 3, ball 4. A position of 5 or lower clears the ball-limit flag,
                // and a counted ball then goes through updateOver.
                currentOver = Integer.parseInt(ballStatistics.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(ballStatistics.getBall().split("\\.")[1]);

                currentOver++;
                if (currentBall <= 5 && isBallLimitReached) {
                    isBallLimitReached = false;
                }
                Logger2.d("SETBALLANDOVERFROMUNDO BALL " + currentBall);

                Logger2.d("currentBall.getExtraTypeRun() RUN " + ballStatistics.getExtraTypeRun());
                Logger2.d("currentBall.getFk_DismissTypeID()DismissTypeID " + ballStatistics.getFkDismissTypeID());
                if (ballStatistics.getIsCountBall() == 1) {
                    updateOver();
                }

                Logger2.d("SETBALLANDOVERFROMUNDO BALL>> " + currentBall);
            } else {
                // For a whole-number ball such as "5", the local store is asked how many balls
                // over 5 holds, using the five-ball query in five-ball format. currentOver then
                // moves to 6.
                currentOver = Integer.parseInt(ballStatistics.getBall());
                Logger2.d("currentBall done operation = " + currentOver);
                Logger2.d("currentBall= " + ballStatistics.getBall());

                if (AppUtils.isFiveBallFormat(currentMatch)) {
                    currentBall = NorviRex.getInstance().localStore.getBallCountOfFiveBallOver(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning(), currentOver);
                } else {
                    currentBall = NorviRex.getInstance().localStore.getBallCountOfOver(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning(), currentOver);
                }
                currentOver++;
                Logger2.d("ball", "= " + currentBall);
            }
        } else if (superOverBall != null && currentMatch.getIsSuperOver() == 1) {
            Logger2.d("currentBall= " + superOverBall.getBall());
            if (superOverBall.getBall().contains(".")) {
                // Same handling as the regular path, but using the super-over ball's fields.
                currentOver = Integer.parseInt(superOverBall.getBall().split("\\.")[0]);
                currentBall = Integer.parseInt(superOverBall.getBall().split("\\.")[1]);

                currentOver++;
                if (currentBall <= 5 && isBallLimitReached) {
                    isBallLimitReached = false;
                }
                Logger2.d("SETBALLANDOVERFROMUNDO BALL " + currentBall);

                Logger2.d("currentBall.getExtraTypeRun() RUN " + superOverBall.getExtraTypeRun());
                Logger2.d("currentBall.getFk_DismissTypeID()DismissTypeID " + superOverBall.getFkDismissTypeID());
                if (superOverBall.isCountBall() == 1) {
                    updateOver();
                }

                Logger2.d("SETBALLANDOVERFROMUNDO BALL>> " + currentBall);
            } else {
                currentOver = Integer.parseInt(superOverBall.getBall());
                Logger2.d("currentBall done operation = " + currentOver);
                Logger2.d("currentBall= " + superOverBall.getBall());

                // The count is keyed by the ball's own team, inning and super-over number, not by
                // the batting detail.
                currentBall = NorviRex.getInstance().localStore.getSuperOverBallCount(currentMatch.getPkMatchId(), superOverBall.getFkTeamId(), superOverBall.getInning(), superOverBall.getSuperOverNumber());
                currentOver++;
                Logger2.d("ball", "= " + currentBall);
            }
        } else {
            currentBall = 1;
            currentOver = 1;
        }

        Logger2.d("done undo operation OverFromUndo = " + currentOver);
        Logger2.d("done undo operation BallFromUndo= " + currentBall);


    }


    public final void savePreviousBowlerForUndo() {
        // On the first ball of any over after the first, the outgoing undo bowler moves into
        // previousBowler and the undo snapshot is refreshed from the live data.
        if (currentBall == 1 && currentOver > 1) {
            undoRuleData.previousBowler = undoRuleData.bowler;
            undoRuleData.bowler = scoringRuleData.bowler;
            undoRuleData.playerA = scoringRuleData.batsmanA;
            undoRuleData.playerB = scoringRuleData.batsmanB;
            undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
            undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
            undoRuleData.match = scoringRuleData.match;
        } else if (currentOver >= 1 && isOverEndBowlerChange) {
            isOverEndBowlerChange = false;
            undoRuleData.previousBowler = undoRuleData.bowler;
            undoRuleData.bowler = scoringRuleData.bowler;
            undoRuleData.playerA = scoringRuleData.batsmanA;
            undoRuleData.playerB = scoringRuleData.batsmanB;
            undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
            undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
            undoRuleData.match = scoringRuleData.match;
        } else {
            // In every other case previousBowler becomes null, and the rest of the undo snapshot
            // is left untouched.
            undoRuleData.previousBowler = null;
        }
    }

    public final void loadPowerPlayData() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                // On error, both the list and the label are emptied and hidden, so no earlier
                // power-play data stays on screen.
                if (error != null) {
                    powerPlayOvers.clear();
                    tvPowerPlay.setVisibility(View.GONE);
                    tvPowerPlay.setText("");
                    Logger2.d("err " + error);
                    return;
                }

                // The Gson JsonArray is serialised again and read back with org.json, and each
                // element is parsed into a PowerPlayOver. An empty array still reaches
                // updatePowerPlayLabel with an empty list.
                JsonArray jsonArray = (JsonArray) response.getData();
                Logger2.d("JSON " + jsonArray);
                powerPlayOvers.clear();
                try {
                    JSONArray powerPlayArray = new JSONArray(jsonArray.toString());
                    if (powerPlayArray.length() > 0) {
                        for (int index = 0; index < powerPlayArray.length(); index++) {
                            powerPlayOvers.add(new Gson().fromJson(powerPlayArray.get(index).toString(), PowerPlayOver.class));
                        }
                    }
                    updatePowerPlayLabel(MatchScoreCardActivity.this);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };

        // Keyed by match id and the current inning, so the list reflects only the inning current
        // when the call is made.
        ApiClient2.call("get_power_play_data", NorviRex.apiService.getPowerPlayData(AppUtils.getApiHeader(this),
                NorviRex.getInstance().getAccessToken2(), currentMatch.getPkMatchId(), currentMatch.getCurrentInning()), callback);
    }

    public final void handleViewClick(View view) {
        // The view must be a CardView or the cast throws. Only this card is marked, and other
        // cards keep whatever state they had.
        CardView cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        view.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cardView.setCardElevation(10);
    }

    @Override
    public void onLocationFound(Location mLastLocation) {

        // Uses the first location delivered: the coordinates go to updateGroundLatLong as strings
        // and updates stop right after.
        Logger2.d("Found location " + mLastLocation.getLatitude() + " " + mLastLocation.getLongitude());
        updateGroundLatLong(String.valueOf(mLastLocation.getLatitude()), String.valueOf(mLastLocation.getLongitude()));
        stopLocationUpdates();

    }

    public final void loadScoringHelpVideos() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                // Unlike loadPowerPlayData, an error leaves insightVideos unchanged.
                if (error != null) {
                    Logger2.d("Scoring Help Videos err " + error);
                    return;
                }

                JsonArray jsonArray = (JsonArray) response.getData();
                Logger2.d("Scoring Help Videos " + jsonArray);
                insightVideos.clear();
                try {
                    JSONArray insightArray = new JSONArray(jsonArray.toString());
                    if (insightArray.length() > 0) {
                        for (int index = 0; index < insightArray.length(); index++) {
                            insightVideos.add(new Gson().fromJson(insightArray.get(index).toString(), InsightVideos.class));
                        }
                    }
                    // setInsightVideosAdapter runs only after every element parses; a JSONException leaves
                    // a partly filled list.
                    setInsightVideosAdapter(MatchScoreCardActivity.this);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };

        ApiClient2.call("get_scoring_help_videos", NorviRex.apiService.getScoringHelpVideos(AppUtils.getApiHeader(this),
                NorviRex.getInstance().getAccessToken2()), callback);
    }

    public void openChangeKeeperScreen() {

        // An analytics failure is caught and printed, so it never stops the keeper screen from
        // opening.
        try {
            Analytics.getInstance(this)
                    .logEvent("popup_bye_change_keeper");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        saveMatchAuditLog("popup_bye_change_keeper");
        // The extras describe the bowling team, so the keeper is chosen from that side. bowler_id
        // is 0 when no bowler is set, and next_over carries the batting side's oversPlayed.
        Intent iTeam = new Intent(this, TeamPlayerActivity.class);
        iTeam.putExtra("select_bowler", "Change Keeper");
        iTeam.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
        iTeam.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        iTeam.putExtra("bowler_id", bowler != null ? bowler.getPkPlayerId() : 0);
        iTeam.putExtra("next_over", battingMatchScore.getOversPlayed());
        iTeam.putExtra("match_id", bowlingMatchScore.getFkMatchId());
        iTeam.putExtra("bat_match_detail", battingMatchScore);
        iTeam.putExtra("match", currentMatch);
        iTeam.putExtra("current_inning", currentMatch.getCurrentInning());

        // Request code 8 is also stored in pendingRequestCode.
        startActivityForResult(iTeam, 8);
        pendingRequestCode = 8;
    }

    @Override
    public void onMatchEventSelected(String message, String statusCode, boolean shouldSync) {
        // When syncing in pair cricket, a pair is marked complete when oversPlayed is an exact
        // multiple of oversPerPair: "4.0" with 2 per pair gives 4.0 % 2 == 0, while "4.3" leaves
        // 0.3.
        if (shouldSync) {
            if (AppUtils.isPairMatch(currentMatch) && !AppUtils.isEmptyString(battingMatchScore.getOversPlayed()) && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() == 0) {
                NorviRex.getInstance().localStore.updatePairCompletion(scoringRuleData);
            }

            // The bowler's over state is cleared only when runs exist and at least one over
            // fraction is recorded; "0" and "0.0" both count as nothing bowled. getBowlingInfo
            // must return a non-null value here.
            if (bowler != null && battingMatchScore.getTotalRun() != 0 && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0") && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0")) {
                NorviRex.getInstance().localStore.resetCurrentBowler(bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkTeamId(), currentMatch.getCurrentInning());
            }

            // An empty message with shouldSync ends here: the sync service starts when online,
            // otherwise the no-internet leave dialog is shown, and no pause request or audit entry
            // is made.
            if (AppUtils.isEmptyString(message)) {
                if (AppUtils.isNetworkAvailable(this)) {
                    startSyncService(true, matchEnd, false);
                } else {
                    showLeaveNoInternetDialog();
                }
                return;
            }
        }
        // Every other case asks for an inning pause with the message and then logs an audit event
        // named after that message.
        requestInningPause(message, statusCode, shouldSync);
        saveMatchAuditLog("set_match_event_of_" + message);
    }


    /*
     * match info title
     * */
    public final String getMatchSummaryTitle() {
        // Joins the toss winner's name, the toss_detail text and the toss decision with single
        // spaces.
        return AppUtils.getTossWinnerName(currentMatch) + " " + getString(R.string.toss_detail) + " " + AppUtils.getTossDecision(currentMatch);
    }
    /**
     * Not assigned here; it must be set before populateBallTypeTexts runs, because that method
     * calls size() on it.
     */
    public List<BallTypeText> ballTypeTexts;
    public boolean hasPendingUpdate = false;

    /**
     * Appends one BallTypeText per stored ball, in the order the database returns them, but only
     * while ballTypeTexts is empty, so repeated calls don't add duplicates. Each ball is sorted
     * first by extra type (wide, no-ball, 3, 4 or 0), then by its out flag, then by dismiss type.
     * A ball whose extra type matches none of these is still appended, with nothing set on it.
     */
    public final void populateBallTypeTexts() {
        // A value of 1 reads the super-over table; any other value reads the regular per-over
        // statistics.
        if (currentMatch.getIsSuperOver() == 1) {
            if (ballTypeTexts.size() == 0 && superOverBall != null) {
                NorviRex.getApp();
                // This local list shadows the static ballStatistics field for the rest of this
                // branch.
                List<BallByBallSuperOver> ballStatistics = NorviRex.database.getSuperOverBalls(superOverBall.getFkMatchId(), superOverBall.getFkTeamId(), superOverBall.getSuperOverNumber(), superOverBall.getInning());
                for (BallByBallSuperOver data : ballStatistics) {
                    BallTypeText ballType = new BallTypeText();
                    // A wide that is out becomes a "wicket" entry. Its text is the dismissal name
                    // looked up in the database, its extra type is "wide_ball", and it carries the
                    // extra runs.
                    if (AppUtils.isWideBall(data.getFkExtraTypeId())) {
                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            // For example, a wide with 1 extra run gives the text "1,wd" and the
                            // type "extra".
                            ballType.setText(data.getExtraRun() + ",wd");
                            ballType.setType("extra");
                        }
                    } else if (AppUtils.isNoBall(data.getFkExtraTypeId())) {

                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            // A no-ball falls back to the batting run when its extra run is zero
                            // or less. With extra run 0 and run 4 the text is "4,nb"; with extra
                            // run 1 it is "1,nb" whatever the run was.
                            int extraRun = data.getExtraRun();
                            if (data.getExtraRun() <= 0) {
                                extraRun = data.getRun();
                            }
                            ballType.setText(extraRun + ",nb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 3) {
                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",lb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 4) {
                        if (data.isOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",bye");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 0) {
                        if (data.isOut() == 1) {
                            if (data.getFkDismissTypeID() == 15) {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            } else {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            }
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else if (data.getFkDismissTypeID() == 15) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else {
                            ballType.setText(String.valueOf(data.getRun()));
                            if (data.isBoundary() == 1) {
                                if (data.getRun() == 4) {
                                    ballType.setType("four");
                                } else if (data.getRun() == 6) {
                                    ballType.setType("six");
                                }
                            } else {
                                ballType.setType("run");
                            }
                        }
                    }

                    // This runs after every branch above, so for dismiss type 6 or 18 it
                    // overwrites the text while keeping the type already set. For example, 1 run
                    // gives "1,RNO".
                    if (data.getFkDismissTypeID() == 6 || data.getFkDismissTypeID() == 18) {
                        ballType.setText(data.getRun() + ",RNO");
                    }
                    // Every row is appended, including one that no branch matched.
                    ballTypeTexts.add(ballType);
                }
            }
        } else {
            // The regular-over path needs the static ballStatistics to be non-null as well as the
            // list to be empty.
            if (ballTypeTexts.size() == 0 && ballStatistics != null) {
                NorviRex.getApp();
                // Because the local list declared here shadows the static field,
                // this.ballStatistics is needed to reach the static current over. The query is
                // keyed on battingMatchScore's match and team ids and currentMatch's current
                // inning.
                List<BallStatistics> ballStatistics = NorviRex.database.getOverBalls(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), this.ballStatistics.getCurrentOver(), currentMatch.getCurrentInning());
                for (BallStatistics data : ballStatistics) {
                    BallTypeText ballType = new BallTypeText();
                    // The classification matches the super-over branch, using the getIsOut and
                    // getIsBoundary accessors of BallStatistics.
                    if (AppUtils.isWideBall(data.getFkExtraTypeId())) {
                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("wide_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",wd");
                            ballType.setType("extra");
                        }
                    } else if (AppUtils.isNoBall(data.getFkExtraTypeId())) {

                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("no_ball");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            // Same fallback as the super-over no-ball: a non-positive extra run
                            // shows the batting run instead.
                            int extraRun = data.getExtraRun();
                            if (data.getExtraRun() <= 0) {
                                extraRun = data.getRun();
                            }
                            ballType.setText(extraRun + ",nb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 3) {
                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("leg_bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",lb");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 4) {
                        if (data.getIsOut() == 1) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                            ballType.setExtraType("bye");
                            ballType.setExtraRun(data.getExtraRun());
                        } else {
                            ballType.setText(data.getExtraRun() + ",bye");
                            ballType.setType("extra");
                        }

                    } else if (data.getFkExtraTypeId() == 0) {
                        if (data.getIsOut() == 1) {
                            if (data.getFkDismissTypeID() == 15) {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            } else {
                                NorviRex.getApp();
                                ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                                ballType.setType("wicket");
                            }
                        } else if (data.getFkDismissTypeID() == 13) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else if (data.getFkDismissTypeID() == 15) {
                            NorviRex.getApp();
                            ballType.setText(NorviRex.database.getDismissTypeName(data.getFkDismissTypeID()));
                            ballType.setType("wicket");
                        } else {
                            ballType.setText(String.valueOf(data.getRun()));
                            if (data.getIsBoundary() == 1) {
                                if (data.getRun() == 4) {
                                    ballType.setType("four");
                                } else if (data.getRun() == 6) {
                                    ballType.setType("six");
                                }
                            } else {
                                ballType.setType("run");
                            }
                        }
                    }
                    // Same override as the super-over branch: dismiss types 6 and 18 replace the
                    // text with runs plus ",RNO".
                    if (data.getFkDismissTypeID() == 6 || data.getFkDismissTypeID() == 18) {
                        ballType.setText(data.getRun() + ",RNO");
                    }
                    ballTypeTexts.add(ballType);
                }
            }
        }
    }

    @Override
    public void onPermissionDenied() {
        // Only shows the permission-not-granted message; no state changes.
        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.permission_not_granted), 1, false);
    }

    @Override
    public void onOverSelected(String overs) {
        if (overs != null) {
            // In a balls-based match the value goes through Integer.parseInt, so it must be a
            // plain integer such as "60", or a NumberFormatException is thrown. In any other match
            // the string is stored as given through setOvers.
            if (AppUtils.isBallsMatch(currentMatch)) {
                currentMatch.setBalls(Integer.parseInt(overs));
            } else {
                currentMatch.setOvers(overs);
            }
            NorviRex.getApp();
            // The local database is written before the connectivity check, so the change is kept
            // even offline. When offline, only a toast is shown, and this method never calls
            // updateOverStatics or updateMatchOvers for that change.
            NorviRex.database.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValue());
            if (AppUtils.isNetworkAvailable(this)) {
                updateOverStatics();
                updateMatchOvers();
            } else {
                AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
            }
        }
    }

    public final void saveBatsmenDetails() {
        // Nothing is written unless AppUtils.isEmpty reports scoringRuleData.match as non-empty.
        if (scoringRuleData.match != null) {
            // One ContentValues holding the current time is shared by both batsmen, so they get
            // the same timestamp.
            ContentValues cv = new ContentValues();
            cv.put(BattingDurationKeys.COLUMN_TIME, AppUtils.getCurrentTime());
            // Each batsman is written on their own and skipped when null. Two writes are made, the
            // time row through updateBatsman and the batting info through updateBattingInfo, keyed
            // on battingTeamMatchDetail, which must be non-null here.
            if (scoringRuleData.batsmanA != null) {
                NorviRex.getApp();
                NorviRex.database.updateBatsman(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), cv);
                NorviRex.getApp();
                NorviRex.database.updateBattingInfo(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanA.getBattingInfo());
            }

            if (scoringRuleData.batsmanB != null) {
                NorviRex.getApp();
                NorviRex.database.updateBatsman(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), cv);
                NorviRex.getApp();
                NorviRex.database.updateBattingInfo(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanB.getBattingInfo());
            }
        }
    }

    /**
     * Maps a run type and flags to a button id string, comparing run types without regard to case.
     * An unknown run type returns null, so callers must handle null. runType must be non-null, and
     * so must wagon on the wide and plain no-ball paths.
     */
    public final String getRunButtonId(String runType, String wagon, boolean isBye, boolean isLegBye, boolean isBoundary) {
        if (runType.equalsIgnoreCase("run_type_FIVEORSEVEN")) {
            return "btn_run_five_seven";
        } else if (runType.equalsIgnoreCase("run_type_WIDE ")) {
            // An empty wagon or "0" picks the zero-run button; any other value, such as "2", picks
            // the run button.
            if (wagon.equalsIgnoreCase("") || wagon.equalsIgnoreCase("0")) {
                return "btn_wide_zero";
            } else {
                return "btn_wide_run";
            }
        } else if (runType.equalsIgnoreCase("run_type_NB")) {
            // For a no-ball the bye flag is checked before the leg-bye flag, so if both are true
            // the result is "btn_NB_bye".
            if (isBye) {
                return "btn_NB_bye";
            } else if (isLegBye) {
                return "btn_NB_legbye";
            } else {
                if (wagon.equalsIgnoreCase("") || wagon.equalsIgnoreCase("0")) {
                    return "btn_NB_zero";
                } else {
                    return "btn_NB_run";
                }
            }
        } else if (runType.equalsIgnoreCase("run_type_LBW")) {
            return "btn_leg_bye";
        } else if (runType.equalsIgnoreCase("run_type_BYE")) {
            return "btn_bye";
        }
        return null;
    }

    /**
     * The position argument is ignored.
     */
    public void onPlayerSelected(Player player, int position) {
        // The bowler is set before updateBowlingSideOptions runs, so the refresh sees the new
        // bowler.
        bowler = player;
        updateBowlingSideOptions();
    }

    /** A wagon-wheel result: runs off the bat are recorded here, extras and dismissals by handleExtraRunIntent. */
    public final void handleActivityResult(Intent intent) {
        if (intent.hasExtra("extra_wagon_run") && !intent.getBooleanExtra("extra_is_extra_runs", false) && !intent.getBooleanExtra("extra_is_out", false)) recordRunsOffTheBat(intent);
        else handleExtraRunIntent(intent);
    }

    /** Runs off the bat (a 4 or 6 marked as boundary counts as one): the ball is stored and scored, and the over moves on. */
    public final void recordRunsOffTheBat(Intent data) {
        String run = AppUtils.isStringNullOrBlank(data.getStringExtra("extra_wagon_run")) ? "0" : data.getStringExtra("extra_wagon_run");
        int runs = Integer.parseInt(run), boundary = data.getBooleanExtra("wagon_is_boundary", false) && (runs == 4 || runs == 6) ? 1 : 0;
        scoringRule = NorviRex.localStore.getScoringRule(boundary == 1 ? run : runs == 0 ? "0" : "rn", "0", "0");
        int angle = (int) data.getDoubleExtra("extra_wagon_angle", 0.0), per = (int) data.getDoubleExtra("extra_wagon_percentage", 0.0);
        int sb = (striker.getBattingInfo().isStriker() ? striker : nonStriker).getPkPlayerId(), nsb = (striker.getBattingInfo().isNonStriker() ? striker : nonStriker).getPkPlayerId();
        int scorer = NorviRex.getInstance().getCurrentUser().getUserId();
        if (currentMatch.getIsSuperOver() == 1) {
            superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId(), bowler.getPkPlayerId(), sb, nsb, runs, scorer,
                    0, 0, 0, 0, 0, 0, getCurrentOver(), boundary, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(), "0", angle, per,
                    data.getIntExtra("playerId", 0), data.getIntExtra("rs_playerId", 0), data.getIntExtra("runs_saved", 0), data.getIntExtra("rm_playerId", 0),
                    data.getIntExtra("runs_missed", 0), bowlingSide, superOverInnings, getCurrentBallNumber());
            undoRuleData.ballStatisticsSuperOver = superOverBall;
            undoRuleData.previousBallSuperOver = previousSuperOverBall != null ? previousSuperOverBall.getBall() : superOverBall.getBall();
            undoRuleData.currentBallSuperOver = superOverBall.getBall();
            undoManager.saveSuperOverUndo(undoRuleData);
        } else {
            ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId(), bowler.getPkPlayerId(), sb, nsb, runs, scorer,
                    0, 0, 0, 0, 0, 0, getCurrentOver(), boundary, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), "0", angle, per,
                    data.getIntExtra("playerId", 0), data.getIntExtra("rs_playerId", 0), data.getIntExtra("runs_saved", 0), data.getIntExtra("rm_playerId", 0),
                    data.getIntExtra("runs_missed", 0), bowlingSide, getCurrentBallNumber(), data.getIntExtra("is_brilliant_catch", 0));
            undoRuleData.ballStatistics = ballStatistics;
            undoRuleData.previousBall = lastBallStatistics != null ? lastBallStatistics.getBall() : ballStatistics.getBall();
            undoRuleData.currentBall = ballStatistics.getBall();
            undoManager.saveBallUndo(undoRuleData);
        }
        BallTypeText ballTypeText = new BallTypeText();
        ballTypeText.setText(run);
        ballTypeText.setType(boundary == 0 ? "run" : runs == 4 ? "four" : "six");
        recordBall(ballTypeText);
        updateOver();
    }

    public final void handleExtraRunIntent(Intent intent) {
        // An Intent with no extras is ignored.
        Bundle extraDataBundle = intent.getExtras();
        if (extraDataBundle != null) {
            // The extra-runs flag is checked first and takes precedence; the out flag is read only
            // when it is false. When both are false, or their keys are missing, since
            // Bundle.getBoolean then returns false, nothing happens.
            boolean isExtraRun = extraDataBundle.getBoolean("extra_is_extra_runs", false);
            if (isExtraRun) {
                // Any string key missing from the bundle is passed on as null, because
                // Bundle.getString returns null for it.
                recordBallEvent(extraDataBundle.getString("run_type"),
                    extraDataBundle.getString("extra_wagon_run"),
                    extraDataBundle.getBoolean("extra_is_bye"),
                    extraDataBundle.getBoolean("extra_is_leg_bye"),
                    extraDataBundle.getBoolean("extra_is_boundary"), intent);
            } else {
                boolean isOut = extraDataBundle.getBoolean("extra_is_out", false);
                if (isOut) {
                    processDismissalResult(intent);
                }
            }
        }
    }
    @BindView(R.id.tvBowlerStat)
    public TextView tvBowlerStat;
    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;
    @BindView(com.norvirex.gcc.R.id.tvAtThisTime)
    public TextView tvAtThisTime;
    public LinearLayout scoreLayout;
    public boolean isEventSelection = false;
    public boolean isAnimating = false;
    public boolean isChangeScorer = false;
    public int inningEndAllOut = 0;
    public boolean isBowlerChangePending = false;
    public String lastLiveEvent;

    /**
     * Odd and even values are treated differently: an even number with no super-over ball loaded
     * means a chase, and the previous number's runs set the target.
     */
    public static int superOverBallNumber = 1;

    public static int selectedIndex;
    public boolean isOverRepeated = false;

    public CountDownTimer countDownTimer = null;

    /**
     * Picks one message by format, checking in order: super over, later innings of a multi-innings
     * match, then the first innings. The bowler line is written first and is independent of that
     * choice.
     */
    public final void updateScoreSummary() {


        if (bowler != null && bowler.getBowlingInfo() != null) {
            // Hundred-ball figures read balls-runs-wickets; otherwise overs-maidens-runs-wickets,
            // for example "4-0-28-2".
            if (AppUtils.isFiveBallFormat(currentMatch))
                tvBowlerStat.setText(bowler.getBowlingInfo().getBalls() + "-" + bowler.getBowlingInfo().getRun() + "-" + bowler.getBowlingInfo().getWickets());
            else
                tvBowlerStat.setText(bowler.getBowlingInfo().getOvers() + "-" + bowler.getBowlingInfo().getMaidens() + "-" + bowler.getBowlingInfo().getRun() + "-" + bowler.getBowlingInfo().getWickets());

        } else {
            tvBowlerStat.setText("");
        }


        // Super-over summaries never show the "at this time" comparison, so it is hidden first.
        if (currentMatch.getIsSuperOver() == 1) {
            tvAtThisTime.setVisibility(View.GONE);
            if (superOverBall != null && (superOverBall == null || superOverBall.getInning() != 1)) {
                NorviRex.getInstance();
                ScoringSummaryData scoringSummary = NorviRex.localStore.getSuperOverSummary(superOverBall);
                // The chase is counted against 5 balls in hundred-ball matches and 6 otherwise;
                // with 6 and 2 balls bowled the text reads "in 4 balls".
                int totalOvers = AppUtils.isFiveBallFormat(currentMatch) ? 5 : 6;
                // An even inning number means the side batting second, which is chasing; an odd
                // number only shows the tie-follows title.
                if (superOverBall.getInning() % 2 == 0) {
                    tvTarget.setText("Need " + scoringSummary.getRequiredRun() + " runs in " + (totalOvers - scoringSummary.getBalls()) + " balls");
                } else
                    tvTarget.setText(AppUtils.isFiveBallFormat(currentMatch) ? R.string.title_match_tie_super_five_to_follow : R.string.title_match_tie_super_over_to_follow);


            } else if (superOverBall == null && superOverBallNumber % 2 == 0) {
                NorviRex.getInstance();
                // Runs of the previous super-over number plus one make the winning target: 12
                // scored gives "Need 13 runs to win". Zero or fewer runs falls back to the tie
                // title.
                int requiredRuns = NorviRex.localStore.getSuperOverRuns(currentMatch.getPkMatchId(), (superOverBallNumber - 1));
                if (requiredRuns > 0) {
                    tvTarget.setText("Need " + (requiredRuns + 1) + " runs to win");
                } else {
                    tvTarget.setText(AppUtils.isFiveBallFormat(currentMatch) ? R.string.title_match_tie_super_five_to_follow : R.string.title_match_tie_super_over_to_follow);
                }

            } else {
                tvTarget.setText(AppUtils.isFiveBallFormat(currentMatch) ? R.string.title_match_tie_super_five_to_follow : R.string.title_match_tie_super_over_to_follow);
            }
        } else if (currentMatch.getCurrentInning() > 1) {
            // With an inning count of 1, the second innings is a chase measured against
            // scoringRuleData.
            if (currentMatch.getInning() == 1) {
                ScoringSummaryData scoringSummary = AppUtils.getScoringSummary(scoringRuleData);
                // A positive required run count means the chase is still on. Otherwise the batting
                // side is reported as having won, or for pair cricket the "or more" target is
                // shown.
                if (scoringSummary.getRequiredRun() > 0) {
                    // The comparison line is made visible only when the summary supplies a
                    // non-empty value, and nothing here hides it again.
                    if (!AppUtils.isEmpty(scoringSummary.getScotAt())) {
                        tvAtThisTime.setVisibility(View.VISIBLE);
                        tvAtThisTime.setText(getString(R.string.at_this_time, String.valueOf(currentOver - 1), AppUtils.getTeamName(currentMatch, bowlingMatchScore.getFkTeamId()), scoringSummary.getScotAt()));
                    }

                    if (AppUtils.isFiveBallFormat(currentMatch)) {
                        tvTarget.setText("Need " + (scoringSummary.getRequiredRun()) + " in " + scoringSummary.getBallsOf100Balls() + " (RRR: " + AppUtils.getRequiredRateForBalls(scoringSummary.getBallsOf100Balls(), scoringSummary.getRequiredRun()) + ")");
                    } else if (AppUtils.isPairMatch(currentMatch)) {
                        // The pair number comes from the striker and falls back to the
                        // non-striker; if both are null, tvTarget keeps its previous text.
                        if (striker != null) {
                            tvTarget.setText("Need " + (scoringSummary.getRequiredRun()) + " in " + scoringSummary.getBalls() + " (" + getString(R.string.current_pair_number, String.valueOf(striker.getBattingInfo().getPair())) + ")");
                        } else if (nonStriker != null) {
                            tvTarget.setText("Need " + (scoringSummary.getRequiredRun()) + " in " + scoringSummary.getBalls() + " (" + getString(R.string.current_pair_number, String.valueOf(nonStriker.getBattingInfo().getPair())) + ")");
                        }
                    } else {
                        tvTarget.setText("Need " + (scoringSummary.getRequiredRun()) + " in " + scoringSummary.getBalls() + " (RRR: " + AppUtils.getRequiredRunRate(scoringSummary.getBalls(), scoringSummary.getRequiredRun()) + ")");
                    }

                } else {
                    if (AppUtils.isPairMatch(currentMatch)) {
                        if (striker != null) {
                            tvTarget.setText("Need " + (bowlingMatchScore.getTotalRun() + 1) + " or more after " + currentMatch.getOvers() + " Overs (" + getString(R.string.current_pair_number, String.valueOf(striker.getBattingInfo().getPair())) + ")");
                        } else if (nonStriker != null) {
                            tvTarget.setText("Need " + (bowlingMatchScore.getTotalRun() + 1) + " or more after " + currentMatch.getOvers() + " Overs (" + getString(R.string.current_pair_number, String.valueOf(nonStriker.getBattingInfo().getPair())) + ")");
                        }
                    } else {
                        NorviRex.getInstance();
                        // Wickets in hand are the squad size minus one minus wickets fallen: 11
                        // players and 3 wickets give "7 wickets", and 1 gives the singular form.
                        int wickets = NorviRex.localStore.getSquadSize(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId()) - 1 - battingMatchScore.getTotalWicket();
                        String wicketText = wickets > 1 ? wickets + " wickets" : wickets + " wicket";
                        tvTarget.setText(AppUtils.getTeamName(currentMatch, battingMatchScore) + " won by " + wicketText);
                    }
                }
            } else if (currentMatch.getCurrentInning() == 4) {
                // Trailing by 40 in the fourth innings gives "require 41 runs to win".
                int lead = battingMatchScore.getTrailBy() + 1;
                tvTarget.setText(AppUtils.getTeamName(currentMatch, battingMatchScore) + " require " + lead + " runs to win");
            } else {
                // In other later innings a positive lead wins over trail. When both are zero the
                // text reads "lead by 0", and negative values leave the text unchanged.
                if (battingMatchScore.getLeadBy() > 0) {
                    tvTarget.setText(AppUtils.getTeamName(currentMatch, battingMatchScore) + " lead by " + battingMatchScore.getLeadBy());
                } else if (battingMatchScore.getTrailBy() > 0) {
                    tvTarget.setText(AppUtils.getTeamName(currentMatch, battingMatchScore) + " trail by " + battingMatchScore.getTrailBy());
                } else if (battingMatchScore.getLeadBy() == 0 && battingMatchScore.getTrailBy() == 0) {
                    tvTarget.setText(AppUtils.getTeamName(currentMatch, battingMatchScore) + " lead by " + battingMatchScore.getLeadBy());

                }
            }
        } else {
            // A projected score is shown only in the first innings after the first over has
            // started; otherwise the match summary title is used.
            if (currentMatch.getInning() == 1 && ballStatistics != null && ballStatistics.getCurrentOver() > 1) {

                if (AppUtils.isFiveBallFormat(currentMatch)) {
                    float rpo = AppUtils.getRunsPerBall(battingMatchScore.getTotalRun(), battingMatchScore.getBallsPlayed());
                    // The English symbols fix the decimal point and "##.##" keeps at most two
                    // decimals, so 7.456 becomes "7.46"; the comma replace is an extra guard on
                    // that.
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    String score = df.format(rpo).replace(",", ".");
                    String balls = AppUtils.getProjectedScoreForBalls(currentMatch.getBalls(), score);


                    tvTarget.setText(getString(R.string.projecte_score_text_100_balls, score, balls));
                } else if (AppUtils.isPairMatch(currentMatch)) {
                    if (striker != null)
                        tvTarget.setText(getString(R.string.current_pair_number, String.valueOf(striker.getBattingInfo().getPair())));
                    else tvTarget.setText("");
                } else {
                    float rpo = AppUtils.getRunRate(battingMatchScore.getTotalRun(), AppUtils.getOversAsDecimal(battingMatchScore.getOversPlayed()));
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    String score = df.format(rpo).replace(",", ".");

                    // A non-empty revised overs value for the batting side takes priority over the
                    // match's scheduled overs when projecting.
                    String revisedOvers = AppUtils.isEmpty(battingMatchScore.getRevisedOvers()) ? currentMatch.getOvers() : battingMatchScore.getRevisedOvers();
                    String overs = AppUtils.getProjectedScore(revisedOvers, score);


                    tvTarget.setText(getString(R.string.projecte_score_text, score, overs));
                }


            } else
                tvTarget.setText(getMatchSummaryTitle());


        }

    }

    /**
     * Listener callback. Both paths reset isEventSelection and isBowlerChangePending, so a new
     * event can be chosen and no bowler change stays queued.
     */
    @Override
    public void onContinueLastBall(String endInningMessage) {
        if (AppUtils.isFiveBallFormat(currentMatch)) {
            isEventSelection = false;
            isBowlerChangePending = false;

            NorviRex.getInstance();
            // The over count defaults to 1 when no ball statistics exist. Only an over that
            // already holds five balls can end the innings or be rewound.
            if (NorviRex.localStore.getBallsInOver(currentMatch, battingMatchScore, ballStatistics != null ? ballStatistics.getCurrentOver() : 1) == 5) {
                // When the innings' total balls equal the match's allotted balls, the end-inning
                // buttons are shown with the supplied message instead of repeating the over.
                if (ballStatistics != null && ballStatistics.getBalls() == currentMatch.getBalls()) {
                    btnEndOverInning.setVisibility(View.VISIBLE);
                    btnEndOverInning1.setVisibility(View.VISIBLE);
                    btnEndOverInning.setText(endInningMessage);
                } else {
                    // Otherwise the counters step back to ball 6 of the previous over, and
                    // isOverRepeated marks that the over is being continued rather than started.
                    currentBall = 6;
                    currentOver = currentOver - 1;
                    isOverRepeated = true;
                }

            } else {
                btnEndOverInning.setVisibility(View.VISIBLE);
                btnEndOverInning1.setVisibility(View.VISIBLE);
                btnEndOverInning.setText(endInningMessage);
            }

            // rotateStrike runs on every hundred-ball path, including the rewind, after the buttons
            // or counters have been updated; it changes ends only at a multiple of 10 balls.
            rotateStrike();
        } else {

            // In other formats the add-another-ball option is re-enabled and the choice is written
            // to the match audit log before the end buttons are shown.
            setAddAnotherBallVisible(true);
            saveMatchAuditLog("popup_every_continue_last_ball");
            isEventSelection = false;
            btnEndOverInning.setVisibility(View.VISIBLE);
            btnEndOverInning1.setVisibility(View.VISIBLE);
            btnEndOverInning.setText(endInningMessage);
            isBowlerChangePending = false;
        }
    }
    /**
     * Replaced on every recorded ball by the rule looked up from the local store. Its update-over
     * value is written into the ball record being built.
     */
    public static ScoringRule scoringRule = new ScoringRule();
    /**
     * One undo store for the whole process. recordBallEvent pushes a regular or a super-over entry
     * to it for every ball it records.
     */
    public static UndoManager undoManager = new UndoManager();
    public static int isVideoAnalyst = 0;
    /**
     * Previous regular ball. When it is null, the undo entry uses the current ball as its own
     * previous ball.
     */
    public static BallStatistics lastBallStatistics = null;
    /**
     * Plays the same role as lastBallStatistics, but for super-over balls.
     */
    public static BallByBallSuperOver previousSuperOverBall = null;
    /**
     * Copied unchanged into every regular and super-over ball record.
     */
    public static int bowlingSide = 0;
    /**
     * Innings number for super-over records, used in place of battingMatchScore.getInning().
     */
    public static int superOverInnings = 1;

    /**
     * Builds the record for one delivery, chosen by ballValue (wide, no-ball, leg bye, bye or a
     * plain five-or-seven run), then saves undo, records the ball, and may advance the over. run
     * must be null, empty or a decimal integer string, because Integer.parseInt reads it in every
     * branch. data must be non-null, because its extras are read unconditionally.
     */
    public final void recordBallEvent(String ballValue, String run, boolean isBye, boolean isLegBye, boolean isBoundary,
                                      Intent data) {
        // scoreIds is the first key of the scoring-rule lookup, and the starting "6" is always
        // replaced. For example, run "4" with isBoundary gives "4". Run "4" without isBoundary
        // gives "rn". A null or empty run gives "0" and also sets run to "0", so the later
        // parseInt calls see a number.
        String scoreIds = "6";
        if (run != null && !run.equalsIgnoreCase("")) {
            if (isBoundary && run.equalsIgnoreCase("4")) {
                scoreIds = "4";
            } else if (isBoundary && run.equalsIgnoreCase("6")) {
                scoreIds = "6";
            } else {
                scoreIds = "rn";
            }
        } else {
            run = "0";
            scoreIds = "0";
        }
        // Stays 0 in the five-or-seven branch and when ballValue matches no branch. It is later
        // passed to AppUtils.shouldUpdateOver.
        int ball_id = 0;
        // When a wide or no-ball would end the innings outside a super over, the runs and the
        // scoring key are forced to 0. isBye is also cleared, so the no-ball branch cannot take
        // its bye path. shouldEndInnings is only evaluated for those two ball values.
        if ((ballValue.equals("run_type_WIDE ") ||
                ballValue.equals("run_type_NB"))
                && shouldEndInnings(ballValue) && currentMatch.getIsSuperOver() == 0) {
            run = "0";
            scoreIds = "0";
            isBye = false;
        }
        BallTypeText ballTypeText = new BallTypeText();
        // The wagon-wheel angle and percentage arrive as doubles and are truncated toward zero by
        // the int cast, so 47.9 becomes 47. A missing extra gives 0.
        int wagonAngle = (int) data.getDoubleExtra("extra_wagon_angle", 0.0);
        int wagonPer = (int) data.getDoubleExtra("extra_wagon_percentage", 0.0);
        int playerId,rsPlayerId, runsSaved,rmPlayerId, runsMissed;
        // Fielding extras. Each defaults to 0 when absent and is copied unchanged into whichever
        // record is built.
        playerId = data.getIntExtra("playerId", 0);
        rsPlayerId = data.getIntExtra("rs_playerId", 0);
        runsSaved = data.getIntExtra("runs_saved", 0);
        rmPlayerId = data.getIntExtra("rm_playerId", 0);
        runsMissed = data.getIntExtra("runs_missed", 0);

        // Wide ball. The text key is the runs followed by ",wd", so run "2" gives "2,wd".
        if (ballValue.equals("run_type_WIDE ")) {
            String key = run + ",wd";
            // rn holds the extra runs charged for the wide. It is 1 only when match rules apply
            // and the match uses a fixed wide run. Otherwise it is read from the per-match
            // preference keyed by the match id.
            int rn = 1;
            if (AppUtils.hasMatchRules(currentMatch, battingMatchScore)) {
                if (AppUtils.isFixedWideRun(currentMatch.getPkMatchId())) {
                    rn = 1;
                } else {
                    rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                            .getInteger("pref_wide_ball_runs-" + currentMatch.getPkMatchId());
                }
            } else {
                rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getInteger("pref_wide_ball_runs-" + currentMatch.getPkMatchId());
            }

            // The code pair starts as the legal-wide variant. It stays legal when no match rules
            // apply and the per-match legal-wide preference is on. It also stays legal when match
            // rules apply, AppUtils.isWideNotLegalByRule is false and the preference is on. Every
            // other case switches to the "wide_ball"/"WD" pair.
            boolean matchRules = AppUtils.hasMatchRules(currentMatch, battingMatchScore);
            String wdBallCode = "wide_ball_l";
            String wd_code = "WD-L";
            if (!matchRules && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_wide_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                //Legal wide ball
                wd_code = "WD-L";
            } else if (AppUtils.isWideNotLegalByRule(currentMatch.getPkMatchId())
                    || !SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getBoolean("pref_wide_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                wdBallCode = "wide_ball";
                wd_code = "WD";
            }
            NorviRex.getInstance();
            // The ball-type id is looked up from the short code, and the scoring rule from
            // scoreIds plus the long code. Both lookups go to the local store.
            ball_id = NorviRex.localStore.getBallTypeId(wd_code);
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, wdBallCode, "0");

            // Super-over balls go into superOverBall with superOverBallNumber and
            // superOverInnings. Regular balls go into ballStatistics with the innings from
            // battingMatchScore. In both cases the wide's runs go in the slot after rn, and the
            // seventh argument stays 0.
            if (currentMatch.getIsSuperOver() == 1) {
                // The striker slot takes striker's id when striker's batting info marks it as
                // striker, and nonStriker's id otherwise. The non-striker slot is chosen the same
                // way using isNonStriker.
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                        wdBallCode, wagonAngle, wagonPer, playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );

            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), wdBallCode,
                        wagonAngle, wagonPer, playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                );
            }

            // Type "extra" tells recordBall that this text is an extra, not runs off the bat.
            ballTypeText.setText(key);
            ballTypeText.setType("extra");
        } else if (ballValue.equals("run_type_NB")) {
            // No-ball text key, so run "1" gives "1,nb". An innings-ending no-ball gives "0,nb",
            // because run was zeroed above. rn is found the same way as for wides, but from the
            // fixed-no-ball rule and the no-ball preference.
            String noBall = run + ",nb";
            int rn = 1;

            if (AppUtils.hasMatchRules(currentMatch, battingMatchScore)) {
                if (AppUtils.isFixedNoBallRun(currentMatch.getPkMatchId())) {
                    rn = 1;
                } else {
                    rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                            .getInteger("pref_no_ball_runs-" + currentMatch.getPkMatchId());
                }
            } else {
                rn = SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getInteger("pref_no_ball_runs-" + currentMatch.getPkMatchId());
            }


            // Bye off a no-ball. Because && binds tighter than ||, the legal pair
            // "NB-B-L"/"no_ball_bye_l" is chosen in two cases: no match rules with the
            // legal-no-ball preference on, or AppUtils.isNoBallNotLegalByRule false with that
            // preference on. Otherwise the pair is "NB-B"/"no_ball_bye".
            if (isBye) {
                boolean matchRules = AppUtils.hasMatchRules(currentMatch, battingMatchScore);
                String code = "NB-B-L";
                String no_ball_code;
                if (!matchRules && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)
                        || !AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId())
                        && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    no_ball_code = "no_ball_bye_l";
                } else {
                    code = "NB-B";
                    no_ball_code = "no_ball_bye";
                }
                NorviRex.getInstance();
                ball_id = NorviRex.localStore.getBallTypeId(code);
                NorviRex.getInstance();
                scoringRule = NorviRex.localStore.getScoringRule(scoreIds, no_ball_code, "0");
                if (currentMatch.getIsSuperOver() == 1) {
                    superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                            no_ball_code, wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                            bowlingSide, superOverInnings, getCurrentBallNumber()
                    );
                } else {
                    ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), no_ball_code,
                            wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                    );
                }
            } else if (isLegBye) {
                // Leg bye off a no-ball. It starts from the non-legal pair and switches to
                // "NB-LB-L"/"no_ball_leg_bye_l" under the same two conditions as the bye path,
                // written here as two separate branches.
                String code = "NB-LB";
                String leg_bye_code = "no_ball_leg_bye";

                if (!AppUtils.hasMatchRules(currentMatch, battingMatchScore) && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    code = "NB-LB-L";
                    leg_bye_code = "no_ball_leg_bye_l";
                } else if (!AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId()) && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    code = "NB-LB-L";
                    leg_bye_code = "no_ball_leg_bye_l";
                }

                NorviRex.getInstance();
                ball_id = NorviRex.localStore.getBallTypeId(code);
                NorviRex.getInstance();
                scoringRule = NorviRex.localStore.getScoringRule(scoreIds, leg_bye_code, "0");
                if (currentMatch.getIsSuperOver() == 1) {
                    superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                            leg_bye_code, wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                            bowlingSide, superOverInnings, getCurrentBallNumber()
                    );
                } else {
                    ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), leg_bye_code,
                            wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                    );
                }
            } else {
                // Plain no-ball. It uses the same legal test as the bye path, giving
                // "NB-L"/"no_ball_l" or "NB"/"no_ball".
                boolean matchRules = AppUtils.hasMatchRules(currentMatch, battingMatchScore);
                String code = "NB-L";
                String nb_code;

                if (!matchRules && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)
                        || !AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId())
                        && SharedPrefs.getInstance(NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) {
                    nb_code = "no_ball_l";
                } else {
                    code = "NB";
                    nb_code = "no_ball";
                }
                NorviRex.getInstance();
                ball_id = NorviRex.localStore.getBallTypeId(code);
                NorviRex.getInstance();
                scoringRule = NorviRex.localStore.getScoringRule(scoreIds, nb_code, "0");
                // Unlike the other extras, a plain no-ball puts the parsed runs in the seventh
                // argument, just before the user id, and puts 0 in the slot after rn. This keeps
                // runs off the bat separate from the bye-style runs recorded by the other
                // branches.
                if (currentMatch.getIsSuperOver() == 1) {
                    superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), Integer.parseInt(run),
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, 0, 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                            nb_code, wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                            bowlingSide, superOverInnings, getCurrentBallNumber()
                    );
                } else {
                    ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                            currentMatch.getPkMatchId(),
                            bowler.getPkPlayerId(),
                            striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                            striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), Integer.parseInt(run),
                            NorviRex.getInstance().getCurrentUser().getUserId(),
                            ball_id, rn, 0, 0, 0, 0, getCurrentOver(),
                            isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), nb_code,
                            wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                    );
                }
            }

            ballTypeText.setText(noBall);
            ballTypeText.setType("extra");
        } else if (ballValue.equals("run_type_LBW")) {
            // "run_type_LBW" is recorded as a leg bye. It uses ball type "LB" and rule code
            // "leg_bye", charges no extra rn (0), and puts the runs in the bye-style slot after
            // rn.
            String legBye = "" + run + ",lb";
            NorviRex.getInstance();
            ball_id = NorviRex.localStore.getBallTypeId("LB");
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, "leg_bye", "0");
            if (currentMatch.getIsSuperOver() == 1) {
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(), "leg_bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );
            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), "leg_bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                );
            }
            ballTypeText.setText(legBye);
            ballTypeText.setType("extra");
        } else if (ballValue.equals("run_type_FIVEORSEVEN")) {
            // Five-or-seven run. The rule is looked up with code "0", the ball-type id is left at
            // 0, and the boundary flag is forced to 0. The runs go in the seventh argument, as for
            // runs off the bat.
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, "0", "0");

            if (currentMatch.getIsSuperOver() == 1) {
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        Integer.parseInt(run),
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        0, 0, 0, 0, 0, 0, getCurrentOver(),
                        0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(),
                        "0", wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );
            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        Integer.parseInt(run), NorviRex.getInstance().getCurrentUser().getUserId(),
                        0, 0, 0, 0, 0, 0, getCurrentOver(), 0, getCurrentBall(), battingMatchScore.getInning(),
                        scoringRule.getUpdateOver(), "0", wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, getCurrentBallNumber(), 0
                );
            }
            // The text is the bare run value with type "run", so run "5" is shown as "5".
            ballTypeText.setText(run);
            ballTypeText.setType("run");
        } else if (ballValue.equals("run_type_BYE")) {
            // Bye. It uses ball type "B" and rule code "bye", charges rn 0, and puts the runs in
            // the bye-style slot after rn. The text follows the pattern "2,bye".
            String bye = "" + run + ",bye";
            NorviRex.getInstance();
            ball_id = NorviRex.localStore.getBallTypeId("B");
            NorviRex.getInstance();
            scoringRule = NorviRex.localStore.getScoringRule(scoreIds, "bye", "0");
            if (currentMatch.getIsSuperOver() == 1) {
                superOverBall = new BallByBallSuperOver(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(), "bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed,
                        bowlingSide, superOverInnings, getCurrentBallNumber()
                );
            } else {
                ballStatistics = new BallStatistics(0, battingMatchScore.getFkTeamId(),
                        currentMatch.getPkMatchId(),
                        bowler.getPkPlayerId(),
                        striker.getBattingInfo().isStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(),
                        striker.getBattingInfo().isNonStriker() ? striker.getPkPlayerId() : nonStriker.getPkPlayerId(), 0,
                        NorviRex.getInstance().getCurrentUser().getUserId(),
                        ball_id, 0, Integer.parseInt(run), 0, 0, 0, getCurrentOver(),
                        isBoundary ? 1 : 0, getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), "bye",
                        wagonAngle, wagonPer,  playerId, rsPlayerId, runsSaved,rmPlayerId, runsMissed, bowlingSide, getCurrentBallNumber(), 0
                );
            }
            ballTypeText.setText(bye);
            ballTypeText.setType("extra");
        }

        // The undo entry is filled and saved before the ball is passed to recordBall. When
        // ballValue matched none of the branches, no record was built, and the object left from an
        // earlier call is used here.
        if (currentMatch.getIsSuperOver() == 1) {
            undoRuleData.ballStatisticsSuperOver = superOverBall;
            // With no earlier super-over ball, the previous and current ball in the entry are the
            // same value.
            undoRuleData.previousBallSuperOver = previousSuperOverBall != null ? previousSuperOverBall.getBall() : superOverBall.getBall();
            undoRuleData.currentBallSuperOver = superOverBall.getBall();
            undoManager.saveSuperOverUndo(undoRuleData);
        } else {
            undoRuleData.ballStatistics = ballStatistics;
            // With no earlier regular ball, previousBall falls back to the ball just built. So the
            // first ball of a session records itself as its own predecessor.
            undoRuleData.previousBall = lastBallStatistics != null ? lastBallStatistics.getBall() : ballStatistics.getBall();
            undoRuleData.currentBall = ballStatistics.getBall();
            undoManager.saveBallUndo(undoRuleData);
        }

        // recordBall receives only the text and its type. The full record stays in the static
        // fields set above.
        recordBall(ballTypeText);

        // Byes, five-or-seven runs and leg byes always advance the over, even though five-or-seven
        // passes ball_id 0. Wides and no-balls advance it only when AppUtils.shouldUpdateOver
        // accepts their ball-type id.
        if (ballValue.equals("run_type_BYE") || ballValue.equals("run_type_FIVEORSEVEN")
                || ballValue.equals("run_type_LBW")
                || AppUtils.isLegalBallExtra(ball_id)
        ) {
            updateOver();
        }

        //Bonus Run
        if (ballValue.equals("run_type_NB") && AppUtils.isPairMatch(currentMatch) &&
                SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("pref_key_enable_bonus_runs-" + currentMatch.getPkMatchId(), false)) {
            // Shown only for no-balls, when the match allows bonus runs and the per-match
            // bonus-run preference is on. It runs after recordBall and updateOver have already
            // handled the ball.
            showStrikeChangeDialog();
        }
    }

    /**
     * Sends the latitude and longitude for currentMatch's ground id as strings, asynchronously.
     * currentMatch must be set. The outcome is only logged and shown as a toast, and no state here
     * changes.
     */
    public final void updateGroundLatLong(String lat, String lon) {
        SetGroundLatLongRequest request = new SetGroundLatLongRequest(lat, lon, String.valueOf(currentMatch.getFkGroundId()));
        ApiClient2.call("set_ground_lat_long", NorviRex.apiService.setGroundLatLong(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(),
                request), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse response) {
                // An error is only logged. On success, the response data's string form is parsed
                // as JSON and its "message" is shown as a toast; optString gives "" when that key
                // is absent. A parse failure is printed, and no toast appears.
                if (err != null) {
                    Logger2.log(" setGroundLatLong err " + err);
                } else {
                    try {
                        JSONObject responseDataJson = new JSONObject(response.getData().toString());
                        Logger2.log("setGroundLatLong " + responseDataJson);
                        AppUtils.showToast(MatchScoreCardActivity.this, responseDataJson.optString("message"), 2, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Hides both end-over buttons on every call. Only the first call, while isOverEndPending is
     * still false, also restores the last ball. Later calls only hide the buttons, because the
     * flag stays true.
     */
    public final void hideEndOverButtons() {
        btnEndOverInning.setVisibility(View.GONE);
        btnEndOverInning1.setVisibility(View.GONE);
        if (!isOverEndPending) {
            isOverEndPending = true;
            restoreBallFromLastBall();
        }

    }
    public static int fiveSevenBall;
    public static int isBallVideoEnabled;

    /**
     * processResultAfterRecording reads this button's enabled state to decide whether to delay
     * handling a result.
     */
    @BindView(com.norvirex.norvirex.R.id.btn_record)
    public ImageButton btnRecord;
    public VideoPagerAdapter overlayHelper;
    @BindView(com.norvirex.gcc.R.id.indicatorVideos)
    public CircleIndicator indicatorVideos;
    @BindView(com.norvirex.norvirex.R.id.nav_view_match_setting)
    public NavigationView navigationView;
    @BindView(com.norvirex.gcc.R.id.pagerVideos)
    public ViewPager pagerVideos;
    public String matchEventName = "";
    public String abandonResult = "";
    public boolean isInningEnd = false;
    public boolean isMatchEndPending = false;
    public boolean isDlApplied = false;
    public boolean isOutApplied = false;
    public boolean isRetiredHurt = false;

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
                String noBallType = (AppUtils.hasMatchRules(currentMatch, battingMatchScore)
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false))
                        && (AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId())
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) ? "NB-B" : "NB-B-L";
                NorviRex.getApp();
                // The extra type id from the Intent is replaced by the id for the combined
                // no-ball-plus-bye code. The legal-ball preference is stored per match id.
                extraTypeId = NorviRex.database.getBallTypeId(noBallType);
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
                String noBallType = (AppUtils.hasMatchRules(currentMatch, battingMatchScore)
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false))
                        && (AppUtils.isNoBallNotLegalByRule(currentMatch.getPkMatchId())
                        || !SharedPrefs.getInstance(NorviRex.getApp().getApplicationContext(), AppConstants.PREFS_NAME)
                        .getBoolean("pref_no_ball_legal_ball-" + currentMatch.getPkMatchId(), false)) ? "NB-LB" : "NB-LB-L";
                NorviRex.getApp();
                // Same as the bye case, but using the no-ball-plus-leg-bye code and its own
                // legal-ball variant.
                extraTypeId = NorviRex.database.getBallTypeId(noBallType);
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
                battingInfo = NorviRex.database.getBattingInfo(currentMatch.getPkMatchId(),
                        battingMatchScore.getFkTeamId(), scoringRuleData.newBatsman.getPkPlayerId(),
                        currentMatch.getCurrentInning());
                // Outside pair cricket, an existing row for this player and innings is reused: its
                // status is cleared, its dismiss type reset to 0 and the change written back. Pair
                // cricket always inserts a new row.
                if (battingInfo != null && !AppUtils.isPairMatch(currentMatch)) {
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
                    if (AppUtils.isPairMatch(currentMatch)) {
                        // The new batsman joins the dismissed batsman's pair.
                        newBattingInfo.setPair(scoringRuleData.dismissedBatsman.getBattingInfo().getPair());
                    }
                    NorviRex.getApp();
                    // The new row goes after the last stored batting position; if the last is 5,
                    // the new one is 6.
                    newBattingInfo.setPosition(NorviRex.database.getLastBattingPosition(battingMatchScore.getFkMatchId(),
                            battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) + 1);
                    NorviRex.getApp();
                    battingInfo = NorviRex.database.saveBattingInfo(newBattingInfo);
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
                    scoringRuleData.dismissedBatsman.getPkPlayerId(), getCurrentOver(), isBoundary,
                    getCurrentBall(), superOverBallNumber, scoringRule.getUpdateOver(), extraType, wagonAngle,
                    wagonPercentage, fielderId, runsSavedPlayerId, runsSaved, runsMissedPlayerId, runsMissed,
                    bowlingSide, superOverInnings, getCurrentBallNumber());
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
                    scoringRuleData.dismissedBatsman.getPkPlayerId(), getCurrentOver(), isBoundary,
                    getCurrentBall(), battingMatchScore.getInning(), scoringRule.getUpdateOver(), extraType,
                    wagonAngle, wagonPercentage, fielderId, runsSavedPlayerId, runsSaved, runsMissedPlayerId,
                    runsMissed, bowlingSide, getCurrentBallNumber(), 0);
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
        recordBall(ballTypeText);
        // Only no-extra balls, byes, leg byes and extras counted as legal balls advance the ball
        // count. A wide or no ball not counted as legal leaves the count unchanged.
        if (extraType.equalsIgnoreCase("0") || extraType.equalsIgnoreCase("leg_bye") || extraType.equalsIgnoreCase("bye")
                || AppUtils.isLegalBallExtra(extraTypeId)) {
            updateOver();
        }
        // Runs after the ball count update, so finishBallEntry sees the new count.
        handleEndInningsResult(data, true, true);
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
    public final void startRecordingWithDelay(Intent data, boolean waitForRecording) {
        // While a ball video is still being recorded, give it time to finish before handling the result
        if (waitForRecording && isBallVideoEnabled == 1 && !btnRecord.isEnabled()) {
            // Retries after 1500 ms through the static handleActivityResultFor, passing this
            // activity and the same Intent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleActivityResult(data);
                }
            }, 1500L);
        } else {
            handleActivityResult(data);
        }
    }
    /**
     * Compared with battingTeamId in shouldUpdateScore; while null, the team-specific checks there
     * never fire.
     */
    public static Team teamA = null;
    /**
     * Passed to the wagon wheel as bowler_id_previous, while bowler_id itself is always sent as 0.
     */
    public static int previousBowlerId = 0;
    public int battingTeamId = 0;
    /**
     * An empty value switches off the duplicate check in shouldUpdateScore because that check
     * needs a non-empty id; for example "42" against a ball with id 42 stops the update.
     */
    public String lastStatId = "";
    @BindView(R.id.tvStrikerName)
    public TextView tvStrikerName;
    @BindView(R.id.tvNonStrikerName)
    public TextView tvNonStrikerName;
    @BindView(R.id.tvStrikerRunAndBall)
    public TextView tvStrikerRunAndBall;
    @BindView(R.id.tvNonStrikerRunAndBall)
    public TextView tvNonStrikerRunAndBall;
    @BindView(com.norvirex.gcc.R.id.tvBowlerName)
    public TextView tvBowlerName;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvRunStatics)
    public TextView tvRunStatics;

    public boolean isInningResumed = false;
    public int counter = 0;

    /**
     * Fills the header from the static state, then always runs the over statistics, summary and
     * highlight refreshes in that order, whichever branch was taken.
     */
    public void updateScoreCard() {
        tvTitle.setText(AppUtils.getTeamName(MatchScoreCardActivity.currentMatch, battingMatchScore));
        // Super-over branch: every player and bowling or batting info is null-checked, so missing
        // players leave the views as they were.
        if (MatchScoreCardActivity.currentMatch.getIsSuperOver() == 1) {

            if (bowler != null) {
                tvBowlerName.setText(bowler.getName());
                if (bowler.getBowlingInfo() != null) {
                    // Overs-maidens-runs-wickets, for example 2.3 overs, 0 maidens, 18 runs, 1
                    // wicket gives "2.3-0-18-1".
                    tvBowlerStat.setText(String.valueOf(bowler.getBowlingInfo().getOvers()) + "-"
                            + bowler.getBowlingInfo().getMaidens() + "-" + bowler.getBowlingInfo().getRun()
                            + "-" + bowler.getBowlingInfo().getWickets());
                }

            }
            if (striker != null) {
                tvStrikerName.setText(striker.getName());
                if (striker.getBattingInfo() != null) {
                    tvStrikerRunAndBall.setText(striker.getBattingInfo().getRunScored() + "("
                            + striker.getBattingInfo().getBallFaced() + ")");
                }

            }
            if (nonStriker != null) {
                tvNonStrikerName.setText(nonStriker.getName());
                if (nonStriker.getBattingInfo() != null) {
                    tvNonStrikerRunAndBall.setText(nonStriker.getBattingInfo().getRunScored() + "("
                            + nonStriker.getBattingInfo().getBallFaced() + ")");
                }

            }
            // Super-over totals come from the local store for the current super-over ball, not
            // from battingMatchScore.
            if (MatchScoreCardActivity.superOverBall != null) {
                tvRunStatics.setText(NorviRex.getInstance().getLocalStore().getSuperOverTotalRuns(MatchScoreCardActivity.superOverBall)
                        + "/" + NorviRex.getInstance().getLocalStore().getSuperOverTotalWickets(MatchScoreCardActivity.superOverBall));
            } else {
                tvRunStatics.setText("0/0");
            }
        } else {

            if (bowler != null) {
                tvBowlerName.setText(bowler.getName());
                // Ball-count matches show balls-runs-wickets with no maidens, for example 14
                // balls, 20 runs, 2 wickets gives "14-20-2".
                if (AppUtils.isBallsMatch(MatchScoreCardActivity.currentMatch)) {

                    tvBowlerStat.setText(String.valueOf(bowler.getBowlingInfo().getBalls()) + "-"
                            + bowler.getBowlingInfo().getRun() + "-" + bowler.getBowlingInfo().getWickets());
                } else {
                    tvBowlerStat.setText(String.valueOf(bowler.getBowlingInfo().getOvers()) + "-"
                            + bowler.getBowlingInfo().getMaidens() + "-" + bowler.getBowlingInfo().getRun()
                            + "-" + bowler.getBowlingInfo().getWickets());
                }
            }
            if (striker != null) {
                tvStrikerName.setText(striker.getName());
                // In pair cricket runs and balls are read from the stored row keyed by match,
                // team, inning, player and the player's pair number, not from the player's own
                // batting info.
                if (AppUtils.isPairMatch(MatchScoreCardActivity.currentMatch)) {
                    PlayerBattingInfo battingInfo = NorviRex.getInstance().localStore.getPairBattingInfo(
                            MatchScoreCardActivity.currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(),
                            battingMatchScore.getInning(), striker.getPkPlayerId(), striker.getBattingInfo().getPair());
                    tvStrikerRunAndBall.setText(battingInfo.getRunScored() + "("
                            + battingInfo.getBallFaced() + ")");
                } else {
                    tvStrikerRunAndBall.setText(striker.getBattingInfo().getRunScored() + "("
                            + striker.getBattingInfo().getBallFaced() + ")");
                }

            } else {
                // Blanks both views so a batter who is no longer set does not stay on screen.
                tvStrikerName.setText("");
                tvStrikerRunAndBall.setText("");
            }

            if (nonStriker != null) {
                tvNonStrikerName.setText(nonStriker.getName());
                if (AppUtils.isPairMatch(MatchScoreCardActivity.currentMatch)) {
                    PlayerBattingInfo battingInfo = NorviRex.getInstance().localStore.getPairBattingInfo(
                            MatchScoreCardActivity.currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(),
                            battingMatchScore.getInning(), nonStriker.getPkPlayerId(), nonStriker.getBattingInfo().getPair());
                    tvNonStrikerRunAndBall.setText(battingInfo.getRunScored() + "("
                            + battingInfo.getBallFaced() + ")");
                } else {
                    tvNonStrikerRunAndBall.setText(nonStriker.getBattingInfo().getRunScored() + "("
                            + nonStriker.getBattingInfo().getBallFaced() + ")");
                }
            } else {
                tvNonStrikerName.setText("");
                tvNonStrikerRunAndBall.setText("");
            }
            // For example 87 runs and 3 wickets shows "87/3".
            tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());
        }

        //update current over statics
        updateOverStatics();

        ///Update over by over summary
        updateScoreSummary();

        updateBatsmanHighlight();
    }

    /**
     * When fiveSevenBall is not 1 the call does nothing, leaving the force-end-over item as it is.
     */
    public final void setForceEndOverVisible(boolean value) {
        if (fiveSevenBall == 1) {
            navigationView.getMenu().findItem(R.id.navForceEndOver).setVisible(value);
            // Invalidated so the drawer redraws with the new item visibility.
            navigationView.invalidate();
        }
    }

    public void openWagonWheel(int previousRun, int viewId, int addRun) {

        // The audit entry is saved before any screen or recording starts, so it is logged on every
        // path.
        saveMatchAuditLog(getRunButtonKey(previousRun));

        Intent wagonWheelIntent = new Intent(this, WagonWheelActivityKt.class);
        wagonWheelIntent.putExtra("extra_view_id", viewId);
        wagonWheelIntent.putExtra("match_id", currentMatch.getPkMatchId());
        // Sends whichever of the pair has the striker flag; the flag is read from striker, so
        // striker must be set.
        wagonWheelIntent.putExtra("striker", (striker.getBattingInfo().isStriker() ? striker : nonStriker));
        wagonWheelIntent.putExtra("extra_wagon_run", String.valueOf(previousRun));
        // Marked as a boundary for 4 or more runs, e.g. 4 or 6, and false for 0 to 3.
        wagonWheelIntent.putExtra("wagon_is_boundary", previousRun > 3);
        wagonWheelIntent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
        wagonWheelIntent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        wagonWheelIntent.putExtra("bowler_id", 0);
        wagonWheelIntent.putExtra("bowler_id_previous", previousBowlerId);
        wagonWheelIntent.putExtra("select_bowler", "Drop catch player select");
        wagonWheelIntent.putExtra("next_over", battingMatchScore.getOversPlayed());
        wagonWheelIntent.putExtra("bat_match_detail", battingMatchScore);
        wagonWheelIntent.putExtra("match", currentMatch);
        wagonWheelIntent.putExtra("current_inning", currentMatch.getCurrentInning());
        wagonWheelIntent.putExtra("extra_bonus_runs", addRun);

        //previousRun
        if (previousRun == 0 && !SharedPrefs.getInstance(this, AppConstants.norvirexPref)
                .getBoolean("waagon_eneble_dot_ball-" +
                        currentMatch.getPkMatchId(), true)) {

            // A dot ball opens the screen directly only when the dot-ball preference is false for
            // this match.
            startActivityForResult(wagonWheelIntent, 10);
            // Stores 10 as the outstanding request code, matching the code just passed to
            // startActivityForResult.
            pendingRequestCode = 10;
        } else if (previousRun != 0 && !SharedPrefs.getInstance(this, AppConstants.norvirexPref)
                .getBoolean("waagon_eneble_small_runs-" +
                        currentMatch.getPkMatchId(), true)) {

            startActivityForResult(wagonWheelIntent, 10);
            pendingRequestCode = 10;
        } else {
            if (previousRun > 3) {
                startActivityForResult(wagonWheelIntent, 10);
                pendingRequestCode = 10;
            } else {
                startRecordingWithDelay(wagonWheelIntent, false);
            }
        }


    }

    /**
     * Sends the current inning with an end flag of "1" or "0", then chooses the next screen once
     * the server answers.
     */
    public final void endInning(final int matchId, int teamId, final boolean isEndInning, final String ball, final boolean endMatch) {
        SetMatchStartInningRequest matchStartInningRequest = new SetMatchStartInningRequest(String.valueOf(matchId),
                String.valueOf(teamId), String.valueOf(MatchScoreCardActivity.currentMatch.getCurrentInning()),
                isEndInning ? "1" : "0");
        Logger2.log("request " + matchStartInningRequest.toString());

        final Dialog progressDialog = AppUtils.showProgress(this, true);

        ApiClient2.call("set_end_inning", NorviRex.apiService.setEndInning(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(),
                matchStartInningRequest), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse br) {
                // The progress dialog is hidden first, so it closes on both success and error.
                AppUtils.hideProgress(progressDialog);

                // An error only raises a toast; control still falls through to the navigation
                // below.
                if (err != null) {
                    Logger2.log("err " + err);
                    AppUtils.showToast(MatchScoreCardActivity.this, err.getMessage(), 1, false);
                }

                if (br != null) {
                    // Assumes the response data is a JsonObject.
                    Logger2.log("END INNING  " + ((JsonObject) br.getData()).toString());
                }
                // Any exception during navigation is printed and swallowed, so the activity stays
                // where it is.
                try {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.inning_end), 2, false);
                    if (isEndInning) {
                        // An empty start time for the bowling side makes the code stamp both start
                        // and end with the current time and persist them before endInning;
                        // otherwise the match is synced as ended.
                        if (NorviRex.getInstance().localStore.getInningStartTime(bowlingMatchScore).equalsIgnoreCase("")) {
                            bowlingMatchScore.setInningStartTime(AppUtils.getCurrentDateTime());
                            bowlingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                            NorviRex.getInstance().localStore.updateMatchDetail(bowlingMatchScore.getPkMatchDetId(),
                                    bowlingMatchScore.getContentValues());
                            endInning(bowlingMatchScore.getFkMatchId(), bowlingMatchScore.getFkTeamId(),
                                    isEndInning, ball, endMatch);
                        } else
                            syncMatchEnd(MatchScoreCardActivity.this);
                    } else if (currentMatch.getIsDL() == 1 && currentMatch.getCurrentInning() == 1) {
                        // Duckworth-Lewis matches go to the DLS calculation after the first inning
                        // only.
                        fetchDlsScore(MatchScoreCardActivity.this, ball, endMatch);
                    } else if (currentMatch.getIsSuperOver() == 1) {
                        // An even super-over inning shows the result, e.g. inning 2; an odd
                        // one, e.g. inning 1, either finishes with RESULT_OK when endMatch is set
                        // or advances to the next inning.
                        if (superOverBall != null && superOverBall.getInning() % 2 == 0) {
                            showResult(MatchScoreCardActivity.this, "", ball, 0L);
                        } else {
                            if (endMatch) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                advanceInning(MatchScoreCardActivity.this);
                            }
                        }
                    } else {
                        // An empty stored start time for the bowling side leads to starting
                        // another inning, or finishing when endMatch is set; a recorded start time
                        // shows the result.
                        if (NorviRex.getInstance().localStore.getInningStartTime(bowlingMatchScore).equalsIgnoreCase("")) {
                            if (endMatch) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                advanceInning(MatchScoreCardActivity.this);
                            }
                        } else
                            showResult(MatchScoreCardActivity.this, "", ball, 0L);
                    }
                    // The scorer user property is set after navigation, and only if nothing above
                    // threw.
                    Analytics.getInstance(MatchScoreCardActivity.this).setUserProperty("Stakeholder_Type", "Scorer");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Recounts the bowler's maidens once the current over has six balls and no extras.
     */
    public final void updateBowlerMaidens() {
        // Nothing happens without a current bowler or, as in a super over, a current ball.
        if (bowler != null && ballStatistics != null) {
            // Looks up the summary for this bowler's current over in the batting side's inning.
            EndOverSummary endOverSummary = NorviRex.getInstance().localStore.getEndOverSummary(battingMatchScore.getFkMatchId(),
                    battingMatchScore.getFkTeamId(), bowler.getPkPlayerId(), ballStatistics.getCurrentOver(),
                    battingMatchScore.getInning());
            // Only a complete six-ball over with zero extra-type runs qualifies, e.g. six dot
            // balls; five balls or a wide leaves the maidens unchanged.
            if (endOverSummary != null && endOverSummary.getBalls() == 6 && endOverSummary.getExtraTypeRuns() == 0) {
                // The total is recounted from the store and set rather than incremented, so
                // calling this twice for one over gives the same count.
                int maidens = NorviRex.getInstance().localStore.getMaidenCount(battingMatchScore.getFkTeamId(),
                        bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkPlayerId(),
                        battingMatchScore.getInning());
                bowler.getBowlingInfo().setMaidens(maidens);
                // Writes only the maiden column, to the row matching this bowling record's id and
                // inning.
                NorviRex.getInstance().localStore.update(BowlingInfoKeys.TABLE_NAME,
                        bowler.getBowlingInfo().getContentValuesMaidenUpdate(),
                        BowlingInfoKeys.PK_PLAYER_BOWL_ID + "=='" + bowler.getBowlingInfo().getPkPlayerBowlId() + "' And "
                                + BowlingInfoKeys.INNING + "=='" + bowler.getBowlingInfo().getInning() + "'", null);
            }
        }
    }

    /**
     * Returns false when the latest ball has already been applied for the batting team.
     */
    public final boolean shouldUpdateScore() {
        // Both branches share one pattern: stop if the latest ball's id equals lastStatId, stop if
        // teamA is batting with no ball yet, and skip if teamA is batting and pendingMessage
        // matches the ball.
        boolean shouldUpdate = true;
        String ballValue = "";


        if (currentMatch.getIsSuperOver() == 1) {
            if (MatchScoreCardActivity.superOverBall != null) {
                ballValue = MatchScoreCardActivity.superOverBall.getBall();
                // A ball already recorded as lastStatId returns false at once, before any
                // normalisation.
                if (lastStatId.length() > 0 && lastStatId.equalsIgnoreCase(MatchScoreCardActivity.superOverBall.getPkMatchSuperOverBBID() + "")) {
                    shouldUpdate = false;
                    return shouldUpdate;
                }
                // Whole-over values gain ".0", e.g. "2" becomes "2.0", so they compare in the same
                // form as pendingMessage.
                if (!MatchScoreCardActivity.superOverBall.getBall().contains("."))
                    ballValue = MatchScoreCardActivity.superOverBall.getBall() + ".0";

            }
            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && MatchScoreCardActivity.superOverBall == null) {
                shouldUpdate = false;
                return shouldUpdate;
            }
            // Unlike the earlier checks this one does not return early, though nothing after it
            // changes the result.
            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && pendingMessage.equalsIgnoreCase(ballValue)) {
                shouldUpdate = false;
            }
        } else {
            if (MatchScoreCardActivity.ballStatistics != null) {
                ballValue = MatchScoreCardActivity.ballStatistics.getBall();
                // Same duplicate guard as the super-over branch, keyed on the match stat id.
                if (lastStatId.length() > 0 && lastStatId.equalsIgnoreCase(MatchScoreCardActivity.ballStatistics.getPkMatchStatId() + "")) {
                    shouldUpdate = false;
                    return shouldUpdate;
                }
                if (!MatchScoreCardActivity.ballStatistics.getBall().contains("."))
                    ballValue = MatchScoreCardActivity.ballStatistics.getBall() + ".0";

            }


            // With teamA batting and no ball statistics there is nothing to apply, so false is
            // returned.
            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && MatchScoreCardActivity.ballStatistics == null) {
                shouldUpdate = false;
                return shouldUpdate;
            }

            if (MatchScoreCardActivity.teamA != null && MatchScoreCardActivity.teamA.getPk_teamID() == battingTeamId && pendingMessage.equalsIgnoreCase(ballValue)) {
                shouldUpdate = false;
            }
        }
        return shouldUpdate;
    }
    public ShowcaseView presenter;

    /**
     * When null, the camera menu item logs its audit and analytics entries but does nothing else.
     */
    public MediaUploader activityResultHandler;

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

                // On failure the pause is not recorded; if the activity is not finishing, the
                // match event dialog is reopened with the batting score, the match and the leave
                // flag so the user can choose again.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    AppUtils.showToast(MatchScoreCardActivity.this, errorResponse.getMessage(), 1, false);

                    if (isNotFinishing(MatchScoreCardActivity.this)) {
                        FragmentManager fm = ((MatchScoreCardActivity.this)).getSupportFragmentManager();
                        MatchEventDialogFragment alertDialog = MatchEventDialogFragment.newInstance();
                        alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        Bundle args = new Bundle();
                        args.putParcelable("bat_match_detail", battingMatchScore);
                        args.putParcelable("match", currentMatch);
                        args.putBoolean("leave_scoring", isLeaveScoring);
                        alertDialog.setArguments(args);
                        alertDialog.show(fm, "fragment_alert");

                        // autoBallVideoWasOn is set only when the switch was on, so turning off an
                        // already stopped video leaves it unchanged.
                        if (switchAutoBallVideo.isChecked()) {
                            // Stop the auto ball video while the match is paused
                            switchAutoBallVideo.setChecked(false);
                            setAutoBallVideoWasOn(MatchScoreCardActivity.this, true);
                        }
                        tvVideoStartIn.setText("");
                        layTimer.setVisibility(View.GONE);
                    }
                } else {
                    // Success path: the pause is accepted, so the event is recorded and the
                    // follow-up dialog is chosen.
                    updateBatsmanHighlight(MatchScoreCardActivity.this);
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
                        NorviRex.getInstance().localStore.saveEndOfInningData(scoringRuleData, event, isDayEnd);
                        startSyncService(MatchScoreCardActivity.this, false, getMatchEnd(MatchScoreCardActivity.this), false);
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
                                    startSyncService(MatchScoreCardActivity.this, true, getMatchEnd(MatchScoreCardActivity.this), false);

                                    break;

                                // With the leave button forced, this acts the same as btnNatural;
                                // otherwise it saves with false and starts the launcher home
                                // activity, which sends the app to the background while scoring
                                // stays resumable.
                                case com.norvirex.gcc.R.id.btnPositive:
                                    if (_leaveScoringBtn) {
                                        startSyncService(MatchScoreCardActivity.this, true, getMatchEnd(MatchScoreCardActivity.this), false);
                                    } else {
                                        if (isLegBye(MatchScoreCardActivity.this)) {
                                            setLegBye(MatchScoreCardActivity.this, false);
                                        }

                                        startSyncService(MatchScoreCardActivity.this, false, getMatchEnd(MatchScoreCardActivity.this), false);
                                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                                        startMain.addCategory(Intent.CATEGORY_HOME);
                                        // FLAG_ACTIVITY_NEW_TASK starts the home screen in its own
                                        // task, not on top of this activity's task.
                                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MatchScoreCardActivity.this.startActivity(startMain);
                                    }

                                    break;
                                // Resumes scoring on this screen: only the leg-bye flag and
                                // setOverEndPending(true) are touched, and no home intent is sent.
                                case com.norvirex.gcc.R.id.btnNegative:
                                    if (isLegBye(MatchScoreCardActivity.this)) {
                                        setLegBye(MatchScoreCardActivity.this, false);
                                    }
                                    setOverEndPending(MatchScoreCardActivity.this, true);
                                    break;

                            }
                        }
                    };

                    // Three outcomes: an explicit leave skips the dialog and calls startSyncService
                    // with true; a forced leave shows the one-button dialog; any other pause shows
                    // the three-button dialog with the undo warning.
                    if (isLeaveScoring) {
                        startSyncService(MatchScoreCardActivity.this, true, getMatchEnd(MatchScoreCardActivity.this), false);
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
                        setAutoBallVideoWasOn(MatchScoreCardActivity.this, true);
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
                            NorviRex.getInstance().localStore.saveAtCrease(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), currentMatch.getCurrentInning());

                        }

                        if (scoringRuleData.batsmanB != null && !AppUtils.isEmpty(NorviRex.getInstance().localStore.getBatsmanRecord(scoringRuleData.match.getPkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.battingTeamMatchDetail.getInning(), scoringRuleData.batsmanB.getPkPlayerId())))
                            NorviRex.getInstance().localStore.saveAtCrease(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), currentMatch.getCurrentInning());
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
        NorviRex.getInstance().localStore.recordPenaltyRuns(currentMatch, scoringRuleData.battingTeamMatchDetail, scoringRuleData.currentBall, run, teamId, value, "");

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
    public static Team teamB;
    public static int matchSyncBall;
    public static int sessionVersion;
    @BindView(com.norvirex.norvirex.R.id.lvItems)
    public RecyclerView lvItems;
    @BindView(com.norvirex.gcc.R.id.ivBack)
    public ImageView ivBack;
    @BindView(com.norvirex.norvirex.R.id.ivNext)
    public ImageView ivNext;
    @BindView(com.norvirex.norvirex.R.id.lnrShowHelpVideos)
    public LinearLayout lnrShowHelpVideos;
    @BindView(com.norvirex.norvirex.R.id.tvCall)
    public TextView tvCall;
    @BindView(com.norvirex.norvirex.R.id.tvOverStatics)
    public TextView tvOverStatics;
    public ScoreCardGridButtonAdapter gridAdapter;
    public static int liveMatchEditScore;
    public MatchAuditLog auditLog;
    /**
     * Cleared whenever setupHeader prepares an innings.
     */
    public String lastActionText = "";

    public final void setupListeners() {
        // The activity's own onClick handles the help-videos row.
        lnrShowHelpVideos.setOnClickListener(this);

        // Back arrow steps the video pager one page left and stops at the first page; the next
        // arrow has no upper check here and relies on the pager's own bounds.
        ivBack.setOnClickListener(v -> {
            if (pagerVideos.getCurrentItem() != 0) {
                pagerVideos.setCurrentItem(pagerVideos.getCurrentItem() - 1);
            }
        });

        ivNext.setOnClickListener(v -> pagerVideos.setCurrentItem(pagerVideos.getCurrentItem() + 1));

        scoreLayout.setVisibility(View.GONE);
        navigationView.setPaddingRelative(0, 0, 0, 0);

        // Opens the dialer with the support number; any failure to start an activity is caught and
        // reported as an unsupported device instead of crashing.
        tvCall.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(com.norvirex.norvirex.R.string.contact_phone_number)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showSuccessToast(MatchScoreCardActivity.this, getString(com.norvirex.norvirex.R.string.error_device_not_supported));
            }
        });

        // Runs after the listeners and layout tweaks above so the remaining views start from this
        // state.
        loadScoringHelpVideos();
    }

    /**
     * Builds the "(played/limit)" label beside the score. Inning value 1 covers matches with one
     * innings per side and shows a limit; any other value shows only overs played, for example
     * "(34.2)".
     */
    public final void updateOverStatics() {
        if (currentMatch.getInning() == 1) {
            // A super over is capped at one over, shown as 5 balls in balls format or as 1 over
            // otherwise.
            if (currentMatch.getIsSuperOver() == 1) {
                if (superOverBall != null) {
                    // A last ball that does not count is left out of the tally. Example: last ball
                    // "0.3" not counted gives 3 - 1 = 2, so the label reads "(0.2/1)"; in balls
                    // format, 4 balls not counted gives "(3/5)".
                    if (superOverBall.isCountBall() == 0) {
                        if (AppUtils.isBallsMatch(currentMatch)) {
                            tvOverStatics.setText("(" + (superOverBall.getBalls() - 1) + "/" + 5 + ")");
                        } else if (superOverBall.getBall().contains(".")) {
                            String[] ball = superOverBall.getBall().split("\\.");
                            int over = Integer.parseInt(ball[1]) - 1;
                            tvOverStatics.setText("(0." + over + "/" + 1 + ")");
                        } else {
                            // An uncounted ball whose label has no decimal part falls back to a
                            // fixed "(0.5/1)".
                            tvOverStatics.setText("(0.5/1)");
                        }

                    } else {
                        if (AppUtils.isBallsMatch(currentMatch)) {
                            tvOverStatics.setText("(" + superOverBall.getBalls() + "/" + 5 + ")");
                        } else {
                            tvOverStatics.setText("(" + superOverBall.getBall() + "/" + 1 + ")");
                        }
                    }
                } else {
                    if (AppUtils.isBallsMatch(currentMatch)) {
                        tvOverStatics.setText("(0/"+5+")");
                    } else {
                        tvOverStatics.setText("(0/1)");
                    }
                }
            } else {
                // Revised limits take priority in this order: DLS, then VJD/other, then a manual
                // over reduction, each shown with its own suffix; only when none applies is the
                // original balls or overs limit used.
                if (currentMatch.getIsDL() == 1) {
                    tvOverStatics.setText("(" + battingMatchScore.getOversPlayed() + "/" + battingMatchScore.getRevisedOvers() + "-DLS)");
                } else if (currentMatch.getIsVJD() == 1) {
                    tvOverStatics.setText("(" + battingMatchScore.getOversPlayed() + "/" + battingMatchScore.getRevisedOvers() + "-VJD/Oth)");
                } else if (!AppUtils.isEmptyString(currentMatch.getOverReduce())) {
                    tvOverStatics.setText("(" + battingMatchScore.getOversPlayed() + "/" + currentMatch.getOverReduce() + "-RO)");
                } else {
                    if (AppUtils.isBallsMatch(currentMatch)) {
                        tvOverStatics.setText("(" + battingMatchScore.getBallsPlayed() + "/" + currentMatch.getBalls() + ")");
                    } else {
                        tvOverStatics.setText("(" + battingMatchScore.getOversPlayed() + "/" + currentMatch.getOvers() + ")");
                    }
                }
            }
        } else {
            tvOverStatics.setText("(" + battingMatchScore.getOversPlayed() + ")");
        }
    }

    /**
     * Cancels without clearing the field, so a later call cancels the same timer again.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Must run after the static match state is loaded, because it copies those references into
     * scoringRuleData before building undoRuleData from them.
     */
    public final void setupHeader() {
        currentBall = 1;
        currentOver = 1;
        isBallBeingRecorded = false;
        scoringRuleData.batsmanA = striker;
        scoringRuleData.batsmanB = nonStriker;
        scoringRuleData.bowler = bowler;
        scoringRuleData.battingTeamMatchDetail = battingMatchScore;
        scoringRuleData.bowlingTeamMatchDetail = bowlingMatchScore;
        scoringRuleData.match = currentMatch;
        undoRuleData = new UndoRuleData(scoringRuleData.match, scoringRuleData.battingTeamMatchDetail,
                scoringRuleData.bowlingTeamMatchDetail, scoringRuleData.batsmanA, scoringRuleData.batsmanB, scoringRuleData.bowler);

        MenuItem endInningsItem = navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navEndInnings);
        MenuItem maxOversItem = navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navChangeMaxOvers);
        navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navEvent);

        MenuItem dlMethodItem = navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navDLMethod);
        // End Innings is hidden in the final innings (the 2nd of a one-innings match or the 4th of
        // a two-innings match) and in a super over.
        if ((currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2) || (currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4) || currentMatch.getIsSuperOver() == 1) {
            endInningsItem.setVisible(false);
        } else {
            endInningsItem.setVisible(true);
        }

        // Max-overs and DL options only apply to one-innings, non-super-over matches; DL is
        // further hidden in balls format.
        if (currentMatch.getInning() == 2 || currentMatch.getIsSuperOver() == 1) {
            maxOversItem.setVisible(false);
            dlMethodItem.setVisible(false);
        } else {
            maxOversItem.setVisible(true);
            if (AppUtils.isBallsMatch(currentMatch)) {
                dlMethodItem.setVisible(false);
            } else {
                dlMethodItem.setVisible(true);
            }
        }

        lastActionText = "";

        // Score views are refreshed before the ball-type chips are loaded and before resuming, so
        // the header reflects the stored scores.
        updateScoreCard();

        ballTypeTexts = new ArrayList<>();
        loadBallTypeOptions();

        // The "overData" flag marks a stored innings to resume; it is reset to false straight
        // after, so running setupHeader again on the same intent starts a fresh innings instead of
        // resuming twice.
        if (getIntent().getBooleanExtra("overData", false)) {
            resumeMatchState();
            getIntent().putExtra("overData", false);
            // After resuming a later innings, the previous innings' end time is set to this
            // innings' start time.
            if (currentMatch.getCurrentInning() > 1) {
                NorviRex.getInstance().localStore.updateInningEndTime(currentMatch.getCurrentInning() - 1, currentMatch.getPkMatchId(), battingMatchScore.getInningStartTime());
            }
        } else {
            // Starting a normal innings stamps its start time, saves it locally, and syncs it when
            // online; offline, the message is shown and the local save stands. A super over skips
            // this block.
            if (currentMatch.getIsSuperOver() == 0) {
                startInning();
                battingMatchScore.setInningStartTime(AppUtils.getCurrentDateTime());
                NorviRex.getInstance().localStore.updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                if (AppUtils.isNetworkAvailable(this)) {
                    syncInningStart();
                } else {
                    AppUtils.showMessage(this, MatchScoreCardActivity.this.getString(com.norvirex.norvirex.R.string.alert_no_internet_found), 1, false);
                }
                // The first innings also logs the match-start event; later innings instead close
                // the previous innings at this start time.
                if (currentMatch.getCurrentInning() == 1) {
                    sendMatchTime(NorviRex.getInstance().localStore.getEventTypeId("MATCH_START"));
                } else {
                    NorviRex.getInstance().localStore.updateInningEndTime(currentMatch.getCurrentInning() - 1, currentMatch.getPkMatchId(), battingMatchScore.getInningStartTime());
                }
            }
        }

        // Ball-type chips scroll horizontally, and the list is moved to the last chip when there
        // is more than one so the latest entry is in view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lvItems.setLayoutManager(linearLayoutManager);
        gridAdapter = new ScoreCardGridButtonAdapter(this, com.norvirex.norvirex.R.layout.raw_scorecard_grid_buttons, ballTypeTexts, false);
        lvItems.setAdapter(gridAdapter);
        if (lvItems != null && ballTypeTexts != null && ballTypeTexts.size() > 1)
            lvItems.scrollToPosition(ballTypeTexts.size() - 1);

        // In the first innings, if the scheduled match time is after the recorded innings start,
        // the match time is moved back to the start time and saved, so the match never appears to
        // begin after play started. Parsing failures leave the match time unchanged.
        if(currentMatch.getCurrentInning() == 1) {
            Date matchDate = AppUtils.parseDate(currentMatch.getMatchDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
            Date matchStartTime = AppUtils.parseDate(battingMatchScore.getInningStartTime(), "yyyy-MM-dd'T'HH:mm:ss");
            if (matchDate != null && matchStartTime != null) {
                Date date = AppUtils.parseDate(currentMatch.getMatchDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
                Date date1 = AppUtils.parseDate(battingMatchScore.getInningStartTime(), "yyyy-MM-dd'T'HH:mm:ss");
                if (date.after(date1)) {
                    currentMatch.setMatchDateTime(battingMatchScore.getInningStartTime());
                    NorviRex.getInstance().localStore.update(MatchColumns.TABLE_NAME, currentMatch.getContentValueAll(), MatchColumns.PK_MATCH_ID + "=='" + currentMatch.getPkMatchId() + "'", null);
                }
            }
        }
        updateBatsmanHighlight();
        // Regular innings get their own setup; a super over only records which ball to continue
        // from in pendingMessage.
        if (currentMatch.getIsSuperOver() == 0) {
            initRegularInnings();
        } else {
            if (superOverBall == null) {
                pendingMessage = "0";
            } else {
                pendingMessage = superOverBall.getBall();
            }
        }
    }

    /**
     * using this can resume match state if exists
     */
    public final void resumeMatchState() {
        // Reads the stored last ball and decides whether the current over is still open and needs
        // resuming, then prompts for any missing players unless pendingRequestCode is 22. It fails
        // if the intent has no extras, since getExtras is dereferenced directly.
        lastStatId = getIntent().getExtras().getString("resume_ball", "");
        if (currentMatch.getIsSuperOver() == 1) {
            superOverBall = NorviRex.getInstance().localStore.getSuperOverBall(currentMatch.getPkMatchId());
            scoringRuleData.currentBallSuperOver = superOverBall;
            if (superOverBall != null) {
                restoreLastBall();
                app.logging.core.Logger2.d("RESUME " + superOverBall.getBall());
                // A super-over ball such as "0.4" has a ball part of 4, at most 5, so the over is
                // resumed.
                if (superOverBall.getBall().contains(".")) {
                    String ball[] = superOverBall.getBall().split("\\.");
                    if (ball.length > 1) {
                        if (Integer.parseInt(ball[1]) <= 5) {
                            populateBallTypeTexts();
                        }
                    }
                }
                // If no ball-type chips were loaded and the last ball is an uncounted one with a
                // whole-number label, the over is also resumed.
                if (ballTypeTexts != null && ballTypeTexts.size() == 0 && !superOverBall.getBall().contains(".") && superOverBall.isCountBall() == 0) {
                    populateBallTypeTexts();
                }
            }
            app.logging.core.Logger2.d("reCode " + pendingRequestCode);
            if (pendingRequestCode != 22) {
                // In a super over, batsmen are always asked for before the bowler, and only one
                // prompt is opened at a time.
                if (isBatsmanMissing()) {
                    openOutPlayerSelection();
                } else {
                    if (bowler == null) {
                        openOverCompleteBowlerSelection();
                    }
                }
            }
            updateScoreCard();
        } else {
            // For a regular innings, the last ball and current partnership are read for this
            // match, the batting team and the current overs played, and placed on scoringRuleData
            // before any resume logic runs.
            ballStatistics = NorviRex.getInstance().localStore.getLastBall(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getOversPlayed(),
                    currentMatch.getCurrentInning());
            scoringRuleData.currentBall = ballStatistics;
            partnership = NorviRex.getInstance().localStore.getPartnership(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId());
            scoringRuleData.partnership = partnership;
            if (ballStatistics != null) {
                restoreLastBall();
                app.logging.core.Logger2.d("RESUME " + ballStatistics.getBall());
                // Balls format works in blocks of five. Example: last ball 7 with 7 balls played
                // means 7 % 5 = 2, mid-block, so the over resumes; last ball 10 resumes only when
                // that delivery did not count.
                if (AppUtils.isBallsMatch(currentMatch)) {
                    if (ballStatistics.getBalls() % 5 != 0) {
                        if (ballStatistics.getBalls() % 5 != 0) {
                            if (battingMatchScore.getBallsPlayed() % 5 != 0) {
                                populateBallTypeTexts();
                            }
                        }
                    }
                    if (ballStatistics.getBalls() % 5 == 0) {
                        if (ballStatistics.getIsCountBall() == 0) {
                            populateBallTypeTexts();
                        }
                    }
                } else {
                    // Overs format resumes when the last ball's part after the point is at most 5
                    // and overs played shows balls in the current over. Example: ball "3.4" with
                    // overs played "3.4" resumes; overs played "4.0" resumes only if the last ball
                    // did not count; overs played with no decimal part always resumes.
                    if (ballStatistics.getBall().contains(".") || ballStatistics.getBall().equalsIgnoreCase(battingMatchScore.getOversPlayed())) {
                        String[] ball = ballStatistics.getBall().split("\\.");
                        String[] oversPlayed = battingMatchScore.getOversPlayed().split("\\.");
                        if (ball.length > 1) {
                            if (Integer.parseInt(ball[1]) <= 5) {
                                if (oversPlayed.length > 1) {
                                    if (Integer.parseInt(oversPlayed[1]) > 0) {
                                        populateBallTypeTexts();
                                    } else if (Integer.parseInt(oversPlayed[1]) == 0) {
                                        if (ballStatistics.getIsCountBall() == 0) {
                                            populateBallTypeTexts();
                                        }
                                    }
                                } else {
                                    populateBallTypeTexts();
                                }
                            }
                        }
                    }

                    // Covers an uncounted last ball with a whole-number label, or an uncounted
                    // "0.1", when no ball-type chips were loaded, so that over is reopened too.
                    if (ballTypeTexts != null && ballTypeTexts.size() == 0 && !ballStatistics.getBall().contains(".") && ballStatistics.getIsCountBall() == 0) {
                        populateBallTypeTexts();
                    } else if (ballTypeTexts != null && ballTypeTexts.size() == 0 && ballStatistics.getBall().equalsIgnoreCase("0.1") && ballStatistics.getIsCountBall() == 0) {
                        populateBallTypeTexts();
                    }
                }
            }
            app.logging.core.Logger2.d("reCode " + pendingRequestCode);
            if (pendingRequestCode != 22) {
                // The match setting decides whether the bowler or the batsmen are prompted for
                // first; only the first missing role is prompted here, and the rest follow later.
                if (AppUtils.isBowlerSelectionFirst(currentMatch)) {
                    if (bowler == null) {
                        openOverCompleteBowlerSelection();
                    } else {
                        if (isBatsmanMissing()) {
                            openOutPlayerSelection();
                        }
                    }
                } else {
                    if (isBatsmanMissing()) {
                        openOutPlayerSelection();
                    } else {
                        if (bowler == null) {
                            openOverCompleteBowlerSelection();
                        }
                    }
                }
                // Player selection state is refreshed whenever prompting was not skipped.
                updateBatsmanHighlight();
            }
        }
    }

    //Declare follow
    public final void declareFollowOn() {
        // Reuses the end-match dialog layout, hiding the reason field and the drawn checkbox, to
        // let the scorer pick which team bats next. It cannot be dismissed by back or an outside
        // tap, only by its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.norvirex.norvirex.R.style.CustomAlertDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_end_match, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialogLayout.findViewById(com.norvirex.gcc.R.id.tvTitle);
        TextView tvMessage1 = (TextView) dialogLayout.findViewById(com.norvirex.norvirex.R.id.tvMessage1);
        TextView tvMessage2 = (TextView) dialogLayout.findViewById(com.norvirex.norvirex.R.id.tvMessage2);
        EditText edtReason = (com.norvirex.android.view.EditText) dialogLayout.findViewById(com.norvirex.norvirex.R.id.edtReason);
        CheckBox cbMatchDrawn = (com.norvirex.android.view.CheckBox) dialogLayout.findViewById(com.norvirex.norvirex.R.id.cbMatchDrawn);
        edtReason.setVisibility(View.GONE);
        cbMatchDrawn.setChecked(false);
        cbMatchDrawn.setVisibility(View.GONE);
        tvTitle.setText(getString(com.norvirex.norvirex.R.string.start_next_inning_title));
        View viewBatsman1 = dialogLayout.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        View viewBatsman2 = dialogLayout.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        // Choosing team A's tile records the batting side's score as the last score with team A as
        // home, and the bowling side's as pending; the four values are cleared first so nothing
        // remains from an earlier tap.
        viewBatsman1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MatchScoreCardActivity.setLastScore(MatchScoreCardActivity.this, null);
                MatchScoreCardActivity.setPendingScore(MatchScoreCardActivity.this, null);
                MatchScoreCardActivity.setHomeTeam(MatchScoreCardActivity.this, null);
                MatchScoreCardActivity.setAwayTeam(MatchScoreCardActivity.this, null);

                MatchScoreCardActivity.setLastScore(MatchScoreCardActivity.this, battingMatchScore);
                MatchScoreCardActivity.setHomeTeam(MatchScoreCardActivity.this, teamA);
                MatchScoreCardActivity.setPendingScore(MatchScoreCardActivity.this, bowlingMatchScore);
                MatchScoreCardActivity.setAwayTeam(MatchScoreCardActivity.this, teamB);
                tvMessage1.setVisibility(View.VISIBLE);

                MatchScoreCardActivity.selectCard(MatchScoreCardActivity.this, viewBatsman1);
                MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman2);
            }
        });

        // Team B's tile is the mirror image: the bowling side's score becomes the last score with
        // team B as home, and the first message line is hidden instead of shown.
        viewBatsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MatchScoreCardActivity.setLastScore(MatchScoreCardActivity.this, null);
                MatchScoreCardActivity.setPendingScore(MatchScoreCardActivity.this, null);
                MatchScoreCardActivity.setHomeTeam(MatchScoreCardActivity.this, null);
                MatchScoreCardActivity.setAwayTeam(MatchScoreCardActivity.this, null);


                MatchScoreCardActivity.setLastScore(MatchScoreCardActivity.this, bowlingMatchScore);
                MatchScoreCardActivity.setHomeTeam(MatchScoreCardActivity.this, teamB);
                MatchScoreCardActivity.setPendingScore(MatchScoreCardActivity.this, battingMatchScore);
                MatchScoreCardActivity.setAwayTeam(MatchScoreCardActivity.this, teamA);
                tvMessage1.setVisibility(View.INVISIBLE);

                MatchScoreCardActivity.selectCard(MatchScoreCardActivity.this, viewBatsman2);
                MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman1);
            }
        });

        ImageView imgPlayer = (ImageView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgPlayer1 = (ImageView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        TextView tvPlayerName = (TextView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvPlayerName1 = (TextView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        tvPlayerName.setText(teamA.getName());
        tvPlayerName1.setText(teamB.getName());
        AppUtils.loadImage(this, teamA.getTeamLogoUrl(), imgPlayer, false,
                false, -1, false, null, "m", "team_logo/");
        AppUtils.loadImage(this, teamB.getTeamLogoUrl(), imgPlayer1, false,
                false, -1, false, null, "m", "team_logo/");

        //cancel button
        Button negative = (Button) dialogLayout.findViewById(com.norvirex.gcc.R.id.btnNegative);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //positive button
        Button positive = (Button) dialogLayout.findViewById(com.norvirex.gcc.R.id.btnPositive);

        // Confirming needs a tile to have been chosen. If the chosen team is the one currently
        // batting, trail-by is passed with zero first and true; otherwise trail-by and lead-by are
        // passed with false.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (MatchScoreCardActivity.getLastScore(MatchScoreCardActivity.this) != null) {
                    if (battingMatchScore.getFkTeamId() == MatchScoreCardActivity.getLastScore(MatchScoreCardActivity.this).getFkTeamId()) {
                        MatchScoreCardActivity.startNewInning(MatchScoreCardActivity.this, 0, battingMatchScore.getTrailBy(), true);
                    } else {
                        MatchScoreCardActivity.startNewInning(MatchScoreCardActivity.this, battingMatchScore.getTrailBy(), battingMatchScore.getLeadBy(), false);
                    }
                } else {
                    AppUtils.showMessage(MatchScoreCardActivity.this, getString(com.norvirex.norvirex.R.string.select_next_bat_team), 1, false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Records the action against the current match, batting team, innings, over and ball, with the
     * ball stored as text. Any failure, such as null match state or a store error, is only
     * printed, so scoring goes on without the log entry.
     */
    public void saveMatchAuditLog(String actionType) {
        try {
            auditLog = new MatchAuditLog(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), currentMatch.getCurrentInning(), String.valueOf(currentOver), String.valueOf(currentBall), actionType);
            NorviRex.localStore.insertAll(MatchAuditLogTable.TABLE_NAME, new ContentValues[]{auditLog.getContentValues()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-points every scoring rule field at the current statics; needed after any player, ball or
     * score object is replaced, since the rule data keeps the old references otherwise.
     */
    public final void syncScoringRuleData() {
        scoringRuleData.bowler = bowler;
        scoringRuleData.batsmanA = striker;
        scoringRuleData.batsmanB = nonStriker;
        scoringRuleData.currentBall = ballStatistics;
        scoringRuleData.currentBallSuperOver = superOverBall;
        scoringRuleData.battingTeamMatchDetail = battingMatchScore;
        scoringRuleData.bowlingTeamMatchDetail = bowlingMatchScore;
        scoringRuleData.match = currentMatch;
        scoringRuleData.partnership = partnership;
    }

    /**
     * Does nothing beyond a message unless both batsmen are set. In the confirmation, only the
     * action button changes anything: option 1 puts the current striker on strike, option 2 swaps
     * the two, and any other value does nothing.
     */
    public final void showStrikeChangeDialog(int strikeOption) {
        if (striker == null || nonStriker == null) {
            AppUtils.showMessage(this, getString(com.norvirex.norvirex.R.string.err_msg_strike_change), 1, true);
        } else {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                        if (strikeOption == 1) {
                            striker.getBattingInfo().setStriker();
                            nonStriker.getBattingInfo().setNonStriker();
                            MatchScoreCardActivity.saveStrikeStatus(MatchScoreCardActivity.this);
                        } else if (strikeOption == 2) {
                            nonStriker.getBattingInfo().setStriker();
                            striker.getBattingInfo().setNonStriker();
                            MatchScoreCardActivity.saveStrikeStatus(MatchScoreCardActivity.this);
                        }
                    }
                }
            };

            //...setup dialog
            AppUtils.showAlertDialog(this,
                    getString(com.norvirex.norvirex.R.string.strike_help_title),
                    getString(com.norvirex.norvirex.R.string.alert_msg_strike_change),
                    "",
                    Boolean.TRUE, 3,
                    getString(com.norvirex.norvirex.R.string.yes_i_am_sure),
                    getString(com.norvirex.norvirex.R.string.btn_cancel),
                    onClickListener,
                    false);
        }
    }
    /**
     * Static counters and flags outlive a single activity instance, so their values persist across
     * screens until something resets them.
     */
    public static int dlsRuns = 0;
    public static int isLiveStreaming = 0;
    @BindView(R.id.btn_setting)
    public ImageButton btnSetting;

    @BindView(R.id.rgBowlingSide)
    public RadioGroup rgBowlingSide;
    @BindView(R.id.layPlayerA)
    public RelativeLayout layPlayerA;
    @BindView(R.id.layVideoSwitch)
    public LinearLayout layVideoSwitch;

    public LinearLayout linearLayout;
    public String statusText = "";

    /**
     * Stores the revised target with the overs played at that moment as a JSON string, tagged with
     * the store type looked up by the constant name given. If a put fails, the object is saved
     * with whatever fields it already holds.
     */
    public final void submitDlsRevisedTarget(int value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("overs", battingMatchScore.getOversPlayed());
            obj.put("revised_target", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NorviRex.getInstance().localStore.addMatchEvent(currentMatch, battingMatchScore, obj.toString(), NorviRex.getInstance().localStore.getEventTypeId("DLS_30_1_END"));
    }

    /**
     * Shows the score text in an alert; only a click on the action button opens the share sheet,
     * which gets the text and its labels through a Bundle.
     */
    public final void shareScore(String shareText) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                    ShareBottomSheetFragment fragmentDialog = ShareBottomSheetFragment.newInstance(null);
                    Bundle b = new Bundle();
                    b.putString("extra_share_type", "text/plain");
                    b.putString("dialog_title", "Share via");
                    b.putString("extra_share_text", shareText);
                    b.putBoolean("extra_is_share", true);
                    b.putString("extra_share_content_type", "Score share");
                    b.putString("extra_share_content_name", getString(R.string.tab_title_scorecard));

                    fragmentDialog.setArguments(b);
                    fragmentDialog.show(getSupportFragmentManager(), fragmentDialog.getTag());
                }
            }
        };
        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.alert_title_share_score), shareText, "", true, 4, getString(R.string.share), "", onClickListener, false);

    }

    /**
     * Clears the recording flag first, whatever follows. Maidens and batter details are only kept
     * for normal play, not super overs, and maidens need both ballStatistics and bowler set. Then
     * the dialog is chosen by whether the result is already decided.
     */
    public final void onScoreUpdated() {
        isBallBeingRecorded = false;
        if (currentMatch.getIsSuperOver() == 0) {
            if (ballStatistics != null && bowler != null) {
                updateBowlerMaidens();
            }
            saveBatsmenDetails();
        }

        if (isResultDecided()) {
            showOverCompleteDialog2();
        } else {
            showOverCompleteDialog();
        }
    }

    /**
     * The type passed in becomes the store type, so one method can record different match-time
     * events with the current time as payload.
     */
    public final void sendMatchTime(int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("time", AppUtils.getCurrentTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NorviRex.getInstance().localStore.addMatchEvent(currentMatch, battingMatchScore, obj.toString(), type);
    }

    /**
     * Checks for a network before fetching the mini score; offline it shows a message and fetches
     * nothing.
     */
    public void startIfOnline() {
        if (AppUtils.isNetworkAvailable(this)) {
            fetchMiniScore();
        } else {
            AppUtils.showMessage(this, getString(R.string.alert_no_internet_found), 1, true);
        }
    }

    /**
     * Decides whether the current ball closes the over and, if so, calls onOverComplete before
     * returning true.
     */
    public final boolean shouldCompleteOver(int runs) {
        Logger2.log(" CHECK OVER COMPLETE BALL >> " + runs);
        Logger2.log(" CHECK OVER COMPLETE  OVER >> " + currentOver);

        // A repeated over consumes the flag and skips this one check only; the next call tests
        // normally.
        if (isOverRepeated) {
            isOverRepeated = false;
            return false;
        }
        if (AppUtils.isSpecialMatchType(currentMatch.getMatchType())) {
            // && binds tighter than ||, so isOverEndPending alone forces completion. Otherwise the
            // value must be 0, 5 or at least 10, with currentOver above 1 and no match end
            // pending; for example 10 with currentOver 3 completes the over.
            if ((runs == 0 || runs == 5 || runs >= 10) && currentOver > 1 && !isMatchEndPending || isOverEndPending) {
                onOverComplete();
                return true;
            }
        } else {
            // Same rule for other formats with 0 or 6: value 6, currentOver 2 and no match end
            // pending calls onOverComplete; value 6 with currentOver 1 does not.
            if ((runs == 0 || runs == 6) && currentOver > 1 && !isMatchEndPending || isOverEndPending) {
                onOverComplete();
                return true;
            }
        }
        return false;
    }

    /**
     * Only for non-test formats. It saves ball details for both new batters, builds a fresh
     * partnership, stores it in the static field and in scoringRuleData, then writes commentary
     * entries.
     */
    public final void updateNextPlayers() {
        if (!AppUtils.isTestMatch(currentMatch)) {
            NorviRex.getInstance().localStore.saveAtCrease(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), currentMatch.getCurrentInning());
            NorviRex.getInstance().localStore.saveAtCrease(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), currentMatch.getCurrentInning());

            // Both references must hold the same partnership so later scoring through
            // scoringRuleData and readers of the static field agree.
            partnership = NorviRex.getInstance().localStore.createPartnership(scoringRuleData);
            scoringRuleData.partnership = partnership;
            //NEXT TEAM COMMENTARY
            NorviRex.getInstance().localStore.insertExtendedCommentary(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanA.getPkPlayerId(), 0L, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0, currentMatch.getMatchType());
            NorviRex.getInstance().localStore.insertExtendedCommentary(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(), scoringRuleData.batsmanB.getPkPlayerId(), 0L, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0, currentMatch.getMatchType());
            //NEXT BOWLING TEAM COMMENTARY
            NorviRex.getInstance().localStore.insertExtendedCommentary(scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.bowlingTeamMatchDetail.getFkTeamId(), scoringRuleData.bowler.getPkPlayerId(), 0L, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.NEXT_BOWLER, bowlingSide, currentMatch.getMatchType());
        }
    }

    /**
     * The action button leads to showChangeScorerDialog(String) with the change-scorer text; the second button is
     * only labelled and has no handler here.
     */
    public final void showChangeScorerDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                    showChangeScorerDialog(MatchScoreCardActivity.this, getString(R.string.change_scorer));
                }
            }
        };

        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.batter_low), getString(R.string.batter_low_mesg), "",
                true, 4, getString(R.string.change_scorer), getString(R.string.not_now), onClickListener, false);
    }

    /**
     * Requests the ground of the current match; on an error it asks for confirmation and saves the
     * match state only when the action button is pressed. On success the data is only parsed and
     * logged.
     */
    public void checkGroundLatLong() {
        ApiClient2.call("get_ground_details", NorviRex.apiService.getGroundDetails(AppUtils.getAuthToken(MatchScoreCardActivity.this), NorviRex.getInstance().getAccessToken2(), String.valueOf(currentMatch.getFkGroundId())), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.log(" checkGroundLatLong err " + errorResponse);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (view.getId() == com.norvirex.gcc.R.id.btnAction) {
                                requestLocationUpdates(MatchScoreCardActivity.this);
                            }
                        }
                    };

                    AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.ground_lat_long_title), getString(R.string.ground_lat_long_msg), "",
                            true, 3, getString(R.string.btn_yes_sure), getString(R.string.btn_cancel), onClickListener, false);
                } else {
                    try {
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        Logger2.log("checkGroundLatLong " + data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns whether the batting innings has ended, using separate rules for super overs, test
     * matches and other formats.
     */
    public final boolean isInningsComplete() {
        boolean isComplete = false;
        if (currentMatch.getIsSuperOver() == 1) {
            if (superOverBall != null) {
                ScoringSummaryData ssd = NorviRex.getInstance().localStore.getSuperOverSummary(superOverBall);
                int target = ssd.getTargetRun();
                // The ball is kept as a string and parsed as a double, so "1.0" gives 1.0 and
                // passes the first test when that ball is counted.
                double balls = Double.parseDouble(superOverBall.getBall());
                // A super-over innings ends on the first counted ball at 1.0 or more, on two
                // wickets, or, in an even inning, once the total passes the target: target 12 ends
                // it at 13.
                if ((balls >= 1.0 && superOverBall.isCountBall() == 1) || ssd.getBattingTeamWickets() >= 2 || ((superOverBall.getInning() % 2 == 0) && (ssd.getTotalRun() > target))) {
                    isComplete = true;
                }
            }
        } else {
            if (AppUtils.isTestMatch(currentMatch)) {
                // Test matches end the innings here only on the over limit.
                isComplete = isOverLimitReached();
            } else {
                // The value returned here is used as the wicket limit: if it is 11, the innings
                // ends once total wickets reach 10.
                int runsPerInning = NorviRex.getInstance().localStore.getSquadPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
                int ballLimit = runsPerInning;
                if (isOverLimitReached() || battingMatchScore.getTotalWicket() >= ballLimit - 1
                        || (currentMatch.getCurrentInning() == 4 && battingMatchScore.getLeadBy() > 0)) {
                    isComplete = true;
                } else {
                    int toatlTargetRun = bowlingMatchScore.getTotalRun();
                    if (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1) {
                        if (battingMatchScore.getRevisedTarget() == 0) {
                            toatlTargetRun = bowlingMatchScore.getTotalRun();
                        } else {
                            // With DL or VJD and a revised target set, the chase aims past target
                            // minus one: revised target 150 gives 149, so 150 runs finishes it. A
                            // revised target of 0 keeps the bowling side's total.
                            toatlTargetRun = battingMatchScore.getRevisedTarget() - 1;
                        }
                    }
                    // The chase test only runs when getInning() is 1; other values leave
                    // isComplete false. It also needs the bowling side to have batted (its innings
                    // start time).
                    if (currentMatch.getInning() == 1) {
                        if (!NorviRex.getInstance().localStore.getResultText(bowlingMatchScore).equalsIgnoreCase("") && battingMatchScore.getTotalRun() > toatlTargetRun) {
                            isComplete = true;
                        } else {
                            isComplete = false;
                        }
                    }
                }
            }
        }
        return isComplete;
    }

    /**
     * Each id shows the guide for the next target, chaining help steps: scoring area to player A,
     * player A to settings, settings to the bowling-side group.
     */
    public final void onHelpItemClicked(int id) {
        stopPresenter();
        if (id == R.id.layScoring) {
            showGuide(layPlayerA, 1,
                    -3, R.string.strike_help_title,
                    R.string.strike_help, true, true);
        } else if (id == R.id.layPlayerA) {
            showGuide(btnSetting, 0, 0,
                    R.string.settings_title,
                    R.string.scoring_settings_help, true, true);
        } else if (id == R.id.btn_setting) {
            // Runs before the overlay so the bowling-side options are current when the group is
            // highlighted.
            updateBowlingSideOptions();
            showGuide(rgBowlingSide, 1, 0,
                    R.string.bowling_side_help_title,
                    R.string.scoring_bowling_side_help, false, false);
        } else if (id == R.id.rgBowlingSide) {
            stopPresenter();
            if (SharedPrefs.getPrefs(MatchScoreCardActivity.this, AppConstants.norvirexPref).getBoolean("pref_streaming_sign_help", false)) {
            }
        }

    }

    /**
     * Asks the server whether this match has live streaming and shows a blocking progress dialog
     * until the reply comes.
     */
    public final void checkLiveStream() {
        JsonObject json = new JsonObject();
        json.addProperty("match_id", currentMatch.getPkMatchId());
        Logger2.log("request " + json.toString());

        final Dialog progressDialog = AppUtils.showProgressDialog(MatchScoreCardActivity.this, true);
        ApiClient2.call("check_match_has_live_stream", NorviRex.apiService.getMatchHasLiveStream(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), json), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    // The progress dialog is closed on both paths before anything else so it never
                    // stays up after a reply.
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log("check_match_has_live_stream err " + errorResponse);

                    AppUtils.showSnackbar(MatchScoreCardActivity.this, btnRecord, errorResponse.getMessage(), null);
                    return;

                }
                AppUtils.dismissDialog(progressDialog);
                Logger2.log("check_match_has_live_stream Response " + ((JsonObject) baseResponse.getData()).toString());
                JSONObject data = null;
                try {
                    data = baseResponse.getJsonObject();
                    Logger2.log(data);
                    // Both static fields get the same value; optInt gives 0 when the key is
                    // missing, so a missing flag turns streaming off.
                    isVideoAnalyst = isLiveStreaming = data.optInt("is_live_streaming_enable");
                    // Video controls are only switched on the first time streaming is reported
                    // while ball video is off; after that isBallVideoEnabled is 1 and this branch
                    // is skipped.
                    if (isBallVideoEnabled == 0 && isVideoAnalyst == 1) {
                        isBallVideoEnabled = isVideoAnalyst;
                        btnRecord.setImageResource(R.drawable.ic_video);
                        layVideoSwitch.setVisibility(View.VISIBLE);
                        showAutoVideoHelp(MatchScoreCardActivity.this);
                    }
                    // A non-empty server message is shown in a dialog whether or not streaming
                    // changed.
                    String message = data.optString("message");
                    if (!AppUtils.isEmpty(message)) {
                        AppUtils.showDialog(MatchScoreCardActivity.this, R.drawable.scorer_click_record, "", message, getString(R.string.btn_ok), "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }


                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns true when the chasing side's runs exactly equal the target value, or in the fourth
     * inning when it no longer trails.
     */
    public final boolean shouldEndInnings(String eventType) {
        // For a no-ball, a saved preference keyed by this match's id stops the innings from ending
        // on this ball.
        if (eventType.equals("run_type_NB")) {
            if (SharedPrefs.getPrefs(MatchScoreCardActivity.this, AppConstants.norvirexPref)
                    .getBoolean("" + currentMatch.getPkMatchId(), false)) {
                return false;
            }
        }
        //check end inning
        int toatlTargetRun = bowlingMatchScore.getTotalRun();
        if (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1) {
            if (battingMatchScore.getRevisedTarget() == 0) {
                toatlTargetRun = bowlingMatchScore.getTotalRun();
            } else {
                // Same revised-target rule as isInningsComplete: a revised target of 120 makes the
                // compared total 119.
                toatlTargetRun = battingMatchScore.getRevisedTarget() - 1;
            }
        }
        // Equality, not greater-than: with target value 119 this is true only at exactly 119 runs.
        if (currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2 &&
                (battingMatchScore.getTotalRun() - toatlTargetRun) == 0) {
            return true;
        } else if (currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4 &&
                (battingMatchScore.getTrailBy() == 0)) {
            return true;
        }
        return false;

    }

    /**
     * Does nothing for a null target. Any exception while building or showing the overlay is
     * printed and not thrown on, so a failed guide never stops scoring.
     */
    public final void showGuide(View targetView, int actionType, int color, int title, int msg, boolean isRight, boolean isLeft) {
        if (targetView == null)
            return;

        try {
            // Dismisses the previous overlay first so overlays do not stack.
            if (presenter != null)
                presenter.dismiss();
            (presenter = new ShowcaseView(MatchScoreCardActivity.this, targetView)).setActionType(actionType).setTitle(AppUtils.getStringRes(MatchScoreCardActivity.this, title)).
                    setMessage(AppUtils.getStringRes(MatchScoreCardActivity.this, msg))
                    .setLanguage(AppUtils.getStringRes(this, R.string.guide_language))
                    .setColor(AppUtils.getColorRes(this, color))
                    .setGuideListener(targetView.getId(), clickListener);
            presenter.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Despite its name, showResult stores the winning side's pkMatchDetId here, or 0 for a tie or
     * draw.
     */
    public long lastUpdateTime = 0L;

    /**
     * Builds the result of the innings that just ended. wonBy and reason may be null, and
     * winTeamMatchDetailId is 0 when no winner was passed in. In inning 1 it always opens the
     * end-match dialog; in inning 2 it works out the margin and then shows the result or advances
     * play.
     */
    public final void showResult(String wonBy, String reason, long winTeamMatchDetailId) {

        // Inning 1 passes the given values through unchanged; no margin is worked out here.
        if (currentMatch.getInning() == 1) {

            Logger2.log("end match isSelectNoForSuperOver " + isBackPressed);
            EndMatchDialogFragment newFragment = EndMatchDialogFragment.newInstance();
            newFragment.setCancelable(false);
            // 1 is DialogFragment's no-title style, and theme 0 keeps the default.
            newFragment.setStyle(1, 0);
            Bundle args = new Bundle();
            args.putParcelable("bat_match_detail", battingMatchScore);
            args.putParcelable("bowl_match_detail", bowlingMatchScore);
            args.putParcelable("match", currentMatch);
            args.putBoolean("No", isBackPressed);

            if (currentMatch.getIsSuperOver() == 1) {

                // The super-over ball goes into the dialog only when the match is flagged as a
                // super over.
                args.putParcelable("extra_ball_statistics_super_over", superOverBall);
            }
            if (reason != null) {
                args.putString("extra_end_reason", reason);
            }
            if (wonBy != null) {
                args.putString("wonBy", wonBy);
            }
            if (winTeamMatchDetailId != 0) {
                // The winner's name comes from whichever score record has the matching
                // pkMatchDetId; any other id falls to the bowling side's name.
                String teamName = "";
                if (winTeamMatchDetailId == battingMatchScore.getPkMatchDetId()) {
                    teamName = AppUtils.getTeamName(currentMatch, battingMatchScore);
                } else {
                    teamName = AppUtils.getTeamName(currentMatch, bowlingMatchScore);
                }

                args.putString("team_name", teamName);
                args.putLong("win_team_match_detail_id", winTeamMatchDetailId);
            }
            newFragment.setArguments(args);
            // Avoids committing a dialog transaction on an activity that is already closing.
            if (!isFinishing())
                newFragment.show(getSupportFragmentManager(), "Dialog Fragment");

        } else if (currentMatch.getInning() == 2) {
            // totalWicket holds the inning's squad size from the store, not the wickets taken; the
            // all-out tests compare against totalWicket - 1.
            int totalWicket = 0;
            int squadSize = 0;
            String wonByVal = wonBy;
            // Defaults to "Resulted" and is replaced only for a draw, a tie or a passed-in reason.
            String reasonVal = "Resulted";
            boolean isResult = false;

            // Drawn/abandoned, or the result is already known
            if ((reason != null && (reason.equalsIgnoreCase("Drawn") || reason.equalsIgnoreCase("Abandoned"))) || (!AppUtils.isValidWonBy(wonBy) && winTeamMatchDetailId > 0)) {
                // The passed-in reason and wonBy are shown as given, with no lookup of runs.
                reasonVal = reason;
                isResult = true;
            } else {

                NorviRex.getInstance();
                squadSize = NorviRex.localStore.getSquadSize(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId());

                NorviRex.getInstance();
                totalWicket = NorviRex.localStore.getInningSquadSize(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

                if (winTeamMatchDetailId == 0) {
                    // Follow-on in the third innings with the batting side still behind: the
                    // margin is the bowling side's aggregate minus the batting side's. Because
                    // this branch already requires inning 3, the "an innings and" prefix is always
                    // added, e.g. 312 against 287 gives "an innings and 25 runs".
                    if (battingMatchScore.getIsFollowOn() == 1 && currentMatch.getCurrentInning() == 3 && battingMatchScore.getTrailBy() > 0) {
                        NorviRex.getInstance();
                        int bowlingTeamCount = NorviRex.localStore.getTeamRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        NorviRex.getInstance();
                        int battingTeamCount = NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());

                        int countDiff = bowlingTeamCount - battingTeamCount;
                        if (countDiff == 0) {
                            wonByVal = "Drawn";
                            reasonVal = "Drawn";
                            lastUpdateTime = 0;
                        } else {
                            lastUpdateTime = bowlingMatchScore.getPkMatchDetId();
                            // Pluralises only above 1, so a difference of 1 reads "1 run".
                            String runData = countDiff > 1 ? countDiff + " runs" : countDiff + " run";
                            runData = (currentMatch.getCurrentInning() == 3 ? "an innings and " : "") + runData;
                            wonByVal = runData;
                        }
                        isResult = true;
                        Logger2.log("reason-1 " + reasonVal);
                        Logger2.log("wonBy-1 " + wonByVal);

                    } else if (currentMatch.getCurrentInning() == 3 && battingMatchScore.getIsFollowOn() == 0 &&
                            battingMatchScore.getTrailBy() > 0 && battingMatchScore.getTotalWicket() >= totalWicket - 1) {

                        NorviRex.getInstance();
                        int bowlingTeamCount = NorviRex.localStore.getTeamRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        NorviRex.getInstance();
                        int battingTeamCount = NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());

                        int countDiff = bowlingTeamCount - battingTeamCount;
                        if (countDiff == 0) {
                            wonByVal = "Drawn";
                            reasonVal = "Drawn";
                            lastUpdateTime = 0;
                        } else {
                            lastUpdateTime = bowlingMatchScore.getPkMatchDetId();
                            String runData = countDiff > 1 ? countDiff + " runs" : countDiff + " run";
                            runData = "an innings and " + runData;
                            wonByVal = runData;
                        }
                        isResult = true;
                    } else if (currentMatch.getCurrentInning() == 4) {

                        // A side bats until one player is left, so an 11-player squad has 10
                        // wickets available.
                        int availableWickets = squadSize - 1;

                        NorviRex.getInstance();
                        int battingTeamCount = NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        NorviRex.getInstance();
                        int bowlingTeamCount = NorviRex.localStore.getTeamRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        // Chasing side ahead in the fourth innings wins by the wickets left, e.g.
                        // 10 available minus 4 lost gives "6 wickets".
                        if (battingTeamCount > bowlingTeamCount) {
                            isResult = true;
                            lastUpdateTime = battingMatchScore.getPkMatchDetId();
                            int wicketRemaining = (availableWickets - battingMatchScore.getTotalWicket());
                            wonByVal = wicketRemaining > 1 ? wicketRemaining + " wickets" : wicketRemaining + " wicket";
                            reasonVal = "Resulted";
                            Logger2.log("reason-2 " + reasonVal);
                            Logger2.log("wonBy-2 " + wonByVal);
                        } else if (battingMatchScore.getTotalWicket() >= totalWicket - 1) {
                            NorviRex.getInstance();
                            // Reloads both aggregates from the store before computing the
                            // difference.
                            bowlingTeamCount = NorviRex.localStore.getTeamRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                            NorviRex.getInstance();
                            battingTeamCount = NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());

                            int countDiff = bowlingTeamCount - battingTeamCount;
                            if (countDiff == 0) {
                                wonByVal = "Tie";
                                reasonVal = "Tie";
                                lastUpdateTime = 0;
                            } else {
                                lastUpdateTime = bowlingMatchScore.getPkMatchDetId();
                                String runData = countDiff > 1 ? countDiff + " runs" : countDiff + " run";
                                wonByVal = runData;
                            }
                            isResult = true;
                            Logger2.log("reason-3 " + reasonVal);
                            Logger2.log("wonBy-3 " + wonByVal);
                        }
                    }
                } else if (winTeamMatchDetailId == battingMatchScore.getPkMatchDetId()) {
                    int wicketRemaining = (squadSize - 1) - battingMatchScore.getTotalWicket();
                    wonByVal = wicketRemaining > 1 ? wicketRemaining + " wickets" : wicketRemaining + " wicket";
                    isResult = true;
                } else if (winTeamMatchDetailId == bowlingMatchScore.getPkMatchDetId()) {
                    NorviRex.getInstance();
                    int bowlingTeamCount = NorviRex.localStore.getTeamRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                    NorviRex.getInstance();
                    int battingTeamCount = NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());

                    int countDiff = bowlingTeamCount - battingTeamCount;
                    if (countDiff < 0) {
                        countDiff = 0;
                    }

                    String runData = countDiff > 1 ? countDiff + " runs" : countDiff + " run";
                    wonByVal = runData;

                    isResult = true;
                }
            }

            // Without a decided result, play continues into the next inning instead of ending the
            // match.
            if (isResult) {
                Logger2.log("result-3 " + reasonVal);
                Logger2.log("wonBy-3 " + wonByVal);
                Logger2.log("winTeamMatchDetailId-3 " + winTeamMatchDetailId);
                showEndMatchDialog(wonByVal, reasonVal);
            } else {
                advanceInning();
            }
        }
    }

    /**
     * Answers whether the match is over without showing anything; it uses the same aggregate and
     * all-out rules as showResult.
     */
    public final boolean isResultDecided() {
        int totalWicket = 0;
        if (currentMatch.getIsSuperOver() == 1) {

            // A super over is decided once the super-over ball belongs to an even inning, meaning
            // both sides have batted.
            if (superOverBall != null && (superOverBall.getInning() % 2) == 0) {
                return true;
            }
            return false;
        } else if (currentMatch.getInning() == 1) {
            NorviRex.getInstance();
            // Once the bowling side has batted (its innings start time) an inning-1 match is
            // decided; before that it falls through and returns false, because the inning-2 block
            // does not run.
            String resultText = NorviRex.localStore.getResultText(bowlingMatchScore);
            if (!resultText.equalsIgnoreCase(""))
                return true;
        }
        if (currentMatch.getInning() == 2) {
            NorviRex.getInstance();
            totalWicket = NorviRex.localStore.getInningSquadSize(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
            /*Check the availability of hurt retire */
            int numberOfWicket = 1;
            // With the retired-hurt out type, the all-out threshold drops by one more wicket, e.g.
            // 11 - 2 = 9.
            if (scoringRule != null && scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
                numberOfWicket = 2;
            }

            // Inning 3 is decided only when the batting side is all out and still behind on
            // aggregate; all out but level or ahead falls through to false.
            if (currentMatch.getCurrentInning() == 3) {
                if (battingMatchScore.getTotalWicket() >= totalWicket - numberOfWicket) {
                    int bowlingTotalRun = bowlingMatchScore.getTotalRun();
                    NorviRex.getInstance();
                    if (bowlingTotalRun > NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId()))
                        return true;
                } else {
                    return false;
                }
            } else if (currentMatch.getCurrentInning() == 4) {
                NorviRex.getInstance();
                int battingTeamCount = NorviRex.localStore.getTeamRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                NorviRex.getInstance();
                int bowlingTeamCount = NorviRex.localStore.getTeamRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                // Inning 4 is decided as soon as the chasing side passes the other aggregate, or
                // when it is all out.
                if (battingTeamCount > bowlingTeamCount)
                    return true;
                else if (battingMatchScore.getTotalWicket() >= totalWicket - numberOfWicket) {
                    return true;
                }
            }
        }
        return false;

    }

    public final void showBatteryLowAlert() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        AppUtils.showAlertDialog(this, R.drawable.live_stream_battery_low_graphic, getString(R.string.batter_low),
                getString(R.string.alert_msg_streaming_phone_battery_low), getString(R.string.btn_ok), "", clickListener, false);
    }

    /**
     * Rotates the strike at an over boundary after a legal scoring ball; an extra, an extra run or
     * a dot ball leaves the strike as it is. The first branch covers a non-extra rule and always
     * returns; the second covers a null scoringRule.
     */
    public final void checkAutoEndOver() {
        if (ballTypeTexts.size() > 0 && scoringRule != null && !scoringRule.isExtra()
                && ballStatistics != null
                && ballStatistics.getExtraTypeRun() == 0
                && !ballStatistics.getBallType().equalsIgnoreCase("dot_ball")) {
            // The boundary is read from oversPlayed having no fraction, being "0", or ending in
            // ".0", e.g. "3" or "3.0" but not "3.2".
            if (!battingMatchScore.getOversPlayed().contains(".") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0")
                    || (battingMatchScore.getOversPlayed().contains(".") && battingMatchScore.getOversPlayed().split("\\.")[1].equalsIgnoreCase("0"))) {
                // currentBall - 1 is 0 or 6 only at the start or the end of a six-ball over.
                if (currentBall - 1 == 0 || currentBall - 1 == 6) {

                    // No rotation while still in the first over.
                    if (currentOver > 1) {
                        rotateStrike();
                    }
                }
            }
            return;
        }

        // Same boundary test when no scoring rule is set.
        if (ballTypeTexts.size() > 0 && scoringRule == null
                && ballStatistics != null
                && ballStatistics.getExtraTypeRun() == 0
                && !ballStatistics.getBallType().equalsIgnoreCase("dot_ball")) {
            if (!battingMatchScore.getOversPlayed().contains(".") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0")
                    || (battingMatchScore.getOversPlayed().contains(".") && battingMatchScore.getOversPlayed().split("\\.")[1].equalsIgnoreCase("0"))) {
                if (currentBall - 1 == 0 || currentBall - 1 == 6) {

                    if (currentOver > 1) {
                        rotateStrike();
                    }
                }
            }
        }


    }

    /**
     * Reports true only when nothing has been scored and no ball text has been recorded. Each
     * match type uses its own measure of progress.
     */
    public final boolean isMatchNotStarted() {
        // Test matches count balls played instead of overs.
        if (AppUtils.isTestMatch(currentMatch)) {
            if (battingMatchScore.getTotalRun() == 0 && battingMatchScore.getBallsPlayed() == 0 && ballTypeTexts.size() == 0) {
                return true;
            }
            return false;
        } else if (AppUtils.isTimedMatch(currentMatch)) {
            if ((battingMatchScore.getOversPlayed().equalsIgnoreCase("0") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0"))
                    && ballTypeTexts.size() == 0) {
                return true;
            }
            return false;
        }

        // Other formats need zero runs, zero overs written as "0" or "0.0", and no ball texts.
        if (battingMatchScore.getTotalRun() == 0 && (battingMatchScore.getOversPlayed().equalsIgnoreCase("0") || battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0"))
                && ballTypeTexts.size() == 0) {
            return true;
        }
        return false;
    }

    public final void showStreamingStoppedAlert() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };
        // Shows the stopped-streaming graphic with a title and message from resources and an OK
        // button label.
        AppUtils.showAlertDialog(this, R.drawable.live_streaming_stopped_graphic, getString(R.string.streaming_stops),
                getString(R.string.alert_msg_streaming_bad), getString(R.string.btn_ok), "", clickListener, false);
    }

    /**
     * The retired-hurt item reuses this button's click handler rather than duplicating the
     * dismissal flow.
     */
    @BindView(R.id.btnOut)
    public TextView btnOut;


    public static ScoreHelper ballOutcome;

    public static int pendingBallRequest;
    public static MatchOfficials matchOfficials;

    /**
     * Set to true just before the replacement picker opens with request code 4.
     */
    public boolean bowlerReplaced = false;


    /**
     * Handles a click on an item of the scoring drawer menu.
     *
     * @param menuItem the selected menu item
     * @return always true
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The id is matched against the drawer resource ids. An id with no case skips the switch
        // and only reaches the drawer call at the end.
        int id = menuItem.getItemId();
        Intent intent;
        switch (id) {
            // The audit log is written before the network check, so the camera selection is
            // recorded even when the chooser is not shown for lack of connectivity.
            case R.id.navCamera:
                saveMatchAuditLog("menu_camera");
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_camera");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activityResultHandler != null) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        activityResultHandler.showCaptureChooser();
                    } else {
                        AppUtils.showToast(this, getString(R.string.alert_no_internet_found),
                                1, true);
                    }
                }
                break;
            case R.id.navScoreBoard:
                // This item logs analytics before the audit entry, the reverse of the camera item.
                // Neither order affects the scoreboard being opened.
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_fullscoreboard");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_score_board");
                openScoreBoard();
                break;

            case R.id.navChangeLanguage:
                AppUtils.showLanguageDialog(this);
                break;

            // A change of max overs is offered only when getMaxOverChangeError returns an empty
            // message for the bowling score. Any other message leads to the validation toast in
            // the else branch.
            case R.id.navChangeMaxOvers: {
                NorviRex.getInstance();
                if (NorviRex.localStore.getMaxOverChangeError(bowlingMatchScore).equalsIgnoreCase("")) {
                    // Matches flagged DL or VJD are rejected even when the store allows the
                    // change. This break leaves the whole switch from inside the block, skipping
                    // the audit entry and the dialog.
                    if (currentMatch.getIsDL() == 1 || currentMatch.getIsVJD() == 1) {
                        AppUtils.showToast(this, getString(R.string.max_over_change_dls_vjd_msg), 1, false);
                        break;
                    }
                    saveMatchAuditLog("menu_change_max_over");
                    FragmentManager fm = getSupportFragmentManager();
                    // Non-cancelable, so the dialog must be closed through its own buttons. It
                    // receives the match and the current ballStatistics, which may be null before
                    // scoring starts.
                    ChangeMaxOverFragment maxOverFragment = ChangeMaxOverFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putParcelable("match", currentMatch);
                    args.putParcelable("extra_ball_statistics", ballStatistics);
                    maxOverFragment.setArguments(args);
                    maxOverFragment.setCancelable(false);
                    maxOverFragment.show(fm, "fragment_alert");
                } else {
                    // The wording depends on the match type. Ball-based matches get the balls
                    // message, all others the overs message.
                    AppUtils.showToast(this, getString(AppUtils.isBallsMatch(currentMatch) ? R.string.max_balls_change_validation_msg : R.string.max_over_change_validation_msg), 1, false);
                }
                break;
            }

            case R.id.navReplaceBowler:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_replace_bowler");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no bowler set, nothing is cleared and the normal over-complete bowler
                // picker is shown instead of the replacement flow.
                if (bowler == null) {
                    openOverCompleteBowlerSelection();
                } else {
                    saveMatchAuditLog("menu_replace_bowler");

                    NorviRex.getInstance();
                    // The stored current bowler is removed for this match, the bowler's team and
                    // the current inning before the picker opens. The store therefore has no
                    // current bowler until a replacement comes back.
                    NorviRex.localStore.resetCurrentBowler(bowler.getBowlingInfo().getFkMatchId(),
                            bowler.getBowlingInfo().getFkTeamId(),
                            currentMatch.getCurrentInning());
                    bowlerReplaced = true;
                    intent = new Intent(this, TeamPlayerActivity.class);
                    intent.putExtra("select_bowler", "ReplaceBowler");
                    intent.putExtra("team_name", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                    intent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
                    intent.putExtra("bowler_id", bowler != null ? bowler.getPkPlayerId() : 0);
                    // The picker is told the next over from the batting side's overs played,
                    // because that side's progress defines the over being bowled.
                    intent.putExtra("next_over", battingMatchScore.getOversPlayed());
                    intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
                    intent.putExtra("bat_match_detail", battingMatchScore);
                    intent.putExtra("match", currentMatch);
                    intent.putExtra("current_inning", currentMatch.getCurrentInning());
                    // Request code 4 marks a bowler replacement. pendingRequestCode is set to the
                    // same value right after the launch.
                    startActivityForResult(intent, 4);
                    pendingRequestCode = 4;
                }
                break;
            case R.id.navChangeKeeper:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_change_keeper");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_change_keeper");
                // Uses the same extras as the bowler replacement, with a different select_bowler
                // tag and request code 8. No bowler is cleared here, and a null bowler is sent as
                // bowler_id 0.
                intent = new Intent(this, TeamPlayerActivity.class);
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
            case R.id.navReplaceBatsMan:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_replace_batsman");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If either batsman is already set in scoringRuleData, a dialog is shown. Only
                // when both are null is the out-player picker opened directly, and only that path
                // writes the audit entry.
                if (scoringRuleData.batsmanA != null || scoringRuleData.batsmanB != null) {
                    showReplaceBatsmanDialog();
                } else {
                    saveMatchAuditLog("menu_replace_batsman");
                    openOutPlayerSelection();
                }


                break;
            case R.id.navRetiredHurt:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_retired_hurt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_retired_hurt");
                // The flag must be set before callOnClick, because callOnClick invokes btnOut's
                // listener immediately and that listener reads the flag.
                isRetiredHurt = true;
                btnOut.callOnClick();
                break;

            case R.id.navTakeMediaOftheMatch:
                // The match id is taken from the bowling score. Request code 100 is recorded so
                // the returning result can be matched.
                intent = new Intent(this, ShareMediaActivity.class);
                intent.putExtra("FromShare", true);
                intent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
                startActivityForResult(intent, 100);
                pendingRequestCode = 100;
                break;
            case R.id.navShareScore:
                // Sharing the score requires connectivity. When offline, the audit entry is
                // skipped as well.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_share_score");
                    startIfOnline();
                } else {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;

            case R.id.navEndInnings: {
                // Only an inning value of 1 gets the end-innings dialog, titled with end_innings
                // and given the batting score and the match. Any other value goes to the
                // declare-inning dialog.
                if (currentMatch.getInning() == 1) {
                    saveMatchAuditLog("menu_end_inning_one_day");
                    FragmentManager fm = getSupportFragmentManager();
                    EndInningDialogFragment alertDialog = EndInningDialogFragment.newInstance(getString(R.string.end_innings));
                    Bundle args = new Bundle();
                    args.putParcelable("bat_match_detail", battingMatchScore);
                    args.putParcelable("match", currentMatch);
                    alertDialog.setArguments(args);
                    alertDialog.setCancelable(false);
                    alertDialog.show(fm, "fragment_alert");
                } else {
                    saveMatchAuditLog("menu_end_inning_test");
                    showDeclareInningDialog();
                }
                break;
            }
            case R.id.navEvent: {
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_interval");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_match_event");
                    FragmentManager fm = getSupportFragmentManager();
                    MatchEventDialogFragment matchEventDialogFragment = MatchEventDialogFragment.newInstance();
                    // DialogFragment style 1 is STYLE_NO_TITLE, and theme 0 keeps the default
                    // theme for that style.
                    matchEventDialogFragment.setStyle(1, 0);

                    Bundle args = new Bundle();
                    args.putParcelable("bat_match_detail", battingMatchScore);
                    args.putParcelable("match", currentMatch);
                    // leave_scoring is false because this dialog is opened from the menu during
                    // scoring, not while leaving it.
                    args.putBoolean("leave_scoring", false);
                    matchEventDialogFragment.setArguments(args);
                    matchEventDialogFragment.setCancelable(false);
                    matchEventDialogFragment.show(fm, "fragment_alert");
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            }

            case R.id.navEndMatch:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_end_match");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_end_match");
                // Analytics and the audit entry are written before the result dialog opens,
                // whatever the scorer then picks.
                showMatchResultDialog();
                break;

            case R.id.navPenaltyRuns:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_penalty_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_penalty_run");
                // Penalty runs are offered only outside a super over. In a super over this item
                // just logs and closes the drawer.
                if (currentMatch.getIsSuperOver() == 0) {
                    intent = new Intent(this, PenaltyRunActivityKt.class);
                    intent.putExtra("bat_match_detail", battingMatchScore);
                    intent.putExtra("bowl_match_detail", bowlingMatchScore);
                    intent.putExtra("match", currentMatch);
                    intent.putExtra("extra_is_bonus", false);
                    startActivityForResult(intent, 21);
                    pendingRequestCode = 21;
                }

                break;
            case R.id.navBonusRuns:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_bonus_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_penalty_run");
                // Bonus runs use the same activity and request code 21 as penalty runs, told apart
                // only by extra_is_bonus. This item has no super-over check. It logs the same
                // audit key as penalty runs.
                intent = new Intent(this, PenaltyRunActivityKt.class);
                intent.putExtra("bat_match_detail", battingMatchScore);
                intent.putExtra("bowl_match_detail", bowlingMatchScore);
                intent.putExtra("match", currentMatch);
                intent.putExtra("extra_is_bonus", true);
                startActivityForResult(intent, 21);
                pendingRequestCode = 21;
                break;

            case R.id.navShareApp: {
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_share_app");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A bottom sheet with plain-text content shares the app_name text. Its title is
                // the fixed string passed here.
                ShareBottomSheetFragment shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(null);
                Bundle args = new Bundle();
                args.putString("extra_share_type", "text/plain");
                args.putString("dialog_title", "Share via");
                args.putString("extra_share_text", getString(R.string.share_app_text));
                args.putBoolean("extra_is_share", true);
                args.putString("extra_share_content_type", "App share");
                args.putString("extra_share_content_name", getString(R.string.app_name));
                shareBottomSheetFragment.setArguments(args);
                shareBottomSheetFragment.show(getSupportFragmentManager(), shareBottomSheetFragment.getTag());
                break;
            }

            case R.id.navHelp:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_help");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // scoreHelpPref is set to false before setupMenuBadges runs, so the refreshed
                // badges see the new preference value.
                SharedPrefs.getInstance(this, AppConstants.appPref).putBoolean(AppConstants.scoreHelpPref, false);
                setupMenuBadges();
                break;

            case R.id.navSettings:

                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_match_settings");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Started with plain startActivity, so no result or request code is tracked.
                // getOvers is a string converted with Integer.valueOf, which throws
                // NumberFormatException if it is not numeric.
                intent = new Intent(this, MatchSettingsActivityKt.class);
                intent.putExtra("match_id", currentMatch.getPkMatchId());
                intent.putExtra("match_overs", Integer.valueOf(currentMatch.getOvers()));
                intent.putExtra("match_type", currentMatch.getMatchType());
                startActivity(intent);
                AppUtils.startTransition(this, true);
                break;
            case R.id.navOfficials:

                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_match_officials");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Officials can only be chosen online. The match id and ground id are passed for
                // the selection screen.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_match_officials");
                    intent = new Intent(this, MatchOfficialSelectionActivity.class);
                    intent.putExtra("match_id", currentMatch.getPkMatchId());
                    intent.putExtra("extra_ground_id", currentMatch.getFkGroundId());
                    startActivity(intent);
                    AppUtils.startTransition(this, true);
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            case R.id.navMatchNotes: {
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_match_notes");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_match_note");

                FragmentManager fm = getSupportFragmentManager();
                // Non-cancelable notes dialog that receives both sides' scores and the match.
                MatchNotesDialogFragment alertDialog = MatchNotesDialogFragment.newInstance(getString(R.string.add_scorer_notes));
                Bundle notesArgs = new Bundle();
                notesArgs.putParcelable("bat_match_detail", battingMatchScore);
                notesArgs.putParcelable("bowl_match_detail", bowlingMatchScore);
                notesArgs.putParcelable("match", currentMatch);
                alertDialog.setArguments(notesArgs);
                alertDialog.setCancelable(false);
                alertDialog.show(fm, "fragment_alert");
                break;
            }
            case R.id.navDLMethod:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_DLS");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveMatchAuditLog("menu_dls_method");

                FragmentManager fmDL = getSupportFragmentManager();
                // Built like the notes dialog, but it also receives teamA and teamB. These static
                // fields may still be null if they were never set.
                DLMethodDialogFragment alertDialogDL = DLMethodDialogFragment.newInstance(getString(R.string.add_scorer_notes));
                Bundle argsDL = new Bundle();
                argsDL.putParcelable("bat_match_detail", battingMatchScore);
                argsDL.putParcelable("bowl_match_detail", bowlingMatchScore);
                argsDL.putParcelable("match", currentMatch);
                argsDL.putParcelable("team_A", teamA);
                argsDL.putParcelable("team_B", teamB);
                alertDialogDL.setArguments(argsDL);
                alertDialogDL.setCancelable(false);
                alertDialogDL.show(fmDL, "fragment_alert");
                break;
            case R.id.navModifySquad:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_change_squad");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // team1 and team_A refer to the batting side, and team2 and team_B to the bowling
                // side, so which real team is A depends on who is batting now. The
                // change_playing_squad flag and request code 24 mark a squad edit.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_change_squad");
                    intent = new Intent(this, MatchTeamActivity.class);
                    intent.putExtra("matchId", currentMatch.getPkMatchId());
                    intent.putExtra("team1", AppUtils.getTeamName(currentMatch, battingMatchScore));
                    intent.putExtra("team2", AppUtils.getTeamName(currentMatch, bowlingMatchScore));
                    intent.putExtra("team_A", battingMatchScore.getFkTeamId());
                    intent.putExtra("team_B", bowlingMatchScore.getFkTeamId());
                    intent.putExtra("change_playing_squad", true);
                    startActivityForResult(intent, 24);
                    pendingRequestCode = 24;
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }


                break;
            case R.id.navDroppedCatch:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_drop_catch");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same test applies to superOverBall in a super over and to ballStatistics
                // otherwise. It passes when the extra type is 0 or 5 and the dismiss type is 0, 3,
                // 6, 17 or 18. For example, extra 5 with dismiss 3 opens the fielder filter, while
                // extra 0 with dismiss 2, or a null ball, shows the warning toast.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkExtraTypeId() == 0 || superOverBall.getFkExtraTypeId() == 5) &&
                            (superOverBall.getFkDismissTypeID() == 0 || (superOverBall.getFkDismissTypeID() == 3 && superOverBall.getFkExtraTypeId() != 1)
                                    || superOverBall.getFkDismissTypeID() == 6 || (superOverBall.getFkDismissTypeID() == 17 && superOverBall.getFkExtraTypeId() != 1) || superOverBall.getFkDismissTypeID() == 18)) {
                        showBallFilterDialog(getString(R.string.select_feieder_for_drop_catch), "dropped_catch");
                    } else {
                        AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                    }
                } else if (ballStatistics != null && (ballStatistics.getFkExtraTypeId() == 0 || ballStatistics.getFkExtraTypeId() == 5) &&
                        (ballStatistics.getFkDismissTypeID() == 0 || (ballStatistics.getFkDismissTypeID() == 3 && ballStatistics.getFkExtraTypeId() != 1)
                                || ballStatistics.getFkDismissTypeID() == 6 || (ballStatistics.getFkDismissTypeID() == 17 && ballStatistics.getFkExtraTypeId() != 1) || ballStatistics.getFkDismissTypeID() == 18)) {
                    showBallFilterDialog(getString(R.string.select_feieder_for_drop_catch), "dropped_catch");
                } else {
                    AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                }


                break;
            case R.id.navRunsSavedMissed:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_save_miss_run");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the dismiss type is checked here; any extra type is accepted. Dismiss types
                // 0, 2, 4, 6, 11, 16, 18 and 19 open the filter dialog. Dismiss 3 or a null ball
                // shows the same warning toast used by the catch items.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkDismissTypeID() == 0 ||
                            superOverBall.getFkDismissTypeID() == 2 || superOverBall.getFkDismissTypeID() == 4 || superOverBall.getFkDismissTypeID() == 6 || superOverBall.getFkDismissTypeID() == 11 || superOverBall.getFkDismissTypeID() == 16 || superOverBall.getFkDismissTypeID() == 18 || superOverBall.getFkDismissTypeID() == 19)) {
                        showBallFilterDialog(getString(R.string.runs_saved_missed), "runs_saved_missed");
                    } else {
                        AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                    }
                } else if (ballStatistics != null && (ballStatistics.getFkDismissTypeID() == 0 ||
                        ballStatistics.getFkDismissTypeID() == 2 || ballStatistics.getFkDismissTypeID() == 4 || ballStatistics.getFkDismissTypeID() == 6 || ballStatistics.getFkDismissTypeID() == 11 || ballStatistics.getFkDismissTypeID() == 16 || ballStatistics.getFkDismissTypeID() == 18 || ballStatistics.getFkDismissTypeID() == 19)) {
                    showBallFilterDialog(getString(R.string.runs_saved_missed), "runs_saved_missed");
                } else {
                    AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                }

                break;
            case R.id.navBrilliantCatch:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_brilliant_catch");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Allowed dismiss types are 2, 4, 10, 16 and 19. In a super over the flag is set
                // on the ball object itself, and its full content values are written back by its
                // super-over ball id.
                if (currentMatch.getIsSuperOver() == 1) {
                    if (superOverBall != null && (superOverBall.getFkDismissTypeID() == 2 || superOverBall.getFkDismissTypeID() == 4 ||
                            superOverBall.getFkDismissTypeID() == 10 || superOverBall.getFkDismissTypeID() == 16 || superOverBall.getFkDismissTypeID() == 19)) {

                        superOverBall.setBrilliantCatch(1);
                        NorviRex.getInstance();
                        NorviRex.localStore.updateSuperOverBall(superOverBall.getPkMatchSuperOverBBID(), superOverBall.getContentValues());

                    } else {
                        AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                    }
                } else if (ballStatistics != null && (ballStatistics.getFkDismissTypeID() == 2 || ballStatistics.getFkDismissTypeID() == 4 ||
                        ballStatistics.getFkDismissTypeID() == 10 || ballStatistics.getFkDismissTypeID() == 16 || ballStatistics.getFkDismissTypeID() == 19)) {


                    // Outside a super over the store is updated by match, team, inning and
                    // dismissed player id. The ballStatistics object in memory is not modified.
                    NorviRex.getInstance();
                    NorviRex.localStore.markBrilliantCatch(ballStatistics.getFkMatchId(),
                            ballStatistics.getFkTeamId(), ballStatistics.getInning(), ballStatistics.getFkDismissPlayerID());
                } else {
                    AppUtils.showToast(this, getString(R.string.warning_brilliant_catch), 3, true);
                }


                break;
            case R.id.navChangeScorer:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_change_scorer");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the dialog titled with change_scorer. No audit entry is written for this
                // item.
                showChangeScorerDialog(getString(R.string.change_scorer));
                break;

            case R.id.navEditScore:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_edit_score");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    // Editing needs both connectivity and at least one recorded ball. With no
                    // recorded ball the start_scoring_first toast is shown and nothing opens.
                    if (ballStatistics == null) {
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.start_scoring_first), 3, true);
                    } else {
                        saveMatchAuditLog("menu_edit_live_score");
                        intent = new Intent(this, com.norvirex.norvirex.scorecardedit.ScoreboardEditActivityKt.class);
                        intent.putExtra("match_id", currentMatch.getPkMatchId());
                        intent.putExtra("match_inning", currentMatch.getInning());
                        intent.putExtra("extra_is_live", true);
                        // The text currently shown in tvTarget is forwarded, so the editor
                        // receives exactly what the scorer sees. extra_is_super_over is always 0
                        // from this entry point.
                        intent.putExtra("extra_match_result", tvTarget.getText().toString());
                        intent.putExtra("team_A", currentMatch.getTeamAName());
                        intent.putExtra("team_B", currentMatch.getTeamBName());
                        intent.putExtra("teamId_A", currentMatch.getFkATeamID());
                        intent.putExtra("teamId_B", currentMatch.getFkBTeamID());
                        intent.putExtra("current_inning", currentMatch.getCurrentInning());
                        intent.putExtra("extra_is_super_over", 0);
                        startActivityForResult(intent, 20);
                        pendingRequestCode = 20;
                    }
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            case R.id.navPowerPlay:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_power_play");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    saveMatchAuditLog("menu_power_play");
                    intent = new Intent(this, PowerPlaySelectionActivity.class);
                    intent.putExtra("match_id", currentMatch.getPkMatchId());
                    intent.putExtra("teamId", battingMatchScore.getFkTeamId());
                    intent.putExtra("current_inning", currentMatch.getCurrentInning());
                    // getOvers is parsed with Integer.parseInt, which throws NumberFormatException
                    // for a non-numeric value.
                    intent.putExtra("match_overs", Integer.parseInt(currentMatch.getOvers()));
                    startActivityForResult(intent, 23);
                    AppUtils.startTransition(this, true);
                } else {
                    AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true);
                }
                break;
            case R.id.navForceEndOver:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_force_end_over");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener checks the clicked view's id, so completeOver runs only for
                // btnAction. Any other button passed to the listener leaves the over unchanged.
                View.OnClickListener forceEndOverListener = clickedView -> {
                    int clickedId = clickedView.getId();
                    if (clickedId == com.norvirex.gcc.R.id.btnAction) {
                        completeOver(this);
                    }
                };

                // The confirm and cancel labels come from resources, and the false flag is passed
                // through as given. The over's end waits for an explicit confirmation.
                AppUtils.showAlertDialog(this, getString(R.string.title_fore_end_over), getString(R.string.alert_msg_confirmed_force_end_over), "", true,
                        3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), forceEndOverListener, false);

                break;

            case R.id.navAddAnotherBall:
                try {
                    Analytics.getInstance(this).logEvent("scoring_menu_add_another_ball");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Built the same way as force-end-over, but confirming calls hideEndOverButtons instead
                // of completeOver.
                View.OnClickListener addBallListener = clickedView -> {
                    int clickedId = clickedView.getId();
                    if (clickedId == com.norvirex.gcc.R.id.btnAction) {
                        hideEndOverButtons(this);
                    }
                };

                AppUtils.showAlertDialog(this, getString(R.string.title_add_another_ball), getString(R.string.alert_msg_confirmed_add_another_ball), "", true,
                        3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), addBallListener, false);

                break;
        }

        // Runs after every branch, including those that only show a toast or exit the switch
        // early.
        drawer.closeDrawer(navigationView);
        // The selection is reported as handled for every id, including ids with no matching case.
        return true;
    }
    public static int autoBallVideoTime;
    /**
     * Progress dialog, dismissed before handing off to the start-innings screen.
     */
    public Dialog progressDialog;
    /**
     * Scoring buttons bound from the layout; their view ids are the case labels in btnRunClick's
     * switch.
     */
    @BindView(R.id.btnBYE)
    public TextView btnBYE;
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
    /**
     * Elapsed-realtime time of the last accepted scoring tap, used by the one-second debounce.
     */
    public long mLastClickTime = 0L;
    // Auto ball video
    public boolean autoBallVideoWasOn = false;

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
                if (AppUtils.isBallsMatch(currentMatch)) {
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
        AppUtils.showAlertDialog(this, R.drawable.live_streaming_stopped_graphic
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
            startSyncService(false, matchEnd, false);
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
                    if (AppUtils.isPairMatch(currentMatch) && runs != 4 && runs != 6 && SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).getBoolean("pref_key_enable_bonus_runs-" + currentMatch.getPkMatchId(), false)) {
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
                    PlayingSquad playingSquad = NorviRex.localStore.getWicketKeeper(scoringRuleData.bowlingTeamMatchDetail.getFkTeamId(), scoringRuleData.match.getPkMatchId());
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
                startSyncService(false, matchEnd, false);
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
            startSyncService(false, matchEnd, false);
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
                        // If lastActionText is blank, it is filled with the last ball's label,
                        // from the super-over ball or the regular ball, before undoLastBall
                        // runs. That ball must be non-null here.
                        if (AppUtils.isStringNullOrBlank(getLastActionText(MatchScoreCardActivity.this))) {
                            if (currentMatch.getIsSuperOver() == 1) {
                                setLastActionText(MatchScoreCardActivity.this, superOverBall.getBall());
                            } else
                                setLastActionText(MatchScoreCardActivity.this, ballStatistics.getBall());
                        }
                        undoLastBall(MatchScoreCardActivity.this);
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
                AppUtils.showAlertDialog(activity, R.drawable.files_graphic, activity.getString(R.string.permission_title)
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
    public Dialog infoDialog;
	public MatchScore lastScore, pendingScore;
	public Team homeTeam, awayTeam;
	@BindView(R.id.progressBarSync)
	public ProgressBar progressBarSync;
	@BindView(R.id.tvAuto)
	public TextView tvAuto;
    public static Player fielderPlayer;
	public static ScoreTracker scoreTracker = new ScoreTracker();
    public boolean isInningChanged = false;
	public static int scoringState;
	public boolean isBallVideoPending = false;
	public boolean isActionPending = false;

	/**
	 * Shows the alert that live streaming has stopped
	 */
	public final void dismissDialogs() {
		// The listener does nothing except read the view id.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getId();
			}
		};
		AppUtils.showAlertDialog(this, R.drawable.live_streaming_stopped_graphic, getString(R.string.streaming_stops), getString(R.string.alert_msg_streaming_stops), getString(R.string.btn_ok), "", onClickListener, false);
	}

	/**
	 * Called when the reason for ending the innings is chosen
	 *
	 * @param message reason chosen for ending the innings
	 * @param runs    when above zero in the first innings, the batting side is marked all out
	 */
	@Override
	public void onReasonSelected(String message, int runs) {
		// The audit key includes the chosen reason text, so each reason is logged under its own
		// key.
		saveMatchAuditLog("inning_end_event_of_" + message);

		// Batsmen details are saved before the innings end time and flags are written.
		saveBatsmenDetails();

		battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());

		// The declared and forfeited flags are set only when getInning() returns 2; a reason that
		// matches neither string sets no flag.
		if (currentMatch.getInning() == 2) {
			if (message.equalsIgnoreCase(getString(R.string.opt_innings_declared))) {
				battingMatchScore.setIsDeclare(1);
			} else if (message.equalsIgnoreCase(getString(R.string.forieted))) {
				battingMatchScore.setIsForfeited(1);
			}
		}

		// Example: inning 1 with runs = 5 gives isAllOut = 1; inning 1 with runs = 0 leaves the
		// flag as it is.
		if (currentMatch.getInning() == 1 && runs > 0) {
			battingMatchScore.setIsAllOut(1);
		}

		// The local store is updated before the network check, so both branches keep the innings
		// end.
		NorviRex.getInstance().localStore.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());

		// Online, the flow shows a progress dialog, stores the reason and starts a sync. Offline,
		// it shows a toast and calls advanceInning straight away.
		if (AppUtils.isNetworkAvailable(this)) {
			progressDialog = AppUtils.showProgress(this, true);

			app.logging.core.Logger2.d("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId() + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());

			isBattingSynced = false;
			inningEndReason = message;
			isBowlingSynced = false;
			startSyncService(false, matchEnd, true);
		} else {
			AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
			advanceInning();
		}
	}

	/**
	 * Sets the power play label for the over now in progress.
	 */
	public final void updatePowerPlayLabel() {
		if (powerPlayOvers.size() > 0) {
			// Takes the whole overs played: "4.3" splits to 4, and "4" parses to 4.0, which casts
			// to 4. The increment then gives 5, the over being bowled.
			int oversPlayed = battingMatchScore.getOversPlayed().contains(".") ? Integer.parseInt(battingMatchScore.getOversPlayed().split("\\.")[0]) : (int) Double.parseDouble(battingMatchScore.getOversPlayed());
			oversPlayed++;

			if (oversPlayed > 0) {
				// Example: a PowerPlayOver with over 5 and number 2 shows "P2" and ends the loop.
				// Every non-matching entry before a match hides the label, so if nothing matches,
				// the label ends up hidden.
				for (PowerPlayOver ppoItem : powerPlayOvers) {
					if (oversPlayed == ppoItem.getOver()) {
						tvPowerPlay.setVisibility(View.VISIBLE);
						tvPowerPlay.setText("P" + ppoItem.getPowerPlayNumber());
						break;
					} else {
						tvPowerPlay.setVisibility(View.GONE);
					}
				}
			} else {
				tvPowerPlay.setVisibility(View.GONE);
				tvPowerPlay.setText("");
			}
		}
	}

	/**
	 * Checks whether at least two wickets are left, the overs are not finished and a batsman slot is empty
	 *
	 * @return true when all of these hold, false otherwise
	 */
	public final boolean canEndInnings() {
		int totalTeamWicket = 0;
		boolean isValidated = false;
		// In a super over, wickets left is 3 minus the batting wickets from the local store.
		// Example: 1 wicket down gives 2, which passes; 2 down gives 1, which fails.
		if (currentMatch.getIsSuperOver() == 1) {
			if (superOverBall != null) {
				totalTeamWicket = 3 - NorviRex.getInstance().localStore.getSuperOverSummary(superOverBall).getBattingTeamWickets();
				if (totalTeamWicket >= 2) {
					// Also needs the parsed ball value to be below 1, for example "0.4", and at
					// least one of batsmanA or batsmanB to be null.
					if (Double.parseDouble(superOverBall.getBall()) < 1 && (scoringRuleData.batsmanA == null || scoringRuleData.batsmanB == null)) {
						isValidated = true;
					}
				}
			}
		} else {
			// In a normal innings, the playing squad size stands for the wicket count. Example:
			// squad 11 with 9 wickets down leaves 2, which passes; 10 down leaves 1, which fails.
			totalTeamWicket = NorviRex.getInstance().localStore.getSquadPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
			// Overs are compared as strings, ignoring case, against the match overs, so only exact
			// text equality counts as the overs being finished.
			if (totalTeamWicket - battingMatchScore.getTotalWicket() >= 2 && !battingMatchScore.getOversPlayed().equalsIgnoreCase(currentMatch.getOvers())) {
				if (scoringRuleData.batsmanA == null || scoringRuleData.batsmanB == null) {
					isValidated = true;
				}
			}
		}
		return isValidated;
	}

	/**
	 * Shows the ball video help tooltips one after another
	 */
	public final void resetScoring() {
		// A single listener drives the whole chain by passing itself on: when the record button
		// tooltip hides, the switch tooltip shows; when that hides, the auto label tooltip shows.
		TooltipListener tooltipCallback = new TooltipListener() {
			@Override
			public void onTooltipHidden(CardStateEvent event) {
				if (event.getTooltipId() == btnRecord.getId()) {
					AppUtils.showTooltip(MatchScoreCardActivity.this, switchAutoBallVideo, getString(R.string.switch_toggal_help), this);
				} else if (event.getTooltipId() == switchAutoBallVideo.getId()) {
					AppUtils.showTooltip(MatchScoreCardActivity.this, tvAuto, getString(R.string.record_video_help_auto), this);
				} else if (!switchAutoBallVideo.isChecked()) {
					switchAutoBallVideo.setChecked(true);
					MatchScoreCardActivity.startAutoVideoTimer(MatchScoreCardActivity.this);
				}
			}

			@Override
			public void onTooltipClose(CardStateEvent event, boolean isStarted, boolean isDelayed) {

			}

			@Override
			public void onTooltipFailed(CardStateEvent event) {

			}

			@Override
			public void onTooltipShown(CardStateEvent event) {

			}
		};
		AppUtils.showTooltip(this, btnRecord, getString(R.string.record_video_help_manual), tooltipCallback);
	}

	/**
	 * Ends the day's play, records the event and syncs the match
	 */
	public final void clearSelection() {

		// The sync progress bar appears only when online, but startSyncService below runs either
		// way.
		if (AppUtils.isNetworkAvailable(this)) {
			progressBarSync.setVisibility(View.VISIBLE);
		}

		matchEnd = 1;
		// The partnership is closed only outside a super over.
		if (currentMatch.getIsSuperOver() == 0) {
			endPartnership(scoringRuleData.partnership);
		}

		// The "End of Day" event and the MATCH_END time are stored before the sync, so the sync
		// carries them.
		NorviRex.getInstance().localStore.saveEndOfInningData(scoringRuleData, "End of Day", 1);
		sendMatchTime(NorviRex.getInstance().localStore.getEventTypeId("MATCH_END"));

		startSyncService(true, matchEnd, false);
	}

	/**
	 * Saves both arguments into the static fields first, whatever the network state.
	 */
	public void changeScorer(Player fielderPlayer, MatchOfficials matchOfficials) {
		MatchScoreCardActivity.fielderPlayer = fielderPlayer;
		MatchScoreCardActivity.matchOfficials = matchOfficials;
		// Bowler innings are updated only when a bowler is set, runs are non-zero and overs played
		// is neither "0" nor "0.0".
		if (bowler != null && battingMatchScore.getTotalRun() != 0 && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0") && !battingMatchScore.getOversPlayed().equalsIgnoreCase("0.0"))
			NorviRex.getInstance().localStore.resetCurrentBowler(bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkTeamId(), currentMatch.getCurrentInning());

		// Offline, only a toast appears: isChangeScorer stays unchanged and no sync starts.
		if (AppUtils.isNetworkAvailable(this)) {
			isChangeScorer = true;
			infoDialog = AppUtils.showProgress(this, true);
			startSyncService(true, matchEnd, false);
		} else {
			AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
		}
	}

	/**
	 * Dismisses progress and dialog fragments, then clears the cached score and team references
	 * before the innings change.
	 */
	public final void refreshScoreView() {
		if (progressDialog != null)
			AppUtils.dismissProgressDialog(progressDialog);

		dismissDialogFragments();

		lastScore = null;
		pendingScore = null;
		homeTeam = null;
		awayTeam = null;

		// The current inning goes up before updateMatch, so the stored inning values already hold
		// the new inning when the sync starts.
		currentMatch.setCurrentInning(currentMatch.getCurrentInning() + 1);
		endPartnership(scoringRuleData.partnership);
		NorviRex.getInstance().localStore.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValueInning());

		startSyncService(false, matchEnd, false);

		Intent intent = new Intent(this, StartInningsActivity.class);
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
		// When getInning() is 1, StartInningsActivity is started for result with code 22 and this
		// activity stays alive. Otherwise this activity finishes.
		if (currentMatch.getInning() == 1) {
			intent.putExtra("extra_change_inning_from_scoring", true);
			startActivityForResult(intent, 22);
			pendingRequestCode = 22;
		} else {
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows the super five winner dialog, which cannot be cancelled; it mirrors
	 * showSuperOverResultDialog except for its strings.
	 */
	public final void enableScoringButtons() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);

		View view = getLayoutInflater().inflate(R.layout.raw_dialog_confirm_super_over, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		TextView tvTitle = view.findViewById(com.norvirex.gcc.R.id.tvTitle), tvDesc = view.findViewById(com.norvirex.gcc.R.id.tvDesc);
		tvTitle.setText(getString(R.string.super_five));
		tvDesc.setText(getString(R.string.which_team_won_by_super_five));
		tvDesc.setVisibility(View.VISIBLE);
		View viewBatsman1 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
		View viewBatsman2 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

		// A one-element array, because the click listeners can only capture effectively final
		// locals yet must change the selection.
		final String[] selection = {""};
		lastUpdateTime = 0;
		setWinTeamMatchDetId(this, 0L);
		// Tile 1 shows teamA but records the batting side's match detail id; tile 2 shows teamB
		// and records the bowling side's id. Each tap calls selectCard on the tapped tile and
		// deselectCard on the other.
		viewBatsman1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selection[0] = getString(R.string.super_five);

				selectCard(MatchScoreCardActivity.this, viewBatsman1);
				deselectCard(MatchScoreCardActivity.this, viewBatsman2);
				setWinTeamMatchDetId(MatchScoreCardActivity.this, battingMatchScore.getPkMatchDetId());
			}
		});

		viewBatsman2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection[0] = getString(R.string.super_five);

				selectCard(MatchScoreCardActivity.this, viewBatsman2);
				deselectCard(MatchScoreCardActivity.this, viewBatsman1);
				setWinTeamMatchDetId(MatchScoreCardActivity.this, bowlingMatchScore.getPkMatchDetId());
			}
		});

		ImageView imgBatsman1 = viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		ImageView imgBatsman2 = viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		TextView tvBatsman1Name = viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
		TextView tvBatsman2Name = viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

		tvBatsman1Name.setText(teamA.getName());
		tvBatsman2Name.setText(teamB.getName());

		AppUtils.loadImageFromUrl(this, teamA.getTeamLogoUrl(), imgBatsman1, false, false, -1, false, null, "s", "team_logo/");
		AppUtils.loadImageFromUrl(this, teamB.getTeamLogoUrl(), imgBatsman2, false, false, -1, false, null, "s", "team_logo/");

		Button btnNegative = view.findViewById(com.norvirex.gcc.R.id.btnNegative);
		btnNegative.setVisibility(View.VISIBLE);
		// Cancel closes the dialog. If isInningsComplete is true, it also sets isBackPressed to
		// true and calls onScoreUpdated.
		btnNegative.setOnClickListener(v -> {
			dialog.dismiss();
			if (isInningsComplete(MatchScoreCardActivity.this)) {
				setBackPressed(MatchScoreCardActivity.this, true);
				onScoreUpdated(MatchScoreCardActivity.this);
			}
		});

		Button btnPositive = view.findViewById(com.norvirex.gcc.R.id.btnPositive);
		btnPositive.setOnClickListener(view1 -> {
			app.logging.core.Logger2.d("WIN ID >> " + getWinTeamMatchDetId(MatchScoreCardActivity.this));
			// Confirming needs a non-zero value from getWinTeamMatchDetId, which a tile tap sets through
			// setWinTeamMatchDetId. Otherwise a toast asks the scorer to pick a team and the dialog
			// stays open.
			if (getWinTeamMatchDetId(MatchScoreCardActivity.this) != 0) {
				dialog.dismiss();
				showResult(MatchScoreCardActivity.this, selection[0], "Resulted", getWinTeamMatchDetId(MatchScoreCardActivity.this));
			} else {
				AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team_for_super_five), 1, false);
			}
		});
		dialog.show();
	}

	public final void saveStrikeStatus() {
		// Save the strike state of both batsmen
		if (NorviRex.getInstance().localStore != null) {
			// Each batsman is written only if set, so one batsman at the crease still gets saved.
			if (striker != null)
				NorviRex.getInstance().localStore.updatePlayerBatting(striker.getBattingInfo().getPkPlayerBatId(), striker.getBattingInfo().getContentValueStrikeUpdate());

			if (nonStriker != null)
				NorviRex.getInstance().localStore.updatePlayerBatting(nonStriker.getBattingInfo().getPkPlayerBatId(), nonStriker.getBattingInfo().getContentValueStrikeUpdate());
		}

		syncScoringRuleData();
		updateBatsmanHighlight();
	}

	public final void startSuperOver(int superOverBallNumber, int superOverInnings) {
		if (progressDialog != null)
			AppUtils.dismissProgressDialog(progressDialog);

		dismissDialogFragments();

		// The arguments replace the static super over counters before the swap test reads them.
		MatchScoreCardActivity.superOverBallNumber = superOverBallNumber;
		MatchScoreCardActivity.superOverInnings = superOverInnings;

		lastScore = null;
		pendingScore = null;
		homeTeam = null;
		awayTeam = null;

		// On even super over innings the batting and bowling sides swap
		if (superOverBallNumber % 2 == 0) {
			MatchScore tempMatchScore = battingMatchScore;
			battingMatchScore = bowlingMatchScore;
			bowlingMatchScore = tempMatchScore;

			Team tempTeam = teamA;
			teamA = teamB;
			teamB = tempTeam;
		}

		// The super over flag is set before updateMatch, so the stored super over values include
		// it.
		currentMatch.setIsSuperOver(1);
		endPartnership(scoringRuleData.partnership);
		NorviRex.getInstance().localStore.updateMatch(currentMatch.getPkMatchId(), currentMatch.getContentValueSuperOver());

		startSyncService(false, matchEnd, false);

		Intent intent = new Intent(this, StartInningsActivity.class);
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
		intent.putExtra("extra_super_over_innings", superOverBallNumber);
		intent.putExtra("extra_super_over_number", superOverInnings);
		// Unlike refreshScoreView, this always finishes the activity after the launch.
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the super over winner dialog, which cannot be cancelled; tiles, cancel and confirm
	 * work as in enableScoringButtons, but with super over strings.
	 */
	public final void showSuperOverResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);

		View view = getLayoutInflater().inflate(R.layout.raw_dialog_confirm_super_over, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		TextView tvTitle = view.findViewById(com.norvirex.gcc.R.id.tvTitle), tvDesc = view.findViewById(com.norvirex.gcc.R.id.tvDesc);
		tvTitle.setText(getString(R.string.super_over));
		tvDesc.setText(getString(R.string.which_team_won_by_super_over));
		tvDesc.setVisibility(View.VISIBLE);
		View viewBatsman1 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
		View viewBatsman2 = view.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

		final String[] selection = {""};
		lastUpdateTime = 0;
		setWinTeamMatchDetId(this, 0L);
		// Tapping tile 1 records the batting side's match detail id, and tapping tile 2 records
		// the bowling side's; the last tap wins.
		viewBatsman1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection[0] = getString(R.string.super_over);
				selectCard(MatchScoreCardActivity.this, viewBatsman1);
				deselectCard(MatchScoreCardActivity.this, viewBatsman2);
				setWinTeamMatchDetId(MatchScoreCardActivity.this, battingMatchScore.getPkMatchDetId());
			}
		});

		viewBatsman2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection[0] = getString(R.string.super_over);
				selectCard(MatchScoreCardActivity.this, viewBatsman2);
				deselectCard(MatchScoreCardActivity.this, viewBatsman1);
				setWinTeamMatchDetId(MatchScoreCardActivity.this, bowlingMatchScore.getPkMatchDetId());
			}
		});

		ImageView imgBatsman1 = viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		ImageView imgBatsman2 = viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
		TextView tvBatsman1Name = viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
		TextView tvBatsman2Name = viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

		tvBatsman1Name.setText(teamA.getName());
		tvBatsman2Name.setText(teamB.getName());

		AppUtils.loadImageFromUrl(this, teamA.getTeamLogoUrl(), imgBatsman1, false, false, -1, false, null, "s", "team_logo/");
		AppUtils.loadImageFromUrl(this, teamB.getTeamLogoUrl(), imgBatsman2, false, false, -1, false, null, "s", "team_logo/");

		Button btnNegative = view.findViewById(com.norvirex.gcc.R.id.btnNegative);
		btnNegative.setVisibility(View.VISIBLE);
		btnNegative.setOnClickListener(v -> {
			dialog.dismiss();
			if (isInningsComplete(MatchScoreCardActivity.this)) {
				setBackPressed(MatchScoreCardActivity.this, true);
				onScoreUpdated(MatchScoreCardActivity.this);
			}
		});

		Button btnPositive = view.findViewById(com.norvirex.gcc.R.id.btnPositive);

		btnPositive.setOnClickListener(view1 -> {
			app.logging.core.Logger2.d("WIN ID >> " + getWinTeamMatchDetId(MatchScoreCardActivity.this));
			// Confirm is refused while no tile has been picked, so no "Resulted" event can be
			// recorded without a winner.
			if (getWinTeamMatchDetId(MatchScoreCardActivity.this) != 0) {
				dialog.dismiss();
				showResult(MatchScoreCardActivity.this, selection[0], "Resulted", getWinTeamMatchDetId(MatchScoreCardActivity.this));
			} else {
				AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team_for_super_over), 1, false);
			}
		});
		dialog.show();
	}
    public static int maxOvers;
    public String cityName;
    public static int superOverNumber = 1;
    @BindView(com.norvirex.gcc.R.id.imgBg)
    public ImageView imgBg;
    /**
     * The strike-change dialog resets this to 0, and its positive button will not proceed while
     * getRunsThisOver reports 0, meaning no batsman has been picked yet.
     */
    public int runsThisOver = 0;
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
        intent.putExtra("groundName", NorviRex.database.getGroundNameById(currentMatch.getFkGroundId()));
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

        AppUtils.applyTransition(this, true);

    }

    /**
     * isStart is true to start a ball recording and false to end it; isAutoRecord is used only for the
     * start command.
     */
    public final void publishBallVideo(boolean isStart, boolean isAutoRecord) {

        // Does nothing unless the user is a video analyst (nonzero flag) or has auto ball video
        // switched on.
        if (isVideoAnalyst == 0 && !switchAutoBallVideo.isChecked()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {

            // An end command carries the ball's full statistics as its base payload; a start
            // command begins from an empty object.
            if (!isStart && ballStatistics != null) {
                jsonObject = ballStatistics.toJSON();
            }

            // The record button is disabled while a ball is being recorded and enabled again when
            // it ends, so a second start cannot be sent mid-ball.
            btnRecord.setEnabled(!isStart);
            if (isStart) {
                btnRecord.setImageResource(R.drawable.animated_live_stream);
                AnimationDrawable recordAnimation = (AnimationDrawable) btnRecord.getDrawable();

                recordAnimation.start();
            } else {
                btnRecord.setImageResource(R.drawable.ic_video);
            }

            // Match identity fields are added after the statistics, so they overwrite any keys of
            // the same name that come from ballStatistics.
            jsonObject.put("command", isStart ? "START_BALL" : "END_BALL");

            jsonObject.put("teamId_A", currentMatch.getFkATeamID());
            jsonObject.put("teamId_B", currentMatch.getFkBTeamID());
            jsonObject.put("current_inning", currentMatch.getCurrentInning());
            jsonObject.put("match_name", currentMatch.getTeamAName() + " vs " + currentMatch.getTeamBName());
            // The auto-video flag is included only on START_BALL.
            if (isStart) {
                jsonObject.put("is_auto_ball_video", isAutoRecord ? 0 : 1);
            }
            app.logging.core.Logger2.d("Publish record " + jsonObject);
            // End commands for a boundary ball are sent after a 1000 ms delay; every other command
            // is published at once.
            if (!isStart && ballStatistics.getIsBoundary() == 1) {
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
     * for ball-based matches and otherwise shows the end-innings dialog.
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
                        MatchScoreCardActivity.startSuperOver(MatchScoreCardActivity.this, 1, 1);
                    } else {
                        MatchScoreCardActivity.startSuperOver(MatchScoreCardActivity.this, superOverBall.getInning() + 1,
                                superOverBall.getSuperOverNumber() + 1);
                    }
                } else if (id == com.norvirex.gcc.R.id.btnCancel) {
                    if (AppUtils.isBallsMatch(currentMatch)) {
                        MatchScoreCardActivity.completeOver(MatchScoreCardActivity.this);
                    } else {
                        MatchScoreCardActivity.showEndInningDialog(MatchScoreCardActivity.this);
                    }
                }
            }
        };

        // Ball-based matches get their own title and message strings; the buttons and listener are
        // the same in both branches.
        if (AppUtils.isBallsMatch(currentMatch)) {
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
                app.logging.core.Logger2.d("mili sec " + millisUntilFinished);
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
                        onInningEnd(true);
                    } else {
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.alert_no_internet_found), 1, false);
                    }
                }
            }
        };

        NorviRex.getApp();
        // The number of players listed for the batting team in this innings sets the wicket limit.
        int inningMaximumWickets = NorviRex.database.getSquadPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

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
                MatchScoreCardActivity.selectCard(MatchScoreCardActivity.this, batsman1View);
                MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, batsman2View);
            }
        });

        batsman2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchScoreCardActivity.setRunsThisOver(MatchScoreCardActivity.this, 2);
                isInningResumed = false;
                MatchScoreCardActivity.selectCard(MatchScoreCardActivity.this, batsman2View);
                MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, batsman1View);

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
                MatchScoreCardActivity.saveStrikeStatus(MatchScoreCardActivity.this);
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
        editScoreItem.setVisible(liveMatchEditScore == 1 && !AppUtils.isBallsMatch(currentMatch));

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
            if (AppUtils.isBallsMatch(currentMatch)) {
                maxOversItem.setTitle(getString(R.string.title_change_match_balls));
            }
            powerPlayItem.setVisible(!AppUtils.isBallsMatch(currentMatch));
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
        if (AppUtils.isLimitedType(currentMatch.getMatchType())) {
            editScoreItem.setVisible(false);
            powerPlayItem.setVisible(false);
            maxOversItem.setVisible(false);
            dlItem.setVisible(false);
            injuredItem.setVisible(false);
            replaceBatsmanItem.setVisible(false);
        }

        NorviRex.getApp();
        // The city name is looked up by the match's city id before fetchMatchSettings runs.
        cityName = NorviRex.database.getCityName(currentMatch.getFkCityId());
        fetchMatchSettings();
    }

    /**
     * Scoring state is held in static fields, so it is shared by every instance and outlives a
     * single activity object. The methods here read it without null checks, except
     * requestScoringToken.
     */
    public static int matchCounter = 0;

    @BindView(R.id.btnHighlightStriker)
    public CircleImageView btnHighlightStriker;
    @BindView(R.id.btnHighlightNonStriker)
    public CircleImageView btnHighlightNonStriker;
    @BindView(R.id.layPlayerB)
    public RelativeLayout layPlayerB;
    /**
     * Sent as is_over_complete with each sync. It is cleared to 0 after enqueueing only when it
     * equals 1.
     */
    public int ballCounter = 0;
    public int editScore = 0;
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
            jsonObject.put("is_match_end", MatchScoreCardActivity.this.matchEnd);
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
            jsonObject.put(PlayerSquadContract.KEY, matchPlayerTeamArray);

            NorviRex.getInstance();
            JSONArray matchTeamDetailsArray = NorviRex.database.getMatchDetailsJson(MatchScoreCardActivity.currentMatch
                    .getPkMatchId(), MatchScoreCardActivity.currentMatch.getCurrentInning());
            jsonObject.put(MatchScoreKeys.KEY, matchTeamDetailsArray);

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
            JSONArray battingDurationArray = NorviRex.database.getBattingDurationSyncData(MatchScoreCardActivity.currentMatch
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
            JSONArray matchNotesArray = NorviRex.database.getMatchNoteSyncData(MatchScoreCardActivity.currentMatch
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
            int playerCount = scoringRule != null && scoringRule.getOutType().equalsIgnoreCase("retired_hurt") ? 2 : 1;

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
            startSyncService(false, matchEnd, true);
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

        bundle.putInt("extra_is_squade_update", squadUpdated);

        bundle.putInt("match_id", MatchScoreCardActivity.currentMatch.getPkMatchId());
        bundle.putInt("teamId_A", MatchScoreCardActivity.battingMatchScore.getFkTeamId());
        bundle.putInt("teamId_B", MatchScoreCardActivity.bowlingMatchScore.getFkTeamId());
        bundle.putInt("is_match_end", isMatchEnd);
        bundle.putInt("current_inning", MatchScoreCardActivity.currentMatch.getCurrentInning());
        bundle.putBoolean("leave_scoring", isLeveScoring);
        bundle.putBoolean("is_inning_end", isInningEnd);
        bundle.putInt("is_over_complete", ballCounter);
        bundle.putInt("is_edit_score", editScore);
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
                    startSyncService(false, matchEnd, true);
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
                    // On an error response the progress dialog is closed, setTokenRequestPending is
                    // called with false and the server message is shown as a toast. The screen
                    // stays open.
                    MatchScoreCardActivity.setTokenRequestPending(MatchScoreCardActivity.this, false);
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
    public void onEndMatch(String inningSummery, String message, long winTeamMatchDetId) {
        saveMatchAuditLog("popup_end_match_btn_end_match");
        if (currentMatch.getIsSuperOver() == 1) {
            // In a super over the id is used directly as the winning team id. Otherwise it is
            // matched against the two innings detail keys, and no match means a winner id of 0.
            currentMatch.setFkWonTeamID((int) winTeamMatchDetId);
        } else {
            if (winTeamMatchDetId == battingMatchScore.getPkMatchDetId()) {
                currentMatch.setFkWonTeamID(battingMatchScore.getFkTeamId());
            } else if (winTeamMatchDetId == bowlingMatchScore.getPkMatchDetId()) {
                currentMatch.setFkWonTeamID(bowlingMatchScore.getFkTeamId());
            } else {
                currentMatch.setFkWonTeamID(0);
            }

            NorviRex.getInstance();
            // The squad player count drives the same all-out threshold as in onInningEnd, for
            // example 11 players giving 10 wickets.
            int totalOvers = NorviRex.database.getSquadPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

            int playerCount = 1;
            // As in onInningEnd, scoringRule is checked for null (an undo clears it) before
            // reading the out type.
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
            startSyncService(false, matchEnd, true);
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
    public void handleBackPress() {
        saveMatchAuditLog("btn_back_pressed");
        isBackPressed = false;
        if (isInningsComplete()) {
            if (isResultDecided())
                resetBallDetails();
            else
                showEndInningDialog();
        } else {
            // When this drawer check passes, drawer.closeDrawers() is called and the method returns, so the
            // leave dialog is not shown on that press.
            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                drawer.closeDrawers();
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
    public static int totalOverPossible;
    @BindView(com.norvirex.norvirex.R.id.rbOverWicket)
    public RadioButton rbOverWicket;
    @BindView(com.norvirex.norvirex.R.id.rbBetweenWicket)
    public RadioButton rbBetweenWicket;
    @BindView(com.norvirex.norvirex.R.id.rbRoundWicket)
    public RadioButton rbRoundWicket;
    @BindView(com.norvirex.norvirex.R.id.layScoring)
    public LinearLayout layScoring;

    /**
     * Shows the bowling side picker when the bowler has a bowling type id above 0 other than 15,
     * and otherwise asks for the bowling style first. Button labels swap between spin and other
     * bowlers, but the mapping stays fixed: value 1 checks whichever button reads over the wicket,
     * 2 the between button and 3 the one reading round the wicket. Example: a non-spin bowler with
     * bowlingSide 1 gets rbRoundWicket checked, and that button now shows the over-the-wicket
     * text.
     */
    public final void updateBowlingSideOptions() {
        if (bowler != null && bowler.getFkBowlingTypeId() > 0 && bowler.getFkBowlingTypeId() != 15) {
            rgBowlingSide.setVisibility(View.VISIBLE);
            if (isSpinBowler()) {
                rbOverWicket.setText(com.norvirex.norvirex.R.string.over_the_wicket);
                rbRoundWicket.setText(com.norvirex.norvirex.R.string.round_the_wicket);
                if (bowlingSide == 1) {
                    rbOverWicket.setChecked(true);
                } else if (bowlingSide == 2) {
                    rbBetweenWicket.setChecked(true);
                } else if (bowlingSide == 3) {
                    rbRoundWicket.setChecked(true);
                }
            } else {
                rbOverWicket.setText(com.norvirex.norvirex.R.string.round_the_wicket);
                rbRoundWicket.setText(com.norvirex.norvirex.R.string.over_the_wicket);
                if (bowlingSide == 1) {
                    rbRoundWicket.setChecked(true);
                } else if (bowlingSide == 2) {
                    rbBetweenWicket.setChecked(true);
                } else if (bowlingSide == 3) {
                    rbOverWicket.setChecked(true);
                }
            }
            // Hide the bowling side picker after five seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If nothing was picked before the timeout, the bowler name gains the
                    // select_wicket_type drawable so a side can still be chosen later.
                    if (bowlingSide == 0) {
                        tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.norvirex.norvirex.R.drawable.select_wicket_type, 0);
                    }
                    rgBowlingSide.setVisibility(View.GONE);
                }
            }, 5000L);
        } else if (bowler != null) {
            getSupportFragmentManager().beginTransaction().addToBackStack(null);
            final BowlingStyleFragment bowlingStyleFragment = BowlingStyleFragment.newInstance(bowler, 0);
            bowlingStyleFragment.setCancelable(false);
            int style = DialogFragment.STYLE_NO_TITLE;
            int theme = 0;
            bowlingStyleFragment.setStyle(style, theme);
            bowlingStyleFragment.show(getSupportFragmentManager(), getString(com.norvirex.norvirex.R.string.verify));
        }
    }

    /**
     * Shows the change scorer dialog.
     *
     * @param message dialog title
     */
    public final void showChangeScorerDialog(String message) {
        // The audit entry is written before the dialog opens, so it is logged even if the scorer
        // change is later dropped.
        saveMatchAuditLog("menu_change_scorer");
        Bundle bundle = new Bundle();
        AlertFragment fragment = AlertFragment.Companion.create();

        bundle.putString("dialog_title", message);
        bundle.putParcelable("match", currentMatch);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "fragment_alert");
    }

    /**
     * Rolls back the last ball. The normal path runs when a ball exists and the match is not a
     * super over; the super over path runs when superOverBall exists and the flag is 1; otherwise
     * only the nothing-to-undo message is shown. Both paths hide the end-over buttons, restore
     * data through undoManager, rebuild the innings, redraw labels, drop the last ball text and
     * re-sync pending balls. The options menu is refreshed in every case.
     */
    public final void undoLastBall() {
        if (ballStatistics != null && currentMatch.getIsSuperOver() == 0) {
            btnEndOverInning.setVisibility(View.GONE);
            btnEndOverInning1.setVisibility(View.GONE);
            Logger2.log("BEFORE UNDO BALL " + currentBall);
            Logger2.log("BEFORE UNDO OVER " + currentOver);

            scoringRuleData = undoManager.restoreBallUndo(ballStatistics.getBall(), scoringRuleData);
            // When a previous bowler is recorded and the restored ball counts as a legal ball,
            // strike is flipped between the two batsmen and the bowler reverts to the previous
            // one. The state before the revert is copied into undoRuleData, which is not created
            // here and so must already be set.
            if (scoringRuleData.prevBowler != null && scoringRuleData.currentBall != null && scoringRuleData.currentBall.getIsCountBall() == 1) {
                Logger2.log("scoringRuleData.prevBowler " + scoringRuleData.prevBowler.getName());
                if (scoringRuleData.batsmanA.getBattingInfo().isStriker()) {
                    scoringRuleData.batsmanA.getBattingInfo().setNonStriker();
                    scoringRuleData.batsmanB.getBattingInfo().setStriker();
                } else {
                    scoringRuleData.batsmanA.getBattingInfo().setStriker();
                    scoringRuleData.batsmanB.getBattingInfo().setNonStriker();
                }
                undoRuleData.previousBowler = scoringRuleData.prevBowler;
                undoRuleData.bowler = scoringRuleData.bowler;
                undoRuleData.playerA = scoringRuleData.batsmanA;
                undoRuleData.playerB = scoringRuleData.batsmanB;
                undoRuleData.battingTeamMatchDetail = scoringRuleData.battingTeamMatchDetail;
                undoRuleData.bowlingTeamMatchDetail = scoringRuleData.bowlingTeamMatchDetail;
                undoRuleData.match = scoringRuleData.match;

                scoringRuleData.bowler = undoRuleData.previousBowler;
                // Cleared so a second undo on the same ball does not revert the bowler again.
                scoringRuleData.prevBowler = null;
            }
            NorviRex.getInstance();
            // The local store is refreshed before resetInnings so the rebuilt innings read the
            // restored data.
            NorviRex.localStore.refreshMatchScores(scoringRuleData);
            resetInnings();
            ballStatistics = scoringRuleData.currentBall;
            restoreBallAndOverFromUndo();
            updateBatsmanHighlight();
            tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());
            updateOverStatics();
            updateScoreSummary();
            // Removes the text of the undone ball from the over summary; an empty list is left
            // untouched.
            if (ballTypeTexts.size() > 0) {
                ballTypeTexts.remove(ballTypeTexts.size() - 1);
            }
            // After the two checks below, scoringRule stays non-null only when the first check
            // returns false, scoringRule was already set, and the second check after repopulating
            // returns true. Example: first check true sets it to null, so the second block is
            // skipped.
            boolean isOver = shouldUpdateScore();
            if (isOver) {
                scoringRule = null;
                populateBallTypeTexts();
            }

            if (scoringRule != null) {
                populateBallTypeTexts();
                boolean isInningEnd = shouldUpdateScore();
                if (!isInningEnd)
                    scoringRule = null;
            }

            syncPendingBalls();

            Logger2.log("AFTER UNDO BALL " + currentBall);
            Logger2.log("AFTER UNDO OVER " + currentOver);
            // Auto ball video is switched off after an undo, and autoBallVideoWasOn records that
            // it had been on.
            if (switchAutoBallVideo.isChecked()) {
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }

            // Clears any running video countdown so no stale timer stays on screen after the
            // rollback.
            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
        } else if (superOverBall != null && currentMatch.getIsSuperOver() == 1) {
            btnEndOverInning.setVisibility(View.GONE);
            btnEndOverInning1.setVisibility(View.GONE);
            Logger2.log("BEFORE UNDO BALL " + currentBall);
            Logger2.log("BEFORE UNDO OVER " + currentOver);

            scoringRuleData = undoManager.restoreSuperOverUndo(superOverBall.getBall(), scoringRuleData);
            resetInnings();
            superOverBall = scoringRuleData.currentBallSuperOver;
            restoreBallAndOverFromUndo();
            updateBatsmanHighlight();
            // Runs and wickets come from the local store for the restored super over ball; when no
            // ball is left the label reads 0/0.
            if (superOverBall != null) {
                tvRunStatics.setText(NorviRex.getInstance().getLocalStore().getSuperOverTotalRuns(superOverBall) + "/" + NorviRex.getInstance().getLocalStore().getSuperOverTotalWickets(superOverBall));
            } else {
                tvRunStatics.setText("0/" + "0");
            }
            updateOverStatics();
            updateScoreSummary();
            if (ballTypeTexts.size() > 0) {
                ballTypeTexts.remove(ballTypeTexts.size() - 1);
            }
            boolean isOver = shouldUpdateScore();
            if (isOver) {
                scoringRule = null;
                populateBallTypeTexts();
            }

            if (scoringRule != null) {
                populateBallTypeTexts();
                boolean isInningEnd = shouldUpdateScore();
                if (!isInningEnd)
                    scoringRule = null;
            }

            syncPendingBalls();

            Logger2.log("AFTER UNDO BALL " + currentBall);
            Logger2.log("AFTER UNDO OVER " + currentOver);
            if (switchAutoBallVideo.isChecked()) {
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }

            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
        } else {
            AppUtils.showMessage(this, getString(com.norvirex.norvirex.R.string.undo_mesg), 1, false);
        }
        refreshOptionsMenu();
    }

    /**
     * Builds the wagon wheel intent and then either opens it for a result (request code 10) or
     * hands it to startRecordingWithDelay to record the ball directly. Non-empty runs must be
     * numeric, otherwise Integer.parseInt throws NumberFormatException. Example: run_type_NB with
     * runs "4", neither bye nor leg bye and isBoundary true, passes the first three checks; unless
     * a per-match preference is stored as false, it opens for a result.
     */
    public void openWagonWheel(String runApi, String runs, boolean isBye, boolean isLegBye, boolean isBoundary) {
        // The run button is logged before any screen opens, whichever branch is taken below.
        saveMatchAuditLog(getRunButtonId(runApi, runs, isBye, isLegBye, isBoundary));
        Intent wagonIntent = new Intent(this, WagonWheelActivityKt.class);
        wagonIntent.putExtra("run_type", runApi);
        wagonIntent.putExtra("extra_wagon_run", runs);

        // Passes the batsman whose batting info marks them as striker, taken from the striker
        // field and falling back to nonStriker.
        wagonIntent.putExtra("striker", striker.getBattingInfo().isStriker() ? striker : nonStriker);
        wagonIntent.putExtra("extra_is_bye", isBye);
        wagonIntent.putExtra("extra_is_leg_bye", isLegBye);
        wagonIntent.putExtra("extra_is_boundary", isBoundary);
        wagonIntent.putExtra("wagon_is_boundary", isBoundary);
        wagonIntent.putExtra("extra_is_extra_runs", true);

        wagonIntent.putExtra("match_id", currentMatch.getPkMatchId());

        String teamName = AppUtils.getTeamName(currentMatch, bowlingMatchScore);

        wagonIntent.putExtra("team_name", teamName);
        wagonIntent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        wagonIntent.putExtra("bowler_id", 0);
        wagonIntent.putExtra("bowler_id_previous", previousBowlerId);

        wagonIntent.putExtra("select_bowler", "Drop catch player select");

        wagonIntent.putExtra("next_over", battingMatchScore.getOversPlayed());
        wagonIntent.putExtra("bat_match_detail", battingMatchScore);
        wagonIntent.putExtra("match", currentMatch);
        wagonIntent.putExtra("current_inning", currentMatch.getCurrentInning());

        // Empty, zero or negative runs never open the wagon wheel.
        if ((AppUtils.isEmpty(runs) || Integer.parseInt(runs) <= 0)) {
            startRecordingWithDelay(wagonIntent, false);
        } else if (runApi.equalsIgnoreCase("run_type_WIDE ") || runApi.equalsIgnoreCase("run_type_BYE") || runApi.equalsIgnoreCase("run_type_LBW") || !(runApi.equalsIgnoreCase("run_type_NB") || runApi.equalsIgnoreCase("run_type_FIVEORSEVEN"))) {
            // Only no ball and five-or-seven runs may open the wagon wheel
            startRecordingWithDelay(wagonIntent, false);
        } else if (runApi.equalsIgnoreCase("run_type_NB") && (isBye || isLegBye)) {
            startRecordingWithDelay(wagonIntent, false);
        } else if (runs.equalsIgnoreCase("0") && !SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("waagon_eneble_dot_ball-" + currentMatch.getPkMatchId(), true)) {
            startActivityForResult(wagonIntent, 10);
            pendingRequestCode = 10;
        } else if (!runs.equalsIgnoreCase("0") && !SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("waagon_eneble_small_runs-" + currentMatch.getPkMatchId(), true)) {
            startActivityForResult(wagonIntent, 10);
            pendingRequestCode = 10;
        } else if (isBoundary) {
            startActivityForResult(wagonIntent, 10);
            pendingRequestCode = 10;
        } else {
            startRecordingWithDelay(wagonIntent, false);
        }
    }

    /**
     * Fills the end-match dialog with both innings scores and the match, adding the reason and
     * result only when they are non-null. The dialog cannot be cancelled, and it is not shown once
     * the activity is finishing.
     */
    public final void showEndMatchDialog(String matchResult, String reason) {

        EndMatchDialogFragment endMatchDialogFragments = EndMatchDialogFragment.newInstance();
        endMatchDialogFragments.setCancelable(false);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        endMatchDialogFragments.setStyle(style, theme);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bat_match_detail", battingMatchScore);
        bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
        bundle.putParcelable("match", currentMatch);
        if (reason != null) {
            bundle.putString("extra_end_reason", reason);
        }
        if (matchResult != null) {
            bundle.putString("wonBy", matchResult);
            String teamName = "";
            // Winning team name and id are added only when lastUpdateTime is non-zero; a match of
            // the batting side's detail id names that side, and any other value names the bowling
            // side.
            if (lastUpdateTime != 0) {

                if (lastUpdateTime == battingMatchScore.getPkMatchDetId()) { // batting side won
                    teamName = AppUtils.getTeamName(currentMatch, battingMatchScore);

                } else {
                    teamName = AppUtils.getTeamName(currentMatch, bowlingMatchScore);

                }
                bundle.putString("team_name", teamName);
                bundle.putLong("win_team_match_detail_id", lastUpdateTime);
            }

            // Example: team "Tigers" with matchResult "5 runs" shows "Tigers won by 5 runs"; with
            // no known team only "5 runs" is shown.
            if (teamName.equalsIgnoreCase("")) {
                tvTarget.setText(matchResult);
            } else {
                tvTarget.setText(teamName + " won by " + matchResult);
            }
        }

        endMatchDialogFragments.setArguments(bundle);
        endMatchDialogFragments.setCancelable(false);
        if (!isFinishing()) {
            endMatchDialogFragments.show(getSupportFragmentManager(), "Dialog Fragment");
        }
    }

    /**
     * Stores the given match and batting score into the shared statics; pendingMatchScore goes to
     * pendingScore, and bowlingMatchScore is left unchanged. Types 1 and 2 start syncing, type 3
     * applies a DLS result, type 4 builds result text from runGap, and any other type only updates
     * the fields.
     */
    public void handleMatchResult(int resultType, Match match, MatchScore matchScore, MatchScore pendingMatchScore, long time, int runGap) {

        currentMatch = match;
        battingMatchScore = matchScore;
        pendingScore = pendingMatchScore;

        if (resultType == 1 || resultType == 2) {
            syncScoringRuleData();
            updateScoreDisplay();
            startSyncService(false, 0, false);
        } else if (resultType == 3) {

            syncScoringRuleData();
            updateScoreDisplay();
            fetchDlsScore("DLS", false);
        } else if (resultType == 4) {
            // runGap -1 means a tie; otherwise the wording picks "run" or "runs", e.g. 1 gives "1
            // run " and 5 gives "5 runs ". A positive revised target adds the revised overs and
            // target to the text.
            if (runGap == -1)
                showResult("Tie " + getString(com.norvirex.norvirex.R.string.match_result_end_inning_by_run), "Tie", time);
            else if (matchScore.getRevisedTarget() > 0) {

                showResult((runGap > 1 ? (runGap + " runs ") : (runGap + " run "))
                        + getString(com.norvirex.norvirex.R.string.match_result_end_inning, matchScore.getRevisedOvers(), "" + matchScore.getRevisedTarget()), "Resulted", time);
            } else {
                showResult((runGap > 1 ? (runGap + " runs ") : (runGap + " run ")) + getString(com.norvirex.norvirex.R.string.match_result_end_inning_by_run), "Resulted", time);
            }
        }


    }

    /**
     * Shows the scoring help tooltip once per install. The flag is saved right away, before the
     * delayed tooltip runs, so leaving the screen within the second still counts as shown.
     */
    public final void setupMenuBadges() {
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean(AppConstants.scoreHelpPref, false)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                showScoringHelp(MatchScoreCardActivity.this, layScoring, 1, -3, com.norvirex.norvirex.R.string.scoring_help_title,
                        com.norvirex.norvirex.R.string.scoring_help, true, true);

            }
        }, 1000L);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean(AppConstants.scoreHelpPref, true);
    }

    /**
     * Shows the player selection dialog for the bowling team.
     *
     * @param message   dialog title
     * @param catchType filter type
     */
    public final void showBallFilterDialog(String message, String catchType) {
        // Both innings scores are required; currentMatch is used without a null check.
        if (bowlingMatchScore == null || battingMatchScore == null) {
            return;
        }
        DroppedCatchPlayerDialog fragment = DroppedCatchPlayerDialog.Companion.newInstance();
        Bundle bundle = new Bundle();

        bundle.putString("dialog_title", message);
        bundle.putString("filterType", catchType);
        bundle.putInt("teamId", bowlingMatchScore.getFkTeamId());
        bundle.putInt("match_id", currentMatch.getPkMatchId());

        bundle.putParcelable("bat_match_detail", battingMatchScore);
        fragment.setArguments(bundle);
        // Unlike the other dialogs here, this one can be dismissed.
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), "fragment_alert");


    }

    public final void updateMatchOvers() {
        // Sends the match id and ball count as strings together with the overs value read from
        // currentMatch.
        UpdateMatchOversRequest requestParams = new UpdateMatchOversRequest("" + currentMatch.getPkMatchId(), currentMatch.getOvers(), String.valueOf(currentMatch.getBalls()));
        Logger2.log("request " + requestParams.toString());
        Dialog dialog = AppUtils.showProgressDialog(this, true);
        ApiCallback bowlingFilterCallBack = new ApiCallback() {

            @Override
            public void handleResult(ErrorResponse error, BaseResponse data) {
                if (error != null) {
                    AppUtils.dismissDialog(dialog);
                    Logger2.log("err " + error);
                    AppUtils.showMessage(MatchScoreCardActivity.this, error.getMessage(), 1, false);

                } else {
                    AppUtils.dismissDialog(dialog);
                    JsonObject jsonObject = (JsonObject) data.getData();
                    Logger2.log("jsonObject " + jsonObject.toString());

                    try {
                        JSONObject jobj = new JSONObject(jsonObject.toString());
                        AppUtils.showMessage(MatchScoreCardActivity.this, jobj.optString("message"), 2, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        ApiClient2.call("update_match_over", NorviRex.apiService.updateOvers(AppUtils.getAuthToken(this), NorviRex.getInstance().getAccessToken2(), requestParams), bowlingFilterCallBack);


    }
    public boolean isBatsmanOut;
    public int overBallCount = 0;
    public boolean batteryCriticalWarned;
    public Team selectedTeam;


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
                                playerBattingInfo.setPosition(NorviRex.localStore.getLastBattingPosition(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) + 1);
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
                                playerBattingInfo = NorviRex.localStore.saveBattingInfo(playerBattingInfo);
                            } else if (playerBattingInfo == null) {
                                playerBattingInfo = new PlayerBattingInfo();
                                playerBattingInfo.setStatus("");
                                playerBattingInfo.setOutOther("");
                                playerBattingInfo.setFkTeamId(battingMatchScore.getFkTeamId());
                                playerBattingInfo.setFkMatchId(currentMatch.getPkMatchId());
                                playerBattingInfo.setFkPlayerId(player.getPkPlayerId());
                                playerBattingInfo.setInning(battingMatchScore.getInning());
                                NorviRex.getApp();
                                playerBattingInfo.setPosition(NorviRex.localStore.getLastBattingPosition(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning()) + 1);
                                NorviRex.getApp();
                                playerBattingInfo = NorviRex.localStore.saveBattingInfo(playerBattingInfo);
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
                            NorviRex.localStore.insertExtendedCommentary(playerBattingInfo.getFkMatchId(), playerBattingInfo.getFkTeamId(), playerBattingInfo.getFkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0L, playerBattingInfo.getInning(), BallByBallExtendedCommentary.Type.NEXT_BATSMAN, 0, currentMatch.getMatchType());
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
                                scoringRuleData.partnership = NorviRex.localStore.createPartnership(scoringRuleData);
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
                                scoringRuleData.partnership = NorviRex.localStore.createPartnership(scoringRuleData);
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
                        startSyncService(false, matchEnd, false);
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
                                playerBowlingInfo = NorviRex.localStore.saveBowlingInfo(playerBowlingInfo);
                                bowler.setBowlingInfo(playerBowlingInfo);
                            } else {
                                bowler.getBowlingInfo().setModifiedDate(AppUtils.getCurrentTime());
                                NorviRex.getApp();
                                NorviRex.localStore.updateRows(BowlingInfoKeys.tableName, bowler.getBowlingInfo().getContentValueDateUpdate(), BowlingInfoKeys.pkColumn + "=='" + bowler.getBowlingInfo().getPkPlayerBowlId() + "'", null);
                            }

                            //store next bowler
                            if (bowler.getBowlingInfo().getOvers().equalsIgnoreCase("") || bowler.getBowlingInfo().getOvers().equalsIgnoreCase("0")) {
                                NorviRex.getApp();
                                NorviRex.localStore.insertExtendedCommentary(bowler.getBowlingInfo().getFkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getBowlingInfo().getFkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0L, bowler.getBowlingInfo().getInning(), BallByBallExtendedCommentary.Type.NEXT_BOWLER, bowlingSide, currentMatch.getMatchType());
                            }
                        }

                        tvBowlerName.setText(bowler.getName());
                        // Ball-by-ball matches show balls-runs-wickets, for example 12-15-1; other
                        // matches show overs-maidens-runs-wickets, for example 2.0-0-15-1.
                        if (AppUtils.isBallsMatch(currentMatch))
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
                                if (AppUtils.isBallsMatch(currentMatch) && !isMatchNotStarted() && striker != null && nonStriker != null && battingMatchScore.getBallsPlayed() % 10 == 0) {
                                    if (striker.getBattingInfo().isStriker()) {
                                        striker.getBattingInfo().setNonStriker();
                                        nonStriker.getBattingInfo().setStriker();
                                    } else {
                                        nonStriker.getBattingInfo().setNonStriker();
                                        striker.getBattingInfo().setStriker();
                                    }
                                } else if (!AppUtils.isBallsMatch(currentMatch) && !isMatchNotStarted() && striker != null && nonStriker != null) {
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
                        // Scoring data is synced from the statics, then the power-play label
                        // follows the over the new bowler starts.
                        syncScoringRuleData();
                        updatePowerPlayLabel();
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
                                // getSelectedBatsmanId; the new player takes over that slot's batting
                                // info object, so the crease position keeps its record.
                                if (striker.getPkPlayerId() == getSelectedBatsmanId(MatchScoreCardActivity.this)) {
                                    selectedPlayer.setBattingInfo(striker.getBattingInfo());
                                    striker = selectedPlayer;
                                } else {
                                    selectedPlayer.setBattingInfo(nonStriker.getBattingInfo());
                                    nonStriker = selectedPlayer;
                                }
                                NorviRex.getApp();
                                // The store is updated first, then the score texts are refreshed,
                                // match end is checked and the scoring state is synced.
                                NorviRex.localStore.updateStriker(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), getSelectedBatsmanId(MatchScoreCardActivity.this), selectedPlayer.getPkPlayerId(), currentMatch.getCurrentInning());

                                updateScoreTexts(MatchScoreCardActivity.this);
                                checkMatchEnd(MatchScoreCardActivity.this);
                                startSyncService(MatchScoreCardActivity.this, false, getMatchEnd(MatchScoreCardActivity.this), false);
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
                        Player wicketKeeper = data.getExtras().getParcelable("Selected Player");
                        NorviRex.getApp();
                        NorviRex.localStore.saveWicketKeeper(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId(), wicketKeeper);
                        List<Fragment> fragList = getSupportFragmentManager().getFragments();

                        // Any RunInputDialog still open is given the new keeper, so a dismissal
                        // being entered uses that keeper.
                        for (Fragment f : fragList) {
                            if (f != null && f instanceof RunInputDialog) {
                                RunInputDialog runInputDialog = (RunInputDialog) f;
                                runInputDialog.setKeeperPlayer(wicketKeeper);
                            }
                        }
                        AppUtils.showMessage(this, getString(com.norvirex.norvirex.R.string.new_wicket_keeper, wicketKeeper.getName()), 2, true);
                    }
                    break;

                // Request code 10 is the wagon wheel result for a dismissal, as launched from
                // request 99; recording starts from its data.
                case 10:
                    // out wagon wheel
                    startRecordingWithDelay(data, true);
                    break;

                // The sync carries the filter value just stored.
                case 20:
                    filterDataList = data.getExtras().getString("filter_data_list");
                    startSyncService(false, matchEnd, false);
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
                    NorviRex.localStore.recordPenaltyRuns(currentMatch, scoringRuleData.battingTeamMatchDetail, scoringRuleData.currentBall, run, teamId, teamName, endReason);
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
                    squadUpdated = 1;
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
    public static int ballRuns;
    /**
     * Undo compares this value with SystemClock.elapsedRealtime(). For example, with lastClickTime
     * at 5000 a tap at 5600 gives 600 < 1000 and is rejected with a toast, while a tap at 6200
     * goes through.
     */
    public long lastClickTime = 0;

    /**
     * The ButterKnife-bound fields below stay null until ButterKnife.bind runs after
     * setContentView in onCreate.
     */
    @BindView(R.id.btnLiveStream)
    public ImageButton btnLiveStream;

    @BindView(R.id.btnUndo)
    public TextView btnUndo;

    @BindView(R.id.btnQuickAction)
    public TextView btnQuickAction;

    /**
     * Tapping this bottom layout opens the same quick-action dialog as btnQuickAction.
     */
    @BindView(R.id.lnr_botom)
    public LinearLayout lnrBotom;

    /**
     * Tapping it opens the change-scorer dialog.
     */
    @BindView(R.id.ivLowBattery)
    public ImageView ivLowBattery;

    /**
     * Shown or hidden by the lnrShowHelpVideos click; tvShowHideVideos switches between the show
     * and hide labels to match.
     */
    @BindView(R.id.lnrHelpVideos)
    public LinearLayout lnrHelpVideos;
    @BindView(R.id.tvShowHideVideos)
    public TextView tvShowHideVideos;
    /**
     * Registered in onCreate for the "intent_sync_event_broadcast" action.
     */
    public SyncStatusReceiver networkReceiver;

    @BindView(com.norvirex.gcc.R.id.ivClose)
    public ImageView ivClose;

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
                    // team and the current inning, then starts a sync with the match-end flag
                    // (matchEnd) and both flags false.
                    NorviRex.getInstance().getLocalStore().insertExtendedCommentary(currentMatch.getPkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getPkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.BOWLING_SIDE, bowlingSide, currentMatch.getMatchType());
                    startSyncService(false, matchEnd, false);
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
                    NorviRex.getInstance().getLocalStore().insertExtendedCommentary(currentMatch.getPkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getPkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.BOWLING_SIDE, bowlingSide, currentMatch.getMatchType());
                    startSyncService(false, matchEnd, false);
                }
                break;
            case R.id.rbBetweenWicket:
                // Between the wickets does not depend on the bowling arm, so it needs only a
                // bowler.
                if (bowler != null) {
                    bowlingSide = 2;
                    rgBowlingSide.setVisibility(View.GONE);
                    tvBowlerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wicket_type_between_the_wicket, 0);
                    NorviRex.getInstance().getLocalStore().insertExtendedCommentary(currentMatch.getPkMatchId(), bowler.getBowlingInfo().getFkTeamId(), bowler.getPkPlayerId(), ballStatistics != null ? ballStatistics.getPkMatchStatId() : 0, currentMatch.getCurrentInning(), BallByBallExtendedCommentary.Type.BOWLING_SIDE, bowlingSide, currentMatch.getMatchType());
                    startSyncService(false, matchEnd, false);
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
                    cancelTimer();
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
                if (!AppUtils.isNullOrEmpty(lastLiveEvent)) {
                    if (lastLiveEvent.equalsIgnoreCase("streamInactive")) {
                        showStreamingStoppedDialog();
                    } else if (lastLiveEvent.equalsIgnoreCase("badHealth")) {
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
        broadcastReceiver = new BatteryReceiver();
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
            // countdown, and calls publishBallVideo with both flags false. The help popup is shown
            // only once, because setAutoVideoHelpShown records that it has been displayed.
            if (!isChecked) {
                setAutoBallVideoWasOn(MatchScoreCardActivity.this, false);
                handler.removeCallbacks(autoVideoRunnable);
                tvVideoStartIn.setText("");
                layTimer.setVisibility(View.GONE);
                cancelTimer();
                publishBallVideo(MatchScoreCardActivity.this, false, false);
                if (!isAutoVideoHelpShown(MatchScoreCardActivity.this)) {
                    AppUtils.showTooltip(MatchScoreCardActivity.this, switchAutoBallVideo, getString(R.string.switch_toggal_help), null);
                    setAutoVideoHelpShown(MatchScoreCardActivity.this, true);
                }
            } else {
                // Turning auto video on starts the auto-video countdown.
                startAutoVideoTimer(MatchScoreCardActivity.this);
            }
        });
        // Stopping the counter follows the same steps as switching auto video off, but leaves the
        // switch and autoBallVideoWasOn unchanged.
        tvStopCounter.setOnClickListener(view -> {
            handler.removeCallbacks(autoVideoRunnable);
            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
            cancelTimer();
            publishBallVideo(MatchScoreCardActivity.this, false, false);
        });
        // Closing the signs panel stores pref_streaming_sign_help as true and shows the auto-video
        // help when the video switch is visible.
        ivClose.setOnClickListener(view -> {
            laySigns.setVisibility(View.GONE);
            SharedPrefs sharedPref = SharedPrefs.getPrefs(MatchScoreCardActivity.this, AppConstants.norvirexPref);
            sharedPref.putBoolean("pref_streaming_sign_help", true);
            if (layVideoSwitch.getVisibility() == View.VISIBLE) {
                showAutoVideoHelp(MatchScoreCardActivity.this);
            }
        });

        // The result is ignored here; onClick repeats this check on every tap.
        checkStoragePermission(this);
        setupListeners();
    }
    public MatchBroadcastReceiver scoreReceiver;
    @BindView(R.id.layVideoButtons)
    public LinearLayout layVideoButtons;
    public BroadcastReceiver broadcastReceiver;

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
        intent.putExtra("groundName", NorviRex.getInstance().database.getGroundNameById(currentMatch.getFkGroundId()));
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
        if (AppUtils.isFiveBallFormat(currentMatch)) {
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

                    Player notifySummaryBowlerTo = NorviRex.getInstance().database.getCurrentBowler(scoringRuleData.battingTeamMatchDetail, scoringRuleData.bowlingTeamMatchDetail);
                    NorviRex.getInstance().database.insertEndOverSummary(scoringRuleData, endOverSummary, notifySummaryBowlerTo);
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

    public static int scoringType;

    /**
     * The over counter starts at 1, so the over in progress is currentOver and the overs completed
     * are currentOver minus 1; the ball counter also starts at 1 and is set back to 1 when an over
     * completes.
     */
    public static int totalOvers;

    public LinearLayout layoutContent;

    public final void completeOver() {
        // The rule data must be synced from the static fields first, because every step below
        // reads the batting detail and bowler from scoringRuleData rather than from the statics.
        syncScoringRuleData();

        scoringRuleData.battingTeamMatchDetail.updateOversForceEnd();
        // The local store can be null, so the over updates are written to it only when it exists;
        // the in-memory objects are updated either way.
        if (NorviRex.getInstance().localStore != null) {
            NorviRex.getInstance().localStore.updateMatchDetail(scoringRuleData.battingTeamMatchDetail.getPkMatchDetId(), scoringRuleData.battingTeamMatchDetail.getContentValueOverUpdate());
        }

        // The bowler's overs text is split at the dot, and updateOvers runs only when the part
        // after the dot is exactly 5. For example, "3.5" splits into "3" and "5", so updateOvers
        // runs, while "3.2" or a whole "4" leaves the count as it is.
        if (scoringRuleData.bowler.getBowlingInfo().getOvers().contains(".") && Integer.parseInt(scoringRuleData.bowler.getBowlingInfo().getOvers().split("\\.")[1]) == 5) {
            scoringRuleData.bowler.getBowlingInfo().updateOvers();

            if (NorviRex.getInstance().localStore != null) {
                NorviRex.getInstance().localStore.updatePlayerBowling(scoringRuleData.bowler.getBowlingInfo().getPkPlayerBowlId(), scoringRuleData.bowler.getBowlingInfo().getContentValueOverUpdate());
            }
        }

        // An over summary is written only when the batting side's overs played has no fraction.
        // For example, "4" adds an entry, while "4.3" skips it. The entry is keyed by match, team,
        // bowler, current over and inning.
        if (!scoringRuleData.battingTeamMatchDetail.getOversPlayed().contains(".")) {
            Logger2.d("OVER SUMMARY ENTRY " + scoringRuleData.battingTeamMatchDetail.getOversPlayed());
            EndOverSummary endOverSummaryQuery = null;
            if (NorviRex.getInstance().localStore != null) {

                endOverSummaryQuery = NorviRex.getInstance().localStore.getEndOverSummary(
                        scoringRuleData.battingTeamMatchDetail.getFkMatchId(), scoringRuleData.battingTeamMatchDetail.getFkTeamId(),
                        scoringRuleData.bowler.getPkPlayerId(), scoringRuleData.currentBall.getCurrentOver(),
                        scoringRuleData.battingTeamMatchDetail.getInning());

                // An existing summary row is fetched before the insert, so insertEndOverSummary
                // receives the earlier row, which may be null, along with the batter chosen for
                // the summary.
                Player battingPlayerQuery = NorviRex.getInstance().localStore.getCurrentBowler(scoringRuleData.battingTeamMatchDetail, scoringRuleData.bowlingTeamMatchDetail);
                NorviRex.getInstance().localStore.insertEndOverSummary(scoringRuleData, endOverSummaryQuery, battingPlayerQuery);
            }
        }

        // The reset happens after the summary is saved, so the summary still sees this over's
        // data; currentBall then goes back to 1, and a new bowler is flagged as needed.
        resetInnings();
        currentBall = 1;
        isBowlerChangePending = true;

        // When the innings is complete, no over dialog is shown and onScoreUpdated handles the end
        // of the innings instead.
        if (isInningsComplete()) {
            isBackPressed = false;
            onScoreUpdated();
        } else {
            // Both flags are set before the dialog opens, so the screen treats the over as still
            // being handled until the listener callback runs.
            isBallBeingRecorded = true;
            isEventSelection = true;
            OverCompleteFragment overCompleteDialogFragment = OverCompleteFragment.newInstance();
            overCompleteDialogFragment.setCancelable(false);
            // Style 1 is DialogFragment.STYLE_NO_TITLE, and a theme of 0 keeps the default theme.
            overCompleteDialogFragment.setStyle(1, 0);
            Bundle bundle = new Bundle();
            // The dialog receives parcelled snapshots of the current state, so changes it makes
            // come back through OverCompleteListener rather than through these objects.
            bundle.putParcelable("bat_match_detail", battingMatchScore);
            bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
            bundle.putParcelable("select_bowler", bowler);
            bundle.putParcelable("striker", striker);
            bundle.putParcelable("non_striker", nonStriker);
            bundle.putParcelable("extra_ball_statistics", ballStatistics);
            bundle.putParcelable("match", currentMatch);
            bundle.putString("extra_match_summary", tvTarget.getText().toString());
            bundle.putBoolean("is_over_complete", true);
            overCompleteDialogFragment.setArguments(bundle);
            overCompleteDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");

            // Auto ball video is turned off for the break between overs, and autoBallVideoWasOn
            // records that it had been on.
            if(switchAutoBallVideo.isChecked()){
                switchAutoBallVideo.setChecked(false);
                autoBallVideoWasOn = true;
            }

            // The countdown text, timer row, posted runnable and timer are all cleared, so no
            // countdown that is still running can start a video behind the dialog.
            tvVideoStartIn.setText("");
            layTimer.setVisibility(View.GONE);
            handler.removeCallbacks(autoVideoRunnable);
            cancelTimer();
        }
    }


    public final void rotateStrike() {
        // In ten-ball-set matches the ends change every 10 balls; otherwise after each over
        if ((AppUtils.isFiveBallFormat(currentMatch)) && battingMatchScore.getBallsPlayed() % 10 == 0) {
            if (striker != null) {
                // Each player's flag is flipped on its own rather than swapping the two objects,
                // so a striker and non-striker pair stays a valid pair after the flips.
                if (striker.getBattingInfo().isStriker()) {
                    striker.getBattingInfo().setNonStriker();
                } else {
                    striker.getBattingInfo().setStriker();
                }
            }

            if (nonStriker != null) {
                if (nonStriker.getBattingInfo().isStriker()) {
                    nonStriker.getBattingInfo().setNonStriker();
                } else {
                    nonStriker.getBattingInfo().setStriker();
                }
            }
        } else if (!(AppUtils.isFiveBallFormat(currentMatch))) {
            // Outside ten-ball-set matches, every call counts as an over end, so maidens are
            // updated before the ends change.
            updateBowlerMaidens();

            if (striker != null) {
                if (striker.getBattingInfo().isStriker()) {
                    striker.getBattingInfo().setNonStriker();
                } else {
                    striker.getBattingInfo().setStriker();
                }
            }

            if (nonStriker != null) {
                if (nonStriker.getBattingInfo().isStriker()) {
                    nonStriker.getBattingInfo().setNonStriker();
                } else {
                    nonStriker.getBattingInfo().setStriker();
                }
            }

        }
        // saveStrikeStatus runs on every path, including a ten-ball-set call where nothing was
        // flipped.
        saveStrikeStatus();
    }

    public final void writeSyncRequestFile(String message) {
        File parent = null;

        // On Android 11 (API 30) and later, the folder is placed under the app's own external
        // Pictures directory; older versions use the root of shared external storage. In both
        // cases there is one subfolder per match id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            parent = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator
                + "NorviRexSyncFile" + File.separator + currentMatch.getPkMatchId()+File.separator);
        }else {
            parent = new File(Environment.getExternalStorageDirectory() + File.separator
                + "NorviRexSyncFile" + File.separator + currentMatch.getPkMatchId()+File.separator);
        }

        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The file name is fixed, so each call replaces the previous payload for this match,
        // because FileOutputStream truncates an existing file when it opens it.
        File file = new File(parent, "syncRequest.json");


        try {
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(message);

            myOutWriter.close();

            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            Logger2.d("Exception", "File write failed: " + e.toString());
        }
    }

    public final void showMatchResultDialog() {
        // The pending match-end flag is cleared as soon as the dialog is built, whether or not the
        // user then confirms a result.
        isMatchEndPending = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.raw_dialog_end_match, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        TextView tvTitle = (TextView) dialogView.findViewById(com.norvirex.gcc.R.id.tvTitle);
        TextView tvDesc = (TextView) dialogView.findViewById(com.norvirex.gcc.R.id.tvDesc);
        TextView tvDrawnTitle = (TextView) dialogView.findViewById(R.id.tvDrawnTitle);
        EditText edtReason = (EditText) dialogView.findViewById(R.id.edtReason);
        CheckBox cbMatchDrawn = (CheckBox) dialogView.findViewById(R.id.cbMatchDrawn);
        CheckBox cbIsAllOut = (CheckBox) dialogView.findViewById(R.id.cbIsAllOut);
        RadioGroup rgMatchDrawn = (RadioGroup) dialogView.findViewById(R.id.rgMatchDrawn);
        RadioButton rbMatchDrawn = (RadioButton) dialogView.findViewById(R.id.rbMatchDrawn);
        RadioButton rbTeamAWin = (RadioButton) dialogView.findViewById(R.id.rbTeamAWin);
        RadioButton rbTeamBWin = (RadioButton) dialogView.findViewById(R.id.rbTeamBWin);
        edtReason.setVisibility(View.VISIBLE);
        cbMatchDrawn.setChecked(false);
        cbMatchDrawn.setVisibility(View.VISIBLE);
        // In the first innings, the checkbox label reads as an abandonment; in later innings it
        // reads as a draw, although from the second innings on the checkbox is hidden anyway.
        cbMatchDrawn.setText(getString(currentMatch.getInning() == 1 ? R.string.mnu_abandon : R.string.opt_match_drawn));
        tvTitle.setText(getString(R.string.title_match_result));
        tvDesc.setText(getString(R.string.title_select_won_team));
        tvDesc.setVisibility(View.VISIBLE);
        tvDrawnTitle.setVisibility(View.VISIBLE);
        View viewBatsman1 = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        View viewBatsman2 = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        // In the second innings, the single checkbox is replaced by a radio group with three
        // choices: team A wins on first-innings lead, team B wins on first-innings lead, or drawn.
        if (currentMatch.getInning() == 2) {
            cbMatchDrawn.setVisibility(View.GONE);
            rgMatchDrawn.setVisibility(View.VISIBLE);
            rbTeamAWin.setText(getString(R.string.team_win_inning_lead, teamA.getName()));
            rbTeamBWin.setText(getString(R.string.team_win_inning_lead, teamB.getName()));

            rgMatchDrawn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Picking any radio option clears the stored winner id to 0 and deselects both
                    // team tiles, so a radio choice and a tapped team tile never both stand. The
                    // chosen option's text fills the reason box, with the cursor placed at its
                    // end.
                    MatchScoreCardActivity.setWinTeamMatchDetId(MatchScoreCardActivity.this, 0L);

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
                    Logger2.d("WIN ID " + MatchScoreCardActivity.getWinTeamMatchDetId(MatchScoreCardActivity.this));
                    MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman1);
                    MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman2);
                }
            });
        } else {
            cbMatchDrawn.setVisibility(View.VISIBLE);
            cbIsAllOut.setVisibility(View.VISIBLE);
            // In the first innings, the all-out box starts checked, so confirming will mark the
            // batting side as all out unless the user unchecks it.
            cbIsAllOut.setChecked(true);
            rgMatchDrawn.setVisibility(View.GONE);
        }
        // The one-element array lets the anonymous listeners below write the margin text that the
        // positive button later reads.
        final String[] resultText = {""};
        lastUpdateTime = 0L;
        MatchScoreCardActivity.setWinTeamMatchDetId(this, 0L);
        final View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper query = NorviRex.getInstance().localStore;
                // The wicket margin is the team's player count minus 1, minus wickets lost. For
                // example, 11 players and 3 wickets lost give 10 minus 3, so "7 wickets". Only
                // values above 1 use the plural, so both 1 and 0 read "wicket".
                int remaingWickets = query.getSquadSize(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId()) - 1;
                remaingWickets = (remaingWickets - battingMatchScore.getTotalWicket());

                resultText[0] = remaingWickets > 1 ? remaingWickets + " wickets" : remaingWickets + " wicket";
                // Tapping a team tile clears the draw or abandon choices, so a winner and a draw
                // are never selected at the same time.
                if (currentMatch.getInning() == 1) {
                    cbMatchDrawn.setChecked(false);
                } else {
                    rbMatchDrawn.setChecked(false);
                    rbTeamAWin.setChecked(false);
                    rbTeamBWin.setChecked(false);
                    rgMatchDrawn.clearCheck();
                    edtReason.setText("");
                }

                MatchScoreCardActivity.selectCard(MatchScoreCardActivity.this, viewBatsman1);
                MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman2);
                // The batting side's match-detail id is stored as the chosen winner, and the
                // positive button treats any non-zero stored value as a result.
                MatchScoreCardActivity.setWinTeamMatchDetId(MatchScoreCardActivity.this, battingMatchScore.getPkMatchDetId());
            }
        };
        viewBatsman1.setOnClickListener(itemClick);
        final View.OnClickListener itemClick2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Winning margin in runs for the other team
                int runsLeftTemp;
                // In the first innings, the other side's revised target, when it is positive, is
                // used in place of its total. For example, a target of 150 against 120 scored
                // gives "30 runs".
                int revisedTarget = bowlingMatchScore.getRevisedTarget();
                if (currentMatch.getInning() == 1) {
                    runsLeftTemp = (revisedTarget > 0) ? revisedTarget : bowlingMatchScore.getTotalRun();
                    runsLeftTemp = runsLeftTemp - battingMatchScore.getTotalRun();
                } else {
                    // From the second innings on, the margin compares whole-match run totals from
                    // the local store rather than a single innings.
                    runsLeftTemp = NorviRex.getInstance().localStore.getTeamTotalRuns(bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                    runsLeftTemp = runsLeftTemp - NorviRex.getInstance().localStore.getTeamTotalRuns(battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                }

                // A negative margin is clamped to 0, so the text never shows negative runs.
                if (runsLeftTemp < 0) {
                    runsLeftTemp = 0;
                }

                resultText[0] = runsLeftTemp > 1 ? runsLeftTemp + " runs" : runsLeftTemp + " run";
                if (currentMatch.getInning() == 1) {
                    cbMatchDrawn.setChecked(false);
                } else {
                    rbMatchDrawn.setChecked(false);
                    rbTeamAWin.setChecked(false);
                    rbTeamBWin.setChecked(false);
                    rgMatchDrawn.clearCheck();
                    edtReason.setText("");
                }
                MatchScoreCardActivity.selectCard(MatchScoreCardActivity.this, viewBatsman2);
                MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman1);
                MatchScoreCardActivity.setWinTeamMatchDetId(MatchScoreCardActivity.this, bowlingMatchScore.getPkMatchDetId());
            }
        };
        viewBatsman2.setOnClickListener(itemClick2);

        // Checking draw or abandon clears the winner id and both tiles and unchecks all out;
        // unchecking it only empties the reason box.
        cbMatchDrawn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MatchScoreCardActivity.setWinTeamMatchDetId(MatchScoreCardActivity.this, 0L);
                    MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman1);
                    MatchScoreCardActivity.deselectCard(MatchScoreCardActivity.this, viewBatsman2);
                    cbIsAllOut.setChecked(false);
                } else {
                    edtReason.setText("");
                }
            }
        });

        // All out and abandoned exclude each other, so checking all out unchecks the draw or
        // abandon box.
        cbIsAllOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbMatchDrawn.setChecked(false);
                }
            }
        });

        ImageView imgPlayer1 = (ImageView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgPlayer2 = (ImageView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        TextView tvPlayerName1 = (TextView) viewBatsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvPlayerName2 = (TextView) viewBatsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        // A missing team falls back to an empty name and an empty logo URL, so the tiles still
        // render.
        tvPlayerName1.setText(teamA != null ? teamA.getName() : "");
        tvPlayerName2.setText(teamB != null ? teamB.getName() : "");
        AppUtils.loadImage(this, teamA != null ? teamA.getTeamLogoUrl() : "", imgPlayer1, false, false, -1, false, null,
                "m", "team_logo/");
        AppUtils.loadImage(this, teamB != null ? teamB.getTeamLogoUrl() : "", imgPlayer2, false, false, -1, false, null,
                "m", "team_logo/");
        Button btnNegative = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Button btnPositive = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-out flag is saved before the result is recorded, and only in the first
                // innings while its box is checked.
                if (currentMatch.getInning() == 1 && cbIsAllOut.isChecked()) {
                    battingMatchScore.setIsAllOut(1);
                    NorviRex.getInstance().localStore.updateMatchDetail(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                }

                Logger2.d("WIN ID >> " + MatchScoreCardActivity.getWinTeamMatchDetId(MatchScoreCardActivity.this));
                // A stored winner id takes priority: the result text becomes the margin plus the
                // reason in brackets when one is given, recorded as "Resulted" with that id.
                if (MatchScoreCardActivity.getWinTeamMatchDetId(MatchScoreCardActivity.this) != 0L) {
                    alertDialog.dismiss();
                    MatchScoreCardActivity.showResult(MatchScoreCardActivity.this, resultText[0] + (!AppUtils.isEmptyString(edtReason.getText().toString()) ? " (" + edtReason.getText().toString() + ")" : ""), "Resulted", MatchScoreCardActivity.getWinTeamMatchDetId(MatchScoreCardActivity.this));
                }
                else if (currentMatch.getInning() == 1) {
                    if (cbMatchDrawn.isChecked()) {
                        String reason = "Abandoned";
                        if (!AppUtils.isEmptyString(edtReason.getText().toString())) {
                            reason = edtReason.getText().toString();
                        }
                        alertDialog.dismiss();
                        MatchScoreCardActivity.showResult(MatchScoreCardActivity.this, reason, "Abandoned", 0L);
                    } else {
                        AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team), 1, false);
                    }
                } else if (!rbMatchDrawn.isChecked() && !rbTeamAWin.isChecked() && !rbTeamBWin.isChecked()) {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team), 1, false);
                } else if (!AppUtils.isEmptyString(edtReason.getText().toString())) {
                    alertDialog.dismiss();
                    String reason = edtReason.getText().toString();
                    MatchScoreCardActivity.showResult(MatchScoreCardActivity.this, reason, "Drawn", 0L);
                } else {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.select_win_team), 1, false);
                }

            }
        });
        alertDialog.show();
    }


    public final void showOverCompleteDialog2() {
        // Works like completeOver's dialog branch but does not save or reset anything. It updates
        // maidens first and sets ballCounter to 1.
        isBallBeingRecorded = true;
        updateBowlerMaidens();
        isEventSelection = true;
        ballCounter = 1;
        OverCompleteFragment overCompleteDialogFragment = OverCompleteFragment.newInstance();
        overCompleteDialogFragment.setCancelable(false);
        overCompleteDialogFragment.setStyle(1, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bat_match_detail", battingMatchScore);
        bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
        bundle.putParcelable("select_bowler", bowler);
        bundle.putParcelable("striker", striker);
        bundle.putParcelable("non_striker", nonStriker);
        bundle.putParcelable("extra_ball_statistics", ballStatistics);
        bundle.putParcelable("match", currentMatch);
        bundle.putString("extra_match_summary", tvTarget.getText().toString());
        bundle.putBoolean("is_over_complete", true);
        overCompleteDialogFragment.setArguments(bundle);
        overCompleteDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");

        if(switchAutoBallVideo.isChecked()){
            switchAutoBallVideo.setChecked(false);
            autoBallVideoWasOn = true;
        }
        handler.removeCallbacks(autoVideoRunnable);
        cancelTimer();
    }

    public String getCurrentBall() {
        // The text is the number of completed overs, a dot, then the ball number. For example,
        // currentOver 3 and currentBall 2 give "2.2", and currentBall 0 gives just "2".
        String ball = (currentOver-1) + "." + currentBall;
        if (currentBall == 0) {
            ball = String.valueOf((currentOver-1));
        }
        Logger2.d("Current BALL " + ball);
        return ball;
    }

    /**
     * Stores the scored ball, applies the scoring rule and decides whether the
     * innings ends or the strike has to change after a dismissal.
     */
    public final void recordBall(BallTypeText ballTypeText) {
        // Super-over balls are stored and summarised apart from normal balls, so the two paths use
        // different store calls and different end conditions.
        if (currentMatch.getIsSuperOver() == 1) {
            Logger2.log("RULE " + scoringRule + " RUN " + superOverBall.getRun());
            // The entry is added before processing so the grid and the sync count already include
            // this ball.
            ballTypeTexts.add(ballTypeText);
            scoringRuleData.currentBallSuperOver = superOverBall;
            syncScoringRuleData();
            // The ball is inserted first so its new row id is on the object before
            // processSuperOverBall runs and returns the processed copy.
            scoringRuleData.currentBallSuperOver.setPkMatchSuperOverBBID(NorviRex.getInstance().getLocalStore().insertSuperOverBall(scoringRuleData.currentBallSuperOver));
            scoringRuleData = ballOutcome.processSuperOverBall(scoringRule, scoringRuleData, currentMatch.getOvers());
            superOverBall = scoringRuleData.currentBallSuperOver;
            // Publishing, resetting and redrawing happen before the end checks, so
            // updateScoreDisplay may already start a sync for this ball.
            publishBallVideo(false, false);
            resetInnings();
            updateScoreDisplay();

            // Wickets subtracted from the side's limit; a retired-hurt dismissal raises it to 2 so
            // the limit is reached one dismissal earlier.
            int wickets = 1;
            if (scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
                wickets = 2;
            }

            ScoringSummaryData summaryData = NorviRex.getInstance().getLocalStore().getSuperOverSummary(superOverBall);

            if (currentMatch.getInning() == 1) {
                int target = summaryData.getTargetRun();

                // The super over ends when the parsed ball value reaches 1 on a counted delivery,
                // when wickets reach 3 minus wickets (2, or 1 after retired hurt), or, on an
                // even-numbered super-over innings, when the total passes the target; with a
                // target of 12, scoring 13 ends it.
                if ((Double.parseDouble(superOverBall.getBall()) >= 1 && superOverBall.isCountBall() == 1) || summaryData.getBattingTeamWickets() >= (3 - wickets) || ((superOverBall.getInning() % 2 == 0) && summaryData.getTotalRun() > target)) {
                    onScoreUpdated();
                } else {
                    // On a legal ball that does not close the over, a catch, run out or
                    // obstruction asks the scorer who takes strike; on an extra the question is
                    // asked whatever the over count.
                    if (!scoringRule.isExtra()) {
                        if (!shouldCompleteOver(currentBall)) {
                            if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                                saveMatchAuditLog("popup_strike_change_after_out");
                                showStrikeChangeDialog();
                            }
                        }
                    } else {
                        if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                            saveMatchAuditLog("popup_strike_change_after_out");
                            showStrikeChangeDialog();
                        }
                    }
                }
            }

        } else {
            int wickets = 1;
            Logger2.log("RULE " + scoringRule + " RUN " + ballStatistics.getRun());

            // Zeroing both flags keeps this ball from advancing the over or the bowler's count
            // while an over end is still pending.
            if (isOverEndPending) {
                scoringRule.setUpdateOver(0);
                scoringRule.setCountBallForBowler(0);
            }

            ballTypeTexts.add(ballTypeText);
            scoringRuleData.currentBall = ballStatistics;
            syncScoringRuleData();

            // Inserting first puts the row id on the ball before processBall works on it and
            // returns the processed copy.
            scoringRuleData.currentBall.setPkMatchStatId(NorviRex.getInstance().getLocalStore().insertBallStatistics(scoringRuleData.currentBall));
            scoringRuleData = ballOutcome.processBall(scoringRule, scoringRuleData, currentMatch.getOvers());
            ballStatistics = scoringRuleData.currentBall;
            publishBallVideo(false, false);
            resetInnings();
            updateScoreDisplay();

            // Player count of the batting side for this innings; minus wickets it gives the
            // all-out limit, so 11 players allow 10 wickets, or 9 after a retired hurt.
            int players = NorviRex.getInstance().getLocalStore().getPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());

            if (scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
                wickets = 2;
            }

            if (currentMatch.getInning() == 1) {
                // Without DL or VJD the bowling side's total is the mark to pass; with a revised
                // target R it becomes R - 1, so R 150 gives 149 and scoring 150 passes it. A
                // revised target of 0 falls back to the bowling total.
                int targetRun = currentMatch.getIsDL() != 1 && currentMatch.getIsVJD() != 1
                        ? bowlingMatchScore.getTotalRun()
                        : battingMatchScore.getRevisedTarget() == 0 ? bowlingMatchScore.getTotalRun()
                        : battingMatchScore.getRevisedTarget() - 1;

                // In pair cricket only the over limit ends the innings; wickets never do.
                if (AppUtils.isPairMatch(currentMatch) && isOverLimitReached()) {
                    onScoreUpdated();
                    return;
                }

                if (!AppUtils.isPairMatch(currentMatch)) {
                    if (isOverLimitReached()) {
                        onScoreUpdated();
                        return;
                    } else if (battingMatchScore.getTotalWicket() >= (players - wickets)) {
                        onScoreUpdated();
                        return;
                    } else if ((!NorviRex.getInstance().getLocalStore().getResultText(bowlingMatchScore).equalsIgnoreCase("") && battingMatchScore.getTotalRun() > targetRun)
                            || battingMatchScore.getTotalWicket() >= (players - wickets)) {
                        onScoreUpdated();
                        return;
                    }
                }

                // Strike prompts follow the same rule as the super-over path: legal balls prompt
                // only when the over is not complete, extras always prompt for the listed
                // dismissals.
                if (!scoringRule.isExtra()) {
                    if (!shouldCompleteOver(currentBall)) {
                        if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                            saveMatchAuditLog("popup_strike_change_after_out");
                            showStrikeChangeDialog();
                        } else {
                            // In pair cricket a dismissal inside a pair prompts for strike: with 2
                            // overs per pair, "3.2" overs played gives 3.2 % 2 = 1.2 and shows the
                            // dialog, while "4.0" gives 0 and does not.
                            if (AppUtils.isPairMatch(currentMatch) && scoringRule.isOut()
                                    && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() != 0) {
                                showStrikeChangeDialog();
                            }
                        }
                    } else {
                        if (AppUtils.isPairMatch(currentMatch) && scoringRule.isOut()
                                && Double.parseDouble(battingMatchScore.getOversPlayed()) % currentMatch.getOversPerPair() != 0) {
                            showStrikeChangeDialog();
                        }
                    }
                } else {
                    // On an extra the dismissal prompt does not depend on whether the over is
                    // complete.
                    if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                            || scoringRule.getOutType().equalsIgnoreCase("run_out")
                            || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                            || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                            || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                        saveMatchAuditLog("popup_strike_change_after_out");
                        showStrikeChangeDialog();
                    }
                }
            } else {
                // In later innings the innings ends when the side is all out or, in the fourth
                // innings, as soon as the batting side leads.
                if (battingMatchScore.getTotalWicket() >= (players - wickets) || currentMatch.getCurrentInning() == 4 && battingMatchScore.getLeadBy() > 0) {
                    onScoreUpdated();
                } else {
                    if (!scoringRule.isExtra()) {
                        if (!shouldCompleteOver(currentBall)) {
                            if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                    || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                    || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                    || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                                saveMatchAuditLog("popup_strike_change_after_out");
                                showStrikeChangeDialog();
                            }
                        }
                    } else {
                        if (scoringRule.getOutType().equalsIgnoreCase("caught_out")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out")
                                || scoringRule.getOutType().equalsIgnoreCase("run_out_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_and_bowled")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind")
                                || scoringRule.getOutType().equalsIgnoreCase("caught_behind_by_sub")
                                || scoringRule.getOutType().equalsIgnoreCase("obstructing_the_field")) {
                            saveMatchAuditLog("popup_strike_change_after_out");
                            showStrikeChangeDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the number of the ball about to be bowled in a 100-ball match, or 0 otherwise.
     */
    public int getCurrentBallNumber() {
        int displayBall = 1;
        if (AppUtils.isFiveBallFormat(currentMatch)) {
            if (currentMatch.getIsSuperOver() == 1) {
                // After a counted super-over ball the next number is balls + 1; otherwise the same
                // number is reported again.
                if (superOverBall != null)
                    displayBall = (superOverBall.isCountBall() == 1 ? superOverBall.getBalls() + 1 : superOverBall.getBalls());
            } else {
                // The next ball is one past the balls played, so 37 played gives 38.
                displayBall = 1 + battingMatchScore.getBallsPlayed();
            }
        } else {
            displayBall = 0;
        }
        Logger2.log("Current BALL of 100 balls" + displayBall);
        return displayBall;
    }

    /**
     * Continues after an innings end, match event, DL or over dialog has returned.
     */
    public final void handleEndInningsResult(Intent nextIntent, boolean refreshBatsmanDetail, boolean markMatchEnd) {
        // Run margin for an all-out finish; it stays 0 when the difference is negative.
        int runs = 0;
        // A pending match event takes priority over every other flag.
        if (hasPendingUpdate) {
            stopSyncProgress();
            if (markMatchEnd) {
                markMatchEnd();
            }
            showMatchEventResult(matchEventName, abandonResult, false);
        } else {
            String result = "Resulted";
            if (isInningEnd) {
                stopSyncProgress();
                if (markMatchEnd) {
                    markMatchEnd();
                }
                // After the first innings the score row is closed, marked all out if
                // inningEndAllOut is set, saved and then synced; offline it is only saved and a
                // toast is shown.
                if (currentMatch.getInning() == 1) {
                    battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                    if (currentMatch.getInning() == 1 && inningEndAllOut > 0) {
                        battingMatchScore.setIsAllOut(1);
                    }
                    NorviRex.getInstance().getLocalStore().updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                    if (AppUtils.isNetworkAvailable(this)) {
                        Logger2.log("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId()
                                + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());
                        isBattingSynced = false;
                        isBowlingSynced = false;
                        startSyncService(false, matchEnd, true);
                    } else {
                        AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
                    }
                } else {
                    stopSyncProgress();
                    // A third-innings side still trailing has lost by an innings. The margin is
                    // the bowling total minus the batting total, so 300 and 280 give "an innings
                    // and 20 runs", a margin of 1 gives "1 run", and equal totals are reported as
                    // drawn with lastUpdateTime 0.
                    if (currentMatch.getCurrentInning() == 3 && battingMatchScore.getTrailBy() > 0) {
                        int bowlingTeamScore = NorviRex.getInstance().getLocalStore().getTeamTotalRuns(
                                bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        int score = bowlingTeamScore - NorviRex.getInstance().getLocalStore().getTeamTotalRuns(
                                battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                        String margin = "Drawn";
                        if (score == 0) {
                            lastUpdateTime = 0L;
                            result = "Drawn";
                        } else {
                            lastUpdateTime = bowlingMatchScore.getPkMatchDetId();
                            margin = "an innings and " + (score > 1 ? (score + " runs") : score + " run");
                        }
                        showEndMatchDialog(margin, result);
                    } else {
                        battingMatchScore.setInningEndTime(AppUtils.getCurrentDateTime());
                        // Defaults to 1 when the intent carries no value.
                        int declareResult = nextIntent.getIntExtra("end_or_declare_result", 1);
                        if (inningEndReason.equalsIgnoreCase(getString(R.string.opt_innings_declared))) {
                            battingMatchScore.setIsDeclare(declareResult);
                        } else if (inningEndReason.equalsIgnoreCase(getString(R.string.forieted))) {
                            battingMatchScore.setIsForfeited(1);
                        } else {
                            battingMatchScore.setIsDeclare(declareResult);
                        }
                        NorviRex.getInstance().getLocalStore().updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                        if (AppUtils.isNetworkAvailable(this)) {
                            // Offline, the innings is only saved locally and scoring resumes
                            // instead of waiting for a sync.
                            progressDialog = AppUtils.showProgressDialog(this, true);
                            Logger2.log("battingTeamMatchDetail.getFkMatchId() " + battingMatchScore.getFkMatchId()
                                    + "  battingTeamMatchDetail.getFkTeamId() " + battingMatchScore.getFkTeamId());
                            isBattingSynced = false;
                            inningEndReason = getString(R.string.opt_innings_declared);
                            isBowlingSynced = false;
                            startSyncService(false, matchEnd, true);
                        } else {
                            AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, false);
                            advanceInning();
                        }
                    }
                }
            } else if (isMatchEndPending) {
                stopSyncProgress();
                if (markMatchEnd) {
                    markMatchEnd();
                }
                // The all-out flag is consumed here so a later call does not apply it again.
                if (inningEndAllOut > 0) {
                    inningEndAllOut = 0;
                    if (currentMatch.getInning() == 1) {
                        battingMatchScore.setIsAllOut(1);
                        NorviRex.getInstance().getLocalStore().updateMatchScore(battingMatchScore.getPkMatchDetId(), battingMatchScore.getContentValues());
                    }
                    // Only the end of a chasing innings produces a result: the second of a
                    // one-innings match or the fourth of a two-innings match. Any other innings
                    // end starts the next innings.
                    if (currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2
                            || currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4) {
                        int revisedTarget = bowlingMatchScore.getRevisedTarget();
                        int difference;
                        if (currentMatch.getInning() == 1) {
                            // With no revised target the bowling total is used, so 180 against 150
                            // gives "30 runs"; a revised target of 170 gives 20.
                            difference = (revisedTarget <= 0 ? bowlingMatchScore.getTotalRun() : revisedTarget) - battingMatchScore.getTotalRun();
                            if (difference >= 0) {
                                runs = difference;
                            }
                        } else {
                            int bowlingTeamScore = NorviRex.getInstance().getLocalStore().getTeamTotalRuns(
                                    bowlingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                            difference = bowlingTeamScore - NorviRex.getInstance().getLocalStore().getTeamTotalRuns(
                                    battingMatchScore.getFkTeamId(), currentMatch.getPkMatchId());
                            if (difference >= 0) {
                                runs = difference;
                            }
                        }
                        // The bowling side's row id is stored in lastUpdateTime and passed along
                        // with the margin text.
                        showResult(runs > 1 ? (runs + " runs") : runs + " run", "Resulted", lastUpdateTime = bowlingMatchScore.getPkMatchDetId());
                    } else {
                        advanceInning();
                    }
                } else {
                    advanceInning();
                }
            } else if (isDlApplied) {
                // The flag is cleared before showing, so the DLS dialog opens only once; it is not
                // cancelable, so the scorer has to make a choice.
                isDlApplied = false;
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                DLMethodDialogFragment fragment = DLMethodDialogFragment.newInstance(getString(R.string.add_scorer_notes));
                Bundle bundle = new Bundle();
                bundle.putParcelable("bat_match_detail", battingMatchScore);
                bundle.putParcelable("bowl_match_detail", bowlingMatchScore);
                bundle.putParcelable("match", currentMatch);
                bundle.putParcelable("team_A", teamA);
                bundle.putParcelable("team_B", teamB);
                fragment.setArguments(bundle);
                fragment.setCancelable(false);
                fragment.show(supportFragmentManager, "fragment_alert");
            } else if (isAnimating) {
                // Clears the animation flag, syncs without forcing and then refreshes the screen.
                isAnimating = false;
                startSyncService(false, matchEnd, false);
                refreshAfterSync();
            } else if (refreshBatsmanDetail) {
                // A batsman-detail refresh only starts a normal sync.
                startSyncService(false, matchEnd, false);
            }
        }
    }

    /**
     * Asks for balanced-power location updates every 5 seconds, with a 1-second timeout on the
     * settings request.
     */
    public final void requestLocationUpdates() {
        LocationRequest mLocationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(5000).
                setFastestInterval(5000);
        requestLocation(new LocationOptionsBuilder().setLocationRequest(mLocationRequest).setTimeout(1000L).build());
    }

    /**
     * Refreshes the ball list and, every matchSyncBall balls, syncs the score
     * or saves it locally when there is no connection.
     */
    public final void syncPendingBalls() {
        // The adapter gets the list before the null check, so the grid is refreshed even when
        // there are no balls.
        gridAdapter.updateData(ballTypeTexts);

        if (ballTypeTexts != null && ballTypeTexts.size() > 0) {
            // Moves the list to the newest ball.
            lvItems.scrollToPosition(ballTypeTexts.size() - 1);

            Logger2.log("SYNC BALL " + matchSyncBall);

            // Prevents a division by zero in the modulo check below.
            if (matchSyncBall == 0) {
                matchSyncBall = 1;
            }

            Logger2.log("SYNC COND " + (ballTypeTexts.size() % matchSyncBall));

            // With matchSyncBall 6, a list of 12 balls syncs and a list of 13 does not. Offline,
            // the state is saved locally only when storage permission is held.
            if (ballTypeTexts.size() % matchSyncBall == 0) {
                if (AppUtils.isNetworkAvailable(this)) {
                    Logger2.log("SYNC INTERNET " + (ballTypeTexts.size() % matchSyncBall));
                    progressBarSync.setVisibility(View.VISIBLE);
                    startSyncService(false, matchEnd, false);
                } else if (checkStoragePermission(this))
                    saveScoringState();
            }
        }
    }

    @Override
    public void onLocationNotFound() {
        AppUtils.showToast(this, getString(R.string.error_location_not_found), 1, false);
    }

    /**
     * Returns the current over; right after an over is completed the ball counter is 0,
     * so the completed over is reported.
     */
    public final int getCurrentOver() {
        int displayed;
        // With currentOver 5 and currentBall 0, over 4 is reported.
        if (currentBall == 0) {
            displayed = currentOver - 1;
        } else {
            displayed = currentOver;
        }
        Logger2.log("Current OVER  " + displayed);
        return displayed;
    }

    /**
     * Redraws the batsmen, the runs/wickets line, the over figures and the summary, then hands off
     * to syncPendingBalls, so every redraw after a ball can start a sync.
     */
    public final void updateScoreDisplay() {
        updateBatsmanHighlight();
        if (currentMatch.getIsSuperOver() == 1) {
            // A super over shows totals read from the store for the current ball, or 0/0 before
            // its first ball.
            if (superOverBall != null)
                tvRunStatics.setText(NorviRex.getInstance().getLocalStore().getSuperOverTotalRuns(superOverBall) + "/" + NorviRex.getInstance().getLocalStore().getSuperOverTotalWickets(superOverBall));
            else
                tvRunStatics.setText("0/0");
        } else
            tvRunStatics.setText(battingMatchScore.getTotalRun() + "/" + battingMatchScore.getTotalWicket());

        updateOverStatics();
        updateScoreSummary();
        syncPendingBalls();
    }

    /**
     * Fetches the revised DLS target when DLS data exists for the innings, then
     * continues with the result or the scoring screen.
     */
    public final void fetchDlsScore(final String result, final boolean showResult) {
        final MatchDLS matchDls = NorviRex.getInstance().getLocalStore().getMatchDls(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), battingMatchScore.getInning());
        // Without a DLS row nothing is fetched. An empty result text means play continues, closing
        // the screen with RESULT_OK when showResult is set; otherwise the result is shown.
        if (matchDls == null) {
            if (NorviRex.getInstance().getLocalStore().getResultText(bowlingMatchScore).equalsIgnoreCase("")) {
                if (showResult) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    advanceInning();
                }
            } else {
                showResult("", result, 0L);
            }
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("match_id", currentMatch.getPkMatchId());
        // The request always reports no overs lost; the overs lost saved in the new DLS row come
        // from the existing row.
        request.addProperty("over_lost", "0");
        Logger2.log("request " + request);
        ApiClient2.executeRequest("get_dls_score", NorviRex.apiClient.getDlsScore(AppUtils.getDeviceId(this), NorviRex.getInstance().getAuthToken(), request), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Errors and empty data are only logged or ignored, so on failure neither the
                // result nor a resume runs.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    return;
                }
                JsonElement data = (JsonObject) baseResponse.getData();
                if (data == null) {
                    return;
                }
                Logger2.log("jsonObject " + data.toString());
                try {
                    // optInt yields 0 when the response has no target.
                    int target = new JSONObject(data.toString()).optInt("target");
                    // Both sides get the same target and are saved with the DL-specific values.
                    MatchScoreCardActivity.bowlingMatchScore.setRevisedTarget(target);
                    MatchScoreCardActivity.battingMatchScore.setRevisedTarget(target);
                    NorviRex.getInstance().getLocalStore().updateMatchScore(MatchScoreCardActivity.battingMatchScore.getPkMatchDetId(),
                            MatchScoreCardActivity.battingMatchScore.getContentValueForDL());
                    NorviRex.getInstance().getLocalStore().updateMatchScore(MatchScoreCardActivity.bowlingMatchScore.getPkMatchDetId(),
                            MatchScoreCardActivity.bowlingMatchScore.getContentValueForDL());
                    // The new DLS row records the batting side's runs, wickets and overs at this
                    // moment.
                    MatchDLS dls = new MatchDLS(MatchScoreCardActivity.currentMatch.getPkMatchId(),
                            MatchScoreCardActivity.battingMatchScore.getFkTeamId(), MatchScoreCardActivity.battingMatchScore.getInning(),
                            MatchScoreCardActivity.battingMatchScore.getTotalRun(), MatchScoreCardActivity.battingMatchScore.getTotalWicket(),
                            MatchScoreCardActivity.battingMatchScore.getOversPlayed(), matchDls.getOverLost());
                    NorviRex.getInstance().getLocalStore().bulkInsert(MatchDlsKeys.CONTENT_URI, new ContentValues[]{dls.getContentValues()});
                    MatchScoreCardActivity.submitDlsRevisedTarget(MatchScoreCardActivity.this, target);
                    // This is the same continuation as the no-DLS path, reached through static
                    // helpers because it runs inside the callback.
                    if (NorviRex.getInstance().getLocalStore().getResultText(MatchScoreCardActivity.bowlingMatchScore).equalsIgnoreCase("")) {
                        if (showResult) {
                            MatchScoreCardActivity.this.setResult(RESULT_OK);
                            MatchScoreCardActivity.this.finish();
                        } else {
                            MatchScoreCardActivity.advanceInning(MatchScoreCardActivity.this);
                        }
                    } else {
                        MatchScoreCardActivity.showResult(MatchScoreCardActivity.this, "", result, 0L);
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
    // Player id of the batsman chosen for replacement, 0 while none is chosen
    public int selectedBatsmanId = 0;
    /**
     * Name of the batsman picked in the replacement dialog, sent as extra_batsman_name; cleared to
     * "" each time the dialog opens.
     */
    public String playerNameText = "";


    public boolean batteryLowWarned;

    /**
     * Builds a two-choice dialog for the current batsmen: tapping a slot records that player, and
     * the positive button opens TeamPlayerActivity in ReplaceBatsman mode for request code 5.
     */
    public final void showReplaceBatsmanDialog() {
        if (striker == null || nonStriker == null) {
            AppUtils.showToast(this, getString(R.string.error_replace_batsman), 1, true);
            return;
        }
        // Reset so that a choice made the last time the dialog was open cannot carry over; the
        // positive button treats 0 as nothing chosen.
        selectedBatsmanId = 0;
        playerNameText = "";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        View layout = getLayoutInflater().inflate(R.layout.raw_dialog_strike_change, null);
        dialogBuilder.setView(layout);
        final AlertDialog dialog = dialogBuilder.create();
        // Not cancelable, so only the two buttons close it and the selection state is settled by
        // one of them.
        dialog.setCancelable(false);
        ((TextView) layout.findViewById(com.norvirex.gcc.R.id.tvTitle)).setText(getString(R.string.title_select_batsman_for_replace));

        final View batsman1 = layout.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        final View batsman2 = layout.findViewById(com.norvirex.gcc.R.id.viewBatsman2);

        batsman1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap overwrites both the id and the name and resets the other slot, so only
                // the last tapped batsman counts; tapping slot one then slot two leaves the
                // non-striker's id.
                selectedBatsmanId = striker.getPkPlayerId();
                playerNameText = striker.getName();
                selectCard(MatchScoreCardActivity.this, batsman1);
                resetCardSelection(batsman2);
            }
        });

        batsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBatsmanId = nonStriker.getPkPlayerId();
                playerNameText = nonStriker.getName();
                selectCard(MatchScoreCardActivity.this, batsman2);
                resetCardSelection(batsman1);
            }
        });

        ImageView imgPlayer1 = batsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView imgPlayer2 = batsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);

        TextView tvPlName1 = batsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView tvPlayerName2 = batsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        // The striker fills the first slot and the non-striker the second, matching the players
        // the two click handlers record.
        tvPlName1.setText(striker.getName());
        tvPlayerName2.setText(nonStriker.getName());

        AppUtils.loadImage(MatchScoreCardActivity.this, striker.getPhoto(), imgPlayer1, false, false, -1, false, null, "m", "user_profile/");
        AppUtils.loadImage(MatchScoreCardActivity.this, nonStriker.getPhoto(), imgPlayer2, false, false, -1, false, null, "m", "user_profile/");

        ((Button) layout.findViewById(com.norvirex.gcc.R.id.btnNegative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) layout.findViewById(com.norvirex.gcc.R.id.btnPositive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so with no choice made the user sees a toast
                // and has to reopen the dialog to try again.
                dialog.dismiss();

                if (selectedBatsmanId != 0) {
                    // In the first innings the name comes from the match and the batting score;
                    // otherwise the text already shown in tvTarget is used. The other launchers
                    // repeat this rule.
                    String teamName = currentMatch.getCurrentInning() == 1 ? AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();

                    Intent replaceBatsmanIntent = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
                    replaceBatsmanIntent.putExtra("select_bowler", "ReplaceBatsman");
                    replaceBatsmanIntent.putExtra("team_name", teamName);
                    replaceBatsmanIntent.putExtra("teamId", battingMatchScore.getFkTeamId());
                    replaceBatsmanIntent.putExtra("match_id", battingMatchScore.getFkMatchId());
                    replaceBatsmanIntent.putExtra("bat_match_detail", battingMatchScore);
                    replaceBatsmanIntent.putExtra("extra_batsman_name", playerNameText);
                    replaceBatsmanIntent.putExtra("match", currentMatch);
                    replaceBatsmanIntent.putExtra("current_inning", currentMatch.getCurrentInning());
                    if (currentMatch.getIsSuperOver() == 1) {
                        replaceBatsmanIntent.putExtra("extra_ball_statistics_super_over", superOverBall);
                    }
                    // The request code is stored only after the launch call returns, so
                    // pendingRequestCode names the last request started.
                    startActivityForResult(replaceBatsmanIntent, 5);
                    pendingRequestCode = 5;
                } else {
                    AppUtils.showToast(MatchScoreCardActivity.this, getString(R.string.msg_select_batsman_for_replace), 1, false);
                }
            }
        });

        dialog.show();
    }

    /**
     * Fetches the server settings for the current match and stores each one in shared preferences
     * under its key plus "-" plus the match id; for match id 42 the no-ball runs go under
     * "pref_no_ball_runs-42".
     */
    public final void fetchMatchSettings() {
        ApiCallback fetchMatchSettingCall = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Fallback extra run for no-balls and wides, used only when the request fails.
                Integer defaultRuns = 1;
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    AppUtils.showToast(MatchScoreCardActivity.this, errorResponse.getMessage(), 1, false);

                    // On error only the two run values are written; every other setting keeps
                    // whatever was stored for this match before.
                    SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_no_ball_runs" + "-" + currentMatch.getPkMatchId(), defaultRuns);
                    SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_wide_ball_runs" + "-" + currentMatch.getPkMatchId(), defaultRuns);

                } else {
                    try {
                        // When the response carries no data, nothing is written, not even the
                        // fallback runs.
                        if (baseResponse.getData() != null) {
                            JSONObject data = baseResponse.getJsonObject();
                            Logger2.d("getMatchSettings " + data.toString());

                            // Each flag is true only when the field equals 1; a missing field
                            // reads as 0 through optInt and stores false.
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_small_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("wagon_wheel_disable_small_runs") == 1 ? true : false);
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("waagon_eneble_dot_ball" + "-" + currentMatch.getPkMatchId(), data.optInt("wagon_wheel_disable_dot_ball") == 1 ? true : false);
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("pref_wide_ball_legal_ball" + "-" + currentMatch.getPkMatchId(), data.optInt("wides_legal_delivery") == 1 ? true : false);
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("pref_no_ball_legal_ball" + "-" + currentMatch.getPkMatchId(), data.optInt("no_balls_legal_delivery") == 1 ? true : false);

                            // optInt gives 0 for a missing field, so a success response without
                            // no_balls_runs stores 0 rather than the fallback of 1.
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_no_ball_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("no_balls_runs"));
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("pref_wide_ball_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("wides_runs"));
                            // optString stores "" when the field is absent, overwriting any
                            // earlier value.
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putString("key_wide_no_ball_ingnor_these_overs" + "-" + currentMatch.getPkMatchId(), data.optString("wide_no_balls_ignore_for_these_overs"));
                            SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putString("key_wide_no_balls_ignore_rules" + "-" + currentMatch.getPkMatchId(), data.optString("wide_no_balls_ignore_rules"));

                            // The pair-cricket scoring rules are stored only for matches AppUtils
                            // reports as pair cricket; other matches leave those keys untouched.
                            if (AppUtils.isPairMatch(currentMatch)) {
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_run_gain" + "-" + currentMatch.getPkMatchId(), data.optInt("runs_gained_per_wicket_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_run_loose" + "-" + currentMatch.getPkMatchId(), data.optInt("runs_loos_per_wicket_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_penalise_per_wicket" + "-" + currentMatch.getPkMatchId(), data.optInt("penalised_wickets_per_player_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putInteger("kay_start_inning_run" + "-" + currentMatch.getPkMatchId(), data.optInt("innings_score_start_from_pair"));
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("kay_same_pair_allow_in_same_inning" + "-" + currentMatch.getPkMatchId(), data.optInt("same_pair_allow_in_same_innings_pair") == 1 ? true : false);
                                SharedPrefs.getInstance(MatchScoreCardActivity.this, AppConstants.norvirexPref).putBoolean("pref_key_enable_bonus_runs" + "-" + currentMatch.getPkMatchId(), data.optInt("enable_bonus_runs") == 1 ? true : false);
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // The callback runs later and reads currentMatch again to build every key, so the static
        // match must still point to the same match when the response arrives.
        ApiClient2.call("get_match_settings", NorviRex.apiService.getMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken(), currentMatch.getPkMatchId()), fetchMatchSettingCall);
    }

    /**
     * Opens TeamPlayerActivity to pick the player involved in a wicket, passing the batting
     * score's wickets, runs and overs, and starts it with request code 2.
     */
    public final void openOutPlayerSelection() {
        String teamName = currentMatch.getCurrentInning() == 1 ? AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();

        Intent outPlayerIntent = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
        outPlayerIntent.putExtra("select_bowler", "PlayerSelectionOut");
        outPlayerIntent.putExtra("match_id", currentMatch.getPkMatchId());
        outPlayerIntent.putExtra("match", currentMatch);

        // A dismiss type of 13 in the ball statistics sends the dismissed player's id. Otherwise,
        // in pair cricket with a striker present, the striker's id is sent; in every other case no
        // playerId extra is added.
        if (ballStatistics != null && ballStatistics.getFkDismissTypeID() == 13) {
            Logger2.d("select bat " + ballStatistics.getFkDismissTypeID() + "and player id " + ballStatistics.getFkDismissPlayerID());
            outPlayerIntent.putExtra("playerId", ballStatistics.getFkDismissPlayerID());
        } else if (AppUtils.isPairMatch(currentMatch) && striker != null) {
            outPlayerIntent.putExtra("playerId", striker.getPkPlayerId());
        }
        outPlayerIntent.putExtra("bat_match_detail", battingMatchScore);
        outPlayerIntent.putExtra("team_name", teamName);
        outPlayerIntent.putExtra("teamId", battingMatchScore.getFkTeamId());
        outPlayerIntent.putExtra("current_inning", currentMatch.getCurrentInning());
        outPlayerIntent.putExtra("wicket", battingMatchScore.getTotalWicket());
        outPlayerIntent.putExtra("TOTAlRUN", battingMatchScore.getTotalRun());
        // Matches scored in balls send the balls played as a string, and others send the overs
        // played.
        outPlayerIntent.putExtra("totalOver", AppUtils.isBallsMatch(currentMatch) ? String.valueOf(battingMatchScore.getBallsPlayed()) : battingMatchScore.getOversPlayed());

        if (currentMatch.getIsSuperOver() == 1) {
            outPlayerIntent.putExtra("extra_ball_statistics_super_over", superOverBall);
        }
        // A title is set only in pair cricket with a batsman missing: if both are null it asks for
        // the striker, if only the non-striker is null it asks for the non-striker, and if only
        // the striker is null no title is added.
        if (AppUtils.isPairMatch(currentMatch) && (striker == null || nonStriker == null)) {
            if (striker == null && nonStriker == null) {
                outPlayerIntent.putExtra("activity_title", getString(R.string.select_striker));
            } else if (nonStriker == null) {
                outPlayerIntent.putExtra("activity_title", getString(R.string.select_non_striker));
            }
        }
        startActivityForResult(outPlayerIntent, 2);
        pendingRequestCode = 2;
    }

    /**
     * Asks the API for the match's mini score and passes its share_message to showMessage; errors
     * and an empty data field end the call silently with only a log entry.
     */
    public final void fetchMiniScore() {
        ApiCallback miniScoreCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    return;
                }


                // The Gson tree is turned back into text and parsed again with org.json, so that
                // optString can supply "" when share_message is missing.
                JsonElement data = (JsonObject) baseResponse.getData();

                if (data == null) {
                    return;
                }

                Logger2.d("jsonObject " + data.toString());
                try {
                    String miniScore = new JSONObject(data.toString()).optString("share_message");
                    showMessage(miniScore);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The match id is sent as a string, built by concatenating it to "".
        ApiClient2.call("get_mini_score", NorviRex.apiService.getMiniScore(AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken(), "" + currentMatch.getPkMatchId()), miniScoreCallback);
    }

    /**
     * Opens TeamPlayerActivity to choose the bowler for the next over, with request code 4;
     * bowlerId is 0 when no bowler is set.
     */
    public final void openOverCompleteBowlerSelection() {
        int bowlerId = bowler == null ? 0 : bowler.getPkPlayerId();

        String teamName = currentMatch.getCurrentInning() == 1 ? AppUtils.getTeamName(currentMatch, battingMatchScore) : tvTarget.getText().toString();
        Intent nextBowlerIntent = new Intent(MatchScoreCardActivity.this, TeamPlayerActivity.class);
        nextBowlerIntent.putExtra("team_name", teamName);
        // The team id and match id come from the bowling side's score, while next_over and
        // bat_match_detail come from the batting side's score.
        nextBowlerIntent.putExtra("teamId", bowlingMatchScore.getFkTeamId());
        nextBowlerIntent.putExtra("bowler_id", bowlerId);
        // Both the current and the previous bowler ids are passed to the selection screen.
        nextBowlerIntent.putExtra("bowler_id_previous", previousBowlerId);
        nextBowlerIntent.putExtra("select_bowler", "BowlerSelectionOverComplete");
        nextBowlerIntent.putExtra("next_over", battingMatchScore.getOversPlayed());
        nextBowlerIntent.putExtra("bat_match_detail", battingMatchScore);
        nextBowlerIntent.putExtra("match", currentMatch);
        nextBowlerIntent.putExtra("match_id", bowlingMatchScore.getFkMatchId());
        nextBowlerIntent.putExtra("current_inning", currentMatch.getCurrentInning());

        startActivityForResult(nextBowlerIntent, 4);
        pendingRequestCode = 4;
    }

    @Override
    public void onOverCompleted() {

    }


    /**
     * Maps a run value to a button key for the values 0, 1, 2, 3, 4 and 6; any other value, for
     * example 5, returns null, so callers must handle null.
     */
    public final String getRunButtonKey(int run) {
        if (run == 0) {
            return "btn_run_zero";
        } else if (run == 1) {
            return "btn_run_one";
        } else if (run == 2) {
            return "btn_run_two";
        } else if (run == 3) {
            return "btn_run_three";
        } else if (run == 4) {
            return "btn_run_four";
        } else if (run == 6) {
            return "btn_run_six";
        } else {
            return null;
        }
    }

    /**
     * Upload progress reports are ignored, and so are the match-event and penalty-run callbacks
     * below; the over dialog's End innings asks for the reason as the menu's End innings does, or
     * in the last innings (whose menu has no End innings) shows the match's result.
     */
    @Override
    public void onProgressUpdate(int uploadProgress) {

    }

    @Override
    public void onInningsEnded() {
        if (isResultDecided()) showResult("", "", 0L); // the last innings (its menu has no End innings): the match's result
        else onNavigationItemSelected(navigationView.getMenu().findItem(R.id.navEndInnings));
    }

    @Override
    public void onMatchEventDismissed() {

    }

    @Override
    public void onPenaltyRunSelected(Integer runs, String playerId) {

    }

    /**
     * Pages through a list of insight videos, one thumbnail per page; tapping a thumbnail opens
     * the video player with that video's id.
     */
    public class VideoPagerAdapter extends PagerAdapter {
        public int count = 0;
        public List<InsightVideos> insightVideos = new ArrayList<>();

        public VideoPagerAdapter(List<InsightVideos> insightVideos) {
            // The count is taken once here, so entries added to or removed from the list later are
            // not reflected in getCount.
            this.count = insightVideos.size();
            this.insightVideos = insightVideos;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added, which works because
            // instantiateItem returns the view itself as the page key.
            viewGroup.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(MatchScoreCardActivity.this).inflate(R.layout.raw_help_video_tournament, viewGroup, false);
            ImageView imageView = itemView.findViewById(R.id.ivVideos);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // With no media, the default_player placeholder is loaded in its place.
            if (AppUtils.isEmptyString(insightVideos.get(position).getMedia())) {
                AppUtils.loadImage(MatchScoreCardActivity.this, "", (ImageView) itemView.findViewById(R.id.ivVideos), true, true, R.drawable.default_player, false, null, "", "");
            } else {

                Logger2.d("Images Path:" + insightVideos.get(position).getMedia());
                AppUtils.loadImage(MatchScoreCardActivity.this, insightVideos.get(position).getMedia(), (ImageView) itemView.findViewById(R.id.ivVideos), true, true, -1, false, null, "", "");
            }

            itemView.findViewById(R.id.ivVideos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing player activity throws ActivityNotFoundException, which is caught
                    // and logged so the tap does nothing more.
                    try {
                        Logger2.d("Video id " + insightVideos.get(position).getId());
                        Intent intent = new Intent(MatchScoreCardActivity.this, VideoYouTubePlayerActivity.class);
                        intent.putExtra("extra_video_id", insightVideos.get(position).getId());
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }


                }
            });

            // The page must be attached to the container before it is returned, and the returned
            // view is the key that isViewFromObject compares by identity.
            viewGroup.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return (view == o);
        }
    }
    public static int remainingBalls = 0;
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
            // On failure, admin members get a sync_failed audit log entry and fall through to the
            // failure toast and leave-scoring handling; everyone else only has the info dialog
            // dismissed and gets no further feedback.
            if (!syncStatus) {
                if (isNorviRexAdminMember(MatchScoreCardActivity.this, MatchScoreCardActivity.this))
                    saveSyncFailedAuditLog(MatchScoreCardActivity.this);
                else {
                    if (infoDialog != null) {
                        AppUtils.dismissDialog(infoDialog);
                    }

                    return;
                }
            }

            if (syncStatus) {

                // Clears the squad-updated value, the filter data and the edit-score flag
                // before reporting success.
                setSquadUpdated(MatchScoreCardActivity.this, 0);
                setFilterDataList(MatchScoreCardActivity.this, "");

                setEditScore(MatchScoreCardActivity.this, 0);
                AppUtils.showToast(context, context.getString(R.string.sync_success), 2, false);

                // At match end (matchEnd 1) opening the scoreboard ends the handling, so
                // neither innings-end nor leave-scoring logic below runs.
                if (getMatchEnd(MatchScoreCardActivity.this) == 1) {
                    openScoreBoard2(MatchScoreCardActivity.this);
                    return;
                } else {
                    // This branch returns after handling the innings end, so the leave-scoring
                    // block is skipped even if that flag was also set.
                    if (isInningEnd) {
                        if (currentMatch.getIsSuperOver() == 0) {
                            //for Super Over not capturing end innings analytics
                            if (!isBattingSynced(MatchScoreCardActivity.this)) {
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
                                // Written only for a regular match while isBattingSynced is
                                // false.
                                NorviRex.localStore.saveEndOfInningData(scoringRuleData, "Innings Break", 0);
                                NorviRex.getApp();
                                NorviRex.localStore.saveEndOfInningData(scoringRuleData, "Innings Ended", 0);
                            }
                            endInning(MatchScoreCardActivity.this, bowlingMatchScore.getFkMatchId(), bowlingMatchScore.getFkTeamId(), isBattingSynced(MatchScoreCardActivity.this), getInningEndReason(MatchScoreCardActivity.this), isBowlingSynced(MatchScoreCardActivity.this));
                        } else {
                            // this code execute after super over complete
                            if (isBattingSynced(MatchScoreCardActivity.this)) {
                                // With isBattingSynced set, a super over advances to the
                                // next innings instead of ending the scoring.
                                advanceInning(MatchScoreCardActivity.this);
                            } else if (superOverBall != null && superOverBall.getInning() % 2 == 0) {
                                // An even inning number marks the second half of a super-over
                                // pair; for example inning 4 gives 4 % 2 == 0 and shows the
                                // result, while inning 3 goes on to the finish-or-result
                                // check.
                                showResult(MatchScoreCardActivity.this, "", getInningEndReason(MatchScoreCardActivity.this), 0L);
                            } else {
                                // With isBowlingSynced set the activity closes with
                                // RESULT_OK; otherwise the super-over result dialog is shown.
                                if (isBowlingSynced(MatchScoreCardActivity.this)) {
                                    MatchScoreCardActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else
                                    showResultSuperOverDialog(MatchScoreCardActivity.this);
                            }
                        }
                        return;
                    } else {
                        // the score summary is updated
                        updateScoreSummary(MatchScoreCardActivity.this);
                    }
                }
            } else {
                AppUtils.showToast(context, context.getString(R.string.sync_unsuccess), 1, false);
            }
            // Reached on success only when matchEnd is not 1 and the innings has not ended, or on
            // failure only for admin members.
            if (leaveScoring) {
                if (infoDialog != null) {
                    AppUtils.dismissDialog(infoDialog);
                }
                if (syncStatus) {
                    // While scoring is handed over, a successful sync requests the scoring token
                    // rather than closing the screen.
                    if (isChangeScorer(MatchScoreCardActivity.this)) {
                        requestScoringToken(MatchScoreCardActivity.this);
                    } else {
                        MatchScoreCardActivity.this.setResult(RESULT_OK);
                        finish();
                        logUsageOfMatchScorecard("leave_scoring_sync_success");
                    }
                } else if (intent.getExtras().getBoolean("extra_sync_file_upload")) {
                    // This failure case offers two buttons whose meaning depends on whether
                    // scoring is being handed over.
                    logUsageOfMatchScorecard("leave_scoring_sync_fail_file_uploaded");
                    View.OnClickListener syncFailListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            // The cancel button serves as the helpline button only when scoring is
                            // being handed over; otherwise it does nothing.
                            if (id == com.norvirex.gcc.R.id.btnCancel) {
                                if (isChangeScorer(MatchScoreCardActivity.this)) {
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
                                    // isChangeScorer is cleared whether or not the dialer opened.
                                    setChangeScorer(MatchScoreCardActivity.this, false);
                                }
                            } else if (id == com.norvirex.gcc.R.id.btnAction) {
                                // With no hand-over the action button closes the screen; with
                                // one it keeps the scorer on the screen and just clears
                                // isChangeScorer.
                                if (!isChangeScorer(MatchScoreCardActivity.this)) {
                                    MatchScoreCardActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                                setChangeScorer(MatchScoreCardActivity.this, false);
                            }
                        }
                    };

                    // Both alerts share one listener; only the hand-over case supplies a second
                    // button label.
                    if (isChangeScorer(MatchScoreCardActivity.this)) {
                        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.title_sync_failed), getString(R.string.msg_change_scorer_not_synced), "", Boolean.FALSE, 4, getString(R.string.btn_continue_scoring), getString(R.string.btn_help_line), syncFailListener, false);
                    } else {
                        AppUtils.showAlertDialog(MatchScoreCardActivity.this, getString(R.string.title_sync_failed), getString(R.string.msg_match_complete_and_not_synced), "", Boolean.FALSE, 4, getString(R.string.btn_ok), "", syncFailListener, false);
                    }
                } else if (!AppUtils.isNetworkAvailable(MatchScoreCardActivity.this)) {
                    // Without a network the leave-without-internet dialog is shown (only with storage
                    // permission) instead of the retry prompt.
                    showLeaveNoInternetDialog();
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
                                startSyncService(MatchScoreCardActivity.this, true, getMatchEnd(MatchScoreCardActivity.this), false);
                            } else if (id == com.norvirex.gcc.R.id.btnPositive) {
                                logUsageOfMatchScorecard("leave_scoring_sync_fail_minimize_btn");
                                // At match end (matchEnd 1) the sync is retried once
                                // more before the app goes to the background.
                                if (getMatchEnd(MatchScoreCardActivity.this) == 1) {
                                    startSyncService(MatchScoreCardActivity.this, true, getMatchEnd(MatchScoreCardActivity.this), false);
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
                        endInning(MatchScoreCardActivity.this, bowlingMatchScore.getFkMatchId(), bowlingMatchScore.getFkTeamId(), isBattingSynced(MatchScoreCardActivity.this), getInningEndReason(MatchScoreCardActivity.this), isBowlingSynced(MatchScoreCardActivity.this));
                    } else {
                        if (isBattingSynced(MatchScoreCardActivity.this)) {
                            advanceInning(MatchScoreCardActivity.this);
                        } else {
                            if (superOverBall != null && superOverBall.getInning() % 2 == 0) {
                                showResult(MatchScoreCardActivity.this, "", getInningEndReason(MatchScoreCardActivity.this), 0L);
                            } else {
                                if (isBowlingSynced(MatchScoreCardActivity.this)) {
                                    MatchScoreCardActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else
                                    showResultSuperOverDialog(MatchScoreCardActivity.this);
                            }
                        }
                    }
                } else {
                    // the score summary is updated
                    updateScoreSummary(MatchScoreCardActivity.this);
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
                        showBatteryLowAlert();
                    }

                    if (event.equalsIgnoreCase("streamingStops")) {
                        dismissDialogs(MatchScoreCardActivity.this);
                    }
                    // Requiring the button to be hidden means repeated inactive or bad-health
                    // events do not restart the timer or the blinking.
                    if (event.equalsIgnoreCase("streamInactive") && btnLiveStream.getVisibility() == View.GONE) {
                        startLiveStreamCheckTimer(MatchScoreCardActivity.this);
                        btnLiveStream.setVisibility(View.VISIBLE);
                        btnLiveStream.setImageResource(R.drawable.ic_streaming_stopped);
                        AppUtils.startBlinking(MatchScoreCardActivity.this, btnLiveStream);
                    }
                    if (event.equalsIgnoreCase("badHealth") && btnLiveStream.getVisibility() == View.GONE) {
                        startLiveStreamCheckTimer(MatchScoreCardActivity.this);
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
                        showAutoVideoHelp(MatchScoreCardActivity.this);
                    }

                    String messageScoring = respJsonObject.optString("message");

                    // optString yields an empty string when the key is absent, so no alert is
                    // shown then.
                    if (!AppUtils.isEmptyString(messageScoring)) {
                        // The OK listener does nothing extra.
                        AppUtils.showImageDialog(MatchScoreCardActivity.this, R.drawable.scorer_click_record, "", messageScoring, getString(R.string.btn_ok), "", new View.OnClickListener() {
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
            // icon and posts the battery-low alert; a later 25 hides the icon, but the flag stays set, so
            // dropping to 18 again gives no second warning.
            if (!batteryLowWarned && !isCharging && level <= 20) {
                batteryLowWarned = true; // one-time
                ivLowBattery.setVisibility(View.VISIBLE);
                postBatteryLowAlert(MatchScoreCardActivity.this);
            } else if (!batteryCriticalWarned && !isCharging && level <= 15) {
                batteryCriticalWarned = true; // one-time
                ivLowBattery.setVisibility(View.VISIBLE);
                postBatteryLowAlert(MatchScoreCardActivity.this);
            }
        }
    }

    // ---- state the listeners and dialogs above read and write through the class ----
    /** The side picked as winner in the result dialogs (its match-detail id; 0: none picked). */
    public long winTeamMatchDetId;
    /** The auto ball-video help was shown once this session. */
    public boolean autoVideoHelpShown;
    /** A scoring-token request is on its way. */
    public boolean tokenRequestPending;

    public static void setLastScore(MatchScoreCardActivity a, MatchScore score) { a.lastScore = score; }
    public static MatchScore getLastScore(MatchScoreCardActivity a) { return a.lastScore; }
    public static void setPendingScore(MatchScoreCardActivity a, MatchScore score) { a.pendingScore = score; }
    public static void setHomeTeam(MatchScoreCardActivity a, Team team) { a.homeTeam = team; }
    public static void setAwayTeam(MatchScoreCardActivity a, Team team) { a.awayTeam = team; }
    public static void setRunsThisOver(MatchScoreCardActivity a, int runs) { a.runsThisOver = runs; }
    public static int getRunsThisOver(MatchScoreCardActivity a) { return a.runsThisOver; }
    public static void setWinTeamMatchDetId(MatchScoreCardActivity a, long winTeamMatchDetId) { a.winTeamMatchDetId = winTeamMatchDetId; }
    public static long getWinTeamMatchDetId(MatchScoreCardActivity a) { return a.winTeamMatchDetId; }
    public static void setAutoBallVideoWasOn(MatchScoreCardActivity a, boolean videoWasOn) { a.autoBallVideoWasOn = videoWasOn; }
    public static boolean isAutoVideoHelpShown(MatchScoreCardActivity a) { return a.autoVideoHelpShown; }
    public static void setAutoVideoHelpShown(MatchScoreCardActivity a, boolean shown) { a.autoVideoHelpShown = shown; }
    public static void setTokenRequestPending(MatchScoreCardActivity a, boolean pending) { a.tokenRequestPending = pending; }
    /** Forwards from the dialogs' listeners (as the helpers above): the innings test, its back-press flag and the score update after it. */
    public static boolean isInningsComplete(MatchScoreCardActivity a) { return a.isInningsComplete(); }
    public static void setBackPressed(MatchScoreCardActivity a, boolean pending) { a.isBackPressed = pending; }
    public static void onScoreUpdated(MatchScoreCardActivity a) { a.onScoreUpdated(); }
    /** Yes to a tie-deciding super over: asks to score it. */
    public static void showSuperOverDialog(MatchScoreCardActivity a) { a.showSuperOverDialog(); }
    public static void startSuperOver(MatchScoreCardActivity a, int superOverBallNumber, int superOverInnings) { a.startSuperOver(superOverBallNumber, superOverInnings); }
    public static void startNewInning(MatchScoreCardActivity a, int trailBy, int leadBy, boolean isFollowOn) { a.startNewInning(trailBy, leadBy, isFollowOn); }
    public static void submitDlsRevisedTarget(MatchScoreCardActivity a, int target) { a.submitDlsRevisedTarget(target); }
    public static void showResult(MatchScoreCardActivity a, String wonBy, String reason, long winTeamMatchDetailId) { a.showResult(wonBy, reason, winTeamMatchDetailId); }
    /** A batter's place at the crease is empty (after a wicket, or before the innings' openers are picked). */
    /** Force end over (menu, confirmed): the over ends now; add another ball: the end-over buttons go and the over goes on. */
    public static void completeOver(MatchScoreCardActivity a) { a.completeOver(); }
    public static void hideEndOverButtons(MatchScoreCardActivity a) { a.hideEndOverButtons(); }
    public final boolean isBatsmanMissing() { return striker == null || nonStriker == null; }

    /** A player or team card marked as picked (its tick and background shown), or unmarked. */
    public static void selectCard(MatchScoreCardActivity a, View card) { markCard(card, true); }
    public static void deselectCard(MatchScoreCardActivity a, View card) { markCard(card, false); }

    private static void markCard(View card, boolean picked) {
        for (int id : new int[]{R.id.imgSelected, R.id.cvSelectedBackground}) {
            View v = card.findViewById(id);
            if (v != null) v.setVisibility(picked ? View.VISIBLE : View.GONE);
        }
    }

    /** Logs a scoring step to the local event journal. */
    public void trackEvent(String event) {
        try {
            Analytics.getInstance(this).logEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The bowler bowls right-arm (any kind not named left-arm in the bowling types). */
    public final boolean isRightArmBowler() {
        for (com.norvirex.norvirex.model.BowlingType type : NorviRex.getInstance().database.getBowlingTypes(false)) {
            if (type.getPkBowlingTypeId() == bowler.getFkBowlingTypeId()) return !type.getType().toLowerCase().startsWith("left");
        }
        return true;
    }

    /** The sync spinner goes away. */
    public final void stopSyncProgress() {
        progressBarSync.setVisibility(View.GONE);
    }
    // ---- the receivers' and listeners' steps, under the names they call them by ----
    /** The live-stream event heard last (the stream button reads it: "streamInactive", "badHealth"). */
    public static void setLastLiveEvent(MatchScoreCardActivity a, String event) { a.lastLiveEvent = event; }
    public static void dismissDialogs(MatchScoreCardActivity a) { a.dismissDialogs(); }
    /** Scoring is being handed to another scorer (the sync that leaves scoring then asks for the hand-over). */
    public static boolean isChangeScorer(MatchScoreCardActivity a) { return a.isChangeScorer; }
    public static void setChangeScorer(MatchScoreCardActivity a, boolean on) { a.isChangeScorer = on; }
    public static void requestScoringToken(MatchScoreCardActivity a) { a.requestScoringToken(); }
    public static void fetchDlsScore(MatchScoreCardActivity a, String result, boolean showResult) { a.fetchDlsScore(result, showResult); }
    public static void startAutoVideoTimer(MatchScoreCardActivity a) { a.startAutoVideoTimer(); }
    /** New batters are in: their crease records and the new partnership. */
    public final void refreshBatsmen() { updateNextPlayers(); }
    public static void showResultSuperOverDialog(MatchScoreCardActivity a) { a.showSuperOverResultDialog(); }
    /** The innings-end sync is done: the flags and reason set before it (isBattingSynced, inningEndReason, isBowlingSynced) go with the innings end to the server. */
    public static boolean isBattingSynced(MatchScoreCardActivity a) { return a.isBattingSynced; }
    public static String getInningEndReason(MatchScoreCardActivity a) { return a.inningEndReason; }
    public static boolean isBowlingSynced(MatchScoreCardActivity a) { return a.isBowlingSynced; }
    public static void endInning(MatchScoreCardActivity a, int matchId, int teamId, boolean isEndInning, String reason, boolean endMatch) { a.endInning(matchId, teamId, isEndInning, reason, endMatch); }
    /** What a sync carried once (squad changed, edited rows, the edit flag) is cleared when it succeeds. */
    public static void setSquadUpdated(MatchScoreCardActivity a, int squadUpdated) { a.squadUpdated = squadUpdated; }
    public static void setFilterDataList(MatchScoreCardActivity a, String filterData) { a.filterDataList = filterData; }
    public static void setEditScore(MatchScoreCardActivity a, int editScore) { a.editScore = editScore; }
    /** The match-end flag the syncs are sent with (1: the match is over). */
    public static int getMatchEnd(MatchScoreCardActivity a) { return a.matchEnd; }
    public static void startSyncService(MatchScoreCardActivity a, boolean leaveScoring, int isMatchEnd, boolean isInningEnd) { a.startSyncService(leaveScoring, isMatchEnd, isInningEnd); }
    /** The match is over and stored on the server: its scoreboard replaces this screen. */
    public static void openScoreBoard2(MatchScoreCardActivity a) { a.openScoreBoard2(); }
    public static void updateScoreSummary(MatchScoreCardActivity a) { a.updateScoreSummary(); }
    /** The match is over: the syncs from now on carry the match-end flag (matchEnd is sent as is_match_end). */
    public final void markMatchEnd() { matchEnd = 1; }
    /** The batter picked to be replaced (the tapped crease slot). */
    public static int getSelectedBatsmanId(MatchScoreCardActivity a) { return a.selectedBatsmanId; }
    public static void updateScoreTexts(MatchScoreCardActivity a) { a.updateScoreCard(); }
    public static boolean isMatchOver(MatchScoreCardActivity a) { return a.isResultDecided(); }
    /** The ball being undone (its label; a sync with it set is sent as an undo). */
    public static String getLastActionText(MatchScoreCardActivity a) { return a.lastActionText; }
    public static void setLastActionText(MatchScoreCardActivity a, String ball) { a.lastActionText = ball; }
    public static void undoLastBall(MatchScoreCardActivity a) { a.undoLastBall(); }
    /** A tap on the showcased view moves the scoring guide on to its next step. */
    public final app.core.common.showcase.ShowcaseListener clickListener = new app.core.common.showcase.ShowcaseListener() {
        @Override
        public void onShowcaseClick(int id, View clickedView) { onHelpItemClicked(id); }
    };
    public static void showScoringHelp(MatchScoreCardActivity a, View target, int actionType, int color, int title, int msg, boolean isRight, boolean isLeft) {
        a.showGuide(target, actionType, color, title, msg, isRight, isLeft);
    }
    /** The match's power-play overs are read: the label of the over in progress follows. */
    public static void updatePowerPlayLabel(MatchScoreCardActivity a) { a.updatePowerPlayLabel(); }
    /** The insight videos are read: their pager is filled. */
    public static void setInsightVideosAdapter(MatchScoreCardActivity a) { a.setInsightVideosAdapter(); }
    /** The ground has no location yet: the device's location is asked for and sent as the ground's. */
    public static void requestLocationUpdates(MatchScoreCardActivity a) { a.requestLocationUpdates(); }
    public final void refreshOptionsMenu() { invalidateOptionsMenu(); }
    /** A match event's sync is done: the pause it asks for goes to the server. */
    public final void showMatchEventResult(String event, String description, boolean shouldSync) { onMatchEventSelected(event, description, shouldSync); }
    /** The innings now starting (its start time stored) is sent to the server as started. */
    public final void syncInningStart() {
        SetMatchStartInningRequest request = new SetMatchStartInningRequest(String.valueOf(currentMatch.getPkMatchId()),
                String.valueOf(battingMatchScore.getFkTeamId()), String.valueOf(currentMatch.getCurrentInning()), "1");
        ApiClient2.call("set_start_inning", NorviRex.apiService.setStartInning(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse br) {
                if (err != null) AppUtils.showToast(MatchScoreCardActivity.this, err.getMessage(), 1, false);
            }
        });
    }
    /** The pause dialog's steps: a pending leg bye is dropped, resuming sets the over's end pending. */
    public boolean legByePending;
    public static boolean isLegBye(MatchScoreCardActivity a) { return a.legByePending; }
    public static void setLegBye(MatchScoreCardActivity a, boolean pending) { a.legByePending = pending; }
    public static void setOverEndPending(MatchScoreCardActivity a, boolean ended) { a.isOverEndPending = ended; }
    /** The server's share text of the score is offered for sharing. */
    public final void showMessage(String shareText) { shareScore(shareText); }
    /** No super over after a tie, in a match not counted in balls: the end-innings dialog. */
    public static void showEndInningDialog(MatchScoreCardActivity a) { a.showEndInningDialog(); }
    public final void logUsageOfMatchScorecard(String actionType) { saveMatchAuditLog(actionType); }
    /** After the match's end is sent: the match is synced as ended, and that sync's answer opens the scoreboard. */
    public static void syncMatchEnd(MatchScoreCardActivity a) { a.markMatchEnd(); a.startSyncService(false, a.matchEnd, false); }
    /** After an innings is sent as ended: the next innings (or super-over innings) starts. */
    public static void advanceInning(MatchScoreCardActivity a) { a.advanceInning(); }

    /** When the auto ball-video countdown runs out, the ball's recording starts. */
    public final Runnable autoVideoRunnable = () -> publishBallVideo(true, true);
    @BindView(R.id.tvStopCounter)
    public TextView tvStopCounter;

    /** With auto ball video on: the countdown shows and the recording starts when it ends. */
    public final void startAutoVideoTimer() {
        if (!switchAutoBallVideo.isChecked()) return;
        handler.removeCallbacks(autoVideoRunnable);
        cancelTimer();
        layTimer.setVisibility(View.VISIBLE);
        startVideoCountdown();
        handler.postDelayed(autoVideoRunnable, autoBallVideoTime);
    }

    // ---- the setup, over and timer steps the flow above calls ----
    public final void updateInningView() { updateOverStatics(); }
    public final void loadBallTypeOptions() { populateBallTypeTexts(); }
    /** A fresh innings starts at over 1, ball 1. */
    public final void startInning() { currentOver = 1; currentBall = 1; }
    /** A new regular innings gets its opening partnership once both batters are in. */
    public final void initRegularInnings() {
        syncScoringRuleData();
        if (scoringRuleData.partnership == null && scoringRuleData.batsmanA != null && scoringRuleData.batsmanB != null) updateNextPlayers();
    }
    /** The ball that ends an over is counted (updateOver) after recordBall asks this, so the over is closed after it: ball 1 of the next over. */
    public final void onOverComplete() { handler.post(this::completeOver); }
    /** The over-complete dialog is closed: balls are taken again. */
    @Override
    public void onOverCompleteDismissed() { isBallBeingRecorded = false; }
    public final void refreshScoreViews(boolean sync) { updateScoreCard(); }
    public final void refreshAfterSync() { updateScoreCard(); }
    public static boolean isNotFinishing(MatchScoreCardActivity a) { return !a.isFinishing(); }
    public static void updateBatsmanHighlight(MatchScoreCardActivity a) { a.updateBatsmanHighlight(); }
    public static void openSettingsDrawer(MatchScoreCardActivity a) { a.drawer.openDrawer(Gravity.END); }
    /** Closes the menu and asks for the bowler still missing. */
    public static void closeSettingsDrawer(MatchScoreCardActivity a) { a.drawer.closeDrawer(Gravity.END); a.openOverCompleteBowlerSelection(); }
    /** Ball video just switched on: the auto-video switch's help. */
    public static void showAutoVideoHelp(MatchScoreCardActivity a) { AppUtils.showTooltip(a, a.switchAutoBallVideo, a.getString(R.string.switch_toggal_help), null); }
    public static void publishBallVideo(MatchScoreCardActivity a, boolean start, boolean isAutoRecord) { a.publishBallVideo(start, isAutoRecord); }
    public static void checkMatchEnd(MatchScoreCardActivity a) { if (a.isResultDecided()) a.showMatchResultDialog(); }
    /** The signed-in scorer is an admin of either side (the team's mapping marks him admin). */
    public static boolean isNorviRexAdminMember(Context c, MatchScoreCardActivity a) {
        if (NorviRex.getInstance().getCurrentUser() == null || currentMatch == null) return false;
        java.util.List<String> teams = NorviRex.getInstance().getLocalStore().getTeamIds(NorviRex.getInstance().getCurrentUser().getUserId(), 1);
        return teams.contains(String.valueOf(currentMatch.getFkATeamID())) || teams.contains(String.valueOf(currentMatch.getFkBTeamID()));
    }
    public static void saveSyncFailedAuditLog(MatchScoreCardActivity a) { a.saveMatchAuditLog("sync_failed"); }
    /** A stream alert re-checks the stream after 30 seconds; the battery warning is posted to show next. */
    public static void startLiveStreamCheckTimer(MatchScoreCardActivity a) { a.handler.postDelayed(a::checkLiveStream, 30000); }
    public static void postBatteryLowAlert(MatchScoreCardActivity a) { a.handler.post(a::showBatteryLowAlert); }
}
