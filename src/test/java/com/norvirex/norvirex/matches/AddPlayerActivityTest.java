package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 36: adding players to a team offers invite, search and add; adding a scorer offers no invite. */
@RunWith(RobolectricTestRunner.class)
public class AddPlayerActivityTest {

    private static String tabs(boolean scorer) throws Exception {
        Team team = new Team(new JSONObject().put("team_id", 42).put("team_name", "Lions"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPlayerActivity.class)
                .putExtra("team_name", team).putExtra("isAddScorer", scorer);
        AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class, intent).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayoutPlayer);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.append(i == 0 ? "" : ",").append(tabLayout.getTabAt(i).getText());
        return titles.toString();
    }

    @Test
    public void playerTabsAreInviteSearchAddAndScorerTabsSearchAdd() throws Exception {
        assertEquals("Invite,Search,Add", tabs(false));
        assertEquals("Search,Add", tabs(true));
    }
}
