/*
 * Fills one row per SpinVsPaceData entry with its type and bowling figures.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.SpinVsPaceData

class TournamentSpinVsPaceAdapter(layoutResId: Int, spinVsPaceData: List<SpinVsPaceData>) :
    BaseQuickAdapter<SpinVsPaceData, BaseViewHolder>(layoutResId, spinVsPaceData) {

    private val spinVsPaceItems: List<SpinVsPaceData> = spinVsPaceData

    override fun convert(holder: BaseViewHolder, item: SpinVsPaceData) {
        holder.setText(R.id.tvType, item.type)
        // Each figure is asserted non-null, so a null field in any item throws during binding.
        holder.setText(com.norvirex.gcc.R.id.tvMatches, item.innings!!)
        holder.setText(com.norvirex.gcc.R.id.tvOvers, item.overs!!)
        holder.setText(R.id.tvWickets, item.wickets!!)
        holder.setText(R.id.tvAvg, item.avg!!)
        holder.setText(R.id.tvSr, item.sR!!)
        holder.setText(R.id.tvEconomy, item.economy!!)
    }

    /**
     * The row count comes from the list given to the constructor.
     */
    override fun getItemCount(): Int {
        return spinVsPaceItems.size
    }
}
