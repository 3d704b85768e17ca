/*
 * Exercises three start-match screens against the test API server inherited from ApiServerTest:
 * adding a match official, saving the rules of a draft and of a saved match, and picking a team.
 * These screens load and post in the background, so the tests poll with await and then read back
 * what the server recorded through get. get fetches a JSON object from the server's base URL plus
 * a path. open gives a bare intent an explicit component and runs the activity through setup.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.scorecard.MatchSettingsActivityKt;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The start-match form's helpers: picking a side, adding an official, the match rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchOfficialSelectionActivityTest extends ApiServerTest {
    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each round. The final
     * assertion makes a timeout fail the test instead of letting it go on with stale state.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Decodes the response body as UTF-8 and parses it as a JSON object, so an array or non-JSON
     * body throws. try-with-resources closes the reader even when parsing fails.
     */
    static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * The caller's intent is changed in place by setClassName before the activity is built from
     * it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClassName("com.norvirex.norvirex", type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void anAddedScorerIsSentForTheMatchAndListed() throws Exception {
        MatchOfficialSelectionActivity activity = open(MatchOfficialSelectionActivity.class, new Intent().putExtra("match_id", 77));
        ((Spinner) activity.findViewById(R.id.spinOfficialType)).setSelection(1);
        ((EditText) activity.findViewById(R.id.edtOfficialName)).setText("Asha Iyer");
        // The spinner is set to position 1, which the listed row below shows as the scorer type.
        activity.findViewById(R.id.btnAddOfficial).performClick();
        ListView list = activity.findViewById(R.id.listOfficials);
        // The row appears only after the add has completed, so the test waits for exactly one
        // entry before reading it.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Asha Iyer - Scorer", list.getAdapter().getItem(0));
        JsonObject sent = get("officials?pkMatchId=77").getAsJsonArray("data").get(0).getAsJsonObject();
        // The server's record for match 77 stores the scorer chosen at spinner position 1 as
        // service id 2.
        assertEquals(2, sent.get("match_service_id").getAsInt());
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aDraftMatchGetsItsRulesBackAndASavedOneSendsThem() throws Exception {
        // Match id -1 is a draft, so the rules come back to the caller as a JSON string extra
        // instead of being sent to the server.
        MatchSettingsActivityKt draft = open(MatchSettingsActivityKt.class, new Intent().putExtra("match_id", -1));
        ((EditText) draft.findViewById(R.id.edtWideRuns)).setText("2");
        // Clicking the switch turns it on, which the result encodes as 1.
        draft.findViewById(R.id.swNoBallLegal).performClick();
        draft.findViewById(R.id.btnSaveSettings).performClick();
        JSONObject rules = new JSONObject(shadowOf(draft).getResultIntent().getStringExtra("extra_match_settings_data"));
        assertEquals(2, rules.getInt("wides_runs"));
        assertEquals(1, rules.getInt("no_balls_legal_delivery"));

        // A saved match with id 88 plus match and team extras takes the other path: save sends the
        // rules to the server, finishes, and starts the toss screen.
        MatchSettingsActivityKt saved = open(MatchSettingsActivityKt.class, new Intent().putExtra("match_id", 88).putExtra("match", new com.norvirex.norvirex.model.Match())
                .putExtra("selected_team_a", new Team()).putExtra("selected_team_b", new Team()));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) saved.findViewById(R.id.edtNoBallRuns)).setText("0");
        saved.findViewById(R.id.btnSaveSettings).performClick();
        // Saving is asynchronous here, so the test waits for the activity to finish before
        // querying the server.
        await(saved::isFinishing);
        JsonArray settings = get("match-settings").getAsJsonArray("data");
        // The last entry in the server's list is the one this save sent, with no-ball runs set to
        // 0.
        assertEquals(0, settings.get(settings.size() - 1).getAsJsonObject().get("no_balls_runs").getAsInt());
        assertEquals(TossActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedTeamGoesBackAndTheOtherSideIsNotOffered() throws Exception {
        // Team 4 is the side already chosen, so it is left out of the list.
        TeamSelectionActivity activity = open(TeamSelectionActivity.class, new Intent().putExtra("teamId", 4));
        ListView list = activity.findViewById(R.id.listTeams);
        await(() -> list.getAdapter().getCount() > 0);
        // Exactly one team remains once team 4 is excluded, and it has id 3.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Team team = shadowOf(activity).getResultIntent().getParcelableExtra("Selected Team");
        assertEquals(3, team.getPk_teamID());
    }
}
