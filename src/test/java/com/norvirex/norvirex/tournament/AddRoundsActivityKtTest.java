/*
 * Robolectric tests for the add-rounds screen. The screen is opened with a tournament id and an
 * empty list of existing rounds. The first test waits for the offered rounds, taps one round-robin
 * and one knockout row and presses Done. It then checks the result and both the request and the
 * tournament's rounds on the server. The second test checks that Done with nothing offered or
 * chosen leaves the screen open.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Round;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/** Tournament structure: the organiser picks rounds from the offered ones and Done adds them to the tournament. */
@RunWith(RobolectricTestRunner.class)
public class AddRoundsActivityKtTest extends ApiServerTest {

    @Test
    public void chosenRoundsAreAddedToTheTournament() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), AddRoundsActivityKt.class).putExtra("tournament_id", 1)
                .putExtra("extra_tournament_rounds", new ArrayList<Round>());
        AddRoundsActivityKt activity = Robolectric.buildActivity(AddRoundsActivityKt.class, intent).setup().get();
        // Polls up to 100 rounds of 50 ms looper time plus a 10 ms sleep until the offered
        // knockout rounds are set.
        for (int i = 0; i < 100 && activity.getKnockOutAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Tournament 1 is offered two knockout rounds, and index 1 of them is the Final.
        assertEquals(2, activity.getKnockOutAdapter().getData().size());
        tapRow(activity.findViewById(R.id.rvRoundRobin), 0); // League
        tapRow(activity.findViewById(R.id.rvKnockOut), 1); // Final
        activity.findViewById(R.id.btnDone).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // hasGroups is true because one of the chosen rounds, the league, holds groups.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasGroups", false)); // the league has groups
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "rounds-to-tournament").openStream(), StandardCharsets.UTF_8)) {
            JsonObject sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            // The tournament id is sent as the string "1", not a number.
            assertEquals("1", sent.get("tournamentId").getAsString());
            JsonArray rounds = sent.getAsJsonArray("rounds");
            // The request sends the rounds' catalogue ids in order: 1 for League and 6 for Final.
            assertEquals(1, rounds.get(0).getAsJsonObject().get("round_id").getAsInt());
            assertEquals(6, rounds.get(1).getAsJsonObject().get("round_id").getAsInt());
        }
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "tournament-rounds?tournamentId=1").openStream(), StandardCharsets.UTF_8)) {
            JsonArray rounds = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data"); // League and Final, which it had, once each
            // Two rounds means re-adding League and Final, which the tournament already had,
            // created no duplicates.
            assertEquals(2, rounds.size());
            assertEquals(11, rounds.get(0).getAsJsonObject().get("round_id").getAsInt());
        }
    }

    @Test
    public void doneForATournamentWithNoOfferedRoundsStaysOnTheScreen() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), AddRoundsActivityKt.class).putExtra("tournament_id", 2)
                .putExtra("extra_tournament_rounds", new ArrayList<Round>());
        AddRoundsActivityKt activity = Robolectric.buildActivity(AddRoundsActivityKt.class, intent).setup().get();
        // The wait ends when the progress dialog was never shown or has closed.
        settle(() -> activity.getProgressDialog() == null || !activity.getProgressDialog().isShowing()); // no rounds are offered for tournament 2
        activity.findViewById(R.id.btnDone).performClick(); // nothing chosen: the screen asks for a round
        shadowOf(Looper.getMainLooper()).idle();
        // With no round chosen, Done keeps the activity running.
        assertFalse(activity.isFinishing());
    }
}
