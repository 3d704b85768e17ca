package com.norvirex.norvirex.login;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PlayerStatModel;

import java.util.List;

/** Stat lines by tournament: the line's figures, with its note in a row that a tap opens (tvOtherData). */
public class TournamentWiseStatesAdapter extends BaseQuickAdapter<PlayerStatModel, BaseViewHolder> {
    public TournamentWiseStatesAdapter(List<PlayerStatModel> data) {
        super(R.layout.raw_tournament_wise_stat, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlayerStatModel item) {
        helper.setText(R.id.tvType, item.getMatchType());
        helper.setText(R.id.tvFirstColumn, item.getFirstColumn());
        helper.setText(R.id.tvOtherData, item.getOtherColumn());
    }
}
