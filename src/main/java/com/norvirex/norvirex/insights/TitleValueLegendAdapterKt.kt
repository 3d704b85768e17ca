package com.norvirex.norvirex.insights

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/** A chart legend: each option's title beside a swatch of its colour (the value, "#RRGGBB"). */
class TitleValueLegendAdapterKt(layoutResId: Int, data: List<TitleValueModel>?) :
    BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: TitleValueModel) {
        holder.setText(R.id.tvPlayerName, item.title)
        if (item.value?.startsWith("#") == true) holder.setBackgroundColor(R.id.ivLegend, Color.parseColor(item.value))
    }
}
