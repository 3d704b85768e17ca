/*
 * Binds each bowler's figures (InningBowlingDetail) into a list row, in one of two layouts chosen
 * by the isSummary flag given at construction. The summary layout shows name, overs or balls,
 * maidens or dot balls, runs with bonus runs, wickets, economy and video markers. It also
 * registers click targets for the name and the two video labels. The compact layout shows name,
 * wickets, runs and overs in brackets. When the host is a ScoreBoardActivity whose matchType is in
 * ball-by-ball mode, balls replace overs in both layouts.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.InningBowlingDetail;

import app.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BowlingAdapter extends BaseQuickAdapter<InningBowlingDetail,BaseViewHolder> {

    public ArrayList<InningBowlingDetail> bowlingDetails;
    /**
     * The pattern ###0.00# keeps at least one integer digit and two to three decimals: 7.5 prints
     * "7.50" and 6.1234 prints "6.123".
     */
    public DecimalFormat ecoFormat;
     public Activity activity;
    /**
     * Set only by the constructor, it decides which set of row view ids convert writes to, so it
     * must match the layoutResId passed in.
     */
    public boolean isSummary = false;

    public BowlingAdapter(int layoutResId, ArrayList<InningBowlingDetail> bowlingDetails, Activity activity, boolean isSummary) {
        super(layoutResId, bowlingDetails);
        this.activity = activity;
        this.bowlingDetails = bowlingDetails;
        this.isSummary = isSummary;
        ecoFormat = new DecimalFormat("###0.00#");
    }

    @Override
    public void convert(BaseViewHolder holder, InningBowlingDetail detail) {
        if (isSummary) {
            holder.setText(R.id.txtName, detail.getPlayerName());

            // setGone's flag is the visible state: false below hides the economy column and true
            // shows it. Ball-by-ball rows show balls bowled and dot balls instead of overs and
            // maidens.
            if (activity instanceof ScoreBoardActivity && AppUtils.isBallByBallMode(((ScoreBoardActivity) activity).matchType)) {
                holder.setText(R.id.txover, detail.getTotalBalls() + "");
                holder.setText(R.id.txtmadain, detail.getDotBalls() + "");
                holder.setGone(R.id.txt_eco, false);
            } else {
                holder.setText(R.id.txover, detail.getTotalOver() + "");
                holder.setText(R.id.txtmadain, detail.getMaiden() + "");
                holder.setGone(R.id.txt_eco, true);
            }

            holder.setText(R.id.txt_run, detail.getTotalRun() + "");
            holder.setText(R.id.txt_wkt, detail.getTotalWkt() + "");
            holder.setText(R.id.txt_eco, ecoFormat.format(detail.getEconomy()));
            // Overwrites the run text set above. Bonus runs are added only when positive, so 30
            // runs with 4 bonus shows "34".
            if (detail.getBonusRuns() > 0)
                holder.setText(R.id.txt_run, String.valueOf(detail.getTotalRun() + detail.getBonusRuns()));
            else
                holder.setText(R.id.txt_run, detail.getTotalRun() + "");
            // Video markers appear only when the bowler has highlight or wicket clips; the play
            // icon shows if either list is non-empty.
            holder.setGone(R.id.tvHighlight, detail.getHighlightVideos().size() > 0);
            holder.setGone(R.id.tvWickets, detail.getWicketVideos().size() > 0);
            holder.addOnClickListener(R.id.txtName);
            holder.addOnClickListener(R.id.tvHighlight);
            holder.addOnClickListener(R.id.tvWickets);
            holder.addOnClickListener(R.id.txtName);
            holder.setGone(R.id.ivVideoPlay, detail.getHighlightVideos().size() > 0
                    || detail.getWicketVideos().size() > 0);
        } else {
            if (activity instanceof ScoreBoardActivity && AppUtils.isBallByBallMode(((ScoreBoardActivity) activity).matchType)) {

                holder.setText(R.id.txtOver, "(" + detail.getTotalBalls() + " Balls)");
            } else {
                String overs = formatOvers(detail.getTotalOver());

                holder.setText(R.id.txtOver, "(" + overs + " Ov)");
            }

            holder.setText(R.id.txtWkt, detail.getTotalWkt() + "");
            holder.setText(R.id.txtName, detail.getPlayerName());
            holder.setText(R.id.txtRun, detail.getTotalRun() + "");
        }
        holder.setGone(R.id.img_line, true);
    }

    @Override
    public int getItemCount() {
        return bowlingDetails.size();
    }

    // Whole overs without a "0" digit are shown as the previous over plus six balls
    public final String formatOvers(String overs) {
        // "5" becomes "4.6", while "3.2" and "10" come back unchanged because they hold a dot or a
        // zero. Any other input must be a plain integer string, or Integer.parseInt throws.
        if (overs.contains(".") || overs.contains("0")) {
            return overs;
        } else {
            int overs1 = Integer.parseInt(overs);
            String overFormat = (overs1 - 1) + ".6";
            return overFormat;
        }
    }
}
