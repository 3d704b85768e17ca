/*
 * Shows one row per PlayerStatModel with the match type in capitals, a first column and an "other"
 * column. Second and third columns are optional and are hidden together with their divider lines
 * when empty. The row count comes from the stats list rather than the adapter's own data.
 */
package com.norvirex.norvirex.login;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PlayerStatModel;

import app.util.AppUtils;

import java.util.List;

public class PlayerStatesAdapter extends BaseQuickAdapter<PlayerStatModel, BaseViewHolder> {
    public List<PlayerStatModel> stats;

    /**
     * Passes 0 as the layout resource to the base adapter.
     */
    protected PlayerStatesAdapter() {
        super(0);
    }

    /**
     * stats must be assigned before the list is displayed, since the count is read from it.
     */
    @Override
    public int getItemCount() {
        return stats.size();
    }

    @Override
    public void convert(BaseViewHolder helper, PlayerStatModel playerStatModel) {
        // toUpperCase uses the default locale, so a match type of "t20" shows as "T20".
        helper.setText(R.id.tvType, playerStatModel.getMatchType().toUpperCase());
        helper.setText(R.id.tvFirstColumn, playerStatModel.getFirstColumn());
        if (AppUtils.isEmptyString(playerStatModel.getSecondColumn())) {
            // In this adapter's setGone, false hides the view (GONE) and true shows it. The value
            // and its divider are toggled together so no stray line remains.
            helper.setGone(R.id.tvSecondColumn, false);
            helper.setGone(R.id.tvSecondLine, false);
        } else {
            helper.setGone(R.id.tvSecondColumn, true);
            helper.setGone(R.id.tvSecondLine, true);
            helper.setText(R.id.tvSecondColumn, playerStatModel.getSecondColumn());
        }
        if (AppUtils.isEmptyString(playerStatModel.getThirdColumn())) {
            helper.setGone(R.id.tvThirdColumn, false);
            helper.setGone(R.id.tvThirdLine, false);
        } else {
            helper.setGone(R.id.tvThirdColumn, true);
            helper.setGone(R.id.tvThirdLine, true);
            helper.setText(R.id.tvThirdColumn, playerStatModel.getThirdColumn());
        }
        helper.setText(R.id.tvOthers, playerStatModel.getOtherColumn());
    }
}
