/*
 * Hosts InvitePlayerFragment in an activity whose intent carries team 9, taps the scan button and
 * checks the scanner intent, then feeds results back by calling onActivityResult directly. A
 * cancelled scan leaves the host open, while a scanned player makes the host finish with RESULT_OK
 * and a from_search flag set.
 */
package app.market.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InvitePlayerFragmentTest {

    @Test
    public void scanOpensTheScannerForTheTeamAndAScannedPlayerIsHandedBack() throws Exception {
        Team team = new Team(new JSONObject().put("team_id", 9).put("team_name", "Lions"));
        // The team travels under the "team_name" key on the host's intent, and the scanner intent
        // is expected to carry the same team under the same key.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("team_name", team)).setup().get();
        InvitePlayerFragment fragment = new InvitePlayerFragment();
        // commitNow creates the fragment's view at once, so its scan button can be clicked on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.requireView().findViewById(R.id.btnScanCode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.norvirex.norvirex.user.BarcodeScannerActivityKt", scan.intent.getComponent().getClassName());
        // The scan type "addPlayer" is passed along with the team.
        assertEquals("addPlayer", scan.intent.getStringExtra("barcodeScanType"));
        assertEquals(9, ((Team) scan.intent.getParcelableExtra("team_name")).getPk_teamID());

        // getRequestCode gives the code the fragment matches results against; a cancelled result
        // must not finish the host.
        fragment.onActivityResult(fragment.getRequestCode(), Activity.RESULT_CANCELED, new Intent());
        assertFalse(host.isFinishing());
        // A default Player under "Selected Player" is enough here, since none of its fields are
        // checked.
        fragment.onActivityResult(fragment.getRequestCode(), Activity.RESULT_OK, new Intent().putExtra("Selected Player", new Player()));
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(shadowOf(host).getResultIntent().getBooleanExtra("from_search", false));
    }
}
