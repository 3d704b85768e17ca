/*
 * Puts player 31 into the local database and shows the batting style dialog for that player. The
 * first OK with no hand picked must keep the dialog open. After the left hand is picked, OK must
 * store LHB on the Player object and on the database row, and send it to the test server's profile
 * endpoint.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.booking.database.DbContract;
import butterknife.internal.Clicks;

/** A batsman with no batting hand: the picked hand is sent to the profile and stored on the player's row; OK without a pick keeps the dialog. */
@RunWith(RobolectricTestRunner.class)
public class BattingStyleFragmentTest extends ApiServerTest {
    @Test
    public void pickedHandIsSentAndStored() throws Exception {
        // Enables Butterknife clicks so that the first performClick in the dialog is taken.
        Clicks.enable();
        // The player row is written straight into the local table, so the dialog has an existing
        // row to update.
        ContentValues row = new ContentValues();
        row.put(DbContract.PLAYER_ID, 31);
        row.put(DbContract.PLAYER_NAME, "Dev");
        NorviRex.database.getWritableDatabase().insert(DbContract.PLAYER_TABLE, null, row);
        // The Player object has the same id as the database row, so the update lands on that row.
        Player player = new Player();
        player.setPkPlayerId(31);
        player.setName("Dev");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BattingStyleFragment fragment = BattingStyleFragment.newInstance(player, 0);
        fragment.show(host.getSupportFragmentManager(), "style");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();

        dialog.findViewById(com.norvirex.gcc.R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // Enabled again because the earlier OK click leaves the debouncer blocking the next click.
        Clicks.enable();
        dialog.findViewById(com.norvirex.norvirex.R.id.viewLeftHand).performClick();
        dialog.findViewById(com.norvirex.gcc.R.id.btnOk).performClick();
        // Idles and sleeps for up to 300 rounds of 10 ms, about 3 seconds, giving work outside the
        // main looper time to finish. The assertions run whether or not the dialog closed.
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The picked hand is set on the Player instance that was passed to the dialog.
        assertEquals("LHB", player.getBattingHand());
        // Reads the batting hand column of the player row with id 31 back from the database.
        try (Cursor c = NorviRex.database.getReadableDatabase().rawQuery("SELECT " + DbContract.BATTING_HAND + " FROM " + DbContract.PLAYER_TABLE + " WHERE " + DbContract.PLAYER_ID + "=31", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("LHB", c.getString(0));
        }
        // Reads the profile path from the test server. The last entry of its data array is the
        // most recent request, which must carry LHB as its batting hand.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "profile").openStream(), StandardCharsets.UTF_8)) {
            JsonArray sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            assertEquals("LHB", sent.get(sent.size() - 1).getAsJsonObject().get("battingHand").getAsString());
        }
    }
}
