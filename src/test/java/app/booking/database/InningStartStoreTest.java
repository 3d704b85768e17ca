/*
 * Each test gets a fresh helper with three player rows, then takes one innings through save and
 * read-back. It stores a score row for match 7, team 2, inning 1, then two batting rows marked
 * striker and non-striker, then a bowling row for team 3. Batting reads are keyed by match, team,
 * inning and status, so every batting row goes through opener with match 7, team 2 and inning 1
 * fixed. tearDown closes the helper after each test.
 */
package app.booking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting an innings: its row is stored, the chosen openers (striker, non-striker) and opening bowler read back, the start time is empty until set. */
@RunWith(RobolectricTestRunner.class)
public class InningStartStoreTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Ids 11 and 12 are the two openers and 21 is the bowler used below. They are inserted
        // straight into the player table so the read-backs refer to player rows that exist.
        for (int id : new int[]{11, 12, 21}) {
            ContentValues player = new ContentValues();
            player.put(DbContract.PLAYER_ID, id);
            player.put(DbContract.PLAYER_NAME, "P" + id);
            db.getWritableDatabase().insert(DbContract.PLAYER_TABLE, null, player);
        }
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Only the player, status and position vary between openers; match 7, team 2 and inning 1
     * match the keys that getBatsmanDetail is queried with.
     */
    private void opener(int playerId, String status, int position) {
        PlayerBattingInfo bat = new PlayerBattingInfo();
        bat.setFkMatchId(7);
        bat.setFkTeamId(2);
        bat.setInning(1);
        bat.setFkPlayerId(playerId);
        bat.setStatus(status);
        bat.setPosition(position);
        db.saveBattingInfo(bat);
    }

    @Test
    public void openersAndBowlerAreStoredForTheNewInnings() {
        MatchScore score = new MatchScore();
        score.setFkMatchId(7);
        score.setFkTeamId(2);
        score.setInning(1);
        score.setOversPlayed("0");
        MatchScore saved = db.saveMatchDetail(score);
        // saveMatchDetail returns the row with its key filled in, and getBattingTeamDetail, looked
        // up by match 7 and inning 1 only, must find that same row.
        assertEquals(saved.getPkMatchDetId(), db.getBattingTeamDetail(7, 1).getPkMatchDetId());
        // Until a start time is written, getInningStartTime gives the empty string rather than
        // null.
        assertEquals("", db.getInningStartTime(saved));

        opener(11, PlayerBattingInfo.STRIKER, 1);
        opener(12, PlayerBattingInfo.NON_STRIKER, 2);
        PlayerBowlingInfo bowler = new PlayerBowlingInfo();
        bowler.setFkMatchId(7);
        // The bowler is on team 3, the other side. getPlayerBowlingInfo takes player, team, match
        // and inning in that order, as in (21, 3, 7, 1) below.
        bowler.setFkTeamId(3);
        bowler.setInning(1);
        bowler.setFkPlayerId(21);
        db.saveBowlingInfo(bowler);

        // The arguments are match, team, inning and status, so each opener is found by the status
        // it was saved with.
        assertEquals(11, db.getBatsmanDetail(7, 2, 1, PlayerBattingInfo.STRIKER).getPkPlayerId());
        assertEquals(12, db.getBatsmanDetail(7, 2, 1, PlayerBattingInfo.NON_STRIKER).getPkPlayerId());
        // Inning 2 has no batting rows, so the lookup returns null instead of an empty row.
        assertNull(db.getBatsmanDetail(7, 2, 2, PlayerBattingInfo.STRIKER));
        assertEquals(21, db.getPlayerBowlingInfo(21, 3, 7, 1).getFkPlayerId());

        saved.setInningStartTime("2026-12-18 10:00:00");
        // The start time is written back through the row's full content values, keyed by the id
        // saveMatchDetail assigned.
        db.updateMatchDetail(saved.getPkMatchDetId(), saved.getContentValues());
        assertEquals("2026-12-18 10:00:00", db.getInningStartTime(saved));
    }
}
