/*
 * Drives the story screens against the test API server from ApiServerTest. Each test reaches them
 * either through a real tap on the news feed's story row or by launching StoryDetailActivityKt
 * directly with a one-item StoryHome list. Every step that depends on fragments, pager adapters or
 * server replies is wrapped in settle, with the condition that step needs, because they appear
 * only after the screens finish loading. Tests that shape a match story post its details to
 * "story-details" before opening it. Tests that check saving read back what the server recorded
 * through get.
 */
package com.norvirex.norvirex.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.story.card.StoryFragment;
import app.story.card.StoryViewerFragment;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.newsfeed.CenturyFiftyFiferLeaderBoardActivityKt;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.newsfeed.NewsFeedFragment;
import com.norvirex.norvirex.ApiServerTest;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stories: the feed's story row (the server's stories) opens the tapped story with the unseen ones after it, a daily card from the server; a match story's heart saves it. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityKtTest extends ApiServerTest {
    /**
     * Reads the whole reply body for a resource path on the test server. The "\\A" delimiter
     * matches only at the start of input, so next() returns everything as one token, and an empty
     * body makes next() throw NoSuchElementException. The try-with-resources closes the scanner
     * and with it the stream.
     */
    private static String get(String resource) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The viewer of the story, its first card shown. */
    private static StoryViewerFragment viewer(StoryDetailActivityKt activity) throws Exception {
        // The outer pager holds one fragment per story; position 0 must be a StoryViewerFragment
        // or the cast throws, and its inner pager must have created the first card's view before
        // callers look up views in it.
        settle(() -> activity.getPagerAdapter().getFragmentAt(0) != null);
        StoryViewerFragment viewer = (StoryViewerFragment) activity.getPagerAdapter().getFragmentAt(0);
        settle(() -> viewer.getPagerAdapter() != null && viewer.getPagerAdapter().getFragmentAt(0) != null
                && viewer.getPagerAdapter().getFragmentAt(0).getView() != null);
        return viewer;
    }

    /** The match story of this type id, opened alone, its first card shown. */
    private static StoryFragment matchStory(int typeId) throws Exception {
        StoryHome story = new StoryHome();
        // Type code 4 is the match story type that puts a StoryFragment at position 0, as the cast
        // below expects.
        story.setTypeCode(4);
        story.setTypeId(typeId);
        ArrayList<StoryHome> stories = new ArrayList<>();
        stories.add(story);
        // The list goes in as a Parcelable ArrayList extra under "extra_story", the same key that
        // the feed's tap fills.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivityKt.class).putExtra("extra_story", stories);
        StoryDetailActivityKt activity = Robolectric.buildActivity(StoryDetailActivityKt.class, intent).setup().get();
        settle(() -> activity.getPagerAdapter().getFragmentAt(0) != null);
        StoryFragment match = (StoryFragment) activity.getPagerAdapter().getFragmentAt(0);
        settle(() -> match.getStoryAdapter() != null && match.getStoryAdapter().getFragmentAt(0) != null
                && match.getStoryAdapter().getFragmentAt(0).getView() != null);
        return match;
    }

    /** Signed in, a finger's tap on story n of the feed's story row: the screen it starts. */
    private static Intent tapStory(int n) throws Exception {
        // The signed-in user is saved before NewsFeedActivity is built, so the feed loads for user
        // 7.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("city_id", 1); // Pune, whose day the leaderboard lists
        NorviRex.getInstance().saveCurrentUser(user);
        NewsFeedActivity home = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        // A one-element array lets the settle lambda hand the found fragment back out, since a
        // lambda can only capture effectively final locals.
        NewsFeedFragment[] feed = new NewsFeedFragment[1];
        settle(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof NewsFeedFragment) feed[0] = (NewsFeedFragment) f;
            // Waits until the feed has items, the first is of item type 38 and its row view is
            // laid out; that row hosts the dataViewer list of stories.
            return feed[0] != null && !feed[0].feedItems.isEmpty() && feed[0].feedItems.get(0).getItemType() == 38
                    && feed[0].recyclerViewNewsFeed.getLayoutManager().findViewByPosition(0) != null;
        });
        RecyclerView row = feed[0].recyclerViewNewsFeed.getLayoutManager().findViewByPosition(0).findViewById(R.id.dataViewer);
        // Scrolling first brings story n into view, since findViewByPosition returns null for
        // items that are not laid out.
        row.scrollToPosition(n);
        settle(() -> row.getLayoutManager().findViewByPosition(n) != null);
        View story = row.getLayoutManager().findViewByPosition(n);
        // The tap lands at the centre of the story's view; for example, left 300 and width 200
        // give x 400.
        float x = story.getLeft() + story.getWidth() / 2f, y = story.getTop() + story.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point make a tap that goes through the row's
        // touch handling, rather than calling performClick on the item.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // getNextStartedActivity returns null if the tap started nothing, and the assertion below
        // would then throw.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryDetailActivityKt.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theFeedsStoryRowOpensTheDailyTopPerformersCards() throws Exception {
        Intent intent = tapStory(1); // #DailyTop, after the match story
        assertEquals(4, intent.<StoryHome>getParcelableArrayListExtra("extra_story").size()); // the tapped story and the unseen ones after it
        StoryDetailActivityKt activity = Robolectric.buildActivity(StoryDetailActivityKt.class, intent).setup().get();
        settle(() -> activity.getPagerAdapter().getFragmentAt(0) != null);
        StoryViewerFragment viewer = (StoryViewerFragment) activity.getPagerAdapter().getFragmentAt(0);
        settle(() -> viewer.getPagerAdapter() != null && viewer.getPagerAdapter().getFragmentAt(0) != null
                && viewer.getPagerAdapter().getFragmentAt(0).getView() != null);
        // The tapped daily story holds two cards, and the first lists two players under its title.
        assertEquals(2, viewer.getPagerAdapter().getCount());
        View card = viewer.getPagerAdapter().getFragmentAt(0).requireView();
        assertEquals("Top batters of the day", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.recyclerViewPlayers)).getAdapter().getItemCount());
    }

    @Test
    public void aCenturyStorysSwipeUpOpensItsLeaderboard() throws Exception {
        StoryDetailActivityKt activity = Robolectric.buildActivity(StoryDetailActivityKt.class, tapStory(3)).setup().get(); // #Centuries
        settle(() -> activity.getPagerAdapter().getFragmentAt(0) != null);
        StoryViewerFragment viewer = (StoryViewerFragment) activity.getPagerAdapter().getFragmentAt(0);
        settle(() -> viewer.getPagerAdapter() != null && viewer.getPagerAdapter().getFragmentAt(0) != null
                && viewer.getPagerAdapter().getFragmentAt(0).getView() != null);
        View footer = viewer.getPagerAdapter().getFragmentAt(0).requireView().findViewById(R.id.viewFooter);
        long now = SystemClock.uptimeMillis(); // a finger's swipe up on the footer
        // The finger moves from y 400 through 200 to 0 over 40 ms, 400 pixels upward, all at x 50.
        footer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
        footer.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 200, 0));
        footer.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 0, 0));
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenturyFiftyFiferLeaderBoardActivityKt.class.getName(), board.getComponent().getClassName());
        // The intent hands the leaderboard a start date and the story itself, whose type code is
        // checked as 24.
        assertEquals("2026-12-18", board.getStringExtra("extra_init_date"));
        assertEquals(24, board.<StoryHome>getParcelableExtra("extra_story").getTypeCode());
        // The leaderboard is then started from that same intent, and its list must have an adapter
        // before its items are counted.
        CenturyFiftyFiferLeaderBoardActivityKt leaders = Robolectric.buildActivity(CenturyFiftyFiferLeaderBoardActivityKt.class, board).setup().get();
        settle(() -> leaders.findViewById(R.id.rvDashboard) != null && ((RecyclerView) leaders.findViewById(R.id.rvDashboard)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) leaders.findViewById(R.id.rvDashboard)).getAdapter().getItemCount()); // the day's tennis-ball centuries
    }

    @Test
    public void theFirstDailyCardsHeartSavesThatCard() throws Exception {
        StoryViewerFragment viewer = viewer(Robolectric.buildActivity(StoryDetailActivityKt.class, tapStory(1)).setup().get()); // #DailyTop: d12, d13
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the first card's heart set
        // Only the first card's heart is clicked; the checks below expect that card's id d12 in
        // the recorded request and the second card's d13 absent.
        viewer.getPagerAdapter().getFragmentAt(0).requireView().findViewById(R.id.ivHart).performClick();
        // Any failure reading the resource counts as not yet, so settle keeps waiting until the
        // server has recorded a request containing a storyId.
        settle(() -> { try { return get("unsave-story").contains("storyId"); } catch (Exception e) { return false; } });
        assertTrue(get("unsave-story").contains("\"d12\""));
        assertTrue(!get("unsave-story").contains("\"d13\""));
    }

    @Test
    public void aCenturyCardsShareOffersItsPicture() throws Exception {
        StoryDetailActivityKt activity = Robolectric.buildActivity(StoryDetailActivityKt.class, tapStory(3)).setup().get(); // #Centuries
        // The storage-writing permission is granted first, so the share click goes straight to the
        // chooser instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer(activity).getPagerAdapter().getFragmentAt(0).requireView().findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void aMatchStoryWithoutItsSummaryShowsItsBestPerformers() throws Exception {
        // Details posted before matchStory are what the server returns for type id 10; with only
        // best_performances in them, the first card is the best performers card.
        post("story-details", "{\"typeCode\": 4, \"typeId\": 10, \"_id\": \"s10\", \"type_id\": 10, \"best_performances\": {\"title\": \"Best performers\", \"data\": {\"batting\": [], \"bowling\": []}}}");
        StoryFragment match = matchStory(10);
        assertEquals("Best performers", ((TextView) match.getStoryAdapter().getFragmentAt(0).requireView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aMatchAwardsCardShowsAPlayerOfTheMatchWithOnlySecondInningsBowling() throws Exception {
        // The player of the match has only second-innings bowling and no batting or first-innings
        // figures, yet the card must still show the name.
        post("story-details", "{\"typeCode\": 4, \"typeId\": 11, \"_id\": \"s11\", \"type_id\": 11, \"award\": {\"data\": {\"player_of_the_match\": "
                + "{\"player_name\": \"Ravi Kumar\", \"score_info_bowl_2nd\": {\"bowl_over\": \"4\"}}}}}");
        StoryFragment match = matchStory(11);
        // Waits for the award card's name view to exist before reading its text.
        settle(() -> match.getStoryAdapter().getFragmentAt(0).requireView().findViewById(R.id.tvPlayerName) != null);
        assertEquals("Ravi Kumar", ((TextView) match.getStoryAdapter().getFragmentAt(0).requireView().findViewById(R.id.tvPlayerName)).getText().toString());
    }

    @Test
    public void aCardLeftBehindTheNeighbouringOnesIsReleased() throws Exception {
        // Six sections give six cards, the count asserted below.
        post("story-details", "{\"typeCode\": 4, \"typeId\": 12, \"_id\": \"s12\", \"type_id\": 12, "
                + "\"best_performances\": {\"title\": \"Best performers\", \"data\": {\"batting\": [], \"bowling\": []}}, "
                + "\"badges\": {\"title\": \"Badges\", \"data\": []}, \"award\": {\"data\": {\"player_of_the_match\": {\"player_name\": \"Ravi Kumar\"}}}, "
                + "\"quick_insights_statements\": {\"title\": \"Insights\", \"data\": []}, \"moment_of_match\": {\"title\": \"Moments\", \"data\": []}, "
                + "\"match_official\": {\"title\": \"Officials\", \"data\": []}}");
        StoryFragment match = matchStory(12);
        assertEquals(6, match.getStoryAdapter().getCount());
        for (int card = 1; card < 6; card++) match.onNext(); // the next card, five times, to the last
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After idling, card 3, two behind the current card 5, has been released: getFragmentAt
        // returns null for it while getFragment still returns an instance that is no longer added.
        assertTrue(match.getStoryAdapter().getFragmentAt(3) == null && !match.getStoryAdapter().getFragment(3).isAdded());
        assertTrue(match.getStoryAdapter().getFragment(5).isAdded());
        match.onPrev();
        match.onPrev(); // back to the fourth card, made again
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Going back brings card 3 back with a view again.
        assertTrue(match.getStoryAdapter().getFragmentAt(3).getView() != null);
    }

    @Test
    public void matchStoryShowsTheSummaryCardAndSavesTheStory() throws Exception {
        butterknife.internal.Clicks.enable();
        StoryFragment match = matchStory(9);
        View card = match.getStoryAdapter().getFragmentAt(0).requireView();
        // With no details posted beforehand, the card for type id 9 shows whatever the server
        // already serves: team A's score and the result line.
        assertEquals("164/6", ((TextView) card.findViewById(R.id.tvTeamAScore)).getText().toString());
        assertEquals("Riverside Strikers won by 12 runs", ((TextView) card.findViewById(R.id.tvResult)).getText().toString());

        card.findViewById(R.id.ivHart).performClick();
        // Waits for the like state to become 1 before the server's "story" resource is read for id
        // s9.
        settle(() -> match.getLikeState() == 1);
        assertEquals(1, match.getLikeState());
        assertTrue(get("story").contains("\"s9\""));
    }
}
