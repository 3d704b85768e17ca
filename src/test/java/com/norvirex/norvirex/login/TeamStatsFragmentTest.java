/*
 * Robolectric tests of TeamStatsFragment hosted in a bare AppCompatActivity, run against the test
 * API server. updateFilters with a team id and null for every other filter asks for that team's
 * stats. The tests wait until statesList or the batsmen adapter fills, then check the grid
 * entries, the no-stats message, and that two quick filter changes list the stats only once.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Team profile's stats tab: shows the team's own stats from the server in the grid. */
@RunWith(RobolectricTestRunner.class)
public class TeamStatsFragmentTest extends ApiServerTest {
    @Test
    public void showsTheTeamsStats() throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme must be set before setup runs onCreate, or AppCompat and Material
        // views fail to inflate.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        TeamStatsFragment fragment = new TeamStatsFragment();
        // commitNow runs the transaction at once, so the fragment's views exist before
        // updateFilters is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.updateFilters("5", null, null, null, null, null, null);
        // The main looper's clock is moved 500 ms first so delayed posts run, then the list is
        // polled for up to 300 rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 300 && fragment.statesList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Team 5 has two stats, with Matches first at "24", and two batsmen rows.
        assertEquals(2, fragment.statesList.size());
        assertEquals("Matches", fragment.statesList.get(0).getTitle());
        assertEquals("24", fragment.statesList.get(0).getValue());
        assertEquals(2, fragment.recyclerBatsmen.getAdapter().getItemCount());
    }

    /**
     * Hosts a new fragment the same way as the test above and returns it once its views exist.
     */
    private static TeamStatsFragment shownFragment() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        TeamStatsFragment fragment = new TeamStatsFragment();
        controller.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A filter with no stats, then one with stats: the no-stats message goes. */
    @Test
    public void noStatsMessageGoesWhenStatsCome() throws Exception {
        TeamStatsFragment fragment = shownFragment();
        // Team 99 has no stats, so statesList stays empty; waiting for the batsmen adapter marks
        // that the answer was handled.
        fragment.updateFilters("99", null, null, null, null, null, null);
        settle(() -> fragment.recyclerBatsmen.getAdapter() != null);
        assertEquals(View.VISIBLE, fragment.txt_error.getVisibility());
        fragment.updateFilters("5", null, null, null, null, null, null);
        settle(() -> !fragment.statesList.isEmpty());
        assertEquals(View.GONE, fragment.txt_error.getVisibility());
    }

    /** The filters changed twice in quick succession: the stats are listed once. */
    @Test
    public void filtersChangedTwiceListTheStatsOnce() throws Exception {
        TeamStatsFragment fragment = shownFragment();
        fragment.updateFilters("5", null, null, null, null, null, null);
        fragment.updateFilters("5", null, null, null, null, null, null);
        settle(() -> !fragment.statesList.isEmpty());
        for (int i = 0; i < 20; i++) { // a second answer, if one was asked for, comes meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // Still two entries, not four, after the second change and the extra time for another
        // answer.
        assertEquals(2, fragment.statesList.size());
    }
}
