/*
 * Opens the steps popup with a tournament id and a tab name and taps its start button. It then
 * checks that the next screen is the tournament page and that both extras were passed on
 * unchanged.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Create a tournament: the steps popup after registering leads on to the new tournament's page, on the tab asked for. */
@RunWith(RobolectricTestRunner.class)
public class TournamentStepsPopupActivityKtTest {
    @Test
    public void letsGoOpensTheTournamentPage() {
        Intent intent = new Intent(NorviRex.getInstance(), TournamentStepsPopupActivityKt.class)
                .putExtra("tournamentId", 1).putExtra("extra_selected_tab_name", "team");
        TournamentStepsPopupActivityKt popup = Robolectric.buildActivity(TournamentStepsPopupActivityKt.class, intent).setup().get();
        // performClick runs the button's listener synchronously, so the started intent is already
        // recorded when the next line reads it.
        popup.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(TournamentMatchesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tournamentId", 0));
        assertEquals("team", next.getStringExtra("extra_selected_tab_name"));
    }
}
