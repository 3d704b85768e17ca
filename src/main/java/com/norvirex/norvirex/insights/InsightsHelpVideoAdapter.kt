/*
 * Binds each YoutubeVideoModel to a list row, setting the row's name and either a thumbnail loaded
 * from thumbUrl or a fixed drawable.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.YoutubeVideoModel
import com.norvirex.gcc.R
import app.util.AppUtils

class InsightsHelpVideoAdapter(layout: Int, private val context: Context, private val data: List<YoutubeVideoModel>) : BaseQuickAdapter<YoutubeVideoModel, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder, liveStreamModel: YoutubeVideoModel) {

        helper.setText(R.id.tvName, liveStreamModel.name)
        // The check is on videoId while the image loads from thumbUrl; with no id, the row shows
        // the about drawable.
        if (!AppUtils.isEmptyString(liveStreamModel.videoId)) {
            AppUtils.setImageFromUrl(context, liveStreamModel.thumbUrl, helper.getView<View>(com.norvirex.norvirex.R.id.ivThumbnail) as ImageView, true, true, -1, false, null, "", "")

        } else {
            helper.setImageResource(com.norvirex.norvirex.R.id.ivThumbnail, com.norvirex.norvirex.R.drawable.about)
        }
    }

}
