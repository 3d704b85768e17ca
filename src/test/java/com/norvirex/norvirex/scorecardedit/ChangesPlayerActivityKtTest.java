/*
 * Checks the replace-player screen used when editing a scorecard batsman. Three squad rows for
 * match 5, team 2 are written to the local store. The screen is opened for the batsman with id 32
 * and lists that squad. A different player is then picked and Done is pressed, and the result
 * intent must carry the new player, the replaced one and the parent position passed in.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.booking.database.PlayerSquadContract;

/** Editing a scorecard's batsman: the squad of that match is offered, the old one marked, and the pick goes back with the replaced one. */
@RunWith(RobolectricTestRunner.class)
public class ChangesPlayerActivityKtTest {
    @Test
    public void pickedSquadPlayerReplacesTheBatsman() {
        // The ids are 31, 32 and 33 for Asha, Bina and Chitra. All three share match 5 and team 2,
        // so the screen's query for that match and team should return every row.
        ContentValues[] squad = new ContentValues[3];
        String[] names = {"Asha", "Bina", "Chitra"};
        for (int i = 0; i < 3; i++) {
            squad[i] = new ContentValues();
            squad[i].put(PlayerSquadContract.COLUMN_MATCH_ID, 5);
            squad[i].put(PlayerSquadContract.COLUMN_TEAM_ID, 2);
            squad[i].put(PlayerSquadContract.COLUMN_PLAYER_ID, 31 + i);
            squad[i].put(PlayerSquadContract.COLUMN_PLAYER_NAME, names[i]);
        }
        NorviRex.getInstance().getLocalStore().insertAll(PlayerSquadContract.TABLE, squad);
        // The batsman is Bina with id 32, the squad's second row, so the list holds the old player
        // as well as the two candidates.
        PlayerDetail batsman = new PlayerDetail();
        batsman.setPlayerId(32);
        batsman.setPlayerName("Bina");
        // The match_id and teamId extras must match the squad rows above, or the list comes up
        // empty. extra_parent_position 4 is expected back unchanged in the result.
        Intent intent = new Intent(NorviRex.getInstance(), ChangesPlayerActivityKt.class).putExtra("extra_player", batsman)
                .putExtra("teamId", 2).putExtra("match_id", 5).putExtra("position", 1).putExtra("extra_parent_position", 4);
        ChangesPlayerActivityKt screen = Robolectric.buildActivity(ChangesPlayerActivityKt.class, intent).setup().get();

        // The count is 3 because the current batsman is listed too, not filtered out.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recyclePlayers)).getAdapter().getItemCount());
        // Index 2 is Chitra, id 33. Setting the selection directly stands in for tapping a row.
        screen.setSelectedPlayer(screen.getPlayers().get(2));
        screen.findViewById(R.id.btnDone).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The new pick is returned under "Selected Player" and the replaced batsman under
        // "extra_old_player", both as Player objects.
        assertEquals(33, ((Player) result.getParcelableExtra("Selected Player")).getPkPlayerId());
        assertEquals(32, ((Player) result.getParcelableExtra("extra_old_player")).getPkPlayerId());
        assertEquals(4, result.getIntExtra("extra_parent_position", 0));
    }
}
