package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TeamLastMatches

/** A team's last matches, each marked W or L from that team's side (blank for a tie or no result). */
class TeamLastMatchesAdapter(val teamId: String?, layoutResId: Int, data: MutableList<TeamLastMatches>?) :
    BaseQuickAdapter<TeamLastMatches, BaseViewHolder>(layoutResId, data) {
    var hasHeader = false

    override fun convert(helper: BaseViewHolder, item: TeamLastMatches) {
        bindMatchRow(helper, item.teamAName, item.teamBName, item.matchDateTime, item.matchResult,
            helper.adapterPosition - if (hasHeader) 1 else 0)
        helper.setText(R.id.tvWinLoss, outcome(item))
    }

    fun outcome(item: TeamLastMatches): String = when {
        item.winningTeamId <= 0 -> ""
        item.winningTeamId.toString() == teamId -> "W"
        else -> "L"
    }

    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }
}
