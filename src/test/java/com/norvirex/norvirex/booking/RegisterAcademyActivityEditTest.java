/*
 * Registers an academy directly through the API service, then opens the academy form with that
 * academy's id and checks that the edit screen shows its stored other facilities. Before each
 * test, the sign-in step saves a user and a Pune city row in the local store, so the form has a
 * current user and a city to resolve. The test waits until the address field shows the stored
 * address, which means the academy's record has been read, and only then reads the
 * other-facilities field.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.AcademyRegistrationRequest;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.CityTable;

/** Edit an academy that is on the server already; a class apart, as RegisterAcademyActivityTest reads its academy as the first one posted. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAcademyActivityEditTest extends ApiServerTest {
    /**
     * Runs before each test, so requests carry user 5 and token "t", and city id 10 maps to Pune
     * in the local city table.
     */
    @Before
    public void signIn() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        NorviRex.getApp().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 10).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
    }

    /** Facilities other than the four listed are all kept in the other field, so a save keeps them. */
    @Test
    public void otherFacilitiesAreAllShown() throws Exception {
        // The new center's id is read from the response's data object and passed to the form.
        // "Nets,Gym" names none of the checkbox facilities, so both should appear in the
        // other-facilities field.
        int id = NorviRex.apiService.registerCoachingCenter("d", "t", new AcademyRegistrationRequest("Hill Academy", "500", "[]", "1 Hill Road",
                "9876543210", "Ravi", "", "Nets,Gym", "18.52", "73.85", "place-7", "4.5", 10)).execute().body().getAsJsonObject("data").get("coaching_center_id").getAsInt();
        RegisterAcademyActivityKt activity = Robolectric.buildActivity(RegisterAcademyActivityKt.class, new Intent().putExtra("extra_academy_id", id)).setup().get();
        // The address shows that the record has been loaded; reading the facilities field before
        // then would find it blank and fail for the wrong reason.
        settle(() -> "1 Hill Road".contentEquals(((EditText) activity.findViewById(R.id.etAcademyAddress)).getText()));
        assertEquals("Nets,Gym", ((EditText) activity.findViewById(R.id.edtOtherFacilities)).getText().toString());
    }
}
