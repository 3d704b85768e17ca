/*
 * Inserts a match row naming teams 2 and 1, writes super-over balls for both sides, and builds the
 * standing from the last ball written. The summary must take that ball's team as the batting side,
 * and count runs, extras and wickets only within the ball's own super over.
 */
package app.booking.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.ScoringSummaryData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A super over's standing: each side's runs (extras too) and wickets, in that super over only. */
@RunWith(RobolectricTestRunner.class)
public class SuperOverSummaryTest {
    /**
     * Only team, run, extra type run, out flag and super-over number vary between balls. The ball
     * is returned so the last one can be passed to getSuperOverSummary.
     */
    private BallByBallSuperOver ball(DatabaseHelper db, int team, int run, int extraTypeRun, int isOut, int superOver) {
        BallByBallSuperOver b = new BallByBallSuperOver(0, team, 5, 9, 3, 4, run, 7, 0, extraTypeRun, 0, isOut, 0, 0, 1, 0, "0.1", superOver, 1, "",
                0, 0, 0, 0, 0, 0, 0, 0, superOver * 2, 1);
        db.insertSuperOverBall(b);
        return b;
    }

    @Test
    public void theChasingSideIsMeasuredAgainstTheOtherSidesRunsInTheSameSuperOver() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1)).getContentValueAll()});
        ball(db, 2, 6, 0, 0, 1);
        ball(db, 2, 0, 1, 1, 1);            // a wide, then a wicket on the same ball
        ball(db, 2, 9, 0, 0, 2);            // a later super over does not count
        ball(db, 1, 4, 0, 0, 1);
        // The summary is taken from team 1's second ball, a wicket with no run. This makes team 1
        // the batting side and team 2 the bowling side.
        ScoringSummaryData s = db.getSuperOverSummary(ball(db, 1, 0, 0, 1, 1));
        assertEquals(1, s.getBattingTeamId());
        assertEquals(2, s.getBowlingTeamId());
        assertEquals(4, s.getTotalRun());
        // Target 7 is team 2's 6 plus its 1 wide in super over 1. The 9 scored in super over 2 is
        // not counted, and team 1's total is its single 4.
        assertEquals(7, s.getTargetRun());
        assertEquals(1, s.getBattingTeamWickets());
        assertEquals(1, s.getBowlingTeamWickets());
        db.close();
    }
}
