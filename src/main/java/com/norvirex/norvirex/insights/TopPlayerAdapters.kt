package com.norvirex.norvirex.insights

import android.content.Context
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TopBatsman

/** A team's top players on an insight card: photo, name and statement; photo and name open the player, the link ids their charts. */
open class TopPlayerAdapter(val context: Context, layoutResId: Int, data: List<TopBatsman>?, private vararg val linkIds: Int) :
    BaseQuickAdapter<TopBatsman, BaseViewHolder>(layoutResId, data?.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: TopBatsman) {
        helper.setText(R.id.tvPlayerName, item.playerName)
        helper.setText(R.id.tvStatement, item.statement ?: "")
        for (id in linkIds) helper.setGone(id, true)
        AppUtils.setImageFromUrl(context, item.profilePhoto, helper.getView(R.id.ivPlayer), true, true, R.drawable.default_player, false, null, "s", "user_profile/")
        helper.addOnClickListener(R.id.ivPlayer, R.id.tvPlayerName, *linkIds)
    }
}

class TopBatsManAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) :
    TopPlayerAdapter(context, layoutResId, data, R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerWagonWheel)

class TopBowlerAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) :
    TopPlayerAdapter(context, layoutResId, data, R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerWagonWheel, R.id.ivTopPlayerTypesOfWickets, R.id.tvTopPlayerTypesOfWickets)

class PlayerOfTheMatchAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) : TopPlayerAdapter(context, layoutResId, data)

class TeamCombinationAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) : TopPlayerAdapter(context, layoutResId, data)
