/*
 * Handles the live actual batting order response: it dismisses the dialog, then on success parses
 * the payload into a SuggestedBattingOrder on the activity and calls its chart setup and image
 * request, in that order. An error is only logged, and no view changes.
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

class LiveActualBattingOrderCallback(private val dialog: Dialog?, private val activity: LiveMatchInsightsActivityKt) :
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
            // The non-null cast requires result to carry a JsonObject; a null result or any other
            // payload type throws here.
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_live_actual_batting_order_insights $jsonObject")
            activity.actualSuggestedBattingOrder =
                activity.gson.fromJson(jsonObject.toString(), SuggestedBattingOrder::class.java)
            activity.setChartConfigInRun3();
            activity.callImageApi(activity.actualSuggestedBattingOrder.graphConfig?.name);
        }
    }


}
