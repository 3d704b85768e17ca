package com.norvirex.norvirex.priteno

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/** The yearly recap's awards in a two-column grid; the rows share the given height (0: each row wraps its content). */
class PriteNoAwardsAdapterKt(layoutId: Int, awards: List<TitleValueModel>, private val height: Int) : BaseQuickAdapter<TitleValueModel, BaseViewHolder>(layoutId, awards) {
    override fun convert(helper: BaseViewHolder, item: TitleValueModel) {
        val rows = (data.size + 1) / 2
        if (height > 0 && rows > 0) helper.itemView.layoutParams = helper.itemView.layoutParams.apply { this.height = this@PriteNoAwardsAdapterKt.height / rows }
        helper.setText(R.id.tvStatValue, item.value)
        helper.setText(R.id.tvStatTitle, item.title)
    }
}
