/*
 * Passes two scheduled matches as a JSON string under matchArray and lets the list lay out with
 * the activity visible. It then taps the second row with a synthetic touch down and up at the
 * row's centre. The test checks that the activity finishes with RESULT_OK and returns match 902 as
 * a Serializable extra.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MultipleMatchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starting a match the teams already have scheduled returns the tapped scheduled match. */
@RunWith(RobolectricTestRunner.class)
public class SelectUpcomingMatchActivityTest {

    @Test
    public void tappedMatchIsReturned() {
        String matches = "[{\"match_id\":901,\"team_a\":\"Lions\",\"team_b\":\"Tigers\",\"ground_name\":\"Oval\",\"city_name\":\"Pune\"},"
                + "{\"match_id\":902,\"team_a\":\"Lions\",\"team_b\":\"Tigers\",\"ground_name\":\"Azad\",\"city_name\":\"Mumbai\"}]";
        Intent intent = new Intent().putExtra("matchArray", matches);
        intent.setClassName("com.norvirex.norvirex", SelectUpcomingMatchActivity.class.getName());
        // visible() attaches the window so the rows get real positions and sizes for the touch to
        // land on.
        SelectUpcomingMatchActivity activity = Robolectric.buildActivity(SelectUpcomingMatchActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvMatches);
        // Both rows fit on screen, so child 1 is adapter position 1, the match with id 902.
        View row = list.getChildAt(1);
        // Centre of the row: for example, top 100 and height 80 give y = 140.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touch goes through the list's own dispatch rather than performClick, so whatever
        // touch handling the rows use sees a down and then an up 50 ms later.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the looper so the click the touch produced has been handled before the finish is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MultipleMatchItem picked = (MultipleMatchItem) shadowOf(activity).getResultIntent().getSerializableExtra("match");
        assertEquals(902, picked.getMatchId());
    }
}
