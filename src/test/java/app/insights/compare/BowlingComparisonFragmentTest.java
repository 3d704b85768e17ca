/*
 * Runs the bowling compare page against its own stub server, started once for the class and
 * published through a system property. Each test adds a fresh fragment and hands it players 11 and
 * 12. It then advances the main looper's clock and real time together until the data layout shows.
 * The first test reads both bowlers' figures side by side; the second checks the extras note on
 * first load.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerInsights;
import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Player insights, compare, bowling: two bowlers' figures side by side, as the face-off pager hands them the pair. */
@RunWith(RobolectricTestRunner.class)
public class BowlingComparisonFragmentTest {
    /**
     * Shared by both tests; started before the first and stopped after the last.
     */
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        // Set before any fragment exists, so this class's requests are meant for the server just
        // started.
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void comparedBowlersFiguresAreShownSideBySide() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BowlingComparisonFragment fragment = new BowlingComparisonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayerInsights a = new PlayerInsights();
        a.setPlayerId(11);
        a.setName("Asha Patil");
        Player b = new Player();
        b.setPkPlayerId(12);
        b.setName("Ravi Kale");
        // Player A is passed as PlayerInsights and player B as Player; every other argument is
        // null.
        fragment.setData(a, b, null, null, null, null, null, null, null, null, null);
        View data = fragment.requireView().findViewById(R.id.lnrInsightData);
        // Each pass moves the Robolectric clock on 50 ms so delayed posts run, and sleeps 50 ms of
        // real time so the reply can arrive. Up to 800 passes allow about 40 seconds before the
        // assertion reports a failure.
        for (int i = 0; i < 800 && data.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.cardBowlingStats).getVisibility());
        assertEquals("Bowling stats", text(fragment.requireView(), R.id.tvBowlingStats));
        RecyclerView stats = fragment.requireView().findViewById(R.id.rvBowlingStats);
        // Two stat rows; row 0 is wickets, with A's value on the A side and B's on the B side.
        assertEquals(2, stats.getAdapter().getItemCount());
        View wickets = stats.getLayoutManager().findViewByPosition(0);
        assertEquals("21", text(wickets, R.id.tvValueA)); // player A's wickets
        assertEquals("Wickets", text(wickets, R.id.tvTitle));
        assertEquals("15", text(wickets, R.id.tvValueB));
        // The wicket-type totals equal each player's wickets row, 21 and 15.
        assertEquals("Total: 21", text(fragment.requireView(), R.id.tvTypeOfWicketPlayerATotal));
        assertEquals("Total: 15", text(fragment.requireView(), R.id.tvTypeOfWicketPlayerBTotal));
        // The note ends with the batter filter in parentheses, here All Batter.
        assertEquals("240 runs given (All Batter)", text(fragment.requireView(), R.id.tvTypesOfRunsPlayerANote));
        assertEquals("4 wickets in 2 innings", text(fragment.requireView(), R.id.tvCurrentFormATotalRun)); // 3 + 1 over player A's last matches
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.cardPlayerBCurrentForm).getVisibility()); // B has none: no card
    }

    @Test
    public void extrasNoteNamesTheBatterFilterOnFirstLoad() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BowlingComparisonFragment fragment = new BowlingComparisonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayerInsights a = new PlayerInsights();
        a.setPlayerId(11);
        a.setName("Asha Patil");
        Player b = new Player();
        b.setPkPlayerId(12);
        b.setName("Ravi Kale");
        fragment.setData(a, b, null, null, null, null, null, null, null, null, null);
        View data = fragment.requireView().findViewById(R.id.lnrInsightData);
        for (int i = 0; i < 800 && data.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The overs figure and the (All Batter) suffix must both appear before any filter is
        // changed.
        assertEquals("Extras in 37.2 overs (All Batter)", text(fragment.requireView(), R.id.tvExtrasPlayerANote));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
