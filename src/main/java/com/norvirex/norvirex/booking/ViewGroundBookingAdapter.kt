/*
 * Binds each ViewBookingModel to a booking row. The status is coloured by statusFlag, and the
 * cancel control appears only on pending rows. The activity calls removeItem after a successful
 * cancel. The row layout comes from the resource id the caller passes in.
 */
package com.norvirex.norvirex.booking

import android.content.Context

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ViewBookingModel

import app.util.AppUtils

class ViewGroundBookingAdapter(val context: Context?, resId: Int, data: List<ViewBookingModel>)
    : BaseQuickAdapter<ViewBookingModel, BaseViewHolder>(resId, data) {
    override fun convert(holder: BaseViewHolder, item: ViewBookingModel) {
        holder.setText(R.id.tvBookingRequest, item.title)
        holder.setText(R.id.tvStatus, item.status)
        // Hidden first on every bind so that a recycled pending row does not show its cancel
        // control on a row with another status.
        holder.setGone(R.id.tvCancel, false)
        val cardViewStatus = holder.getView<CardView>(R.id.cardViewStatus)
        // statusFlag 0 gives an orange card with dark text, plus a visible cancel control
        // registered for child clicks. 1 gives a win_team card with white text. Any other value
        // gives a red card with white text.
        if (item.statusFlag == 0) {
            // The !! requires a non-null context here; it throws otherwise.
            cardViewStatus.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.orange_light))
            holder.setTextColor(R.id.tvStatus, ContextCompat.getColor(context, R.color.dark_bold_text))
            holder.setGone(R.id.tvCancel, true)
            holder.addOnClickListener(R.id.tvCancel)
        } else if (item.statusFlag == 1) {
            cardViewStatus.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.win_team))
            holder.setTextColor(R.id.tvStatus, ContextCompat.getColor(context, R.color.white))
        } else {
            cardViewStatus.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.red_link))
            holder.setTextColor(R.id.tvStatus, ContextCompat.getColor(context, R.color.white))
        }
        // Each detail line fills a string resource with the item's value, then passes both the
        // filled text and the raw value to AppUtils.formatText. With a null context the filled
        // text is null.
        holder.setText(com.norvirex.gcc.R.id.tvSlotName, AppUtils.formatText(
                context,context?.getString(R.string.slot_data,item.slotDate),item.slotDate))
        holder.setText(com.norvirex.gcc.R.id.tvTeamName, AppUtils.formatText(context,context?.getString(R.string.team_data,item.teamName),item.teamName))
        holder.setText(com.norvirex.gcc.R.id.tvContactName,  AppUtils.formatText(context,context?.getString(R.string.contact_name_data,item.contactName),item.contactName))
        holder.setText(com.norvirex.gcc.R.id.tvContactNumber,  AppUtils.formatText(context,context?.getString(R.string.contact_number_data,item.contactNumber),item.contactNumber))

        // Both-team label and divider are shown only when the slot is booked for both teams
        holder.setGone(com.norvirex.gcc.R.id.tvBookForBothTeam, item.isBookedBothTeam() != null && item.isBookedBothTeam() == 1)
        holder.setGone(com.norvirex.gcc.R.id.viewDivider, item.isBookedBothTeam() != null && item.isBookedBothTeam() == 1 || false)

    }

    /**
     * Remove item from adapter
     * @param position
     */
    fun removeItem(position: Int) {
        // Positions at or past the end are ignored. For example, with 3 rows, position 3 does
        // nothing, while position 1 removes the second row and notifies the view of that removal.
        if (data.size > position) {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }


}
