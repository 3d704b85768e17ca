/*
 * Runs single balls through ScoreHelper against the local store and checks where each run, extra,
 * wicket and strike change lands. setUp stores one innings row for match 5 and team 2, a striker,
 * a non-striker and a bowler. Each test bowls through the bowl helper, which builds a
 * BallStatistics from a ScoringRule and feeds processBall; the super over test calls
 * processSuperOverBall directly. Results are read both from the returned ScoringRuleData and back
 * from the store.
 */
package scoring.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.DatabaseHelper;
import app.booking.database.MatchScoreKeys;

/** One ball through the scoring rules: runs to batter, bowler and team; a wide is an extra and no ball; strike; a wicket. */
@RunWith(RobolectricTestRunner.class)
public class ScoreHelperTest {
    private DatabaseHelper db;
    private ScoringRuleData data;
    private final ScoreHelper helper = new ScoreHelper();

    /**
     * Saves a first-innings batting row for team 2 in match 5, then wraps the object that
     * saveBattingInfo returns.
     */
    private Player batter(int id, boolean striker) {
        PlayerBattingInfo info = new PlayerBattingInfo();
        info.setFkMatchId(5);
        info.setFkTeamId(2);
        info.setFkPlayerId(id);
        info.setInning(1);
        if (striker) info.setStriker(); else info.setNonStriker();
        Player p = new Player();
        p.setBattingInfo(db.saveBattingInfo(info));
        return p;
    }

    @Before
    public void setUp() throws Exception {
        db = NorviRex.getInstance().getLocalStore();
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5)
                .put("team_id", 2).put("inning", 1)).getContentValues()});
        data = new ScoringRuleData();
        data.battingTeamMatchDetail = db.getMatchScore(5, 1);
        data.batsmanA = batter(3, true);
        data.batsmanB = batter(4, false);
        PlayerBowlingInfo bowling = new PlayerBowlingInfo();
        bowling.setFkMatchId(5);
        bowling.setFkTeamId(1);
        bowling.setFkPlayerId(8);
        bowling.setInning(1);
        data.bowler = new Player();
        data.bowler.setBowlingInfo(db.saveBowlingInfo(bowling));
    }

    /**
     * The ball reuses the match, team, bowler and batter ids from setUp. The out flag is 1 only
     * when the rule reports an out, and whether the over advances comes from the rule, so "{}"
     * gives a plain legal delivery.
     */
    private void bowl(String rule, int run, int extraTypeRun, int boundary) throws Exception {
        ScoringRule r = new ScoringRule(new JSONObject(rule));
        data.currentBall = new BallStatistics(0, 2, 5, 8, 3, 4, run, 7, 0, extraTypeRun, 0, r.isOut() ? 1 : 0, 0, 0, 1, boundary, "", 1,
                r.getUpdateOver(), "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // processBall's result replaces data, so the next ball and the assertions see its updated
        // players.
        data = helper.processBall(r, data, "20");
    }

    @Test
    public void aFourAddsToBatterBowlerAndTeam() throws Exception {
        // A boundary four under an empty rule gives 4 runs and one four to the striker, 4 conceded
        // by the bowler, 4 to the team, and one ball, shown as 0.1 overs.
        bowl("{}", 4, 0, 1);
        assertEquals(4, data.batsmanA.getBattingInfo().getRunScored());
        assertEquals(1, data.batsmanA.getBattingInfo().getRn4s());
        assertEquals(4, db.getPlayerBowlingInfo(8, 1, 5, 1).getRun());
        assertEquals(4, db.getMatchScore(5, 1).getTotalRun());
        assertEquals("0.1", db.getMatchScore(5, 1).getOversPlayed());
    }

    @Test
    public void aWideIsAnExtraButNoBall() throws Exception {
        // The rule stops both the over and the bowler's ball count, and the 1 passed as extra run
        // is all the team gets. That leaves total and extras at 1, no ball for team, batter or
        // bowler, and one wide for the bowler.
        bowl("{\"extra_type\":\"WD\",\"update_over\":0,\"count_ball_for_bowler\":0}", 0, 1, 0);
        MatchScore team = db.getMatchScore(5, 1);
        assertEquals(1, team.getTotalRun());
        assertEquals(1, team.getTotalExtra());
        assertEquals(0, team.getBallsPlayed());
        assertEquals(0, data.batsmanA.getBattingInfo().getBallFaced());
        PlayerBowlingInfo bowler = db.getPlayerBowlingInfo(8, 1, 5, 1);
        assertEquals(1, bowler.getWide());
        assertEquals(0, bowler.getBalls());
    }

    @Test
    public void aSingleSwapsStrikeAndTheOverEndLeavesItToTheNextBowler() throws Exception {
        // Seven balls in all: a single, four dots, a single and a dot. Six make one over, so the
        // bowler ends on 1.1; after the first single, batter B is on strike.
        bowl("{}", 1, 0, 0);
        assertTrue(data.batsmanB.getBattingInfo().isStriker());
        for (int i = 0; i < 4; i++) bowl("{}", 0, 0, 0);
        bowl("{}", 1, 0, 0);        // a single off the last ball crosses; the ends change when the next bowler starts
        assertTrue(data.batsmanA.getBattingInfo().isStriker());
        bowl("{}", 0, 0, 0);        // a dot ball changes nothing
        assertTrue(data.batsmanA.getBattingInfo().isStriker());
        assertEquals("1.1", data.bowler.getBowlingInfo().getOvers());
    }

    @Test
    public void aWicketCountsForTheTeamAndOnlyABowlersDismissalForTheBowler() throws Exception {
        // Both rules are outs, so the team loses two wickets, but only bowled is credited to the
        // bowler.
        bowl("{\"out_type\":\"bowled\"}", 0, 0, 0);
        bowl("{\"out_type\":\"run_out\"}", 0, 0, 0);
        assertEquals(2, db.getMatchScore(5, 1).getTotalWicket());
        assertEquals(1, db.getPlayerBowlingInfo(8, 1, 5, 1).getWickets());
    }
    @Test
    public void aSuperOverBallCountsForBatterAndBowlerNotForTheInningsTotal() throws Exception {
        // Six super over balls, a boundary six first and then five dots; each is stored before
        // processing so it carries its own id.
        for (int ball = 0; ball < 6; ball++) {
            com.norvirex.norvirex.model.BallByBallSuperOver so = new com.norvirex.norvirex.model.BallByBallSuperOver();
            so.setFkMatchId(5);
            so.setFkTeamId(2);
            so.setSuperOverNumber(1);
            so.setRun(ball == 0 ? 6 : 0);
            so.setIsBoundary(ball == 0 ? 1 : 0);
            so.setCountBall(1);
            so.setPkMatchSuperOverBBID(db.insertSuperOverBall(so));
            data.currentBallSuperOver = so;
            data = helper.processSuperOverBall(new ScoringRule(new JSONObject()), data, "20");
        }
        assertEquals(1, data.batsmanA.getBattingInfo().getRn6s());
        assertEquals(6, db.getPlayerBowlingInfo(8, 1, 5, 1).getRun());
        assertEquals(0, db.getMatchScore(5, 1).getTotalRun());
        assertEquals(6, db.getSuperOverTotalRuns(data.currentBallSuperOver));
    }
}
