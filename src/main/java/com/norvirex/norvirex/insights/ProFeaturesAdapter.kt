/*
 * Binds promotional benefit cards. Each card parses its title, description and footer as HTML and
 * sets a plain corner label. The highlighted flag is fixed for the whole adapter and switches
 * every card to a dark title on a yellow card. Each card then shows one kind of media: a swipeable
 * pager with a dot indicator when mediaList has entries, a single image loaded from mediaUrl when
 * only that is set, or no media at all.
 */
package com.norvirex.norvirex.insights

import android.text.Html
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.util.CircleIndicator
import com.norvirex.norvirex.model.BenefitsOfProOtherCard
import com.norvirex.gcc.R
import app.util.AppUtils
import app.media.HelpVideoPagerAdapter

class ProFeaturesAdapter(layoutResId: Int, data: MutableList<BenefitsOfProOtherCard>?, val highlighted: Boolean) : BaseQuickAdapter<BenefitsOfProOtherCard, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, benefitsOfProOtherCard: BenefitsOfProOtherCard) {

        holder.setText(R.id.tvCricInsightsTitle,Html.fromHtml( benefitsOfProOtherCard.title))
        holder.setText(R.id.tvCardNumber,benefitsOfProOtherCard.cornerText)
        holder.setText(R.id.tvCricInsightsDescription,Html.fromHtml(benefitsOfProOtherCard.description))
        // The description shows only when it has non-blank text; a null or blank one is hidden.
        // The footer below follows the same rule.
        holder.setGone(R.id.tvCricInsightsDescription, !benefitsOfProOtherCard.description.isNullOrBlank())
        holder.setText(R.id.tvCricInsightsFooter,Html.fromHtml(benefitsOfProOtherCard.footerText))
        holder.setGone(R.id.tvCricInsightsFooter, !benefitsOfProOtherCard.footerText.isNullOrBlank())

        // Without the flag no colors are set here, so the layout's default colors apply.
        if (highlighted){
            holder.setTextColor(R.id.tvCricInsightsTitle,ContextCompat.getColor(mContext, R.color.dark_bold_text))
            holder.getView<CardView>(R.id.cardCricInsights).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow_text))
        }

        benefitsOfProOtherCard.mediaList.also {
            if (!it.isNullOrEmpty()){
                // pager
                val viewPager =  holder.getView<ViewPager>(R.id.viewPager)
                val indicator =  holder.getView<CircleIndicator>(R.id.pagerIndicator)
                holder.setGone(R.id.viewPager,true)
                holder.setGone(R.id.imgMain,false)
                // A new pager adapter is built on every bind, so a recycled card never keeps the
                // previous item's pages.
                val adapter = HelpVideoPagerAdapter(benefitsOfProOtherCard.mediaList, mContext,false)
                viewPager.adapter = adapter
                //set the offscreenlimit so that the current page should not get destroyed
                viewPager.offscreenPageLimit = benefitsOfProOtherCard.mediaList?.size?:1
                viewPager.clipToPadding = false

                indicator.setViewPager(viewPager)

                // The dots appear only when there is something to swipe: 1 item hides the
                // indicator, while 2 or more show it.
                if ((benefitsOfProOtherCard.mediaList?.size?:0) > 1){
                    holder.setGone(R.id.pagerIndicator,true)
                }else{
                    holder.setGone(R.id.pagerIndicator,false)
                }

            }else{
                // image
                holder.setGone(R.id.viewPager,false)
                holder.setGone(R.id.imgMain,true)
                holder.setGone(R.id.pagerIndicator,false)
                if (!benefitsOfProOtherCard.mediaUrl.isNullOrBlank()) {
                    AppUtils.loadImage(mContext, benefitsOfProOtherCard.mediaUrl, holder.getView(R.id.imgMain), true, false, -1, false, null, "", "")
                }else{
                    // With neither media list nor URL, the image is hidden too, so the card shows
                    // text only.
                    holder.setGone(R.id.imgMain,false)
                }
            }
        }
    }
}
