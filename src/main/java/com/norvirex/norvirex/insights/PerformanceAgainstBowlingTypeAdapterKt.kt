/*
 * Binds performance rows into a title and up to three columns, choosing on every bind which
 * PerformanceAgainstBowlingTypeData fields to show from the mutable mode property, whose values
 * live in the companion.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeData
import com.norvirex.gcc.R

class PerformanceAgainstBowlingTypeAdapterKt(
    layoutResId: Int,
    data: List<PerformanceAgainstBowlingTypeData?>?,
    var mode: Int
) :
    BaseQuickAdapter<PerformanceAgainstBowlingTypeData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, battingPerformanceAgainstData: PerformanceAgainstBowlingTypeData) {
        // MODE_FULL (0) fills all three columns with average, strike rate and wickets; string
        // templates render a null field as the text null.
        if (mode == MODE_FULL) {
            holder.getView<TextView>(R.id.tvTitle).isSelected = true


            holder.setText(R.id.tvTitle, "${battingPerformanceAgainstData.bowlingType}")

            holder.setText(R.id.tvColumnOne, "${battingPerformanceAgainstData.average}")
            holder.setText(R.id.tvColumnTwo, "${battingPerformanceAgainstData.strikeRate}")
            holder.setText(R.id.tvColumnThree, "${battingPerformanceAgainstData.wicket}")
        } else if (mode == MODE_SUMMARY) {
            holder.setText(R.id.tvTitle, "${battingPerformanceAgainstData.bowlingType}")
            holder.setText(R.id.tvColumnOne, "${battingPerformanceAgainstData.average}")
            holder.setText(R.id.tvColumnTwo, "${battingPerformanceAgainstData.strikeRate}")
            holder.setGone(R.id.tvColumnThree, false)
        } else {
            holder.setGone(R.id.tvColumnThree, false)
            holder.setText(R.id.tvTitle, "${battingPerformanceAgainstData.dismissType}")
            holder.setText(R.id.tvColumnOne, "${battingPerformanceAgainstData.pace}")
            holder.setText(R.id.tvColumnTwo, "${battingPerformanceAgainstData.spin}")
        }
    }

    companion object {
        val MODE_FULL = 0
        val MODE_SIMPLE = 1
        val MODE_SUMMARY = 2
        /**
         * Lower-case alias holding the same value as MODE_FULL, 0.
         */
        val mode_full = MODE_FULL
    }
}
