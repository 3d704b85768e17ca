/*
 * Picks the next screen for a new marketplace post from the reply's is_payment_flag. When the flag
 * is true it opens ActivityChooseMarketPlacePlan in plan-select mode with the current user's
 * seller id; otherwise it opens ActivityChooseCategoryKt. Both are started with the activity's
 * new-post request code, so the result goes back to MarketBrandDetailsActivityKt. Failures open
 * nothing.
 */
package com.norvirex.norvirex.marketplace

import android.content.Intent
import app.market.promote.ResponseCallback
import app.util.AppUtils
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse

class PaymentFlagCallback(private val activity: MarketBrandDetailsActivityKt) : ResponseCallback {

    override fun onFailure(response: Any?) {
    }

    override fun onResponse(response: Any?) {
        val jsondata = (response as BaseResponse).jsonObject

        // optBoolean gives false when the key is missing or is not a boolean, which leads to the
        // category screen.
        if (jsondata.optBoolean("is_payment_flag")) {
            val intent = Intent(activity, ActivityChooseMarketPlacePlan::class.java)
            intent.putExtra("market_place_id", -1)
            intent.putExtra("is_plan_select_mode", true)
            intent.putExtra("seller_id", NorviRex.getInstance().currentUser.sellerId)
            activity.startActivityForResult(
                intent,
                activity.getNewPostRequestCode()
            )
            AppUtils.startActivityAnimation(activity, true)
        } else {
            val intent = Intent(activity, ActivityChooseCategoryKt::class.java)
            activity.startActivityForResult(
                intent,
                activity.getNewPostRequestCode()
            )
            AppUtils.startActivityAnimation(activity, true)
        }

    }
}
