/*
 * Binds each LiveStreamOptionSelectionModel to a row. The title, plus a bracketed plan text when
 * there is one, is rendered as HTML. The banner shows the media image through AppUtils, or a fixed
 * drawable when media is null.
 */
package com.norvirex.norvirex.premium

import android.text.Html
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.LiveStreamOptionSelectionModel
import com.norvirex.gcc.R

class LiveStreamOptionSelectionAdapterKt(layoutResId: Int, data: List<LiveStreamOptionSelectionModel>) :
    BaseQuickAdapter<LiveStreamOptionSelectionModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, liveStreamOptionSelectionModel: LiveStreamOptionSelectionModel) {

        val title = liveStreamOptionSelectionModel.title

        // A null or blank plan text adds nothing. For example, title "Basic" and plan "Monthly"
        // become "Basic (Monthly)".
        val pricingPlanTxt = if (liveStreamOptionSelectionModel.purchasePlanText.isNullOrBlank().not()){
            " (${liveStreamOptionSelectionModel.purchasePlanText})"
        }else{
            ""
        }
        // The plan text is joined before HTML parsing, so markup in it is also interpreted.
        holder.setText(R.id.tvTitle, Html.fromHtml(title+pricingPlanTxt))

        // With no media, a fixed drawable is set, so a recycled row never keeps another item's
        // image.
        if (liveStreamOptionSelectionModel.media != null) {
            val imageView = holder.getView<AppCompatImageView>(com.norvirex.norvirex.R.id.imgBanner)
            AppUtils.loadImage(mContext,liveStreamOptionSelectionModel.media, imageView, true,
                    true, -1, false, null, "", "")
        } else {
            holder.setImageResource(com.norvirex.norvirex.R.id.imgBanner, com.norvirex.norvirex.R.drawable.about)
        }


    }
}
