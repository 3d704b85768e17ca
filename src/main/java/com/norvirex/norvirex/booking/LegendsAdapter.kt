package com.norvirex.norvirex.booking

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel

/** The slot legend: each status id (0 available, 1 booked, 3 half booked) with the border its slots wear in the grid. */
class LegendsAdapter(layoutResId: Int, data: List<FilterModel>) : BaseQuickAdapter<FilterModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: FilterModel) {
        holder.setText(R.id.tvLegend, item.name)
        holder.setBackgroundRes(R.id.ivLegend, when (item.id) {
            "0" -> R.drawable.border_background_green_border_no_padding
            "3" -> R.drawable.border_background_light_orange
            else -> R.drawable.border_background_green
        })
    }

    /** Clears any picked legend, e.g. when a fresh slot list arrives. */
    fun uncheckAll() {
        data.forEach { it.isCheck = false }
        notifyDataSetChanged()
    }
}
