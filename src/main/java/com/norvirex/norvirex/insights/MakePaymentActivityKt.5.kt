package com.norvirex.norvirex.insights

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PayTmRequestParams
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.PromoCodeModel
import com.norvirex.norvirex.model.UpiAppDetails
import com.razorpay.PaymentResultWithDataListener
import app.core.main.Analytics
import lib.common.app.PaymentCallback
import app.util.AppUtils
import lib.plugin.base.callback.ProPaymentCallback
import java.util.ArrayList

/**
 * Handles payment results from Razorpay (PaymentResultWithDataListener) and from the
 * PaymentCallback and ProPaymentCallback flows, then routes the outcome by
 * paymentRequestDetails.paymentFor.
 */
class MakePaymentActivityKt : BaseActivity(), PaymentResultWithDataListener, PaymentCallback, ProPaymentCallback {

    private var payTmRequestParams: PayTmRequestParams? = null
    private var selectedUpiApp: UpiAppDetails? = null
    private var paymentRequestDetails: PaymentRequestDetails? = null
    private var promoCodes: ArrayList<PromoCodeModel>? = null
    private var proActiveOffersAdapter: ProActiveOffersAdapterKt? = null
    private var planId: Int? = null

    companion object

    // Shows the result screen for the current payment type and logs the matching event.
    fun showPaymentMessage(result: Boolean, title: String, message: String) {
        val layoutPaymentStatus = findViewById<View>(R.id.layoutPaymentStatus)
        val lnrPayment = findViewById<LinearLayout>(R.id.lnrPayment)
        val layBottom = findViewById<LinearLayout>(R.id.layBottom)
        val tvTitlePayment = findViewById<TextView>(R.id.tvTitlePayment)
        val tvMessage = findViewById<TextView>(R.id.tvMessage)
        val ivPaymentStatus = findViewById<ImageView>(R.id.ivPaymentStatus)
        val btnAction = findViewById<Button>(R.id.btnAction)
        val layoutProPurchase = findViewById<View>(R.id.layoutProPurchase)

        layoutPaymentStatus.visibility = View.VISIBLE
        lnrPayment.visibility = View.GONE
        layBottom.visibility = View.GONE
        tvTitlePayment.text = title
        setTitle(title)
        tvMessage.text = Html.fromHtml(message)
        // The branch is picked by exact, case-sensitive string match on paymentFor. If
        // paymentRequestDetails or paymentFor is null, equals returns false, so no branch runs and
        // only the shared status layout set up above is shown.
        if (paymentRequestDetails?.paymentFor.equals("go_pro")) {
            if (result) {
                // The plan is activated before the status screen is drawn and the event is logged,
                // so the analytics call comes after activation.
                activateProPlan()
                btnAction.visibility = View.GONE
                showPaymentStatus(result, title, message)

                try {
                    // Event names come from the request details. If one is null, nothing is
                    // logged. Analytics failures are caught so they never interrupt the result
                    // flow.
                    paymentRequestDetails?.paymentSuccessFullEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", getPayTmParams()?.amount,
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
                                "planAmount", getPayTmParams()?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (paymentRequestDetails?.paymentFor.equals("BUY_T_SHIRTS")) {

            if (result) {
                AppUtils.showRemoteImage(
                    this,
                    "https://cdn.example/android_resources/market_payment_sucess.png",
                    ivPaymentStatus, modifyHashCode = false, imageRound = false,
                    drawableId = -1, drawablePlaceHolder = false, drawable = null, firstName = "",
                    lastName = ""
                )
                // On success the activity returns RESULT_OK with the BUY_T_SHIRTS extra set to
                // true and closes. The remote image above is only set just before finish, and the
                // success event is logged after finish has been called.
                val returnIntent = Intent()
                returnIntent.putExtra("BUY_T_SHIRTS", true)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()

                try {
                    paymentRequestDetails?.paymentSuccessFullEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", getPayTmParams()?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A failed T-shirt payment hides the status layout and shows the pro-purchase
                // layout again, now styled as a retry screen.
                layoutPaymentStatus.visibility = View.GONE
                lnrPayment.visibility = View.GONE
                layoutProPurchase.visibility = View.VISIBLE

                layoutProPurchase.findViewById<TextView>(R.id.tvTitle).text = "Nay!"
                layoutProPurchase.findViewById<TextView>(R.id.tvMessage).text =
                    getString(R.string.tshirt_payment_fail)

                layoutProPurchase.findViewById<TextView>(R.id.tvTitle).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.dark_gray
                    )
                )
                layoutProPurchase.findViewById<TextView>(R.id.tvMessage).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.dark_gray
                    )
                )
                ivPaymentStatus.setImageResource(R.drawable.about)
                btnAction.text = getString(R.string.retry_payment)
                layoutProPurchase.findViewById<LinearLayout>(R.id.lnrProPurchaseBg).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )

                // Exceptions from setting or playing the Lottie animation are swallowed silently,
                // so a missing or broken animation only leaves the view without animation.
                try {
                    layoutProPurchase.findViewById<LottieAnimationView>(R.id.lottieView)
                        .setAnimation(R.raw.tshirt_payment_failed)
                    layoutProPurchase.findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
                } catch (e: Exception) {
                }

                layoutProPurchase.findViewById<CardView>(R.id.cardShare).visibility = View.GONE
                layoutProPurchase.findViewById<Button>(R.id.btnPrimaryAction).visibility = View.GONE
                layoutProPurchase.findViewById<Button>(R.id.btnSecondaryAction).visibility = View.VISIBLE
                layoutProPurchase.findViewById<Button>(R.id.btnSecondaryAction).text = getString(
                    R.string.retry_payment
                )
                // The secondary button reopens the payment form. Inside the lambda, "this" is the
                // activity, and "it" is the clicked view.
                layoutProPurchase.findViewById<Button>(R.id.btnSecondaryAction).setOnClickListener {

                    onShowPaymentFormClick(this, it)
                }


                try {
                    paymentRequestDetails?.paymentCancelEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", getPayTmParams()?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


        } else if (paymentRequestDetails?.paymentFor.equals("market_place")) {

            if (result) {
                // The IS_MARKET_PLAN user property is set to "1" on success only. A failure never
                // clears it.
                Analytics.getInstance(this).setUserProperty("IS_MARKET_PLAN", "1")
                AppUtils.showRemoteImage(
                    this,
                    "https://cdn.example/android_resources/market_payment_sucess.png",
                    ivPaymentStatus, modifyHashCode = false, imageRound = false,
                    drawableId = -1, drawablePlaceHolder = false, drawable = null, firstName = "",
                    lastName = ""
                )
                // A marketPlaceOrJobId of -1 gets the "post your first ad" label. Any other value,
                // including null, gets the "take me to market place" label.
                if (paymentRequestDetails?.marketPlaceOrJobId == -1) {
                    btnAction.text = getString(R.string.btn_post_your_first_ad)
                } else {
                    btnAction.text = getString(R.string.btn_take_me_to_market_place)
                }


                try {
                    // Market-place events use the fixed names market_purchase_successful and
                    // market_plan_cancel instead of the names in the request details. The amount
                    // comes from the payTmRequestParams field, not from getPayTmParams().
                    val bundle = arrayOf("planAmount", payTmRequestParams?.amount)
                    Analytics.getInstance(this).logEvent("market_purchase_successful", *bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                AppUtils.showRemoteImage(
                    this,
                    "https://cdn.example/android_resources/market_payment_error.png",
                    ivPaymentStatus, modifyHashCode = false, imageRound = false,
                    drawableId = -1, drawablePlaceHolder = false, drawable = null, firstName = "",
                    lastName = ""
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
                                "planAmount", getPayTmParams()?.amount,
                                "source", eventTag
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // On failure, GIFT_PRO, LIVE_STREAM and SCORE_TICKER all show the same
                // unsuccessful image and a retry label on the action button.
                ivPaymentStatus.setImageResource(R.drawable.payment_unsuccessful)
                btnAction.text = getString(R.string.retry_payment)

                try {
                    paymentRequestDetails?.paymentCancelEventName?.let {
                        Analytics.getInstance(this)
                            .logEvent(
                                it,
                                "planAmount", getPayTmParams()?.amount,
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

                // Both types share this branch. A successful LIVE_STREAM payment goes to the
                // no-argument status screen, while SCORE_TICKER goes to the separate status
                // screen.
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
                                "planAmount", getPayTmParams()?.amount,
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
                                "planAmount", getPayTmParams()?.amount,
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
        val tvActiveOffer = findViewById<TextView>(R.id.tvActiveOffer)
        val recyclerViewActiveOffers = findViewById<RecyclerView>(R.id.recyclerViewActiveOffers)

        // With no promo codes at all, both the header and the list are hidden, and the adapter is
        // left as it is.
        if (promoCodes.isNullOrEmpty()) {
            tvActiveOffer.visibility = View.GONE
            recyclerViewActiveOffers.visibility = View.GONE
            return
        }

        // The first call builds the adapter, filtering by the planId from
        // getPaymentRequestDetails(). Later calls reuse that adapter and filter by the planId
        // field instead. Both sides are compared as strings, so a null plan id becomes "null".
        if (proActiveOffersAdapter == null) {
            // A promo qualifies only if its validPlans contains the plan id as a string. For
            // example, planId 12 matches a validPlans entry of "12".
            val filteredList = promoCodes?.filter { promo ->
                promo.validPlans.contains(getPaymentRequestDetails()?.planId.toString())
            }?.toCollection(ArrayList())

            // If the filter returns nothing the first time, the adapter stays null, so the next
            // call takes this first-call path again.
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

                // When the existing adapter is reused, its data is replaced in place instead of
                // building a new adapter. If the filtered list is empty, the adapter keeps its old
                // rows, but the whole section is hidden.
                proActiveOffersAdapter?.setNewData(filteredList)
            }
        }
    }

}
