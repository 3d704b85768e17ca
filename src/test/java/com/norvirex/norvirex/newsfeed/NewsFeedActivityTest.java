package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News feed (job 53): the feed screen lists the server's cards; a tap on like sends the reaction and counts it. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest extends ApiServerTest {
    private static String get(String resource) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void feedShowsTheServerCardsAndSendsALike() throws Exception {
        butterknife.internal.Clicks.enable(); // an earlier test's debounced click may have left bound clicks off
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        assertEquals(NewsFeedActivity.FEED, activity.currentTab);

        NewsFeedFragment[] feed = new NewsFeedFragment[1];
        settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof NewsFeedFragment) feed[0] = (NewsFeedFragment) f;
            return feed[0] != null && feed[0].lastResponse != null && feed[0].feedItems.size() == 2; // the server's answer, not a cached feed
        });
        assertNotNull(feed[0]);
        int[] quiet = {0}; // the feed may be asked for again at start (stories, permissions): wait until it stays loaded
        settle(() -> (quiet[0] = NewsFeedFragment.isLoadingOf(feed[0]) || feed[0].lastResponse == null ? 0 : quiet[0] + 1) >= 20);
        assertEquals(2, feed[0].feedItems.size());
        RecyclerView list = feed[0].recyclerViewNewsFeed;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(card);
        assertEquals("Riverside Strikers lift the City Premier Cup", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());

        card.findViewById(R.id.layLike).performClick();
        settle(() -> feed[0].feedItems.get(0).getIsLike() == 1);
        String state = "items " + feed[0].feedItems.size() + ", first " + feed[0].feedItems.get(0).getId() + ", sent " + get("post");
        assertEquals(state, 1, feed[0].feedItems.get(0).getIsLike());
        assertEquals(4, feed[0].feedItems.get(0).getTotalReaction());
        String sent = get("post");
        assertTrue(sent, sent.contains("\"f1\"") && sent.contains("\"like\""));
    }
}
