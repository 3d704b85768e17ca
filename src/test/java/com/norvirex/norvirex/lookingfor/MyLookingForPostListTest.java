/*
 * Checks the my-posts list against the test API server. The seeded entry shows as the first row,
 * the action button starts the post form, and with the seed entry deleted the empty view appears.
 * The second test deletes that shared entry and posts the same JSON back in finally, so tests that
 * share the server data still find it whatever order they run in.
 */
package com.norvirex.norvirex.lookingfor;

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

/** My looking-for posts: the list shows my posts from the server; the post button opens the new-post form. */
@RunWith(RobolectricTestRunner.class)
public class MyLookingForPostListTest extends ApiServerTest {
    @Test
    public void listsMyPostsAndOpensTheNewPostForm() {
        MyLookingForPostListActivityKt activity = Robolectric.buildActivity(MyLookingForPostListActivityKt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        // Makes up to 100 rounds, each advancing the looper by 100 ms and sleeping 30 ms, and
        // stops once the adapter has an item. After about 3 s of real time the loop just ends, and
        // the assertion below fails.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        // Laying out the list binds its rows, so getChildAt(0) is the first post.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("Looking for a team for the Sunday league", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());

        activity.findViewById(R.id.btnAction).performClick();
        // getNextStartedActivity returns the intent without launching it, so only the target class
        // name is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.lookingfor.LookingForPostActivity", next.getComponent().getClassName());
    }

    /** With no posts of mine, the list says so and offers to start looking. */
    @Test
    public void noPostsShowTheEmptyState() throws Exception {
        // Removes the single seeded entry by its _id, leaving my feed empty.
        delete("my-looking-for-feed?_id=lf3");
        try {
            MyLookingForPostListActivityKt activity = Robolectric.buildActivity(MyLookingForPostListActivityKt.class).setup().get();
            View empty = activity.findViewById(R.id.viewEmpty);
            // settle is given the empty view turning visible as its condition, and the assertion
            // after it fails if that never happens.
            settle(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally { // the seed's post back, for the other case
            post("my-looking-for-feed", "{\"_id\":\"lf3\",\"user_id\":77,\"user_name\":\"Ravi Kumar\",\"type\":\"team\",\"text\":\"Looking for a team for the Sunday league\",\"time_ago\":\"1d\"}");
        }
    }
}
