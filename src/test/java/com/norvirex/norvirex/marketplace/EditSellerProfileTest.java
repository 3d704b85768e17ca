/*
 * Checks the seller-profile edit screen end to end: a current user and a stored city are set up,
 * the screen is opened on a seller model, three fields are edited and Update is pressed. The test
 * then waits for the screen to finish. It reads back what the server stored at seller-profile and
 * checks the edited model returned to the caller in the result intent.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.booking.database.CityTable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.marketplace.model.MarketPlaceProfileModel;
import com.norvirex.norvirex.ApiServerTest;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the seller profile: the edited fields are sent, and the edited profile goes back to the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class EditSellerProfileTest extends ApiServerTest {
    @Test
    public void sendsEditedProfileAndReturnsIt() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":41,\"name\":\"Ravi Kumar\",\"access_token\":\"t\"}").getAsJsonObject());
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 1);
        pune.put(CityTable.CITY_NAME, "Pune");
        // Pune is written with id 1 straight into the city table, so the typed location "Pune" can
        // match id 1, which the server check below expects as city_id.
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, pune);
        MarketPlaceProfileModel seller = new MarketPlaceProfileModel();
        seller.setSellerId(9);
        seller.setName("Ravi Kumar");
        seller.setCityId(1);
        seller.setCityName("Pune");
        seller.setMobile("9876543210");
        // The seller model travels as a parcelable "seller_info" extra, the same key the screen's
        // result intent is read with below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSellerProfileActivityKt.class).putExtra("seller_info", seller);
        EditSellerProfileActivityKt activity = Robolectric.buildActivity(EditSellerProfileActivityKt.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.edtName)).setText("Ravi Sports");
        ((EditText) activity.findViewById(R.id.edtWebsite)).setText("ravisports.in");
        ((EditText) activity.findViewById(R.id.edtLocation)).setText("Pune");
        activity.findViewById(R.id.btnUpdate).performClick();
        // Polls up to 400 rounds, each running the tasks already due on the main looper and
        // sleeping 30 ms real, about 12 seconds at most; it stops as soon as the screen is
        // finishing.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(activity.isFinishing());
        // Fetches the stored seller-profile over plain HTTP from the test server's base URL; the
        // first row of its data array is the profile the screen sent.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "seller-profile").openStream(), StandardCharsets.UTF_8)) {
            JsonObject sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("Ravi Sports", sent.get("name").getAsString());
            assertEquals("ravisports.in", sent.get("website").getAsString());
            // getAsString also reads a numeric JSON value, so the check passes whether city_id was
            // sent as 1 or "1".
            assertEquals("1", sent.get("city_id").getAsString());
        }
        MarketPlaceProfileModel back = shadowOf(activity).getResultIntent().getParcelableExtra("seller_info");
        assertEquals("Ravi Sports", back.getName());
    }
}
