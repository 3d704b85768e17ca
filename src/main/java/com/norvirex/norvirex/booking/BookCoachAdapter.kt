package com.norvirex.norvirex.booking

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BookCoachModel

/** A card per coaching centre: picture, name, address and price; in edit mode (my academies) the owner controls. */
class BookCoachAdapter(private val context: Context?, layoutResId: Int, data: List<BookCoachModel>?) :
    BaseQuickAdapter<BookCoachModel, BaseViewHolder>(layoutResId, data) {
    private var editMode = false
    fun setEditMode(editMode: Boolean) { this.editMode = editMode }

    override fun convert(helper: BaseViewHolder, item: BookCoachModel) {
        helper.setText(R.id.txt_name, item.centerName)
        helper.setText(R.id.txt_location, item.address)
        helper.setText(R.id.tvPrice, item.price ?: "")
        AppUtils.loadImage(context ?: mContext, item.media, helper.getView<ImageView>(R.id.img_bg), false)
        bindOwnerControls(helper, editMode, item.isPublished, item.isActive)
    }
}

/** Owner card of a listing: edit/delete/promote as child clicks, promote only when published and active, a status mark when inactive. */
internal fun bindOwnerControls(helper: BaseViewHolder, editMode: Boolean, publish: Int?, active: Int?) {
    helper.setGone(R.id.lnrEdit, editMode).setGone(R.id.tvUnPublished, editMode && active == 0)
    if (!editMode) return
    helper.addOnClickListener(R.id.ivEdit, R.id.ivDelete, R.id.btnPromote)
    helper.setGone(R.id.btnPromote, publish == 1 && active == 1)
    helper.setText(R.id.tvUnPublished, if (publish == 1) R.string.in_review else R.string.unpublished)
}
