/*
 * Shows the paid-plan landing screen: it checks that a user is logged in and not already pro,
 * reads the launch extras, requests the screen content for one language and parses it with Gson
 * into ProMainABTesting. From that model it fills the top banners, the plan pickers, the feature
 * comparison grid, testimonials and videos, then starts a second request for sample insight cards.
 * Three plan adapters share one selected index, and each plan click handler updates all three
 * before calling showSelectedPlan, so they stay in step. Make-payment sends the selected plan to a
 * payment activity started for result, and a RESULT_OK from it is passed back to this screen's
 * caller.
 */
package com.norvirex.norvirex.insights

import com.norvirex.norvirex.user.ProLearnMoreABTestingActivityKt
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.ProChildABTesting
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.norvirex.model.ProMainABTesting
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.model.Testimonials
import com.norvirex.norvirex.user.ActivityChooseProPlan
import com.norvirex.norvirex.user.adapter.ProFeaturesAbTestingAdapter
import com.norvirex.norvirex.user.adapter.ProPlanAdapter
import com.norvirex.norvirex.user.adapter.ProPlanButtonsAdapter
import com.norvirex.norvirex.user.adapter.ProPlanFeaturesGridAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.util.AppUtils
import app.util.showErrorToast
import app.core.common.text.style.CustomTypefaceSpan2
import app.core.common.view.PagerPageTransformer
import kotlinx.android.synthetic.main.activity_go_pro_ab_testing_v2.*
import org.json.JSONException
import com.norvirex.norvirex.user.LimitedOfferListActivityKt
import com.norvirex.norvirex.VideoYouTubePlayerActivity

class GoProABTestingActivityKtV2 : BaseActivity() {

    /**
     * Kept as a field for two reasons: onDestroy uses it to remove pending callbacks, and the
     * response handler starts auto-scroll only while it is null. A language reload therefore never
     * starts a second scroll loop.
     */
    var autoScrollRunnable: Runnable? = null
    /**
     * Starts as an empty model so reads made before the first response see defaults. Each
     * successful response replaces it wholesale.
     */
    var proMainData: ProMainABTesting? = ProMainABTesting()
    var progressDialog: Dialog? = null
    private var isHindi = false
    /**
     * Filled by readIntentExtras and sent to the content API. A blank value is sent as "player";
     * any other value is upper-cased first.
     */
    private var fromType: String = ""
    /**
     * Stays -1 when the launch intent carries no isProFromTypeId extra.
     */
    private var fromTypeId: Int = -1
    private var source: String = ""
    private var promoCode: String = ""
    private var planAmount: String = ""
    private var planIndex: Int = -1
    var learnMoreList: ArrayList<ProLearnMoreData> = ArrayList()
    var learnMoreAdapter: LearnMoreABTestingAdapter? = null
    /**
     * One request code is shared by the payment, limited-offer and learn-more screens, so
     * onActivityResult treats a RESULT_OK from any of them the same way.
     */
    private val paymentRequestCode: Int = 561
    /**
     * Copied from the current user in onCreate; the value 1 sends the user to the upgrade screen
     * instead.
     */
    private var proStatus: Int = 0
    var proFeaturesAdapter: ProFeaturesAbTestingAdapter? = null
    var proPlanAdapter: ProPlanAdapter? = null
    var proPlanButtonsAdapter: ProPlanButtonsAdapter? = null
    var proPlanFeaturesGridAdapter: ProPlanFeaturesGridAdapter? = null
    /**
     * Set from a remote config string on each content response. showSelectedPlan reads it to
     * choose how the price and button are shown.
     */
    var isContinueFlow: Boolean = false

    /**
     * Created with no looper argument, so it posts to the thread that builds the activity. The
     * auto-scroll runnable is posted through it.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handle deep-linked intent
        if (intent.data != null && intent.data.toString().contains("pro-landing.in")) {
            if (!intent.hasExtra("isProFromType")) {
                intent.putExtra("isProFromType", "player")
            }
            if (!intent.hasExtra("isProFromTypeId") && !NorviRex.getInstance().isLoggedOut) {
                intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
            }
        }

        // Must come before any synthetic view reference such as toolbar, which looks up views in
        // this layout.
        setContentView(R.layout.activity_go_pro_ab_testing_v2)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            elevation = 0f
        }
        // Goes through the overridden setTitle. The action bar now exists, so the custom font span
        // is applied.
        title = getString(R.string.norvirex_pro)

        // If user is logged out, finish the activity with a message
        if (NorviRex.getInstance().currentUser == null) {
            AppUtils.showMessage(
                this, getString(R.string.login_or_try_again), 3,
                true
            )
            finish()
            return
        }

        proStatus = NorviRex.getInstance().currentUser.isPro
        // A user who is already pro is forwarded to the plan chooser in upgrade mode, and this
        // screen closes.
        if (proStatus == 1) {
            // If user is already a Pro, open the ChooseProPlan activity for upgrades
            val upgradeIntent = Intent(this, ActivityChooseProPlan::class.java)
            upgradeIntent.putExtra("is_upgrade_plan", true)
            startActivity(upgradeIntent)
            finish() // Close this activity
            return
        }

        // Has to run before getGoProContent, because the request body uses fromType and
        // fromTypeId.
        readIntentExtras()

        // The first load is always English. Passing false hides the payment section until the
        // response fills it.
        getGoProContent("en", false)
        setupListeners()

        invalidateOptionsMenu()

        // Analytics

        try {
            Analytics.getInstance(this).track(
                "ch_pro_landing_page_visit",
                "source", source
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These listeners are attached before any adapter exists. The item touch listeners look up
     * proFeaturesAdapter and proMainData only when a tap happens.
     */
    fun setupListeners() {
        tvTermAndCondition.setOnClickListener { onTermsClick(it) }
        tvFaqs.setOnClickListener { onFaqClick(it) }
        ivWing.setOnClickListener { onWingClick(it) }
        btnBecomePro.setOnClickListener { onBecomeProClick(it) }

        //**Make Payment button visiblity'
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            onScrollChanged()
        }

        btnMakePayment.setOnClickListener {
            onMakePaymentClick(it)
        }

        recyclerTopBanners.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Routes a banner by cardType: CRICINSIGHTS opens learn-more and THIRD_PARTY_OFFER
                // opens limited offers. Any other type, or a null item, does nothing, because the
                // nullable equals returns false for null.
                val item = proFeaturesAdapter?.data?.get(position) as ProChildABTesting?
                if (item?.cardType.equals("CRICINSIGHTS")) {
                    openProLearnMore()
                } else if (item?.cardType.equals("THIRD_PARTY_OFFER")) {
                    openLimitedOffers()
                }
            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // Only the card's btnAction child reacts; other child views are ignored.
                if (view?.id == R.id.btnAction) {
                    val item = proFeaturesAdapter?.data?.get(position) as ProChildABTesting?
                    if (item?.cardType.equals("CRICINSIGHTS")) {
                        openProLearnMore()
                    } else if (item?.cardType.equals("THIRD_PARTY_OFFER")) {
                        openLimitedOffers()
                    }
                }
            }
        })

        // The tapped index goes to all three adapters, then the plan at that index is read from
        // proPlanData.plans, not from the list that feeds the button adapter. The two lists must
        // line up index for index, and proPlanData must be non-null because of the !!.
        recyclerViewAvailablePlans.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                //Update adapter + UI
                proPlanButtonsAdapter?.updateSelection(position)
                proPlanAdapter?.updateSelection(position)
                proPlanFeaturesGridAdapter?.updateSelection(position)
                showSelectedPlan(proMainData?.proPlanData!!.plans?.get(position))
            }
        })

        recyclerViewPlan.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                proPlanButtonsAdapter?.updateSelection(position)
                proPlanAdapter?.updateSelection(position)
                proPlanFeaturesGridAdapter?.updateSelection(position)
                showSelectedPlan(proMainData?.proPlanData!!.plans?.get(position))
            }
        })

        // The grid maps its three column views to fixed plan indices 0, 1 and 2, whatever row was
        // tapped. Tapping a column needs at least that many entries in proPlanData.plans.
        recyclerViewPlanGrid.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                when (view?.id) {
                    R.id.lnrRawOne -> {
                        // Update adapter + UI
                        proPlanButtonsAdapter?.updateSelection(0)
                        proPlanAdapter?.updateSelection(0)
                        proPlanFeaturesGridAdapter?.updateSelection(0)
                        showSelectedPlan(proMainData?.proPlanData!!.plans?.get(0))
                    }
                    R.id.lnrRawTwo -> {
                        // Update adapter + UI
                        proPlanButtonsAdapter?.updateSelection(1)
                        proPlanAdapter?.updateSelection(1)
                        proPlanFeaturesGridAdapter?.updateSelection(1)
                        showSelectedPlan(proMainData?.proPlanData!!.plans?.get(1))
                    }
                    R.id.lnrRawThree -> {
                        proPlanButtonsAdapter?.updateSelection(2)
                        proPlanAdapter?.updateSelection(2)
                        proPlanFeaturesGridAdapter?.updateSelection(2)
                        showSelectedPlan(proMainData?.proPlanData!!.plans?.get(2))
                    }
                }
            }

            // Taps on a grid row as a whole are ignored; only the column child views change the
            // selection.
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
            }
        })
    }

    /**
     * Uses proPlanAdapter's selection, or 0 when the adapter is null. If the adapter has no data,
     * item is null and openPayment returns without doing anything.
     */
    private fun onMakePaymentClick(view: View) {
        val position = proPlanAdapter?.getSelectedPosition() ?: 0
        val item = proPlanAdapter?.data?.let { it[position] }
        openPayment(item)
    }

    private fun onScrollChanged() {
        val scrollBounds = android.graphics.Rect()
        nestedScrollView.getHitRect(scrollBounds)
        // isViewFullyVisible returns true only once, because it clears the view's tag. After that,
        // scrolling no longer changes the button.
        if (isViewFullyVisible(lnrPlanDetails)) {
            btnMakePayment.visibility = View.VISIBLE
        }
    }

    /**
     * Both this handler and the wing handler scroll smoothly to the plan details, then log their
     * own analytics event.
     */
    private fun onBecomeProClick(view: View) {
        scrollToViewDelayed(lnrPlanDetails)
        try {
            Analytics.getInstance(this).track("ch_pro_red_become_a_pro_bottom")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onWingClick(view: View) {
        scrollToViewDelayed(lnrPlanDetails)
        try {
            Analytics.getInstance(this).track("ch_pro_red_landing_help_cricketers_pro")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onFaqClick(view: View) {
        startActivity(Intent(this, InsightsFaqsActivity::class.java))
        AppUtils.applyActivityTransition(this, true)
        try {
            Analytics.getInstance(this).track("ch_pro_red_faq_click")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onTermsClick(view: View) {
        // The terms page URL is the API base URL with the path from a string resource appended.
        openWebUrl(ApiConstants.baseUrl + getString(R.string.term_of_service_url))
        try {
            Analytics.getInstance(this).track("ch_pro_red_tnc_click")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Inflates the language menu and forces its single language action to be visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.menu_hindi, menu)
        menu.findItem(R.id.action_lang).isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button finishes with RESULT_OK and no data, the same as onBackPressed.
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                AppUtils.finishWithAnimation(this)
                return true
            }
            R.id.action_lang -> {
                // Toggles between "hn" and "en". The item's title always names the other language:
                // "English" while Hindi is shown, and a spannable "Hindi" title while English is
                // shown. Passing true keeps the payment section visible during the reload.
                if (!isHindi) {
                    isHindi = true
                    item.title = getString(R.string.english)
                    getGoProContent("hn", true)
                } else {
                    isHindi = false
                    val spanString = AppUtils.buildSpannableTitle(this,
                        getString(R.string.hindi),
                        getString(R.string.hindi))
                    item.title = spanString!!

                    getGoProContent("en", true)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing when logged out. Otherwise it shows a progress dialog and sends the request
     * under the tag "getPurchaseProScreenData", which onStop cancels by that name.
     */
    fun getGoProContent(language: String, isFromLanguageChange: Boolean) {
        if (NorviRex.getInstance().isLoggedOut()) {
            return
        }
        lnrPayment.visibility = if (isFromLanguageChange) View.VISIBLE else View.GONE
        val call = NorviRex.apiService.getPurchaseProScreenData(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            if (fromType.isNullOrBlank()) "player" else fromType.toUpperCase(),
            fromTypeId,
            language
        )

        // The field holds only the latest dialog, and both callback branches dismiss it.
        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("getPurchaseProScreenData", call, object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                // On error the current screen is left as it was; the user sees a toast and the
                // dialog is dismissed.
                if (err != null) {
                    app.logging.core.Logger2.d("err $err")
                    val errorMessage = err.message
                    showErrorToast(this@GoProABTestingActivityKtV2, errorMessage)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }
                // With no error, the response is assumed to be present; a null response throws
                // here.
                val screenJson = response!!.jsonObject
                app.logging.core.Logger2.d("getPurchaseProScreenData $screenJson")
                val gson = Gson()
                proMainData = gson.fromJson(screenJson.toString(), ProMainABTesting::class.java)

                btnBecomePro.text = screenJson.optString("footer_button_text")

                // optString returns an empty string for a missing key, so an absent media value
                // hides the wing image.
                if (screenJson.optString("wings_norvirex_media").isNullOrBlank()) {
                    ivWing.visibility = View.GONE
                } else {
                    AppUtils.loadImage(
                        this@GoProABTestingActivityKtV2, screenJson.optString(
                            "wings_norvirex_media"
                        ), ivWing, true, true, -1, false, null, "", ""
                    )
                }

                // Make continue flow of button if remote config is set to "continue"
                val firebaseRemoteConfig = AppUtils.getRemoteConfig()
                isContinueFlow = firebaseRemoteConfig.getString("pro_landing_buton").equals("continue")

                // The image and the text share one condition: a blank todayProText hides both. The
                // image loads only when its URL is also non-blank.
                if (proMainData?.todayProText.isNullOrBlank()) {
                    imgTodayProImage.visibility = View.GONE
                    tvTodayProText.visibility = View.GONE
                } else {
                    imgTodayProImage.visibility = View.VISIBLE
                    tvTodayProText.visibility = View.VISIBLE
                    tvTodayProText.text = Html.fromHtml(proMainData?.todayProText)

                    if (!proMainData?.todayProImage.isNullOrBlank()) {
                        AppUtils.loadImage(
                            this@GoProABTestingActivityKtV2,
                            proMainData?.todayProImage,
                            imgTodayProImage, true, true, -1, false, null, "", ""
                        )
                    }
                }

                // Set up RecyclerView for top banners with smooth scrolling
                val layoutManager = object : LinearLayoutManager(this@GoProABTestingActivityKtV2) {
                    override fun smoothScrollToPosition(
                        recyclerView: RecyclerView?,
                        state: RecyclerView.State?,
                        targetPosition: Int
                    ) {
                        val smoothScroller = object : LinearSmoothScroller(this@GoProABTestingActivityKtV2) {
                            // Define the scroll speed (slowness) in milliseconds
                            private val durationMs = (proMainData?.featuresSectionScrollSpeed ?: 2f) * 1000 - 300
                            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                                return durationMs / displayMetrics.densityDpi // slower if you increase durationMs
                            }
                        }

                        smoothScroller.targetPosition = targetPosition
                        startSmoothScroll(smoothScroller)
                    }
                }

// Set the orientation to horizontal
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL

// Apply the layout manager to the RecyclerView
                recyclerTopBanners.layoutManager = layoutManager
                // Requires the features list to be present; the !! throws when it is missing.
                proFeaturesAdapter = ProFeaturesAbTestingAdapter(
                    this@GoProABTestingActivityKtV2,
                    R.layout.raw_go_pro_featurs_ab_testing,
                    proMainData?.features!!
                )
                recyclerTopBanners.adapter = proFeaturesAdapter
                // Start auto scrolling after data is loaded
                if (autoScrollRunnable == null) {
                    startAutoScroll()
                }

                // The !! on the safe-call chain means a missing proAvailablePlans or plans list
                // throws here instead of skipping the block.
                if (proMainData?.proAvailablePlans?.plans?.isNotEmpty()!!) {
                    tvAvailablePlanTitle.text = proMainData?.proAvailablePlans?.title

                    val plans = proMainData?.proAvailablePlans?.plans!!
                    // With more than one plan the second is preselected, for example index 1 of
                    // three; a single plan gets index 0.
                    val selectedPosition = if (plans.size > 1) 1 else 0
                    proPlanButtonsAdapter = ProPlanButtonsAdapter(
                        R.layout.raw_pro_plan_buttons_item,
                        plans
                    )
                    proPlanButtonsAdapter?.setSelection(selectedPosition)
                    recyclerViewAvailablePlans.adapter = proPlanButtonsAdapter
                }

                // Get plans
                if (proMainData?.proPlanData?.plans?.isNotEmpty()!!) {
                    // The span count equals the plan count, so all plans sit side by side in one
                    // row.
                    recyclerViewPlan.layoutManager =
                        GridLayoutManager(
                            this@GoProABTestingActivityKtV2,
                            proMainData?.proPlanData?.plans?.size ?: 3
                        )
                    val plans = proMainData?.proPlanData?.plans!!
                    val selectedPosition = if (plans.size > 1) 1 else 0
                    proPlanAdapter =
                        ProPlanAdapter(R.layout.raw_pro_plan_item, plans, false)
                    proPlanAdapter?.setSelection(selectedPosition)
                    recyclerViewPlan.adapter = proPlanAdapter
                    // Shows the details of the preselected plan right away, using the same index
                    // the adapter was given.
                    showSelectedPlan(proMainData?.proPlanData?.plans?.get(selectedPosition))

                    //  Populate grid when data available
                    if (proMainData?.proPlanData?.featuresList?.isNotEmpty()!!) {
                        val grid = proMainData?.proPlanData?.featuresList!!
                        val plans = proMainData?.proPlanData?.plans!!
                        proPlanFeaturesGridAdapter =
                            ProPlanFeaturesGridAdapter(
                                R.layout.raw_pro_plan_feature_grid_item, grid,
                                plans
                            )
                        // apply highlight based on currently selected plan
                        val pos = proPlanAdapter?.getSelectedPosition() ?: -1
                        proPlanFeaturesGridAdapter?.updateHighlightStyle(pos)

                        recyclerViewPlanGrid.adapter = proPlanFeaturesGridAdapter
                    }
                }

                // These steps read the model that was just parsed. The sample cards request uses
                // the same language as this response.
                setupTestimonials()
                setupVideos()
                loadWhatYouGetData(language)

                // Shown only after every section has been filled. This also reveals the section on
                // the first load, where it started hidden.
                lnrPayment.visibility = View.VISIBLE

                AppUtils.dismissDialog(progressDialog)
            }

        })
    }

    /**
     * Does nothing when the server value is 0. Otherwise it posts a runnable that smooth-scrolls
     * to a counter captured in this call. The counter starts at 0 and is incremented after each
     * scroll.
     */
    fun startAutoScroll() {
        if (proMainData?.isFeaturesSectionScrollAutomatically == 0) {
            return
        }
        var position = 0
        autoScrollRunnable = object : Runnable {
            override fun run() {
                if (recyclerTopBanners != null)
                    recyclerTopBanners.smoothScrollToPosition(position++)
                proFeaturesAdapter.apply {
                    // The counter is compared with size - 1 after the increment. With 4 banners,
                    // the third tick scrolls to 2, the counter becomes 3, and the adapter is
                    // notified.
                    if (position == (this?.data?.size ?: 0) - 1) {
                        this?.notifyDataSetChanged()
                    }
                }
                // The first tick waits 1500 ms, and later ticks wait speed × 1000 ms, 2000 with
                // the default. Reposting stops once the activity is finishing.
                if (!isFinishing) {
                    handler.postDelayed(this, ((proMainData?.featuresSectionScrollSpeed ?: 2f) * 1000).toLong())
                } else {
                    autoScrollRunnable?.let { handler.removeCallbacks(it) }
                }
            }
        }
        autoScrollRunnable?.let { handler.postDelayed(it, 1500L) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending tick so the runnable does not touch views after the activity is
        // destroyed.
        autoScrollRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * When an action bar exists, the whole title gets a custom typeface span from a font name
     * resource before it is handed to the action bar and AppUtils. Otherwise the platform handles
     * the title.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)),
                0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.title = s
            AppUtils.setActionBarTitle(s.toString(), supportActionBar!!, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * When an extra is absent, the defaults are an empty type, which the request then sends as
     * "player", and an id of -1. For source and promoCode, toString() on a null String gives
     * "null" when the key exists but holds null.
     */
    fun readIntentExtras() {
        // stopNestedScroll(0) is called on the scroll view before the extras are read.
        nestedScrollView.stopNestedScroll(0)
        fromType = if (intent.hasExtra("isProFromType")) intent.extras?.getString(
            "isProFromType", "player"
        )
            ?: "player" else ""
        fromTypeId = if (intent.hasExtra("isProFromTypeId")) intent.extras?.getInt(
            "isProFromTypeId",
            -1
        ) ?: -1 else -1
        source =
            if (intent.hasExtra("pro_from_tag")) intent.extras?.getString("pro_from_tag")
                .toString() else ""
        promoCode =
            if (intent.hasExtra("insights_promo_code")) intent.extras?.getString(
                "insights_promo_code"
            ).toString() else ""

        // Turns off nested scrolling on the plan list so the outer scroll view handles it.
        recyclerViewPlan.setNestedScrollingEnabled(false)
        // The tag 1 arms the one-time check in isViewFullyVisible, which switches it to 0 on the
        // first full view.
        lnrPlanDetails.tag = 1
        // The payment button is made visible here, before any content has loaded.
        btnMakePayment.visibility = View.VISIBLE
    }


    /**
     * Returns true only once per arming. The view must be at least partly on screen, its tag must
     * be the Int 1, and its visible height must reach its full height. A tag that is not an Int
     * throws at the cast.
     */
    fun isViewFullyVisible(view: View?): Boolean {
        if (view == null) return false

        val rect = Rect()
        val globalVisibleRect = view.getLocalVisibleRect(rect)

        if (!globalVisibleRect || view.tag == null) return false

        if (view.tag as Int == 1 && rect.height() >= view.height) {
            view.tag = 0
            view.visibility = View.VISIBLE
            return true
        }
        return false
    }

    /**
     * Creates a new main-thread Handler on each call and waits 300 ms before scrolling.
     */
    fun scrollToViewDelayed(viewToScroll: View) {
        val handler = Handler()
        handler.postDelayed({
            scrollToView(viewToScroll)
        }, 300)
    }

    private fun scrollToView(viewToScroll: View) {
        app.logging.core.Logger2.d("CALLED ")
        // Animates the scroll view's scrollY to the target's top over one second. top is measured
        // in the parent's coordinates, so the target offset is right when that parent is the
        // scroll view's content.
        val anim: ObjectAnimator =
            ObjectAnimator.ofInt(nestedScrollView, "scrollY", viewToScroll.top)
        val animSet = AnimatorSet()
        animSet.play(anim)
        animSet.duration = 1000
        animSet.start()
    }

    /**
     * The section title is set even when there are no videos; in that case the section is hidden.
     */
    private fun setupVideos() {
        val videos = proMainData?.cricInsightVideo?.videos
        tvVideoTitle.text = proMainData?.cricInsightVideo?.headerTitle
        if (videos.isNullOrEmpty()) {
            lnrVideos.visibility = View.GONE
            return
        }
        lnrVideos.visibility = View.VISIBLE
        pagerVideos.adapter = VideosPagerAdapter(videos)
        // Keeping every page off-screen-alive means no page is destroyed while swiping. The 30 dp
        // side padding, with clipToPadding off, lets the neighbouring pages show at the edges.
        pagerVideos.offscreenPageLimit = videos.size
        pagerVideos.clipToPadding = false
        indicatorVideos.setViewPager(pagerVideos)
        pagerVideos.setPadding(
            (30 * AppUtils.getScreenDensity(this)).toInt(),
            0,
            (30 * AppUtils.getScreenDensity(this)).toInt(),
            0
        )
        pagerVideos.setPageTransformer(false, PagerPageTransformer(this, false))
    }

    /**
     * Each page's inflated view is also its key object, so isViewFromObject compares by identity
     * and destroyItem removes that same view.
     */
    inner class VideosPagerAdapter(private val videos: List<InsightVideos>) : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = videos.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rowView =
                LayoutInflater.from(this@GoProABTestingActivityKtV2)
                    .inflate(R.layout.raw_header_video_insight, container, false)
            val ivVideos = rowView.findViewById<ImageView>(R.id.ivVideos)!!
            val cardHeader = rowView.findViewById<CardView>(R.id.card_header)!!
            val tvTitle = rowView.findViewById<TextView>(R.id.tvTitle)!!
            val tvDescription = rowView.findViewById<TextView>(R.id.tvDescription)!!
            val headerVideos = videos[position]
            tvTitle.text = headerVideos.title
            // An id that is null, empty or "0" shows the default picture. Otherwise the thumbnail
            // URL is built from a format string resource that takes the video id.
            if (headerVideos.id.isNullOrEmpty() || headerVideos.id == "0") { // a YouTube id is text
                ivVideos.setImageResource(R.drawable.default_player)
            } else {
                val thumbUrl = getString(R.string.youtube_thumb_url, headerVideos.id)
                AppUtils.loadImage(
                    this@GoProABTestingActivityKtV2,
                    this@GoProABTestingActivityKtV2.getString(R.string.youtube_thumb_url, headerVideos.id),
                    ivVideos,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }
            tvDescription.text = headerVideos.description
            cardHeader.setOnClickListener { onVideoClick(headerVideos, it) }
            container.addView(rowView)
            return rowView
        }

        /**
         * Opens the video player with the video's id, taken from the item the card was built from.
         */
        private fun onVideoClick(headerVideos: InsightVideos, view: View) {
            val intent = Intent(this@GoProABTestingActivityKtV2, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", headerVideos.id)
            startActivity(intent)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
    }


    /**
     * Built the same way as the video section: the title is always set, the section is hidden when
     * there are no testimonials, and the pager uses the same padding and page transformer.
     */
    private fun setupTestimonials() {
        val testimonials = proMainData?.cricTestimonials?.testimonials
        tvTestimonialTitle.text = proMainData?.cricTestimonials?.headerTitle

        if (testimonials.isNullOrEmpty()) {
            lnrTestimonial.visibility = View.GONE
            return
        }
        lnrTestimonial.visibility = View.VISIBLE
        pagerTestimonial.adapter = TestimonialsPagerAdapter(testimonials)
        pagerTestimonial.offscreenPageLimit = testimonials.size
        pagerTestimonial.clipToPadding = false
        indicator.setViewPager(pagerTestimonial)
        pagerTestimonial.setPadding(
            (30 * AppUtils.getScreenDensity(this)).toInt(),
            0,
            (30 * AppUtils.getScreenDensity(this)).toInt(),
            0
        )
        pagerTestimonial.setPageTransformer(false, PagerPageTransformer(this, false))
    }

    inner class TestimonialsPagerAdapter(private val testimonials: List<Testimonials>) :
        PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = testimonials.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rowView =
                LayoutInflater.from(this@GoProABTestingActivityKtV2)
                    .inflate(R.layout.raw_testimonial, container, false)
            val tvPlayerName = rowView.findViewById<TextView>(R.id.tvPlayerName)!!
            val tvReview = rowView.findViewById<TextView>(R.id.tvReview)!!
            val rateMe = rowView.findViewById<AppCompatRatingBar>(R.id.ratingBar)!!
            val ivProTag = rowView.findViewById<ImageView>(R.id.ivProTag)!!
            val imgPlayer = rowView.findViewById<CircleImageView>(R.id.imgPlayer)!!

            val testimonial = testimonials[position]
            // The pro badge appears only when isPlayerPro is exactly 1.
            ivProTag.visibility = if (testimonial.isPlayerPro == 1) View.VISIBLE else View.GONE

            if (AppUtils.isEmptyString(testimonial.profilePhoto)) {
                imgPlayer.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.loadImage(
                    this@GoProABTestingActivityKtV2,
                    testimonial.profilePhoto,
                    imgPlayer,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }
            tvPlayerName.text = testimonial.name
            // numStars and rating are both set to the same rating, so every drawn star is filled;
            // a rating of 4 shows four full stars. A null rating throws at the !!.
            rateMe.numStars = testimonial.ratting!!
            rateMe.rating = testimonial.ratting!!.toFloat()
            tvReview.text = Html.fromHtml(testimonial.bodyContent)
            imgPlayer.setOnClickListener { onProfileClick(testimonial, it) }
            container.addView(rowView)
            return rowView
        }

        private fun onProfileClick(testimonial: Testimonials, view: View) {
            // The profile is opened with the testimonial's profilePhoto value as its argument.
            AppUtils.openUserProfile(this@GoProABTestingActivityKtV2, testimonial.profilePhoto)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
    }


    /**
     * Called by all three plan click handlers and by the initial load. A null plan leaves the
     * title and price empty, except in the non-continue branch, where toString() makes the price
     * text "null".
     */
    private fun showSelectedPlan(plan: ProPlanItem?) {
        tvPlanName.text = plan?.title
        AppUtils.loadImage(
            this,
            plan?.icon,
            ivPlanIcon,
            true,
            true,
            -1,
            false,
            null,
            "",
            ""
        )
        tvPlanPrice.text = plan?.price
        if (!isContinueFlow) {
            // In the non-continue flow the price keeps only its first space-separated part, so
            // "499 per year" shows "499". The button text uses planType with "_" turned into " +
            // ", so "ANNUM_TSHIRT" becomes "ANNUM + TSHIRT".
            tvPlanPrice.text = plan?.price.toString().split(" ")[0]
            btnMakePayment.text = getString(
                R.string.continue_with_plan, plan?.planType?.replace(
                    "_",
                    " + "
                )
            )
            tvPlanWiseNote.text = Html.fromHtml(plan?.note)
            // The per-plan note is shown only when it is non-empty. In the continue flow the note
            // and the button text keep their previous values.
            tvPlanWiseNote.visibility =
                if (plan?.note.isNullOrEmpty()) View.GONE else View.VISIBLE
        } else {
            tvPlanPrice.text = plan?.price
        }
    }

    /**
     * planAmount falls back to an empty string when actualPrice is null, and is used in the click
     * event.
     */
    fun openPayment(plan: ProPlanItem?) {
        if (plan == null) {
            return
        }
        planAmount = plan.actualPrice ?: ""
        try {
            Analytics.getInstance(this)
                .track("ch_pro_red_landing_button_click", "planAmount", planAmount, "source", source)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val details = PaymentRequestDetails()
        // Only the ANNUM_TSHIRT plan type gets a title derived from its type ("ANNUM + TSHIRT");
        // every other plan uses its own title.
        details.title =
            if (plan.planType.equals("ANNUM_TSHIRT")) plan.planType?.replace("_", " + ") else plan.title
        details.paymentFor = "go_pro"
        details.planNote = plan.note
        details.planId = plan.planId
        details.price = plan.actualPrice
        details.currency = plan.currency
        details.couponCode = promoCode
        details.tagForEvent = source
        // These event names are passed to the payment screen inside the request details, together
        // with source as the event tag.
        details.paymentSuccessFullEventName = "ch_pro_red_purchase_successful"
        details.paymentCancelEventName = "ch_pro_red_cancel_subscription"
        details.paymentGatewaySelectionEventName = "ch_pro_red_payment_gateway"
        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", details)
        startActivityForResult(intent, paymentRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK under the shared request code forwards the returned data to this screen's
        // caller and finishes. Other results leave the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == paymentRequestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back always reports RESULT_OK, with no data.
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    override fun onStop() {
        // Cancels in-flight requests by their call tags when the screen stops.
        ApiClient2.cancelRequest("getPurchaseProScreenData")
        ApiClient2.cancelRequest("get-pro-personalized-insights")
        super.onStop()
    }

    /**
     * Started under the shared request code, so a RESULT_OK from the offer list also closes this
     * screen with that result.
     */
    fun openLimitedOffers() {
        val intent = Intent(this, LimitedOfferListActivityKt::class.java)
        intent.putExtra("extra_hide_go_pro", false)
        intent.putExtra("isFromSource", "pro landing")
        startActivityForResult(intent, paymentRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }

    fun openProLearnMore() {
        val intent = Intent(this, ProLearnMoreABTestingActivityKt::class.java)
        intent.putExtra("extra_hide_go_pro", false)
        startActivityForResult(intent, paymentRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }

    fun loadWhatYouGetData(languageCode: String) {
        // This dialog is a local, separate from the progressDialog field, and is handed to the
        // callback, which dismisses it.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        val getLearnMoreListApiCall = NorviRex.apiService.getInsightsWhatYouGetData(
            AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, languageCode
        )
        ApiClient2.call(
            "getInsightsWhatYouGetData",
            getLearnMoreListApiCall,
            LearnMoreDataCallback(
                progressDialog,
                this
            )
        )
    }


    /**
     * A nested, non-inner class that keeps an explicit reference to the activity, and reaches the
     * list, adapter and rvList through it.
     */
    class LearnMoreDataCallback(
        private val dialog: Dialog?,
        private val activity: GoProABTestingActivityKtV2
    ) : ApiCallback() {

        override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
            // Dismissed first, so both the error and the success paths clear the dialog.
            AppUtils.dismissDialog(dialog)
            if (err != null) {
                app.logging.core.Logger2.d("getInsightsWhatYouGetData err $err")
                return
            }
            app.logging.core.Logger2.d("getInsightsWhatYouGetData ${response!!.data}")

            try {
                val learnMoreArray = response.jsonArray
                // A null or empty array leaves the current list and adapter unchanged.
                if (learnMoreArray != null && learnMoreArray.length() > 0) {
                    val gson = Gson()
                    val learnMoreListType = object : TypeToken<ArrayList<ProLearnMoreData?>?>() {}.type
                    activity.learnMoreList.clear()
                    // The Gson result replaces the list object entirely, so the clear() above
                    // affects only the old instance.
                    activity.learnMoreList = gson.fromJson(learnMoreArray.toString(), learnMoreListType)

                    // Create a new list for filtered data
                    val filteredList = ArrayList<ProLearnMoreData>()

                    // Only items whose type is exactly "PLAYER" are kept; the comparison is
                    // case-sensitive.
                    activity.learnMoreList.forEach {
                        if (it.type.equals("PLAYER"))
                            filteredList.add(it)
                    }

                    // The first response creates the adapter and attaches one click listener.
                    // Later responses, such as after a language switch, only swap the data, so the
                    // listener is never attached twice.
                    if (activity.learnMoreAdapter == null) {
                        activity.learnMoreAdapter =
                            LearnMoreABTestingAdapter(
                                activity, R.layout.raw_learnmore_main_ab_testing,
                                filteredList
                            )

                        activity.rvList.adapter = activity.learnMoreAdapter
                        activity.rvList.addOnItemTouchListener(LearnMoreItemClickListener(activity))
                    } else
                        activity.learnMoreAdapter?.setNewData(filteredList)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Taps on a whole row are ignored; only the child buttons handled below act.
         */
        class LearnMoreItemClickListener(private val activity: GoProABTestingActivityKtV2) :
            OnItemClickListener() {

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                val item = adapter?.getItem(position) as ProLearnMoreData
                if (view?.id == R.id.btnGoPro) {
                    // Reuses the make-payment button's own click, so this goes through the same
                    // selected-plan path as a direct tap.
                    activity.findViewById<Button>(R.id.btnMakePayment)!!.callOnClick()
                    return
                }
                if (view?.id == R.id.btnSample) {
                    // The lower-cased type picks the sample screen, and each screen gets isSample
                    // true and pro_from_tag "Sample". Types that match no branch do nothing. With
                    // the PLAYER-only filter above, the items reaching here lower-case to
                    // "player".
                    when (item.type.toString().toLowerCase()) {
                        "batting", "bowling", "compare", "player" -> {
                            val intent = Intent(activity, PlayerInsighsActivity::class.java)
                            intent.putExtra("playerId", item.id)
                            intent.putExtra("pro_from_tag", "Sample")
                            intent.putExtra("isSample", true)
                            activity.startActivity(intent)
                            AppUtils.applyActivityTransition(activity, true)
                        }

                        "team" -> {
                            val intent = Intent(activity, TeamInsighsActivity::class.java)
                            // The team screen receives its id as a String, while the other screens
                            // receive item.id unchanged.
                            intent.putExtra("teamId", item.id.toString())
                            intent.putExtra("pro_from_tag", "Sample")
                            intent.putExtra("isSample", true)
                            activity.startActivity(intent)
                            AppUtils.applyActivityTransition(activity, true)
                        }

                        "past_match", "match" -> {
                            val intent = Intent(activity, PastMatchInsightActivityKT::class.java)
                            intent.putExtra("match_id", item.id)
                            intent.putExtra("isSample", true)
                            intent.putExtra("pro_from_tag", "Sample")
                            activity.startActivity(intent)
                            AppUtils.applyActivityTransition(activity, true)
                        }

                        "tournament" -> {
                            val intent = Intent(
                                activity,
                                TournamentInsightsActivityKt::class.java
                            )
                            intent.putExtra("isSample", true)
                            intent.putExtra("tournament_id", item.id)
                            intent.putExtra(
                                "title",
                                "Tournament Insights"
                            )
                            intent.putExtra("pro_from_tag", "Sample")
                            activity.startActivity(intent)
                            AppUtils.applyActivityTransition(activity, true)
                        }

                        "GROUND".toLowerCase() -> {
                            val intent = Intent(
                                activity,
                                GroundInsightsActivityKt::class.java
                            )
                            intent.putExtra("isSample", true)
                            intent.putExtra("extra_ground_id", item.id)
                            intent.putExtra(
                                "extra_ground_name",
                                "Ground Insights"
                            )
                            intent.putExtra("pro_from_tag", "Sample")
                            activity.startActivity(intent)
                            AppUtils.applyActivityTransition(activity, true)
                        }

                    }
                    return
                }
            }

        }
    }

}
