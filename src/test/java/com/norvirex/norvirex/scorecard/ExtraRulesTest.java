/*
 * Checks the AppUtils and database helpers that classify extras: ball-type ids looked up by code,
 * how a ball moves the overs count, per-match wide and no-ball rules kept in shared preferences
 * under the match id, and the scoring rule returned for each kind of extra.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;

/** Extras on a ball: their kinds, the overs a wicket falls at, and a match's wide/no-ball rules for named overs. */
@RunWith(RobolectricTestRunner.class)
public class ExtraRulesTest {

    @Test
    public void extraKindsByTheirStoredIds() {
        int wd = NorviRex.getInstance().database.getBallTypeId("WD"), wdl = NorviRex.getInstance().database.getBallTypeId("WD-L");
        assertTrue(AppUtils.isWideBall(wd) && AppUtils.isWideBall(wdl) && !AppUtils.isNoBall(wd));
        for (String nb : new String[]{"NB", "NB-L", "NB-B", "NB-LB", "NB-B-L", "NB-LB-L"}) {
            int id = NorviRex.getInstance().database.getBallTypeId(nb);
            assertTrue(nb, AppUtils.isNoBall(id) && !AppUtils.isWideBall(id));
        }
        assertFalse(AppUtils.isNoBall(NorviRex.getInstance().database.getBallTypeId("LB")));
        assertEquals(0, NorviRex.getInstance().database.getBallTypeId("XX"));
    }

    @Test
    public void aLegalBallMovesTheOversAnExtraDoesNot() {
        // A legal ball adds one: 3.2 goes to 3.3, the sixth ball turns 3.5 into 4 with no decimal,
        // and 0 becomes 0.1; an extra (true) leaves 3.5 as it is.
        assertEquals("3.3", AppUtils.formatOvers("3.2", false));
        assertEquals("4", AppUtils.formatOvers("3.5", false));
        assertEquals("0.1", AppUtils.formatOvers("0", false));
        assertEquals("3.5", AppUtils.formatOvers("3.5", true));
    }

    @Test
    public void namedOversCarryTheirOwnWideAndNoBallRules() {
        SharedPrefs prefs = SharedPrefs.getInstance(NorviRex.getInstance(), AppConstants.norvirexPref);
        // Keys end in the match id, so these rules belong to match 9; the over list is
        // comma-separated with a space after the comma.
        prefs.putString("key_wide_no_ball_ingnor_these_overs-9", "1, 20");
        prefs.putString("key_wide_no_balls_ignore_rules-9", "wides_runs,no_balls_legal_delivery");
        Match match = new Match();
        match.setPkMatchId(9);
        MatchScore score = new MatchScore();
        score.setOversPlayed("19.3");
        // 19.3 played means over 20 is being bowled, one of the named overs; at 5.1 the sixth over
        // is being bowled, which is not named.
        assertTrue(AppUtils.hasMatchRules(match, score));
        score.setOversPlayed("5.1");
        assertFalse(AppUtils.hasMatchRules(match, score));
        assertTrue(AppUtils.isFixedWideRun(9) && AppUtils.isNoBallNotLegalByRule(9));
        // Each of the two rules stored for match 9 switches on only its own check, and match 8,
        // with nothing stored, has the wide-run rule off.
        assertFalse(AppUtils.isWideNotLegalByRule(9) || AppUtils.isFixedNoBallRun(9) || AppUtils.isFixedWideRun(8));
    }

    @Test
    public void widesAndNoBallsAreNoBallOfTheOverUnlessCountedLegal() {
        app.booking.database.DatabaseHelper db = NorviRex.getInstance().database;
        // Plain wides and plain, bye or leg-bye no-balls neither move the over nor count as a ball
        // for the bowler; the _l variants, byes, leg byes, a dot and an empty extra do move the
        // over.
        for (String extra : new String[]{"wide_ball", "no_ball", "no_ball_bye", "no_ball_leg_bye"}) {
            assertEquals(extra, 0, db.getScoringRule("rn", extra, "0").getUpdateOver());
            assertEquals(extra, 0, db.getScoringRule("rn", extra, "0").getCountBallForBowler());
        }
        for (String extra : new String[]{"wide_ball_l", "no_ball_l", "no_ball_leg_bye_l", "leg_bye", "bye", "0", ""}) {
            assertEquals(extra, 1, db.getScoringRule("rn", extra, "0").getUpdateOver());
        }
        assertTrue(db.getScoringRule("0", "bye", "run_out").isOut());
        assertFalse(db.getScoringRule("4", "", null).isExtra());
    }

    @Test
    public void onlyWidesAndNoBallsCountedLegalMoveTheBallCount() {
        // Only the wide and no-ball codes counted legal return true; byes, leg byes and P return
        // false.
        for (String code : new String[]{"WD-L", "NB-L", "NB-B-L", "NB-LB-L"}) assertTrue(code, AppUtils.isLegalBallExtra(NorviRex.getInstance().database.getBallTypeId(code)));
        for (String code : new String[]{"WD", "NB", "NB-B", "NB-LB", "LB", "B", "P"}) assertFalse(code, AppUtils.isLegalBallExtra(NorviRex.getInstance().database.getBallTypeId(code)));
    }
}
