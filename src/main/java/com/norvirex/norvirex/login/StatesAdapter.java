/*
 * Fills each row of a list by writing a StatesModel's title into tvTitle and its value into
 * tvValue.
 */
package com.norvirex.norvirex.login;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.StatesModel;
import com.norvirex.gcc.R;

import java.util.List;

public class StatesAdapter extends BaseQuickAdapter<StatesModel, BaseViewHolder> {
    public boolean enabled = false;
    public List<StatesModel> states;

    public StatesAdapter(Context context, int layoutResId, List<StatesModel> data) {
        super(layoutResId, data);
        // states refers to the same list that was handed to the base adapter.
        states = data;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, StatesModel item) {
        viewHolder.setText(R.id.tvTitle, item.getTitle());
        viewHolder.setText(com.norvirex.norvirex.R.id.tvValue, item.getValue());
    }
}
