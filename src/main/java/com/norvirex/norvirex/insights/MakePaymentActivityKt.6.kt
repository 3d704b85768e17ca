package com.norvirex.norvirex.insights

import android.app.Dialog
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.TextView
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
import app.util.AppUtils
import app.booking.ProPlanCallback
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2 as e_2
import com.tenbis.library.listeners.CreditCardListener
import org.json.JSONObject
import retrofit2.Call

class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CreditCardListener {
    var payTmRequestParams: PayTmRequestParams? = null
    var giftProScreenData: JSONObject? = null
    var isOptionChecked = false
    var progressDialog: Dialog? = null
    var paymentRequestDetails: PaymentRequestDetails? = null
    var selectedPosition = 0
    var matchId2 = 0
    var giftToUserId = 0
    var selectedUpiApp: UpiAppDetails? = null
    var upiAppsAdapter: UPIAppsAdapterKt? = null
    var couponMasterId: Int? = null
    var matchId: Int? = null
    var paymentMethod: String? = null

    companion object

    /**
     * Chooses the success layout by whether the streaming app package is installed. If it is, the
     * share/claim card is shown and filled from giftProScreenData. If not, a two-step download
     * prompt is shown instead. Every optString call is null-safe, so a null giftProScreenData
     * leaves texts null and buttons hidden.
     */
    fun showPaymentStatus() {
        if (AppUtils.isPackageInstalled("com.norvirex.streaming", this@MakePaymentActivityKt)) {
            findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.GONE
            findViewById<View>(R.id.layoutClaimTShirt).visibility = View.VISIBLE
            // Each action button is shown only when its label text is non-blank, so the server can
            // drop either button by sending an empty string.
            findViewById<Button>(R.id.btnPrimaryAction).visibility =
                if (giftProScreenData?.optString("live_streaming_screen_primary_button_text").isNullOrBlank()) View.GONE else View.VISIBLE
            findViewById<Button>(R.id.btnSecondaryAction).visibility =
                if (giftProScreenData?.optString("live_streaming_screen_secondary_button_text").isNullOrBlank()) View.GONE else View.VISIBLE

            findViewById<AppCompatImageView>(R.id.ivImage).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text =
                giftProScreenData?.optString("live_streaming_pro_screen_title")
            findViewById<View>(R.id.layoutClaimTShirt).findViewById<TextView>(R.id.tvMessage).text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_screen_body"));
            findViewById<Button>(R.id.btnPrimaryAction).text =
                giftProScreenData?.optString("live_streaming_screen_primary_button_text")
            findViewById<Button>(R.id.btnSecondaryAction).text =
                giftProScreenData?.optString("live_streaming_screen_secondary_button_text")
            // Lottie loading failures are swallowed so that the rest of the screen is still set
            // up.
            try {
                AppUtils.setLottieAnimation(
                    this,
                    findViewById<LottieAnimationView>(R.id.lottieView),
                    "https://media.example/android_resources/live-stream-payment-successful.json"
                )
            } catch (ex: Exception) {
            }

            // Share card image
            if (!giftProScreenData?.optString("live_streaming_screen_share_card_media").isNullOrEmpty())
                AppUtils.loadImage(
                    this,
                    giftProScreenData?.optString("live_streaming_screen_share_card_media"),
                    findViewById<AppCompatImageView>(R.id.ivSharePreviewFrontImage),
                    false,
                    false,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )

            findViewById<View>(R.id.layoutClaimTShirt).findViewById<TextView>(R.id.tvShareMessage).text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_screen_share_card_text"))
            findViewById<View>(R.id.layoutClaimTShirt).findViewById<Button>(R.id.btnShare).text =
                giftProScreenData?.optString("live_streaming_screen_share_card_button_text")
            // The share card's visibility depends on the share text alone; an empty share text
            // hides the card even when an image was loaded.
            findViewById<View>(R.id.layoutClaimTShirt).findViewById<CardView>(R.id.cardShare).visibility =
                if (giftProScreenData?.optString("live_streaming_screen_share_card_text")
                        .isNullOrEmpty()
                ) View.GONE else View.VISIBLE
            findViewById<View>(R.id.layoutClaimTShirt).findViewById<FrameLayout>(R.id.frmTshirtBack).visibility =
                View.GONE

            findViewById<View>(R.id.layoutClaimTShirt).findViewById<Button>(R.id.btnShare)
                .setOnClickListener {
                    onShareStreamingClick(this, it)
                }

            findViewById<Button>(R.id.btnPrimaryAction).setOnClickListener {
                onContactScorerClick(this, it)
            }

            findViewById<Button>(R.id.btnSecondaryAction).setOnClickListener {
                onGoToMatchClick(this, it)
            }
        } else {
            // The download variant runs with the action bar hidden through k(). The installed
            // branch never touches the action bar.
            supportActionBar?.hide()
            findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.GONE
            findViewById<View>(R.id.layoutClaimTShirt).visibility = View.GONE
            findViewById<View>(R.id.layoutDownloadChApp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSuccessMsg).text =
                giftProScreenData?.optString("live_streaming_success_msg_title")
            findViewById<TextView>(R.id.tvTitle).text =
                giftProScreenData?.optString("live_streaming_header_title")
            AppUtils.loadImage(
                this,
                giftProScreenData?.optString("live_streaming_image_url"),
                findViewById<ImageView>(R.id.ivStep),
                false,
                false,
                -1,
                false,
                null,
                "",
                "",
            )
            findViewById<TextView>(R.id.tvStep1Text).text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_step_1_msg"));
            AppUtils.loadImage(
                this,
                giftProScreenData?.optString("live_streaming_step_2_image_url"),
                findViewById<ImageView>(R.id.ivStep2),
                false,
                false,
                -1,
                false,
                null,
                "",
                ""
            )
            findViewById<TextView>(R.id.tvStep2Text).text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_step_2_msg"));
            findViewById<Button>(R.id.btnDone).text =
                giftProScreenData?.optString("live_streaming_download_btn_text")
            findViewById<Button>(R.id.btnDone).setOnClickListener {
                onDownloadAppClick(this, it)
            }
        }
    }

  

    /**
     * Used for go_pro without subscription and for GIFT_PRO. Needs payTmRequestParams set
     * beforehand; the !! reads throw if it is null.
     */
    fun sendPaymentRequest(status: String?, jsonObject: JsonObject?) {

        val updateOrderDetail = UpdatePaymentRequestKt(
            payTmRequestParams!!.customerId, payTmRequestParams!!.orderId,
            matchId2, payTmRequestParams!!.checksum, jsonObject,
            status, couponMasterId, matchId, paymentRequestDetails?.planStartDate
        )

        // Only gifted plans carry the recipient, so giftToUserId is sent just when paymentFor is
        // exactly "GIFT_PRO".
        if (paymentRequestDetails?.paymentFor.equals("GIFT_PRO")) {
            updateOrderDetail.setGiftPro(1)
            updateOrderDetail.setToUserId(giftToUserId)
        }
        val call = NorviRex.apiService.updatePaymentRequest(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,
            updateOrderDetail
        )
        // The dialog is stored in progressDialog, while the callbacks dismiss dialog. Which one is
        // closed depends on what dialog refers to in the base class.
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.makeRequest("updatePaymentRequest", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, it: BaseResponse?) {
                // A server error always shows the failure screen with the server message. It
                // returns before the subscription JSON and flags are updated, so
                // isPaymentInProgress keeps its earlier value.
                if (errorResponse != null) {
                    e_2.b("err $errorResponse")
                    showPaymentMessage(false, getString(R.string.payment_fail), errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                e_2.b("updatePaymentRequest $it")

                // Stored before the reads below, because getLiveStreamingData() is read right
                // after and is expected to reflect this response.
                setSubscriptionJson(it?.jsonObject)

                // The flag is true only when is_claim_annum_tshirt is exactly 1. A missing key or
                // null data gives false.
                isActiveOffersLoaded = getLiveStreamingData()?.optInt("is_claim_annum_tshirt") == 1
                selectedPaymentMethod = getLiveStreamingData()?.optString("plan_type")

                // The status passed in decides success or failure, not the server reply. A
                // successful server call with a failed status still shows the failure message.
                if (status.equals("TXN_SUCCESS", ignoreCase = true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        if (isPaymentAllowed) getLiveStreamingData()?.optString("message_new")
                        else getLiveStreamingData()?.optString("message")
                    )
                } else {
                    showPaymentMessage(
                        false,
                        getString(R.string.payment_fail),
                        getString(R.string.payment_fail_msg)
                    )
                }

                AppUtils.dismissProgressDialog(dialog)
                // Set on both success and failure once the server has answered. On the error path
                // above it is never set.
                isPaymentInProgress = true
            }
        })
    }

    /**
     * Handles both LIVE_STREAM and SCORE_TICKER. Only checksum is read with !!, so
     * payTmRequestParams must still be non-null. matchCount falls back to 0 when there are no
     * request details.
     */
    fun sendLiveStreamPaymentRequest(status: String?, jsonObject: JsonObject?) {
        val updateOrderDetail = UpdatePaymentRequestKt(
            payTmRequestParams?.customerId,
            payTmRequestParams?.orderId,
            matchId2,
            paymentRequestDetails?.matchCount ?: 0,
            paymentRequestDetails?.planType,
            payTmRequestParams!!.checksum, jsonObject,
            status, couponMasterId, matchId, paymentRequestDetails?.planStartDate,
            payTmRequestParams?.paymentTransactionId
        )
        e_2.b("updateLiveStreamPaymentRequesterr $updateOrderDetail")
        // Anything other than exactly "LIVE_STREAM" goes to the score-ticker endpoint, including
        // null request details.
        val call = if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM"))
            NorviRex.apiService.updateLiveStreamPaymentRequest(
                AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,
                updateOrderDetail
            ) else NorviRex.apiService.updateScoreTickerPaymentRequest(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,
            updateOrderDetail
        )
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.makeRequest("updateLiveStreamPaymentRequest", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, it: BaseResponse?) {
                if (errorResponse != null) {
                    e_2.b("updateLiveStreamPaymentRequesterr $errorResponse")
                    showPaymentMessage(false, getString(R.string.payment_fail), errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                e_2.b("updateLiveStreamPayment Response $it")

                // Unlike sendPaymentRequest, a null body throws here instead of storing null.
                setSubscriptionJson(it!!.jsonObject)

                if (status.equals("TXN_SUCCESS", ignoreCase = true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        getLiveStreamingData()?.optString("message")
                    )
                    // Here the flag is set only on success. A failed status leaves it as it was,
                    // unlike the other two handlers.
                    isPaymentInProgress = true
                } else {
                    showPaymentMessage(
                        false,
                        getString(R.string.payment_fail),
                        getString(R.string.payment_fail_msg)
                    )
                }

                AppUtils.dismissProgressDialog(dialog)
            }
        })
    }

    /**
     * Ids the server needs for a marketplace order are sent as strings, with "-1" when the request
     * details or ids are absent. The plan start date is today on the device, formatted yyyy-MM-dd,
     * and the match id is always 0.
     */
    fun sendMarketPlacePaymentRequest(status: String?, jsonObject: JsonObject?) {
        val updateOrderDetail = UpdatePaymentRequestKt(
            payTmRequestParams!!.customerId,
            payTmRequestParams!!.orderId,
            0,
            payTmRequestParams!!.checksum, jsonObject,
            status,
            paymentRequestDetails?.sellerOrJobUserId?.toString() ?: "-1",
            paymentRequestDetails?.marketPlaceOrJobId?.toString() ?: "-1",
            AppUtils.getCurrentDate("yyyy-MM-dd")
        )
        e_2.b("updateMarketPlacePaymentRequest $updateOrderDetail")
        val call = NorviRex.apiService.updateMarketPlacePaymentRequest(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,
            updateOrderDetail
        )
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.makeRequest("updatePaymentRequest", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, it: BaseResponse?) {
                if (errorResponse != null) {
                    e_2.b("err $errorResponse")
                    showPaymentMessage(false, getString(R.string.payment_fail), errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                e_2.b("updatePaymentRequest $it")

                // The message is read from this response directly; the subscription JSON is never
                // updated on this path.
                val response = it?.jsonObject
                if (status.equals("TXN_SUCCESS", ignoreCase = true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        response?.optString("message")
                    )
                } else {
                    showPaymentMessage(
                        false,
                        getString(R.string.payment_fail),
                        getString(R.string.payment_fail_msg)
                    )
                }
                isPaymentInProgress = true
                AppUtils.dismissProgressDialog(dialog)
            }
        })
    }

    /**
     * Routes a payment result to the backend update call matching paymentFor. The comparisons are
     * case-sensitive: "go_pro" and "market_place" are lower case, the others upper case. A
     * paymentFor matching none of them, or null, sends nothing and leaves the progress dialog and
     * status screen untouched.
     */
    fun dispatchPaymentRequest(status: String?, jsonObject: JsonObject?) {
        if (paymentRequestDetails?.paymentFor.equals("go_pro")) {
            // Only go_pro can take the subscription path, and only when the checkbox for the
            // method actually chosen is ticked. A ticked card box is ignored while paymentMethod
            // is "upi", and the reverse. Any other method goes through sendPaymentRequest.
            if ((paymentMethod.equals("upi") && findViewById<CheckBox>(R.id.cbIsUPISubscription).isChecked) ||
                (paymentMethod.equals("card") && findViewById<CheckBox>(R.id.cbIsCardSubscription).isChecked)
            ) {
                // Here success is an exact, case-sensitive match on "TXN_SUCCESS". The update
                // handlers below compare ignoring case.
                submitSubscriptionPayment(jsonObject, status.equals("TXN_SUCCESS"))
            } else {
                sendPaymentRequest(status, jsonObject)
            }
        } else if (paymentRequestDetails?.paymentFor.equals("BUY_T_SHIRTS")) {
            submitMarketplacePayment(status, jsonObject)
        } else if (paymentRequestDetails?.paymentFor.equals("market_place")) {
            sendMarketPlacePaymentRequest(status, jsonObject)
        } else if (paymentRequestDetails?.paymentFor.equals("GIFT_PRO")) {
            sendPaymentRequest(status, jsonObject)
        } else if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM") || paymentRequestDetails?.paymentFor.equals(
                "SCORE_TICKER"
            )
        ) {
            sendLiveStreamPaymentRequest(status, jsonObject)
        }
    }

   
}
