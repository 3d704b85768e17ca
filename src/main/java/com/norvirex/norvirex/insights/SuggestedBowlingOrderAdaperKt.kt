package com.norvirex.norvirex.insights

import android.content.Context
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.SuggestedBowlingSection

/** The suggested bowling order: a header per spell, then its bowlers with a link to how each takes wickets. */
class SuggestedBowlingOrderAdaperKt(data: List<SuggestedBowlingSection>, val context: Context, layoutResId: Int, sectionHeadResId: Int) :
    BaseSectionQuickAdapter<SuggestedBowlingSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convertHead(helper: BaseViewHolder, item: SuggestedBowlingSection) {
        helper.setText(R.id.tvTitle, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: SuggestedBowlingSection) {
        bindSuggestedPlayer(context, helper, item.t, R.id.ivTopPlayerTypesOfWickets, R.id.tvTopPlayerTypesOfWickets)
    }
}
