/*
 * Starts GroundRangeListActivityKt with a ground parcelable that carries a booking ground id, and
 * waits for that ground's slot ranges to load from the server. It checks that the list shows both
 * ranges, and that tapping the first starts RangeWiseSlotDetailsActivityKt with that range as a
 * parcelable extra. The second test stops the activity while the load may still be running, then
 * restarts it, and checks that the ranges still arrive.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.RangeListModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Book a ground: the ground's slot ranges load from the server; picking one opens its day-wise slots. */
@RunWith(RobolectricTestRunner.class)
public class GroundRangeListActivityTest extends ApiServerTest {
    @Test
    public void rangesLoadAndOpenSlots() throws Exception {
        // Only the name and booking ground id are set; the id is what selects the ranges returned
        // by the server.
        BookGroundModel ground = new BookGroundModel();
        ground.setName("Shivaji Park");
        ground.setBookingAppGroundId(101);
        GroundRangeListActivityKt activity = Robolectric.buildActivity(GroundRangeListActivityKt.class,
                new Intent().putExtra("extra_ground_details", ground)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvRanges);
        // Polls getRanges up to 100 times, with 50 ms of real sleep and 50 ms of looper time each.
        for (int i = 0; i < 100 && activity.getRanges().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The list is laid out by hand so its rows exist as children for getChildAt and
        // performClick.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Winter season", ((TextView) list.getChildAt(0).findViewById(R.id.tvRangeName)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.booking.RangeWiseSlotDetailsActivityKt", next.getComponent().getClassName());
        // The tapped range travels under "extra_range_details", and its slot config id of 1 comes
        // from the server's first range.
        assertEquals(Integer.valueOf(1), ((RangeListModel) next.getParcelableExtra("extra_range_details")).getSlotConfigId());
    }

    /** Left while the ranges load, the screen loads them when the user comes back. */
    @Test
    public void rangesLoadAfterReturn() throws Exception {
        BookGroundModel ground = new BookGroundModel();
        ground.setBookingAppGroundId(101);
        // create, start and stop, followed by restart and resume, walk the lifecycle of leaving
        // the screen and coming back before the first load has settled.
        ActivityController<GroundRangeListActivityKt> controller = Robolectric.buildActivity(GroundRangeListActivityKt.class,
                new Intent().putExtra("extra_ground_details", ground)).create().start().stop();
        controller.restart().resume();
        settle(() -> !controller.get().getRanges().isEmpty());
        assertEquals(2, controller.get().getRanges().size());
    }
}
