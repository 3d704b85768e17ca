/*
 * Lists filter entries as selectable cards in one of two modes fixed at construction. In
 * multi-select, each entry's isCheck flag drives its look, and toggleSelection keeps selectedItems
 * in step. In single-select, the row whose id equals selectedId is drawn selected. selectedView
 * and unselectedView set the card colour and elevation.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.gcc.R

class FilterPlayerAdapterKt(
    layout: Int,
    data: List<FilterModel>, mContext: Activity,
    multiSelect: Boolean
) :
    BaseQuickAdapter<FilterModel, BaseViewHolder>(layout, data) {
    /**
     * JvmName renames the generated accessors so they do not clash on the JVM with the explicit
     * getSelectedId, setSelectedId and getSelectedPosition functions.
     */
    @get:JvmName("selectedPositionValue") var selectedPosition: Int = 0
    private var multiSelect = multiSelect
    var selectedItems = ArrayList<FilterModel>()
    @get:JvmName("selectedIdValue") @set:JvmName("selectedIdValue") var selectedId: String = "-1" // no selection is by default

    fun setSelectedId(id: String) {
        selectedId = id
    }
    fun getSelectedId(): String {
        return selectedId
    }
    override fun convert(holder: BaseViewHolder, filterModel: FilterModel) {
        holder.setText(R.id.tvName, filterModel.name)
        if (multiSelect) {
            // Multi-select reads the flag from the data list at the holder's adapter position, not
            // from filterModel.
            if (data[holder.adapterPosition].isCheck) {
                selectedView(holder)
                holder.setImageResource(R.id.ivTick, R.drawable.player_selection_active)
            } else {
                unselectedView(holder)
                holder.setImageResource(R.id.ivTick, R.drawable.player_selection)
            }
        } else {
            if (selectedId == filterModel.id) {
                // Records the bound position of the matching row, so selectedPosition follows
                // selectedId after a rebind.
                selectedPosition = holder.adapterPosition
                selectedView(holder)
                holder.setImageResource(R.id.ivTick, R.drawable.player_selection_active)
            } else {
                unselectedView(holder)
                holder.setImageResource(R.id.ivTick, R.drawable.player_selection)
            }
            // Single-select hides the tick view, so only the card colour and elevation show the
            // choice.
            holder.setGone(R.id.ivTick, false)
        }

    }
    fun unselectedView(holder: BaseViewHolder) {
        val cardView = holder.getView<CardView>(R.id.card_view)
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        cardView.cardElevation = 4.0f
    }
    fun getSelectedPosition(): Int {
        return selectedPosition
    }
    /**
     * Flips isCheck for the entry and adds round to or removes it from selectedItems by list
     * equality. It then records the position and id and rebinds every row so both modes redraw.
     */
    fun toggleSelection(position: Int, round: FilterModel) {

        if (data[position].isCheck) {
            data[position].isCheck = false
            selectedItems.remove(round)
        } else {
            data[position].isCheck = true
            selectedItems.add(round)
        }

        selectedPosition = position
        selectedId = data[position].id
        notifyDataSetChanged()
    }
    fun selectedView(holder: BaseViewHolder) {
        val cardView = holder.getView<CardView>(R.id.card_view)

        cardView.setCardBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.green_background_color
            )
        )
        cardView.cardElevation = 10.0f
    }
}
