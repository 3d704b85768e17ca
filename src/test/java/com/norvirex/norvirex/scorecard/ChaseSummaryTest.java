/*
 * Builds a second-innings chase from a match and two innings scores, seeds ball records, and
 * checks the summary AppUtils derives: runs needed, balls left, rate needed and the first side's
 * score at the same point, plus the projected-score helpers.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.ScoringSummaryData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** The chase line: runs to the target (a revised one first), balls left, the rate needed and the first side's score at the same over. */
@RunWith(RobolectricTestRunner.class)
public class ChaseSummaryTest {

    private static ScoringRuleData chase(String overs, String played, int runs, int firstTotal, int revisedTarget) throws Exception {
        ScoringRuleData data = new ScoringRuleData();
        data.match = new Match();
        data.match.setOvers(overs);
        data.battingTeamMatchDetail = new MatchScore(new JSONObject().put("match_id", 9).put("team_id", 2).put("inning", 2)
                .put("total_run", runs).put("overs_played", played).put("revised_target", revisedTarget));
        data.bowlingTeamMatchDetail = new MatchScore(new JSONObject().put("match_id", 9).put("team_id", 1).put("inning", 1).put("total_run", firstTotal));
        return data;
    }

    /**
     * Stores one ball record in the shared database with only the over, runs and out flag varying.
     */
    private static void ball(int over, int run, int out) {
        NorviRex.getInstance().database.insertBallStatistics(new BallStatistics(0, 1, 9, 7, 5, 6, run, 1, 0, 0, 0, out, 0, 0, over, 0, "", 1, 1, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void runsAndBallsLeftOfTheChase() throws Exception {
        ball(1, 4, 0);
        ball(2, 1, 1);
        ball(3, 6, 0);
        ball(4, 2, 0);
        // Target 120+1 = 121 less 40 scored needs 81; 20 overs are 120 balls and 3.2 overs are 20,
        // leaving 100; 81 off 100 balls is 4.86 an over.
        ScoringSummaryData s = AppUtils.getScoringSummary(chase("20", "3.2", 40, 120, 0));
        assertEquals(81, s.getRequiredRun());
        assertEquals(100, s.getBalls());
        assertEquals("4.86", AppUtils.getRequiredRunRate(s.getBalls(), s.getRequiredRun()));
        // Overs 1 to 3 give 4+1+6 = 11 with the wicket in over 2; the over-4 ball lies past 3.2
        // and is left out.
        assertEquals("11/1", s.getScotAt());

        // A revised target of 101 is taken as the runs to reach, so 101-40 = 61 with no extra run
        // added; with no balls left the rate reads '-'.
        ScoringSummaryData revised = AppUtils.getScoringSummary(chase("20", "3.2", 40, 120, 101));
        assertEquals(61, revised.getRequiredRun());
        assertEquals("-", AppUtils.getRequiredRunRate(0, 5));
    }

    @Test
    public void projectedScoreAtTheRunRate() {
        assertEquals(20, AppUtils.oversToBalls("3.2"));
        assertEquals("150", AppUtils.getProjectedScore("20", "7.5"));
        assertEquals("125", AppUtils.getProjectedScoreForBalls(100, "1.25"));
        assertEquals(0f, AppUtils.getRunsPerBall(10, 0), 0f);
    }
}
