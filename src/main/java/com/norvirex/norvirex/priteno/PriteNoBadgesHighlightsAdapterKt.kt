package com.norvirex.norvirex.priteno

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R

/** The yearly recap's badges or highlights: one line each; highlights are numbered. */
class PriteNoBadgesHighlightsAdapterKt(layoutId: Int, lines: List<String>, private val numbered: Boolean) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, lines) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvLine, if (numbered) "${helper.layoutPosition + 1}. $item" else item)
    }
}
