/*
 * Seeds the local database with a finished match 5, scores for its two innings and rows for each
 * ball, then runs ScoreRecalculator and reads the rebuilt records back. The stored totals, batting
 * row and win margin are stale on purpose, so each assertion can only pass if recalculate rebuilds
 * that value from the balls. The second test checks that a seven-over innings yields one over
 * summary per over.
 */
package app.scorecard.team;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.PlayerBattingInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.BallStatisticsKeys;
import app.booking.database.DatabaseHelper;
import app.booking.database.MatchColumns;
import app.booking.database.MatchScoreKeys;

/** A finished match whose ball is edited: the recalculation (as the scorecard editor runs it) rebuilds totals, batting, wickets and the margin. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRecalculatorTest {
    /**
     * The app instance's shared local store, which every helper and assertion goes through.
     */
    private final DatabaseHelper db = NorviRex.getInstance().getLocalStore();

    /**
     * Inserts one ball of match 5. A wicket ball records the striker as the player out, and a run
     * of four or more is flagged as a boundary.
     */
    private void ball(int team, int bowler, int striker, int other, int run, int out, int inning) {
        db.insertBallStatistics(new BallStatistics(0, team, 5, bowler, striker, other, run, 7, 0, 0, 0, out, out == 1 ? 1 : 0, out == 1 ? striker : 0,
                1, run >= 4 ? 1 : 0, "", inning, 1, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void editingABallRecalculatesTheInningsAndTheMargin() throws Exception {
        // Team 2 batted first, and the stored margin of 8 runs is stale.
        db.insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1)
                .put("overs", "20").put("current_inning", 2).put("won_team_id", 2).put("win_by", "8 runs")).getContentValueAll()});
        for (int inning = 1; inning <= 2; inning++) {
            // The total of 99 stored for both innings is stale too.
            db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{new MatchScore(new JSONObject().put("match_det_id", inning).put("match_id", 5)
                    .put("team_id", inning == 1 ? 2 : 1).put("inning", inning).put("total_run", 99)).getContentValues()});
        }
        // A stale 50 runs for player 3 that the recalculation must replace.
        PlayerBattingInfo stale = new PlayerBattingInfo();
        stale.setFkMatchId(5);
        stale.setFkPlayerId(3);
        stale.setInning(1);
        stale.setRunScored(50);
        db.saveBattingInfo(stale);
        // Innings 1 is 4, 1, 6 and a wicket, which makes 11 runs before the edit.
        ball(2, 9, 3, 4, 4, 0, 1);
        ball(2, 9, 3, 4, 1, 0, 1);
        ball(2, 9, 3, 4, 6, 0, 1);
        ball(2, 9, 3, 4, 0, 1, 1);
        // Innings 2 is 2 and 1, which makes 3 runs.
        ball(1, 8, 11, 12, 2, 0, 2);
        ball(1, 8, 11, 12, 1, 0, 2);
        // the editor changes the six of the first innings into a two
        BallStatistics six = db.getBallStatistics(5, 1).get(2);
        ContentValues edit = new ContentValues();
        edit.put(BallStatisticsKeys.RUN, 2);
        // The boundary flag is cleared along with the run, since a two is no boundary.
        edit.put(BallStatisticsKeys.IS_BOUNDARY, 0);
        db.updateRows(BallStatisticsKeys.TABLE_NAME, edit, BallStatisticsKeys.PK_ID + "=?", new String[]{String.valueOf(six.getPkMatchStatId())});

        new ScoreRecalculator(5, 2, false, 1).recalculate();

        MatchScore first = db.getMatchScore(5, 1);
        // 4 + 1 + 2 + 0 = 7.
        assertEquals(7, first.getTotalRun());
        assertEquals(1, first.getTotalWicket());
        // Four balls make 0.4 overs.
        assertEquals("0.4", first.getOversPlayed());
        assertEquals(3, db.getMatchScore(5, 2).getTotalRun());
        PlayerBattingInfo batter = db.getPlayerBattingInfo(5, 1).get(0);
        assertEquals(3, batter.getFkPlayerId());
        assertEquals(7, batter.getRunScored());
        assertEquals(0, batter.getRn6s());
        assertEquals("OUT", batter.getStatus());
        // The wicket fell on the fourth ball, with 7 runs on the board.
        assertEquals(7, db.getFallOfWickets(5, 1).get(0).getRun());
        // 7 − 3 = 4, so the margin becomes 4 runs.
        assertEquals("4 runs", db.getMatchById(5).getWinBy());
    }

    @Test
    public void everyOverOfASevenOverInningsKeepsItsSummary() throws Exception {
        db.insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1)
                .put("overs", "20").put("current_inning", 2).put("won_team_id", 2).put("win_by", "41 runs")).getContentValueAll()});
        for (int inning = 1; inning <= 2; inning++) {
            db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{new MatchScore(new JSONObject().put("match_det_id", inning).put("match_id", 5)
                    .put("team_id", inning == 1 ? 2 : 1).put("inning", inning)).getContentValues()});
        }
        // 42 balls at six per over make seven overs.
        for (int b = 0; b < 42; b++) ball(2, 9, 3, 4, 1, 0, 1);     // seven overs of singles
        ball(1, 8, 11, 12, 1, 0, 2);

        new ScoreRecalculator(5, 2, false, 1).recalculate();

        assertEquals(7, db.getMatchOverSummarySyncData(5, 1).length());
    }
}
