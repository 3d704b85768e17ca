/*
 * Binds one row of a batting table against a bowling type. The type goes in the first column,
 * followed by runs, average, strike rate, fours, sixes and outs, each turned into text by a string
 * template so the numbers need no formatting here.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BattingPerformanceAgainstData

class BattingPerformanceAgainstAdapterKt(
    layoutResId: Int,
    data: List<BattingPerformanceAgainstData>
) : BaseQuickAdapter<BattingPerformanceAgainstData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, battingPerformanceAgainstData: BattingPerformanceAgainstData) {
        helper.setText(R.id.tvColumnOne, battingPerformanceAgainstData.bowlingType)
        helper.setText(R.id.tvColumnTwo, "${battingPerformanceAgainstData.runs}")
        helper.setText(R.id.tvColumnThree, "${battingPerformanceAgainstData.average}")
        helper.setText(R.id.tvColumnFour, "${battingPerformanceAgainstData.strikeRate}")
        helper.setText(R.id.tvColumnFive, "${battingPerformanceAgainstData.fours}")
        helper.setText(R.id.tvColumnSix, "${battingPerformanceAgainstData.sixes}")
        helper.setText(R.id.tvColumnSeven, "${battingPerformanceAgainstData.outs}")
    }
}
