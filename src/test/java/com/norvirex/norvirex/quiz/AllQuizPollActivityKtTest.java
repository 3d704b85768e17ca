package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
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

/** Quiz & polls (job 57): the polls screen's first page lists the server's polls not yet answered; a vote there turns the card into its results. */
@RunWith(RobolectricTestRunner.class)
public class AllQuizPollActivityKtTest extends ApiServerTest {
    @Test
    public void pollsPageListsTheUnansweredPollsAndAVoteShowsTheResults() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllQuizPollActivityKt.class).putExtra("extra_is_quiz", false);
        AllQuizPollActivityKt activity = Robolectric.buildActivity(AllQuizPollActivityKt.class, intent).setup().get();
        settle(() -> activity.getNonAttemptedFragment() != null && activity.getNonAttemptedFragment().getQuizAdapter() != null);
        QuizPollFragment page = activity.getNonAttemptedFragment();
        assertEquals(1, page.getQuizAdapter().getData().size());
        assertEquals("Powerplay poll", page.getQuizAdapter().getData().get(0).getTitle());

        page.getQuizAdapter().getData().get(0).getAnswersAdapter().selectAnswer(0);
        RecyclerView list = activity.findViewById(R.id.rvMatches);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View vote = list.getChildAt(0).findViewById(R.id.btnVoteShare);
        Rect at = new Rect();
        vote.getDrawingRect(at);
        list.offsetDescendantRectToMyCoords(vote, at);
        long now = SystemClock.uptimeMillis(); // a finger's tap: the list's touch listener takes it
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        settle(() -> page.getQuizAdapter().getData().get(0).getIsApplied() == 1);
        assertEquals(1, page.getQuizAdapter().getData().get(0).getIsApplied());
        assertEquals("Powerplay poll", page.getQuizAdapter().getData().get(0).getTitle()); // the server's answer is the poll itself
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals("Share", ((TextView) list.getChildAt(0).findViewById(R.id.btnVoteShare)).getText().toString());
        assertTrue(((RecyclerView) list.getChildAt(0).findViewById(R.id.recycleAnswersResult)).getAdapter() instanceof PollAnswersResultAdapter);
    }
}
