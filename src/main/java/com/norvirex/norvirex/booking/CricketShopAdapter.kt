/*
 * Binds one cricket shop record into a list card, showing its name, address, image, rating, status
 * badges, distance and partner marker. editMode switches between a public card and an owner card
 * that has edit, delete and promote controls, whose taps are registered as child clicks. The
 * setter only stores the value, so rows already drawn keep the old look until they are bound
 * again.
 */
package com.norvirex.norvirex.booking

import android.widget.ImageView
import app.util.AppUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.CricketShopsModel

class CricketShopAdapter(layoutResId: Int, data: ArrayList<CricketShopsModel>) :
    BaseQuickAdapter<CricketShopsModel, BaseViewHolder>(layoutResId, data) {

    var editMode = false
        @JvmName("editModeSet")
        set(value) {
            field = value
        }

    fun setEditMode(editMode: Boolean) { this.editMode = editMode }

    override fun convert(helper: BaseViewHolder, item: CricketShopsModel) {

        helper.setText(R.id.txt_name, item.getShopName())
        // With this library's setGone, a true flag shows the view and false hides it, so lnrEdit
        // appears only in edit mode.
        helper.setGone(R.id.lnrEdit, editMode)
        helper.setText(com.norvirex.gcc.R.id.txt_location, item.getAddress())
        val imageProfile = helper.getView<ImageView>(R.id.img_bg)
        // A non-empty media path is loaded from the shop folder; otherwise the player placeholder
        // is shown.
        if (!AppUtils.isEmptyString(item.getMedia())) {
            AppUtils.loadImage(
                mContext, item.getMedia(), imageProfile, true, true,
                -1, false, null, "l", "shop/"
            )
        } else {
            imageProfile.setImageResource(R.drawable.ic_placeholder_player)
        }

        // For example, a shop with 12 ratings averaging 4.5 shows "4.5/5" and "12" plus the review
        // label on a tinted background.
        if (item.getTotalRating() > 0) {
            helper.setGone(com.norvirex.gcc.R.id.lnrRating, true)
            helper.setGone(R.id.tvNoRating, false)
            helper.setGone(com.norvirex.gcc.R.id.tvRatings, true)
            helper.setGone(com.norvirex.gcc.R.id.tvTotalRatings, true)
            helper.setText(com.norvirex.gcc.R.id.tvRatings, "${item.getRating()}/5")
            helper.setText(
                com.norvirex.gcc.R.id.tvTotalRatings,
                "${item.getTotalRating()} ${mContext.resources.getString(R.string.label_review)}"
            )
            helper.setBackgroundColor(
                com.norvirex.gcc.R.id.llBottomData,
                ContextCompat.getColor(mContext, R.color.yellow_5_opacity)
            )
        } else {
            helper.setBackgroundColor(
                com.norvirex.gcc.R.id.llBottomData,
                ContextCompat.getColor(mContext, R.color.white)
            )
            // With no ratings, edit mode shows the no-rating text and hides both values, while
            // public mode hides the whole rating row.
            if (editMode) {
                helper.setGone(R.id.tvNoRating, editMode)
                helper.setGone(com.norvirex.gcc.R.id.tvRatings, !editMode)
                helper.setGone(com.norvirex.gcc.R.id.tvTotalRatings, !editMode)
            } else
                helper.setGone(com.norvirex.gcc.R.id.lnrRating, false)

        }

        if (editMode) {
            helper.addOnClickListener(R.id.ivDelete)
            helper.addOnClickListener(R.id.ivEdit)
            helper.addOnClickListener(R.id.btnPromote)
            // Promote is offered only when the shop is both published and active.
            helper.setGone(R.id.btnPromote, item.isPublish() == 1 && item.isActive() == 1)
            // Publish 0 with active 0 shows "unpublished" and publish 1 with active 0 shows "in
            // review". Every other pair, including publish 0 with active 1, hides the badge and
            // shows the promoted icon when isPromote is 1.
            when {
                item.isPublish() == 0 && item.isActive() == 0 -> {
                    helper.setGone(R.id.tvUnPublished, true)
                    helper.setGone(R.id.ivIsPromoted, false)
                    helper.setText(R.id.tvUnPublished, mContext.getString(R.string.unpublished))
                }
                item.isPublish() == 1 && item.isActive() == 0 -> {
                    helper.setGone(R.id.tvUnPublished, true)
                    helper.setGone(R.id.ivIsPromoted, false)
                    helper.setText(R.id.tvUnPublished, mContext.getString(R.string.in_review))
                }
                else -> {
                    helper.setGone(R.id.tvUnPublished, false)
                    helper.setGone(R.id.ivIsPromoted, item.isPromote() == 1)
                }
            }

        } else {
            helper.setGone(R.id.ivIsPromoted, item.isPromote() == 1)
        }

        // Distance is a string parsed as a float: "0" or "0.0" hides it, and "3.5" shows "3.5Km".
        if (!AppUtils.isEmptyString(item.getDistance()) && item.getDistance()!!.toFloat() != 0.0f) {
            helper.setGone(R.id.tvDistance, true)
            helper.setText(R.id.tvDistance, item.getDistance() + "Km")
        } else {
            helper.setGone(R.id.tvDistance, false)
        }

        // The partner card is shown only when isPartner is exactly 1.
        helper.setGone(com.norvirex.gcc.R.id.cardPartnerShop, if (item.isPartner() == 1) true else false)


    }
}

/** The owner flags as properties for the owner screens (the model's isX() give ints, which Kotlin reads only as calls). */
val CricketShopsModel.isPublish get() = isPublish()
val CricketShopsModel.isActive get() = isActive()
