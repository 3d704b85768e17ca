package com.norvirex.norvirex.insights

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/**
 * Two sides' statistics (players or teams) row by row: side A's value, the title, side B's value at the same
 * position; with markBetter the larger number of each row is bold.
 */
class StatisticsAdapter(layoutResId: Int, sideA: List<TitleValueModel>?, private val sideB: List<TitleValueModel>?, private val markBetter: Boolean) :
    BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, sideA?.toMutableList() ?: ArrayList()) {

    override fun convert(holder: BaseViewHolder, item: TitleValueModel) {
        val sideBItem = sideB?.getOrNull(holder.adapterPosition - headerLayoutCount)
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvValueA, item.value ?: "-")
        holder.setText(R.id.tvValueB, sideBItem?.value ?: "-")
        val valueA = item.value?.toDoubleOrNull()
        val valueB = sideBItem?.value?.toDoubleOrNull()
        val better = if (!markBetter || valueA == null || valueB == null || valueA == valueB) 0 else if (valueA > valueB) 1 else 2
        holder.getView<TextView>(R.id.tvValueA).setTypeface(null, if (better == 1) Typeface.BOLD else Typeface.NORMAL)
        holder.getView<TextView>(R.id.tvValueB).setTypeface(null, if (better == 2) Typeface.BOLD else Typeface.NORMAL)
    }

    /** Empties the list (the two sides go with the next adapter). */
    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }
}
