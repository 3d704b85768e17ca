/*
 * Handles the reply to a bookmark request on a saved post in the seller profile screen. On a
 * non-null JSON reply it animates the row's bookmark icon and removes that post from the
 * activity's saved-post adapter. Once the list is empty, it asks the activity to fetch saved posts
 * again.
 */
package com.norvirex.norvirex.marketplace

import android.view.View
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject

class SellerPostLikeCallback(private val position: Int, private val activity: SellerProfileActivityKt, private val view: View) : ApiCallback() {
    /**
     * Captured when the callback is built, so the post removed later is the one that was tapped,
     * even if positions shift before the reply arrives.
     */
    private val item = activity.savedPostAdapter?.getData()?.getOrNull(position)
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        // Errors are only logged, and the list is left as it was.
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            return
        }
        try {
            val jsonObject: JSONObject? = baseResponse!!.getJsonObject()
            if (jsonObject != null) {
                Logger2.log("setMarketPlaceFeedLike $jsonObject")
                Logger2.log("POSITION " + " " + position)
                AppUtils.animateView(activity, view.findViewById(R.id.imgBookMark))
                // The item that was at position (wherever it is now) is dropped from the adapter's
                // list before any notify call, so the notify must follow the removal.
                val index = activity.savedPostAdapter!!.getData().indexOfFirst { it === item }
                // The post is already gone from the list, so nothing is removed or notified.
                if (index < 0) return
                activity.savedPostAdapter!!.getData().removeAt(index)
                if (activity.savedPostAdapter!!.getData().size > 0)
                    activity.savedPostAdapter!!.notifyItemRemoved(index)
                else
                    activity.savedPostAdapter!!.notifyDataSetChanged()
                if (activity.savedPostAdapter!!.getData().size == 0)
                    activity.invokeFetchSavedPosts(activity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
