/*
 * Drives the umpire profile screen in edit mode as user 5. Each test waits inline, sleeping 50 ms
 * and advancing the main looper 100 ms per round. The first test checks the loaded name and title,
 * changes the per-day fee, and clicks Done. It then waits for the screen to finish and reads the
 * umpire endpoint to check the service id, price and type that were sent. The second test replaces
 * the loaded city with hand-typed text and expects the screen to stay open.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** My umpire profile: the saved profile fills the form, and a changed fee is sent back as the same umpire service. */
@RunWith(RobolectricTestRunner.class)
public class AddUmpireActivityTest extends ApiServerTest {
    @Test
    public void editedProfileIsSent() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        // With is_tournament_edit true the screen is expected to fill itself from the saved
        // profile and use the my_umpire_profile title, as asserted below.
        AddUmpireActivityKt activity = Robolectric.buildActivity(AddUmpireActivityKt.class,
                new Intent().putExtra("is_tournament_edit", true)).setup().get();
        EditText name = activity.findViewById(R.id.edt_playerName);
        // Waits up to 100 rounds for the name to arrive; if it never does, the equality check
        // below fails with an empty name.
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Anil Rao", name.getText().toString());
        assertEquals(activity.getString(R.string.my_umpire_profile), activity.getTitle().toString());

        ((EditText) activity.findViewById(R.id.edtDay)).setText("1800");
        activity.findViewById(R.id.btnDone).performClick();
        String sent = "";
        // Finishing is the sign that the save went through; on timeout the final isFinishing check
        // fails.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The body is read even if the wait timed out, so a failed save shows up as an assertion
        // message rather than a hang.
        try (InputStream in = new URL(api.baseUrl() + "umpire").openStream()) {
            sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The fee is sent as the string "1800" because it comes from typed text. The test never
        // sets service_id 51 or service_type 1, so they must come from the loaded profile.
        assertTrue(sent, sent.contains("\"service_id\":51") && sent.contains("\"price_per_day\":\"1800\"")
                && sent.contains("\"service_type\":1"));
        assertTrue(activity.isFinishing());
    }

    /** A city typed by hand over the loaded one has no id: the profile is not saved with the old city. */
    @Test
    public void handTypedCityIsNotSavedWithTheOldCity() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        AddUmpireActivityKt activity = Robolectric.buildActivity(AddUmpireActivityKt.class,
                new Intent().putExtra("is_tournament_edit", true)).setup().get();
        EditText city = activity.findViewById(R.id.atCity);
        // Waits for the loaded city first, so the typed name replaces a loaded value rather than
        // filling an empty field.
        for (int i = 0; i < 100 && city.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        city.setText("Nashik");
        activity.findViewById(R.id.btnDone).performClick();
        // Only 40 rounds here, because staying open is the expected result and the loop then runs
        // to its limit, about 2 s of sleep.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(activity.isFinishing());
    }
}
