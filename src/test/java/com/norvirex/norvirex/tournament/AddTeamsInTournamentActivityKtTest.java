/*
 * Checks the new-team flow inside a tournament's team selection. It stores a signed-in user and a
 * city row, then opens the screen with a tournament id. It switches from the search tab to the add
 * tab, fills in a team name and a city, and submits. Once the activity has finished with
 * RESULT_OK, it asks the test server for the team by name and checks the name, city id and
 * tournament id that were sent.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.booking.database.CityTable;

/** Adding teams: from a tournament's team selection the organiser creates a new team, which is sent with the tournament and handed back. */
@RunWith(RobolectricTestRunner.class)
public class AddTeamsInTournamentActivityKtTest extends ApiServerTest {
    @Test
    public void newTeamIsCreatedForTheTournament() throws Exception {
        // The saved user has an id and an access token, so the create request can go out as a
        // signed-in user.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        // This stores Mumbai with city id 3 in the local city table. The typed city name "Mumbai"
        // is expected to reach the server as city_id "3".
        ContentValues mumbai = new ContentValues();
        mumbai.put(CityTable.CITY_ID, 3);
        mumbai.put(CityTable.CITY_NAME, "Mumbai");
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, mumbai);
        // The extras set tournament 801 and mark this as a tournament match.
        Intent intent = new Intent(NorviRex.getInstance(), AddTeamsInTournamentActivityKt.class)
                .putExtra("tournament_id", 801).putExtra("is_tournament_match", true);
        AddTeamsInTournamentActivityKt activity = Robolectric.buildActivity(AddTeamsInTournamentActivityKt.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount()); // search, add
        activity.findViewById(R.id.btnAddNewTeam).performClick(); // "add" from the search tab moves to the add tab
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The add tab is fragment index 1 of the pager's adapter. Its view must already exist,
        // because requireView throws otherwise.
        View add = ((app.model.pager.TabPagerAdapter) pager.getAdapter()).getFragmentAt(1).requireView();
        ((EditText) add.findViewById(R.id.etSearchName)).setText("Wadala Warriors");
        ((EditText) add.findViewById(R.id.atCityTown)).setText("Mumbai");
        add.findViewById(R.id.btnAdd).performClick();
        // Polls up to 100 times until the activity is finishing, which is the sign that the create
        // call has returned.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The team name is URL-encoded with %20, and the first entry of the reply's data array is
        // taken as the request that was sent.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "team?team_name=Wadala%20Warriors").openStream(), StandardCharsets.UTF_8)) {
            JsonObject sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("Wadala Warriors", sent.get("team_name").getAsString());
            // The city and tournament ids come back as strings, so they are compared as "3" and
            // "801".
            assertEquals("3", sent.get("city_id").getAsString());
            assertEquals("801", sent.get("tournament_id").getAsString());
        }
    }
}
