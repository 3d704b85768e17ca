/*
 * Checks that the add-team options screen opens without starting anything, and that its "add new
 * team" row starts the new-team form with the same tournament id. The id 42 goes in through the
 * launch intent and is read back from the started intent.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add teams: the options screen stays open on its choices (its search box waits for a tap); "add new team" opens the new-team form for the tournament. */
@RunWith(RobolectricTestRunner.class)
public class AddTeamInTournamentOptionsActivityKtTest extends ApiServerTest {
    @Test
    public void showsTheChoicesAndOpensTheNewTeamForm() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), AddTeamInTournamentOptionsActivityKt.class).putExtra("tournament_id", 42);
        AddTeamInTournamentOptionsActivityKt activity = Robolectric.buildActivity(AddTeamInTournamentOptionsActivityKt.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity may start on its own once the screen has settled.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.lnrAddNewTeams).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOneOrMoreNewTeamsInTournamentActivityKt.class.getName(), next.getComponent().getClassName());
        // The tournament id must be passed on unchanged; the default of 0 would show that it was
        // dropped.
        assertEquals(42, next.getIntExtra("tournament_id", 0));
    }
}
