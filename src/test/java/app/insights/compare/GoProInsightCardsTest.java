/*
 * Checks the sample insight cards shown in the Pro funnel. Each card is a fragment that loads its
 * data and is hosted alone. The tests cover toss, attacking batsmen, and team runs grouped by
 * overs. One test leaves the screen while a card loads, and another recreates the screen holding
 * all three cards. The last test checks that the Go Pro activity forwards its extras to the A/B
 * landing and finishes. show is the shared path: it hosts a fragment, hands loaded to settle,
 * asserts it, and returns the view.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.insights.GoProABTestingActivityKtV2;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Go Pro: the sample insight cards of the Pro funnel fill from the server; Go Pro hands on to the landing. */
@RunWith(RobolectricTestRunner.class)
public class GoProInsightCardsTest extends ApiServerTest {
    /**
     * If settle returns before loaded holds, the assert fails the test here rather than at a later
     * lookup.
     */
    private static View show(Fragment fragment, BooleanSupplier loaded) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle(loaded);
        assertTrue(loaded.getAsBoolean());
        return fragment.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tossCardShowsWinsAndLossesAfterTheToss() throws Exception {
        // The second argument is an empty string for every card in these tests.
        TossInsightsFragment toss = TossInsightsFragment.Companion.create(InsightType.TEAM_TOSS, "");
        View root = show(toss, () -> toss.getChartsData() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnrMainContent).getVisibility());
        assertEquals("12", text(root, R.id.tvWonToss));
        assertEquals("40%", text(root, R.id.tvLostPerc));
        // The statement is checked only for containing 62%, so the rest of its wording may change.
        assertTrue(text(root, R.id.tvStatement).contains("62%"));
    }

    @Test
    public void attackingBatsmenListPerTeamOrSayNoData() throws Exception {
        LiveMatchInsightsFragment live = LiveMatchInsightsFragment.InstanceFactory.create(InsightType.MATCH_ATTACKING_BATSMAN, "");
        // The condition checks getView first because the view may not exist while the card loads.
        View root = show(live, () -> live.getView() != null && live.requireView().findViewById(R.id.layAttackingBatsman).getVisibility() == View.VISIBLE);
        assertEquals("Attacking batsmen", text(root, R.id.tvAttackingBatsmanTitle));
        assertEquals("Lions", text(root, R.id.tvTeamAAttackingBatsmanTitle));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recycleTeamAAttackingBatsman)).getAdapter().getItemCount());
        // Team B has no attacking batsmen in the answer, so its no-data text shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvNotDataTeamBAttacking).getVisibility());
    }

    @Test
    public void attackingBatsmenShowAfterLeavingWhileTheyLoad() throws Exception {
        LiveMatchInsightsFragment live = LiveMatchInsightsFragment.InstanceFactory.create(InsightType.MATCH_ATTACKING_BATSMAN, "");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        // The card is paused and stopped before the test waits, so its data may arrive while it is
        // not started.
        screen.pause().stop(); // left before the answer came
        screen.start().resume();
        // The section must still show after the screen comes back, which checks that data arriving
        // while stopped is not lost.
        settle(() -> live.requireView().findViewById(R.id.layAttackingBatsman).getVisibility() == View.VISIBLE);
        assertEquals("Attacking batsmen", text(live.requireView(), R.id.tvAttackingBatsmanTitle));
    }

    @Test
    public void teamRunsAreGroupedIntoOverRanges() throws Exception {
        ProChartsFragment charts = ProChartsFragment.Factory.newInstance(InsightType.TEAM_AVG_RUNS);
        View root = show(charts, () -> charts.getProData() != null);
        BarChart bars = root.findViewById(R.id.barChart);
        // Two bars means overs are grouped into ranges, not plotted one per over.
        assertEquals(2, bars.getData().getEntryCount()); // overs 3 and 5 in 0-5, over 8 in 6-10
        assertEquals("Teams score 32 runs every 5 overs", text(root, R.id.tvStatement));
        // X value 1 is the second range, 6 to 10, formatted with the Ov. suffix.
        assertEquals("6-10 Ov.", bars.getXAxis().getValueFormatter().getFormattedValue(1f, bars.getXAxis()));
    }

    @Test
    public void chartsLoadAgainOnceTheScreenIsRecreated() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // All three cards share one container in one transaction, and the restored list keeps that
        // order, so the casts by index 0, 1 and 2 below match.
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProChartsFragment.Factory.newInstance(InsightType.TEAM_AVG_RUNS))
                .add(android.R.id.content, TossInsightsFragment.Companion.create(InsightType.TEAM_TOSS, ""))
                .add(android.R.id.content, LiveMatchInsightsFragment.InstanceFactory.create(InsightType.MATCH_ATTACKING_BATSMAN, "")).commitNow();
        screen.recreate(); // e.g. turned to landscape
        java.util.List<Fragment> restored = screen.get().getSupportFragmentManager().getFragments();
        ProChartsFragment charts = (ProChartsFragment) restored.get(0);
        TossInsightsFragment toss = (TossInsightsFragment) restored.get(1);
        LiveMatchInsightsFragment live = (LiveMatchInsightsFragment) restored.get(2);
        // This waits until all three restored cards have loaded again.
        settle(() -> charts.getProData() != null && toss.getChartsData() != null
                && live.requireView().findViewById(R.id.layAttackingBatsman).getVisibility() == View.VISIBLE);
        assertEquals("Teams score 32 runs every 5 overs", text(charts.requireView(), R.id.tvStatement));
        assertEquals("12", text(toss.requireView(), R.id.tvWonToss));
        assertEquals("Attacking batsmen", text(live.requireView(), R.id.tvAttackingBatsmanTitle));
    }

    @Test
    public void goProHandsItsExtrasToTheLanding() {
        Intent intent = new Intent(NorviRex.getInstance(), GoProActivityKt.class).putExtra("pro_from_tag", "scorecard");
        // Only create() runs, so the hand-off and finish must both happen in onCreate.
        GoProActivityKt activity = Robolectric.buildActivity(GoProActivityKt.class, intent).create().get();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoProABTestingActivityKtV2.class.getName(), sent.getComponent().getClassName());
        assertEquals("scorecard", sent.getStringExtra("pro_from_tag"));
        assertTrue(activity.isFinishing());
    }
}
