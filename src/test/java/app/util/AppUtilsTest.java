/*
 * Unit checks for AppUtils helpers, SharedPrefs, Logger2 formatting and the Analytics event log,
 * run under Robolectric so they get a real application context.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.logging.core.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void datesChangePatternAndBadTextStaysAsItIs() {
        // The server pattern parses 2024-03-05T18:30:00, and 18:30 rendered as hh:mm a gives 06:30
        // PM.
        assertEquals("05/03/24", AppUtils.formatDate("2024-03-05T18:30:00", AppUtils.SERVER_DATE_FORMAT, "dd/MM/yy"));
        assertEquals("06:30 PM", AppUtils.formatDate("2024-03-05T18:30:00", AppUtils.SERVER_DATE_FORMAT, "hh:mm a"));
        // Text that does not parse comes back unchanged, and null gives an empty string.
        assertEquals("yesterday", AppUtils.formatDate("yesterday", AppUtils.SERVER_DATE_FORMAT, "dd/MM/yy"));
        assertEquals("", AppUtils.formatDate(null, AppUtils.SERVER_DATE_FORMAT, "dd/MM/yy"));
    }

    @Test
    public void oversCountSixBallsEach() {
        // The digit after the point counts balls: 12.3 is 12 overs plus 3 of 6 balls, which is
        // 12.5.
        assertEquals(12.5f, AppUtils.oversToFloat("12.3"), 0.0001f);
        assertEquals(20f, AppUtils.oversToFloat("20"), 0f);
        // Overs that cannot be parsed give 0.
        assertEquals(0f, AppUtils.oversToFloat("abc"), 0f);
    }

    @Test
    public void textChecks() {
        assertTrue(AppUtils.isEmptyString("  "));
        // Blank text and the literal null count as empty, while text with a letter does not.
        assertTrue(AppUtils.isEmptyString("null"));
        assertFalse(AppUtils.isEmptyString(" a "));
        assertTrue(AppUtils.isValidName("Ravi K. D'Souza"));
        // A digit makes a name invalid, while dots, spaces and apostrophes are allowed.
        assertFalse(AppUtils.isValidName("R2"));
        // Null and blank items are dropped before the rest are joined with a comma and a space.
        assertEquals("a, b", AppUtils.listToString(java.util.Arrays.asList("a", null, " ", "b")));
    }

    @Test
    public void apiHeaderIsOneIdPerInstallKeptInPrefs() {
        String id = AppUtils.getApiHeader(context);
        assertFalse(AppUtils.isEmptyString(id));
        assertEquals(id, AppUtils.getDeviceId(context));
        assertEquals(id, SharedPrefs.getInstance(context, AppConstants.PREF_NAME).getString(AppUtils.PREF_DEVICE_ID));
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).remove(AppUtils.PREF_DEVICE_ID);
        // The id is removed through norvirexPref yet this changes the id kept under PREF_NAME, so
        // the test expects both names to reach the same store; the next call then yields a new id.
        assertNotEquals(id, AppUtils.getApiHeader(context));
    }

    @Test
    public void prefsRoundTrip() {
        SharedPrefs prefs = SharedPrefs.getPrefs(context, AppConstants.appPref);
        prefs.putValue("lat", 12.9716d);
        prefs.putValue("trial", 0);
        prefs.putLong("time", 42L);
        // Written through appPref and read through norvirexPref, so the test expects the two to
        // share one store.
        assertEquals(12.9716d, SharedPrefs.getInstance(context, AppConstants.norvirexPref).getDouble("lat"), 0d);
        // A stored 0 wins over the default 7.
        assertEquals(0, prefs.getInteger("trial", 7));
        assertEquals(42L, prefs.getLong("time"));
        prefs.clearAll();
        // After clearAll, a missing key reads as an empty string.
        assertEquals("", prefs.getString("lat"));
    }

    @Test
    public void loggerFormatsOrJoins() {
        assertEquals("user 'x'", Logger2.format("user '%s'", "x"));
        // With no placeholder in the message, the arguments are appended after a space.
        assertEquals("msg storage granted", Logger2.format("msg", "storage granted"));
        assertEquals("null", Logger2.format(null));
    }

    @Test
    public void analyticsEventsPairKeysWithValues() {
        app.core.main.Analytics a = app.core.main.Analytics.getInstance(context);
        // Arguments pair up as key and value, and the unpaired dangling is left out of the logged
        // event.
        a.logEvent("share", "type", "card", "dangling");
        a.trackEvent("lets_start_button_click");
        java.util.List<String> events = a.getEvents();
        // Events are appended in order, so these are the last two.
        assertEquals("share {type=card}", events.get(events.size() - 2));
        assertEquals("lets_start_button_click", events.get(events.size() - 1));
    }
}
