/*
 * Binds each String row by registering child click listeners on the download and delete views, so
 * the adapter's child-click callback reports taps on either of them.
 */
package com.norvirex.norvirex.videoanalysis

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R

class SelectPlayerAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0) {


    public override fun convert(helper: BaseViewHolder, item: String) {

        helper?.run {
            addOnClickListener(R.id.ivDownload)
            addOnClickListener(R.id.ivDelete)

        }
    }

}
