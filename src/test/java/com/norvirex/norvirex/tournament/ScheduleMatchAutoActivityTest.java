/*
 * Drives the automatic-scheduling screen for a tournament round. A ground is put into the local
 * database, and the screen opens with tournament 77, round 5 and six teams; each test then waits
 * for the screen to preselect that ground. Two tests fill in overs, a weekday chip, a start date
 * and a time, press Next and check the AutoScheduleData in the intent that opens the preview, once
 * under UTC and once under UTC-5. A third test feeds back two picked grounds and closes one chip.
 * Each test sets the default time zone, and the saved zone is put back after the class.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.booking.database.GroundTable;
import butterknife.internal.Clicks;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.AutoScheduleData;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Round;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Auto-schedule: Next registers the round's grounds and hands the user's choices to the preview. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMatchAutoActivityTest extends ApiServerTest {
    /**
     * Taken when the class loads, before any test changes the default zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /**
     * Runs once after all tests and restores the default zone that the tests replaced.
     */
    @AfterClass
    public static void stopServer() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * Idles the main looper and sleeps 20 ms until the condition holds or 40 seconds pass, then
     * asserts it, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void nextSendsGroundsAndOpensPreviewWithChoices() throws Exception {
        // The weekday and date checks below depend on the default zone, so the zone is fixed
        // before the screen opens.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ScheduleMatchAutoActivity activity = openWithTournamentGround();
        AutoScheduleData data = nextForTwentyOversFrom10January(activity);
        assertEquals(20, data.getMatchOvers());
        assertEquals(4, data.getOversPerBowler());
        assertEquals("LEATHER", data.getBallType());
        // The date typed as 10-01-2027, day first, is handed on as 2027-01-10.
        assertEquals("2027-01-10", data.getStartDate());
        // Chip index 2 yields weekday value 2. LEATHER comes from the tournament's ball_type,
        // while round 5 and the 6 teams come from the intent extras.
        assertEquals(2, (int) data.getWeekDays().get(0));
        assertEquals(5, data.getTournamentRoundId());
        assertEquals(6, data.getTotalTeams());
        // Reads back from the server what was registered for tournament 77. Id 21 is the one
        // inserted locally for Green Park, while the tournament itself names that ground only by
        // name.
        JsonObject sent = new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "tournament-ground-and-city?tournament_id=77").openStream()), JsonObject.class)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(21, sent.getAsJsonArray("grounds").get(0).getAsJsonObject().get("ground_id").getAsInt());
    }

    private static ScheduleMatchAutoActivity openWithTournamentGround() throws Exception {
        Clicks.enable();
        // The tournament's grounds carry only a name; this row gives Green Park the id 21 that the
        // first test expects to be sent.
        NorviRex.database.insertRows(GroundTable.TABLE_NAME, new Ground(new JSONObject("{\"ground_id\":21,\"ground_name\":\"Green Park\",\"city_id\":4}")).getContentValue());
        TournamentModel tournament = new TournamentModel(new JSONObject("{\"name\":\"City Cup\",\"city_id\":\"4\",\"city_name\":\"Pune\",\"ball_type\":\"LEATHER\","
                + "\"from_date\":\"2027-01-01T00:00:00+0000\",\"to_date\":\"2027-02-01T00:00:00\",\"grounds\":[{\"ground_name\":\"Green Park\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleMatchAutoActivity.class)
                .putExtra("tournament_id", 77).putExtra("tournament_round_id", 5).putExtra("extra_tournament_round_name", "League")
                .putExtra("teams", 6).putExtra("extra_tournament_data", tournament).putExtra("extra_tournament_rounds", new ArrayList<Round>());
        ScheduleMatchAutoActivity activity = Robolectric.buildActivity(ScheduleMatchAutoActivity.class, intent).setup().get();
        // The screen fills its selected grounds asynchronously; one entry means the tournament's
        // ground was picked up.
        await(() -> activity.getSelectedGrounds().size() == 1);
        return activity;
    }

    /** 20 overs, the third weekday chip, from 10-01-2027 at 09:30: Next, and the schedule the preview is handed. */
    private static AutoScheduleData nextForTwentyOversFrom10January(ScheduleMatchAutoActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.etOvers)).setText("20");
        ((ChipCloud) activity.findViewById(R.id.chipCloud)).setSelectedChip(2);
        ((EditText) activity.findViewById(R.id.tvStartDate)).setText("10-01-2027");
        ((EditText) activity.findViewById(R.id.tvStartTime)).setText("09:30");
        activity.findViewById(R.id.btnNext).performClick();
        // A one-element array is a mutable holder the lambda can write to, since a lambda may only
        // capture effectively final locals.
        Intent[] preview = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes each started intent as it returns it. Intents without
            // the schedule extra are therefore dropped, and the next call looks at later ones.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.hasExtra("extra_auto_schedule_data")) preview[0] = next;
            return preview[0] != null;
        });
        return preview[0].getParcelableExtra("extra_auto_schedule_data");
    }

    @Test
    public void morningStartWestOfUtcKeepsTheChosenMatchDay() throws Exception {
        // Same inputs as the UTC test with only the zone changed, so any shift of the weekday
        // would come from the time conversion.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        ScheduleMatchAutoActivity activity = openWithTournamentGround();
        AutoScheduleData data = nextForTwentyOversFrom10January(activity);
        assertEquals(Arrays.asList(2), data.getWeekDays()); // 09:30 at UTC-5 is 14:30 UTC, the same day
    }

    @Test
    public void closingAChipRemovesThatGroundEvenWhenGroundsHaveNoId() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ScheduleMatchAutoActivity activity = openWithTournamentGround();
        // Both grounds have id 0, so they can be told apart only by position or name, never by id.
        ArrayList<Ground> picked = new ArrayList<>(Arrays.asList(new Ground(0, "North Field", 4), new Ground(0, "South Field", 4)));
        // Calls the result handler directly, as if a ground picker had returned these two with
        // request code 9; the chip group must then show one chip per returned ground.
        activity.onActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("extraGroundList", picked));
        ChipGroup chips = activity.findViewById(R.id.chipGroupGround);
        assertEquals(2, chips.getChildCount());

        ((Chip) chips.getChildAt(1)).performCloseIconClick();

        // Closing the second chip, South Field, must leave only North Field, even though an id
        // match could not tell the two grounds apart.
        assertEquals(1, activity.getSelectedGrounds().size());
        assertEquals("North Field", activity.getSelectedGrounds().get(0).getGroundName());
    }
}
