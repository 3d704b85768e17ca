package com.norvirex.norvirex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.stubs.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Base of the Robolectric tests: the stand-in API server for the class (norvirex.api.url points at it), and settle(). */
public abstract class ApiServerTest {
    protected static ApiServer api;

    @BeforeClass
    public static void startApiServer() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    /** The test's calls still on their way are dropped: an answer that came later would run in the next test's set-up, its screens gone. */
    @After
    public void dropCallsOnTheirWay() throws ReflectiveOperationException {
        java.lang.reflect.Field calls = app.booking.api.ApiClient2.class.getDeclaredField("CALLS");
        calls.setAccessible(true);
        for (Object tag : new ArrayList<>(((Map<?, ?>) calls.get(null)).keySet())) app.booking.api.ApiClient2.cancel((String) tag);
    }

    @AfterClass
    public static void stopApiServer() {
        api.stop();
    }

    /** Signs in the seed's user 5 (9876543210, PIN 4321) on the PIN screen, so the server knows the caller; returns the session's token. */
    protected static String pinSignIn() throws InterruptedException {
        app.util.SharedPrefs.getInstance(NorviRex.getInstance(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"color_accent\":\"#1E88E5\"}");
        Intent number = new Intent().putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        android.app.Activity pin = Robolectric.buildActivity(com.norvirex.norvirex.login.SignInWithPinActivity.class, number).setup().get();
        ((EditText) pin.findViewById(R.id.pin_hidden_edittext)).setText("4321");
        pin.findViewById(R.id.btnDone).performClick();
        // Signed in as user 5, not merely signed in: a test may sign another number in first.
        settle(() -> !NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getUserId() == 5);
        while (shadowOf(pin).getNextStartedActivity() != null) { } // the home it goes on to stays unopened
        return NorviRex.getInstance().getAccessToken2();
    }

    /** Signs the number in with a code on the OTP screen; returns the screen it opens (the home, or onboarding for a new account). */
    protected static Intent otpSignIn(String number) throws InterruptedException {
        android.app.Activity otp = Robolectric.buildActivity(com.norvirex.norvirex.login.VerificationActivity.class, new Intent().putExtra("phone_no", number).putExtra("country_code", "+91")).setup().get();
        ((EditText) otp.findViewById(R.id.etCode)).setText("13579");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        settle(otp::isFinishing);
        return shadowOf(otp).getNextStartedActivity();
    }

    /** The stand-in's answer (its envelope, an error's too) to a GET of path. */
    protected static JsonObject answer(String path) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
            try (InputStreamReader in = new InputStreamReader(http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** POSTs json to the stand-in's resource, as the other side would; the stand-in must take it (200). */
    protected static void post(String resource, String json) throws IOException {
        send("POST", resource, json);
    }

    /** PUTs json into the stand-in's resource (a setting: PUT merges into it); the stand-in must take it (200). */
    protected static void put(String resource, String json) throws IOException {
        send("PUT", resource, json);
    }

    /** DELETEs the stand-in's records of the resource (those its query names); the stand-in must take it (200). */
    protected static void delete(String resource) throws IOException {
        send("DELETE", resource, null);
    }

    private static void send(String method, String resource, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(api.baseUrl() + resource).openConnection();
        http.setRequestMethod(method);
        if (json != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        org.junit.Assert.assertEquals(200, http.getResponseCode());
    }

    /** A finger's tap on row n of a list, laid out on a phone-size area first, near the row's start. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper in 100 ms steps (up to 40 s of its clock, ~30 s real) until done holds. */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
    }
}
