/*
 * Drives the live scoring screen for a match, keeping the whole match state in static fields
 * (match, both innings scores, teams, striker, non-striker, bowler, last ball, partnership).
 * setupHeader is the entry point after views are bound: it resets ball counters, points
 * scoringRuleData and a fresh undoRuleData at that state, and sets which menu entries show. It
 * then either resumes a stored innings from the last saved ball or starts a new one, persisting
 * and syncing the start time. Helper dialogs handle follow-on choice and strike changes, and
 * saveMatchAuditLog records each action against the current over and ball.
 */
package com.norvirex.norvirex.scorecard;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchAuditLog;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.UndoRuleData;
import com.google.android.material.navigation.NavigationView;

import app.booking.BaseActivity2;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.main.database.MatchAuditLogTable;
import app.main.database.MatchTable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the listener for the over-complete, end-innings, max-over, penalty-run and
 * match-event dialogs, and for upload progress, so their results all return into this activity's
 * shared static state.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.c_2, View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static so other scoring classes can see whether a delivery is mid-save; setupHeader always
     * clears it when an innings screen is set up.
     */
    public static boolean isBallBeingRecorded;

    /**
     * These statics are the single copy of the live match state; scoringRuleData only holds
     * references to them, so after reassigning any of them call syncScoringRuleData or the rule
     * data keeps pointing at the old objects.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;

    public static Team teamA;
    public static Team teamB;

    /**
     * One-based counters stored with each audit log entry; setupHeader resets both to 1.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;

    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    public static BallStatistics ballStatistics;
    public static Partnership partnership;
    /**
     * Created once per class load and refilled by setupHeader and syncScoringRuleData rather than
     * replaced.
     */
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    /**
     * Null until a super-over ball has been loaded from the local store; updateOverStatics and
     * setupHeader treat null as no balls bowled yet.
     */
    public static BallByBallSuperOver superOverBall = null;
    public static int matchSyncBall;
    public static int sessionVersion;
    @BindView(com.norvirex.norvirex.R.id.nav_view_match_setting)
    public NavigationView navigationView;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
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
    @BindView(com.norvirex.gcc.R.id.pagerVideos)
    public ViewPager pagerVideos;
    @BindView(com.norvirex.norvirex.R.id.tvOverStatics)
    public TextView tvOverStatics;
    public LinearLayout scoreLayout;
    /**
     * Rebuilt by setupHeader from the rule data's match, both innings scores, striker, non-striker
     * and bowler at innings setup.
     */
    public static UndoRuleData undoRuleData;
    public List<BallTypeText> ballTypeTexts;
    public ScoreCardGridButtonAdapter gridAdapter;
    /**
     * For a super over, setupHeader sets this to "0" when no ball exists yet, otherwise to the
     * last ball's label.
     */
    public String pendingMessage = "";
    public static int liveMatchEditScore;
    public MatchAuditLog auditLog;
    /**
     * Filled from the "resume_ball" intent extra when a stored innings is resumed; empty
     * otherwise.
     */
    public String lastStatId = "";
    public Handler handler = new Handler();
    /**
     * While this holds 22, resumeMatchState skips its batsman and bowler prompts; -1 is the
     * starting value.
     */
    public int pendingRequestCode = -1;
    /**
     * Stays null until a timer is assigned, which is why cancelTimer checks it first.
     */
    public CountDownTimer countDownTimer = null;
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
        initRemainingViews();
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
                        if (AppUtils.isBallsFormat(currentMatch)) {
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
                        if (AppUtils.isBallsFormat(currentMatch)) {
                            tvOverStatics.setText("(" + superOverBall.getBalls() + "/" + 5 + ")");
                        } else {
                            tvOverStatics.setText("(" + superOverBall.getBall() + "/" + 1 + ")");
                        }
                    }
                } else {
                    if (AppUtils.isBallsFormat(currentMatch)) {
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
                    if (AppUtils.isBallsFormat(currentMatch)) {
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

        MenuItem item = navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navEndInnings);
        MenuItem item1 = navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navChangeMaxOvers);
        navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navEvent);

        MenuItem item3 = navigationView.getMenu().findItem(com.norvirex.norvirex.R.id.navDLMethod);
        // End Innings is hidden in the final innings (the 2nd of a one-innings match or the 4th of
        // a two-innings match) and in a super over.
        if ((currentMatch.getInning() == 1 && currentMatch.getCurrentInning() == 2) || (currentMatch.getInning() == 2 && currentMatch.getCurrentInning() == 4) || currentMatch.getIsSuperOver() == 1) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }

        // Max-overs and DL options only apply to one-innings, non-super-over matches; DL is
        // further hidden in balls format.
        if (currentMatch.getInning() == 2 || currentMatch.getIsSuperOver() == 1) {
            item1.setVisible(false);
            item3.setVisible(false);
        } else {
            item1.setVisible(true);
            if (AppUtils.isBallsFormat(currentMatch)) {
                item3.setVisible(false);
            } else {
                item3.setVisible(true);
            }
        }

        lastActionText = "";

        // Score views are refreshed before the ball-type chips are loaded and before resuming, so
        // the header reflects the stored scores.
        updateScoreViews();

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
                    handleMatchStartEvent(NorviRex.getInstance().localStore.getEventId("MATCH_START"));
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
            lvItems.o1(ballTypeTexts.size() - 1);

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
                    NorviRex.getInstance().localStore.update(MatchTable.TABLE_NAME, currentMatch.getContentValueAll(), MatchTable.COLUMN_PK_MATCH_ID + "=='" + currentMatch.getPkMatchId() + "'", null);
                }
            }
        }
        updateMatchViews();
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
            superOverBall = NorviRex.getInstance().localStore.getLastSuperOverBall(currentMatch.getPkMatchId());
            scoringRuleData.currentBallSuperOver = superOverBall;
            if (superOverBall != null) {
                restoreLastBall();
                app.logging.core.Logger2.a("RESUME " + superOverBall.getBall());
                // A super-over ball such as "0.4" has a ball part of 4, at most 5, so the over is
                // resumed.
                if (superOverBall.getBall().contains(".")) {
                    String ball[] = superOverBall.getBall().split("\\.");
                    if (ball.length > 1) {
                        if (Integer.parseInt(ball[1]) <= 5) {
                            resumeCurrentOver();
                        }
                    }
                }
                // If no ball-type chips were loaded and the last ball is an uncounted one with a
                // whole-number label, the over is also resumed.
                if (ballTypeTexts != null && ballTypeTexts.size() == 0 && !superOverBall.getBall().contains(".") && superOverBall.isCountBall() == 0) {
                    resumeCurrentOver();
                }
            }
            app.logging.core.Logger2.a("reCode " + pendingRequestCode);
            if (pendingRequestCode != 22) {
                // In a super over, batsmen are always asked for before the bowler, and only one
                // prompt is opened at a time.
                if (isBatsmanMissing()) {
                    selectBatsman();
                } else {
                    if (bowler == null) {
                        selectBowler();
                    }
                }
            }
            updateScoreViews();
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
                app.logging.core.Logger2.a("RESUME " + ballStatistics.getBall());
                // Balls format works in blocks of five. Example: last ball 7 with 7 balls played
                // means 7 % 5 = 2, mid-block, so the over resumes; last ball 10 resumes only when
                // that delivery did not count.
                if (AppUtils.isBallsFormat(currentMatch)) {
                    if (ballStatistics.getBalls() % 5 != 0) {
                        if (ballStatistics.getBalls() % 5 != 0) {
                            if (battingMatchScore.getBallsPlayed() % 5 != 0) {
                                resumeCurrentOver();
                            }
                        }
                    }
                    if (ballStatistics.getBalls() % 5 == 0) {
                        if (ballStatistics.getIsCountBall() == 0) {
                            resumeCurrentOver();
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
                                        resumeCurrentOver();
                                    } else if (Integer.parseInt(oversPlayed[1]) == 0) {
                                        if (ballStatistics.getIsCountBall() == 0) {
                                            resumeCurrentOver();
                                        }
                                    }
                                } else {
                                    resumeCurrentOver();
                                }
                            }
                        }
                    }

                    // Covers an uncounted last ball with a whole-number label, or an uncounted
                    // "0.1", when no ball-type chips were loaded, so that over is reopened too.
                    if (ballTypeTexts != null && ballTypeTexts.size() == 0 && !ballStatistics.getBall().contains(".") && ballStatistics.getIsCountBall() == 0) {
                        resumeCurrentOver();
                    } else if (ballTypeTexts != null && ballTypeTexts.size() == 0 && ballStatistics.getBall().equalsIgnoreCase("0.1") && ballStatistics.getIsCountBall() == 0) {
                        resumeCurrentOver();
                    }
                }
            }
            app.logging.core.Logger2.a("reCode " + pendingRequestCode);
            if (pendingRequestCode != 22) {
                // The match setting decides whether the bowler or the batsmen are prompted for
                // first; only the first missing role is prompted here, and the rest follow later.
                if (AppUtils.isBowlerSelectionFirst(currentMatch)) {
                    if (bowler == null) {
                        selectBowler();
                    } else {
                        if (isBatsmanMissing()) {
                            selectBatsman();
                        }
                    }
                } else {
                    if (isBatsmanMissing()) {
                        selectBatsman();
                    } else {
                        if (bowler == null) {
                            selectBowler();
                        }
                    }
                }
                // Player selection state is refreshed whenever prompting was not skipped.
                updatePlayerSelection(false);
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

                MatchScoreCardActivity.onMenuClick(MatchScoreCardActivity.this, viewBatsman1);
                MatchScoreCardActivity.handleViewClick(MatchScoreCardActivity.this, viewBatsman2);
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

                MatchScoreCardActivity.onMenuClick(MatchScoreCardActivity.this, viewBatsman2);
                MatchScoreCardActivity.handleViewClick(MatchScoreCardActivity.this, viewBatsman1);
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
                        MatchScoreCardActivity.applyRunsAndExtras(MatchScoreCardActivity.this, 0, battingMatchScore.getTrailBy(), true);
                    } else {
                        MatchScoreCardActivity.applyRunsAndExtras(MatchScoreCardActivity.this, battingMatchScore.getTrailBy(), battingMatchScore.getLeadBy(), false);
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
            auditLog = new MatchAuditLog(currentMatch.getPkMatchId(), battingMatchScore.getFkTeamId(), currentMatch.getCurrentInning(), currentOver, String.valueOf(currentBall), actionType);
            NorviRex.localStore.insert(MatchAuditLogTable.TABLE_NAME, new ContentValues[]{auditLog.getContentValues()});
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
                            MatchScoreCardActivity.refreshBowlingPanel(MatchScoreCardActivity.this);
                        } else if (strikeOption == 2) {
                            nonStriker.getBattingInfo().setStriker();
                            striker.getBattingInfo().setNonStriker();
                            MatchScoreCardActivity.refreshBowlingPanel(MatchScoreCardActivity.this);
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

}
