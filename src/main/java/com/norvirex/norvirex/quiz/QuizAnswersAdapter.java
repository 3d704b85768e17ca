/*
 * Binds one question's answers into cards, each labelled from its position and drawn in one of
 * three styles. Before the quiz is attempted only the card at selectedPosition is highlighted;
 * with showResult set, correct answers get the highlight and a wrong pick gets the red style.
 * QuizActivity makes a new adapter for each question and calls setSelectedItem when an answer is
 * tapped.
 */
package com.norvirex.norvirex.quiz;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.QuizAnswer;

import app.util.AppUtils;

import java.util.List;

public class QuizAnswersAdapter extends BaseQuickAdapter<QuizAnswer, BaseViewHolder> {
    public List<QuizAnswer> answers;
    public Context context;
    /**
     * -1 means nothing picked; QuizActivity refuses to move on while it is -1.
     */
    public int selectedPosition = -1;
    public QuizAnswer selectedAnswer;
    /**
     * Set by QuizActivity from its attempted flag.
     */
    public boolean showResult;

    public QuizAnswersAdapter(Context context, List<QuizAnswer> answers) {
        super(R.layout.raw_quiz_answer, answers);
        this.answers = answers;
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, final QuizAnswer item) {
        helper.setText(R.id.tvAnswer, item.getAnswer());
        // Label text comes from AppUtils.getAnswerLabel with the row's layout position.
        helper.setText(R.id.tvLater, AppUtils.getAnswerLabel(helper.getLayoutPosition()));
        if (showResult) {
            // Correct wins over picked: a correct pick still shows green, and red marks only a
            // picked wrong answer. Example: picked B with A correct gives A green, B red and the
            // rest plain.
            if (item.getIsCorrect() == 1) {
                setCorrectStyle(helper.convertView);
            } else if (item.getIsAnswered() == 1) {
                setWrongStyle(helper.convertView);
            } else {
                resetItemStyle(helper.convertView);
            }
        } else {
            // Every other row is reset explicitly because recycled views may still carry an
            // earlier style.
            if (selectedPosition == helper.getLayoutPosition()) {
                setCorrectStyle(helper.convertView);
            } else {
                resetItemStyle(helper.convertView);
            }
        }
    }

    /**
     * Plain look: white card, both markers hidden, elevation 4.
     */
    public final void resetItemStyle(View itemView) {
        CardView cardView = itemView.findViewById(R.id.card_view);
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        itemView.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        itemView.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cardView.setCardElevation(4);
    }

    /**
     * Redraws all rows so the previously highlighted card returns to plain.
     */
    public void setSelectedItem(int position, QuizAnswer answer) {
        selectedPosition = position;
        notifyDataSetChanged();
        selectedAnswer = answer;
    }

    /**
     * Same green look for the current pick and for correct answers in results: both markers shown,
     * elevation 10.
     */
    public final void setCorrectStyle(View itemView) {
        CardView cardView = itemView.findViewById(R.id.card_view);
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.green_background_color));
        itemView.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        ((ImageView) itemView.findViewById(R.id.imgSelected)).setImageDrawable(null);
        ((CircleImageView) itemView.findViewById(R.id.cvSelectedBackground)).setImageResource(R.color.colorPrimary);
        cardView.setCardElevation(10);
    }

    /**
     * Red card with the close_tick icon on a red circle, elevation 10.
     */
    public final void setWrongStyle(View itemView) {
        CardView cardView = itemView.findViewById(R.id.card_view);
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.red_link));
        ImageView ivSelected = itemView.findViewById(R.id.imgSelected);
        ivSelected.setVisibility(View.VISIBLE);
        ivSelected.setImageResource(R.drawable.close_tick);
        CircleImageView cvSelectedBackground = itemView.findViewById(R.id.cvSelectedBackground);
        cvSelectedBackground.setVisibility(View.VISIBLE);
        cvSelectedBackground.setImageResource(R.color.red_link);
        cardView.setCardElevation(10);
    }
}
