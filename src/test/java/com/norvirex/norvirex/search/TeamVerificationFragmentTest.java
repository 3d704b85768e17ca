/*
 * Hosts TeamVerificationFragment in a bare themed FragmentActivity, with one team and one player
 * whose mobile is 9876543210, and selects that player before each check. A wrong code must leave
 * the host running, while 43210, the number's last five digits, must finish the host with
 * RESULT_OK and the team under Selected Team.
 */
package com.norvirex.norvirex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Joining a team: the member picked must be confirmed with the last five digits of their number. */
@RunWith(RobolectricTestRunner.class)
public class TeamVerificationFragmentTest {
    @Before
    public void enableBoundClicks() {
        // Butterknife's internal click switch is turned on before each test so the fragment's
        // bound buttons respond to performClick.
        butterknife.internal.Clicks.enable();
    }


    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the dialog fragment's views inflate with
            // AppTheme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private static TeamVerificationFragment open(Host host) {
        Team team = new Team();
        team.setName("Riverside XI");
        ArrayList<Player> players = new ArrayList<>();
        Player player = new Player();
        player.setPkPlayerId(4);
        player.setName("Ravi");
        player.setMobile("9876543210");
        players.add(player);
        TeamVerificationFragment fragment = TeamVerificationFragment.newInstance(team, players, true);
        fragment.show(host.getSupportFragmentManager(), "verify");
        // Idling lets the show transaction commit and the views be created. playerAdapter and the
        // code field are used only after this point.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the only player, and the code typed later is checked against that player's
        // number.
        fragment.playerAdapter.toggleSelection(0);
        return fragment;
    }

    @Test
    public void wrongDigitsKeepTheScreenOpen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TeamVerificationFragment fragment = open(host);
        fragment.etCode.setText("11111");
        fragment.btnVerify.performClick();
        assertFalse(host.isFinishing());
    }

    @Test
    public void lastFiveDigitsConfirmTheTeam() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TeamVerificationFragment fragment = open(host);
        fragment.etCode.setText("43210");
        fragment.btnVerify.performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Team team = shadowOf(host).getResultIntent().getParcelableExtra("Selected Team");
        assertEquals("Riverside XI", team.getName());
    }
}
