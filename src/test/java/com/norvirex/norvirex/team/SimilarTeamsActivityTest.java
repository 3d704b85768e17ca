/*
 * Robolectric test that opens the similar-teams screen with a team name, a city and a starting
 * team id. It then checks that the listed teams leave the starting team out.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.search.SearchTeamAdapter;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Creating a team whose name exists lists the similar teams, without the team the user started from. */
@RunWith(RobolectricTestRunner.class)
public class SimilarTeamsActivityTest extends ApiServerTest {
    @Test
    public void listsSimilarTeamsButNotTheStartingTeam() throws Exception {
        // city_id 0 goes with the name "Lions", and teamId 3 is the team the user started from,
        // which the list must exclude.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarTeamsActivity.class)
                .putExtra("team_name", "Lions").putExtra("city_id", 0).putExtra("teamId", 3);
        SimilarTeamsActivity activity = Robolectric.buildActivity(SimilarTeamsActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        settle(() -> list.getAdapter() != null);
        SearchTeamAdapter adapter = (SearchTeamAdapter) list.getAdapter();
        // One team remains after the starting team is removed, and it is "Fort Falcons".
        assertEquals(1, adapter.getData().size());
        assertEquals("Fort Falcons", ((Team) adapter.getData().get(0)).getName());
    }
}
