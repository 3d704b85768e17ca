/*
 * Tests the player innings-insights screen against the test API server from ApiServerTest. Each
 * test launches PlayerMatchDetailActivity as the scorecard would, with a player, a match, an
 * innings and a batting-or-bowling flag. It then waits until the chosen tab's run view shows the
 * expected figures and asserts the pager page, the player's name and the run breakdown. The last
 * test opens the types-of-runs filter and counts its options.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import app.media.PlayerInsightsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A player's innings insights from the match centre: the batting or bowling tab opens with the player's figures. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMatchDetailActivityTest extends ApiServerTest {
    /** Opens the screen as the scorecard does and waits until its tab shows the player's figures. */
    private static PlayerMatchDetailActivity open(boolean batsman, String figures) throws InterruptedException {
        // playerId 77 and match_id 901 select the seeded figures that the asserts expect.
        // isBatsman decides which tab is compared.
        Intent intent = new Intent(NorviRex.getInstance(), PlayerMatchDetailActivity.class).putExtra("playerId", 77).putExtra("match_id", 901)
                .putExtra("isBatsman", batsman).putExtra("extra_match_innings", 1).putExtra("extra_inning_bowl", 2)
                .putExtra("match", "Won by 5 wickets").putExtra("extra_tournament_name", "Winter Cup");
        PlayerMatchDetailActivity activity = Robolectric.buildActivity(PlayerMatchDetailActivity.class, intent).setup().get();
        // Waiting for the exact figures, not just any text, keeps the test from reading an empty
        // or half-loaded tab.
        settle(() -> figures.equals(text(activity, R.id.tvRun)));
        return activity;
    }

    /** The text of a view of the tab that was opened. */
    private static String text(PlayerMatchDetailActivity activity, int id) {
        // Picks the fragment matching the activity's own isBatsman flag, so a reading always comes
        // from the tab the test opened.
        PlayerInsightsFragment tab = activity.isBatsman() ? activity.getBattingFragment() : activity.getBowlingFragment();
        // Returns null while the tab or its view isn't attached yet, so a call made during loading
        // gives null instead of throwing.
        TextView view = tab == null || tab.getView() == null ? null : tab.getView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void aBatsmanSeesHisInningsOnTheBattingTab() throws Exception {
        PlayerMatchDetailActivity activity = open(true, "45 (30)");
        // Page 0 of the pager is the batting tab.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("45 (30)", text(activity, R.id.tvRun));
        assertEquals("Ravi Kumar", text(activity, R.id.tvName));
        assertEquals("4 fours, 1 six", text(activity, R.id.tvBallSummary));
    }

    @Test
    public void aBowlerSeesHisFiguresOnTheBowlingTab() throws Exception {
        PlayerMatchDetailActivity activity = open(false, "4-0-28-2");
        // Page 1 is the bowling tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("4-0-28-2", text(activity, R.id.tvRun)); // overs-maidens-runs-wickets
        // The bowling tab's name text only has to contain the name, not equal it.
        assertTrue(text(activity, R.id.tvName).contains("Ravi Kumar"));
    }

    /** The types-of-runs filter opens its dialog with the three batter choices. */
    @Test
    public void theTypesOfRunsFilterOpensWithTheBatterChoices() throws Exception {
        PlayerMatchDetailActivity activity = open(true, "45 (30)");
        PlayerInsightsFragment tab = activity.getBattingFragment();
        tab.requireView().findViewById(R.id.ivFilterTypeOfRuns).performClick();
        // The filter is added as a child fragment of the tab under the tag "fragment_alert". It
        // shows up asynchronously, so the test waits for it first.
        settle(() -> tab.getChildFragmentManager().findFragmentByTag("fragment_alert") != null);
        androidx.fragment.app.Fragment filter = tab.getChildFragmentManager().findFragmentByTag("fragment_alert");
        androidx.recyclerview.widget.RecyclerView options = filter.requireView().findViewById(R.id.rvFilters);
        // Three rows in the filter list are the three batter choices.
        assertEquals(3, options.getAdapter().getItemCount());
    }
}
