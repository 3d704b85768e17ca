/*
 * Hosts the PIN fragment in a bare AppCompatActivity whose intent carries tournament 7, and checks
 * its views against the test API server in both directions. Loading is confirmed by waiting for
 * the fragment's pin config. The switch change is confirmed by polling the server's stored PIN
 * requests until the newest one shows the PIN turned off. Both waits spin the main looper, so
 * callbacks posted by network responses get a chance to run.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import app.model.pager.TournamentSharePinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Adding teams by PIN: the tournament's PIN is shown while it is on, and turning it off is sent and shown. */
@RunWith(RobolectricTestRunner.class)
public class TournamentSharePinFragmentTest extends ApiServerTest {
    /**
     * Polls for up to ten seconds, idling the main looper between checks, then asserts once more
     * so that a timeout fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fetches the server's stored share-PIN requests and returns the newest one, the last entry of
     * data. An IOException becomes an AssertionError so the method can be called inside
     * BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    private static JsonObject lastRecord() {
        try {
            JsonArray records = new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "tournament-share-pin").openStream()), JsonObject.class).getAsJsonArray("data");
            return records.get(records.size() - 1).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pinIsShownWhileOnAndTurningItOffIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("tournament_id", 7);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        activity.setTheme(R.style.AppTheme);
        TournamentSharePinFragment fragment = new TournamentSharePinFragment();
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has a view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        await(() -> fragment.getPinConfig() != null);
        assertEquals("4821", ((TextView) root.findViewById(R.id.tvPin)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnrMessageView).getVisibility());
        assertEquals("Enabled", ((TextView) root.findViewById(R.id.tvSwitchStatus)).getText().toString());

        ((CompoundButton) root.findViewById(R.id.switchSharePin)).setChecked(false);
        // Waiting on the server's record first proves that the switch change was sent, not only
        // shown on screen.
        await(() -> lastRecord().has("is_enable") && lastRecord().get("is_enable").getAsInt() == 0);
        await(() -> "Disabled".equals(((TextView) root.findViewById(R.id.tvSwitchStatus)).getText().toString()));
        assertEquals(View.GONE, root.findViewById(R.id.lnrMessageView).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnEnablePin).getVisibility());

        // The tournament id in the request is the 7 from the host activity's intent.
        assertEquals(7, lastRecord().get("tournament_id").getAsInt());
    }
}
