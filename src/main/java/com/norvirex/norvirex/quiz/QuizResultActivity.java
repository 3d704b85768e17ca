/*
 * Reads a QuizModel from extra_quiz_data and a link from share_link, shows the quiz title and the
 * correct-out-of-total score, and offers sharing and closing. Share is enabled only for a
 * non-empty link and sends plain text through a chooser.
 */
package com.norvirex.norvirex.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizModel;

import app.util.AppUtils;

/** A submitted quiz's score (right answers of all questions), with its share link to pass on. */
public class QuizResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        setTitle(R.string.title_quiz_result);
        QuizModel quiz = getIntent().getParcelableExtra("extra_quiz_data");
        String shareLink = getIntent().getStringExtra("share_link");
        // Without a quiz, the title and score keep the layout's text, while sharing still depends
        // only on the link.
        if (quiz != null) {
            ((TextView) findViewById(R.id.tvQuizTitle)).setText(quiz.getTitle());
            ((TextView) findViewById(R.id.tvScore)).setText(getString(R.string.quiz_score, quiz.getTotalCorrectQuestions(), quiz.getTotalQuestions()));
        }
        findViewById(R.id.btnShare).setEnabled(!AppUtils.isEmptyString(shareLink));
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, (quiz == null ? "" : quiz.getTitle() + "\n") + shareLink);
            startActivity(Intent.createChooser(share, getString(R.string.share)));
        });
        // Done closes through AppUtils.finishActivity rather than calling finish directly.
        findViewById(R.id.btnDone).setOnClickListener(v -> AppUtils.finishActivity(this));
    }
}
