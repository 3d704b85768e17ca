/*
 * Opens a ground's detail screen as user 5 with map coordinates and waits until the title is
 * filled from the server. Ground 11 is bookable: its contact button reads Book now, and clicking
 * it starts the range list with the ground's details as a parcelable extra. Ground 12 hides both
 * the contact button and the bottom bar.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A ground's detail: loads from the server; a bookable ground offers Book now, which opens the range list with the ground. */
@RunWith(RobolectricTestRunner.class)
public class BookGroundDetailActivityTest extends ApiServerTest {
    /**
     * Stores user 5, then builds the screen for the given ground id with fixed coordinates. It
     * returns after up to 100 rounds of sleep-and-idle or once the title has text, whichever comes
     * first.
     */
    private static BookGroundDetailActivity open(int groundId) throws InterruptedException {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        user.addProperty("mobile", "9800000005");
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent().putExtra("groundId", groundId)
                .putExtra("key_eco_latitude", 19.0).putExtra("key_eco_longitude", 72.8);
        BookGroundDetailActivity activity = Robolectric.buildActivity(BookGroundDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvCenterTitle);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    @Test
    public void bookableGroundOpensRangeList() throws Exception {
        // Ground 11 is the bookable case; the title below is not set by the test, so it comes from
        // the load.
        BookGroundDetailActivity activity = open(11);
        assertEquals("Shivaji Park", ((TextView) activity.findViewById(R.id.tvCenterTitle)).getText().toString());
        TextView contact = activity.findViewById(R.id.tvContact);
        assertEquals(activity.getString(R.string.book_now), contact.getText().toString());
        contact.performClick();
        // getNextStartedActivity also removes the recorded intent, so it is read only once here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.booking.GroundRangeListActivityKt", next.getComponent().getClassName());
        BookGroundModel ground = (BookGroundModel) next.getParcelableExtra("extra_ground_details");
        // The parcelled ground carries booking id 101, not the 11 used to open the screen, so the
        // id must come from the loaded detail.
        assertEquals(101, ground.getBookingAppGroundId());
    }

    @Test
    public void unregisteredGroundHidesContact() throws Exception {
        // Ground 12 loads but is not registered for booking, so its contact and bottom controls
        // are expected to be GONE.
        BookGroundDetailActivity activity = open(12);
        assertEquals(View.GONE, activity.findViewById(R.id.tvContact).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llBottomData).getVisibility());
    }
}
