/*
 * Two checks on the commentator registration screen against the test API server. The first saves a
 * user with a city id and puts that city into the local city table, then expects the name and city
 * fields to be prefilled. After filling the two duration fields and pressing Done, it reads the
 * server's service path, expects no trace of the entered name, and expects the screen to stay
 * open. The second lets a city sync finish while the screen is stopped, and expects the dialog
 * shown at start to be closed and the city field to have an adapter on resume.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.booking.database.CityTable;

/** Register as commentator: the form comes prefilled from the user, but a new profile without a photo is not sent. */
@RunWith(RobolectricTestRunner.class)
public class AddCommentatorActivityTest extends ApiServerTest {
    @Test
    public void newProfileNeedsAPhoto() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        user.addProperty("name", "Harsha Iyer");
        user.addProperty("mobile", "9800000061");
        user.addProperty("city_id", 10);
        NorviRex.getInstance().saveCurrentUser(user);
        // The city row with id 10 must exist before the screen is built, since the city field
        // shows the name matching the saved user's city_id.
        NorviRex.getApp().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 10).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        AddCommentatorActivityKt activity = Robolectric.buildActivity(AddCommentatorActivityKt.class).setup().get();
        assertEquals("Harsha Iyer", ((EditText) activity.findViewById(R.id.edt_playerName)).getText().toString());
        assertEquals("Pune", ((EditText) activity.findViewById(R.id.atCity)).getText().toString());
        ((EditText) activity.findViewById(R.id.edtMonths)).setText("2000");
        ((EditText) activity.findViewById(R.id.edtDay)).setText("5000");
        // No photo is set anywhere in this test, which is the case in which Done must not send the
        // form.
        activity.findViewById(R.id.btnDone).performClick();
        // Idling the looper and then sleeping in real time give any request a chance to reach the
        // server before its record is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        try (InputStream in = new URL(api.baseUrl() + "service").openStream()) {
            // The service response not containing the entered name is taken as the sign that the
            // profile was not sent.
            assertFalse(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Harsha"));
        }
        assertFalse(activity.isFinishing());
    }

    /** The city sync ends while the screen is in the background: on its return the cities are offered and the wait ends. */
    @Test
    public void citiesSyncedWhilePausedLoadOnResume() throws Exception {
        ActivityController<AddCommentatorActivityKt> screen = Robolectric.buildActivity(AddCommentatorActivityKt.class).setup();
        // Right after setup, while the city table is still empty, the latest dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The table is filled only while the screen is stopped, so only the restart and resume
        // path can pick the cities up.
        screen.pause().stop();
        NorviRex.getApp().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 10).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        screen.restart().start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A non-null adapter on the city field shows that the synced cities were loaded into it on
        // resume.
        assertNotNull(((AutoCompleteTextView) screen.get().findViewById(R.id.atCity)).getAdapter());
    }
}
