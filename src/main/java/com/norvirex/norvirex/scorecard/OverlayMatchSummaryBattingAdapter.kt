/*
 * Binds each InningBattingDetail to a summary row showing the player name and the runs with balls
 * faced. battingDetails refers to the same list passed to the constructor.
 */
package com.norvirex.norvirex.scorecard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.InningBattingDetail
import com.norvirex.gcc.R
import java.util.ArrayList

class OverlayMatchSummaryBattingAdapter(layoutId: Int, arrayList: ArrayList<InningBattingDetail>) :
    BaseQuickAdapter<InningBattingDetail, BaseViewHolder>(layoutId, arrayList) {
    var battingDetails = ArrayList<InningBattingDetail>()
    init {
        battingDetails = arrayList
    }

    override fun convert(helper: BaseViewHolder, battingDetail: InningBattingDetail) {
        helper.setText(R.id.tvName, battingDetail.playerName)
        // For example, totalRun 45 and totalBall 30 produce "45 (30)".
        helper.setText(R.id.tvScore, battingDetail.totalRun.toString()+ " ("+battingDetail.totalBall+")")

    }

}
