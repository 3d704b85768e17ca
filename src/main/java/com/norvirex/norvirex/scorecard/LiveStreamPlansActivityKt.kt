package com.norvirex.norvirex.scorecard

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.CircleIndicator
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.faq.LiveStreamFAQsAdapter
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import com.norvirex.norvirex.model.Card
import com.norvirex.norvirex.model.FaqsQueAnsModel
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.LiveSteamPlan
import com.norvirex.norvirex.model.LiveStreamLandingModel
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showWarningToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.media.HelpVideoPagerAdapter
import app.media.LiveStreamTermsSheet
import app.media.PurchaseDialogFragment
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * LiveStreamPlansActivity - Shows the live stream plans and related content,
 * and starts the purchase of the selected plan.
 */
class LiveStreamPlansActivityKt : BaseActivity() {


    var matchId: Int = 0  // ID of the match for which the plan is being purchased.
    var overs: Int = 0    // Number of overs for the match plan.

    var planAdapter: LiveStreamPlanAdapter? = null
    var featureAdapter: LiveStreamFeatureAdapter? = null
    var selectedPlan: LiveSteamPlan? = null   // Currently selected plan
    var landingModel: LiveStreamLandingModel? = null   // Landing model data fetched from API

    var isHindi: Boolean = false  // Whether the content is shown in Hindi

    val PAYMENT_REQUEST_CODE: Int = 3    // Request code for payment activity

    val NOTIFICATION_REQUEST_CODE: Int = 2

    var selectedMatchCount: Int = 1   // Number of matches the user has selected (for bulk plans).
    var currentInning: Int = 1    // Current inning of the match

    var selectedPosition: Int = -1    // Plan position to preselect, -1 for none

    var helpVideos: ArrayList<InsightVideos> = ArrayList()    // Help videos of the examples section
    var needCards: ArrayList<InsightVideos> = ArrayList()  // Cards of the "Need" section
    var plans: ArrayList<LiveSteamPlan> = ArrayList()   // List of available plans for the user to choose from
    var faqs: ArrayList<FaqsQueAnsModel> = ArrayList() // List of FAQs to show in the landing screen

    /**
     * Opens the Pro screens when the user clicks on the plan description text.
     * Checks if the user is logged in and whether the user has a Pro plan.
     */

    private fun onPlanDescriptionClick(kt: LiveStreamPlansActivityKt, view: View) {
        // If the user is logged out, show a warning and prompt them to log in
        if (NorviRex.getInstance().isLoggedOut) {
            // Logged-out users are stopped here because the Pro screens need the current user's
            // id.
            showWarningToast(
                this@LiveStreamPlansActivityKt,
                this@LiveStreamPlansActivityKt.getString(R.string.please_login_msg)
            )
            return@onPlanDescriptionClick
        }

        // A Pro user on a trial and a non-Pro user open the Go Pro screen; other Pro users open the Pro landing screen
        if (NorviRex.getInstance().currentUser.isPro == 1) {
            // A trial Pro user ("pref_is_trial_pro" equal to 1) is sent to Go Pro like a non-Pro
            // user.
            if (SharedPrefs.getPrefs(
                    this@LiveStreamPlansActivityKt,
                    AppConstants.norvirexPref
                ).getInt("pref_is_trial_pro") == 1
            ) {
                val intent = Intent(
                    this@LiveStreamPlansActivityKt, GoProActivityKt::class.java
                )
                intent.putExtra("pro_from_tag", "LIVE_STREAM_LANDING")
                intent.putExtra("isProFromType", "match")
                intent.putExtra(
                    "isProFromTypeId",
                    NorviRex.getInstance().currentUser.userId
                )
                this@LiveStreamPlansActivityKt.startActivity(intent)
                AppUtils.setProEntryShown(this@LiveStreamPlansActivityKt, true)
            } else {
                val intent = Intent(
                    this@LiveStreamPlansActivityKt,
                    ProLandingScreenActivityKt::class.java
                )
                intent.putExtra("pro_from_tag", "LIVE_STREAM_LANDING")
                // A monthly Pro plan opens the landing screen in upgrade mode.
                intent.putExtra(
                    "is_upgrade_plan",
                    NorviRex.getInstance().currentUser.proPlanType == "monthly"
                )
                intent.putExtra(
                    "playerId",
                    NorviRex.getInstance().currentUser.userId
                )
                this@LiveStreamPlansActivityKt.startActivity(intent)
                AppUtils.setProEntryShown(this@LiveStreamPlansActivityKt, true)
            }
        } else {
            val intent = Intent(
                this@LiveStreamPlansActivityKt, GoProActivityKt::class.java
            )
            intent.putExtra("pro_from_tag", "LIVE_STREAM_LANDING")
            intent.putExtra("isProFromType", "match")
            intent.putExtra(
                "isProFromTypeId",
                NorviRex.getInstance().currentUser.userId
            )
            this@LiveStreamPlansActivityKt.startActivity(intent)
            AppUtils.setProEntryShown(this@LiveStreamPlansActivityKt, true)
        }
    }

    private fun clickViewPlansButton(kt: LiveStreamPlansActivityKt) {
        this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnViewPlans)!!.callOnClick()
    }

    /**
     * Handles the buttons of the notification nudge dialog.
     * The negative button remembers when the nudge was dismissed, the positive one opens the
     * notification settings; both finish the screen.
     */

    private fun onNudgeDialogClick(kt: LiveStreamPlansActivityKt, view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnNegative -> {
                // Storing the dismissal time holds back the nudge for the next 15 days; see
                // onBackPressed.
                SharedPrefs.getPrefs(
                    this@LiveStreamPlansActivityKt, AppConstants.norvirexPref
                ).putLong(
                    "key_last_notification_dialog_nudge_time",
                    System.currentTimeMillis()
                )
                this@LiveStreamPlansActivityKt.finish()
            }

            com.norvirex.gcc.R.id.btnPositive -> {
                this@LiveStreamPlansActivityKt.openNotificationSettings()
                this@LiveStreamPlansActivityKt.finish()

                try {
                    Analytics.getInstance(this@LiveStreamPlansActivityKt)
                        .trackEvent("turn_on_noti_comments")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows or hides an empty state UI with a specified detail message.
     */
    private fun showEmptyStateFor(kt: LiveStreamPlansActivityKt, isShow: Boolean, message: String?) {
        kt.setEmptyState(isShow, message)
    }

    /**
     * Retrieves the adapter for plans.
     */
    private fun getPlanAdapterOf(kt: LiveStreamPlansActivityKt): LiveStreamPlanAdapter? {
        return kt.planAdapter
    }

    /**
     * Retrieves the match ID associated with the current activity.
     */
    private fun getMatchIdOf(kt: LiveStreamPlansActivityKt): Int {
        return kt.matchId
    }

    /**
     * Renders details of the current active plan on the screen.
     */
    private fun renderCurrentPlanFor(kt: LiveStreamPlansActivityKt, currentPlan: JSONObject?, planType: String?) {
        kt.bindCurrentPlan(currentPlan, planType)
    }


    /**
     * Refreshes and updates the landing header UI with the latest data.
     */

    private fun refreshLandingHeader(kt: LiveStreamPlansActivityKt) {
        kt.bindLandingHeader()
    }

    /**
     * Applies the examples section data to the screen.
     */
    private fun applyExamplesSection(kt: LiveStreamPlansActivityKt, examplesJson: JSONObject?) {
        kt.bindExamples(examplesJson)
    }

    /**
     * Applies FAQ-related UI updates using the provided data and updates the screen accordingly.
     */
    private fun applyFaqSection(kt: LiveStreamPlansActivityKt, array: JSONArray?) {
        kt.bindFaqs(array)
    }

    /**
     * Binds data to the "Need" section of the screen.
     */

    private fun applyNeedSection(kt: LiveStreamPlansActivityKt, needJson: JSONObject?) {
        kt.bindNeed(needJson)
    }

    /**
     * Configures and binds the plan section to the screen.
     */
    private fun applyPlanSection(kt: LiveStreamPlansActivityKt, object1: JSONObject?) {
        kt.bindPlans(object1)
    }

    /**
     * Handles the action when the "Done" button is clicked.
     * Verifies user login status, terms acceptance, and selected plan eligibility before proceeding.
     */
    private fun onDoneButtonClick(kt: LiveStreamPlansActivityKt, view: View) {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(
                this@LiveStreamPlansActivityKt,
                this@LiveStreamPlansActivityKt.getString(R.string.please_login_msg)
            )
            return
        }
        if (!this@LiveStreamPlansActivityKt.findViewById<CheckBox>(R.id.cbTerms)!!.isChecked) {
            showWarningToast(
                this@LiveStreamPlansActivityKt,
                this@LiveStreamPlansActivityKt.getString(R.string.error_term_condition)
            )
            return
        }

        // A free plan skips payment: the caller receives RESULT_OK (-1) with the plan's
        // transaction id and a flag to start streaming right away.
        if (this@LiveStreamPlansActivityKt.selectedPlan != null) {
            val isFreePlan =
                (this@LiveStreamPlansActivityKt.selectedPlan != null) && (this@LiveStreamPlansActivityKt.selectedPlan!!.isFreePlan == 1)

            if (isFreePlan) {
                val returnIntent = Intent()
                returnIntent.putExtra(
                    "extra_transaction_id",
                    this@LiveStreamPlansActivityKt.selectedPlan?.transactionId
                )
                returnIntent.putExtra("extra_is_start_streaming", true)
                this@LiveStreamPlansActivityKt.setResult(-1, returnIntent)
                this@LiveStreamPlansActivityKt.finish()
            } else {
                // Paid plans first need an explicit confirmation; payment starts only from the
                // dialog's action button.
                val purchaseDialogClickListener = View.OnClickListener { view1 ->
                    this@LiveStreamPlansActivityKt.onPurchaseDialogClick(
                        this@LiveStreamPlansActivityKt,
                        view1
                    )
                }
                AppUtils.showConfirmDialog(
                    this@LiveStreamPlansActivityKt,
                    this@LiveStreamPlansActivityKt.getString(R.string.please_note),
                    this@LiveStreamPlansActivityKt.getString(R.string.warning_purchase_live_streaming),
                    "",
                    false,
                    3,
                    this@LiveStreamPlansActivityKt.getString(R.string.yes_i_want_to_buy),
                    this@LiveStreamPlansActivityKt.getString(R.string.no_take_me_back),
                    purchaseDialogClickListener,
                    false
                )
            }
            return
        }
        showErrorToast(
            this@LiveStreamPlansActivityKt,
            this@LiveStreamPlansActivityKt.getString(R.string.error_select_plan)
        )
    }

    /**
     * Handles actions taken in the purchase dialog, such as starting payment or canceling the process.
     */
    private fun onPurchaseDialogClick(kt: LiveStreamPlansActivityKt, view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> this@LiveStreamPlansActivityKt.startPayment()
            com.norvirex.gcc.R.id.btnCancel -> {
                // Declining the purchase still returns RESULT_OK with no data, so the caller sees
                // no transaction id or start-streaming flag.
                this@LiveStreamPlansActivityKt.setResult(-1)
                this@LiveStreamPlansActivityKt.finish()
            }
        }
    }

    /**
     * Handler for the checked change event of the terms checkbox.
     * This method updates the UI based on whether the terms and conditions checkbox is checked or not.
     */

    private fun onTermsCheckedChange(kt: LiveStreamPlansActivityKt, button: CompoundButton, isChecked: Boolean) {
        this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnDone)!!.setBackgroundResource(
            if (isChecked) R.drawable.ripple_btn_save_corner else R.drawable.ripple_btn_from_grey_corner
        )
    }

    /**
     * Handles the click event for the cancel button.
     * This method finishes the current activity.
     *
     */
    private fun onCancelClick(kt: LiveStreamPlansActivityKt, view: View) {
        this@LiveStreamPlansActivityKt.finish()
    }

    /**
     * Handles the back button click event.
     * This method is triggered when the user presses the back button and simply calls `onBackPressed`
     * to navigate back to the previous screen.
     */
    private fun onBackClick(kt: LiveStreamPlansActivityKt, view: View) {
        this@LiveStreamPlansActivityKt.onBackPressed()
    }

    /**
     * Scrolls the view to the plans section or the current plan section based on the visibility of the
     * current plan section in the layout.
     */

    private fun scrollToPlans(kt: LiveStreamPlansActivityKt, view: View) {
        var top: Int
        // Visibility 0 is VISIBLE. The target offset adds the grandparent's top to the view's own
        // top because the view's top is relative to its parent container, not to the scroll view
        // content.
        if (this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(R.id.lnrCurrentPlanSection)!!.visibility == 0) {
            top =
                (this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(R.id.lnrCurrentPlanSection)!!.parent.parent as View).top + this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(
                    R.id.lnrCurrentPlanSection
                )!!.top
            this@LiveStreamPlansActivityKt.findViewById<NestedScrollView>(R.id.nestedScrollView)!!
                .smoothScrollTo(0, top)
        } else {
            top =
                (this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnDone)!!.parent.parent as View).top + this@LiveStreamPlansActivityKt.findViewById<Button>(
                    R.id.btnDone
                )!!.top
            this@LiveStreamPlansActivityKt.findViewById<NestedScrollView>(R.id.nestedScrollView)!!
                .smoothScrollTo(0, top)
        }
    }

    /**
     * Handler for the click event on the secondary "View Plans" button.
     * This method programmatically triggers a click on the primary "View Plans" button.
     */
    private fun onViewPlansSecondaryClick(kt: LiveStreamPlansActivityKt, view: View) {
        this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnViewPlans)!!.callOnClick()
    }


    /**
     * Handler for the click event on the WhatsApp button.
     * This method opens a WhatsApp chat with a predefined message if possible, or
     * attempts to dial the contact number using the phone app otherwise.
     */
    private fun onWhatsAppClick(kt: LiveStreamPlansActivityKt, view: View) {
        val whatsAppContactMessage: String? =
            this@LiveStreamPlansActivityKt.landingModel?.premiumFeaturesContactUsSection?.whatsAppContactMessage
        val whatsAppContactNumber: String? =
            this@LiveStreamPlansActivityKt.landingModel?.premiumFeaturesContactUsSection?.whatsAppContactNumber

        // When WhatsApp cannot be opened, the same contact number is offered to the dialer; a
        // missing number yields "tel:null".
        if (!AppUtils.openWhatsAppChat(
                this@LiveStreamPlansActivityKt,
                whatsAppContactMessage,
                whatsAppContactNumber
            )
        ) {
            try {
                val dialIntent = Intent(
                    "android.intent.action.DIAL",
                    Uri.parse(
                        "tel:" + (this@LiveStreamPlansActivityKt.landingModel?.premiumFeaturesContactUsSection?.whatsAppContactNumber)
                    )
                )
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@LiveStreamPlansActivityKt.startActivity(dialIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorToast(
                    this@LiveStreamPlansActivityKt,
                    this@LiveStreamPlansActivityKt.getString(R.string.error_device_not_supported)
                )
            }
        }
    }


    /**
     * Reads the intent extras, prepares the plan list and loads the landing data.
     */
    fun initScreen() {
        // Missing extras fall back to 0; a match id of 0 keeps the sticky header hidden.
        this.matchId = this.intent.extras?.getInt("match_id") ?: 0
        this.overs = this.intent.extras?.getInt("overs") ?: 0
        this.currentInning = this.intent.extras?.getInt("current_inning") ?: 0

        (this.findViewById<RecyclerView>(R.id.rvPlans)!!).layoutManager =
            LinearLayoutManager(this@LiveStreamPlansActivityKt)

        // Content is first loaded in English; the language menu item reloads it in Hindi.
        this.fetchLandingDetail("en")

        try {
            Analytics.getInstance(this).trackEvent(
                "ch_live_stream_plans_landing",
                "matchid",
                this.matchId.toString(),
                "userid",
                NorviRex.getInstance().currentUser.userId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the current plan details to the corresponding UI components.
     */

    fun bindCurrentPlan(currentPlan: JSONObject?, planType: String?) {
        (this.findViewById<TextView>(R.id.tvHeaderTitleCurrentPlan)!!).text =
            currentPlan?.optString("header_title")
        (this.findViewById<TextView>(R.id.tvTitleCurrentPlan)!!).text =
            Html.fromHtml(currentPlan?.optString("title"))
        (this.findViewById<TextView>(R.id.tvNoteCurrentPlan)!!).text =
            Html.fromHtml(currentPlan?.optString("note"))

        // Case-insensitive match on the plan type. A bulk plan shows the remaining matches; an
        // unlimited plan hides the plan list and the second view-plans button, since there is
        // nothing left to buy, and shows its date range.
        if (planType.equals(AppConstants.bulkType, true)) {
            this.findViewById<CardView>(R.id.cardBulkPlanDetails)!!.visibility = View.VISIBLE
            this.findViewById<CardView>(R.id.cardUnlimitedPlanDetails)!!.visibility = View.GONE
            (this.findViewById<TextView>(R.id.tvRemainingMatches)!!).text =
                currentPlan?.optString("remaining_matches_text")
        } else if (planType.equals(AppConstants.unlimitedType, true)) {
            this.findViewById<CardView>(R.id.cardBulkPlanDetails)!!.visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.lnrPlanSection)!!.visibility = View.GONE
            this.findViewById<Button>(R.id.btnViewPlans2)!!.visibility = View.GONE
            this.findViewById<CardView>(R.id.cardUnlimitedPlanDetails)!!.visibility = View.VISIBLE
            (this.findViewById<TextView>(R.id.tvStartDate)!!).text = "Start Date: " +
                    AppUtils.formatDate(
                        currentPlan?.optString("start_date"),
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "dd/MM/yyyy"
                    )
            (this.findViewById<TextView>(R.id.tvEndDate)!!).text = "End Date: " +
                    AppUtils.formatDate(
                        currentPlan?.optString("end_date"),
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "dd/MM/yyyy"
                    )
        }
    }

    /**
     * Binds the landing header information, such as titles and description, to the UI components.
     */
    fun bindLandingHeader() {
        (this.findViewById<TextView>(R.id.tvMainTitle)!!).text = this.landingModel?.title
        (this.findViewById<TextView>(R.id.tvDesc)!!).text = this.landingModel?.description
        (this.findViewById<TextView>(R.id.tvTitle2)!!).text = this.landingModel?.title2

        // Forced non-null: this runs only after landingModel has been parsed from a successful
        // response.
        val cards: MutableList<Card?> = this.landingModel!!.cards

        this.featureAdapter =
            LiveStreamFeatureAdapter(this, R.layout.raw_live_stream_landing, cards)
        this.findViewById<RecyclerView>(R.id.recyclerViewCards)!!.adapter = this.featureAdapter
    }

    /**
     * Binds examples data to the corresponding UI components.
     * This method is responsible for displaying the title, description, and help videos in the relevant sections of the screen.
     */

    fun bindExamples(examplesJson: JSONObject?) {
        (this.findViewById<TextView>(R.id.tvTitleExample)!!).text = examplesJson?.optString("title")
        (this.findViewById<TextView>(R.id.tvDescExample)!!).text =
            Html.fromHtml(examplesJson?.optString("description"))

        this.helpVideos.clear()
        val videoArray: JSONArray? = examplesJson?.optJSONArray("youtube_media")
        if (videoArray != null && videoArray.length() > 0) {
            val gson = Gson()
            val videoCount = videoArray.length()
            if (videoCount > 0) {
                for (i in 0 until videoCount) {
                    this.helpVideos.add(
                        gson.fromJson<InsightVideos>(
                            videoArray.get(i).toString(), InsightVideos::class.java
                        )
                    )
                }
            }
        }

        if (this.helpVideos.isNotEmpty()) {
            val adapter = HelpVideoPagerAdapter(this.helpVideos, this, true)

            this.findViewById<WrapContentViewPager>(R.id.pagerHelpVideos)!!.adapter = adapter
            // All help video pages are kept in memory so swiping does not rebuild their players.
            this.findViewById<WrapContentViewPager>(R.id.pagerHelpVideos)!!.offscreenPageLimit = this.helpVideos.size
            this.findViewById<WrapContentViewPager>(R.id.pagerHelpVideos)!!.clipToPadding = false
            this.findViewById<CircleIndicator>(R.id.indicatorHelpVideos)!!.setViewPager(
                findViewById<WrapContentViewPager>(R.id.pagerHelpVideos)!!
            )
        }
    }

    /**
     * Binds FAQs data to the corresponding UI component.
     * This method populates the FAQs list with the provided data and sets up the RecyclerView to display the FAQs.
     */
    fun bindFaqs(array: JSONArray?) {
        this.faqs.clear()
        // An empty or missing FAQ array leaves the title and list untouched while the stored FAQs
        // are cleared.
        if (array != null && array.length() > 0) {
            (this.findViewById<TextView>(R.id.tvTitleFaq)!!).text = this.getString(R.string.faq_title)

            val length = array.length()
            if (length > 0) {
                for (i in 0 until length) {
                    this.faqs.add(FaqsQueAnsModel(array.optJSONObject(i)))
                }
            }

            val adapter = LiveStreamFAQsAdapter(this.faqs)
            this.findViewById<RecyclerView>(R.id.recyclerViewFaq)!!.adapter = adapter
        }
    }

    /**
     * Binds the "Need" related data to the corresponding UI component.
     */
    fun bindNeed(needJson: JSONObject?) {
        (this.findViewById<TextView>(R.id.tvTitleNeed)!!).text = needJson?.optString("title")
        (this.findViewById<TextView>(R.id.tvDescNeed)!!).text =
            Html.fromHtml(needJson?.optString("description"))

        this.needCards.clear()
        val needArray: JSONArray? = needJson?.optJSONArray("cards")
        if (needArray != null && needArray.length() > 0) {
            val gson = Gson()
            val length = needArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    this.needCards.add(
                        gson.fromJson<InsightVideos>(
                            needArray.get(i).toString(), InsightVideos::class.java
                        )
                    )
                }
            }

            if (this.needCards.isNotEmpty()) {
                val adapter = LiveStreamNeedAdapter(
                    this@LiveStreamPlansActivityKt,
                    R.layout.raw_live_stream_need,
                    this.needCards
                )
                this.findViewById<RecyclerView>(R.id.recyclerViewNeed)!!.adapter = adapter
            }
        }
    }

    /**
     * Binds the plans details to the corresponding UI components.
     * This method sets up the title, description, and list of available plans for the user.
     * It also updates the UI with the data and populates the RecyclerView with the plan options.
     */

    fun bindPlans(object1: JSONObject?) {
        (this.findViewById<TextView>(R.id.tvTitlePlan)!!).text = object1?.optString("title")
        val desc: String? = object1?.optString("description")

        this.findViewById<TextView>(R.id.tvDescPlan)!!.text = Html.fromHtml(desc)
        // An empty description hides the view, but it is never shown again if a later load has
        // text.
        if (AppUtils.isEmptyString(desc)) {
            this.findViewById<TextView>(R.id.tvDescPlan)!!.visibility = View.GONE
        }

        this.plans.clear()
        val plansArray: JSONArray? = object1?.optJSONArray("plans")
        if (plansArray != null && plansArray.length() > 0) {
            val gson = Gson()
            val length = plansArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    val plan = gson.fromJson<LiveSteamPlan>(
                        plansArray.get(i).toString(),
                        LiveSteamPlan::class.java
                    )
                    // A free plan in the list also triggers the delayed scroll to the plans, so
                    // the user sees the free option; one post is queued per free plan.
                    if (plan.isFreePlan != null) {
                        if (plan.isFreePlan == 1) {
                            try {
                                val handler = Handler()
                                val kt = this@LiveStreamPlansActivityKt
                                handler.postDelayed({ this.clickViewPlansButton(kt) }, 1000L)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    this.plans.add(plan)
                }
            }

            if (this.plans.isNotEmpty()) {
                this.planAdapter = LiveStreamPlanAdapter(
                    this@LiveStreamPlansActivityKt,
                    R.layout.raw_live_stream_plan_radio,
                    this.plans,
                    false
                )

                // Nothing is checked at first; a preselected position, if any, is applied right
                // after the adapter is attached.
                this.planAdapter!!.setCheckedPosition(-1)
                this.findViewById<RecyclerView>(R.id.rvPlans)!!.adapter = this.planAdapter

                if (this.selectedPosition > -1) (this.planAdapter!!).selectItem(this.selectedPosition)


                // A touch listener is added on every load, so switching language adds another one
                // each time.
                this.findViewById<RecyclerView>(R.id.rvPlans)!!.addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            i: Int
                        ) {
                            // Taps are ignored for an empty list or a negative position, which the
                            // click listener can report for views without an adapter position.
                            if (adapter != null && adapter.data.size > 0 && i >= 0) {
                                planAdapter?.selectItem(i)
                                // The selection is read back from the adapter after selectItem so
                                // selectedPlan always matches the highlighted row.
                                this@LiveStreamPlansActivityKt.selectedPlan = (this@LiveStreamPlansActivityKt.getPlanAdapterOf(this@LiveStreamPlansActivityKt)!!).getSelectedItem()
                                this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnDone)!!.setText(
                                    this@LiveStreamPlansActivityKt.getString(R.string.purchase_live_stream)
                                )
                                val isFreePlan =
                                    (this@LiveStreamPlansActivityKt.selectedPlan != null) && (this@LiveStreamPlansActivityKt.selectedPlan!!.isFreePlan == 1)

                                // A free plan turns the main button into "start streaming" and
                                // hides Cancel; the button text is set to the purchase label first
                                // so switching from a free plan back to a paid one restores it.
                                if (isFreePlan) {
                                    this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnDone)!!.setText(
                                        this@LiveStreamPlansActivityKt.getString(R.string.start_streaming)
                                    )
                                    this@LiveStreamPlansActivityKt.findViewById<Button>(R.id.btnCancel)!!.visibility = 8
                                } else if (this@LiveStreamPlansActivityKt.selectedPlan?.planType.equals(
                                        AppConstants.bulkType
                                    )
                                ) {
                                    // A bulk plan asks for the number of matches in a dialog; the
                                    // chosen count comes back through updatePurchaseButton, which
                                    // stores it in selectedMatchCount.
                                    val dialog =
                                        PurchaseDialogFragment.newInstance(
                                            this@LiveStreamPlansActivityKt.selectedMatchCount,
                                            this@LiveStreamPlansActivityKt.selectedPlan
                                        )
                                    dialog.show(
                                        this@LiveStreamPlansActivityKt.supportFragmentManager,
                                        dialog.tag
                                    )
                                    return
                                }
                            }
                        }
                    })
            }
        }

        val kt = this@LiveStreamPlansActivityKt
        this.findViewById<TextView>(R.id.tvDescPlan)!!.setOnClickListener { view ->
            this.onPlanDescriptionClick(
                kt,
                view
            )
        }
    }


    /**
     * Sets up the terms and conditions clickable span in the text view.
     *
     */

    fun setupTermsSpan() {
        AppUtils.setClickableSpans(
            this.findViewById<TextView>(R.id.tvTermOfService)!!,
            arrayOf<String?>(this.getString(R.string.terms_conditions)),
            arrayOf<ClickableSpan?>(object : ClickableSpan() {
                override fun onClick(view: View) {
                    val termsSheet = LiveStreamTermsSheet()
                    val args = Bundle()
                    args.putParcelable(
                        "extra_live_streaming_data",
                        this@LiveStreamPlansActivityKt.landingModel
                    )
                    termsSheet.arguments = args
                    termsSheet.show(this@LiveStreamPlansActivityKt.supportFragmentManager, "")
                }
            })
        )
    }

    /**
     * Shows a nudge dialog to the user, encouraging them to turn on notifications.
     */
    fun showNotificationNudge() {
        val kt = this@LiveStreamPlansActivityKt
        AppUtils.showNudgeDialog(
            this@LiveStreamPlansActivityKt,
            R.drawable.ic_notification_nudge,
            this@LiveStreamPlansActivityKt.getString(R.string.get_notified),
            this@LiveStreamPlansActivityKt.getString(R.string.notification_nudge_msg_from_premium),
            this@LiveStreamPlansActivityKt.getString(R.string.sure),
            this@LiveStreamPlansActivityKt.getString(R.string.not_now)
        ) { view -> this.onNudgeDialogClick(kt, view) }
    }


    /**
     * Opens the notification settings for the app, allowing the user to manage notification preferences.
     */
    fun openNotificationSettings() {
        val intent = Intent()
        // API 26+ uses the documented package extra; API 21 to 25 use the older
        // "app_package"/"app_uid" extras; earlier versions fall back to the app's details screen.
        if (Build.VERSION.SDK_INT > 25) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
            intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName())
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
            intent.putExtra("app_package", this.getPackageName())
            intent.putExtra("app_uid", this.getApplicationInfo().uid)
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.setData(Uri.parse("package:" + this.getPackageName()))
        }

        this.startActivityForResult(intent, NOTIFICATION_REQUEST_CODE)
    }

    /**
     * Updates the text on the purchase button based on the selected match count.
     */
    fun updatePurchaseButton(i: Int) {
        this.selectedMatchCount = i
        // Exactly one match uses the singular string; any other count uses the plural one.
        this.findViewById<Button>(R.id.btnDone)!!.text = if (i == 1)
            this.getString(R.string.purchase_live_stream_for_match, i.toString())
        else
            this.getString(R.string.purchase_live_stream_for_matches, i.toString())
    }


    fun setupListeners() {
        val kt = this@LiveStreamPlansActivityKt

        this.findViewById<Button>(R.id.btnDone)!!.setOnClickListener { view ->
            this.onDoneButtonClick(
                kt,
                view
            )
        }
        val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            this.onTermsCheckedChange(
                kt,
                button,
                isChecked
            )
        }
        this.findViewById<CheckBox>(R.id.cbTerms)!!.setOnCheckedChangeListener(
            onCheckedChangeListener
        )
        this.findViewById<Button>(R.id.btnCancel)!!
            .setOnClickListener { view -> this.onCancelClick(kt, view) }
        this.setupTermsSpan()
        this.findViewById<ImageView>(R.id.ivBack)!!
            .setOnClickListener { view -> this.onBackClick(kt, view) }

        /**
         * Handles the AppBar offset change events. This listener is used to show or hide the sticky header
         * based on the scroll position of the `AppBarLayout`. It updates the visibility of the sticky header
         * depending on the offset of the app bar.
         */
        this.findViewById<AppBarLayout>(R.id.appBarLayout)!!.addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                    // The sticky header appears only once the app bar has scrolled more than 20
                    // px, and only for a real match (id > 0) whose plan list is still visible.
                    if (Math.abs(i) > 20) {
                        this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(R.id.lnrStickyHeader)!!.visibility =
                            if (this@LiveStreamPlansActivityKt.getMatchIdOf(this@LiveStreamPlansActivityKt) > 0 && this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(
                                    R.id.lnrPlanSection
                                )!!.visibility == 0
                            ) 0 else 8
                    } else {
                        this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(R.id.lnrStickyHeader)!!.visibility =
                            8
                    }
                }
            })


        this.findViewById<Button>(R.id.btnViewPlans)!!
            .setOnClickListener { view ->
                this.scrollToPlans(
                    kt,
                    view
                )
            }
        this.findViewById<Button>(R.id.btnViewPlans2)!!
            .setOnClickListener { view ->
                this.onViewPlansSecondaryClick(
                    kt,
                    view
                )
            }
        this.findViewById<TextView>(R.id.tvWhatsAppNow)!!.setOnClickListener { view ->
            this.onWhatsAppClick(
                kt,
                view
            )
        }
    }

    /**
     * This method handles the result of an activity that was started for a result. It processes the result
     * based on the result code and request code, specifically for payment-related activities.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful payment (resultCode -1, RESULT_OK) closes this screen and forwards the
        // payment activity's data to the caller; a cancelled payment or the notification settings
        // result leaves the user on the plans screen.
        if (resultCode == -1 && requestCode == PAYMENT_REQUEST_CODE) {
            setResult(-1, data)
            finish()
            return
        }
    }

    /**
     * Shows the notification nudge when notifications are off and it was not dismissed in the last 15 days.
     */
    override fun onBackPressed() {
        val pref = SharedPrefs.getPrefs(this, AppConstants.norvirexPref)
        // The nudge reappears only after 15 days since the last "Not now": 15 * 24 * 60 * 60 *
        // 1000 = 1,296,000,000 ms, which still fits in an Int before being added to the Long. With
        // no stored time the default 0 makes the nudge show on the first back press while
        // notifications are off.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() &&
            System.currentTimeMillis() > pref.getLong(
                "key_last_notification_dialog_nudge_time",
                0
            ) + 15 * 24 * 60 * 60 * 1000
        ) this.showNotificationNudge()
        else AppUtils.finishWithExitPrompt(this)
    }


    /**
     * This method is called when the activity is created. It sets up the initial configuration, including
     * setting the content view, setting up the toolbar, and initializing the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        this.setContentView(R.layout.activity_live_stream_plans)
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar)!!)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (getSupportActionBar() != null) (getSupportActionBar())!!.setElevation(0.0f)

        this.setTitle("")
        this.initScreen()
        this.setupListeners()
    }

    /**
     * This method is used to create the options menu in the toolbar. It inflates a menu layout and
     * shows the language item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.getMenuInflater().inflate(R.menu.menu_hindi, menu)
        menu.findItem(R.id.action_lang).isVisible = true
        // Returns the result of onPrepareOptionsMenu rather than onCreateOptionsMenu; the menu is
        // still shown.
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * This method handles option item selection in the options menu, such as switching between
     * Hindi and English languages.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled: Boolean
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        } else if (itemId == R.id.action_lang) {
            // Toggles between English ("en") and Hindi ("hn") and reloads all sections in the
            // chosen language.
            if (!this.isHindi) {
                this.isHindi = true
                item.setTitle(this.getString(R.string.english))
                this.fetchLandingDetail("hn")
            } else {
                this.isHindi = false
                item.setTitle(
                    AppUtils.getLanguageToggleLabel(
                        this,
                        this.getString(R.string.hindi),
                        this.getString(R.string.hindi)
                    )
                )
                this.fetchLandingDetail("en")
            }

            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    /**
     * This method is called when the activity is stopped. It cancels the "getInsightsWhatYouGetData" request.
     */
    override fun onStop() {
        // Only requests tagged "getInsightsWhatYouGetData" are cancelled here; the landing request
        // uses another tag.
        ApiClient2.cancelRequests("getInsightsWhatYouGetData")
        super.onStop()
    }

    /**
     * This method starts the payment process by sending the selected plan details to the payment activity.
     */
    fun startPayment() {
        // For a bulk plan the price is the per-match price times the chosen match count, e.g. "50"
        // with 3 matches gives 150; a price that does not parse as an integer counts as 0. Other
        // plan types pass the price string through unchanged.
        val priceAmount: Any? =
            if (this.selectedPlan?.planType.equals(AppConstants.bulkType))
                (this.selectedPlan?.planPrice?.toIntOrNull() ?: 0) * this.selectedMatchCount
            else
                this.selectedPlan?.planPrice

        try {
            Analytics.getInstance(this).trackEvent(
                "ch_live_stream_pay_now_button_click",
                "price",
                priceAmount.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Single-match purchases are blocked when the server marks payment as disabled; the
        // server's error message is shown only if one was sent, otherwise the tap does nothing.
        if (this.landingModel?.isEnableForPayment == 0 && this.selectedPlan?.planType.equals(
                AppConstants.matchType
            )
        ) {
            val errorMessage = this.landingModel?.errorMessage
            if (errorMessage != null) {
                showErrorToast(this, errorMessage)
            }
            return
        }

        val paymentRequestDetails = PaymentRequestDetails()
        paymentRequestDetails.title = this.getString(R.string.title_live_stream_payment)
        paymentRequestDetails.planNote = this.selectedPlan?.planNote

        var planTitle: String?
        if (this.selectedPlan?.planType.equals(AppConstants.matchType))
            planTitle = this.getString(R.string.live_stream_for_one_match)
        else {
            val applyCount: Int = this.selectedMatchCount
            // A bulk plan with exactly one match uses the singular string, more matches the plural
            // one; any type that is neither match nor bulk is titled as unlimited.
            planTitle = if (this.selectedPlan?.planType.equals(
                    AppConstants.bulkType
                ) && applyCount == 1
            ) this.getString(R.string.live_stream_for_more_match, applyCount)
            else if (this.selectedPlan?.planType.equals(AppConstants.bulkType))
                this.getString(R.string.live_stream_for_more_matches, this.selectedMatchCount)
            else this.getString(R.string.live_stream_unlimited)
        }

        paymentRequestDetails.planTitle = planTitle
        paymentRequestDetails.paymentFor = "LIVE_STREAM"
        paymentRequestDetails.planId = this.selectedPlan?.planId
        paymentRequestDetails.price = priceAmount.toString()
        paymentRequestDetails.currency = this.selectedPlan?.currency
        paymentRequestDetails.planType = this.selectedPlan?.planType
        // The match count is sent only for bulk plans; every other plan type sends 0.
        paymentRequestDetails.matchCount = (
            if (this.selectedPlan?.planType.equals(
                    AppConstants.bulkType
                )
            ) this.selectedMatchCount else 0
        )
        paymentRequestDetails.couponCode = ""
        paymentRequestDetails.tagForEvent = "LIVE_STREAM"
        paymentRequestDetails.paymentSuccessFullEventName = "ch_live_stream_purchase_successful"
        paymentRequestDetails.paymentCancelEventName = "ch_live_stream_cancel_payment"
        paymentRequestDetails.paymentGatewaySelectionEventName = "ch_live_stream_payment_gateway"

        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentRequestDetails)
        intent.putExtra("match_id", this.matchId)
        this.startActivityForResult(intent, PAYMENT_REQUEST_CODE)
        AppUtils.setProEntryShown(this, true)
    }

    /**
     * Sets the empty state UI based on whether the state is empty or not. If it is empty, shows an image
     * and a detail message, otherwise it hides the empty state and shows the regular content.
     */
    fun setEmptyState(isShow: Boolean, message: String?) {
        if (!isShow) {
            this.findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.layMain)!!.visibility = View.VISIBLE
        } else {
            this.findViewById<LinearLayout>(R.id.layMain)!!.visibility = View.GONE
            this.findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            (this.findViewById<View>(R.id.viewEmpty)!!.findViewById<TextView>(R.id.tvTitle)!!).visibility = View.GONE

            // Decoding the blank-state image can fail with OutOfMemoryError; the message is still
            // shown without it.
            try {
                (this.findViewById<AppCompatImageView>(R.id.ivImage)!!)
                    .setImageResource(R.drawable.ic_stream_blank_state_icon)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }


            (this.findViewById<TextView>(R.id.tvDetail)!!).text = message
        }
    }

    /**
     * Fetches the landing page details from the API and updates the UI accordingly.
     * This method is called to load the relevant plan details and other content for the given match and inning.
     */

    fun fetchLandingDetail(language: String?) {
        val dialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "getLiveStreamPlansLandingDetail",
            NorviRex.apiService.getLiveStreamPlansLandingDetail(
                AppUtils.getAppHeader(this),
                NorviRex.getInstance().accessToken2,
                this.overs,
                this.currentInning,
                this.matchId.toString(),
                language
            ),
            object : ApiCallback {
                /**
                 * Handles the callback once the API responds with the result of the live streaming details.
                 * It processes the response, populates the UI, and manages the available plans and sections.
                 */
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // The response can arrive after the user has left the screen; touching views
                    // or dismissing the dialog on a finishing activity is skipped, so the progress
                    // dialog is left to the activity teardown.
                    if (this@LiveStreamPlansActivityKt.isFinishing) {
                        return
                    }

                    AppUtils.dismissProgressDialog(dialog)

                    if (errorResponse != null) {
                        Logger2.logInfo("getLiveStreamPlansLandingDetail err $errorResponse")
                        this@LiveStreamPlansActivityKt.showEmptyStateFor(
                            this@LiveStreamPlansActivityKt,
                            true,
                            errorResponse.message
                        )
                    } else {
                        // A missing error response implies a data payload; it is read as a JSON
                        // object and converted to org.json for the section binders.
                        val baseResponse2: JsonObject = baseResponse!!.data as JsonObject

                        Logger2.logInfo("getLiveStreamPlansLandingDetail JSON $baseResponse2")

                        try {
                            val baseObj = JSONObject(baseResponse2.toString())

                            this@LiveStreamPlansActivityKt.landingModel = Gson().fromJson(
                                baseObj.toString(),
                                LiveStreamLandingModel::class.java
                            )

                            this@LiveStreamPlansActivityKt.applyExamplesSection(this@LiveStreamPlansActivityKt, baseObj.optJSONObject("examples_section"))
                            this@LiveStreamPlansActivityKt.applyNeedSection(this@LiveStreamPlansActivityKt, baseObj.optJSONObject("need_section"))
                            this@LiveStreamPlansActivityKt.applyPlanSection(this@LiveStreamPlansActivityKt, baseObj.optJSONObject("plan_section"))
                            this@LiveStreamPlansActivityKt.applyFaqSection(this@LiveStreamPlansActivityKt, baseObj.optJSONArray("faq_section"))


                            // The current-plan card is shown only for bulk or unlimited plans,
                            // compared case-insensitively; any other value hides it.
                            if (baseObj.optString("current_plan_type").equals(
                                    AppConstants.bulkType,
                                    true
                                ) || baseObj.optString("current_plan_type").equals(
                                    AppConstants.unlimitedType,
                                    true
                                )
                            ) {
                                this@LiveStreamPlansActivityKt.renderCurrentPlanFor(
                                    this@LiveStreamPlansActivityKt,
                                    baseObj.optJSONObject("current_plan_data"),
                                    baseObj.optString("current_plan_type")
                                )
                            } else {
                                this@LiveStreamPlansActivityKt.findViewById<LinearLayout>(R.id.lnrCurrentPlanSection)!!.visibility = View.GONE
                            }

                            this@LiveStreamPlansActivityKt.refreshLandingHeader(this@LiveStreamPlansActivityKt)

                            val messageEmpty = TextUtils.isEmpty(this@LiveStreamPlansActivityKt.landingModel?.premiumFeaturesContactUsSection?.whatsAppButtonText)
                            this@LiveStreamPlansActivityKt.findViewById<TextView>(R.id.tvOr)!!.visibility =
                                if (messageEmpty) 8 else 0

                            this@LiveStreamPlansActivityKt.findViewById<TextView>(R.id.tvWhatsAppNow)!!.visibility =
                                if (TextUtils.isEmpty(this@LiveStreamPlansActivityKt.landingModel?.premiumFeaturesContactUsSection?.whatsAppButtonText)) 8 else 0

                            this@LiveStreamPlansActivityKt.findViewById<TextView>(R.id.tvWhatsAppNow)!!.text = this@LiveStreamPlansActivityKt.landingModel?.premiumFeaturesContactUsSection?.whatsAppButtonText

                            this@LiveStreamPlansActivityKt.findViewById<TextView>(R.id.tvWhatsAppNow)!!.paintFlags =
                                this@LiveStreamPlansActivityKt.findViewById<TextView>(R.id.tvWhatsAppNow)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                            if (!TextUtils.isEmpty(this@LiveStreamPlansActivityKt.landingModel?.warningMsg)) {


                                // The server warning blocks the screen: the action button opens
                                // the help video and either button closes this screen.
                                AppUtils.showConfirmDialog(
                                    this@LiveStreamPlansActivityKt, this@LiveStreamPlansActivityKt.getString(R.string.warning),
                                    this@LiveStreamPlansActivityKt.landingModel?.warningMsg, this@LiveStreamPlansActivityKt.landingModel?.warningBalanceNote, false, 3,
                                    this@LiveStreamPlansActivityKt.landingModel?.positiveButtonText, this@LiveStreamPlansActivityKt.landingModel?.negativeButtonText,
                                    View.OnClickListener {
                                        when (it.id) {
                                            com.norvirex.gcc.R.id.btnAction -> {
                                                val intent = Intent(this@LiveStreamPlansActivityKt, VideoYouTubePlayerActivity::class.java)
                                                intent.putExtra("extra_video_id", this@LiveStreamPlansActivityKt.landingModel?.helpVideo)
                                                this@LiveStreamPlansActivityKt.startActivity(intent)
                                                finish()
                                            }

                                            com.norvirex.gcc.R.id.btnCancel -> finish()

                                        }

                                    }, false
                                )

                            }
                            // Plans are only auto-scrolled to when the caller opened this screen
                            // in plan-select mode; the key is checked first so the forced extras
                            // lookup below cannot hit a missing flag.
                            if (!this@LiveStreamPlansActivityKt.intent.hasExtra("is_plan_select_mode")) {
                                return
                            }

                            if (!this@LiveStreamPlansActivityKt.intent.extras!!.getBoolean("is_plan_select_mode", false)) {
                                return
                            }

                            try {
                                val handler = Handler()
                                val kt = this@LiveStreamPlansActivityKt

                                // The scroll is delayed by one second so the sections bound above
                                // have been laid out before the scroll position is measured.
                                handler.postDelayed({ this@LiveStreamPlansActivityKt.clickViewPlansButton(kt) }, 1000L)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }
}
