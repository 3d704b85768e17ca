/*
 * Binds one Go Pro "learn more" card: its picture, title and text, and its two buttons. The host
 * handles both buttons through child-click callbacks.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ProLearnMoreData

/** The Pro "what you get" cards: picture, title, text, a Go Pro button and a sample button (child clicks). */
class LearnMoreABTestingAdapter(val context: Context, layoutResId: Int, data: List<ProLearnMoreData>) :
    BaseQuickAdapter<ProLearnMoreData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ProLearnMoreData) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvDescription, item.description)
        holder.setText(R.id.btnGoPro, item.primaryButtonText)
        // The Go Pro button shows only when its text is not empty.
        holder.setGone(R.id.btnGoPro, !AppUtils.isEmptyString(item.primaryButtonText))
        // Without secondary text, the sample button falls back to the go_pro_sample string.
        holder.setText(R.id.btnSample, if (!AppUtils.isEmptyString(item.secondaryButtonText)) item.secondaryButtonText else context.getString(R.string.go_pro_sample))
        // The image is hidden, and no load is started, when there is no media URL.
        holder.setGone(R.id.imgMain, !AppUtils.isEmptyString(item.mediaUrl))
        if (!AppUtils.isEmptyString(item.mediaUrl)) {
            AppUtils.loadImage(context, item.mediaUrl, holder.getView(R.id.imgMain), true, true, -1, false, null, "", "")
        }
        // The host tells the two buttons apart by view id in its child-click listener.
        holder.addOnClickListener(R.id.btnGoPro)
        holder.addOnClickListener(R.id.btnSample)
    }
}
