/*
 * Handles the over-wise run comparison response, which LiveMatchDetailCallback requests only in
 * the second or fourth innings. After the dialog is dismissed, an error hides the over comparison
 * card. Success parses the payload into activity.overWiseRunComparision, calls
 * setChartConfigInRun4 and requests the graph image. Both paths call setCardBuySlot("0").
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import androidx.cardview.widget.CardView
import app.booking.api.ApiCallback
import app.util.AppUtils
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.OverWiseRunComparision
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2

class LiveOverComparisonCallback(private val dialog: Dialog?, private val activity: LiveMatchInsightsActivityKt) :
    ApiCallback() {
    override fun onComplete(
        errorResponse: ErrorResponse?,
        result: BaseResponse?
    ) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            (activity.findViewById<CardView>(R.id.cardOverComparision)!!).visibility = View.GONE
            activity.setCardBuySlot("0");
            return
        } else {
            activity.gson = Gson()
            // The cast requires result.data to be a JsonObject; a null result or any other payload
            // type throws here.
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_over_wise_run_comparision $jsonObject")
            activity.overWiseRunComparision =
                activity.gson.fromJson(jsonObject.toString(), OverWiseRunComparision::class.java)
            activity.setChartConfigInRun4();
            activity.setCardBuySlot("0");
            activity.callImageApi(activity.overWiseRunComparision.graphConfig?.name);
        }
    }


}
