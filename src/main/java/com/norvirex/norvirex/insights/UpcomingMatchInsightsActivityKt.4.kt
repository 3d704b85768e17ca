package com.norvirex.norvirex.insights

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.model.TossInsightsData
import com.norvirex.norvirex.model.UpcomingMatchDetail
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.tooltip.Tooltip.TooltipListener
import app.util.AppUtils as Utils
import e.app.core.FilterSelectionListener
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2 as e_2

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener,
    FilterSelectionListener, TooltipListener {

    private var matchId = 0
    private var quickInsightsStatement: QuickInsightsStatementModel? = null
    lateinit var tossInsights: TossInsightsData
    private var shareText: String? = null
    private var filters: ArrayList<FilterModel>? = null
    private var shareContentName: String? = null
    private var filterIndex: Int = 0
    private var bowlingOrder: SuggestedBowlingOrder? = null
    lateinit var fightingTotal: FightingTotal
    lateinit var upcomingMatchDetail: UpcomingMatchDetail

    /**
     * Expects graphConfig, matchInfo and both teams in graphData to be non-null; a null one throws
     * NullPointerException from the !! operators.
     */
    private fun showTossInsights() {
        findViewById<LinearLayout>(R.id.lnrTossInsights).visibility = View.VISIBLE
        // Marks the toss section with tag 0 when it is shown.
        findViewById<LinearLayout>(R.id.lnrTossInsights).tag = 0

        findViewById<TextView>(R.id.tvTossInsights).text = tossInsights.graphConfig!!.name
        findViewById<TextView>(R.id.tvTeamA).text = tossInsights.matchInfo!!.teamAName
        findViewById<TextView>(R.id.tvTeamB).text = tossInsights.matchInfo!!.teamBName
        findViewById<TextView>(R.id.tvTeamAWonBatFirst).text = tossInsights.graphData!!.teamA!!.tossWonBatFirst.toString()
        findViewById<TextView>(R.id.tvTeamBWonBatFirst).text = tossInsights.graphData!!.teamB!!.tossWonBatFirst.toString()
        findViewById<TextView>(R.id.tvTeamAWonFieldFirst).text = tossInsights.graphData!!.teamA!!.tossWonFieldFirst.toString()
        findViewById<TextView>(R.id.tvTeamBWonFieldFirst).text = tossInsights.graphData!!.teamB!!.tossWonFieldFirst.toString()
        findViewById<TextView>(R.id.tvTeamABatFirstWin).text = tossInsights.graphData!!.teamA!!.tossWonBatFirstAndWin.toString()
        findViewById<TextView>(R.id.tvTeamBBatFirstWin).text = tossInsights.graphData!!.teamB!!.tossWonBatFirstAndWin.toString()
        findViewById<TextView>(R.id.tvTeamAFieldFirstWin).text =
            tossInsights.graphData!!.teamA!!.tossWonFieldFirstAndWin.toString()
        findViewById<TextView>(R.id.tvTeamBFieldFirstWin).text =
            tossInsights.graphData!!.teamB!!.tossWonFieldFirstAndWin.toString()
    }

    /**
     * Builds the over filters only once. If the list already has items it is left as is, so later
     * changes to filterData.overs are not reflected here.
     */
    private fun buildOverFilters() {
        if (filters == null) {
            filters = arrayListOf()
        }
        filters?.apply {
            if (size == 0) {
                // Filters are added in the same order as the overs, so a filter's position is also
                // its index into filterData.overs.
                fightingTotal.filterData!!.overs!!.forEachIndexed { index, _ ->
                    // -1 stands for the two-innings filter
                    if (fightingTotal.filterData!!.overs!![index] == -1) {
                        filters!!.add(
                            FilterModel(
                                getString(R.string.two_inning), false
                            )
                        )
                    } else {
                        filters!!.add(
                            FilterModel(
                                fightingTotal.filterData!!.overs!![index].toString(),
                                false
                            )
                        )
                    }
                }
            }
        }
    }

    private fun loadTossInsights() {
        // The dialog shown here is handed to the callback, which closes it when the response
        // arrives.
        val dialog = Utils.showProgressDialog(this@UpcomingMatchInsightsActivityKt, true)

        ApiClient2.call(
            "get_upcoming_match_toss_insights", NorviRex.apiService.getUpcomingMatchTossInsights(
                Utils.getAuthTokenFromPreference(this), NorviRex.getInstance().getAccessToken(),
                matchId
            ), TossInsightsCallback(dialog, this)
        )
    }

    private inner class TossInsightsCallback(
        private val dialog: Dialog?,
        private val activity: UpcomingMatchInsightsActivityKt
    ) :
        ApiCallback {
        override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
            // The progress dialog is dismissed before the error check, so it closes on both the
            // error and the success path.
            dialog?.dismiss(); if (err != null) {
                e_2.b("err $err")
            } else {
                val gson = Gson()
                // fightingTotal, tossInsights and upcomingMatchDetail are lateinit; reading one
                // before it is assigned throws UninitializedPropertyAccessException.
                tossInsights =
                    gson.fromJson<TossInsightsData>(
                        baseResponse?.data.toString(),
                        TossInsightsData::class.java
                    )
                // With no graph data, the server message is shown in place of the toss table.
                if (tossInsights.graphData != null) {
                    showTossInsights()
                } else {
                    findViewById<TextView>(R.id.tvTossInsightsError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTossInsightsError).text = baseResponse?.msg
                }
            }
        }
    }

    /**
     * Only acts when the filter title is "0" (case ignored); other titles are ignored. The
     * position indexes the overs list directly, so it relies on the filter list being built in the
     * same order as filterData.overs.
     */
    override fun onFilterSelected(position: Int?, filterTitle: String?) {
        if (filterTitle.equals("0", true)) {
            filterIndex = position!!
            updateFilterIcon(findViewById<SquaredImageView>(R.id.ivFilterFightingTotal))
            // The raw overs value is sent as a string, so the two-innings entry goes out as "-1"
            // rather than its display label.
            loadFightingTotal(fightingTotal.filterData!!.overs!![position].toString())
        }
    }

    private lateinit var topThreeBatsman: TopThreeBatsman
    lateinit var wicketTaickingBowlers: TopThreeBatsman
    private lateinit var bowlingSeamers: TopThreeBatsman

    private fun loadQuickInsights() {
        ApiClient2.call("getUpcomingMatchQuickInsights", NorviRex.apiService.getUpcomingMatchQuickInsights(
            Utils.getAuthTokenFromPreference(this), NorviRex.getInstance().getAccessToken(),
            matchId
        ), object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                // On an error the whole quick insights card is hidden instead of showing an empty
                // card.
                if (err != null) {
                    e_2.b("err $err")
                    findViewById<CardView>(R.id.cardQuickInsights).visibility = View.GONE
                } else {
                    gson = Gson()
                    val jsonObject = baseResponse?.data as JsonObject
                    e_2.b("getUpcomingMatchQuickInsights $jsonObject")
                    quickInsightsStatement = gson.fromJson<QuickInsightsStatementModel>(
                        jsonObject.toString(), QuickInsightsStatementModel::class.java
                    )
                    findViewById<TextView>(R.id.tvQuickInsightsTitle).text = quickInsightsStatement?.graphConfig?.name
                    findViewById<ImageView>(R.id.ivVideoQuickInsights).visibility =
                        if (quickInsightsStatement?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE

                    // A null statements list throws here. An empty list hides the card, and
                    // onQuickInsightsLoaded is called only when there is at least one statement.
                    if (quickInsightsStatement?.statements!!.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights).visibility = View.VISIBLE

                        // Nested scrolling is turned off so the list scrolls with its parent
                        // instead of on its own.
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights).setNestedScrollingEnabled(false)
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights).layoutManager = LinearLayoutManager(
                            this@UpcomingMatchInsightsActivityKt,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        val adapter = QuickInsightsStatementAdapterKt(
                            R.layout.raw_match_quick_insights,
                            quickInsightsStatement?.statements
                        )
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights).adapter = adapter

                        onQuickInsightsLoaded(quickInsightsStatement?.graphConfig?.name)
                    } else {
                        findViewById<CardView>(R.id.cardQuickInsights).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Shares the image from createShareBitmap2; shareUpcomingInsightsBitmap does the same with
     * createShareBitmap.
     */
    private fun shareInsightsBitmap() {
        try {
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(createShareBitmap2())
            val bundle = Bundle()

            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Upcoming Match Insights")
            bundle.putString("extra_share_content_name", shareContentName)

            shareBottomSheetFragment.arguments = bundle
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)
            // Insight icons are made visible again after both a successful show and a failure, so
            // they are not left hidden.
            setInsightIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)
        }
    }

    private fun shareUpcomingInsightsBitmap() {
        try {
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(createShareBitmap())
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Upcoming Match Insights")
            bundle.putString("extra_share_content_name", shareContentName)
            shareBottomSheetFragment.arguments = bundle
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)
            setInsightIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)
        }
    }

    private fun requestSharePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // permission is automatically granted on sdk<23 upon installation
            shareUpcomingInsightsBitmap()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareUpcomingInsightsBitmap()
            } else {
                // Explains the need before the system prompt appears. Only the positive button
                // starts the request; choosing not now does nothing.
                Utils.showGraphicDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    {
                        if (it.id == R.id.btnActionPositive) {
                            // Request code 101 identifies this request when the permission result
                            // comes back.
                            ActivityCompat.requestPermissions(
                                this, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ),101
                            )
                        }
                    }, false)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
