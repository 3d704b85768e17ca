/*
 * Binds each BookGroundModel to a row with its name and city, hides four optional views, and shows
 * the model's media as the background image, or a placeholder when media is empty.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BookGroundModel

class GroundListingAdapterKt(mContext: Activity, layoutId: Int, groundList: List<BookGroundModel>) : BaseQuickAdapter<BookGroundModel, BaseViewHolder>(layoutId, groundList) {
    override fun convert(helper: BaseViewHolder, searchResult: BookGroundModel) {
        helper.setText(R.id.txt_name, searchResult.name)
        helper.setText(com.norvirex.gcc.R.id.txt_location, searchResult.cityName)
        // Passing false to setGone hides the promoted badge, distance, bottom data block and
        // ground label, so these rows show only name, city and image.
        helper.setGone(R.id.ivIsPromoted, false)
        helper.setGone(R.id.tvDistance, false)
        helper.setGone(com.norvirex.gcc.R.id.llBottomData, false)
        helper.setGone(R.id.txt_ground,false)

        val imgBg = helper.getView<ImageView>(R.id.img_bg)
        // The placeholder is set explicitly on empty media so a recycled row does not keep a
        // previous ground's image.
        if (AppUtils.isEmptyString(searchResult.media)) {
            imgBg.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, searchResult.media, imgBg, true, true, -1, false, null, "l", "ground_media/")
        }
    }
}
