/*
 * Binds the rows of a draggable shortcut list, numbering each row from its adapter position and
 * styling the first four rows as active and the rest as inactive. Because both number and style
 * depend on position, rows must be rebound after a reorder to match the new order; the activity
 * does this when a drag ends.
 */
package com.norvirex.norvirex.newsfeed

import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PopularShortcutModel
import com.norvirex.norvirex.model.Round
import com.norvirex.gcc.R

class PopularShortcutsAdapterKt(layoutResId: Int, data: List<PopularShortcutModel>)
    : BaseItemDraggableAdapter<PopularShortcutModel, BaseViewHolder>(layoutResId, data) {

    private var rounds: ArrayList<Round> = arrayListOf()
    private var selectedIndex = -1

    override fun convert(helper: BaseViewHolder, item: PopularShortcutModel?) {

        // The row at position 0 reads "1. name"; a null item shows the text null after the number.
        helper.setText(R.id.tvName, "${helper.adapterPosition + 1}. ${item?.name}")
        when {
            // The cutoff of four matches the four entries the activity sends, so the
            // green-bordered rows are exactly the ones that will be saved.
            helper.adapterPosition < 4
            -> applyActiveStyle(helper)
            else
            -> applyInactiveStyle(helper)
        }
    }

    fun applyInactiveStyle(helper: BaseViewHolder) {
        val lnrMain = helper.getView<LinearLayout>(R.id.lnrMain)
        val lnrBorder = helper.getView<LinearLayout>(com.norvirex.norvirex.R.id.lnrBorder)
        lnrMain.setBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.background_color_old))
        lnrBorder.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_border_gray_trans_bg)
    }

    fun applyActiveStyle(helper: BaseViewHolder) {
        val lnrMain = helper.getView<LinearLayout>(R.id.lnrMain)
        val lnrBorder = helper.getView<LinearLayout>(com.norvirex.norvirex.R.id.lnrBorder)
        lnrMain.setBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.white))
        lnrBorder.setBackgroundResource(com.norvirex.norvirex.R.drawable.round_border_green_trans_bg)
    }
}
