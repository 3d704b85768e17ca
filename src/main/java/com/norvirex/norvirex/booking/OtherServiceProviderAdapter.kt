/*
 * Binds each provider to a row with name, city and logo. The owner controls come from
 * bindOwnerControls, shared with the other listing adapters, so edit mode shows the edit bar and
 * status mark and reports edit, delete and promote taps as child clicks.
 */
package com.norvirex.norvirex.booking

import android.widget.ImageView
import app.booking.slot.ResultListener
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.OtherServiceProviderModel

/** Other service provider rows: logo, name and city; in edit mode (my profile) the owner controls. */
class OtherServiceProviderAdapter(layoutId: Int, data: List<OtherServiceProviderModel>, private val listener: ResultListener?) :
    BaseQuickAdapter<OtherServiceProviderModel, BaseViewHolder>(layoutId, data) {
    /**
     * Edit mode is off by default, so rows show no owner controls until a caller turns it on.
     */
    private var editMode = false
    fun setEditMode(editMode: Boolean) { this.editMode = editMode }

    override fun convert(helper: BaseViewHolder, item: OtherServiceProviderModel) {
        helper.setText(R.id.txt_name, item.name).setText(R.id.txt_location, item.cityName)
        bindOwnerControls(helper, editMode, item.isPublish, item.isActive)
        AppUtils.loadImage(mContext, item.logo, helper.getView<ImageView>(R.id.img_pic), true)
    }
}
