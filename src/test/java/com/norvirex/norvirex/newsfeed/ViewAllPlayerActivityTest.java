/*
 * Tests the reactions screen for post f1: one tab for all reactions and one for each reaction
 * counted, here three. The all tab lists two reactors from the server, and a Follow tap on the
 * first makes the server mark them followed. tap() sends a down and an up to the window's decor
 * view, so the whole view tree routes the touch to the button, as a finger would.
 */
package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calvalix.LikedUsersFragment;

/** Reactions list: a tab per reaction given, the "all" tab lists the server's reactors, and Follow follows. */
@RunWith(RobolectricTestRunner.class)
public class ViewAllPlayerActivityTest extends ApiServerTest {
    /** A finger tap at the middle of the view, through the window as the screen delivers it. */
    private static void tap(android.app.Activity activity, View view) {
        // The button's screen position is used, and its centre is tapped.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // The screen coordinates go to the decor view unchanged, and the up comes 50 ms after the
        // down.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void reactorsAreListedAndCanBeFollowed() throws Exception {
        // The signed-in user has id 5, so the listed reactors are other people.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"player_id\":5,\"name\":\"Me\"}").getAsJsonObject());
        // A total of 2, split as 1 like and 1 love, is what yields three tabs: all, like and love.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllPlayerActivity.class)
                .putExtra("extra_news_feed_id", "f1").putExtra("extra_total_reaction", 2)
                .putExtra("extra_total_like", 1).putExtra("extra_total_love", 1);
        ViewAllPlayerActivity activity = Robolectric.buildActivity(ViewAllPlayerActivity.class, intent).setup().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());

        // Fragment 0 is the all tab, which loads its reactors itself.
        LikedUsersFragment all = (LikedUsersFragment) activity.pagerAdapter.getFragmentAt(0);
        settle(() -> all.getAdapter() != null && all.getAdapter().getData().size() == 2);
        assertEquals("Asha Patil", all.getAdapter().getData().get(0).getName());

        RecyclerView list = all.requireView().findViewById(R.id.rvMatches);
        // Runs pending main-thread work so the list has laid out its rows;
        // findViewHolderForAdapterPosition returns null for a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // The row and its Follow button come from the com.norvirex.gcc module's resources, so the
        // id is taken from that R.
        tap(activity, list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.norvirex.gcc.R.id.btnFollow));
        // The follow flag changes only after the server answers, hence the wait.
        settle(() -> all.getAdapter().getData().get(0).getIsFollow() == 1);
        assertEquals(1, all.getAdapter().getData().get(0).getIsFollow());
    }
}
