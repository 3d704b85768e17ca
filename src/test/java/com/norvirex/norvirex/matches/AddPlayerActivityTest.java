package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 32, 36: adding players to a team offers invite, search and add; adding a scorer offers no invite; a number finds its own player, once, and an unknown number a new player's row. */
@RunWith(RobolectricTestRunner.class)
public class AddPlayerActivityTest extends ApiServerTest {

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

    @Test
    public void aPlayerFoundTwiceIsListedOnce() throws Exception {
        Team team = new Team(new JSONObject().put("team_id", 7).put("team_name", "Lakeside"));
        AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class, new Intent().putExtra("team_name", team)).setup().get();
        TextView number = activity.findViewById(R.id.edtNumber);
        RecyclerView found = activity.findViewById(R.id.rvPlayerList);
        for (int i = 0; i < 2; i++) {
            number.setText("9800007071");
            activity.findViewById(R.id.btnFind).performClick();
            settle(() -> number.getText().length() == 0);
        }
        assertEquals(1, found.getAdapter().getItemCount());
        number.setText("9800007072"); // another player's number finds that player (job 32)
        activity.findViewById(R.id.btnFind).performClick();
        settle(() -> number.getText().length() == 0);
        assertEquals(2, found.getAdapter().getItemCount());
        RecyclerView added = activity.findViewById(R.id.rvNewPlayerList);
        number.setText("9800001234"); // a number with no account: the row to add a new player
        activity.findViewById(R.id.btnFind).performClick();
        settle(() -> added.getAdapter() != null);
        assertEquals(1, added.getAdapter().getItemCount());
    }
}
