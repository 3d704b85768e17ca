/*
 * Shows the score-ticker plan landing screen for one match, lets the user pick a plan, and returns
 * either a free-plan result or the result of a payment screen to the caller. loadLiveStreamPlans
 * fetches the landing response for matchId in a given language and fills the media, tell-me-more,
 * help, plan, current-plan and contact sections. landingModel, selectedPlan and matchCount are
 * shared state: the response handler and plan taps write them, and btnDone and startPayment read
 * them. The language menu item reloads the whole response. Back presses may show a notification
 * nudge dialog before leaving.
 */
package com.norvirex.norvirex.premium

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import com.norvirex.norvirex.model.FaqsQueAnsModel
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.LiveSteamPlan
import com.norvirex.norvirex.model.LiveStreamLandingModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.scorecard.LiveStreamFeatureAdapter
import com.norvirex.norvirex.scorecard.LiveStreamPlanAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.replaceTouchListener
import app.util.showSuccessToast
import app.util.showWarningToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.logging.core.Logger2
import app.media.HelpVideoPagerAdapter
import app.media.PurchaseDialogFragment
import kotlinx.android.synthetic.main.activity_score_ticker_landing.*
import org.json.JSONException
import org.json.JSONObject

class ScoreTickerLandingActivityKt : BaseActivity() {
    /**
     * Read from the "match_id" extra and sent to the landing request and the payment screen; a
     * value above 0 is also needed before the sticky header can appear.
     */
    private var matchId: Int = 0
    private var overs: Int = 0
    private var planAdapter: LiveStreamPlanAdapter? = null
    private var featureAdapter: LiveStreamFeatureAdapter? = null
    private var selectedPlan: LiveSteamPlan? = null
    private var landingModel: LiveStreamLandingModel? = null
    /**
     * True while the "hn" content is loaded; the menu item then offers English, and offers Hindi
     * while this is false.
     */
    private var hindiEnabled: Boolean = false
    /**
     * onActivityResult acts only on this code; results for requestCodeSettings pass through
     * without effect.
     */
    private val requestCodePayment: Int = 3
    private val requestCodeSettings: Int = 2
    /**
     * Starts at 1 and is only used for bulk plans, where it multiplies the price and is sent as
     * the match count.
     */
    private var matchCount: Int = 1
    private var currentInning:Int = 1
    /**
     * Stays -1 in this class, so each rebuilt plan list opens with no row selected.
     */
    private var selectedPosition = -1
    /**
     * These lists are cleared and refilled on every response, so a reload replaces their contents
     * instead of appending.
     */
    private var tellMeMoreVideos = arrayListOf<InsightVideos>()
    private var helpVideos = arrayListOf<InsightVideos>()
    private var mediaVideos = arrayListOf<InsightVideos>()
    private var plans = arrayListOf<LiveSteamPlan>()
    private var faqs = arrayListOf<FaqsQueAnsModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        setContentView(R.layout.activity_score_ticker_landing)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f
        title = ""

        // Must follow setContentView because it uses the inflated views, starting with rvPlans.
        setupFromIntent()
        setupClickListeners()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        menu.findItem(R.id.action_lang).isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_lang -> {

                // Example: the first tap sets hindiEnabled, relabels the item "English" and
                // reloads with "hn"; the next tap reverts the label and reloads with "en".
                if (!hindiEnabled) {
                    hindiEnabled = true
                    item.title = getString(R.string.english)
                    loadLiveStreamPlans("hn")
                } else {
                    hindiEnabled = false
                    // The !! throws if getLocalizedSpannable returns null.
                    item.title = AppUtils.getLocalizedSpannable(this, getString(R.string.hindi), getString(R.string.hindi))!!
                    loadLiveStreamPlans("en")
                }
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        // Only the "getInsightsWhatYouGetData" tag is cancelled on stop; the landing request tag
        // is cancelled in onDestroy.
        ApiClient2.cancelRequest("getInsightsWhatYouGetData")
        super.onStop()
    }

    override fun onDestroy() {
        ApiClient2.cancelRequest("getLiveStreamPlansLandingDetail")
        super.onDestroy()
    }

    private fun setupFromIntent() {
        // Absent extras read as 0, and current_inning then replaces the field's starting value of
        // 1.
        matchId = intent.extras?.getInt("match_id") ?: 0
        overs = intent.extras?.getInt("overs") ?: 0
        currentInning = intent.extras?.getInt("current_inning") ?: 0

        // Set before the request starts so the plan adapter installed in the response already has
        // a layout manager.
        rvPlans.layoutManager = LinearLayoutManager(this)

        loadLiveStreamPlans("en")

        try {
            // Any exception while reading the user or tracking is printed and does not stop setup.
            Analytics.getInstance(this).trackEvent("ch_score_ticker_plans_landing", "matchid", matchId.toString(), "userid", NorviRex.getInstance().currentUser.userId.toString())
        } catch (e: Exception) { e.printStackTrace() }
        try {
            // Animation load failures are swallowed without logging.
            AppUtils.loadLottie(this, animationView, "https://media.example/android_resources/swipe_hand_right_to_left.json")

        }catch (e : Exception){}

    }

    private fun startPayment() {

        // Bulk plans parse planPrice and multiply it by matchCount: "49" with 3 matches gives 147,
        // and an unparseable or null price gives 0. Other plan types pass planPrice as is, so a
        // null price later becomes the string "null" through toString.
        val amount: Any? = if (selectedPlan?.planType.equals(AppConstants.BULK_TYPE)) {
            (selectedPlan?.planPrice?.toIntOrNull() ?: 0) * matchCount
        } else {
            selectedPlan?.planPrice
        }

        try {
            Analytics.getInstance(this).trackEvent("ch_score_ticker_pay_now_button_click",
                    "price", amount.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Single-match plans stop here when the landing response sets isEnableForPayment to 0,
        // showing its errorMessage. Bulk and unlimited plans continue, and so does a null
        // landingModel, because null never equals 0.
        if (landingModel?.isEnableForPayment == 0 && selectedPlan?.planType.equals(AppConstants.MATCH_TYPE)) {
            landingModel?.errorMessage?.let { showSuccessToast(this, it) }
            return
        }

        val paymentRequestDetails = PaymentRequestDetails().apply {

            title = getString(R.string.title_score_ticker_payment)

            planNote = selectedPlan?.planNote

            // Match plans get the one-match title, bulk plans with one match the singular title,
            // other bulk counts the plural title, and any other type the unlimited title. The
            // qualified this@ScoreTickerLandingActivityKt is needed because inside apply a bare
            // matchCount names the request's own property.
            planTitle = when {
                selectedPlan?.planType.equals(AppConstants.MATCH_TYPE) -> {
                    getString(R.string.score_ticker_for_one_match)
                }
                selectedPlan?.planType.equals(AppConstants.BULK_TYPE) && this@ScoreTickerLandingActivityKt.matchCount == 1 -> {
                    getString(R.string.score_ticker_for_more_match, this@ScoreTickerLandingActivityKt.matchCount)
                }

                selectedPlan?.planType.equals(AppConstants.BULK_TYPE) -> {
                    getString(R.string.score_ticker_for_more_matches, this@ScoreTickerLandingActivityKt.matchCount)
                }
                else -> getString(R.string.live_stream_unlimited)
            }
            // The fixed SCORE_TICKER tags and the three event names travel with the request.
            paymentFor = "SCORE_TICKER"
            planId = selectedPlan?.planId
            this.price = amount.toString()
            this.currency = selectedPlan?.currency
            this.planType = selectedPlan?.planType
            // Non-bulk plans always send a match count of 0.
            this.matchCount = if (selectedPlan?.planType.equals(AppConstants.BULK_TYPE)) {
                this@ScoreTickerLandingActivityKt.matchCount
            } else 0
            this.couponCode = ""
            this.tagForEvent = "SCORE_TICKER"
            paymentSuccessFullEventName = "ch_score_ticker_purchase_successful"
            paymentCancelEventName = "ch_score_ticker_cancel_payment"
            paymentGatewaySelectionEventName = "ch_score_ticker_payment_gateway"
        }

        // The outcome comes back to onActivityResult under requestCodePayment.
        startActivityForResult(Intent(this, MakePaymentActivityKt::class.java).apply {
            putExtra("extra_payment_details", paymentRequestDetails)
            putExtra("match_id", matchId)
        }, requestCodePayment)
        AppUtils.animateActivity(this, true)
    }

    private fun setupClickListeners() {
        // The checks run in order: login, then accepted terms, then a chosen plan. A free plan
        // skips payment and finishes at once, returning its transactionId and a start-streaming
        // flag; any other plan goes to startPayment.
        btnDone.setOnClickListener {

            if (NorviRex.getInstance().isLoggedOut()) {
                showWarningToast(this, getString(R.string.please_login_msg))
                return@setOnClickListener
            }

            if (!cbTerms.isChecked) {
                showWarningToast(this, getString(R.string.error_term_condition))
                return@setOnClickListener
            }

            if (selectedPlan != null) {
                // A null isFreePlan is treated as a paid plan.
                if (selectedPlan?.isFreePlan != null && selectedPlan?.isFreePlan == 1) {

                    val intent = Intent()
                    intent.putExtra("extra_transaction_id",selectedPlan?.transactionId)
                    intent.putExtra("extra_is_start_streaming", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()

                } else {
                    startPayment()
                }
            } else {
                showSuccessToast(this, getString(R.string.error_select_plan))
            }

        }

        cbTerms.setOnCheckedChangeListener { _, isChecked ->
            btnDone.setBackgroundResource(if (isChecked) R.drawable.ripple_btn_save_corner else R.drawable.ripple_btn_from_grey_corner)
        }

        btnCancel.setOnClickListener {
            finish()
        }

        setupTermsLink()

        ivBack.setOnClickListener({ onBackPressed() })

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The header appears only when the bar has scrolled more than 20 px, matchId is
                // above 0 and the plan section is visible. With matchId 101 and plans shown, an
                // offset of -35 shows it and -10 hides it.
                if (Math.abs(verticalOffset) > 20) {
                    lnrStickyHeader.visibility = if (matchId > 0 && lnrPlanSection.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                } else {
                    lnrStickyHeader.visibility = View.GONE
                }
            }
        })

        btnViewPlans.setOnClickListener {
            // The target y adds btnDone's top within its parent to the grandparent's top; for
            // example 1200 + 40 scrolls to 1240.
            val y = btnDone.parent.parent as View
            val top = y.top + btnDone.top
            nestedScrollView.smoothScrollTo(0, top)
        }

        btnViewPlans2.setOnClickListener {
            // Reuses the first button's scroll, so both buttons land at the same place.
            btnViewPlans.callOnClick()
        }

        tvWhatsAppNow.setOnClickListener {
            // WhatsApp is tried first with the message and number from the response. If
            // openWhatsApp reports false, the dialer opens with the same number, and if starting
            // it throws, a not-supported toast is shown.
            if (!AppUtils.openWhatsApp(this, landingModel?.premiumFeaturesContactUsSection?.whatsAppContactMessage, landingModel?.premiumFeaturesContactUsSection?.whatsAppContactNumber)) {
                try {
                    val u = Uri.parse("tel:" + landingModel?.premiumFeaturesContactUsSection?.whatsAppContactNumber)
                    // Create the intent and set the data for the
                    // intent as the phone number.
                    val i = Intent(Intent.ACTION_DIAL, u)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(i)
                } catch (s: Exception) {
                    // show a message to user.
                    s.printStackTrace()
                    showSuccessToast(this, getString(R.string.error_device_not_supported))
                }
            }
        }
    }


    private fun setupTermsLink() {
        // Tapping the terms text opens ApiConstants.baseUrl followed by the terms path string.
        val term = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPage(ApiConstants.baseUrl + getString(R.string.term_of_service_url))
            }
        }
        val linkTexts = arrayOf(getString(R.string.terms_conditions))
        // The span is attached to the part of tvTermOfService that matches the terms string.
        AppUtils.setClickableSpans(tvTermOfService, linkTexts, arrayOf(term))
    }

    /**
     * Shows a progress dialog and calls the landing endpoint under the
     * "getLiveStreamPlansLandingDetail" tag with the auth header, token, matchId and language. An
     * error response switches to the empty state with its message. A success is read twice: Gson
     * builds landingModel, and an org.json copy feeds the section builders. Each call replaces
     * landingModel.
     */
    private fun loadLiveStreamPlans(language: String) {
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getLiveStreamPlansLandingDetail",
            NorviRex.apiService.getLiveStreamPlanLanding(AppUtils.getAuthHeader(this),NorviRex.getInstance().accessToken2,matchId, language),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, br: BaseResponse?) {
                    // The response can arrive after the activity has begun finishing. In that case
                    // it is dropped before any views are touched, after the progress dialog is
                    // hidden.
                    AppUtils.hideProgressDialog(dialog)
                    if (isFinishing) return

                    if (errorResponse != null) {
                        Logger2.log("getLiveStreamPlansLandingDetail err $errorResponse")

                        val message = errorResponse.message
                        showEmptyState(true, message)
                    } else {
                        val o = br!!.data as JsonObject
                        Logger2.log("getLiveStreamPlansLandingDetail JSON $o")

                        try {
                            // The Gson JsonObject is copied into an org.json object so the optX
                            // getters can read sections, returning null or "" when keys are
                            // missing.
                            val mainObject = JSONObject(o.toString())


                            val gson = Gson()
                            landingModel = gson.fromJson(mainObject.toString(), LiveStreamLandingModel::class.java)
                            // The media pager is only installed for a non-empty list;
                            // offscreenPageLimit equal to the list size keeps every page alive.
                            landingModel?.mediaList?.let {
                                if (it.isNotEmpty()) {
                                    pagerMedia.adapter = HelpVideoPagerAdapter(it, this@ScoreTickerLandingActivityKt, false)
                                    pagerMedia.offscreenPageLimit = it.size
                                    pagerMedia.clipToPadding = false
                                    indicatorMedia.setViewPager(pagerMedia)

                                }
                            }

                            // optString yields "" when the key is missing, which leaves the button
                            // without text.
                            btnViewPlans2.text = mainObject.optString("get_ticker_button_text")
                            btnDone.text = landingModel?.buyButtonText

                            showTellMeMoreSection(mainObject.optJSONObject("tell_more_section"))
                            showHelpSection(mainObject.optJSONObject("help_section"))
                            showPlanSection(mainObject.optJSONObject("plan_section"))

                            // The current plan card is shown only for bulk or unlimited types,
                            // compared ignoring case; any other value, including "", hides it.
                            if (mainObject.optString("current_plan_type").equals(AppConstants.BULK_TYPE, true) ||
                                mainObject.optString("current_plan_type").equals(AppConstants.UNLIMITED_TYPE, true)) {
                                showCurrentPlan(mainObject.optJSONObject("current_plan_data"), mainObject.optString("current_plan_type"))
                            } else {
                                lnrCurrentPlanSection.visibility = View.GONE
                            }
                            // Runs after the sections because it reads landingModel, which is set
                            // above.
                            showLandingDetails()

                            // The "or" divider and the WhatsApp link share one visibility rule:
                            // both show only when the button text is non-empty.
                            tvOr.visibility = if (landingModel?.premiumFeaturesContactUsSection?.whatsAppButtonText.isNullOrEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                            tvWhatsAppNow.visibility = if (landingModel?.premiumFeaturesContactUsSection?.whatsAppButtonText.isNullOrEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                            tvWhatsAppNow.text = landingModel?.premiumFeaturesContactUsSection?.whatsAppButtonText
                            tvWhatsAppNow.paintFlags = tvWhatsAppNow.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    private fun showNotificationNudge() {
        // "Not now" stores the current time as the last nudge time and finishes. "Sure" opens
        // notification settings, finishes and logs an event without storing a time, so a later
        // back press can show the nudge again if notifications stay off.
        AppUtils.showConfirmDialog(this, R.drawable.ic_notification_nudge, getString(R.string.get_notified), getString(R.string.notification_nudge_msg_from_premium), getString(R.string.sure), getString(R.string.not_now), View.OnClickListener {
            when (it.id) {
                R.id.btnNegative -> {
                    SharedPrefs.getSharedPrefs(this, AppConstants.norvirexPref).putLong("key_last_notification_dialog_nudge_time",
                            System.currentTimeMillis())
                    finish()
                }
                R.id.btnPositive -> {
                    openNotificationSettings()
                    finish()

                    try {
                        Analytics.getInstance(this).trackEvent("turn_on_noti_comments")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })

    }

    private fun openNotificationSettings() {
        val intent = Intent()
        when {
            // API levels above 25 use the package-name extra, 21 to 25 use the app_package and
            // app_uid extras, and older levels open the app details screen. For example, API 26
            // takes the first branch and API 24 the second.
            Build.VERSION.SDK_INT > 25 -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            }
            Build.VERSION.SDK_INT >= 21 -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            else -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
            }
        }

        // No result is read for requestCodeSettings, and the caller finishes this activity right
        // after.
        startActivityForResult(intent, requestCodeSettings)


    }

    private fun showLandingDetails() {
        tvMainTitle.text = landingModel?.title
        tvDesc.text = landingModel?.description
        tvTitle2.text = landingModel?.title2


        // The !! relies on being called only after landingModel is assigned in the response
        // handler; its cards feed the feature list.
        featureAdapter = LiveStreamFeatureAdapter(this, R.layout.raw_live_stream_landing, landingModel!!.cards)
        recyclerViewCards!!.adapter = featureAdapter

    }


    /**
     * True hides the main layout and shows the empty view with its title hidden, the blank-state
     * image and the message; false restores the main layout. An OutOfMemoryError while setting the
     * image is printed, and the message is still set.
     */
    private fun showEmptyState(isVisible: Boolean, message: String) {

        if (!isVisible) {
            viewEmpty.visibility = View.GONE
            layMain.visibility = View.VISIBLE
        } else {
            layMain.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
            viewEmpty.findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
            try {
                findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_stream_blank_state_icon)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }

            findViewById<TextView>(R.id.tvDetail)!!.text = message
        }
    }

    /**
     * Public accessors for the shared selection; the plan-tap handler writes through
     * setSelectedPlan.
     */
    fun setSelectedPlan(plan: LiveSteamPlan?) {
        selectedPlan = plan
    }

    fun getSelectedPlan(): LiveSteamPlan? {
        return selectedPlan
    }

    fun setLandingModel(landingModel: LiveStreamLandingModel?) {
        this.landingModel = landingModel
    }

    fun getLandingModel(): LiveStreamLandingModel? {
        return landingModel
    }

    private fun showCurrentPlan(planData: JSONObject?, planType: String) {
        tvHeaderTitleCurrentPlan.text = planData?.optString("header_title")
        // Title and note are rendered as HTML; a missing object or key gives empty text.
        tvTitleCurrentPlan.text = Html.fromHtml(planData?.optString("title"))
        tvNoteCurrentPlan.text = Html.fromHtml(planData?.optString("note"))

        // Bulk plans show the remaining-matches card. Unlimited plans show start and end dates
        // converted from "yyyy-MM-dd'T'HH:mm:ss" to "dd/MM/yyyy".
        if (planType.equals(AppConstants.BULK_TYPE, true)) {
            cardBulkPlanDetails.visibility = View.VISIBLE
            cardUnlimitedPlanDetails.visibility = View.GONE
            tvRemainingMatches.text = planData?.optString("remaining_matches_text")

        } else if (planType.equals(AppConstants.UNLIMITED_TYPE, true)) {
            cardBulkPlanDetails.visibility = View.GONE
            cardUnlimitedPlanDetails.visibility = View.VISIBLE
            tvStartDate.text = "Start Date: " + AppUtils.formatDate(planData?.optString("start_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy")
            tvEndDate.text = "End Date: " + AppUtils.formatDate(planData?.optString("end_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy")
        }
    }

    private fun showTellMeMoreSection(tellMeMoreSection: JSONObject?) {
        tvTitleTellMeMore.text = tellMeMoreSection?.optString("title")
        tvDescTellMeMore.text = Html.fromHtml(tellMeMoreSection?.optString("description"))
        // Each media_list item is parsed with Gson on its own. The pager is set only when the list
        // is non-empty, so an empty list keeps any adapter installed by an earlier load.
        tellMeMoreVideos.clear()
        val jsonVideos = tellMeMoreSection?.optJSONArray("media_list")
        if (jsonVideos != null && jsonVideos.length() > 0) {
            val gson = Gson()
            for (i in 0 until jsonVideos.length()) {
                val video = gson.fromJson<InsightVideos>(jsonVideos[i].toString(), InsightVideos::class.java)
                tellMeMoreVideos.add(video)

            }
        }

        if (tellMeMoreVideos.isNotEmpty()) {
            pagerTellMeMore.adapter = HelpVideoPagerAdapter(tellMeMoreVideos, this, true)
            pagerTellMeMore.offscreenPageLimit = tellMeMoreVideos.size
            pagerTellMeMore.clipToPadding = false
            indicatorTellMeMore.setViewPager(pagerTellMeMore)

        }
    }

    private fun showHelpSection(helpSection: JSONObject?) {
        tvTitleAdditionalHelp.text = helpSection?.optString("title")
        tvDescAdditionalHelp.text = Html.fromHtml(helpSection?.optString("description"))
        // Same steps as the tell-me-more section, applied to the help pager.
        helpVideos.clear()
        val jsonVideos = helpSection?.optJSONArray("media_list")
        if (jsonVideos != null && jsonVideos.length() > 0) {
            val gson = Gson()
            for (i in 0 until jsonVideos.length()) {
                val video = gson.fromJson<InsightVideos>(jsonVideos[i].toString(), InsightVideos::class.java)
                helpVideos.add(video)

            }
        }

        if (helpVideos.isNotEmpty()) {
            pagerAdditionalHelp.adapter = HelpVideoPagerAdapter(helpVideos, this, true)
            pagerAdditionalHelp.offscreenPageLimit = helpVideos.size
            pagerAdditionalHelp.clipToPadding = false
            indicatorAdditionalHelp.setViewPager(pagerAdditionalHelp)

        }
    }

    private fun showPlanSection(planSection: JSONObject?) {
        tvTitlePlan.text = planSection?.optString("title")

        val description = planSection?.optString("description")
        tvDescPlan.text = Html.fromHtml(description)
        // An empty description hides the text; this method has no branch that shows it again.
        if (AppUtils.isEmptyText(description)) {
            tvDescPlan.visibility = View.GONE
        }
        plans.clear()
        val jsonPlans = planSection?.optJSONArray("plans")
        if (jsonPlans != null && jsonPlans.length() > 0) {
            val gson = Gson()
            for (i in 0 until jsonPlans.length()) {
                val plan = gson.fromJson<LiveSteamPlan>(jsonPlans[i].toString(), LiveSteamPlan::class.java)

                // Each free plan in the list schedules its own scroll to the plans one second
                // later, so two free plans scroll twice.
                if (plan.isFreePlan != null && plan.isFreePlan == 1){
                    try {
                        Handler().postDelayed({
                            btnViewPlans.callOnClick()
                        }, 1000)

                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }

                plans.add(plan)

            }

            if (plans.isNotEmpty()) {
                // A new adapter is built on every load with no row selected. The selectedPlan
                // field is not cleared here, so btnDone still acts on a plan picked before the
                // reload.
                planAdapter = LiveStreamPlanAdapter(this, R.layout.raw_live_stream_plan_radio, plans, false)
                planAdapter!!.selectedPosition = -1
                rvPlans!!.adapter = planAdapter
                if (selectedPosition > -1) {
                    planAdapter!!.selectPlan(selectedPosition)
                }

                // The touch listener from a previous reload, for example a language toggle, is
                // removed before the new one is added, so each tap is handled once.
                replaceTouchListener(rvPlans, object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        // Taps with no adapter, an empty list or a negative position are ignored.
                        if (adapter == null || adapter.data.size == 0 || position < 0) {
                            return
                        }

                        planAdapter?.selectPlan(position)
                        val selectedPlan = planAdapter!!.selectedPlan
                        setSelectedPlan(selectedPlan)
                        // The button text is reset on every tap before the plan type is checked. A
                        // free plan switches it to the start-streaming label and hides Cancel. A
                        // bulk plan opens a purchase dialog that cannot be dismissed by tapping
                        // outside it, seeded with the current match count.
                        btnDone.text = landingModel?.buyButtonText

                        if (selectedPlan?.isFreePlan != null && selectedPlan?.isFreePlan == 1){

                            btnDone.text = getString(R.string.start_streaming)
                            btnCancel.visibility = View.GONE
                        }else if (selectedPlan?.planType.equals(AppConstants.BULK_TYPE)) {
                            val newFragment = PurchaseDialogFragment.newInstance(getMatchCount(), selectedPlan)
                            newFragment.isCancelable = false
                            supportFragmentManager.let { newFragment.show(it, newFragment.tag) }
                        }
                    }

                })

            }
        } else {
            lnrPlanSection.visibility = View.GONE
            btnViewPlans2.visibility = View.GONE
        }


        // Reassigned on every load, replacing the previous listener. Logged-out users get a toast.
        // Pro users flagged as trial go to GoProActivityKt, and other pro users go to
        // ProLandingScreenActivityKt, with is_upgrade_plan true when their plan type is "monthly".
        // Non-pro users go to GoProActivityKt.
        tvDescPlan.setOnClickListener {

            if (NorviRex.getInstance().isLoggedOut()) {
                val loginAlertMsg = getString(R.string.please_login_msg)
                showWarningToast(this, loginAlertMsg)
            } else if (NorviRex.getInstance().currentUser.isPro == 1)  {
                val proPref = SharedPrefs.getSharedPrefs(this, AppConstants.norvirexPref)
                if (proPref.getInt("pref_is_trial_pro") == 1) {
                    val detailIntent = Intent(this, GoProActivityKt::class.java)
                    detailIntent.putExtra("pro_from_tag", "LIVE_STREAM_LANDING")
                    detailIntent.putExtra("isProFromType", "match")
                    detailIntent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
                    startActivity(detailIntent)
                } else {
                    val detailIntent = Intent(this, ProLandingScreenActivityKt::class.java)
                    detailIntent.putExtra("pro_from_tag", "LIVE_STREAM_LANDING")
                    detailIntent.putExtra("is_upgrade_plan", NorviRex.getInstance().currentUser.proPlanType.equals("monthly"))
                    detailIntent.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                    startActivity(detailIntent)
                }
                AppUtils.animateActivity(this, true)
            } else {
                val detailIntent = Intent(this, GoProActivityKt::class.java)
                detailIntent.putExtra("pro_from_tag", "LIVE_STREAM_LANDING")
                detailIntent.putExtra("isProFromType", "match")
                detailIntent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
                startActivity(detailIntent)
                AppUtils.animateActivity(this, true)
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful payment is forwarded: its data becomes this activity's result and the
        // screen closes. A cancelled payment leaves the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodePayment) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    fun updateMatchCount(matchCount: Int) {
        // The button text uses the singular string for 1 and the plural one otherwise; for example
        // 3 gives the plural text with "3". The new count reaches the price only when startPayment
        // runs.
        this.matchCount = matchCount
        btnDone.text = if (matchCount == 1) getString(R.string.purchase_score_ticker_for_match, matchCount.toString()) else
            getString(R.string.purchase_score_ticker_for_matches, matchCount.toString())
    }

    fun getMatchCount(): Int {
        return matchCount
    }

    override fun onBackPressed() {
        // The stored time defaults to 0, so the first back press with notifications off always
        // shows the nudge.
        val proPref = SharedPrefs.getSharedPrefs(this, AppConstants.norvirexPref)
        val notificationNudgeDialogPrefTime= (proPref.getLong(
            "key_last_notification_dialog_nudge_time", 0))

        // Ask to enable notifications at most once every 15 days while they are disabled
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && System.currentTimeMillis() > notificationNudgeDialogPrefTime + (15 * DateUtils.DAY_IN_MILLIS)) {
            showNotificationNudge()
        }else{
            AppUtils.exitApp(this)
        }
    }
}
