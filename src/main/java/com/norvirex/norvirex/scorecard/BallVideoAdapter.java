/*
 * A list adapter that draws one row per string in its data. Each row is labelled by its position
 * rather than by the string itself.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;

import java.util.List;

public class BallVideoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public BallVideoAdapter(Context context, List<String> data, int resId) {
        super(resId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Rows are numbered from one: layout position 0 passes "1" to the ball_video string,
        // position 4 passes "5".
        helper.setText(R.id.tvStreamName, context.getString(R.string.ball_video, String.valueOf(helper.getLayoutPosition() + 1)));

        // In this adapter library, setGone takes a visibility flag, so true leaves the play icon
        // shown.
        helper.setGone(com.norvirex.gcc.R.id.ivPlay, true);
    }
}
