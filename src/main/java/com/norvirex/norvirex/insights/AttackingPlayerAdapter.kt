/*
 * Binds one player row for an attacking-batsmen or wicket-taking-bowlers insight, loading the
 * player's profile photo into the image view.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.gcc.R

/** One player of an attacking-batsmen or wicket-taking-bowlers insight: photo, name, batting hand or bowling type, and value. */
class AttackingPlayerAdapter(val context: Context, layoutResId: Int, data: List<PlayerDataItem>, private val isBatsman: Boolean) :
    BaseQuickAdapter<PlayerDataItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: PlayerDataItem) {
        holder.setText(R.id.tvPlayerName, item.playerName)
        // The same column shows the batting hand for batsmen and the bowling type for bowlers.
        holder.setText(R.id.tvPlayerType, if (isBatsman) item.battingHand else item.bowlingType)
        holder.setText(R.id.tvValue, item.value)
        AppUtils.loadImage(context, item.profilePhoto, holder.getView<ImageView>(R.id.imgPlayer), true, true, -1, false, null, "m", "user_profile/")
    }
}
