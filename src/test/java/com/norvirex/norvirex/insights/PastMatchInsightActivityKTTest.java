/*
 * Opens PastMatchInsightActivityKT for match 901 from the API server and reaches each tab's
 * fragment through getPagerAdapter().getFragmentAt, with 0 for batting, 1 for bowling and 2 for
 * fielding. Tests wait with settle until a list's adapter is set, then compare titles and item
 * counts. The bowling tab is reached both by selecting it and through the extra_selected_tab_name
 * extra, and both paths share assertBowlingInsights. Two tests call a tab's loader by name through
 * reflection instead of scrolling.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Past match insights as the insights history opens them: three tabs, the batting and bowling tabs showing the match's quick insights, also when the screen opens on Bowling. */
@RunWith(RobolectricTestRunner.class)
public class PastMatchInsightActivityKTTest extends ApiServerTest {
    @Test
    public void pastMatchOpensOnItsBattingInsights() throws Exception {
        // Only this test passes pro_from_tag, set to the insights history value.
        Intent intent = new Intent(NorviRex.getInstance(), PastMatchInsightActivityKT.class).putExtra("match_id", 901).putExtra("pro_from_tag", "InsightsHistory");
        PastMatchInsightActivityKT activity = Robolectric.buildActivity(PastMatchInsightActivityKT.class, intent).setup().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabLayoutTournament)).getTabCount());
        // requireView is called right after setup, so the first page's view must already exist by
        // then.
        View batting = activity.getPagerAdapter().getFragmentAt(0).requireView();
        RecyclerView list = batting.findViewById(R.id.recycleStatementQuickInsights);
        // The adapter is set once the quick insights response arrives.
        settle(() -> list.getAdapter() != null);
        assertEquals("Batting at a glance", ((TextView) batting.findViewById(R.id.tvQuickInsightsTitle)).getText().toString());
        // The batting list has two items, against one for bowling.
        assertEquals(2, list.getAdapter().getItemCount());
    }
    @Test
    public void bowlingTabShowsTheMatchsBowlingInsights() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), PastMatchInsightActivityKT.class).putExtra("match_id", 901);
        PastMatchInsightActivityKT activity = Robolectric.buildActivity(PastMatchInsightActivityKT.class, intent).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayoutTournament)).getTabAt(1).select();
        // assertBowlingInsights calls requireView at once, so the bowling page's view must exist
        // straight after the tab is selected.
        assertBowlingInsights(activity);
    }
    @Test
    public void openedOnBowlingItShowsTheBowlingInsights() throws Exception {
        // The tab name in the extra selects the bowling page when the screen opens.
        Intent intent = new Intent(NorviRex.getInstance(), PastMatchInsightActivityKT.class).putExtra("match_id", 901).putExtra("extra_selected_tab_name", "Bowling");
        assertBowlingInsights(Robolectric.buildActivity(PastMatchInsightActivityKT.class, intent).setup().get());
    }
    /**
     * Shared by both ways of reaching the bowling tab, so they must end in the same state.
     */
    private static void assertBowlingInsights(PastMatchInsightActivityKT activity) throws Exception {
        View bowling = activity.getPagerAdapter().getFragmentAt(1).requireView();
        RecyclerView list = bowling.findViewById(R.id.recycleStatementQuickInsights);
        settle(() -> list.getAdapter() != null);
        assertEquals("Bowling at a glance", ((TextView) bowling.findViewById(R.id.tvQuickInsightsTitle)).getText().toString());
        // The bowling list has exactly one item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** In a match of one innings each the Bowling tab's best five-over spell (loaded as the card scrolls into view) shows its card. */
    @Test
    public void bowlingTabShowsTheBestFiveOverSpell() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), PastMatchInsightActivityKT.class).putExtra("match_id", 901);
        PastMatchInsightActivityKT activity = Robolectric.buildActivity(PastMatchInsightActivityKT.class, intent).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayoutTournament)).getTabAt(1).select();
        androidx.fragment.app.Fragment tab = activity.getPagerAdapter().getFragmentAt(1);
        // Waited for because the loader and requireView below both need the fragment's view.
        settle(() -> tab.getView() != null);
        // callInstanceMethod finds the no-argument method by name at run time, so renaming
        // loadBestFiveOver breaks this test only when it runs, not when it compiles.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(tab, "loadBestFiveOver");
        TextView title = tab.requireView().findViewById(R.id.tvBestFiveOverTitle);
        // The title is filled only after the spell's response arrives.
        settle(() -> title.getText().length() > 0);
        assertEquals("Best 5-over spell", title.getText().toString());
    }

    /** The Fielding tab's brilliant catches (loaded as the card scrolls into view) are the match's one record of them. */
    @Test
    public void fieldingTabShowsTheMatchsBrilliantCatches() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), PastMatchInsightActivityKT.class).putExtra("match_id", 901);
        PastMatchInsightActivityKT activity = Robolectric.buildActivity(PastMatchInsightActivityKT.class, intent).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayoutTournament)).getTabAt(2).select();
        androidx.fragment.app.Fragment tab = activity.getPagerAdapter().getFragmentAt(2);
        settle(() -> tab.getView() != null);
        // Called by name, as with loadBestFiveOver above.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(tab, "loadBrilliantCatch");
        RecyclerView list = tab.requireView().findViewById(R.id.recycleBrilliantCatch);
        settle(() -> list.getAdapter() != null);
        assertEquals("Brilliant catches", ((TextView) tab.requireView().findViewById(R.id.tvBrilliantCatchTitle)).getText().toString());
        // The match's record yields two catch rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
