/*
 * Writes a squad straight into the app database and opens the fielding dialog for runs saved or
 * missed. The test picks a fielder and then a runs value, and checks what reaches the host through
 * ScoringCallback. Pressing done with only the fielder picked must send nothing. Once a runs row
 * is also picked, the host receives the event type, the fielder and the runs.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.booking.ScoringCallback;
import app.booking.database.DbContract;
import app.booking.database.PlayerSquadContract;

/** Runs saved or missed on a ball: a fielder of the squad and the runs are picked and go back to the scoring host. */
@RunWith(RobolectricTestRunner.class)
public class DroppedCatchPlayerDialogTest {
    /**
     * Activity that records the last fielding event it receives, so the test can read it back; the
     * fields stay null until the dialog calls back.
     */
    public static class Host extends AppCompatActivity implements ScoringCallback {
        String type;
        Player player;
        Integer runs;

        @Override
        public void onFieldingEventSelected(String eventType, Player selectedPlayer, Integer runs) {
            type = eventType;
            player = selectedPlayer;
            this.runs = runs;
        }
    }

    /**
     * Writes a player row and a squad row for match 4, team 2, the same ids the dialog is given,
     * so the picker can list the player.
     */
    private static void squad(int id, String name) {
        ContentValues playerRow = new ContentValues();
        playerRow.put(DbContract.PLAYER_ID, id);
        playerRow.put(DbContract.PLAYER_NAME, name);
        NorviRex.database.getWritableDatabase().insert(DbContract.PLAYER_TABLE, null, playerRow);
        ContentValues squadRow = new ContentValues();
        squadRow.put(PlayerSquadContract.COLUMN_MATCH_ID, 4);
        squadRow.put(PlayerSquadContract.COLUMN_TEAM_ID, 2);
        squadRow.put(PlayerSquadContract.COLUMN_PLAYER_ID, id);
        squadRow.put(PlayerSquadContract.COLUMN_PLAYER_NAME, name);
        NorviRex.database.getWritableDatabase().insert(PlayerSquadContract.TABLE_NAME, null, squadRow);
    }

    @Test
    public void fielderAndRunsMissedGoBackToTheHost() {
        // Inserted Ravi first, then Omar; row 1 of the picker is expected to be Omar.
        squad(41, "Ravi");
        squad(42, "Omar");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DroppedCatchPlayerDialog dialog = DroppedCatchPlayerDialog.Companion.create();
        Bundle args = new Bundle();
        args.putString("dialog_title", "Runs saved / missed");
        args.putString("filterType", "runs_saved_missed");
        args.putInt("teamId", 2);
        args.putInt("match_id", 4);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "drop");
        // Idling the main looper lets the dialog create its view before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();

        ApiServerTest.tapRow(root.findViewById(com.norvirex.gcc.R.id.rvSelectedPlayer), 1);
        root.findViewById(com.norvirex.gcc.R.id.btnDone).performClick();
        // No runs value has been picked yet, so done sends nothing to the host.
        assertNull(host.player);

        // Picking row 1 of the runs list must produce a runs_missed event carrying 2 runs, as the
        // assertions below check.
        ApiServerTest.tapRow(root.findViewById(com.norvirex.gcc.R.id.recyclerviewRuns), 1);
        root.findViewById(com.norvirex.gcc.R.id.btnDone).performClick();
        assertEquals("runs_missed", host.type);
        assertEquals("Omar", host.player.getName());
        assertEquals(Integer.valueOf(2), host.runs);
    }
}
