/*
 * Maps each CommentaryModel's item type to a layout and binds it. Ball rows show ball, runs and
 * text, and every other type goes through bindText into the shared text layout. Taps on the play
 * and insights buttons are registered as child clicks for the adapter's listener.
 */
package com.norvirex.norvirex.matches;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.CommentaryModel;
import com.norvirex.gcc.R;

import java.util.List;

import app.util.AppUtils;

/** Ball-by-ball commentary: ball rows (over.ball, runs or W, text, a play button when the ball has video) between over summaries, power plays, new players and insight cards. */
public class CommentaryAdapter extends BaseMultiItemQuickAdapter<CommentaryModel, BaseViewHolder> {
    public Context context;
    public String matchType;

    public CommentaryAdapter(List<CommentaryModel> data, Context context, String matchType) {
        super(data);
        this.context = context;
        this.matchType = matchType;
        addItemType(CommentaryModel.MATCH_COMMENTARY, R.layout.raw_commentary_ball);
        // Every type except ball commentary shares one text layout, including the raw value -0xff.
        for (int type : new int[]{CommentaryModel.QUICK_INSIGHTS, CommentaryModel.MATCH_SUMMARY, CommentaryModel.BOWLER_WITH_SIDE,
                CommentaryModel.POWER_PLAY, CommentaryModel.NEW_PLAYER, CommentaryModel.COMMON_TEXT, -0xff}) {
            addItemType(type, R.layout.raw_commentary_text);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, CommentaryModel item) {
        switch (item.getItemType()) {
            case CommentaryModel.MATCH_COMMENTARY:
                holder.setText(R.id.tvBall, item.getBall());
                // An out ball shows W; otherwise run plus extras, so 1 run with 1 extra shows 2.
                holder.setText(R.id.tvRun, item.getIsOut() == 1 ? "W" : String.valueOf(item.getRun() + item.getExtraRun()));
                holder.setText(R.id.tvCommentary, item.getCommentry());
                // The play button is shown only when the ball has a video URL.
                holder.setGone(R.id.ivPlay, !AppUtils.isEmpty(item.getVideoUrl()));
                holder.addOnClickListener(R.id.ivPlay);
                break;
            case CommentaryModel.QUICK_INSIGHTS:
                bindText(holder, null, item.getInsightStatement(), true);
                holder.addOnClickListener(R.id.btnViewInsights);
                break;
            case CommentaryModel.MATCH_SUMMARY:
                bindText(holder, "Over " + item.getOver(), item.getOverSummary(), false);
                break;
            case CommentaryModel.BOWLER_WITH_SIDE:
                bindText(holder, null, item.getBowlingSideStatement(), false);
                break;
            case CommentaryModel.POWER_PLAY:
                // With number 2, start 7 and end 10 the row reads Power play 2 over 7 - 10.
                bindText(holder, "Power play " + item.getPowerPlayNumber(), item.getPowerPlayStart() + " - " + item.getPowerPlayEnd(), false);
                break;
            // NEW_PLAYER, COMMON_TEXT and any other type show only the common text.
            default:
                bindText(holder, null, item.getCommonText(), false);
        }
    }

    /**
     * Every view is set on each bind, since recycled rows keep their last values; the title hides
     * when null and the insights button shows only for insight rows.
     */
    private void bindText(BaseViewHolder holder, String title, String detail, boolean insight) {
        holder.setGone(R.id.tvTitle, title != null);
        holder.setText(R.id.tvTitle, title);
        holder.setText(R.id.tvDetail, detail);
        holder.setGone(R.id.btnViewInsights, insight);
    }
}
