/*
 * Lists StatLabel options, each row showing the label's name with an icon above it and reporting
 * taps on tvName as child clicks.
 */
package com.norvirex.norvirex.scorecard

import android.content.Context
import android.widget.TextView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import app.media.StatLabel

class OverlayItemAdapter(
    context: Context, list: List<StatLabel>?
) : BaseQuickAdapter<StatLabel, BaseViewHolder>(R.layout.raw_overlay_option, list) {
    var context: Context = context
    override fun convert(helper: BaseViewHolder, item: StatLabel) {
        helper.setText(R.id.tvName, item.name)
        // Taps on tvName reach any OnItemChildClickListener set on this adapter.
        helper.addOnClickListener(R.id.tvName)

        // Passes the icon as the top drawable, so it sits above the text; its resource id is found
        // from resourceName through AppUtils.getDrawableResId.
        helper.getView<TextView>(R.id.tvName)
            .setCompoundDrawablesWithIntrinsicBounds(
                0, AppUtils.getDrawableResId(mContext, item.resourceName), 0, 0
            )
    }
}
