/*
 * Opens the video-analysis team pick against the API server, checks the listed teams and a row's
 * name, and follows a tap and Done on to the player pick. tap is public and static so that
 * SelectPlayersActivityTest can use it on its own list. It sends a finger's down and up to the
 * centre of an already laid-out row.
 */
package com.norvirex.norvirex.videoanalysis;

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

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Video analysis: the user's teams are listed; the tapped team goes on to the player pick. */
@RunWith(RobolectricTestRunner.class)
public class SelectTeamActivityTest extends ApiServerTest {
    /**
     * The row must be laid out already; otherwise findViewByPosition gives null and the
     * assertNotNull fails. The coordinates are the row's centre in the list's own frame: a row 480
     * wide from top 100 to 200 is hit at (240, 150). The closing idle runs what the tap queued on
     * the main looper.
     */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsMyTeamsAndHandsTheTappedOneOn() throws Exception {
        SelectTeamActivity activity = Robolectric.buildActivity(SelectTeamActivity.class).setup().get();
        settle(() -> activity.getTeamAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Fort Falcons", ((TextView) row.findViewById(R.id.tvTeamName)).getText().toString());

        tap(list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDone).getVisibility());
        // The tapped row shows imgSelected; the row is looked up again by position after the tap.
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imgSelected).getVisibility());
        activity.findViewById(R.id.btnDone).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The next screen is named by string, and its Selected Team extra must carry id 4, the
        // team at row 1.
        assertEquals("com.norvirex.norvirex.videoanalysis.SelectPlayersActivity", sent.getComponent().getClassName());
        assertEquals(4, ((Team) sent.getParcelableExtra("Selected Team")).getPk_teamID());
    }
}
