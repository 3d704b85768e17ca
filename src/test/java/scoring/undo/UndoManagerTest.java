/*
 * Plays two balls the way the scoring screen does, then undoes the second and checks that
 * UndoManager brings back the state before it. setUp stores a limited-overs match 5 between teams
 * 2 and 1, an innings row for each, two batters and a bowler. bowl refreshes the innings rows,
 * saves an UndoRuleData snapshot, stores the ball and applies it with ScoreHelper. restoreBallUndo
 * takes the number of the ball to undo and the current ScoringRuleData and returns restored data;
 * the tests check its match, players and current ball as well as the store.
 */
package scoring.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.UndoRuleData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.DatabaseHelper;
import app.booking.database.DbContract;
import app.booking.database.MatchColumns;
import app.booking.database.MatchScoreKeys;

/** Undo of the last ball: the snapshot taken before a ball puts the team, batters, bowler and strike back as they were. */
@RunWith(RobolectricTestRunner.class)
public class UndoManagerTest {
    private DatabaseHelper db;
    private ScoringRuleData data;
    private final ScoreHelper helper = new ScoreHelper();

    /**
     * Adds a players-table row named P plus the id. It then stores either a first-innings bowling
     * row for team 1 or a batting row for team 2 with the given strike, and returns the player
     * holding that stored row.
     */
    private Player player(int id, boolean bowler, boolean striker) {
        ContentValues row = new ContentValues();
        row.put(DbContract.PLAYER_ID, id);
        row.put(DbContract.PLAYER_NAME, "P" + id);
        db.insertAll(DbContract.PLAYER_TABLE, new ContentValues[]{row});
        Player p = new Player();
        p.setPkPlayerId(id);
        if (bowler) {
            PlayerBowlingInfo info = new PlayerBowlingInfo();
            info.setFkMatchId(5);
            info.setFkTeamId(1);
            info.setFkPlayerId(id);
            info.setInning(1);
            p.setBowlingInfo(db.saveBowlingInfo(info));
        } else {
            PlayerBattingInfo info = new PlayerBattingInfo();
            info.setFkMatchId(5);
            info.setFkTeamId(2);
            info.setFkPlayerId(id);
            info.setInning(1);
            if (striker) info.setStriker(); else info.setNonStriker();
            p.setBattingInfo(db.saveBattingInfo(info));
        }
        return p;
    }

    @Before
    public void setUp() throws Exception {
        db = NorviRex.getInstance().getLocalStore();
        Match match = new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1).put("inning", 1)
                .put("current_inning", 1).put("match_type", "Limited Overs").put("overs", "20"));
        db.insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{match.getContentValueAll()});
        // Team 2 bats in inning 1 and team 1 in inning 2; bowl reads the second row back as the
        // bowling detail.
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{
                new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 2).put("inning", 1)).getContentValues(),
                new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 5).put("team_id", 1).put("inning", 2)).getContentValues()});
        data = new ScoringRuleData();
        data.match = match;
        data.batsmanA = player(3, false, true);
        data.batsmanB = player(4, false, false);
        data.bowler = player(8, true, false);
    }

    /** As the scoring screen does: snapshot, store the ball, apply it. */
    private void bowl(UndoManager undo, String ballNo, int run) throws Exception {
        // Both rows are read fresh before each ball, so the snapshot holds the totals as they
        // stand before this ball.
        data.battingTeamMatchDetail = db.getMatchScore(5, 1);
        data.bowlingTeamMatchDetail = db.getMatchScore(5, 2);
        // The boundary flag is set for 4 or more runs. The ball number is saved with the snapshot,
        // and restoreBallUndo is later called with that same number.
        BallStatistics ball = new BallStatistics(0, 2, 5, 8, 3, 4, run, 7, 0, 0, 0, 0, 0, 0, 1, run >= 4 ? 1 : 0, ballNo, 1, 1, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        UndoRuleData u = new UndoRuleData();
        u.match = data.match;
        u.battingTeamMatchDetail = data.battingTeamMatchDetail;
        u.bowlingTeamMatchDetail = data.bowlingTeamMatchDetail;
        u.bowler = data.bowler;
        u.ballStatistics = ball;
        u.currentBall = ballNo;
        // The snapshot is saved before the ball is stored and applied; saved afterwards, it would
        // hold the post-ball state and undo would bring nothing back.
        undo.saveBallUndo(u);
        db.insertBallStatistics(ball);
        data.currentBall = ball;
        data = helper.processBall(new ScoringRule(new JSONObject()), data, "20");
    }

    @Test
    public void undoingASinglePutsRunsBowlerAndStrikeBack() throws Exception {
        // A four then a single: total 5, and after the odd run, batter B is on strike.
        UndoManager undo = new UndoManager(Robolectric.buildActivity(Activity.class).setup().get());
        bowl(undo, "0.1", 4);
        bowl(undo, "0.2", 1);
        assertEquals(5, db.getMatchScore(5, 1).getTotalRun());
        assertTrue(data.batsmanB.getBattingInfo().isStriker());

        // The in-memory detail is stale after the second ball, so it is read again before undo.
        data.battingTeamMatchDetail = db.getMatchScore(5, 1);
        data = undo.restoreBallUndo("0.2", data);

        // Undoing 0.2 leaves only the four: total 4, 0.1 overs, 4 against the bowler, the current
        // ball back at 0.1 and player 3 again in batsmanA.
        assertEquals(4, db.getMatchScore(5, 1).getTotalRun());
        assertEquals("0.1", db.getMatchScore(5, 1).getOversPlayed());
        assertEquals(4, db.getPlayerBowlingInfo(8, 1, 5, 1).getRun());
        assertEquals("0.1", data.currentBall.getBall());
        assertEquals(3, data.batsmanA.getPkPlayerId());
        // Player 3 keeps the 4 runs and the strike, while player 4 is back to 0 runs as
        // non-striker.
        for (PlayerBattingInfo info : db.getPlayerBattingInfo(5, 1)) {
            assertEquals(info.getFkPlayerId() == 3 ? 4 : 0, info.getRunScored());
            assertEquals(info.getFkPlayerId() == 3, info.isStriker());
        }
    }

    /** An earlier batter caught with two fielders helping: undo hands both fielders back, each as himself. */
    @Test
    public void undoKeepsBothFieldersOfAnEarlierDismissal() throws Exception {
        // Named player rows for both fielders, so each can be looked up by id.
        for (int id : new int[]{11, 12}) {
            ContentValues row = new ContentValues();
            row.put(DbContract.PLAYER_ID, id);
            row.put(DbContract.PLAYER_NAME, "P" + id);
            db.insertAll(DbContract.PLAYER_TABLE, new ContentValues[]{row});
        }
        // Player 6 is already out, with fielders 11 and 12 on the row, before any ball is bowled.
        PlayerBattingInfo out = new PlayerBattingInfo();
        out.setFkMatchId(5);
        out.setFkTeamId(2);
        out.setFkPlayerId(6);
        out.setInning(1);
        out.setStatus("OUT");
        out.setFkDAP1PlayerId(11);
        out.setFkDAP2PlayerId(12);
        db.saveBattingInfo(out);
        UndoManager undo = new UndoManager(Robolectric.buildActivity(Activity.class).setup().get());
        bowl(undo, "0.1", 4);
        bowl(undo, "0.2", 1);

        data.battingTeamMatchDetail = db.getMatchScore(5, 1);
        data = undo.restoreBallUndo("0.2", data);

        assertEquals(11, data.dismissAssistantPlayer1.getPkPlayerId());
        assertEquals(12, data.dismissAssistantPlayer2.getPkPlayerId());
    }

    @Test
    public void undoKeepsTheMatchFormat() throws Exception {
        // Rebuilt from the match's own JSON with only a sub category added; it is set before
        // bowling, so the snapshots taken by bowl carry it.
        data.match = new Match(data.match.toJSON().put("match_sub_category_id", 3));
        UndoManager undo = new UndoManager(Robolectric.buildActivity(Activity.class).setup().get());
        bowl(undo, "0.1", 4);
        bowl(undo, "0.2", 1);
        data.battingTeamMatchDetail = db.getMatchScore(5, 1);
        assertEquals(3, undo.restoreBallUndo("0.2", data).match.getFkMatchSubCategoryMasterID());
    }
}
