package com.norvirex.norvirex.insights

import android.content.Context
import app.util.AppUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.SuggestedBattingSection
import com.norvirex.norvirex.model.SuggestedPlayerData

/** The suggested batting order: a header per position, then its players with a link to each one's wagon wheel. */
class SuggestedBattingOrderAdaperKt(data: List<SuggestedBattingSection>, val context: Context, layoutResId: Int, sectionHeadResId: Int) :
    BaseSectionQuickAdapter<SuggestedBattingSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convertHead(helper: BaseViewHolder, item: SuggestedBattingSection) {
        helper.setText(R.id.tvTitle, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: SuggestedBattingSection) {
        bindSuggestedPlayer(context, helper, item.t, R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerWagonWheel)
    }
}

/** A suggested player's row: photo, name and statement, with the link ids clickable; a note row (id -1) shows only its text. */
fun bindSuggestedPlayer(context: Context, helper: BaseViewHolder, player: SuggestedPlayerData, vararg linkIds: Int) {
    val isPlayer = player.playerId != -1
    helper.setText(R.id.tvPlayerName, player.playerName)
    helper.setText(R.id.tvStatement, player.statement ?: "")
    helper.setGone(R.id.ivPlayer, isPlayer)
    for (id in linkIds) helper.setGone(id, isPlayer)
    if (isPlayer) {
        AppUtils.setImageFromUrl(context, player.profilePhoto, helper.getView(R.id.ivPlayer), true, true, R.drawable.default_player, false, null, "s", "user_profile/")
        helper.addOnClickListener(R.id.ivPlayer, R.id.tvPlayerName, *linkIds)
    }
}
