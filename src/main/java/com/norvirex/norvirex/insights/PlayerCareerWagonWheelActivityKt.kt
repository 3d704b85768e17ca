/*
 * Shows a player's career wagon wheel, either batting or bowling, loaded from the API, with an
 * inning filter and run-type legends that narrow which shots are drawn. onCreate copies the intent
 * extras into the query fields, and loadWagonWheelData then picks the batsman or bowler endpoint
 * and parses the reply into wagonWheelData and its shot list. After parsing, showStatement fills
 * the stats grid and updateEmptyState either shows the empty view or builds the legends and draws
 * every shot through drawFilteredShots. The inning index comes back through onFilterChanged, and
 * legend taps pass a run code; drawFilteredShots applies both. For a non-Pro user under the
 * premium settings, a one-story progress bar runs and then onComplete blurs the data area under a
 * lock overlay and shows the upgrade nudge. onStop cancels a load still in flight and marks it so
 * that onStart issues it again.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.WagonWheelData
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teresaholfeld.stories.StoriesProgressView

import app.util.AppConstants
import app.util.AppUtils
import app.util.isLegacyFlagOn
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.emailverify.FilterDialogFragment
import app.insights.compare.PlayerInsightsNudgeDialog
import app.logging.core.Logger2

import org.json.JSONException

import retrofit2.Call

class PlayerCareerWagonWheelActivityKt : BaseActivity(), InsightsHost,
    StoriesProgressView.StoriesListener {
    var playerId = 0
    var playerName = ""
    var teamId: String? = ""
    var progressDialog: Dialog? = null
    /**
     * Chooses both the endpoint and the title suffix; it stays true when the "isBatsman" extra is
     * absent.
     */
    var isBatsman = true
    /**
     * Holds the parsed reply from the last successful load; it is null until then.
     */
    var wagonWheelData: WagonWheelData? = null
    /**
     * The per-shot list read by drawFilteredShots and updateEmptyState, which dereference it with
     * !!, so they must only run after a successful parse.
     */
    private var wagonWheelDataItems: ArrayList<WagonWheelDataItem>? = null


    /**
     * Starts as "TENNIS", but readIntentExtras replaces it with "" when the "ball_type" extra is
     * missing, and an empty value is sent to the API as null.
     */
    var ballType = "TENNIS"
    /**
     * These nullable query fields go unchanged into the API call and stay null when their extras
     * are absent.
     */
    var matchInning: String? = ""
    var tournamentId: String? = ""
    var matchType: String? = ""
    var matchCategory: String? = ""
    var overs: String? = ""
    var year: String? = ""

    /**
     * Inning filter index: 0 means all innings and 1 to 4 keep shots whose inning equals the
     * index. It outlives menu rebuilds and is handed to the filter dialog.
     */
    private var selectedFilter: Int = 0

    private var filterMenuItem: MenuItem? = null
    /**
     * Badge inside the filter action view; it is null until onCreateOptionsMenu runs, which
     * updateFilterBadge checks.
     */
    private var filterCountView: TextView? = null

    private var filterList: ArrayList<FilterModel>? = null

    /**
     * True from issuing a request until its callback runs; onStop uses it to tell whether a load
     * was cut short.
     */
    private var wagonWheelCallPending = false
    /**
     * Set by onStop for an interrupted load and consumed once by onStart.
     */
    private var reloadOnStart = false

    /**
     * setContentView must come before readIntentExtras because that method looks up views, and
     * readIntentExtras must come before loadWagonWheelData because the request reads the fields it
     * fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen(this)
        setContentView(R.layout.activity_player_wagon_wheel)
        val actionBar = supportActionBar
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        readIntentExtras()
        loadWagonWheelData()
    }

    /**
     * Reuses the search menu layout and hides both its items, but the filter action's click
     * handler is still wired and opens the inning filter dialog.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        filterMenuItem = menu.findItem(R.id.action_filter)

        menu.findItem(R.id.action_search).isVisible = false
        filterMenuItem!!.isVisible = false

        // The custom action view carries the txtCount badge used by updateFilterBadge.
        val filterAction = menu.findItem(R.id.action_filter).actionView!!

        filterCountView = filterAction.findViewById<View>(R.id.txtCount) as TextView

        // invalidateOptionsMenu rebuilds the menu and recreates this view, so the badge is
        // restored from selectedFilter on every rebuild.
        updateFilterBadge(selectedFilter)

        filterAction.setOnClickListener {

            // The list is rebuilt with "All Innings" checked each time; the real choice travels
            // separately under "selectedFilter".
            populateInningFilters()

            val newFragment = FilterDialogFragment.newInstance()

            newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

            val args = Bundle()
            args.putString("dialog_title", getString(R.string.title_wagon_wheel))
            // This value is the string onFilterChanged compares against, so the dialog's result is
            // handled as the wagon wheel filter.
            args.putString("filterType", "filterWagonWheel")

            // The cast relies on FilterModel being Parcelable, since the list goes into the
            // fragment's argument bundle.
            args.putParcelableArrayList("filter_data", filterList as ArrayList<out Parcelable>)
            args.putInt("selectedFilter", selectedFilter)

            newFragment.arguments = args
            newFragment.isCancelable = true

            newFragment.show(supportFragmentManager, "fragment_alert")
        }

        return true
    }

    /**
     * Copies every extra into its field, sets the title, shows a ball-type label for the three
     * known values and prepares the lock progress bar. Any other ballType, including "", leaves
     * tvBallType as the layout set it. For example, playerName "Sam" with isBatsman false gives
     * the title "Sam - " followed by the bowling string.
     */
    fun readIntentExtras() {
        playerId = intent.extras?.getInt("playerId", 0) ?: 0
        playerName = intent.extras?.getString("playerName", "") ?: ""
        isBatsman = intent.extras?.getBoolean("isBatsman", true) ?: true
        ballType = intent.extras?.getString("ball_type") ?: ""
        matchInning = intent.extras?.getString("match_inning")
        teamId = intent.extras?.getString("teamId")
        tournamentId = intent.extras?.getString("tournament_id")
        overs = intent.extras?.getString("overs")
        year = intent.extras?.getString("year")
        matchType = intent.extras?.getString(AppConstants.tournamentCategoryExtra)
        matchCategory = intent.extras?.getString("matchCategory")
        // Triggers onCreateOptionsMenu again so the menu is rebuilt after the fields change.
        invalidateOptionsMenu()
        title = "$playerName - ${getString(if (isBatsman) R.string.batting else R.string.bowling)}"
        // Comparisons are exact and case-sensitive, so "leather" matches none of the branches.
        if (ballType == "LEATHER") {
            findViewById<TextView>(R.id.tvBallType)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBallType)!!.text = getString(R.string.leather_ball)
            // The icon goes in the end slot, after the label text.
            findViewById<TextView>(R.id.tvBallType)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.leather_ball_stats,
                0
            )
        } else if (ballType == "TENNIS") {
            findViewById<TextView>(R.id.tvBallType)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBallType)!!.text = getString(R.string.tennis_ball)
            findViewById<TextView>(R.id.tvBallType)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.tennis_ball_stats,
                0
            )

        } else if (ballType == "OTHER") {
            findViewById<TextView>(R.id.tvBallType)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBallType)!!.text = getString(R.string.other_ball)
            findViewById<TextView>(R.id.tvBallType)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.other_ball_stats,
                0
            )
        }

        // One story lasting 1000 ms; when it ends, this activity's onComplete fires and locks the
        // view. Only the load callback calls startStories.
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(1)
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoryDuration(1_000)
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this)


        // Lets the user open the same upgrade nudge directly from the unlock banner.
        findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener {
            showProDialog()

        }


    }

    fun loadWagonWheelData() {

        // Both endpoints take the same arguments, and only isBatsman decides which one is called.
        val result: Call<JsonObject> = if (isBatsman) NorviRex.apiService.getBatsmanCareerWagonWheel(
            AppUtils.getAuthToken(this),
            NorviRex.getInstance().accessToken2,
            playerId,
            if (AppUtils.isEmptyString(ballType)) null else ballType,
            tournamentId,
            matchInning,
            overs,
            year,
            matchType,
            matchCategory
        )
        else NorviRex.apiService.getBowlerCareerWagonWheel(
            AppUtils.getAuthToken(this),
            NorviRex.getInstance().accessToken2,
            playerId,
            if (AppUtils.isEmptyString(ballType)) null else ballType,
            tournamentId,
            matchInning,
            overs,
            year,
            matchType,
            matchCategory
        )

        // The progress dialog and the pending flag are set just before enqueueing, and the
        // callback clears the flag first, so a finished load is never taken as cut short.
        progressDialog = AppUtils.showProgressDialog(this, true)
        wagonWheelCallPending = true

        // This one tag is used for both endpoints and is the key onStop passes to
        // ApiClient2.cancelCall.
        ApiClient2.call("getBatsmanWagonWheelData", result, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                wagonWheelCallPending = false
                // On error the user sees the message, the dialog closes and the method returns
                // before parsing, so earlier data stays on screen and the stories never start.
                err?.let {
                    Logger2.log("err $it")
                    showSuccessToast(this@PlayerCareerWagonWheelActivityKt, it.message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                // A reply without an error is expected to hold a JsonObject in data.
                val data = res?.data!! as JsonObject
                Logger2.log("getBatsmanWagonWheelData $data")

                try {
                    val gson = Gson()
                    wagonWheelData = gson.fromJson(
                        data.toString(),
                        WagonWheelData::class.java
                    )
                    // The graph list is cast to ArrayList, the type the field and the drawing code
                    // use.
                    wagonWheelDataItems =
                        wagonWheelData!!.typeOfRunsGraphData as ArrayList<WagonWheelDataItem>
                    // Order matters: updateEmptyState draws shots from wagonWheelDataItems, which
                    // must already be set here.
                    showStatement(wagonWheelData!!.wagonWheelStatementData)
                    updateEmptyState()
                } catch (e: JSONException) {
                    // Only JSONException is caught here, and on that path neither the statement
                    // nor the empty state is updated.
                    e.printStackTrace()
                }
                // The dialog is closed on both the parsed and the caught path.
                AppUtils.dismissDialog(progressDialog)
                // Start the stories when the career wagon wheel is locked for a non-Pro user
                if (isLegacyFlagOn(this@PlayerCareerWagonWheelActivityKt) && NorviRex.getInstance().premiumFeaturesSettings != null) {
                    val careerLevelWagonWheel = NorviRex.getInstance().premiumFeaturesSettings.careerLevelWagonWheel
                    // The lock runs only when careerLevelWagonWheel equals 1, the user is not
                    // logged out and currentUser.isPro is 0; null settings skip it.
                    if (careerLevelWagonWheel != null && careerLevelWagonWheel == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 0) {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.startStories()
                    }
                }
            }
        })
    }

    /* --------------------------------------------------
     * FILTERS
     * -------------------------------------------------- */

    private fun populateInningFilters() {

        // Created lazily the first time the filter action is tapped.
        if (filterList == null)
            filterList = ArrayList()

        // Five entries whose index matches selectedFilter; for example, index 2, "2nd Innings",
        // keeps shots with inning 2.
        filterList?.run {
            clear()
            add(FilterModel("All Innings", true))
            add(FilterModel("1st Innings", false))
            add(FilterModel("2nd Innings", false))
            add(FilterModel("3rd Innings", false))
            add(FilterModel("4th Innings", false))
        }
    }

    /**
     * Only results tagged "filterWagonWheel", compared without case, are handled; other filter
     * types are ignored.
     */
    override fun onFilterChanged(filterSelectedPos: Int?, checkingFor: String?) {
        if (checkingFor.equals("filterWagonWheel", ignoreCase = true)) {

            // Redrawing with -1 applies the inning filter alone, so any legend run-code selection
            // is dropped.
            selectedFilter = filterSelectedPos!!

            // Reapply filter to shots
            drawFilteredShots(runCodeFilter = -1)

            // Update badge count
            updateFilterBadge(selectedFilter)

            // Rebuilding the menu calls updateFilterBadge again through onCreateOptionsMenu.
            invalidateOptionsMenu()
        }
    }

    /**
     * Any non-zero index shows the badge text "1", because the inning filter is the only filter,
     * and index 0 hides it. It returns early when the menu has not been created yet.
     */
    private fun updateFilterBadge(selectedPos: Int) {

        if (filterCountView == null) return

        runOnUiThread {
            if (selectedPos == 0) {
                filterCountView!!.visibility = View.GONE
            } else {
                filterCountView!!.visibility = View.VISIBLE
                filterCountView!!.text = "1"
            }
        }
    }

    /**
     * Filters in two stages: first by inning through selectedFilter, then by run code when
     * runCodeFilter is 0 or more; -1 draws the inning-filtered list as it is. An index outside 0
     * to 4 leaves the list empty.
     */
    private fun drawFilteredShots(runCodeFilter: Int) {

        val filteredShots: ArrayList<WagonWheelDataItem> = ArrayList()

        // For example, selectedFilter 3 keeps only items whose inning is 3, and 0 copies every
        // item.
        when (selectedFilter) {

            0 -> { // ALL INNINGS
                filteredShots.addAll(wagonWheelDataItems!!)
            }

            1 -> { // 1st Innings

                wagonWheelDataItems!!.filterTo(filteredShots) {
                    val inning = it.inning
                    selectedFilter == 1 && inning == 1
                }
            }

            2 -> {
                wagonWheelDataItems!!.filterTo(filteredShots) {
                    val inning = it.inning
                    selectedFilter == 2 && inning == 2
                }
            }

            3 -> {
                wagonWheelDataItems!!.filterTo(filteredShots) {
                    val inning = it.inning
                    selectedFilter == 3 && inning == 3
                }
            }

            4 -> {
                wagonWheelDataItems!!.filterTo(filteredShots) {
                    val inning = it.inning
                    selectedFilter == 4 && inning == 4
                }
            }
        }

        // The run-code stage; the codes match the legend values from createLegends.
        if (runCodeFilter >= 0) {

            val filteredRunsShots = ArrayList<WagonWheelDataItem>()
            filteredShots.forEach { item ->
                val degrees = item.wagonDegrees
                val percentage = item.wagonPercentage

                // A shot is skipped when both degrees and percentage are "0", or when both are
                // empty. A null value is treated as not "0" and is then caught by the empty check.
                val isEmpty = ("0".equals(degrees, ignoreCase = true) &&
                        "0".equals(percentage, ignoreCase = true)) ||
                        (AppUtils.isEmptyString(item.wagonDegrees) &&
                                AppUtils.isEmptyString(item.wagonPercentage))
                // Shots with no usable direction are left out of every run-code view.
                if (isEmpty) return@forEach

                val isOut = item.isOut
                // Code 7 keeps every out whatever its runs; under other codes an out can still
                // match by its runs.
                if (runCodeFilter == 7 && isOut != null && isOut == 1) {
                    filteredRunsShots.add(item)
                    return@forEach
                }

                val run = item.run
                val extra = item.extraRun
                // Dots need both run and extraRun to be exactly 0, so a null in either leaves the
                // shot out.
                if (runCodeFilter == 0) {
                    if (run != null && run == 0 && extra != null && extra == 0) {
                        filteredRunsShots.add(item)
                        return@forEach
                    }
                }

                // Singles match run 1 or extraRun 1, with no boundary check.
                if (runCodeFilter == 1) {
                    if (run != null && run == 1) {
                        filteredRunsShots.add(item)
                        return@forEach
                    }
                    if (extra != null && extra == 1) {
                        filteredRunsShots.add(item)
                        return@forEach
                    }
                }

                // A four must carry 4 in run or extraRun and have isBoundary 1; a run four with
                // isBoundary 0 falls under code 2 instead.
                if (runCodeFilter == 4) {
                    if ((item.run == 4 || item.extraRun == 4) &&
                        item.isBoundary == 1
                    ) {
                        filteredRunsShots.add(item)
                        return@forEach
                    }
                }

                // Sixes follow the same rule with 6 and isBoundary 1.
                if (runCodeFilter == 6) {
                    if ((item.run == 6 || item.extraRun == 6) &&
                        item.isBoundary == 1
                    ) {
                        filteredRunsShots.add(item)
                        return@forEach
                    }
                }

                if (runCodeFilter == 2) {
                    // Code 2 covers any run above 1 that was not a boundary, so 2s, 3s and run
                    // fours all fall here.
                    if ((item.run!! > 1 || item.extraRun!! > 1) &&
                        item.isBoundary == 0
                    ) {
                        filteredRunsShots.add(item)
                        return@forEach
                    }
                }
            }

            // The outs view turns off percentage-by-runs on the ground view; every other code
            // turns it on.
            if (runCodeFilter == 7) {
                findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(false)
            } else {
                findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            }

            // Shows the note panel with an underlined reset link and a count line such as the
            // fours label followed by " : 12".
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredRunsShots)
            findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWagonWheelReset)!!.paintFlags =
                findViewById<TextView>(R.id.tvWagonWheelReset)!!.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG

            findViewById<TextView>(R.id.tvShotsCount)!!.text =
                "${getShotLabel(runCodeFilter)} : " + filteredRunsShots.size

        } else {
            // On the -1 path the "0"/empty skip is not applied; every inning-filtered shot is
            // passed to the ground view.
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredShots)
            // INVISIBLE keeps the note's space in the layout, so the view does not shift when a
            // legend is tapped.
            findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvShotsCount)!!.text = ""
        }
    }

    /* --------------------------------------------------
     * PRO / LOCK
     * -------------------------------------------------- */

    fun showProDialog() {
        // The same nudge is shown from the unlock banner and after the lock overlay appears.
        val nudgeDialog = PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory
            .create("PLAYER_CAREER_WAGON_WHEEL")
        nudgeDialog.show(supportFragmentManager, nudgeDialog.tag)
    }

    /* --------------------------------------------------
     * STATS
     * -------------------------------------------------- */


    private fun showStatement(statementList: List<TitleValueModel>?) {


        // Two columns, where each item's spanSize chooses whether it fills one column or both.
        findViewById<RecyclerView>(R.id.rvWagonWheelStatement)!!.layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvWagonWheelStatement)!!.isNestedScrollingEnabled = false

        // A null or empty list hides the divider, the grid and its container together.
        if (statementList != null && statementList.isNotEmpty()) {
            val statCardAdapter = StatementAdapter(this, statementList)
            statCardAdapter.setViewType(0)
            statCardAdapter.setSpanSizeLookup { manager: GridLayoutManager?, position: Int ->
                statementList[position].spanSize
            }
            findViewById<RecyclerView>(R.id.rvWagonWheelStatement)!!.adapter = statCardAdapter
            findViewById<View>(R.id.rawWagonWheelDivider)!!.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvWagonWheelStatement)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layStatement)!!.visibility = View.VISIBLE

        } else {
            findViewById<View>(R.id.rawWagonWheelDivider)!!.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWagonWheelStatement)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layStatement)!!.visibility = View.GONE
        }
    }

    /* --------------------------------------------------
     * LEGENDS
     * -------------------------------------------------- */

    private fun setupLegendList() {
        // Called from updateEmptyState whenever there is data, so each successful load builds a
        // new legend adapter.
        val recycleWagonLegend = findViewById<RecyclerView>(R.id.recycleWagonLegend)!!
        recycleWagonLegend.visibility = View.VISIBLE
        recycleWagonLegend.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycleWagonLegend.isNestedScrollingEnabled = false

        val wagonWheelAdapter = WagonWheelLegendsAdapter(
            R.layout.raw_wagon_legends,
            createLegends().toMutableList()
        )
        recycleWagonLegend.adapter = wagonWheelAdapter

        recycleWagonLegend.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The legend value string is parsed to a run code, so "4" draws fours, and a null
                // value resets to -1.
                val legend = adapter.data[position] as? WagonWheelLegendsModel
                if (legend != null) {
                    drawFilteredShots(legend.value?.toInt() ?: -1)
                }
            }
        })
    }

    /**
     * Each value must match a code handled in drawFilteredShots and getShotLabel; there is no code
     * 3, so run threes count under "2's".
     */
    private fun createLegends(): List<WagonWheelLegendsModel> {
        val list = ArrayList<WagonWheelLegendsModel>()

        list.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
        list.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))

        return list
    }

    /**
     * Fires after the single 1000 ms story; the data layout becomes the blurred background and the
     * lock view the overlay.
     */
    override fun onComplete() {
        showOverlayDelayed(
            findViewById<LinearLayout>(R.id.layWagonWheelData)!!,
            findViewById(R.id.viewWagonWheelLock)!!
        )
    }

    fun showOverlayDelayed(
        bgView: View,
        overlayView: View
    ) {
        // Handler() uses the calling thread's looper, the main thread here, and the 200 ms delay
        // runs before capture.
        Handler().postDelayed({

            // Skips the capture when the activity is already closing.
            if (this.isFinishing) return@postDelayed

            val bitmap: Bitmap? = AppUtils.blurBitmap(this, AppUtils.captureView(bgView))

            // With no bitmap, the overlay is not faded in, but the nudge is still shown.
            if (bitmap != null) {
                overlayView.background = BitmapDrawable(this.resources, bitmap)
                AppUtils.fadeIn(overlayView)
            }

            this.showProDialog()

        }, 200)
    }

    /**
     * hasData needs at least one shot that is not both "0" and has a non-empty degree or
     * percentage; for example, ("0","0") and ("","") give false, while ("45","") gives true.
     */
    private fun updateEmptyState() {
        // Data is shown only if at least one shot has a usable direction
        val hasData = wagonWheelDataItems?.isNotEmpty() == true &&
                wagonWheelDataItems!!.any {
                    // At least one shot must not be "0"/"0" and must have a non-empty degree or
                    // percentage, matching the skip rule in drawFilteredShots. Null fields count
                    // as not "0".
                    !("0".equals(
                        it.wagonDegrees,
                        ignoreCase = true
                    ) &&
                            "0".equals(it.wagonPercentage, ignoreCase = true))
                            && (!AppUtils.isEmptyString(it.wagonDegrees)
                            || !AppUtils.isEmptyString(it.wagonPercentage))
                }


        // Both the draw data and the run data are cleared, and the legends and note are hidden.
        if (!hasData) {
            findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList())
            findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
            findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearRunData()
            findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
            setupLegendList()

            // The same all-shots draw is repeated after 500 ms, which also undoes any legend tap
            // made in that window.
            drawFilteredShots(runCodeFilter = -1)

            Handler().postDelayed({
                drawFilteredShots(runCodeFilter = -1)
            }, 500)

            // The reset link redraws with only the inning filter applied.
            findViewById<TextView>(R.id.tvWagonWheelReset)!!.setOnClickListener {
                drawFilteredShots(-1)
            }
        }
    }

    /**
     * With one story there is nothing to advance; only onComplete acts.
     */
    override fun onNext() {
    }

    override fun onPrev() {
    }

    /**
     * Codes match the legend values; any other code gives "", so the count line would read " : n".
     */
    private fun getShotLabel(runCode: Int): String {
        return when (runCode) {
            0 -> getString(R.string.zeores)
            1 -> getString(R.string.singles)
            2 -> getString(R.string._2s)
            4 -> getString(R.string.fours_label)
            6 -> getString(R.string.sixes)
            7 -> getString(R.string.outs)

            else -> ""
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // The home arrow returns RESULT_OK to the caller before closing; every item still
                // falls through to super.
                setResult(Activity.RESULT_OK)
                AppUtils.closeActivity(this)
            }
        }

        return super.onOptionsItemSelected(menuItem)
    }

    override fun onStop() {
        super.onStop()
        // Stops a pending load so its callback does not touch views after the screen is stopped. A
        // load cut short here is issued again in onStart.
        if (wagonWheelCallPending) {
            wagonWheelCallPending = false
            reloadOnStart = true
            AppUtils.dismissDialog(progressDialog)
        }
        // Runs on every stop, whether or not a load is pending.
        ApiClient2.cancelCall("getBatsmanWagonWheelData")
    }

    override fun onStart() {
        super.onStart()
        // The first start after onCreate does nothing, because onCreate has already loaded and the
        // flag is still false.
        if (reloadOnStart) {
            reloadOnStart = false
            loadWagonWheelData()
        }
    }
}
