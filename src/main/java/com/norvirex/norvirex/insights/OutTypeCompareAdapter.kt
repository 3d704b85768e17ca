package com.norvirex.norvirex.insights

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.OutTypeGraph

/** Types of wickets of two players, A and B: one row a type, each player's count as a bar against the largest count (maxValue). */
class OutTypeCompareAdapter(layoutResId: Int, data: List<OutTypeGraph>, var byFieldingType: Boolean) :
        BaseQuickAdapter<OutTypeGraph, BaseViewHolder>(layoutResId, data) {
    var graphConfig: GraphConfig? = null
    var maxValue = 0f
    var animate = false

    override fun convert(holder: BaseViewHolder, item: OutTypeGraph) {
        holder.setText(R.id.tvOutType, if (byFieldingType) item.fieldingType else item.dismissType ?: item.dismisstypeType ?: item.fieldingType)
        bindBar(holder, R.id.viewBarA, R.id.tvCountA, item.totalCountPlayerA, 0)
        bindBar(holder, R.id.viewBarB, R.id.tvCountB, item.totalCountPlayerB, 1)
    }

    /** The bar's share of its row is count / maxValue; none when every count is 0. */
    private fun bindBar(holder: BaseViewHolder, barId: Int, countId: Int, count: Int, colour: Int) {
        holder.setText(countId, count.toString())
        val bar = holder.getView<View>(barId)
        graphConfig?.color?.getOrNull(colour)?.let { bar.setBackgroundColor(Color.parseColor(it)) }
        (bar.layoutParams as LinearLayout.LayoutParams).weight = if (maxValue > 0) count / maxValue else 0f
        if (animate) {
            bar.pivotX = 0f
            bar.scaleX = 0f
            bar.animate().scaleX(1f).setDuration(600).start()
        }
    }
}
