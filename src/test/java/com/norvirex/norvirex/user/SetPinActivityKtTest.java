/*
 * Drives the set-PIN screen through its hidden input and submit button, then reads back what was
 * stored, both from the API server's pin resource and from shared preferences. pins returns the
 * server's current list, so its size tells whether a PIN was sent. The first test submits a
 * two-digit value, which must be refused, before a four-digit one, which must be stored and
 * flagged in preferences. The second test signs in for a server-issued token and checks the
 * message in the dialog that follows.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.AppConstants;
import app.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class SetPinActivityKtTest extends ApiServerTest {
    /**
     * Fetches the server's pin resource as JSON and returns its data array. The try-with-resources
     * closes the reader even when parsing fails.
     */
    private static JsonArray pins() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "pin").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void onlyAFourDigitPinIsSentAndRemembered() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":1,\"name\":\"Me\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        SetPinActivityKt activity = Robolectric.buildActivity(SetPinActivityKt.class).setup().get();
        // The number line is the stored country code and mobile number joined by one space.
        assertEquals("+91 9876543210", ((android.widget.TextView) activity.findViewById(R.id.tvPhoneNumber)).getText().toString());

        activity.hiddenInput.setText("12");
        activity.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pins().size());

        activity.hiddenInput.setText("1234");
        activity.findViewById(R.id.btnSubmit).performClick();
        SharedPrefs prefs = SharedPrefs.getPreferences(activity, AppConstants.prefName);
        // Polls at most 300 times. Each pass runs the main looper and then sleeps 10 ms, so the
        // wait ends once the flag is set or after about three seconds plus idle time. A timeout
        // shows up as the assertion below failing.
        for (int i = 0; i < 300 && !prefs.getBoolean("pref_is_set_pin", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(prefs.getBoolean("pref_is_set_pin", false));
        // Exactly one record means the earlier two-digit attempt added nothing and the four-digit
        // one was sent once.
        assertEquals(1, pins().size());
        assertEquals("1234", pins().get(0).getAsJsonObject().get("pin").getAsString());
    }

    /** The PIN set, the success dialog says what the server answered. */
    @Test
    public void aSetPinsDialogSaysSo() throws Exception {
        // The PIN sign-in's token is put into the stored user, so the set-PIN request carries a
        // token the server itself issued.
        String token = pinSignIn();
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"" + token + "\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        SetPinActivityKt activity = Robolectric.buildActivity(SetPinActivityKt.class).setup().get();
        activity.hiddenInput.setText("2468");
        activity.findViewById(R.id.btnSubmit).performClick();
        // getLatestDialog is null until a dialog shows, so the condition checks it before calling
        // findViewById on it.
        settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage) != null);
        assertEquals("Your PIN is set. Sign in with it from now on.", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
    }
}
