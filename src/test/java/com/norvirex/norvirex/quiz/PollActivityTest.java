/*
 * Opens the poll screen for poll id 7, waits until its answers load, picks the second answer and
 * votes. It then waits for the answers list to switch to the results adapter. Finally it reads the
 * request body from the test server and checks that the vote carried the answer id and survey id.
 */
package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.recyclerview.widget.RecyclerView;

/** A poll story's swipe up: the poll opens by id, a vote is sent and the results replace the answers. */
@RunWith(RobolectricTestRunner.class)
public class PollActivityTest extends ApiServerTest {
    /**
     * Fetches the test server's quiz-poll path as a UTF-8 string. The vote test reads this body to
     * check the fields that were sent.
     */
    private static String sent() throws Exception {
        try (InputStream in = new URL(api.baseUrl() + "quiz-poll").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void voteIsSentAndResultsShow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("extra_poll_id", 7);
        PollActivity activity = Robolectric.buildActivity(PollActivity.class, intent).setup().get();
        RecyclerView answers = activity.findViewById(R.id.recycleAnswers);
        // The answers adapter appearing marks the poll as loaded, so an answer can be picked.
        settle(() -> answers.getAdapter() instanceof PollAnswersAdapter);
        ((PollAnswersAdapter) answers.getAdapter()).selectAnswer(1);
        activity.findViewById(R.id.btnVote).performClick();
        // The adapter being swapped for the results adapter marks the vote as answered.
        settle(() -> answers.getAdapter() instanceof PollAnswersResultAdapter);
        assertTrue(answers.getAdapter() instanceof PollAnswersResultAdapter);
        String body = sent();
        // Both ids must appear in the sent JSON. The body is used as the failure message so that a
        // mismatch shows what was actually sent.
        assertTrue(body, body.contains("\"answer_id\":46") && body.contains("\"user_survey_id\":17"));
    }
}
