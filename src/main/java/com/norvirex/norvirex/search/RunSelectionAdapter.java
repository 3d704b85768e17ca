/*
 * List adapter that draws run values as round chips and tracks at most one selected chip by
 * position. convert highlights the chip whose layout position equals selectedPosition: it fills
 * that chip with the win_team colour and turns its text white. Every other chip is drawn white
 * with grey text and a grey border. toggleSelection updates selectedPosition and selectedRun
 * together and redraws the whole list.
 */
package com.norvirex.norvirex.search;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.gcc.R;

import java.util.List;

public class RunSelectionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public List<String> runs;
    public Context context;
    public String selectedRun;
    /**
     * -1 means no run is selected.
     */
    public int selectedPosition = -1;

    public RunSelectionAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        runs = data;
        this.context = context;

    }

    @Override
    public void convert(BaseViewHolder helper, String run) {
        helper.setText(R.id.tvRun, run);

        CircleImageView ivBackground = helper.getView(R.id.ivBackground);
        // Rows are matched by position, not by value. If the list holds "1" twice and position 1
        // is selected, only the second chip is highlighted.
        if (selectedPosition == helper.getLayoutPosition()) {
            ivBackground.setImageResource(com.norvirex.norvirex.R.color.win_team);
            helper.setTextColor(R.id.tvRun, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white));
            ivBackground.setBorderColor(ContextCompat.getColor(context, com.norvirex.norvirex.R.color.win_team));
        } else {
            ivBackground.setImageResource(com.norvirex.norvirex.R.color.white);
            helper.setTextColor(R.id.tvRun, ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.dark_gray));
            ivBackground.setBorderColor(ContextCompat.getColor(context, com.norvirex.norvirex.R.color.color_A1A2AA));
        }
    }

    /**
     * Selecting the position that is already selected clears it; any other position replaces the
     * selection.
     */
    public void toggleSelection(int pos) {
        if (selectedPosition == pos) {
            // Run already selected just deselect it
            selectedPosition = -1;
            selectedRun = null;
        } else {
            selectedPosition = pos;
            // pos must be a valid index into getData().
            selectedRun = getData().get(pos);
        }
        // Every row is redrawn so the previously highlighted chip goes back to white.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor.
        return runs.size();
    }
}
