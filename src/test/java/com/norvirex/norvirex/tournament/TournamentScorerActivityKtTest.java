/*
 * Runs the scorer screen against the test API server with user 7 signed in. It waits for the
 * server's scorer list to fill the grid, then drives the add flow through the Done button and a
 * faked result from the player picker. The new scorer only shows after the activity has sent the
 * request and refreshed its list, so each check waits on the grid's item count.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.matches.AddPlayerActivity;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.IntSupplier;

/** Tournament scorers: the tournament's scorers are listed, and a picked player is sent with them as the new list and comes back named. */
@RunWith(RobolectricTestRunner.class)
public class TournamentScorerActivityKtTest extends ApiServerTest {
    /**
     * Adapts an item count to the inherited settle, which waits until the condition holds. The
     * count is read again on every check.
     */
    private static void settle(IntSupplier count, int want) throws InterruptedException {
        settle(() -> count.getAsInt() == want);
    }

    @Test
    public void aPickedPlayerJoinsTheScorers() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent open = new Intent(NorviRex.getInstance(), TournamentScorerActivityKt.class).putExtra("tournament_id", 42).putExtra("scorerId", 7).putExtra("city_id", 10);
        TournamentScorerActivityKt activity = Robolectric.buildActivity(TournamentScorerActivityKt.class, open).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvTeams);
        // Reads 0 until the activity sets an adapter, so polling can begin before the first load
        // arrives.
        IntSupplier rows = () -> grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
        settle(rows, 1);
        assertEquals(1, rows.getAsInt());

        activity.findViewById(R.id.btnDone).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPlayerActivity.class.getName(), pick.getComponent().getClassName());
        // The picked player carries only its number 7071 and an empty name, so the name checked
        // below has to come back from the server.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Selected Player", new Player(7071, "")));
        settle(rows, 2);
        assertEquals(2, rows.getAsInt());
        // The new scorer is appended after the existing one, which keeps index 0.
        assertEquals("7071", activity.getScorers().get(1).getUserId());
        assertEquals("Asha Rao", activity.getScorers().get(0).getName());
        assertEquals("Aarav Mehta", activity.getScorers().get(1).getName()); // the backend names the player found by number
    }
}
