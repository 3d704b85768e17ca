package com.norvirex.norvirex.insights

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.ProPlanCallback
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.payment.PricingPlanDialog
import app.booking.payment.RazorpayPaymentDialog
import com.tenbis.library.listeners.CreditCardListener
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.GridSpacingDecoration
import app.util.showSuccessToast
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.norvirex.norvirex.model.PayTmRequestParams
import com.norvirex.norvirex.model.PaymentDataModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.PaymentScreenPlanData
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.model.UpiAppDetails
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.razorpay.BaseRazorpay
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import com.tenbis.library.models.CreditCard
import org.json.JSONException
import org.json.JSONObject

// Payment screen: holds the payment screen state, the plan and UPI handling,
// and the calls that submit payment and subscription requests.
class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CreditCardListener {

    private var upiApps: ArrayList<UpiAppDetails>? = null
    private var paymentOptions: ArrayList<PaymentDataModel>? = null
    private var selectedPaymentData: PaymentDataModel? = null
    private var upiAppsAdapter: UPIAppsAdapterKt? = null
    private var razorpay: Razorpay? = null
    private var selectedUpiApp: UpiAppDetails? = null
    private var payTmRequestParams: PayTmRequestParams? = null
    private var planAmount: String? = null
    private var planId: Int? = null
    private var amount: String? = null
    private var couponCode: String? = null
    private var eventTag: String? = null
    private var promoApplied = false
    private var contentView: View? = null
    private var paymentRequestDetails: PaymentRequestDetails? = null
    private var pricingPlan: InsightPricingPlanPaymentKt? = null
    private var creditCard: CreditCard? = null
    private var giftProScreenData: JSONObject? = null
    private var isProcessing = false
    private var paymentScreenPlanData: PaymentScreenPlanData? = null

    companion object {
        private const val LOG_ADD_PAYMENT = "AddPaymentRequestKt"
    }

    private val bankSelectRequestCode: Int
    private var paymentMethod2: String? = null
    private var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null
    private var progressDialog: Dialog? = null
    private var paymentId = 0
    private var paymentMethod: String? = null
    private var selectedOptionIndex = 0

    private var matchId2 = 0
    private var giftToUserId = 0


    fun getBankRequestCode(): Int = bankSelectRequestCode

    fun bindPlanDetails() {
        planId = paymentRequestDetails?.planId
        planAmount = paymentRequestDetails?.price
        amount = paymentRequestDetails?.price
        eventTag = paymentRequestDetails?.tagForEvent
        couponCode = paymentRequestDetails?.couponCode

        // An empty or null currency falls back to the rupee string. The text is the currency
        // followed directly by the amount, for example "₹499".
        findViewById<TextView>(R.id.tvFinalPrice).text =
            "${paymentRequestDetails?.currency.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.rupees)}$amount"
        findViewById<TextView>(R.id.tvPrice).text =
            "${paymentRequestDetails?.currency.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.rupees)}$amount"
        findViewById<TextView>(R.id.tvPricePlanText).text = paymentRequestDetails?.title
        findViewById<TextView>(R.id.tvPlanNote).text = paymentRequestDetails?.planNote

        findViewById<TextView>(R.id.tvPlanNote).visibility =
            if (paymentRequestDetails?.planNote.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Strike-through original price
        findViewById<TextView>(R.id.tvPrice).paintFlags =
            findViewById<TextView>(R.id.tvPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * A null JSON object does nothing. Otherwise the JSON is mapped to PayTmRequestParams, kept on
     * the screen, and passed to startRazorpayPayment.
     */
    fun handlePaymentResponse(json: JSONObject?, isFromUpgrade: Boolean) {
        json?.let {
            val ptParams = Gson().fromJson(it.toString(), PayTmRequestParams::class.java)

            payTmRequestParams = ptParams
            startRazorpayPayment(ptParams, isFromUpgrade)
        }
    }


    /**
     * The coupon code is taken from the input field as typed. The amount and plan id come from the
     * last bindPlanDetails call, so they may be null before it runs.
     */
    fun buildPromoRequest(): JsonObject {
        val payload = JsonObject()
        payload.addProperty("coupon_code", findViewById<EditText>(R.id.edtPromoCode).text.toString())
        payload.addProperty("amount", planAmount)
        payload.addProperty("plan_id", planId)
        return payload
    }


    override fun onCreditCardValid(creditCard: CreditCard) {
        Logger2.log("onCreditCardValid ---")
        this.creditCard = creditCard
    }

    override fun onCvvEntered(cvv: String) {
        findViewById<EditText>(R.id.edtCardHolderName).requestFocus()
    }

    fun getPaymentOptions() = paymentOptions
    /**
     * Builds a shareable image stacked top to bottom: the logo, then the content view, then an 80
     * px footer holding the website text. Returns null if any step throws.
     */
    fun captureShareBitmap(): Bitmap? {
        try {
            // A content view that is null or not yet laid out gives a width or height of 0.
            // createBitmap then throws IllegalArgumentException, which the catch below turns into
            // a null result.
            val bitmap = Bitmap.createBitmap(
                contentView?.width ?: 0,
                contentView?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            contentView?.draw(canvas)

            // The footer is as wide as the screenshot and a fixed 80 px tall. Its text baseline
            // sits at 30 px, and the x value is the horizontal centre, which assumes the paint is
            // center-aligned.
            val footerBitmap = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val footerCanvas = Canvas(footerBitmap)
            val paint = createTextPaint(
                R.color.black,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )

            footerCanvas.drawText(
                getString(R.string.website_link),
                (footerCanvas.width / 2).toFloat(),
                30f,
                paint
            )

            // Combine logo, screenshot, and footer

            val finalBitmap =
                Bitmap.createBitmap(
                    bitmap.width,
                    bitmap.height + logoBitmap.height + footerBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
            val combinedCanvas = Canvas(finalBitmap)
            combinedCanvas.drawColor(ContextCompat.getColor(this, R.color.raw_background))
            // The logo is centred horizontally: for a 1080 px screenshot and a 300 px logo, x =
            // 540 - 150 = 390.
            combinedCanvas.drawBitmap(
                logoBitmap,
                (bitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )
            combinedCanvas.drawBitmap(bitmap, 0f, (logoBitmap.height + 10).toFloat(), null)
            combinedCanvas.drawBitmap(
                footerBitmap,
                0f,
                (logoBitmap.height + bitmap.height + 25).toFloat(),
                null
            )

            return finalBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null

    }

    /**
     * Analytics is logged only when the plan details name a gateway event. Any failure there is
     * swallowed so the payment request below is still sent.
     */
    fun trackPaymentSuccess() {
        Logger2.log("paymentId $paymentId")
        try {
            val event = paymentRequestDetails?.paymentGatewaySelectionEventName
            if (event != null) {
                Analytics.getInstance(this).logEvent(
                    event,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", getPaymentMethod(),
                    "planAmount", planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        setupPaymentViews()
    }

    fun setupPaymentViews() {
        progressDialog = AppUtils.showProgressDialog(this, true)
        val payload = JsonObject().apply {
            addProperty("payment_id", paymentId)
            addProperty("amount", paymentRequestDetails?.price)
            addProperty("package_name", selectedUpiApp?.packageName)
        }
        Logger2.log("$LOG_ADD_PAYMENT $payload")

        ApiClient2.call(LOG_ADD_PAYMENT, NorviRex.apiService.addPaymentRequest(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            payload
        ), object : ApiCallback {
            override fun onResponse(errNode: ErrorResponse?, body: BaseResponse?) {
                if (errNode != null) {
                    Logger2.log("err $errNode")
                    showSuccessToast(this@MakePaymentActivityKt, errNode.message)
                    AppUtils.dismissProgressDialog(getDialog())
                    return
                }

                val json = body?.jsonObject
                Logger2.log("$LOG_ADD_PAYMENT $json")

                // A JSONException while handling the response is logged, and the progress dialog
                // is still dismissed afterwards.
                try {
                    handleSubscriptionResponse(json, false)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(getDialog())
            }
        })
    }

    fun fetchSubscriptionId(paymentId: Int, planId: Int) {
        progressDialog = AppUtils.showProgressDialog(this, true)
        val payload = JsonObject().apply { addProperty("plan_id", planId)
            // Plan id 5 is sent as a monthly subscription. Every other plan id, null-free here
            // because the parameter is a non-null Int, is sent as yearly.
            if (planId == 5)
                addProperty("type", "monthly")
            else addProperty("type", "yearly")
        }
        Logger2.log("getsubscription_id $payload")
        ApiClient2.call("getsubscription_id", NorviRex.apiService.getSubscriptionId(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            payload
        ), object : ApiCallback {
            override fun onResponse(errNode: ErrorResponse?, body: BaseResponse?) {
                if (errNode != null) {
                    Logger2.log("err $errNode")
                    showSuccessToast(this@MakePaymentActivityKt, errNode.message)
                    AppUtils.dismissProgressDialog(getDialog())
                    return
                }

                val json = body?.jsonObject
                Logger2.log("getsubscription_id $json")

                try {
                    handleSubscriptionResponse(json, true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(getDialog())
            }
        })
    }

    fun getUpiApps() = this.upiApps

    fun getEventTag() = eventTag

    fun showPaymentDialog() {
        val dialog = RazorpayPaymentDialog.newInstance(razorpay)
        dialog.show(supportFragmentManager, dialog.tag)
    }


    fun getRazorpay() = this.razorpay

    fun getSelectedMerchantName(): String? {
        // A null payment method is treated as an empty string and falls through to "". This method
        // reads paymentMethod, not paymentMethod2, which setSelectedGateway sets.
        return when (paymentMethod ?: "") {
            "upi" -> {
                if (selectedUpiApp?.packageName.isNullOrEmpty()) "Other VPA"
                else selectedUpiApp?.appName
            }

            "card" -> ""
            "wallet", "netbanking" -> selectedPaymentData?.title
            else -> ""
        }
    }

    fun setSelectedOptionIndex(index: Int) {
        this.selectedOptionIndex = index
    }

    fun setPaymentInProgress(inProgress: Boolean) {
        this.isProcessing = inProgress
    }

    fun setSelectedGateway(paymentMethod: String?) {
        this.paymentMethod2 = paymentMethod
    }

    fun setSubscriptionJson(subscriptionJsonObj: JSONObject?) {
        this.giftProScreenData = subscriptionJsonObj
    }

    /**
     * Submits the payment request. An error response shows its message and closes the progress
     * dialog. A success response goes to handleSubscriptionResponse with false as its second
     * argument.
     */
    fun submitPaymentRequest(paymentId: Int?, planId: Int?, amount: String?, couponId: Int?, userCouponMappingId: Int?) {
        progressDialog = AppUtils.showProgressDialog(this, true)
        val payload = JsonObject().apply { addProperty("plan_id", planId)
            addProperty("payment_id", paymentId)
            addProperty("amount", amount)
            addProperty("match_id", matchId2)
            addProperty("coupon_master_id", couponId)
            addProperty("user_coupon_mapping_id", userCouponMappingId)
            addProperty("is_upgrade", paymentRequestDetails?.isUpgradePlan())
            addProperty("package_name", selectedUpiApp?.packageName)

            // Gift purchases add the gift flag and the recipient user. matches_count is sent only
            // when it is positive, and a null count counts as 0.
            if (paymentRequestDetails?.paymentFor.equals("GIFT_PRO")) {
                addProperty("is_gift_pro", 1)
                addProperty("to_user_id", giftToUserId)
            }

            if ((paymentRequestDetails?.matchCount ?: 0) > 0) {
                addProperty("matches_count", paymentRequestDetails?.matchCount)
            }
        }
        Logger2.log("AddLiveStreamPaymentRequestKt $payload")

        ApiClient2.call("AddPaymentRequestKt", NorviRex.apiService.addLiveStreamPaymentRequest(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            payload
        ), object : ApiCallback {
            override fun onResponse(errNode: ErrorResponse?, body: BaseResponse?) {
                if (errNode != null) {
                    Logger2.log("err $errNode")
                    showSuccessToast(this@MakePaymentActivityKt, errNode.message)
                    AppUtils.dismissProgressDialog(getDialog())
                    return
                }

                val json = body?.jsonObject
                Logger2.log("AddPaymentRequestKt $json")

                try {
                    handleSubscriptionResponse(json, false)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(getDialog())
            }
        })
    }

    fun applySubscription(pricingData: JSONObject?) {
        val upi = pricingData?.optJSONObject("upi")
        findViewById<TextView>(R.id.tvUpi).text = upi?.getString("title")
        // Clearing the list first stops repeated calls from stacking duplicate entries. If upiApps
        // is null, clear and add do nothing and no entries are ever shown.
        upiApps?.clear()

        if (upi != null) {
            // Installed UPI apps are only looked up when UPI intents are enabled and the UPI
            // subscription box is unchecked. The lookup result arrives in a callback, so the apps
            // are added after the visibility check below.
            if (upi.optInt("is_upi_intent_enable") == 1 && !findViewById<CheckBox>(R.id.cbIsUPISubscription).isChecked) {
                BaseRazorpay.getAppsWhichSupportUpi(this) {
                    onUpiAppsLoaded(it)
                }
            }

            if (upi.optInt("is_upi_enable") == 1) {
                // A manual-entry row with an empty package name. getSelectedMerchantName reports
                // an empty package name as "Other VPA".
                upiApps?.add(UpiAppDetails("Enter UPI", "", ""))
            }

            findViewById<LinearLayout>(R.id.lnrUPIOptions).visibility =
                if (upiApps.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // The adapter and the grid spacing decoration are created only once. Later calls just
        // refresh the adapter, so the decoration is not added a second time.
        if (upiAppsAdapter == null) {
            upiAppsAdapter = UPIAppsAdapterKt(R.layout.raw_upi_apps, upiApps, packageManager)
            val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
            findViewById<RecyclerView>(R.id.recyclerViewUPIOptions).addItemDecoration(GridSpacingDecoration(4, spacing, true, 0))
            findViewById<RecyclerView>(R.id.recyclerViewUPIOptions).adapter = upiAppsAdapter
        } else {
            upiAppsAdapter?.notifyDataSetChanged()
        }
    }

    fun showPlanDialog(pricingPlan: InsightPricingPlanPaymentKt?) {
        if (pricingPlan == null) return
        val dialog = PricingPlanDialog.newInstance(pricingPlan, paymentRequestDetails?.planId)
        dialog.show(this.supportFragmentManager, dialog.tag)
    }

    override fun onPlanSelected(plan: ProPlanItem?) {
        // Picking the plan that is already selected does nothing, which avoids a reload and a
        // reset of the promo code.
        if (paymentRequestDetails?.planId == plan?.planId) return

        // An applied promo is removed first through the remove button's handler, because the
        // coupon was priced against the previous plan.
        if (promoApplied) {
            findViewById<TextView>(R.id.tvRemove).callOnClick()
        }
        // Underscores in the plan title are shown as " + ". For example, "A_B" becomes "A + B".
        paymentRequestDetails?.title =
            plan?.title?.replace("_", " + ")
        paymentRequestDetails?.planId = plan?.planId
        // Upgrade plans, where isUpgradePlan() returns 1, are charged the discounted price. All
        // other plans are charged the actual price.
        paymentRequestDetails?.price =
            if (paymentRequestDetails?.isUpgradePlan() == 1) plan?.discountedPrice else plan?.actualPrice
        paymentRequestDetails?.planNote = plan?.note
        // The details must be updated before bindPlanDetails, which copies the id, price, tag and
        // coupon from them into this screen's fields.
        bindPlanDetails()
        fetchPaymentScreenPlanData()
        onPaymentMethodSelected(paymentMethod ?: "")
        finishPaymentFlow()
    }

    fun setPricingPlan(subscriptionPlan: InsightPricingPlanPaymentKt?) {
        this.pricingPlan = subscriptionPlan
    }

    fun setPaymentScreenPlanData(paymentScreenPlanData: PaymentScreenPlanData?) {
        this.paymentScreenPlanData = paymentScreenPlanData
    }
}
