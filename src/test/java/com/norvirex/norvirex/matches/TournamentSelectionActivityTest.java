/*
 * Starts TournamentSelectionActivity with two parceled tournaments, forces its list to lay out its
 * rows, taps the second row, and checks what the screen sets as its result.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A scorer creating a team first picks the tournament it is for; the tapped one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class TournamentSelectionActivityTest {

    @Test
    public void tappedTournamentIsReturned() throws Exception {
        ArrayList<TournamentModel> tournaments = new ArrayList<>();
        tournaments.add(new TournamentModel(new JSONObject("{\"tournament_id\": 31, \"name\": \"Monsoon Cup\", \"city_name\": \"Pune\"}")));
        tournaments.add(new TournamentModel(new JSONObject("{\"tournament_id\": 42, \"name\": \"Winter League\", \"city_name\": \"Nashik\"}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentSelectionActivity.class).putParcelableArrayListExtra("tournaments", tournaments);
        // visible attaches the window, so the list can be measured and laid out.
        TournamentSelectionActivity activity = Robolectric.buildActivity(TournamentSelectionActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Measuring with zero specs and laying out in a 1000 by 2000 box makes the RecyclerView
        // create its row views. Idling the looper then runs any posted work, so child 1 is the
        // second tournament.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row shows the tournament name in the platform's text1 view.
        assertEquals("Winter League", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(1).performClick();
        // The tap ends the screen with RESULT_OK and the tapped tournament's id, 42. The read
        // would give 0 if the extra were missing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra("tournament_id", 0));
    }
}
