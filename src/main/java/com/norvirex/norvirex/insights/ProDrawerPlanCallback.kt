/*
 * Handles the pricing plan response by parsing the data into InsightPricingPlanPaymentKt, storing
 * it on MakePaymentActivityKt and opening the plan dialog with it. An error response shows its
 * message and stops.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONException

class ProDrawerPlanCallback(private val dialog: Dialog?,private val activity: MakePaymentActivityKt):
    ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            showErrorToast(activity, errorResponse.message)
            return
        }
        // A response without an error must carry a non-null data JsonObject; the !! and the cast
        // throw otherwise.
        val jsonObject = baseResponse!!.data as JsonObject
        Logger2.log("getProDrawerPlanData $jsonObject")
        try {
            val gson = Gson()
            activity.setPricingPlan(gson.fromJson(jsonObject.toString(), InsightPricingPlanPaymentKt::class.java))

            // The dialog reads the plan back through the activity getter, so it receives what
            // setPricingPlan stored.
            activity.showPlanDialog(activity.getPricingPlan())

        } catch (je: JSONException) {
            je.printStackTrace()
        }
    }
}
