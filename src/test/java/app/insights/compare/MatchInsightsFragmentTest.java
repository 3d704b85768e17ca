/*
 * Hosts the past match batting insights fragment for match 901 and waits for its quick insights
 * list. It checks the section title, that the empty text is hidden, and that the list has two
 * statements. It then checks the first statement's text.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Past match insights, batting tab: the completed match's batting quick insights from the server. */
@RunWith(RobolectricTestRunner.class)
public class MatchInsightsFragmentTest extends ApiServerTest {
    @Test
    public void battingQuickInsightsOfTheMatch() throws Exception {
        // The fragment has no arguments, so the match id reaches it through the host activity's
        // intent.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("match_id", 901)).setup().get();
        MatchInsightsFragment fragment = new MatchInsightsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycleStatementQuickInsights);
        settle(() -> list.getAdapter() != null);
        // Measuring and laying out at 480 by 2000 makes the list add its row views, so
        // getChildAt(0) below is not null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("Batting at a glance", ((TextView) fragment.requireView().findViewById(R.id.tvQuickInsightsTitle)).getText().toString());
        // tvEmpty is hidden when the list has statements.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lions scored 64% of their runs in boundaries", ((TextView) list.getChildAt(0).findViewById(R.id.tvStatement)).getText().toString());
    }
}
