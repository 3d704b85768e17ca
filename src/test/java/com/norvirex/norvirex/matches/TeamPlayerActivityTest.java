/*
 * Exercises the bowler picker at the end of an over. Player and squad rows for three players are
 * written straight into the database for match 5, team 1, along with first-innings bowling records
 * that give each player a last-modified time. TeamPlayerActivity is then opened in over-complete
 * mode with player 11 as the last over's bowler. The test checks the title, that the list drops
 * player 11 and puts the most recently modified bowler first, that Done does nothing until a
 * player is tapped, and that the tapped player is returned.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBowlingInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.booking.database.BowlingInfoKeys;
import app.booking.database.DbContract;
import app.booking.database.PlayerSquadContract;
import butterknife.internal.Clicks;

/** Over complete: the next bowler comes from the fielding squad less the last over's bowler, latest bowlers first, and goes back as "Selected Player". */
@RunWith(RobolectricTestRunner.class)
public class TeamPlayerActivityTest {
    @Before
    public void setUp() {
        Clicks.enable();
    }

    /**
     * Writes both a player row, with a batting hand and bowling type id, and a squad row that ties
     * the same id to match 5 and team 1, the match and team the intent names.
     */
    private void squadPlayer(int id, String name) {
        ContentValues playerRow = new ContentValues();
        playerRow.put(DbContract.PLAYER_ID, id);
        playerRow.put(DbContract.PLAYER_NAME, name);
        playerRow.put(DbContract.BATTING_HAND, "RHB");
        playerRow.put(DbContract.BOWLING_TYPE_ID_COLUMN, 2);
        NorviRex.database.getWritableDatabase().insert(DbContract.PLAYER_TABLE, null, playerRow);
        ContentValues squadRow = new ContentValues();
        squadRow.put(PlayerSquadContract.COLUMN_MATCH_ID, 5);
        squadRow.put(PlayerSquadContract.COLUMN_TEAM_ID, 1);
        squadRow.put(PlayerSquadContract.COLUMN_PLAYER_ID, id);
        squadRow.put(PlayerSquadContract.COLUMN_PLAYER_NAME, name);
        NorviRex.database.getWritableDatabase().insert(PlayerSquadContract.TABLE_NAME, null, squadRow);
    }

    /**
     * Saves a first-innings bowling line for the player in match 5, team 1, with the given overs
     * and modification time; the times decide the order the list is checked in.
     */
    private void bowled(int id, String overs, String modified) throws Exception {
        NorviRex.database.saveBowlingInfo(new PlayerBowlingInfo(new JSONObject().put(BowlingInfoKeys.FK_MATCH_ID, 5).put(BowlingInfoKeys.FK_TEAM_ID, 1)
                .put(BowlingInfoKeys.FK_PLAYER_ID, id).put(BowlingInfoKeys.INNING, 1).put(BowlingInfoKeys.OVERS, overs).put(BowlingInfoKeys.MODIFIED_DATE, modified)));
    }

    @Test
    public void theNextOversBowlerIsPickedFromTheSquadLessTheLastBowler() throws Exception {
        // The application is fetched before the helpers write through NorviRex.database.
        RuntimeEnvironment.getApplication();
        squadPlayer(11, "Asha");
        squadPlayer(12, "Ben");
        squadPlayer(13, "Cal");
        // By modification time, player 11 is latest, then 13, then 12. With 11 removed as the last
        // bowler, the list must read 13 and then 12, which are the two rows asserted below.
        bowled(11, "2", "2026-01-01T11:30:00");
        bowled(12, "1", "2026-01-01T10:00:00");
        bowled(13, "1", "2026-01-01T11:00:00");
        // next_over "4" gives the title for over 5, one more than passed. Team 2 bats and team 1,
        // the teamId extra, is the fielding side whose squad supplies bowlers.
        Intent intent = new Intent().putExtra("select_bowler", "BowlerSelectionOverComplete").putExtra("teamId", 1).putExtra("match_id", 5)
                .putExtra("current_inning", 1).putExtra("bowler_id", 11).putExtra("next_over", "4").putExtra("team_name", "Tigers")
                .putExtra("match", new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1).put("inning", 1).put("current_inning", 1)))
                .putExtra("bat_match_detail", new MatchScore(new JSONObject().put("match_id", 5).put("team_id", 2).put("inning", 1).put("total_run", 31).put("overs_played", "4")));
        TeamPlayerActivity activity = Robolectric.buildActivity(TeamPlayerActivity.class, intent).setup().get();

        assertEquals("Select bowler for over 5", activity.activityTitle);
        assertEquals(2, activity.playerAdapter.getData().size());
        assertEquals("Cal", activity.playerAdapter.getItem(0).getName());
        assertEquals("Ben", activity.playerAdapter.getItem(1).getName());

        // Done with nothing chosen must leave the activity open.
        activity.btnDone.performClick();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        // After the looper is idled, the tap is sent straight to the adapter with a null view on
        // item 0, player 13.
        activity.playerAdapter.onPlayerClick(null, activity.playerAdapter.getItem(0), 0);
        activity.btnDone.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the chosen Player under "Selected Player".
        Player picked = shadowOf(activity).getResultIntent().getParcelableExtra("Selected Player");
        assertEquals(13, picked.getPkPlayerId());
    }
}
