/*
 * Renders one card per day of bookable slots, each holding its own grid of slot times, and reports
 * slot taps and a first-slot help target through SlotBookListener. convert fills the card, decides
 * which controls and overlays show, and either attaches a fresh SlotTimeAdapterKt to the nested
 * grid or shows the day's slotText instead. onCreateDefViewHolder sets up the nested grid and its
 * touch listener once per holder. Only the first day's grid asks for the help target, and only
 * while the help preference flag is unset.
 */
package com.norvirex.norvirex.booking

import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.AutoFitGridLayoutManager
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.SlotData
import com.norvirex.norvirex.model.SlotPerDayData

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs

class DayWiseSlotsAdapterKt(
    layoutResId: Int,
    data: MutableList<SlotPerDayData>,
    val onSlotBookListener: SlotBookListener
) : BaseQuickAdapter<SlotPerDayData, BaseViewHolder>(layoutResId, data) {

    /**
     * A day counts as bookable as a whole only when it has at least one slot and none of them is
     * booked (count above zero) or cancelled; an empty or null slot list gives false.
     */
    private fun isAllDaySlotBookable(slotPerDay: SlotPerDayData): Boolean {
        val slots = slotPerDay.slotData
        if (slots.isNullOrEmpty()) return false
        for (slot in slots) {
            if (slot.isSlotBook!! > 0) return false
            if (slot.isCancel == 1) return false
        }
        return true
    }

    /**
     * Waits 100 ms so the nested grid can lay out, then hands the slot-time view of its first
     * child to the listener; if no child exists at position 0 by then, nothing is reported.
     */
    private fun showBookingHelp(view: RecyclerView?) {
        // check if help window showed already then ignore it
        if (SharedPrefs.getInstance(mContext, AppConstants.PREF_NAME)
                .getBoolean("pref_key_booking_slot_help", false)
        ) {
            return
        }

        try {
            Handler().postDelayed(
                {
                    // point the help at the first slot once it is laid out
                    if (view?.layoutManager!!.findViewByPosition(0) != null) {
                        onSlotBookListener.onHelpTargetReady(
                            view?.layoutManager!!.findViewByPosition(0)
                                ?.findViewById<View>(R.id.tvSlotTime)
                        )
                    }

                },
                100
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun convert(holder: BaseViewHolder, slotPerDayConfigure: SlotPerDayData) {
        // Keeps this holder out of the recycled pool, so a card whose nested adapter was set for
        // one day is not rebound for another.
        holder.setIsRecyclable(false)
        holder.setText(com.norvirex.gcc.R.id.tvSlotDate, slotPerDayConfigure.slotDate)
        holder.setText(R.id.tvSlotDay, "(" + slotPerDayConfigure.dayName + ")")
        holder.setGone(R.id.tvEditSlot, false)
        holder.addOnClickListener(R.id.tvEditSlot)
        holder.addOnClickListener(R.id.tvAllDayEditSlot)
        holder.addOnClickListener(R.id.tvBookAllDay)
        // setGone shows the view on true and hides it on false: the book-all-day button appears
        // only when every slot is free and the day itself is not cancelled.
        holder.setGone(
            R.id.tvBookAllDay,
            isAllDaySlotBookable(slotPerDayConfigure) && slotPerDayConfigure.isCancel == 0
        )
        // The all-day booked overlay is shown when isAvailBooking is 0 and hidden for any other
        // value.
        holder.setGone(R.id.lnrAllDayBookedOverlay, slotPerDayConfigure.isAvailBooking == 0)

        val rvSlotTime = holder.getView<RecyclerView>(R.id.rvBookingAmount)
        if (rvSlotTime != null) {
            val slotData = slotPerDayConfigure.slotData
            if (slotData != null && !slotData.isNullOrEmpty()) {
                // With slots present the grid is shown and the empty message hidden; the other
                // branch below does the reverse.
                holder.setGone(R.id.rvBookingAmount, true)
                holder.setGone(R.id.tvNoSlotsMessage, false)
                val adapter = SlotTimeAdapterKt(R.layout.raw_slot_time, slotData)
                rvSlotTime.adapter = adapter
                // Only the card at adapter position 0 requests the booking help.
                if (holder.adapterPosition == 0) {
                    if (!slotPerDayConfigure.slotData.isNullOrEmpty())
                        showBookingHelp(rvSlotTime)
                }
                // Returning here skips the empty-state branch; a missing grid view or empty slot
                // list falls through to it.
                return
            }
        }
        holder.setGone(R.id.rvBookingAmount, false)
        holder.setGone(R.id.tvNoSlotsMessage, true)
        holder.setText(R.id.tvNoSlotsMessage, slotPerDayConfigure.slotText)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val rvSlotTime = viewHolder.getView<RecyclerView>(R.id.rvBookingAmount)
        // The layout manager is given the context and 90 dp converted to pixels, and is set once
        // per holder, not on every bind.
        rvSlotTime.layoutManager =
            AutoFitGridLayoutManager(mContext, AppUtils.dpToPx(mContext, 90))
        val myItemClickListener = object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // Child clicks come from the nested slot adapter, so position indexes that
                // adapter's SlotData list.
                val slotData = adapter?.data?.get(position) as SlotData?
                slotData?.let {
                    when (view!!.id) {
                        com.norvirex.gcc.R.id.lnrMain -> {
                            // The day is looked up through the outer holder's current position,
                            // pairing the tapped slot with the day card it sits in.
                            onSlotBookListener.onSlotBook(
                                data[viewHolder.adapterPosition],
                                slotData
                            )
                        }
                    }
                }
            }
        }
        rvSlotTime.addOnItemTouchListener(myItemClickListener)
        return viewHolder
    }

    /**
     * Implemented by the host to receive a tapped slot together with its day, and the view the
     * booking help should point at.
     */
    interface SlotBookListener {
        fun onSlotBook(slotPerDay: SlotPerDayData, slot: SlotData)
        fun onHelpTargetReady(view: View?)
    }

}
