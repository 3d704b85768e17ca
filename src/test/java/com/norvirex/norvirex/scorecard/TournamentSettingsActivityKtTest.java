/*
 * Drives the tournament settings screen against the test API server from ApiServerTest. It waits
 * for the loaded settings, changes the overs, a flag switch and the overs list, saves, and then
 * reads the stored settings back over HTTP. await polls with the main looper idled between checks,
 * because loading and saving finish asynchronously. The overs dialog is reached through the
 * fragment manager by its "overs" tag.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Tournament settings: the overs picked in the overs dialog and the switches set are saved under the tournament. */
@RunWith(RobolectricTestRunner.class)
public class TournamentSettingsActivityKtTest extends ApiServerTest {
    /**
     * Polls every 20 ms for up to 40 seconds and idles the main looper on each pass so that posted
     * results are delivered. The final assertTrue makes a timeout fail rather than fall through.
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
    public void oversPickedInTheDialogAreSavedForTheTournament() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentSettingsActivityKt.class).putExtra("tournament_id", 31).putExtra("match_type", "Limited Overs");
        TournamentSettingsActivityKt activity = Robolectric.buildActivity(TournamentSettingsActivityKt.class, intent).setup().get();
        EditText overs = activity.findViewById(R.id.edtMatchOvers);
        // 20 is the overs value expected from the server's stored settings; waiting for it makes
        // sure loading is done before the field is edited.
        await(() -> "20".contentEquals(overs.getText()));
        overs.setText("6");
        ((CompoundButton) activity.findViewById(R.id.layFlags).findViewWithTag("is_bonus_point")).setChecked(true);

        activity.findViewById(R.id.btnSelectOvers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("overs")).getDialog().findViewById(R.id.recyclerViewOvers);
        RecyclerView list = (RecyclerView) sheet;
        // The row count follows the edited overs field: 6 overs give 6 rows.
        assertEquals(6, list.getAdapter().getItemCount());
        // Positions 4 and 5 are overs 5 and 6, which are expected back as the comma-joined "5,6".
        tapRow(list, 4);
        tapRow(list, 5);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("overs")).getDialog().findViewById(R.id.btnDone).performClick();
        assertEquals("5,6", ((TextView) activity.findViewById(R.id.tvSelectedOvers)).getText().toString());

        activity.findViewById(R.id.btnSaveSettings).performClick();
        // Saving is expected to finish the activity, so isFinishing marks the point after which
        // the stored settings can be read.
        await(activity::isFinishing);
        // Fetches the settings saved for tournament 31 from the test server and takes its data
        // object.
        JsonObject saved = new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "match-settings?tournamentId=31").openStream()), JsonObject.class).getAsJsonObject("data");
        assertEquals("5,6", saved.get("wide_no_balls_ignore_for_these_overs").getAsString());
        assertEquals(6, saved.get("match_overs").getAsInt());
        assertEquals(1, saved.get("is_bonus_point").getAsInt());
        // The delete-match flag was never touched, so it is expected to stay 0.
        assertEquals(0, saved.get("is_delete_match").getAsInt());
    }
}
