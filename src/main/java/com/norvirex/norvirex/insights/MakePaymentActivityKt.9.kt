package com.norvirex.norvirex.insights

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PayTmRequestParams
import com.norvirex.norvirex.model.PaymentDataModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.PaymentScreenPlanData
import com.norvirex.norvirex.model.UpiAppDetails
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import app.util.AppUtils
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.ProPlanCallback
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2 as e_2
import com.tenbis.library.models.CardType
import com.tenbis.library.listeners.CreditCardListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_make_payment.*
import org.json.JSONException
import org.json.JSONObject

class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CreditCardListener {
    var progressDialog: Dialog? = null
    var paymentRequestDetails: PaymentRequestDetails? = null
    var isProcessing: Boolean = false
    var matchId2: Int = 0
    var paymentMode: Int = 0
    var paymentMethod: String  = ""
    var retryCount: Int = 0
    var paymentScreenPlanData: PaymentScreenPlanData? = null
    var razorpay: Razorpay? = null
    var selectedUpiApp: UpiAppDetails? = null
    var selectedPaymentData: PaymentDataModel? = null
    val REQUEST_CODE_BANK_SELECTION: Int = 1001
    var bankList: ArrayList<PaymentDataModel>? = null
    var popularBankList: ArrayList<PaymentDataModel>? = null
    var upiAppsAdapter: UPIAppsAdapterKt? = null
    var payTmRequestParams: PayTmRequestParams? = null
    var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null

    private var giftProScreenData: JSONObject? = null

    override fun z1(first: Int, second: Int) {

    }

    fun addLiveStreamPayment(paymentId: Int?) {
        progressDialog = AppUtils.showProgress(this, true)

        val jsonObjectRequest = JsonObject()
        jsonObjectRequest.addProperty("plan_id", paymentRequestDetails?.planId)
        jsonObjectRequest.addProperty("payment_id", paymentId)
        jsonObjectRequest.addProperty("amount", paymentRequestDetails?.price)
        jsonObjectRequest.addProperty("match_id", matchId2)
        jsonObjectRequest.addProperty("plan_type", paymentRequestDetails?.planType)
        jsonObjectRequest.addProperty("package_name", selectedUpiApp?.packageName)
        // matches_count is sent only when the count is positive. A null or zero count leaves the
        // key out of the request.
        if ((paymentRequestDetails?.matchCount
                ?: 0) > 0
        ) jsonObjectRequest.addProperty("matches_count", paymentRequestDetails?.matchCount)

        e_2.b("AddLiveStreamPaymentRequestKt $jsonObjectRequest")

        // Only the exact value "LIVE_STREAM" selects the live-stream endpoint. Any other value, or
        // a null request, falls through to the generic payment request.
        val call = if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM")) {
            NorviRex.apiService.addLiveStreamPaymentRequest(AppUtils.getDeviceId(this), NorviRex.instance.accessToken2, jsonObjectRequest)
        } else {
            NorviRex.apiService.addPaymentRequest(AppUtils.getDeviceId(this), NorviRex.instance.accessToken2, jsonObjectRequest)
        }

        ApiClient2.call(
            "AddLiveStreamPaymentRequestKt",
            call,
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        e_2.b("AddLiveStreamPaymentRequestKt err $error")
                        showSuccessToast(error.message)
                    } else {
                        e_2.b("AddLiveStreamPaymentRequestKt Response ${response?.jsonObject}")

                        try {
                            // A JSONException while handling the response is only printed, so the
                            // dialog is still dismissed below.
                            handleSubscriptionResponse(this@MakePaymentActivityKt, response?.jsonObject, false)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The progress dialog is dismissed on both the error and the success branch,
                    // after the response is handled.
                    AppUtils.dismissProgress(progressDialog)
                }
            }
        )
    }

    fun showStatusScreen() {
        layoutPaymentStatus.visibility = View.GONE
        lnrPayment.visibility = View.GONE
        layoutClaimTShirt.visibility = View.VISIBLE
        // Each action button is hidden when its text in the screen data is blank or missing.
        btnPrimaryAction.visibility = if (giftProScreenData?.optString("button_text").isNullOrBlank()) View.GONE else View.VISIBLE
        btnSecondaryAction.visibility = if (giftProScreenData?.optString("live_streaming_screen_secondary_button_text").isNullOrBlank()) View.GONE else View.VISIBLE

        ivImage.visibility = View.GONE
        lottieView.visibility = View.VISIBLE

        tvTitle.text = giftProScreenData?.optString("screen_title")
        layoutClaimTShirt.findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(giftProScreenData?.optString("screen_body"))
        btnPrimaryAction.text = giftProScreenData?.optString("button_text")
        btnSecondaryAction.text = giftProScreenData?.optString("live_streaming_screen_secondary_button_text")
        try {
            // Failures while loading the animation are swallowed so the rest of the status screen
            // still fills in.
            AppUtils.loadLottieFromUrl(this, lottieView, "https://media.sportsapp.example/android_resources/live-stream-payment-successful.json")
        } catch (e: Exception) {
        }

        if (giftProScreenData?.optString("live_streaming_screen_share_card_media").isNullOrEmpty().not()) {
            AppUtils.loadImageFromUrl(
                this,
                giftProScreenData?.optString("live_streaming_screen_share_card_media"),
                ivSharePreviewFrontImage,
                false,
                false,
                -1,
                false, null, "", ""
            )
        }
        layoutClaimTShirt.findViewById<TextView>(R.id.tvShareMessage).text = Html.fromHtml(giftProScreenData?.optString("live_streaming_screen_share_card_text"))
        layoutClaimTShirt.findViewById<Button>(R.id.btnShare).text = giftProScreenData?.optString("live_streaming_screen_share_card_button_text")
        // The share card is shown only when its text is present in the screen data.
        layoutClaimTShirt.findViewById<CardView>(R.id.cardShare).visibility = if (giftProScreenData?.optString("live_streaming_screen_share_card_text").isNullOrEmpty()) View.GONE else View.VISIBLE
        layoutClaimTShirt.findViewById<FrameLayout>(R.id.frmTshirtBack).visibility = View.GONE

        layoutClaimTShirt.findViewById<Button>(R.id.btnShare).setOnClickListener { onShareTShirtClick(this, it) }
        btnPrimaryAction.setOnClickListener { onPlanSelectClick(this, it) }
        btnSecondaryAction.setOnClickListener { onCloseClick(this, it) }
    }

    fun scrollToView(editView: View) {
        // Posting defers the scroll until the scroll view has been laid out.
        scrollView.post { performScrollToView(this, editView) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored entirely, including for the gateway.
        if (resultCode == RESULT_OK) {
            // Bank selection switches the method to netbanking and starts payment at once with the
            // chosen bank. Every other OK result is forwarded to the gateway.
            if (requestCode == REQUEST_CODE_BANK_SELECTION) {
                selectedPaymentData = data?.extras?.get("selectedBank") as PaymentDataModel?
                onPaymentMethodSelected("netbanking")
                proceedWithPayment()
            } else {
                razorpay?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        e_2.b("onPaymentError ---")
        // While the gateway web view is showing, back closes the view and is handed to the gateway
        // instead of leaving the screen.
        if (paymentWebView.visibility == View.VISIBLE) {
            paymentWebView.visibility = View.GONE
            razorpay?.onBackPressed()
        } else {
            // A result is set only once processing has started. Otherwise the screen finishes
            // without setting a result.
            if (isProcessing) {
                val intent = Intent()
                if (paymentRequestDetails?.paymentFor.equals("market_place")) {
                    // The extra depends on the current action button label, compared
                    // case-insensitively against the two known strings.
                    if (btnAction.text.toString().equals(getString(R.string.btn_post_your_first_ad), true)) {
                        intent.putExtra("hasAddOption", true)
                    } else if (btnAction.text.toString().equals(getString(R.string.btn_take_me_to_market_place), true)) {
                        intent.putExtra("is_market_place", true)
                    }
                } else if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM")) {
                    intent.putExtra("extra_is_start_streaming", false)
                    // optInt gives 0 when the key is absent, and null only when giftProScreenData
                    // is null.
                    intent.putExtra("extra_streaming_purchased_plan_inning", giftProScreenData?.optInt("live_streaming_purchased_plan_inning"))
                    intent.putExtra("extra_transaction_id", giftProScreenData?.optInt("streaming_paid_transaction_id"))
                }
                setResult(RESULT_OK, intent)
            }
            AppUtils.finishActivity(this)
        }
    }

    override fun onCreditCardNumberChanged(creditCardNumber: String) {

    }

    override fun onCreditCardTypeChanged(cardType: CardType) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment)
        Analytics.initialize(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setElevation(0f)
        setupClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPaymentError(code: Int, description: String?, data: PaymentData) {
        paymentWebView.visibility = View.GONE
        e_2.b("onPaymentError $code  Strig $description")
        e_2.b("Error data ${data.data}")
        var response = JsonObject()
        try {
            // The error description is parsed as a JSON object so that its fields reach the
            // dispatch. If it is not a JSON object, the empty object is kept and only STATUS and
            // TXNID are added.
            response = JsonParser().parse(description.toString()) as JsonObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // STATUS is written after parsing, so it overrides any STATUS field the description
        // carried.
        response.addProperty("STATUS", "TXN_FAILURE")
        response.addProperty("TXNID", "")
        dispatchPaymentRequest("TXN_FAILURE", response)
    }

    override fun onInvalidCardTyped() {
        e_2.b("onInvalidCardTypedb ---")
    }

    fun onPaymentMethodSelected(paymentMethod: String) {
        this.paymentMethod = paymentMethod
        // Mode 2 is set for every method chosen through this path.
        paymentMode = 2
    }

    override fun onPaymentSuccess(paymentId: String?, data: PaymentData) {
        paymentWebView.visibility = View.GONE
        e_2.b("success $paymentId")
        e_2.b("success data ${data.data}")
        // This cast throws if the payment data is not a JSON object. There is no fallback here,
        // unlike the error path.
        val response = JsonParser().parse(data.data.toString()) as JsonObject
        response.addProperty("STATUS", "TXN_SUCCESS")
        // TXNID carries the gateway payment id, which may be null on success.
        response.addProperty("TXNID", paymentId)
        dispatchPaymentRequest("TXN_SUCCESS", response)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // This handles the storage permission request with code 102. Sharing proceeds only if
            // the write permission is now granted.
            102 -> {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    sharePaymentImage()
                } else {
                    showSuccessToast(getString(R.string.permission_not_granted))
                }
            }
        }
    }

    override fun onStop() {
        // Only these two named calls are cancelled when the screen stops.
        ApiClient2.cancelCall("getUserPaymentDetails")
        ApiClient2.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    // Pads values shorter than ten characters with leading zeros
    fun padWithLeadingZeros(value: String?): String? {
        // Values of nine characters or fewer become ten characters with leading zeros, so "12345"
        // becomes "0000012345". Longer values pass through unchanged, and null stays null.
        return if ((value?.length ?: 0) <= 9) value?.padStart(10, '0') else value
    }

    fun setNetBankingData(jsonObject: JSONObject?) {
        val netBanking = jsonObject?.optJSONObject("net_banking")
        tvNetBanking.text = netBanking?.optString("title")
        // Net banking is visible only when is_enable equals 1.
        lnrNetBanking.visibility = if (netBanking?.optInt("is_enable") == 1) View.VISIBLE else View.GONE
        val gson = Gson()
        // Each list is replaced only when its array is non-empty. Otherwise any earlier value is
        // kept.
        if ((netBanking?.optJSONArray("popular_banks")?.length() ?: 0) > 0) {
            val type = object : TypeToken<ArrayList<PaymentDataModel>>() {}.type
            popularBankList = gson.fromJson(netBanking?.optJSONArray("popular_banks").toString(), type)
        }
        if ((netBanking?.optJSONArray("banks")?.length() ?: 0) > 0) {
            val type = object : TypeToken<ArrayList<PaymentDataModel>>() {}.type
            bankList = gson.fromJson(netBanking?.optJSONArray("banks").toString(), type)
        }
        // The section is hidden when both bank lists are empty or null, even if it is enabled.
        if (popularBankList.isNullOrEmpty() && bankList.isNullOrEmpty()) {
            lnrNetBanking.visibility = View.GONE
        }
    }

    fun createTextPaint(colorRes: Int, textSize: Float, typefaceName: String): Paint {
        // Creates a typeface from the asset on every call, with no caching.
        val typeface = Typeface.createFromAsset(assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(this, colorRes)
        // Text is centred on the x coordinate passed to drawText.
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeface
        paint.textSize = textSize
        return paint
    }

    fun fetchPaymentScreenPlanData() {
        val dialog = AppUtils.showProgressDialog(this, true, false)
        ApiClient2.call(
            "getPaymentScreenPlanData",
            NorviRex.apiService.getPaymentScreenPlanData(
                AppUtils.getDeviceId(this),
                NorviRex.instance.accessToken2,
                paymentRequestDetails?.planId ?: 0
            ),
            PaymentScreenPlanCallback(dialog, this)
        )
    }

    companion object
}

/**
 * This callback assumes that activity is a MakePaymentActivityKt. The cast below throws for any
 * other activity.
 */
class PaymentScreenPlanCallback(val dialog: Dialog?, val activity: Activity) : ApiCallback {
    override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
        // The dialog is dismissed before the result is examined, so it closes on every outcome.
        AppUtils.dismissProgress(dialog)
        if (error == null) {
            val jsonObject = response?.jsonObject
            e_2.b("success jsonObject $jsonObject")
            // If there is no error but the body is empty, nothing is stored and payment does not
            // start.
            if (jsonObject != null) {
                (activity as MakePaymentActivityKt).apply {
                    paymentScreenPlanData = Gson().fromJson(
                        jsonObject.toString(),
                        object : TypeToken<PaymentScreenPlanData?>() {}.type
                    )
                    // Payment starts only after the plan data has been assigned.
                    proceedWithPayment()
                }
            }
        } else {
            activity.showSuccessToast(error.message)
        }
    }
}
