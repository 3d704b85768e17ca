/*
 * Binds one match row of a standings breakdown: the reformatted date, the opponent prefixed with
 * "v ", and the result text coloured by outcome.
 */
package com.norvirex.norvirex.tournament

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.StandingMatchInfo
import com.norvirex.gcc.R
import app.util.AppUtils

class StandingMatchInfoAdapter(layoutResId: Int, data: List<StandingMatchInfo>) : BaseQuickAdapter<StandingMatchInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: StandingMatchInfo) {
        // The date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as day, short month
        // name and two-digit year.
        helper.setText(R.id.tvDate, AppUtils.formatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yy"))
        helper.setText(R.id.tvTeamName, "v ${item.teamName}")
        helper.setText(R.id.tvScore, item.winBy)
        // Registered as a child click, so taps on the result go to the adapter's item child click
        // listener.
        helper.addOnClickListener(R.id.tvScore)

        // isWon 1 uses the win colour, 0 uses the primary colour, and any other value uses orange.
        if (item.isWon == 1) {
            helper.setTextColor(R.id.tvScore, ContextCompat.getColor(mContext, R.color.win_team))
        } else if (item.isWon == 0) {
            helper.setTextColor(R.id.tvScore, ContextCompat.getColor(mContext, R.color.colorPrimary))
        } else {
            helper.setTextColor(R.id.tvScore, ContextCompat.getColor(mContext, R.color.orange_dark))
        }
    }
}
