/*
 * Binds plan-feature rows for the payment screen: a tick or cross from isEnabled, the title, and a
 * note line shown only when the note has text.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PaymentScreenPlanFeaturesData

class PaymentScreenFeaturesAdapterKt(layoutResId: Int, data: ArrayList<PaymentScreenPlanFeaturesData>) :
    BaseQuickAdapter<PaymentScreenPlanFeaturesData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, paymentScreenPlanFeaturesData: PaymentScreenPlanFeaturesData) {
        // Only isEnabled equal to 1 gives the green tick; 0 or any other value gives the red
        // cross.
        holder.setImageResource(
            R.id.imgTick,
            if (paymentScreenPlanFeaturesData.isEnabled == 1) R.drawable.ic_tick_green else R.drawable.ic_cancel_red
        )
        holder.setText(R.id.tvTitle, paymentScreenPlanFeaturesData.title)
        holder.setText(R.id.tvPlanNote, paymentScreenPlanFeaturesData.note)
        holder.setGone(R.id.tvPlanNote, !paymentScreenPlanFeaturesData.note.isNullOrBlank())
    }
}
