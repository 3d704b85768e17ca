package com.norvirex.norvirex.insights

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.card.input.listener.CardInputListener
import app.logging.core.Logger2 as Logger
import app.booking.ProPlanCallback
import app.util.AppUtils
import app.util.GridSpacingDecoration
import app.util.showSuccessToast
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.Country
import com.norvirex.norvirex.model.PayTmRequestParams
import com.norvirex.norvirex.model.PaymentDataModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.UpiAppDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import com.razorpay.ValidationListener
import com.tenbis.library.models.CreditCard
import com.tenbis.library.views.CompactCreditCardInput
import org.json.JSONObject

class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, CardInputListener {

    companion object

    private var progressDialog: Dialog? = null

    private var planId: Int? = 0
    private var couponCode: String? = null
    private var amount: String? = "0"
    private var planAmount: String? = "0"
    private var paymentMethod: String? = null
    private var paymentMethod2: String? = null
    private var razorpay: Razorpay? = null
    private var paymentRequestDetails: PaymentRequestDetails? = null
    private var matchId: Int = 0
    private var eventTag: String? = ""
    private var maxPhoneLength = 0
    private var minPhoneLength = 0
    private var shareMessage: String? = null

    private var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null

    private var country: Country? = null

    private var selectedPaymentData: PaymentDataModel? = null
    private var isProcessing: Boolean = false
    private var giftProScreenData: JSONObject? = null
    private var paymentOptions: ArrayList<PaymentDataModel>? = null
    private var creditCard: CreditCard? = null
    private var giftToUserId = -1
    private var selectedUpiApp: UpiAppDetails? = null

    /**
     * Sets up the payment screen from the "extra_payment_details" extra. Razorpay and the card
     * input are initialised before any early use, and both contact checks run first so the email
     * and mobile rows are shown or hidden before the plan fields are filled.
     */
    private fun initPaymentScreen() {
        razorpay = Razorpay(this)
        // The card input is tied to this activity's lifecycle and reports card changes back
        // through this activity as its CardInputListener.
        findViewById<CompactCreditCardInput>(R.id.compactCardInput).observeLifecycle(lifecycle)
        findViewById<CompactCreditCardInput>(R.id.compactCardInput).setCreditCardListener(this)
        validateEmail()
        validateMobile()
        // Without the extra, paymentRequestDetails stays null and the whole block below is
        // skipped, so title, price and plan stay at their defaults (amount "0", planId 0).
        if (intent != null && intent.hasExtra("extra_payment_details")) {
            val bundle = intent.extras
            paymentRequestDetails =
                bundle?.get("extra_payment_details") as PaymentRequestDetails?
        }

        paymentRequestDetails?.let {
            title = it.title
            planId = it.planId
            amount = it.price

            // planAmount starts equal to price. tvFinalPrice and the struck-through tvPrice show
            // the same figure until a coupon changes the final price.
            val tempAmount: String? = it.price
            planAmount = tempAmount

            eventTag = it.tagForEvent
            couponCode = it.couponCode
            // The currency prefix falls back to the rupee string when the request gives none or an
            // empty one. For example, a blank currency and price "499" display as the rupee symbol
            // followed by 499.
            findViewById<TextView>(R.id.tvFinalPrice).text = "${if (!it.currency.isNullOrEmpty()) it.currency
            else getString(R.string.rupees)}$planAmount"

            findViewById<TextView>(R.id.tvPrice).text = "${if (!it.currency.isNullOrEmpty()) it.currency
            else getString(R.string.rupees)}$planAmount"
            findViewById<TextView>(R.id.tvPrice).paintFlags =
                findViewById<TextView>(R.id.tvPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tvChangePlan).visibility = View.GONE

            // paymentFor is compared case-sensitively here, so "GO_PRO" would fall through to the
            // other branches.
            if (it.paymentFor.equals("go_pro", false)) {
                title = getString(R.string.become_pro)
                findViewById<TextView>(R.id.tvPricePlanText).text = it.title
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvChangePlan).visibility = View.VISIBLE
                findViewById<EditText>(R.id.edtPromoCode).filters = arrayOf(InputFilter.AllCaps())
                findViewById<TextView>(R.id.tvRemove).paintFlags =
                    findViewById<TextView>(R.id.tvRemove).paintFlags or Paint.UNDERLINE_TEXT_FLAG

                // A coupon is applied automatically only for OFFER_POST or BIRTHDAY tags
                // (case-insensitive) and only when a code is present. Clicking tvApply
                // programmatically runs the same path as a user tap.
                if ((eventTag.equals("OFFER_POST", true) || eventTag.equals(
                        "BIRTHDAY",
                        true
                    )) && !AppUtils.isNullOrEmpty(couponCode)
                ) {
                    findViewById<EditText>(R.id.edtPromoCode).setText(couponCode)
                    findViewById<TextView>(R.id.tvApply).callOnClick()
                }

                fetchPaymentScreenPlanData()

            } else if (it.paymentFor.equals("market_place", false) || it.paymentFor.equals("BUY_T_SHIRTS", false)) {
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.GONE
            } else if (it.paymentFor.equals("GIFT_PRO", false)) {
                // If the extras bundle exists but has no "playerId", this gives 0. It gives -1
                // only when there are no extras at all.
                giftToUserId = intent.extras?.getInt("playerId", 0) ?: -1
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.GONE
            } else if (it.paymentFor.equals("LIVE_STREAM", false) || it.paymentFor.equals("SCORE_TICKER", false)) {
                matchId = intent.extras?.getInt("match_id", 0)?: 0
                findViewById<LinearLayout>(R.id.lnrApplyPromoCode).visibility = View.GONE
                findViewById<TextView>(R.id.tvPricePlanText).text =
                    if (it.planTitle.isNullOrBlank()) getString(R.string.payment_amount) else it.planTitle
                // The note row is hidden for a null or blank note. Its text is still set, so it
                // stays empty rather than stale.
                findViewById<TextView>(R.id.tvPlanNote).visibility = if (it.planNote.isNullOrBlank()) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.tvPlanNote).text = paymentRequestDetails?.planNote
            }
        }
    }

    /**
     * Shows the wallet grid from the "wallets" object. The section is visible only when is_enable
     * equals 1 and at least one wallet parses.
     */
    private fun setupWallets(walletDetails: JSONObject?) {
        val wallets = walletDetails?.optJSONObject("wallets")


        findViewById<TextView>(R.id.tvWallets).text = wallets?.optString("title")
        findViewById<LinearLayout>(R.id.lnrWallets).visibility =
            if (wallets?.optInt("is_enable") == 1) View.VISIBLE else View.GONE

        val gson = Gson()
        // A missing "wallets" array counts as size 0. paymentOptions is then left at its previous
        // value, which is null on first use.
        val size =
            if (wallets?.optJSONArray("wallets") != null) wallets.optJSONArray("wallets")?.length()
                ?: 0 else 0
        if (size > 0) {
            val listType =
                object : TypeToken<ArrayList<PaymentDataModel>>() {}.type
            paymentOptions = gson.fromJson<ArrayList<PaymentDataModel>>(
                wallets?.optJSONArray("wallets")
                    .toString(), listType
            )

        }

        // This hides the section even if is_enable was 1, because an empty list would leave a
        // visible title with no options.
        if (paymentOptions.isNullOrEmpty()) findViewById<LinearLayout>(R.id.lnrWallets).visibility = View.GONE

        val adapter = PaymentDataAdapterKt(R.layout.raw_upi_apps, paymentOptions)
        val spacingInPixels =
            resources.getDimensionPixelSize(R.dimen.dp_12)
        // Four columns with 12dp spacing. Each call adds another decoration, so calling this twice
        // would double the spacing.
        findViewById<RecyclerView>(R.id.recyclerViewWallets).addItemDecoration(
            GridSpacingDecoration(
                4,
                spacingInPixels,
                true,
                0
            )
        )
        findViewById<RecyclerView>(R.id.recyclerViewWallets).adapter = adapter
    }

    /**
     * Returns false and shows the email row only for a logged-in user with no stored email. A
     * logged-out user always passes.
     */
    fun validateEmail(): Boolean {
        var emailNotAvailable = false
        if (!NorviRex.getInstance().isLoggedOut) {
            if (AppUtils.isNullOrEmpty(NorviRex.getInstance().currentUser.email)) {
                emailNotAvailable = true
            }
        }
        return if (emailNotAvailable) {
            findViewById<LinearLayout>(R.id.lnrEmail).visibility = View.VISIBLE
            false
        } else {
            findViewById<LinearLayout>(R.id.lnrEmail).visibility = View.GONE
            true
        }
    }

    /**
     * Builds the Razorpay options for the chosen method and submits them after Razorpay validates
     * the fields. A payment link sends subscription_id in place of order_id, never both.
     */
    private fun startRazorpayPayment(params: PayTmRequestParams?, isPaymentLink: Boolean = false) {
        try {
            val user = NorviRex.getInstance().currentUser
            val options = JSONObject()
            options.put("amount", params?.amount)
            if (isPaymentLink) {
                options.put("subscription_id", params?.subscriptionId)
            } else {
                options.put("order_id", params?.orderId)
            }
            options.put("currency", params?.currency)
            // Typed email and mobile are used only when the profile lacks them. The mobile number
            // is passed through padToTenDigits in both cases.
            options.put(
                "email", if (AppUtils.isNullOrEmpty(user.email)) findViewById<EditText>(R.id.edtEmail).text.toString() else user.email
            )
            options.put(
                "contact", if (AppUtils.isNullOrEmpty(user.mobile)) padToTenDigits(
                    findViewById<EditText>(R.id.edtMobile).text.toString()
                ) else padToTenDigits(user.mobile)
            )
            options.put("method", paymentMethod)
            when (paymentMethod) {
                "wallet" -> options.put("wallet", selectedPaymentData?.code)
                "upi" -> {
                    // With no UPI app package, the typed VPA in paymentMethod2 is sent. Otherwise
                    // the intent flow targets that app's package.
                    if (selectedUpiApp?.packageName.isNullOrEmpty()) {
                        options.put("vpa", paymentMethod2)
                    } else {
                        options.put("_[flow]", "intent")
                        options.put("upi_app_package_name", selectedUpiApp?.packageName)
                    }
                }

                "card" -> {
                    // Card fields come from the CreditCard reported by the card input. If no card
                    // was reported, these values are null.
                    options.put("card[name]", findViewById<EditText>(R.id.edtCardHolderName).text.toString())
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

            // Any paymentFor not listed, including GIFT_PRO and market variants, falls back to the
            // Pro description.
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
            // The logged copy is parsed from the string form, so removing keys here leaves the
            // submitted options intact.
            loggedOptions.remove("card[number]")
            loggedOptions.remove("card[cvv]")
            Logger.log("razorpay payment request ----$loggedOptions")
            razorpay?.setWebView(findViewById<WebView>(R.id.paymentWebView))
            // Submission happens only inside onValidationSuccess. The WebView is revealed just
            // before submit so Razorpay's checkout can render in it.
            razorpay?.validateFields(options, object : ValidationListener {
                override fun onValidationSuccess() {
                    try {
                        findViewById<WebView>(R.id.paymentWebView).visibility = View.VISIBLE
                        getRazorpay()?.submit(options, this@MakePaymentActivityKt)

                    } catch (e: Exception) {
                        Logger.log("com.example", "Exception: ", e)
                    }
                }

                override fun onValidationError(error: Map<String, String>) {
                    Logger.log("com.exampleValidation failed: " + error["field"].toString() + " " + error["description"].toString())
                    // Validation errors show Razorpay's description text, or an empty toast when
                    // none is given.
                    showSuccessToast(error["description"] ?: "")
                }
            })
        } catch (e: Exception) {
            showSuccessToast("Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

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

    /**
     * Mirrors validateEmail for the mobile number. When the row is shown, input is limited to
     * digits and to the country's maximum length.
     */
    private fun validateMobile(): Boolean {
        var mobileNotAvailable = false
        if (!NorviRex.getInstance().isLoggedOut) {
            if (AppUtils.isNullOrEmpty(NorviRex.getInstance().currentUser.mobile)) {
                mobileNotAvailable = true
            }
        }
        return if (mobileNotAvailable) {
            findViewById<LinearLayout>(R.id.lnrMobile).visibility = View.VISIBLE
            // When there is no current user, this falls back to country id 1.
            val countryId = if (NorviRex.getInstance().currentUser != null)
                NorviRex.getInstance().currentUser.countryId else 1

            country = NorviRex.getInstance().localStore.getCountryById(countryId)
            var filterArray = arrayOfNulls<InputFilter>(1)
            country?.let {
                maxPhoneLength = it.mobileMaxLength
                // The minimum length defaults to 10 when the country has no value. If the country
                // lookup fails, both lengths stay 0 and no filter is set.
                minPhoneLength = this.country?.mobileMinLength ?: 10
                filterArray[0] = InputFilter.LengthFilter(maxPhoneLength)
                findViewById<EditText>(R.id.edtMobile).filters = filterArray
                findViewById<EditText>(R.id.edtMobile).inputType = InputType.TYPE_CLASS_NUMBER
            }
            false
        } else {
            findViewById<LinearLayout>(R.id.lnrMobile).visibility = View.GONE
            true
        }
    }

    /**
     * This returns isProcessing, so it reports an in-progress or completed state, not a confirmed
     * payment result.
     */
    fun isPaymentSuccessful(): Boolean {
        return isProcessing
    }

    fun requestStoragePermission() {
        // Below API 23, permissions are granted at install, so sharing goes ahead directly.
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
                // The permission request fires only when the dialog's btnGetPermission button is
                // tapped. Declining the dialog shares nothing.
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

    /**
     * Swaps the payment and status views for the gift confirmation layout. All texts come from
     * giftProScreenData, so a null object leaves them null.
     */
    private fun showGiftProScreen() {
        findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.GONE
        findViewById<View>(R.id.layoutClaimTShirt).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnPrimaryAction).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnSecondaryAction).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivImage).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottieView).visibility = View.GONE

        findViewById<TextView>(R.id.tvTitle).text = giftProScreenData?.optString("gift_pro_screen_title")
        findViewById<View>(R.id.layoutClaimTShirt).findViewById<TextView>(R.id.tvMessage).text =
            Html.fromHtml(giftProScreenData?.optString("gift_pro_screen_body"))
        findViewById<Button>(R.id.btnPrimaryAction).text =
            giftProScreenData?.optString("gift_pro_screen_primary_button_text")
        findViewById<Button>(R.id.btnSecondaryAction).text =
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

        findViewById<Button>(R.id.btnPrimaryAction).setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btnSecondaryAction).setOnClickListener {
            goToHome()
        }

        // Tapping the message opens a plain-text share chooser with the server-provided share
        // text.
        findViewById<View>(R.id.layoutClaimTShirt).findViewById<TextView>(R.id.tvMessage).setOnClickListener {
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
}
