/*
 * Fills one batting scorecard row per InningBattingDetail with name, runs, balls, fours, sixes and
 * strike rate, plus either the dismissal text or, for pair cricket, the pair number. displayMode
 * and matchType are fixed at construction and choose which variant is shown. Video indicators and
 * click targets follow each item's highlight and wicket video lists.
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

public class SummaryBattingAdapter extends BaseQuickAdapter<InningBattingDetail, BaseViewHolder> {

    public Activity activity;
    public ArrayList<InningBattingDetail> battingDetails;
    public int displayMode;
    public DecimalFormat strikeRateFormat;
    public String matchType;

    public SummaryBattingAdapter(int layoutResId, ArrayList<InningBattingDetail> data, Activity activity, int displayMode, String matchType) {
        super(layoutResId, data);
        this.activity = activity;
        this.battingDetails = data;
        this.displayMode = displayMode;
        // The pattern gives two to three decimals: 133.3333 prints as "133.333" and 150 as
        // "150.00".
        strikeRateFormat = new DecimalFormat("###0.00#");
        this.matchType = matchType;
    }

    @Override
    public void convert(final BaseViewHolder helper, final InningBattingDetail item) {

        LinearLayout layMain = helper.getView(R.id.layMain);
        layMain.setWeightSum(1);
        // With displayMode above zero, an out type of "not out", in any letter case, appends an
        // asterisk, giving "Name*".
        helper.setText(R.id.txtName, item.getPlayerName() + ((displayMode > 0 && item.getOutType().equalsIgnoreCase("not out")) ? "*" : ""));

        //for bonus
        if (item.getBonusRuns() != 0) {
            // Bonus runs are added to the shown total, so 30 runs plus 5 bonus shows 35.
            helper.setText(R.id.txtRun, String.valueOf(item.getTotalRun() + item.getBonusRuns()));
        } else {
            helper.setText(R.id.txtRun, "" + item.getTotalRun());
        }
        helper.setText(R.id.txtBall, "" + item.getTotalBall());
        helper.setText(R.id.txt_four, "" + item.getFourRun());
        helper.setText(R.id.txt_six, "" + item.getSixRun());
        // The out-type view is visible only when displayMode is above zero, though the non-pair
        // branch below overrides this.
        helper.setGone(R.id.txt_out_type, displayMode > 0);

        if (AppUtils.isPairCricket(matchType)) {
            helper.setText(R.id.txt_out_type, activity.getString(R.string.pair_number, String.valueOf(item.getPair())));
            // A zero strike rate with negative runs shows "-" instead of "0.00".
            if (item.getStrick() == 0.0f && item.getTotalRun() < 0) {
                helper.setText(R.id.txt_sr, "-");
            } else {
                helper.setText(R.id.txt_sr, strikeRateFormat.format(item.getStrick()));
            }
        } else {
            // Outside pair cricket, the out type shows whenever it is non-empty, regardless of
            // displayMode.
            helper.setGone(R.id.txt_out_type, !AppUtils.isEmptyString(item.getOutType()));
            helper.setText(R.id.txt_out_type, item.getOutType());
            helper.setText(R.id.txt_sr, strikeRateFormat.format(item.getStrick()));

        }
        helper.setGone(R.id.img_line, true);
        helper.setGone(R.id.txt_minutes, false);

        helper.setGone(R.id.tvHighlight, item.getHighlightVideos().size() > 0);
        helper.setGone(R.id.tvWickets, item.getWicketVideos().size() > 0);
        helper.addOnClickListener(R.id.txtName);
        helper.addOnClickListener(R.id.tvHighlight);
        helper.addOnClickListener(R.id.tvWickets);
        helper.addOnClickListener(R.id.txtName);
        // The play icon appears when either video list is non-empty.
        helper.setGone(R.id.ivVideoPlay, item.getHighlightVideos().size() > 0 || item.getWicketVideos().size() > 0 ? true : false);
    }

    /**
     * Counts only the batting list, so header or footer rows the base adapter would add are not
     * included.
     */
    @Override
    public int getItemCount() {
        return battingDetails.size();
    }
}
