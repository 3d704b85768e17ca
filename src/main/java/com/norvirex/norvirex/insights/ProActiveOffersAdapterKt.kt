/*
 * Binds each promo code to a list row, setting its code and description texts and clearing the
 * row's radio button every time the row is bound.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PromoCodeModel

class ProActiveOffersAdapterKt(layoutResId: Int, data: MutableList<PromoCodeModel>?) :
    BaseQuickAdapter<PromoCodeModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, promoCodeModel: PromoCodeModel) {
        holder.setText(R.id.tvPromoCode, promoCodeModel.couponCode)
        holder.setText(R.id.tvPromoCodeNote, promoCodeModel.couponDescription)
        holder.setChecked(R.id.radio, false)
    }
}
