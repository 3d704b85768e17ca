package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.ProPlanCallback
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.norvirex.norvirex.model.PaymentDataModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.PromoCodeModel
import com.norvirex.norvirex.model.UpiAppDetails
import com.google.gson.JsonObject
import com.razorpay.PaymentResultWithDataListener
import e.o.a.e
import e.t.a.b.c
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class MakePaymentActivityKt() : BaseActivity(), ProPlanCallback, c,
    PaymentResultWithDataListener {

    private var selectedUpiApp: UpiAppDetails? = null
    private var selectedPaymentData: PaymentDataModel? = null
    private var amount: String? = null
    private var matchId: Int? = null
    private var invalidPaymentMessage: String? = null
    private var couponMasterId: Int? = null
    private var planId: Int? = null
    /**
     * Counter kept alongside isProcessing to track repeated attempts.
     */
    private var retryCount = 0
    private var isProcessing = false
    private var giftProScreenData = JSONObject()
    private var pricingPlan: InsightPricingPlanPaymentKt? = null
    private var promoCodes: ArrayList<PromoCodeModel>? = ArrayList()
    private var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null
    private var paymentRequestDetails: PaymentRequestDetails? = null
    private var paymentOptions: ArrayList<PaymentDataModel>? = null
    private var popularBankList: ArrayList<PaymentDataModel>? = null
    private var progressDialog: Dialog? = null
    private var promoApplied: Boolean = false
    private var lastResponse: JSONObject? = null

    private var paymentMethod: String? = null
    private var planType: String? = null
    private var planAmount: String? = null
    private var activeOffersLoaded = false
    /**
     * -1 marks no match, separate from matchId, which holds the coupon mapping id.
     */
    private var matchId2 = -1
    /**
     * Sent as payment_id in every submission path. It stays 0 until something assigns it.
     */
    private var paymentId = 0
    private val requestCode = 0

    fun fetchPaymentScreenSetting() {
        // The local dialog is handed to the callback, which is responsible for dismissing it.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getPaymentScreenSetting",
            NorviRex.apiService.getPaymentScreenSetting(
                AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2
            ),
            PaymentScreenSettingCallback(progressDialog, this)
        )
    }

    fun addPaymentRequest() {
        // Stored in the field because the callback dismisses it through getDialog(), not through a
        // local.
        progressDialog = AppUtils.showProgressDialog(this, true)

        val jsonObj = JsonObject().apply {
            addProperty("plan_id", paymentRequestDetails?.planId)
            addProperty("payment_id", paymentId)
            addProperty("market_place_id", paymentRequestDetails?.marketPlaceOrJobId)
            addProperty("amount", paymentRequestDetails?.price)
            addProperty("seller_id", paymentRequestDetails?.sellerOrJobUserId)
            addProperty("package_name", selectedUpiApp?.packageName)
        }

        e.b("AddPaymentRequestKt $jsonObj")

        ApiClient2.call(
            "AddPaymentRequestKt",
            NorviRex.apiService.addPaymentRequest(
                AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2, jsonObj
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        e.b("err $error")
                        showErrorToast(this@MakePaymentActivityKt, error.message)
                    } else {
                        try {
                            val jsonObject = response?.jsonObject
                            e.b("AddPaymentRequestKt $jsonObject")

                            // The second argument is false for this marketplace request.
                            handleSubscriptionResponse(jsonObject, false)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // Dismissed after both the error and success branches, including when parsing
                    // throws JSONException.
                    AppUtils.dismissDialog(getDialog())
                }
            }
        )
    }

    fun getGiftProScreenData() = giftProScreenData

    fun submitGiftPro() {
        e.b("paymentId $paymentId")

        try {
            // Analytics is wrapped so that a logging failure never stops the payment submission
            // that follows.
            val paymentGatewaySelectionEventName =
                paymentRequestDetails?.paymentGatewaySelectionEventName
            paymentGatewaySelectionEventName?.let { eventName ->
                Analytics.getInstance(this).logEvent(
                    eventName,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", getPaymentMethod(),
                    "planAmount",
                    planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Gift purchases always go one-time. There is no subscription branch here, unlike
        // submitGoPro.
        submitPaymentRequest(paymentId, planId, amount, couponMasterId, matchId)
    }

    fun getPopularBanks() = popularBankList

    fun submitGoPro() {
        e.b("paymentId $paymentId")

        try {
            val paymentGatewaySelectionEventName =
                paymentRequestDetails?.paymentGatewaySelectionEventName
            paymentGatewaySelectionEventName?.let { eventName ->
                Analytics.getInstance(this).logEvent(
                    eventName,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", getPaymentMethod(),
                    "planAmount",
                    planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The recurring path needs both conditions: the method string contains "upi" or "card",
        // and the matching subscription box is ticked. Any other method always goes one-time.
        if ((paymentMethod?.contains(
                "upi"
            ) == true && findViewById<CheckBox>(R.id.cbIsUPISubscription)
                .isChecked) || (
                paymentMethod?.contains(
                    "card"
                ) == true && findViewById<CheckBox>(R.id.cbIsCardSubscription)
                    .isChecked
            )
        ) {
            // When planId is null, nothing is submitted at all. There is no fallback to
            // submitPaymentRequest on this branch.
            planId?.toInt()?.let { fetchSubscriptionId(paymentId, it) }
        } else {
            submitPaymentRequest(paymentId, planId, amount, couponMasterId, matchId)
        }
    }

    fun getPricingPlan() = pricingPlan

    fun submitDefaultPayment() {
        e.b("paymentId $paymentId")
        try {
            val paymentGatewaySelectionEventName =
                paymentRequestDetails?.paymentGatewaySelectionEventName
            paymentGatewaySelectionEventName?.let { eventName ->
                Analytics.getInstance(this).logEvent(
                    eventName,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", getPaymentMethod(),
                    "planAmount",
                    planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Live stream and score ticker payments use paymentId only. Plan, coupon and amount fields
        // are not passed.
        addLiveStreamPayment(paymentId)
    }

    fun fetchActiveOffers() {
        // As in fetchPaymentScreenSetting, the callback owns dismissal of this dialog.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getProActiveOffers",
            NorviRex.apiService.getProActiveOffers(
                AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2
            ),
            ProActiveOffersCallback(progressDialog, this)
        )
    }

    fun submitMarketPlace() {
        e.b("paymentId $paymentId")

        try {
            // Market place logs a fixed event name and the raw paymentMethod, not the configured
            // event name and getPaymentMethod().
            Analytics.getInstance(this).logEvent(
                "market_plan_payment_gateway_selection",
                "selectedMerchant", getSelectedMerchantName(),
                "selectedGateway", paymentMethod,
                "planAmount",
                planAmount
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // addPaymentRequest builds its body from paymentRequestDetails. Missing fields are added
        // as JSON nulls.
        addPaymentRequest()
    }

    fun applyPromoCode() {
        AppUtils.hideKeyboard(this)

        val call: Call<JsonObject> = NorviRex.apiService.applyPromoCode(
            AppUtils.getAccessToken(this),
            NorviRex.getInstance().accessToken2,
            buildPromoRequest()
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("applyPromoCode", call, object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showErrorToast(this@MakePaymentActivityKt, error.message)
                    e.b("err $error")
                } else {
                    // Parsed into org.json so that optString/optInt fall back to "" or 0 when a
                    // key is absent, instead of throwing.
                    val response = JSONObject((response!!.data as JsonObject).toString())

                    e.b("applyPromoCode $response")
                    // Shows whatever "message" the server sent. An absent key gives an empty
                    // toast.
                    showSuccessToast(this@MakePaymentActivityKt, response.optString("message").toString())

                    // Swaps the input row for the applied-code row. The code text is copied from
                    // the field before the field is cleared below.
                    findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lnrAppliedPromoCode).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAppliedPromoCode).text =
                        findViewById<EditText>(R.id.edtPromoCode).text.toString()

                    // Cleared only after tvAppliedPromoCode has taken its text. Swapping these two
                    // steps would show an empty applied code.
                    findViewById<EditText>(R.id.edtPromoCode).setText("")

                    findViewById<TextView>(R.id.tvPrice).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPrice).text =
                        "${if (getPaymentRequestDetails()?.currency.isNullOrEmpty()) getString(R.string.rupees)
                        else getPaymentRequestDetails()?.currency}${getFinalAmount(this@MakePaymentActivityKt)}"
                    // Set before the new amount is stored and before tvFinalPrice is redrawn.
                    promoApplied = true
                    // Stores the server's discount_amount as a string. It becomes "" when the key
                    // is missing.
                    amount = response.optString("discount_amount").toString()

                    findViewById<TextView>(R.id.tvFinalPrice).text =
                        "${if (getPaymentRequestDetails()?.currency.isNullOrEmpty()) getString(R.string.rupees)
                        else getPaymentRequestDetails()?.currency}${getFinalAmount(this@MakePaymentActivityKt)}"
                    // Both ids fall back to 0 when missing. They are later passed to
                    // submitPaymentRequest as couponMasterId and matchId.
                    couponMasterId = response.optInt("coupon_master_id")
                    // matchId holds the coupon mapping id returned here, not a match id from this
                    // screen.
                    matchId = response.optInt("user_coupon_mapping_id")
                    invalidPaymentMessage = response.optString("invalid_payment_message")

                    // Once a promo is applied, both subscription toggles are unticked and hidden.
                    // submitGoPro then always takes the one-time submitPaymentRequest branch.
                    findViewById<CheckBox>(R.id.cbIsUPISubscription).setChecked(false)
                    findViewById<RelativeLayout>(R.id.rtlUPISubscription).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbIsCardSubscription).setChecked(false)
                    findViewById<RelativeLayout>(R.id.rtlCardSubscription).visibility = View.GONE
                    findViewById<TextView>(R.id.tvFinalPrice).setTextColor(
                        ContextCompat.getColor(this@MakePaymentActivityKt, R.color.win_team)
                    )
                }
                // Runs on success and on error alike, so the progress dialog set above is always
                // dismissed.
                AppUtils.dismissDialog(getDialog())
            }
        })
    }

    fun getOffersAdapter() = proActiveOffersAdapter

    fun proceedWithPayment() {
        // Stops before any profile update or submission when the bank method check fails.
        if (!canPayWithBankMethod()) return

        // The profile is updated only when the email row is on screen. This happens before the
        // payment branch runs, with no wait for the update to finish.
        if (findViewById<LinearLayout>(R.id.lnrEmail).visibility == View.VISIBLE) {
            updateUserProfile(true)
        }

        // Routes by paymentFor. A null or unlisted value falls through silently and nothing is
        // submitted.
        when (paymentRequestDetails?.paymentFor) {
            "LIVE_STREAM", "SCORE_TICKER" -> submitDefaultPayment()
            "market_place" -> submitMarketPlace()
            "go_pro" -> submitGoPro()
            "GIFT_PRO" -> submitGiftPro()
            "BUY_T_SHIRTS" -> trackPaymentSuccess()
        }
    }

    fun setupClickListeners() {
        val activity = this

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            onCancelPaymentClick(activity, it)
        }

        findViewById<CheckBox>(R.id.cbIsUPISubscription)
            .setOnCheckedChangeListener { button, isChecked ->
                onSubscriptionToggled(activity, button, isChecked)
            }

        findViewById<TextView>(R.id.tvCreditDebitCards).setOnClickListener {
            toggleCardDetails(activity, it)
        }

        findViewById<TextView>(R.id.tvWallets).setOnClickListener {
            toggleWalletList(activity, it)
        }

        findViewById<Button>(R.id.btnPayNow).setOnClickListener {
            onPayClick(activity, it)
        }

        findViewById<Button>(R.id.btnMakeCreditDebitCardPayment).setOnClickListener {
            onCardPaymentClick(activity, it)
        }

        findViewById<RecyclerView>(R.id.recyclerViewUPIOptions)
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    // Every list tap is blocked for logged-out users before any selection state
                    // changes.
                    if (NorviRex.getInstance().isLoggedOut) {
                        showWarningToast(
                            this@MakePaymentActivityKt,
                            getString(R.string.please_login_msg)
                        )
                        return
                    }

                    // Indexes the UPI list by adapter position, so it relies on getUpiApps()
                    // matching the list shown.
                    selectedUpiApp = getUpiApps()?.get(position)

                    when {
                        // An entry with neither a package name nor an icon is treated as the bank
                        // option. It opens the payment dialog instead of launching a UPI app.
                        selectedUpiApp?.packageName.isNullOrEmpty() &&
                                selectedUpiApp?.iconBase64.isNullOrEmpty() -> {
                            if (canPayWithBank(activity)) showPaymentDialog()
                        }

                        else -> {
                            // The method is set to "upi" before proceedWithPayment, because
                            // submitGoPro reads paymentMethod to decide on a subscription.
                            onPaymentMethodSelected("upi")
                            proceedWithPayment()
                        }
                    }
                }
            })

        findViewById<RecyclerView>(R.id.recyclerViewWallets)
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    if (NorviRex.getInstance().isLoggedOut) {
                        showWarningToast(
                            this@MakePaymentActivityKt,
                            getString(R.string.please_login_msg)
                        )
                        return
                    }
                    // Sets selectedPaymentData but not selectedUpiApp. A UPI app chosen earlier
                    // stays set.
                    selectedPaymentData = getPaymentOptions()?.get(position)
                    onPaymentMethodSelected("wallet")
                    proceedWithPayment()
                }
            })

        findViewById<LinearLayout>(R.id.lnrNetBanking).setOnClickListener {
            onBankPaymentClick(activity, it)
        }

        findViewById<RecyclerView>(R.id.recyclerViewActiveOffers)
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    if (NorviRex.getInstance().isLoggedOut) {
                        showWarningToast(
                            this@MakePaymentActivityKt,
                            getString(R.string.please_login_msg)
                        )
                        return
                    }

                    // Tapping an offer fills the code field, then clicks Apply through code. This
                    // reuses the same path as a manual Apply tap.
                    val offer = getOffersAdapter()?.data?.get(position)
                    findViewById<EditText>(R.id.edtPromoCode).setText(
                        offer?.couponCode
                    )
                    // Refreshes the offers list before the apply request starts.
                    getOffersAdapter()?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvApply).callOnClick()
                }
            })

        findViewById<TextView>(R.id.tvApply).setOnClickListener {
            onApplyPromoClick(activity, it)
        }

        findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            onRemovePromoClick(activity, it)
        }

        findViewById<Button>(R.id.btnAction).setOnClickListener {
            onActionButtonClick(activity, it)
        }

        findViewById<TextView>(R.id.tvChangePlan).setOnClickListener {
            onProceedClick(activity, it)
        }
    }

    fun fetchPricingPlanData() {
        // A plan already loaded is shown straight away with no network call. A refresh needs
        // pricingPlan cleared first.
        val savedPlan = pricingPlan
        if (savedPlan != null) {
            showPlanDialog(savedPlan)
            return
        }

        val progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "getProDrawerPlanData",
            NorviRex.apiService.getProDrawerPlanData(
                AppUtils.getAccessToken(this),
                NorviRex.getInstance().accessToken2,
                paymentRequestDetails?.isRenewPlan ?: 0
            ),
            ProDrawerPlanCallback(progressDialog, this)
        )
    }

    /**
     * View.top is measured against the view's direct parent. The scroll lands right only when
     * editText sits directly in the scroll content.
     */
    private fun scrollToView(activity: MakePaymentActivityKt, editText: View) {
        activity.findViewById<NestedScrollView>(R.id.scrollView)
            .scrollTo(0, editText.top)
    }

    companion object
}
