/*
 * Refreshes the live scoring screen's summary line and handles the "continue last ball" choice.
 * updateScoreSummary reads the static match state (match, batting and bowling scores, ball
 * statistics, players, super-over ball) and writes the bowler figures plus a target, lead/trail or
 * projected-score message into tvTarget. onContinueLastBall clears the pending event and
 * bowler-change flags, then either shows the end over/inning buttons or, in hundred-ball matches,
 * rewinds the over and ball counters. The static fields are filled elsewhere in the class and must
 * be set before either method runs, because currentMatch is dereferenced without a null check.
 */
package com.norvirex.norvirex.scorecard;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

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
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.ScoringSummaryData;
import com.google.android.material.navigation.NavigationView;

import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.booking.BaseActivity2;
import app.util.AppUtils;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Implements the listener interfaces of the scoring dialogs and fragments so that they report
 * their results back into this activity.
 */
public class MatchScoreCardActivity extends BaseActivity2 implements OverCompleteFragment.OverCompleteListener, NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener, ChangeMaxOverFragment.OverSelectionListener,
        PenaltyRunFragment.PenaltyRunListener, ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {
    @BindView(R.id.tvBowlerStat)
    public TextView tvBowlerStat;
    @BindView(com.norvirex.gcc.R.id.tvTarget)
    public TextView tvTarget;
    @BindView(com.norvirex.gcc.R.id.tvAtThisTime)
    public TextView tvAtThisTime;
    @BindView(R.id.btnEndOverInning1)
    public Button btnEndOverInning1;
    @BindView(R.id.btnEndOverInning)
    public Button btnEndOverInning;
    public LinearLayout scoreLayout;


    public String pendingMessage = "";
    /**
     * Static scoring state outlives any single activity instance and is shared by all code that
     * can see the class; the two methods here only read it, apart from the counter rewind in
     * onContinueLastBall.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    /**
     * Counters start at 1, so a completed-over count is currentOver - 1; with currentOver 8, the
     * "at this time" text shows 7.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;
    public static Player striker;
    public static Player nonStriker;
    public static Player bowler;
    public static ScoringRuleData scoringRuleData = new ScoringRuleData();
    public boolean isEventSelection = false;
    public boolean isAnimating = false;
    public boolean isChangeScorer = false;
    public int inningEndAllOut = 0;
    public boolean isBowlerChangePending = false;
    public String lastOverSummary;

    /**
     * Odd and even values are treated differently: an even number with no super-over ball loaded
     * means a chase, and the previous number's runs set the target.
     */
    public static int superOverBallNumber = 1;
    public static BallByBallSuperOver superOverBall = null;

    public static int selectedIndex;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * activity.
     */
    public Handler handler = new Handler();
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
            if (AppUtils.isHundredBallMatch(currentMatch))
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
                int totalOvers = AppUtils.isHundredBallMatch(currentMatch) ? 5 : 6;
                // An even inning number means the side batting second, which is chasing; an odd
                // number only shows the tie-follows title.
                if (superOverBall.getInning() % 2 == 0) {
                    tvTarget.setText("Need " + scoringSummary.getRequiredRun() + " runs in " + (totalOvers - scoringSummary.getBalls()) + " balls");
                } else
                    tvTarget.setText(AppUtils.isHundredBallMatch(currentMatch) ? R.string.title_match_tie_super_five_to_follow : R.string.title_match_tie_super_over_to_follow);


            } else if (superOverBall == null && superOverBallNumber % 2 == 0) {
                NorviRex.getInstance();
                // Runs of the previous super-over number plus one make the winning target: 12
                // scored gives "Need 13 runs to win". Zero or fewer runs falls back to the tie
                // title.
                int requiredRuns = NorviRex.localStore.getSuperOverRuns(currentMatch.getPkMatchId(), (superOverBallNumber - 1));
                if (requiredRuns > 0) {
                    tvTarget.setText("Need " + (requiredRuns + 1) + " runs to win");
                } else {
                    tvTarget.setText(AppUtils.isHundredBallMatch(currentMatch) ? R.string.title_match_tie_super_five_to_follow : R.string.title_match_tie_super_over_to_follow);
                }

            } else {
                tvTarget.setText(AppUtils.isHundredBallMatch(currentMatch) ? R.string.title_match_tie_super_five_to_follow : R.string.title_match_tie_super_over_to_follow);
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

                    if (AppUtils.isHundredBallMatch(currentMatch)) {
                        tvTarget.setText("Need " + (scoringSummary.getRequiredRun()) + " in " + scoringSummary.getBallsOf100Balls() + " (RRR: " + AppUtils.getRequiredRateForBalls(scoringSummary.getBallsOf100Balls(), scoringSummary.getRequiredRun()) + ")");
                    } else if (AppUtils.isPairCricket(currentMatch)) {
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
                    if (AppUtils.isPairCricket(currentMatch)) {
                        if (striker != null) {
                            tvTarget.setText("Need " + (bowlingMatchScore.getTotalRun() + 1) + " or more after " + currentMatch.getOvers() + " Overs (" + getString(R.string.current_pair_number, String.valueOf(striker.getBattingInfo().getPair())) + ")");
                        } else if (nonStriker != null) {
                            tvTarget.setText("Need " + (bowlingMatchScore.getTotalRun() + 1) + " or more after " + currentMatch.getOvers() + " Overs (" + getString(R.string.current_pair_number, String.valueOf(nonStriker.getBattingInfo().getPair())) + ")");
                        }
                    } else {
                        NorviRex.getInstance();
                        // Wickets in hand are the squad size minus one minus wickets fallen: 11
                        // players and 3 wickets give "7 wickets", and 1 gives the singular form.
                        int wickets = NorviRex.localStore.getTeamPlayerCount(battingMatchScore.getFkMatchId(), battingMatchScore.getFkTeamId()) - 1 - battingMatchScore.getTotalWicket();
                        String wicketText = wickets > 1 ? wickets + " wickets" : wickets + " wicket";
                        tvTarget.setText(AppUtils.getBattingTeamName(currentMatch, battingMatchScore) + " won by " + wicketText);
                    }
                }
            } else if (currentMatch.getCurrentInning() == 4) {
                // Trailing by 40 in the fourth innings gives "require 41 runs to win".
                int lead = battingMatchScore.getTrailBy() + 1;
                tvTarget.setText(AppUtils.getBattingTeamName(currentMatch, battingMatchScore) + " require " + lead + " runs to win");
            } else {
                // In other later innings a positive lead wins over trail. When both are zero the
                // text reads "lead by 0", and negative values leave the text unchanged.
                if (battingMatchScore.getLeadBy() > 0) {
                    tvTarget.setText(AppUtils.getBattingTeamName(currentMatch, battingMatchScore) + " lead by " + battingMatchScore.getLeadBy());
                } else if (battingMatchScore.getTrailBy() > 0) {
                    tvTarget.setText(AppUtils.getBattingTeamName(currentMatch, battingMatchScore) + " trail by " + battingMatchScore.getTrailBy());
                } else if (battingMatchScore.getLeadBy() == 0 && battingMatchScore.getTrailBy() == 0) {
                    tvTarget.setText(AppUtils.getBattingTeamName(currentMatch, battingMatchScore) + " lead by " + battingMatchScore.getLeadBy());

                }
            }
        } else {
            // A projected score is shown only in the first innings after the first over has
            // started; otherwise the match summary title is used.
            if (currentMatch.getInning() == 1 && ballStatistics != null && ballStatistics.getCurrentOver() > 1) {

                if (AppUtils.isHundredBallMatch(currentMatch)) {
                    float rpo = AppUtils.getRunsPerBall(battingMatchScore.getTotalRun(), battingMatchScore.getBallsPlayed());
                    // The English symbols fix the decimal point and "##.##" keeps at most two
                    // decimals, so 7.456 becomes "7.46"; the comma replace is an extra guard on
                    // that.
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    String score = df.format(rpo).replace(",", ".");
                    String balls = AppUtils.getProjectedScoreForBalls(currentMatch.getBalls(), score);


                    tvTarget.setText(getString(R.string.projecte_score_text_100_balls, score, balls));
                } else if (AppUtils.isPairCricket(currentMatch)) {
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
        if (AppUtils.isHundredBallMatch(currentMatch)) {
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

            // Strike rotates on every hundred-ball path, including the rewind, after the buttons
            // or counters have been updated.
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
}
