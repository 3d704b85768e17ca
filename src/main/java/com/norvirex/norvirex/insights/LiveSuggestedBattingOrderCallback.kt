/*
 * Handles the live suggested batting order response after dismissing the dialog. On error it logs
 * and stops, leaving all views as they are. On success it parses the payload into
 * activity.battingOrder, calls setChartConfigsugBattingOrder3 and then requests the graph image
 * for the config's name.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2

class LiveSuggestedBattingOrderCallback(
    private val dialog: Dialog?,
    private val activity: LiveMatchInsightsActivityKt
) :
    ApiCallback() {
    override fun onComplete(
        errorResponse: ErrorResponse?,
        result: BaseResponse?
    ) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            return
        } else {
            activity.gson = Gson()
            // Requires result.data to be a JsonObject; a null result or any other payload type
            // throws on this cast.
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_live_suggested_batting_order_insights $jsonObject")
            activity.battingOrder = activity.gson.fromJson(jsonObject.toString(), SuggestedBattingOrder::class.java)
            activity.setChartConfigsugBattingOrder3();
            activity.callImageApi(activity.battingOrder.graphConfig?.name);
            activity.callImageApi(activity.battingOrder.graphConfig?.name);
        }
    }


}
