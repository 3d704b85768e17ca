/*
 * Opens the ad pager screen on a list of ad ids with a starting position and checks what the page
 * shows once the server's ad has loaded. It covers the title and price, a price with a thousands
 * separator, and the actions behind the positive and negative buttons. The first test polls by
 * hand for the title; the later ones wait through settle with a condition on the title. One test
 * first puts its own ad, id 42, on the server as a draft before opening the screen.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt;
import com.norvirex.norvirex.chat.ChatActivity;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad opened from the market feed's View details: its page loads the ad from the server; Buy now opens chat with the seller. */
@RunWith(RobolectricTestRunner.class)
public class MarketMultiplePostTest extends ApiServerTest {
    @Test
    public void adPageShowsTheAdAndBuyNowOpensChat() {
        // The ids extra is an ArrayList holding the single id 5, and position 0 picks that id as
        // the page shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMultiplePostActivityKt.class)
                .putExtra("market_place_ids", new ArrayList<>(Arrays.asList(5))).putExtra("position", 0);
        MarketMultiplePostActivityKt activity = Robolectric.buildActivity(MarketMultiplePostActivityKt.class, intent).setup().get();
        TextView title = null;
        // Re-finds the title view each round, since it may still be missing; up to 100 rounds of
        // 100 ms virtual idle and 20 ms real sleep. If the loop ends with it still null, the
        // assertion below throws.
        for (int i = 0; i < 100 && (title == null || title.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException ignored) { } // the server answers in real time
            title = activity.findViewById(R.id.tvPostTitle);
        }
        assertEquals("English willow bat", title.getText().toString());
        // Checked with contains rather than equals, so any text around the number in the price
        // view is allowed.
        assertTrue(((TextView) activity.findViewById(R.id.tvPrice)).getText().toString().contains("4500"));

        activity.findViewById(R.id.btnPositive).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** An ad whose price is written with a thousands separator still shows whole, its price as written. */
    @Test
    public void anAdWithAPriceNotAPlainNumberShowsWhole() throws Exception {
        AddMarketPlaceDateRequestKt ad = new AddMarketPlaceDateRequestKt();
        ad.setMarketPlaceId(42);
        ad.setTitle("Leather ball");
        ad.setDescription("Red, four piece");
        ad.setPrice("1,500");
        // Runs the draft call on the test thread and waits for its answer, so ad 42 is on the
        // server before the screen asks for it.
        com.norvirex.norvirex.NorviRex.apiService.addMarketPlacePostDraft("d", "t", ad).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMultiplePostActivityKt.class)
                .putExtra("market_place_ids", new ArrayList<>(Arrays.asList(42))).putExtra("position", 0);
        MarketMultiplePostActivityKt activity = Robolectric.buildActivity(MarketMultiplePostActivityKt.class, intent).setup().get();
        settle(() -> activity.findViewById(R.id.tvPostTitle) != null && "Leather ball".contentEquals(((TextView) activity.findViewById(R.id.tvPostTitle)).getText()));
        assertTrue(((TextView) activity.findViewById(R.id.tvPrice)).getText().toString().contains("1,500"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.tvNote).getVisibility());
    }

    /** Share on an ad shares it without asking for storage, which sharing does not need. */
    @Test
    public void shareSharesTheAdWithoutAskingForStorage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMultiplePostActivityKt.class)
                .putExtra("market_place_ids", new ArrayList<>(Arrays.asList(5))).putExtra("position", 0);
        MarketMultiplePostActivityKt activity = Robolectric.buildActivity(MarketMultiplePostActivityKt.class, intent).setup().get();
        settle(() -> activity.findViewById(R.id.tvPostTitle) != null && "English willow bat".contentEquals(((TextView) activity.findViewById(R.id.tvPostTitle)).getText()));

        activity.findViewById(R.id.btnNegative).performClick(); // "Share" on another seller's ad
        // Runs the pending main-looper work so the share action has started its activity before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The first activity started after Share must be the chooser itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its EXTRA_TEXT carries the ad
        // title.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("English willow bat"));
    }
}
