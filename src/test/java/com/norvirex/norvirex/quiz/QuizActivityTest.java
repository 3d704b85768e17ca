/*
 * Builds quiz models from inline JSON and opens QuizActivity without any server. The first test
 * checks that Next does nothing until an answer is picked, then moves to the last question, whose
 * button turns into Submit, and that the pick is recorded on the model. The second test checks
 * that a reused answer row drops the wrong-pick mark when it is bound to the correct answer.
 */
package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A quiz moves to its next question only once an answer is picked; the last question's button submits. */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    /**
     * Butterknife's debounced clicks are enabled again before each test, so the first performClick
     * in a test is not dropped.
     */
    @Before
    public void enableBoundClicks() {
        butterknife.internal.Clicks.enable();
    }

    @Test
    public void nextNeedsAnAnswerAndTheLastQuestionSubmits() throws Exception {
        // Two questions with two answers each. The false and null arguments build a plain quiz, as
        // the second test in QuizPollListAdapterTest also shows by getting no poll answers
        // adapter.
        QuizModel quiz = new QuizModel(new JSONObject("{\"title\":\"Rules quiz\",\"questions\":["
                + "{\"question_id\":51,\"question\":\"Balls in an over?\",\"answers\":[{\"answer_id\":61,\"answer\":\"Six\",\"isCorrect\":1},{\"answer_id\":62,\"answer\":\"Eight\"}]},"
                + "{\"question_id\":52,\"question\":\"Stumps at each end?\",\"answers\":[{\"answer_id\":63,\"answer\":\"Two\"},{\"answer_id\":64,\"answer\":\"Three\",\"isCorrect\":1}]}]}"), false, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("extra_quiz_data", quiz).putExtra("extra_news_feed_id", "");
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tvCount);
        // The counter shows the current question's position out of the question count, so "1 of 2"
        // is the first of two.
        assertEquals("1 of 2", count.getText().toString());

        activity.findViewById(R.id.btnNextQue).performClick();
        // With no answer picked, Next leaves the counter unchanged.
        assertEquals("1 of 2", count.getText().toString());

        // Idles so that anything posted by the first click runs before an answer is picked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Picks the first answer of question one (Six) directly through the adapter.
        activity.adapter.setSelectedItem(0, activity.adapter.getData().get(0));
        activity.findViewById(R.id.btnNextQue).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take clicks again
        assertEquals("2 of 2", count.getText().toString());
        assertEquals("Stumps at each end?", ((TextView) activity.findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals(activity.getString(R.string.btn_submit), ((TextView) activity.findViewById(R.id.btnNextQue)).getText().toString());
        // The pick is written to the model: the first answer of question one now has isAnswered
        // set to 1.
        assertEquals(1, activity.quizModel.getListQuestions().get(0).getListAnswers().get(0).getIsAnswered());
    }

    /** An answered quiz's row shown as the wrong pick, bound again to the correct answer, shows it as correct. */
    @Test
    public void aRowReboundToTheCorrectAnswerLosesTheWrongMark() throws Exception {
        // One question whose first answer was chosen but is wrong, and whose second answer is
        // correct. With is_applied set to 1 the quiz opens as already answered.
        QuizModel quiz = new QuizModel(new JSONObject("{\"title\":\"Rules quiz\",\"is_applied\":1,\"questions\":["
                + "{\"question_id\":51,\"question\":\"Balls in an over?\",\"answers\":[{\"answer_id\":62,\"answer\":\"Eight\",\"isAnswered\":1},{\"answer_id\":61,\"answer\":\"Six\",\"isCorrect\":1}]}]}"), false, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("extra_quiz_data", quiz).putExtra("extra_news_feed_id", "");
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // Idles so that the list lays out its rows. Without this, findViewHolderForAdapterPosition
        // can return null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        com.chad.library.adapter.base.BaseViewHolder row = (com.chad.library.adapter.base.BaseViewHolder) activity.recycleAnswers.findViewHolderForAdapterPosition(0);
        ImageView mark = row.itemView.findViewById(R.id.imgSelected);
        // Row 0 is the wrong pick, so its mark shows the close_tick drawable.
        assertEquals(R.drawable.close_tick, Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());

        activity.adapter.bindViewHolder(row, 1); // the row reused for the correct answer, as a scrolled list does
        assertEquals("Six", ((TextView) row.itemView.findViewById(R.id.tvAnswer)).getText().toString());
        // The mark stays visible but its drawable is cleared. A close_tick left over from the
        // earlier bind would fail the null check below.
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertNull(mark.getDrawable());
        ImageView circle = row.itemView.findViewById(R.id.cvSelectedBackground);
        // The circle behind the correct answer is drawn from the primary colour resource.
        assertEquals(R.color.colorPrimary, Shadows.shadowOf(circle.getDrawable()).getCreatedFromResId());
    }
}
