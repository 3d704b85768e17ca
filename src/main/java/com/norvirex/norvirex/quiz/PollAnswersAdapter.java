/*
 * Shows each poll answer with a radio button that is checked only at selectedPosition.
 * setSelectedAnswer, selectItem and selectAnswer all store the position and redraw every row, so
 * at most one radio is checked at a time.
 */
package com.norvirex.norvirex.quiz;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizAnswer;

import java.util.List;

/** The answers of a poll not yet voted on; one of them can be picked (selectedPosition, -1 for none). */
public class PollAnswersAdapter extends BaseQuickAdapter<QuizAnswer, BaseViewHolder> {
    public int selectedPosition = -1;

    public PollAnswersAdapter(List<QuizAnswer> answers) {
        super(R.layout.raw_poll_answer, answers);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuizAnswer item) {
        helper.setText(R.id.tvAnswer, item.getAnswer());
        // The check state comes from selectedPosition on every bind, so recycled rows don't keep
        // an old check.
        helper.setChecked(R.id.rbAnswer, helper.getLayoutPosition() == selectedPosition);
    }

    public void setSelectedAnswer(int position) {
        selectedPosition = position;
        // A full redraw is needed so the previously selected row also loses its check.
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        setSelectedAnswer(position);
    }

    public void selectAnswer(int position) {
        setSelectedAnswer(position);
    }
}
