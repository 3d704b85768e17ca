/*
 * Binds a percentage value and an HTML-formatted title for each row. The value gets a gradient
 * background chosen by the type set for the whole adapter.
 */
package com.norvirex.norvirex.insights

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R

class BallWiseBoundaryPercentageAdapterKt(
    layoutResId: Int,
    data: List<TitleValueModel>?,
    var type: Int
) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, battingPerformanceAgainstData: TitleValueModel) {
        helper.setText(R.id.tvPercentage, battingPerformanceAgainstData.value.toString())
        helper.setText(com.norvirex.norvirex.R.id.tvExtraLabel, Html.fromHtml(battingPerformanceAgainstData.title.toString()))
        // All rows in one adapter share the same type. TYPE_OTHER matches no branch, so the value
        // keeps the layout's own background.
        if (type == TYPE_BOUNDARY) {
            helper.setBackgroundRes(
                R.id.tvPercentage,
                com.norvirex.norvirex.R.drawable.ball_wise_boundary_gradient
            )
        } else if (type == TYPE_OUT) {
            helper.setBackgroundRes(
                R.id.tvPercentage,
                com.norvirex.norvirex.R.drawable.ball_wise_out_gradient
            )
        }else if (type == TYPE_DOT_BALL) {
            helper.setBackgroundRes(
                R.id.tvPercentage,
                com.norvirex.norvirex.R.drawable.ball_wise_dot_ball_gradient
            )
        }
    }

    /**
     * The lower-case and camel-case names are aliases with the same numbers as the upper-case
     * constants; for example, typeOut equals TYPE_OUT, which is 1.
     */
    companion object {
        val TYPE_BOUNDARY = 0
        val TYPE_OUT = 1
        val TYPE_OTHER = 2
        val TYPE_DOT_BALL = 3
        val type_other = TYPE_OTHER
        val typeOther = TYPE_OTHER
        val typeOut = TYPE_OUT
        val typeBoundary = TYPE_BOUNDARY
    }
}
