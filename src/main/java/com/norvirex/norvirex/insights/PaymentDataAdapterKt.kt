/*
 * Binds each PaymentDataModel into a row, writing its title and, when an icon address is present,
 * making ivIcon visible and passing the address to AppUtils.setImageFromUrl to load into it.
 */
package com.norvirex.norvirex.insights

import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.PaymentDataModel
import com.norvirex.gcc.R

class PaymentDataAdapterKt(layoutResId: Int, data: MutableList<PaymentDataModel>?) :
    BaseQuickAdapter<PaymentDataModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, upiAppDetails: PaymentDataModel) {
        holder.setText(R.id.tvTitle, upiAppDetails.title)
        // With a null or empty icon, ivIcon is left however the layout or an earlier bind set it.
        if (!upiAppDetails.icon.isNullOrEmpty()) {
            holder.setGone(R.id.ivIcon, true)
            AppUtils.setImageFromUrl(
                mContext,
                upiAppDetails.icon,
                holder.getView<ImageView>(R.id.ivIcon),
                true,
                true,
                -1,
                false,
                null,
                "",
                ""
            )
        }
    }
}
