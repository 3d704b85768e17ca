/*
 * Handles the plan response for the payment screen by parsing it into PaymentScreenPlanData,
 * storing it on MakePaymentActivityKt and filling the plan section of that activity's layout. An
 * error response only shows its message and stops. Every view is found by id on the activity, so
 * its layout must already hold them when the response arrives. Integer flags in the parsed data
 * choose which promo code and subscription sections are shown.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PaymentScreenPlanData
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONException

class PaymentScreenPlanCallback(private val dialog: Dialog?,private val activity: MakePaymentActivityKt): ApiCallback() {
    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        // Dismissed before the error check, so the progress dialog closes on both the error path
        // and the success path.
        AppUtils.dismissDialog(dialog)
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            showSuccessToast(activity, errorResponse.message)
            return
        }
        // A response without an error must carry a non-null data JsonObject; the !! and the cast
        // throw otherwise.
        val jsonObject = baseResponse!!.data as JsonObject
        Logger2.log("getPaymentScreenPlanData $jsonObject")
        try {
            val gson = Gson()
            // Later steps read back from this activity field rather than a local variable, so the
            // activity keeps the parsed plan after this method returns.
            activity.paymentScreenPlanData = gson.fromJson(jsonObject.toString(), PaymentScreenPlanData::class.java)

            activity.findViewById<LinearLayout>(R.id.lnrPlanDetails)!!.visibility = View.VISIBLE
            activity.findViewById<com.norvirex.android.view.TextView>(R.id.tvPlanDetailsTitle)!!.text =
                activity.getString(R.string.plan)
            activity.findViewById<TextView>(R.id.tvPlanName)!!.text = activity.paymentScreenPlanData?.title
            activity.findViewById<TextView>(R.id.tvPricePlanText)!!.text =
                activity.paymentScreenPlanData?.planNote
            // Text is the currency followed directly by the price, so currency "$" and
            // originalPrice "20" show "$20".
            activity.findViewById<TextView>(R.id.tvPrice)!!.text =
                activity.paymentScreenPlanData?.currency + activity.paymentScreenPlanData?.originalPrice
            // Strike through the original price
            activity.findViewById<TextView>(R.id.tvPrice)!!.paintFlags =
                activity.findViewById<TextView>(R.id.tvPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            activity.findViewById<TextView>(R.id.tvFinalPrice)!!.text =
                activity.paymentScreenPlanData?.currency + activity.paymentScreenPlanData?.actualPrice

            // A null or blank originalPrice hides the struck-through price and leaves only
            // tvFinalPrice visible.
            activity.findViewById<TextView>(R.id.tvPrice)!!.visibility =
                if (activity.paymentScreenPlanData?.originalPrice.isNullOrBlank()) View.GONE else View.VISIBLE


            // If there is no icon URL, the icon view is hidden instead of keeping an old or empty
            // image.
            if (!activity.paymentScreenPlanData?.icon.isNullOrEmpty()) {
                AppUtils.loadImage(
                    activity,
                    activity.paymentScreenPlanData?.icon,
                    activity.findViewById<AppCompatImageView>(R.id.ivPlanIcon), true, true, -1, false,
                    null,
                    "",
                    ""
                )
            } else {
                activity.findViewById<AppCompatImageView>(R.id.ivPlanIcon)!!.visibility = View.GONE
            }

            // The adapter is set only when there are features; an empty or null list leaves the
            // RecyclerView with whatever adapter it already had.
            if (!activity.paymentScreenPlanData?.featuresData.isNullOrEmpty()) {
                activity.findViewById<RecyclerView>(R.id.recyclerViewPlanFeatures)!!.adapter = PaymentScreenFeaturesAdapterKt(
                    R.layout.raw_make_payment_plan_features,activity.paymentScreenPlanData?.featuresData!!
                )
            }

            // Only the value 1 enables promo codes; any other value or a null plan hides both the
            // apply and the applied promo sections.
            if (activity.paymentScreenPlanData?.isPromocodeApplicable == 1) {
                activity.findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.lnrAppliedPromoCode)!!.visibility = View.GONE
                if (!activity.paymentScreenPlanData?.defaultPromocode.isNullOrEmpty()) {
                    activity.findViewById<EditText>(R.id.edtPromoCode)!!.setText(activity.paymentScreenPlanData?.defaultPromocode)
                    // callOnClick runs the click listener already set on tvApply, which applies
                    // the default code as if the user had tapped Apply.
                    activity.findViewById<TextView>(R.id.tvApply)!!.callOnClick()
                }
            } else {
                activity.findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.lnrAppliedPromoCode)!!.visibility = View.GONE
            }

            // Only the value 1 shows the UPI subscription row, and the same formatted note with
            // planDuration goes into both the UPI and card texts.
            if (activity.paymentScreenPlanData?.isSubscriptionEnabledForPlan == 1) {
                activity.findViewById<RelativeLayout>(R.id.rtlUPISubscription)!!.visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvUPISubscriptionText)!!.text = AppUtils.formatNote(
                    activity,
                    activity.getString(
                        R.string.payment_subscription_note,
                        activity.paymentScreenPlanData?.planDuration
                    ),activity.paymentScreenPlanData?.planDuration
                )
                activity.findViewById<TextView>(R.id.tvCardSubscriptionText)!!.text = AppUtils.formatNote(
                    activity,
                    activity.getString(
                        R.string.payment_subscription_note,
                        activity.paymentScreenPlanData?.planDuration
                    ),activity.paymentScreenPlanData?.planDuration
                )
            } else {
                activity.findViewById<RelativeLayout>(R.id.rtlUPISubscription)!!.visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rtlCardSubscription)!!.visibility = View.GONE
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }
    }
}
