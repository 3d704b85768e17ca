/*
 * Renders selectable round cards, highlighting the one at selectedPosition in green and drawing
 * rounds whose id is -1 in a fixed dark gray style. Callers set the choice through
 * setSelectedPosition, which redraws every row, and read it back with getSelectedRound.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Round;

import java.util.List;

public class RoundSelectionAdapter extends BaseQuickAdapter<Round, BaseViewHolder> {
    /**
     * -1 means nothing is selected; any other value is matched against a row's layout position and
     * also used as an index into rounds.
     */
    public int selectedPosition = -1;
    public List<Round> rounds;

    public RoundSelectionAdapter(List<Round> list) {
        super(R.layout.raw_round_item, list);
        rounds = list;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Round Round) {
        baseViewHolder.setText(com.norvirex.gcc.R.id.tvName, Round.getRoundName());
        // Rounds with id -1 skip the selected or unselected tint, because the branch below always
        // paints their card dark gray.
        if (Round.getRoundId() != -1) {
            if (selectedPosition == baseViewHolder.getLayoutPosition()) {
                setSelectedBackground(baseViewHolder.convertView);
            } else {
                setUnselectedBackground(baseViewHolder.convertView);
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseViewHolder.getView(com.norvirex.gcc.R.id.tvName).getLayoutParams();
        // Id -1 rows get a dark gray background and white text; all others get the normal
        // background and dark text, so a recycled view never keeps the wrong colours.
        if (Round.getRoundId() == -1) {
            baseViewHolder.getView(com.norvirex.gcc.R.id.tvName).setLayoutParams(layoutParams);
            baseViewHolder.getView(R.id.rltRoundBg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            baseViewHolder.setTextColor(com.norvirex.gcc.R.id.tvName, ContextCompat.getColor(mContext, R.color.white));
            ((CardView) baseViewHolder.getView(R.id.card_view)).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray));

        } else {
            baseViewHolder.getView(com.norvirex.gcc.R.id.tvName).setLayoutParams(layoutParams);
            baseViewHolder.getView(R.id.rltRoundBg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.raw_background));
            baseViewHolder.setTextColor(com.norvirex.gcc.R.id.tvName, ContextCompat.getColor(mContext, R.color.black_text));
        }

    }

    public final void setUnselectedBackground(View view) {
        ((CardView) view.findViewById(R.id.card_view)).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.raw_background));
    }

    public Round getSelectedRound() {
        // Returns null while nothing is selected; otherwise rounds.get(selectedPosition), so the
        // position must be a valid index into that list.
        if (selectedPosition != -1)
            return rounds.get(selectedPosition);
        else {
            return null;
        }
    }

    public final void setSelectedBackground(View view) {
        ((CardView) view.findViewById(R.id.card_view)).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.green_background_color));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row so that the old highlight is cleared and the new one is drawn in a
        // single pass.
        notifyDataSetChanged();
    }
}
