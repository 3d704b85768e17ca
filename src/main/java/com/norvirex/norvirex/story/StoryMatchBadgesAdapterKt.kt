/*
 * Binds each gamification item to a raw_story_match_badges row as a BaseQuickAdapter. For every
 * item, convert sets the badge name and player name and loads the player photo and the badge icon
 * into their image views.
 */
package com.norvirex.norvirex.story

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Gamification

class StoryMatchBadgesAdapterKt(val context: Context,notifications: List<Gamification>) :
        BaseQuickAdapter<Gamification, BaseViewHolder>(R.layout.raw_story_match_badges, notifications) {

    val badges: List<Gamification>

    init {
        badges = notifications
    }

    override fun convert(holder: BaseViewHolder, item: Gamification) {
        holder.setText(com.norvirex.gcc.R.id.tvName, item.name)
        holder.setText(com.norvirex.gcc.R.id.tvPlayerName, item.playerName)
        // Both images use the same loadImage options and differ only in the source value, the
        // target view and the folder string.
        AppUtils.loadImage(mContext, item.playerPhoto, holder.getView<ImageView>(com.norvirex.gcc.R.id.ivPlayerPhoto), true, true, -1, false, null, "m", "user_profile/")
        AppUtils.loadImage(mContext, item.icon, holder.getView<ImageView>(R.id.ivUnlockedBadge), true, true, -1, false, null, "m", "gamification_icon/")
    }
}
