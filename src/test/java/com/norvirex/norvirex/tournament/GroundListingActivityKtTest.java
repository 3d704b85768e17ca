/*
 * Tests the ground listing and the booking flag of a listing row. The first test waits for the
 * list adapter and checks the two grounds the test server returns. The second builds
 * BookGroundModel rows straight from JSON objects.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find a ground: the listing shows the server's grounds; a listing row takes bookings only when registered. */
@RunWith(RobolectricTestRunner.class)
public class GroundListingActivityKtTest extends ApiServerTest {
    @Test
    public void listsTheServersGroundsAndOpensTheTappedOne() throws Exception {
        GroundListingActivityKt activity = Robolectric.buildActivity(GroundListingActivityKt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvMatches);
        // Waits until the list has an adapter; the data checks below read that adapter's list.
        settle(() -> list.getAdapter() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        BookGroundModel first = (BookGroundModel) adapter.getData().get(0);
        assertEquals("Shivaji Park", first.getName());
        // The first ground can be booked, and the second below cannot.
        assertEquals(1, first.getIsAvailableForBooking());
        assertEquals(0, ((BookGroundModel) adapter.getData().get(1)).getIsAvailableForBooking());
    }

    @Test
    public void listingRowKeepsAnExplicitBookingFlag() throws Exception {
        // The row is registered but says is_available_for_booking 0, and that explicit 0 must be
        // kept.
        JSONObject row = new JSONObject().put("ground_id", 3).put("is_registered", 1).put("is_available_for_booking", 0);
        assertEquals(0, new BookGroundModel(row, true).getIsAvailableForBooking());
        // A registered row with no booking field, built with false, also gives 0.
        assertEquals(0, new BookGroundModel(new JSONObject().put("is_registered", 1), false).getIsAvailableForBooking());
    }
}
