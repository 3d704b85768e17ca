/*
 * Opens the association page against the test API server with an association id and a position
 * extra. It then checks which tab the pager lands on and what that tab's fragment lists. As the
 * asserted tab titles show, position 6 lands on players, 5 on teams and 4 on the leaderboard. Each
 * teams case saves a current user first. A second association id, 31, checks that both the teams
 * and the header title come from that id rather than from association 1.
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.tournament.LeaderBoardFragment;
import com.norvirex.norvirex.tournament.LeaderBoardListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Association directory: the drawer's Players, Teams (signed in) and Leaderboard open the association's page on its players, teams and leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class AssociationDetailActivityTest extends ApiServerTest {
    @Test
    public void playersEntryListsTheAssociationsPlayers() throws Exception {
        // is_show_child is set to false in the players and leaderboard cases, while the teams
        // cases leave it out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)
                .putExtra("association_id", "1").putExtra("position", 6).putExtra("is_show_child", false);
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, intent).setup().get();
        // The condition given to settle is at least two players, and the exact-size check below
        // then rules out extra rows.
        settle(() -> page.playersFragment.players.size() >= 2);
        assertEquals("District Cricket Association", page.tvTitle.getText().toString());
        assertEquals("PLAYERS", page.tabLayout.getTabAt(page.viewPager.getCurrentItem()).getText().toString());
        assertEquals(2, page.playersFragment.players.size());
        assertEquals("Meera Joshi", page.playersFragment.players.get(0).getName());
        assertEquals("Kabir Shah", page.playersFragment.players.get(1).getName());
        // With is_show_child false and no user saved in this case, the primary action button is
        // expected to stay hidden.
        assertEquals(View.GONE, page.btnPrimaryAction.getVisibility());
    }

    @Test
    public void teamsEntryListsTheAssociationsTeams() throws Exception {
        // The saved user holds only an id and a name, which is enough here for the teams tab to
        // load its list.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)
                .putExtra("association_id", "1").putExtra("position", 5);
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, intent).setup().get();
        settle(() -> page.teamsFragment.teams.size() >= 2);
        assertEquals("TEAMS", page.tabLayout.getTabAt(page.viewPager.getCurrentItem()).getText().toString());
        assertEquals("Riverside Strikers", page.teamsFragment.teams.get(0).getName());
        assertEquals("Hilltop Hawks", page.teamsFragment.teams.get(1).getName());
    }

    /** Another association's page (Satara District CA, 31) lists the teams of that association, not another's. */
    @Test
    public void anotherAssociationsTeamsTabListsItsOwnTeams() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)
                .putExtra("association_id", "31").putExtra("position", 5);
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, intent).setup().get();
        // The wait is for at least one team, because this association's list size is not pinned;
        // the checks below test membership instead.
        settle(() -> page.teamsFragment.teams.size() >= 1);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.norvirex.norvirex.model.Team t : page.teamsFragment.teams) names.add(t.getName());
        assertTrue(names.contains("Satara Lions"));
        assertFalse(names.contains("Kolhapur Kings"));
        // The title gets its own settle condition, separate from the team list's, so the
        // comparison does not run against an empty title.
        settle(() -> page.tvTitle.getText().length() > 0);
        assertEquals("Satara District CA", page.tvTitle.getText().toString()); // its own header, not the home's
    }

    @Test
    public void leaderboardEntryOpensOnTheLeaderboardsRows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)
                .putExtra("association_id", "1").putExtra("position", 4).putExtra("is_show_child", false);
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, intent).setup().get();
        assertEquals("LEADERBOARD", page.tabLayout.getTabAt(page.viewPager.getCurrentItem()).getText().toString());
        // The pager adapter's item at the current index is cast to the leaderboard fragment, whose
        // own pager holds the list fragments; index 0 is treated as the batting list.
        LeaderBoardFragment board = (LeaderBoardFragment) page.pagerAdapter.getItem(page.viewPager.getCurrentItem());
        LeaderBoardListFragment batting = (LeaderBoardListFragment) board.pagerAdapter.getFragmentAt(0);
        // Only the batting list is awaited, and its first row's name is checked once the list is
        // non-empty.
        settle(() -> !batting.statsList.isEmpty());
        assertEquals("Arjun Rao", batting.statsList.get(0).getName());
    }
}
