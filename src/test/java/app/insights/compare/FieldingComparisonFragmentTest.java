/*
 * Hosts the fielding comparison fragment alone and feeds it player A's insights and player B as a
 * Player. Every other setData argument is null. The test waits until the data layout becomes
 * visible, then reads both players' matches and wicket totals. It also checks that the wicket
 * adapter scales both players to one maximum, and that with no badges the badge card is hidden.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.insights.OutTypeCompareAdapter;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerInsights;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Player insights, compare, fielding: two players' matches and wickets side by side, on one scale. */
@RunWith(RobolectricTestRunner.class)
public class FieldingComparisonFragmentTest extends ApiServerTest {
    @Test
    public void comparedPlayersFieldingIsShownOnOneScale() throws Exception {
        // commitNow creates the fragment's view before returning, so requireView works on the next
        // lines.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FieldingComparisonFragment fragment = new FieldingComparisonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayerInsights a = new PlayerInsights();
        a.setPlayerId(11);
        a.setName("Asha Patil");
        Player b = new Player();
        b.setPkPlayerId(12);
        b.setName("Ravi Kale");
        // A carries its player id and B its pkPlayerId. The nine nulls leave every optional
        // section empty, which is what the badge checks rely on.
        fragment.setData(a, b, null, null, null, null, null, null, null, null, null);
        View data = fragment.requireView().findViewById(R.id.lnrInsightData);
        // This waits up to 200 rounds of 50 ms of looper time plus 10 ms of sleep, stopping once
        // lnrInsightData shows.
        for (int i = 0; i < 200 && data.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals("14", text(fragment, R.id.tvMatchesPlayerAMaches));
        assertEquals("9", text(fragment, R.id.tvMatchesPlayerBMaches));
        // The totals carry the "Total: " prefix, so these compare whole label texts, not bare
        // numbers.
        assertEquals("Total: 8", text(fragment, R.id.tvTypeOfWicketPlayerATotal));
        assertEquals("Total: 7", text(fragment, R.id.tvTypeOfWicketPlayerBTotal));
        OutTypeCompareAdapter wickets = (OutTypeCompareAdapter) ((RecyclerView) fragment.requireView().findViewById(R.id.rvTypeOfWickets)).getAdapter();
        assertEquals(2, wickets.getItemCount());
        // The delta of 0 makes this an exact match: 6 must be the single shared maximum used to
        // size both players' bars.
        assertEquals(6f, wickets.getMaxValue(), 0f); // the largest count of either player
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.cardBowlingBadges).getVisibility()); // no badges: no card
        assertTrue(text(fragment, R.id.tvBadgesPlayerAName).isEmpty());
    }

    /**
     * This reads a TextView's current text as a String, and fails with a ClassCastException if the
     * id is not a TextView.
     */
    private static String text(FieldingComparisonFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
