/*
 * Opens the groups screen for tournament 801, waits for its group adapter and checks that two
 * groups load: the first named Group A, the second under the round League.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tournament structure: the drawer's Groups lists the tournament's groups, each under its round. */
@RunWith(RobolectricTestRunner.class)
public class TournamentGroupsActivityKtTest extends ApiServerTest {
    @Test
    public void listsTheTournamentsGroups() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), TournamentGroupsActivityKt.class).putExtra("tournament_id", 801);
        TournamentGroupsActivityKt activity = Robolectric.buildActivity(TournamentGroupsActivityKt.class, intent).setup().get();
        // Once the adapter is set, the group list is read directly from the activity.
        settle(() -> activity.getGroupAdapter() != null);
        assertEquals(2, activity.getGroups().size());
        assertEquals("Group A", activity.getGroups().get(0).getGroupName());
        assertEquals("League", activity.getGroups().get(1).getRoundName());
    }
}
