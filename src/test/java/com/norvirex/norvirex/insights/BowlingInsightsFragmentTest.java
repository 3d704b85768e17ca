/*
 * Opens player insights for player 11 as a saved user with or without Pro, switches to the bowling
 * tab and waits for the fragment's insights to load. One test checks the stats list and the
 * wickets-in-matches chart. The others check that the share icon raises the Pro nudge for a
 * non-Pro user, and that the wickets filter opens for a Pro user. waitFor turns a timeout of
 * settle into an assertion failure.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.insights.compare.PlayerInsightsNudgeDialog;

/** Player insights, bowling tab: the player's bowling stats and charts from the server; sharing a card is Pro only. */
@RunWith(RobolectricTestRunner.class)
public class BowlingInsightsFragmentTest extends ApiServerTest {
    /**
     * Saves the user with the given is_pro value before the activity starts, then selects tab
     * index 1, the bowling tab. The fragment field is returned only once it exists and its
     * insights are loaded.
     */
    private static BowlingInsightsFragment openBowlingTab(int isPro) throws InterruptedException {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", isPro); // Pro is set by the test alone
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(NorviRex.getInstance(), PlayerInsighsActivity.class).putExtra("playerId", 11);
        PlayerInsighsActivity activity = Robolectric.buildActivity(PlayerInsighsActivity.class, intent).setup().get();
        activity.tabLayoutScoreCard.getTabAt(1).select();
        waitFor(() -> activity.bowlingFragment != null && activity.bowlingFragment.getBowlingInsights() != null);
        return activity.bowlingFragment;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void proSeesTheBowlingStatsAndWicketsInMatches() throws Exception {
        BowlingInsightsFragment bowling = openBowlingTab(1);
        RecyclerView stats = bowling.requireView().findViewById(R.id.rvStates);
        // Three bowling stat rows are expected; the second one's value is 19.
        assertEquals(3, stats.getAdapter().getItemCount());
        assertEquals("19", bowling.getBowlingInsights().bowling.get(1).getValue());
        BarChart wickets = bowling.requireView().findViewById(R.id.chartMatchWicket);
        assertEquals(3, wickets.getData().getEntryCount()); // 1, 2 and 3 wicket innings
    }

    @Test
    public void withoutProSharingACardOffersPro() throws Exception {
        BowlingInsightsFragment bowling = openBowlingTab(0);
        // For a non-Pro user, the share click shows the nudge as a child of the bowling fragment.
        bowling.requireView().findViewById(R.id.ivShareStat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean nudge = false;
        // Any child fragment of the nudge type is enough; its position among the children does not
        // matter.
        for (androidx.fragment.app.Fragment f : bowling.getChildFragmentManager().getFragments()) nudge |= f instanceof PlayerInsightsNudgeDialog;
        assertTrue(nudge);
        // A null next-started activity shows that the click opened no share screen.
        assertNull(shadowOf(bowling.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void proOpensTheWicketsInInningsFilter() throws Exception {
        BowlingInsightsFragment bowling = openBowlingTab(1);
        bowling.requireView().findViewById(R.id.ivFilterWickets).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the nudge, the filter dialog is shown on the activity's fragment manager, under
        // the tag fragment_alert.
        assertTrue(bowling.requireActivity().getSupportFragmentManager().findFragmentByTag("fragment_alert") instanceof app.emailverify.FilterDialogFragment);
    }
}
