package com.norvirex.norvirex.insights

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PlayerDataItem

/** One of a team's top three players of a pre-match insight: photo, name and the insight's value. */
class TopThreeBatsmanAdapter(val context: Context, layoutResId: Int, data: List<PlayerDataItem>) :
    BaseQuickAdapter<PlayerDataItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: PlayerDataItem) {
        holder.setText(R.id.tvPlayerName, item.playerName)
        holder.setText(R.id.tvValue, item.value)
        AppUtils.loadImage(context, item.profilePhoto, holder.getView<ImageView>(R.id.imgPlayer), true, true, -1, false, null, "m", "user_profile/")
    }
}
