/*
 * Binds each RangeListModel to a list row, showing the range name, its from–to dates in
 * parentheses and the booked-slot count, and loads a Lottie tap animation into every row.
 * BaseQuickAdapter inflates layoutResId and calls convert once per item.
 */
package com.norvirex.norvirex.booking

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.RangeListModel

import app.util.AppUtils

class RangeListAdapterKt(layoutResId: Int, data: ArrayList<RangeListModel>) :
    BaseQuickAdapter<RangeListModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, ground: RangeListModel) {
        holder.setText(R.id.tvRangeName, ground.rangeName)
        holder.setText(R.id.tvRangeDate, "(${ground.fromDate} - ${ground.toDate})")
        // slotBookCount is a string, so a value of "3" produces "3 Slots booked". A null value
        // still produces text here, but the next call hides the view in that case.
        holder.setText(R.id.tvBookingCount, ground.slotBookCount + " Slots booked")

        // The booking count is shown only when at least one slot is booked
        holder.setGone(R.id.tvBookingCount, !ground.slotBookCount.isNullOrEmpty() && ground.slotBookCount!!.toInt() > 0)

        // The view id comes from com.norvirex.gcc.R, not from this module's R.
        val lottieUnlockTap = holder.getView<LottieAnimationView>(com.norvirex.gcc.R.id.lottieUnlockTap)
        AppUtils.loadLottieAnimation(mContext, lottieUnlockTap, "https://media.sportsapp.example/android_resources/tap.json")
    }
}
