/*
 * Binds each InsightVideos row into a BaseQuickAdapter list item. The title goes into tvTitle, and
 * the media value decides what ciTeam shows. An empty media string shows the player placeholder
 * drawable. Otherwise AppUtils.loadImage loads the media into the view.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.gcc.R

class TournamentStepsPopupAdapterKt(layoutRes: Int, data: MutableList<InsightVideos>?, mContext: Activity) :
    BaseQuickAdapter<InsightVideos, BaseViewHolder>(layoutRes, data) {
    override fun convert(holder: BaseViewHolder, item: InsightVideos?) {
        // The title id comes from the gcc R class, while the image view and placeholder come from
        // the norvirex R class.
        holder.setText(R.id.tvTitle, item!!.title)
        val ciImage = holder.getView<View>(com.norvirex.norvirex.R.id.ciTeam) as ImageView
        // No load is started for an empty media value, so the placeholder is set directly.
        if (AppUtils.isEmptyString(item.media)) {
            ciImage.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                mContext,
                item.media,
                ciImage,
                true,
                false,
                -1,
                false,
                null,
                "",
                ""
            )
        }
    }
}
