/*
 * Shows each connection's photo in a small cell, with a placeholder image for any player without
 * one.
 */
package com.norvirex.norvirex.insights

import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Player

/** The overlapping row of connection photos on the user's own profile. */
class UserProfileConnectionsAdapter(layoutResId: Int, data: List<Player>) : BaseQuickAdapter<Player, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, player: Player) {
        val image = holder.getView<ImageView>(R.id.imgPlayer)
        // An empty photo gets the placeholder instead of a URL load; mContext is the adapter's own
        // context.
        if (AppUtils.isEmptyString(player.photo)) image.setImageResource(R.drawable.ic_placeholder_player)
        else AppUtils.setImageFromUrl(mContext, player.photo, image, true, true, -1, false, null, "s", "user_profile/")
    }
}
