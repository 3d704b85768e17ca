/*
 * Shows T-shirt size labels with at most one selected. selectedPosition holds the chosen adapter
 * position, or -1 for none, and toggleSelectedPosition flips it and redraws every label.
 */
package com.norvirex.norvirex.user.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TShirtSize

class TShirtSizeAdapterKt(layoutResId: Int, data: MutableList<TShirtSize>) :
    BaseQuickAdapter<TShirtSize, BaseViewHolder>(layoutResId, data) {

    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, size: TShirtSize?) {
        holder.setText(R.id.tvLabel, size?.size)
        // Compares against the holder's adapter position, so callers must pass positions counted
        // the same way.
        if (selectedPosition >= 0 && selectedPosition == holder.adapterPosition) {
            holder.setBackgroundRes(R.id.tvLabel, R.drawable.round_border_round_green)
            holder.setTextColor(R.id.tvLabel, ContextCompat.getColor(mContext, R.color.win_team))
        } else {
            holder.setBackgroundRes(R.id.tvLabel, R.drawable.round_border_dark_gray)
            holder.setTextColor(R.id.tvLabel, ContextCompat.getColor(mContext, R.color.black_text))
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }


    fun toggleSelectedPosition(position: Int) {
        // Choosing the selected size again clears it: with 2 selected, toggling 2 gives -1 and
        // toggling 4 gives 4.
        selectedPosition = if (selectedPosition == position) {
            -1
        } else {
            position
        }
        notifyDataSetChanged()
    }
}
