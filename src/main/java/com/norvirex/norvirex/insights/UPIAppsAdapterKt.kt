/*
 * Shows each UPI app's name and icon in a list row.
 */
package com.norvirex.norvirex.insights

import android.content.pm.PackageManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.UpiAppDetails
import com.norvirex.gcc.R
import com.bumptech.glide.Glide

class UPIAppsAdapterKt(
    layoutResId: Int,
    data: List<UpiAppDetails>?,
    private val packageManager: PackageManager
) : BaseQuickAdapter<UpiAppDetails, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, upiAppDetails: UpiAppDetails) {
        holder.setText(R.id.tvTitle, upiAppDetails.appName)
        // A null or empty iconBase64 falls back to the bundled plus-payment drawable. Otherwise
        // the string and the ivIcon view are passed to the Glide load chain.
        if(upiAppDetails.iconBase64.isNullOrEmpty()){
            holder.setImageResource(R.id.ivIcon, com.norvirex.norvirex.R.drawable.ic_plus_payment)
        }else{
            Glide.with(mContext).load(upiAppDetails.iconBase64).into(holder.getView<ImageView>(R.id.ivIcon))
        }
    }
}
