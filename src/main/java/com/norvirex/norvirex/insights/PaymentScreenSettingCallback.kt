/*
 * Handles the payment settings response by storing it on MakePaymentActivityKt and then driving
 * that activity through a fixed sequence of updates. These cover the selected UPI option, the card
 * row, the order, payment and promo handlers, and a bridge refresh. Steps run in order, so a
 * JSONException stops every step after it.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import app.logging.core.Logger2
import org.json.JSONException

class PaymentScreenSettingCallback(private val dialog: Dialog?,private val activity: MakePaymentActivityKt): ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            showErrorToast(activity, errorResponse.message)
            return
        }
        // Stored before any of the reads below.
        activity.setLastResponse(baseResponse?.jsonObject)
        Logger2.log("getPaymentScreenSetting ${activity.getUpiSubscriptionData()}")

        try {
            // A missing is_enable_upi key or null data selects index 0.
            activity.setSelectedOptionIndex(activity.getUpiSubscriptionData()?.optInt("is_enable_upi") ?: 0)
            activity.handlePaymentResponse( activity.getUpiSubscriptionData())



            val cardDetails = activity.getUpiSubscriptionData()?.optJSONObject("card")
            // getString throws JSONException when "title" is missing, skipping every later step; a
            // null card object sets null text.
            activity.findViewById<TextView>(R.id.tvCreditDebitCards)!!.text = cardDetails?.getString("title")

            activity.findViewById<LinearLayout>(R.id.lnrCreditDebitCard)!!.visibility =
                if (cardDetails?.optInt("is_enable") == 1) View.VISIBLE else View.GONE
            activity.onOrderResponse( activity.getUpiSubscriptionData())
            activity.handlePaymentJson( activity.getUpiSubscriptionData())
            activity.onPromoUiRefresh()
            activity.refreshBridge()

            // Fall back to card payment when no UPI option is shown
            if (activity.findViewById<LinearLayout>(R.id.lnrUPIOptions)!!.visibility == View.GONE)
                activity.findViewById<TextView>(R.id.tvCreditDebitCards)!!.callOnClick()

            // A null paymentFor compares unequal, so plan data is requested only for "go_pro".
            if (activity.getPaymentRequestDetails()?.paymentFor.equals("go_pro"))
                activity.onPlanDataRequested()


        } catch (je: JSONException) {
            je.printStackTrace()
        }
    }
}
