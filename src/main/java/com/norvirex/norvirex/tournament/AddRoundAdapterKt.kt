/*
 * Shows tournament rounds in one of three modes fixed at construction. In multi-select, each
 * round's own isSelected flag styles its card. In single-select, only the row at selectedPosition
 * is styled as chosen. When neither flag is set, each row shows a delete icon whose clicks go to
 * the adapter's child-click listener. toggleRoundSelection is where selection changes: it records
 * the position, flips the round's flag, keeps selectedRounds in step and rebinds every row. If
 * both flags are true, multiSelect wins.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.Round
import com.norvirex.gcc.R

class AddRoundAdapterKt(
    layoutResId: Int,
    data: List<Round>,
    mContext: Activity,
    private var singleSelect: Boolean,
    private var multiSelect: Boolean
) : BaseQuickAdapter<Round, BaseViewHolder>(layoutResId, data) {
    /**
     * Holds rounds in the order they were selected; removal matches by Round equality.
     */
    var selectedRounds: ArrayList<Round> = java.util.ArrayList()
    /**
     * -1 means nothing is chosen, so single-select shows every card as unselected.
     */
    var selectedPosition: Int = -1

    override fun convert(holder: BaseViewHolder, round: Round?) {
        holder.setText(R.id.tvName, round!!.roundName)
        // Each branch sets both the card style and the tick icon, because a recycled view keeps
        // whatever a previous row left on it.
        if (multiSelect) {
            if (data[holder.adapterPosition].isSelected) {
                setSelectedCardStyle(holder)
                holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection_active)
            } else {
                setUnselectedCardStyle(holder)
                holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection)
            }
        } else if (singleSelect) {
            if (selectedPosition >= 0) {
                if (selectedPosition == holder.adapterPosition) {
                    setSelectedCardStyle(holder)
                    holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection_active)
                } else {
                    setUnselectedCardStyle(holder)
                    holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection)
                }
            } else {
                setUnselectedCardStyle(holder)
                holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection)
            }
        } else {
            holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.delete)
            holder.addOnClickListener(com.norvirex.norvirex.R.id.ivTick)
        }

    }

    private fun setUnselectedCardStyle(holder: BaseViewHolder) {
        val cardView = holder.getView<View>(com.norvirex.norvirex.R.id.card_view) as CardView
        cardView.setCardBackgroundColor(
            ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white)
        )
        cardView.setCardElevation(4f)
    }


    /**
     * Example: tapping position 2 twice sets selectedPosition to 2 both times, adds and then
     * removes that round, and leaves its flag false. In single-select the card at 2 still looks
     * chosen, since that mode reads only selectedPosition.
     */
    fun toggleRoundSelection(adapterPosition: Int, round: Round) {
        selectedPosition = adapterPosition
        if (!data[adapterPosition].isSelected) {
            data[adapterPosition].isSelected = true
            selectedRounds.add(round)
        } else {
            data[adapterPosition].isSelected = false
            selectedRounds.remove(round)
        }
        notifyDataSetChanged()
    }

    private fun setSelectedCardStyle(holder: BaseViewHolder) {
        val cardView = holder.getView<View>(com.norvirex.norvirex.R.id.card_view) as CardView
        cardView.setCardBackgroundColor(
            ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color)
        )
        cardView.setCardElevation(10f)
    }


}
