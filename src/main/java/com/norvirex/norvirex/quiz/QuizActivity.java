/*
 * Shows a quiz one question at a time, stores the user's pick for each question, then posts every
 * choice and a computed correct count to the server and opens QuizResultActivity. The quiz comes
 * either as a parcelable extra or, when none is given, is fetched by the quiz id extra through
 * fetchQuizData. showQuestion renders the question at questionIndex with a fresh
 * QuizAnswersAdapter. btnNextQue copies the adapter's selection into the model's isAnswered flags,
 * advances the index, and on the last question calls submitQuiz. The attempted flag, taken from
 * the model's isApplied value, switches to review mode, where answers cannot be picked and the
 * last press closes the screen.
 */
package com.norvirex.norvirex.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.QuizAnswer;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.QuizQuestion;
import com.norvirex.gcc.R;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.util.ToastUtils;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.core.main.Analytics;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends BaseActivity {

    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.layoutEmptyView)
    public View viewEmpty;
    @BindView(com.norvirex.norvirex.R.id.ivQuestion)
    public ImageView ivQuestion;
    @BindView(com.norvirex.norvirex.R.id.tvQuestion)
    public TextView tvQuestion;
    @BindView(com.norvirex.norvirex.R.id.tvSource)
    public TextView tvSource;
    @BindView(com.norvirex.norvirex.R.id.tvCount)
    public TextView tvCount;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(com.norvirex.norvirex.R.id.recycleAnswers)
    public RecyclerView recycleAnswers;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    @BindView(com.norvirex.norvirex.R.id.btnNextQue)
    public Button btnNextQue;
    @BindView(R.id.layMain)
    public LinearLayout layMain;


    /**
     * Replaced by each showQuestion call, so it always belongs to the question on screen;
     * btnNextQue reads its selectedPosition.
     */
    public QuizAnswersAdapter adapter;
    /**
     * Zero-based index into the model's question list, shown to the user as questionIndex + 1; it
     * only moves forward.
     */
    public int questionIndex = 0;
    public QuizModel quizModel;
    /**
     * True when the quiz was already submitted (isApplied == 1); answers are then shown with
     * results and taps are ignored.
     */
    public boolean attempted = false;
    public String newsFeedId;
    /**
     * Read from the "extra_quiz_id" extra (default 1) in initQuiz and sent with the fetch request.
     */
    public int quizId = 1;
    /**
     * Filled from the fetch response's "share_url" and handed to the result screen; stays empty
     * when the quiz arrives as an extra.
     */
    public String shareLink = "";


    /**
     * Runs on the button click through the view binding; does nothing without a model or with zero
     * questions. In answer mode a pick is required before moving on, while review mode only steps
     * forward and closes on the last question.
     */
    @OnClick(com.norvirex.norvirex.R.id.btnNextQue)
    public void btnNextQue(View v) {
        if (quizModel != null && quizModel.getListQuestions().size() > 0) {
            if (!attempted) {
                // -1 is the adapter's "nothing picked" value; because every question gets a new
                // adapter, each question needs its own pick.
                if (adapter != null && adapter.selectedPosition == -1) {
                    ToastUtils.showErrorToast(QuizActivity.this, getString(com.norvirex.norvirex.R.string.error_select_answer));
                    return;
                }

                if (quizModel != null) {
                    // Marks the picked answer (matched by reference) with isAnswered 1 and every
                    // other answer of this question with 0, so each question reaches submitQuiz
                    // with exactly one chosen answer.
                    QuizAnswer picked = quizModel.getListQuestions().get(questionIndex).getListAnswers().get(adapter.selectedPosition);
                    for (QuizAnswer a : quizModel.getListQuestions().get(questionIndex).getListAnswers()) a.setIsAnswered(a == picked ? 1 : 0);
                }

                // Example with 3 questions: presses at index 0 and 1 advance, and reaching index 2
                // relabels the button to submit; the next press at index 2 takes the else branch
                // and submits.
                if (quizModel != null && questionIndex < quizModel.getListQuestions().size() - 1) {
                    // Scrolls back to the top so the next question starts in view.
                    nestedScrollView.scrollTo(0, 0);
                    questionIndex++;
                    showQuestion();
                    if (questionIndex == quizModel.getListQuestions().size() - 1)
                        btnNextQue.setText(getString(com.norvirex.norvirex.R.string.btn_submit));
                } else if (quizModel != null && questionIndex == quizModel.getListQuestions().size() - 1) {
                    // When offline, submission is skipped and the no-internet view is shown; the
                    // recorded answers stay in the model.
                    if (!AppUtils.isNetworkAvailable(QuizActivity.this)) {
                        progressBar.setVisibility(View.GONE);
                        showNoInternetView(R.id.layoutNoInternet, R.id.layMain, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        return;
                    }
                    submitQuiz();
                }
            } else {
                // Review mode needs no pick; the last question relabels the button to done, and
                // pressing it there closes the screen.
                if (quizModel != null && questionIndex < quizModel.getListQuestions().size() - 1) {
                    nestedScrollView.scrollTo(0, 0);
                    questionIndex++;
                    showQuestion();
                    if (questionIndex == quizModel.getListQuestions().size() - 1)
                        btnNextQue.setText(getString(com.norvirex.norvirex.R.string.btn_done));
                } else if (questionIndex == quizModel.getListQuestions().size() - 1) {
                    AppUtils.finishActivity(QuizActivity.this);
                }
            }
        }
    }

    /**
     * Reached from the back key and the up arrow. Only a click on the view with id btnAction
     * closes the quiz; a click on any other id leaves it open.
     */
    public final void showExitDialog() {
        AppUtils.showAlertDialog(this, getString(com.norvirex.norvirex.R.string.leave_quiz), getString(com.norvirex.norvirex.R.string.quiz_exit_message),
                "", Boolean.FALSE, 3,
                getString(com.norvirex.norvirex.R.string.yes_i_will_take_it_later), getString(com.norvirex.norvirex.R.string.no_let_me_try_now), actionClickListener, false);

    }

    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnAction) {
                AppUtils.finishActivity(QuizActivity.this);
            }
        }
    };

    /**
     * With isShow false the empty view is just hidden; otherwise it shows the quiz blank-state
     * image, uses message as the title and hides the detail line.
     */
    public final void showEmptyView(boolean isShow, String message) {
        if (!isShow) {
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.blankstate_quiz_poll);
            tvTitle.setText(message);
            tvDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the quiz for quizId. On error the main layout is hidden and the error message fills
     * the empty view; on success the response JSON is parsed into a QuizModel and the share URL
     * and news feed id are kept.
     */
    public final void fetchQuizData() {
        progressBar.setVisibility(View.VISIBLE);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse br) {
                progressBar.setVisibility(View.GONE);
                if (err != null) {
                    Logger2.debug("err " + err);
                    layMain.setVisibility(View.GONE);
                    showEmptyView(true, err.getMessage());
                    return;
                }

                layMain.setVisibility(View.VISIBLE);
                showEmptyView(false, "");

                try {
                    JSONObject jsonObject = br.getJsonObject();
                    Logger2.debug("jsonObject get quiz data " + jsonObject.toString());
                    Logger2.debug("Quiz Link:-" + jsonObject.optString("share_url"));
                    shareLink = jsonObject.optString("share_url");
                    quizModel = new QuizModel(jsonObject, false, QuizActivity.this);
                    attempted = quizModel.getIsApplied() == 1;
                    newsFeedId = jsonObject.optString("newsfeed_id");
                    setTitle("QUIZ: " + quizModel.getTitle());

                    // A quiz that was already submitted skips the questions: the result screen
                    // opens with the model, news feed id and share link, and this screen finishes
                    // with RESULT_OK and an "attempted" extra of false, while submitQuiz reports
                    // true.
                    if (attempted) {
                        Intent quizresultIntent = new Intent(QuizActivity.this, QuizResultActivity.class);
                        quizresultIntent.putExtra("extra_quiz_data", quizModel);
                        quizresultIntent.putExtra("extra_news_feed_id", newsFeedId);
                        quizresultIntent.putExtra("share_link", shareLink);
                        startActivity(quizresultIntent);

                        quizresultIntent.putExtra("attempted", false);
                        setResult(Activity.RESULT_OK, quizresultIntent);
                        finish();
                    } else {
                        showQuestion();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Request tagged "get-quiz_data", sent with the request header, the access token and
        // quizId; the callback above handles the reply.
        ApiClient2.call("get-quiz_data", NorviRex.apiService.getQuizData(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), quizId), callback);
    }

    /**
     * The layout manager is set before fetching because showQuestion later attaches an adapter to
     * this list.
     */
    public final void initQuiz() {
        quizId = getIntent().getExtras().getInt("extra_quiz_id", 1);

        recycleAnswers.setLayoutManager(new LinearLayoutManager(QuizActivity.this));
        fetchQuizData();
    }

    /**
     * Draws the question at questionIndex; the counter reads "2 of 5" for index 1 of 5 questions.
     */
    public final void showQuestion() {
        if (quizModel != null && quizModel.getListQuestions().size() > 0) {
            tvCount.setText((questionIndex + 1) + " of " + quizModel.getListQuestions().size());
            QuizQuestion quizQuestion = quizModel.getListQuestions().get(questionIndex);

            tvQuestion.setText(quizQuestion.getQuestion());
            // Without a photo the placeholder is shown and the source line cleared; with a photo,
            // the source line appears only when non-empty.
            if (quizQuestion.getPhoto() == null) {
                ivQuestion.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player);
                tvSource.setText("");
            } else {
                if (!AppUtils.isEmptyString(quizQuestion.getSource())) {
                    tvSource.setText(getString(com.norvirex.norvirex.R.string.quiz_source_string, quizQuestion.getSource()));
                } else {
                    tvSource.setText("");
                }

                // The image load is posted 200 ms later through a new Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.loadImage(QuizActivity.this, quizQuestion.getPhoto(), ivQuestion, true, true, -1, false, null, "", "question/");
                    }
                }, 200);
                int heightInPercent = 60;
                // Image height is 60% of the screen width, e.g. a 1080 px wide screen gives 1080 *
                // 60 / 100 = 648 px.
                int height = getResources().getDisplayMetrics().widthPixels * heightInPercent / 100;
                ivQuestion.getLayoutParams().height = height;
            }

            // A new adapter per question resets selectedPosition to -1, and showResult follows
            // attempted so review mode colours correct and wrong answers.
            adapter = new QuizAnswersAdapter(this, quizQuestion.getListAnswers());
            adapter.showResult = attempted;
            recycleAnswers.setAdapter(adapter);
            MarketUtilKt.replaceTouchListener(recycleAnswers, new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    // Taps change the selection only while the quiz is not attempted.
                    if (!attempted) {
                        adapter.setSelectedItem(position, (QuizAnswer) adapter.getData().get(position));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of closing at once.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this);

        setContentView(com.norvirex.norvirex.R.layout.activity_quiz);

        // Views must be bound here before any bound field is used below.
        ButterKnife.bind(this);

        layoutNoInternet.setVisibility(View.GONE);

        // A missing or unreadable parcelable leaves quizModel null, which leads to the fetch path
        // below.
        try {
            quizModel = getIntent().getExtras().getParcelable("extra_quiz_data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        newsFeedId = getIntent().getExtras().getString("extra_news_feed_id", "");

        // With no model the quiz is fetched when online; offline, the no-internet view is shown
        // and its click retries initQuiz.
        if (quizModel == null) {
            if (!AppUtils.isNetworkAvailable(QuizActivity.this)) {
                progressBar.setVisibility(View.GONE);
                showNoInternetView(R.id.layoutNoInternet, R.id.layMain, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initQuiz();
                    }
                });
            } else {
                initQuiz();
            }
        } else {
            // A passed-in model is shown right away with no network call, with attempted taken
            // from its isApplied value.
            attempted = quizModel.getIsApplied() == 1;
            recycleAnswers.setLayoutManager(new LinearLayoutManager(QuizActivity.this));

            showQuestion();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Uses the "activity_title" extra with a "QUIZ: " prefix, else the default string; a
        // fetched quiz later replaces it with its own title.
        if (getIntent().hasExtra("activity_title")) {
            setTitle("QUIZ: " + getIntent().getExtras().getString("activity_title"));
        } else {
            setTitle(getString(com.norvirex.norvirex.R.string.title_quiz_activity));
        }

        if (NorviRex.getInstance().getAppConfig() != null) {
            // Theme colours are applied only once the app config is loaded.
            applyThemeColors(QuizActivity.this, NorviRex.getInstance().getAppConfig().getColorPrimary(), NorviRex.getInstance().getAppConfig().getColorPrimaryDark());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so it also shows the exit dialog.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the submit payload from every question and answer and counts correct picks. Example:
     * a question with A correct where the user picked A gives A isCorrect 1 and isAnswered 1,
     * adding 1; picking B adds nothing. With one picked answer per question from btnNextQue, each
     * question adds at most 1.
     */
    public final void submitQuiz() {
        progressBar.setVisibility(View.VISIBLE);

        int totalQuestions = quizModel.getListQuestions().size();
        int totalCorrect = 0;
        JSONObject object = new JSONObject();

        // Each question carries all its answers with the user's choice; correct choices are counted
        JSONArray arrayQuestions = new JSONArray();
        try {
            for (int i = 0; i < totalQuestions; i++) {
                QuizQuestion quizQuestion = quizModel.getListQuestions().get(i);
                JSONObject objectQuestion = new JSONObject();
                objectQuestion.put("question_id", quizQuestion.getQuestionId());
                objectQuestion.put("question", quizQuestion.getQuestion());
                objectQuestion.put("photo", quizQuestion.getPhoto());
                objectQuestion.put("source", quizQuestion.getSource());

                JSONArray answerArray = new JSONArray();
                for (int j = 0; j < quizQuestion.getListAnswers().size(); j++) {
                    QuizAnswer quizAnswer = quizQuestion.getListAnswers().get(j);
                    JSONObject objectAnswer = new JSONObject();
                    // Each answer object repeats the question's id, text and photo next to its own
                    // fields.
                    objectAnswer.put("question_id", quizQuestion.getQuestionId());
                    objectAnswer.put("question", quizQuestion.getQuestion());
                    objectAnswer.put("photo", quizQuestion.getPhoto());
                    objectAnswer.put("answer", quizAnswer.getAnswer());
                    objectAnswer.put("answer_id", quizAnswer.getAnswerId());
                    objectAnswer.put("isCorrect", quizAnswer.getIsCorrect());
                    objectAnswer.put("isAnswered", quizAnswer.getIsAnswered());
                    answerArray.put(objectAnswer);
                    if (quizAnswer.getIsCorrect() == 1 && quizAnswer.getIsAnswered() == 1) {
                        totalCorrect++;
                    }
                }
                objectQuestion.put("answers", answerArray);
                arrayQuestions.put(objectQuestion);
            }

            // Top-level body: engagement id as "user_survey_id", type "QUIZ", both totals, and the
            // question array under "answers".
            object.put("user_survey_id", quizModel.getUserEngagementId());
            object.put("type", "QUIZ");
            object.put("total_question", totalQuestions);
            object.put("total_correct_question", totalCorrect);
            object.put("answers", arrayQuestions);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Totals are stored on the model so the result screen receives them with it.
        quizModel.setTotalQuestions(totalQuestions);
        quizModel.setTotalCorrectQuestions(totalCorrect);
        Logger2.info(object.toString());
        // The org.json payload is converted to a Gson JsonObject through its string form for the
        // submit call.
        JsonObject request = new GsonBuilder().create().fromJson(object.toString(), JsonObject.class);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse br) {
                progressBar.setVisibility(View.GONE);

                // On error a toast is shown and the screen stays on the last question, so pressing
                // submit again retries.
                if (err != null) {
                    Logger2.debug("err " + err);
                    ToastUtils.showErrorToast(QuizActivity.this, err.getMessage());
                    return;
                }

                try {
                    JSONObject jsonObject = br.getJsonObject();
                    Logger2.debug("jsonObject Submit Quiz Data" + jsonObject.toString());
                    // The model is marked applied and the news feed id replaced from the response
                    // before both go to the result screen.
                    quizModel.setIsApplied(1);
                    newsFeedId = jsonObject.optString("newsfeed_id");
                    Logger2.debug("Share URL:-" + jsonObject.optString("share_url"));

                    Intent quizresultIntent = new Intent(QuizActivity.this, QuizResultActivity.class);
                    quizresultIntent.putExtra("extra_quiz_data", quizModel);
                    quizresultIntent.putExtra("extra_news_feed_id", newsFeedId);
                    quizresultIntent.putExtra("share_link", shareLink);
                    startActivity(quizresultIntent);

                    // "attempted" true tells the caller that a submission happened on this screen.
                    quizresultIntent.putExtra("attempted", true);
                    setResult(Activity.RESULT_OK, quizresultIntent);
                    finish();

                    // These still run after finish() because finish does not end the running
                    // callback: a refresh is flagged and the rate-app preference is enabled.
                    AppUtils.setRefreshRequired(QuizActivity.this, true);

                    SharedPrefs.getInstance(QuizActivity.this, AppConstants.appPref).putBoolean(AppConstants.rateAppEnablePref, true);

                    // Event logging has its own try so a failure there is only printed.
                    try {
                        Analytics.getInstance(QuizActivity.this).logEvent("quiz_submit_button");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ApiClient2.call("submit-quiz_data", NorviRex.apiService.submitQuizData(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), request), callback);
    }

    /**
     * With an action bar the whole title gets a Roboto Slab typeface span; without one the default
     * title handling is used.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(com.norvirex.norvirex.R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.updateActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }
}
