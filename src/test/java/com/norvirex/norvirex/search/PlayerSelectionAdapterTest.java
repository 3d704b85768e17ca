/*
 * Builds a two-player PlayerSelectionAdapter under Robolectric, selects the second row, then binds
 * both rows in turn into one view holder to read each row's tick box, masked mobile and divider.
 * Toggling the same position a second time must leave selectedPlayer null, so selection acts as a
 * toggle on one player rather than a growing set.
 */
package com.norvirex.norvirex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Picking a team member: one row at a time is ticked, a second tap clears it; contacts show masked. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSelectionAdapterTest {

    @Test
    public void oneRowIsTickedAndItsContactIsMasked() {
        List<Player> players = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Player p = new Player();
            p.setPkPlayerId(i);
            p.setName("P" + i);
            // The mobiles become 9876543211 and 9876543212. The second one is bound at position 1
            // and must show its first two and last two digits with six stars between them, which
            // gives 98******12.
            p.setMobile("987654321" + i);
            players.add(p);
        }
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        PlayerSelectionAdapter adapter = new PlayerSelectionAdapter(context, R.layout.raw_invite_team_player, players, false);
        adapter.toggleSelection(1);
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // A single holder is bound to row 1 and then to row 0. The second binding must therefore
        // clear the tick and restore the divider that the first binding set.
        adapter.onBindViewHolder(holder, 1);
        assertTrue(((CheckBox) holder.itemView.findViewById(R.id.cbTick)).isChecked());
        assertEquals("98******12", ((TextView) holder.itemView.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivDivider).getVisibility());
        adapter.onBindViewHolder(holder, 0);
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.cbTick)).isChecked());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivDivider).getVisibility());
        adapter.toggleSelection(1);
        assertNull(adapter.selectedPlayer);
    }
}
