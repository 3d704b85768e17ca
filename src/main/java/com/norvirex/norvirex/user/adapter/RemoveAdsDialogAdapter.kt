/*
 * Binds each ProLearnMoreData entry to a row with title, description, note and icon. Each text
 * view whose value is blank is hidden, so a row shows only what its entry provides.
 */
package com.norvirex.norvirex.user.adapter

import app.util.AppUtils as Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.gcc.R

class RemoveAdsDialogAdapter(layoutResId: Int, var whatYouGetList: ArrayList<ProLearnMoreData>) :
        BaseQuickAdapter<ProLearnMoreData, BaseViewHolder>(layoutResId, whatYouGetList) {

    override fun convert(holder: BaseViewHolder, data: ProLearnMoreData?) {
        holder.setText(R.id.tvTitle, data?.title)
        holder.setText(R.id.tvDescription, data?.description)
        holder.setText(R.id.tvNote, data?.note)

        // setGone shows a view only when its flag is true, so null, empty or whitespace text hides
        // that view, and a null item hides all three.
        holder.setGone(R.id.tvTitle, data?.title.isNullOrBlank().not())
        holder.setGone(R.id.tvDescription, data?.description.isNullOrBlank().not())
        holder.setGone(R.id.tvNote, data?.note.isNullOrBlank().not())

        // The icon is loaded only when the URL is non-blank.
        if (!data?.mediaUrl.isNullOrBlank()) {
            Utils.loadImage(
                mContext, data?.mediaUrl, holder.getView(R.id.ivIcon),
                false, false, -1, false, null, "", ""
            )
        }
    }
}
