package com.norvirex.norvirex.booking

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BookCoachModel

/** A card per coaching centre: picture, name, address and price. */
class BookCoachAdapter(private val context: Context?, layoutResId: Int, data: List<BookCoachModel>?) :
    BaseQuickAdapter<BookCoachModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BookCoachModel) {
        helper.setText(R.id.txt_name, item.centerName)
        helper.setText(R.id.txt_location, item.address)
        helper.setText(R.id.tvPrice, item.price ?: "")
        AppUtils.loadImage(context ?: mContext, item.media, helper.getView<ImageView>(R.id.img_bg), false)
    }
}
