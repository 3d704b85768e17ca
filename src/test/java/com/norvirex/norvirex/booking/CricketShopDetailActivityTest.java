/*
 * Starts CricketShopDetailActivity against the ApiServerTest server, with a shop id, a title and
 * coordinates in the intent. It waits until the shop name loaded from the server appears, then
 * opens the contact dialog and taps the land-line option. It checks that the dialog shows only the
 * numbers the shop has, and that the tap starts a dial intent for that number.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.booking.slot.ContactOptionsDialog;

/** A shop's detail: loads from the server; Call offers only the numbers the shop has, and dials the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class CricketShopDetailActivityTest extends ApiServerTest {
    @Test
    public void callOffersTheShopsNumbers() throws Exception {
        // The logged-in user is saved in the app singleton before the activity is built, so it is
        // already there when the screen's first requests run.
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent().putExtra("extra_shop_id", 31).putExtra("activity_title", "Sixer")
                .putExtra("key_eco_latitude", 18.5).putExtra("key_eco_longitude", 73.8);
        CricketShopDetailActivity activity = Robolectric.buildActivity(CricketShopDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvName);
        // Polls up to 100 times. The real sleep lets the network reply arrive on its background
        // thread, and idleFor runs the main-looper work that posts it to the view. If the name
        // never matches, the assertion below fails after about five seconds of real time.
        for (int i = 0; i < 100 && !"Sixer Sports".contentEquals(name.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Sixer Sports", name.getText().toString());

        activity.findViewById(R.id.tvContact).performClick();
        // Idling commits the dialog fragment transaction; without it, requireView below would
        // throw because the dialog has no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((ContactOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert")).requireView();
        // The server's record for this shop has a primary and a land-line number but no secondary
        // one, so only those two cards are shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardPrimary).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cardSecondary).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardLandLine).getVisibility());
        dialog.findViewById(R.id.btnCallLandLine).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in; the test checks the action
        // and the tel: URI, not that a call is placed.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02025550031", dial.getData().toString());
    }
}
