/*
 * Fills the full bowling table row for each InningBowlingDetail: name, overs, maidens, runs,
 * wickets, no-balls, wides and economy. Economy is printed with two to three decimals. The list
 * passed in is kept in bowlingDetails so getItemCount can add one row for the header that the
 * caller attaches.
 */
package com.norvirex.norvirex.scorecard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.InningBowlingDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BowlingDetailAdapter extends BaseQuickAdapter<InningBowlingDetail,BaseViewHolder> {

    public ArrayList<InningBowlingDetail> bowlingDetails;
    public DecimalFormat ecoFormat;

    public BowlingDetailAdapter(int layoutResId, ArrayList<InningBowlingDetail> bowlingDetails) {
        super(layoutResId, bowlingDetails);
        this.bowlingDetails = bowlingDetails;
        ecoFormat = new DecimalFormat("###0.00#");
    }

    @Override
    public void convert(BaseViewHolder holder, InningBowlingDetail detail) {
        holder.setText(R.id.txtName, detail.getPlayerName());
        // Overs are shown as stored, without the over-and-balls conversion that
        // BowlingAdapter.formatOvers applies.
        holder.setText(R.id.txover, detail.getTotalOver()+ "");
        holder.setText(R.id.txtmadain, detail.getMaiden() + "");
        holder.setText(R.id.txt_run, detail.getTotalRun() + "");
        holder.setText(R.id.txt_wkt, detail.getTotalWkt() + "");
        holder.setText(R.id.txt_nb,  detail.getNb()+ "");
        holder.setText(R.id.txt_wb, detail.getWd() + "");
        holder.setText(R.id.txt_eco, ecoFormat.format(detail.getEconomy()));

    }

    // One extra row for the header view
    @Override
    public int getItemCount() {
        return bowlingDetails.size() + 1;
    }
}
