/*
 * Shows grounds as selectable cards and marks the one whose `groundId` equals `selectedGroundId`
 * with a green raised card and an active tick. Selection is driven by `selectedGroundId`.
 * `selectedPosition` is only updated as a side effect when the selected row binds.
 */
package com.norvirex.norvirex.insights

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.gcc.R

class GroundAdapterKt :
    BaseQuickAdapter<BookGroundModel, BaseViewHolder>(0) {


    /**
     * Holds the position of the most recently bound selected row; rows that are not selected never
     * reset it.
     */
    var selectedPosition = 0
    /**
     * With the default of 0, a ground whose `groundId` is 0 shows as selected.
     */
    var selectedGroundId=0

    override fun convert(helper: BaseViewHolder, item: BookGroundModel) {

        helper.setText(R.id.tvName, item.name)

        // Both branches set the card style and the tick, so a recycled holder cannot keep the
        // previous selection look.
        if (selectedGroundId==item.groundId){
            selectedPosition = helper.adapterPosition
            setSelectedStyle(helper)
            helper.setImageResource(
                R.id.ivTick,
                R.drawable.player_selection_active
            )

        }else {
            setUnselectedStyle(helper)
            helper.setImageResource(
                R.id.ivTick,
                R.drawable.player_selection

            )
        }

    }

    fun setUnselectedStyle(helper: BaseViewHolder) {

        val cardView = helper.getView<CardView>(R.id.card_view)

        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        cardView.cardElevation = 4F
    }

    /**
     * Elevation 10 against 4 for unselected cards makes the chosen ground stand out.
     */
    fun setSelectedStyle(helper: BaseViewHolder) {
        val cardView = helper.getView<CardView>(R.id.card_view)

        cardView.setCardBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.green_background_color
            )
        )
        cardView.cardElevation = 10F
    }

}
