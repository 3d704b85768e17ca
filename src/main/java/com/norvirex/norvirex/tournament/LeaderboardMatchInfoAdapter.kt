/*
 * Binds a leaderboard match row: the date reformatted from yyyy-MM-dd'T'HH:mm:ss to dd MMM yy, the
 * opponent prefixed with "v ", and the score, whose taps reach the adapter's child click listener.
 */
package com.norvirex.norvirex.tournament

import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.LeaderBoardMatchInfo
import com.norvirex.gcc.R

class LeaderboardMatchInfoAdapter(layoutResId: Int, data: MutableList<LeaderBoardMatchInfo>) : BaseQuickAdapter<LeaderBoardMatchInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: LeaderBoardMatchInfo) {
        helper.setText(R.id.tvDate,AppUtils.formatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yy"))
        helper.setText(R.id.tvTeamName,"v "+item.teamName)
        helper.setText(R.id.tvScore,item.score)

        helper.addOnClickListener(R.id.tvScore)
    }
}
