package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.model.PopularShortcutModel;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News feed: signed in, the feed page lays out the stories row and the server's cards, a commented one with its latest comment; a tap on like sends the reaction and counts it; the Polls and Quizzes shortcuts open those lists. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest extends ApiServerTest {
    private static String get(String resource) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void feedShowsTheStoriesAndTheServerCardsAndSendsALike() throws Exception {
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
            return feed[0] != null && feed[0].feedItems.size() == 5; // the stories row and the server's four cards, not a cached feed
        });
        assertNotNull(feed[0]);
        int[] quiet = {0}; // the feed is asked for again after the stories: wait until it stays loaded
        settle(() -> (quiet[0] = NewsFeedFragment.isLoadingOf(feed[0]) || feed[0].lastResponse == null ? 0 : quiet[0] + 1) >= 20);
        assertEquals(5, feed[0].feedItems.size());
        assertEquals(38, feed[0].feedItems.get(0).getItemType());
        RecyclerView list = feed[0].recyclerViewNewsFeed; // laid out by the screen itself: no guest bar or PIN box above it
        assertTrue(list.getHeight() > 0);
        View card = list.getLayoutManager().findViewByPosition(1);
        assertNotNull(card);
        assertEquals("Riverside Strikers lift the City Premier Cup", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.viewComment).getVisibility()); // its latest comment from the start
        assertEquals("Well played, Strikers", ((TextView) card.findViewById(R.id.tvComment)).getText().toString());

        card.findViewById(R.id.layLike).performClick();
        settle(() -> feed[0].feedItems.get(1).getIsLike() == 1);
        assertEquals(1, feed[0].feedItems.get(1).getIsLike());
        assertEquals(4, feed[0].feedItems.get(1).getTotalReaction());
        String sent = get("post");
        assertTrue(sent, sent.contains("\"f1\"") && sent.contains("\"like\""));
        JsonObject post = answer("news-feed").getAsJsonArray("data").get(0).getAsJsonObject(); // the feed read again: liked, counted
        assertEquals(1, post.get("is_liked").getAsInt());
        assertEquals(4, post.get("total_reaction").getAsInt());
    }

    @Test
    public void thePollsAndQuizzesShortcutsOpenTheirLists() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        NewsFeedFragment feed = (NewsFeedFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewsFeedFragment).findFirst().get();
        for (String action : new String[]{"polls", "quizzes"}) {
            PopularShortcutModel shortcut = new PopularShortcutModel();
            shortcut.setAction(action);
            feed.onPopularShortcutClick(shortcut);
            Intent list = shadowOf(activity).getNextStartedActivity();
            AllQuizPollActivityKt screen = Robolectric.buildActivity(AllQuizPollActivityKt.class, list).setup().get();
            assertEquals(action.equals("polls") ? "Polls" : "Quizzes", screen.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void theFeedsLoginViewOpensSignUp() {
        butterknife.internal.Clicks.enable();
        NorviRex.getInstance().logout();
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        NewsFeedFragment feed = (NewsFeedFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewsFeedFragment).findFirst().get();
        feed.btnLogin.performClick(); // the login view of the guest bar
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.norvirex.norvirex.login.SignUpActivity.class.getName(), next.getComponent().getClassName());
    }
}
