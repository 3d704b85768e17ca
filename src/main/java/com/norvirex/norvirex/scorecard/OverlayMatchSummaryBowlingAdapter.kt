/*
 * Binds each InningBowlingDetail to a summary row showing the player name and the bowling figures.
 * bowlingDetails refers to the same list given to the constructor.
 */
package com.norvirex.norvirex.scorecard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.InningBowlingDetail
import com.norvirex.gcc.R
import java.util.ArrayList

class OverlayMatchSummaryBowlingAdapter(layoutId: Int, arrayList: ArrayList<InningBowlingDetail>) :
    BaseQuickAdapter<InningBowlingDetail, BaseViewHolder>(layoutId, arrayList) {
    var bowlingDetails = ArrayList<InningBowlingDetail>()
    init {
        bowlingDetails = arrayList
    }

    override fun convert(helper: BaseViewHolder, battingDetail: InningBowlingDetail) {
        helper.setText(R.id.tvName, battingDetail.playerName)
        // Figures are wickets-runs (overs); for example, totalWkt 2, totalRun 30 and totalOver 4
        // produce "2-30 (4)".
        helper.setText(R.id.tvScore, battingDetail.totalWkt.toString()+"-"+battingDetail.totalRun+" ("+battingDetail.totalOver.toString()+")")

    }

}
