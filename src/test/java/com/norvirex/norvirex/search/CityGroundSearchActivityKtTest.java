/*
 * Tests the ground search for city 10. Typing filters the city's grounds, and the add button
 * appears only when nothing matches; tapping it returns the typed name as a new ground. The other
 * case checks that "grounds near me" asks first, and that answering yes requests fine location
 * permission.
 */
package com.norvirex.norvirex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Ground;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.booking.database.DatabaseHelper;
import app.booking.database.GroundTable;

/** Picking a ground (match setup): the city's grounds filter as the user types; a name with no ground can be added as a new one. */
@RunWith(RobolectricTestRunner.class)
public class CityGroundSearchActivityKtTest {

    /**
     * Each round moves the main looper clock on by 100 ms so that delayed posts, such as a delayed
     * search, can run, then sleeps 20 ms for work off the main thread. After 100 rounds it returns
     * without failing and leaves the check to the caller's assertions.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void typedNameWithNoGroundComesBackAsANewGroundOfTheCity() throws Exception {
        DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // Oval is ground 3, active, in city 10, the city the screen is opened for.
        Ground oval = new Ground(new JSONObject().put("ground_id", 3).put("ground_name", "Oval").put("city_id", 10).put("is_active", 1));
        db.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{oval.getContentValue()});

        Intent intent = new Intent().putExtra("city_id", 10);
        CityGroundSearchActivityKt activity = Robolectric.buildActivity(CityGroundSearchActivityKt.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.edtSearch);
        View add = activity.findViewById(R.id.btnAddGround);

        // "ov" is expected to match "Oval" despite the different case. One row in the adapter is
        // the signal to go on.
        search.setText("ov");
        settle(() -> activity.getGroundAdapter() != null && activity.getGroundAdapter().getData().size() == 1);
        // The extra 300 ms lets any delayed update of the add button land before its hidden state
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, add.getVisibility());

        // No ground matches this name, so the add button becomes visible.
        search.setText("Eden Park");
        settle(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Ground picked = shadow.getResultIntent().getParcelableExtra("extra_ground_id");
        assertEquals("Eden Park", picked.getGroundName());
        // A ground created from typed text has no server id, so its id is 0. The name is the typed
        // text.
        assertEquals(0, picked.getPkGroundId());
    }

    /** Grounds near me asks first; its Yes asks for the location. */
    @Test
    public void groundsNearMeYesAsksForTheLocation() {
        CityGroundSearchActivityKt activity = Robolectric.buildActivity(CityGroundSearchActivityKt.class, new Intent().putExtra("city_id", 10)).setup().get();
        // The location menu item first shows a dialog rather than asking for permission straight
        // away.
        shadowOf(activity).clickMenuItem(R.id.action_location);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // Permission is requested only after the dialog's action button is pressed. The request
        // must include ACCESS_FINE_LOCATION.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
