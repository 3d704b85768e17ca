/*
 * Binds each Device row in the list: it shows the device's info text and routes the remove button
 * to the adapter's child-click callback. The remove button shows only for devices other than the
 * one the app runs on, and every card gets the same background color on each bind.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Device
import app.util.AppUtils

/*
 * Package: com.norvirex.norvirex.insights
 */
class ProDevicesAdapterKt(layoutResId: Int, data: List<Device>?,
                          mContext: Activity) : BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, device: Device) {
        holder.setText(R.id.tvDeviceName, device.deviceInfo)
        holder.addOnClickListener(R.id.btnRemove)

        // The device currently in use cannot remove itself
        if (AppUtils.getDeviceId(mContext).equals(device.deviceId, ignoreCase = true)) {
            holder.setGone(R.id.btnRemove, false)
        } else {
            holder.setGone(R.id.btnRemove, true)
        }
        setCardBackground(holder)
    }

    fun setCardBackground(holder: BaseViewHolder) {
        // The color is resolved through the adapter's inherited context, because the constructor's
        // Activity parameter is not kept as a property.
        val view = holder.getView<CardView>(R.id.card_view)
        view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.raw_background))
    }


}
