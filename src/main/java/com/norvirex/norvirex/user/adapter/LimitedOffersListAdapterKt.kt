/*
 * Shows one offer image per row of a limited-offers list by handing offerImage to
 * AppUtils.loadImage for imgOffer; no text or clicks are bound.
 */
package com.norvirex.norvirex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ProLearnMoreData
import app.util.AppUtils

class LimitedOffersListAdapterKt(layoutResId: Int, whatYouGetList: ArrayList<ProLearnMoreData>) :
    BaseQuickAdapter<ProLearnMoreData, BaseViewHolder>(
        layoutResId,
        whatYouGetList
    ) {

    private var offers: ArrayList<ProLearnMoreData> = whatYouGetList

    override fun convert(holder: BaseViewHolder, item: ProLearnMoreData?) {
        // Only a non-blank offerImage starts a load; a blank string triggers no load call at all.
        if (!item?.offerImage?.isBlank()!!) {
            AppUtils.loadImage(
                mContext,
                item.offerImage,
                holder.getView(R.id.imgOffer),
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
}
