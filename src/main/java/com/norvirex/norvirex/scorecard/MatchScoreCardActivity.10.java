/*
 * Decides and presents the end of a scored match and keeps live scoring in step with the over. It
 * reads static match state (current match, batting and bowling scores, ball statistics, over and
 * ball counters, scoring rule, super-over ball) that other scoring code fills before these methods
 * run. showResult and isResultDecided compare team run totals and wicket counts from
 * NorviRex.localStore to find a winner, a tie or a draw, then either open an end-of-match dialog
 * or move play to the next inning. checkAutoEndOver rotates the strike at an over boundary,
 * isMatchNotStarted tells whether any ball has been scored, and two alerts report low battery and
 * stopped streaming.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.booking.BaseActivity2;
import app.util.AppUtils;
import app.booking.InsightsHost;
import app.booking.ScoringCallback;
import app.logging.core.Logger2;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BallTypeText;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.ScoringRule;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class MatchScoreCardActivity extends BaseActivity2
        implements
        OverCompleteFragment.OverCompleteListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EndInningDialogFragment.InningEndListener,
        ChangeMaxOverFragment.OverSelectionListener, PenaltyRunFragment.PenaltyRunListener,
        ProgressRequestBody.UploadCallbacks, MatchEventDialogFragment.MatchEventListener, ScoringCallback, InsightsHost {

    /**
     * Static scoring state shared by every method here; currentMatch and both MatchScore fields
     * must be set before any of them run, or they fail with a null dereference.
     */
    public static Match currentMatch;
    public static MatchScore battingMatchScore;
    public static MatchScore bowlingMatchScore;
    public static BallStatistics ballStatistics;
    /**
     * Over and ball counters start at 1, so checkAutoEndOver treats currentBall - 1 as the number
     * of balls already bowled in the over.
     */
    public static int currentOver = 1;
    public static int currentBall = 1;
    public static ScoringRule scoringRule = new ScoringRule();
    /**
     * Stays null until a super-over ball exists; isResultDecided treats null as an undecided super
     * over.
     */
    public static BallByBallSuperOver superOverBall = null;
    public List<BallTypeText> ballTypeTexts;
    public String pendingMessage = "";
    /**
     * Despite its name, showResult stores the winning side's pkMatchDetId here, or 0 for a tie or
     * draw.
     */
    public long lastUpdateTime = 0L;
    /**
     * Sent to the end-match dialog under the "No" key.
     */
    public boolean isBackPressed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    public Handler handler = new Handler();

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
            // A non-empty stored result text ends an inning-1 match; an empty text falls through
            // and returns false, because the inning-2 block does not run.
            String resultText = NorviRex.localStore.getMatchResultText(bowlingMatchScore);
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
            if (scoringRule.getOutType().equalsIgnoreCase("retired_hurt")) {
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
}
