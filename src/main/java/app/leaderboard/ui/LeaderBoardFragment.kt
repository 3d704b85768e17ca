/*
 * Shows one paged player leaderboard for batting, bowling or fielding, picked by the type passed
 * to newInstance, inside a host activity that must be a GlobalLeaderBoardActivityKt. The host
 * pushes filters in through applyFilters, which stores them, updates the header labels, reloads
 * page one and asks for a sponsor banner. Each loader sends the filters to the API, turns every
 * JSON row into a LeaderBoardModel with two HTML stat lines, and feeds them to a load-more adapter
 * that shares leaderBoardList. Paging depends on the last stored response and on the dataLoaded
 * and requestInProgress flags, which all three loaders share. The fragment can also render the
 * visible rows into a share bitmap, and shows a one-time filter tutorial after a successful load.
 */
package app.leaderboard.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.LeaderBoardModel
import com.norvirex.norvirex.model.MVPPLayerModel
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardAdapter
import com.google.gson.JsonArray

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showWarningAction
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.model.pager.PlayerStatType
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_daily_top_performers.*

import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as the adapter's load-more listener and as a spinner selection listener. The click
 * handlers, applyFilters' callers and the banner error path cast activity straight to
 * GlobalLeaderBoardActivityKt, so any other host throws ClassCastException on those paths.
 */
class LeaderBoardFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Set to false when a load starts and to true when its callback finishes, on success or error.
     * onLoadMoreRequested pages only while it is true. Each loader shows the progress bar only
     * when it finds the flag false, which in practice means the first load.
     */
    private var dataLoaded = false
    /**
     * One flag for all three loaders, so a pending batting request also blocks a bowling or
     * fielding request, and the reverse.
     */
    private var requestInProgress = false
    /**
     * Limits the server-message dialog to one showing per fragment instance. It is set even when
     * the first-page response has no message, so a message arriving on a later refresh is never
     * shown.
     */
    private var dialogShown = false
    private var battingFilterApplied = false
    private var fieldingFilterApplied = false
    private var mvpFilterApplied = false
    /**
     * Last successful response from any loader. Its page part (hasNextPage, nextPage, datetime)
     * drives onLoadMoreRequested. A failed request leaves the previous value in place.
     */
    private var response: BaseResponse? = null
    /**
     * Created on the first successful response and reused afterwards. Until then
     * onLoadMoreRequested and the error path only reach it through safe calls.
     */
    var adapter: GlobalLeaderBoardAdapter? = null
    /**
     * Written only by applyFilters. Its id is sent as the category and chooses which stat is
     * bolded. When it is null each loader sends its own default ("MR", "MW" or "MD") but formats
     * rows with the unbolded else layout.
     */
    var categoryFilter: FilterModel? = null
        private set
    /**
     * Team, overs, season and state ids are strings. Team and overs go to the loaders as raw
     * strings defaulting to "-1". Season and state are parsed to Int, so an id like "abc" becomes
     * the default (season 1 for batting and bowling, -1 for fielding).
     */
    private var filterTeam: FilterModel? = null
    private var filterOvers: FilterModel? = null
    private var filterSeason: FilterModel? = null
    private var filterState: FilterModel? = null
    /**
     * Readable outside but set only by applyFilters. When it is null or means all cities, rows get
     * a cityName. A specific city leaves cityName unset on every row.
     */
    var filterCity: FilterModel? = null
        private set

    /**
     * Read from the arguments in onViewCreated. Anything other than BATTING or FIELDING, including
     * null and MVP, is routed to the bowling loader and to the "bowling" banner key by the else
     * branches.
     */
    private var leaderboardType: PlayerStatType? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * The tutorial overlay on screen, if any. It is dismissed before a new one is built, so at
     * most one exists at a time.
     */
    private var showCase: ShowcaseView? = null
    /**
     * The list handed to the adapter when the adapter is created. The loaders clear and refill it
     * on refresh and use its size to choose between an error screen and keeping rows already
     * shown.
     */
    val leaderBoardList = ArrayList<LeaderBoardModel>()
    private var mvpPlayerList = ArrayList<MVPPLayerModel>()
    /**
     * Starts true so that the first onItemSelected for spinnerFilter only clears it. The initial
     * selection a spinner reports after setup therefore does not trigger a reload. Later
     * selections do.
     */
    private var skipSpinnerEvent: Boolean = true
    /**
     * Sent to every leaderboard and banner request. applyFilters replaces it with whatever it
     * receives, null included.
     */
    private var ballType: String? = "LEATHER"

    /**
     * Filled from the first element of the banner response and passed on to the host by
     * notifyActivityBanner.
     */
    private var bannerUrl: String? = ""
    private var bannerRedirectUrl: String? = ""

    companion object {
        /**
         * Stores the type under "extra_type", the key onViewCreated reads back. A fragment built
         * without this factory has no arguments, and the arguments!! read there throws.
         */
        fun newInstance(type: PlayerStatType?): LeaderBoardFragment {
            val fragment = LeaderBoardFragment()
            val bundle = Bundle()
            bundle.putSerializable("extra_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The inflated layout supplies rvDashboard, progressBar, viewEmpty and the header labels. The
     * synthetic view properties used everywhere else resolve against this view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_daily_top_performers,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast yields null when the key is missing, and null then behaves as bowling
        // everywhere.
        leaderboardType = arguments!!.getSerializable("extra_type") as PlayerStatType?
        layoutManager = LinearLayoutManager(activity)
        // The spinner row is hidden and filtering goes through tvFilterTime instead. The spinner
        // callbacks below only fire if the layout's spinners are wired up elsewhere.
        laySpinner.visibility = View.GONE
        tvFilterTime.visibility = View.VISIBLE
        rvDashboard.layoutManager = layoutManager
        // Pads the list by 8 dp on every side. The same padding is captured when createShareBitmap
        // draws rvDashboard.
        rvDashboard.setPadding(
            AppUtils.dpToPx(activity, 8),
            AppUtils.dpToPx(activity, 8),
            AppUtils.dpToPx(activity, 8),
            AppUtils.dpToPx(activity, 8)
        )
        // Clears the header labels until applyFilters fills them. tvPostLocation gets a single
        // space here and "in" later.
        tvFilterTime.text = ""
        tvPostLocation.text = " "
        tvChangeLocation.text = ""
        bindClickListeners()
    }

    /**
     * Sends taps on both header labels to the host's filter screen. The cast is unchecked, unlike
     * the one in notifyActivityBanner.
     */
    private fun bindClickListeners() {
        tvFilterTime.setOnClickListener {
            (activity as GlobalLeaderBoardActivityKt).openFilterScreen()
        }

        tvChangeLocation.setOnClickListener {
            (activity as GlobalLeaderBoardActivityKt).openFilterScreen()
        }
    }

    /**
     * The tapped spinner is identified by its view id. Every branch that loads asks for page one
     * with isRefresh true, so current rows are replaced and not appended.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The cast assumes this listener is only attached to Spinner instances.
        when ((parent as Spinner).id) {
            R.id.spinnerFilter -> {
                // Consumes only the first spinnerFilter event. The team and tournament branch
                // below has no such skip.
                if (skipSpinnerEvent) {
                    skipSpinnerEvent = false
                    return
                }
                // MVP and null fall into the else branch here and load the bowling board.
                when (leaderboardType) {
                    PlayerStatType.BATTING -> {
                        battingFilterApplied = false
                        Logger2.log("On iTem select")
                        loadBattingLeaderboard(null, null, true)
                    }

                    PlayerStatType.FIELDING -> {
                        fieldingFilterApplied = false
                        loadFieldingLeaderboard(null, null, true)
                    }

                    else -> {
                        fieldingFilterApplied = false
                        loadBowlingLeaderboard(null, null, true)
                    }
                }
            }

            R.id.spinnerFilterTeam, R.id.spinnerFilterTournament -> {
                when (leaderboardType) {
                    PlayerStatType.BATTING -> {
                        battingFilterApplied = true
                        Logger2.log("On iTem select")
                        loadBattingLeaderboard(null, null, true)
                    }

                    PlayerStatType.FIELDING -> {
                        fieldingFilterApplied = true
                        loadFieldingLeaderboard(null, null, true)
                    }

                    // MVP only records the flag and sends no request.
                    PlayerStatType.MVP -> {
                        mvpFilterApplied = true
                    }

                    else -> {
                        fieldingFilterApplied = true
                        loadBowlingLeaderboard(null, null, true)
                    }
                }
            }
        }

    }

    /**
     * Required by AdapterView.OnItemSelectedListener and left empty, so clearing a selection
     * changes nothing.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * The three tags must match the strings passed to ApiClient2.enqueue in the loaders. The
     * banner request is not cancelled here. Its callback relies on the isAdded check instead.
     */
    override fun onStop() {
        ApiClient2.cancelRequest("get_bat_leader_board")
        ApiClient2.cancelRequest("get_bowl_leader_board")
        ApiClient2.cancelRequest("get_field_leader_board")
        // A cancelled request never calls back, so its flag is cleared here; else every later load is dropped.
        requestInProgress = false
        super.onStop()
    }


    /**
     * Pages only when the last load has finished, a response exists and its page reports a next
     * page. The stored nextPage and datetime go back unchanged with isRefresh false, so rows are
     * appended.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        // A load-more event during a pending request fails this test because dataLoaded is false,
        // so load-more is switched off. A later refresh switches it back on with
        // setEnableLoadMore(true).
        if (dataLoaded && response != null && response?.hasPage() == true && response?.page!!.hasNextPage()) {
            when (leaderboardType) {
                PlayerStatType.BATTING -> {
                    Logger2.log("Load more")
                    loadBattingLeaderboard(response?.page!!.nextPage, response?.page!!.datetime, false)
                }

                PlayerStatType.FIELDING -> {
                    loadFieldingLeaderboard(response?.page!!.nextPage, response?.page!!.datetime, false)
                }

                else -> {
                    loadBowlingLeaderboard(response?.page!!.nextPage, response?.page!!.datetime, false)
                }
            }
        } else {
            // disable loadmore
            Handler().postDelayed({ adapter?.loadMoreEnd(true) }, 1500)
        }
    }

    /**
     * nextPage and datetime are null for page one and come from the previous response for later
     * pages. isRefresh true replaces existing rows and false appends. Rows are built in a local
     * list that is merged into the adapter only after every row parsed.
     */
    private fun loadBattingLeaderboard(nextPage: Long?, datetime: Long?, isRefresh: Boolean) {
        // Only one leaderboard request runs at a time. Spinner, filter and scroll events that
        // arrive while one is pending are dropped, not queued. The flag is cleared inside the
        // callback, or in onStop, which cancels the request.
        if (requestInProgress) return
        requestInProgress = true

        // The progress bar appears only on the first load, so refreshes and page loads keep the
        // current rows visible without a spinner.
        if (!dataLoaded) {
            progressBar.visibility = View.VISIBLE
        }
        dataLoaded = false
        // Hides any earlier empty or error view so the list is visible while the request runs.
        renderEmptyState(0, false, "")

        // Argument order must match the API method. For example, with no filters set the call
        // sends team "-1", overs "-1", season 1, state -1, city -1, category "MR", a null nextPage
        // and datetime, and a page size of 50.
        ApiClient2.enqueue(
            "get_bat_leader_board",
            NorviRex.apiService.battingLeaderboard(
                AppUtils.getSessionKey(activity), NorviRex.getApp().getAccessToken2(),
                filterTeam?.id ?: "-1", ballType,
                filterOvers?.id ?: "-1", filterSeason?.id?.toIntOrNull() ?: 1, filterState?.id?.toIntOrNull() ?: -1,
                filterCity?.id?.toIntOrNull() ?: -1, categoryFilter?.id ?: "MR", nextPage,
                datetime, 50
            ),
            object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                // Callbacks that arrive after the fragment is detached are ignored before any view
                // is touched. onStop has already cleared requestInProgress by then.
                if (!isAdded) return

                // Cleared before any branch, so both error and success paths reopen the gate for
                // the next load.
                requestInProgress = false
                progressBar.visibility = View.GONE

                // dataLoaded is set to true so a failed page can be requested again through
                // load-more. loadMoreFail switches the adapter footer to its failure state.
                if (error != null) {
                    dataLoaded = true
                    Logger2.log("getBattingLeaderboard err $error")
                    adapter?.loadMoreFail()
                    // Both paging values being non-null marks a page load. If rows are already
                    // shown, for example 50 rows when page two fails, they stay on screen and no
                    // error view replaces them.
                    if (nextPage != null && datetime != null && leaderBoardList.size > 0) return // if loding page then do nothing
                    renderEmptyState(error.code, true, error.message)
                } else {
                    // With no activity the success result is dropped, response is not stored and
                    // dataLoaded stays false.
                    if (activity != null) {
                        // Only page-one responses can show the dialog, and only once per fragment.
                        // A null message leaves no dialog but still sets dialogShown.
                        if (nextPage == null && !dialogShown) {
                            dialogShown = true
                            result?.message?.let { message ->
                                activity?.let {
                                    showWarningAction(it, "", message, getString(R.string.btn_ok).uppercase()) { }
                                }
                            }
                        }
                        // Stored before parsing, so paging follows this response even if a row
                        // later fails to parse.
                        response = result
                        val list = ArrayList<LeaderBoardModel>()
                        // data must be a Gson JsonArray. It is turned into text and parsed again
                        // with org.json below, so rows can be read with the opt* getters.
                        val leaderboardList = result!!.data as JsonArray
                        result.filter

                        try {
                            val leaderboardArray = JSONArray(leaderboardList.toString())

                            Logger2.log("getBattingLeaderboard $leaderboardList")

                            // Clearing here keeps refresh results from piling onto the old rows in
                            // the shared list.
                            if (isRefresh) {
                                leaderBoardList.clear()
                            }

                            val length = leaderboardArray.length()
                            if (length > 0) {
                                for (i in 0 until length) {
                                    // getJSONObject throws JSONException for an element that is
                                    // not an object. The catch below then abandons the whole page,
                                    // and the adapter is not updated.
                                    val obj = leaderboardArray.getJSONObject(i)

                                    val model = LeaderBoardModel()
                                    // The opt getters return 0 or an empty string for missing
                                    // keys, so absent stats show as blanks and not as errors.
                                    model.playerId = obj.optInt("player_id")
                                    model.isPlayerPro = obj.optInt("is_player_pro")
                                    model.name = obj.optString("name")
                                    model.profilePhoto = obj.optString("profile_photo")
                                    model.totalMatch = obj.optString("total_match")
                                    model.totalInnings = obj.optString("innings")
                                    model.totalRuns = obj.optString("total_runs")
                                    model.highestRun = obj.optString("highest_run")
                                    model.average = obj.optString("average")
                                    model.strikeRate = obj.optString("strike_rate")
                                    model.notOut = obj.optString("not_out")
                                    model.sixes = obj.optString("6s")
                                    model.fours = obj.optString("4s")
                                    model.fifties = obj.optString("50s")
                                    model.centuries = obj.optString("100s")
                                    // City names are kept only when no city filter is set or its
                                    // id is exactly "-1". Any other id, even a non-numeric one,
                                    // leaves cityName unset.
                                    if (filterCity != null) {
                                        if (filterCity?.id == "-1") {
                                            model.cityName = obj.optString("city_name")
                                        }
                                    } else {
                                        model.cityName = obj.optString("city_name")
                                    }

                                    model.rank = obj.optInt("rank")
                                    model.associationTag = obj.optString("association_tag")
                                    // Appended straight after highestRun in the HS label with no
                                    // separator.
                                    model.highestRunNotOut = obj.optString("highest_run_with_not_out")

                                    // detail is the first stats line and moreDetails the second.
                                    // Both are HTML fragments joined by light-grey "&#160|&#160"
                                    // separators. The stat that matches the selected category is
                                    // bold and darker.
                                    var more = ""
                                    var stats = ""
                                    // equals with ignoreCase true also works on a null id: it
                                    // returns false and the else layout is chosen. For example,
                                    // "mr" and "MR" both pick this branch.
                                    if (categoryFilter?.id.equals("MR", true)) {
                                        // Innings shorter than two characters get a leading zero:
                                        // "7" becomes "07", "12" stays "12", and an empty value
                                        // becomes "0".
                                        more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                        // In this branch Runs is the bold, darker item. The
                                        // batting layouts differ only in which stat is bolded and
                                        // where it sits: the first line always ends with the
                                        // bolded stat or SR, and the rest go in the second line.
                                        more += "<font color='#2A373F'>" + makeBoldIf("Runs: ${model.totalRuns}", true) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"

                                        stats += "<font color='#14212A'>" + makeBoldIf("HS: ${model.highestRun}${model.highestRunNotOut}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'> N/O: ${model.notOut}" + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("6s: ${model.sixes}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("4s: ${model.fours}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("50s: ${model.fifties}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("100s: ${model.centuries}", false) + "</font>"
                                    } else if (categoryFilter?.id.equals("MF", true)) {
                                        more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Runs: ${model.totalRuns}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#2A373F'>" + makeBoldIf("50s: ${model.fifties}", true) + "</font>"

                                        stats += "<font color='#14212A'>" + makeBoldIf("HS: ${model.highestRun}${model.highestRunNotOut}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'> N/O: ${model.notOut}" + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("6s: ${model.sixes}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("4s: ${model.fours}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("100s: ${model.centuries}", false) + "</font>"
                                    } else if (categoryFilter?.id.equals("MC", true)) {
                                        more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Runs: ${model.totalRuns}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#2A373F'>" + makeBoldIf("100s: ${model.centuries}", true) + "</font>"

                                        stats += "<font color='#14212A'>" + makeBoldIf("HS: ${model.highestRun}${model.highestRunNotOut}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'> N/O: ${model.notOut}" + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("6s: ${model.sixes}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("4s: ${model.fours}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("50s: ${model.fifties}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"
                                    } else {
                                        more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Runs: ${model.totalRuns}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        more += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"

                                        stats += "<font color='#14212A'>" + makeBoldIf("HS: ${model.highestRun}${model.highestRunNotOut}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'> N/O: ${model.notOut}" + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("6s: ${model.sixes}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("4s: ${model.fours}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("50s: ${model.fifties}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                        stats += "<font color='#14212A'>" + makeBoldIf("100s: ${model.centuries}", false) + "</font>"
                                    }

                                    // detail holds the first stat line and moreDetails the second.
                                    // Both are HTML strings.
                                    model.detail = more
                                    model.moreDetails = stats
                                    model.teamId = obj.optInt("team_id")
                                    list.add(model)
                                }
                            }

                            // The first successful response creates the adapter over
                            // leaderBoardList, attaches it and registers the touch and load-more
                            // listeners. This happens once per fragment, since the adapter is
                            // never reset to null.
                            if (adapter == null) {
                                // Clearing before addAll leaves the list holding exactly this
                                // page, even when isRefresh was false.
                                leaderBoardList.clear()
                                leaderBoardList.addAll(list)
                                adapter = GlobalLeaderBoardAdapter(
                                    R.layout.raw_leaderboard,
                                    leaderBoardList,leaderboardType
                                )
                                adapter?.setEnableLoadMore(true)
                                rvDashboard.adapter = adapter
                                rvDashboard.addOnItemTouchListener(ItemClickListenerOne(this@LeaderBoardFragment))
                                adapter!!.setOnLoadMoreListener(this@LeaderBoardFragment, rvDashboard)
                                // A response with no page part means there is nothing more to
                                // fetch, so the load-more footer is ended at once.
                                if (response != null && !response!!.hasPage()) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            } else {
                                // setNewData swaps the adapter onto the new local list,
                                // setEnableLoadMore undoes any earlier loadMoreEnd, and the list
                                // jumps back to the top.
                                if (isRefresh) {
                                    adapter?.data?.clear()
                                    leaderBoardList.clear()
                                    leaderBoardList.addAll(list)
                                    adapter!!.setNewData(list)
                                    adapter!!.setEnableLoadMore(true)
                                    rvDashboard!!.scrollToPosition(0)
                                } else {
                                    // Appends the page, then loadMoreComplete resets the footer so
                                    // the next scroll to the end can trigger another request.
                                    adapter!!.addData(list)
                                    adapter!!.loadMoreComplete()
                                }

                                if (response != null && response!!.hasPage()) {
                                    // A nextPage of 0 marks the last page and stops further
                                    // load-more requests.
                                    if (response!!.page.nextPage == 0L) {
                                        adapter!!.loadMoreEnd(true)
                                    }
                                }
                            }

                            // After every successful parse the tutorial check runs after 500 ms.
                            // maybeShowFilterHelp returns early once the preference is set, so in
                            // practice it appears once.
                            val handler = Handler()
                            handler.postDelayed(
                                {
                                    maybeShowFilterHelp()
                                },
                                500
                            )
                        } catch (e: JSONException) {
                            // A parse failure is only logged. Execution continues, dataLoaded
                            // becomes true and the empty check below still runs.
                            e.printStackTrace()
                        }

                        dataLoaded = true
                        // An empty result, after a refresh or on the first load, shows the no_data
                        // message. The code 0 keeps the image and the reset-filter button visible.
                        if (leaderBoardList.size == 0) {
                            renderEmptyState(0, true, getString(R.string.no_data))
                        }
                    }
                }
            }
        })
    }

    /**
     * Wraps the text in a b tag when flag is true. For example, ("W: 12", true) gives "<b>W:
     * 12</b>" and false returns the text unchanged.
     */
    private fun makeBoldIf(text: String, flag: Boolean): String {
        return if (flag) "<b>$text</b>" else text
    }


    /**
     * isVisible true swaps the list for the empty view, showing message and a reset button that
     * opens the host's filter screen. isVisible false restores the list and ignores errorCode and
     * message.
     */
    private fun renderEmptyState(
        errorCode: Int,
        isVisible: Boolean,
        message: String,
    ) {
        if (isVisible) {
            rvDashboard.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = message
            btnAction.text = getString(R.string.reset_filter)
            btnAction.setOnClickListener {
                (activity as GlobalLeaderBoardActivityKt).openFilterScreen()
            }

            // Error code 24000 hides the image and the action button, leaving only the message.
            // Every other code, including 0, shows both.
            if (errorCode == 24000) {
                ivImage.visibility = View.GONE
                btnAction.visibility = View.GONE
            } else {
                ivImage.visibility = View.VISIBLE
                btnAction.visibility = View.VISIBLE
                ivImage.setImageResource(R.drawable.ic_top_performers_blank_state)
            }

            // Runs in both cases above, so the image resource always ends up as the leaderboard
            // blank-state graphic.
            ivImage.setImageResource(R.drawable.ic_leaderboard_blank_state_graphic)
        } else {
            viewEmpty.visibility = View.GONE
            rvDashboard.visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors the batting loader: same request gate, page size and paging flow. The differences
     * are its tag, the default category "MW", bowling field names and the bowling stat layouts.
     */
    private fun loadBowlingLeaderboard(nextPage: Long?, datetime: Long?, isRefresh: Boolean) {
        if (requestInProgress) return
        requestInProgress = true
        if (!dataLoaded) {
            progressBar!!.visibility = View.VISIBLE
        }
        dataLoaded = false
        renderEmptyState(0, false, "")

        ApiClient2.enqueue(
            "get_bowl_leader_board",
            NorviRex.apiService.bowlingLeaderboard(
                AppUtils.getSessionKey(activity), NorviRex.getApp().getAccessToken2(),
                filterTeam?.id ?: "-1", ballType,
                filterOvers?.id ?: "-1", filterSeason?.id?.toIntOrNull() ?: 1, filterState?.id?.toIntOrNull() ?: -1,
                filterCity?.id?.toIntOrNull() ?: -1, categoryFilter?.id ?: "MW", nextPage,
                datetime, 50
            ),
            object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (!isAdded) return

                requestInProgress = false
                progressBar!!.visibility = View.GONE


                // Same error rules as batting: existing rows survive a failed page load, otherwise
                // the error view is shown.
                if (error != null) {
                    dataLoaded = true
                    Logger2.log("getBowlingLeaderboard err $error")
                    adapter?.loadMoreFail()
                    if (nextPage != null && datetime != null && leaderBoardList.size > 0) return  // if loding page then do nothing
                    renderEmptyState(error.code, true, error.message)
                    return
                }

                response = result
                val list = ArrayList<LeaderBoardModel>()
                val leaderboardList = result!!.data as JsonArray
                // The list is cleared on refresh before parsing starts. A page that then fails to
                // parse leaves leaderBoardList empty, while the adapter still shows its own data.
                if (isRefresh) {
                    leaderBoardList.clear()
                }

                try {
                    // The once-only server-message dialog, here inside the try.
                    if (nextPage == null && !dialogShown) {
                        dialogShown = true
                        result.message?.let { message ->
                            activity?.let {
                                showWarningAction(it, "", message, getString(R.string.btn_ok).uppercase()) { }
                            }
                        }
                    }
                    val leaderboardArray = JSONArray(leaderboardList.toString())
                    Logger2.log("getBowlingLeaderboard $isRefresh $leaderboardList")
                    val length = leaderboardArray.length()
                    if (length > 0) {
                        for (i in 0 until length) {
                            val leaderboardObj = leaderboardArray.getJSONObject(i)

                            val model = LeaderBoardModel()
                            model.playerId= leaderboardObj.optInt("player_id")
                            model.isPlayerPro = leaderboardObj.optInt("is_player_pro")
                            model.name= leaderboardObj.optString("name")
                            model.profilePhoto = leaderboardObj.optString("profile_photo")
                            model.totalMatch= leaderboardObj.optString("total_match")
                            model.totalInnings= leaderboardObj.optString("innings")
                            // Bowling rows read average from "avg" and strike rate from "SR", not
                            // the key names the batting loader uses.
                            model.average= leaderboardObj.optString("avg")
                            model.maiden= leaderboardObj.optString("maidens")
                            model.totalWickets= leaderboardObj.optString("total_wickets")
                            model.most3Wicket= leaderboardObj.optString("m3w")
                            model.most5Wicket= leaderboardObj.optString("m5w")
                            model.balls= leaderboardObj.optString("balls")
                            model.highestWicket= leaderboardObj.optString("highest_wicket")
                            model.economy= leaderboardObj.optString("economy")
                            model.strikeRate= leaderboardObj.optString("SR")
                            if (filterCity != null) {
                                if (filterCity?.id == "-1") {
                                    model.cityName = leaderboardObj.optString("city_name")
                                }
                            } else {
                                model.cityName = leaderboardObj.optString("city_name")
                            }
                            model.rank = leaderboardObj.optInt("rank")
                            model.associationTag= leaderboardObj.optString("association_tag")


                            var more = ""
                            var stats = ""

                            // Wickets is the bold stat, second in the first line.
                            if (categoryFilter?.id.equals("MW", true)) {
                                more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("W: ${model.totalWickets}", true) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Eco: ${model.economy}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"

                                stats += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("M: ${model.maiden}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("3W: ${model.most3Wicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("5W: ${model.most5Wicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("HW: ${model.highestWicket}", false) + "</font>"
                            } else if (categoryFilter?.id.equals("M3W", true)) {
                                more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("W: ${model.totalWickets}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Eco: ${model.economy}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("3W: ${model.most3Wicket}", true) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("M: ${model.maiden}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("5W: ${model.most5Wicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("HW: ${model.highestWicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"
                            } else if (categoryFilter?.id.equals("M5W", true)) {
                                more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("W: ${model.totalWickets}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Eco: ${model.economy}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("5W: ${model.most5Wicket}", true) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("M: ${model.maiden}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("3W: ${model.most3Wicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("HW: ${model.highestWicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"
                            } else {
                                more += "<font color='#14212A'>" + " Inn: ${if (model.totalInnings.length < 2) "0" + model.totalInnings else model.totalInnings.toString()}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("W: ${model.totalWickets}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Eco: ${model.economy}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Avg: ${model.average}", false) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("M: ${model.maiden}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("HW: ${model.highestWicket}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("SR: ${model.strikeRate}", false) + "</font>"
                            }

                            model.detail = more
                            model.moreDetails = stats
                            model.teamId = leaderboardObj.optInt("team_id")

                            list.add(model)
                        }
                    }

                    // Same one-time adapter setup as batting, with a different item touch
                    // listener.
                    if (adapter == null) {
                        leaderBoardList.clear()
                        leaderBoardList.addAll(list)
                        adapter = GlobalLeaderBoardAdapter(
                            R.layout.raw_leaderboard,
                            leaderBoardList,leaderboardType
                        )
                        adapter!!.setEnableLoadMore(true)
                        rvDashboard!!.adapter = adapter
                        rvDashboard!!.addOnItemTouchListener(ItemClickListenerTwo(this@LeaderBoardFragment))
                        adapter!!.setOnLoadMoreListener(this@LeaderBoardFragment, rvDashboard)
                        if (response != null && !response!!.hasPage()) {
                            adapter!!.loadMoreEnd(true)
                        }
                    } else {
                        if (isRefresh) {
                            adapter!!.data.clear()
                            leaderBoardList.clear()
                            leaderBoardList.addAll(list)
                            adapter!!.setNewData(list)
                            adapter!!.setEnableLoadMore(true)
                            rvDashboard!!.scrollToPosition(0)
                        } else {
                            adapter!!.addData(list)
                            // Besides addData, the whole list is redrawn before the footer is
                            // reset.
                            adapter!!.notifyDataSetChanged()
                            adapter!!.loadMoreComplete()
                        }

                        if (response != null && response!!.hasPage()) {
                            if (response!!.page.nextPage == 0L) {
                                adapter!!.loadMoreEnd(true)
                            }
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }


                // An empty list shows the empty view with no message text.
                dataLoaded = true
                if (leaderBoardList.size == 0) {
                    renderEmptyState(0, true, "")
                }
            }
        })
    }

    /**
     * Called on every applyFilters, separately from the leaderboard gate. Team is parsed to an Int
     * here, while the loaders send it as a string. The board type comes from
     * getLeaderboardTypeKey.
     */
    private fun loadSponsorBanner() {
        ApiClient2.enqueue(
            "getDTPSponsorBannerData",
            NorviRex.apiService.dtpSponsorBanner(
                AppUtils.getSessionKey(activity), NorviRex.getApp().accessToken2,
                filterTeam?.id?.toIntOrNull() ?: -1, ballType, filterSeason?.id?.toIntOrNull()
                    ?: 1, filterState?.id?.toIntOrNull() ?: -1, filterCity?.id?.toIntOrNull()
                    ?: -1, getLeaderboardTypeKey()
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                    if (!isAdded) return

                    // On error the host is told to clear the banner with empty values.
                    if (error != null) {
                        Logger2.log("getDTPSponsorBannerData err $error")
                        (activity as GlobalLeaderBoardActivityKt).loadBanner("", "")
                        return
                    }

                    try {
                        // A null or empty array also clears the banner. Only the first element's
                        // "media" and "redirect_url" are used.
                        val resultObj = result?.jsonArray
                        Logger2.log("getDTPSponsorBannerData: $resultObj")

                        if (resultObj != null && resultObj.length() > 0) {
                            bannerUrl = resultObj.optJSONObject(0)?.optString("media")

                            val obj = resultObj.optJSONObject(0)
                            bannerRedirectUrl = obj?.optString("redirect_url")
                            notifyActivityBanner()
                        } else {
                            (activity as GlobalLeaderBoardActivityKt).loadBanner("", "")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Maps the board type to the banner API key, with anything but BATTING or FIELDING treated as
     * "bowling".
     */
    private fun getLeaderboardTypeKey(): String {
        return when (leaderboardType) {
            PlayerStatType.BATTING -> {
                "batting"
            }

            PlayerStatType.FIELDING -> {
                "fielding"
            }

            else -> {
                "bowling"
            }
        }
    }

    /**
     * Pushes the stored banner values to the host. Unlike the other casts, it checks the host type
     * first and does nothing when detached or hosted elsewhere.
     */
    fun notifyActivityBanner() {

        if (activity != null && activity is GlobalLeaderBoardActivityKt) {
            (activity as GlobalLeaderBoardActivityKt).loadBanner(bannerUrl, bannerRedirectUrl)
        }
    }

    /**
     * Same flow as the other loaders, with tag "get_field_leader_board", default category "MD" and
     * a season default of -1, not 1.
     */
    private fun loadFieldingLeaderboard(nextPage: Long?, datetime: Long?, isRefresh: Boolean) {
        if (requestInProgress) return
        requestInProgress = true
        if (!dataLoaded) {
            progressBar!!.visibility = View.VISIBLE
        }
        dataLoaded = false
        renderEmptyState(0, false, "")

        ApiClient2.enqueue(
            "get_field_leader_board",
            NorviRex.apiService.fieldingLeaderboard(
                AppUtils.getSessionKey(activity), NorviRex.getApp().getAccessToken2(),
                filterTeam?.id ?: "-1", ballType,
                filterOvers?.id ?: "-1", filterSeason?.id?.toIntOrNull() ?: -1, filterState?.id?.toIntOrNull() ?: -1,
                filterCity?.id?.toIntOrNull() ?: -1, categoryFilter?.id ?: "MD", nextPage,
                datetime, 50
            ),
            object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (!isAdded) return

                requestInProgress = false
                progressBar.visibility = View.GONE


                if (error != null) {
                    dataLoaded = true
                    Logger2.log("getFieldingLeaderboard err $error")
                    adapter?.loadMoreFail()
                    if (nextPage != null && datetime != null && leaderBoardList.size > 0) return  // if loding page then do nothing

                    renderEmptyState(error.code, true, error.message)
                    return
                }

                response = result
                val list = ArrayList<LeaderBoardModel>()
                // data must be a Gson JsonArray, as in the batting loader.
                val leaderboardList = result!!.data as JsonArray

                if (isRefresh) {
                    leaderBoardList.clear()
                }

                try {
                    if (nextPage == null && !dialogShown) {
                        dialogShown = true
                        result.message?.let { message ->
                            activity?.let {
                                showWarningAction(it, "", message, getString(R.string.btn_ok).uppercase()) { }
                            }
                        }
                    }
                    val leaderboardArray = JSONArray(leaderboardList.toString())
                    Logger2.log("getFieldingLeaderboard $leaderboardList")

                    val length = leaderboardArray.length()
                    if (length > 0) {
                        for (i in 0 until length) {
                            val leaderboardObj = leaderboardArray.getJSONObject(i)

                            val model = LeaderBoardModel()
                            model.playerId= leaderboardObj.optInt("player_id")
                            model.isPlayerPro = leaderboardObj.optInt("is_player_pro")
                            model.name= leaderboardObj.optString("name")
                            model.profilePhoto = leaderboardObj.optString("profile_photo")
                            model.totalMatch = leaderboardObj.optString("total_match")
                            model.totalInnings = leaderboardObj.optString("innings")
                            model.average = leaderboardObj.optString("avg")
                            model.catches = leaderboardObj.optString("catches")
                            model.caughtBehind = leaderboardObj.optString("caught_behind")
                            model.runOuts= leaderboardObj.optString("run_outs")
                            model.assistRunOuts= leaderboardObj.optString("assist_run_outs")
                            model.stumpings= leaderboardObj.optString("stumpings")
                            model.caughtAndBowled = leaderboardObj.optString("caught_and_bowl")
                            if (filterCity != null) {
                                // Unlike the string compare in the other loaders, this parses the
                                // city id. "-1" or a non-numeric id such as "abc" both become -1,
                                // so city names are kept.
                                if ((filterCity?.id?.toIntOrNull() ?: -1) == -1) {
                                    model.cityName = leaderboardObj.optString("city_name")
                                }
                            } else {
                                model.cityName = leaderboardObj.optString("city_name")
                            }
                            // The total dismissal count shown in every fielding layout comes from
                            // "total_dismissal".
                            model.dismissal = leaderboardObj.optString("total_dismissal")
                            model.associationTag= leaderboardObj.optString("association_tag")
                            model.rank = leaderboardObj.optInt("rank")


                            var more = ""
                            var stats = ""

                            // Fielding lines start with matches, padded like innings: "5" becomes
                            // "05". The category ids overlap with batting's, but here each one
                            // bolds a fielding stat.
                            if (categoryFilter?.id.equals("MD", true)) {
                                more += "<font color='#14212A'>" + "Mat: ${if (model.totalMatch.length < 2) "0" + model.totalMatch else model.totalMatch}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("Dismissals: ${model.dismissal}", true) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Catches: ${model.catches}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("St.: ${model.stumpings}", false) + "</font>"

                                stats += "<font color='#14212A'>" + makeBoldIf("R/O: ${model.runOuts}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C&B: ${model.caughtAndBowled}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C.B.: ${model.caughtBehind}", false) + "</font>"
                            } else if (categoryFilter?.id.equals("MC", true)) {
                                more += "<font color='#14212A'>" + "Mat: ${if (model.totalMatch.length < 2) "0" + model.totalMatch else model.totalMatch}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Dismissals: ${model.dismissal}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("Catches: ${model.catches}", true) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("St.: ${model.stumpings}", false) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("R/O: ${model.runOuts}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C&B: ${model.caughtAndBowled}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C.B.: ${model.caughtBehind}", false) + "</font>"
                            } else if (categoryFilter?.id.equals("MR", true)) {
                                more += "<font color='#14212A'>" + "Mat: ${if (model.totalMatch.length < 2) "0" + model.totalMatch else model.totalMatch}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Dismissals: ${model.dismissal}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("R/O: ${model.runOuts}", true) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("St.: ${model.stumpings}", false) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("Catches: ${model.catches}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C&B: ${model.caughtAndBowled}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C.B.: ${model.caughtBehind}", false) + "</font>"
                            } else if (categoryFilter?.id.equals("MS", true)) {
                                more += "<font color='#14212A'>" + "Mat: ${if (model.totalMatch.length < 2) "0" + model.totalMatch else model.totalMatch}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Dismissals: ${model.dismissal}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("R/O: ${model.runOuts}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#2A373F'>" + makeBoldIf("St.: ${model.stumpings}", true) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("Catches: ${model.catches}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C&B: ${model.caughtAndBowled}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C.B.: ${model.caughtBehind}", false) + "</font>"
                            } else {
                                more += "<font color='#14212A'>" + "Mat: ${if (model.totalMatch.length < 2) "0" + model.totalMatch else model.totalMatch}</font>" + "<font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Dismissals: ${model.dismissal}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("Catches: ${model.catches}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                more += "<font color='#14212A'>" + makeBoldIf("R/O: ${model.runOuts}", false) + "</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C&B: ${model.caughtAndBowled}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("C.B.: ${model.caughtBehind}", false) + "</font><font color='#cccccc'>&#160|&#160</font>"
                                stats += "<font color='#14212A'>" + makeBoldIf("St.: ${model.stumpings}", false) + "</font>"
                            }

                            model.detail = more
                            model.moreDetails = stats
                            model.teamId = leaderboardObj.optInt("team_id")

                            list.add(model)
                        }
                    }

                    // Unlike the other loaders this does not clear the list first. It relies on
                    // the refresh clear above, and page one loads always pass isRefresh true.
                    if (adapter == null) {
                        leaderBoardList.addAll(list)
                        adapter = GlobalLeaderBoardAdapter(
                            R.layout.raw_leaderboard,
                            leaderBoardList,leaderboardType
                        )
                        adapter?.setEnableLoadMore(true)
                        rvDashboard.adapter = adapter
                        rvDashboard.addOnItemTouchListener(ItemClickListenerThree(this@LeaderBoardFragment))
                        adapter!!.setOnLoadMoreListener(this@LeaderBoardFragment, rvDashboard)
                        if (response != null && !response!!.hasPage()) {
                            adapter!!.loadMoreEnd(true)
                        }
                    } else {
                        if (isRefresh) {
                            adapter!!.data.clear()
                            leaderBoardList.clear()
                            leaderBoardList.addAll(list)
                            adapter!!.setNewData(list)
                            adapter!!.setEnableLoadMore(true)
                            rvDashboard!!.scrollToPosition(0)
                        } else {
                            adapter!!.addData(list)
                            adapter!!.notifyDataSetChanged()
                            adapter!!.loadMoreComplete()
                        }

                        if (response != null && response!!.hasPage()) {
                            if (response!!.page.nextPage == 0L) {
                                adapter!!.loadMoreEnd(true)
                            }
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                dataLoaded = true
                // Same empty-view rule as bowling, with no message text.
                if (leaderBoardList.isEmpty()) {
                    renderEmptyState(0, true, "")
                }
            }
        })
    }

    /**
     * create paint object required by bitmap for caption text
     */
    fun createPaint(color: Int, fontSize: Float, typefaceName: String): Paint {
        // color is a color resource id resolved through ContextCompat, and typefaceName is an
        // asset path. Centered alignment means the x passed to drawText is the horizontal center.
        // activity!! throws if the fragment is detached.
        val tf = Typeface.createFromAsset(activity!!.assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(activity!!, color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = tf
        paint.textSize = fontSize
        return paint
    }

    /**
     * create stats image bitmap for share
     */
    fun createShareBitmap(): Bitmap? {
        // Builds a tall bitmap: the logo at the top, a strip naming the category and location, the
        // captured list, then a footer with the website link. It returns null when the list has no
        // attached rows or any step throws.
        try {
            var bitmap: Bitmap? = null
            var bitmapHeader: Bitmap? = null
            var bitmapFooter: Bitmap? = null
            var bitmapReference: Bitmap? = null
            var canvas: Canvas
            var canvasFooter: Canvas? = null

            if (rvDashboard.childCount > 0) {
                val cell = rvDashboard.getChildAt(0)

                // Only the rows currently attached to the RecyclerView are captured, and all rows
                // are assumed to share the first row's height. For example, 6 attached rows of 200
                // px give a capture 1200 px tall.
                bitmap = captureView(rvDashboard, rvDashboard.width, cell.height * rvDashboard.childCount)
                canvas = Canvas(bitmap)
                rvDashboard.draw(canvas)

                val bitmapLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
                // The footer is 80 px tall, with the link text centered on a baseline at y 30.
                bitmapFooter = Bitmap.createBitmap(canvas.width, (80 * 1).toInt(), Bitmap.Config.ARGB_8888)
                canvasFooter = Canvas(bitmapFooter)
                var type = createPaint(
                    R.color.dark_black_text, 40f,
                    getString(R.string.font_sourcesans_pro_regular)
                )
                canvasFooter!!.drawText(getString(R.string.website_link), (canvasFooter!!.width / 2).toFloat(), 30f, type)

                // The reference strip is 75 × 1.6 = 120 px tall, filled with the background color
                // and labelled at baseline y 70.
                bitmapReference = Bitmap.createBitmap(canvas.width, (75 * 1.6).toInt(), Bitmap.Config.ARGB_8888)
                val canvasReferenceFooter = Canvas(bitmapReference)
                canvasReferenceFooter.drawColor(ContextCompat.getColor(activity!!, R.color.background_color))
                // Converts 16 through AppUtils.toScaledPixels so the strip label scales with the
                // device's text settings.
                val sizeInPixel = AppUtils.toScaledPixels(resources, 16f)
                type = createPaint(
                    R.color.dark_black_text, sizeInPixel,
                    getString(R.string.font_sourcesans_pro_semibold)
                )
                canvasReferenceFooter.drawText("${categoryFilter?.name} in ${tvChangeLocation.text}", (canvasFooter.width / 2).toFloat(), 70f, type)

                // Height is the sum of the four parts. The logo is drawn at y 10, the strip at
                // logo height + 10, the list at logo + strip + 10, and the footer at logo + strip
                // + list + 25.
                bitmapHeader = Bitmap.createBitmap(bitmap.width, bitmapReference.height + bitmap.height + bitmapLogo.height + bitmapFooter.height, Bitmap.Config.ARGB_8888)
                canvas = Canvas(bitmapHeader)
                canvas.drawColor(ContextCompat.getColor(activity!!, R.color.background_color))
                canvas.drawBitmap(bitmapLogo, (bitmap.width / 2 - bitmapLogo.width / 2).toFloat(), 10f, null)
                canvas.drawBitmap(bitmapReference, 0f, (bitmapLogo.height + 10).toFloat(), null)
                canvas.drawBitmap(bitmap, 0f, (bitmapLogo.height + bitmapReference.height + 10).toFloat(), null)
                canvas.drawBitmap(bitmapFooter, 0f, (bitmapLogo.height + bitmapReference.height + bitmap.height + 25).toFloat(), null)
                return bitmapHeader
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Lays the view out again at its current bounds, paints its background or plain white, then
     * draws the view into a bitmap of the requested size. Content outside width × height is cut
     * off.
     */
    fun captureView(v: View, width: Int, height: Int): Bitmap {
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        v.layout(v.left, v.top, v.right, v.bottom)
        val bgDrawable = v.background
        if (bgDrawable != null) bgDrawable.draw(c) else c.drawColor(Color.WHITE)
        v.draw(c)
        return b
    }


    /**
     * Entry point for the host. It does nothing when the fragment is detached. Every argument
     * overwrites the stored value, null included. The reload goes through the shared gate, so it
     * is dropped if a request is still pending, while the banner request is always sent.
     */
    fun applyFilters(
        ballType: String?,
        category: FilterModel?,
        team: FilterModel?,
        overs: FilterModel?,
        season: FilterModel?,
        state: FilterModel?,
        city: FilterModel?,
    ) {
        if (!isAdded) return
        // Shown here directly, because the loader only shows it while dataLoaded is false.
        progressBar.visibility = View.VISIBLE

        this.ballType = ballType
        categoryFilter = category
        filterTeam = team
        filterOvers = overs
        filterSeason = season
        filterState = state
        filterCity = city

        tvFilterTime.text = category?.name

        tvPostLocation.text = "in"

        // The label uses the most specific filter whose id is above zero: city, then state, then
        // season. " Overs" is added unless the overs id is "3". For example, city id "0" and state
        // id "4" use the state name. Ids must be numeric strings or toInt throws. If none qualify,
        // the previous text stays.
        if (city != null && city.id!!.toInt() > 0) tvChangeLocation.text = "${city.name} (${team?.name}, ${overs?.name}${if (overs?.id != "3") " Overs" else ""})"
        else if (state != null && state.id!!.toInt() > 0) tvChangeLocation.text = "${state.name} (${team?.name}, ${overs?.name}${if (overs?.id != "3") " Overs" else ""})"
        else if (season != null && season.id!!.toInt() > 0) tvChangeLocation.text = "${season.name} (${team?.name}, ${overs?.name}${if (overs?.id != "3") " Overs" else ""})"

        when (leaderboardType) {
            PlayerStatType.BATTING -> {
                loadBattingLeaderboard(null, null, true)
            }
            PlayerStatType.FIELDING -> {
                loadFieldingLeaderboard(null, null, true)
            }
            else -> {
                loadBowlingLeaderboard(null, null, true)
            }
        }
        // Sent after the leaderboard request and independent of it, so the banner follows the new
        // filters even when the reload was dropped.
        loadSponsorBanner()
    }

    /**
     * show leader board filter help
     */
    private fun showFilterTutorial(view: View?) {
        // The preference is written before the null check, so even a missing target view counts
        // the tutorial as shown.
        SharedPrefs.getPreferences(activity, AppConstants.norvirexPref).putBoolean("pref_key_leaderboad_filter_help", true)
        if (view == null) return

        // The language action opens language settings, dismisses the overlay and shows it again on
        // the same view. Tapping the target, Next or Skip just dismisses it. when takes the first
        // branch whose id matches.
        val showcaseViewListener = ShowcaseListener { actionId, target ->
            when (actionId) {
                R.id.tvShowCaseLanguage -> {
                    AppUtils.openLanguageSettings(activity)
                    showCase!!.dismiss()
                    showFilterTutorial(view)
                }
                view.id -> dismissShowCase()
                R.id.btnNext -> dismissShowCase()
                R.id.btnSkip -> dismissShowCase()
            }
        }

        // Removes any earlier overlay so two are never stacked.
        showCase?.dismiss()
        if (activity == null) return
        // Each builder call returns the view so the settings chain. setSingleShot(true) is passed
        // to ShowcaseView in addition to the preference flag.
        showCase = ShowcaseView(activity!!, view)
        showCase!!.setStyle(1)
            .setTitle(AppUtils.getResString(activity, R.string.filter_leader_board_title))
            .setContentText(AppUtils.getResString(activity, R.string.filter_leader_board_help))
            .setButtonText(AppUtils.getResString(activity, R.string.guide_language))
            .setButtonClickListener(R.id.tvShowCaseLanguage, showcaseViewListener)
            .setTarget(view.id, showcaseViewListener)
            .setDismissOnTouchOutside(true)
            .setSingleShot(true)
            .setPadding(AppUtils.dpToPx(activity, 4))
        showCase!!.show()
    }

    /**
     * maybe show leader board filter help
     */
    private fun maybeShowFilterHelp() {
        // Returns once the preference says the tutorial was shown.
        if (SharedPrefs.getPreferences(activity, AppConstants.norvirexPref).getBoolean("pref_key_leaderboad_filter_help", false)) {
            return
        }

        try {
            val handler = Handler()
            // Waits another 100 ms after the 500 ms delay set by the loader, so the overlay
            // appears about 600 ms after rows are bound, targeting viewLocation from the layout.
            handler.postDelayed({ showFilterTutorial(viewLocation) }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Safe-call dismissal, so it does nothing when no overlay exists.
     */
    private fun dismissShowCase() {
        showCase?.dismiss()
    }


}
