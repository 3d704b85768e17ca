/*
 * Binds a single MVPPLayerModel through StoryCenturyFiftyFiferAdapterKt twice, once for each value
 * of the adapter's boolean, and checks which of the runs and bowling-figure views are shown. The
 * same player object feeds both renders, so only the flag changes between them.
 */
package com.norvirex.norvirex.story;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MVPPLayerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The centuries/fifties story shows a batter's runs (balls); the five-wicket story shows overs-maidens-runs-wickets instead. */
@RunWith(RobolectricTestRunner.class)
public class StoryCenturyFiftyFiferAdapterTest {
    @Test
    public void bowlingModeShowsFiguresInsteadOfRuns() {
        MVPPLayerModel player = new MVPPLayerModel();
        player.setName("A. Bowler");
        player.setRuns("21");
        player.setBalls("30");
        player.setOvers("4");
        player.setMaiden("1");
        player.setWickets("5");

        View batting = row(player, false);
        assertEquals(View.VISIBLE, batting.findViewById(R.id.tvRuns).getVisibility());
        // In batting mode the balls value "30" is shown wrapped in brackets.
        assertEquals("(30)", ((TextView) batting.findViewById(R.id.tvBalls)).getText().toString());
        assertEquals(View.GONE, batting.findViewById(R.id.tvBowlingStats).getVisibility());

        View bowling = row(player, true);
        assertEquals(View.GONE, bowling.findViewById(R.id.tvRuns).getVisibility());
        assertEquals(View.VISIBLE, bowling.findViewById(R.id.tvBowlingStats).getVisibility());
        // Figures join overs 4, maidens 1, runs 21 and wickets 5 with hyphens; the runs value is
        // reused inside them rather than shown on its own.
        assertEquals("4-1-21-5", ((TextView) bowling.findViewById(R.id.tvBowlingStats)).getText().toString());
    }

    /**
     * Each call starts a new AppCompatActivity and list, so the two renders share no views.
     */
    private static View row(MVPPLayerModel player, boolean bowling) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new StoryCenturyFiftyFiferAdapterKt(R.layout.raw_story_century_fifty_fifer, Collections.singletonList(player), bowling));
        // Exact 480 by 800 specs and the matching layout make the RecyclerView create the holder
        // at position 0; without them findViewHolderForAdapterPosition returns null and the
        // itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
