/*
 * Opens NewsFeedActivity on its market tab as a signed-in user, waits for MarketPlaceFeedFragment
 * to hold the server's two ads, lays the list out and reads the first card's title and city. It
 * then reads the market-place-feed-view-and-click resource back from the same server over plain
 * HTTP. The wait ends when ad m1 appears there marked as viewed, which shows the feed reported the
 * ad it displayed.
 */
package app.market.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.ApiServerTest;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browse the marketplace: the market tab of the home screen lists the server's ads and reports each one seen. */
@RunWith(RobolectricTestRunner.class)
public class MarketPlaceFeedFragmentTest extends ApiServerTest {
    /**
     * Fetches a resource from the server's base URL and returns the whole body decoded as UTF-8.
     */
    private static String get(String resource) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8))) {
            // The \A delimiter matches only the start of input, so next() returns the whole body
            // as one token; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void marketTabListsTheSeedAds() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsFeedActivity.class)
                .putExtra("extra_parent_position", NewsFeedActivity.MARKET);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class, intent).setup().get();
        assertEquals(NewsFeedActivity.MARKET, activity.currentTab);

        MarketPlaceFeedFragment[] market = new MarketPlaceFeedFragment[1];
        settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof MarketPlaceFeedFragment) market[0] = (MarketPlaceFeedFragment) f;
            // The fragment can be found before its ads load, so the wait also requires both ads.
            return market[0] != null && market[0].getFeeds().size() == 2;
        });
        assertNotNull(market[0]);
        assertEquals(2, market[0].getFeeds().size());
        RecyclerView list = market[0].getView().findViewById(R.id.rvDashboard);
        // Measuring exactly at 1080 by 4000 px and laying out makes the list bind its rows, so
        // position 0 has a card to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(card);
        assertEquals("English willow bat", ((TextView) card.findViewById(R.id.tvCardTitle)).getText().toString());
        assertEquals("Pune", ((TextView) card.findViewById(R.id.tvCity)).getText().toString());

        String[] seen = new String[1];
        settle(() -> {
            // A failed fetch, including an empty body, counts as not yet seen, so the wait
            // continues instead of failing.
            try { seen[0] = get("market-place-feed-view-and-click"); } catch (Exception e) { return false; }
            return seen[0].contains("\"m1\"");
        });
        // The body itself is the failure message, so a failure shows what the server recorded for
        // m1.
        assertTrue(seen[0], seen[0].contains("\"m1\"") && seen[0].contains("\"is_viewed\":1"));
    }
}
