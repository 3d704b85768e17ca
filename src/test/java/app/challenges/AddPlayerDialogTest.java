/*
 * Stores a signed-in user and an app config, then shows the add-player dialog in player mode for
 * id 5 over a bare activity. It polls until the player's name arrives from the test API server,
 * presses confirm, and checks that the host activity's result carries that player.
 */
package app.challenges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A player picked by id is shown for confirming, and the confirmed player goes back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class AddPlayerDialogTest extends ApiServerTest {
    @Test
    public void confirmedPlayerIsHandedBack() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":9,\"name\":\"Ravi\",\"access_token\":\"t\"}").getAsJsonObject());
        NorviRex.getInstance().setAppConfig(new YourAppConfig()); // what Splash loads
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddPlayerDialog dialog = AddPlayerDialog.Companion.newInstance();
        Bundle args = new Bundle();
        // The "player" mode with a player id makes the dialog show one player for confirming.
        args.putString("isPlayerOrTeam", "player");
        args.putInt("playerId", 5);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "add");
        TextView name = null;
        // Up to 400 rounds, each advancing the main looper by 100 ms of virtual time and sleeping
        // 20 ms of real time so the network reply can land. The loop stops as soon as the name
        // field has text.
        for (int i = 0; i < 400 && (name == null || name.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            name = dialog.getView() == null ? null : dialog.requireView().findViewById(R.id.tvPlayerName);
        }
        assertEquals("Arjun Mehta", name.getText().toString());
        dialog.requireView().findViewById(R.id.btnPositive).performClick();
        // Confirming sets RESULT_OK on the host activity, with the player as a Parcelable under
        // "Selected Player".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Arjun Mehta", ((Player) result.getParcelableExtra("Selected Player")).getName());
    }
}
