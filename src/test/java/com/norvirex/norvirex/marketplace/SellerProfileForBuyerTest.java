/*
 * Opens the buyer-facing seller profile for seller 9 and advances the main looper 1.5 s in one
 * step, with no polling, then reads the name and the ad list. The list is measured and laid out by
 * hand so RecyclerView creates its rows, which are then read by position: the second row is the
 * sold one.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

/** Browsing the market, a seller's profile: the seller and their ads come from the server; a sold ad is marked sold. */
@RunWith(RobolectricTestRunner.class)
public class SellerProfileForBuyerTest extends ApiServerTest {
    @Test
    public void showsSellerAndMarksSoldAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerProfileForBuyerActivityKt.class).putExtra("seller_id", 9);
        SellerProfileForBuyerActivityKt activity = Robolectric.buildActivity(SellerProfileForBuyerActivityKt.class, intent).setup().get();
        // This is one fixed idle, so the server's answers must be handled within this looper time
        // for the asserts to see them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvMyPost);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a layout pass the RecyclerView has no child rows, and getChildAt would return
        // null; the 480 by 1600 box must hold both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View sold = list.getChildAt(1);
        assertEquals(View.VISIBLE, sold.findViewById(R.id.frmOverlay).getVisibility());
        assertEquals(activity.getString(R.string.sold), ((TextView) sold.findViewById(R.id.tvPostSold)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.frmOverlay).getVisibility());
    }
}
