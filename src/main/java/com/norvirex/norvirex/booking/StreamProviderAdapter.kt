package com.norvirex.norvirex.booking

import app.booking.slot.ResultListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.StreamProviderModel

/** Live stream provider rows: logo, company and city; in edit mode (my profile) the owner controls. */
class StreamProviderAdapter(layoutId: Int, data: List<StreamProviderModel>, private val listener: ResultListener?) :
    BaseQuickAdapter<StreamProviderModel, BaseViewHolder>(layoutId, data) {
    private var editMode = false
    fun setEditMode(editMode: Boolean) { this.editMode = editMode }

    override fun convert(helper: BaseViewHolder, item: StreamProviderModel) {
        helper.setText(R.id.txt_name, item.companyName).setText(R.id.txt_location, item.cityName)
        bindOwnerControls(helper, editMode, item.isPublish, item.isActive)
        bindListingImage(mContext, helper, item.logo)
    }
}
