/*
 * Tests the notification settings screen for tournament 5, opened with notifications switched on
 * in the app config. It loads two alert rows from the server and shows the tournament's
 * description. Switching the second row, then Done, saves the settings and finishes the screen.
 * The test reads the server's stored settings back and checks the switched row.
 */
package com.norvirex.norvirex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Notification settings: a tournament's alerts, as search opens them, are shown, switched and saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityKtTest extends ApiServerTest {
    @Test
    public void switchedAlertIsSavedForTheTournament() throws Exception {
        YourAppConfig config = new YourAppConfig();
        // The app config is set first, with isHavingNotification at 1, before the screen reads it.
        config.isHavingNotification = 1;
        NorviRex.getInstance().setAppConfig(config);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivityKt.class)
                .putExtra("match_id", -1).putExtra("tournament_id", 5).putExtra("type", "tournaments").putExtra("canChagne", true);
        NotificationSettingsActivityKt screen = Robolectric.buildActivity(NotificationSettingsActivityKt.class, intent).setup().get();
        settle(() -> screen.getAdapter() != null);
        assertEquals(2, screen.getAdapter().getData().size());
        assertEquals("Alerts for this tournament", ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.recycle_notification);
        // measure(0, 0) passes UNSPECIFIED specs; the layout to 480 by 800 is what creates the row
        // views used next.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ((SwitchCompat) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchNotification)).performClick();
        screen.findViewById(R.id.btnDone).performClick();
        settle(screen::isFinishing);
        assertTrue(screen.isFinishing());

        JsonArray saved;
        // Reads the settings stored on the test server back as JSON.
        try (InputStream in = new URL(api.baseUrl() + "notification-settings").openStream()) {
            saved = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
        }
        // The last entry in data is the one this test's Done saved.
        JsonArray rows = saved.get(saved.size() - 1).getAsJsonObject().getAsJsonArray("notification_setting_data");
        JsonElement results = rows.get(1);
        // Row 1, the switched row, is sub-category 32, now enabled and tied to tournament 5.
        assertEquals(32, results.getAsJsonObject().get("sub_category_id").getAsInt());
        assertEquals(1, results.getAsJsonObject().get("is_enable").getAsInt());
        assertEquals(5, results.getAsJsonObject().get("tournament_id").getAsInt());
    }
}
