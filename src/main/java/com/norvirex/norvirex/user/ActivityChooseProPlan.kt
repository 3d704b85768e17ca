/*
 * Shows the purchasable pro plans as a row of cards above a feature comparison grid, lets the user
 * pick one, and sends the pick to MakePaymentActivityKt. onCreate reads the launch extras first.
 * loadPlans then fetches the plan and feature lists into planItems and featureGridItems and builds
 * both adapters, and setupListeners wires the taps. A tap on a card or a grid column keeps three
 * things in step: planAdapter.selectedPosition, the grid highlight and the header filled by
 * bindSelectedPlan. The Next button chooses the upgrade, renew or plain purchase builder from the
 * mode flags, and a successful payment result is passed back to the caller before the screen
 * closes.
 */
package com.norvirex.norvirex.user

import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.util.AppUtils
import app.util.showSuccessToast
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.ProPlanFeatureGrid
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.user.adapter.ProPlanAdapter
import com.norvirex.norvirex.user.adapter.ProPlanFeaturesGridAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.logging.core.Logger2
import org.json.JSONException

class ActivityChooseProPlan : BaseActivity() {
    /**
     * Held as a field so the API callback in loadPlans can dismiss the dialog that loadPlans
     * opened.
     */
    var progressDialog: Dialog? = null
    var planAdapter: ProPlanAdapter? = null
    var featuresGridAdapter: ProPlanFeaturesGridAdapter? = null

    private var isBackEnabled = false
    var isPlanSelectMode = false
    /**
     * Set only from the launch extras. With isRenewPlan, this flag decides which purchase builder
     * the Next button uses. isUpgradePlan also changes the server request, the price display and
     * which plans can be selected.
     */
    var isUpgradePlan = false
    var isRenewPlan = false
    /**
     * Request codes matched in onActivityResult; a successful result for REQUEST_PAYMENT is
     * forwarded to this screen's own caller.
     */
    val REQUEST_CHOOSE_PLAN = 3
    val REQUEST_PAYMENT = 100

    /**
     * Filled from the header_details array in loadPlans. Positions here are the same positions the
     * plan adapter and the grid columns use, so the click handlers index it directly.
     */
    private var planItems: ArrayList<ProPlanItem>? = arrayListOf()
    private var featureGridItems: ArrayList<ProPlanFeatureGrid>? = arrayListOf()
    /**
     * Starts at -1 and is overwritten by the extra_plan_id extra, or by onActivityResult when a
     * choose-plan result asks to stay open for an upgrade.
     */
    private var selectedPlanId: Int? = -1
    private var isTournamentEdit: Boolean? = false
    /**
     * Event tag from the pro_from_tag extra; startUpgradePurchase falls back to UPGRADE_PRO when
     * it is empty.
     */
    private var proFromTag = ""

    // In upgrade mode, the position after the user's current plan, or its own when it is the last
    private fun findCurrentPlanIndex(list: ArrayList<ProPlanItem>?): Int {
        // A null or empty list gives 0.
        if (list == null || list.isEmpty()) return 0
        if (isUpgradePlan) {
            for (i in list.indices) {
                // Example: with three plans and the current one at index 0, this returns 1, so the
                // plan after the current one is preselected; with it at index 2 (the last), 2.
                if (list[i].isUserCurrentPlan == 1) return minOf(i + 1, list.size - 1)
            }
        }
        // Default to second plan if it exists, else first
        return if (list.size > 1) 1 else 0
    }

    /**
     * Builds the plain purchase request for the plan at the given adapter position and opens the
     * payment screen under REQUEST_PAYMENT. The title is copied from tvPlanTitle, so it shows
     * whatever bindSelectedPlan last displayed, and the charged price is actualPrice. A null
     * position does nothing; otherwise the plan adapter must already exist.
     */
    fun startGoProPurchase(integer: Int?) {
        if (integer == null) return
        val paymentRequestDetails = PaymentRequestDetails()
        paymentRequestDetails.title = findViewById<TextView>(R.id.tvPlanTitle)!!.text.toString().trim()
        paymentRequestDetails.paymentFor = "go_pro"
        paymentRequestDetails.planId = planAdapter?.data!![integer].planId
        paymentRequestDetails.price = planAdapter?.data!![integer].actualPrice
        paymentRequestDetails.currency = planAdapter?.data!![integer].currency
        paymentRequestDetails.couponCode = ""
        paymentRequestDetails.tagForEvent = ""
        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentRequestDetails)
        startActivityForResult(intent, REQUEST_PAYMENT)
        AppUtils.startActivityAnimation(this, true)
    }

    /**
     * Works like startGoProPurchase, but charges discountedPrice, sets upgradePlan = 1 and uses
     * the upgrade event names. The analytics call is wrapped so that a failure there cannot stop
     * the purchase.
     */
    fun startUpgradePurchase(integer: Int?) {
        if (integer == null) return
        try {
            Analytics.getInstance(this).logEvent("ch_pro_upgrade")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val paymentRequestDetails = PaymentRequestDetails()
        paymentRequestDetails.title = getString(R.string.upgrade_plan)
        paymentRequestDetails.paymentFor = "go_pro"
        paymentRequestDetails.planId = planAdapter?.data!![integer].planId
        paymentRequestDetails.price = planAdapter?.data!![integer].discountedPrice
        paymentRequestDetails.currency = planAdapter?.data!![integer].currency
        paymentRequestDetails.couponCode = ""
        paymentRequestDetails.tagForEvent =
            if (proFromTag.isEmpty()) "UPGRADE_PRO" else proFromTag
        paymentRequestDetails.upgradePlan = 1
        paymentRequestDetails.paymentSuccessFullEventName =
            "upgrade_pro_purchase_successful"
        paymentRequestDetails.paymentCancelEventName =
            "upgrade_pro_cancel_subscription"
        paymentRequestDetails.paymentGatewaySelectionEventName =
            "upgrade_payment_gateway"

        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentRequestDetails)
        startActivityForResult(intent, REQUEST_PAYMENT)
        AppUtils.startActivityAnimation(this, true)
    }

    fun setupListeners() {
        // Next button starts the purchase flow for the selected plan
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            // Upgrade is tested before renew, so when both extras are set the upgrade flow wins.
            // Renew runs only once the plan adapter exists.
            when {
                isUpgradePlan -> startUpgradePurchase(planAdapter?.getSelectedPosition())
                isRenewPlan -> planAdapter?.let { startRenewPurchase(it.getSelectedPosition()) }
                else -> startGoProPurchase(planAdapter?.getSelectedPosition())
            }
        }

        // Plan item click listener
        findViewById<RecyclerView>(R.id.recyclerViewPlan)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Prevent selecting current plan in upgrade mode
                if (isUpgradePlan && planItems?.get(i)?.isUserCurrentPlan == 1) {
                    return
                }
                // Prevent selecting hidden plans in upgrade mode
                if (isUpgradePlan && planItems?.get(i)?.isDisplay == 0) {
                    return
                }
                // Selection, grid highlight and header are updated together, so the three views
                // always show the same plan.
                planAdapter?.setSelectedPosition(i)
                featuresGridAdapter?.setHighlightStyle(i)
                bindSelectedPlan(planItems?.get(i))
            }
        })

        // Plan column click listener on the features grid
        findViewById<RecyclerView>(R.id.recyclerViewPlanGrid)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                i: Int
            ) {
                // Map child view IDs (from grid) to list positions
                val position = when (view?.id) {
                    // Only three grid columns are mapped, to plan positions 0, 1 and 2. Each
                    // column repeats the card guard for its own fixed position.
                    R.id.lnrRawOne -> {
                        // Prevent selecting current plan in upgrade mode
                        if (isUpgradePlan && planItems?.get(0)?.isUserCurrentPlan == 1) {
                            return
                        }
                        // Prevent selecting hidden plans in upgrade mode
                        if (isUpgradePlan && planItems?.get(0)?.isDisplay == 0) {
                            return
                        }
                        0
                    }
                    R.id.lnrRawTwo -> {
                        // Prevent selecting current plan in upgrade mode
                        if (isUpgradePlan && planItems?.get(1)?.isUserCurrentPlan == 1) {
                            return
                        }
                        // Prevent selecting hidden plans in upgrade mode
                        if (isUpgradePlan && planItems?.get(1)?.isDisplay == 0) {
                            return
                        }
                        1
                    }
                    R.id.lnrRawThree -> {
                        // Prevent selecting current plan in upgrade mode
                        if (isUpgradePlan && planItems?.get(2)?.isUserCurrentPlan == 1) {
                            return
                        }
                        // Prevent selecting hidden plans in upgrade mode
                        if (isUpgradePlan && planItems?.get(2)?.isDisplay == 0) {
                            return
                        }
                        2
                    }
                    else -> {
                        // A tap on any other child view returns without changing the selection.
                        return
                    }
                }

                // Update selection for upper details
                planAdapter?.setSelectedPosition(position)
                featuresGridAdapter?.setHighlightStyle(position) // Highlight features grid based on position
                bindSelectedPlan(planItems?.get(position))
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Not used
            }
        })
    }

    /**
     * Shows a progress dialog and requests plan and feature data for this device, access token and
     * country; the last argument is 1 in upgrade mode and 0 otherwise. The dialog is dismissed on
     * both outcomes. An error only shows its message in a toast and leaves the current lists as
     * they were.
     */
    fun loadPlans() {
        progressDialog = AppUtils.showProgress(this, true)

        val apiService = NorviRex.apiService
        val call = apiService.getMarketPlacePlanData(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            NorviRex.getInstance().localStore.getCountryId(),
            if (isUpgradePlan) 1 else 0
        )

        ApiCallManager.call("getMarketPlacePlanData", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, resp: BaseResponse?) {
                if (err != null) {
                    AppUtils.dismissProgress(progressDialog)
                    Logger2.d("err $err")
                    showSuccessToast(this@ActivityChooseProPlan, err.message)
                } else {
                    AppUtils.dismissProgress(progressDialog)
                    val jsonObject = resp?.jsonObject
                    Logger2.d("getMarketPlacePlanData $jsonObject")

                    try {
                        // Either array may be missing. Each block below runs only for the array
                        // that is present, and a JSONException is only printed.
                        val planArray = jsonObject?.optJSONArray("header_details")
                        val featureDataArray = jsonObject?.optJSONArray("features_data")

                        // Parse plan data
                        if (planArray != null) {
                            val gson = Gson()
                            val typeToken = object : TypeToken<ArrayList<ProPlanItem>>() {}.type
                            planItems = gson.fromJson(
                                planArray.toString(), typeToken
                            )

                            // Span count follows the number of plans
                            val recyclerViewPlan =
                                findViewById<RecyclerView>(R.id.recyclerViewPlan)!!
                            // Example: four plans give four columns; a null list falls back to 3.
                            recyclerViewPlan.layoutManager =
                                GridLayoutManager(this@ActivityChooseProPlan, planItems?.size ?: 3)

                            // Computed before the adapter check, so first and later loads start
                            // from the same default selection.
                            val initialSelection = findCurrentPlanIndex(planItems)

                            // The first load creates the adapter, sets the initial selection
                            // without a redraw and fills the header before attaching it. A later
                            // load only moves the selection and refreshes the list.
                            if (planAdapter == null) {
                                planAdapter = ProPlanAdapter(
                                    R.layout.raw_pro_plan_item, planItems!!, isUpgradePlan
                                )
                                planAdapter?.setSelectedPositionWithoutNotify(initialSelection)
                                bindSelectedPlan(planItems?.get(initialSelection))
                                recyclerViewPlan.adapter = planAdapter
                            } else {
                                planAdapter?.setSelectedPositionWithoutNotify(initialSelection)
                                planAdapter?.notifyDataSetChanged()
                            }
                        }

                        // Parse feature grid data
                        if (featureDataArray != null) {
                            val gson = Gson()
                            val typeToken =
                                object : TypeToken<ArrayList<ProPlanFeatureGrid>>() {}.type
                            featureGridItems = gson.fromJson(
                                featureDataArray.toString(),
                                typeToken
                            )

                            // Setup features grid adapter
                            val recyclerViewPlanGrid =
                                findViewById<RecyclerView>(R.id.recyclerViewPlanGrid)!!

                            // The grid adapter also receives planItems, so the plan data must
                            // already be parsed. The highlight comes from the card selection, or
                            // -1 when there is no plan adapter.
                            if (featuresGridAdapter == null) {
                                featuresGridAdapter = ProPlanFeaturesGridAdapter(
                                    R.layout.raw_pro_plan_feature_grid_item, featureGridItems!!, planItems!!
                                )
                                // Apply initial highlighting based on selected plan
                                featuresGridAdapter?.updateHighlightStyle(planAdapter?.getSelectedPosition() ?: -1)
                                recyclerViewPlanGrid.adapter = featuresGridAdapter
                            } else {
                                // Update highlighting before notifying
                                featuresGridAdapter?.updateHighlightStyle(planAdapter?.getSelectedPosition() ?: -1)
                                featuresGridAdapter?.notifyDataSetChanged()
                            }
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Each flag is read only when its extra is present, so missing extras keep the field defaults.
     * This must run after setContentView because it sets the Next button label (Upgrade in upgrade
     * mode, Continue otherwise), and before loadPlans, which depends on isUpgradePlan.
     */
    fun readIntentExtras() {
        if (intent != null && intent.hasExtra("is_tournament_edit")) {
            isTournamentEdit = intent.extras?.getBoolean("is_tournament_edit")
        }

        if (intent != null && intent.hasExtra("is_plan_select_mode")) {
            isPlanSelectMode = intent.extras?.getBoolean("is_plan_select_mode") ?: false
        }

        if (intent != null && intent.hasExtra("is_upgrade_plan")) {
            isUpgradePlan = intent.extras?.getBoolean("is_upgrade_plan") ?: false
        }

        if (intent != null && intent.hasExtra("is_renew_plan")) {
            isRenewPlan = intent.extras?.getBoolean("is_renew_plan") ?: false
        }

        if (intent != null && intent.hasExtra("extra_plan_id")) {
            selectedPlanId = intent.extras?.getInt("extra_plan_id")
        }
        if (intent.hasExtra("pro_from_tag")) {
            proFromTag = intent.extras?.getString("pro_from_tag").toString()
        }

        title = if (isPlanSelectMode) {
            getString(R.string.title_choose_your_plan)
        } else {
            getString(R.string.title_choose_your_plan)
        }

        findViewById<Button>(R.id.btnNext)!!.text = getString(
            if (isUpgradePlan) {
                R.string.upgrade
            } else {
                R.string.btn_continue
            }
        )
    }

    /**
     * With an action bar, the title is shown there with a font span covering the whole text, and
     * AppUtils also receives the plain string. The platform title is set only when there is no
     * action bar.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val spannable = SpannableString(title)
            spannable.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, spannable.length, 33
            )
            supportActionBar!!.setTitle(spannable)
            AppUtils.setActionBarTitle(spannable.toString(), supportActionBar, this)
            return
        }
        super.setTitle(title)
    }

    /**
     * Fills the header from one plan. Underscores in planType become " + ", so X_Y is shown as X +
     * Y.
     */
    private fun bindSelectedPlan(item: ProPlanItem?) {
        findViewById<TextView>(R.id.tvPlanTitle)!!.text =
            item?.planType?.replace("_", " + ")
        AppUtils.loadImage(
            this, item?.icon, findViewById<AppCompatImageView>(R.id.ivPlanIcon),
            true, true, -1, false, null, "", ""
        )
        // In upgrade mode the price shows the discounted amount, then the actual amount with only
        // that part struck through. For example, discountedPrice 499 and actualPrice 999 show the
        // rupees string with 499, a space, then the rupees string with 999 crossed out. Otherwise
        // the price string is shown unchanged.
        if (isUpgradePlan) {
            val priceBeforeDiscount = getString(R.string.rupees) + item?.actualPrice
            val discountedPrice = getString(R.string.rupees) + item?.discountedPrice
            findViewById<TextView>(R.id.tvPlanPrice)!!.text =
                AppUtils.getStrikeThroughText(this, "$discountedPrice $priceBeforeDiscount", priceBeforeDiscount)
        } else {
            findViewById<TextView>(R.id.tvPlanPrice)!!.text = item?.price
        }
    }

    /**
     * A choose-plan result that carries is_upgrade_plan = true keeps this screen open and records
     * the selected plan's id. Any other successful choose-plan result closes with RESULT_OK, and a
     * successful payment closes while forwarding the payment data to the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode != 188) {
            if (requestCode == REQUEST_CHOOSE_PLAN) {


                if (data != null && data.hasExtra("is_upgrade_plan") && data.extras?.getBoolean(
                        "is_upgrade_plan", false
                    ) == true
                ) {
                    // Remember the plan currently selected in the list
                    val pos = planAdapter?.getSelectedPosition() ?: 0
                    // Falls back to -1 when there is no adapter or no plan at that position.
                    selectedPlanId = planAdapter?.data?.get(pos)?.planId ?: -1

                    return
                }
                setResult(RESULT_OK)
                finish()
            } else if (requestCode == REQUEST_PAYMENT) {
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // When this is the only activity left, the news feed opens in a new, cleared task instead
        // of leaving the app. In every other case the screen finishes through AppUtils.
        if (AppUtils.isLastActivityInStack(this)) {
            val intent = Intent(this, NewsFeedActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            AppUtils.startActivityAnimation(this, true)
        } else if (isBackEnabled) {
            AppUtils.finishActivity(this)
        } else if (isPlanSelectMode) {
            AppUtils.finishActivity(this)
        } else {
            AppUtils.finishActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_pro_plans)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        // readIntentExtras runs first because loadPlans sends the upgrade flag and builds the
        // adapter with it. setupListeners can attach before the data arrives because its handlers
        // read the adapters and planItems only when tapped.
        readIntentExtras()
        loadPlans()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow goes through onBackPressed, so it follows the same last-activity
        // rule.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Cancels the tagged network calls when the screen stops, including the plan load started
        // in loadPlans.
        super.onStop()
        ApiCallManager.cancelCall("getMarketPlacePlanData")
        ApiCallManager.cancelCall("activeMarketPlace")
        ApiCallManager.cancelCall("AddPaymentRequestKt")
        ApiCallManager.cancelCall("getMarketPlacePlanData")
    }

    /**
     * Renewal charges actualPrice like the plain purchase, but sets renewPlan = 1, the RENEW_PRO
     * tag and the renewal event names. The position is not null-checked here; the Next button
     * calls this only when the plan adapter exists.
     */
    fun startRenewPurchase(integer: Int) {
        val paymentRequestDetails = PaymentRequestDetails()
        paymentRequestDetails.title = findViewById<TextView>(R.id.tvPlanTitle)!!.text.toString().trim()
        paymentRequestDetails.paymentFor = "go_pro"
        paymentRequestDetails.planId = planAdapter?.data!![integer].planId
        paymentRequestDetails.price = planAdapter?.data!![integer].actualPrice
        paymentRequestDetails.currency = planAdapter?.data!![integer].currency
        paymentRequestDetails.couponCode = ""

        // Set renewal-specific flags
        paymentRequestDetails.renewPlan = 1
        paymentRequestDetails.tagForEvent = "RENEW_PRO"
        paymentRequestDetails.paymentSuccessFullEventName =
            "ch_pro_renew_purchase_successful"
        paymentRequestDetails.paymentCancelEventName =
            "ch_pro_renew_cancel_subscription"
        paymentRequestDetails.paymentGatewaySelectionEventName =
            "pro_renew_payment_gateway"

        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentRequestDetails)
        startActivityForResult(intent, REQUEST_PAYMENT)
        AppUtils.startActivityAnimation(this, true)
    }
}
