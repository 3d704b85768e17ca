/*
 * Covers the tournament registration form against the test server: creating a tournament, editing
 * tournament 801, and tag suggestions. The create test fills the form, answers the ground search
 * through receiveResult and saves. It then reads back what the server stored, opens the new
 * tournament's page, and edits it twice to see that its ground is kept once. waitForStart polls
 * for the next started activity, because these starts follow a server reply. City 1 is written to
 * the local store first, so the form can show the user's city by name.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.search.CityGroundSearchActivityKt;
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

import butterknife.internal.Clicks;

/** Create a tournament: the organiser fills the form, picks a ground, and Save posts the tournament and opens the next steps. */
@RunWith(RobolectricTestRunner.class)
public class TournamentRegistrationActivityTest extends ApiServerTest {
    /**
     * Advances the main looper by 50 ms and sleeps 10 ms per round, for up to 300 rounds. It
     * returns the first started intent, or null if none came. getNextStartedActivity also removes
     * that intent from the queue.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return next;
    }

    @Test
    public void aFilledFormPostsTheTournamentAndOpensItsNextSteps() throws Exception {
        // pinSignIn comes from the base test class; its token is stored with user 5, so the form's
        // server calls are made as that user.
        String token = pinSignIn(); // the organiser, user 5, in the city of Pune
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Organiser\", \"city_id\": 1, \"access_token\": \"" + token + "\"}").getAsJsonObject());
        City pune = new City();
        pune.setPkCityId(1);
        pune.setCityName("Pune");
        // Writes Pune as city 1 into the local city table, so the user's city_id of 1 resolves to
        // a name in the form.
        NorviRex.getInstance().getLocalStore().insertAll(app.booking.database.CityTable.CITY_TABLE, new ContentValues[]{pune.getContentValue()});
        Intent intent = new Intent(NorviRex.getInstance(), TournamentRegistrationActivity.class).putExtra("association_id", "1");
        TournamentRegistrationActivity activity = Robolectric.buildActivity(TournamentRegistrationActivity.class, intent).setup().get();
        // Waits up to 100 rounds for the categories to load; the chip chosen below depends on
        // them.
        for (int i = 0; i < 100 && activity.tournamentCategories.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("Pune", activity.edtCityTown.getText().toString()); // the user's city
        Clicks.enable();
        activity.lnrGrounds.performClick();
        // The click on the ground row must start the city/ground search.
        Intent search = waitForStart(activity);
        assertEquals(CityGroundSearchActivityKt.class.getName(), search.getComponent().getClassName());
        Ground ground = new Ground();
        ground.setGroundName("Riverside Oval");
        ArrayList<Ground> grounds = new ArrayList<>();
        grounds.add(ground);
        // The search answers with a parcelable list under extraGroundList. This ground has only a
        // name, so it has no id yet.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extraGroundList", grounds));
        activity.ettournamenName.setText("Sunday Premier Cup");
        activity.etOrganizerName.setText("Ravi Kumar");
        activity.etOrganizerNumber.setText("9876543210");
        // Each date field opens a picker dialog. Its positive button accepts the preset day, and
        // idle lets the change reach the field.
        for (android.widget.EditText date : new android.widget.EditText[]{activity.tvStartDate, activity.tvEndDate}) { // empty dates open their picker on today
            date.performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.rbLeather.setChecked(true);
        // Chip 1 is the category that the server record must show as CORPORATE.
        activity.chipCloud.setSelectedChip(1);
        activity.findViewById(R.id.btnSave).performClick();
        // Save posts the tournament; the steps popup starts only after the server replies.
        Intent next = waitForStart(activity);
        assertNotNull(next);
        assertEquals(TournamentStepsPopupActivityKt.class.getName(), next.getComponent().getClassName());
        int id = next.getIntExtra("tournamentId", 0); // the id the server gave the created tournament
        // The registration the server stored under the returned id must hold the typed name, the
        // leather ball type and chip 1's category.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "tournament-registration?id=" + id).openStream(), StandardCharsets.UTF_8)) {
            JsonObject sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("Sunday Premier Cup", sent.get("name").getAsString());
            assertEquals("LEATHER", sent.get("ball_type").getAsString());
            assertEquals("CORPORATE", sent.get("category").getAsString());
        }
        // The new tournament's page is opened with the returned id, so its data must come back
        // from the server.
        TournamentMatchesActivity page = Robolectric.buildActivity(TournamentMatchesActivity.class, new Intent(activity, TournamentMatchesActivity.class).putExtra("tournamentId", id)).setup().get();
        settle(() -> page.tournament != null);
        assertEquals("Sunday Premier Cup", page.title); // the new tournament's page
        assertEquals(5, page.creatorId); // its organiser's page, with the organiser's drawer
        assertTrue(page.isTournamentScores);
        // The ground sent with the tournament is linked to the new id and keeps its typed name.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "tournament-ground-and-city").openStream(), StandardCharsets.UTF_8)) {
            JsonObject grounds0 = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals(id, grounds0.get("tournament_id").getAsInt());
            assertEquals("Riverside Oval", grounds0.getAsJsonArray("grounds").get(0).getAsJsonObject().get("ground_name").getAsString());
        }
        // Edit mode gets the loaded tournament as a parcelable under is_tournament_edit.
        TournamentRegistrationActivity edit = Robolectric.buildActivity(TournamentRegistrationActivity.class, new Intent(activity, TournamentRegistrationActivity.class).putExtra("is_tournament_edit", page.tournament)).setup().get();
        settle(() -> !edit.tournamentCategories.isEmpty());
        assertEquals("Pune", edit.edtCityTown.getText().toString()); // the new tournament's city, and its typed ground with the id the server gave it
        assertEquals("Riverside Oval", edit.selectedGrounds.get(0).getGroundName());
        // A positive id shows that the typed ground was created on the server.
        assertTrue(edit.selectedGrounds.get(0).getPkGroundId() > 0);
        edit.etOrganizerName.setText("Ravi Kumar");
        edit.etOrganizerNumber.setText("9876543210");
        edit.findViewById(R.id.btnSave).performClick();
        // The update closes the form when it is done, so the test waits for the form to finish
        // before reopening.
        settle(edit::isFinishing);
        TournamentMatchesActivity reopened = Robolectric.buildActivity(TournamentMatchesActivity.class, new Intent(activity, TournamentMatchesActivity.class).putExtra("tournamentId", id)).setup().get();
        settle(() -> reopened.tournament != null);
        TournamentRegistrationActivity editAgain = Robolectric.buildActivity(TournamentRegistrationActivity.class, new Intent(activity, TournamentRegistrationActivity.class).putExtra("is_tournament_edit", reopened.tournament)).setup().get();
        assertEquals(1, editAgain.selectedGrounds.size()); // the ground kept through Update, not added again
        assertEquals("Riverside Oval", editAgain.selectedGrounds.get(0).getGroundName());
    }

    /** Editing a tournament: the form shows its grounds, and the change reaches the tournament itself (no second record, the grounds picked in place of its own), and its page shows the new name. */
    @Test
    public void anEditChangesTheTournamentItself() throws Exception {
        // A plain token is enough for this user here; no sign-in is done.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\", \"access_token\": \"t5\"}").getAsJsonObject());
        City pune = new City();
        pune.setPkCityId(1);
        pune.setCityName("Pune");
        NorviRex.getInstance().getLocalStore().insertAll(app.booking.database.CityTable.CITY_TABLE, new ContentValues[]{pune.getContentValue()});
        Intent open = new Intent(NorviRex.getInstance(), TournamentMatchesActivity.class).putExtra("tournamentId", 801);
        TournamentMatchesActivity page = Robolectric.buildActivity(TournamentMatchesActivity.class, open).setup().get();
        settle(() -> page.tournament != null);
        Intent edit = new Intent(NorviRex.getInstance(), TournamentRegistrationActivity.class).putExtra("is_tournament_edit", page.tournament);
        // This first form is not used again. The next line waits for its sync to put one of the
        // city's grounds into the local store before a second form is built.
        Robolectric.buildActivity(TournamentRegistrationActivity.class, edit).setup(); // its city's grounds synced
        settle(() -> NorviRex.getInstance().getLocalStore().getGroundByName("Nehru Stadium") != null);
        TournamentRegistrationActivity activity = Robolectric.buildActivity(TournamentRegistrationActivity.class, edit).setup().get();
        // Both of 801's grounds must match stored grounds for the form to list them.
        assertEquals(2, activity.selectedGrounds.size()); // its two grounds
        settle(() -> !activity.tournamentCategories.isEmpty());
        activity.ettournamenName.setText("Dadar Super League");
        activity.etOrganizerName.setText("Arjun Mehta");
        activity.etOrganizerNumber.setText("9876543210");
        Clicks.enable();
        activity.lnrGrounds.performClick();
        Ground ground = new Ground();
        ground.setGroundName("Shivaji Park");
        ArrayList<Ground> grounds = new ArrayList<>();
        grounds.add(activity.selectedGrounds.get(0)); // one of its grounds unticked, a new one typed
        grounds.add(ground);
        // waitForStart returns the ground search started by the click. receiveResult answers it
        // with the kept ground and the new one.
        shadowOf(activity).receiveResult(waitForStart(activity), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extraGroundList", grounds));
        activity.findViewById(R.id.btnSave).performClick();
        // Saving either finishes the form or starts another screen, and either counts.
        settle(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null); // saved
        TournamentMatchesActivity again = Robolectric.buildActivity(TournamentMatchesActivity.class, open).setup().get();
        settle(() -> again.tournament != null);
        assertEquals("Dadar Super League", again.title);
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "tournament-detail").openStream(), StandardCharsets.UTF_8)) {
            // Exactly one record with id 801 in the tournament details means the edit changed it
            // rather than adding a second.
            assertEquals(1, JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").asList().stream().filter(t -> t.getAsJsonObject().get("tournament_id").getAsInt() == 801).count());
        }
        TournamentRegistrationActivity editAgain = Robolectric.buildActivity(TournamentRegistrationActivity.class, new Intent(NorviRex.getInstance(), TournamentRegistrationActivity.class).putExtra("is_tournament_edit", again.tournament)).setup().get();
        assertEquals(2, editAgain.selectedGrounds.size()); // the grounds saved are the edit form's again, the unticked one gone
        // The kept ground comes first and the typed one second.
        assertEquals("Deccan Gymkhana", editAgain.selectedGrounds.get(0).getGroundName());
        assertEquals("Shivaji Park", editAgain.selectedGrounds.get(1).getGroundName());
    }

    /** A tag typed in the tags field: once the search answers, the server's matching tags are its suggestions. */
    @Test
    public void aTypedTagSuggestsTheMatchingTags() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\", \"access_token\": \"t5\"}").getAsJsonObject());
        TournamentRegistrationActivity activity = Robolectric.buildActivity(TournamentRegistrationActivity.class, new Intent(NorviRex.getInstance(), TournamentRegistrationActivity.class).putExtra("association_id", "1")).setup().get();
        // The tags field's text entry is an AutoCompleteTextView whose adapter holds the
        // suggestions.
        android.widget.AutoCompleteTextView field = activity.chipSearchTags.getEditText();
        field.setText("Sun");
        settle(() -> { // the field's suggestions filtered again, as the next keystroke does, until the answer is in
            // Filtering runs asynchronously, so the count is checked on later rounds of the wait.
            if (field.getAdapter() != null) ((android.widget.Filterable) field.getAdapter()).getFilter().filter("Sun");
            return field.getAdapter() != null && field.getAdapter().getCount() > 0;
        });
        // Only one server tag matches the typed text.
        assertEquals(1, field.getAdapter().getCount());
        assertEquals("Sunday league", field.getAdapter().getItem(0));
    }
}
