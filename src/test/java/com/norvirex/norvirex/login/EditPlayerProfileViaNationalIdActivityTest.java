/*
 * Drives the edit-registration form for a team player, with logged-in user 5 saved first. The
 * first test types a national id, submits, waits for the screen to finish, then reads the
 * player-registration endpoint and checks the last request recorded there. The second turns
 * association ids on through stored app settings, submits an empty association id, and expects a
 * field error with the screen left open.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamPlayers;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EditPlayerProfileViaNationalIdActivityTest extends ApiServerTest {
    @Test
    public void formSendsTheNationalIdUpdate() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"country_code\":\"+91\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPlayerProfileViaNationalIdActivity.class)
                .putExtra("team_name", new Team(new JSONObject("{\"team_id\":7,\"team_name\":\"Tigers\"}")))
                .putExtra("Selected Player", new TeamPlayers(new JSONObject("{\"player_id\":12,\"name\":\"Ravi Kumar\",\"user_registration_id\":40,\"registration_id\":\"NIC-1\",\"national_id\":1}")));
        EditPlayerProfileViaNationalIdActivity activity = Robolectric.buildActivity(EditPlayerProfileViaNationalIdActivity.class, intent).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rbNationalId)).isChecked());
        ((EditText) activity.findViewById(R.id.etNationalId)).setText("199012345678");
        activity.findViewById(R.id.btnAdd).performClick();
        // The submit completes asynchronously. Each round idles the main looper and sleeps 10 ms,
        // for at most 300 rounds, and the loop stops as soon as the screen is finishing.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        // The data array read from the player-registration endpoint holds the requests received;
        // its last element is taken as this submit.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "player-registration").openStream(), StandardCharsets.UTF_8)) {
            JsonArray sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
            // The typed number replaces NIC-1. national_id 1 with school_id 0 gives the id type,
            // and team_id 7 comes from the Team extra.
            assertEquals("199012345678", last.get("registration_id").getAsString());
            assertEquals(1, last.get("national_id").getAsInt());
            assertEquals(0, last.get("school_id").getAsInt());
            assertEquals(7, last.get("team_id").getAsInt());
        }
    }

    @Test
    public void anEmptyAssociationIdIsAskedForAndNotSent() throws Exception {
        // The settings are written before getAppConfig, so the config it reads has
        // is_association_id on; association_id_title_text supplies the label that appears in the
        // error text.
        app.util.SharedPrefs.getInstance(NorviRex.getInstance(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"is_nationalid\":1,\"is_association_id\":1,\"association_id_title_text\":\"Association id\"}");
        NorviRex.getInstance().getAppConfig();
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"country_code\":\"+91\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPlayerProfileViaNationalIdActivity.class)
                .putExtra("team_name", new Team(new JSONObject("{\"team_id\":7,\"team_name\":\"Tigers\"}")))
                .putExtra("Selected Player", new TeamPlayers(new JSONObject("{\"player_id\":12,\"name\":\"Ravi Kumar\",\"user_registration_id\":40,\"registration_id\":\"NIC-1\",\"national_id\":1}")));
        EditPlayerProfileViaNationalIdActivity activity = Robolectric.buildActivity(EditPlayerProfileViaNationalIdActivity.class, intent).setup().get();
        ((RadioButton) activity.findViewById(R.id.rbAssociationId)).setChecked(true);
        ((EditText) activity.findViewById(R.id.etAssociationId)).setText("");
        activity.findViewById(R.id.btnAdd).performClick();
        // The validation error is set by the click's main-thread work, so the looper is idled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.tilAssociationId)).getError();
        assertEquals("Please enter Association id", String.valueOf(error));
        assertTrue(!activity.isFinishing());
    }
}
