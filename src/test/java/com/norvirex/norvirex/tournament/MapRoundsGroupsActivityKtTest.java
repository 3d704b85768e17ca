/*
 * Opens the round-and-group mapping screen for match 501 of tournament 801 with round 81 passed
 * in, waits for its round and group lists to load, taps the second group row and presses Done. It
 * then checks the result handed back to the caller. It also reads the match list back from the
 * server at api.baseUrl() to check that the match went up with its round, group and tournament.
 * Between checks the main looper is advanced, so the screen's network callbacks and its posted UI
 * work both get to run.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tournament match is mapped to its round and, for a round with groups, to the group the user taps. */
@RunWith(RobolectricTestRunner.class)
public class MapRoundsGroupsActivityKtTest extends ApiServerTest {
    /**
     * Polls at most 100 times. Each round sleeps 50 ms of real time and advances the main looper
     * clock by 50 ms, so it gives up after about five seconds. It never fails by itself; callers
     * assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void doneSendsTheRoundAndTheTappedGroup() throws Exception {
        // Round 81 goes in here and must come back unchanged in the result and in the sent match.
        Intent intent = new Intent().putExtra("tournament_id", 801).putExtra("matchId", 501).putExtra("tournament_round_id", 81);
        intent.setClassName("com.norvirex.norvirex", MapRoundsGroupsActivityKt.class.getName());
        MapRoundsGroupsActivityKt activity = Robolectric.buildActivity(MapRoundsGroupsActivityKt.class, intent).setup().visible().get();
        waitFor(() -> activity.getGroupsAdapter() != null);
        assertEquals(2, activity.getRoundsAdapter().getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layKnockOut).getVisibility());

        RecyclerView groups = activity.findViewById(R.id.rvKnockOut);
        // Measured with unspecified specs and laid out at 600 by 800 so the RecyclerView creates
        // its child rows; without a layout pass getChildAt(1) would be null.
        groups.measure(0, 0);
        groups.layout(0, 0, 600, 800);
        shadowOf(Looper.getMainLooper()).idle();
        View row = groups.getChildAt(1);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the centre of the second row, 50 ms apart, form a tap for the list's
        // touch handling; the idle that follows runs whatever the click posted.
        groups.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        groups.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnDone).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(81, shadowOf(activity).getResultIntent().getIntExtra("tournament_round_id", 0));
        // The round comes back as an int extra but the group id as a string, so each is read with
        // its own type.
        assertEquals("6", shadowOf(activity).getResultIntent().getStringExtra("tournament_group_id"));

        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "match").openStream(), StandardCharsets.UTF_8)) {
            JsonArray sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            // The server's list is read in order, and its last entry is taken as the match this
            // screen just sent.
            JsonObject match = sent.get(sent.size() - 1).getAsJsonObject();
            assertEquals(501, match.get("match_id").getAsInt());
            assertEquals(81, match.get("round_id").getAsInt());
            assertEquals(6, match.get("group_id").getAsInt());
            assertEquals(801, match.get("tournament_id").getAsInt());
        }
    }
}
