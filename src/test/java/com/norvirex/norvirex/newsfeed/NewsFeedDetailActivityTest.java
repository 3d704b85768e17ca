/*
 * Checks the feed post screen opened by a deep-link feed id: it loads exactly one post, shows its
 * title, and its comment button starts the comments screen for that same post.
 */
package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A feed post opened from a link: the post shows, and its comment button opens that post's comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedDetailActivityTest extends ApiServerTest {
    @Test
    public void linkedPostShowsAndOpensItsComments() throws Exception {
        // A minimal current user, id 7, is saved before the screen is built.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        // Only the deep-link feed id is given; the post's contents come from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsFeedDetailActivity.class).putExtra("EXTRA_DEEPLINK_FEED_ID", "f1");
        NewsFeedDetailActivity activity = Robolectric.buildActivity(NewsFeedDetailActivity.class, intent).setup().get();
        // The adapter exists only once the post has loaded, so the wait is on it.
        settle(() -> activity.feedAdapter != null);
        assertEquals(1, activity.feedItems.size());
        RecyclerView list = activity.recycleFeed;
        // Without a measure and layout pass the card at position 0 has no view, and
        // findViewByPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(card);
        assertEquals("Riverside Strikers lift the City Premier Cup", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());

        card.findViewById(R.id.layComment).performClick();
        // The started intent is recorded rather than run, so the test reads where the click would
        // go.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFeedCommentActivity.class.getName(), next.getComponent().getClassName());
        // The comments screen gets the same feed id under its own extra key.
        assertEquals("f1", next.getStringExtra("extra_post_feed_id"));
    }
}
