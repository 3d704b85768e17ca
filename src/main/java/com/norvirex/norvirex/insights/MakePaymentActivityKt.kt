/*
 * Runs checkout for one paid purchase, whose kind comes from PaymentRequestDetails.paymentFor:
 * go_pro, market_place, BUY_T_SHIRTS, GIFT_PRO, LIVE_STREAM or SCORE_TICKER. onCreate wires the
 * listeners, reads the purchase from the intent and requests the payment settings; the settings
 * callback fills the UPI, wallet and net-banking sections through the small bridge methods near
 * the end of the class. Picking a method stores paymentMethod, and proceedWithPayment then
 * validates the contact rows and asks the server for an order. handlePaymentResponse turns the
 * order reply into PayTmRequestParams and submits a Razorpay checkout inside paymentWebView. The
 * gateway answers through onPaymentSuccess or onPaymentError, dispatchPaymentRequest reports the
 * result to the update endpoint for that kind, and showPaymentMessage draws the result screen from
 * the reply kept in giftProScreenData.
 */
package com.norvirex.norvirex.insights

import com.norvirex.norvirex.user.ClaimTShirtActivityKt
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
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
import com.razorpay.ApplicationDetails
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import com.tenbis.library.models.CreditCard
import com.tenbis.library.views.CompactCreditCardInput
import org.json.JSONObject
import androidx.core.widget.NestedScrollView
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.CheckBox
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import org.json.JSONException
import retrofit2.Call
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import app.insights.compare.ProPlansBottomSheet as PricingPlanDialog
import app.insights.compare.UpiBottomSheetFragment
import com.tenbis.library.listeners.CreditCardListener
import app.logging.core.Logger2
import app.util.GridSpacingDecoration
import com.norvirex.norvirex.model.ProPlanItem
import com.google.gson.Gson
import com.razorpay.BaseRazorpay
import android.Manifest
import android.content.pm.PackageManager
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import app.logging.core.Logger2 as Logger
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.google.gson.reflect.TypeToken
import com.razorpay.ValidationListener
import android.app.Activity
import android.widget.ImageView
import androidx.cardview.widget.CardView
import java.util.ArrayList
import android.widget.FrameLayout
import com.norvirex.norvirex.model.UpdatePaymentRequestKt
import app.util.SharedPrefs
import android.content.res.Resources
import com.norvirex.norvirex.api.request.UpdateProfileRequest
import com.norvirex.norvirex.model.User
import app.booking.api.ApiCallManager
import kotlin.jvm.internal.Ref
import android.graphics.Typeface
import android.view.MenuItem
import com.google.gson.JsonParser
import com.tenbis.library.models.CardType
import kotlinx.android.synthetic.main.activity_make_payment.*

class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CreditCardListener {
    private var isPromoApplied = false

    // Order details parsed by handlePaymentResponse from the server's order reply. The update
    // requests read customerId, orderId and checksum from it with !!, so an order reply must have
    // arrived before onPaymentSuccess or onPaymentError reports a result.
    private var payTmRequestParams: PayTmRequestParams? = null

    var paymentSuccessData: JSONObject? = null

    // Set to true by makePayment and again after a finished server update, and cleared when the
    // gateway answers. While it is true, canPayWithBank blocks net banking and the Enter UPI
    // sheet, and onBackPressed hands the caller RESULT_OK with extras.
    private var isProcessing = false

    private var shareUrl: String? = null

    private var shareView: View? = null

    // Filled by onCreditCardValid once the card input reports a valid card. startRazorpayPayment
    // reads number, expiry month and year and CVV from it for the card method, so it stays null
    // until the card widget has accepted a card.
    private var creditCard: CreditCard? = null

    private var country: Country? = null

    var progressDialog: Dialog? = null

    // Cached plan data for the change-plan sheet; once set, fetchPricingPlanData opens the sheet
    // straight away without another request.
    private var pricingPlan: InsightPricingPlanPaymentKt? = null

    // Created in initPaymentScreen. It validates and submits the checkout, is handed to the Enter
    // UPI sheet, and receives forwarded activity results and back presses.
    private var razorpay: Razorpay? = null

    var paymentScreenPlanData: PaymentScreenPlanData? = null

    // The purchase being paid for, read from the extra_payment_details intent extra in both
    // initPaymentScreen and getTheme. onPlanSelected rewrites its title, plan id, price and note
    // in place when the user switches plans, and most requests read their ids and price from it.
    var paymentRequestDetails: PaymentRequestDetails? = null

    private var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null

    private var retryCount = 0

    private var selectedUpiPosition = 0

    private var selectedWalletPosition = 0

    private var selectedBankPosition = 0

    // UPI app tapped in the grid. An empty packageName marks the typed-id entry, which makes
    // startRazorpayPayment send a VPA instead of an intent flow, and makes getSelectedMerchantName
    // report Other VPA.
    private var selectedUpiApp: UpiAppDetails? = null

    // Payment settings JSON stored through setLastResponse. The auto-payment switch re-reads
    // total_payable from it, and the UPI subscription checkbox rebuilds the UPI grid from it.
    private var lastResponse: JSONObject? = null

    // Wallet picked from the wallet grid, or bank returned by BankListActivity. Its code fills the
    // wallet or bank checkout option, and its title is the merchant name logged with the gateway
    // event.
    private var selectedPaymentData: PaymentDataModel? = null

    private var upiAppsAdapter: UPIAppsAdapterKt? = null

    // One of upi, card, wallet or netbanking, written only through onPaymentMethodSelected. It
    // chooses the checkout fields in startRazorpayPayment; a null or blank value stops makePayment
    // and makes canPayWithBankMethod set selectedPaymentMethod to -1.
    private var paymentMethod: String? = null

    // Request code for BankListActivity. onActivityResult treats an OK result with this code as a
    // chosen bank, and forwards every other OK result to Razorpay.
    val requestCodeBankList = 1

    // Promo offers handed over by setPromoCodes; finishPaymentFlow filters them by plan before
    // showing any.
    private var promoCodes = ArrayList<PromoCodeModel>()

    private var planId: Int? = 0

    var upiAppList: ArrayList<UpiAppDetails>? = ArrayList()

    var bankList = ArrayList<PaymentDataModel>()

    var popularBankList = ArrayList<PaymentDataModel>()

    private var walletList = ArrayList<PaymentDataModel>()

    // Undiscounted price of the current plan. It is sent with each promo request and copied back
    // into amount when the promo is removed.
    private var planAmount = ""

    private var couponCode = ""

    // Payable price. It equals planAmount until a promo reply arrives, then holds that reply's
    // discount_amount; submitPaymentRequest sends it as amount, and getFinalAmount returns it for
    // the price labels.
    private var amount = ""

    // Coupon from the last promo reply, sent as coupon_master_id and in the update requests; -1
    // means no coupon and is restored by onRemovePromoClick.
    private var couponMasterId: Int? = -1

    // Mirrors is_claim_annum_tshirt from the latest update reply. isPaymentAllowed reads it to
    // choose message_new over message for the success text; it starts true before any reply.
    private var activeOffersLoaded = true

    private var appliedCouponId: Int? = -1

    private var invalidPaymentMessage = ""

    private var eventTag = ""

    private var paymentFor = ""

    private var paymentTitle = ""

    private var shareMessage: String? = ""

    // Country maximum set by validateMobile; it only caps typing through the mobile field's
    // LengthFilter.
    var maxPhoneLength: Int = 10

    // Country minimum set by validateMobile alongside maxPhoneLength.
    var minPhoneLength: Int = 10

    // Setup order matters here. setupClickListeners must run before initPaymentScreen, because
    // initPaymentScreen may auto-apply a coupon by calling tvApply.callOnClick, which does nothing
    // without a listener. initPaymentScreen also creates razorpay and reads the purchase before
    // the settings request goes out.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment)
        Analytics.initialize(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setElevation(0f)
        setupClickListeners()
        initListeners()
        // Reads the purchase, fills the prices and shows the missing email and mobile rows before
        // any settings arrive.
        initPaymentScreen()
        // The settings reply fills the UPI, wallet and net-banking sections; until it arrives
        // those sections hold only their layout defaults.
        fetchPaymentScreenSetting()
    }

    // A second group of listeners for the close, apply, remove, pay and auto-payment views,
    // separate from setupClickListeners; both groups are installed once from onCreate.
    private fun initListeners() {
        findViewById<View>(R.id.imgCross)!!.setOnClickListener {
            onCloseClick()
        }
        findViewById<View>(R.id.btnApply)!!.setOnClickListener {
            onApplyPromoClick()
        }
        // Redraws the total from the stored settings JSON whenever auto payment is toggled, using
        // lastResponse as it stands at that moment.
        findViewById<CompoundButton>(R.id.swAutoPayment)!!.setOnCheckedChangeListener { _, _ ->
            updateTotalAmount(lastResponse)
        }
        findViewById<View>(R.id.imgRemovePromo)!!.setOnClickListener {
            onRemovePromoClick()
        }
        findViewById<View>(R.id.imgApply)!!.setOnClickListener {
            onPayClick()
        }
    }

    // Leaves the screen first, then logs which kind of purchase was cancelled together with
    // planAmount. The event sits inside try/catch so an analytics failure cannot disturb the exit.
    private fun onCloseClick() {
        onBackPressed()
        try {
            if (paymentRequestDetails?.paymentFor.equals("go_pro")) {
                Analytics.getInstance(this).logEvent("cancel_pro_button_click", "planAmount", planAmount)
            } else if (paymentRequestDetails?.paymentFor.equals("market_place")) {
                Analytics.getInstance(this).logEvent("cancel_market_button_click", "planAmount", planAmount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Expands or collapses the card form. Opening it also raises the keyboard on the card number
    // input so the user can type at once.
    private fun onCardDetailsHeaderClick() {
        val lnrCreditDebitCardDetails = findViewById<LinearLayout>(R.id.lnrCreditDebitCardDetails)!!
        if (lnrCreditDebitCardDetails.visibility == View.VISIBLE) {
            AppUtils.gone(lnrCreditDebitCardDetails)
        } else {
            AppUtils.visible(lnrCreditDebitCardDetails)
            AppUtils.showKeyboard(findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardNumberInput, this)
        }
    }

    // Shows or hides the wallet grid, and always drops the keyboard in case the card form had it
    // open.
    private fun onWalletsHeaderClick() {
        val recyclerViewWallets = findViewById<RecyclerView>(R.id.recyclerViewWallets)!!
        if (recyclerViewWallets.visibility == View.VISIBLE) {
            AppUtils.gone(recyclerViewWallets)
        } else {
            AppUtils.visible(recyclerViewWallets)
        }
        AppUtils.hideKeyboard(this)
    }

    // Pay button. A logged-out user only sees a warning; otherwise makePayment checks that a
    // method has been chosen and starts the flow.
    private fun onPayClick() {
        if (NorviRex.getInstance().isLoggedOut) {
            ToastUtils.showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        makePayment()
    }

    // Card pay. The card form must pass validateCardDetails before the method becomes card and the
    // payment starts; a failed check leaves paymentMethod as it was.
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

    // Opens BankListActivity with both bank lists unless a payment is in progress. The pick comes
    // back through onActivityResult with requestCodeBankList and is paid at once.
    private fun onNetBankingClick() {
        if (NorviRex.getInstance().isLoggedOut) {
            ToastUtils.showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        if (canPayWithBank()) {
            val intent = Intent(this, BankListActivity::class.java)
            intent.putExtra("bankList", bankList)
            intent.putExtra("popularBankList", popularBankList)
            startActivityForResult(intent, requestCodeBankList)
            AppUtils.slideTransition(this, true)
        }
    }

    // An empty promo field only shows a prompt; any text goes to the server through
    // applyPromoCode.
    private fun onApplyPromoClick() {
        if (!AppUtils.isEmpty(findViewById<EditText>(R.id.edtPromoCode)!!.text.toString())) {
            applyPromoCode()
        } else {
            ToastUtils.showSuccessToast(this, getString(R.string.err_enter_promo_code))
        }
    }

    // Undoes an applied promo: the entry row returns, amount goes back to planAmount, the
    // struck-through price hides and both coupon ids return to -1.
    private fun onRemovePromoClick() {
        findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnrAppliedPromoCode)!!.visibility = View.GONE
        amount = planAmount
        findViewById<TextView>(R.id.tvFinalPrice)!!.text = getString(R.string.rupees) + amount
        findViewById<TextView>(R.id.tvFinalPrice)!!.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
        findViewById<TextView>(R.id.tvPrice)!!.visibility = View.GONE
        couponMasterId = -1
        appliedCouponId = -1
        isPromoApplied = false
        // applyPromoCode hides the UPI subscription row; it comes back here only for plans whose
        // isSubscriptionEnabledForPlan is 1.
        if (paymentScreenPlanData?.isSubscriptionEnabledForPlan == 1) {
            findViewById<RelativeLayout>(R.id.rtlUPISubscription)!!.visibility = View.VISIBLE
        }
    }

    // The action button's label decides what the payment status screen does next
    private fun onActionButtonClick() {
        val btnAction = findViewById<Button>(R.id.btnAction)!!
        // The explore_pro label is set on go_pro results. A user on a valid device is taken to the
        // Pro landing screen; either way the screen finishes with RESULT_OK.
        if (btnAction.text.toString().equals(getString(R.string.explore_pro), true)) {
            val user = NorviRex.getInstance().currentUser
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
            // Any other label, such as retry, returns to the payment form with the request's title
            // so the user can pay again.
            setTitle(paymentRequestDetails?.title)
            findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.VISIBLE
        } else {
            // Market-place labels. The first-ad label hands hasAddOption back to the caller and
            // closes; the market label restarts the news feed with extra_parent_position 3 in a
            // fresh task.
            val intent = Intent()
            if (btnAction.text.toString().equals(getString(R.string.btn_post_your_first_ad), true)) {
                intent.putExtra("hasAddOption", true)
                setResult(RESULT_OK, intent)
                AppUtils.finishActivity(this)
            } else if (btnAction.text.toString().equals(getString(R.string.btn_take_me_to_market_place), true)) {
                val marketIntent = Intent(this, NewsFeedActivity::class.java)
                marketIntent.putExtra("extra_parent_position", 3)
                marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(marketIntent)
                AppUtils.slideTransition(this, true)
                AppUtils.dismissProgressDialog(progressDialog)
            }
        }
    }

    // Appends each UPI app reported by Razorpay to upiAppList. That list starts as the same object
    // as upiApps, so the grid shows the new apps once its adapter is notified.
    private fun onUpiAppsLoaded(list: List<ApplicationDetails>) {
        DebugLogger.log("upi app --- " + list.size)
        for (details in list) {
            upiAppList?.add(UpiAppDetails(details.appName, details.iconBase64, details.packageName))
        }
    }

    // Asks for storage write permission when the alert's action button is pressed; the answer
    // comes back in onRequestPermissionsResult under the same request code.
    private fun onPermissionAlertClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE)
        }
    }

    // Returns to the news feed with extra_parent_position 0, clearing the task so neither this
    // screen nor its caller stays on the back stack.
    private fun onGoToHomeClick() {
        val intent = Intent(this, NewsFeedActivity::class.java)
        intent.putExtra("extra_parent_position", 0)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        AppUtils.slideTransition(this, true)
    }

    // Hides both result layouts and shows the payment form again so the user can choose a method
    // and retry.
    private fun onRetryPaymentClick() {
        setTitle(paymentRequestDetails?.title)
        findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
        findViewById<View>(R.id.layoutProPurchase)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.VISIBLE
    }

    // Builds the gift share text from a string resource with the gift link, then shareContent
    // sends it as plain text.
    private fun onShareGiftProClick() {
        shareUrl = "https://app.example/gift-pro"
        shareUrl = shareUrl!!.replace(" ", "-")
        shareMessage = getString(R.string.share_gift_pro_message, shareUrl)
        shareView = findViewById<AppCompatImageView>(R.id.ivImage)!!
        shareContent()
    }

    // Share text comes from paymentSuccessData's live_streaming_screen_share_text; when
    // paymentSuccessData is null, shareMessage becomes null.
    private fun onShareStreamingClick() {
        shareMessage = paymentSuccessData?.optString("live_streaming_screen_share_text")
        shareView = findViewById<LinearLayout>(R.id.lnrShareTShirtPreview)!!
        shareContent()
    }

    // LIVE_STREAM purchases show an alert whose OK button leads to onStartStreamingAlertClick.
    // Other plan types open the news feed on a matches deep link instead.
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

    // Only the positive button acts. A caller that started this screen for a result gets
    // extra_is_start_streaming plus the transaction id and purchased inning from
    // paymentSuccessData; the screen closes either way.
    private fun onStartStreamingAlertClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnPositive) {
            if (isCalledForResult()) {
                Analytics.getInstance(this).logEvent("ch_live_stream_start_streaming_payment_success")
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
                setResult(RESULT_OK, intent)
            }
            AppUtils.finishActivity(this)
        }
    }

    // Logs the event and leaves through onBackPressed, which sets the result when a payment has
    // finished.
    private fun onGoToMatchClick() {
        Analytics.getInstance(this).logEvent("ch_live_stream_go_to_match_payment_success")
        onBackPressed()
    }

    // Shows the same contact-the-scorer alert as the streaming action, but its OK button leads to
    // the app download.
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

    // Sets the start-streaming result first, then opens the streaming app's store page from a
    // string resource and finishes.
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
            setResult(RESULT_OK, intent)
            startActivity(
                Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.app_playstore_streaming_url)))
            )
            finish()
        }
    }

    // Secondary button on the Pro result. Success opens the Pro landing screen for a valid device
    // and finishes with RESULT_OK; failure hides the result layouts and returns to the payment
    // form.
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
            findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
            findViewById<View>(R.id.layoutProPurchase)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.VISIBLE
        }
    }

    // Opens the T-shirt claim screen and finishes; the launch intent itself is passed back as the
    // result data. The analytics call is wrapped so its failure cannot block the navigation.
    private fun onClaimTShirtClick() {
        try {
            Analytics.getInstance(this).logEvent("claim_tshirt_payment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = Intent(this, ClaimTShirtActivityKt::class.java)
        startActivity(intent)
        AppUtils.slideTransition(this, true)
        setResult(RESULT_OK, intent)
        finish()
    }

    // The plan name comes from the Ref that showProPurchaseResult fills (Moon, Annum or empty) and
    // is formatted into the share message together with the landing link.
    private fun onShareProSuccessClick(proTypeName: String?) {
        shareUrl = "https://app.example/go-pro-landing"
        shareUrl = shareUrl?.replace(" ", "-")
        shareMessage = getString(R.string.msg_share_pro_success, proTypeName, shareUrl)
        shareView = findViewById<AppCompatImageView>(R.id.imgChartImage)!!
        shareContent()
    }

    private fun onShareStreamingPreviewClick() {
        shareMessage = paymentSuccessData?.optString("live_streaming_screen_share_text")
        shareView = findViewById<LinearLayout>(R.id.lnrShareTShirtPreview)!!
        shareContent()
    }

    // LIVE_STREAM: a caller that started this screen for a result is told to open theme selection,
    // then the screen closes. Other plan types go to the matches deep link.
    private fun onSelectThemeClick() {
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

    // Records the chosen method and sets paymentMode to 2, which canPayWithBankMethod later copies
    // into selectedPaymentMethod so the method check passes.
    fun onPaymentMethodSelected(paymentMethod: String) {
        this.paymentMethod = paymentMethod
        paymentMode = 2
    }

    // callingActivity is non-null only when this screen was started with startActivityForResult,
    // so the streaming results are set only for such callers.
    private fun isCalledForResult(): Boolean {
        return callingActivity != null
    }

    // Checks the card in a fixed order: number, expiry, CVV, then holder name. The first failure
    // shows a toast, focuses that field and returns false, so only one problem is reported at a
    // time.
    fun validateCardDetails(): Boolean {
        AppUtils.hideKeyboard(this)

        if (!findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardNumberValid) {
            showSuccessToast(this, getString(R.string.enter_valid_card_number))
            findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardNumberInput.requestFocus()
            return false
        } else if (!findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardDateValid) {
            showSuccessToast(this, getString(R.string.enter_valid_expiry_date))
            findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardExpirationDateInput.requestFocus()
            return false
        }
        else if (!findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardCvvValid) {
            showSuccessToast(this, getString(R.string.enter_valid_cvv))
            findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.cardCvvNumberInput.requestFocus()
            return false
        }

        if (!AppUtils.hasText(findViewById<EditText>(R.id.edtCardHolderName))) {
            showSuccessToast(this, getString(R.string.enter_card_holder_name))
            findViewById<EditText>(R.id.edtCardHolderName)!!.requestFocus()
            return false
        }
        return true
    }

    // Net banking and the Enter UPI sheet are refused while isProcessing is true.
    private fun canPayWithBank(): Boolean {
        return !isProcessing
    }

    // Sends the typed code with planAmount and planId. On success it switches to the applied-code
    // view, replaces amount with the discounted price and turns off both subscription options; on
    // error only a toast appears.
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
                    Logger2.d("err $error")
                } else {
                    // The reply's data arrives as a Gson JsonObject and is re-parsed as org.json,
                    // so optString and optInt can give defaults for missing keys.
                    val response = JSONObject((response!!.data as JsonObject).toString())

                    Logger2.d("applyPromoCode $response")
                    showSuccessToast(this@MakePaymentActivityKt, response.optString("message").toString())

                    findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lnrAppliedPromoCode)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAppliedPromoCode)!!.text =
                        findViewById<EditText>(R.id.edtPromoCode)!!.text.toString()

                    findViewById<EditText>(R.id.edtPromoCode)!!.setText("")

                    // tvPrice is drawn before amount changes, so it still shows the old price,
                    // struck through since initPaymentScreen. With a plan of 999 and a
                    // discount_amount of 799, tvPrice reads 999 and tvFinalPrice below reads 799.
                    findViewById<TextView>(R.id.tvPrice)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPrice)!!.text =
                        "${if (paymentRequestDetails?.currency.isNullOrEmpty()) getString(R.string.rupees)
                        else paymentRequestDetails?.currency}${getFinalAmount(this@MakePaymentActivityKt)}"
                    promoApplied = true
                    // discount_amount becomes the payable amount that later submit calls send.
                    amount = response.optString("discount_amount").toString()

                    findViewById<TextView>(R.id.tvFinalPrice)!!.text =
                        "${if (paymentRequestDetails?.currency.isNullOrEmpty()) getString(R.string.rupees)
                        else paymentRequestDetails?.currency}${getFinalAmount(this@MakePaymentActivityKt)}"
                    // Both ids go into the payment requests; user_coupon_mapping_id is kept in
                    // matchId.
                    couponMasterId = response.optInt("coupon_master_id")
                    matchId = response.optInt("user_coupon_mapping_id")
                    invalidPaymentMessage = response.optString("invalid_payment_message")

                    // A coupon and a subscription are not combined: both subscription boxes are
                    // unchecked and hidden, so submitGoPro and dispatchPaymentRequest take the
                    // one-time path.
                    findViewById<CheckBox>(R.id.cbIsUPISubscription)!!.setChecked(false)
                    findViewById<RelativeLayout>(R.id.rtlUPISubscription)!!.visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbIsCardSubscription)!!.setChecked(false)
                    findViewById<RelativeLayout>(R.id.rtlCardSubscription)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.tvFinalPrice)!!.setTextColor(
                        ContextCompat.getColor(this@MakePaymentActivityKt, R.color.win_team)
                    )
                }
                // The progress dialog closes after both the error and the success branch.
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    // Requires a chosen method, then marks the payment as in progress before proceedWithPayment
    // validates and submits.
    private fun makePayment() {
        if (paymentMethod.isNullOrBlank()) {
            ToastUtils.showWarningToast(this, getString(R.string.err_empty_payment_method))
            return
        }
        isProcessing = true
        proceedWithPayment()
    }

    // Shows total_payable from the settings JSON after the rupee prefix.
    private fun updateTotalAmount(json: JSONObject?) {
        val totalPayable = json?.optDouble("total_payable")
        findViewById<TextView>(R.id.tvTotalAmount)!!.text = getString(R.string.rupees) + totalPayable
    }

    // Sends shareMessage as plain text through a chooser with no title.
    private fun shareContent() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(Intent.createChooser(intent, null))
    }

    override fun onCreditCardNumberChanged(creditCardNumber: String) {
    }

    // Gateway success: hides the checkout view, clears isProcessing and adds STATUS TXN_SUCCESS
    // and TXNID to the gateway data before reporting it through dispatchPaymentRequest.
    override fun onPaymentSuccess(paymentId: String?, data: PaymentData) {
        paymentWebView.visibility = View.GONE
        isProcessing = false
        Logger2.d("success $paymentId")
        Logger2.d("success data ${data.data}")
        val response = JsonParser().parse(data.data.toString()) as JsonObject
        response.addProperty("STATUS", "TXN_SUCCESS")
        response.addProperty("TXNID", paymentId)
        dispatchPaymentRequest("TXN_SUCCESS", response)
    }

    // Gateway failure: the description is parsed when it is a JSON object; otherwise the exception
    // is caught and an empty object is sent. Either way STATUS becomes TXN_FAILURE and TXNID is
    // empty.
    override fun onPaymentError(code: Int, description: String?, data: PaymentData) {
        paymentWebView.visibility = View.GONE
        isProcessing = false
        Logger2.d("onPaymentError $code  Strig $description")
        Logger2.d("Error data ${data.data}")
        var response = JsonObject()
        try {
            response = JsonParser().parse(description.toString()) as JsonObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
        response.addProperty("STATUS", "TXN_FAILURE")
        response.addProperty("TXNID", "")
        dispatchPaymentRequest("TXN_FAILURE", response)
    }

    // Holds user_coupon_mapping_id after a promo reply, and the match_id extra for live-stream and
    // score-ticker purchases; the payment requests send it in those roles.
    private var matchId: Int? = null

    // Latest update reply, also reached as subscriptionJson and getLiveStreamingData. The result
    // screens and onBackPressed read their texts and ids from it; setSubscriptionJson stores an
    // empty object in place of null.
    private var giftProScreenData = JSONObject()

    // Wallets parsed in setupWallets; a click on the wallet grid indexes into this list by adapter
    // position.
    private var paymentOptions: ArrayList<PaymentDataModel>? = null

    // Set by applyPromoCode; onPlanSelected checks it to remove the promo before switching plans.
    private var promoApplied: Boolean = false

    private var planType: String? = null

    // Sent as match_id in several requests; it starts at -1.
    private var matchId2 = -1

    private var paymentId = 0

    private val requestCode = 0

    // The reply is handled by PaymentScreenSettingCallback, which gets the progress dialog and
    // this activity and applies the settings through the bridge methods.
    fun fetchPaymentScreenSetting() {
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getPaymentScreenSetting",
            NorviRex.apiService.getPaymentScreenSetting(
                AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2
            ),
            PaymentScreenSettingCallback(progressDialog, this)
        )
    }

    // Creates the order for a market-place purchase with plan, seller, listing and request price.
    // The reply goes to handleSubscriptionResponse, which starts a checkout keyed by order id.
    fun addPaymentRequest() {
        progressDialog = AppUtils.showProgressDialog(this, true)

        val jsonObj = JsonObject().apply {
            addProperty("plan_id", paymentRequestDetails?.planId)
            addProperty("payment_id", paymentId)
            addProperty("market_place_id", paymentRequestDetails?.marketPlaceOrJobId)
            addProperty("amount", paymentRequestDetails?.price)
            addProperty("seller_id", paymentRequestDetails?.sellerOrJobUserId)
            addProperty("package_name", selectedUpiApp?.packageName)
        }

        Logger2.d("AddPaymentRequestKt $jsonObj")

        ApiClient2.call(
            "AddPaymentRequestKt",
            NorviRex.apiService.addPaymentRequest(
                AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2, jsonObj
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        Logger2.d("err $error")
                        showErrorToast(this@MakePaymentActivityKt, error.message)
                    } else {
                        try {
                            val jsonObject = response?.jsonObject
                            Logger2.d("AddPaymentRequestKt $jsonObject")

                            // false selects order_id rather than subscription_id in the checkout
                            // options.
                            handleSubscriptionResponse(jsonObject, false)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    AppUtils.dismissDialog(progressDialog)
                }
            }
        )
    }

    fun getGiftProScreenData() = giftProScreenData

    // Logs the chosen gateway when the request names an event, then creates the gift order through
    // submitPaymentRequest with the current amount and both coupon ids.
    fun submitGiftPro() {
        Logger2.d("paymentId $paymentId")

        try {
            val paymentGatewaySelectionEventName =
                paymentRequestDetails?.paymentGatewaySelectionEventName
            paymentGatewaySelectionEventName?.let { eventName ->
                Analytics.getInstance(this).logEvent(
                    eventName,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", paymentMethod,
                    "planAmount",
                    planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        submitPaymentRequest(paymentId, planId, amount, couponMasterId, matchId)
    }

    fun getPopularBanks() = popularBankList

    // Pro purchase. A checked subscription box for the chosen method sends the plan to
    // fetchSubscriptionId for a recurring checkout; otherwise a one-time order is created. The
    // test uses contains, so any method string containing upi or card matches.
    fun submitGoPro() {
        Logger2.d("paymentId $paymentId")

        try {
            val paymentGatewaySelectionEventName =
                paymentRequestDetails?.paymentGatewaySelectionEventName
            paymentGatewaySelectionEventName?.let { eventName ->
                Analytics.getInstance(this).logEvent(
                    eventName,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", paymentMethod,
                    "planAmount",
                    planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if ((paymentMethod?.contains(
                "upi"
            ) == true && findViewById<CheckBox>(R.id.cbIsUPISubscription)!!
                .isChecked) || (
                paymentMethod?.contains(
                    "card"
                ) == true && findViewById<CheckBox>(R.id.cbIsCardSubscription)!!
                    .isChecked
            )
        ) {
            // A null planId sends nothing at all.
            planId?.toInt()?.let { fetchSubscriptionId(paymentId, it) }
        } else {
            submitPaymentRequest(paymentId, planId, amount, couponMasterId, matchId)
        }
    }

    fun getPricingPlan() = pricingPlan

    // Live-stream and score-ticker orders go through addLiveStreamPayment after the analytics
    // event.
    fun submitDefaultPayment() {
        Logger2.d("paymentId $paymentId")
        try {
            val paymentGatewaySelectionEventName =
                paymentRequestDetails?.paymentGatewaySelectionEventName
            paymentGatewaySelectionEventName?.let { eventName ->
                Analytics.getInstance(this).logEvent(
                    eventName,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", paymentMethod,
                    "planAmount",
                    planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        addLiveStreamPayment(paymentId)
    }

    // Fetches the promo offers; the reply goes to ProActiveOffersCallback with the progress dialog
    // and this activity.
    fun fetchActiveOffers() {
        val progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getProActiveOffers",
            NorviRex.apiService.getProActiveOffers(
                AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2
            ),
            ProActiveOffersCallback(progressDialog, this)
        )
    }

    // Market-place payments log a fixed event name rather than the request's event name.
    fun submitMarketPlace() {
        Logger2.d("paymentId $paymentId")

        try {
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

        addPaymentRequest()
    }

    fun getOffersAdapter() = proActiveOffersAdapter

    // Central dispatch after a method is chosen: validation first, then an email update if one was
    // typed, then the order request for paymentFor. The match is exact and case-sensitive, so an
    // unknown kind sends nothing.
    fun proceedWithPayment() {
        if (!canPayWithBankMethod()) return

        if (findViewById<LinearLayout>(R.id.lnrEmail)!!.visibility == View.VISIBLE) {
            // The typed email is saved to the profile along with the order.
            updateUserProfile(true)
        }

        // BUY_T_SHIRTS goes through trackPaymentSuccess, which creates its order in
        // setupPaymentViews.
        when (paymentRequestDetails?.paymentFor) {
            "LIVE_STREAM", "SCORE_TICKER" -> submitDefaultPayment()
            "market_place" -> submitMarketPlace()
            "go_pro" -> submitGoPro()
            "GIFT_PRO" -> submitGiftPro()
            "BUY_T_SHIRTS" -> trackPaymentSuccess()
        }
    }

    // Installs the listeners that route through the adapter functions at the end of the class.
    // Each adapter takes the activity and the clicked view and calls the matching handler.
    fun setupClickListeners() {
        val activity = this

        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener {
            onCancelPaymentClick(activity, it)
        }

        // Toggling the UPI subscription box rebuilds the UPI list from the stored settings; while
        // it is checked no UPI apps are loaded, which leaves only the typed-id entry when enabled.
        findViewById<CheckBox>(R.id.cbIsUPISubscription)!!
            .setOnCheckedChangeListener { button, isChecked ->
                onSubscriptionToggled(activity, button, isChecked)
            }

        findViewById<TextView>(R.id.tvCreditDebitCards)!!.setOnClickListener {
            toggleCardDetails(activity, it)
        }

        findViewById<TextView>(R.id.tvWallets)!!.setOnClickListener {
            toggleWalletList(activity, it)
        }

        findViewById<Button>(R.id.btnPayNow)!!.setOnClickListener {
            onPayClick(activity, it)
        }

        findViewById<Button>(R.id.btnMakeCreditDebitCardPayment)!!.setOnClickListener {
            onCardPaymentClick(activity, it)
        }

        findViewById<RecyclerView>(R.id.recyclerViewUPIOptions)!!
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

                    // Rows are resolved by position against getUpiApps, the same list the adapter
                    // was built on.
                    selectedUpiApp = getUpiApps()?.get(position)

                    when {
                        // An entry with neither a package name nor an icon is the Enter UPI option.
                        // It opens the sheet to type a UPI id instead of launching a UPI app.
                        selectedUpiApp?.packageName.isNullOrEmpty() &&
                                selectedUpiApp?.iconBase64.isNullOrEmpty() -> {
                            if (canPayWithBank(activity)) showPaymentDialog()
                        }

                        else -> {
                            onPaymentMethodSelected("upi")
                            proceedWithPayment()
                        }
                    }
                }
            })

        findViewById<RecyclerView>(R.id.recyclerViewWallets)!!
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
                    // Position indexes paymentOptions, the same list the wallet adapter shows.
                    selectedPaymentData = getPaymentOptions()?.get(position)
                    onPaymentMethodSelected("wallet")
                    proceedWithPayment()
                }
            })

        findViewById<LinearLayout>(R.id.lnrNetBanking)!!.setOnClickListener {
            onBankPaymentClick(activity, it)
        }

        findViewById<RecyclerView>(R.id.recyclerViewActiveOffers)!!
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

                    // Tapping an offer copies its code into the field and fires the apply button,
                    // which runs the same path as a typed code.
                    val offer = getOffersAdapter()?.data?.get(position)
                    findViewById<EditText>(R.id.edtPromoCode)!!.setText(
                        offer?.couponCode
                    )
                    getOffersAdapter()?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvApply)!!.callOnClick()
                }
            })

        findViewById<TextView>(R.id.tvApply)!!.setOnClickListener {
            onApplyPromoClick(activity, it)
        }

        findViewById<TextView>(R.id.tvRemove)!!.setOnClickListener {
            onRemovePromoClick(activity, it)
        }

        findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            onActionButtonClick(activity, it)
        }

        // Change plan opens the plan sheet, either from the cache or after a fetch.
        findViewById<TextView>(R.id.tvChangePlan)!!.setOnClickListener {
            onProceedClick(activity, it)
        }
    }

    // Reuses the cached plan data when present. Otherwise it fetches with the request's renew
    // flag, 0 when absent, and ProDrawerPlanCallback handles the reply.
    fun fetchPricingPlanData() {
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

    // Scrolls so the view's top offset within its parent reaches the top of the scroll area.
    private fun scrollToView(activity: MakePaymentActivityKt, editText: View) {
        activity.findViewById<NestedScrollView>(R.id.scrollView)!!
            .scrollTo(0, editText.top)
    }


    // Starts as the same list object as upiAppList, so apps added there show here;
    // applySubscription clears and refills it in place, so the adapter never needs a new list.
    private var upiApps: ArrayList<UpiAppDetails>? = upiAppList

    private var contentView: View? = null

    private val bankSelectRequestCode: Int = requestCodeBankList

    // VPA for the typed-id option, set through setSelectedGateway and sent as vpa by
    // startRazorpayPayment.
    private var paymentMethod2: String? = null

    private var selectedOptionIndex = 0

    // Gift recipient from the playerId extra, 0 when the extra is missing; sent as to_user_id for
    // GIFT_PRO.
    private var giftToUserId = 0

    fun getBankRequestCode(): Int = bankSelectRequestCode

    // Re-reads plan id, prices, tag and coupon from paymentRequestDetails after a plan change and
    // redraws the price block. The request's currency is used when it is non-empty, otherwise the
    // rupee string.
    fun bindPlanDetails() {
        planId = paymentRequestDetails?.planId
        planAmount = paymentRequestDetails?.price ?: ""
        amount = paymentRequestDetails?.price ?: ""
        eventTag = paymentRequestDetails?.tagForEvent ?: ""
        couponCode = paymentRequestDetails?.couponCode ?: ""

        findViewById<TextView>(R.id.tvFinalPrice)!!.text =
            "${paymentRequestDetails?.currency.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.rupees)}$amount"
        findViewById<TextView>(R.id.tvPrice)!!.text =
            "${paymentRequestDetails?.currency.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.rupees)}$amount"
        findViewById<TextView>(R.id.tvPricePlanText)!!.text = paymentRequestDetails?.title
        findViewById<TextView>(R.id.tvPlanNote)!!.text = paymentRequestDetails?.planNote

        findViewById<TextView>(R.id.tvPlanNote)!!.visibility =
            if (paymentRequestDetails?.planNote.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Strike-through original price
        findViewById<TextView>(R.id.tvPrice)!!.paintFlags =
            findViewById<TextView>(R.id.tvPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    // Turns the order reply into PayTmRequestParams, keeps it for the later update request and
    // opens the checkout; a null reply does nothing. isFromUpgrade is true only for the
    // subscription reply and switches the checkout to subscription_id.
    fun handlePaymentResponse(json: JSONObject?, isFromUpgrade: Boolean) {
        json?.let {
            val ptParams = Gson().fromJson(it.toString(), PayTmRequestParams::class.java)

            payTmRequestParams = ptParams
            startRazorpayPayment(ptParams, isFromUpgrade)
        }
    }

    // Promo request body: coupon_code from the field, amount from planAmount and plan_id from
    // planId.
    fun buildPromoRequest(): JsonObject {
        val payload = JsonObject()
        payload.addProperty("coupon_code", findViewById<EditText>(R.id.edtPromoCode)!!.text.toString())
        payload.addProperty("amount", planAmount)
        payload.addProperty("plan_id", planId)
        return payload
    }

    // Called by the card input once the card is valid; the stored card supplies the checkout's
    // card fields.
    override fun onCreditCardValid(creditCard: CreditCard) {
        Logger2.log("onCreditCardValid ---")
        this.creditCard = creditCard
    }

    // Moves focus on to the holder name after the CVV.
    fun onCvvEntered(cvv: String) {
        findViewById<EditText>(R.id.edtCardHolderName)!!.requestFocus()
    }

    fun getPaymentOptions() = paymentOptions

    // Builds a share image with the logo centered at the top, the drawn contentView below it and a
    // footer strip with the website text. If contentView is null its size is 0, createBitmap
    // throws, the catch logs it and null is returned.
    fun captureShareBitmap(): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                contentView?.width ?: 0,
                contentView?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            contentView?.draw(canvas)

            // The footer is its own 80-pixel strip as wide as the screenshot; its text centers
            // because the paint aligns to CENTER and x is half the width.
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
            // The logo's x centers it: a width of 1080 and a logo 200 wide give 540 - 100 = 440.
            combinedCanvas.drawBitmap(
                logoBitmap,
                (bitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )
            // The screenshot starts at the logo's height plus 10, matching the logo's 10-pixel top
            // offset.
            combinedCanvas.drawBitmap(bitmap, 0f, (logoBitmap.height + 10).toFloat(), null)
            // The footer begins 25 pixels below the screenshot's bottom edge, measured from the
            // logo's height.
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

    // BUY_T_SHIRTS entry point: logs the gateway choice, then creates the order in
    // setupPaymentViews.
    fun trackPaymentSuccess() {
        Logger2.log("paymentId $paymentId")
        try {
            val event = paymentRequestDetails?.paymentGatewaySelectionEventName
            if (event != null) {
                Analytics.getInstance(this).logEvent(
                    event,
                    "selectedMerchant", getSelectedMerchantName(),
                    "selectedGateway", paymentMethod,
                    "planAmount", planAmount
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        setupPaymentViews()
    }

    // Creates a T-shirt order with payment id, request price and UPI package; the reply starts a
    // checkout keyed by order id.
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
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }

                val json = body?.jsonObject
                Logger2.log("$LOG_ADD_PAYMENT $json")

                try {
                    handleSubscriptionResponse(json, false)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    // Asks for a subscription id for the plan: plan id 5 sends type monthly, any other id yearly.
    // The reply goes to handleSubscriptionResponse with true, so the checkout uses
    // subscription_id.
    fun fetchSubscriptionId(paymentId: Int, planId: Int) {
        progressDialog = AppUtils.showProgressDialog(this, true)
        val payload = JsonObject().apply { addProperty("plan_id", planId)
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
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }

                val json = body?.jsonObject
                Logger2.log("getsubscription_id $json")

                try {
                    handleSubscriptionResponse(json, true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    fun getUpiApps() = this.upiApps

    fun getEventTag() = eventTag

    fun showPaymentDialog() {
        val dialog = UpiBottomSheetFragment.newInstance(razorpay)
        dialog.show(supportFragmentManager, dialog.tag)
    }

    fun getRazorpay() = this.razorpay

    // Merchant name for analytics: the UPI app name or Other VPA for the typed-id option, the
    // wallet or bank title, and empty for card or no method.
    fun getSelectedMerchantName(): String? {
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

    // The value is stored in paymentMethod2, which startRazorpayPayment sends as vpa for the
    // typed-id option.
    fun setSelectedGateway(paymentMethod: String?) {
        this.paymentMethod2 = paymentMethod
    }

    // A null reply becomes an empty object, so giftProScreenData is never null.
    fun setSubscriptionJson(subscriptionJsonObj: JSONObject?) {
        this.giftProScreenData = subscriptionJsonObj ?: JSONObject()
    }

    // Creates a Pro or gift order. Gift purchases add is_gift_pro 1 and the recipient, and
    // matches_count is sent only when the request's count is above 0; the reply starts a one-time
    // checkout.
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
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }

                val json = body?.jsonObject
                Logger2.log("AddPaymentRequestKt $json")

                try {
                    handleSubscriptionResponse(json, false)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    // Rebuilds the UPI grid from the settings' upi block: installed intent apps when
    // is_upi_intent_enable is 1 and the UPI subscription box is unchecked, and a typed-id entry
    // when is_upi_enable is 1.
    fun applySubscription(pricingData: JSONObject?) {
        val upi = pricingData?.optJSONObject("upi")
        findViewById<TextView>(R.id.tvUpi)!!.text = upi?.getString("title")
        // Clearing the list first stops repeated calls from stacking duplicate entries.
        upiApps?.clear()

        if (upi != null) {
            if (upi.optInt("is_upi_intent_enable") == 1 && !findViewById<CheckBox>(R.id.cbIsUPISubscription)!!.isChecked) {
                // The apps are appended through onUpiAppsLoaded when Razorpay reports them.
                BaseRazorpay.getAppsWhichSupportUpi(this) {
                    onUpiAppsLoaded(it)
                }
            }

            if (upi.optInt("is_upi_enable") == 1) {
                // Adds the typed-id row that the grid click recognises by its empty icon and
                // package.
                upiApps?.add(UpiAppDetails("Enter UPI", "", ""))
            }

            // Visibility reflects the list at this point; without a upi block the section keeps
            // its earlier state.
            findViewById<LinearLayout>(R.id.lnrUPIOptions)!!.visibility =
                if (upiApps.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // The adapter and its spacing decoration are created once; later calls only notify it,
        // since it already shares the upiApps list.
        if (upiAppsAdapter == null) {
            upiAppsAdapter = UPIAppsAdapterKt(R.layout.raw_upi_apps, upiApps, packageManager)
            val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
            findViewById<RecyclerView>(R.id.recyclerViewUPIOptions)!!.addItemDecoration(GridSpacingDecoration(4, spacing, true, 0))
            findViewById<RecyclerView>(R.id.recyclerViewUPIOptions)!!.adapter = upiAppsAdapter
        } else {
            upiAppsAdapter?.notifyDataSetChanged()
        }
    }

    // Opens the plan sheet with the current plan id; a null plan shows nothing.
    fun showPlanDialog(pricingPlan: InsightPricingPlanPaymentKt?) {
        if (pricingPlan == null) return
        val dialog = PricingPlanDialog.newInstance(pricingPlan, paymentRequestDetails?.planId)
        dialog.show(this.supportFragmentManager, dialog.tag)
    }

    // Picking the current plan does nothing. Otherwise an applied promo is removed first, the
    // request takes the new title, id, note and price, and the screen reloads its plan data and
    // offers.
    override fun onPlanSelected(plan: ProPlanItem) {
        if (paymentRequestDetails?.planId == plan?.planId) return

        if (promoApplied) {
            findViewById<TextView>(R.id.tvRemove)!!.callOnClick()
        }
        // Underscores in the plan title become ' + ', so A_B shows as A + B.
        paymentRequestDetails?.title =
            plan?.title?.replace("_", " + ")
        paymentRequestDetails?.planId = plan?.planId
        // Upgrades pay discountedPrice; other purchases pay actualPrice.
        paymentRequestDetails?.price =
            if (paymentRequestDetails?.isUpgradePlan() == 1) plan?.discountedPrice else plan?.actualPrice
        paymentRequestDetails?.planNote = plan?.note
        bindPlanDetails()
        fetchPaymentScreenPlanData()
        // Re-selecting the current method keeps paymentMode at 2 after the switch.
        onPaymentMethodSelected(paymentMethod ?: "")
        finishPaymentFlow()
    }

    fun setPricingPlan(subscriptionPlan: InsightPricingPlanPaymentKt?) {
        this.pricingPlan = subscriptionPlan
    }

    // The JvmName keeps this function apart from the setter the public property already generates.
    @JvmName("applyPaymentScreenPlanData") fun setPaymentScreenPlanData(paymentScreenPlanData: PaymentScreenPlanData?) {
        this.paymentScreenPlanData = paymentScreenPlanData
    }

    // Builds the Razorpay client, attaches the card input to the lifecycle and shows the email and
    // mobile rows a logged-in user lacks, then reads the purchase and lays out the screen for
    // paymentFor.
    private fun initPaymentScreen() {
        razorpay = Razorpay(this)
        findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.observeLifecycle(lifecycle)
        findViewById<CompactCreditCardInput>(R.id.compactCardInput)!!.setCreditCardListener(this)
        validateEmail()
        validateMobile()
        // The extra must be a PaymentRequestDetails; the cast throws on any other type.
        if (intent != null && intent.hasExtra("extra_payment_details")) {
            val bundle = intent.extras
            paymentRequestDetails =
                bundle?.get("extra_payment_details") as PaymentRequestDetails?
        }

        paymentRequestDetails?.let {
            title = it.title
            planId = it.planId
            amount = it.price ?: ""

            val tempAmount: String? = it.price
            planAmount = tempAmount ?: ""

            eventTag = it.tagForEvent ?: ""
            couponCode = it.couponCode ?: ""
            findViewById<TextView>(R.id.tvFinalPrice)!!.text = "${if (!it.currency.isNullOrEmpty()) it.currency
            else getString(R.string.rupees)}$planAmount"

            findViewById<TextView>(R.id.tvPrice)!!.text = "${if (!it.currency.isNullOrEmpty()) it.currency
            else getString(R.string.rupees)}$planAmount"
            // The original price is struck through; it is visible only while a promo is applied.
            findViewById<TextView>(R.id.tvPrice)!!.paintFlags =
                findViewById<TextView>(R.id.tvPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tvChangePlan)!!.visibility = View.GONE

            if (it.paymentFor.equals("go_pro", false)) {
                title = getString(R.string.become_pro)
                findViewById<TextView>(R.id.tvPricePlanText)!!.text = it.title
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvChangePlan)!!.visibility = View.VISIBLE
                findViewById<EditText>(R.id.edtPromoCode)!!.filters = arrayOf(InputFilter.AllCaps())
                findViewById<TextView>(R.id.tvRemove)!!.paintFlags =
                    findViewById<TextView>(R.id.tvRemove)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                // An OFFER_POST or BIRTHDAY tag in any case, with a coupon present, auto-applies
                // it through the apply button that setupClickListeners has already wired.
                if ((eventTag.equals("OFFER_POST", true) || eventTag.equals(
                        "BIRTHDAY",
                        true
                    )) && !AppUtils.isNullOrEmpty(couponCode)
                ) {
                    findViewById<EditText>(R.id.edtPromoCode)!!.setText(couponCode)
                    findViewById<TextView>(R.id.tvApply)!!.callOnClick()
                }

                // Only go_pro loads plan data here.
                fetchPaymentScreenPlanData()

            } else if (it.paymentFor.equals("market_place", false) || it.paymentFor.equals("BUY_T_SHIRTS", false)) {
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.GONE
            } else if (it.paymentFor.equals("GIFT_PRO", false)) {
                giftToUserId = intent.extras?.getInt("playerId", 0) ?: -1
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.GONE
            } else if (it.paymentFor.equals("LIVE_STREAM", false) || it.paymentFor.equals("SCORE_TICKER", false)) {
                // Stored in matchId, which the order and update requests pass along.
                matchId = intent.extras?.getInt("match_id", 0)?: 0
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tvPricePlanText)!!.text =
                    if (it.planTitle.isNullOrBlank()) getString(R.string.payment_amount) else it.planTitle
                findViewById<TextView>(R.id.tvPlanNote)!!.visibility = if (it.planNote.isNullOrBlank()) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.tvPlanNote)!!.text = paymentRequestDetails?.planNote
            }
        }
    }

    // Fills the wallet grid from the settings' wallets block; the section shows only when
    // is_enable is 1 and the array is non-empty.
    private fun setupWallets(walletDetails: JSONObject?) {
        val wallets = walletDetails?.optJSONObject("wallets")


        findViewById<TextView>(R.id.tvWallets)!!.text = wallets?.optString("title")
        findViewById<LinearLayout>(R.id.lnrWallets)!!.visibility =
            if (wallets?.optInt("is_enable") == 1) View.VISIBLE else View.GONE

        val gson = Gson()
        val size =
            if (wallets?.optJSONArray("wallets") != null) wallets.optJSONArray("wallets")?.length()
                ?: 0 else 0
        if (size > 0) {
            val listType =
                object : TypeToken<ArrayList<PaymentDataModel>>() {}.type
            // Gson needs the TypeToken to keep the ArrayList element type.
            paymentOptions = gson.fromJson<ArrayList<PaymentDataModel>>(
                wallets?.optJSONArray("wallets")
                    .toString(), listType
            )

        }

        if (paymentOptions.isNullOrEmpty()) findViewById<LinearLayout>(R.id.lnrWallets)!!.visibility = View.GONE

        // A new adapter and spacing decoration are attached on each call.
        val adapter = PaymentDataAdapterKt(R.layout.raw_upi_apps, paymentOptions)
        val spacingInPixels =
            resources.getDimensionPixelSize(R.dimen.dp_12)
        findViewById<RecyclerView>(R.id.recyclerViewWallets)!!.addItemDecoration(
            GridSpacingDecoration(
                4,
                spacingInPixels,
                true,
                0
            )
        )
        findViewById<RecyclerView>(R.id.recyclerViewWallets)!!.adapter = adapter
    }

    // Shows the email row when a logged-in user has no email and returns false. proceedWithPayment
    // and validateContactDetails read the row's visibility later to decide what to check and send.
    fun validateEmail(): Boolean {
        var emailNotAvailable = false
        if (!NorviRex.getInstance().isLoggedOut) {
            if (AppUtils.isNullOrEmpty(NorviRex.getInstance().currentUser.email)) {
                emailNotAvailable = true
            }
        }
        return if (emailNotAvailable) {
            findViewById<LinearLayout>(R.id.lnrEmail)!!.visibility = View.VISIBLE
            false
        } else {
            findViewById<LinearLayout>(R.id.lnrEmail)!!.visibility = View.GONE
            true
        }
    }

    // Builds the checkout options from the order params and the chosen method, has Razorpay
    // validate them and submits into paymentWebView. The result comes back through
    // onPaymentSuccess or onPaymentError.
    private fun startRazorpayPayment(params: PayTmRequestParams?, isPaymentLink: Boolean = false) {
        try {
            val user = NorviRex.getInstance().currentUser
            val options = JSONObject()
            options.put("amount", params?.amount)
            // Subscription checkouts send subscription_id; one-time checkouts send order_id.
            if (isPaymentLink) {
                options.put("subscription_id", params?.subscriptionId)
            } else {
                options.put("order_id", params?.orderId)
            }
            options.put("currency", params?.currency)
            // The profile email is used when set, otherwise the typed one.
            options.put(
                "email", if (AppUtils.isNullOrEmpty(user.email)) findViewById<EditText>(R.id.edtEmail)!!.text.toString() else user.email
            )
            // The contact is padded to ten characters with leading zeros when shorter.
            options.put(
                "contact", if (AppUtils.isNullOrEmpty(user.mobile)) padToTenDigits(
                    findViewById<EditText>(R.id.edtMobile)!!.text.toString()
                ) else padToTenDigits(user.mobile)
            )
            options.put("method", paymentMethod)
            when (paymentMethod) {
                "wallet" -> options.put("wallet", selectedPaymentData?.code)
                "upi" -> {
                    // The typed-id option sends the VPA; an app entry uses the intent flow with
                    // its package name.
                    if (selectedUpiApp?.packageName.isNullOrEmpty()) {
                        options.put("vpa", paymentMethod2)
                    } else {
                        options.put("_[flow]", "intent")
                        options.put("upi_app_package_name", selectedUpiApp?.packageName)
                    }
                }

                "card" -> {
                    options.put("card[name]", findViewById<EditText>(R.id.edtCardHolderName)!!.text.toString())
                    options.put("card[number]", creditCard?.getCardNumber())
                    options.put("card[expiry_month]", creditCard?.getExpiryMonth())
                    options.put(
                        "card[expiry_year]",
                        creditCard?.getExpiryYear()
                    )
                    options.put("card[cvv]", creditCard?.getCvv())
                }

                "netbanking" -> options.put("bank", selectedPaymentData?.code)
            }

            // Description by purchase kind; unlisted kinds such as GIFT_PRO and BUY_T_SHIRTS use
            // the Pro label.
            options.put(
                "description", when (paymentRequestDetails?.paymentFor) {
                    "market_place" -> getString(R.string.norvirex_market)
                    "go_pro" -> getString(R.string.norvirex_pro)
                    "LIVE_STREAM" -> getString(R.string.menu_live_stream)
                    "SCORE_TICKER" -> getString(R.string.score_ticker)
                    else -> getString(R.string.norvirex_pro)
                }
            )
            // Card number and CVV are kept out of the log
            val loggedOptions = JSONObject(options.toString())
            loggedOptions.remove("card[number]")
            loggedOptions.remove("card[cvv]")
            Logger.log("razorpay payment request ----$loggedOptions")
            // The checkout renders into the screen's WebView, which shows only after validation
            // passes.
            razorpay?.setWebView(findViewById<WebView>(R.id.paymentWebView))
            razorpay?.validateFields(options, object : ValidationListener {
                override fun onValidationSuccess() {
                    try {
                        findViewById<WebView>(R.id.paymentWebView)!!.visibility = View.VISIBLE
                        getRazorpay()?.submit(options, this@MakePaymentActivityKt)

                    } catch (e: Exception) {
                        Logger.log("com.example", "Exception: ", e)
                    }
                }

                // Validation errors show the description and leave the WebView hidden.
                override fun onValidationError(error: Map<String, String>) {
                    Logger.log("com.exampleValidation failed: " + error["field"].toString() + " " + error["description"].toString())
                    showSuccessToast(error["description"] ?: "")
                }
            })
        } catch (e: Exception) {
            showSuccessToast("Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    // Opens the share sheet with the composed image, null when capture failed, and the share text.
    fun sharePaymentImage() {
        try {
            val shareFragment =
                ShareBottomSheetFragment.newInstance(captureShareBitmap())
            val args = Bundle()
            args.putString("extra_share_type", "image/*")
            args.putString("dialog_title", "Share via")
            args.putString("extra_share_text", shareMessage)
            args.putBoolean("extra_is_share", true)
            args.putString(
                "extra_share_content_type", getString(R.string.pro)
            )
            args.putString(
                "extra_share_content_name", getString(R.string.pro)
            )
            shareFragment.arguments = args
            shareFragment.show(supportFragmentManager, shareFragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Works like validateEmail for the mobile row. When the row shows, the field takes digits
    // only, capped at the country's maximum length; countryId falls back to 1 without a user.
    private fun validateMobile(): Boolean {
        var mobileNotAvailable = false
        if (!NorviRex.getInstance().isLoggedOut) {
            if (AppUtils.isNullOrEmpty(NorviRex.getInstance().currentUser.mobile)) {
                mobileNotAvailable = true
            }
        }
        return if (mobileNotAvailable) {
            findViewById<LinearLayout>(R.id.lnrMobile)!!.visibility = View.VISIBLE
            val countryId = if (NorviRex.getInstance().currentUser != null)
                NorviRex.getInstance().currentUser.countryId else 1

            country = NorviRex.getInstance().localStore.getCountryById(countryId)
            var filterArray = arrayOfNulls<InputFilter>(1)
            country?.let {
                maxPhoneLength = it.mobileMaxLength
                minPhoneLength = this.country?.mobileMinLength ?: 10
                filterArray[0] = InputFilter.LengthFilter(maxPhoneLength)
                findViewById<EditText>(R.id.edtMobile)!!.filters = filterArray
                findViewById<EditText>(R.id.edtMobile)!!.inputType = InputType.TYPE_CLASS_NUMBER
            }
            false
        } else {
            findViewById<LinearLayout>(R.id.lnrMobile)!!.visibility = View.GONE
            true
        }
    }

    // Reports isProcessing.
    fun isPaymentSuccessful(): Boolean {
        return isProcessing
    }

    // Runtime permissions begin at API 23, so older devices share at once. Newer ones share if
    // write access is granted; otherwise a dialog's button asks for read and write access under
    // request code 102.
    fun requestStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            sharePaymentImage()

        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                sharePaymentImage()

            } else {
                val clickListener = View.OnClickListener { v ->
                    val id = v?.id

                    if (id == R.id.btnGetPermission) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ),
                            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE
                        )
                    }
                }

                AppUtils.showPermissionDialog(
                    this,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    clickListener,
                    false
                )
            }
        }
    }

    // Reuses the claim layout for the gift result, filling title, HTML body and button texts from
    // the gift_pro_screen_* keys. Primary leaves, secondary goes home, and tapping the message
    // shares the gift text.
    private fun showGiftProScreen() {
        findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.GONE
        findViewById<View>(R.id.layoutClaimTShirt)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnPrimaryAction)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottieView)!!.visibility = View.GONE

        findViewById<TextView>(R.id.tvTitle)!!.text = giftProScreenData?.optString("gift_pro_screen_title")
        findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<TextView>(R.id.tvMessage)!!.text =
            Html.fromHtml(giftProScreenData?.optString("gift_pro_screen_body"))
        findViewById<Button>(R.id.btnPrimaryAction)!!.text =
            giftProScreenData?.optString("gift_pro_screen_primary_button_text")
        findViewById<Button>(R.id.btnSecondaryAction)!!.text =
            giftProScreenData?.optString("gift_pro_screen_secondary_button_text")
        AppUtils.loadImage(
            this,
            "https://media.app.example/android_resources/yay_you_did_it_graphic.png",
            findViewById<AppCompatImageView>(R.id.ivImage),
            false,
            false,
            -1,
            false,
            null,
            "",
            ""
        )

        findViewById<Button>(R.id.btnPrimaryAction)!!.setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btnSecondaryAction)!!.setOnClickListener {
            goToHome()
        }

        findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<TextView>(R.id.tvMessage)!!.setOnClickListener {
            // Share
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
                        Intent.EXTRA_TEXT,
                        giftProScreenData?.optString("gift_pro_screen_share_message_text")
                    ), "Share via"
                )
            )
        }
    }

    // Shows the result screen for the current payment type and logs the matching event.
    fun showPaymentMessage(result: Boolean, title: String, message: String?) {
        val layoutPaymentStatus = findViewById<View>(R.id.layoutPaymentStatus)!!
        val lnrPayment = findViewById<LinearLayout>(R.id.lnrPayment)!!
        val layBottom = findViewById<LinearLayout>(R.id.layBottom)!!
        val tvTitlePayment = findViewById<TextView>(R.id.tvTitlePayment)!!
        val tvMessage = findViewById<TextView>(R.id.tvMessage)!!
        val ivPaymentStatus = findViewById<ImageView>(R.id.ivPaymentStatus)!!
        val btnAction = findViewById<Button>(R.id.btnAction)!!
        val layoutProPurchase = findViewById<View>(R.id.layoutProPurchase)!!

        layoutPaymentStatus.visibility = View.VISIBLE
        lnrPayment.visibility = View.GONE
        layBottom.visibility = View.GONE
        tvTitlePayment.text = title
        setTitle(title)
        tvMessage.text = Html.fromHtml(message)
        // go_pro: success marks the user as Pro, then showPaymentStatus makes the action button
        // visible again with the explore-Pro label; failure labels it retry.
        if (paymentRequestDetails?.paymentFor.equals("go_pro")) {
            if (result) {
                activateProPlan()
                btnAction.visibility = View.GONE
                showPaymentStatus(result, title, message)

                try {
                    paymentRequestDetails?.paymentSuccessFullEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            } else {
                showPaymentStatus(result, title, message)

                try {
                    paymentRequestDetails?.paymentCancelEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (paymentRequestDetails?.paymentFor.equals("BUY_T_SHIRTS")) {

            // T-shirt success returns BUY_T_SHIRTS true and finishes; the event is still logged,
            // since finish does not stop this method.
            if (result) {
                AppUtils.loadImage(
                    this,
                    "https://cdn.example/android_resources/market_payment_sucess.png",
                    ivPaymentStatus, false, false,
                    -1, false, null, "",
                    ""
                )
                val returnIntent = Intent()
                returnIntent.putExtra("BUY_T_SHIRTS", true)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()

                try {
                    paymentRequestDetails?.paymentSuccessFullEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // T-shirt failure switches to the purchase layout with a failure text and
                // animation; its secondary button returns to the form.
                layoutPaymentStatus.visibility = View.GONE
                lnrPayment.visibility = View.GONE
                layoutProPurchase.visibility = View.VISIBLE

                layoutProPurchase.findViewById<TextView>(R.id.tvTitle)!!.text = "Nay!"
                layoutProPurchase.findViewById<TextView>(R.id.tvMessage)!!.text =
                    getString(R.string.tshirt_payment_fail)

                layoutProPurchase.findViewById<TextView>(R.id.tvTitle)!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.dark_gray
                    )
                )
                layoutProPurchase.findViewById<TextView>(R.id.tvMessage)!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.dark_gray
                    )
                )
                ivPaymentStatus.setImageResource(R.drawable.about)
                btnAction.text = getString(R.string.retry_payment)
                layoutProPurchase.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )

                try {
                    layoutProPurchase.findViewById<LottieAnimationView>(R.id.lottieView)!!
                        .setAnimation(R.raw.tshirt_payment_failed)
                    layoutProPurchase.findViewById<LottieAnimationView>(R.id.lottieView)!!.playAnimation()
                } catch (e: Exception) {
                }

                layoutProPurchase.findViewById<CardView>(R.id.cardShare)!!.visibility = View.GONE
                layoutProPurchase.findViewById<Button>(R.id.btnPrimaryAction)!!.visibility = View.GONE
                layoutProPurchase.findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = View.VISIBLE
                layoutProPurchase.findViewById<Button>(R.id.btnSecondaryAction)!!.text = getString(
                    R.string.retry_payment
                )
                layoutProPurchase.findViewById<Button>(R.id.btnSecondaryAction)!!.setOnClickListener {

                    onShowPaymentFormClick(this, it)
                }


                try {
                    paymentRequestDetails?.paymentCancelEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


        } else if (paymentRequestDetails?.paymentFor.equals("market_place")) {

            if (result) {
                Analytics.getInstance(this).setUserProperty("IS_MARKET_PLAN", "1")
                AppUtils.loadImage(
                    this,
                    "https://cdn.example/android_resources/market_payment_sucess.png",
                    ivPaymentStatus, false, false,
                    -1, false, null, "",
                    ""
                )
                // A marketPlaceOrJobId of -1 gets the first-ad label, any other the market label.
                // onActionButtonClick and onBackPressed read the label back to decide the result.
                if (paymentRequestDetails?.marketPlaceOrJobId == -1) {
                    btnAction.text = getString(R.string.btn_post_your_first_ad)
                } else {
                    btnAction.text = getString(R.string.btn_take_me_to_market_place)
                }


                try {
                    // Spread into logEvent as key and value pairs.
                    val bundle = arrayOf("planAmount", payTmRequestParams?.amount)
                    Analytics.getInstance(this).logEvent("market_purchase_successful", *bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                AppUtils.loadImage(
                    this,
                    "https://cdn.example/android_resources/market_payment_error.png",
                    ivPaymentStatus, false, false,
                    -1, false, null, "",
                    ""
                )
                btnAction.text = getString(R.string.retry_payment)

                try {
                    val bundle = arrayOf("planAmount", payTmRequestParams?.amount)
                    Analytics.getInstance(this).logEvent("market_plan_cancel", *bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else if (paymentRequestDetails?.paymentFor.equals("GIFT_PRO")) {
            if (result) {
                showGiftProScreen()
                try {
                    paymentRequestDetails?.paymentSuccessFullEventName?.let {

                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ivPaymentStatus.setImageResource(R.drawable.payment_unsuccessful)
                btnAction.text = getString(R.string.retry_payment)

                try {
                    paymentRequestDetails?.paymentCancelEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM") || paymentRequestDetails?.paymentFor.equals(
                "SCORE_TICKER"
            )
        ) {
            if (result) {

                // LIVE_STREAM picks the app-installed or download screen; SCORE_TICKER uses
                // showStatusScreen.
                if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM")) {

                    showPaymentStatus()
                } else {
                    showStatusScreen()

                }

                try {
                    paymentRequestDetails?.paymentSuccessFullEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                ivPaymentStatus.setImageResource(R.drawable.payment_unsuccessful)
                btnAction.text = getString(R.string.retry_payment)

                try {
                    paymentRequestDetails?.paymentCancelEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", payTmRequestParams?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    // Shows the promo codes that are valid for the selected plan, or hides the offers section.
    fun finishPaymentFlow() {
        val tvActiveOffer = findViewById<TextView>(R.id.tvActiveOffer)!!
        val recyclerViewActiveOffers = findViewById<RecyclerView>(R.id.recyclerViewActiveOffers)!!

        if (promoCodes.isNullOrEmpty()) {
            tvActiveOffer.visibility = View.GONE
            recyclerViewActiveOffers.visibility = View.GONE
            return
        }

        // The first call builds the adapter from offers whose validPlans contain the request's
        // plan id; later calls filter by planId and replace the adapter's data.
        if (proActiveOffersAdapter == null) {
            val filteredList = promoCodes?.filter { promo ->
                promo.validPlans.contains(paymentRequestDetails?.planId.toString())
            }?.toCollection(ArrayList())

            if (filteredList.isNullOrEmpty()) {
                tvActiveOffer.visibility = View.GONE
                recyclerViewActiveOffers.visibility = View.GONE
            } else {
                proActiveOffersAdapter =
                    ProActiveOffersAdapterKt(R.layout.raw_active_pro_offers, filteredList)
                recyclerViewActiveOffers.adapter = proActiveOffersAdapter

                tvActiveOffer.visibility = View.VISIBLE
                recyclerViewActiveOffers.visibility = View.VISIBLE
            }

        } else {
            val filteredList = promoCodes?.filter { promo ->
                promo.validPlans.contains(planId.toString())
            }?.toCollection(ArrayList())

            if (filteredList.isNullOrEmpty()) {
                tvActiveOffer.visibility = View.GONE
                recyclerViewActiveOffers.visibility = View.GONE
            } else {
                tvActiveOffer.visibility = View.VISIBLE
                recyclerViewActiveOffers.visibility = View.VISIBLE

                proActiveOffersAdapter?.setNewData(filteredList)
            }
        }
    }

    var isOptionChecked = false

    var selectedPosition = 0

    // LIVE_STREAM success screen. With the streaming app installed, the claim layout shows
    // live_streaming_* texts, a Lottie animation and an optional share card, and buttons with
    // blank text stay hidden. Without it, a two-step download guide with a done button appears.
    fun showPaymentStatus() {
        if (AppUtils.isPackageInstalled("com.norvirex.streaming", this@MakePaymentActivityKt)) {
            findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.GONE
            findViewById<View>(R.id.layoutClaimTShirt)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnPrimaryAction)!!.visibility =
                if (giftProScreenData?.optString("live_streaming_screen_primary_button_text").isNullOrBlank()) View.GONE else View.VISIBLE
            findViewById<Button>(R.id.btnSecondaryAction)!!.visibility =
                if (giftProScreenData?.optString("live_streaming_screen_secondary_button_text").isNullOrBlank()) View.GONE else View.VISIBLE

            findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieView)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle)!!.text =
                giftProScreenData?.optString("live_streaming_pro_screen_title")
            findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<TextView>(R.id.tvMessage)!!.text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_screen_body"));
            findViewById<Button>(R.id.btnPrimaryAction)!!.text =
                giftProScreenData?.optString("live_streaming_screen_primary_button_text")
            findViewById<Button>(R.id.btnSecondaryAction)!!.text =
                giftProScreenData?.optString("live_streaming_screen_secondary_button_text")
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

            findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<TextView>(R.id.tvShareMessage)!!.text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_screen_share_card_text"))
            findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<Button>(R.id.btnShare)!!.text =
                giftProScreenData?.optString("live_streaming_screen_share_card_button_text")
            findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<CardView>(R.id.cardShare)!!.visibility =
                if (giftProScreenData?.optString("live_streaming_screen_share_card_text")
                        .isNullOrEmpty()
                ) View.GONE else View.VISIBLE
            findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<FrameLayout>(R.id.frmTshirtBack)!!.visibility =
                View.GONE

            findViewById<View>(R.id.layoutClaimTShirt)!!.findViewById<Button>(R.id.btnShare)!!
                .setOnClickListener {
                    onShareStreamingClick(this, it)
                }

            // Primary shows the contact-the-scorer alert; secondary returns to the match.
            findViewById<Button>(R.id.btnPrimaryAction)!!.setOnClickListener {
                onContactScorerClick(this, it)
            }

            findViewById<Button>(R.id.btnSecondaryAction)!!.setOnClickListener {
                onGoToMatchClick(this, it)
            }
        } else {
            // The download variant runs with the action bar hidden through hide(). The installed
            // branch never touches the action bar.
            supportActionBar?.hide()
            findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.GONE
            findViewById<View>(R.id.layoutClaimTShirt)!!.visibility = View.GONE
            findViewById<View>(R.id.layoutDownloadChApp)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSuccessMsg)!!.text =
                giftProScreenData?.optString("live_streaming_success_msg_title")
            findViewById<TextView>(R.id.tvTitle)!!.text =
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
            findViewById<TextView>(R.id.tvStep1Text)!!.text =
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
            findViewById<TextView>(R.id.tvStep2Text)!!.text =
                Html.fromHtml(giftProScreenData?.optString("live_streaming_step_2_msg"));
            findViewById<Button>(R.id.btnDone)!!.text =
                giftProScreenData?.optString("live_streaming_download_btn_text")
            // Done shows the same alert, then returns the start-streaming result and opens the
            // store.
            findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
                onDownloadAppClick(this, it)
            }
        }
    }

    // Reports a Pro or gift gateway result to the server. The reply is stored as
    // giftProScreenData, its plan_type is kept, and any error shows the failure screen with the
    // server's message.
    fun sendPaymentRequest(status: String?, jsonObject: JsonObject?) {

        // payTmRequestParams must already hold the order from handlePaymentResponse.
        val updateOrderDetail = UpdatePaymentRequestKt(
            payTmRequestParams!!.customerId, payTmRequestParams!!.orderId,
            matchId2, payTmRequestParams!!.checksum, jsonObject,
            status, couponMasterId, matchId, paymentRequestDetails?.planStartDate
        )

        // Gift orders carry the recipient.
        if (paymentRequestDetails?.paymentFor.equals("GIFT_PRO")) {
            updateOrderDetail.isGiftPro = 1
            updateOrderDetail.toUserId = giftToUserId
        }
        val call = NorviRex.apiService.updatePaymentRequest(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,
            updateOrderDetail
        )
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.makeRequest("updatePaymentRequest", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, it: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.d("err $errorResponse")
                    showPaymentMessage(false, getString(R.string.payment_fail), errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                Logger2.d("updatePaymentRequest $it")

                setSubscriptionJson(it?.jsonObject)

                // is_claim_annum_tshirt equal to 1 opens the T-shirt claim, which switches the
                // success text to message_new.
                isActiveOffersLoaded = getLiveStreamingData()?.optInt("is_claim_annum_tshirt") == 1
                setSelectedPaymentMethod(getLiveStreamingData()?.optString("plan_type"))

                // The status comes from the gateway callback, not from this reply; TXN_SUCCESS in
                // any case shows success.
                if (status.equals("TXN_SUCCESS", ignoreCase = true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        if (isPaymentAllowed) getLiveStreamingData()?.optString("message_new")
                        else getLiveStreamingData()?.optString("message")
                    )
                    // Set only on success: a declined payment leaves the flag cleared, so Retry can
                    // pay again.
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

    // Live-stream and score-ticker variant: sends match count, plan type and the order's
    // transaction id, and picks the update endpoint by paymentFor.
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
        Logger2.d("updateLiveStreamPaymentRequesterr $updateOrderDetail")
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
                    Logger2.d("updateLiveStreamPaymentRequesterr $errorResponse")
                    showPaymentMessage(false, getString(R.string.payment_fail), errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                Logger2.d("updateLiveStreamPayment Response $it")

                setSubscriptionJson(it!!.jsonObject)

                if (status.equals("TXN_SUCCESS", ignoreCase = true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        getLiveStreamingData()?.optString("message")
                    )
                    // Here the flag is set only on success. A failed status leaves it as it was.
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

    // Market-place variant: the match id slot is 0, seller and listing ids go as strings
    // defaulting to -1, and today's date is sent as yyyy-MM-dd.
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
        Logger2.d("updateMarketPlacePaymentRequest $updateOrderDetail")
        val call = NorviRex.apiService.updateMarketPlacePaymentRequest(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,
            updateOrderDetail
        )
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.makeRequest("updatePaymentRequest", call, object : ApiCallback {
            override fun onApiResponse(errorResponse: ErrorResponse?, it: BaseResponse?) {
                if (errorResponse != null) {
                    Logger2.d("err $errorResponse")
                    showPaymentMessage(false, getString(R.string.payment_fail), errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                Logger2.d("updatePaymentRequest $it")

                // The success text comes straight from this reply; giftProScreenData stays as it
                // was.
                val response = it?.jsonObject
                if (status.equals("TXN_SUCCESS", ignoreCase = true)) {
                    showPaymentMessage(
                        true,
                        getString(R.string.payment_successful),
                        response?.optString("message")
                    )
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

    // Routes a gateway result to the update call for the purchase kind. go_pro with the
    // subscription box checked for the method used goes to submitSubscriptionPayment; other Pro
    // and gift results use sendPaymentRequest, and unlisted kinds are not reported.
    fun dispatchPaymentRequest(status: String?, jsonObject: JsonObject?) {
        if (paymentRequestDetails?.paymentFor.equals("go_pro")) {
            if ((paymentMethod.equals("upi") && findViewById<CheckBox>(R.id.cbIsUPISubscription)!!.isChecked) ||
                (paymentMethod.equals("card") && findViewById<CheckBox>(R.id.cbIsCardSubscription)!!.isChecked)
            ) {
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

    var isPaymentDone = false

    var position = 0

    var count = 0

    var index = 0

    var upiAppDetails: UpiAppDetails? = null

    // Marks the current user as pro on this device and clears the trial flags
    fun activateProPlan() {
        val norviRexData = NorviRex.getInstance()
        // currentUser!! requires a signed-in user.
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
        norviRexData.saveCurrentUser(user.toJson())
    }

    // Reports a subscription result: plan_id is added to the gateway JSON, which is sent as is.
    // The reply replaces giftProScreenData, success hands the caller RESULT_OK, and an error only
    // shows a toast.
    fun submitSubscriptionPayment(jsonObject: JsonObject?, paymentStatus: Boolean) {
        jsonObject?.addProperty("plan_id", planId)
        val call: Call<JsonObject> =
            NorviRex.apiService.updateSubscriptionPaymentRequest(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, jsonObject)
        progressDialog = AppUtils.showProgress(
            this,
            true
        )
        ApiClient2.call("updateSubcriptionPaymentRequest", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err " + err)
                    showSuccessToast(this@MakePaymentActivityKt, err.getMessage())
                    AppUtils.hideProgress(progressDialog)
                    return
                }
                Logger2.d("updateSubcriptionPaymentRequest $res")
                val message: String?
                subscriptionJson = res!!.jsonObject

                val isClaimAnnumTshirt =
                    subscriptionJson?.optInt("is_claim_annum_tshirt") == 1
                // Stores the T-shirt flag that isPaymentAllowed reads.
                getActiveOffersLoaded(isClaimAnnumTshirt)
                setSelectedPaymentMethod(subscriptionJson?.optString("plan_type"))
                val paymentHeader: String
                if (paymentStatus) {
                    paymentHeader = getString(R.string.payment_successful)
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
                // isProcessing ends true for both outcomes.
                this@MakePaymentActivityKt.getPaymentInProgress(true)

                AppUtils.hideProgress(progressDialog)
            }
        })
    }

    // BUY_T_SHIRTS report: same shape as the market-place update but sent to updatePaymentRequest.
    // Errors show the failure screen, and isProcessing is set after either status.
    fun submitMarketplacePayment(status: String?, jsonObject: JsonObject?) {
        val updatePaymentRequest =
            UpdatePaymentRequestKt(
                payTmRequestParams!!.customerId,
                payTmRequestParams!!.orderId,
                0,
                payTmRequestParams!!.checksum,
                jsonObject,
                status,
                paymentRequestDetails?.sellerOrJobUserId?.toString() ?: "-1",
                paymentRequestDetails?.marketPlaceOrJobId?.toString() ?: "-1",
                AppUtils.getCurrentDate("yyyy-MM-dd")
            )

        Logger2.d("updateMarketPlacePaymentRequest $updatePaymentRequest")
        val call: Call<JsonObject> =
            NorviRex.apiService.updatePaymentRequest(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, updatePaymentRequest)
        progressDialog = AppUtils.showProgress(
            this,
            true
        )
        ApiClient2.call("updatePaymentRequest", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err " + err)
                    showPaymentMessage(
                        false,
                        getString(R.string.payment_fail),
                        err.getMessage()
                    )
                    AppUtils.hideProgress(progressDialog)
                    return
                }
                Logger2.d("updatePaymentRequest $res")
                val resp = res!!.jsonObject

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

    // -1 until canPayWithBankMethod copies paymentMode in; validateContactDetails rejects negative
    // values.
    var selectedPaymentMethod: Int = -1

    var successScreenJson: JSONObject? = null

    // Allows the primary button on yearly and infinity results.
    var showPrimaryAction: Boolean = false

    // Together with minMobileLength, the inclusive range validateContactDetails checks: 7 to 15
    // digits.
    var maxMobileLength: Int = 15

    var minMobileLength: Int = 7

     // Full-screen Pro result: texts from successScreenJson, a tick or cross animation, and
     // colours, backgrounds and labels chosen by planType. Failure hides the share card and
     // primary button and turns the secondary into retry.
     fun showProPurchaseResult(isSuccess: Boolean, paymentId: String, message: String) {
        findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.GONE
        findViewById<View>(R.id.layoutProPurchase)!!.visibility = View.VISIBLE
        // Shared with the share button's click handler
        val proTypeName = Ref.ObjectRef<String>()
        // The share click reads this Ref's element when tapped: monthly sets Moon, yearly Annum,
        // and infinity leaves it empty.
        proTypeName.element = ""
        findViewById<View>(R.id.layoutProPurchase)!!.findViewById<TextView>(R.id.tvTitle)!!.text = successScreenJson?.optString("success_screen_title")
        findViewById<View>(R.id.layoutProPurchase)!!.findViewById<TextView>(R.id.tvMessage)!!.text = Html.fromHtml(successScreenJson?.optString("success_screen_description"))
        if (isSuccess) {
            try {
                findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LottieAnimationView>(R.id.lottieView)!!.apply {
                    setAnimation(R.raw.tick_animation)
                    playAnimation()
                }
            } catch (e: Exception) {
            }

            // The chart image loads only when its media key is non-empty.
            if (successScreenJson?.optString("success_screen_chart_media").isNullOrEmpty().not()) {
                AppUtils.loadImage(
                    this,
                    successScreenJson?.optString("success_screen_chart_media"),
                    findViewById<AppCompatImageView>(R.id.imgChartImage),
                    false, false, -1, false, null, "", ""
                )
            }

            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<TextView>(R.id.tvChartMessage)!!.text = Html.fromHtml(successScreenJson?.optString("success_screen_chart_text"))
            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnShare)!!.text = successScreenJson?.optString("success_screen_chart_button_text")

            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<CardView>(R.id.cardShare)!!.visibility = if (successScreenJson?.optString("success_screen_chart_text").isNullOrEmpty().not()) View.VISIBLE else View.GONE

            when (planType) {
                "monthly" -> {
                    proTypeName.element = "Moon"

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.text = successScreenJson?.optString("success_screen_secondary_button_text")
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.text = successScreenJson?.optString("success_screen_primary_button_text")

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.setBackgroundResource(R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = if (!successScreenJson?.optString("success_screen_secondary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.visibility = if (!successScreenJson?.optString("success_screen_primary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.yellow_count
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/moon_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "yearly" -> {
                    proTypeName.element = "Annum"

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.text = successScreenJson?.optString("success_screen_secondary_button_text")
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.text = successScreenJson?.optString("success_screen_primary_button_text")

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setBackgroundResource(R.drawable.ripple_skip_btn_from_select_players)
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setTextColor(ContextCompat.getColor(this, R.color.color_72797f))

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.visibility = if (showPrimaryAction && !successScreenJson?.optString("success_screen_primary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = if (!successScreenJson?.optString("success_screen_secondary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.win_team
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/annum_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "infinity" -> {
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.text = successScreenJson?.optString("success_screen_secondary_button_text")
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.text = successScreenJson?.optString("success_screen_primary_button_text")

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.setBackgroundResource(if (showPrimaryAction) R.drawable.ripple_btn_from_gallary else R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.setTextColor(if (showPrimaryAction) ContextCompat.getColor(this, R.color.color_72797f) else ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = View.VISIBLE
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.visibility = if (showPrimaryAction && !successScreenJson?.optString("success_screen_primary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.red_link
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/infiity_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }
            }
        }
        else {
            try {
                findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LottieAnimationView>(R.id.lottieView)!!.apply {
                    setAnimation(R.raw.cross_animation)
                    playAnimation()
                }
            } catch (e: Exception) {
            }

            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<CardView>(R.id.cardShare)!!.visibility = View.GONE
            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.visibility = View.GONE
            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.text = getString(R.string.retry_payment)

            when (planType) {
                "monthly" -> {
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setBackgroundResource(R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.yellow_count
                        )
                    )
                    AppUtils.loadImage(this, "https://media.example/android_resources/moon_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "yearly" -> {
                    proTypeName.element = "Annum"
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setBackgroundResource(R.drawable.ripple_skip_btn_from_select_players)
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setTextColor(ContextCompat.getColor(this, R.color.win_team))

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.win_team
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/annum_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "infinity" -> {
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setBackgroundResource(R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase)!!.findViewById<LinearLayout>(R.id.lnrProPurchaseBg)!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.red_link
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/infiity_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }
            }
        }

        // The secondary button's outcome depends on the isSuccess captured here.
        findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnSecondaryAction)!!.setOnClickListener {
            onPurchaseResultClick(isSuccess, this, it)
        }
        findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnPrimaryAction)!!.setOnClickListener {
            onClaimTShirtClick(this, it)
        }
        findViewById<View>(R.id.layoutProPurchase)!!.findViewById<Button>(R.id.btnShare)!!.findViewById<Button>(R.id.btnShare)!!.setOnClickListener {
            onShareProSuccessClick(this, proTypeName, it)
        }
    }

    // Sends the profile back with the email replaced by the typed one when asked. Other fields are
    // copied from the current user, with gender parsed to an int defaulting to 0;
    // UserEmailUpdateCallback handles the reply, and with no user nothing is sent.
    fun updateProfileEmail(useEnteredEmail :Boolean) {
        val playerObj: User? = NorviRex.getApp().currentUser
        if (playerObj != null) {
            val updateProfileRequest = UpdateProfileRequest(
                playerObj.userId,
                playerObj.name,
                playerObj.cityId.toString(),
                if (useEnteredEmail)
                    findViewById<EditText>(R.id.edtEmail)!!.text.toString()
                else
                    playerObj.email,
                playerObj.pkPlayingRoleId.toString(),
                playerObj.battingHand,
                playerObj.pkBowlingTypeId.toString(),
                playerObj.dob, playerObj.gender?.toIntOrNull() ?: 0
            )
            val request = NorviRex.apiClient.updateProfile(
                AppUtils.getCurrentSessionToken(this),
                NorviRex.getApp().accessToken, updateProfileRequest
            )
            ApiCallManager.enqueue("update_user", request, UserEmailUpdateCallback(playerObj, this))
        }
    }

    // Reads the payment extra itself instead of relying on initPaymentScreen, then forces the
    // market-place no-action-bar style for market_place purchases.
    override fun getTheme(): Resources.Theme {
        val theme: Resources.Theme = super.getTheme()

        if (intent != null && intent.hasExtra("extra_payment_details")) {
            paymentRequestDetails = intent.extras?.get("extra_payment_details") as PaymentRequestDetails?
        }

        if (paymentRequestDetails?.paymentFor.equals("market_place", false)) {
            theme.applyStyle(R.style.AppThemeMarketPlace_NoActionBar, true)
        }

        return theme
    }

    // Checks in order: a method is chosen, then for visible rows a non-empty and valid email, a
    // non-empty mobile and a length within minMobileLength to maxMobileLength. The first failure
    // focuses and scrolls to the row, shows a toast and returns false; 6 digits fail and 10 pass.
    fun validateContactDetails(): Boolean {
        if (selectedPaymentMethod < 0) {
            showSuccessToast(this, getString(R.string.error_select_payment_method))
            return false
        } else {
            if (findViewById<LinearLayout>(R.id.lnrEmail)!!.visibility == View.VISIBLE) {
                if (!AppUtils.hasText(findViewById<EditText>(R.id.edtEmail))) {
                    findViewById<EditText>(R.id.edtEmail)!!.requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrEmail))
                    showSuccessToast(this, getString(R.string.error_enter_email))
                    return false
                }

            }

            if (findViewById<LinearLayout>(R.id.lnrEmail)!!.visibility == View.VISIBLE) {
                if (!AppUtils.isValidEmail(
                        findViewById<EditText>(R.id.edtEmail)!!.text.toString()
                    )
                ) {
                    findViewById<EditText>(R.id.edtEmail)!!.requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrEmail))
                    showSuccessToast(this, getString(R.string.error_please_enter_valid_email))
                    return false
                }

            }

            if (findViewById<LinearLayout>(R.id.lnrMobile)!!.visibility == View.VISIBLE) {
                if (!AppUtils.hasText(findViewById<EditText>(R.id.edtMobile))) {
                    findViewById<EditText>(R.id.edtMobile)!!.requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrMobile))
                    showSuccessToast(this, getString(R.string.error_enter_mobile))
                    return false
                }

            }

            if (findViewById<LinearLayout>(R.id.lnrMobile)!!.visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.edtMobile)!!.text.toString().length > maxMobileLength || findViewById<EditText>(R.id.edtMobile)!!.text.toString().length < minMobileLength) {
                    findViewById<EditText>(R.id.edtMobile)!!.requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrMobile))
                    showSuccessToast(this, getString(R.string.error_please_enter_valid__phone_number))
                    return false
                }

            }
        }
        return true
    }

    // Set to 2 by onPaymentMethodSelected.
    var paymentMode: Int = 0

    val REQUEST_CODE_BANK_SELECTION: Int = 1001

    // Creates a live-stream or score-ticker order with plan, price, match, plan type and UPI
    // package. LIVE_STREAM uses its own endpoint and score tickers the generic one; the reply
    // starts a one-time checkout.
    fun addLiveStreamPayment(paymentId: Int?) {
        progressDialog = AppUtils.showProgress(this, true)

        val jsonObjectRequest = JsonObject()
        jsonObjectRequest.addProperty("plan_id", paymentRequestDetails?.planId)
        jsonObjectRequest.addProperty("payment_id", paymentId)
        jsonObjectRequest.addProperty("amount", paymentRequestDetails?.price)
        jsonObjectRequest.addProperty("match_id", matchId2)
        jsonObjectRequest.addProperty("plan_type", paymentRequestDetails?.planType)
        jsonObjectRequest.addProperty("package_name", selectedUpiApp?.packageName)
        // matches_count is sent only when it is positive.
        if ((paymentRequestDetails?.matchCount
                ?: 0) > 0
        ) jsonObjectRequest.addProperty("matches_count", paymentRequestDetails?.matchCount)

        Logger2.d("AddLiveStreamPaymentRequestKt $jsonObjectRequest")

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
                        Logger2.d("AddLiveStreamPaymentRequestKt err $error")
                        showSuccessToast(error.message)
                    } else {
                        Logger2.d("AddLiveStreamPaymentRequestKt Response ${response?.jsonObject}")

                        try {
                            handleSubscriptionResponse(this@MakePaymentActivityKt, response?.jsonObject, false)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    AppUtils.dismissProgress(progressDialog)
                }
            }
        )
    }

    // SCORE_TICKER success screen on the claim layout, using screen_title, screen_body and
    // button_text. Primary goes to onSelectThemeClick and secondary closes; the views are reached
    // through synthetic properties.
    fun showStatusScreen() {
        layoutPaymentStatus.visibility = View.GONE
        lnrPayment.visibility = View.GONE
        layoutClaimTShirt.visibility = View.VISIBLE
        btnPrimaryAction.visibility = if (giftProScreenData?.optString("button_text").isNullOrBlank()) View.GONE else View.VISIBLE
        btnSecondaryAction.visibility = if (giftProScreenData?.optString("live_streaming_screen_secondary_button_text").isNullOrBlank()) View.GONE else View.VISIBLE

        ivImage.visibility = View.GONE
        lottieView.visibility = View.VISIBLE

        tvTitle.text = giftProScreenData?.optString("screen_title")
        layoutClaimTShirt.findViewById<TextView>(R.id.tvMessage)!!.text = Html.fromHtml(giftProScreenData?.optString("screen_body"))
        btnPrimaryAction.text = giftProScreenData?.optString("button_text")
        btnSecondaryAction.text = giftProScreenData?.optString("live_streaming_screen_secondary_button_text")
        try {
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
        layoutClaimTShirt.findViewById<TextView>(R.id.tvShareMessage)!!.text = Html.fromHtml(giftProScreenData?.optString("live_streaming_screen_share_card_text"))
        layoutClaimTShirt.findViewById<Button>(R.id.btnShare)!!.text = giftProScreenData?.optString("live_streaming_screen_share_card_button_text")
        layoutClaimTShirt.findViewById<CardView>(R.id.cardShare)!!.visibility = if (giftProScreenData?.optString("live_streaming_screen_share_card_text").isNullOrEmpty()) View.GONE else View.VISIBLE
        layoutClaimTShirt.findViewById<FrameLayout>(R.id.frmTshirtBack)!!.visibility = View.GONE

        layoutClaimTShirt.findViewById<Button>(R.id.btnShare)!!.setOnClickListener { onShareTShirtClick(this, it) }
        btnPrimaryAction.setOnClickListener { onPlanSelectClick(this, it) }
        btnSecondaryAction.setOnClickListener { onCloseClick(this, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK are ignored, including any meant for Razorpay.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeBankList) {
                // The bank arrives as selectedBank and is paid through netbanking at once.
                selectedPaymentData = data?.extras?.get("selectedBank") as PaymentDataModel?
                onPaymentMethodSelected("netbanking")
                proceedWithPayment()
            } else {
                razorpay?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    // Back first closes a visible checkout and hands it to Razorpay. Otherwise, while isProcessing
    // is true, the caller gets RESULT_OK with extras: market-place label flags, or live-stream ids
    // from giftProScreenData. Then the screen closes.
    override fun onBackPressed() {
        Logger2.d("onPaymentError ---")
        if (paymentWebView.visibility == View.VISIBLE) {
            paymentWebView.visibility = View.GONE
            razorpay?.onBackPressed()
        } else {
            if (isProcessing) {
                val intent = Intent()
                if (paymentRequestDetails?.paymentFor.equals("market_place")) {
                    if (btnAction.text.toString().equals(getString(R.string.btn_post_your_first_ad), true)) {
                        intent.putExtra("hasAddOption", true)
                    } else if (btnAction.text.toString().equals(getString(R.string.btn_take_me_to_market_place), true)) {
                        intent.putExtra("is_market_place", true)
                    }
                } else if (paymentRequestDetails?.paymentFor.equals("LIVE_STREAM")) {
                    intent.putExtra("extra_is_start_streaming", false)
                    intent.putExtra("extra_streaming_purchased_plan_inning", giftProScreenData?.optInt("live_streaming_purchased_plan_inning"))
                    intent.putExtra("extra_transaction_id", giftProScreenData?.optInt("streaming_paid_transaction_id"))
                }
                setResult(RESULT_OK, intent)
            }
            AppUtils.finishActivity(this)
        }
    }

    override fun onCreditCardTypeChanged(cardType: CardType) {

    }

    // The toolbar's up arrow behaves like back.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onInvalidCardTyped() {
        Logger2.d("onInvalidCardTypedb ---")
    }

    // Checks write access again instead of reading grantResults, then shares or shows an error.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE -> {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    sharePaymentImage()
                } else {
                    showErrorToast(getString(R.string.permission_not_granted))
                }
            }
        }
    }

    // Cancels any pending calls under these two tags before stopping.
    override fun onStop() {
        ApiClient2.cancelCall("getUserPaymentDetails")
        ApiClient2.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    // Pads values shorter than ten characters with leading zeros
    fun padWithLeadingZeros(value: String?): String? {
        // Nine characters or fewer are padded to ten: 98765 gives 0000098765. Ten or more
        // characters, and null, pass through unchanged.
        return if ((value?.length ?: 0) <= 9) value?.padStart(10, '0') else value
    }

    // Reads the net_banking block: its title, visibility by is_enable, and the popular and full
    // bank lists handed to BankListActivity. The row hides when both lists are empty, and a list
    // missing from the reply keeps its earlier content.
    fun setNetBankingData(jsonObject: JSONObject?) {
        val netBanking = jsonObject?.optJSONObject("net_banking")
        tvNetBanking.text = netBanking?.optString("title")
        lnrNetBanking.visibility = if (netBanking?.optInt("is_enable") == 1) View.VISIBLE else View.GONE
        val gson = Gson()
        if ((netBanking?.optJSONArray("popular_banks")?.length() ?: 0) > 0) {
            val type = object : TypeToken<ArrayList<PaymentDataModel>>() {}.type
            popularBankList = gson.fromJson(netBanking?.optJSONArray("popular_banks").toString(), type)
        }
        if ((netBanking?.optJSONArray("banks")?.length() ?: 0) > 0) {
            val type = object : TypeToken<ArrayList<PaymentDataModel>>() {}.type
            bankList = gson.fromJson(netBanking?.optJSONArray("banks").toString(), type)
        }
        if (popularBankList.isNullOrEmpty() && bankList.isNullOrEmpty()) {
            lnrNetBanking.visibility = View.GONE
        }
    }

    // A paint centered on x with a typeface loaded from the app's assets by path.
    fun createTextPaint(colorRes: Int, textSize: Float, typefaceName: String): Paint {
        val typeface = Typeface.createFromAsset(assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(this, colorRes)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeface
        paint.textSize = textSize
        return paint
    }

    // Plan data for the current plan id, 0 when absent, handled by PaymentScreenPlanCallback.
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

    // The click and response handlers under the names the listeners and callbacks call them by.
    private fun onCancelPaymentClick(activity: MakePaymentActivityKt, view: View?) = activity.onCloseClick()
    // The toggle state is not passed on; applySubscription reads the checkbox itself.
    private fun onSubscriptionToggled(activity: MakePaymentActivityKt, button: View?, checked: Boolean) = activity.applySubscription(activity.lastResponse)
    private fun toggleCardDetails(activity: MakePaymentActivityKt, view: View?) = activity.onCardDetailsHeaderClick()
    private fun toggleWalletList(activity: MakePaymentActivityKt, view: View?) = activity.onWalletsHeaderClick()
    private fun onPayClick(activity: MakePaymentActivityKt, view: View?) = activity.onPayClick()
    private fun onCardPaymentClick(activity: MakePaymentActivityKt, view: View?) = activity.onCardPayClick()
    private fun canPayWithBank(activity: MakePaymentActivityKt) = activity.canPayWithBank()
    private fun onBankPaymentClick(activity: MakePaymentActivityKt, view: View?) = activity.onNetBankingClick()
    private fun onApplyPromoClick(activity: MakePaymentActivityKt, view: View?) = activity.onApplyPromoClick()
    private fun onRemovePromoClick(activity: MakePaymentActivityKt, view: View?) = activity.onRemovePromoClick()
    private fun onActionButtonClick(activity: MakePaymentActivityKt, view: View?) = activity.onActionButtonClick()
    private fun onProceedClick(activity: MakePaymentActivityKt, view: View?) = activity.fetchPricingPlanData()
    private fun onShowPaymentFormClick(activity: MakePaymentActivityKt, view: View?) = activity.onRetryPaymentClick()
    private fun onShareStreamingClick(activity: MakePaymentActivityKt, view: View?) = activity.onShareStreamingClick()
    private fun onContactScorerClick(activity: MakePaymentActivityKt, view: View?) = activity.onStreamingActionClick()
    private fun onGoToMatchClick(activity: MakePaymentActivityKt, view: View?) = activity.onGoToMatchClick()
    private fun onDownloadAppClick(activity: MakePaymentActivityKt, view: View?) = activity.onDownloadStreamingAppClick()
    private fun onPurchaseResultClick(success: Boolean, activity: MakePaymentActivityKt, view: View?) = activity.onPaymentStatusActionClick(success)
    private fun onClaimTShirtClick(activity: MakePaymentActivityKt, view: View?) = activity.onClaimTShirtClick()
    // Reads the Ref at click time, so it sees the plan name set after the listener was attached.
    private fun onShareProSuccessClick(activity: MakePaymentActivityKt, name: Ref.ObjectRef<String>, view: View?) = activity.onShareProSuccessClick(name.element)
    private fun onShareTShirtClick(activity: MakePaymentActivityKt, view: View?) = activity.onShareStreamingPreviewClick()
    private fun onPlanSelectClick(activity: MakePaymentActivityKt, view: View?) = activity.onSelectThemeClick()
    private fun onCloseClick(activity: MakePaymentActivityKt, view: View?) = activity.onCloseClick()
    private fun goToHome() = onGoToHomeClick()
    // Returns amount, the payable price shown in the price labels.
    private fun getFinalAmount(activity: MakePaymentActivityKt) = activity.amount
    // The view must be non-null.
    private fun scrollToView(view: View?) = scrollToView(this, view!!)
    fun padToTenDigits(value: String?) = padWithLeadingZeros(value)
    // The two-argument form turns an order reply into a checkout.
    fun handleSubscriptionResponse(json: JSONObject?, isFromUpgrade: Boolean) = handlePaymentResponse(json, isFromUpgrade)
    private fun handleSubscriptionResponse(activity: MakePaymentActivityKt, json: JSONObject?, isFromUpgrade: Boolean) = activity.handlePaymentResponse(json, isFromUpgrade)
    private fun updateUserProfile(useEnteredEmail: Boolean) = updateProfileEmail(useEnteredEmail)

    /** A method must be chosen and the missing email/mobile typed before anything is sent. */
    private fun canPayWithBankMethod(): Boolean {
        // After onPaymentMethodSelected('card'), paymentMode is 2, so selectedPaymentMethod is 2
        // and the method check passes; with no method it becomes -1 and fails.
        selectedPaymentMethod = if (paymentMethod.isNullOrEmpty()) -1 else paymentMode
        return validateContactDetails()
    }

    /** The status screen for a payment that is not a Pro/market/T-shirt one: retry on failure. */
    private fun showPaymentStatus(result: Boolean, title: String, message: String?) {
        findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnAction)!!.text = getString(if (result) R.string.explore_pro else R.string.retry_payment)
    }

    // progressDialog under the name the update callbacks dismiss.
    private val dialog: Dialog? get() = progressDialog
    private var isActiveOffersLoaded: Boolean
        get() = activeOffersLoaded
        set(value) { activeOffersLoaded = value }
    // Alias of isProcessing; the setter's JvmName avoids a clash with the setPaymentInProgress
    // function.
    private var isPaymentInProgress: Boolean
        get() = isProcessing
        @JvmName("markPaymentInProgress") set(value) { isProcessing = value }
    // Alias of giftProScreenData; the setter's JvmName avoids a clash with setSubscriptionJson.
    private var subscriptionJson: JSONObject?
        get() = giftProScreenData
        @JvmName("storeSubscriptionJson") set(value) { giftProScreenData = value ?: JSONObject() }
    /** The T-shirt claim is open for this purchase (is_claim_annum_tshirt): the success text says so. */
    private val isPaymentAllowed: Boolean get() = activeOffersLoaded
    // The JvmName keeps this function apart from the property getter of the same name.
    @JvmName("paymentAllowed") private fun isPaymentAllowed() = activeOffersLoaded
    private var purchasedPlanType: String? = null
    private fun getLiveStreamingData(): JSONObject? = giftProScreenData
    private fun getActiveOffersLoaded(claimTShirt: Boolean) { activeOffersLoaded = claimTShirt }
    // The JvmName avoids a clash with the setter of the selectedPaymentMethod property.
    @JvmName("setPurchasedPlanType") private fun setSelectedPaymentMethod(planType: String?) { purchasedPlanType = planType }
    private fun getPaymentInProgress(inProgress: Boolean) { isProcessing = inProgress }
    /** A paid subscription tells the opener so it can refresh. */
    private fun refreshPaymentMethods() = setResult(RESULT_OK)

    // The payment settings (payment-screen-setting) as the settings callback reads and applies them.
    fun setLastResponse(json: JSONObject?) { lastResponse = json }
    fun getUpiSubscriptionData() = lastResponse
    // The one-argument form passes settings to the UPI grid, unlike the two-argument order
    // handler.
    fun handlePaymentResponse(settings: JSONObject?) = applySubscription(settings)
    fun onOrderResponse(settings: JSONObject?) = setupWallets(settings)
    fun handlePaymentJson(settings: JSONObject?) = setNetBankingData(settings)
    // Offers are fetched only for go_pro purchases.
    fun onPromoUiRefresh() { if (paymentRequestDetails?.paymentFor == "go_pro") fetchActiveOffers() }
    fun refreshBridge() { upiAppsAdapter?.notifyDataSetChanged() }
    // The JvmName avoids a clash with the getter of the paymentRequestDetails property.
    @JvmName("requestDetails") fun getPaymentRequestDetails() = paymentRequestDetails
    fun onPlanDataRequested() = fetchPaymentScreenPlanData()
    fun setPromoCodes(list: ArrayList<PromoCodeModel>) { promoCodes = list }
    fun finishPaymentFlowBridge() = finishPaymentFlow()

    companion object {
        // Request code for storage permission, matched in onRequestPermissionsResult.
        private const val MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 102
        // Used as both the log prefix and the call tag in setupPaymentViews.
        private const val LOG_ADD_PAYMENT = "AddPaymentRequestKt"
    }
}
