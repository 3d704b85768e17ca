/*
 * Each test starts with one score row for match 5, team 2, inning 1 that already carries 5 penalty
 * runs. It then writes ball rows through ball and checks what the store derives from them: inning
 * totals after refreshInningScore, legal-ball and wicket counts, strike changes, maidens and a
 * bowler's recount. The dismissal-name test reads only fixed codes. The force-end test works on
 * the in-memory score alone.
 */
package app.booking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.MatchScore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scoring rules the live scoring screen reads back from the stored balls: totals, legal balls, wickets, maidens, strike. */
@RunWith(RobolectricTestRunner.class)
public class ScoringStoreTest {
    private DatabaseHelper db;
    private MatchScore score;

    @Before
    public void setUp() throws Exception {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The 5 penalty runs stored here are counted into the inning total by refreshInningScore,
        // as the first test's sum shows.
        score = new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 2).put("inning", 1).put("penalty_run", 5));
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{score.getContentValues()});
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Every constructor field is fixed except run, extra type run, extra run, out flag, over and
     * legal flag. The extra flag is set whenever extraTypeRun is positive, and the boundary flag
     * whenever run is 4 or more.
     */
    private void ball(int over, int run, int extraTypeRun, int extraRun, int isOut, int legal) {
        db.insertBallStatistics(new BallStatistics(0, 2, 5, 8, 3, 4, run, 7, extraTypeRun > 0 ? 1 : 0, extraTypeRun, extraRun, isOut, 0, 0,
                over, run >= 4 ? 1 : 0, "", 1, legal, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void runsExtrasAndWicketsAddUpButOnlyLegalBallsCount() {
        ball(1, 4, 0, 0, 0, 1);
        ball(1, 0, 1, 0, 0, 0);      // a wide: one extra, no legal ball
        ball(1, 0, 0, 0, 1, 1);      // a wicket
        ball(1, 1, 0, 2, 0, 1);      // a single and two byes
        db.refreshInningScore(5, 2, 1);
        MatchScore stored = db.getMatchScore(5, 1);
        // Traced: 4 off the bat, 1 wide, 1 single and 2 byes, plus the row's 5 penalty runs, gives
        // 13. Extras are the wide and the byes, 3.
        assertEquals(4 + 1 + 1 + 2 + 5, stored.getTotalRun());
        assertEquals(3, stored.getTotalExtra());
        assertEquals(1, stored.getTotalWicket());
        // Only the three legal balls count, so the wide is left out and 3 balls read as "0.3"
        // overs.
        assertEquals(3, stored.getBallsPlayed());
        assertEquals("0.3", stored.getOversPlayed());
        // getBallCountOfOver also counts only legal balls in over 1, giving 3 of the 4 rows.
        assertEquals(3, db.getBallCountOfOver(5, 2, 1, 1));
        assertEquals(1, db.getWicketCount(5, 2, 1));
    }

    @Test
    public void strikeChangesOnOddRunsOrOverEndButNotBoth() {
        ball(1, 1, 0, 0, 0, 1);
        // A single on a legal ball is an odd run, so the strike changes.
        assertTrue(db.shouldChangeStrike(score));
        for (int i = 0; i < 4; i++) ball(1, 0, 0, 0, 0, 1);
        // Five legal balls, the last a dot, neither end the over nor add an odd run.
        assertFalse(db.shouldChangeStrike(score));
        ball(1, 0, 1, 0, 0, 0);      // a wide does not end the over
        assertFalse(db.shouldChangeStrike(score));
        ball(1, 0, 0, 0, 0, 1);      // sixth legal ball
        // The sixth legal ball closes the over with no run, so the strike changes.
        assertTrue(db.shouldChangeStrike(score));
        ball(2, 0, 0, 0, 0, 1);
        for (int i = 0; i < 4; i++) ball(2, 0, 0, 0, 0, 1);
        ball(2, 1, 0, 0, 0, 1);      // a single off the last ball keeps the striker on strike
        // An odd run and the over's end both apply here and cancel out, so the strike stays.
        assertFalse(db.shouldChangeStrike(score));
    }

    @Test
    public void onlyAnOverOfSixLegalDotBallsIsAMaiden() {
        // Over 1 is six legal dot balls. Over 2 also has six legal dot balls, but a wide follows,
        // so only one maiden is expected.
        for (int i = 0; i < 6; i++) ball(1, 0, 0, 0, 0, 1);
        for (int i = 0; i < 6; i++) ball(2, 0, 0, 0, 0, 1);
        ball(2, 0, 1, 0, 0, 0);
        assertEquals(1, db.getMaidenCount(2, 5, 8, 1));
    }

    @Test
    public void dismissalKindsHaveNamesAndBallTexts() {
        // Codes 6 and 13 have both a ball text and a short name. An unknown code such as 99 falls
        // back to "W" as its name and to an empty text.
        assertEquals("Run Out", db.getDismissTypeText(6));
        assertEquals("RO", db.getDismissTypeName(6));
        assertEquals("Retired Hurt", db.getDismissTypeText(13));
        assertEquals("W", db.getDismissTypeName(99));
        assertEquals("", db.getDismissTypeText(99));
    }
    @Test
    public void bowlerRecountHasOnlyLegalBallsInHisOvers() {
        com.norvirex.norvirex.model.PlayerBowlingInfo info = new com.norvirex.norvirex.model.PlayerBowlingInfo();
        info.setFkMatchId(5);
        info.setFkTeamId(9);
        info.setFkPlayerId(8);
        info.setInning(1);
        // The bowling row is saved first so that resetCurrentBowler has a row to rewrite.
        db.saveBowlingInfo(info);
        for (int i = 0; i < 6; i++) ball(1, 1, 0, 0, 0, 1);
        ball(2, 0, 1, 0, 0, 0);      // a wide opens the next over without a legal ball
        ball(2, 2, 0, 0, 0, 1);
        // The recount takes six legal balls from over 1 and one from over 2, skipping the wide, so
        // it gives 7 balls shown as "1.1" overs.
        db.resetCurrentBowler(5, 9, 1);
        com.norvirex.norvirex.model.PlayerBowlingInfo stored = db.getPlayerBowlingInfo(8, 9, 5, 1);
        assertEquals(7, stored.getBalls());
        assertEquals("1.1", stored.getOvers());
    }
    @Test
    public void forceEndingAnOverMovesToTheNextWholeOverAndKeepsTheBalls() {
        score.setOversPlayed("3.4");
        score.setBallsPlayed(22);
        // Force-ending raises 3.4 to the next whole over, "4", and leaves the 22 balls alone. A
        // second call on a whole over keeps "4".
        score.updateOversForceEnd();
        assertEquals("4", score.getOversPlayed());
        assertEquals(22, score.getBallsPlayed());
        score.updateOversForceEnd();
        assertEquals("4", score.getOversPlayed());
    }
}
