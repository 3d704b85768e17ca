/*
 * Drives the market search screen's search action under Robolectric, first with the box empty and
 * then with "bat". It waits for the results list to fill from the server before checking the count
 * and the results heading.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Market search: an empty search sends nothing; typed text lists the server's ads under "Showing results for". */
@RunWith(RobolectricTestRunner.class)
public class MarketSearchTest extends ApiServerTest {
    @Test
    public void typedTextListsTheAds() {
        ActivityMarketSearchKt activity = Robolectric.buildActivity(ActivityMarketSearchKt.class).setup().get();
        EditText search = activity.findViewById(R.id.edt_tool_search);
        RecyclerView results = activity.findViewById(R.id.rvDashboard);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One second of virtual time outlasts the search's half-second wait, so a search would
        // already be under way if an empty one were sent at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(results.getAdapter()); // nothing typed, nothing sent

        search.setText("bat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Up to 150 rounds of 100 ms virtual idle and 30 ms real sleep, stopping once at least two
        // results are listed.
        for (int i = 0; i < 150 && (results.getAdapter() == null || results.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the search waits half a second, the server answers in real time
        }
        assertEquals(2, results.getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(R.id.tvSearchResultFor)).getText().toString().contains("bat"));
    }
}
