package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.StreamDetails;

import java.util.List;

/** Lists a match's streams by name (else "Video N"); with showStatus the row also shows the stream's status. */
public class MatchYoutubeVideAdapter extends BaseQuickAdapter<StreamDetails, BaseViewHolder> {
    private final Context context;
    private final boolean showStatus;

    public MatchYoutubeVideAdapter(Context context, List<StreamDetails> data, int resId, boolean showStatus) {
        super(resId, data);
        this.context = context;
        this.showStatus = showStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, StreamDetails item) {
        String name = item.getStreamName();
        if (name == null || name.trim().isEmpty()) {
            name = context.getString(R.string.ball_video, String.valueOf(helper.getLayoutPosition() + 1));
        }
        if (showStatus && item.getStatus() != null && !item.getStatus().isEmpty()) {
            name = name + " (" + item.getStatus() + ")";
        }
        TextView tvName = helper.getView(R.id.tvStreamName);
        if (tvName != null) {
            tvName.setText(name);
        }
    }
}
