/*
 * Shows a list of HTML strings, each parsed into styled text in its own row.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R

/** A past-match insight card's statements, one HTML line a row. */
class StatmentAdaperKt(val context: Context?, layoutResId: Int, data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data?.toMutableList() ?: ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        // A null item becomes empty text; the two-argument fromHtml needs API 24 or higher.
        holder.setText(R.id.tvStatement, Html.fromHtml(item ?: "", Html.FROM_HTML_MODE_COMPACT))
    }
}
