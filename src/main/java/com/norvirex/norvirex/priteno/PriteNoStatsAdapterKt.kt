package com.norvirex.norvirex.priteno

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/** The yearly recap's batting/bowling figures: one row a statistic, its value beside its label. */
class PriteNoStatsAdapterKt(layoutId: Int, stats: List<TitleValueModel>) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutId, stats) {
    override fun convert(helper: BaseViewHolder, item: TitleValueModel) {
        helper.setText(R.id.tvStatValue, item.value)
        helper.setText(R.id.tvStatTitle, item.title)
    }
}
