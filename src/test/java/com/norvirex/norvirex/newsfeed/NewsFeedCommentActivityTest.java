/*
 * Drives the feed comments screen against the test API server, always as a user signed in by PIN
 * before each test. open() starts the screen for post f1 and waits until at least two comments are
 * listed, since both tests read rows 0 and 1. row() lays the list out so its rows exist as views,
 * and tap() sends a real down and up touch through the list. Each test acts on the screen, then
 * checks three things: the adapter's data, the drawn rows, and what the server recorded or now
 * answers. Reopening the screen shows what the server kept.
 */
package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import app.util.AppConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments on a feed post: the post's comments show; a comment, or a reply to one, is sent and shown in the list as the server answers it, and counted on the post's card. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedCommentActivityTest extends ApiServerTest {
    @Before
    public void signIn() throws Exception { // by PIN, as the sign-in screen keeps the answer and its session token
        // The sign-in answer keeps the token beside the user data, not inside it, so it is copied
        // into the user object before saving. That saved object is what the screens read as the
        // current user.
        JsonObject answer = NorviRex.apiService.signInWithPin("device", JsonParser.parseString("{\"mobile\": \"9876543210\", \"countryCode\": \"+91\", \"pin\": \"4321\"}")).execute().body(), user = answer.getAsJsonObject("data");
        user.add("access_token", answer.get("access_token"));
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /**
     * Reads a resource from the test server and returns its whole body as one string. The "\\A"
     * delimiter matches only at the start of input, so next() returns everything; an empty body
     * makes next() throw.
     */
    private static String get(String resource) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * The extras name post f1 and list position 0, and ask the screen to keep the keyboard hidden.
     */
    private static NewsFeedCommentActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsFeedCommentActivity.class)
                .putExtra("extra_post_feed_id", "f1").putExtra("activity_title", "News").putExtra("position", 0)
                .putExtra(AppConstants.hideKeyboardExtra, true);
        NewsFeedCommentActivity activity = Robolectric.buildActivity(NewsFeedCommentActivity.class, intent).setup().get();
        // setup() returns before the comments arrive, so this waits for them. Two is the least
        // either test needs.
        settle(() -> activity.commentAdapter != null && activity.commentAdapter.getData().size() >= 2);
        return activity;
    }

    /**
     * findViewByPosition only finds rows that have been laid out. An exact 1080 by 4000 pass is
     * made first, tall enough that the newly added row at index n is on screen too; a row below
     * that height comes back null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Taps the middle of child with a down and an up event, so the list's own touch handling
     * decides what is hit, as it would for a finger.
     */
    private static void tap(RecyclerView list, View child) {
        int[] at = new int[2], origin = new int[2];
        child.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // at the child on the screen, as the list sees it
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the down is timed at t and the up at t + 50.
            // The point is in screen coordinates: a 200 by 80 child at (100, 300) gives (200,
            // 340).
            MotionEvent tap = MotionEvent.obtain(t, t + action * 50, action, at[0] + child.getWidth() / 2f, at[1] + child.getHeight() / 2f, 0);
            // dispatchTouchEvent expects the list's own coordinates, so the list's screen origin
            // is subtracted; with the list at (0, 200), (200, 340) becomes (200, 140).
            tap.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(tap);
        }
    }

    @Test
    public void postsACommentAndShowsIt() throws Exception {
        NewsFeedCommentActivity activity = open();
        // n and count are taken before sending, so the later checks compare against the state just
        // before this comment.
        int n = activity.commentAdapter.getData().size(), count = answer("news-feed").getAsJsonArray("data").get(0).getAsJsonObject().get("total_comment").getAsInt();
        assertEquals("Great final!", ((TextView) row(activity.recycleFeed, 0).findViewById(R.id.tvComment)).getText().toString());

        activity.edtChat.setText("What a chase");
        activity.ivSend.performClick();
        // The new comment is appended, so it lands at index n, the end of the list.
        settle(() -> activity.commentAdapter.getData().size() == n + 1);
        assertEquals("What a chase", activity.commentAdapter.getData().get(n).getComment());
        assertEquals(count + 1, answer("news-feed").getAsJsonArray("data").get(0).getAsJsonObject().get("total_comment").getAsInt()); // the feed's card reopened counts it
        assertEquals("What a chase", answer("news-feed").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("comment").get("comment").getAsString()); // and shows it, the latest
        // The input box is emptied once the comment is sent.
        assertEquals("", activity.edtChat.getText().toString());
        View shown = row(activity.recycleFeed, n);
        assertNotNull(shown);
        assertEquals("What a chase", ((TextView) shown.findViewById(R.id.tvComment)).getText().toString());
        assertEquals("Arjun Mehta", ((TextView) shown.findViewById(R.id.tvUserName)).getText().toString()); // its author: the signed-in user
        String sent = get("unlike-post"); // no comment_id: a top-level comment; its id is the server's, which a reply to it names
        // The body is passed as the assertion message, so a failure prints what was sent. The
        // trailing comma needs more fields after the id; the id must equal the one the adapter now
        // holds.
        assertTrue(sent, sent.contains("{\"newsfeed_id\":\"f1\",\"comment\":\"What a chase\",\"id\":" + activity.commentAdapter.getData().get(n).getId() + ",")); // then the ids the server gave it

        NewsFeedCommentActivity again = open(); // reopened: listed under its post; deleted, it is gone; a report is answered
        assertEquals("What a chase", again.commentAdapter.getData().get(n).getComment());
        // Deleted through the second screen, which already holds the comment at index n.
        again.deleteComment(again.commentAdapter.getData().get(n), -1, n);
        settle(() -> again.commentAdapter.getData().size() == n);
        // A third, fresh screen shows whether the server still returns the comment; n means it
        // does not.
        assertEquals(n, open().commentAdapter.getData().size());
        assertEquals(count, answer("news-feed").getAsJsonArray("data").get(0).getAsJsonObject().get("total_comment").getAsInt()); // and no longer counts it
        assertEquals("Well played, Strikers", answer("news-feed").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("comment").get("comment").getAsString()); // the one before it shows
        again.reportComment(again.commentAdapter.getData().get(0), -1, 0);
        String reported = "Thanks for the report. We will look into this comment.";
        // The toast appears only after the report call answers, so this waits for its text before
        // checking it.
        settle(() -> reported.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reported, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyGoesUnderItsCommentWithTheCommentId() throws Exception {
        NewsFeedCommentActivity activity = open();
        // Row 1 is the comment whose reply the server records as comment_id c2, per the check
        // further down.
        TextView reply = row(activity.recycleFeed, 1).findViewById(R.id.tvReply); // the comment's Reply, as a finger finds it
        assertEquals("Reply", reply.getText().toString());
        // A zero width would put the tap's centre outside the button, so this proves the row was
        // laid out.
        assertTrue(reply.getWidth() > 0);
        tap(activity.recycleFeed, reply);
        // The reply bar shows that the next send is a reply.
        assertEquals(View.VISIBLE, activity.layReplay.getVisibility());

        activity.edtChat.setText("Agreed");
        activity.ivSend.performClick();
        // A reply goes into its comment's nested list, not the top list, so the wait is on row 1's
        // own comments.
        settle(() -> activity.commentAdapter.getData().get(1).getComments().size() == 1);
        assertEquals("Agreed", activity.commentAdapter.getData().get(1).getComments().get(0).getComment());
        assertEquals("Well played, Strikers", activity.commentAdapter.getData().get(1).getComment());
        // After the reply is sent, the reply bar hides again, so a later send would be a top-level
        // comment.
        assertEquals(View.GONE, activity.layReplay.getVisibility());
        String sent = get("unlike-post");
        assertTrue(sent, sent.contains("\"comment_id\":\"c2\"") && sent.contains("Agreed"));
        assertEquals("Agreed", open().commentAdapter.getData().get(1).getComments().get(0).getComment()); // reopened: under its comment
    }
}
