/*
 * Opens the playing squad screen for team 701, whose three players come from the test server, and
 * checks what Done hands to CaptainSelectionActivity. The setup helper polls until the adapter
 * holds three players and returns either way, so a short list shows up as a later assertion
 * failure. With nothing toggled, all three players go in player_list. Once some players are
 * selected, only those are sent and the rest become substitutes.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The team's players come from the server through the local tables; done hands them to the captain picker with the server's captain and the WK as keeper. */
@RunWith(RobolectricTestRunner.class)
public class PlayingSquadActivityNewTest extends ApiServerTest {
    @Before
    public void enableClicks() {
        butterknife.internal.Clicks.enable();
    }

    /** Team 701's squad screen, once the server's three players are listed. */
    private static PlayingSquadActivityNew openWithTheServersSquad() throws Exception {
        Team team = new Team();
        team.setPk_teamID(701);
        team.setName("Thane Tigers");
        Intent intent = new Intent().putExtra("selected_team_name", team);
        intent.setClassName("com.norvirex.norvirex", PlayingSquadActivityNew.class.getName());
        PlayingSquadActivityNew activity = Robolectric.buildActivity(PlayingSquadActivityNew.class, intent).setup().get();
        // Up to 100 rounds: the sleep gives the background load time to finish, and idleFor runs
        // the main-thread work it posted.
        for (int i = 0; i < 100 && activity.playerAdapter.getData().size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return activity;
    }

    @Test
    public void doneOpensCaptainPickerWithTheServersSquad() throws Exception {
        PlayingSquadActivityNew activity = openWithTheServersSquad();
        assertEquals("Sameer Joshi", activity.playerAdapter.getData().get(0).getName());
        activity.findViewById(R.id.btnDonePlayingSquad).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptainSelectionActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Player> squad = next.getParcelableArrayListExtra("player_list");
        assertEquals(3, squad.size());
        // The captain (7011) and keeper (7012) ids come from the server's data for the squad.
        assertEquals(7011, next.getIntExtra("captain_id", 0));
        assertEquals(7012, next.getIntExtra("extra_keeper_id", 0));
    }

    @Test
    public void doneHandsOnlyTheSelectedPlayersAndTheRestAsSubstitutes() throws Exception {
        PlayingSquadActivityNew activity = openWithTheServersSquad();
        // Selecting positions 1 and 2 leaves position 0, the first listed player, unselected, so
        // that player is the one substitute.
        activity.playerAdapter.toggleSelection(null, activity.playerAdapter.getData().get(1), 1);
        activity.playerAdapter.toggleSelection(null, activity.playerAdapter.getData().get(2), 2);
        activity.findViewById(R.id.btnDonePlayingSquad).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, next.getParcelableArrayListExtra("player_list").size());
        ArrayList<Player> substitutes = next.getParcelableArrayListExtra("player_list_substitute");
        assertEquals(1, substitutes.size());
        assertEquals("Sameer Joshi", substitutes.get(0).getName());
    }
}
