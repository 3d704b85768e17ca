/*
 * Opens academy 21 as user 5 and waits until its title loads. It then checks the header's name,
 * fee and fee detail, and the one news item in the second pager tab. Call then goes through a
 * confirm dialog to the dialer, and the server's contact log for service 21 is checked to hold a
 * service type of "5".
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** An academy's detail: loads from the server into its header and tabs; Call logs the contact on the server and opens the dialer. */
@RunWith(RobolectricTestRunner.class)
public class CoachDetailActivityTest extends ApiServerTest {
    /**
     * Up to 100 rounds of a 50 ms real sleep plus 100 ms of main-looper time, about 5 s at most;
     * it returns silently on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void academyShowsDetailsAndCallIsLogged() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        // The title extra is only "Star"; the full name asserted below must come from the loaded
        // detail.
        Intent intent = new Intent().putExtra("centerId", 21).putExtra("title", "Star")
                .putExtra("key_eco_latitude", 18.5).putExtra("key_eco_longitude", 73.8);
        CoachDetailActivity activity = Robolectric.buildActivity(CoachDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvCenterTitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Star Cricket Academy", title.getText().toString());
        // Spaces are stripped so the check holds however the currency and amount are spaced.
        assertEquals("₹1500", ((TextView) activity.findViewById(R.id.tvCost)).getText().toString().replace(" ", ""));
        assertTrue(((TextView) activity.findViewById(R.id.tvFeesDetail)).getText().toString().contains("1500/1 month"));
        // Tab index 1 holds the news list; the fragment's view must exist, so this runs after the
        // load.
        assertEquals(1, ((RecyclerView) activity.getPagerAdapter().getFragmentAt(1).getView().findViewById(R.id.recycle_news)).getAdapter().getItemCount());

        activity.findViewById(R.id.tvContact).performClick();
        // The contact click opens a confirm dialog; its btnAction goes on to log the call and
        // dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // Waits without consuming the intent (peek), so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000021", dial.getData().toString());
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "contact-log?service_id=21").openStream(), StandardCharsets.UTF_8))) {
            // The service type is checked as the string "5", quoted in the log body.
            assertTrue(in.useDelimiter("\\A").next().contains("\"service_type\":\"5\""));
        }
    }
}
