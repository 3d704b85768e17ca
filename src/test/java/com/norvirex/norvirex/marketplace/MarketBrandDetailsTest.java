/*
 * Opens the brand page for brand id 4 under Robolectric and waits for its feed list to get an
 * adapter. It then checks the brand title and description from the server, the two feed rows and
 * the filter label.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A brand's page from the market feed: the brand's header comes from the server, then its ads' feed. */
@RunWith(RobolectricTestRunner.class)
public class MarketBrandDetailsTest extends ApiServerTest {
    @Test
    public void loadsBrandThenItsFeed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketBrandDetailsActivityKt.class).putExtra("market_place_brand_id", 4);
        MarketBrandDetailsActivityKt activity = Robolectric.buildActivity(MarketBrandDetailsActivityKt.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 400 rounds of 100 ms virtual idle plus 30 ms real sleep, ending once the adapter
        // is set.
        for (int i = 0; i < 400 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its rows
        assertEquals("Willow Works", activity.getBrandTitle());
        assertEquals("Hand-made English willow bats, knocked in and ready to play", ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // At least one row must exist as a child view, showing the rows were laid out and not only
        // counted by the adapter.
        assertTrue(list.getChildCount() > 0);
        // The intent names no category, and the label shows the app's all-categories string.
        assertEquals(activity.getString(R.string.all_categories), ((TextView) activity.findViewById(R.id.tvChangeLocation)).getText().toString());
    }
}
