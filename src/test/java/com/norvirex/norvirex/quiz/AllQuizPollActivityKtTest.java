/*
 * Opens the quiz and poll screen as user 7, in either quiz or poll mode, and waits until the first
 * page (the not-yet-answered list) has an adapter. The poll test votes with real touch events
 * dispatched through the window, then checks that the card is rebound as results. The quiz test
 * refreshes and checks that the list is replaced, not appended to. Two more tests check that the
 * polls title is the default when no extra is given, and that the second page lists the answered
 * polls.
 */
package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quiz.poll.QuizPollFragment;

/** Quiz & polls: the polls screen's first page lists the server's polls not yet answered; a vote there turns the card into its results. */
@RunWith(RobolectricTestRunner.class)
public class AllQuizPollActivityKtTest extends ApiServerTest {
    /** The quizzes or polls screen, signed in as user 7, once its first page has the server's list. */
    private static AllQuizPollActivityKt open(boolean quiz) throws InterruptedException {
        // The signed-in user needs only a user_id here, with no name set.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        // The extra_is_quiz flag chooses the screen: true opens quizzes and false opens polls.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllQuizPollActivityKt.class).putExtra("extra_is_quiz", quiz);
        AllQuizPollActivityKt activity = Robolectric.buildActivity(AllQuizPollActivityKt.class, intent).setup().get();
        // Both the fragment and its adapter must exist before any data is read. The null check on
        // the fragment comes first, so the adapter call never runs on null.
        settle(() -> activity.getNonAttemptedFragment() != null && activity.getNonAttemptedFragment().getQuizAdapter() != null);
        return activity;
    }

    @Test
    public void pollsPageListsTheUnansweredPollsAndAVoteShowsTheResults() throws Exception {
        AllQuizPollActivityKt activity = open(false);
        // Waits until the list has laid out at least one child, since the vote button is looked up
        // inside child 0.
        settle(() -> ((RecyclerView) activity.getNonAttemptedFragment().requireView().findViewById(R.id.rvMatches)).getChildCount() > 0); // the rows laid out
        QuizPollFragment page = activity.getNonAttemptedFragment();
        assertEquals(1, page.getQuizAdapter().getData().size());
        assertEquals("Powerplay poll", page.getQuizAdapter().getData().get(0).getTitle());

        // Picks the first answer through the poll's own answers adapter. The vote then has a
        // selection to send.
        page.getQuizAdapter().getData().get(0).getAnswersAdapter().selectAnswer(0);
        RecyclerView list = page.requireView().findViewById(R.id.rvMatches);
        View vote = list.getChildAt(0).findViewById(R.id.btnVoteShare);
        // Asks the list to bring the whole button on screen. Idling lets any scroll this causes
        // finish before the button's window position is read.
        vote.requestRectangleOnScreen(new Rect(0, 0, vote.getWidth(), vote.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        vote.getLocationInWindow(at);
        // Touches land at the centre of the button in window coordinates. For example, a button at
        // (20, 300) that is 100 by 40 gives the point (70, 320).
        float x = at[0] + vote.getWidth() / 2f, y = at[1] + vote.getHeight() / 2f;
        long now = SystemClock.uptimeMillis(); // a finger's tap: the list's touch listener takes it
        // The events go to the root view so that they travel down the view tree as a real touch
        // does. A DOWN followed 50 ms later by an UP at the same point forms a tap.
        vote.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        vote.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The vote is done once the poll's isApplied flag turns to 1.
        settle(() -> page.getQuizAdapter().getData().get(0).getIsApplied() == 1);
        assertEquals(1, page.getQuizAdapter().getData().get(0).getIsApplied());
        assertEquals("Powerplay poll", page.getQuizAdapter().getData().get(0).getTitle()); // the server's answer is the poll itself
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebind, the same button reads Share and the answers list uses the results
        // adapter.
        assertEquals("Share", ((TextView) list.getChildAt(0).findViewById(R.id.btnVoteShare)).getText().toString());
        assertTrue(((RecyclerView) list.getChildAt(0).findViewById(R.id.recycleAnswersResult)).getAdapter() instanceof PollAnswersResultAdapter);
    }

    @Test
    public void pullToRefreshShowsTheQuizzesOnceInsteadOfAddingThemAgain() throws Exception {
        AllQuizPollActivityKt activity = open(true);
        QuizPollFragment page = activity.getNonAttemptedFragment();
        // Keeps a reference to the list shown before the refresh, so the refreshed data can be
        // told apart from it.
        java.util.List<?> shown = page.getQuizAdapter().getData();
        assertEquals(1, shown.size());

        page.onRefresh();
        // Waits until the adapter holds a different list object or the old list has changed size.
        // Either one shows the refresh result has landed. An append would leave two entries, which
        // the next assertion rejects.
        settle(() -> page.getQuizAdapter().getData() != shown || shown.size() != 1);
        assertEquals(1, page.getQuizAdapter().getData().size());
        assertEquals("Rules quiz", page.getQuizAdapter().getData().get(0).getTitle());
    }

    /** Opened with neither the extra nor a link, the screen is the polls'. */
    @Test
    public void withNeitherTheExtraNorALinkThePollsOpen() {
        // Without the quiz extra or a link, the screen falls back to polls. This test has no
        // server wait because it reads only the action bar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllQuizPollActivityKt.class);
        AllQuizPollActivityKt activity = Robolectric.buildActivity(AllQuizPollActivityKt.class, intent).setup().get();
        assertEquals(activity.getString(R.string.title_polls_activity), activity.getSupportActionBar().getTitle().toString());
    }

    /** Swiped to the second page, the polls screen lists the polls already answered. */
    @Test
    public void theSecondPageListsTheAnsweredPolls() throws Exception {
        AllQuizPollActivityKt activity = open(false);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // After the pager moves to page 1, waits for the answered-polls fragment and its adapter
        // before reading them.
        settle(() -> activity.getAttemptedFragment() != null && activity.getAttemptedFragment().getQuizAdapter() != null);
        assertEquals(1, activity.getAttemptedFragment().getQuizAdapter().getData().size());
        assertEquals("Toss poll", activity.getAttemptedFragment().getQuizAdapter().getData().get(0).getTitle());
    }
}
