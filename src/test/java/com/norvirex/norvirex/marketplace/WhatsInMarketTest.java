/*
 * Opens the market intro screen and polls until the plans list has an adapter, up to 400 passes of
 * 100 ms looper time and 30 ms sleep. The intro text, the single plan, the single statement and
 * the start button label are then read once. The statements list must therefore be filled no later
 * than the plans list.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** "What is the market": the intro, its statements and the seller plans come from the server. */
@RunWith(RobolectricTestRunner.class)
public class WhatsInMarketTest extends ApiServerTest {
    @Test
    public void showsIntroAndPlans() {
        ActivityWhatsInMarketKt activity = Robolectric.buildActivity(ActivityWhatsInMarketKt.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rvPostPlans);
        for (int i = 0; i < 400 && plans.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        assertEquals("Post your first ad", ((TextView) activity.findViewById(R.id.tvTextOne)).getText().toString());
        assertEquals(1, plans.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvMarketStatements)).getAdapter().getItemCount());
        assertEquals("Start selling", ((TextView) activity.findViewById(R.id.btnStartSelling)).getText().toString());
    }
}
