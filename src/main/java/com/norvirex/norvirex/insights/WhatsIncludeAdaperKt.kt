/*
 * An adapter that shows each string item as the text of the tvFeature view in its row.
 */
package com.norvirex.norvirex.insights

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R

class WhatsIncludeAdaperKt protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, data: String) {

        holder.setText(R.id.tvFeature, data)
    }
}
