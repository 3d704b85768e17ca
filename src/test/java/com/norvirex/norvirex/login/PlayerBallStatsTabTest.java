/*
 * Opens the player profile on the ball stats tab and searches the tab's child fragments for the
 * batting PlayerStatsFragment once its table has an adapter. The first test reads the leather-ball
 * rows for player 5. The second first posts a profile and a stats record for player 41 that holds
 * only pair_stat, then checks that the pair cricket table is shown instead of the empty view. Both
 * tests set a fresh YourAppConfig before opening the screen.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import e.g.b.playerstats.PlayerStatsFragment;
import e.g.b.playerstats.PlayerStatsFragment2;

/** Player profile: the ball-type stats tab shows the player's batting table per ball type from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBallStatsTabTest extends ApiServerTest {
    /**
     * Returns the batting fragment's leather-ball title list, or null while the fragment, its view
     * or the list's adapter is not there yet; the caller retries until it gets a list.
     */
    private static RecyclerView leatherRows(PlayerStatsFragment2 host) {
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof PlayerStatsFragment && "batting".equals(((PlayerStatsFragment) f).getStatType()) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerViewLeatherBallLeftTitle);
                if (list.getAdapter() != null) return list;
            }
        return null;
    }

    @Test
    public void battingTableListsTheLeatherBallYears() throws Exception {
        com.norvirex.norvirex.NorviRex.getInstance().setAppConfig(new com.norvirex.norvirex.model.YourAppConfig());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerProfileActivity.class).putExtra("playerId", 5).putExtra("position", PlayerProfileActivity.TAB_BALL_STATS);
        PlayerProfileActivity activity = Robolectric.buildActivity(PlayerProfileActivity.class, intent).setup().get();
        PlayerStatsFragment2 host = (PlayerStatsFragment2) activity.getTab(PlayerProfileActivity.TAB_BALL_STATS);
        RecyclerView rows = null;
        // Each round advances the main looper 100 ms and sleeps 50 ms so the response can arrive,
        // for at most 400 rounds, stopping once the rows are found.
        for (int i = 0; i < 400 && rows == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            rows = leatherRows(host);
        }
        // The list has to be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Two items, with the one at position 1 titled 2026.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2026", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void pairCricketStatsAloneShowTheirTableNotTheEmptyState() throws Exception {
        // The profile and stats records are posted for player 41 before the screen opens, so its
        // first requests get them.
        post("player-profile", "{\"id\": 41, \"playerId\": 41, \"player_id\": 41, \"name\": \"Kiran Joshi\", \"profile_photo\": \"\", \"city_name\": \"Pune\", \"player_skill\": \"Batter\", \"is_player_pro\": 0, \"is_follow\": 0, \"association_tag\": \"\"}");
        // The stats record holds headers and pair_stat only, with no other ball-type rows.
        post("player-stat-ball-type-wise", "{\"playerId\": 41, \"statType\": \"BATTING\", \"headers\": [\"Year\", \"Mat\", \"Runs\"], \"pair_stat\": [{\"Year\": \"2026\", \"Mat\": \"3\", \"Runs\": \"88\"}]}");
        com.norvirex.norvirex.NorviRex.getInstance().setAppConfig(new com.norvirex.norvirex.model.YourAppConfig());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerProfileActivity.class).putExtra("playerId", 41).putExtra("position", PlayerProfileActivity.TAB_BALL_STATS);
        PlayerProfileActivity activity = Robolectric.buildActivity(PlayerProfileActivity.class, intent).setup().get();
        PlayerStatsFragment2 host = (PlayerStatsFragment2) activity.getTab(PlayerProfileActivity.TAB_BALL_STATS);
        // A one-element array lets the lambda hand the found view out, since a lambda can only
        // capture effectively final locals.
        View[] batting = new View[1];
        settle(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments())
                if (f instanceof PlayerStatsFragment && "batting".equals(((PlayerStatsFragment) f).getStatType()) && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.recyclerViewPairCricketLeftTitle)).getAdapter() != null) batting[0] = f.getView();
            return batting[0] != null;
        });
        // Pair stats alone are enough to show the pair table and the stat data, with the empty
        // view GONE.
        assertEquals(View.VISIBLE, batting[0].findViewById(R.id.lnrPairCricket).getVisibility());
        assertEquals(View.VISIBLE, batting[0].findViewById(R.id.rtlStatData).getVisibility());
        assertEquals(View.GONE, batting[0].findViewById(R.id.viewEmpty).getVisibility());
    }
}
