package com.norvirex.norvirex.tournament

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.RepresentativeListModel
import app.util.AppUtils

/**
 * Lists representatives; photo loads use the base adapter's mContext, not the constructor
 * parameter.
 */
class RepresentativesAdapter(layoutResId: Int, data: MutableList<RepresentativeListModel>, mContext: Activity) : BaseQuickAdapter<RepresentativeListModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: RepresentativeListModel) {

        helper.setText(R.id.tvTitleRepresentative, item.name)
        helper.setText(R.id.tvCityRepresentative, item.cityName)
        helper.setText(R.id.tvDesignationRepresentative, item.designation)
        val imgProfile= helper.getView<CircleImageView>(R.id.ivProfileRepresentative)
        // The role icon shows only when serviceId is above zero; a null serviceId counts as none.
        helper.setGone(R.id.imgPlayerRoll, (item.serviceId ?: 0) >0)

        // With no photo the placeholder is shown, so a recycled row does not keep the
        // previous representative's image.
        if (!AppUtils.isEmptyString(item.photo)) {
            AppUtils.loadImage(mContext, item.photo, imgProfile, true, true,
                    -1, false, null, "s", "association_officials/")
        } else {
            imgProfile.setImageResource(R.drawable.ic_placeholder_player)
        }


}}
