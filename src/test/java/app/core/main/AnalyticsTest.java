package app.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventsKeepTheirKeyValuePairsAndUserPropertiesPersist() {
        Context context = RuntimeEnvironment.getApplication();
        Analytics analytics = Analytics.getInstance(context);
        analytics.logEvent("paywall_pro_visit", "source", "menu", "is_pro", "false", "dangling");
        analytics.logEvent("");
        List<Analytics.Event> events = analytics.getEvents();
        Analytics.Event last = events.get(events.size() - 1);
        assertEquals("paywall_pro_visit", last.name);
        assertEquals("menu", last.params.getString("source"));
        assertEquals("false", last.params.getString("is_pro"));
        assertFalse(last.params.containsKey("dangling"));

        analytics.setUserProperty("City", "Pune");
        assertEquals("Pune", context.getSharedPreferences("analytics_user_properties", Context.MODE_PRIVATE).getString("City", null));
        analytics.setProperty("City", "");
        assertNull(analytics.getUserProperty("City"));
    }
}
