/*
 * Robolectric test that hosts TeamLeaderBoardFragment in a bare AppCompatActivity carrying a
 * teamId extra. It calls setFilterData with only the team id and polls until both the batting and
 * bowling pages have entries. It then checks each page's list and the batting page's adapter.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Team profile's leaderboard tab: each page lists only the team's players of its kind, as the server ranks them. */
@RunWith(RobolectricTestRunner.class)
public class TeamLeaderBoardFragmentTest extends ApiServerTest {
    @Test
    public void pagesListTheTeamsPlayersOfTheirKind() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("teamId", "5"));
        // The theme must be set before setup creates the activity, so that AppCompat views can
        // inflate.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        TeamLeaderBoardFragment fragment = new TeamLeaderBoardFragment();
        // commitNow attaches the fragment synchronously, so its child pages exist before
        // setFilterData is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The team id "5" is the only filter; the other six arguments are null.
        fragment.setFilterData("5", null, null, null, null, null, null);
        // The loop runs up to 300 rounds of idling plus a 10 ms sleep, and ends once both lists
        // hold entries; on timeout the assertions fail.
        for (int i = 0; i < 300 && (fragment.battingFragment.leaderBoardList.isEmpty() || fragment.bowlingFragment.leaderBoardList.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, fragment.battingFragment.leaderBoardList.size());
        assertEquals("Arjun Rao", fragment.battingFragment.leaderBoardList.get(0).getName());
        // The detail text is HTML, with the stat wrapped in bold tags.
        assertEquals("<b>Runs: 412</b>", fragment.battingFragment.leaderBoardList.get(0).getDetail());
        assertEquals(1, fragment.bowlingFragment.leaderBoardList.size());
        assertEquals("<b>Wickets: 17</b>", fragment.bowlingFragment.leaderBoardList.get(0).getDetail());
        // The adapter's count matches the list's two batsmen.
        assertEquals(2, fragment.battingFragment.recyclerBatsmen.getAdapter().getItemCount());
    }
}
