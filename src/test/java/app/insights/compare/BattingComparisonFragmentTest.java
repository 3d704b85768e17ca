/*
 * Gives the batting compare page two players, A as PlayerInsights and B as Player. The stub
 * server's batting numbers must come out as rows, each with a stat title between the two players'
 * values.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerInsights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Player insights, compare, batting page: both players' batting numbers from the server, row by row. */
@RunWith(RobolectricTestRunner.class)
public class BattingComparisonFragmentTest extends ApiServerTest {
    @Test
    public void comparedPlayersBattingIsShownSideBySide() throws Exception {
        // visible() attaches the activity's window, so the page's views can be measured and shown.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        BattingComparisonFragment fragment = new BattingComparisonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayerInsights a = new PlayerInsights();
        a.setPlayerId(11);
        a.setName("Asha Patil");
        Player b = new Player();
        b.setPkPlayerId(12);
        b.setName("Ravi Kale");
        // Only the two players are passed; every other argument is null.
        fragment.setData(a, b, null, null, null, null, null, null, null, null, null);
        View page = fragment.requireView();
        RecyclerView rows = page.findViewById(R.id.rvBattingStatistics);
        // Each poll measures with zero specs, which mean UNSPECIFIED, and lays the page out at
        // 1000 by 2000. This creates as children any rows added after the reply. Polling stops
        // once two rows exist.
        settle(() -> {
            page.measure(0, 0);
            page.layout(0, 0, 1000, 2000);
            return rows.getChildCount() == 2;
        });
        assertEquals(2, rows.getChildCount());
        assertEquals("Ravi Kale", text(page, R.id.tvBattingPlayerBName));
        assertEquals("Batting", text(page, R.id.tvBattingStatistics));
        // Row 0 holds runs, with player A's value on the A side; row 1 is read for player B's
        // value.
        assertEquals("412", text(rows.getChildAt(0), R.id.tvValueA));
        assertEquals("Runs", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("28.7", text(rows.getChildAt(1), R.id.tvValueB));
    }

    /**
     * Casts the found view to TextView, so the id must belong to one.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
