/*
 * Binds a single Player into AddNewPlayerAdapter's row layout outside any activity and checks
 * which fields the row shows. The bind helper creates and binds one view holder by hand. Each test
 * sets either a mobile or an email, plus the scorer flag, then reads the row's views.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ContextThemeWrapper;
import android.view.View;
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

/** A new player's row shows the number (read only) or else the email, and names a scorer as a scorer. */
@RunWith(RobolectricTestRunner.class)
public class AddNewPlayerAdapterTest {

    /**
     * Builds a one-item adapter and runs its own create and bind calls for position 0, returning
     * the bound row; the row is never attached to a window.
     */
    private static View bind(Player player, boolean scorer) {
        List<Player> players = new ArrayList<>();
        players.add(player);
        AddNewPlayerAdapter adapter = new AddNewPlayerAdapter(R.layout.raw_add_new_player_list_item, players, scorer);
        // The parent's context carries AppTheme, so the row inflates with the app's theme
        // attributes.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void phonePlayerShowsTheNumberAndHidesTheEmail() {
        Player player = new Player();
        player.setName("Ravi");
        player.setMobile("9876543210");
        player.setCountryCode("+91");
        View row = bind(player, false);
        TextView phone = row.findViewById(R.id.etPhoneNumber);
        assertEquals("9876543210", phone.getText().toString());
        // The number field shows the mobile but is disabled, so it cannot be edited, and the
        // country code picker stays visible beside it.
        assertFalse(phone.isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.ilEmailAddress).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvCountryCodePicker).getVisibility());
        assertEquals("Add as new player", ((TextView) row.findViewById(R.id.btnAdd)).getText().toString());
    }

    @Test
    public void emailScorerHidesThePhone() {
        Player player = new Player();
        player.setName("Asha");
        player.setEmail("asha@example.org");
        View row = bind(player, true);
        assertEquals("asha@example.org", ((TextView) row.findViewById(R.id.etEmailAddress)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ilPhoneNumber).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvCountryCodePicker).getVisibility());
        assertEquals("Add as new scorer", ((TextView) row.findViewById(R.id.btnAdd)).getText().toString());
    }
}
