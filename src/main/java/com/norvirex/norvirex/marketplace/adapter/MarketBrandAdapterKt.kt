/*
 * Binds brand rows that show the brand name in white and a circular logo. The logo is loaded when
 * the model has one and falls back to a default player drawable otherwise. Resource ids come from
 * the com.norvirex.gcc R class rather than the app's main package.
 */
package com.norvirex.norvirex.marketplace.adapter

import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.gcc.R

class MarketBrandAdapterKt(
    layoutResId: Int,
    data: MutableList<MarketBrandDataModel>
) : BaseQuickAdapter<MarketBrandDataModel, BaseViewHolder>(layoutResId, data) {

    private var brands: MutableList<MarketBrandDataModel> = data

    override fun convert(helper: BaseViewHolder, marketBrandDataModel: MarketBrandDataModel) {
        helper.setText(R.id.tvName, marketBrandDataModel.marketplaceBrandName)
        helper.setTextColor(R.id.tvName, ContextCompat.getColor(mContext, R.color.white))
        val ivPlayerView = helper.getView<CircleImageView>(R.id.ivPlayer)
        // Setting the default drawable explicitly keeps a recycled row from still showing the
        // previous brand's logo.
        if (!AppUtils.isNullOrEmpty(marketBrandDataModel.marketplaceBrandLogo)) {
            AppUtils.loadImage(mContext, marketBrandDataModel.marketplaceBrandLogo, ivPlayerView, true, true, -1, false, null, "m", "market_brand_logo/")
        } else {
            helper.setImageResource(R.id.ivPlayer, R.drawable.default_player)
        }
    }
}
