/*
 * Loads the batting insights tab for player 11 under different match-inning filters and Pro
 * states, then reads the result from the views. load starts the request and pumps the main looper
 * until the tab shows either data or the empty text. The tests check charts for a Pro user, the
 * lock for a non-Pro user, and the empty text when the filters match nothing.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Player insights, batting tab: the server's numbers under the chosen filters become the grid, bars and slices; Pro gates the charts. */
@RunWith(RobolectricTestRunner.class)
public class BattingInsightsFragmentTest extends ApiServerTest {
    private BattingInsightsFragment fragment;

    /**
     * Each test gets a fresh activity and fragment, so no chart data carries over between tests.
     */
    @Before
    public void addFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new BattingInsightsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void load(String matchInningIds, boolean isPro) throws InterruptedException {
        // Only the player id, the match-inning ids and the Pro flag are set; every other argument
        // is null.
        fragment.loadBattingInsights(11, null, null, null, matchInningIds, null, null, isPro, null, null, null);
        View empty = fragment.requireView().findViewById(R.id.tvEmpty);
        View data = fragment.requireView().findViewById(R.id.layInsights);
        // The empty text and the data layout start with the same visibility, and they differ once
        // the reply is applied. The loop idles the main looper and sleeps 10 ms up to 300 times,
        // about three seconds. It then returns either way, leaving the assertions to report a load
        // that never finished.
        for (int i = 0; i < 300 && empty.getVisibility() == data.getVisibility(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private BarChart positionChart() {
        return fragment.requireView().findViewById(R.id.chartBattingPosition);
    }

    @Test
    public void firstInningsFilterChartsTheServersNumbers() throws Exception {
        load("1", true);
        RecyclerView stats = fragment.requireView().findViewById(R.id.rvStats);
        assertEquals(3, stats.getAdapter().getItemCount());
        IBarDataSet bars = positionChart().getData().getDataSetByIndex(0);
        assertEquals(3, bars.getEntryCount());
        // The second bar has height 251 and carries "3" as its data.
        assertEquals(251f, bars.getEntryForIndex(1).getY(), 0f);
        assertEquals("3", bars.getEntryForIndex(1).getData());
        PieChart runs = fragment.requireView().findViewById(R.id.chartTypesOfRuns);
        assertEquals(5, runs.getData().getDataSet().getEntryCount()); // no threes: no slice
        // The slices are percentages, so together they must total 100 within 0.01.
        assertEquals(100f, runs.getData().getYValueSum(), 0.01f);
        RecyclerView table = fragment.requireView().findViewById(R.id.rvPerformanceAgainst);
        assertEquals(2, table.getAdapter().getItemCount());
    }

    @Test
    public void changedFilterChangesTheRequestAndWithoutProOnlyTheGridShows() throws Exception {
        load("2", false);
        // Item 1 of the grid holds 188 under the "2" filter, so the changed filter reached the
        // request.
        assertEquals("188", fragment.getBattingInsights().getBatting().get(1).getValue());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.viewProLock).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.layProCharts).getVisibility());
        // Without Pro the charts are never filled, so the bar chart has no data.
        assertNull(positionChart().getData());
    }

    @Test
    public void filtersMatchingNothingShowTheEmptyText() throws Exception {
        load("1,2", true);
        // A lookup that matches nothing leaves no insights object.
        assertNull(fragment.getBattingInsights());
        assertEquals("No data found", // the server's message for a record that isn't there
                ((TextView) fragment.requireView().findViewById(R.id.tvEmpty)).getText().toString());
    }
}
