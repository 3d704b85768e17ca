/*
 * Shows a player's wagon wheel: it fetches the shots from one of several API endpoints and draws
 * them on a ground view, with a legend and a filter. readIntentExtras sets the mode flags and ids.
 * loadWagonWheelData then picks the endpoint from those flags and parses the reply with Gson into
 * wagonWheelDataItems, which every later redraw reads. Drawing filters in two stages: first by
 * innings (selectedInning), then by a legend run value, where -1 means no shot filter. In player
 * mode the filter dialog switches between batting and bowling and reloads from the server, while
 * other modes refilter the data already held. onStop cancels the shared request tag and onRestart
 * resends it if isLoading is still set.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.core.main.Analytics
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.emailverify.FilterDialogFragment
import app.util.AppUtils
import app.util.showSuccessToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.HighlightsData
import com.norvirex.norvirex.model.WagonWheelData
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONException

/**
 * onFilterSelected is the entry point for the filter choice; it only acts when apiType matches the
 * "filterWagonWheel" type that onFilterClicked passes to the dialog.
 */
class PlayerWagonWheelActivityKt : BaseActivity(), InsightsHost {

    private var playerId = 0
    private var playerName = ""
    /**
     * Sent only in upcoming mode; it becomes "" if the ball_type extra holds null.
     */
    private var ballType = "TENNIS"
    private var matchInning = 1
    private var teamId = 0
    private var matchOvers = ""
    private var cardType = ""
    private var matchId = 0
    private var isBatsman = true
    /**
     * Set when a match_id extra is present; it changes both the endpoint and the meaning of the
     * filter dialog.
     */
    var isPlayerMode = false
    private var isUpcomingMode = false
    private var playerFilterValue: String? = null
    /**
     * In player mode, 0 means batting and any other value means bowling; it is also what the badge
     * reflects in that mode.
     */
    private var selectedPlayerFilter = 0
    private var filterCountView: TextView? = null

    private var isTournamentMode = false
    private var tournamentMatchInning = 0
    /**
     * Set only in tournament mode; the tournament batting and bowling calls unwrap this and
     * extraGroundId with !!.
     */
    private var tournamentId: Int? = null
    private var extraGroundId: Int? = null
    private var filterType: String? = null
    /**
     * Replaced on every load, so the dismiss calls close the dialog of the most recent request.
     */
    private var progressDialog: Dialog? = null

    fun getProgressDialog(): Dialog? {
        return progressDialog
    }

    var wagonWheelData: WagonWheelData? = null
    private var wagonWheelDataItems: ArrayList<WagonWheelDataItem?>? = null
    private var filterMenuItem: MenuItem? = null
    private var filterModels: ArrayList<FilterModel>? = null
    /**
     * 0 means all innings and 1 to 4 mean a single innings, matching the order of
     * buildFilterOptions.
     */
    private var selectedInning = 0
    /**
     * True from enqueue until the callback runs, so it tells onStop and onRestart whether a
     * request was left unanswered.
     */
    private var isLoading = false

    /**
     * readIntentExtras must run before loadWagonWheelData, because the flags it sets choose the
     * endpoint.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen(this)
        setContentView(R.layout.activity_player_wagon_wheel)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        readIntentExtras()
        loadWagonWheelData()
    }

    /**
     * This runs again after each invalidateOptionsMenu call, so filter visibility and the badge
     * are rebuilt from the current mode and selection.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        filterMenuItem = menu.findItem(R.id.action_filter)
        menu.findItem(R.id.action_search).isVisible = false
        // The filter is hidden in tournament mode, where the inning and filterType come from the
        // intent instead.
        filterMenuItem!!.isVisible = !isTournamentMode
        val filterActionView = filterMenuItem!!.actionView!!
        filterCountView = filterActionView.findViewById<View>(R.id.txtCount) as TextView
        updateFilterBadge(if (isPlayerMode) selectedPlayerFilter else selectedInning)
        filterActionView.setOnClickListener { onFilterClicked(it) }
        return true
    }

    /**
     * Going up returns RESULT_OK to the caller, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_OK)
            AppUtils.finishActivity(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // A cancelled request is never answered, so isLoading stays set until onRestart sends it
        // again.
        ApiClient2.cancel("getBatsmanWagonWheelData")
        if (isLoading) AppUtils.dismissProgressDialog(getProgressDialog())
    }

    override fun onRestart() {
        super.onRestart()
        if (isLoading) loadWagonWheelData()
    }

    /**
     * The order of these checks matters. An intent carrying both match_id and is_tournament_match
     * leaves isPlayerMode true and also sets isTournamentMode. loadWagonWheelData tests tournament
     * mode first, so that intent uses the tournament endpoints, with match_id read a second time
     * below.
     */
    private fun readIntentExtras() {
        playerId = intent.extras?.getInt("playerId", 0) ?: 0
        playerName = intent.extras?.getString("playerName", "") ?: ""
        isBatsman = intent.extras?.getBoolean("isBatsman", true) ?: true
        if (intent.hasExtra("cardType")) cardType = intent.extras?.getString("cardType", "") ?: ""
        if (intent.hasExtra("teamId")) teamId = intent.extras?.getInt("teamId", 0) ?: 0
        if (intent.hasExtra("match_overs")) matchOvers = intent.extras?.getString("match_overs", "") ?: ""
        if (intent.hasExtra("match_id")) {
            matchId = intent.extras?.getInt("match_id", 0) ?: 0
            isPlayerMode = true
            playerFilterValue = "batting"
            invalidateOptionsMenu()
        }
        if (intent.hasExtra("ball_type")) {
            // Both match_id and ball_type can be present; isPlayerMode is then true as well as
            // isUpcomingMode, and player mode wins in loadWagonWheelData.
            ballType = intent.extras?.getString("ball_type") ?: ""
            matchInning = intent.extras?.getInt("match_inning", 1) ?: 1
            isUpcomingMode = true
            invalidateOptionsMenu()
        }
        title = playerName
        if (intent.hasExtra("is_tournament_match") && intent.getBooleanExtra("is_tournament_match", false)) {
            isTournamentMode = true
            // getInt with a default of 0 leaves the value null only when the intent has no extras
            // bundle at all.
            tournamentId = intent.extras?.getInt("tournament_id", 0)
            extraGroundId = intent.extras?.getInt("extra_ground_id", 0)
            matchId = intent.extras?.getInt("match_id", 0) ?: 0
            tournamentMatchInning = intent.extras?.getInt("match_inning", 0) ?: 0
            filterType = intent.extras?.getString("filterType", "")
            invalidateOptionsMenu()
        }
    }

    /**
     * Exactly one endpoint is chosen, in priority order: tournament, player, upcoming, then the
     * plain batsman or bowler call by teamId. For example, a match_id extra together with a
     * ball_type extra selects getPlayerWagonWheel.
     */
    private fun loadWagonWheelData() {
        // The endpoint depends on the extras the screen was opened with
        val call = when {
            isTournamentMode -> {
                when {
                    // cardType is compared without case to the batting and bowling type names; any
                    // other cardType in tournament mode goes to the highlight endpoint with
                    // matchOvers and the raw cardType.
                    cardType.equals(HighlightsData.newInstance().TYPE_BATTING, ignoreCase = true) -> NorviRex.apiService.getTournamentBattingWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        tournamentId!!,
                        extraGroundId!!,
                        playerId,
                        matchId,
                        tournamentMatchInning,
                        filterType
                    )

                    cardType.equals(HighlightsData.newInstance().TYPE_BOWLING, ignoreCase = true) -> NorviRex.apiService.getTournamentBowlingWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        tournamentId!!,
                        extraGroundId!!,
                        playerId,
                        matchId,
                        tournamentMatchInning,
                        filterType
                    )

                    else -> NorviRex.apiService.getHighlightWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        matchId,
                        playerId,
                        matchOvers,
                        tournamentMatchInning,
                        cardType
                    )
                }
            }

            // playerFilterValue is "batting" when first read from the intent and is later switched
            // by onFilterSelected.
            isPlayerMode -> NorviRex.apiService.getPlayerWagonWheel(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                matchId,
                playerId,
                playerFilterValue
            )

            isUpcomingMode -> {
                // isBatsman defaults to true when the extra is missing, so the batsman variant is
                // the default.
                if (isBatsman) {
                    NorviRex.apiService.getUpcomingInsightsBatsmanWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        playerId,
                        ballType,
                        matchInning
                    )
                } else {
                    NorviRex.apiService.getUpcomingInsightsBowlerWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        playerId,
                        ballType,
                        matchInning
                    )
                }
            }

            else -> {
                if (isBatsman) {
                    NorviRex.apiService.getBatsmanWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        playerId,
                        teamId
                    )
                } else {
                    NorviRex.apiService.getBowlerWagonWheel(
                        AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        playerId,
                        teamId
                    )
                }
            }
        }

        // The dialog and flag are set before enqueue, so a stop during the call dismisses this
        // dialog and onRestart knows to resend.
        progressDialog = AppUtils.showProgressDialog(this, true)
        isLoading = true
        // Every endpoint uses the same tag, the one onStop cancels, so any mode's pending request
        // is cancelled.
        ApiClient2.enqueue("getBatsmanWagonWheelData", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Cleared first, so both the error path and the success path count as answered.
                isLoading = false
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    val message = errorResponse.message
                    // The server's error message is shown through the toast helper and the screen
                    // keeps its previous drawing.
                    showSuccessToast(this@PlayerWagonWheelActivityKt, message)
                    AppUtils.dismissProgressDialog(getProgressDialog())
                    return
                }

                // When there is no error, the response data is treated as a JsonObject and
                // re-serialised to a string so that Gson can map it onto WagonWheelData.
                val jsonObject = baseResponse!!.data as JsonObject
                Logger2.log("getBatsmanWagonWheelData $jsonObject")
                try {
                    val gson = Gson()
                    wagonWheelData = gson.fromJson(
                        jsonObject.toString(),
                        WagonWheelData::class.java
                    )
                    // A response whose wagon wheel list is null throws a NullPointerException
                    // here, which the catch below handles.
                    wagonWheelDataItems = wagonWheelData!!.wagonWheelData!!
                    // Drawing happens inside the try, so a failure while drawing is also caught
                    // and the dialog still closes.
                    showWagonWheelOrEmpty()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Reached on success and after a caught exception, so the dialog closes.
                AppUtils.dismissProgressDialog(getProgressDialog())
            }
        })
    }

    private fun showWagonWheelOrEmpty() {
        refreshWagonView()
    }

    /**
     * Runs each time refreshWagonView finds data; it shows the legend as a horizontal list whose
     * taps apply a shot filter.
     */
    private fun setupLegendRecycler() {
        findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.isNestedScrollingEnabled = false
        val adapterLegend = WagonWheelLegendsAdapter(R.layout.raw_wagon_legends, getLegendModels())
        findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.adapter = adapterLegend
        findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Each legend value string is parsed into the run value, and null maps to -1.
                // Tapping "4's", for example, gives "4", which becomes drawWagonShots(4).
                val model = adapter.getData()[position]
                if (model is WagonWheelLegendsModel) {
                    applyShotFilter(
                        if (model.getValue() == null) -1 else Integer.parseInt(
                            model.getValue()
                        )
                    )
                }
            }
        })
    }

    /**
     * The second argument of each entry is the run value that collectShotItems matches. Outs use
     * 7, so they cannot clash with a real run count of 0 to 6.
     */
    private fun getLegendModels(): MutableList<WagonWheelLegendsModel> {
        val listLegend = ArrayList<WagonWheelLegendsModel>()
        listLegend.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
        listLegend.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
        listLegend.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
        listLegend.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
        listLegend.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
        listLegend.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
        return listLegend
    }

    /**
     * True only when both degrees and percentage are the string "0"; a null field is not "0".
     */
    private fun isZeroEntry(item: WagonWheelDataItem?): Boolean {
        return item!!.wagonDegrees.equals("0", ignoreCase = true) && item.wagonPercentage.equals(
            "0",
            ignoreCase = true
        )
    }

    /**
     * An entry counts as a shot when it is not the "0"/"0" pair and at least one of degrees or
     * percentage is non-empty. For example, degrees "45" with an empty percentage gives true.
     */
    private fun hasShotData(item: WagonWheelDataItem?): Boolean {
        if (isZeroEntry(item)) return false
        return if (AppUtils.isEmptyString(item!!.wagonDegrees) && AppUtils.isEmptyString(item.wagonPercentage)) false else true
    }

    private fun refreshWagonView() {
        // The empty view shows unless at least one ball has wagon wheel data
        if (wagonWheelDataItems == null || wagonWheelDataItems!!.isEmpty() || wagonWheelDataItems!!.none {
                hasShotData(it)
            }
        ) {
            findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
            // Passing an empty list and then calling refresh clears shots left from an earlier
            // load.
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList<WagonWheelDataItem>())
            findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.refresh()
            findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
            // The legend is rebuilt and all shots are drawn for the current innings before any
            // legend filter is applied.
            setupLegendRecycler()
            drawWagonShots(-1)
            // After 500 ms the view redraws with no shot filter, so a legend tap made within that
            // window is undone.
            Handler().postDelayed({ applyDefaultFilter() }, 500)
            findViewById<TextView>(R.id.tvWagonWheelReset)!!.setOnClickListener { onResetClicked(it) }
        }
    }

    private fun applyDefaultFilter() {
        drawWagonShots(-1)
    }

    /**
     * The list is cleared and refilled on every open. onFilterSelected reads value 0 as Batting or
     * All Innings and values 1 to 4 as innings numbers, which matches this order.
     */
    private fun buildFilterOptions() {
        if (filterModels == null) {
            filterModels = ArrayList<FilterModel>()
        }
        filterModels!!.clear()
        if (isPlayerMode) {
            filterModels!!.add(FilterModel("Batting", true))
            filterModels!!.add(FilterModel("Bowling", false))
        } else {
            filterModels!!.add(FilterModel("All Innings", true))
            filterModels!!.add(FilterModel("1st Innings", false))
            filterModels!!.add(FilterModel("2nd Innings", false))
            filterModels!!.add(FilterModel("3rd Innings", false))
            filterModels!!.add(FilterModel("4th Innings", false))
        }
    }

    /**
     * The current selection for the mode is passed along with the "filterWagonWheel" type, which
     * onFilterSelected checks when the choice comes back.
     */
    private fun onFilterClicked(v: View?) {
        buildFilterOptions()
        val filterDialogFragment: FilterDialogFragment = FilterDialogFragment.newInstance()
        filterDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val args = Bundle()
        args.putString("dialog_title", getString(R.string.title_wagon_wheel))
        args.putString("filterType", "filterWagonWheel")
        args.putParcelableArrayList("filter_data", filterModels)
        args.putInt("selectedFilter", if (isPlayerMode) selectedPlayerFilter else selectedInning)
        filterDialogFragment.arguments = args
        filterDialogFragment.isCancelable = true
        filterDialogFragment.show(supportFragmentManager, "fragment_alert")
    }

    /**
     * Player mode fetches new data from the server. Innings mode only redraws locally, and that
     * redraw drops any legend shot filter.
     */
    override fun onFilterSelected(value: Int?, apiType: String?) {
        if (apiType.equals("filterWagonWheel", ignoreCase = true)) {
            if (isPlayerMode) {
                // In a match the filter switches between batting and bowling data
                selectedPlayerFilter = value!!
                playerFilterValue = if (value == 0) "batting" else "bowling"
                loadWagonWheelData()
            } else {
                selectedInning = value!!
                drawWagonShots(-1)
            }
            // This call always uses selectedInning. The invalidateOptionsMenu call after it
            // rebuilds the menu, where onCreateOptionsMenu sets the badge from the value that
            // matches the current mode.
            updateFilterBadge(selectedInning)
            invalidateOptionsMenu()
        }
    }

    /**
     * filterCountView is null until the options menu has been created, so calls made before that
     * do nothing.
     */
    private fun updateFilterBadge(value: Int) {
        if (filterCountView != null) {
            runOnUiThread { updateFilterCount(value) }
        }
    }

    /**
     * The badge marks one active filter: "1" for any non-zero selection, and hidden for 0 (all
     * innings or batting).
     */
    private fun updateFilterCount(value: Int) {
        if (value == 0) {
            filterCountView!!.setVisibility(View.GONE)
        } else {
            filterCountView!!.setVisibility(View.VISIBLE)
            filterCountView!!.setText("1")
        }
    }

    /**
     * Reset clears only the shot filter; the selected innings still applies.
     */
    private fun onResetClicked(v: View?) {
        drawWagonShots(-1)
    }

    private fun applyShotFilter(runValue: Int) {
        drawWagonShots(runValue)
    }

    /**
     * For example, with selectedInning 2 and runValue 4, only items from innings 2 are kept. Of
     * those, only items with run or extraRun equal to 4 and isBoundary 1 are drawn, and the label
     * shows the fours label with the count.
     */
    private fun drawWagonShots(runValue: Int) {
        val filteredItems: ArrayList<WagonWheelDataItem?>?
        if (selectedInning == 0) {
            // With no innings filter the parsed list is used as it is, and null entries are
            // dropped later by filterNotNull.
            filteredItems = wagonWheelDataItems ?: ArrayList()
        } else {
            filteredItems = ArrayList()
            for (item in wagonWheelDataItems.orEmpty()) {
                // This is the same as inning == selectedInning for 1 to 4; any other
                // selectedInning value produces an empty list.
                if (selectedInning == 1 && item!!.inning == 1) {
                    filteredItems.add(item)
                } else if (selectedInning == 2 && item!!.inning == 2) {
                    filteredItems.add(item)
                } else if (selectedInning == 3 && item!!.inning == 3) {
                    filteredItems.add(item)
                } else if (selectedInning == 4 && item!!.inning == 4) {
                    filteredItems.add(item)
                }
            }
        }

        if (runValue >= 0) {
            val filteredByShot = ArrayList<WagonWheelDataItem?>()
            for (item in filteredItems!!) {
                // Entries without position data are skipped here, so they are neither drawn nor
                // counted in the label.
                if (!hasShotData(item)) continue
                collectShotItems(item, runValue, filteredByShot)
            }
            // Outs are drawn with the run-percentage display turned off; every other shot filter
            // turns it on.
            if (runValue == 7) {
                findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(false)
            } else {
                findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            }
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredByShot.filterNotNull())
            findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tvWagonWheelReset)!!.paintFlags =
                findViewById<TextView>(R.id.tvWagonWheelReset)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // The count is the size of the shot-filtered list, for example the sixes label
            // followed by " : 3" when three sixes match.
            findViewById<TextView>(R.id.tvShotsCount)!!.text =
                getShotLabel(runValue) + " : " + filteredByShot.size
        } else {
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredItems!!.filterNotNull())
            // INVISIBLE rather than GONE keeps the note's space in the layout when no shot filter
            // is active.
            findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvShotsCount)!!.text = ""
        }
    }

    // runValue is a legend value: 7 outs, 0 dots, 1 singles, 2 non-boundary runs of two or more, 4 fours, 6 sixes
    private fun collectShotItems(
        item: WagonWheelDataItem?,
        runValue: Int,
        filteredByShot: ArrayList<WagonWheelDataItem?>
    ) {
        // A ball matches on either run or extraRun, so run 0 with extraRun 1 counts as a single
        // and not as a dot. Values with no branch, such as 3 or 5, add nothing.
        when {
            runValue == 7 -> {
                if (item!!.isOut == 1) filteredByShot.add(item)
            }
            runValue == 0 -> {
                if (item!!.run == 0 && item.extraRun == 0) filteredByShot.add(item)
            }
            runValue == 1 -> {
                if (item!!.run == 1 || item.extraRun == 1) filteredByShot.add(item)
            }
            runValue == 4 -> {
                if ((item!!.run == 4 || item.extraRun == 4) && item.isBoundary == 1) filteredByShot.add(
                    item
                )
            }
            runValue == 6 -> {
                if ((item!!.run == 6 || item.extraRun == 6) && item.isBoundary == 1) filteredByShot.add(
                    item
                )
            }
            // This bucket takes any non-boundary ball with run or extraRun above 1. For example,
            // run 3 with isBoundary 0 is included, and so is run 4 with isBoundary 0, which then
            // does not appear among the fours.
            runValue == 2 -> {
                if (item!!.run!! > 1 || item.extraRun!! > 1) {
                    if (item.isBoundary == 0) filteredByShot.add(item)
                }
            }
        }
    }

    /**
     * Maps a legend run value to its label; any value outside the six legend values gives "".
     */
    private fun getShotLabel(v: Int): String {
        when (v) {
            7 -> return getString(R.string.outs)
            1 -> return getString(R.string.singles)
            2 -> return getString(R.string._2s)
            4 -> return getString(R.string.fours_label)
            6 -> return getString(R.string.sixes)
            0 -> return getString(R.string.zeores)
        }
        return ""
    }
}
