/*
 * Binds single-day rows from DayWiseSlotsAdapterKt and checks four things: the whole-day booking
 * offer, the all-booked overlay, the message for a day without slots, and the size of the nested
 * slot grid. The helpers slot() and day() build models with a fixed time, price and date, and vary
 * only the booked and cancel flags, availBooking and the day message. The last test puts the
 * adapter in a real RecyclerView and sends touch events, so the nested slot adapter's own click
 * handling runs.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.SlotData;
import com.norvirex.norvirex.model.SlotPerDayData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayWiseSlotsAdapterKtTest {

    /**
     * Only booked and cancelled vary between slots, with 0 meaning free; the text is what the slot
     * cell would display.
     */
    private static SlotData slot(int booked, int cancelled, String text) {
        SlotData s = new SlotData();
        s.setSlotStartTime("07:00 AM");
        s.setSlotPrice("1000");
        s.setSlotText(text);
        s.setSlotBook(booked);
        s.setCancel(cancelled);
        return s;
    }

    /**
     * availBooking 0 marks the whole day as taken, as the overlay check below shows. Passing no
     * slots gives an empty list, which is the no-slots case.
     */
    private static SlotPerDayData day(int availBooking, String slotText, SlotData... slots) {
        SlotPerDayData d = new SlotPerDayData();
        d.setSlotDate("2026-12-20");
        d.setDayName("Sunday");
        d.setCancel(0);
        d.setAvailBooking(availBooking);
        d.setSlotText(slotText);
        List<SlotData> list = new ArrayList<>();
        for (SlotData s : slots) list.add(s);
        d.setSlotData(list);
        return d;
    }

    /**
     * The listener does nothing, since these checks read only visibility and item counts from one
     * bound row at position 0.
     */
    private BaseViewHolder bind(Activity activity, SlotPerDayData d) {
        List<SlotPerDayData> days = new ArrayList<>();
        days.add(d);
        DayWiseSlotsAdapterKt adapter = new DayWiseSlotsAdapterKt(R.layout.raw_booking_amount_per_day, days,
                new DayWiseSlotsAdapterKt.SlotBookListener() {
                    @Override public void onSlotBook(SlotPerDayData slotPerDay, SlotData slot) { }
                    @Override public void onHelpTargetReady(View view) { }
                });
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void wholeDayIsOfferedOnlyWhenEverySlotIsFree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both slots are free, so Book all day shows, the overlay stays hidden, and the nested
        // grid holds one item per slot: 2.
        BaseViewHolder free = bind(activity, day(1, "", slot(0, 0, "Rs 1000"), slot(0, 0, "Rs 800")));
        assertEquals(View.VISIBLE, free.getView(R.id.tvBookAllDay).getVisibility());
        assertEquals(View.GONE, free.getView(R.id.lnrAllDayBookedOverlay).getVisibility());
        assertEquals(2, ((RecyclerView) free.getView(R.id.rvBookingAmount)).getAdapter().getItemCount());

        // A single booked slot withdraws the whole-day offer, and the next line shows that a
        // single cancelled slot does the same.
        assertEquals(View.GONE, bind(activity, day(1, "", slot(0, 0, "Rs 1000"), slot(1, 0, ""))).getView(R.id.tvBookAllDay).getVisibility());
        assertEquals(View.GONE, bind(activity, day(1, "", slot(0, 0, "Rs 1000"), slot(0, 1, ""))).getView(R.id.tvBookAllDay).getVisibility());
        // availBooking 0 shows the overlay even though the day's only slot is itself free.
        assertEquals(View.VISIBLE, bind(activity, day(0, "", slot(0, 0, "Rs 1000"))).getView(R.id.lnrAllDayBookedOverlay).getVisibility());
    }

    @Test
    public void dayWithoutSlotsShowsItsMessageInsteadOfTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no slots, the offer and the grid are hidden, and the day's slotText is shown as the
        // message.
        BaseViewHolder holder = bind(activity, day(1, "Ground closed"));
        assertEquals(View.GONE, holder.getView(R.id.tvBookAllDay).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.rvBookingAmount).getVisibility());
        assertEquals("Ground closed", ((TextView) holder.getView(R.id.tvNoSlotsMessage)).getText().toString());
    }

    /** A slot cancelled after its row showed it free is not booked when that row is tapped. */
    @Test
    public void cancelledSlotInReusedRowIsNotBooked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlotData slot = slot(0, 0, "Rs 1000");
        List<SlotPerDayData> days = new ArrayList<>();
        days.add(day(1, "", slot));
        List<SlotData> booked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The listener records every slot it is asked to book, so an empty list at the end proves
        // the tap produced no booking callback.
        list.setAdapter(new DayWiseSlotsAdapterKt(R.layout.raw_booking_amount_per_day, days, new DayWiseSlotsAdapterKt.SlotBookListener() {
            @Override public void onSlotBook(SlotPerDayData slotPerDay, SlotData s) { booked.add(s); }
            @Override public void onHelpTargetReady(View view) { }
        }));
        activity.setContentView(list);
        // Idling lets the outer list lay out its first row, and that row's nested slot grid,
        // before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView slots = list.getChildAt(0).findViewById(R.id.rvBookingAmount);
        // With no item animator, notifyItemChanged rebinds the existing child in place instead of
        // animating in a replacement, so getChildAt(0) below is the rebound slot view.
        slots.setItemAnimator(null);
        // The same SlotData object the adapter holds is changed and then notified. This stands for
        // a slot that became cancelled after its row was first shown as free.
        slot.setCancel(1);
        slots.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        View row = slots.getChildAt(0);
        row.getLocationOnScreen(at);
        // The touch lands at the centre of the slot view in screen coordinates. It is sent to the
        // decor view so it takes the normal touch path through the nested lists, rather than
        // calling performClick directly.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(booked.isEmpty());
    }
}
