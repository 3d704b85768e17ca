/*
 * Exercises the ground form end to end: fill builds and submits a form, grounds reads what the
 * server holds, started finds the next screen the activity opened, and publishTwoPhotos drives the
 * photo step. The first test chains create, upload and publish, the my-grounds list, reopening by
 * id and updating, so each step relies on the one before. Other tests check that a short number or
 * an unselected ground type sends nothing, that Save for later saves edits without opening the
 * photo step, and that a picked place keeps a typed phone number. Started intents without a
 * component are treated as the location permission request and skipped.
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
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.booking.database.CityTable;

/** Register a ground: the form is sent to the server (POST ground), then the photo step opens for grounds and publishes two photos, and the ground is one of my grounds; reopened with its city and photos, its Update changes it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterGroundActivityTest extends ApiServerTest {
    /**
     * The signed-in user also carries a mobile number, and city id 1 is Pune; the submitted body
     * is expected to hold city_id 1.
     */
    @Before
    public void signIn() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        user.addProperty("mobile", "9800000005");
        NorviRex.getInstance().saveCurrentUser(user);
        NorviRex.getApp().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 1).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
    }

    /**
     * Fills every field and presses Save, with the mobile number and spinner position as the
     * inputs a test varies. Position 1 is sent as "Turf", and position 0 is the no-type case the
     * validation test relies on.
     */
    private static RegisterGroundActivityKt fill(String mobile, int groundType) {
        RegisterGroundActivityKt activity = Robolectric.buildActivity(RegisterGroundActivityKt.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAcademyName)).setText("Green Park");
        ((EditText) activity.findViewById(R.id.etAcademyAddress)).setText("12 Park Road");
        AutoCompleteTextView city = activity.findViewById(R.id.atCity);
        city.setText("Pune");
        // Position 0 of the suggestions is the one stored city, so the pick resolves to Pune with
        // id 1.
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) activity.findViewById(R.id.etContactName)).setText("Ravi");
        ((EditText) activity.findViewById(R.id.etAcademyNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtFeeDay)).setText("1500");
        ((Spinner) activity.findViewById(R.id.spinGroundType)).setSelection(groundType);
        activity.findViewById(R.id.btnSave).performClick();
        return activity;
    }

    /**
     * Reads the ground resource in a single GET with no waiting; callers either poll it or compare
     * two snapshots.
     */
    private static String grounds() throws Exception {
        try (InputStream in = new URL(api.baseUrl() + "ground").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void formIsSentAndPhotosOpen() throws Exception {
        RegisterGroundActivityKt activity = fill("9876543210", 1);
        String sent = "";
        // Polls up to 150 rounds of 100 ms looper time plus a 20 ms sleep until the ground's name
        // shows up on the server.
        for (int i = 0; i < 150 && !sent.contains("Green Park"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            sent = grounds();
        }
        // The day fee is expected as the string "1500", and spinner position 1 as the ground type
        // "Turf".
        assertTrue(sent, sent.contains("\"name\":\"Green Park\"") && sent.contains("\"city_id\":1")
                && sent.contains("\"ground_type\":\"Turf\"") && sent.contains("\"primary_mobile\":\"9876543210\"") && sent.contains("\"day_price\":\"1500\""));
        Intent next = started(activity);
        assertEquals(ServicesImagesActivityKt.class.getName(), next.getComponent().getClassName());
        // The photo step receives type 3 here, where the shop form passes 2.
        assertEquals(3, next.getIntExtra("extra_type_ID", 0));
        assertTrue(next.getIntExtra("extra_academy_id", 0) > 0); // the created ground's id
        assertTrue(activity.isFinishing());
        // The photos are published before my grounds opens, so the list and the reopened form
        // below can see them.
        publishTwoPhotos(next);

        MyGroundsActivityKt mine = Robolectric.buildActivity(MyGroundsActivityKt.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rvCoaches);
        // Waits for the list's adapter to exist and to hold at least two items, so the count
        // assertion does not run before the list loads.
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getAdapter().getItemCount()); // the new ground is one of my grounds
        // An item count of two does not mean the rows are laid out. Waiting for two child views
        // lets getChildAt(1) return a row to read the city from.
        settle(() -> list.getChildCount() == 2);
        assertEquals("Pune", ((TextView) list.getChildAt(1).findViewById(R.id.txt_location)).getText().toString()); // with its city

        // The id the photo step received as extra_academy_id is passed back as extra_ground_id to
        // open the saved ground for editing.
        RegisterGroundActivityKt again = Robolectric.buildActivity(RegisterGroundActivityKt.class, new Intent().putExtra("extra_ground_id", next.getIntExtra("extra_academy_id", 0))).setup().get();
        settle(() -> "Green Park".contentEquals(((EditText) again.findViewById(R.id.etAcademyName)).getText()));
        assertEquals("12 Park Road", ((EditText) again.findViewById(R.id.etAcademyAddress)).getText().toString()); // tapped in my grounds, it opens filled
        assertEquals("Pune", ((AutoCompleteTextView) again.findViewById(R.id.atCity)).getText().toString());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recycleAcademyPhoto)).getAdapter().getItemCount()); // the photos uploaded for it
        ((EditText) again.findViewById(R.id.etAcademyName)).setText("Green Park Oval");
        again.findViewById(R.id.btnSave).performClick();
        // An update also leads to the photo step, unlike Save for later in the test below.
        assertEquals(ServicesImagesActivityKt.class.getName(), started(again).getComponent().getClassName()); // the update's answer read, its photo step opens
        assertEquals("Green Park Oval", answer("ground-detail?groundId=" + next.getIntExtra("extra_academy_id", 0)).getAsJsonObject("data").get("name").getAsString());
    }

    @Test
    public void shortNumberOrNoGroundTypeSendsNothing() throws Exception {
        // Snapshot of the server's grounds taken before either form is submitted; equality
        // afterwards shows neither invalid form posted anything.
        String before = grounds();
        RegisterGroundActivityKt activity = fill("98765", 1);
        // The five-digit number is rejected on Save itself, and the error is read from the input
        // layout straight after fill returns.
        assertEquals(activity.getString(R.string.error_please_enter_phone_number),
                ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.ilAcademyNumber)).getError().toString());
        RegisterGroundActivityKt untyped = fill("9876543210", 0);
        // 300 ms of looper time gives any request a chance to go out before the snapshots are
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(before, grounds());
        for (RegisterGroundActivityKt a : new RegisterGroundActivityKt[]{activity, untyped}) {
            // Drains every intent the form started; each must have no component, so neither form
            // moved on to another screen.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                assertNull(i.getComponent()); // only the location permission ask
            }
        }
    }

    /** Reopened to edit, Save for later sends the edits and closes the form, with no photo step. */
    @Test
    public void saveForLaterSavesTheEditsAndCloses() throws Exception {
        // The ground is created through Save, and its id is read from the photo step's intent
        // without running that step.
        int id = started(fill("9876543210", 1)).getIntExtra("extra_academy_id", 0);
        RegisterGroundActivityKt again = Robolectric.buildActivity(RegisterGroundActivityKt.class, new Intent().putExtra("extra_ground_id", id)).setup().get();
        settle(() -> "Green Park".contentEquals(((EditText) again.findViewById(R.id.etAcademyName)).getText()));
        ((EditText) again.findViewById(R.id.etAcademyName)).setText("Green Park Oval");
        again.findViewById(R.id.btnSaveCancel).performClick();
        settle(again::isFinishing);
        assertEquals("Green Park Oval", answer("ground-detail?groundId=" + id).getAsJsonObject("data").get("name").getAsString());
        // started polls for 50 rounds and returns null only if no intent with a component was
        // started.
        assertNull(started(again));
    }

    /** The screen the activity starts, the location permission ask aside. */
    private static Intent started(Activity activity) {
        // Polls up to 50 rounds of 100 ms looper time. Intents without a component are dropped and
        // polling continues, so null means no screen was started in that time.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null; // the location permission ask
        }
        return next;
    }

    /** Review and publish with two photos: each upload comes back with its id, so none goes up again and the ground is sent for review. */
    private static void publishTwoPhotos(Intent photoStep) throws Exception {
        // Each round taps the action icon, chooses gallery in the dialog, answers the gallery
        // intent with a two-byte temp file's URI, and waits for the media list to reach the
        // round's count.
        ServicesImagesActivityKt activity = Robolectric.buildActivity(ServicesImagesActivityKt.class, photoStep).setup().get();
        for (int n = 1; n <= 2; n++) {
            activity.findViewById(R.id.ivAction).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
            File photo = File.createTempFile("ground", ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2});
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The loop counter is copied into an effectively final local so the lambda passed to
            // settle can read it.
            int photos = n;
            settle(() -> activity.getMediaList().size() == photos);
        }
        // Every item needs a positive media id and a URL on the test server, showing each upload
        // was answered before Save is pressed.
        assertTrue(activity.getMediaList().stream().allMatch(media -> media.getMediaId() > 0 && media.getMediaUrl().startsWith(api.baseUrl())));
        activity.findViewById(R.id.btnSave).performClick();
        // Waits until the latest dialog has a title view before reading the title text.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle) != null);
        assertEquals("Ground sent for review", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    /** A picked place without a phone number leaves the typed number as it is. */
    @Test
    public void pickedPlaceKeepsTypedNumber() throws Exception {
        // Fine location is granted before the form opens. The loop below skips any intent started
        // before the place picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegisterGroundActivityKt activity = Robolectric.buildActivity(RegisterGroundActivityKt.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAcademyNumber)).setText("9876543210");
        activity.findViewById(R.id.etAcademyAddress).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        while (!Autocomplete.ACTION.equals(picker.getAction())) picker = shadowOf(activity).getNextStartedActivity();
        // The picker's result carries only a place id and an address, with no phone number, so the
        // typed number must survive it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_ID, "p1").putExtra(Autocomplete.EXTRA_ADDRESS, "5 Lake Road"));
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.etAcademyNumber)).getText().toString());
    }
}
