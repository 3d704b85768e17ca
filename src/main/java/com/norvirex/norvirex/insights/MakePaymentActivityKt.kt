package com.norvirex.norvirex.insights

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.card.input.listener.CardInputListener
import app.core.main.Analytics
import app.booking.ProPlanCallback
import app.util.AppConstants
import app.util.AppUtils
import app.util.ToastUtils
import app.logging.util.DebugLogger
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Country
import com.norvirex.norvirex.model.InsightPricingPlanPaymentKt
import com.norvirex.norvirex.model.PayTmRequestParams
import com.norvirex.norvirex.model.PaymentDataModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.PaymentScreenPlanData
import com.norvirex.norvirex.model.PromoCodeModel
import com.norvirex.norvirex.model.UpiAppDetails
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.user.ClaimTShirtActivityKt
import com.razorpay.ApplicationDetails
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import com.tenbis.library.models.CreditCard
import com.tenbis.library.views.CompactCreditCardInput
import org.json.JSONObject

class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CardInputListener {

    companion object

    private var isPromoApplied = false
    private var payTmRequestParams: PayTmRequestParams? = null
    var paymentSuccessData: JSONObject? = null
    private var isProcessing = false
    private var shareUrl: String? = null
    private var shareView: View? = null
    private var creditCard: CreditCard? = null
    private var country: Country? = null
    var progressDialog: Dialog? = null
    private var pricingPlan: InsightPricingPlanPaymentKt? = null
    private var razorpay: Razorpay? = null
    var paymentScreenPlanData: PaymentScreenPlanData? = null
    var paymentRequestDetails: PaymentRequestDetails? = null
    private var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null
    private var retryCount = 0
    private var selectedUpiPosition = 0
    private var selectedWalletPosition = 0
    private var selectedBankPosition = 0
    private var selectedUpiApp: UpiAppDetails? = null
    private var lastResponse: JSONObject? = null
    private var selectedPaymentData: PaymentDataModel? = null
    private var upiAppsAdapter: UPIAppsAdapterKt? = null
    private var paymentMethod: String? = null
    val requestCodeBankList = 1
    private var promoCodes = ArrayList<PromoCodeModel>()
    private var planId: Int? = 0
    var upiAppList: ArrayList<UpiAppDetails>? = ArrayList()
    var bankList = ArrayList<PaymentDataModel>()
    var popularBankList = ArrayList<PaymentDataModel>()
    private var walletList = ArrayList<PaymentDataModel>()
    private var planAmount = ""
    private var couponCode = ""
    private var amount = ""
    private var couponMasterId: Int? = -1
    private var activeOffersLoaded = true
    private var appliedCouponId: Int? = -1
    private var invalidPaymentMessage = ""
    private var eventTag = ""
    private var paymentFor = ""
    private var paymentTitle = ""
    private var shareMessage: String? = ""

    var maxPhoneLength: Int = 10
    var minPhoneLength: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment_new)
        initListeners()
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgCross).setOnClickListener {
            onCloseClick()
        }
        findViewById<View>(R.id.btnApply).setOnClickListener {
            onApplyPromoClick()
        }
        // Either toggle direction recomputes the total from the last stored response. Until a
        // response is stored, that argument is null.
        findViewById<CompoundButton>(R.id.swAutoPayment).setOnCheckedChangeListener { _, _ ->
            updateTotalAmount(lastResponse)
        }
        findViewById<View>(R.id.imgRemovePromo).setOnClickListener {
            onRemovePromoClick()
        }
        findViewById<View>(R.id.imgApply).setOnClickListener {
            onPayClick()
        }
    }

    private fun onCloseClick() {
        onBackPressed()
        try {
            // String.equals on a nullable receiver is false for null, so a missing
            // paymentRequestDetails logs no event. The back press runs first, so closing still
            // works if analytics throws.
            if (paymentRequestDetails?.paymentFor.equals("go_pro")) {
                Analytics.getInstance(this).logEvent("cancel_pro_button_click", "planAmount", planAmount)
            } else if (paymentRequestDetails?.paymentFor.equals("market_place")) {
                Analytics.getInstance(this).logEvent("cancel_market_button_click", "planAmount", planAmount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCardDetailsHeaderClick() {
        val lnrCreditDebitCardDetails = findViewById<LinearLayout>(R.id.lnrCreditDebitCardDetails)
        if (lnrCreditDebitCardDetails.visibility == View.VISIBLE) {
            AppUtils.gone(lnrCreditDebitCardDetails)
        } else {
            AppUtils.visible(lnrCreditDebitCardDetails)
            // The keyboard opens on the card number field only when the section expands.
            // Collapsing it leaves the keyboard as it is.
            AppUtils.showKeyboard(findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardNumberInput, this)
        }
    }

    private fun onWalletsHeaderClick() {
        val recyclerViewWallets = findViewById<RecyclerView>(R.id.recyclerViewWallets)
        if (recyclerViewWallets.visibility == View.VISIBLE) {
            AppUtils.gone(recyclerViewWallets)
        } else {
            AppUtils.visible(recyclerViewWallets)
        }
        // The keyboard is hidden whether the wallet list opens or closes.
        AppUtils.hideKeyboard(this)
    }

    private fun onPayClick() {
        if (NorviRex.getInstance().isLoggedOut) {
            ToastUtils.showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        makePayment()
    }

    private fun onCardPayClick() {
        if (NorviRex.getInstance().isLoggedOut) {
            ToastUtils.showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        if (validateCardDetails()) {
            onPaymentMethodSelected("card")
            makePayment()
        }
    }

    private fun onNetBankingClick() {
        if (NorviRex.getInstance().isLoggedOut) {
            ToastUtils.showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        if (canPayWithBank()) {
            val intent = Intent(this, BankListActivity::class.java)
            intent.putExtra("bankList", bankList)
            intent.putExtra("popularBankList", popularBankList)
            // The result is delivered back to this activity under requestCodeBankList.
            startActivityForResult(intent, requestCodeBankList)
            AppUtils.slideTransition(this, true)
        }
    }

    private fun onApplyPromoClick() {
        if (!AppUtils.isEmpty(findViewById<EditText>(R.id.edtPromoCode).text.toString())) {
            applyPromoCode()
        } else {
            ToastUtils.showSuccessToast(this, getString(R.string.err_enter_promo_code))
        }
    }

    private fun onRemovePromoClick() {
        findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnrAppliedPromoCode).visibility = View.GONE
        // Removing a promo resets the payable amount to the plan price and hides the
        // struck-through price. The coupon ids go back to -1, meaning no coupon.
        amount = planAmount
        findViewById<TextView>(R.id.tvFinalPrice).text = getString(R.string.rupees) + amount
        findViewById<TextView>(R.id.tvFinalPrice).setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
        findViewById<TextView>(R.id.tvPrice).visibility = View.GONE
        couponMasterId = -1
        appliedCouponId = -1
        isPromoApplied = false
        // The UPI subscription option is shown again only for plans with subscription enabled.
        if (paymentScreenPlanData?.isSubscriptionEnabledForPlan == 1) {
            findViewById<RelativeLayout>(R.id.rtlUPISubscription).visibility = View.VISIBLE
        }
    }

    // The action button's label decides what the payment status screen does next
    private fun onActionButtonClick() {
        val btnAction = findViewById<Button>(R.id.btnAction)
        // Labels are compared ignoring case against localized strings, so any label that matches
        // none of them falls through to the retry-style branch below.
        if (btnAction.text.toString().equals(getString(R.string.explore_pro), true)) {
            val user = NorviRex.getInstance().currentUser
            // Only a logged-in user with isValidDevice == 1 is sent to the pro landing screen.
            // Everyone else still gets RESULT_OK and the activity closes.
            if (user != null && user.isValidDevice == 1) {
                startActivity(Intent(this, ProLandingScreenActivityKt::class.java))
                AppUtils.slideTransition(this, true)
            }
            setResult(RESULT_OK)
            finish()
        } else if (!btnAction.text.toString().equals(getString(R.string.btn_post_your_first_ad), true)
            && !btnAction.text.toString().equals(getString(R.string.btn_take_me_to_market_place), true)
            && !btnAction.text.toString().equals(getString(R.string.btn_take_me_to_jobs), true)
        ) {
            setTitle(paymentRequestDetails?.title)
            findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layBottom).visibility = View.VISIBLE
        } else {
            val intent = Intent()
            // The caller gets hasAddOption = true so it can open the ad flow itself once this
            // screen finishes.
            if (btnAction.text.toString().equals(getString(R.string.btn_post_your_first_ad), true)) {
                intent.putExtra("hasAddOption", true)
                setResult(RESULT_OK, intent)
                AppUtils.finishActivity(this)
            } else if (btnAction.text.toString().equals(getString(R.string.btn_take_me_to_market_place), true)) {
                val marketIntent = Intent(this, NewsFeedActivity::class.java)
                marketIntent.putExtra("extra_parent_position", 3)
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so back from
                // the feed cannot return here. The activity is not finished explicitly.
                marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(marketIntent)
                AppUtils.slideTransition(this, true)
                // The progress dialog is dismissed here because this branch leaves without calling
                // finish.
                AppUtils.dismissProgressDialog(progressDialog)
            }
        }
    }

    private fun onUpiAppsLoaded(list: List<ApplicationDetails>) {
        DebugLogger.log("upi app --- " + list.size)
        // Entries are appended without clearing, so every call adds to whatever the list already
        // holds.
        for (details in list) {
            upiAppList?.add(UpiAppDetails(details.appName, details.iconBase64, details.packageName))
        }
    }

    private fun onPermissionAlertClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            // Request code 102 identifies this permission request when the result comes back.
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
        }
    }

    private fun onGoToHomeClick() {
        val intent = Intent(this, NewsFeedActivity::class.java)
        intent.putExtra("extra_parent_position", 0)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        AppUtils.slideTransition(this, true)
    }

    private fun onRetryPaymentClick() {
        setTitle(paymentRequestDetails?.title)
        findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
        findViewById<View>(R.id.layoutProPurchase).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layBottom).visibility = View.VISIBLE
    }

    private fun onShareGiftProClick() {
        shareUrl = "https://app.example/gift-pro"
        // Spaces in the URL are replaced with hyphens so the shared link contains none.
        shareUrl = shareUrl!!.replace(" ", "-")
        shareMessage = getString(R.string.share_gift_pro_message, shareUrl)
        shareView = findViewById<AppCompatImageView>(R.id.ivImage)
        shareContent()
    }

    private fun onShareStreamingClick() {
        shareMessage = paymentSuccessData?.optString("live_streaming_screen_share_text")
        shareView = findViewById<LinearLayout>(R.id.lnrShareTShirtPreview)
        shareContent()
    }

    private fun onStreamingActionClick() {
        if (paymentRequestDetails?.planType.equals(AppConstants.PLAN_TYPE_LIVE_STREAMING)) {
            AppUtils.showAlertNew(
                this,
                R.drawable.scorer_click_record,
                "",
                getString(R.string.info_msg_to_contact_scorer_for_ball_by_ball_video),
                getString(R.string.btn_ok),
                ""
            ) { view -> onStartStreamingAlertClick(view) }
        } else {
            val intent = Intent(this, NewsFeedActivity::class.java)
            intent.data = Uri.parse("https://home-screen.example/my-cricket/my-matches")
            startActivity(intent)
        }
    }

    private fun onStartStreamingAlertClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnPositive) {
            // A result intent is built only when a caller is waiting for one. Otherwise the
            // activity just finishes.
            if (isCalledForResult()) {
                Analytics.getInstance(this).logEvent("ch_live_stream_start_streaming_payment_success")
                val intent = Intent()
                intent.putExtra("extra_is_start_streaming", true)
                // optInt returns 0 when the key is absent, and the safe call yields null when
                // paymentSuccessData itself is null.
                intent.putExtra(
                    "extra_transaction_id",
                    paymentSuccessData?.optInt("streaming_paid_transaction_id")
                )
                intent.putExtra(
                    "extra_streaming_purchased_plan_inning",
                    paymentSuccessData?.optInt("live_streaming_purchased_plan_inning")
                )
                setResult(RESULT_OK, intent)
            }
            AppUtils.finishActivity(this)
        }
    }

    private fun onGoToMatchClick() {
        Analytics.getInstance(this).logEvent("ch_live_stream_go_to_match_payment_success")
        onBackPressed()
    }

    private fun onDownloadStreamingAppClick() {
        AppUtils.showAlertNew(
            this,
            R.drawable.scorer_click_record,
            "",
            getString(R.string.info_msg_to_contact_scorer_for_ball_by_ball_video),
            getString(R.string.btn_ok),
            ""
        ) { view -> onDownloadAppAlertClick(view) }
    }

    private fun onDownloadAppAlertClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnPositive) {
            Analytics.getInstance(this).logEvent("ch_live_stream_download_app_button_click")
            val intent = Intent()
            intent.putExtra("extra_is_start_streaming", true)
            intent.putExtra(
                "extra_transaction_id",
                paymentSuccessData?.optInt("streaming_paid_transaction_id")
            )
            intent.putExtra(
                "extra_streaming_purchased_plan_inning",
                paymentSuccessData?.optInt("live_streaming_purchased_plan_inning")
            )
            // The result is set before the store page opens and the activity finishes, so the
            // caller receives the streaming extras even though the user leaves the app.
            setResult(RESULT_OK, intent)
            startActivity(
                Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.app_playstore_streaming_url)))
            )
            finish()
        }
    }

    /**
     * On failure the purchase layout is hidden as well, and the form reappears for another
     * attempt.
     */
    private fun onPaymentStatusActionClick(isSuccess: Boolean) {
        if (isSuccess) {
            val user = NorviRex.getInstance().currentUser
            if (user != null && user.isValidDevice == 1) {
                startActivity(Intent(this, ProLandingScreenActivityKt::class.java))
                AppUtils.slideTransition(this, true)
            }
            setResult(RESULT_OK)
            finish()
        } else {
            setTitle(paymentRequestDetails?.title)
            findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
            findViewById<View>(R.id.layoutProPurchase).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layBottom).visibility = View.VISIBLE
        }
    }

    private fun onClaimTShirtClick() {
        try {
            Analytics.getInstance(this).logEvent("claim_tshirt_payment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = Intent(this, ClaimTShirtActivityKt::class.java)
        startActivity(intent)
        AppUtils.slideTransition(this, true)
        // The intent that launched ClaimTShirtActivityKt is reused as the result data, so the
        // caller receives that component in it.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun onShareProSuccessClick(proTypeName: String?) {
        shareUrl = "https://app.example/go-pro-landing"
        // The safe call keeps a null URL as null instead of throwing.
        shareUrl = shareUrl?.replace(" ", "-")
        shareMessage = getString(R.string.msg_share_pro_success, proTypeName, shareUrl)
        shareView = findViewById<AppCompatImageView>(R.id.imgChartImage)
        shareContent()
    }

    private fun onShareStreamingPreviewClick() {
        shareMessage = paymentSuccessData?.optString("live_streaming_screen_share_text")
        shareView = findViewById<LinearLayout>(R.id.lnrShareTShirtPreview)
        shareContent()
    }

    private fun onSelectThemeClick() {
        // For live-streaming plans the caller is told to open theme selection. For every other
        // plan the user goes to the matches screen in the feed, and this activity stays open.
        if (paymentRequestDetails?.planType.equals(AppConstants.PLAN_TYPE_LIVE_STREAMING)) {
            if (isCalledForResult()) {
                val intent = Intent()
                intent.putExtra("extra_is_select_theme", true)
                setResult(RESULT_OK, intent)
            }
            AppUtils.finishActivity(this)
        } else {
            val intent = Intent(this, NewsFeedActivity::class.java)
            intent.data = Uri.parse("https://home-screen.example/my-cricket/my-matches")
            startActivity(intent)
        }
    }

    fun onPaymentMethodSelected(paymentMethod: String) {
        this.paymentMethod = paymentMethod
    }

    private fun isCalledForResult(): Boolean {
        // Non-null only when this activity was started with startActivityForResult.
        return callingActivity != null
    }

    private fun validateCardDetails(): Boolean {
        // Card details count as valid as soon as a CreditCard object has been stored. The fields
        // inside it are not checked here.
        return creditCard != null
    }

    private fun canPayWithBank(): Boolean {
        // Blocks opening the bank list while a payment is in progress. The flag is cleared only by
        // the payment success and error callbacks.
        return !isProcessing
    }

    private fun applyPromoCode() {
        val code = findViewById<EditText>(R.id.edtPromoCode).text.toString().trim()
        // Codes are trimmed and matched without regard to case, for example " save10 " matches
        // "SAVE10". If several entries match, the first one in the list wins.
        val promoCode = promoCodes.firstOrNull { it.couponCode.equals(code, true) }
        if (promoCode == null) {
            // An unknown code returns before any coupon state changes, so a previously applied
            // coupon stays in place.
            ToastUtils.showSuccessToast(this, getString(R.string.invalid_promo_code))
            return
        }
        // Applying a code sets the coupon fields but leaves amount and the price labels unchanged.
        couponMasterId = promoCode.id
        couponCode = promoCode.couponCode
        isPromoApplied = true
        findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrAppliedPromoCode).visibility = View.VISIBLE
    }

    private fun makePayment() {
        // Without a selected method nothing is submitted and isProcessing stays false.
        if (paymentMethod.isNullOrBlank()) {
            ToastUtils.showWarningToast(this, getString(R.string.err_empty_payment_method))
            return
        }
        // The flag is set before any payment is started, so a second bank-list open is refused
        // until a callback clears it.
        isProcessing = true
    }

    private fun updateTotalAmount(json: JSONObject?) {
        // optDouble returns NaN when total_payable is missing, and the safe call yields null when
        // json is null. Either value is concatenated into the label as is.
        val totalPayable = json?.optDouble("total_payable")
        findViewById<TextView>(R.id.tvTotalAmount).text = getString(R.string.rupees) + totalPayable
    }

    private fun shareContent() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        // A null chooser title lets the platform use its default.
        startActivity(Intent.createChooser(intent, null))
    }

    override fun onCreditCardNumberChanged(creditCardNumber: String) {
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        // The flag is cleared on both outcomes so payment actions become available again.
        isProcessing = false
    }

    override fun onPaymentError(code: Int, description: String?, paymentData: PaymentData?) {
        isProcessing = false
    }
}
