/*
 * A list adapter for batting rows: name, runs, balls, fours, sixes, strike rate, out type, a
 * minutes column and video links. With isHeader set, rows show only the name and leave the numeric
 * cells blank. Otherwise battingFormat decides whether pair-format values (pair number, times out)
 * take the place of the out type and minutes. Taps on the name and on the video links are
 * registered as child clicks for the host to handle. getItemCount reports one more than the data
 * list.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.InningBattingDetail;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BattingAdapter extends BaseQuickAdapter<InningBattingDetail, BaseViewHolder> {
    Activity activity;
    private ArrayList<InningBattingDetail> details;
    private int displayMode;
    private DecimalFormat strikeRateFormat;
    private boolean isHeader;
    private String battingFormat;

    public BattingAdapter(int layoutResId, ArrayList<InningBattingDetail> data, Activity ac, int displayMode, boolean isHeader, String battingFormat) {
        super(layoutResId, data);
        this.activity = ac;
        this.details = data;
        this.displayMode = displayMode;
        // Keeps at least two and at most three decimals: 125 gives "125.00", 133.3333 gives
        // "133.333".
        strikeRateFormat = new DecimalFormat("###0.00#");
        this.isHeader = isHeader;
        this.battingFormat = battingFormat;
    }

    @Override
    protected void convert(BaseViewHolder helper, InningBattingDetail item) {
        LinearLayout layMain = helper.getView(R.id.layMain);
        // Every row gets the same weight sum of 1.12, which the child weights in the row layout
        // share.
        layMain.setWeightSum(1.12f);

        // Header rows show the name and the divider line, hide the out-type text and blank all
        // numeric cells.
        if (isHeader) {
            helper.setText(com.norvirex.norvirex.R.id.txtName, item.getPlayerName());
            helper.setGone(com.norvirex.norvirex.R.id.txt_out_type, false);
            helper.setText(com.norvirex.norvirex.R.id.txtRun, "");
            helper.setText(com.norvirex.norvirex.R.id.txtBall, "");
            helper.setText(com.norvirex.norvirex.R.id.txt_four, "");
            helper.setText(com.norvirex.norvirex.R.id.txt_six, "");
            helper.setText(com.norvirex.norvirex.R.id.txt_sr, "");
            helper.setGone(com.norvirex.norvirex.R.id.img_line, true);


        } else {

            // The asterisk marks a not-out batter only when displayMode is positive; "Ravi" not
            // out becomes "Ravi*". getOutType must not be null here.
            helper.setText(com.norvirex.norvirex.R.id.txtName, item.getPlayerName() + ((displayMode > 0 && item.getOutType().equalsIgnoreCase("not out")) ? "*" : ""));
            // The numbers are added before string concatenation, because evaluation runs left to
            // right: 30 runs plus 5 bonus shows "35", not "305".
            if (item.getBonusRuns() != 0)
                helper.setText(com.norvirex.norvirex.R.id.txtRun, item.getTotalRun() + item.getBonusRuns() + "");
            else
                helper.setText(com.norvirex.norvirex.R.id.txtRun, item.getTotalRun() + "");
            helper.setText(com.norvirex.norvirex.R.id.txtBall, item.getTotalBall() + "");
            helper.setText(com.norvirex.norvirex.R.id.txt_four, item.getFourRun() + "");
            helper.setText(com.norvirex.norvirex.R.id.txt_six, item.getSixRun() + "");
            // Out type is shown only when displayMode is positive, but both format branches below
            // may change this.
            helper.setGone(com.norvirex.norvirex.R.id.txt_out_type, displayMode > 0);

            String wicketBy = "-";
            // In pair format the out-type cell shows the pair number instead. Strike rate shows
            // "-" only when it is 0 and total runs are negative, e.g. 0.0 with -5 runs.
            if (AppUtils.isPairFormat(battingFormat)) {

                helper.setText(com.norvirex.norvirex.R.id.txt_out_type, activity.getString(com.norvirex.norvirex.R.string.pair_number, String.valueOf(item.getPair())));

                if (item.getStrick() == 0.0f && item.getTotalRun() < 0)
                    helper.setText(com.norvirex.norvirex.R.id.txt_sr, "-");
                else
                    helper.setText(com.norvirex.norvirex.R.id.txt_sr, strikeRateFormat.format(item.getStrick()));
            } else {
                // Outside pair format this replaces the displayMode rule above: the out type is
                // shown whenever it is non-empty.
                helper.setGone(com.norvirex.norvirex.R.id.txt_out_type, !AppUtils.isEmpty(item.getOutType()));
                helper.setText(com.norvirex.norvirex.R.id.txt_out_type, item.getOutType());
                helper.setText(com.norvirex.norvirex.R.id.txt_sr, strikeRateFormat.format(item.getStrick()));
            }

            helper.setGone(com.norvirex.norvirex.R.id.img_line, true);
            helper.setGone(com.norvirex.norvirex.R.id.txt_minutes, true);

            // Minutes column: in pair format it shows how many times the batter was out. A "timed
            // out" or "Absent hurt" batter shows "-". Otherwise it shows the minutes when
            // positive, else "-" from wicketBy.
            if (AppUtils.isPairFormat(battingFormat))
                helper.setText(com.norvirex.norvirex.R.id.txt_minutes, String.valueOf(item.getHowManyTimeOut()));
            else if (item.getOutType().equalsIgnoreCase("timed out") || item.getOutType().equalsIgnoreCase("Absent hurt"))
                helper.setText(com.norvirex.norvirex.R.id.txt_minutes, "-");
            else
                helper.setText(com.norvirex.norvirex.R.id.txt_minutes, (item.getMinutes() > 0) ? String.valueOf(item.getMinutes()) : wicketBy);

            // Each video link is shown only when its list is non-empty, and the play icon when
            // either list is. Both lists must be non-null.
            helper.setGone(com.norvirex.norvirex.R.id.tvHighlight, item.getHighlightVideos().size() > 0);
            helper.setGone(com.norvirex.norvirex.R.id.tvWickets, item.getWicketVideos().size() > 0);
            helper.addOnClickListener(com.norvirex.norvirex.R.id.txtName);
            helper.addOnClickListener(com.norvirex.norvirex.R.id.tvHighlight);
            helper.addOnClickListener(com.norvirex.norvirex.R.id.tvWickets);
            helper.addOnClickListener(com.norvirex.norvirex.R.id.txtName);
            helper.setGone(com.norvirex.norvirex.R.id.ivVideoPlay, item.getHighlightVideos().size() > 0 || item.getWicketVideos().size() > 0);
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the list size, so the library is asked for details.size() + 1
        // positions.
        return details.size() + 1;
    }
}
