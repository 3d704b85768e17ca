/*
 * Drives the other-service-provider screen as a photographer listing. One test loads listing 41,
 * checks the fields filled from the server, renames the company, and polls the
 * update-other-service-provider endpoint until the new name appears. The others cover the camera
 * permission dialog, the city-sync dialog closing on the sync broadcast, the stored sync time
 * being reset when no cities are stored, and the sync receiver being dropped on destroy. waitFor
 * and sent are the same poll and read-back as the live-stream test, pointed at this endpoint.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.booking.database.CityTable;
import app.util.AppConstants;
import app.util.SharedPrefs;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.EcoSystemModel;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

/** Manage my listing as another provider: the form is filled from the server and Save sends the changed listing. */
@RunWith(RobolectricTestRunner.class)
public class AddUpdateOtherServiceProviderTest extends ApiServerTest {
    /**
     * Up to 400 rounds, each a 50 ms real sleep plus 100 ms of main-looper time; it returns
     * silently on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The whole body of update-other-service-provider as one string; \A makes next() return the
     * full stream.
     */
    private static String sent() throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "update-other-service-provider").openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void providerEditsAndSavesTheListing() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 9);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        // The type text PHOTOGRAPHER is what the sent body must carry as
        // "service_type":"PHOTOGRAPHER".
        EcoSystemModel kind = new EcoSystemModel("Photographer", "", "");
        kind.setTypeText("PHOTOGRAPHER");
        // ecosystemId 41 selects the listing to load and comes back as "update_id":41.
        AddUpdateOtherServiceProviderActivityKt activity = Robolectric.buildActivity(AddUpdateOtherServiceProviderActivityKt.class,
                new Intent().putExtra("ecosystemId", 41).putExtra("ecosystemData", kind)).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView name = root.findViewById(R.id.etCompanyName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Snap Sports", name.getText().toString());
        // Neither value is typed by the test, so both prove the form was filled from the load.
        assertEquals("9800000041", ((TextView) root.findViewById(R.id.etProviderNumber)).getText().toString());

        // Only the company name changes, so finding "Snap Sports Pune" in the endpoint body means
        // this save arrived.
        name.setText("Snap Sports Pune");
        root.findViewById(R.id.btnSave).performClick();
        waitFor(() -> { try { return sent().contains("Snap Sports Pune"); } catch (Exception e) { return false; } });
        String body = sent();
        assertTrue(body, body.contains("\"service_type\":\"PHOTOGRAPHER\""));
        assertTrue(body, body.contains("\"update_id\":41"));
    }

    /** The photo's camera asks through the permission dialog, whose OK asks for the camera. */
    @Test
    public void cameraPermissionDialogsOkAsksForTheCamera() {
        // No user is stored and no ecosystemId is given; the test needs only the photo picker, not
        // a loaded listing.
        EcoSystemModel kind = new EcoSystemModel("Photographer", "", "");
        AddUpdateOtherServiceProviderActivityKt activity = Robolectric.buildActivity(AddUpdateOtherServiceProviderActivityKt.class,
                new Intent().putExtra("ecosystemData", kind)).setup().get();
        // The profile picture opens a chooser dialog; its camera row opens a permission dialog
        // whose btnAction is the OK button.
        activity.findViewById(R.id.imgVProfilePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // Passes only if the screen asked the system for the camera permission after OK.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    /** Opened to update with no cities stored: the listing loads, then the city sync ends and its loading dialog closes. */
    @Test
    public void theCitySyncsDialogClosesWhenTheSyncEnds() throws Exception {
        // No cities are stored, so setup starts a city sync and shows its loading dialog.
        AddUpdateOtherServiceProviderActivityKt activity = Robolectric.buildActivity(AddUpdateOtherServiceProviderActivityKt.class,
                new Intent().putExtra("ecosystemId", 41)).setup().get();
        // Takes the first dialog this test showed as the sync dialog; it must be fetched before
        // the load so later dialogs cannot shift it.
        Dialog sync = ShadowDialog.getShownDialogs().get(0);
        TextView name = activity.findViewById(R.id.etCompanyName);
        waitFor(() -> name.getText().length() > 0);
        // A stored city plus the metadata-sync broadcast stand for a finished sync; idle() runs
        // the screen's receiver on the main looper.
        NorviRex.getInstance().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 1).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("intent_action_metadata_sync"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sync.isShowing());
    }

    /** Opened with no cities stored: the stored sync time is reset, so the sync it starts fetches every city. */
    @Test
    public void noCitiesStoredResetsTheSyncTime() {
        // The sync time is given a non-zero value before the screen opens, so a 0 afterwards can
        // only come from the reset.
        SharedPrefs prefs = SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), AppConstants.norvirexPref);
        prefs.putLong("sync_date_time", 1700000000L);
        Robolectric.buildActivity(AddUpdateOtherServiceProviderActivityKt.class,
                new Intent().putExtra("ecosystemData", new EcoSystemModel("Photographer", "", ""))).setup();
        // The default -1 tells a missing key apart from a stored 0.
        assertEquals(0L, prefs.getLong("sync_date_time", -1L));
    }

    /** Left while the city sync runs, the screen no longer listens for its end. */
    @Test
    public void leavingDuringTheCitySyncStopsListeningForIt() {
        // No cities are stored, so setup registers for the metadata-sync broadcast before the
        // screen is taken through its full teardown.
        ActivityController<AddUpdateOtherServiceProviderActivityKt> screen = Robolectric.buildActivity(AddUpdateOtherServiceProviderActivityKt.class,
                new Intent().putExtra("ecosystemData", new EcoSystemModel("Photographer", "", ""))).setup();
        screen.pause().stop().destroy();
        // An empty receiver list means destroying the screen unregistered it from the sync action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("intent_action_metadata_sync")).isEmpty());
    }
}
