/*
 * Binds cards that explain a Pro feature. Each card shows an HTML title and description, an
 * optional "go pro" button and an optional sample button, and it can take a per-item background
 * colour. The card's type picks one of two button styles. Both buttons are registered as child
 * clicks, and the constructor flag showGoPro decides for every card whether the primary button is
 * shown.
 */
package com.norvirex.norvirex.user.adapter

import android.graphics.Color
import android.text.Html
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ProLearnMoreData
import app.util.AppUtils

class ProLearnMoreAdapterKt(layoutResId: Int, whatYouGetList: ArrayList<ProLearnMoreData>, var showGoPro: Boolean) :
    BaseQuickAdapter<ProLearnMoreData, BaseViewHolder>(layoutResId, whatYouGetList) {

    private var items: ArrayList<ProLearnMoreData> = whatYouGetList

    override fun convert(holder: BaseViewHolder, item: ProLearnMoreData?) {
            val imgCard = holder.getView<CardView>(R.id.cardCricInsights)
        holder.setGone(R.id.btnGoPro, !showGoPro)
        var hideSamplePDF = false
        // Despite its name, the flag is true when secondaryButtonText is non-null and not blank,
        // and setGone then shows btnSample; a null or blank text hides it.
        hideSamplePDF = !((item?.secondaryButtonText == null) || (item.secondaryButtonText?.isBlank() == true))
        holder.setGone(R.id.btnSample, hideSamplePDF)

            holder.setText(R.id.tvTitle, Html.fromHtml(item?.title))
            holder.setText(R.id.tvDescription, Html.fromHtml(item?.description))
            holder.setText(R.id.btnGoPro, item?.primaryButtonText)
        holder.setText(R.id.btnSample, item?.secondaryButtonText)
            // Color.parseColor throws on strings it can't parse, so the colour is applied only
            // after AppUtils.isValidColor accepts it; otherwise the card's background is not set
            // here.
            if (AppUtils.isValidColor(item?.cardBackgroundColor)) {
                imgCard.setCardBackgroundColor(Color.parseColor(item?.cardBackgroundColor))
            }
        // The match ignores case, so "Team" or "TOURNAMENT" also picks the white button style; a
        // null type becomes the string "null" and falls to the else branch.
        if (item?.type.toString().toLowerCase() == "tournament" || item?.type.toString().toLowerCase() == "team") {
            holder.setBackgroundRes(
                R.id.btnGoPro,
                R.drawable.ripple_btn_corner_white
            )
            if (AppUtils.isValidColor(item?.cardBackgroundColor)) {
                holder.setTextColor(R.id.btnGoPro, Color.parseColor(item?.cardBackgroundColor))
            }

            holder.setTextColor(R.id.btnSample, ContextCompat.getColor(mContext, R.color.white))
        } else {
            holder.setBackgroundRes(
                R.id.btnGoPro,
                R.drawable.ripple_btn_save_corner
            )
            holder.setTextColor(
                R.id.btnGoPro,
                ContextCompat.getColor(mContext, R.color.white)
            )
            holder.setTextColor(R.id.btnSample, ContextCompat.getColor(mContext, R.color.win_team))
        }

            // These become child clicks, so the screen tells the two buttons apart by view id in
            // its child-click listener.
            holder.addOnClickListener(R.id.btnGoPro)
        holder.addOnClickListener(R.id.btnSample)
    }
}
