/*
 * List adapter that fills each close-of-play row with a heading made of the day number and the
 * match-day date, and shows the note text below it.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.CloseOfPlayModel;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.List;

public class CloseOfPlayAdapter extends BaseQuickAdapter<CloseOfPlayModel, BaseViewHolder> {

    public List<CloseOfPlayModel> models;
    public Activity activity;

    public CloseOfPlayAdapter(int layout, List<CloseOfPlayModel> models, Activity activity) {
        super(layout, models);
        this.models = models;
        this.activity = activity;
    }

    @Override
    public void convert(final BaseViewHolder helper, final CloseOfPlayModel item) {

        // The date is parsed with the first pattern and rewritten as day, short month name and
        // year. What appears for a date in any other form depends on AppUtils.formatDate.
        helper.setText(R.id.tvNoteTitle, "Day: "+item.getDay()+" "+ AppUtils.formatDate(item.getMatchDayDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"));
        helper.setText(R.id.tvNote, item.getNote());
    }
}
