/*
 * Adds the MVP fragment to a bare activity for seeded match 1, reports its tab visible, and waits
 * for the player list from the test server before checking the order.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follow a match, MVP tab: the seeded match's players come ranked by total points, best first. */
@RunWith(RobolectricTestRunner.class)
public class MatchMVPFragmentTest extends ApiServerTest {
    @Test
    public void playersAreRankedByTotalPoints() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("match_id", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        MatchMVPFragment fragment = new MatchMVPFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onTabVisible();
        // Polls up to 300 times, 10 ms apart, idling the main looper until the answer fills
        // players.
        for (int i = 0; i < 300 && fragment.players.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, fragment.players.size());
        // Best first: V Rao, then A Kulkarni, then S Patil, by total points.
        assertEquals("V Rao", fragment.players.get(0).getName());
        assertEquals("A Kulkarni", fragment.players.get(1).getName());
        assertEquals("S Patil", fragment.players.get(2).getName());
    }
}
