/*
 * Opens the match filter screen with either teams or statuses passed as FilterModel lists and lets
 * posted work run. It then taps a row through ApiServerTest.tapRow and presses Apply. The teams
 * test also checks that the list is shown sorted by name. Both tests check that the returned list
 * marks only the tapped entry as checked.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

/** Filter a tournament's matches by team: the teams come sorted, a tapped team is checked and Apply returns it. */
@RunWith(RobolectricTestRunner.class)
public class TournamentDetailsFilterActivityTest {
    /**
     * Builds a FilterModel with an id and a name; used for statuses as well as teams.
     */
    private static FilterModel team(String id, String name) {
        FilterModel model = new FilterModel();
        model.setId(id);
        model.setName(name);
        return model;
    }

    @Test
    public void aTappedTeamComesBackChecked() {
        ArrayList<FilterModel> teams = new ArrayList<>();
        teams.add(team("102", "Tigers XI"));
        // Passed in as Tigers first, then Lions, so the first-row check below shows that the
        // screen reorders them.
        teams.add(team("101", "Lions XI"));
        Intent intent = new Intent(NorviRex.getInstance(), TournamentDetailsFilterActivity.class).putExtra("teams", teams);
        TournamentDetailsFilterActivity activity = Robolectric.buildActivity(TournamentDetailsFilterActivity.class, intent).setup().get();
        // Advances the main looper clock by one second so that work posted with a delay during
        // setup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lions XI comes first, so the list is in name order and row 1 is Tigers XI.
        assertEquals("Lions XI", activity.teamsFragment.adapter.getData().get(0).getName());
        ApiServerTest.tapRow(activity.teamsFragment.recyclerView, 1); // Tigers XI
        activity.findViewById(R.id.btnApplyFilter).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<FilterModel> chosen = shadow.getResultIntent().getParcelableArrayListExtra("teams");
        // The list comes back in the displayed order: Lions XI unchecked at 0, and Tigers XI
        // checked at 1 with id 102.
        assertFalse(chosen.get(0).isCheck());
        assertTrue(chosen.get(1).isCheck());
        assertEquals("102", chosen.get(1).getId());
    }

    /** The statuses passed in get their own tab, and a tapped status comes back checked. */
    @Test
    public void aTappedStatusComesBackChecked() {
        ArrayList<FilterModel> statuses = new ArrayList<>();
        statuses.add(team("1", "Live"));
        statuses.add(team("2", "Upcoming"));
        Intent intent = new Intent(NorviRex.getInstance(), TournamentDetailsFilterActivity.class).putExtra("extra_status", statuses);
        TournamentDetailsFilterActivity activity = Robolectric.buildActivity(TournamentDetailsFilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, activity.tabLayoutMatches.getTabCount());
        ApiServerTest.tapRow(activity.statusFragment.recyclerView, 1); // Upcoming
        activity.findViewById(R.id.btnApplyFilter).performClick();
        ArrayList<FilterModel> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_status");
        // Live stays unchecked, and Upcoming, the tapped row, comes back checked with id 2.
        assertFalse(chosen.get(0).isCheck());
        assertTrue(chosen.get(1).isCheck());
        assertEquals("2", chosen.get(1).getId());
    }
}
