/*
 * Starts NewsListingActivity and polls for a NewsFragment whose rvTournamentNews list has an
 * adapter with at least two items. It then lays the list out and checks the title shown in row 1.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cricket news: the news screen lists the server's news, newest page first. */
@RunWith(RobolectricTestRunner.class)
public class NewsListingActivityTest extends ApiServerTest {
    @Test
    public void listsTheServersNews() throws Exception {
        NewsListingActivity activity = Robolectric.buildActivity(NewsListingActivity.class).setup().get();
        RecyclerView list = null;
        // Up to 150 rounds, each moving the main looper's clock 100 ms and sleeping 60 ms of real
        // time, which gives work on other threads time to finish.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof NewsFragment && f.getView() != null) list = f.getView().findViewById(R.id.rvTournamentNews);
            // Two items are required because the assertion reads position 1, the second row.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2) break;
            Thread.sleep(60);
        }
        // If every round passes without the break, these assertions report a missing list or
        // adapter.
        assertNotNull(list);
        assertNotNull(list.getAdapter());
        // A tall 4000-pixel layout gives room for more than the first row to be bound, so position
        // 1 has a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertNotNull(row);
        assertEquals("Under-19 trials open next week", ((TextView) row.findViewById(R.id.tvNewsTitle)).getText().toString());
    }
}
