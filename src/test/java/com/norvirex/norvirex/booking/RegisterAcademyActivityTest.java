/*
 * Drives the academy and coach forms in Robolectric against the test server and checks what
 * reaches it. The sent helper polls a server resource until the expected text appears, and tests
 * then assert field names and values in the returned JSON. The first test chains create, add
 * coach, reopen and update, and each step uses the academy id read from the first posted entry, so
 * the order matters. The last test calls the API service directly to add, update, photograph and
 * delete a coach and to remove an academy photo, reading results back through answer.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.api.request.AddCoachToAcademyRequest;
import com.norvirex.norvirex.api.request.ProgressRequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.booking.database.CityTable;

/** Register an academy and add its coach: each form is sent to the server as the user filled it; reopened, the academy has its coach, and updated, it stays one of my academies. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAcademyActivityTest extends ApiServerTest {
    /**
     * Each test starts signed in as user 5 with city 10 named Pune. The academy form's city pick
     * and the coach form's city_id extra both rely on that id.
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

    /**
     * Polls at most 150 times. Each round advances the main looper 100 ms so queued callbacks run,
     * sleeps 20 ms, then reads the whole resource. It returns the last body even if the expected
     * text never appeared, so the caller's assertion message shows what the server held.
     */
    private static String sent(String resource, String expected) throws Exception {
        String body = "";
        for (int i = 0; i < 150 && !body.contains(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            try (InputStream in = new URL(api.baseUrl() + resource).openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return body;
    }

    @Test
    public void academyWithFeesAndFacilitiesIsSent() throws Exception {
        RegisterAcademyActivityKt activity = Robolectric.buildActivity(RegisterAcademyActivityKt.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAcademyName)).setText("Star Academy");
        ((EditText) activity.findViewById(R.id.etAcademyAddress)).setText("7 Hill Road");
        AutoCompleteTextView city = activity.findViewById(R.id.atCity);
        city.setText("Pune");
        // Setting the text does not pick a city. Calling the item listener at position 0 selects
        // the first suggestion, the only stored city, Pune with id 10.
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) activity.findViewById(R.id.etAcademyFees)).setText("500 a month");
        ((EditText) activity.findViewById(R.id.etContactName)).setText("Ravi");
        ((EditText) activity.findViewById(R.id.etAcademyNumber)).setText("9876543210");
        ((CheckBox) activity.findViewById(R.id.cbTurfWicket)).setChecked(true);
        activity.findViewById(R.id.btnSave).performClick();
        String body = sent("coaching-center", "Star Academy");
        // The fee typed as "500 a month" is expected as a numeric price 500 inside a price_data
        // list, and the checked turf box as the text "Turf wicket". The body is the assertion
        // message.
        assertTrue(body, body.contains("\"center_name\":\"Star Academy\"") && body.contains("\"city_id\":10")
                && body.contains("Turf wicket") && body.contains("\"price_data\":[{\"price\":500"));

        // The id is the coaching_center_id of the first entry in data. The coach form and the
        // reopened academy form both receive it as extra_academy_id.
        int id = com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("coaching_center_id").getAsInt();
        AddCoachActivityKt coach = Robolectric.buildActivity(AddCoachActivityKt.class, new Intent().putExtra("extra_academy_id", id).putExtra("city_id", 10)).setup().get();
        ((EditText) coach.findViewById(R.id.edt_playerName)).setText("Vijay Rao");
        ((EditText) coach.findViewById(R.id.etPhoneNumber)).setText("9123456780");
        coach.findViewById(R.id.btnDone).performClick();
        // The academy is reopened only after the coach form is finishing, so the coach has been
        // saved before the reopened form reads its coaches.
        settle(coach::isFinishing);
        RegisterAcademyActivityKt again = Robolectric.buildActivity(RegisterAcademyActivityKt.class, new Intent().putExtra("extra_academy_id", id)).setup().get();
        settle(() -> "7 Hill Road".contentEquals(((EditText) again.findViewById(R.id.etAcademyAddress)).getText())); // the academy's one record, read
        assertTrue(((CheckBox) again.findViewById(R.id.cbTurfWicket)).isChecked());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) again.findViewById(R.id.recycleAcademyFees)).getAdapter().getItemCount()); // its fee row, read as the list it was posted as
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) again.findViewById(R.id.recycleCoaches)).getAdapter().getItemCount()); // its coach
        ((EditText) again.findViewById(R.id.etAcademyName)).setText("Star Cricket Academy");
        again.findViewById(R.id.btnSave).performClick();
        // Polling for the new name waits for the update to reach the server. The count below would
        // be 2 if the update had posted a second academy with the same id.
        sent("coaching-center", "Star Cricket Academy");
        assertEquals(1, answer("my-academies").getAsJsonArray("data").asList().stream().filter(a -> a.getAsJsonObject().get("center_id").getAsInt() == id).count()); // updated, still one row
    }

    @Test
    public void coachOfTheAcademyIsSent() throws Exception {
        // Academy 7 and city 10 are given only as extras, and no academy 7 is created, so this
        // test checks only what the coach form sends.
        Intent intent = new Intent().putExtra("extra_academy_id", 7).putExtra("city_id", 10);
        AddCoachActivityKt activity = Robolectric.buildActivity(AddCoachActivityKt.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_playerName)).setText("Vijay Rao");
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("9123456780");
        activity.findViewById(R.id.btnDone).performClick();
        String body = sent("academy-coach", "Vijay Rao");
        assertTrue(body, body.contains("\"coaching_center_id\":7") && body.contains("\"mobile\":\"9123456780\""));
        // Up to 20 looper advances of 100 ms give the form time to finish after the server
        // answers; finishing is how the form closes after a save.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    /** A new coach is answered with its service_id, for which its photo goes up and shows; edited, it is listed once; deleted, it is gone, as is a deleted photo of the academy. */
    @Test
    public void coachEditedPhotographedDeletedAndPhotoDeleted() throws Exception {
        // The fourth request argument is 0 here and the returned service_id in the update below,
        // which ties the update to this coach. The 12 is the academy id that the reads below
        // query.
        int coach = NorviRex.apiService.addAcademyCoach("d", "t", new AddCoachToAcademyRequest("Vijay Rao", 10, 12, 0, "9123456780", "Level 1")).execute().body().getAsJsonObject("data").get("service_id").getAsInt();
        assertEquals("The coach Vijay Rao is saved", NorviRex.apiService.updateAcademyCoach("d", "t", new AddCoachToAcademyRequest("Vijay Rao", 10, 12, coach, "9123456780", "Level 2")).execute().body().getAsJsonObject("data").get("message").getAsString()); // UpdateCoachCallback's bar
        // The coach photo is uploaded with the coach's service id in its own argument slot and
        // every other id null, so it belongs to the coach only.
        NorviRex.apiService.uploadServiceMedia("d", "t", null, null, null, null, null, coach, null, null, null, null, null, null, ProgressRequestBody.createMultipartBodyPart(File.createTempFile("coach", ".png"), null)).execute();
        JsonArray coaches = answer("academy-coaches?academyId=12").getAsJsonArray("data");
        // One coach after an add and an update shows the update replaced the entry instead of
        // adding one, and the profile changed from Level 1 to Level 2.
        assertEquals(1, coaches.size());
        assertEquals("Level 2", coaches.get(0).getAsJsonObject().get("coach_profile").getAsString());
        // The detail view's coach must carry a profile_photo URL under the test server's uploads
        // path, proving the upload attached to that coach.
        assertTrue(answer("coaching-center-detail?academyId=12").getAsJsonObject("data").getAsJsonArray("coaches").get(0).getAsJsonObject().get("profile_photo").getAsString().startsWith(api.baseUrl() + "uploads/"));
        NorviRex.apiService.deleteAcademyCoach("d", "t", String.valueOf(coach)).execute();
        // After the delete, both the coach list and the detail's coaches array must be empty.
        assertEquals(0, answer("academy-coaches?academyId=12").getAsJsonArray("data").size());
        assertEquals(0, answer("coaching-center-detail?academyId=12").getAsJsonObject("data").getAsJsonArray("coaches").size());

        // Academy 12 goes in a different argument slot from the coach photo's service id. The
        // returned media_id, passed as a string, is what removal takes.
        int photo = NorviRex.apiService.uploadMedia("d", "t", null, null, null, null, null, null, 12, null, null, null, null, null, ProgressRequestBody.createMultipartBodyPart(File.createTempFile("nets", ".png"), null)).execute().body().getAsJsonObject("data").get("media_id").getAsInt();
        NorviRex.apiService.removePhotoFromAcademy("d", "t", String.valueOf(photo)).execute();
        assertEquals(0, answer("academy-media?academyId=12").getAsJsonArray("data").size());
        assertEquals(0, answer("coaching-center-detail?academyId=12").getAsJsonObject("data").getAsJsonArray("media").size());
    }
}
