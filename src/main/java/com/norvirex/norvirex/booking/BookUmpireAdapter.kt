/*
 * Binds each umpire, scorer or commentator to a row with name, city and photo, and reports taps on
 * the photo as child clicks. The match line depends on actionLabel, which callers can replace
 * later.
 */
package com.norvirex.norvirex.booking

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BookGroundModel

/** A row per umpire, scorer or commentator: photo, name, city and "<label> N matches". */
class BookUmpireAdapter(private val context: Context?, layoutResId: Int, data: List<BookGroundModel>?, private var actionLabel: String) :
    BaseQuickAdapter<BookGroundModel, BaseViewHolder>(layoutResId, data) {

    fun setActionLabel(label: String) { actionLabel = label }

    override fun convert(helper: BaseViewHolder, item: BookGroundModel) {
        helper.setText(R.id.txt_name, item.name)
        helper.setText(R.id.txt_location, item.cityName)
        // An empty label blanks the line. Otherwise a missing count reads as zero, so the label
        // "Umpired" with no count gives "Umpired 0 matches".
        helper.setText(R.id.tvMatches, if (actionLabel.isEmpty()) "" else "$actionLabel ${item.matchCount ?: 0} matches")
        AppUtils.loadImage(context ?: mContext, item.profilePhoto, helper.getView<ImageView>(R.id.img_pic), true)
        helper.addOnClickListener(R.id.img_pic)
    }
}
