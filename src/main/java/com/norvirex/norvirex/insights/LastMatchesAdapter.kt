package com.norvirex.norvirex.insights

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.LastMatch

/** A player's last matches: teams, date and result; a bowler's rows add the overs bowled and the wickets. */
class LastMatchesAdapter(val context: Context?, layoutResId: Int, data: MutableList<LastMatch>?, val isBowler: Boolean) :
    BaseQuickAdapter<LastMatch, BaseViewHolder>(layoutResId, data) {
    /** With a header row the first match sits at adapter position 1; rows alternate shades from the first match. */
    var hasHeader = false
    /** Whether a bowler's overs column answers taps. */
    var isClickEnabled = true

    override fun convert(helper: BaseViewHolder, item: LastMatch) {
        bindMatchRow(helper, item.teamAName, item.teamBName, item.matchDateTime, item.matchResult,
            helper.adapterPosition - if (hasHeader) 1 else 0)
        if (isBowler) {
            helper.setText(R.id.tvOvers, item.overs ?: "-").setText(R.id.tvWickets, item.wickets ?: "-")
            if (isClickEnabled) helper.addOnClickListener(R.id.tvOvers)
        }
    }
}

/** The columns both last-matches lists share. */
internal fun bindMatchRow(helper: BaseViewHolder, teamA: String?, teamB: String?, date: String?, result: String?, row: Int) {
    helper.setText(R.id.tvTeams, "${teamA ?: ""} vs ${teamB ?: ""}")
        .setText(R.id.tvDate, date ?: "")
        .setText(R.id.tvResult, result ?: "")
    helper.itemView.setBackgroundResource(if (row % 2 == 0) R.color.last_match_row else R.color.last_match_row_alt)
}
