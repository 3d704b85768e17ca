/*
 * Binds rows from two adapters and checks which views depend on the models' flags and counts:
 * booking request rows from ViewGroundBookingAdapter and slot range rows from RangeListAdapterKt.
 * Every model is parsed from JSON with Gson, so the fields exercised are the JSON keys the model
 * classes map.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.RangeListModel;
import com.norvirex.norvirex.model.ViewBookingModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroundBookingRowsTest {
    private final Gson gson = new Gson();

    /**
     * Builds a new adapter, with the activity as context, on every call. It then creates a holder
     * for the row's view type under a fresh parent and binds the position.
     */
    private BaseViewHolder bindBooking(Activity activity, List<ViewBookingModel> list, int position) {
        ViewGroundBookingAdapter adapter = new ViewGroundBookingAdapter(activity, R.layout.raw_ground_booking_request, list);
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void onlyAPendingBookingCanBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ViewBookingModel> list = new ArrayList<>();
        // The pending row has status_flag 0 and is_full_slot_book 1. The confirmed row below has
        // status_flag 1 and is_full_slot_book 0. Because both fields differ, these checks don't
        // single out which field drives each view.
        list.add(gson.fromJson("{\"user_booking_id\":7,\"title\":\"Booking request\",\"status\":\"Pending\",\"status_flag\":0,"
                + "\"slot_date\":\"07:00 AM, 2026-12-20\",\"team_name\":\"Hawks\",\"contact_name\":\"Asha\",\"mobile\":\"9876543210\",\"is_full_slot_book\":1}", ViewBookingModel.class));
        list.add(gson.fromJson("{\"user_booking_id\":8,\"status\":\"Confirmed\",\"status_flag\":1,\"is_full_slot_book\":0}", ViewBookingModel.class));

        BaseViewHolder pending = bindBooking(activity, list, 0);
        assertEquals(View.VISIBLE, pending.getView(R.id.tvCancel).getVisibility());
        assertEquals(View.VISIBLE, pending.getView(R.id.tvBookForBothTeam).getVisibility());
        // The mobile number is shown behind the fixed "Contact number: " prefix.
        assertEquals("Contact number: 9876543210", ((TextView) pending.getView(R.id.tvContactNumber)).getText().toString());

        BaseViewHolder confirmed = bindBooking(activity, list, 1);
        assertEquals(View.GONE, confirmed.getView(R.id.tvCancel).getVisibility());
        assertEquals(View.GONE, confirmed.getView(R.id.tvBookForBothTeam).getVisibility());
    }

    @Test
    public void rangeShowsItsBookedCountOnlyWhenSlotsAreBooked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<RangeListModel> ranges = new ArrayList<>();
        // slot_book_count arrives as a string: "3" here and "0" in the second range, which has no
        // dates.
        ranges.add(gson.fromJson("{\"range_name\":\"Winter\",\"from_date\":\"2026-12-01\",\"to_date\":\"2027-02-28\",\"slot_book_count\":\"3\"}", RangeListModel.class));
        ranges.add(gson.fromJson("{\"range_name\":\"Summer\",\"slot_book_count\":\"0\"}", RangeListModel.class));
        RangeListAdapterKt adapter = new RangeListAdapterKt(R.layout.raw_ground_range, ranges);
        BaseViewHolder first = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        // The date line is from_date and to_date joined by " - " inside parentheses.
        assertEquals("(2026-12-01 - 2027-02-28)", ((TextView) first.getView(R.id.tvRangeDate)).getText().toString());
        assertEquals(View.VISIBLE, first.getView(R.id.tvBookingCount).getVisibility());
        BaseViewHolder second = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(second, 1);
        // A booked count of "0" hides the count view.
        assertEquals(View.GONE, second.getView(R.id.tvBookingCount).getVisibility());
    }
}
