/*
 * Binds each player as a card with a photo or placeholder, a name, a card tint and a tick for
 * playing-squad members. On its first bind, a card stores its inflated background `ColorStateList`
 * in a view tag. Later binds with an invalid color restore that stored value.
 */
package com.norvirex.norvirex.insights

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.cardview.widget.CardView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.gcc.R

class BowlingOptionsPreMatchAdapterKt(
    layoutResId: Int,
    data: List<PlayerDataItem>?
) :
    BaseQuickAdapter<PlayerDataItem, BaseViewHolder>(layoutResId, data) {

    /**
     * `isPlayingSquad` value that marks a player in the playing squad.
     */
    companion object {
         const val PLAYING_SQUAD = 1
    }
    override fun convert(helper: BaseViewHolder, item: PlayerDataItem) {

        val ivPlayerIcon = helper.getView<CircleImageView>(R.id.ivPlayerIcon)
        val cardView = helper.getView<CardView>(R.id.cardView)

        // When there is no profile photo, the placeholder is set explicitly so that a recycled
        // holder does not keep another player's image.
        if (!AppUtils.isEmptyString(item.profilePhoto))
            AppUtils.loadImage(
                mContext,
                item.profilePhoto,
                ivPlayerIcon,
                true,
                true,
                -1,
                false,
                null,
                "s",
                "user_profile/"
            )
        else {
            ivPlayerIcon.setImageResource(R.drawable.ic_placeholder_player)
        }


        helper.setText(R.id.tvPlayerName, item.playerName)
        // The color is parsed only after it is validated, because parseColor throws on malformed
        // strings. An invalid color restores the card background the view was inflated with.
        val defaultCardColor = cardView.getTag(R.id.cardView) as? ColorStateList
            ?: cardView.cardBackgroundColor.also { cardView.setTag(R.id.cardView, it) }
        if (AppUtils.isValidColor(item.color))
            cardView.setCardBackgroundColor(Color.parseColor(item.color))
        else
            cardView.setCardBackgroundColor(defaultCardColor)


       val isPlayingSquad= item.isPlayingSquad
        // `setGone` shows the tick when its flag is true and hides it otherwise, so the tick
        // appears only when `isPlayingSquad` equals 1.
        helper.setGone(R.id.ivTick,isPlayingSquad==PLAYING_SQUAD)

    }

}
