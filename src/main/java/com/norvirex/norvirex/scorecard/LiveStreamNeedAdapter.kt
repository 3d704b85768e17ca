/*
 * Binds each InsightVideos item to a list row in a BaseQuickAdapter (BRVAH 2.x) adapter, putting
 * its title in tvName and loading its media into ivIcon through AppUtils.loadImage.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.gcc.R

class LiveStreamNeedAdapter(val context: Context, layoutId: Int, val mDataArray: List<InsightVideos>) :
    BaseQuickAdapter<InsightVideos, BaseViewHolder>(layoutId, mDataArray) {
    /**
     * Runs each time a row is bound, so the image load is started again for recycled rows.
     */
    override fun convert(helper: BaseViewHolder, item: InsightVideos) {
        helper.setText(R.id.tvName,item.title)
        AppUtils.loadImage(
            context,
            item.media,
            helper.getView<ImageView>(R.id.ivIcon),
            false,
            false,
            -1,
            false,
            null,
            "",
            ""
        )
    }

}
