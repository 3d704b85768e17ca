/*
 * Robolectric test of adding a new team to a tournament. It first sets the signed-in user and
 * seeds the local city table with Pune. It taps the add-new-teams option and captures the intent
 * that option starts, then builds the form from that intent. Finally it submits a name and city
 * and checks the team list returned in the form's result.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.booking.database.CityTable;

/** Add a new team to a tournament: from the add-team options, a new team is named, placed in a city and created for the tournament. */
@RunWith(RobolectricTestRunner.class)
public class AddOneOrMoreNewTeamsInTournamentActivityKtTest extends ApiServerTest {
    @Test
    public void aNewTeamIsCreatedForTheTournamentAndGoesBack() throws Exception {
        // The current user is set to user 7 before the team is created.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 10);
        pune.put(CityTable.CITY_NAME, "Pune");
        // The city typed below is looked up in the local database, so Pune with id 10 must be
        // inserted first.
        NorviRex.database.bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{pune});

        Intent open = new Intent(NorviRex.getInstance(), AddTeamInTournamentOptionsActivityKt.class).putExtra("tournament_id", 42).putExtra("extra_tournament_name", "Monsoon Cup");
        AddTeamInTournamentOptionsActivityKt options = Robolectric.buildActivity(AddTeamInTournamentOptionsActivityKt.class, open).setup().get();
        assertEquals("Add teams to Monsoon Cup", options.getTitle().toString());
        options.findViewById(R.id.lnrAddNewTeams).performClick();
        // getNextStartedActivity returns the intent without starting it, so the next screen can be
        // built from it.
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(AddOneOrMoreNewTeamsInTournamentActivityKt.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("tournament_id", 0));

        // Building the form from the captured intent carries tournament_id 42 into it.
        AddOneOrMoreNewTeamsInTournamentActivityKt form = Robolectric.buildActivity(AddOneOrMoreNewTeamsInTournamentActivityKt.class, next).setup().get();
        ((TextView) form.findViewById(R.id.etTeamName)).setText("Fort Knights");
        ((TextView) form.findViewById(R.id.atCityTown)).setText("Pune");
        form.findViewById(R.id.btnDone).performClick();
        settle(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The unchecked cast relies on the result extra being a serialised List of Team.
        List<Team> added = (List<Team>) shadowOf(form).getResultIntent().getSerializableExtra("Selected Team");
        assertEquals(1, added.size());
        assertEquals("Fort Knights", added.get(0).getName());
        // The new team's id is at least 1000, which rules out an unset id such as 0.
        assertTrue(added.get(0).getPk_teamID() >= 1000);
    }
}
