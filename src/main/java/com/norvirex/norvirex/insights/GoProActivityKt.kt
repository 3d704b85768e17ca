/*
 * Shows a paid-plan sales screen that loads its content from the server, and lets the user switch
 * the text between English and Hindi from the menu. Startup forwards straight to
 * GoProABTestingActivityKtV2 and closes this screen. loadProScreenData fetches one JSON payload
 * and stores it in purchaseData. bindPlanHeaderView, showTestimonials, bindVideoSection and
 * applyChartTypes all read that shared field, so they only work after a successful load. Chart
 * flags in the payload can start more requests through loadQuickInsights, and those fill a
 * container added at runtime. Fragments go into their containers through replaceFragment, and two
 * inner PagerAdapters build the testimonial and video carousels.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.norvirex.android.util.CircleIndicator
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BenefitOfPro
import com.norvirex.norvirex.model.GoProPurchaseData
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.ProPersonaliseChartsData
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.model.Testimonials
import com.norvirex.norvirex.user.adapter.ProPlanAdapter
import com.norvirex.norvirex.user.adapter.ProPlanFeaturesGridAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showErrorToast
import app.core.common.text.style.CustomTypefaceSpan2
import app.core.common.view.PagerPageTransformer
import app.data.api.ApiCallback as ApiCallback2
import app.booking.api.ApiClient2
import app.insights.compare.InsightType
import app.insights.compare.LiveMatchInsightsFragment
import app.insights.compare.ProChartsFragment
import app.insights.compare.TossInsightsFragment
import app.logging.core.Logger2

import java.util.Locale

import org.json.JSONException

import retrofit2.Call

class GoProActivityKt : BaseActivity() {
    /**
     * Parsed response from the last successful screen-data load. It is null until then, and every
     * bind method reads it through safe calls.
     */
    var purchaseData: GoProPurchaseData? = null
    /**
     * Progress dialog shown while screen data loads. It is replaced on each load and dismissed on
     * both the error path and the success path.
     */
    var progressDialog: Dialog? = null
    var featuresAdapter: ProFeaturesAdapter? = null
    var planFeaturesGridAdapter: ProPlanFeaturesGridAdapter? = null

    var planAdapter: ProPlanAdapter? = null
    /**
     * Tracks which language the menu toggle last picked. false means English, so the first tap
     * switches to Hindi.
     */
    private var isHindi = false

    /**
     * Request code that onActivityResult checks to pass a purchase result back to the caller.
     */
    private val purchaseRequestCode = 561
    private var selectedPlanIndex = -1
    private var pendingTitle = ""
    private var pendingSubtitle = ""
    private var pendingLanguage = ""
    /**
     * Match id sent to the screen-data and quick-insight endpoints. -1 is sent unchanged when
     * nothing sets it.
     */
    private var matchId = -1
    /**
     * Role sent to the screen-data endpoint. A blank value is sent as "player", anything else is
     * upper-cased.
     */
    private var playerRole = ""


    /**
     * Does not inflate a layout. It forwards the incoming extras to GoProABTestingActivityKtV2 and
     * finishes, so the caller's arguments reach the other screen unchanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.getRemoteConfig().getString("pro_landing_type")
        val intent = Intent(this, GoProABTestingActivityKtV2::class.java)
        val bundle = getIntent()?.getExtras()
        // getExtras can be null when the launching intent carried no extras, so the copy is
        // skipped in that case.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Inflates the language menu and forces the language item visible, so the toggle handled in
     * onOptionsItemSelected can be reached.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        val item = menu.findItem(R.id.action_lang)
        item.isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The tags passed here must match the tags given to ApiClient2.makeApiCall. The screen-data
     * request uses "getPurchaseProScreenData", so leaving the screen cancels a pending load before
     * its callback can touch views.
     */
    override fun onStop() {
        ApiClient2.cancelCall("getPurchaseProScreenData")
        ApiClient2.cancelCall("get-pro-personalized-insights")
        super.onStop()
    }

    /**
     * Up navigation returns RESULT_OK, and the language item flips isHindi and reloads the screen
     * data in the newly chosen language.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                setResult(RESULT_OK)
                AppUtils.finishActivity(this)

                return true
            }

            // The item title always names the language the user can switch to next. After choosing
            // Hindi it reads "English", and after switching back it reads the styled Hindi label.
            R.id.action_lang-> {
                if (!isHindi) {
                    isHindi = true
                    item.title = getString(R.string.english)
                    // The language code goes in as the heroPurchaseType argument, so the server
                    // returns the same screen with localised text. Passing true shows the payment
                    // bar while the request runs.
                    loadProScreenData("hn", true)

                } else {
                    isHindi = false

                    val hindi = AppUtils.getSpannableString(this, getString(R.string.hindi), getString(R.string.hindi))
                    item.title = hindi
                    loadProScreenData("en", true)

                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Requests the screen payload for the current role, match and language, parses it into
     * purchaseData, and then binds the header, benefit cards, chart area, plans, feature grid,
     * testimonials and videos in that order.
     */
    private fun loadProScreenData(heroPurchaseType: String, isShowDialog: Boolean) {

        // A logged-out session has no access token to send, so nothing is requested and the
        // current views stay as they are.
        if (NorviRex.getInstance().isLoggedOut()) {
            return
        }
        findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = if (isShowDialog)
            View.VISIBLE else View.GONE

        // Role example: playerRole "bowler" is sent as "BOWLER", and an empty or blank role is
        // sent as "player".
        val call: Call<JsonObject?>? = NorviRex.apiService.getPurchaseProScreenData(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().getAccessToken2(),
            if (playerRole.isBlank()) "player" else playerRole.uppercase(Locale.getDefault()),
            matchId,
            heroPurchaseType,
        )
        progressDialog = AppUtils.showProgress(this, true)

        ApiClient2.makeApiCall("getPurchaseProScreenData", call, object : ApiCallback2 {
            override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // On failure the error is shown as a toast and the dialog is dismissed.
                // purchaseData keeps its previous value and the views are not rebound.
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    showErrorToast(this@GoProActivityKt, errorResponse.message)
                    AppUtils.dismissProgress(progressDialog)
                    return
                }

                val jsonObject = response!!.data as JsonObject
                Logger2.log("getPurchaseProScreenData $jsonObject")

                try {
                    val gson = Gson()
                    // Gson maps the JSON into GoProPurchaseData, and the later bindings read from
                    // that object rather than from the raw JSON.
                    purchaseData = gson.fromJson(jsonObject.toString(), GoProPurchaseData::class.java)
                    findViewById<TextView>(R.id.tvHeaderTitle)!!.text =
                        Html.fromHtml(purchaseData?.title)
                    findViewById<TextView>(R.id.tvHeaderDescription)!!.text =
                        Html.fromHtml(purchaseData?.description)
                    findViewById<TextView>(R.id.tvProBenefitsTitle)!!.text =
                        Html.fromHtml(purchaseData?.benefitProTitle)
                    // Cric insights card binding
                    findViewById<TextView>(R.id.tvCricInsightsTitle)!!.text =
                        purchaseData?.benefitOfPro?.title
                    findViewById<TextView>(R.id.tvCricInsightsDescription)!!.text =
                        Html.fromHtml(purchaseData?.benefitOfPro?.description)
                    findViewById<TextView>(R.id.tvCricInsightsFooter)!!.text =
                        Html.fromHtml(purchaseData?.benefitOfPro?.footerText)

                    findViewById<Button>(R.id.btnBecomePro)!!.text =
                        purchaseData?.benefitOfPro?.primaryButtonText

                    findViewById<TextView>(R.id.tvLearnMore)!!.text =
                        purchaseData?.benefitOfPro?.secondaryButtonText

                    findViewById<Button>(R.id.btnMakePayment)!!.text = getString(R.string.btn_continue)

                    // The server chooses the chart layout. A value of 1 shows the two fragment
                    // containers and hides the static list, and any other value shows the static
                    // chart list instead.
                    if (purchaseData?.benefitOfPro?.isContainChartData == 1) {
                        findViewById<FrameLayout>(R.id.containerChartOne)!!.visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.containerChartTwo)!!.visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerStaticChart)!!.visibility = View.GONE
                        // Only this branch builds live chart fragments, and they are placed by the
                        // flags in chartTypes.
                        applyChartTypes(purchaseData?.benefitOfPro!!)
                    } else {
                        findViewById<FrameLayout>(R.id.containerChartOne)!!.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.containerChartTwo)!!.visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerStaticChart)!!.visibility =
                            View.VISIBLE

                        val staticCharts = purchaseData?.benefitOfPro?.staticChartData
                        if (staticCharts?.isNotEmpty()!!) {

                            // The true flag separates the static-chart use of ProFeaturesAdapter
                            // from the benefit-card use further down, which passes false.
                            val staticChartAdapter = ProFeaturesAdapter(
                                R.layout.raw_go_pro_benefits,
                                staticCharts,
                                true
                            )
                            findViewById<RecyclerView>(R.id.recyclerStaticChart)!!.adapter =
                                staticChartAdapter
                        }
                    }

                    // RecyclerView binding
                    val items = purchaseData?.benefitsOfProOtherCards
                    if (items?.isNotEmpty()!!) {

                        featuresAdapter = ProFeaturesAdapter(
                            R.layout.raw_go_pro_benefits,
                            items,
                            false
                        )
                        findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.adapter =
                            featuresAdapter
                    }


                    //pro plan add list
                    val plans = purchaseData?.proPlanData?.plans
                    // The grid span equals the plan count, so all plans share one row. For
                    // example, three plans give three columns.
                    if (plans?.isNotEmpty()!!) {
                        findViewById<RecyclerView>(R.id.recyclerViewPlan)!!.layoutManager =
                            GridLayoutManager(
                                this@GoProActivityKt,
                                purchaseData?.proPlanData?.plans?.size ?: 3
                            )
                        // The second-to-last plan starts out selected. With three plans,
                        // popularIndex is 3 - 2 = 1, so the middle plan is highlighted and shown
                        // in the plan header.
                        val popularIndex = purchaseData?.proPlanData?.plans!!.size - 2
                        planAdapter = ProPlanAdapter(
                            R.layout.raw_pro_plan_item,
                            purchaseData?.proPlanData?.plans!!,
                            false
                        )

                        // The selection is set before the adapter is attached, so no change
                        // notification is needed and the first layout already shows the highlight.
                        planAdapter?.setSelectedPositionWithoutNotify(
                            popularIndex
                        )

                        findViewById<RecyclerView>(R.id.recyclerViewPlan)!!.adapter = planAdapter

                        val selectedPlan = purchaseData?.proPlanData?.plans?.get(popularIndex)

                        bindPlanHeaderView(selectedPlan)
                        // Features Grid
                        val features = purchaseData?.proPlanData?.featuresList
                        if (features?.isNotEmpty()!!) {

                            // The grid adapter gets both the features and the plans so it can lay
                            // out features against each plan.
                            planFeaturesGridAdapter = ProPlanFeaturesGridAdapter(
                                R.layout.raw_pro_plan_feature_grid_item,
                                purchaseData?.proPlanData?.featuresList!!,purchaseData?.proPlanData?.plans!!
                            )

                            // The grid highlight follows the plan adapter's current selection,
                            // which is popularIndex at this point, and falls back to -1 if the
                            // plan adapter is missing.
                            planFeaturesGridAdapter?.updateHighlightStyle(planAdapter?.getSelectedPosition() ?: -1)
                            findViewById<RecyclerView>(R.id.recyclerViewPlanGrid)!!.adapter =
                                planFeaturesGridAdapter
                        }
                    }

                    showTestimonials()

                    bindVideoSection()

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The payment bar is shown at the end of every successful response, even when the
                // load began with isShowDialog false.
                findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.VISIBLE
                AppUtils.dismissProgress(progressDialog)

            }
        })
    }


    /**
     * Forwards the purchase screen's result to this activity's caller and closes this screen.
     * Results with other request codes, or ones that are not OK, keep the screen open.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == purchaseRequestCode) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Back returns RESULT_OK just like up navigation, so the caller cannot tell a back press from
     * a normal exit.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        AppUtils.finishActivity(this)

    }

    /**
     * Fills the header card with the given plan's name, icon and price. A null plan leaves the
     * name and price empty because of the safe calls.
     */
    fun bindPlanHeaderView(planItem: ProPlanItem?) {
        findViewById<TextView>(R.id.tvPlanName)!!.text = planItem?.title

        //  Plan Icon
        AppUtils.loadImage(
            this, planItem?.icon,
            findViewById<AppCompatImageView>(R.id.ivPlanIcon),
            true, true, -1, false, null, "", ""
        )

        // Price
        findViewById<TextView>(R.id.tvPlanPrice)!!.text = planItem?.price
    }

    /**
     * Sets the video header title, then builds a peeking carousel when there are videos and hides
     * the whole section when there are none.
     */
    private fun bindVideoSection() {
        // Insight videos
        val videos = purchaseData?.cricInsightVideo?.videos

        val llHeader = findViewById<TextView>(R.id.tvVideoTitle)!!
        llHeader.text = purchaseData?.cricInsightVideo?.headerTitle


        if (!videos.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.lnrVideos)!!.visibility = View.VISIBLE
            val adapter = VideoPagerAdapter(videos)
            findViewById<WrapContentViewPager>(R.id.pagerVideos)!!.adapter = adapter
            // Setting the offscreen limit to the page count keeps every page alive, so swiping
            // never rebuilds a page.
            findViewById<WrapContentViewPager>(R.id.pagerVideos)!!.offscreenPageLimit = videos.size
            // With clipToPadding off, the 30 dp side padding set below lets the neighbouring pages
            // show at the edges. For example, at density 3.0 that padding is 90 px on each side.
            findViewById<WrapContentViewPager>(R.id.pagerVideos)!!.clipToPadding = false
            // The indicator is wired after the adapter is set, so it reads the page count from the
            // adapter.
            findViewById<CircleIndicator>(R.id.indicatorVideos)!!.setViewPager(
                findViewById(
                    R.id.pagerVideos
                )
            )

            findViewById<WrapContentViewPager>(R.id.pagerVideos)!!.setPadding(
                (AppUtils.getScreenDensity(this) * 30f).toInt(), 0, (AppUtils.getScreenDensity(this) * 30f).toInt(), 0
            )
            findViewById<WrapContentViewPager>(R.id.pagerVideos)!!.setPageTransformer(
                false,
                PagerPageTransformer(this, false)
            )

        } else {
            findViewById<LinearLayout>(R.id.lnrVideos)?.visibility = View.GONE
        }
    }

    /**
     * Builds the testimonial carousel in the same way as the video section: it sets the header
     * text, binds pages when the list is non-empty, and hides the block otherwise.
     */
    private fun showTestimonials() {
        val testimonialsData = purchaseData?.cricTestimonials?.testimonials
        findViewById<TextView>(R.id.tvTestimonialTitle)!!.text =
            purchaseData?.cricTestimonials?.headerTitle

        if (!testimonialsData.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.lnrTestimonial)!!.visibility = View.VISIBLE
            val placeAdapter = TestimonialPagerAdapter(testimonialsData)
            findViewById<WrapContentViewPager>(R.id.pagerTestimonial)!!.adapter = placeAdapter
            findViewById<WrapContentViewPager>(R.id.pagerTestimonial)!!.offscreenPageLimit =
                testimonialsData.size
            findViewById<WrapContentViewPager>(R.id.pagerTestimonial)!!.clipToPadding = false
            findViewById<CircleIndicator>(R.id.indicator)!!.setViewPager(
                findViewById(
                    R.id.pagerTestimonial
                )
            )
            findViewById<WrapContentViewPager>(R.id.pagerTestimonial)!!.setPadding(
                (AppUtils.getScreenDensity(this) * 30f).toInt(), 0, (AppUtils.getScreenDensity(this) * 30f).toInt(), 0
            )
            findViewById<WrapContentViewPager>(R.id.pagerTestimonial)!!.setPageTransformer(
                false,
                PagerPageTransformer(this, false)
            )

        } else {
            findViewById<LinearLayout>(R.id.lnrTestimonial)!!.visibility = View.GONE
        }
    }

    /**
     * Checks each chart flag in order and places a fragment for every flag equal to 1. Each
     * container is used by several flags, and every replace swaps out the fragment already there.
     * For example, if outType and typesOfWicket are both 1, containerChartOne ends up showing the
     * types-of-wicket chart. A null chartTypes places nothing.
     */
    private fun applyChartTypes(benefit: BenefitOfPro) {
        val ct = benefit.chartTypes
        if (ct?.outType == 1) replaceFragment(
            R.id.containerChartOne,
            ProChartsFragment.newInstance(InsightType.BATSMAN_OUT_TYPE_CHART)
        )
        if (ct?.outBetweenRuns == 1) replaceFragment(
            R.id.containerChartTwo,
            ProChartsFragment.newInstance(InsightType.BATSMAN_OUT_BETWEEN_CHART)
        )
        if (ct?.typesOfWicket == 1) replaceFragment(
            R.id.containerChartOne,
            ProChartsFragment.newInstance(InsightType.BOWLER_TYPES_OF_WICKET)
        )
        if (ct?.extras == 1) replaceFragment(
            R.id.containerChartTwo,
            ProChartsFragment.newInstance(InsightType.BOWLER_EXTRAS)
        )
        if (ct?.toss == 1) replaceFragment(
            R.id.containerChartOne,
            TossInsightsFragment.newInstance(InsightType.TEAM_TOSS, "")
        )
        if (ct?.averageRuns == 1) replaceFragment(
            R.id.containerChartTwo,
            ProChartsFragment.newInstance(InsightType.TEAM_AVG_RUNS)
        )
        if (ct?.attackingBatsmen == 1) replaceFragment(
            R.id.containerChartOne,
            LiveMatchInsightsFragment.newInstance(InsightType.MATCH_ATTACKING_BATSMAN, "")
        )
        if (ct?.wicketTakingBowler == 1) replaceFragment(
            R.id.containerChartTwo,
            LiveMatchInsightsFragment.newInstance(InsightType.MATCH_WICKET_TAKING_BOWLER, "")
        )
        // The two quick-insight flags do not use the fixed containers. Each starts a network
        // request whose result fills lnrMultipleFrameContainer.
        if (ct?.quickUpcomingInsights == 1) loadQuickInsights("upcoming")
        if (ct?.quickPastInsights == 1) loadQuickInsights("past")
        if (ct?.tournamentWinRatio == 1) replaceFragment(
            R.id.containerChartOne,
            ProChartsFragment.newInstance(InsightType.TOURNAMENT_WIN_RATIO)
        )
        if (ct?.tournamentAvgScore == 1) replaceFragment(
            R.id.containerChartTwo,
            TossInsightsFragment.newInstance(InsightType.TOURNAMENT_AVG_SCORE, "")
        )
        if (ct?.groundWinRatio == 1) replaceFragment(
            R.id.containerChartOne,
            ProChartsFragment.newInstance(InsightType.GROUND_WIN_RATIO)
        )
        if (ct?.groundAvgScore == 1) replaceFragment(
            R.id.containerChartTwo,
            TossInsightsFragment.newInstance(InsightType.GROUND_AVG_SCORE, "")
        )
    }

    /**
     * Does nothing while the activity is finishing. commitAllowingStateLoss lets the transaction
     * run from network callbacks that arrive after state has been saved, and addToBackStack
     * records one entry for each replace.
     */
    private fun replaceFragment(containerId: Int, fragment: Fragment) {
        if (!isFinishing) {
            supportFragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss()
        }
    }

    /**
     * Applies the custom typeface span across the whole title before handing it to the action bar.
     * Without an action bar it falls back to the default title handling.
     */
    override fun setTitle(title: CharSequence) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)),
                0,
                s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            actionBar.setTitle(s)
            AppUtils.styleActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * "upcoming" calls the upcoming-match endpoint, and every other value calls the past-match
     * endpoint. The response then becomes insight cards in lnrMultipleFrameContainer.
     */
    private fun loadQuickInsights(period: String) {
        val call = if ("upcoming" == period) NorviRex.apiService.getUpcomingMatchQuickInsights(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().getAccessToken2(),
            matchId, "2"
        )
        else NorviRex.apiService.getPastMatchQuickInsights(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().getAccessToken2(),
            matchId, "2"
        )
        ApiClient2.makeApiCall("getMatchQuickInsights", call, object : ApiCallback2 {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // Errors are only logged, so the container stays as it was and no toast appears.
                if (error != null) {
                    Logger2.log("getMatchQuickInsights err $error")
                    return
                }
                val jsonObject = response!!.jsonObject
                Logger2.log("getMatchQuickInsights JSON $jsonObject")
                try {
                    val gson = Gson()
                    findViewById<LinearLayout>(R.id.lnrMultipleFrameContainer)!!.visibility =
                        View.VISIBLE
                    // The container is cleared before cards are added. When both the upcoming and
                    // past flags are set, both responses share this container, so the response
                    // that arrives last sets its contents.
                    findViewById<LinearLayout>(R.id.lnrMultipleFrameContainer)!!.removeAllViews()
                    val chartsData = gson.fromJson(
                        jsonObject.toString(), ProPersonaliseChartsData::class.java
                    )
                    if (period == "live") {
                        // Batsmen insights
                        val batsmenItems = chartsData.batsmenInsights
                        if (!batsmenItems.isNullOrEmpty()) {
                            // Empty lines are dropped, then the rest are joined with HTML breaks.
                            // For example, ["a", "", "b"] becomes "a<br><br>b". If every line was
                            // empty, no card is created.
                            val batsmenText = batsmenItems
                                .filter { it.isNotEmpty() }
                                .joinToString("<br><br>")
                            if (batsmenText.isNotEmpty()) {
                                replaceFragment(
                                    addChartContainer().id,
                                    TossInsightsFragment.newInstance(
                                        InsightType.MATCH_INSIGHTS,
                                        batsmenText
                                    )
                                )
                            }
                        }

                        // Bowlers insights
                        val bowlersItems = chartsData.bowlersInsights
                        if (!bowlersItems.isNullOrEmpty()) {
                            val bowlersText = bowlersItems
                                .filter { it.isNotEmpty() }
                                .joinToString("<br><br>")
                            if (bowlersText.isNotEmpty()) {
                                val frame = FrameLayout(this@GoProActivityKt)
                                findViewById<LinearLayout>(R.id.lnrMultipleFrameContainer)!!.addView(frame)
                                frame.id = View.generateViewId()
                                replaceFragment(
                                    addChartContainer().id,
                                    TossInsightsFragment.newInstance(
                                        InsightType.MATCH_INSIGHTS,
                                        bowlersText
                                    )
                                )
                            }
                        }
                    } else {
                        // Upcoming or past — one card per insight
                        chartsData.quickInsights?.forEach { insight ->
                            if (insight.isNotEmpty()) {
                                val frame = FrameLayout(this@GoProActivityKt)
                                findViewById<LinearLayout>(R.id.lnrMultipleFrameContainer)!!.addView(frame)
                                frame.id = View.generateViewId()
                                replaceFragment(
                                    addChartContainer().id,
                                    TossInsightsFragment.newInstance(
                                        InsightType.MATCH_INSIGHTS,
                                        insight
                                    )
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Creates an empty FrameLayout in the insights container and gives it a generated id. The
     * fragment manager needs that id as a target, and each new card gets its own slot.
     */
    private fun addChartContainer(): FrameLayout {
        val frame = FrameLayout(this)
        findViewById<LinearLayout>(R.id.lnrMultipleFrameContainer)!!.addView(frame)
        frame.id = View.generateViewId()
        return frame
    }

    /**
     * Builds one testimonial page per list entry. Each inflated view is returned as the page key,
     * which is why isViewFromObject compares by identity.
     */
    inner class TestimonialPagerAdapter(private val testimonials: List<Testimonials>) :
        PagerAdapter() {

        override fun getCount(): Int = testimonials.size
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(this@GoProActivityKt)
            val itemView = inflater.inflate(R.layout.raw_testimonial, container, false)

            val tvPlayerName = itemView.findViewById<TextView>(R.id.tvPlayerName)!!
            val tvReview = itemView.findViewById<TextView>(R.id.tvReview)!!
            val ratingBar = itemView.findViewById<AppCompatRatingBar>(R.id.ratingBar)!!
            val ivProTag = itemView.findViewById<ImageView>(R.id.ivProTag)!!
            val playerImage = itemView.findViewById<CircleImageView>(R.id.imgPlayer)!!

            val card = testimonials[position]
            // Pro icon show/hide logic
            ivProTag.visibility = if (card.isPlayerPro == 1)
                View.VISIBLE else View.GONE

            // photo
            if (AppUtils.isEmptyString(card.profilePhoto)) {
                playerImage.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.loadImage(
                    this@GoProActivityKt,
                    card.profilePhoto,
                    playerImage,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }

            tvPlayerName.text = card.name
            // The star count and the rating use the same value, so every star is filled. For
            // example, a rating of 4 shows four out of four stars. A null rating throws here.
            ratingBar.numStars = card.ratting!!
            ratingBar.rating = card.ratting!!.toFloat()
            tvReview.text = Html.fromHtml(card.bodyContent)
            // Tapping the photo opens it full screen through AppUtils.showFullImage.
            playerImage.setOnClickListener {
                openTestimonialProfile(this@GoProActivityKt, card, it)
            }
            container.addView(itemView)
            return itemView
        }

        /**
         * Removes the page view that instantiateItem added, which keeps the container in step with
         * the pager's page set.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        private fun openTestimonialProfile(
            act: GoProActivityKt, data: Testimonials,
            sharedImageView: View
        ) {
            AppUtils.showFullImage(
                act, data.profilePhoto
            )
        }

    }

    /**
     * Builds one video card per entry. The thumbnail comes from a string-resource URL template
     * filled with the video id, and tapping the card opens the in-app player.
     */
    inner class VideoPagerAdapter(private val items: List<InsightVideos>) : PagerAdapter() {

        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view =
                LayoutInflater.from(this@GoProActivityKt)
                    .inflate(R.layout.raw_header_video_insight, container, false)

            val ivImageVideos = view.findViewById<ImageView>(R.id.ivVideos)!!
            val cardHeader: CardView = view.findViewById<CardView>(R.id.card_header)!!
            val tvHTitle = view.findViewById<TextView>(R.id.tvTitle)!!
            val tvHDescription = view.findViewById<TextView>(R.id.tvDescription)!!
            val data = items[position]
            tvHTitle.text = data.title
            // An empty video id shows the default image, because no thumbnail URL can be built
            // without an id.
            if (AppUtils.isEmptyString(data.id)) {
                ivImageVideos.setImageResource(R.drawable.default_player)
            } else {
                val videoThumbUrl = getString(R.string.youtube_thumb_url, data.id)
                AppUtils.loadImage(
                    this@GoProActivityKt,
                    getString(R.string.youtube_thumb_url, data.id),
                    ivImageVideos,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }
            tvHDescription.text = data.description
            cardHeader.setOnClickListener { openVideo(this@GoProActivityKt, data, it) }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Launches the player screen and passes the video id under "extra_video_id", the key the
         * player screen reads.
         */
        private fun openVideo(
            act: GoProActivityKt, data: InsightVideos, sharedImageView: View
        ) {
            val intent = Intent(act, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                data.id,
            )
            act.startActivity(intent)
        }
    }
}
