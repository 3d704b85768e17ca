/*
 * Checks GlobalSearchActivityV1. Opened with the cricInsights search type, its results fragment
 * must list the server's two insight players, found by scanning the activity's fragments once
 * their list has rows. Opened with an empty intent and no user signed in, the ninth chip in its
 * chip cloud starts NewsListingActivity.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.booking.SearchResultsFragment;
import com.norvirex.android.chipcloud.ChipCloud;

/** Insights search: the Players tab lists the players the server offers for insights. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityV1Test extends ApiServerTest {
    /**
     * Returns the rvMatches list of the first SearchResultsFragment that has a view and a
     * non-empty adapter, or null while none has loaded; the loop below uses null as its wait
     * condition.
     */
    private static RecyclerView playersList(GlobalSearchActivityV1 search) {
        for (Fragment f : search.getSupportFragmentManager().getFragments())
            if (f instanceof SearchResultsFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rvMatches);
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) return list;
            }
        return null;
    }

    @Test
    public void insightsSearchListsTheServersPlayers() throws Exception {
        // A default YourAppConfig is stored first, so the screen has a config to read when it
        // opens.
        NorviRex.getInstance().setAppConfig(new com.norvirex.norvirex.model.YourAppConfig());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivityV1.class)
                .putExtra("extra_search_type", "cricInsights");
        GlobalSearchActivityV1 search = Robolectric.buildActivity(GlobalSearchActivityV1.class, intent).setup().get();
        RecyclerView list = null;
        // Up to 400 rounds of 100 ms looper time and 50 ms real sleep; if no list ever loads it
        // stays null and the test fails at the measure call below.
        for (int i = 0; i < 400 && list == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            list = playersList(search);
        }
        // Laying the list out creates the first row's view holder, which is null until then.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kiran Das", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPlayerName)).getText().toString());
    }

    /** Logged out there is no arrange-match chip: the news chip, ninth, opens the news. */
    @Test
    public void loggedOutNewsChipOpensTheNews() {
        GlobalSearchActivityV1 search = Robolectric.buildActivity(GlobalSearchActivityV1.class, new Intent()).setup().get();
        ((ChipCloud) search.findViewById(R.id.chipCloud)).getChildAt(8).performClick();
        // The click must have started NewsListingActivity, checked by the class name in the next
        // started intent.
        assertEquals(NewsListingActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
