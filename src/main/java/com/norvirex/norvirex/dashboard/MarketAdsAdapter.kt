/*
 * Shows recent marketplace ads in a list with two row kinds, a "learn more" promo card and a
 * marketplace post card. Each kind is tied to a layout in init, and the base adapter picks the
 * layout from the item's type. convert gives every card 65% of the screen width and then fills the
 * views for that type. Promo cards get a background image, title, description and button text.
 * Post cards get a title, a city summary, an image and seller details; the seller's photo folder
 * depends on the kind of seller, and rows without a seller are blanked so a recycled row does not
 * show an earlier seller.
 */
package com.norvirex.norvirex.dashboard

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData

class MarketAdsAdapter(var context: Context, data: MutableList<RecentMarketPlaceAdsData>) : BaseMultiItemQuickAdapter<RecentMarketPlaceAdsData, BaseViewHolder>(data) {

    // Card width: 65% of the screen width
    var cardWidth = context.resources.displayMetrics.widthPixels * 65 / 100

    /**
     * Each type constant must match the type the data items report, or the base adapter has no
     * layout registered for that row.
     */
    init {
        addItemType(
                RecentMarketPlaceAdsData.TYPE_LEARN_MORE,
                R.layout.raw_market_post_learn_more
        )
        addItemType(
                RecentMarketPlaceAdsData.TYPE_MARKET_POST,
                R.layout.raw_news_feed_recent_market
        )
    }

    override fun convert(helper: BaseViewHolder, recentMarketPlaceAdsData: RecentMarketPlaceAdsData) {
        val lnrRecentMarketCard = helper.getView<LinearLayout>(R.id.lnrRecentMarketCard)
        val cardParam = lnrRecentMarketCard.layoutParams
        // Both row types get the same width, set on the layout params before the type-specific
        // binding.
        cardParam.width = cardWidth
        when (helper.itemViewType) {
            RecentMarketPlaceAdsData.TYPE_LEARN_MORE -> {
                val ivBg = helper.getView<ImageView>(com.norvirex.gcc.R.id.ivBg)
                // When media is empty the load is skipped, so nothing is put into ivBg for this
                // item.
                if (!AppUtils.isEmptyString(recentMarketPlaceAdsData.media))
                    AppUtils.loadImage(mContext, recentMarketPlaceAdsData.media, ivBg, true, true, -1, false, null, "", "")
                helper.setText(com.norvirex.gcc.R.id.tvTitle, recentMarketPlaceAdsData.title)
                helper.setText(com.norvirex.gcc.R.id.tvDescription, recentMarketPlaceAdsData.description)
                helper.setText(com.norvirex.gcc.R.id.btnAction, recentMarketPlaceAdsData.buttonText)
            }
            RecentMarketPlaceAdsData.TYPE_MARKET_POST -> {
                val marketPlaceAds = recentMarketPlaceAdsData.marketPlaceAds
                helper.setText(com.norvirex.gcc.R.id.tvTitle, marketPlaceAds?.title)
                helper.setText(com.norvirex.gcc.R.id.tvCity, formatCities(marketPlaceAds?.cities))
                val ivMarketImage = helper.getView<ImageView>(R.id.ivMarketImage)
                // A missing media value, including a null marketPlaceAds, falls back to the
                // default_player drawable; otherwise the image is loaded with the "sq" and
                // "marketplace/" arguments.
                if (marketPlaceAds?.media == null)
                    ivMarketImage.setImageResource(R.drawable.default_player)
                else
                    AppUtils.loadImage(
                            context,
                            marketPlaceAds.media,
                            ivMarketImage,
                            false,
                            false,
                            -1,
                            false,
                            null,
                            "sq",
                            "marketplace/"
                    )

                // This check rules out both a null marketPlaceAds and a null seller, so the !! on
                // the next line follows a check that has already passed.
                if (marketPlaceAds?.sellerOrJobUserInfo != null) {
                    val sellerInfo = marketPlaceAds.sellerOrJobUserInfo!!
                    helper.setText(com.norvirex.gcc.R.id.tvPostByName, sellerInfo.name)
                    helper.setText(com.norvirex.gcc.R.id.tvLocation, sellerInfo.cityName)

                    val postByIcon = helper.getView<ImageView>(com.norvirex.gcc.R.id.imgPostByIcon)
                    if (AppUtils.isEmptyString(sellerInfo.profilePhoto))
                        postByIcon.setImageResource(R.drawable.ic_placeholder_player)
                    else {
                        val image = sellerInfo.profilePhoto
                        // Photo folder depends on the kind of seller
                        val downloadPath =
                                if (sellerInfo.isBrandSeller == 1) {
                                    "market_brand_logo/"
                                } else if (sellerInfo.isUserProfilePhoto == 1) {
                                    "user_profile/"
                                } else {
                                    "marketplace_seller/"
                                }

                        AppUtils.loadImage(mContext, image, postByIcon, false, false, -1, false, null, "s", downloadPath)
                    }
                    // The location pin is added only when seller info exists; the else branch
                    // removes it again.
                    helper.getView<TextView>(com.norvirex.gcc.R.id.tvLocation).setCompoundDrawablesRelativeWithIntrinsicBounds(
                            AppUtils.getDrawable(R.drawable.ic_location_10, mContext), null, null, null)

                } else {
                    // Clears the name, location, icon and pin, so a recycled row does not keep an
                    // earlier seller's details.
                    helper.setText(com.norvirex.gcc.R.id.tvPostByName, "")
                    helper.setText(com.norvirex.gcc.R.id.tvLocation, "")
                    helper.getView<ImageView>(com.norvirex.gcc.R.id.imgPostByIcon).setImageResource(R.drawable.ic_placeholder_player)
                    helper.getView<TextView>(com.norvirex.gcc.R.id.tvLocation).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }



    /**
     * Shows the first city plus a count of the others: ["Pune", "Mumbai", "Delhi"] gives "Pune +2
     * more", ["Pune"] gives "Pune", and a null or empty list gives "".
     */
    fun formatCities(cities:List<String>?): String {
        if (cities != null && cities.size > 0) {
            val more = if (cities.size > 1) " +${(cities.size - 1)} more" else ""
            return cities[0] + more
        }
        return ""
    }
}
