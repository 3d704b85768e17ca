/*
 * Lists the marketplace plans fetched from the server and lets the user pick one. Depending on the
 * mode, the chosen plan is activated directly, sent to a payment screen, or, in plan-select mode,
 * passed to the category screen. readIntentData first fills marketPlaceId, sellerId, planId,
 * isTournamentEdit and isPlanSelectMode from the intent extras. These fields decide which plans
 * the server response adds to the list and which branch the Next button takes. The shared plan
 * list and the adapter's checked position are read by the click handlers, the payment step and the
 * reset call. Child screens report back through onActivityResult, which either finishes with
 * RESULT_OK or updates marketPlaceId and planId so a later Next tap compares against the new plan.
 */
package com.norvirex.norvirex.marketplace

import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import app.core.main.Analytics
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback as CallbackAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse

import com.norvirex.norvirex.marketplace.adapter.MarketPlacePlanAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlacePlan
import com.norvirex.norvirex.model.PaymentRequestDetails

import com.google.gson.Gson

import app.logging.core.Logger2

import org.json.JSONException

class ActivityChooseMarketPlacePlan : BaseActivity() {
    var progressDialog: Dialog? = null
        private set
    var adapter: MarketPlacePlanAdapter? = null
    /**
     * Checked in onBackPressed right after the last-activity case, so when true it takes
     * precedence over both plan-select mode and the cancel dialog and returns RESULT_OK with an
     * empty intent.
     */
    private var returnResultOnBack = false
    var isPlanSelectMode = false
        private set
    /**
     * Tags the category-screen launch so onActivityResult can tell its result apart from the
     * payment result tagged with paymentRequestCode.
     */
    private val upgradePlanRequestCode = 3
    private val paymentRequestCode = 100
    /**
     * The adapter is built over this same list object, so plans appended by a later fetch show up
     * after notifyDataSetChanged without building a new adapter.
     */
    private var plans: ArrayList<MarketPlacePlan>? = ArrayList()
    /**
     * -1 means no marketplace. A value above 0 switches the title to payment details and allows
     * the reset path on Next, and any value other than -1 makes back open the cancel dialog.
     */
    private var marketPlaceId: Int? = -1
    private var sellerId: Int? = -1
    /**
     * In plan-select mode this marks the row to check initially; otherwise a positive value
     * narrows the fetched list to that single plan.
     */
    private var planId: Int? = -1
    private var isTournamentEdit: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_post_plans)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Must run before the fetch, because the request unwraps marketPlaceId and sellerId with
        // !!, and it also sets the layout manager before the adapter is attached.
        readIntentData()

        fetchMarketPlacePlans()

        // The handlers read adapter and checkedPosition only when clicked, so they act on whatever
        // list the latest response built.
        setupClickListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow is routed through onBackPressed so it follows the same
            // branches, including the cancel dialog.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending calls are cancelled by the same tag strings passed to ApiCallManager.enqueue.
        ApiCallManager.cancelAllRequests("getMarketPlacePlanData")
        ApiCallManager.cancelAllRequests("activeMarketPlace")
        ApiCallManager.cancelAllRequests("AddPaymentRequestKt")
        ApiCallManager.cancelAllRequests("getMarketPlacePlanData")
    }

    /**
     * Sends the marketplace and seller ids to the server, then builds or refreshes the plan list
     * from plans_details and decides which row starts checked.
     */
    fun fetchMarketPlacePlans() {
        // Kept in a field so the callback, which runs later, can dismiss this same dialog.
        progressDialog = AppUtils.showDefaultProgressDialog(this, true)
        val getMarketPlacePlanData =
            NorviRex.apiClient.getMarketPlacePlanData(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                marketPlaceId!!,
                sellerId!!,
                java.util.TimeZone.getDefault().id
            )
        ApiCallManager.enqueue(
            "getMarketPlacePlanData",
            getMarketPlacePlanData,
            object : CallbackAdapter() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // On error the dialog is dismissed and the message shown; the list and adapter
                    // are left as they were.
                    if (err != null) {
                        AppUtils.dismissProgressDialog(progressDialog)
                        Logger2.d("err $err")
                        showSuccessToast(this@ActivityChooseMarketPlacePlan, err.message)
                        return
                    }
                    AppUtils.dismissProgressDialog(progressDialog)
                    val jsonObject = response!!.jsonObject
                    Logger2.d("getMarketPlacePlanData $jsonObject")
                    try {
                        // optInt yields 0 when seller_id is missing, so sellerId becomes 0 rather
                        // than staying -1, which later makes the Next analytics source "Profile".
                        sellerId = jsonObject.optInt("seller_id")
                        // The seller id is written to the saved current user only when someone is
                        // logged in.
                        if (!NorviRex.getInstance().isLoggedOut) {
                            val user = NorviRex.getInstance().currentUser!!
                            user.sellerId = sellerId ?: -1
                            NorviRex.getInstance().saveCurrentUser(user.toJson())
                        }
                        val planDetailsAr = jsonObject.optJSONArray("plans_details")
                        // Row 0 is checked by default when no plan matches planId.
                        var selectedPosition = 0

                        if (planDetailsAr != null) {
                            for (i in 0 until planDetailsAr.length()) {
                                val planObj = planDetailsAr.optJSONObject(i)
                                if (planObj != null) {
                                    val plan = Gson().fromJson(
                                        planObj.toString(),
                                        MarketPlacePlan::class.java
                                    )
                                    // Plan-select mode lists every plan and checks the one
                                    // matching planId; for example, with planId 5 and plan ids [2,
                                    // 5, 9], selectedPosition becomes 1.
                                    if (isPlanSelectMode) {
                                        this@ActivityChooseMarketPlacePlan.plans!!.add(
                                            plan
                                        )
                                        if (plan.planId == planId) {
                                            selectedPosition = i
                                        }
                                    } else {
                                        // Outside select mode, a positive planId keeps only the
                                        // matching plan, so with planId 5 the list is just that
                                        // plan and row 0 is checked; a null, zero or negative
                                        // planId lists all plans.
                                        if ((planId ?: -1) > 0) {
                                            if (plan.planId == planId) {
                                                this@ActivityChooseMarketPlacePlan.plans!!.add(
                                                    plan
                                                )
                                            }
                                        } else {
                                            this@ActivityChooseMarketPlacePlan.plans!!.add(
                                                plan
                                            )
                                        }
                                    }
                                }
                            }
                            // The adapter is created and attached once; later responses only
                            // update the checked position and redraw.
                            if (adapter == null) {
                                adapter = MarketPlacePlanAdapter(
                                    R.layout.raw_market_place_plan,
                                    this@ActivityChooseMarketPlacePlan,
                                    plans!!,
                                    true
                                )
                                adapter?.checkedPosition = selectedPosition
                                findViewById<RecyclerView>(R.id.rvPostPlans)!!.adapter = adapter
                            } else {
                                adapter?.checkedPosition = selectedPosition
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    } catch (e: JSONException) {
                        // A parse failure is printed only, leaving whatever plans were already
                        // added in place.
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Applies a span across the whole title, from 0 to its length, before handing it to the action
     * bar. Without an action bar, the plain title goes to the default implementation.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val actionBarTitle = SpannableString(title)
            actionBarTitle.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, actionBarTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val actionBar = supportActionBar
            actionBar!!.setTitle(actionBarTitle)
            // AppUtils also receives the plain string form of the styled title.
            AppUtils.updateActionBarTitle(actionBarTitle.toString(), actionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Each extra is read only when present, so absent ones keep their defaults of -1, false or
     * null.
     */
    fun readIntentData() {
        findViewById<RecyclerView>(R.id.rvPostPlans)!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        if (intent != null && intent.hasExtra("market_place_id"))
            marketPlaceId = intent.extras?.getInt("market_place_id", -1)
        if (intent != null && intent.hasExtra("seller_id"))
            sellerId = intent.extras?.getInt("seller_id", -1)
        if (intent != null && intent.hasExtra("is_tournament_edit"))
            isTournamentEdit = intent.extras?.getBoolean("is_tournament_edit")
        if (intent != null && intent.hasExtra("is_plan_select_mode"))
            isPlanSelectMode = intent.extras?.getBoolean("is_plan_select_mode") ?: false
        if (intent != null && intent.hasExtra("extra_plan_id"))
            planId = intent.extras?.getInt("extra_plan_id")
        // For example, select mode gives the choose-plan title; otherwise marketPlaceId 12 gives
        // payment details, while -1 or null gives choose-plan.
        title = if (isPlanSelectMode) {
            getString(R.string.title_choose_your_plan)
        } else {
            if ((marketPlaceId ?: -1) > 0) {
                getString(R.string.payment_details)
            } else {
                getString(R.string.title_choose_your_plan)
            }
        }

        // The note is visible only in plan-select mode.
        findViewById<TextView>(R.id.tvNote)!!.visibility = if (!isPlanSelectMode) View.GONE else View.VISIBLE
    }

    fun setupClickListeners() {
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            try {
                // sellerId here holds the value set by the server response, so 12 gives "Add Post"
                // and 0 gives "Profile".
                val source =
                    when {
                        sellerId!! > 0 -> {
                            "Add Post"
                        }
                        else -> {
                            "Profile"
                        }
                    }
                Analytics.getInstance(this@ActivityChooseMarketPlacePlan).logEvent(
                    "market_choose_plan_next_click",
                    arrayOf(
                        "planAmount",
                        adapter!!.data[adapter!!.checkedPosition].planPrice.toString(),
                        "source",
                        source
                    )
                )
            } catch (e: Exception) {
                // Because the analytics block is wrapped, any exception from it is printed and the
                // navigation below still runs.
                e.printStackTrace()
            }
            when {
                // No plan came (the fetch failed or listed none): there is nothing to choose.
                adapter?.data.isNullOrEmpty() -> {
                }

                // Taken in select mode when an existing marketplace switches to a different plan.
                // For example, with planId 5, checked plan 9 and marketPlaceId 12, the server data
                // is wiped first; picking plan 5 again falls through to the next branch.
                isPlanSelectMode && planId != -1 &&
                    planId!! != adapter!!.data[adapter!!.checkedPosition].planId &&
                    marketPlaceId!! > 0 -> {
                    resetMarketPlaceThenChoose()
                }

                isPlanSelectMode -> {
                    val intent = Intent(this, ActivityChooseCategoryKt::class.java)
                    intent.putExtra("extra_plan_id", adapter!!.data[adapter!!.checkedPosition].planId)
                    intent.putExtra("market_place_id", marketPlaceId)
                    intent.putExtra("is_tournament_edit", isTournamentEdit)
                    intent.putExtra("is_upgrade_plan", true)
                    // Launched for a result so onActivityResult can either stay on this screen
                    // with updated ids or finish.
                    startActivityForResult(intent, upgradePlanRequestCode)
                    AppUtils.applyActivityTransition(this, true)
                }
                else -> {
                    // checkedPosition is passed through a safe call; proceedToPayment returns
                    // without doing anything when it is null.
                    proceedToPayment(adapter?.checkedPosition)
                }
            }
        }

        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener {
            try {
                Analytics.getInstance(this@ActivityChooseMarketPlacePlan).logEvent(
                    "cancel_market_plan",
                    arrayOf("planAmount", adapter!!.data[adapter!!.checkedPosition].planPrice.toString())
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.rvPostPlans)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A row tap only moves the selection; nothing is submitted until Next is pressed.
                this@ActivityChooseMarketPlacePlan.adapter!!.selectPlan(position)
            }
        })
    }

    fun proceedToPayment(position: Int?) {
        if (position == null) return
        // Only a plan id of exactly 0 skips payment and activates the marketplace directly; a null
        // or non-zero id goes to the payment screen.
        if (adapter!!.data[position].planId != null && adapter!!.data[position].planId == 0) {
            activateMarketPlace(marketPlaceId)
        } else {
            val paymentRequestDetails = PaymentRequestDetails()
            paymentRequestDetails.title = "Your Plan : ${adapter!!.data[position]?.planName}"
            paymentRequestDetails.paymentFor = "market_place"
            paymentRequestDetails.planId = adapter!!.data[position].planId
            paymentRequestDetails.price = adapter!!.data[position].planPrice?.toString()
            paymentRequestDetails.currency = adapter!!.data[position].currency
            // Coupon code and event tag are always sent blank from this screen.
            paymentRequestDetails.couponCode = ""
            paymentRequestDetails.tagForEvent = ""
            // The seller and marketplace ids travel with the payment details so the payment screen
            // can link the purchase to them.
            paymentRequestDetails.sellerOrJobUserId = sellerId
            paymentRequestDetails.marketPlaceOrJobId = marketPlaceId

            val intent = Intent(this, MakePaymentActivityKt::class.java)
            intent.putExtra("extra_payment_details", paymentRequestDetails)
            // On RESULT_OK, onActivityResult forwards this screen's returned data to the caller
            // and finishes.
            startActivityForResult(intent, paymentRequestCode)
            AppUtils.applyActivityTransition(this, true)
        }
    }

    /**
     * A null id returns without any request. Otherwise the server receives the id, the constant 1
     * and today's date formatted as yyyy-MM-dd.
     */
    fun activateMarketPlace(marketPlaceId: Int?) {
        if (marketPlaceId == null) return
        val activateMarketPlaceCall =
            NorviRex.apiClient.activeMarketPlace(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                marketPlaceId,
                1,
                AppUtils.getCurrentDate("yyyy-MM-dd")
            )
        // The dialog is shown after the call is built and before it is queued, and the callback
        // dismisses it on both paths.
        progressDialog = AppUtils.showDefaultProgressDialog(this, true)
        ApiCallManager.enqueue(
            "activeMarketPlace",
            activateMarketPlaceCall,
            object : CallbackAdapter() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        showSuccessToastWithTitle(this@ActivityChooseMarketPlacePlan, "", err.message)
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    val res = response!!.data
                    Logger2.d("activeMarketPlace $res")
                    // finish does not stop this callback, so the dialog is still dismissed on the
                    // next line.
                    setResult(Activity.RESULT_OK)
                    finish()
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Asks the server to wipe the marketplace's data for the newly checked plan. Only after that
     * succeeds does it open the category screen, with the same extras as the direct select-mode
     * branch.
     */
    fun resetMarketPlaceThenChoose() {
        val wipeMarketPlaceData =
            NorviRex.apiClient.wipeMarketPlaceData(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                marketPlaceId!!,
                adapter!!.data[adapter!!.checkedPosition].planId!!
            )
        progressDialog = AppUtils.showDefaultProgressDialog(this, true)
        ApiCallManager.enqueue(
            "wipeMarketPlaceData",
            wipeMarketPlaceData,
            object : CallbackAdapter() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // On failure the dialog closes and the user stays on this screen with no
                    // message shown.
                    if (err != null) {
                        Logger2.d("wipeMarketPlaceData err $err")
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    val res = response!!.data
                    Logger2.d("wipeMarketPlaceData  $res")
                    AppUtils.dismissProgressDialog(progressDialog)

                    val jsonObject = response.jsonObject
                    val intent = Intent(this@ActivityChooseMarketPlacePlan, ActivityChooseCategoryKt::class.java)
                    intent.putExtra("extra_plan_id", adapter!!.data[adapter!!.checkedPosition].planId)
                    intent.putExtra("market_place_id", marketPlaceId!!)
                    intent.putExtra("is_tournament_edit", isTournamentEdit)
                    intent.putExtra("is_upgrade_plan", true)
                    startActivityForResult(intent, upgradePlanRequestCode)
                    AppUtils.applyActivityTransition(this@ActivityChooseMarketPlacePlan, true)
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, and request code 188 is excluded before the request codes are
        // compared.
        if (resultCode == Activity.RESULT_OK && requestCode != 188) {
            if (requestCode == upgradePlanRequestCode) {
                // The category screen reporting is_upgrade_plan true keeps this screen open; any
                // other OK result from it finishes with RESULT_OK.
                if (data != null && data.hasExtra("is_upgrade_plan")
                    && data.extras?.getBoolean("is_upgrade_plan", false) == true
                ) {
                    if (data.hasExtra("market_place_id")) {
                        marketPlaceId = data.extras?.getInt("market_place_id", -1)
                        // isTournamentEdit follows the returned id, so 12 gives true and -1 gives
                        // false.
                        isTournamentEdit = (marketPlaceId ?: -1) > 0
                    }
                    // planId becomes the currently checked plan, or -1 without an adapter. For
                    // example, after choosing plan 9, pressing Next again on that row skips the
                    // wipe, because planId now equals 9.
                    planId = adapter?.checkedPosition?.let { adapter?.data?.get(it)?.planId } ?: -1
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else if (requestCode == paymentRequestCode) {
                // The payment screen's result intent is passed through unchanged to this screen's
                // caller.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Branch order matters: the last-activity check runs first, and the cancel dialog appears
        // only when none of the earlier cases apply and marketPlaceId differs from -1, including
        // when it is null.
        when {
            AppUtils.isLastActivity(this) -> {
                val intent = Intent(this, NewsFeedActivity::class.java)
                // Both flags clear the task, so the news feed screen starts as the new root
                // instead of leaving the user with no screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                AppUtils.applyActivityTransition(this, true)
            }

            returnResultOnBack -> {
                setResult(Activity.RESULT_OK, Intent())
                AppUtils.finishWithAnimation(this)
            }

            isPlanSelectMode -> {
                AppUtils.finishWithAnimation(this)
            }

            marketPlaceId != -1 -> {
                showCancelDialog()
            }

            else -> {
                AppUtils.finishWithAnimation(this)
            }
        }
    }

    /**
     * A confirm dialog in which only a click on btnAction finishes this screen with RESULT_OK and
     * writes false to the pref_kay_ad_options_help preference.
     */
    fun showCancelDialog() {
        AppUtils.showConfirmDialog(
            this@ActivityChooseMarketPlacePlan,
            getString(R.string.cancel_ad),
            getString(R.string.cancel_payment_msg),
            "",
            true,
            3,
            getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            { view ->
                if (view.id == com.norvirex.gcc.R.id.btnAction) {
                    setResult(Activity.RESULT_OK)
                    AppUtils.finishWithAnimation(this@ActivityChooseMarketPlacePlan)
                    // This still runs after finishWithAnimation, since finishing does not end the
                    // click lambda.
                    val mPref = SharedPrefs.getInstance(this@ActivityChooseMarketPlacePlan, AppConstants.APP_PREF)!!
                    mPref.putBoolean("pref_kay_ad_options_help", false)
                }
            },
            false
        )
    }
}
