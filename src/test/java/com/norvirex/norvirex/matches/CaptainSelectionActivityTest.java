/*
 * Drives the captain and keeper picker through Robolectric with a three-player squad and checks
 * what it returns through its result. Each test builds the launching intent with the extras the
 * activity reads: the team, the preselected captain and keeper ids, the squad and an empty
 * substitute list. It then runs the activity through setup, clicks done or presses back, and reads
 * the result code and extras from the shadow. The tests show that a keeper id is returned only
 * once its tab has been opened, and that an unknown captain id falls back to the first squad
 * member.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptainSelectionActivityTest {

    @Before
    public void enableClicks() {
        // Runs before every test because each test below triggers the done button with
        // performClick and relies on the bound click handler firing.
        butterknife.internal.Clicks.enable();
    }

    private static Player player(int id, String name) {
        Player p = new Player();
        p.setPkPlayerId(id);
        p.setName(name);
        return p;
    }

    /**
     * The squad holds players 11, 12 and 13 in that order, so a caller's captainId or keeperId
     * either matches one of them or, like 99, matches none.
     */
    private CaptainSelectionActivity open(int captainId, int keeperId) {
        Team team = new Team();
        team.setName("Lions");
        ArrayList<Player> squad = new ArrayList<>();
        squad.add(player(11, "Asha"));
        squad.add(player(12, "Ravi"));
        squad.add(player(13, "Meera"));
        Intent intent = new Intent().putExtra("selected_team_name", team)
                .putExtra("captain_id", captainId).putExtra("extra_keeper_id", keeperId)
                .putParcelableArrayListExtra("player_list", squad)
                .putParcelableArrayListExtra("player_list_substitute", new ArrayList<Player>());
        // The intent has no component of its own, so one in the app's package is set before
        // Robolectric builds the activity from it.
        intent.setClassName("com.norvirex.norvirex", CaptainSelectionActivity.class.getName());
        CaptainSelectionActivity activity = Robolectric.buildActivity(CaptainSelectionActivity.class, intent).setup().get();
        // Advances the main looper by 600 ms of simulated time so that work the activity posted
        // with a delay during setup has run before the test reads tabs or clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    @Test
    public void donePassesBackThePreselectedCaptainAndNoKeeperUntilTheKeeperTabIsOpened() {
        // Captain 12 and keeper 13 are both squad members.
        CaptainSelectionActivity activity = open(12, 13);
        // Two tabs are expected, captain first and keeper second, which the next test relies on
        // when it selects index 1.
        assertEquals(2, activity.tabLayout.getTabCount());
        activity.findViewById(R.id.btnDonePlayingSquad).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(12, result.getIntExtra("captain_id", -1));
        // The keeper tab was never opened, so the extra comes back present with 0 rather than
        // absent, which would have given the -1 default.
        assertEquals(0, result.getIntExtra("extra_keeper_id", -1));
    }

    @Test
    public void keeperTabCarriesItsPreselectedKeeperAndUnknownCaptainFallsBackToTheFirstPlayer() {
        // 99 is not any squad id, so the captain falls back to 11, the first player in the list.
        CaptainSelectionActivity activity = open(99, 13);
        activity.tabLayout.getTabAt(1).select();
        // Idles the looper so the tab change is handled before done is clicked; otherwise the
        // keeper would still read as 0.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnDonePlayingSquad).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(11, result.getIntExtra("captain_id", -1));
        assertEquals(13, result.getIntExtra("extra_keeper_id", -1));
    }

    @Test
    public void backBeforeTheCaptainTabIsFilledClosesWithoutAResult() {
        // This intent carries neither captain_id nor extra_keeper_id, and the squad has only two
        // players.
        ArrayList<Player> squad = new ArrayList<>();
        squad.add(player(11, "Asha"));
        squad.add(player(12, "Ravi"));
        Intent intent = new Intent().putExtra("selected_team_name", new Team())
                .putParcelableArrayListExtra("player_list", squad)
                .putParcelableArrayListExtra("player_list_substitute", new ArrayList<Player>());
        intent.setClassName("com.norvirex.norvirex", CaptainSelectionActivity.class.getName());
        CaptainSelectionActivity activity = Robolectric.buildActivity(CaptainSelectionActivity.class, intent).setup().get();
        // Going back before done means setResult is never reached, so the code stays
        // RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
