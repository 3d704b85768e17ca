package com.norvirex.norvirex.scorecard;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.StatesModel;

import java.util.List;

/** Runs by type (title and count); as a legend (selectable) the chosen entry is marked, the first one ("All") to start with. */
public class RunTypeAdapter extends BaseQuickAdapter<StatesModel, BaseViewHolder> {
    private final boolean selectable;
    public int selectedPosition = 0;

    public RunTypeAdapter(Context context, int layoutResId, List<StatesModel> data, boolean selectable) {
        super(layoutResId, data);
        this.selectable = selectable;
    }

    @Override
    protected void convert(BaseViewHolder helper, StatesModel item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        boolean hasValue = item.getValue() != null && !item.getValue().isEmpty();
        helper.setText(R.id.tvValue, hasValue ? item.getValue() : "");
        helper.setGone(R.id.tvValue, hasValue);
        helper.itemView.setActivated(selectable && helper.getLayoutPosition() == selectedPosition);
    }
}
