package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.HighlightsPlayerData

/** A team's best partnerships: the pair, their runs (balls) and the wicket they stood for. */
class HighlightPartnershipAdapter(layoutResId: Int, data: List<HighlightsPlayerData>, val graphConfig: GraphConfig) :
    BaseQuickAdapter<HighlightsPlayerData, BaseViewHolder>(layoutResId, data.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: HighlightsPlayerData) {
        holder.setText(R.id.tvPlayerName, "${item.playerAName ?: ""} & ${item.playerBName ?: ""}")
        holder.setText(R.id.tvPlayerStat, "${item.runs ?: 0} (${item.balls ?: 0}) ${item.forWicket ?: ""}".trim())
    }

    /** Empties the list before the next team's rows. */
    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }
}
