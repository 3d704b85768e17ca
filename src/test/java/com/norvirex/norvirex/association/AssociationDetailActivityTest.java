package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvirex.norvirex.tournament.LeaderBoardFragment;
import com.norvirex.norvirex.tournament.LeaderBoardListFragment;
import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Association directory (job 13): the drawer's Players (Leaderboard) opens the association's page on its players (leaderboard). */
@RunWith(RobolectricTestRunner.class)
public class AssociationDetailActivityTest {
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void playersEntryListsTheAssociationsPlayers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)
                .putExtra("association_id", "1").putExtra("position", 6).putExtra("is_show_child", false);
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && page.playersFragment.players.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("District Cricket Association", page.tvTitle.getText().toString());
        assertEquals("PLAYERS", page.tabLayout.getTabAt(page.viewPager.getCurrentItem()).getText().toString());
        assertEquals(2, page.playersFragment.players.size());
        assertEquals("Meera Joshi", page.playersFragment.players.get(0).getName());
        assertEquals("Kabir Shah", page.playersFragment.players.get(1).getName());
        assertEquals(View.GONE, page.btnPrimaryAction.getVisibility());
    }

    @Test
    public void leaderboardEntryOpensOnTheLeaderboardsRows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)
                .putExtra("association_id", "1").putExtra("position", 4).putExtra("is_show_child", false);
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, intent).setup().get();
        assertEquals("LEADERBOARD", page.tabLayout.getTabAt(page.viewPager.getCurrentItem()).getText().toString());
        LeaderBoardFragment board = (LeaderBoardFragment) page.pagerAdapter.getItem(page.viewPager.getCurrentItem());
        LeaderBoardListFragment batting = (LeaderBoardListFragment) board.pagerAdapter.getFragmentAt(0);
        for (int i = 0; i < 400 && batting.statsList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Arjun Rao", batting.statsList.get(0).getName());
    }
}
