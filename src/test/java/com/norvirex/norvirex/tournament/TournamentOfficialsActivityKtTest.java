/*
 * Checks the officials screen of tournament 31 in three cases: listing its umpires, adding one
 * picked from the server's search, and removing every one. Each test signs in user 5 with a token
 * and opens the screen. Among the fragment manager's fragments, it finds the
 * TournamentOfficialsFragment with official type 1 that has a view, the type these tests treat as
 * umpires. That fragment's rvReviews grid is read once its adapter exists. Position 0 is the "ADD
 * NEW" tile, so the item count is one more than the number of umpires listed.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.model.pager.TournamentOfficialsFragment;
import com.norvirex.norvirex.model.MatchOfficials;

/** Tournament officials: the umpires tab shows the tournament's umpires after an "add new" tile. */
@RunWith(RobolectricTestRunner.class)
public class TournamentOfficialsActivityKtTest extends ApiServerTest {
    @Test
    public void theUmpiresTabShowsTheTournamentsUmpires() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\"}").getAsJsonObject());
        // Unlike the tournament page, this screen reads its id from tournament_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentOfficialsActivityKt.class).putExtra("tournament_id", 31);
        TournamentOfficialsActivityKt screen = Robolectric.buildActivity(TournamentOfficialsActivityKt.class, intent).setup().get();
        RecyclerView grid = null;
        // Polls for up to 400 rounds. Each round advances the main looper's clock by 100 ms and
        // sleeps 20 ms of real time, so replies from other threads can arrive. It stops once the
        // umpires grid has an adapter; if it never does, grid is still null when measure is
        // called.
        for (int i = 0; i < 400 && (grid == null || grid.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // The search is rerun each round, since the umpires fragment and its view may appear
            // only after a later looper pass.
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (f instanceof TournamentOfficialsFragment && ((TournamentOfficialsFragment) f).getOfficialType() == 1 && f.getView() != null)
                    grid = f.getView().findViewById(R.id.rvReviews);
        }
        // UNSPECIFIED measure and a fixed 480x1600 layout create the view holders that
        // findViewHolderForAdapterPosition reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
        // 3 is the "ADD NEW" tile plus the two seeded umpires.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("ADD NEW", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTeamName)).getText().toString());
        assertEquals("Ravi Menon", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTeamName)).getText().toString());
    }

    @Test
    public void anUmpirePickedInSearchIsAddedByHisServiceIdAndListedByName() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentOfficialsActivityKt.class).putExtra("tournament_id", 31);
        TournamentOfficialsActivityKt screen = Robolectric.buildActivity(TournamentOfficialsActivityKt.class, intent).setup().get();
        TournamentOfficialsFragment[] umpires = new TournamentOfficialsFragment[1];
        // The lambda keeps the found fragment in the one-element array, so the test can use it
        // after the wait.
        settle(() -> { for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof TournamentOfficialsFragment && ((TournamentOfficialsFragment) f).getOfficialType() == 1 && f.getView() != null) umpires[0] = (TournamentOfficialsFragment) f;
            return umpires[0] != null && ((RecyclerView) umpires[0].getView().findViewById(R.id.rvReviews)).getAdapter() != null; });
        // The search endpoint is called directly, so the umpire added is exactly the first entry
        // that the search lists.
        String found = new String(new java.net.URL(api.baseUrl() + "match-officials?officialType=1&searchText=Iyer").openStream().readAllBytes()); // what the search lists
        // The searched umpire is handed to the fragment as a pick from the search would be, with
        // type 1 and the other arguments as given.
        umpires[0].createOfficial(new MatchOfficials(new org.json.JSONObject(found).getJSONArray("data").getJSONObject(0)), 1, 1, 0);
        RecyclerView grid = umpires[0].getView().findViewById(R.id.rvReviews);
        // 4 is the tile, the two umpires and the new one, which the next assertion expects at the
        // end (position 3).
        settle(() -> grid.getAdapter().getItemCount() == 4);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
        assertEquals("Ravi Iyer", ((TextView) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvTeamName)).getText().toString());
        // The recorded tournament-official request must carry service_user_id 32, so the umpire is
        // added by that id rather than by name.
        assertTrue(new String(new java.net.URL(api.baseUrl() + "tournament-official").openStream().readAllBytes()).contains("\"service_user_id\":32"));
    }

    @Test
    public void removingEveryUmpireBringsBackTheEmptyView() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentOfficialsActivityKt.class).putExtra("tournament_id", 31);
        TournamentOfficialsActivityKt screen = Robolectric.buildActivity(TournamentOfficialsActivityKt.class, intent).setup().get();
        TournamentOfficialsFragment[] umpires = new TournamentOfficialsFragment[1];
        settle(() -> { for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof TournamentOfficialsFragment && ((TournamentOfficialsFragment) f).getOfficialType() == 1 && f.getView() != null) umpires[0] = (TournamentOfficialsFragment) f;
            return umpires[0] != null && ((RecyclerView) umpires[0].getView().findViewById(R.id.rvReviews)).getAdapter() != null; });
        // The starting list is the tile plus two umpires.
        assertEquals(3, umpires[0].getAdapter().getItemCount());
        // Each round removes data index 1, the entry just after the tile; left is how many umpires
        // remain after that removal, 1 and then 0.
        for (int left = 1; left >= 0; left--) { // each umpire removed by the delete control of the first one, after the "add new" tile
            umpires[0].removeOfficial(umpires[0].getAdapter().getData().get(1), 1);
            // Copied into an effectively final local so the lambda can use it.
            int now = left;
            // The wait accepts either a dropped adapter or a count of the remaining umpires plus
            // the tile.
            settle(() -> umpires[0].getAdapter() == null || umpires[0].getAdapter().getItemCount() == now + 1);
        }
        // Once the last umpire is gone, the empty view shows and the data view is gone.
        assertEquals(View.VISIBLE, umpires[0].getView().findViewById(R.id.viewEmpty).getVisibility());
        assertEquals(View.GONE, umpires[0].getView().findViewById(R.id.viewData).getVisibility());
    }
}
