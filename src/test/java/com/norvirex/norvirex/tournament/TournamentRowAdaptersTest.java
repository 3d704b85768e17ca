/*
 * Each test builds one adapter by hand under Robolectric and calls its binding or toggle methods
 * directly, then reads back either the model objects or the bound views. Nothing is laid out by a
 * RecyclerView: convert is handed a BaseViewHolder made from an inflated row layout or from the
 * adapter's own onCreateViewHolder, so each assertion sees exactly what a single bind call wrote.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Round;
import com.norvirex.norvirex.model.TournamentModel;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tournament rows: picking rounds, the boundary board showing fours or sixes, and a tournament card's status. */
@RunWith(RobolectricTestRunner.class)
public class TournamentRowAdaptersTest {
    /**
     * Builds a Round with only its name set, so the selection state the tests read comes from the
     * adapter's toggling.
     */
    private static Round round(String name) {
        Round round = new Round();
        round.setRoundName(name);
        return round;
    }

    @Test
    public void toggledRoundsAreKeptInStepWithTheirSelectedFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<Round> rounds = new ArrayList<>(Arrays.asList(round("League"), round("Final")));
        AddRoundAdapterKt adapter = new AddRoundAdapterKt(R.layout.raw_add_rounds, rounds, activity, false, true);
        // Toggling index 1 selects Final, index 0 then selects League, and index 1 again clears
        // Final. Only League ends up selected, both in the flags and in the adapter's list, while
        // the selected position stays at 1, the last index toggled.
        adapter.toggleRoundSelection(1, rounds.get(1));
        adapter.toggleRoundSelection(0, rounds.get(0));
        adapter.toggleRoundSelection(1, rounds.get(1));
        assertTrue(rounds.get(0).getIsSelected());
        assertFalse(rounds.get(1).getIsSelected());
        assertEquals(Arrays.asList(rounds.get(0)), adapter.getSelectedRounds());
        assertEquals(1, adapter.getSelectedPosition());
    }

    @Test
    public void boundaryBoardShowsTheCountItWasMadeFor() {
        Player player = new Player();
        player.setName("Arjun Rao");
        player.setTotalFour("12");
        player.setTotalSix("5");
        for (boolean fours : new boolean[]{true, false}) {
            // The adapters on the two passes differ only in the last flag. True must show the
            // player's 12 fours, false the 5 sixes, and the name must appear either way.
            BoundaryLeaderBoardAdapter adapter = new BoundaryLeaderBoardAdapter(RuntimeEnvironment.getApplication(), R.layout.raw_boundary_tacker, new ArrayList<>(Arrays.asList(player)), fours);
            // The holder wraps a newly inflated row, so each pass starts from blank views rather
            // than the text the previous pass wrote.
            BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.raw_boundary_tacker, null));
            adapter.convert(holder, player);
            assertEquals(fours ? "12" : "5", ((TextView) holder.getView(R.id.tvBoundary)).getText().toString());
            assertEquals("Arjun Rao", ((TextView) holder.getView(R.id.tvPlayerName)).getText().toString());
        }
    }

    @Test
    public void statusCardOfARecycledRowNotInReviewIsNoLongerAChildClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Only the first tournament carries is_in_review. The second has a type but no review
        // flag.
        TournamentModel inReview = new TournamentModel(new JSONObject().put("name", "City Cup").put("is_in_review", 1));
        TournamentModel ongoing = new TournamentModel(new JSONObject().put("name", "Town Cup").put("type", 1));
        TournamentAdapter adapter = new TournamentAdapter(activity, R.layout.raw_tournament, new ArrayList<>(Arrays.asList(inReview, ongoing)), null);
        // One holder is reused for both binds, the way a scrolled list recycles a row view.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.convert(holder, inReview);
        assertTrue(holder.getChildClickViewIds().contains(R.id.cvMatchStatus));

        adapter.convert(holder, ongoing); // the same row view, bound to the next tournament
        // Binding the tournament that is not in review must remove the status card id that the
        // previous bind registered, not merely skip adding it.
        assertFalse(holder.getChildClickViewIds().contains(R.id.cvMatchStatus));
    }
}
