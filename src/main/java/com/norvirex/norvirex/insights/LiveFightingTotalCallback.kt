/*
 * Handles the fighting total response. After the dialog is dismissed, an error hides the fighting
 * total card. Success parses the payload into activity.fightingTotal, then calls setFightingTotal
 * and requests the image named by its graph config.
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
import com.norvirex.norvirex.model.FightingTotal
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2

class LiveFightingTotalCallback(private val dialog: Dialog?, private val activity: LiveMatchInsightsActivityKt) :
    ApiCallback() {
    override fun onComplete(
        errorResponse: ErrorResponse?,
        result: BaseResponse?
    ) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.d("err $errorResponse")
            (activity.findViewById<CardView>(R.id.cardFightingTotal)!!).visibility = View.GONE
            return
        } else {
            activity.gson = Gson()
            // Requires the data to be a JsonObject; a null result makes this cast throw.
            val jsonObject = result?.data as JsonObject
            Logger2.d("get_fighting_total_insights $jsonObject")
            activity.fightingTotal = activity.gson.fromJson(jsonObject.toString(), FightingTotal::class.java)
            activity.setFightingTotal();
            // If graphConfig is null, a null name is passed on.
            activity.callImageApi(activity.fightingTotal.graphConfig?.name);
        }


    }
}
