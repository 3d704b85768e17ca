/*
 * Fills the T-shirt claim screen for a signed-in Pro user whose city is stored locally, and checks
 * both what the claim sends and what the screen shows. The helpers sign the user in with city 11
 * and store that city as Pune in state 4, so the state and first name are filled in before
 * anything is typed. Other tests feed responses straight into the screen's data and submit
 * callbacks: a settings block without length limits, and a 422 refusal. The last test leaves the
 * city table empty until the screen is paused, then sends the metadata sync broadcast and checks
 * that resuming fills the state and closes the sync dialog.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.booking.database.CityTable;
import app.util.AppUtils;

/** Claim the Pro T-shirt: the size, shirt text and address the user enters are sent, and the server's success text is shown. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTShirtActivityKtTest extends ApiServerTest {
    /**
     * Passes the condition to settle, then asserts that it holds, so a wait that runs out fails
     * right here and not at a later read.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sets text through the TextView type, so the same helper works for any field id on the
     * screen.
     */
    private static void type(ClaimTShirtActivityKt a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * city_id 11 matches the city that insertPune stores, and is_pro is 1 so that the user counts
     * as Pro.
     */
    private static void signIn() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha Patil");
        user.addProperty("city_id", 11);
        user.addProperty("is_pro", 1);
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /**
     * The row is built through City's own content values and written with bulkInsert, so it has
     * the columns the app's city table reads; state id 4 is the value the claim later sends as
     * state_id.
     */
    private static void insertPune() throws Exception {
        NorviRex.localStore.bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{new City(new JSONObject().put(CityTable.CITY_ID, 11)
                .put(CityTable.CITY_NAME, "Pune").put(CityTable.STATE_ID, 4).put(CityTable.STATE_NAME, "Maharashtra").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
    }

    /**
     * A claim travels from input to request to the success layout, and then changes what the Pro
     * page offers.
     */
    @Test
    public void aClaimSendsTheSizeShirtAndAddressAndShowsTheServersSuccess() throws Exception {
        signIn();
        insertPune();
        ClaimTShirtActivityKt a = Robolectric.buildActivity(ClaimTShirtActivityKt.class,
                new Intent(NorviRex.getInstance(), ClaimTShirtActivityKt.class)).setup().get();
        // A non-null size adapter means the screen data has loaded, so the prefilled fields can be
        // read.
        await(() -> a.getSizeAdapter() != null);
        // The state comes from the stored city with id 11, and the first name is the first word of
        // "Asha Patil".
        assertEquals("Maharashtra", ((TextView) a.findViewById(R.id.atState)).getText().toString());
        assertEquals("Asha", ((TextView) a.findViewById(R.id.edtFirstName)).getText().toString());

        // The size_id asserted below is the one held at adapter position 1.
        a.getSizeAdapter().toggleSelectedPosition(1);
        type(a, R.id.edtName, "ASHA");
        type(a, R.id.edtNumber, "7");
        type(a, R.id.edtFlatApartment, "12 Lake View");
        type(a, R.id.edtAreaOrColony, "Baner");
        type(a, R.id.edtLandmark, "Near the ground");
        type(a, R.id.edtPinCode, "411045");
        a.findViewById(R.id.btnSubmit).performClick();
        await(() -> a.findViewById(R.id.layoutSuccess).getVisibility() == View.VISIBLE);
        assertEquals("T-shirt claimed", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

        // What the claim sent is read back from the server under the claim-t-shirt-data resource.
        JsonObject sent = answer("claim-t-shirt-data").getAsJsonObject("data");
        assertEquals(4, sent.get("size_id").getAsInt());
        assertEquals("ASHA", sent.get("tshirt_name").getAsString());
        // city_id and state_id come from the stored city, not from anything typed on the screen.
        assertEquals(11, sent.get("city_id").getAsInt());
        assertEquals(4, sent.get("state_id").getAsInt());
        assertEquals("411045", sent.get("pincode").getAsString());

        ProLandingScreenActivityKt pro = Robolectric.buildActivity(ProLandingScreenActivityKt.class).setup().get(); // the Pro page no longer offers the claim
        // The Pro page loads asynchronously, so the claimed image is awaited before the button's
        // visibility is checked.
        await(() -> pro.findViewById(R.id.imgClaimed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pro.findViewById(R.id.btnClaimTShirt).getVisibility());
    }

    /** Without the server's name and number limits, the counters count against the limits the fields keep, 15 and 5. */
    @Test
    public void theCountersShowTheDefaultLimitsWhenTheServerGivesNone() throws Exception {
        signIn();
        insertPune();
        ClaimTShirtActivityKt a = Robolectric.buildActivity(ClaimTShirtActivityKt.class,
                new Intent(NorviRex.getInstance(), ClaimTShirtActivityKt.class)).setup().get();
        await(() -> a.getSizeAdapter() != null);
        // The claim data the server gives is fetched and stripped of both limits, then handed
        // straight to the data callback as if the server had answered that way.
        JsonObject envelope = answer("claim-t-shirt-data");
        JsonObject setting = envelope.getAsJsonObject("data").getAsJsonObject("claim_tshirt_screen_setting");
        setting.remove("tshirt_name_limit");
        setting.remove("tshirt_number_limit");
        // The callback is called directly, without a call object, with a fresh progress dialog
        // from AppUtils.showProgress.
        new ClaimTShirtDataCallback(AppUtils.showProgress(a, true), a).onResponse(null, new BaseResponse(envelope));
        assertEquals("0/15", ((TextView) a.findViewById(R.id.tvNameCharacterLimit)).getText().toString());
        assertEquals("0/5", ((TextView) a.findViewById(R.id.tvNumberCharacterLimit)).getText().toString());
        // "ASHA" is 4 characters and "7" is 1, which gives 4/15 and 1/5.
        type(a, R.id.edtName, "ASHA");
        type(a, R.id.edtNumber, "7");
        assertEquals("4/15", ((TextView) a.findViewById(R.id.tvNameCharacterLimit)).getText().toString());
        assertEquals("1/5", ((TextView) a.findViewById(R.id.tvNumberCharacterLimit)).getText().toString());
    }

    /** A claim the server refuses is told in the error bar (red), not in the success bar. */
    @Test
    public void aRefusedClaimShowsTheErrorBar() throws Exception {
        signIn();
        insertPune();
        ClaimTShirtActivityKt a = Robolectric.buildActivity(ClaimTShirtActivityKt.class,
                new Intent(NorviRex.getInstance(), ClaimTShirtActivityKt.class)).setup().get();
        await(() -> a.getSizeAdapter() != null);
        // A 422 ErrorResponse is passed with no success body, which takes the refusal path.
        new ClaimTShirtSubmitCallback(AppUtils.showProgress(a, true), a).onResponse(new ErrorResponse(422, "Your T-shirt is claimed already", null), null);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The message bar is taken to be the last child added to the content view.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertEquals("Your T-shirt is claimed already", ((TextView) bar.findViewById(R.id.tvActionMessage)).getText().toString());
        // The bar's red background is checked as an exact colour, rgb(198, 40, 40).
        assertEquals(Color.rgb(198, 40, 40), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.GONE, a.findViewById(R.id.layoutSuccess).getVisibility());
    }

    /** The states' sync ends while the user is away from the screen: back on it, the user's state is filled in and the sync dialog is gone. */
    @Test
    public void statesSyncedWhileAwayAreFilledInOnReturn() throws Exception {
        signIn();
        // No city is stored before setup, so the screen opens with the metadata sync dialog
        // showing.
        ActivityController<ClaimTShirtActivityKt> screen = Robolectric.buildActivity(ClaimTShirtActivityKt.class,
                new Intent(NorviRex.getInstance(), ClaimTShirtActivityKt.class)).setup();
        ClaimTShirtActivityKt a = screen.get();
        Dialog sync = null;
        // The sync dialog is found among the dialogs shown as the ProgressDialog whose message is
        // the loadin_meta_data string.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && a.getString(R.string.loadin_meta_data).equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) sync = d;
        assertTrue(sync.isShowing());
        // Pausing first means the city row and the broadcast both arrive while the screen is away.
        screen.pause();
        insertPune();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("intent_action_metadata_sync"));
        // Idling the main looper delivers the broadcast before resume is called.
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        assertFalse(sync.isShowing());
        assertEquals("Maharashtra", ((TextView) a.findViewById(R.id.atState)).getText().toString());
    }
}
