package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quiz.poll.QuizPollFragment;

/** Quiz & polls (job 57): the polls screen's first page lists the server's polls not yet answered. */
@RunWith(RobolectricTestRunner.class)
public class AllQuizPollActivityKtTest extends ApiServerTest {
    @Test
    public void pollsPageListsTheUnansweredPolls() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllQuizPollActivityKt.class).putExtra("extra_is_quiz", false);
        AllQuizPollActivityKt activity = Robolectric.buildActivity(AllQuizPollActivityKt.class, intent).setup().get();
        settle(() -> activity.getNonAttemptedFragment() != null && activity.getNonAttemptedFragment().getQuizAdapter() != null);
        QuizPollFragment page = activity.getNonAttemptedFragment();
        assertEquals(1, page.getQuizAdapter().getData().size());
        assertEquals("Powerplay poll", page.getQuizAdapter().getData().get(0).getTitle());
    }
}
