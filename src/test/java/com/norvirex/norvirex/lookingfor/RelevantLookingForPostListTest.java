package com.norvirex.norvirex.lookingfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Posts relevant to mine: the list comes from the server; leaving a match post nudges once a day to arrange a match, and Yes opens it. */
@RunWith(RobolectricTestRunner.class)
public class RelevantLookingForPostListTest extends ApiServerTest {
    @Test
    public void listsRelevantPostsAndNudgesOnceOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevantLookingForPostListActivityKt.class)
                .putExtra("extra_post_type", "match").putExtra("city_id", "1");
        RelevantLookingForPostListActivityKt activity = Robolectric.buildActivity(RelevantLookingForPostListActivityKt.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        for (int i = 0; i < 400 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("Looking for a team to play on Sunday", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());

        activity.onBackPressed();
        Dialog nudge = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_looking_challange_match_nudge), ((TextView) nudge.findViewById(R.id.tvDialogMessage)).getText().toString());
        assertFalse(activity.isFinishing());
        nudge.findViewById(R.id.btnAction).performClick(); // Yes: arrange a match
        assertEquals(com.norvirex.norvirex.team.ArrangeMatchActivityKt.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Yes on the nudge, then a match arranged: back on the list, leaving it tells the caller that it changed. */
    @Test
    public void aMatchArrangedFromTheNudgeIsReportedOnLeaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevantLookingForPostListActivityKt.class)
                .putExtra("extra_post_type", "match").putExtra("city_id", "1");
        RelevantLookingForPostListActivityKt activity = Robolectric.buildActivity(RelevantLookingForPostListActivityKt.class, intent).setup().get();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent()); // the arrange screen's answer
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    /** Left while the first page loads, then back on it: the page loads. */
    @Test
    public void leftWhileLoadingLoadsOnReturn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevantLookingForPostListActivityKt.class)
                .putExtra("extra_post_type", "match").putExtra("city_id", "1");
        ActivityController<RelevantLookingForPostListActivityKt> screen = Robolectric.buildActivity(RelevantLookingForPostListActivityKt.class, intent);
        screen.create().start().resume().pause().stop(); // the app sent away before the first page came
        screen.restart().start().resume().visible(); // and back
        RecyclerView list = screen.get().findViewById(R.id.rvCategory);
        settle(() -> list.getAdapter() != null);
        assertEquals(2, screen.get().getItems().size());
        assertEquals(View.GONE, screen.get().findViewById(R.id.progressBar).getVisibility());
    }

    /** The first page comes while the screen is away, its list not laid out: back on it, the page is shown. */
    @Test
    public void pageAnsweredWhileAwayShowsOnReturn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevantLookingForPostListActivityKt.class)
                .putExtra("extra_post_type", "match").putExtra("city_id", "1");
        ActivityController<RelevantLookingForPostListActivityKt> screen = Robolectric.buildActivity(RelevantLookingForPostListActivityKt.class, intent);
        screen.create().start().resume().pause().stop(); // the app sent away before the first page came
        RecyclerView list = screen.get().findViewById(R.id.rvCategory);
        settle(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first-run guide's wait for row 0
        screen.restart().start().resume().visible(); // and back
        assertEquals(2, screen.get().getItems().size());
    }

    /** No relevant posts: the empty first page shows the blank state. */
    @Test
    public void noRelevantPostsShowTheBlankState() throws Exception {
        delete("looking-for-feed");
        try {
            RelevantLookingForPostListActivityKt activity = Robolectric.buildActivity(RelevantLookingForPostListActivityKt.class).setup().get();
            View empty = activity.findViewById(R.id.viewEmpty);
            settle(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally { // the seed's posts back, for the other cases
            post("looking-for-feed", "[{\"_id\":\"lf1\",\"user_id\":77,\"user_name\":\"Ravi Kumar\",\"type\":\"team\",\"text\":\"Looking for a team to play on Sunday\",\"time_ago\":\"2h\",\"how_to_contact\":\"NORVIREX DM\",\"share_text\":\"Ravi is looking for a team\"},"
                + "{\"_id\":\"lf2\",\"user_id\":78,\"user_name\":\"Meera Shah\",\"type\":\"ground\",\"text\":\"Looking for a ground in Pune\",\"time_ago\":\"5h\",\"how_to_contact\":\"call\",\"mobile\":\"9800000000\"}]");
        }
    }
}
