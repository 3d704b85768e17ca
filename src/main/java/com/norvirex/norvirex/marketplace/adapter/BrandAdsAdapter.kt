/*
 * Binds brand advertisement rows for a RecyclerView list. When an ad has media, the row shows a
 * full-width banner whose height is a quarter of the screen width. When it has none, the row shows
 * a placeholder seller icon and hides the banner. The menu icon is registered as a child click
 * target, so the hosting screen handles its taps through the adapter's item-child click listener.
 */
package com.norvirex.norvirex.marketplace.adapter

import android.util.DisplayMetrics
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.marketplace.model.MarketBrandAdModel

class BrandAdsAdapter(layoutResId: Int, data: MutableList<MarketBrandAdModel>)
    : BaseQuickAdapter<MarketBrandAdModel, BaseViewHolder>(layoutResId, data) {

    private var displayMetrics: DisplayMetrics? = null

    override fun convert(holder: BaseViewHolder, post: MarketBrandAdModel) {
        holder.addOnClickListener(R.id.imgMenu)

        // With no media the seller icon gets a placeholder drawable and the banner view is
        // cleared and hidden.
        if (post.marketBrandAdMedia.isNullOrBlank()) {
            holder.setImageResource(R.id.imgSellerIcon, R.drawable.ic_job_filled_gray)
            holder.setImageDrawable(R.id.imgBannerImage, null)
            holder.setGone(R.id.imgBannerImage, false)
        } else {
            val ivBanner = holder.getView<AppCompatImageView>(R.id.imgBannerImage)
            holder.setGone(R.id.imgBannerImage, true)

            // Set ImageView Dimension
            displayMetrics = mContext.resources.displayMetrics
            // The banner height is a percentage of screen width. On a 1080 px wide screen, 1080 ×
            // 25 = 27000, and dividing by 100 on the next line gives a 270 px tall banner. The
            // layout params are changed in place on every bind.
            val dimension = displayMetrics?.let { it.widthPixels.times(25) } ?: 0

            ivBanner.layoutParams.height = dimension / 100
            ivBanner.layoutParams.width = displayMetrics!!.widthPixels
            ivBanner.scaleType = ImageView.ScaleType.CENTER_CROP

            AppUtils.loadImage(mContext, post.marketBrandAdMedia, holder.getView<ImageView>(R.id.imgBannerImage), false, false, -1, false, null, "", "market_brand_ad/")
        }
    }
}
