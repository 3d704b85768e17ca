/*
 * Adds the graph fragment to a bare activity and checks the runs-per-over chart, once from the
 * test server for seeded match 1 and once fed directly. Each innings becomes one bar data set
 * labelled by its number, and the two sets' bars for an over are drawn side by side.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.data.BarData;
import com.google.gson.Gson;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.model.PlayingPositionGraphData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follow a match, graph tab: each innings' runs per over from the server become one bar set; bars that don't parse are left out. */
@RunWith(RobolectricTestRunner.class)
public class GraphFragmentTest extends ApiServerTest {
    @Test
    public void bothInningsOfTheSeededMatchAreCharted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("match_id", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        GraphFragment fragment = new GraphFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.refreshGraph();
        // The answer arrives asynchronously, so this polls up to 300 times, 10 ms apart, idling
        // the main looper so the fragment's callbacks can add their data sets.
        for (int i = 0; i < 300 && fragment.dataSets.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, fragment.dataSets.size());
        assertEquals(2, fragment.chartManhattan.getData().getDataSetCount());
        // The seeded first innings yields 3 bars and the second 2, and the empty-graph text stays
        // hidden.
        assertEquals(3, fragment.chartManhattan.getData().getDataSetByLabel("Innings 1", false).getEntryCount());
        assertEquals(2, fragment.chartManhattan.getData().getDataSetByLabel("Innings 2", false).getEntryCount());
        assertEquals(View.GONE, fragment.tvGraphEmpty.getVisibility());
        assertEquals("Runs per over", fragment.tvGraphTitle.getText().toString());
    }

    @Test
    public void anOversBarsOfTheTwoInningsStandSideBySide() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GraphFragment fragment = new GraphFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Two overs of 8 and 12 runs, given to both innings without the server.
        PlayingPositionGraphData overs = new Gson().fromJson("{\"graph_data\": [{\"title\": \"1\", \"value\": \"8\"}, {\"title\": \"2\", \"value\": \"12\"}]}", PlayingPositionGraphData.class);
        fragment.addInning(1, overs);
        fragment.addInning(2, overs);
        BarData data = fragment.chartManhattan.getData();
        for (int i = 0; i < 2; i++) {
            // For each over, the second innings' bar sits at least one bar width to the right of
            // the first, allowing 1e-4 for float rounding, so the two bars do not overlap.
            assertTrue(data.getDataSetByIndex(1).getEntryForIndex(i).getX() - data.getDataSetByIndex(0).getEntryForIndex(i).getX() >= data.getBarWidth() - 1e-4f);
        }
    }
}
