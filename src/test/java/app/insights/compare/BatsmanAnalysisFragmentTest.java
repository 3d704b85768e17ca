/*
 * Feeds the batsman analysis fragment one or two batsmen and checks what it draws from the stub
 * server's stats. A batsman with full stats gets spin-vs-pace rows, a bowling option and a wagon
 * wheel. One with only bowling figures gets a wickets-and-economy line and no such sections.
 * Switching from a batsman with stats to one the server has none for must clear every section, not
 * leave the previous batsman's. Each test waits on a view that changes once a reply is applied.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TopBatsman;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Upcoming match insights, batsman analysis: a batsman's last matches, spin vs pace and the bowling options against him. */
@RunWith(RobolectricTestRunner.class)
public class BatsmanAnalysisFragmentTest extends ApiServerTest {
    @Test
    public void batsmanStatsSpinPaceAndBowlingOptions() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BatsmanAnalysisFragment fragment = new BatsmanAnalysisFragment();
        // commitNow attaches the fragment synchronously, so requireView works straight after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TopBatsman batsman = new TopBatsman();
        batsman.setPlayerId("41");
        batsman.setPlayerName("Ravi");
        batsman.setBattingHand("RHB");
        // The list, 5 and 8 are passed as given; the only entry is the batsman shown on load.
        fragment.setBatsmanData(Collections.singletonList(batsman), 5, 8);
        View root = fragment.requireView();
        TextView lastFive = root.findViewById(R.id.tvLastFiveMatch);
        // The last-five line is filled once the stats reply is applied, so non-empty text marks
        // the load as done.
        settle(() -> lastFive.getText().length() != 0);
        // The batting hand is shown wrapped in parentheses.
        assertEquals("(RHB)", ((TextView) root.findViewById(R.id.tvPlayerStyle)).getText().toString());
        assertEquals("Last 5 matches: Runs: 212", lastFive.getText().toString());
        assertEquals("Spin vs pace", ((TextView) root.findViewById(R.id.tvPerformanceTitle)).getText().toString());
        // Two rows, spin and pace.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rvPerformanceAgainst)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.rvBowlingOptions)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recycleBowlingOptionsLegend).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layEmptyView).getVisibility()); // a placed shot shows the wagon wheel
    }

    @Test
    public void batsmanWithoutSpinPaceOrBowlingOptionsHidesThoseSections() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BatsmanAnalysisFragment fragment = new BatsmanAnalysisFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TopBatsman batsman = new TopBatsman();
        batsman.setPlayerId("31");
        batsman.setPlayerName("Kiran");
        // Unlike the first test, no batting hand is set.
        fragment.setBatsmanData(Collections.singletonList(batsman), 5, 8);
        View root = fragment.requireView();
        TextView lastFive = root.findViewById(R.id.tvLastFiveMatch);
        settle(() -> lastFive.getText().length() != 0);
        // For this player, the line shows wickets and economy in place of runs.
        assertEquals("Last 5 matches: Wickets: 9 | Economy: 6.2", lastFive.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvPerformanceTitle).getVisibility()); // his record has no spin vs pace
        assertEquals(View.GONE, root.findViewById(R.id.tvBowlingOptions).getVisibility()); // nor bowling options
    }

    @Test
    public void batsmanWhoseStatsFailKeepsNoneOfThePreviousBatsmansSections() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BatsmanAnalysisFragment fragment = new BatsmanAnalysisFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TopBatsman ravi = new TopBatsman();
        ravi.setPlayerId("41");
        ravi.setPlayerName("Ravi");
        TopBatsman unknown = new TopBatsman();
        unknown.setPlayerId("99"); // no stats on the server
        unknown.setPlayerName("Sunil");
        fragment.setBatsmanData(Arrays.asList(ravi, unknown), 5, 8);
        View root = fragment.requireView();
        // Ravi, first in the list, loads first; a visible spin-vs-pace title shows his data was
        // applied.
        settle(() -> root.findViewById(R.id.tvPerformanceTitle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.layEmptyView).getVisibility());

        // Row 1 of the player list is Sunil, and his name shows at once while his stats load.
        tapRow(root.findViewById(R.id.recycle_player), 1);
        assertEquals("Sunil", ((TextView) root.findViewById(R.id.tvPlayerName)).getText().toString());
        // The title hiding shows that the failed reply cleared the section.
        settle(() -> root.findViewById(R.id.tvPerformanceTitle).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.tvPerformanceTitle).getVisibility()); // not Ravi's spin vs pace
        assertEquals(View.GONE, root.findViewById(R.id.tvBowlingOptions).getVisibility()); // nor his bowling options
        assertEquals(View.VISIBLE, root.findViewById(R.id.layEmptyView).getVisibility()); // nor his wagon wheel
    }
}
