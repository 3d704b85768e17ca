/*
 * Drives the bowler-analysis fragment inside a bare FragmentActivity, with the data coming from
 * the API server that ApiServerTest supplies. showPlayers hands the fragment a list of bowlers,
 * and the first one is shown. Once that bowler's numbers arrive, the first test reads the header,
 * the last-five-matches line, the batsmen list and the wagon-wheel legend, then narrows the wagon
 * wheel by innings through onFilterChanged. The second test switches to a bowler with no stats and
 * checks that the previous bowler's sections are cleared rather than left showing.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

/** Upcoming match insights, bowler analysis: a bowler's last matches and wagon wheel, narrowed by innings and shot. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAnalysisFragmentTest extends ApiServerTest {
    /**
     * Builds a TopBatsman carrying only the id, name and bowling style the fragment shows for a
     * bowler; a null style is passed through as it is for the second bowler in each test.
     */
    private static TopBatsman bowler(String id, String name, String style) {
        TopBatsman b = new TopBatsman();
        b.setPlayerId(id);
        b.setPlayerName(name);
        b.setBowlingStyle(style);
        return b;
    }

    /**
     * Taps the legend row at the given adapter position with a down and an up event at its centre,
     * lets the main looper run the click, and returns the shot-count text the tap leaves behind.
     * The row's view holder must already be bound, or findViewHolderForAdapterPosition returns
     * null and the call throws.
     */
    private static String tapLegend(View root, int position) {
        RecyclerView legends = root.findViewById(R.id.recycleWagonLegend);
        View row = legends.findViewHolderForAdapterPosition(position).itemView;
        // The row's bounds are relative to the RecyclerView, which is the view receiving the
        // events, so its centre needs no offset.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        legends.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        legends.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs whatever the click posted, so the count text is current when
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) root.findViewById(R.id.tvShotsCount)).getText().toString();
    }

    @Test
    public void bowlerStatsAndWagonWheelByInningsAndShot() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerAnalysisFragment fragment = new PlayerAnalysisFragment();
        // commitNow attaches the fragment and creates its view synchronously, so requireView works
        // on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.showPlayers(Arrays.asList(bowler("31", "Arjun", "Right-arm fast"), bowler("32", "Dev", null)), 5, 8);
        View root = fragment.requireView();
        TextView lastFive = root.findViewById(R.id.tvLastFiveMatch);
        // The last-five line stays empty until the stats for the first bowler have been applied,
        // so a non-empty text is the condition handed to settle.
        settle(() -> lastFive.getText().length() != 0);
        assertEquals("Arjun", ((TextView) root.findViewById(R.id.tvPlayerName)).getText().toString());
        assertEquals("(Right-arm fast)", ((TextView) root.findViewById(R.id.tvPlayerStyle)).getText().toString());
        // Nine wickets at an economy of 6.2 are the figures the server holds for player 31.
        assertEquals("Last 5 matches: Wickets: 9 | Economy: 6.2", lastFive.getText().toString());
        // Exactly one row is expected in the list of this bowler's performance against batsmen.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.rvPerformanceAgainstBatsmen)).getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.rvBallWiseOutPercentage).getVisibility());
        // Legend position 4 is the fours entry; across all innings one four is counted.
        assertEquals("4s : 1", tapLegend(root, 4));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rtlWagonNote).getVisibility());
        // The call goes straight to the filter callback without touching the filter UI; picking
        // innings 2 hides the wagon note that was visible for the unfiltered wheel.
        fragment.onFilterChanged(2, "-1", "-1", "", null); // the 2nd innings only
        assertEquals(View.GONE, root.findViewById(R.id.rtlWagonNote).getVisibility());
        // The single four was not hit in the second innings, so its count drops to zero, while the
        // six at legend position 5 remains.
        assertEquals("4s : 0", tapLegend(root, 4));
        assertTrue(tapLegend(root, 5).equals("6s : 1"));
    }

    @Test
    public void bowlerWhoseStatsFailKeepsNoneOfThePreviousBowlersSections() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerAnalysisFragment fragment = new PlayerAnalysisFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Arjun loads first and Sunil is picked afterwards, so the test can see whether a failed
        // load clears what Arjun's load filled in.
        fragment.showPlayers(Arrays.asList(bowler("31", "Arjun", "Right-arm fast"), bowler("99", "Sunil", null)), 5, 8); // no stats for 99
        View root = fragment.requireView();
        // The performance title becomes visible once Arjun's stats arrive, which marks the first
        // load as done.
        settle(() -> root.findViewById(R.id.tvPerformanceTitle).getVisibility() == View.VISIBLE);
        // While Arjun's wagon wheel has data, the empty view stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.layEmptyView).getVisibility());

        // tapRow selects the second entry of the player list; the name switches to Sunil at once,
        // before his stats request has finished.
        tapRow(root.findViewById(R.id.recycle_player), 1);
        assertEquals("Sunil", ((TextView) root.findViewById(R.id.tvPlayerName)).getText().toString());
        // The title hiding again is the sign that Sunil's failed request has been handled.
        settle(() -> root.findViewById(R.id.tvPerformanceTitle).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.tvPerformanceTitle).getVisibility()); // not Arjun's performance against batsmen
        assertEquals(View.VISIBLE, root.findViewById(R.id.layEmptyView).getVisibility()); // nor his wagon wheel
    }
}
