/*
 * Lays out three players with the player-selection adapter in a real RecyclerView and checks that
 * only the selected row is marked. The selected row shows the tick image on a green card, and
 * every other row hides the image and uses the normal row background.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSelectionAdapterTest {

    @Test
    public void onlyTheSelectedPlayerIsMarked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Player> players = new ArrayList<>();
        for (String name : new String[]{"Asha", "Bilal", "Chen"}) {
            Player p = new Player();
            p.setName(name);
            players.add(p);
        }
        PlayerSelectionAdapter adapter = new PlayerSelectionAdapter(R.layout.raw_team_player_grid_activity, players, activity);
        // Position 1 (Bilal) is selected before the adapter is attached, so the first bind already
        // reflects the selection.
        adapter.setSelectedPosition(1);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 480 by 2000 measure gives room for all three rows. Otherwise
        // findViewHolderForAdapterPosition could return null for a row that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        for (int i = 0; i < players.size(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            boolean selected = i == 1;
            assertEquals(players.get(i).getName(), ((android.widget.TextView) row.findViewById(R.id.tvPlayerName)).getText().toString());
            // An unselected row uses GONE, not INVISIBLE, for the tick image.
            assertEquals(selected ? View.VISIBLE : View.GONE, row.findViewById(R.id.imgSelected).getVisibility());
            // The card colour is compared as resolved colour values, so changing either colour
            // resource keeps the test in step.
            assertEquals(ContextCompat.getColor(activity, selected ? R.color.green_background_color : R.color.raw_background),
                    ((CardView) row.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
        }
    }
}
