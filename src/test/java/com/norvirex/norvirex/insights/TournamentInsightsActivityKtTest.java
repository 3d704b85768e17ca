/*
 * Tests the tournament insights screen and the ground insights screen against the test API server.
 * It reads the player name on the first highlights row to tell when data has loaded. The
 * tournament test opens the filter from an inflated options menu and catches the intent started
 * for a result. It then drives the real filter activity from that intent and feeds its result back
 * with receiveResult. The tournament screen must then reload its cards for the chosen ground.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.filter.FilterTournamentInsightsActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Supplier;

/** Tournament & ground insights: a tournament's cards load from the server; a ground picked in the filter reloads them for that ground; a ground's own screen shows its insights. */
@RunWith(RobolectricTestRunner.class)
public class TournamentInsightsActivityKtTest extends ApiServerTest {
    /** Runs the main looper (delayed loads too) until the first highlights row shows the expected name, up to ~40 s. */
    private static String settleOnTopPlayer(Activity activity, String expected) throws InterruptedException {
        // Each probe looks the list up again and returns null while the list or its first row is
        // missing, so polling can start before anything has loaded.
        Supplier<String> name = () -> {
            RecyclerView rv = activity.findViewById(R.id.rvHighlights);
            RecyclerView.ViewHolder row = rv == null ? null : rv.findViewHolderForAdapterPosition(0);
            return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tvPlayerName)).getText().toString();
        };
        // Returns the name actually on screen after settling, so a timeout shows the wrong name in
        // the caller's assertion message.
        settle(() -> expected.equals(name.get()));
        return name.get();
    }

    @Test
    public void tournamentCardsThenGroundFilterReloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentInsightsActivityKt.class)
                .putExtra("tournament_id", 7).putExtra("title", "City Cup");
        TournamentInsightsActivityKt activity = Robolectric.buildActivity(TournamentInsightsActivityKt.class, intent).setup().get();
        assertEquals("Arjun Mehta", settleOnTopPlayer(activity, "Arjun Mehta"));
        RecyclerView tiles = activity.findViewById(R.id.rvTotalBoundaries);
        // The first boundaries tile must read 42 for this tournament before the filter is applied.
        assertEquals("42", ((TextView) tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvValue)).getText().toString());

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_filter).getActionView().performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult toFilter = null;
        // Polls up to 400 rounds, each advancing virtual time by 100 ms and sleeping 10 ms, until
        // the click has started an activity for a result.
        for (int i = 0; i < 400 && toFilter == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            toFilter = shadow.getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        // Building the filter from the captured intent gives it the same extras the tournament
        // screen sent.
        FilterTournamentInsightsActivity filter = Robolectric.buildActivity(FilterTournamentInsightsActivity.class, toFilter.intent).setup().get();
        RecyclerView grounds = filter.findViewById(R.id.rvGrounds);
        // Clicking the first ground selects it, and Apply then sets the filter's result intent.
        grounds.findViewHolderForAdapterPosition(0).itemView.performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // Hands the filter's result back with RESULT_OK, as if the filter had finished. The
        // tournament screen then reloads, and the top player changes to the one for that ground.
        shadow.receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals("Kiran Patil", settleOnTopPlayer(activity, "Kiran Patil"));
    }

    @Test
    public void groundScreenShowsTheGroundsInsights() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroundInsightsActivityKt.class)
                .putExtra("extra_ground_id", 21).putExtra("extra_ground_name", "Green Park");
        GroundInsightsActivityKt activity = Robolectric.buildActivity(GroundInsightsActivityKt.class, intent).setup().get();
        assertEquals("Sameer Joshi", settleOnTopPlayer(activity, "Sameer Joshi"));
        // The title comes from the ground-name extra.
        assertEquals("Green Park", activity.getTitle().toString());
    }
}
