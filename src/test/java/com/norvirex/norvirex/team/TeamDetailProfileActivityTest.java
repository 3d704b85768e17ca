/*
 * Robolectric test that opens a team's public profile from an explicit intent whose team id extra
 * is a String. It waits until the member tab's fragment has loaded players, then checks the name
 * header and the member list.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A team's public profile opens from its id, shows the team's name and lists its members on the first tab. */
@RunWith(RobolectricTestRunner.class)
public class TeamDetailProfileActivityTest extends ApiServerTest {
    @Test
    public void opensTeamAndListsItsMembers() throws Exception {
        Intent intent = new Intent().putExtra("teamId", "5");
        intent.setClassName("com.norvirex.norvirex", TeamDetailProfileActivity.class.getName());
        TeamDetailProfileActivity activity = Robolectric.buildActivity(TeamDetailProfileActivity.class, intent).setup().visible().get();
        // The member fragment may not exist yet, and its players arrive later, so both must be
        // present before the assertions.
        settle(() -> !(activity.memberFragment == null || activity.memberFragment.players.isEmpty()));
        assertEquals("Lakeside Lions", activity.tvPlayerName.getText().toString());
        assertEquals(2, activity.memberFragment.players.size());
        // Members keep the server's order, so "Arjun Rao" is at index 0.
        assertEquals("Arjun Rao", activity.memberFragment.players.get(0).getName());
    }
}
