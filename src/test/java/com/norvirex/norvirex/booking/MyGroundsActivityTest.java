/*
 * Logs a user in, opens MyGroundsActivityKt and waits for the owner's grounds to load. It checks
 * that the first row shows its name and the unpublished mark. It then taps that row's delete icon
 * with real touch events and confirms the AlertDialog. Finally it waits for the list to become
 * empty and the empty view to show.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** My grounds: the owner's grounds come from the server, an unpublished one is marked, and a confirmed delete removes the row. */
@RunWith(RobolectricTestRunner.class)
public class MyGroundsActivityTest extends ApiServerTest {
    /**
     * Polls up to 100 rounds of 50 ms of real sleep and 100 ms of looper time. It returns quietly
     * if the condition never holds, so the caller's assertions report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listsAndDeletesAGround() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 8);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        MyGroundsActivityKt activity = Robolectric.buildActivity(MyGroundsActivityKt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCoaches);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Deccan Gymkhana", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvUnPublished).getVisibility());

        View delete = row.findViewById(R.id.ivDelete);
        int[] at = new int[2];
        delete.getLocationOnScreen(at);
        // The touch lands at the centre of the delete icon in screen coordinates, so the event
        // goes through the row and list touch handling as a real finger tap would.
        float x = at[0] + delete.getWidth() / 2f, y = at[1] + delete.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // DOWN and UP share a start time and are 50 ms apart, which makes a plain tap rather than
        // a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling shows the confirmation dialog; getLatestDialog returns the most recently shown
        // one, and its positive button confirms the delete.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row disappears asynchronously after the confirm, so the test waits for the adapter
        // count to reach 0 before checking the empty view.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewEmpty).getVisibility());
    }
}
