/*
 * Exercises the live-stream provider screen under Robolectric against the shared test API server.
 * It stores a signed-in user and one city, opens the screen for listing 51, and waits for the
 * stored YouTube link to load. It then fills the form, clicks Save, and polls the server's
 * live-stream-provider endpoint until the new company name shows up. The city id and update id in
 * that body are checked last. waitFor is the polling loop and sent is the read-back.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import app.booking.database.CityTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Manage my live-streamer listing: the stored links are loaded, Save sends the form with the typed city's id. */
@RunWith(RobolectricTestRunner.class)
public class AddLiveStreamProviderTest extends ApiServerTest {
    /**
     * Polls up to 400 rounds, so at most about 20 s of real sleep. Each round sleeps so other
     * threads get real time, then runs main-looper tasks due within the next 100 ms of the paused
     * clock. On timeout it returns quietly and the following assertion reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Reads the whole response of the live-stream-provider endpoint as one string; the test treats
     * that body as what Save sent.
     */
    private static String sent() throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "live-stream-provider").openStream(), StandardCharsets.UTF_8))) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // stream; an empty body makes next() throw instead.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void streamerUpdatesTheListing() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 9);
        user.addProperty("access_token", "t");
        // The screen runs as user 9 with token t, stored before the activity is built.
        NorviRex.getInstance().saveCurrentUser(user);
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 1);
        pune.put(CityTable.CITY_NAME, "Pune");
        // City id 1 named Pune goes into the local city table so the typed name "Pune" can be
        // turned into the "city_id":1 the last checks expect.
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, pune);
        // ecosystemId 51 picks the listing being edited and reappears as "update_id":51 in the
        // sent body.
        AddLiveStreamProviderActivityKt activity = Robolectric.buildActivity(AddLiveStreamProviderActivityKt.class,
                new Intent().putExtra("ecosystemId", 51)).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView youtube = root.findViewById(R.id.etYoutubeLink);
        // The test never sets this field, so any text in it must come from the screen's own load.
        waitFor(() -> youtube.getText().length() > 0);
        assertEquals("https://yt.example/live", youtube.getText().toString());

        ((TextView) root.findViewById(R.id.etCompanyName)).setText("Live Wicket");
        ((TextView) root.findViewById(R.id.etAddress)).setText("FC Road");
        ((TextView) root.findViewById(R.id.atCity)).setText("Pune");
        ((TextView) root.findViewById(R.id.etContactPersonName)).setText("Amit");
        ((TextView) root.findViewById(R.id.etProviderNumber)).setText("9800000051");
        root.findViewById(R.id.btnSave).performClick();
        // Polls until the body holds the new company name, so an earlier body is not mistaken for
        // this save; any read failure counts as not done yet.
        waitFor(() -> { try { return sent().contains("Live Wicket"); } catch (Exception e) { return false; } });
        // Read again after the loop, because the loop may have ended on its limit; the body is the
        // assertion message.
        String body = sent();
        assertTrue(body, body.contains("\"city_id\":1"));
        assertTrue(body, body.contains("\"update_id\":51"));
    }
}
