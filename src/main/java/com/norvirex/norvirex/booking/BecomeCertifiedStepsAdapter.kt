/*
 * Binds each step string to a list row, rendering it as HTML in tvDescription and numbering it in
 * tvIndex from its one-based adapter position, so the first row shows "1.".
 */
package com.norvirex.norvirex.booking

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.gcc.R

class BecomeCertifiedStepsAdapter(layout: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvDescription, Html.fromHtml(item))
        helper.setText(com.norvirex.norvirex.R.id.tvIndex, (helper.adapterPosition + 1).toString() + ".")
    }
}
