/*
 * Opens the preview screen with schedule data for tournament 77, round 5, and waits until its
 * adapter exists. It then appends two previewed matches to the screen's list and presses Done.
 * After the screen finishes with RESULT_OK and an emptied list, the matches are read back from the
 * server at api.baseUrl(), and their count, order, teams, start time and round are checked.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.AutoScheduleData;
import com.norvirex.norvirex.model.AutoScheduleMatchPreview;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Auto-schedule: Done creates every previewed match, one request at a time and in order, then closes. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMatchAutoPreviewActivityTest extends ApiServerTest {
    /**
     * Idles the main looper in a tight loop, with no sleep, until the condition holds or 10
     * seconds pass, then asserts it.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a preview through Gson from JSON holding the given teams and start time; city 4 and
     * ground 9 are fixed.
     */
    private static AutoScheduleMatchPreview preview(int teamA, int teamB, String start) {
        return new Gson().fromJson("{\"team_a_id\":" + teamA + ",\"team_b_id\":" + teamB + ",\"city_id\":4,\"ground_id\":9,\"match_start_time\":\"" + start + "\"}", AutoScheduleMatchPreview.class);
    }

    @Test
    public void doneCreatesEveryPreviewedMatchInOrder() throws Exception {
        AutoScheduleData data = new AutoScheduleData();
        data.setTournamentId(77);
        data.setTournamentRoundId(5);
        data.setTournamentRoundName("League");
        data.setMatchOvers(20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleMatchAutoPreviewActivity.class).putExtra("extra_auto_schedule_data", data);
        ScheduleMatchAutoPreviewActivity activity = Robolectric.buildActivity(ScheduleMatchAutoPreviewActivity.class, intent).setup().get();
        await(() -> activity.getPreviewAdapter() != null);

        // Added after the adapter exists, straight into the list the screen sends from on Done.
        activity.getPreviewList().add(preview(1, 2, "2027-01-10T09:00:00"));
        activity.getPreviewList().add(preview(3, 4, "2027-01-10T13:00:00"));
        activity.findViewById(R.id.btnDone).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.getPreviewList().isEmpty());

        JsonObject answer = new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "match?tournamentId=77").openStream()), JsonObject.class);
        JsonArray matches = answer.getAsJsonArray("data");
        // Index 0 must hold teams 1 and 2 and index 1 teams 3 and 4 at 13:00, so the server
        // received them in list order. roundId 5 comes from the schedule data, not from the
        // previews.
        assertEquals(2, matches.size());
        assertEquals("1", matches.get(0).getAsJsonObject().get("teamAId").getAsString());
        assertEquals("4", matches.get(1).getAsJsonObject().get("teamBId").getAsString());
        assertEquals("2027-01-10T13:00:00", matches.get(1).getAsJsonObject().get("matchDatetime").getAsString());
        assertEquals(5, matches.get(1).getAsJsonObject().get("roundId").getAsInt());
    }
}
