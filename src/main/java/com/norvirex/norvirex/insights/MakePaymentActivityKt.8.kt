package com.norvirex.norvirex.insights

import android.content.res.Resources
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.UpdateProfileRequest
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.UpiAppDetails
import com.norvirex.norvirex.model.User
import com.razorpay.PaymentResultWithDataListener
import com.tenbis.library.views.CompactCreditCardInput
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.ProPlanCallback
import app.booking.api.ApiCallManager
import app.payment.PaymentListener
import org.json.JSONObject
import java.util.ArrayList
import kotlin.jvm.internal.Ref

// Payment screen: shows the Pro purchase result and checks the email, phone and card input.
class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, ProPlanCallback, PaymentListener {

    companion object

    var paymentRequestDetails: PaymentRequestDetails? = null

    var selectedPaymentMethod: Int = -1
    var successScreenJson: JSONObject? = null
    var selectedUpiApp: UpiAppDetails? = null
    var upiAppsAdapter: UPIAppsAdapterKt? = null
    var upiApps: ArrayList<UpiAppDetails>? = null
    var planType: String? = null
    var showPrimaryAction: Boolean = false
    var maxMobileLength: Int = 15
    var minMobileLength: Int = 7

     fun showProPurchaseResult(isSuccess: Boolean, paymentId: String, message: String) {
        findViewById<View>(R.id.layoutPaymentStatus).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrPayment).visibility = View.GONE
        findViewById<View>(R.id.layoutProPurchase).visibility = View.VISIBLE
        // Shared with the share button's click handler
        val proTypeName = Ref.ObjectRef<String>()
        proTypeName.element = ""
        // optString never returns null for a present JSONObject, so a missing key yields an empty
        // title; the safe call makes the whole text null only when successScreenJson itself is
        // null.
        findViewById<View>(R.id.layoutProPurchase).findViewById<TextView>(R.id.tvTitle).text = successScreenJson?.optString("success_screen_title")
        findViewById<View>(R.id.layoutProPurchase).findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(successScreenJson?.optString("success_screen_description"))
        if (isSuccess) {
            // Animation failures are ignored so the rest of the result screen still renders.
            try {
                findViewById<View>(R.id.layoutProPurchase).findViewById<LottieAnimationView>(R.id.lottieView).apply {
                    setAnimation(R.raw.tick_animation)
                    s()
                }
            } catch (e: Exception) {
            }

            // The chart image loads only when a media URL is present; an empty string skips the
            // load and leaves the previous image in place.
            if (successScreenJson?.optString("success_screen_chart_media").isNullOrEmpty().not()) {
                AppUtils.loadImage(
                    this,
                    successScreenJson?.optString("success_screen_chart_media"),
                    findViewById<AppCompatImageView>(R.id.imgChartImage),
                    false, false, -1, false, null, "", ""
                )
            }

            findViewById<View>(R.id.layoutProPurchase).findViewById<TextView>(R.id.tvChartMessage).text = Html.fromHtml(successScreenJson?.optString("success_screen_chart_text"))
            findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnShare).text = successScreenJson?.optString("success_screen_chart_button_text")

            // The share card depends on the chart text, not the chart image, so it can show with
            // no image loaded.
            findViewById<View>(R.id.layoutProPurchase).findViewById<CardView>(R.id.cardShare).visibility = if (successScreenJson?.optString("success_screen_chart_text").isNullOrEmpty().not()) View.VISIBLE else View.GONE

            // An unknown or null planType skips the styling and keeps whatever button text,
            // colours and background the layout already had.
            when (planType) {
                "monthly" -> {
                    proTypeName.element = "Moon"

                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).text = successScreenJson?.optString("success_screen_secondary_button_text")
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).text = successScreenJson?.optString("success_screen_primary_button_text")

                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).setBackgroundResource(R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).visibility = if (!successScreenJson?.optString("success_screen_secondary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).visibility = if (!successScreenJson?.optString("success_screen_primary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE

                    findViewById<View>(R.id.layoutProPurchase).findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.yellow_count
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/moon_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "yearly" -> {
                    proTypeName.element = "Annum"

                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).text = successScreenJson?.optString("success_screen_secondary_button_text")
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).text = successScreenJson?.optString("success_screen_primary_button_text")

                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setBackgroundResource(R.drawable.ripple_skip_btn_from_select_players)
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setTextColor(ContextCompat.getColor(this, R.color.color_72797f))

                    // For "yearly" and "infinity" the primary button needs both showPrimaryAction
                    // and non-blank text; for "monthly" the text alone decides.
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).visibility = if (showPrimaryAction && !successScreenJson?.optString("success_screen_primary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).visibility = if (!successScreenJson?.optString("success_screen_secondary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE

                    findViewById<View>(R.id.layoutProPurchase).findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.win_team
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/annum_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "infinity" -> {
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).text = successScreenJson?.optString("success_screen_secondary_button_text")
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).text = successScreenJson?.optString("success_screen_primary_button_text")

                    // For "infinity" the secondary button takes the lighter style only when a
                    // primary button sits beside it, otherwise it takes the filled style.
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).setBackgroundResource(if (showPrimaryAction) R.drawable.ripple_btn_from_gallary else R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).setTextColor(if (showPrimaryAction) ContextCompat.getColor(this, R.color.color_72797f) else ContextCompat.getColor(this, R.color.white))

                    // The "infinity" secondary button is shown even when its text is blank.
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).visibility = View.VISIBLE
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).visibility = if (showPrimaryAction && !successScreenJson?.optString("success_screen_primary_button_text").isNullOrBlank()) View.VISIBLE else View.GONE

                    findViewById<View>(R.id.layoutProPurchase).findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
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
                findViewById<View>(R.id.layoutProPurchase).findViewById<LottieAnimationView>(R.id.lottieView).apply {
                    setAnimation(R.raw.cross_animation)
                    s()
                }
            } catch (e: Exception) {
            }

            findViewById<View>(R.id.layoutProPurchase).findViewById<CardView>(R.id.cardShare).visibility = View.GONE
            // On failure only the retry button shows; the share card and primary button are hidden
            // whatever the plan.
            findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).visibility = View.GONE
            findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).text = getString(R.string.retry_payment)

            when (planType) {
                "monthly" -> {
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setBackgroundResource(R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase).findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.yellow_count
                        )
                    )
                    AppUtils.loadImage(this, "https://media.example/android_resources/moon_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "yearly" -> {
                    proTypeName.element = "Annum"
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setBackgroundResource(R.drawable.ripple_skip_btn_from_select_players)
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setTextColor(ContextCompat.getColor(this, R.color.win_team))

                    findViewById<View>(R.id.layoutProPurchase).findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.win_team
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/annum_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }

                "infinity" -> {
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setBackgroundResource(R.drawable.ripple_btn_save)
                    findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<View>(R.id.layoutProPurchase).findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.red_link
                        )
                    )

                    AppUtils.loadImage(this, "https://media.example/android_resources/infiity_bg.png", findViewById<AppCompatImageView>(R.id.imgPaymentBg), false, false, -1, false, null, "", "")
                }
            }
        }

        // Listeners are set after both branches so they capture the final isSuccess and
        // proTypeName; the secondary button means continue on success and retry on failure.
        findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnSecondaryAction).setOnClickListener {
            onPurchaseResultClick(isSuccess, this, it)
        }
        findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnPrimaryAction).setOnClickListener {
            onClaimTShirtClick(this, it)
        }
        findViewById<View>(R.id.layoutProPurchase).findViewById<Button>(R.id.btnShare).findViewById<Button>(R.id.btnShare).setOnClickListener {
            onShareProSuccessClick(this, proTypeName, it)
        }
    }
    /**
     * With useEnteredEmail false the profile is resent with its current email; either way every
     * other field is copied from the cached user.
     */
    fun updateProfileEmail(useEnteredEmail :Boolean) {
        val playerObj: User? = NorviRex.getApp().user
        // Without a logged-in user nothing is sent and no callback runs.
        if (playerObj != null) {
            val updateProfileRequest = UpdateProfileRequest(
                playerObj.userId,
                playerObj.name,
                playerObj.cityId.toString(),
                if (useEnteredEmail)
                    (findViewById(R.id.edtEmail) as EditText).text.toString()
                else
                    playerObj.email,
                playerObj.pkPlayingRoleId.toString(),
                playerObj.battingHand,
                playerObj.pkBowlingTypeId.toString(),
                playerObj.dob, playerObj.gender
            )
            val request = NorviRex.apiClient.updateProfile(
                AppUtils.getCurrentSessionToken(this),
                NorviRex.getApp().accessToken, updateProfileRequest
            )
            // The result is handled by UserEmailUpdateCallback, which receives the same cached
            // user object that was used to build the request.
            ApiCallManager.enqueue("update_user", request, UserEmailUpdateCallback(playerObj, this))
        }
    }

    override fun getTheme(): Resources.Theme {
        val theme: Resources.Theme = super.getTheme()

        // getTheme can be called by the framework before onCreate, so the payment details are read
        // from the intent here rather than later, letting the theme choice see them.
        if (intent != null && intent.hasExtra("extra_payment_details")) {
            paymentRequestDetails = intent.extras?.get("extra_payment_details") as PaymentRequestDetails?
        }

        // A null paymentRequestDetails or paymentFor makes this equals call false, so the default
        // theme stays in place.
        if (paymentRequestDetails?.paymentFor.equals("market_place", false)) {
            theme.applyStyle(R.style.AppThemeMarketPlace_NoActionBar, true)
        }

        return theme
    }

    fun validateContactDetails(): Boolean {
        // Payment method is checked before contact fields; -1 is the unselected value, so any
        // negative index fails here and no field is focused.
        if (selectedPaymentMethod < 0) {
            showSuccessToast(this, getString(R.string.error_select_payment_method))
            return false
        } else {
            // Fields are checked only while their row is visible, so a hidden email or mobile row
            // never blocks payment even if its text is empty.
            if (findViewById<LinearLayout>(R.id.lnrEmail).visibility == View.VISIBLE) {
                if (!AppUtils.hasText(findViewById<EditText>(R.id.edtEmail))) {
                    findViewById<EditText>(R.id.edtEmail).requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrEmail))
                    showSuccessToast(this, getString(R.string.error_enter_email))
                    return false
                }

            }

            // Emptiness is checked first so an empty email gets the "enter email" message rather
            // than the "valid email" one.
            if (findViewById<LinearLayout>(R.id.lnrEmail).visibility == View.VISIBLE) {
                if (!AppUtils.isValidEmail(
                        findViewById<EditText>(R.id.edtEmail).text.toString()
                    )
                ) {
                    findViewById<EditText>(R.id.edtEmail).requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrEmail))
                    showSuccessToast(this, getString(R.string.error_please_enter_valid_email))
                    return false
                }

            }

            if (findViewById<LinearLayout>(R.id.lnrMobile).visibility == View.VISIBLE) {
                if (!AppUtils.hasText(findViewById<EditText>(R.id.edtMobile))) {
                    findViewById<EditText>(R.id.edtMobile).requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrMobile))
                    showSuccessToast(this, getString(R.string.error_enter_mobile))
                    return false
                }

            }

            if (findViewById<LinearLayout>(R.id.lnrMobile).visibility == View.VISIBLE) {
                // Length is the only phone check: with the defaults, 7 to 15 characters pass, so
                // "1234567" passes and "123456" fails. Characters are not checked for digits.
                if (findViewById<EditText>(R.id.edtMobile).text.toString().length > maxMobileLength || findViewById<EditText>(R.id.edtMobile).text.toString().length < minMobileLength) {
                    findViewById<EditText>(R.id.edtMobile).requestFocus()
                    scrollToView(findViewById<LinearLayout>(R.id.lnrMobile))
                    showSuccessToast(this, getString(R.string.error_please_enter_valid__phone_number))
                    return false
                }

            }
        }
        return true
    }

    fun validateCardDetails(): Boolean {
        // The keyboard is hidden first so the toast and the refocused field are not covered by it.
        AppUtils.hideKeyboard(this)

        // Checks run in order number, expiry, CVV, then holder name, and stop at the first failure
        // so only one toast shows and focus lands on that field.
        if (!findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardNumberValid) {
            showSuccessToast(this, getString(R.string.enter_valid_card_number))
            findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardNumberInput.requestFocus()
            return false
        } else if (!findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardDateValid) {
            showSuccessToast(this, getString(R.string.enter_valid_expiry_date))
            findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardExpirationDateInput.requestFocus()
            return false
        }
        else if (!findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardCvvValid) {
            showSuccessToast(this, getString(R.string.enter_valid_cvv))
            findViewById<CompactCreditCardInput>(R.id.compactCardInput).cardCvvNumberInput.requestFocus()
            return false
        }

        if (!AppUtils.hasText(findViewById<EditText>(R.id.edtCardHolderName))) {
            showSuccessToast(this, getString(R.string.enter_card_holder_name))
            findViewById<EditText>(R.id.edtCardHolderName).requestFocus()
            return false
        }
        return true
    }

}
