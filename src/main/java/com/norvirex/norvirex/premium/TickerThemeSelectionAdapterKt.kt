/*
 * Binds each ticker theme to a card that shows its title, a banner image and a tick, and marks one
 * row as selected. The selected index is kept in selected. Setting selectedPosition redraws every
 * row, while setSelectedPositionSilently only stores the index, for use before the list is
 * attached. While binding, convert also writes the selection back into each model's selected field
 * as 1 or 0.
 */
package com.norvirex.norvirex.premium

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.LiveStreamOptionSelectionModel

import app.util.AppUtils

class TickerThemeSelectionAdapterKt(layoutResId: Int, data: List<LiveStreamOptionSelectionModel>) :
    BaseQuickAdapter<LiveStreamOptionSelectionModel, BaseViewHolder>(layoutResId, data) {

    private var selected = 0
    /**
     * The setter redraws the whole list because two rows change style: the one newly selected and
     * the one selected before it.
     */
    var selectedPosition: Int
        get() = selected
        set(id) {
            selected = id
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, team: LiveStreamOptionSelectionModel) {
        holder.setText(R.id.tvThemeTitle, team.title)
        // A row with no media value falls back to a bundled drawable.
        if (team.media != null) {
            val thumbnail = holder.getView<AppCompatImageView>(R.id.imgBanner)
            AppUtils.loadImage(mContext, team.media, thumbnail, true, true, -1, false, null, "", "")
        } else {
            holder.setImageResource(R.id.imgBanner, R.drawable.about)
        }
        holder.setImageResource(
            R.id.imgSelected,
            if (selectedPosition == holder.adapterPosition) R.drawable.tick_active else R.drawable.ic_round_tick_unselected
        )

        // A model is marked only when its row is bound, so a row never shown keeps whatever
        // selected value it already had.
        if (selectedPosition == holder.adapterPosition) {
            data[holder.adapterPosition].selected = 1
            applySelectedStyle(holder)
        } else {
            data[holder.adapterPosition].selected = 0
            applyUnselectedStyle(holder)
        }
    }

    fun applyUnselectedStyle(holder: BaseViewHolder) {
        // Assumes the row layout's root view is a CardView; the cast fails if it is not.
        val cardView = holder.itemView as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        cardView.cardElevation = 4F
        holder.setTextColor(R.id.tvThemeTitle, ContextCompat.getColor(mContext, R.color.dark_bold_text))
    }

    fun applySelectedStyle(holder: BaseViewHolder) {
        val cardView = holder.itemView as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_bold_text))
        cardView.cardElevation = 10F
        holder.setTextColor(R.id.tvThemeTitle, ContextCompat.getColor(mContext, R.color.white))
    }

    // Changes the selection without refreshing the list
    fun setSelectedPositionSilently(pos: Int) {
        selected = pos
    }
}
