package com.norvirex.norvirex.insights

import android.app.Dialog
import app.booking.ProPlanCallback
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PayTmRequestParams
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.UpdatePaymentRequestKt
import com.norvirex.norvirex.model.UpiAppDetails
import com.google.gson.JsonObject
import com.razorpay.PaymentResultWithDataListener
import app.logging.core.Logger2 as e_2
import com.tenbis.library.listeners.CreditCardListener
import retrofit2.Call

class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CreditCardListener {
    var payTmRequestParams: PayTmRequestParams? = null
    var isPaymentDone = false
    var progressDialog: Dialog? = null
    var paymentRequestDetails: PaymentRequestDetails? = null
    var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null
    var position = 0
    var count = 0
    var index = 0
    var upiAppDetails: UpiAppDetails? = null
    var planId: Int? = 0
    var planType: String? = null

    companion object

    // Marks the current user as pro on this device and clears the trial flags
    fun activateProPlan() {
        val norviRexData = NorviRex.getInstance()
        // Throws if no user is logged in; this is only meant to be called after a signed-in
        // purchase.
        val user = norviRexData.currentUser!!
        user.isPro = 1
        user.isValidDevice = 1
        user.proPlanType = planType

        SharedPrefs.getInstance(this, AppConstants.APP_PREF).putValue(
            "pref_is_trial_pro",
            0
        )
        SharedPrefs.getInstance(this, AppConstants.APP_PREF).putValue(
            "pref_is_trial_check",
            0
        )
        // The user is saved only after both trial flags are cleared, so the stored user and the
        // prefs agree once this returns.
        norviRexData.saveCurrentUser(user.toJson())
    }
    fun submitSubscriptionPayment(jsonObject: JsonObject?, paymentStatus: Boolean) {
        // When jsonObject is null the plan id is not sent and the request goes out with a null
        // body.
        jsonObject?.addProperty("plan_id", planId)
        val call: Call<JsonObject> =
            NorviRex.apiService.updateSubscriptionPaymentRequest(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, jsonObject)
        progressDialog = AppUtils.showProgress(
            this,
            true
        )
        // The progress dialog is shown before the call and hidden on both the error and success
        // paths, so every return must hide it first.
        ApiClient2.call("updateSubcriptionPaymentRequest", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    e_2.b("err " + err)
                    showSuccessToast(this@MakePaymentActivityKt, err.getMessage())
                    AppUtils.hideProgress(progressDialog)
                    return
                }
                e_2.b("updateSubcriptionPaymentRequest $res")
                val message: String?
                subscriptionJson = res!!.jsonObject

                val isClaimAnnumTshirt =
                    subscriptionJson?.optInt("is_claim_annum_tshirt") == 1
                getActiveOffersLoaded(isClaimAnnumTshirt)
                setSelectedPaymentMethod(subscriptionJson?.optString("plan_type"))
                val paymentHeader: String
                // The server call runs even for a failed payment; paymentStatus only picks which
                // header and message the user sees.
                if (paymentStatus) {
                    paymentHeader = getString(R.string.payment_successful)
                    // The success text comes from "message_new" or "message" in the response
                    // depending on isPaymentAllowed(), and may be empty if that key is absent.
                    message = if (isPaymentAllowed()) {
                        subscriptionJson?.optString("message_new")
                    } else {
                        subscriptionJson?.optString("message")
                    }
                    showPaymentMessage(
                        true,
                        paymentHeader,
                        message
                    )
                    refreshPaymentMethods()
                } else {
                    paymentHeader = getString(R.string.payment_fail)
                    message = getString(R.string.payment_fail_msg)
                    showPaymentMessage(
                        false,
                        paymentHeader,
                        message
                    )
                }
                // Runs for both outcomes once the server has answered, but not on the error path,
                // which returns early.
                this@MakePaymentActivityKt.getPaymentInProgress(true)

                AppUtils.hideProgress(progressDialog)
            }
        })
    }

    fun submitMarketplacePayment(status: String?, jsonObject: JsonObject?) {
        // Requires payTmRequestParams to be set before this is called, otherwise the first access
        // throws.
        val updatePaymentRequest =
            UpdatePaymentRequestKt(
                payTmRequestParams!!.getCustomerId(),
                payTmRequestParams!!.getOrderId(),
                0,
                payTmRequestParams!!.getChecksum(),
                jsonObject,
                status,
                paymentRequestDetails?.sellerOrJobUserId?.toString() ?: "-1",
                paymentRequestDetails?.marketPlaceOrJobId?.toString() ?: "-1",
                AppUtils.getCurrentDate("yyyy-MM-dd")
            )

        e_2.b("updateMarketPlacePaymentRequest $updatePaymentRequest")
        val call: Call<JsonObject> =
            NorviRex.apiService.updatePaymentRequest(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, updatePaymentRequest)
        progressDialog = AppUtils.showProgress(
            this,
            true
        )
        ApiClient2.call("updatePaymentRequest", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    e_2.b("err " + err)
                    // A server error is always shown as a failed payment with the server's
                    // message, whatever the payment status was.
                    showPaymentMessage(
                        false,
                        getString(R.string.payment_fail),
                        err.getMessage()
                    )
                    AppUtils.hideProgress(progressDialog)
                    return
                }
                e_2.b("updatePaymentRequest $res")
                val resp = res!!.jsonObject

                // The comparison ignores case, so "txn_success" also counts as success; a null
                // status is treated as failure.
                if (status.equals("TXN_SUCCESS", true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        resp.optString("message")
                    )
                } else {
                    showPaymentMessage(
                        false,
                        getString(R.string.payment_fail),
                        getString(R.string.payment_fail_msg)
                    )
                }
                this@MakePaymentActivityKt.getPaymentInProgress(true)
                AppUtils.hideProgress(progressDialog)
            }
        })
    }

}
