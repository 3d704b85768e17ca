package com.norvirex.norvirex.insights

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TopBatsman

/** A team's best batsmen of a past match's innings: photo, name and what they did; the player-insight links only when asked for. */
class BestBatsmanAdapter(val context: Context, layoutResId: Int, data: List<TopBatsman?>, val showLinks: Boolean) :
    BaseQuickAdapter<TopBatsman?, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: TopBatsman?) {
        holder.setText(R.id.tvPlayerName, item?.playerName)
        holder.setText(R.id.tvStatement, item?.statement)
        for (id in intArrayOf(R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerWagonWheel, R.id.ivTopPlayerTypesOfWickets, R.id.tvTopPlayerTypesOfWickets)) holder.setGone(id, showLinks)
        AppUtils.loadImage(context, item?.profilePhoto, holder.getView<ImageView>(R.id.ivPlayer), true, true, -1, false, null, "m", "user_profile/")
    }
}
