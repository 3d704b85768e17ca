/*
 * Receives the seller-status response and opens either the category picker or the plan picker for
 * a result, with a transition.
 */
package com.norvirex.norvirex.marketplace

import android.content.Intent
import app.market.promote.ResponseCallback
import app.util.AppUtils
import com.norvirex.norvirex.api.response.BaseResponse

/** Start selling (with the plan check) opens plans when a payment is due, else categories; become seller opens plans. */
class SellerStatusCallback(private val isPlanCheckRequired: Boolean, private val activity: SellerProfileActivityKt) : ResponseCallback {
    override fun onResponse(response: Any?) {
        // The response is cast only when the plan check is required; then a missing JSON object or
        // flag counts as no payment due and leads to categories.
        val planNeeded = !isPlanCheckRequired || (response as BaseResponse).jsonObject?.optBoolean("is_payment_flag") == true
        // A missing seller profile sends -1 as seller_id.
        val intent = if (!planNeeded) Intent(activity, ActivityChooseCategoryKt::class.java)
        else Intent(activity, ActivityChooseMarketPlacePlan::class.java).putExtra("market_place_id", -1)
            .putExtra("is_plan_select_mode", isPlanCheckRequired).putExtra("seller_id", activity.sellerProfile?.sellerId ?: -1)
        activity.startActivityForResult(intent, activity.marketPlaceRequestCode)
        AppUtils.startTransition(activity, true)
    }

    override fun onFailure(response: Any?) {
    }
}
