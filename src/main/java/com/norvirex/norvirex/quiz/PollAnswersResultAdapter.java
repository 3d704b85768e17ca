package com.norvirex.norvirex.quiz;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizAnswer;

import java.util.List;

/** The answers of a poll after voting: each answer's share of the votes, the user's own answer marked. */
public class PollAnswersResultAdapter extends BaseQuickAdapter<QuizAnswer, BaseViewHolder> {

    public PollAnswersResultAdapter(List<QuizAnswer> answers) {
        super(R.layout.raw_poll_answer_result, answers);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuizAnswer item) {
        helper.setText(R.id.tvAnswer, item.getAnswer());
        helper.setText(R.id.tvPercentage, item.getPercentage() + "%");
        helper.setGone(R.id.imgSelected, item.getIsAnswered() == 1);
        ((ProgressBar) helper.getView(R.id.progressVotes)).setProgress(item.getPercentage());
    }
}
