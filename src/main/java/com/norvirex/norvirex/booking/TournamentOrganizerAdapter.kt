/*
 * Binds each organiser, held in the shared ground model, to a row with name, city and image, and
 * reports taps on the image as child clicks.
 */
package com.norvirex.norvirex.booking

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BookGroundModel

/** A row per tournament organiser: logo, name and city. */
class TournamentOrganizerAdapter(private val context: Context?, layoutResId: Int, data: List<BookGroundModel>?) :
    BaseQuickAdapter<BookGroundModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BookGroundModel) {
        helper.setText(R.id.txt_name, item.name)
        helper.setText(R.id.txt_location, item.cityName)
        // The profile photo takes precedence, and only a null photo falls back to media, so an
        // empty photo string is still passed to loadImage.
        AppUtils.loadImage(context ?: mContext, item.profilePhoto ?: item.media, helper.getView<ImageView>(R.id.img_pic), true)
        helper.addOnClickListener(R.id.img_pic)
    }
}
