/*
 * Drives the news feed on its for-you tab against the stub server and waits for two cards to load.
 * The titles are read from the laid-out rows. The test then calls the follow listener for the
 * first suggested player and waits on that player's follow flag. Finally it queries the stub
 * server over HTTP to check the follow reached it.
 */
package app.foryou;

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
import com.norvirex.norvirex.model.Player;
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

/** For-You feed: the home's for-you tab lists the server's cards; following a suggested player sends the follow and marks the card. */
@RunWith(RobolectricTestRunner.class)
public class ForYouFragmentTest extends ApiServerTest {
    @Test
    public void forYouListsTheFeedCardsAndFollowsASuggestedPlayer() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class,
                new Intent().putExtra("extra_parent_position", NewsFeedActivity.FOR_YOU)).setup().get();
        // A one-element array lets the settle lambda publish the fragment it finds.
        ForYouFragment[] forYou = new ForYouFragment[1];
        settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof ForYouFragment) forYou[0] = (ForYouFragment) f;
            return forYou[0] != null && forYou[0].getFeedItems().size() == 2;
        });
        assertNotNull(forYou[0]);
        assertEquals(2, forYou[0].getFeedItems().size());
        RecyclerView list = forYou[0].getView().findViewById(R.id.rvDashboard);
        // Measuring and laying out at a fixed size makes the list create views for both positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Card 0 takes its title from a string resource; card 1's title comes from the server's
        // data.
        assertEquals(activity.getString(R.string.suggested_player_to_follow),
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Tournaments near you", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvTitle)).getText().toString());

        Player asha = forYou[0].getFeedItems().get(0).getSuggestedPlayerList().get(0);
        assertEquals("Asha Patil", asha.getName());
        // Invokes the adapter's listener directly instead of clicking a view; the arguments other
        // than the player are 10, 0 and 0.
        forYou[0].getFeedAdapter().getListener().onFollowClick(10, asha, 0, 0);
        // The follow flag becomes 1 only once the follow has been applied, so the test waits on it
        // before asserting.
        settle(() -> asha.getIsFollow() == 1);
        assertEquals(1, asha.getIsFollow());
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body, which must contain the quoted "41".
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "player?req=41").openStream(), StandardCharsets.UTF_8))) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"41\""));
        }
    }
}
