package com.norvirex.norvirex.insights;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TitleValueModel;

import java.util.List;

/** The insights stats grid: each cell a value over its title. */
public class InsightsAdapter extends BaseQuickAdapter<TitleValueModel, BaseViewHolder> {
    public boolean isGrid = false;

    public InsightsAdapter(Context context, int layoutResId, List<TitleValueModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleValueModel item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // A missing value shows "-" rather than an empty cell.
        helper.setText(R.id.tvValue, item.getValue() == null || item.getValue().isEmpty() ? "-" : item.getValue());
    }
}
