/*
 * Handles the server reply to an unsave request made from ActivityPostListKt. The row object is
 * captured when the callback is built, so on success it is removed by identity wherever it now
 * sits. The activity's empty state and hasChanges are then updated.
 */
package com.norvirex.norvirex.marketplace

import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.logging.core.Logger2
import org.json.JSONException

/**
 * Removes the row that was at the position captured when unsave was requested, once the server confirms.
 */
class PostLikeCallback(private val position: Int,private val activity: ActivityPostListKt): ApiCallback() {
   /**
    * Read when the callback is constructed, so it is the post shown at position at the moment
    * unsave was requested.
    */
   private val item = activity.adapter?.data?.getOrNull(position)
   override fun onResponse(err: ErrorResponse?, data: BaseResponse?) {
        if (err != null) {
            Logger2.log("err $err")
            return
        }
        try {
            val jsonObject = data!!.jsonObject
            if (jsonObject != null) {
                Logger2.log("setMarketPlaceFeedLike $jsonObject")
                Logger2.log("POSITION  $position")
                // Matching by identity (===) rather than by position means that if a row above was
                // removed in the meantime, the captured post is found one index lower than
                // position.
                val index = activity.adapter!!.data.indexOfFirst { it === item }
                if (index >= 0) {
                    activity.adapter!!.data.removeAt(index)
                    if (activity.adapter!!.data.size > 0) activity.adapter!!.notifyItemRemoved(index) else activity.adapter!!.notifyDataSetChanged()
                }
                if (activity.adapter!!.data.size == 0) {
                    activity.showEmptyState(true, activity.getString(R.string.no_data))
                }
            }

            activity.hasChanges = true
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
