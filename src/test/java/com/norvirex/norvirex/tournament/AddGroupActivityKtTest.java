/*
 * Robolectric test that drives the add-group screen for tournament 801. It waits for the rounds
 * and teams to load, picks the one round, names the group and selects one team. It then checks
 * both the request the server received and the group the server now returns by name.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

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
import java.util.function.BooleanSupplier;

/** Tournament structure: the organiser names a group of a round that has groups, picks its teams and adds it. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityKtTest extends ApiServerTest {
    /**
     * Runs up to 100 rounds, each advancing the main looper 50 ms and sleeping 10 ms real time,
     * stopping early once done is true. It returns without error on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void namedGroupWithChosenTeamsIsSent() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), AddGroupActivityKt.class).putExtra("tournament_id", 801);
        AddGroupActivityKt activity = Robolectric.buildActivity(AddGroupActivityKt.class, intent).setup().get();
        await(() -> activity.getTeamsAdapter() != null);
        // Only rounds that hold groups are offered, and tournament 801 has only its league.
        assertEquals(1, activity.getRoundNames().size()); // only the league holds groups
        AutoCompleteTextView round = activity.findViewById(R.id.atRound);
        round.setText("League");
        // No dropdown is shown, so the item click listener is called directly for position 0; the
        // null view arguments are passed as they stand.
        round.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) activity.findViewById(R.id.edtGroup)).setText("Group C");
        // Selecting index 1 picks the team whose id, 12, is asserted in the request below.
        activity.getTeamsAdapter().toggleSelection(1, activity.getTeams().get(1));
        activity.findViewById(R.id.btnAdd).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The test server stores each group-to-tournament request, and element 0 is this test's.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "group-to-tournament").openStream(), StandardCharsets.UTF_8)) {
            JsonObject sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("Group C", sent.get("group_name").getAsString());
            // Round 81 is the league's id, chosen through position 0.
            assertEquals(81, sent.get("round_id").getAsInt());
            assertEquals(12, sent.getAsJsonArray("teams").get(0).getAsJsonObject().get("team_id").getAsInt());
        }
        // The space in "Group C" is percent-encoded as %20 in the query string.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "tournament-groups?tournamentId=801&group_name=Group%20C").openStream(), StandardCharsets.UTF_8)) {
            JsonObject group = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject(); // its team, by name
            assertEquals("Parel Strikers", group.getAsJsonArray("teams").get(0).getAsJsonObject().get("team_name").getAsString());
        }
    }
}
