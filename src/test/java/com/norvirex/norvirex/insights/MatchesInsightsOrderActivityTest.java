/*
 * Opens MatchesInsightsOrderActivity against the API server from ApiServerTest and waits with
 * settle until the list has an adapter. The first test checks that one unlocked match with id 61
 * is listed, taps its row with a down and up event, and reads the started intent for
 * ScoreBoardActivity. The second stops the screen right after start and then brings it back, and
 * checks that the list still loads and the progress bar ends hidden.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unlocked match insights: the matches unlocked are listed, and a finished one opens its scorecard. */
@RunWith(RobolectricTestRunner.class)
public class MatchesInsightsOrderActivityTest extends ApiServerTest {
    @Test
    public void listsTheUnlockedMatchesAndOpensTheScorecard() throws Exception {
        MatchesInsightsOrderActivity activity = Robolectric.buildActivity(MatchesInsightsOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvMatches);
        // Waiting for a non-null adapter is how the test knows the list data has arrived.
        settle(() -> list.getAdapter() != null);
        assertNotNull(list.getAdapter());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals(61, ((MultipleMatchItem) adapter.getData().get(0)).getMatchId());
        assertEquals(View.GONE, activity.findViewById(R.id.viewEmpty).getVisibility());

        // Idling lets the list lay out its rows; without it findViewByPosition could return null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(0);
        // The row's centre, so the touch lands inside it.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart is read by the list's item touch handling
        // as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the recorded intent off the queue, so a second call would
        // not return it again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(61, next.getIntExtra("match_id", 0));
        // The default is false, so a missing extra fails this check.
        assertTrue(next.getBooleanExtra("fromMatch", false));
    }

    @Test
    public void listLoadsWhenTheScreenComesBackAfterLeavingWhileItLoaded() throws Exception {
        // Only created and started, never resumed, before the stop below.
        org.robolectric.android.controller.ActivityController<MatchesInsightsOrderActivity> screen = Robolectric.buildActivity(MatchesInsightsOrderActivity.class).create().start();
        screen.stop(); // left before the list answered
        // restart, start and resume take the same instance back to the foreground.
        screen.restart().start().resume();
        RecyclerView list = screen.get().findViewById(R.id.rvMatches);
        settle(() -> list.getAdapter() != null);
        assertNotNull(list.getAdapter());
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // A hidden progress bar shows that loading finished after the return.
        assertEquals(View.GONE, screen.get().findViewById(R.id.progressBar).getVisibility());
    }
}
