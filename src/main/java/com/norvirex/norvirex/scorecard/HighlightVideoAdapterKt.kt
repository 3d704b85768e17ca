/*
 * Shows one card per player highlight video. Each card shows the run count for a boundary and W
 * for anything else, and one row is drawn highlighted with distinct card and text colours; the
 * caller moves it with setHighlightedPosition.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PlayerHighlightVideo

class HighlightVideoAdapterKt(
    private val context: Context,
    layout: Int,
    data: List<PlayerHighlightVideo>?
) :
    BaseQuickAdapter<PlayerHighlightVideo, BaseViewHolder>(layout, data) {
    /**
     * Starts at 0, so the first row is highlighted until the caller picks another.
     */
    private var highlightedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: PlayerHighlightVideo?) {
        when {
            // When isBoundary() returns 1 the card shows run, for example 4; any other value,
            // including null, shows W.
            item!!.isBoundary()?.equals(1)==true -> holder.setText(R.id.tvBallText, "${item.run}")
            else -> holder.setText(R.id.tvBallText, "W")
        }
        holder.setGone(R.id.tvExtraText, false)




        val cardColor: CardView = holder.getView(R.id.card)
        val cardTop: CardView = holder.getView(R.id.cardTop)
        // Both branches set all three colours because a recycled holder may last have been
        // highlighted.
        if (holder.layoutPosition == highlightedPosition) {
            holder.setTextColor(R.id.tvBallText, ContextCompat.getColor(mContext, R.color.white))
            cardColor.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.green_background_color))
            cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_dark))
        } else {
            cardColor.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            cardTop.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            holder.setTextColor(R.id.tvBallText, ContextCompat.getColor(mContext, R.color.black_text))

        }
    }

    /**
     * Only stores the index; rows are recoloured when the caller next makes the adapter rebind
     * them.
     */
    fun setHighlightedPosition(position: Int) {
        highlightedPosition = position
    }
}
