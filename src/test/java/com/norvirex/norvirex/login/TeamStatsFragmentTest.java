package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Team profile's stats tab (job 37): shows the team's own stats from the server in the grid. */
@RunWith(RobolectricTestRunner.class)
public class TeamStatsFragmentTest extends ApiServerTest {
    @Test
    public void showsTheTeamsStats() throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        TeamStatsFragment fragment = new TeamStatsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.updateFilters("5", null, null, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 300 && fragment.statesList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, fragment.statesList.size());
        assertEquals("Matches", fragment.statesList.get(0).getTitle());
        assertEquals("24", fragment.statesList.get(0).getValue());
        assertEquals(2, fragment.recyclerBatsmen.getAdapter().getItemCount());
    }
}
