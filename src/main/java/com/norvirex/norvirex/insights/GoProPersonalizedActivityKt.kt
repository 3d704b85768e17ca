/*
 * Shows a personalized "become pro" screen as a horizontally paged set of insight and reward
 * cards, chosen from a model passed in the launching intent. onCreate inflates the layout, reads
 * the intent extras into fields, builds the pager from flags in that model that equal 1, and wires
 * the buttons; the order matters because the pager reads the model and ids read from the extras. A
 * page-change listener swaps the header text depending on which card is showing, and a container
 * fragment is always the last page. When quick-insight flags are set, an API call runs and, on
 * success, builds a new adapter that replaces the one already on the pager. Pending calls are
 * cancelled by tag in onStop.
 */
package com.norvirex.norvirex.insights

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.main.insights.InsightsCardFragment as CardFragment
import app.insights.compare.GoProBuyFragment as ChartContainerFragment
import app.insights.compare.InsightType
import app.insights.compare.LiveMatchInsightsFragment
import app.insights.compare.ProChartsFragment
import app.insights.compare.TossInsightsFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import app.core.common.view.PagerPageTransformer
import app.logging.core.Logger2
import com.norvirex.android.view.Button
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.GetProPersonalizedModel
import com.norvirex.norvirex.model.ProPersonaliseChartsData
import com.google.gson.Gson
import org.json.JSONException

class GoProPersonalizedActivityKt : BaseActivity() {
    /**
     * Created in setupCharts, then reassigned by the quick-insights callback, so it always refers
     * to whichever adapter was built last.
     */
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * Always the last page added to the adapter; onPageSelected calls onCardSelected on it when
     * that page is shown.
     */
    var insightsFragment: ChartContainerFragment? = null
    var personalizedModel: GetProPersonalizedModel? = null
    /**
     * Compared in onActivityResult; only a RESULT_OK result carrying this code is passed back to
     * this screen's caller.
     */
    private val requestCode = 561
    /**
     * Sent as the "source" property of the page-visit analytics event; stays empty when the extra
     * is absent.
     */
    private var fromTag: String = ""
    private var promoCode: String = ""
    /**
     * Becomes "player" if the key is present but its value or the extras bundle is null; stays
     * empty if the key is absent.
     */
    private var fromType = ""
  /**
   * Passed as the id to both quick-insights endpoints; stays -1 when the extra is absent.
   */
  private var fromTypeId = -1
    var mode: Int = 1
    private var pendingSource: String = ""
    private var requestedPosition: Int? = -1
    private var requestedIndex: Int? = -1

    /**
     * setContentView must come before readIntentExtras, which looks up views, and readIntentExtras
     * must come before setupCharts, which reads personalizedModel and fromTypeId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_pro_personalized)

        // The non-null assertion throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        title = getString(R.string.become_pro)

        readIntentExtras()
        setupCharts()
        setupClickListeners()
        // Analytics failures are caught and printed so they cannot stop the screen from opening.
        try {
            Analytics.with(this).track("ch_pro_personalized_page_visit", "source", fromTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each extra is read only when its key exists, so a missing key leaves the field's default in
     * place.
     */
    private fun readIntentExtras() {
        run {
            if (intent.hasExtra("isProFromType")) {
                fromType = intent.extras?.getString("isProFromType", "player") ?: "player"
            }
            if (intent.hasExtra("isProFromTypeId")) {
                fromTypeId = intent.extras?.getInt("isProFromTypeId", -1) ?: -1
            }
            if (intent.hasExtra("pro_from_tag")) {
                fromTag = intent.extras?.getString("pro_from_tag") ?: ""
            }
            if (intent.hasExtra("insights_promo_code")) {
                promoCode = intent.extras?.getString("insights_promo_code") ?: ""
            }
            if (intent.hasExtra("extra_pro_pesonalized_data")) {
                // Left null when the extra is missing; every flag check in setupCharts then fails
                // and the pager holds only the container fragment.
                personalizedModel = intent.extras?.getParcelable("extra_pro_pesonalized_data")
            }
            // A null model or header gives null text, which leaves the header blank.
            val tvHeader = findViewById<TextView>(R.id.tvHeaderTitle)!!
            tvHeader.text = personalizedModel?.proPersonalizedCardData?.headerText
            // The greeting is set only for a signed-in user; otherwise tvName keeps its layout
            // text.
            if (NorviRex.getInstance().currentUser != null) {
                findViewById<TextView>(R.id.tvName)!!.text = getString(R.string.hi_name, NorviRex.getInstance().currentUser.name)
            }

            // Converts 26 density-independent units to pixels, for example density 3.0 gives 78
            // px, matching the pager's side padding so the text lines up with the cards.
            findViewById<TextView>(R.id.tvName)!!.setPadding((AppUtils.getScreenDensity(this) * 26).toInt(), 0, 0, 0)
            findViewById<TextView>(R.id.tvHeaderTitle)!!.setPadding((AppUtils.getScreenDensity(this) * 26).toInt(), 0, 0, 0)

        }
    }

    /**
     * Builds and configures the pager with all available Pro Insights cards.
     * Each insight card is added based on the chart types enabled in the personalized data.
     */
    private fun setupCharts() {
        // The order of the flag checks below sets the page order.
        pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)

        // ============ BATSMAN INSIGHTS ============
        if (personalizedModel?.chartTypes?.outType == 1) {
            pagerAdapter!!.addFragment(ProChartsFragment.factory.create(InsightType.BATSMAN_OUT_TYPE_CHART), "")
        }
        if (personalizedModel?.chartTypes?.outBetweenRuns == 1) {
            pagerAdapter!!.addFragment(ProChartsFragment.factory.create(InsightType.BATSMAN_OUT_BETWEEN_CHART), "")
        }

        // ============ BOWLER INSIGHTS ============
        if (personalizedModel?.chartTypes?.typesOfWicket == 1) {
            pagerAdapter!!.addFragment(ProChartsFragment.factory.create(InsightType.BOWLER_TYPES_OF_WICKET), "")
        }
        if (personalizedModel?.chartTypes?.extras == 1) {
            pagerAdapter!!.addFragment(ProChartsFragment.factory.create(InsightType.BOWLER_EXTRAS), "")
        }

        // ============ TEAM INSIGHTS ============
        if (personalizedModel?.chartTypes?.toss == 1) {
            pagerAdapter!!.addFragment(TossInsightsFragment.create(InsightType.TEAM_TOSS, ""), "")
        }
        if (personalizedModel?.chartTypes?.averageRuns == 1) {
            pagerAdapter!!.addFragment(ProChartsFragment.factory.create(InsightType.TEAM_AVG_RUNS), "")
        }

        // ============ LIVE MATCH INSIGHTS ============
        if (personalizedModel?.chartTypes?.attackingBatsmen == 1) {
            pagerAdapter!!.addFragment(LiveMatchInsightsFragment.factory.create(InsightType.MATCH_ATTACKING_BATSMAN, ""), "")
        }
        if (personalizedModel?.chartTypes?.wicketTakingBowler == 1) {
            pagerAdapter!!.addFragment(LiveMatchInsightsFragment.factory.create(InsightType.MATCH_WICKET_TAKING_BOWLER, ""), "")
        }
        // Adds no page here; it starts an asynchronous request whose result replaces the adapter
        // built in this method.
        if (personalizedModel?.chartTypes?.quickUpcomingInsights == 1) {
            loadQuickInsights("upcoming")
        }
        if (personalizedModel?.chartTypes?.quickPastInsights == 1) {
            loadQuickInsights("past")
        }

        // ============ TOURNAMENT INSIGHTS ============
        if (personalizedModel?.chartTypes?.tournamentWinRatio == 1) {
            pagerAdapter!!.addFragment(ProChartsFragment.factory.create(InsightType.TOURNAMENT_WIN_RATIO), "")
        }
        if (personalizedModel?.chartTypes?.tournamentAvgScore == 1) {
            pagerAdapter!!.addFragment(TossInsightsFragment.create(InsightType.TOURNAMENT_AVG_SCORE, ""), "")
        }

        // ============  REWARD CARDS ============
        if (personalizedModel?.claimTShirtData?.isDisplay == 1) {
            pagerAdapter!!.addFragment(CardFragment.factory.create("CLAIM_T_SHIRT", personalizedModel?.claimTShirtData), "")
        }
        if (personalizedModel?.partnerShopData?.isDisplay == 1) {
            pagerAdapter!!.addFragment(CardFragment.factory.create("PARTNER_SHOP", personalizedModel?.partnerShopData), "")
        }

        // Added after every other card, so it sits at index count - 1, which the page listener
        // relies on to show lastCardHeaderText.
        insightsFragment = ChartContainerFragment()
        pagerAdapter!!.addFragment(insightsFragment!!, "")

        findViewById<ViewPager>(R.id.viewPager)!!.adapter = pagerAdapter
        // With the limit set to the page count, the pager keeps every page created rather than
        // destroying distant ones.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = pagerAdapter!!.count
        // Turning off clipToPadding together with equal side padding lets the neighbouring cards
        // show at the edges; for example, density 2.0 gives 52 px on each side.
        findViewById<ViewPager>(R.id.viewPager)!!.clipToPadding = false
        findViewById<ViewPager>(R.id.viewPager)!!.setPadding((AppUtils.getScreenDensity(this) * 26).toInt(), 0, (AppUtils.getScreenDensity(this) * 26).toInt(), 0)
        findViewById<ViewPager>(R.id.viewPager)!!.setPageTransformer(false, PagerPageTransformer(this, false))

        findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // selectedPage is 1-based; with 5 pages, position 4 gives selectedPage 5, equal to the
            // count, so the last-card header is shown.
            override fun onPageSelected(position: Int) {
                val selectedPage = position + 1
                val pagerCount = pagerAdapter?.count ?: 0
                val tvHeader = findViewById<TextView>(R.id.tvHeaderTitle)!!
                if (selectedPage == pagerCount) {
                    tvHeader.text = personalizedModel?.proPersonalizedCardData?.lastCardHeaderText
                } else {
                    tvHeader.text = personalizedModel?.proPersonalizedCardData?.headerText
                }

                // The header set above can be overridden below when the selected page is a reward
                // card.
                val selectedFragment: Fragment? = pagerAdapter!!.getFragmentAt(position)
                if (selectedFragment is ChartContainerFragment) {
                    // Restores the reference from the adapter if the field was cleared, so the
                    // selected container still gets notified.
                    if (insightsFragment == null) {
                        insightsFragment = pagerAdapter!!.getFragmentAt(position) as ChartContainerFragment?
                    }
                    insightsFragment?.let { fragment ->
                        if (fragment.activity != null) {
                            fragment.onCardSelected()
                        }
                    }

                } else if (selectedFragment is CardFragment) {
                    // Show header text based on card type
                    (pagerAdapter?.getFragmentAt(position) as CardFragment?)?.let { cardFragment ->
                        if (cardFragment.activity != null) {
                            // The keys are compared with the same literals passed to the card
                            // factory when the cards were added.
                            val cardKey = cardFragment.cardKey
                            when {
                                cardKey.equals("CLAIM_T_SHIRT") -> {
                                    tvHeader.text = personalizedModel?.claimTShirtData?.headerTextTwo
                                }

                                cardKey.equals("PARTNER_SHOP") -> {
                                    tvHeader.text = personalizedModel?.partnerShopData?.headerTextTwo
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Loads quick insights for upcoming or past matches.
     * @param type Type of quick insights: "upcoming" or "past"
     */
    private fun loadQuickInsights(type: String) {
        // Any type other than "upcoming" calls the past-insights endpoint; the tag matches one
        // cancelled in onStop. When both flags are set, two requests run, and each successful
        // response builds and attaches its own adapter.
        ApiClient2.call("getMatchQuickInsights", (if (type == "upcoming") NorviRex.apiService.getUpcomingInsights(AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken2, fromTypeId, "2") else NorviRex.apiService.getPastInsights(AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken2, fromTypeId, "2")), object : ApiCallback() {

            // On error the response is only logged and the pager keeps its current adapter.
            override fun onResult(errResponse: ErrorResponse?, response: BaseResponse?) {
                errResponse?.let {
                    Logger2.log("getMatchQuickInsights err $it")
                } ?: run {
                    // Assumes a non-null response whenever no error response is given.
                    val jsonResponse = response!!.jsonObject
                    Logger2.log("getMatchQuickInsights JSON $jsonResponse")
                    try {
                        val gson = Gson()
                        // A fresh adapter, so once it is attached the chart cards added in
                        // setupCharts are no longer shown.
                        pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)
                        val insightsData = gson.fromJson(jsonResponse.toString(), ProPersonaliseChartsData::class.java)

                        // Add insights based on insight type and content availability
                        if (type == "live") {
                            // Process batsmen insights
                            val batsmenInsights = insightsData.batsmenInsights
                            // Non-empty entries are joined with two HTML line breaks into one
                            // page; for example ["A", "", "B"] becomes "A<br><br>B".
                            if (batsmenInsights != null && batsmenInsights.isNotEmpty()) {
                                var batsmenInsightText = ""
                                for (i in batsmenInsights.indices) {
                                    if (batsmenInsights[i].isNotEmpty()) {
                                        batsmenInsightText = if (batsmenInsightText.isEmpty()) {
                                            batsmenInsights[i]
                                        } else {
                                            batsmenInsightText + "<br><br>" + batsmenInsights[i]
                                        }
                                    }
                                }
                                if (batsmenInsightText.isNotEmpty()) {
                                    pagerAdapter?.addFragment(TossInsightsFragment.create(InsightType.MATCH_INSIGHTS, batsmenInsightText), "")
                                }
                            }

                            // Process bowlers insights
                            val bowlersInsights = insightsData.bowlersInsights
                            // Bowler entries are joined the same way as batsmen entries and get
                            // their own page.
                            if (bowlersInsights != null && bowlersInsights.isNotEmpty()) {
                                var bowlersInsightText = ""
                                for (i in bowlersInsights.indices) {
                                    if (bowlersInsights[i].isNotEmpty()) {
                                        bowlersInsightText = if (bowlersInsightText.isEmpty()) {
                                            bowlersInsights[i]
                                        } else {
                                            bowlersInsightText + "<br><br>" + bowlersInsights[i]
                                        }
                                    }
                                }
                                if (bowlersInsightText.isNotEmpty()) {
                                    pagerAdapter?.addFragment(TossInsightsFragment.create(InsightType.MATCH_INSIGHTS, bowlersInsightText), "")
                                }
                            }
                        } else {
                            // Process quick insights
                            val quickInsights = insightsData.quickInsights
                            // Each non-empty quick-insight string becomes its own page; empty
                            // strings are skipped.
                            if (quickInsights != null && quickInsights.isNotEmpty()) {
                                for (i in quickInsights.indices) {
                                    if (quickInsights[i].isNotEmpty()) {
                                        pagerAdapter?.addFragment(TossInsightsFragment.create(InsightType.MATCH_INSIGHTS, quickInsights[i]), "")
                                    }
                                }
                            }
                        }

                        // Attach adapter if there are insights
                        if ((pagerAdapter?.count ?: 0) > 0) {
                            // Add CardFragments
                            if (personalizedModel?.claimTShirtData?.isDisplay == 1) {
                                // Reached only when at least one insight page was added; otherwise
                                // the adapter from setupCharts stays on the pager. The reward
                                // cards follow the insight pages, as they do in setupCharts.
                                pagerAdapter!!.addFragment(CardFragment.factory.create("CLAIM_T_SHIRT", personalizedModel?.claimTShirtData), "")
                            }
                            if (personalizedModel?.partnerShopData?.isDisplay == 1) {
                                pagerAdapter!!.addFragment(CardFragment.factory.create("PARTNER_SHOP", personalizedModel?.partnerShopData), "")
                            }

                            // A new container instance replaces the field so the page listener
                            // notifies the one on the current adapter, again as the last page.
                            insightsFragment = ChartContainerFragment()
                            pagerAdapter!!.addFragment(insightsFragment!!, "")

                            // Swapping the adapter resets the pager to this new set of pages.
                            findViewById<ViewPager>(R.id.viewPager)!!.adapter = pagerAdapter
                            findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = pagerAdapter!!.count
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun onBecomeProClick(view: View) {
    }

    /** Handles back navigation */
    override fun onBackPressed() {
        // The result is set before finishing, so callers always see RESULT_OK on back navigation.
        setResult(RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    /** Handles toolbar home button click */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val i = item.itemId
        // The up arrow enabled in onCreate goes through the same back handling, returning true to
        // consume the event.
        if (i == android.R.id.home) {
            /**Handle on back press button click */
            onBackPressed()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes or a non-OK result leave the screen open.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // Forwards the child's data unchanged to this screen's caller, then closes this
            // screen.
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onStop() {
        // Requests are cancelled by tag, including "getMatchQuickInsights", which
        // loadQuickInsights uses.
        ApiClient2.cancel("getPricingPlans")
        ApiClient2.cancel("getGoProContent")
        ApiClient2.cancel("AddPaymentRequestKt")
        ApiClient2.cancel("updatePaymentRequest")
        ApiClient2.cancel("getsubscription_id")
        ApiClient2.cancel("getProReasons")
        ApiClient2.cancel("getMatchQuickInsights")
        super.onStop()
    }

    /**
     * Sets up click listeners for the footer button and the action button
     */
    private fun setupClickListeners() {
        // The footer button forwards the clicked view to onBecomeProClick.
        findViewById<Button>(R.id.btnBecomeProFooter)!!.setOnClickListener {
            onBecomeProClick(it)

        }
        // What this button does depends on the label it shows when clicked.
        findViewById<Button>(R.id.btnAction)!!.setOnClickListener { handleActionClick(it) }
    }
    /**
     * Handles action button click based on button text
     * - "My Insights": Opens user's personal insights screen and closes this screen
     * - Other: Hides the payment status and shows the main layout
     * @param view The button that was clicked
     */
    private fun handleActionClick(view: View) {
        val btnAction = findViewById<Button>(R.id.btnAction)!!
        // The label is compared case-insensitively with the my_insights string resource.
        if (btnAction.text.toString().equals(getString(R.string.my_insights), ignoreCase = true)) {
            // Handle "My Insights" button click
            NorviRex.getInstance().getCurrentUser()?.let {
                // The player insights screen opens only for a signed-in user with isValidDevice
                // equal to 1.
                if (it.isValidDevice == 1) {
                    val intent = Intent(this, PlayerInsighsActivity::class.java)
                    // The tag passed on is GoProActivityKt's simple name, not this class's.
                    intent.putExtra("pro_from_tag", GoProActivityKt::class.java.simpleName)
                    intent.putExtra("playerId", it.userId)
                    startActivity(intent)
                    AppUtils.setInsightsLaunched(this, true)
                }
            }
            // Runs whether or not the insights screen was started, so this screen always closes on
            // this branch.
            finish()
        } else {
            // Hide payment status and show the main layout
            findViewById<View>(R.id.layoutPaymentStatus)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainLayout)!!.visibility = View.VISIBLE

        }
    }
}
