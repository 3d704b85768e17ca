/*
 * Drives the help-videos screen through its tab layout and pager fragments. The first test waits
 * for player data and the fifth fragment, then checks the video counts on tabs 4 and 0. It taps
 * the second video and reads the player intent. The second test detaches and reattaches the first
 * fragment, so its view is rebuilt. It then checks that the rebuilt list still gets an adapter
 * with both videos.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.insights.compare.InsightsVideosFragment;

/** Insights help videos: each category's videos from the server in its tab; a tap plays the video from the start. */
@RunWith(RobolectricTestRunner.class)
public class InsightsHelpVideosActivityKtTest extends ApiServerTest {
    @Test
    public void showsThePlayerVideosAndPlaysTheTappedOne() throws Exception {
        InsightsHelpVideosActivityKt activity = Robolectric.buildActivity(InsightsHelpVideosActivityKt.class).setup().get();
        // Five tabs are asserted straight after setup, before any server data has arrived.
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabLayoutScoreBoard)).getTabCount());
        // The condition turns true once two player videos are held and the pager has made its
        // fifth fragment.
        settle(() -> !(activity.getPlayerInsights().size() < 2 || activity.getPagerAdapter().getFragmentAt(4) == null));
        TabLayout tabs = activity.findViewById(R.id.tabLayoutScoreBoard);
        // Selecting a tab moves the pager to that page. The idle lets the fragment's view and list
        // bind.
        tabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        InsightsVideosFragment ground = (InsightsVideosFragment) activity.getPagerAdapter().getFragmentAt(4);
        assertEquals(1, ground.getVideoAdapter().getData().size());
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        InsightsVideosFragment first = (InsightsVideosFragment) activity.getPagerAdapter().getFragmentAt(0);
        assertNotNull(first.getVideoAdapter());
        assertEquals(2, first.getVideoAdapter().getData().size());
        // The row's left and top are relative to this list, so its centre is sent to the list
        // without offsetting.
        RecyclerView list = first.getView().findViewById(R.id.rvMatches);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Current form explained", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoYouTubePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The second row's video id, "pv2", is passed to the player as extra_video_id.
        assertEquals("pv2", next.getStringExtra("extra_video_id"));
    }

    @Test
    public void aTabWhoseViewIsMadeAgainStillListsItsVideos() throws Exception {
        InsightsHelpVideosActivityKt activity = Robolectric.buildActivity(InsightsHelpVideosActivityKt.class).setup().get();
        settle(() -> activity.getPlayerInsights().size() == 2 && activity.getPagerAdapter().getFragmentAt(0) != null);
        TabLayout tabs = activity.findViewById(R.id.tabLayoutScoreBoard);
        // Selecting tab 1 and then tab 0 takes the pager away from the first page and back before
        // its fragment is read.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        InsightsVideosFragment first = (InsightsVideosFragment) activity.getPagerAdapter().getFragmentAt(0);
        assertNotNull(first.getVideoAdapter());
        activity.getSupportFragmentManager().beginTransaction().detach(first).commitNow(); // its view destroyed, as on the back stack
        // Attaching again makes the fragment build a new view, so the list read below is a
        // different RecyclerView from the one bound first.
        activity.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = first.getView().findViewById(R.id.rvMatches);
        // The new list must have been given an adapter again with both videos; the earlier adapter
        // belonged to the destroyed view.
        assertNotNull(list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
