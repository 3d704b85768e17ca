package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.booking.database.CityTable;

/** Register a shop: the form goes to the server (POST shop), then the shop's photo step opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterShopActivityTest extends ApiServerTest {
    @Test
    public void shopIsSentAndPhotosOpen() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        user.addProperty("country_code", "+91");
        NorviRex.getInstance().saveCurrentUser(user);
        NorviRex.getApp().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 10).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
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
        String sent = "";
        for (int i = 0; i < 150 && !sent.contains("Bat House"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            try (InputStream in = new URL(api.baseUrl() + "shop").openStream()) {
                sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(sent, sent.contains("\"shop_name\":\"Bat House\"") && sent.contains("\"land_line_no\":\"2456789\"")
                && sent.contains("\"city_id\":10") && sent.contains("\"country_code\":\"+91\""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ServicesImagesActivityKt.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("extra_type_ID", 0));

        int id;
        try (InputStream in = new URL(api.baseUrl() + "shop").openStream()) {
            id = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("shop_id").getAsInt();
        }
        RegisterShopActivityKt again = Robolectric.buildActivity(RegisterShopActivityKt.class, new Intent().putExtra("extra_shop_id", id)).setup().get();
        settle(() -> "Bat House".contentEquals(((EditText) again.findViewById(R.id.etAcademyName)).getText()));
        assertEquals("2456789", ((EditText) again.findViewById(R.id.etShopLandLine)).getText().toString()); // tapped in my listings, it opens filled
    }
}
