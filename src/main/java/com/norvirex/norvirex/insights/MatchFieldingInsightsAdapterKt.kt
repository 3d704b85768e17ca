package com.norvirex.norvirex.insights

import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FieldingInsightsData

/** A match's fielding moments of one kind (brilliant_catch, runs_saved, dropped_catch, runs_missed): the fielder, when it happened, and each innings' title on its first row. */
class MatchFieldingInsightsAdapterKt(layoutResId: Int, data: List<FieldingInsightsData>?, val type: String) :
    BaseQuickAdapter<FieldingInsightsData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FieldingInsightsData) {
        helper.setText(R.id.tvInningTitle, item.inningTitle)
        helper.setGone(R.id.tvInningTitle, !item.inningTitle.isNullOrEmpty())
        helper.setText(R.id.tvPlayerName, item.playerName)
        helper.setText(R.id.tvStatement, when (type) {
            "dropped_catch" -> item.droppedAtText
            "runs_saved" -> item.savedAtText
            "runs_missed" -> item.lostAtText
            else -> item.statement
        })
        AppUtils.setImageFromUrl(mContext, item.profilePhoto, helper.getView(R.id.ivPlayer), true, true, R.drawable.default_player, false, null, "s", "user_profile/")
    }
}
