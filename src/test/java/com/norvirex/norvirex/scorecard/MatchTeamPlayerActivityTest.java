/*
 * Opens the squad screen for match 2 at position 1 against the server that ApiServerTest sets up.
 * It waits for the player list to fill and lays the list out. It then checks that team B's two
 * players and team B's heading are shown.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upcoming match squads: position 1 opens on team B's players, as the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class MatchTeamPlayerActivityTest extends ApiServerTest {
    @Test
    public void positionOneShowsTeamBsSquad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchTeamPlayerActivity.class).putExtra("match_id", 2)
                .putExtra("team_A", "Riverside Strikers").putExtra("team_B", "Hilltop Hawks").putExtra("position", 1);
        MatchTeamPlayerActivity activity = Robolectric.buildActivity(MatchTeamPlayerActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvPlayers);
        // Polls at most 400 times, 100 ms apart, draining the main looper each round so any result
        // posted to it is applied. It stops as soon as the adapter has rows.
        for (int i = 0; i < 400 && rv.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A measure and a layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Arjun Mehta", ((CheckBox) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbPlayer)).getText().toString());
        assertEquals("Rohan Desai", ((CheckBox) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbPlayer)).getText().toString());
        // The heading shows the team_B name passed in the intent.
        assertEquals("Hilltop Hawks", ((TextView) activity.findViewById(R.id.tvTeamB)).getText().toString());
    }
}
