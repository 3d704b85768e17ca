/*
 * Builds a MarketPlaceFeed from a JSON literal, passes it in the intent under market_place_data,
 * and opens the ad story screen with it. The first test advances the looper 600 ms before reading
 * the seller name and the action button, then clicks close and expects the activity to be
 * finishing. The second gives an empty media array and reads the seller name straight after setup.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad's story from the market feed: the seller and the ad's action show over its pictures; close leaves. */
@RunWith(RobolectricTestRunner.class)
public class StoryMarketMediaTest extends ApiServerTest {
    @Test
    public void showsSellerAndActionThenCloses() throws Exception {
        // The ad's fields sit under data. action_button_name is sent in lower case, and the screen
        // is expected to show it with a capital first letter.
        MarketPlaceFeed feed = new MarketPlaceFeed(new JSONObject("{\"_id\": \"m1\", \"marketplace_id\": 5, \"type\": \"\", \"data\": {\"market_place_id\": 5, \"seller_id\": 9,"
                + " \"seller_name\": \"Ravi Kumar\", \"title\": \"English willow bat\", \"action_button_name\": \"call now\", \"media\": [{\"media\": \"bat.jpg\"}]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryMarketMediaActivityKt.class).putExtra("market_place_data", feed);
        StoryMarketMediaActivityKt activity = Robolectric.buildActivity(StoryMarketMediaActivityKt.class, intent).setup().get();
        // The 600 ms idle lets work posted to the main looper run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.tvSellerName)).getText().toString());
        assertEquals("Call now", ((TextView) activity.findViewById(R.id.tvActionButton)).getText().toString());
        activity.findViewById(R.id.ivClose).performClick();
        // isFinishing turns true as soon as finish() is called, with no further lifecycle step
        // needed.
        assertTrue(activity.isFinishing());
    }

    /** An ad whose picture list is empty opens on the placeholder, with its seller. */
    @Test
    public void anAdWithNoPicturesOpens() throws Exception {
        MarketPlaceFeed feed = new MarketPlaceFeed(new JSONObject("{\"_id\": \"m2\", \"marketplace_id\": 5, \"type\": \"\", \"data\": {\"market_place_id\": 5, \"seller_id\": 9,"
                + " \"seller_name\": \"Ravi Kumar\", \"title\": \"English willow bat\", \"action_button_name\": \"call now\", \"media\": []}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryMarketMediaActivityKt.class).putExtra("market_place_data", feed);
        StoryMarketMediaActivityKt activity = Robolectric.buildActivity(StoryMarketMediaActivityKt.class, intent).setup().get();
        // There is no looper idle here, so the name must already be set by setup() alone, even
        // with an empty media list.
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.tvSellerName)).getText().toString());
    }
}
