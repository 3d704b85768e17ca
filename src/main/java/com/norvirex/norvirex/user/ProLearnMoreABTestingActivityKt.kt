/*
 * Lists pro insight cards fetched through getInsightsWhatYouGetData and opens sample screens or
 * the pro plan picker from buttons on each card. onCreate calls initViews, which starts
 * loadInsights, then sets up child-click handling. InsightsCallback writes the parsed cards into
 * the public offers and learnMoreAdapter fields. progressDialog is kept so that onStop can dismiss
 * it along with cancelling the request. onRestart reloads when offers is still empty. A RESULT_OK
 * from the plan picker under requestCode 100 is passed up to the caller, and this activity then
 * finishes.
 */
package com.norvirex.norvirex.user

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.util.AppUtils
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.LearnMoreABTestingAdapter
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.pro_what_cric_insights.*
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import com.norvirex.norvirex.insights.TeamInsighsActivity

class ProLearnMoreABTestingActivityKt : BaseActivity() {

    /**
     * Public so InsightsCallback can replace it. Its emptiness decides whether onRestart fetches
     * again.
     */
    var offers: ArrayList<ProLearnMoreData> = ArrayList()
    var learnMoreAdapter: LearnMoreABTestingAdapter? = null
    private val requestCode = 100
    private var hideGoPro = false
    private var shareText: String = ""
    /**
     * Holds the dialog from the latest loadInsights so onStop can close it even when no reply has
     * come.
     */
    private var progressDialog: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.norvirex.norvirex.R.layout.pro_what_cric_insights)
        val actionBar = supportActionBar
        actionBar?.elevation = 0F
        actionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
        setupItemClicks()
    }

    private fun setupItemClicks() {

        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            // Left empty, so tapping a card row does nothing; only the buttons inside a card act.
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
                // The tapped card's data is read from the adapter at the clicked position before
                // the button id is checked.
                val data = adapter?.getItem(position) as ProLearnMoreData
                // This id comes from com.norvirex.gcc.R and the sample button from
                // com.norvirex.norvirex.R; they match only if the ids line up across the two.
                if (view != null && view.id == R.id.btnGoPro) {
                    openGoProPlan(data)
                } else if (view != null && view.id == com.norvirex.norvirex.R.id.btnSample) {
                    // Matching is on the lowercased type, so for example "Batting" becomes
                    // "batting" and opens player insights. A type that matches no branch does
                    // nothing. Each branch sends isSample = true and pro_from_tag "Sample".
                    when (data.type.toString().toLowerCase()) {
                        "batting",
                        "bowling",
                        "compare",
                        "player" -> {
                            val playerInsighsActivity = Intent(
                                this@ProLearnMoreABTestingActivityKt,
                                PlayerInsighsActivity::class.java
                            )
                            playerInsighsActivity.putExtra("playerId", data.id)
                            playerInsighsActivity.putExtra("pro_from_tag", "Sample")
                            playerInsighsActivity.putExtra("isSample", true)
                            startActivity(playerInsighsActivity)
                            AppUtils.startActivityTransition(this@ProLearnMoreABTestingActivityKt, true)
                        }

                        "team" -> {
                            val teamInsighsActivity = Intent(this@ProLearnMoreABTestingActivityKt, TeamInsighsActivity::class.java)
                            // Unlike the other branches, the team screen gets the id converted to
                            // a String.
                            teamInsighsActivity.putExtra(
                                "teamId",
                                (data.id).toString()
                            )
                            teamInsighsActivity.putExtra("pro_from_tag", "Sample")
                            teamInsighsActivity.putExtra("isSample", true)
                            startActivity(teamInsighsActivity)
                            AppUtils.startActivityTransition(this@ProLearnMoreABTestingActivityKt, true)
                        }
                        "past_match",
                        "match" -> {
                            val pastMatchInsightActivityKT =
                                Intent(this@ProLearnMoreABTestingActivityKt, PastMatchInsightActivityKT::class.java)
                            pastMatchInsightActivityKT.putExtra("match_id", data.id)
                            pastMatchInsightActivityKT.putExtra("isSample", true)
                            pastMatchInsightActivityKT.putExtra(
                                "pro_from_tag",
                                "Sample"
                            )

                            startActivity(pastMatchInsightActivityKT)
                            AppUtils.startActivityTransition(this@ProLearnMoreABTestingActivityKt, true)
                        }
                        "tournament" -> {
                            val tournamentInsightsIntent = Intent(this@ProLearnMoreABTestingActivityKt, TournamentInsightsActivityKt::class.java)
                            tournamentInsightsIntent.putExtra("isSample", true)
                            tournamentInsightsIntent.putExtra("tournament_id", data.id)
                            // The tournament and ground screens are given fixed display strings
                            // instead of names from the card.
                            tournamentInsightsIntent.putExtra("title", "Tournament Insights")
                            tournamentInsightsIntent.putExtra("pro_from_tag", "Sample")
                            startActivity(tournamentInsightsIntent)
                            AppUtils.startActivityTransition(this@ProLearnMoreABTestingActivityKt, true)
                        }
                        "GROUND".toLowerCase() -> {
                            val GroundInsightsIntent = Intent(this@ProLearnMoreABTestingActivityKt, GroundInsightsActivityKt::class.java)
                            GroundInsightsIntent.putExtra("isSample", true)
                            GroundInsightsIntent.putExtra("extra_ground_id", data.id)
                            GroundInsightsIntent.putExtra("extra_ground_name", "Ground Insights")
                            GroundInsightsIntent.putExtra(
                                "pro_from_tag",
                                "Sample")
                            startActivity(GroundInsightsIntent)
                            AppUtils.startActivityTransition(this@ProLearnMoreABTestingActivityKt, true)
                        }
                    }
                }
            }
        })
    }

    /**
     * Shared by initViews and onRestart; each call replaces progressDialog with the new dialog.
     */
    private fun loadInsights() {
        val dialog = AppUtils.showProgress(this, true)
        progressDialog = dialog
        // The tag "getInsightsWhatYouGetData" must match the one used by cancelCall in onStop.
        ApiClient2.call(
            "getInsightsWhatYouGetData",
            NorviRex.apiService.getInsightsWhatYouGet(
                AppUtils.getDeviceId(this@ProLearnMoreABTestingActivityKt),
                NorviRex.getInstance().accessToken2, "en"
            ), InsightsCallback(dialog, this@ProLearnMoreABTestingActivityKt)
        )
    }

    private fun initViews() {
        hideGoPro = intent.getBooleanExtra("extra_hide_go_pro", false)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.setPadding(0, AppUtils.dpToPx(this, 12), 0, 0)
        ViewCompat.setNestedScrollingEnabled(rvList, false)
        title = getString(com.norvirex.norvirex.R.string.menu_cric_insight)
        loadInsights()
        try {
            Analytics.getInstance(this@ProLearnMoreABTestingActivityKt)
                .logEvent("ch_pro_learn_more_visit")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the plan picker with no extras; the card's type is only sent to analytics as cardType.
     */
    private fun openGoProPlan(data: ProLearnMoreData) {

        val chooseProPlanIntent = Intent(this, ActivityChooseProPlan::class.java)
        startActivityForResult(chooseProPlanIntent, requestCode)
        AppUtils.startActivityTransition(this@ProLearnMoreABTestingActivityKt, true)

        try {
            Analytics.getInstance(this@ProLearnMoreABTestingActivityKt).logEvent(
                "ch_pro_learn_more_go_pro_click",
                "cardType",
                data.type
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the ShareBottomSheetFragment arguments from shareText formatted into a string
     * resource, with the screen title as both content type and name.
     */
    fun shareInsights() {
        try {
            val shareMessage = getString(com.norvirex.norvirex.R.string.share_monthly_scorer_contest, shareText)

            val sd = ShareBottomSheetFragment.newInstance(null)
            val arguments = Bundle()
            arguments.putString(
                "extra_share_type",
                "text/plain"
            )
            arguments.putString(
                "dialog_title",
                "Share via"
            )
            arguments.putString(
                "extra_share_text",
                shareMessage
            )
            arguments.putBoolean(
                "extra_is_share",
                true
            )
            arguments.putString(
                "extra_share_content_type",
                title as String?
            )
            arguments.putString(
                "extra_share_content_name",
                title as String?
            )

            sd.arguments = arguments
            sd.show(supportFragmentManager, sd.tag)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            com.norvirex.norvirex.R.id.action_share -> {
                // Sharing only runs when shareText is non-blank; the menu event is consumed either
                // way.
                if (!shareText.isBlank()) {
                    shareInsights()
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Example: a plan picked that returns RESULT_OK for request 100 makes this screen return
        // that same data to its caller and close.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        // Calls finish() directly, where LimitedOfferListActivityKt uses AppUtils.finishActivity.
        finish()
    }

    override fun onRestart() {
        super.onRestart()
        // Example: if onStop cancelled the request before any cards arrived, offers is still
        // empty, so coming back to the screen starts a new load.
        if (offers.isEmpty()) {
            loadInsights()
        }
    }

    override fun onStop() {
        // Cancels the request and closes the dialog before super.onStop(), so neither outlives the
        // visible screen.
        ApiClient2.cancelCall("getInsightsWhatYouGetData")
        AppUtils.dismissProgress(progressDialog)
        super.onStop()
    }
}
