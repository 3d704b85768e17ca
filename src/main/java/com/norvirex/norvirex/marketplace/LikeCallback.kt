/*
 * Handles the server reply to a like toggle on one feed row of MarketBrandDetailsActivityKt. On an
 * error it only logs. On a reply with a JSON body it animates the row's tvLike view and sets the
 * like count and like flag of the adapter entry at position from the pre-tap values in feed. It
 * then redraws that row and logs a "Like" feed event.
 */
package com.norvirex.norvirex.marketplace

import android.view.View
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import app.logging.core.Logger2
import org.json.JSONException

class LikeCallback(
    private val position: Int,
    private val activity: MarketBrandDetailsActivityKt,
    private val view: View,
    private val feed: MarketPlaceFeed?
) : ApiCallback() {
    override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
        if (error != null) {
            Logger2.d("err $error")
            return
        }
        try {
            val jsdata = response!!.jsonObject
            if (jsdata != null) {
                Logger2.d("setMarketPlaceFeedLike $jsdata")
                Logger2.d("POSITION  $position")
                AppUtils.animateView(activity, view.findViewById(R.id.tvLike))

                val marketPlaceFeed = activity.adapter?.data?.get(position) as MarketPlaceFeed?
                marketPlaceFeed?.totalLikes = if (feed != null && feed.isLike == 1) {
                    feed.totalLikes - 1
                } else {
                    feed?.totalLikes!! + 1
                }
                val item = activity.adapter?.data?.get(position) as MarketPlaceFeed?
                item?.isLike = if (feed!!.isLike == 1) 0 else 1
                activity.adapter?.notifyItemChanged(position)

                activity.runLogFeedEvent("Like", feed)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
