/*
 * Tests the NRR calculator screen. The screen is started with a tournament and its teams as a JSON
 * string. Picking a team shows the detail form, whose opponent spinner lists the standings' teams.
 * The test first picks the same team as opponent and checks that nothing reaches the test server's
 * nrr list. It then picks the other team and checks the request fields and the message the result
 * dialog shows. A local settle and the sent helper poll and read the server.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** NRR calculator: the organiser picks a team, its opponent, runs and overs; an opponent equal to the own team is refused, another is sent and what it takes by the standings shown. */
@RunWith(RobolectricTestRunner.class)
public class CalculateNRRActivityKtTest extends ApiServerTest {
    /**
     * Polls up to 150 times, about 7.5 s of looper time. Each pass advances the main looper 50 ms
     * and sleeps 10 ms for work on other threads.
     */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Reads the data array the test server returns at its nrr path; the test treats it as the list
     * of requests received.
     */
    private static JsonArray sent() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "nrr").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void sendsTheChosenMatchAndRefusesTheOwnTeamAsOpponent() throws Exception {
        TournamentModel tournament = new TournamentModel();
        tournament.setTournamentId(801);
        tournament.setName("Dadar Premier League");
        // The teams extra is a JSON string: team 11 Dadar XI and team 12 Parel Strikers.
        Intent intent = new Intent(NorviRex.getInstance(), CalculateNRRActivityKt.class).putExtra("tournaments", tournament)
                .putExtra("teams", "[{\"team_id\": 11, \"team_name\": \"Dadar XI\"}, {\"team_id\": 12, \"team_name\": \"Parel Strikers\"}]");
        CalculateNRRActivityKt activity = Robolectric.buildActivity(CalculateNRRActivityKt.class, intent).setup().get();
        AutoCompleteTextView team = activity.findViewById(R.id.etTeamName);
        // The suggestion listener is called directly with position 0, as if the first suggestion
        // had been tapped.
        team.getOnItemClickListener().onItemClick(null, null, 0, 0); // Dadar XI from the suggestions
        View detail = activity.findViewById(R.id.layDetail);
        settle(() -> detail.getVisibility() == View.VISIBLE);
        Spinner opponent = activity.findViewById(R.id.spinTeamNameB);
        assertEquals(3, opponent.getCount()); // "Select Team" and the two standings rows
        ((TextView) activity.findViewById(R.id.edtRuns)).setText("150");
        ((TextView) activity.findViewById(R.id.edtOvers)).setText("20");
        ((RadioButton) activity.findViewById(R.id.rbBatFirst)).setChecked(true);
        opponent.setSelection(1); // Dadar XI again
        activity.findViewById(R.id.btnGenerateNRR).performClick();
        // One second of looper time plus a real 300 ms gives a refused request time to go out, if
        // it were sent, before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list proves that picking the team itself as opponent sent nothing.
        assertEquals(0, sent().size());
        // Position 2 is Parel Strikers, a different team, so this request should go through.
        opponent.setSelection(2);
        activity.findViewById(R.id.btnGenerateNRR).performClick();
        // Read errors count as "not yet" so the wait keeps polling and does not fail early.
        settle(() -> { try { return sent().size() > 0; } catch (Exception e) { return false; } });
        JsonObject request = sent().get(0).getAsJsonObject();
        assertEquals(11, request.get("team_id").getAsInt());
        assertEquals(12, request.get("opponent_team_id").getAsInt());
        assertEquals(150, request.get("runs").getAsInt());
        // The Bat First radio button is sent as is_batting_first equal to 1.
        assertEquals(1, request.get("is_batting_first").getAsInt());
        // Waits until the latest dialog contains the message view.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        // the standings' Dadar XI (285 in 38.2 overs, 302 in 40 against) passes Parel Strikers' NRR if these hold them to 145 (447 in 60 overs against 435 in 58.2)
        assertEquals("Batting first with 150 in 20 overs, restrict Parel Strikers to 145 runs or fewer in 20 overs to go above Parel Strikers (position 1) on NRR: 0.007 against their -0.007",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
    }
}
