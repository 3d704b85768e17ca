/*
 * Builds two polls from a JSON template, one not voted and one voted, and binds them in a
 * RecyclerView that is measured and laid out by hand. It checks that the open row offers Vote with
 * the poll's own answers adapter, and that the voted row offers Share with the results adapter. It
 * also checks the answers adapter's selection. A second test checks that the same JSON built as a
 * quiz parses the answers but has no answers adapter.
 */
package com.norvirex.norvirex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A poll row offers its answers and a vote until the user has voted, then the vote shares and a share button. */
@RunWith(RobolectricTestRunner.class)
public class QuizPollListAdapterTest {
    /**
     * The %d slot takes is_applied. The poll has one question with two answers carrying their vote
     * percentages.
     */
    private static final String POLL = "{\"type_id\":3,\"title\":\"Best finisher\",\"total_votes\":40,\"is_applied\":%d,"
            + "\"questions\":[{\"question_id\":9,\"question\":\"Who finishes best?\",\"answers\":["
            + "{\"answer_id\":1,\"answer\":\"Left-hander\",\"percentage\":70},{\"answer_id\":2,\"answer\":\"Right-hander\",\"percentage\":30}]}]}";

    @Test
    public void votedPollShowsResultsOthersOfferAVote() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<QuizModel> polls = new ArrayList<>();
        // Is_applied values 0 and 1 give the open poll at position 0 and the voted poll at
        // position 1.
        for (int applied = 0; applied < 2; applied++) {
            QuizModel poll = new QuizModel(new JSONObject(String.format(POLL, applied)), true, activity);
            poll.setItemType(2);
            polls.add(poll);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new QuizPollListAdapterKt(polls, false, activity));
        // A fixed 480 by 4000 layout is tall enough for both rows to be bound. Both view holders
        // are then found without any scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        View open = list.findViewHolderForAdapterPosition(0).itemView;
        View voted = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Vote", ((TextView) open.findViewById(R.id.btnVoteShare)).getText().toString());
        // assertSame requires the row to show the model's own adapter instance, not a copy of it.
        assertSame(polls.get(0).getAnswersAdapter(), ((RecyclerView) open.findViewById(R.id.recycleAnswersResult)).getAdapter());
        assertEquals("Share", ((TextView) voted.findViewById(R.id.btnVoteShare)).getText().toString());
        assertSame(polls.get(1).getPollAnswersResultAdapter(), ((RecyclerView) voted.findViewById(R.id.recycleAnswersResult)).getAdapter());
        assertEquals("Who finishes best?", ((TextView) voted.findViewById(R.id.tvQuestion)).getText().toString());

        // The selection starts at -1, meaning nothing is picked, and setSelectedAnswer moves it to
        // the given index.
        assertEquals(-1, polls.get(0).getAnswersAdapter().selectedPosition);
        polls.get(0).getAnswersAdapter().setSelectedAnswer(1);
        assertEquals(1, polls.get(0).getAnswersAdapter().selectedPosition);
    }

    @Test
    public void aQuizHasNoPollAnswerLists() throws Exception {
        // With false and null, the answers are still parsed, giving two, but no poll answers
        // adapter is built.
        QuizModel quiz = new QuizModel(new JSONObject(String.format(POLL, 0)), false, null);
        assertEquals(2, quiz.getListQuestions().get(0).getListAnswers().size());
        assertNull(quiz.getAnswersAdapter());
    }
}
