/*
 * Handles the server reply to a bookmark toggle on one feed row of MarketBrandDetailsActivityKt.
 * On an error it only logs. On a reply with a JSON body it animates the tapped view, flips the
 * bookmark flag of the adapter entry at position, sets that entry's viewSavedCollection flag from
 * feed, redraws the row and logs a "Bookmark" feed event through the activity. The feed argument
 * carries the state from before the tap, and both new values are derived from it.
 */
package com.norvirex.norvirex.marketplace

import android.view.View
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import app.logging.core.Logger2
import org.json.JSONException

class BookmarkCallback(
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
                AppUtils.animateView(activity, view)

                val marketPlaceFeed = activity.adapter?.data?.get(position) as MarketPlaceFeed?
                marketPlaceFeed?.isBookmark = if (feed!=null && feed.isBookmark==1) 0 else 1
                val item = activity.adapter?.data?.get(position) as MarketPlaceFeed?
                item?.viewSavedCollection = feed!= null && feed.isBookmark==1
                activity.adapter?.notifyItemChanged(position)

                activity.runLogFeedEvent("Bookmark", feed)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
