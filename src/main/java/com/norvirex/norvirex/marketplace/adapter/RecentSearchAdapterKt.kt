/*
 * Shows each recent search string unchanged in one text view per row, adding no click handling of
 * its own.
 */
package com.norvirex.norvirex.marketplace.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R

class RecentSearchAdapterKt(layoutResId: Int, data: ArrayList<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvSearchKey, item)
    }
}
