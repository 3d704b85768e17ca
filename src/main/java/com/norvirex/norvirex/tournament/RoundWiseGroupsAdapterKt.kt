/*
 * Shows tournament groups as cards in one of three modes chosen at construction: multi-select,
 * where each item's own isSelected flag decides its highlight; single-select, where one stored
 * position decides it; and a plain mode that shows a delete icon instead of a tick. Callers flip a
 * row with toggleRoundSelection, which updates the item flag, the selectedRounds list and the
 * stored position together and then redraws every row. Multi-select is checked first, so it wins
 * when both flags are true.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.GroupsModelKt
import com.norvirex.gcc.R

class RoundWiseGroupsAdapterKt(layoutResId: Int, data: List<GroupsModelKt>, mContext: Activity, val isSingleSelect: Boolean, val isMultiSelect: Boolean) : BaseQuickAdapter<GroupsModelKt, BaseViewHolder>(layoutResId, data) {
    /**
     * Starts at 0, so in single-select mode the first row is highlighted before any tap; a
     * negative value shows every row unselected.
     */
    private var selectedPosition = 0
    var selectedRounds = ArrayList<GroupsModelKt>()

    override fun convert(holder: BaseViewHolder, item: GroupsModelKt?) {
        holder.setText(R.id.tvName, item!!.groupName)

        if (isMultiSelect) {
            // Reads the flag from the adapter's data at the bound position; a null isSelected
            // throws here.
            if (data[holder.adapterPosition].isSelected!!) {
                selectCard(holder)
                holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection_active)
            } else {
                unselectCard(holder)
                holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection)
            }
        } else if (isSingleSelect) {
            if (selectedPosition >= 0) {
                if (selectedPosition == holder.adapterPosition) {
                    selectCard(holder)
                    holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection_active)
                } else {
                    unselectCard(holder)
                    holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection)
                }
            } else {
                unselectCard(holder)
                holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.player_selection)
            }
        } else {
            holder.setImageResource(com.norvirex.norvirex.R.id.ivTick, com.norvirex.norvirex.R.drawable.delete)
            // In plain mode a tap on the icon goes to the adapter's child-click listener rather
            // than toggling anything.
            holder.addOnClickListener(com.norvirex.norvirex.R.id.ivTick)
        }
    }

    fun selectCard(holder: BaseViewHolder) {
        val cardView = holder.getView<View>(com.norvirex.norvirex.R.id.card_view) as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
        cardView.setCardElevation(10f)
    }

    fun unselectCard(holder: BaseViewHolder) {
        val cardView = holder.getView<View>(com.norvirex.norvirex.R.id.card_view) as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        cardView.setCardElevation(4f)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Flips the item at position and mirrors the change in selectedRounds; for example, tapping
     * row 2 twice adds and then removes that round and leaves selectedPosition at 2. The full
     * redraw is what clears the highlight of a previously chosen row in single-select mode.
     */
    fun toggleRoundSelection(position: Int, round: GroupsModelKt) {
        selectedPosition = position
        if (data[position].isSelected!!) {
            data[position].isSelected = false
            selectedRounds.remove(round)
        } else {
            data[position].isSelected = true
            selectedRounds.add(round)
        }
        notifyDataSetChanged()
    }

}
