/*
 * Covers MatchTeamActivity in two modes. In the first, a replacement hero is chosen from team B's
 * squad, which is loaded from the test server. In the second, the playing squad is changed during
 * scoring: rows are seeded in the local database, and the saved squad is both stored and posted.
 * settle polls the main looper with 100 ms sleeps. clickRow forces a layout so the RecyclerView
 * has bound view holders before a row's checkbox is clicked.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import app.booking.database.DbContract;
import app.booking.database.PlayerSquadContract;
import app.booking.database.TeamPlayerMappingContract;

/** The match's teams and squads: a hero is picked from the server's squads; a playing squad changed while scoring is stored and sent. */
@RunWith(RobolectricTestRunner.class)
public class MatchTeamActivityTest extends ApiServerTest {
    /**
     * Allows up to 400 rounds of about 100 ms, roughly 40 s. It makes no assertion itself, so
     * callers check the outcome afterwards.
     */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * A RecyclerView that has never been laid out has no view holders, so
     * findViewHolderForAdapterPosition would return null. measure(0, 0) passes unspecified specs,
     * and the 480×1600 layout gives a viewport tall enough for the rows used here.
     */
    static void clickRow(Activity activity, int position) {
        androidx.recyclerview.widget.RecyclerView rv = activity.findViewById(R.id.rvPlayers);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        ((CheckBox) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cbPlayer)).performClick();
    }

    @Test
    public void changeHeroReturnsThePickedPlayerOfTeamB() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchTeamActivity.class).putExtra("changeHero", true).putExtra("matchId", 1);
        MatchTeamActivity activity = Robolectric.buildActivity(MatchTeamActivity.class, intent).setup().get();
        // players[1] is team B's list, and loading from the server fills it with two players.
        settle(() -> activity.players[1].size() == 2);
        // Switches to team B first so that row 0 refers to team B's list.
        activity.findViewById(R.id.tvTeamB).performClick();
        clickRow(activity, 0);
        // A single tap finishes the screen at once with the tapped player as the result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Player picked = shadowOf(activity).getResultIntent().getParcelableExtra("Selected Player");
        assertEquals(7021, picked.getPkPlayerId());
        assertEquals("Arjun Mehta", picked.getName());
    }

    /**
     * Adds a player row and a team mapping row, and a squad row for match 5 only when inSquad is
     * true. Player 11 is the only one marked captain.
     */
    private static void player(int id, String name, int teamId, boolean inSquad) {
        ContentValues playerRow = new ContentValues();
        playerRow.put(DbContract.PLAYER_ID, id);
        playerRow.put(DbContract.PLAYER_NAME, name);
        NorviRex.database.getWritableDatabase().insert(DbContract.PLAYER_TABLE, null, playerRow);
        ContentValues teamMappingRow = new ContentValues();
        teamMappingRow.put(TeamPlayerMappingContract.COLUMN_TEAM_ID, teamId);
        teamMappingRow.put(TeamPlayerMappingContract.COLUMN_PLAYER_ID, id);
        NorviRex.database.getWritableDatabase().insert(TeamPlayerMappingContract.TABLE_NAME, null, teamMappingRow);
        if (!inSquad) return;
        ContentValues squadRow = new ContentValues();
        squadRow.put(PlayerSquadContract.COLUMN_MATCH_ID, 5);
        squadRow.put(PlayerSquadContract.COLUMN_TEAM_ID, teamId);
        squadRow.put(PlayerSquadContract.COLUMN_PLAYER_ID, id);
        squadRow.put(PlayerSquadContract.COLUMN_PLAYER_NAME, name);
        squadRow.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, id == 11 ? 1 : 0);
        NorviRex.database.getWritableDatabase().insert(PlayerSquadContract.TABLE_NAME, null, squadRow);
    }

    @Test
    public void aPlayerAddedToThePlayingSquadIsStoredAndSent() throws Exception {
        // Touches the application before the inserts, which go through the static database handle.
        RuntimeEnvironment.getApplication();
        // Team 1 maps players 11 (in the squad) and 12 (not in it), and team 2 maps player 21 (in
        // the squad).
        player(11, "Asha", 1, true);
        player(12, "Ben", 1, false);
        player(21, "Cal", 2, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchTeamActivity.class).putExtra("matchId", 5).putExtra("team1", "Tigers")
                .putExtra("team2", "Lions").putExtra("team_A", 1).putExtra("team_B", 2).putExtra("change_playing_squad", true);
        MatchTeamActivity activity = Robolectric.buildActivity(MatchTeamActivity.class, intent).setup().get();
        // Team A's list shows both mapped players, the one outside the squad included.
        assertEquals(2, activity.players[0].size());
        // Row 1 is player 12, who is not yet in the squad, so ticking it adds him.
        clickRow(activity, 1);
        activity.btnDone.performClick();
        settle(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The squad for match 5, team 1 is now 11 and 12, and 11 remains captain.
        assertEquals(2, NorviRex.database.getSquadSize(5, 1));
        assertEquals(11, NorviRex.database.getCaptainPlayer(5, 1).getPkPlayerId());
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "playing-squad").openStream(), StandardCharsets.UTF_8))) {
            // The \A delimiter matches only at the input's start, so next() returns the whole
            // response body as one token.
            String sent = in.useDelimiter("\\A").next();
            // The body is passed as the failure message so a mismatch shows exactly what the
            // server received.
            assertTrue(sent, sent.contains("\"players\":[11,12]") && sent.contains("\"captainId\":11"));
        }
    }
}
