/*
 * Binds each ProLearnMoreData entry to a row's title, description and icon image, loading the icon
 * from its URL.
 */
package com.norvirex.norvirex.user.adapter

import app.util.AppUtils as Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.gcc.R

class ProUnlockDialogAdapter(layoutResId: Int, var whatYouGetList: ArrayList<ProLearnMoreData>) :
        BaseQuickAdapter<ProLearnMoreData, BaseViewHolder>(layoutResId, whatYouGetList) {

    override fun convert(holder: BaseViewHolder, data: ProLearnMoreData?) {
        holder.setText(R.id.tvTitle, data?.title)
        holder.setText(R.id.tvDescription, data?.description)
        // With a blank or null URL the icon is not touched, so a recycled row keeps the image it
        // showed before.
        if (!data?.mediaUrl.isNullOrBlank()) {
            Utils.loadImage(
                mContext, data?.mediaUrl, holder.getView(R.id.ivIcon),
                false, false, -1, false, null, "", ""
            )
        }
    }
}
