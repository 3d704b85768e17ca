/*
 * Submits the shop form and checks the body held by the server, the photo step started with type
 * 2, reopening by shop id, Save for later on an edit, and picking a place while the geocoder
 * fails. fill stores Pune under the city id it is given, fills the form and presses Save, so each
 * flow sets up its own city row, with ids 10 and 1. The offline test swaps in a Geocoder shadow
 * that throws on every lookup. It also installs a default uncaught-exception handler to record any
 * crash and restores the previous handler afterwards.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.booking.database.CityTable;

/** Register a shop: the form goes to the server (POST shop), then the shop's photo step opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterShopActivityTest extends ApiServerTest {
    /**
     * The user carries country code "+91", which the submitted shop body is expected to contain.
     */
    @Before
    public void signIn() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        user.addProperty("country_code", "+91");
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /** A new shop's form filled, in Pune stored as the city of that id, and sent with Next. */
    private static RegisterShopActivityKt fill(int cityId) throws Exception {
        // The city row is inserted before the activity is built, so the position-0 pick below
        // resolves to Pune with the given id.
        NorviRex.getApp().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, cityId).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        RegisterShopActivityKt activity = Robolectric.buildActivity(RegisterShopActivityKt.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAcademyName)).setText("Bat House");
        ((EditText) activity.findViewById(R.id.etAcademyAddress)).setText("4 Mall Road");
        AutoCompleteTextView city = activity.findViewById(R.id.atCity);
        city.setText("Pune");
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) activity.findViewById(R.id.etContactName)).setText("Asha");
        ((EditText) activity.findViewById(R.id.etAcademyNumber)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.etShopLandLine)).setText("2456789");
        activity.findViewById(R.id.btnSave).performClick();
        return activity;
    }

    @Test
    public void shopIsSentAndPhotosOpen() throws Exception {
        RegisterShopActivityKt activity = fill(10);
        String sent = "";
        // Same polling as the ground test: up to 150 rounds of 100 ms looper time plus a 20 ms
        // sleep, until the shop's name reaches the server.
        for (int i = 0; i < 150 && !sent.contains("Bat House"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            try (InputStream in = new URL(api.baseUrl() + "shop").openStream()) {
                sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The landline is expected as the string "2456789", the city as the numeric id from fill,
        // and the country code as taken from the signed-in user.
        assertTrue(sent, sent.contains("\"shop_name\":\"Bat House\"") && sent.contains("\"land_line_no\":\"2456789\"")
                && sent.contains("\"city_id\":10") && sent.contains("\"country_code\":\"+91\""));
        // First drops intents already queued that have no component, then polls up to 50 rounds if
        // no screen intent has started yet.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ServicesImagesActivityKt.class.getName(), next.getComponent().getClassName());
        // Type 2 is what the shop form passes to the photo step, where the ground form passes 3.
        assertEquals(2, next.getIntExtra("extra_type_ID", 0));

        int id;
        try (InputStream in = new URL(api.baseUrl() + "shop").openStream()) {
            // The shop's id is the shop_id of the first entry in data, which is then passed back
            // as extra_shop_id to reopen the form.
            id = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("shop_id").getAsInt();
        }
        RegisterShopActivityKt again = Robolectric.buildActivity(RegisterShopActivityKt.class, new Intent().putExtra("extra_shop_id", id)).setup().get();
        settle(() -> "Bat House".contentEquals(((EditText) again.findViewById(R.id.etAcademyName)).getText()));
        assertEquals("2456789", ((EditText) again.findViewById(R.id.etShopLandLine)).getText().toString()); // tapped in my listings, it opens filled
    }

    /** Reopened to edit, Save for later sends the edits and closes the form, with no photo step. */
    @Test
    public void saveForLaterSavesTheEditsAndCloses() throws Exception {
        RegisterShopActivityKt created = fill(1); // the stand-in's Pune, named when the shop is reopened
        // Waits for the form to finish after Save, then reads the photo step's intent, which
        // carries the new shop's id as extra_academy_id.
        settle(created::isFinishing);
        Intent next = shadowOf(created).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(created).getNextStartedActivity();
        int id = next.getIntExtra("extra_academy_id", 0);
        RegisterShopActivityKt again = Robolectric.buildActivity(RegisterShopActivityKt.class, new Intent().putExtra("extra_shop_id", id)).setup().get();
        settle(() -> "Bat House".contentEquals(((EditText) again.findViewById(R.id.etAcademyName)).getText()));
        ((EditText) again.findViewById(R.id.etContactName)).setText("Asha Rao");
        again.findViewById(R.id.btnSaveCancel).performClick();
        settle(again::isFinishing);
        // The edited contact name must be what the server returns in shop-detail for this id.
        assertEquals("Asha Rao", answer("shop-detail?shopId=" + id).getAsJsonObject("data").get("contact_person_name").getAsString());
        for (Intent i = shadowOf(again).getNextStartedActivity(); i != null; i = shadowOf(again).getNextStartedActivity()) {
            assertNull(i.getComponent()); // only the location permission ask
        }
    }

    /** The phone's geocoder with no network: its service is not available. */
    @Implements(Geocoder.class)
    public static class ShadowOfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Every reverse lookup fails with this IOException, so the activity's handling of a
            // failed lookup is what the test exercises.
            throw new IOException("Service not Available");
        }
    }

    /** A place picked while the geocoder is offline: its address is filled and the app keeps running. */
    @Test
    @Config(shadows = ShadowOfflineGeocoder.class)
    public void placePickedOfflineKeepsTheApp() throws Exception {
        // Any exception that escapes on any thread is stored here instead of ending the run, so
        // the test can assert there was none.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            RegisterShopActivityKt activity = Robolectric.buildActivity(RegisterShopActivityKt.class).setup().get();
            AutoCompleteTextView city = activity.findViewById(R.id.atCity);
            // The city is typed before the pick, so a blank city afterwards shows the failed
            // lookup has been handled.
            city.setText("Pune");
            activity.findViewById(R.id.etAcademyAddress).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivity();
            while (!Autocomplete.ACTION.equals(picker.getAction())) picker = shadowOf(activity).getNextStartedActivity();
            // Latitude 18.5 and longitude 73.8 are included, so the form has coordinates to run a
            // reverse lookup on.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_ID, "p1")
                    .putExtra(Autocomplete.EXTRA_ADDRESS, "5 Lake Road").putExtra(Autocomplete.EXTRA_LAT, 18.5).putExtra(Autocomplete.EXTRA_LNG, 73.8));
            settle(() -> crash.get() != null || city.getText().length() == 0); // the look-up's answer, a blank city
            assertNull(crash.get());
            assertEquals("5 Lake Road", ((EditText) activity.findViewById(R.id.etAcademyAddress)).getText().toString());
        } finally {
            // Restores the earlier handler even if an assertion fails, so later tests in the same
            // JVM are not affected by the recording one.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
