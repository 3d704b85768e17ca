/*
 * Exercises PlayerProfileActivity against the API server: the profile header and connections tab,
 * following with and without a login, the stats and awards tabs, and the mini profile. The helpers
 * work together. await advances the main looper until a condition holds. open builds the screen on
 * the connections tab and waits for followers. followRequests counts the entries the player
 * endpoint reports in its data array, so a follow shows as that count going up.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerProfileActivityTest extends ApiServerTest {
    /**
     * Up to 300 rounds, each advancing the main looper 50 ms and sleeping 10 ms. It returns
     * quietly when the rounds run out and leaves the next assertion to catch it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Reads a fresh count on each call, so it can be compared before and after a click.
     */
    private static int followRequests() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "player").openStream(), StandardCharsets.UTF_8)) {
            JsonArray data = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            return data.size();
        }
    }

    /**
     * Returns once followers have loaded, or once await runs out, so callers can read the
     * connections tab straight away.
     */
    private static PlayerProfileActivity open(int playerId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerProfileActivity.class).putExtra("playerId", playerId).putExtra("position", PlayerProfileActivity.TAB_CONNECTIONS);
        PlayerProfileActivity activity = Robolectric.buildActivity(PlayerProfileActivity.class, intent).setup().get();
        ConnectionsFragment connections = (ConnectionsFragment) activity.getTab(PlayerProfileActivity.TAB_CONNECTIONS);
        await(() -> connections.followerPlayers.size() > 0);
        return activity;
    }

    @Test
    public void showsProfileAndConnections_followNeedsLogin() throws Exception {
        PlayerProfileActivity activity = open(5);
        assertEquals("Arjun Mehta", activity.tvPlayerName.getText().toString());
        assertEquals("Pune", activity.tvCityName.getText().toString());
        ConnectionsFragment connections = (ConnectionsFragment) activity.getTab(PlayerProfileActivity.TAB_CONNECTIONS);
        assertEquals(1, connections.followingPlayers.size());
        assertEquals("Dev Shah", connections.followerPlayers.get(0).getName());
        // Page 1 is the followers tab, and its title includes the follower count, 2.
        assertEquals("Followers (2)", connections.pagerAdapter.getPageTitle(1).toString());

        // With no saved user, the follow click must send no request, so the count stays the same.
        int before = followRequests();
        activity.btnFollow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, followRequests());
    }

    @Test
    public void loggedInUserFollowsThenUnfollows() throws Exception {
        // Saving user 1 with an access token makes the follow click go to the server.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":1,\"name\":\"Me\",\"access_token\":\"t\"}").getAsJsonObject());
        PlayerProfileActivity activity = open(5);
        int before = followRequests();
        activity.btnFollow.performClick();
        // The player's follow flag flips to 1 only after the server answers; the button then reads
        // Following and one more request has been recorded.
        await(() -> activity.player.getIsFollow() == 1);
        assertEquals("Following", activity.btnFollow.getText().toString());
        assertEquals(before + 1, followRequests());
        // A second click unfollows: the flag goes back to 0 and the button reads Follow.
        activity.btnFollow.performClick();
        await(() -> activity.player.getIsFollow() == 0);
        assertTrue(activity.btnFollow.getText().toString().equals("Follow"));
    }

    @Test
    public void statsAndAwardsTabsShowTheServersRecords() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerProfileActivity.class).putExtra("playerId", 5).putExtra("position", PlayerProfileActivity.TAB_STATS);
        PlayerProfileActivity activity = Robolectric.buildActivity(PlayerProfileActivity.class, intent).setup().get();
        StateFragment stats = (StateFragment) activity.getTab(PlayerProfileActivity.TAB_STATS);
        await(() -> activity.playerStats != null);
        // Page 0 of the stats pager is batting, and its entry 1 is Runs with 348.
        StatesListFragment batting = (StatesListFragment) stats.pagerAdapter.getFragment(0);
        await(() -> batting.statesAdapter != null);
        assertEquals("Runs", batting.statesAdapter.getData().get(1).getTitle());
        assertEquals("348", batting.statesAdapter.getData().get(1).getValue());
        // Page 3 has no records, so its empty view is visible.
        StatesListFragment captain = (StatesListFragment) stats.pagerAdapter.getFragment(3);
        await(() -> captain.statesAdapter != null);
        assertEquals(android.view.View.VISIBLE, captain.viewEmpty.getVisibility());

        AwardFragment awards = (AwardFragment) activity.getTab(PlayerProfileActivity.TAB_AWARDS);
        await(() -> awards.matchAwards.size() > 0);
        assertEquals("Player of the Match", awards.matchAwards.get(0).getTitle());
        // Page 1 of the awards pager is selected before waiting for the tournament awards list.
        awards.viewPager.setCurrentItem(1);
        await(() -> awards.tournamentAwards.size() > 0);
        assertEquals("Best Batter", awards.tournamentAwards.get(0).getTitle());
    }

    @Test
    public void tappedPlayerShowsMiniProfileThatLeadsToFullProfile() throws Exception {
        PlayerProfileActivity host = open(5);
        // Opens the mini profile for player 5 as a fragment tagged mini_player_profile; the idle
        // lets that transaction commit before the lookup.
        app.util.AppUtils.openMiniProfile(host, 5, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        MiniPlayerProfileFragment mini = (MiniPlayerProfileFragment) host.getSupportFragmentManager().findFragmentByTag("mini_player_profile");
        await(() -> mini.player != null);
        assertEquals("Arjun Mehta", mini.tvPlayerName.getText().toString());
        assertEquals("Pune", mini.tvCity.getText().toString());
        assertEquals(1, mini.recycleStats.getAdapter().getItemCount());
        butterknife.internal.Clicks.enable();
        mini.btnViewProfile.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerProfileActivity.class.getName(), next.getComponent().getClassName());
        // The full profile is opened for the same player, id 5.
        assertEquals(5, next.getIntExtra("playerId", 0));
    }
}
