/*
 * Each test saves a user through open with a chosen is_pro, then builds the history activity. With
 * Pro the pager has four pages and a player fragment. The test checks the player list, then taps
 * the first player and reads the player id sent on. It also pulls to refresh and checks that the
 * list is not duplicated. Without Pro the pager has two pages, the tab layout is hidden and no
 * player fragment exists, and only the match list is checked.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.insights.compare.MatchHistoryFragment;
import app.insights.compare.PlayerInsightsFragment;

/** Insights history: a Pro member sees the players, teams, matches and tournaments viewed; others only matches and tournaments. */
@RunWith(RobolectricTestRunner.class)
public class InsightsHistoryActivityKtTest extends ApiServerTest {
    /**
     * The user is saved before the activity is built, with a fixed id and is_valid_device 1; the
     * activity gets an empty intent.
     */
    private static InsightsHistoryActivityKt open(int isPro) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", isPro);
        user.addProperty("is_valid_device", 1);
        NorviRex.getInstance().saveCurrentUser(user);
        return Robolectric.buildActivity(InsightsHistoryActivityKt.class, new Intent()).setup().get();
    }

    @Test
    public void aProMemberSeesThePlayersViewedAndOpensOne() throws Exception {
        InsightsHistoryActivityKt activity = open(1);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Four pages are counted right after setup, before any list data arrives.
        assertEquals(4, pager.getAdapter().getCount());
        settle(() -> activity.getPlayerFragment() != null && activity.getPlayerFragment().getPlayerAdapter() != null);
        PlayerInsightsFragment players = activity.getPlayerFragment();
        assertEquals(2, players.getPlayerAdapter().getData().size());
        assertEquals("Asha Patil", players.getPlayerAdapter().getData().get(0).getName());

        RecyclerView list = players.getView().findViewById(R.id.rvMatches);
        shadowOf(Looper.getMainLooper()).idle();
        // Row coordinates are relative to the list, so the tap below needs no offset.
        View row = list.getLayoutManager().findViewByPosition(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.insights.PlayerInsighsActivity", next.getComponent().getClassName());
        // The tapped first player is sent as the int extra playerId; the default 0 would show it
        // was missing.
        assertEquals(41, next.getIntExtra("playerId", 0));
    }

    @Test
    public void pullingToRefreshThePlayersViewedShowsThemOnce() throws Exception {
        InsightsHistoryActivityKt activity = open(1);
        settle(() -> activity.getPlayerFragment() != null && activity.getPlayerFragment().getPlayerAdapter() != null);
        PlayerInsightsFragment players = activity.getPlayerFragment();
        assertEquals(2, players.getPlayerAdapter().getData().size());

        // The list shown before the refresh is kept for comparison. Settling ends once the adapter
        // holds a different list object or this one no longer has two items.
        java.util.List<?> shown = players.getPlayerAdapter().getData();
        players.onRefresh(); // the list's pull to refresh
        settle(() -> players.getPlayerAdapter().getData() != shown || shown.size() != 2);
        // Two entries after the refresh mean the refreshed rows replaced the old ones. Appending
        // them would give 4.
        assertEquals(2, players.getPlayerAdapter().getData().size());
        assertEquals("Asha Patil", players.getPlayerAdapter().getData().get(0).getName());
    }

    @Test
    public void withoutProOnlyMatchesAndTournamentsShow() throws Exception {
        InsightsHistoryActivityKt activity = open(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The tab layout is gone when only two pages exist.
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        assertNull(activity.getPlayerFragment());
        settle(() -> activity.getMatchesFragment() != null && ((RecyclerView) activity.getMatchesFragment().getView().findViewById(R.id.rvMatches)).getAdapter() != null);
        MatchHistoryFragment matches = activity.getMatchesFragment();
        RecyclerView list = matches.getView().findViewById(R.id.rvMatches);
        // The adapter is cast to BaseQuickAdapter to read its data list, which holds the one
        // match.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
