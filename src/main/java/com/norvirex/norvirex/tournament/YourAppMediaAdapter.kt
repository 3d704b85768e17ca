/*
 * Binds YourAppVideoModel rows: videoUrl, when present, is loaded as the row image through
 * AppUtils.loadImage, and title fills tvTitle.
 */
package com.norvirex.norvirex.tournament

import androidx.appcompat.widget.AppCompatImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.YourAppVideoModel

class YourAppMediaAdapter(layoutResId: Int, list: MutableList<YourAppVideoModel>) : BaseQuickAdapter<YourAppVideoModel, BaseViewHolder>(layoutResId, list) {
    override fun convert(holder: BaseViewHolder, item: YourAppVideoModel) {
        val imgMedia = holder.getView<AppCompatImageView>(R.id.imgMedia)
        // An empty videoUrl falls back to the bundled about drawable, so no load is attempted.
        if (AppUtils.isEmptyString(item.videoUrl)) {
            imgMedia.setImageResource(R.drawable.about)
        } else {
            AppUtils.loadImage(mContext, item.videoUrl, imgMedia, false, false, -1, false, null, "l", "news_media/");
        }
        // This title id is taken from the gcc R class, unlike the image view id above.
        holder.setText(com.norvirex.gcc.R.id.tvTitle, item.title)
    }
}
