package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SignInWithPinActivityTest extends ApiServerTest {
    private static JsonArray sent() throws Exception {
        return sent("in-with-pin");
    }

    private static JsonArray sent(String resource) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void forgotPinOpensTheResetWhichSendsTheNewPin() throws Exception {
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"color_accent\":\"#1E88E5\"}");
        Intent intent = new Intent().putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class, intent).setup().get();
        activity.btnForgot.performClick();
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPinActivity.class.getName(), reset.getComponent().getClassName());

        ResetPinActivity resetPin = Robolectric.buildActivity(ResetPinActivity.class, reset).setup().get();
        resetPin.hiddenInput.setText("2468");
        resetPin.btnDone.performClick();
        settle(() -> { try { return sent("user-pin").size() > 0; } catch (Exception e) { return false; } });
        assertEquals("2468", sent("user-pin").get(0).getAsJsonObject().get("pin").getAsString());
    }

    @Test
    public void fourDigitPinSignsInAndOpensHome_shortPinIsRefused() throws Exception {
        butterknife.internal.Clicks.enable();
        // the app's settings, as the start stores them
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"color_accent\":\"#1E88E5\"}");
        Intent intent = new Intent().putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class, intent).setup().get();
        activity.hiddenInput.setText("12");
        activity.btnDone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.hiddenInput.setText("4321");
        activity.btnDone.performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(AssociationMainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject request = sent().get(0).getAsJsonObject();
        assertEquals("9876543210", request.get("mobile").getAsString());
        assertEquals("4321", request.get("pin").getAsString());
        assertFalse(NorviRex.getInstance().isLoggedOut());
    }
}
