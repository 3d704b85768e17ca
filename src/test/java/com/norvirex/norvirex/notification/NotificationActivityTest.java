/*
 * Tests the notification inbox against the test server. It first loads the app config from the
 * server and stores it, then starts the screen and waits for the general tab's list. Rows are
 * either date headers or notifications. The test collects the notification messages in order and
 * notes an unread row. Clicking it through the fragment's own listener must mark it read at once,
 * then start the tournament matches screen for tournament 12.
 */
package com.norvirex.norvirex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.NotificationSection;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.booking.api.ApiConstants;
import app.booking.api.ApiService;
import app.booking.api.ServiceGenerator;
import app.booking.api.ServiceOptions;
import app.notification.ui.NotificationFragment;

/** Notifications: the inbox lists the server's notifications by date; tapping an unread one marks it read, then opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends ApiServerTest {
    @Test
    public void inboxListsNotificationsAndOpensTheTappedOne() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("mobile", "9876543210");
        NorviRex.getInstance().saveCurrentUser(user);
        // A separate service on the test server's URL fetches the association config, which is
        // stored before the screen is built.
        ApiService service = ServiceGenerator.createService(ApiService.class, new ServiceOptions(api.baseUrl()));
        JsonObject body = service.getAssociationAppConfig("test", null, ApiConstants.ASSOCIATION_ID).execute().body();
        NorviRex.getInstance().setAppConfig(new Gson().fromJson(body.getAsJsonObject("data"), YourAppConfig.class));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The inbox fragment and its adapter exist only once the screen has loaded, so both are
        // awaited.
        settle(() -> activity.getGeneralFragment() != null && activity.getGeneralFragment().getAdapter() != null);
        NotificationFragment inbox = activity.getGeneralFragment();
        assertNotNull(inbox);
        List<NotificationSection> rows = inbox.getAdapter().getData();
        List<String> messages = new ArrayList<>();
        int unread = -1;
        // Headers are skipped, so messages holds notifications only. If several are unread, unread
        // ends on the last one; if none is, it stays -1.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isHeader) continue;
            messages.add(rows.get(i).t.getNotificationMsg());
            if ("UNREAD".equals(rows.get(i).t.getStatus())) unread = i;
        }
        assertEquals(List.of("Winter Cup: your team plays on Saturday", "City Premier League results are out"), messages);
        // The first row is a date header, so notifications are grouped under their dates.
        assertTrue(rows.get(0).isHeader);

        // The listener is built on the inbox fragment and called as a list click at the unread
        // row; the decor view stands in as the clicked view.
        new NotificationFragment.NotificationClickListener(inbox).onSimpleItemClick(inbox.getAdapter(), activity.getWindow().getDecorView(), unread);
        // Read with no wait: the status flips on the row's own object before any reply.
        assertEquals("READ", rows.get(unread).t.getStatus());
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes each intent off the queue as it returns it, so the one
        // found is kept in a one-slot array, which the lambda can write.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals("com.norvirex.norvirex.tournament.TournamentMatchesActivity", next[0].getComponent().getClassName());
        // 0 is the default, so 12 shows the extra was set.
        assertEquals(12, next[0].getIntExtra("tournamentId", 0));
    }
}
