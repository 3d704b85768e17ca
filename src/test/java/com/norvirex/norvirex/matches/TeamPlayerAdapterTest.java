/*
 * Binds the team roster adapter, in admin mode, to a verified captain and an ordinary player. It
 * checks which badges each row shows and what two items of the per-player options popup do.
 * TeamScreen is a minimal activity implementing TeamScreenCallback that records the delete
 * callback's arguments. The selection listener writes its arguments into the edited field, so the
 * asserts can read both back.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamPlayers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import e.g.b.playerstats.TeamScreenCallback;

/** The roster marks the captain and, for an admin, offers verify and per-player options that reach the team screen. */
@RunWith(RobolectricTestRunner.class)
public class TeamPlayerAdapterTest {

    public static class TeamScreen extends Activity implements TeamScreenCallback {
        /**
         * The value -1 marks a callback not yet called. edited holds the listener's index, then 1
         * or 0 for its admin flag.
         */
        int deletedId = -1, deletedPos = -1;
        int[] edited = {-1, 0};

        @Override
        public void onDeletePlayer(int id, int pos) {
            deletedId = id;
            deletedPos = pos;
        }
    }

    @Test
    public void adminRosterMarksAndRemovesPlayers() {
        TeamScreen screen = Robolectric.buildActivity(TeamScreen.class).setup().get();
        // The app theme is applied to the activity before rows are inflated with it as context.
        screen.setTheme(R.style.AppTheme);
        List<TeamPlayers> players = new ArrayList<>();
        TeamPlayers captain = new TeamPlayers();
        captain.setPlayerId(7);
        captain.setName("Kapil");
        captain.setIsCaptain(1);
        captain.setIsVerified(1);
        players.add(captain);
        TeamPlayers other = new TeamPlayers();
        other.setPlayerId(9);
        other.setName("Sunil");
        players.add(other);
        TeamPlayerAdapter adapter = new TeamPlayerAdapter(R.layout.raw_team_player, players, screen);
        adapter.adminMode = true;
        adapter.setPlayerSelectionListener((view, index, admin) -> screen.edited = new int[]{index, admin ? 1 : 0});

        // One holder is reused for both positions, so each bind must set both badges' visibility
        // itself. Position 0, the verified captain, shows the captain badge and hides verify;
        // position 1 does the opposite.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvCaptain).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvVerify).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvCaptain).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvVerify).getVisibility());

        // Opens the options for player 9 at position 1. Items 2 and 3 are then fired through the
        // shadow's click listener without showing the popup.
        adapter.showPlayerOptions(holder.itemView, other, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        // Item 2 reaches the selection listener with index 1 and admin true, which is stored as 1.
        assertEquals(1, screen.edited[0]);
        assertEquals(1, screen.edited[1]);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        // Item 3 reaches the screen's onDeletePlayer with the player's id 9 and the position 1
        // passed to showPlayerOptions.
        assertEquals(9, screen.deletedId);
        assertEquals(1, screen.deletedPos);
    }
}
