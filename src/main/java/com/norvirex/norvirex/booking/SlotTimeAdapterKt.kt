/*
 * Binds each booking slot as a 90dp-wide tile whose start-time background reflects the slot's
 * booking state. Cancelled slots are then greyed and made unclickable; other slots register the
 * tile as a child click, so taps reach the host's item-child-click handling.
 */
package com.norvirex.norvirex.booking

import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.SlotData
import app.util.AppUtils

/**
 * Adapter for slot time
 **/

class SlotTimeAdapterKt(layoutResId: Int, data: List<SlotData>) : BaseQuickAdapter<SlotData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, slotData: SlotData) {
        holder.setText(R.id.tvSlotTime, slotData.slotStartTime)

        val lnrMain: LinearLayout = holder.getView(R.id.lnrMain)
        // dpToPx turns 90dp into pixels for the current screen density before the width is
        // applied.
        lnrMain.layoutParams.width = AppUtils.dpToPx(mContext, 90)

        // Cleared first so a recycled row never keeps a previous slot's amount text.
        holder.setText(R.id.tvSlotAmount, "")
        // State 0 uses the bordered style and may show slotText; 1 and 2 share the solid green
        // fill; 3 uses light orange; other values set no background here.
        when (slotData.isSlotBook) {
            0 -> {
                holder.setBackgroundRes(R.id.tvSlotTime, R.drawable.border_background_green_border_no_padding)
                if (slotData.slotText != null)
                    holder.setText(R.id.tvSlotAmount, slotData.slotText)
            }
            1 -> holder.setBackgroundRes(R.id.tvSlotTime, R.drawable.border_background_green)
            2 -> holder.setBackgroundRes(R.id.tvSlotTime, R.drawable.border_background_green)
            3 -> holder.setBackgroundRes(R.id.tvSlotTime, R.drawable.border_background_light_orange)
        }
        slotData.apply {
            // Runs after the state styling, so the grey fill of a cancelled slot replaces any
            // state colour.
            if (slotData.isCancel == 0) {
                holder.addOnClickListener(R.id.lnrMain)
            } else {
                holder.setBackgroundRes(R.id.tvSlotTime, R.drawable.background_gray_fill)
                // A recycled row may still hold lnrMain among its child click ids, which the
                // list's touch listener reads.
                holder.childClickViewIds.remove(R.id.lnrMain)
                // Besides the child-click id, the view's own listener and clickability are cleared
                // so a cancelled tile gives no tap response.
                lnrMain.setOnClickListener(null)
                lnrMain.isClickable = false
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType)
    }

}
