package com.norvirex.norvirex.insights

import android.Manifest
import android.app.Activity
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.scorecard.FloatingViewService
import com.norvirex.norvirex.scorecard.MatchScoreNotificationService
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.core.booking.databinding.InsightCardBinding
import app.core.booking.databinding.InsightSectionBinding
import app.tooltip.Tooltip
import app.util.AppUtils
import app.util.showSuccessToast
import kotlinx.android.synthetic.main.activity_upcoming_match_insights.*

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost,
    Tooltip.TooltipListener {

    private lateinit var mMessageReceiver: MatchTopicReceiver

    // Adapters
    lateinit var wicketTaikingBowlersAdapterTeamA: AttackingPlayerAdapter
    lateinit var wicketTaikingBowlersAdapterTeamB: AttackingPlayerAdapter

    private var insightCardBinding: InsightCardBinding? = null
    private var insightSectionBinding: InsightSectionBinding? = null

    private var quickInsightsStatement: QuickInsightsStatementModel?=null

    private var matchId = 0

    private var bowlingOrder: SuggestedBowlingOrder? = null
    private var fightingTotal: FightingTotal? = null
    private var topThreeBatsman2: TopThreeBatsman? = null

    var fromTag: String? =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_match_insights)
        Analytics.getInstance(this)

        title = getString(R.string.title_match_insight,"(Pre)")
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Falls back to 0 when the extra is missing, and 0 is then sent as the match id in the
        // insights request.
        matchId = intent.getIntExtra("match_id", 0)

        mMessageReceiver = MatchTopicReceiver()
        // The top cards are hidden and their tab layouts shown with a transparent background for
        // this pre-match view.
        cardTop.visibility=View.GONE
        topTabLayout.visibility=View.VISIBLE
        topTabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))
        cardTopBowling.visibility=View.GONE
        topBowlingTabLayout.visibility=View.VISIBLE
        topBowlingTabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))

        initViews()
        setupPieChart(chartOutComOfALL)


        hideAllInsightLayouts()

        // Subscribes to match insight updates with argument 2; onPause undoes this by
        // unsubscribing or disconnecting.
        NorviRex.getInstance().resubscribeMatchInsights(2)

        // fromTag keeps its empty default when the extra is absent, so the analytics event always
        // carries a source value.
        if(intent.hasExtra("pro_from_tag")) {
            val bundle = intent.extras
            fromTag =bundle!!.getString("pro_from_tag")
        }
        // Analytics failures are only logged so they never stop the screen from opening.
        try {
            Analytics.getInstance(this).logEvent(
                "pro_upcoming_match_insights_activity",
                "matchId", matchId.toString(),
                "source", fromTag
            )
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.action_filter)
        val item1 = menu.findItem(R.id.action_search)
        val item2 = menu.findItem(R.id.action_info)
        // The shared search menu is reused; only the info action is shown on this screen.
        item.isVisible = false
        item1.isVisible = false
        item2.isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up navigation reports RESULT_OK to the caller before closing, unlike the system back
            // path.
            setResult(Activity.RESULT_OK)
            onBackPressed()
        } else if (item.itemId == R.id.action_info) {
            showMatchInsightsInfo()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPause() {
        try {
            super.onPause()
            // Unregistered here and registered again in onResume, so MQTT broadcasts are only
            // handled while the screen is in the foreground.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
            // If either floating score or notification service is running, only the insights topic
            // is dropped so the shared MQTT connection stays alive for that service; otherwise the
            // whole connection is closed.
            if (AppUtils.isServiceRunning(
                    this,
                    FloatingViewService::class.java
                )
                || AppUtils.isServiceRunning(
                    this,
                    MatchScoreNotificationService::class.java
                )
            )
                NorviRex.getInstance().unsubscribeMatchInsights()
            else
                NorviRex.getInstance().disconnectMqtt(false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the request code passed to requestPermissions from the explanation dialog in
        // requestStoragePermission; other codes fall through to the base class only.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // With permission granted, sharing still needs a view to capture; a null view
                // shows an error toast instead of sharing nothing.
                if (getShareView() == null) {
                    showSuccessToast(this, getString(R.string.something_wrong))
                } else
                    shareInsightsBitmap()
            } else {
                // On denial the insight icons are made visible again, since no share capture will
                // follow.
                setInsightIconsVisible(true)
                showSuccessToast(this, getString(R.string.permission_not_granted))
            }

        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // Pairs with the unregister in onPause; registering in onResume keeps the two balanced
            // across pause and resume cycles.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver,
                IntentFilter("intent_filter_mqtt_data")
            )

            // Post a message after interval
            Handler().postDelayed({ requestForInsights() }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun requestStoragePermission() {

        // Below API 23 storage permission is granted at install time, so sharing proceeds without
        // a runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareInsightsBitmap()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareInsightsBitmap()
            } else {
                // Without permission an explanation dialog is shown first; the system prompt is
                // requested only when the user taps the positive button.
                AppUtils.showDialogWithImage(
                    this, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now), View.OnClickListener {
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            102
                        )

                    }, false
                )

            }
        }
    }



    fun fetchOutcomeOfAllInsights() {
        // The progress dialog is handed to the callback, which is responsible for dismissing it
        // when the call finishes.
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "get_outcome_of_all_insights",
            NorviRex.apiService.getOutcomeOfAllInsights(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(),
                (matchId)
            ),
            OutcomeInsightsCallback(dialog, this)
        )
    }
}
