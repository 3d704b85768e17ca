package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.quiz.poll.QuizPollFragment;

/** Quiz & polls (job 57): the polls screen's first page lists the server's polls not yet answered. */
@RunWith(RobolectricTestRunner.class)
public class AllQuizPollActivityKtTest {
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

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
