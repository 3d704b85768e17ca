/*
 * Opens the ad list in buyer mode for seller 9 and polls for the list's adapter, up to 100 passes
 * of 50 ms looper time plus 20 ms real sleep. Once the adapter appears, it checks the adapter's
 * data against the server's answer for that seller.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.marketplace.adapter.PostAdapter;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A seller's ads, as a buyer sees them ("See all" on the seller profile): only that seller's ads, from the server. */
@RunWith(RobolectricTestRunner.class)
public class PostListTest extends ApiServerTest {
    @Test
    public void listsOnlyThatSellersAds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostListKt.class)
                .putExtra("extra_list_type", "BUYER").putExtra("seller_id", 9);
        ActivityPostListKt activity = Robolectric.buildActivity(ActivityPostListKt.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        // The cast requires this list to use PostAdapter; getData exposes the models, so the
        // second ad's title is checked by index.
        PostAdapter adapter = (PostAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("Kit bag", adapter.getData().get(1).getTitle());
    }
}
