/*
 * Loads the poll named by extra_poll_id, builds a QuizModel from the returned JSON and shows its
 * first question. showPoll shows either the selectable answers with a vote button or, when
 * isApplied is 1, the results adapter. Tapping an answer selects it in PollAnswersAdapter. vote
 * marks the picked answer and sends it with every answer's flag, then redraws from the poll the
 * server returns when that has questions, or else from the local model marked as applied.
 * pollModel is the state that showPoll sets and vote reads.
 */
package com.norvirex.norvirex.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizAnswer;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.QuizQuestion;

import org.json.JSONArray;
import org.json.JSONObject;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import app.util.AppUtils;
import app.util.ToastUtils;

/** One poll opened by id (extra_poll_id, a story's swipe up): its question and answers, a vote, then the results. */
public class PollActivity extends BaseActivity {
    /**
     * Null until the first poll response, which vote checks before reading an answer.
     */
    public QuizModel pollModel;
    private RecyclerView recycleAnswers;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        setTitle(getString(R.string.poll));
        recycleAnswers = findViewById(R.id.recycleAnswers);
        progressBar = findViewById(R.id.progressBar);
        recycleAnswers.setLayoutManager(new LinearLayoutManager(this));
        // One touch listener serves both adapters; the instanceof check makes taps on result rows
        // do nothing.
        recycleAnswers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (quickAdapter instanceof PollAnswersAdapter) ((PollAnswersAdapter) quickAdapter).selectAnswer(position);
            }
        });
        findViewById(R.id.btnVote).setOnClickListener(v -> vote());
        // A missing extra requests poll id 0.
        ApiClient2.call("get-poll_data", NorviRex.apiService.getQuizData(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(),
                getIntent().getIntExtra("extra_poll_id", 0)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
            // Hidden on both outcomes, so a failed load leaves no spinner.
            progressBar.setVisibility(View.GONE);
            // On an error or a reply without JSON, the toast shows the error's message, or the
            // poll string when there is no error; the question and answers stay unset.
            if (err != null || response.getJsonObject() == null) {
                ToastUtils.showErrorToast(PollActivity.this, err != null ? err.getMessage() : getString(R.string.poll));
                return;
            }
            showPoll(new QuizModel(response.getJsonObject(), true, PollActivity.this));
        }});
    }

    private void showPoll(QuizModel model) {
        pollModel = model;
        // With no questions, pollModel is still stored but the question and answers are left
        // blank.
        if (model.getListQuestions().isEmpty()) return;
        ((TextView) findViewById(R.id.tvQuestion)).setText(((QuizQuestion) model.getListQuestions().get(0)).getQuestion());
        // isApplied 1 means this user already voted: the vote button is hidden and the percentages
        // are shown instead of radios.
        boolean voted = model.getIsApplied() == 1;
        findViewById(R.id.btnVote).setVisibility(voted ? View.GONE : View.VISIBLE);
        recycleAnswers.setAdapter(voted ? model.getPollAnswersResultAdapter() : model.getAnswersAdapter());
    }

    /** Sends the picked answer as the feed's poll card does; the server's answer (the poll with its votes) shows as results. */
    private void vote() {
        // selectedPosition -1 means nothing picked yet, which gets the same error toast as having
        // no poll.
        PollAnswersAdapter adapter = pollModel == null ? null : pollModel.getAnswersAdapter();
        if (adapter == null || adapter.selectedPosition == -1) {
            ToastUtils.showErrorToast(this, getString(R.string.error_select_answer_poll));
            return;
        }
        QuizQuestion question = (QuizQuestion) pollModel.getListQuestions().get(0);
        // selectedPosition indexes listAnswers directly, so the answers adapter must list the
        // answers in that order.
        QuizAnswer picked = question.getListAnswers().get(adapter.selectedPosition);
        // Flags are set by identity: with three answers and the second one picked, isAnswered
        // becomes 0, 1, 0.
        for (QuizAnswer a : question.getListAnswers()) a.setIsAnswered(a == picked ? 1 : 0);
        JsonObject body = null;
        try {
            JSONArray answers = new JSONArray();
            for (QuizAnswer a : question.getListAnswers())
                answers.put(new JSONObject().put("answer_id", a.getAnswerId()).put("answer", a.getAnswer()).put("isAnswered", a.getIsAnswered()));
            // The body carries the engagement, answer and question ids at top level, plus a
            // one-element answers array holding the question and all of its answers with their
            // flags.
            JSONObject json = new JSONObject().put("user_survey_id", pollModel.getUserEngagementId()).put("type", "POLL")
                    .put("answer_id", picked.getAnswerId()).put("question_id", question.getQuestionId())
                    .put("answers", new JSONArray().put(new JSONObject().put("question_id", question.getQuestionId()).put("question", question.getQuestion()).put("answers", answers)));
            // The org.json tree is re-parsed into a Gson JsonObject, the type submitQuizPoll
            // takes.
            body = new GsonBuilder().create().fromJson(json.toString(), JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays visible until the submit callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient2.call("submit-quiz_data", NorviRex.apiService.submitQuizPoll(AppUtils.getAuthHeader(this), NorviRex.getInstance().getAccessToken2(), body), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
            progressBar.setVisibility(View.GONE);
            // On failure the poll stays votable, with the selection kept.
            if (err != null) {
                ToastUtils.showErrorToast(PollActivity.this, err.getMessage());
                return;
            }
            JSONObject pollJson = response.getJsonObject();
            // Set on the current model so that the fallback below shows results rather than the
            // vote form.
            pollModel.setIsApplied(1);
            // The server's poll is used only when it has a questions array; otherwise the local
            // model is shown, and the isAnswered flags set above mark the user's own answer there.
            showPoll(pollJson != null && pollJson.optJSONArray("questions") != null ? new QuizModel(pollJson, true, PollActivity.this) : pollModel);
        }});
    }
}
