/*
 * Fetches a player's statistics for the current statType, split into overall, leather, tennis,
 * other, hundred and pair sections, and shows each section as a scrolling table that a switch icon
 * can flip to a grid built from its total row. A host calls updateArguments with filters. That
 * method stores them, clears the per-section grid flags and calls loadStats. The response is
 * parsed into six row lists, each starting with a header row, and bound to top and left-bar
 * adapters; grid adapters are built lazily from the same lists on the first switch after each
 * load. Wagon-wheel links start a separate activity with the stored filters, and a one-time
 * tooltip or a swipe animation hints at the switch.
 */
package e.g.b.playerstats

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.login.PlayerStatsAdapterInsideKt
import com.norvirex.norvirex.login.PlayerStatsAdapterLeftBarKt
import com.norvirex.norvirex.login.PlayerStatsAdapterTopKt
import com.google.gson.Gson
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_player_stats_v1.*
import org.json.JSONException
import java.util.Locale
import com.norvirex.norvirex.insights.PlayerCareerWagonWheelActivityKt

/* Player stats per ball type, shown as tables or as grids */
class PlayerStatsFragment : Fragment() {

    /**
     * Filter values stored by updateArguments. Each is sent with the stats request, and all except
     * seriesId and associationId are also copied into the wagon-wheel extras.
     */
    private var teamId: String? = null
    private var tournamentId: String? = null
    private var seriesId: String? = null
    private var matchInning: String? = null
    private var overs: String? = null
    private var year: String? = null
    /**
     * Supplied by the host; loadStats only tests whether it is above zero to pick which
     * empty-state message to show.
     */
    private var totalCount = 0
    private var matchType: String? = null
    private var associationId: String? = null
    private var matchCategory: String? = null
    /**
     * Compared with "batting" to set isBatsman and to choose between the tooltip check and the
     * plain animation; sent upper-cased as the stat kind of the request.
     */
    var statType: String? = "batting"

    /**
     * Used until updateArguments replaces it; sent with the request and in every wagon-wheel
     * intent.
     */
    private var playerId = 162811
    /**
     * Column keys from the response "headers" array. Element 0 labels the left column and the rest
     * become rowTitles. The list is reassigned on every response, so it can become null.
     */
    var headers: ArrayList<String>? = ArrayList()
    /**
     * Optional column keys for the hundred and pair sections; when the response supplies them they
     * replace headers for those sections only.
     */
    var hundredHeaders: ArrayList<String>? = ArrayList()
    var pairHeaders: ArrayList<String>? = ArrayList()
    /**
     * headers without their first entry, used as the column keys of the top adapters and grids.
     * These val lists are cleared and refilled in place, so adapters holding them see the new
     * contents.
     */
    val rowTitles: ArrayList<String>? = ArrayList()
    val hundredHeaderRows: ArrayList<String>? = ArrayList()
    val pairHeaderRows: ArrayList<String>? = ArrayList()
    /**
     * Each flag is set once a section's grid adapter is built, so later switches reuse that
     * adapter; updateArguments clears all six so the next switch rebuilds from fresh data.
     */
    private var overAllLoaded = false
    private var leatherLoaded = false
    private var tennisLoaded = false
    private var otherLoaded = false
    private var hundredLoaded = false
    private var pairLoaded = false
    /**
     * Row lists per section: index 0 is a header row mapping column key to label, followed by one
     * map per JSON row with every value as a string. A list stays empty when the response has no
     * rows for that section.
     */
    var overAllStats: ArrayList<HashMap<String, String>>? = ArrayList()
        private set
    var leatherStats: ArrayList<HashMap<String, String>>? = ArrayList()
        private set
    var tennisStats: ArrayList<HashMap<String, String>>? = ArrayList()
        private set
    var otherStats: ArrayList<HashMap<String, String>>? = ArrayList()
        private set
    var hundredStats: ArrayList<HashMap<String, String>>? = ArrayList()
        private set
    var pairStats: ArrayList<HashMap<String, String>>? = ArrayList()
        private set
    /**
     * Kept so that showing a new tooltip can dismiss the previous one first, and so the click
     * handler can close it.
     */
    var switchTooltip: ShowcaseView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_player_stats_v1, container, false)
    }

    override fun onStop() {
        // Uses the same tag that loadStats registers the request under; onResponse separately
        // returns early when the fragment is no longer added.
        ApiClient2.cancelCall("getPlayerStatBallTypeWise")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stats area stays hidden until the first response makes it visible.
        rtlStatData.visibility = View.GONE
        initControls()
    }

    /**
     * Wires each section's switch icon to its table/grid toggle and each wagon-wheel link to its
     * launcher; the four wagon-wheel links start hidden.
     */
    fun initControls() {
        imgOverAllSwitchView.setOnClickListener { this.toggleOverAllView(it) }

        imgLeatherBallSwitchView.setOnClickListener { this.toggleLeatherBallView(it) }

        imgTennisBallSwitchView.setOnClickListener { this.toggleTennisBallView(it) }

        imgOtherBallSwitchView.setOnClickListener { this.toggleOtherBallView(it) }

        imgHundredSwitchView.setOnClickListener { this.toggleHundredView(it) }

        imgPairCricketSwitchView.setOnClickListener { this.togglePairCricketView(it) }

        tvTennisWW.visibility = View.GONE
        tvLeatherWW.visibility = View.GONE
        tvOverAllWW.visibility = View.GONE
        tvOtherWW.visibility = View.GONE


        tvOverAllWW.setOnClickListener { this.openOverAllWagonWheel(it) }

        tvLeatherWW.setOnClickListener { this.openLeatherWagonWheel(it) }

        tvTennisWW.setOnClickListener { this.openTennisWagonWheel(it) }

        tvOtherWW.setOnClickListener { this.openOtherWagonWheel(it) }
    }

    /**
     * Starts the wagon-wheel screen for all ball types, marked by an empty ball_type, with the
     * stored filters. The host must be a PlayerProfileActivity, because playerName is read through
     * that cast.
     */
    private fun openOverAllWagonWheel(clickedView: View) {
        val intent = Intent(requireActivity(), PlayerCareerWagonWheelActivityKt::class.java)
        intent.putExtra("playerId", playerId)
        intent.putExtra("playerName", (activity as PlayerProfileActivity).playerName)
        // True only for the exact string "batting"; null or any other stat type sends false.
        intent.putExtra("isBatsman", statType == "batting")
        intent.putExtra("ball_type", "")
        intent.putExtra("teamId", teamId)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("match_inning", matchInning)
        intent.putExtra("overs", overs)
        intent.putExtra("year", year)
        intent.putExtra(AppConstants.tournamentCategoryExtra, matchType)
        intent.putExtra("matchCategory", matchCategory)
        startActivity(intent)
    }

    /**
     * Same extras as the overall launcher, with ball_type LEATHER.
     */
    private fun openLeatherWagonWheel(clickedView: View) {
        val intent = Intent(requireActivity(), PlayerCareerWagonWheelActivityKt::class.java)
        intent.putExtra("playerId", playerId)
        intent.putExtra("playerName", (activity as PlayerProfileActivity).playerName)
        intent.putExtra("isBatsman", statType == "batting")
        intent.putExtra("ball_type", "LEATHER")
        intent.putExtra("teamId", teamId)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("match_inning", matchInning)
        intent.putExtra("overs", overs)
        intent.putExtra("year", year)
        intent.putExtra(AppConstants.tournamentCategoryExtra, matchType)
        intent.putExtra("matchCategory", matchCategory)
        startActivity(intent)
    }

    /**
     * Same extras as the overall launcher, with ball_type TENNIS.
     */
    private fun openTennisWagonWheel(clickedView: View) {
        val intent = Intent(requireActivity(), PlayerCareerWagonWheelActivityKt::class.java)
        intent.putExtra("playerId", playerId)
        intent.putExtra("playerName", (activity as PlayerProfileActivity).playerName)
        intent.putExtra("isBatsman", statType == "batting")
        intent.putExtra("ball_type", "TENNIS")
        intent.putExtra("teamId", teamId)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("match_inning", matchInning)
        intent.putExtra("overs", overs)
        intent.putExtra("year", year)
        intent.putExtra(AppConstants.tournamentCategoryExtra, matchType)
        intent.putExtra("matchCategory", matchCategory)
        startActivity(intent)
    }

    /**
     * Same extras as the overall launcher, with ball_type OTHER.
     */
    private fun openOtherWagonWheel(clickedView: View) {
        val intent = Intent(requireActivity(), PlayerCareerWagonWheelActivityKt::class.java)
        intent.putExtra("playerId", playerId)
        intent.putExtra("playerName", (activity as PlayerProfileActivity).playerName)
        intent.putExtra("isBatsman", statType == "batting")
        intent.putExtra("ball_type", "OTHER")
        intent.putExtra("teamId", teamId)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("match_inning", matchInning)
        intent.putExtra("overs", overs)
        intent.putExtra("year", year)
        intent.putExtra(AppConstants.tournamentCategoryExtra, matchType)
        intent.putExtra("matchCategory", matchCategory)
        startActivity(intent)
    }

    /**
     * Does nothing while the fragment is not added, so filters sent before attachment are dropped.
     * Otherwise it stores every value, shows the progress bar, marks every grid as needing a
     * rebuild and reloads; the progress bar is hidden again in loadStats' callback.
     */
    fun updateArguments(playerId: Int, teamId: String?, tournamentId: String?, seriesId: String?, matchInning: String?, overs: String?, year: String?, totalCount: Int, matchType: String?, associationId: String?, matchCategory: String?) {

        if (!isAdded) {
            return
        }

        this.playerId = playerId
        this.teamId = teamId
        this.tournamentId = tournamentId
        this.seriesId = seriesId
        this.matchInning = matchInning
        this.overs = overs
        this.year = year
        this.totalCount = totalCount
        this.matchType = matchType
        this.associationId = associationId
        this.matchCategory = matchCategory

        progressBar.visibility = View.VISIBLE
        overAllLoaded = false
        leatherLoaded = false
        tennisLoaded = false
        otherLoaded = false
        hundredLoaded = false
        pairLoaded = false

        loadStats()
    }

    /**
     * The preference records whether the tooltip has been shown. While it is false, the tooltip is
     * scheduled 700 ms later and the preference is set; once it is true, only the swipe animation
     * plays.
     */
    fun showSwipeHintIfNeeded() {
        // Check if we need to display a Swipe animation
        val preferences = SharedPrefs.getPrefs(activity, AppConstants.APP_PREF)
        val displaySwipeAnimation = preferences.getBoolean("pref_player_stats_view", false)
        if (!displaySwipeAnimation) {
            try {
                // Handler() with no arguments binds to the calling thread's Looper and throws if
                // that thread has none; the catch prints the error and no hint is shown.
                Handler().postDelayed({ this.showSwipeHintLater() }, 700)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            playSwipeAnimation()
        }
    }

    private fun showSwipeHintLater() {
        // only while still attached to an activity
        if (activity != null) {
            // Setting the preference after showing the tooltip means later loads take the
            // animation branch instead.
            showSwitchTooltip(imgOverAllSwitchView)
            val preferences = SharedPrefs.getPrefs(activity, AppConstants.APP_PREF)
            preferences.putBoolean("pref_player_stats_view", true)
        }
    }

    /**
     * Anchors a tooltip to the given switch icon. One listener serves both the language button and
     * the anchored icon, and onSwitchTooltipItemClick tells them apart by item id. A null view
     * shows nothing.
     */
    fun showSwitchTooltip(clickedView: View?) {
        if (clickedView == null)
            return
        val listener = ShowcaseListener { itemId, itemView -> this@PlayerStatsFragment.onSwitchTooltipItemClick(clickedView, itemId, itemView) }

        // Dismiss a tooltip that is already shown
        if (switchTooltip != null) {
            switchTooltip!!.dismiss()
        }

        // A new ShowcaseView is built on every call, anchored to the given view.
        switchTooltip = ShowcaseView(activity, clickedView)
        switchTooltip!!.setStyle(1)
                .setTitle(AppUtils.getLocalizedString(activity, com.norvirex.gcc.R.string.change_view))
                .setDescription(AppUtils.getLocalizedString(activity, com.norvirex.gcc.R.string.change_view_help))
                .setButtonText(AppUtils.getLocalizedString(activity, com.norvirex.gcc.R.string.guide_language))
                .setOnItemClickListener(com.norvirex.gcc.R.id.tvShowCaseLanguage, listener)
                .setOnItemClickListener(clickedView.id, listener)
                .setOffset(AppUtils.getTooltipOffset(activity, 4))

        switchTooltip!!.show()
    }

    /**
     * The language button opens the language dialog and closes the tooltip. Tapping the anchored
     * switch closes it and plays the swipe animation without toggling the section. Other ids do
     * nothing.
     */
    private fun onSwitchTooltipItemClick(clickedView: View, itemId: Int, itemView: View?) {
        if (itemId == com.norvirex.gcc.R.id.tvShowCaseLanguage) {
            AppUtils.showLanguageDialog(activity)
            switchTooltip?.dismiss()
        } else if (itemId == clickedView.id) {
            switchTooltip?.dismiss()
            playSwipeAnimation()
        }
    }

    private fun playSwipeAnimation() {
        // Any exception while loading the animation is swallowed, so a failed hint does not affect
        // the stats screen.
        try {
            AppUtils.loadLottieAnimation(activity, lottieView, "https://media.sportsapp.example/android_resources/swipe_hand_right_to_left_green.json")
        } catch (e: Exception) {
        }
    }

    /**
     * Flips the overall section based on the table's current visibility, so repeated taps
     * alternate. Only this section also hides the swipe animation view in grid mode and shows it
     * again in table mode.
     */
    private fun toggleOverAllView(v: View) {
        if (lnrOverAllTableView.visibility == View.VISIBLE) {
            lnrOverAllTableView.visibility = View.GONE
            lottieView.visibility = View.GONE
            recyclerViewOverAllGridView.visibility = View.VISIBLE

            // The grid shows rowTitles against the row findTotalRow picks from overAllStats at the
            // moment of the first switch after a load.
            if (!overAllLoaded) {
                overAllLoaded = true
                recyclerViewOverAllGridView.layoutManager = GridLayoutManager(activity, AppUtils.getSpanCount(activity, 120))
                recyclerViewOverAllGridView.setNestedScrollingEnabled(true)
                val adapter = PlayerStatsAdapterInsideKt(com.norvirex.gcc.R.layout.raw_player_states, rowTitles, findTotalRow(overAllStats), false)
                adapter.showValues = true

                recyclerViewOverAllGridView.adapter = adapter
            }
            // The icon shows the mode a tap will switch to: list while the grid is shown, grid
            // while the table is shown.
            imgOverAllSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_list_view)
        } else {
            lnrOverAllTableView.visibility = View.VISIBLE
            lottieView.visibility = View.VISIBLE
            recyclerViewOverAllGridView.visibility = View.GONE

            imgOverAllSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_grid_view)
        }
    }

    /**
     * Same pattern as toggleOverAllView for the leather section, without touching the swipe
     * animation view.
     */
    private fun toggleLeatherBallView(v: View) {
        if (lnrLeatherBallTableView.visibility == View.VISIBLE) {
            lnrLeatherBallTableView.visibility = View.GONE
            recyclerViewLeatherBallGridView.visibility = View.VISIBLE

            if (!leatherLoaded) {
                leatherLoaded = true
                recyclerViewLeatherBallGridView.layoutManager = GridLayoutManager(activity, AppUtils.getSpanCount(activity, 120))
                recyclerViewLeatherBallGridView.setNestedScrollingEnabled(true)
                val adapter = PlayerStatsAdapterInsideKt(com.norvirex.gcc.R.layout.raw_player_states, rowTitles, findTotalRow(leatherStats), false)
                adapter.showValues = true

                recyclerViewLeatherBallGridView.adapter = adapter
            }
            imgLeatherBallSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_list_view)
        } else {
            lnrLeatherBallTableView.visibility = View.VISIBLE
            recyclerViewLeatherBallGridView.visibility = View.GONE

            imgLeatherBallSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_grid_view)
        }
    }

    /**
     * Tennis counterpart of toggleLeatherBallView.
     */
    private fun toggleTennisBallView(v: View) {
        if (lnrTennisBallTableView.visibility == View.VISIBLE) {
            lnrTennisBallTableView.visibility = View.GONE
            recyclerViewTennisBallGridView.visibility = View.VISIBLE

            if (!tennisLoaded) {
                tennisLoaded = true
                recyclerViewTennisBallGridView.layoutManager = GridLayoutManager(activity, AppUtils.getSpanCount(activity, 120))
                recyclerViewTennisBallGridView.setNestedScrollingEnabled(true)
                val adapter = PlayerStatsAdapterInsideKt(com.norvirex.gcc.R.layout.raw_player_states, rowTitles, findTotalRow(tennisStats), false)
                adapter.showValues = true
                recyclerViewTennisBallGridView.adapter = adapter
            }
            imgTennisBallSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_list_view)
        } else {
            lnrTennisBallTableView.visibility = View.VISIBLE
            recyclerViewTennisBallGridView.visibility = View.GONE

            imgTennisBallSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_grid_view)
        }
    }

    /**
     * Counterpart of toggleLeatherBallView for the other-ball section.
     */
    private fun toggleOtherBallView(v: View) {
        if (lnrOtherBallTableView.visibility == View.VISIBLE) {
            lnrOtherBallTableView.visibility = View.GONE
            recyclerViewOtherBallGridView.visibility = View.VISIBLE

            if (!otherLoaded) {
                otherLoaded = true
                recyclerViewOtherBallGridView.layoutManager = GridLayoutManager(activity, AppUtils.getSpanCount(activity, 120))
                recyclerViewOtherBallGridView.setNestedScrollingEnabled(true)
                val adapter = PlayerStatsAdapterInsideKt(com.norvirex.gcc.R.layout.raw_player_states, rowTitles, findTotalRow(otherStats), false)
                adapter.showValues = true
                recyclerViewOtherBallGridView.adapter = adapter
            }
            imgOtherBallSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_list_view)
        } else {
            lnrOtherBallTableView.visibility = View.VISIBLE
            recyclerViewOtherBallGridView.visibility = View.GONE

            imgOtherBallSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_grid_view)
        }
    }

    /**
     * Uses hundredHeaderRows as grid columns when the response supplied hundred_headers, otherwise
     * rowTitles. This matches the columns chosen for the hundred table in loadStats.
     */
    private fun toggleHundredView(v: View) {
        if (lnrHundredTableView.visibility == View.VISIBLE) {
            lnrHundredTableView.visibility = View.GONE
            recyclerViewHundredGridView.visibility = View.VISIBLE

            if (!hundredLoaded) {
                hundredLoaded = true
                recyclerViewHundredGridView.layoutManager = GridLayoutManager(activity, AppUtils.getSpanCount(activity, 120))
                recyclerViewHundredGridView.setNestedScrollingEnabled(true)
                val adapter = PlayerStatsAdapterInsideKt(com.norvirex.gcc.R.layout.raw_player_states, if (hundredHeaderRows.isNullOrEmpty()) rowTitles else hundredHeaderRows, findTotalRow(hundredStats), false)
                adapter.showValues = true
                recyclerViewHundredGridView.adapter = adapter
            }
            imgHundredSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_list_view)
        } else {
            lnrHundredTableView.visibility = View.VISIBLE
            recyclerViewHundredGridView.visibility = View.GONE

            imgHundredSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_grid_view)
        }
    }

    /**
     * Pair-section counterpart of toggleHundredView, choosing pairHeaderRows over rowTitles when
     * they are present.
     */
    private fun togglePairCricketView(v: View) {
        if (lnrPairCricketTableView.visibility == View.VISIBLE) {
            lnrPairCricketTableView.visibility = View.GONE
            recyclerViewPairCricketGridView.visibility = View.VISIBLE

            if (!pairLoaded) {
                recyclerViewPairCricketGridView.layoutManager = GridLayoutManager(activity, AppUtils.getSpanCount(activity, 120))
                recyclerViewPairCricketGridView.setNestedScrollingEnabled(true)
                val adapter = PlayerStatsAdapterInsideKt(com.norvirex.gcc.R.layout.raw_player_states, if (pairHeaderRows.isNullOrEmpty()) rowTitles else pairHeaderRows, findTotalRow(pairStats), false)
                adapter.showValues = true
                recyclerViewPairCricketGridView.adapter = adapter
            }
            imgPairCricketSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_list_view)
        } else {
            lnrPairCricketTableView.visibility = View.VISIBLE
            recyclerViewPairCricketGridView.visibility = View.GONE

            imgPairCricketSwitchView.setImageResource(com.norvirex.gcc.R.drawable.ic_grid_view)
        }
    }

    /**
     * Builds the request from the stored filters and binds every section from the one response.
     * The callback reads view fields directly, so it needs the fragment's view to exist when the
     * response arrives.
     */
    fun loadStats() {

        // Example: child ids "12,15" with associationId "7" give "12,15,7". With a blank
        // associationId the result is "12,15". With no child ids it is associationId alone,
        // possibly null.
        var associationIds: String? = null
        if (!NorviRex.getApp().getAppConfig().childAssociationIds.isNullOrBlank()) {
            associationIds = NorviRex.getApp().getAppConfig().childAssociationIds + (if (associationId.isNullOrBlank()) "" else (",$associationId"))
        } else {
            associationIds = associationId
        }
        // Locale.ROOT keeps the upper-casing independent of the device language, so "batting" is
        // sent as "BATTING".
        val call = NorviRex.apiClient.getPlayerStatBallTypeWise(AppUtils.getDeviceId(activity), NorviRex.getApp().accessToken2, playerId, statType?.toUpperCase(Locale.ROOT), teamId, tournamentId, seriesId, matchInning, overs, year, matchType, associationIds, matchCategory)
        ApiClient2.call("getPlayerStatBallTypeWise", call, object : ApiCallback() {

            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {

                // A response arriving after detachment is ignored, since every view access below
                // would fail.
                if (!isAdded) {
                    return
                }

                // These run before the error check, so the error path also ends the loading state.
                progressBar.visibility = View.GONE
                rtlStatData.visibility = View.VISIBLE
                // An error takes precedence: its message fills the empty state and no parsing is
                // attempted.
                if (err != null) {
                    Logger2.log("err $err")
                    showEmptyState(true, err.getMessage())
                    return
                }
                try {
                    val jsonObject = response?.jsonObject
                    Logger2.log("getPlayerStatBallTypeWise response $jsonObject")
                    // The TypeToken subclass keeps the generic element type, so Gson builds an
                    // ArrayList<String> and not a raw list.
                    val type = ArrayListStringTypeToken().type
                    headers?.clear()
                    hundredHeaderRows?.clear()
                    pairHeaderRows?.clear()
                    hundredHeaders?.clear()
                    // A missing "headers" array becomes the text "null", which Gson parses to
                    // null. headers is then null and the whole binding block below is skipped.
                    headers = Gson().fromJson<ArrayList<String>>(jsonObject?.optJSONArray("headers").toString(), type)
                    // subHeaders collects the keys of both hundred_headers and pair_headers in one
                    // map, each mapped to itself. It becomes the header row of whichever of those
                    // sections has its own headers.
                    val subHeaders = HashMap<String, String>()
                    if (jsonObject != null && jsonObject.has("hundred_headers")) {
                        hundredHeaders = Gson().fromJson<ArrayList<String>>(jsonObject.optJSONArray("hundred_headers").toString(), type)
                        for (key in hundredHeaders!!) {
                            subHeaders[key] = key
                        }
                        hundredHeaderRows?.addAll(hundredHeaders!!)
                        // The first entry labels the left column, so it is dropped from the column
                        // list; this expects the array to have at least one entry.
                        hundredHeaderRows?.removeAt(0)
                    }
                    if (jsonObject != null && jsonObject.has("pair_headers")) {
                        pairHeaders = Gson().fromJson<ArrayList<String>>(jsonObject.optJSONArray("pair_headers").toString(), type)
                        for (key in pairHeaders!!) {
                            subHeaders[key] = key
                        }
                        pairHeaderRows?.addAll(pairHeaders!!)
                        pairHeaderRows?.removeAt(0)
                    }
                    // Clearing every list before refilling keeps rows from a previous filter out
                    // of sections the new response omits.
                    leatherStats?.clear()
                    tennisStats?.clear()
                    otherStats?.clear()
                    overAllStats?.clear()
                    hundredStats?.clear()
                    pairStats?.clear()
                    rowTitles?.clear()
                    if (!headers.isNullOrEmpty()) {
                        // Both maps send each header to itself. firstRow is shared as the header
                        // row of the leather, tennis and other lists, while cloneHeaders gets its
                        // first column blanked for the overall section. Example: headers [Year,
                        // Mat, Runs] give rowTitles [Mat, Runs], leather row 0 {Year=Year,
                        // Mat=Mat, Runs=Runs} and overall row 0 {Year=, Mat=Mat, Runs=Runs}.
                        val firstRow = HashMap<String, String>()
                        val cloneHeaders = HashMap<String, String>()
                        for (key in headers!!) {
                            firstRow[key] = key
                            cloneHeaders[key] = key
                        }

                        rowTitles?.addAll(headers!!)
                        rowTitles?.removeAt(0)

                        // A section is shown only when its array has at least one row. Its list
                        // then holds the header row plus one map per JSON object; the top adapter
                        // gets the column keys and the left adapter gets the first header with the
                        // same list.
                        val leatherBallArray = jsonObject?.optJSONArray("leather_ball")
                        if (leatherBallArray != null && leatherBallArray.length() > 0) {
                            lnrLeatherBall.visibility = View.VISIBLE
                            leatherStats?.add(firstRow)
                            for (i in 0 until leatherBallArray.length()) {
                                val rowJson = leatherBallArray.optJSONObject(i)
                                // Every key of the row object is copied, not only those listed in
                                // headers, and optString turns numbers into text.
                                val keys = rowJson.keys()
                                val map = HashMap<String, String>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    map[key] = rowJson.optString(key)
                                }
                                leatherStats?.add(map)
                            }
                            val leatherAdapter = PlayerStatsAdapterTopKt(com.norvirex.gcc.R.layout.raw_player_stats_data, rowTitles, leatherStats)
                            recyclerViewLeatherBall.adapter = leatherAdapter
                            // headers[0] is passed separately because rowTitles no longer contains
                            // it.
                            val leftAdapter = PlayerStatsAdapterLeftBarKt(com.norvirex.gcc.R.layout.raw_player_stats_left_axis, headers!![0], leatherStats)
                            recyclerViewLeatherBallLeftTitle.adapter = leftAdapter
                        } else {
                            lnrLeatherBall.visibility = View.GONE
                        }

                        // Same parsing as the leather section, using the same firstRow object as
                        // its header row.
                        val tennisBallArray = jsonObject?.optJSONArray("tennis_ball")
                        if (tennisBallArray != null && tennisBallArray.length() > 0) {
                            lnrTennisBall.visibility = View.VISIBLE
                            tennisStats?.add(firstRow)
                            for (i in 0 until tennisBallArray.length()) {
                                val rowJson = tennisBallArray.optJSONObject(i)
                                val keys = rowJson.keys()
                                val map = HashMap<String, String>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    map[key] = rowJson.optString(key)
                                }
                                tennisStats?.add(map)
                            }

                            val tennisAdapter = PlayerStatsAdapterTopKt(com.norvirex.gcc.R.layout.raw_player_stats_data, rowTitles, tennisStats)
                            recyclerViewTennisBall.adapter = tennisAdapter
                            val leftAdapter = PlayerStatsAdapterLeftBarKt(com.norvirex.gcc.R.layout.raw_player_stats_left_axis, headers!![0], tennisStats)
                            recyclerViewTennisBallLeftTitle.adapter = leftAdapter
                        } else {
                            lnrTennisBall.visibility = View.GONE
                        }

                        // Same parsing as the leather section for the other-ball rows.
                        val otherBallArray = jsonObject?.optJSONArray("other_ball")
                        if (otherBallArray != null && otherBallArray.length() > 0) {
                            lnrOtherBall.visibility = View.VISIBLE
                            otherStats?.add(firstRow)
                            for (i in 0 until otherBallArray.length()) {
                                val rowJson = otherBallArray.optJSONObject(i)
                                val keys = rowJson.keys()
                                val map = HashMap<String, String>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    map[key] = rowJson.optString(key)
                                }
                                otherStats?.add(map)
                            }

                            val otherAdapter = PlayerStatsAdapterTopKt(com.norvirex.gcc.R.layout.raw_player_stats_data, rowTitles, otherStats)
                            recyclerViewOtherBall.adapter = otherAdapter
                            val leftAdapter = PlayerStatsAdapterLeftBarKt(com.norvirex.gcc.R.layout.raw_player_stats_left_axis, headers!![0], otherStats)
                            recyclerViewOtherBallLeftTitle.adapter = leftAdapter
                        } else {
                            lnrOtherBall.visibility = View.GONE
                        }

                        // Unlike the typed sections, the header row here is cloneHeaders with the
                        // first column's label set to an empty string.
                        val overAllArray = jsonObject?.optJSONArray("overall_stat")
                        if (overAllArray != null && overAllArray.length() > 0) {
                            lnrOverAll.visibility = View.VISIBLE
                            overAllStats?.add(cloneHeaders)
                            overAllStats?.get(0)?.set(headers!![0], "")
                            for (i in 0 until overAllArray.length()) {
                                val rowJson = overAllArray.optJSONObject(i)
                                val keys = rowJson.keys()
                                val map = HashMap<String, String>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    map[key] = rowJson.optString(key)
                                }
                                overAllStats?.add(map)
                            }

                            val overAllAdapter = PlayerStatsAdapterTopKt(com.norvirex.gcc.R.layout.raw_player_stats_data, rowTitles, overAllStats)
                            recyclerViewOverAll.adapter = overAllAdapter
                            val leftAdapter = PlayerStatsAdapterLeftBarKt(com.norvirex.gcc.R.layout.raw_player_stats_left_axis, headers!![0], overAllStats)
                            recyclerViewOverAllLeftTitle.adapter = leftAdapter
                        } else {
                            lnrOverAll.visibility = View.GONE
                        }

                        val hundredArray = jsonObject?.optJSONArray("hundred_stat")
                        if (hundredArray != null && hundredArray.length() > 0) {
                            lnrHundred.visibility = View.VISIBLE
                            // With hundred_headers present, row 0 is the shared subHeaders map and
                            // the left label is hundredHeaders[0]. Without them the section falls
                            // back to cloneHeaders and headers[0], the same objects the overall
                            // section uses.
                            hundredStats?.add(if (hundredHeaders.isNullOrEmpty()) cloneHeaders else subHeaders)
                            hundredStats?.get(0)?.set(if (hundredHeaders.isNullOrEmpty()) headers!![0] else hundredHeaders!![0], "")
                            for (i in 0 until hundredArray.length()) {
                                val rowJson = hundredArray.optJSONObject(i)
                                val keys = rowJson.keys()
                                val map = HashMap<String, String>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    map[key] = rowJson.optString(key)
                                }
                                hundredStats?.add(map)
                            }

                            val hundredAdapter = PlayerStatsAdapterTopKt(com.norvirex.gcc.R.layout.raw_player_stats_data, if (hundredHeaderRows.isNullOrEmpty()) rowTitles else hundredHeaderRows, hundredStats)
                            recyclerViewHundred.adapter = hundredAdapter
                            val leftAdapter = PlayerStatsAdapterLeftBarKt(com.norvirex.gcc.R.layout.raw_player_stats_left_axis, if (hundredHeaders.isNullOrEmpty()) headers!![0] else hundredHeaders!![0], hundredStats)
                            recyclerViewHundredLeftTitle.adapter = leftAdapter
                        } else {
                            lnrHundred.visibility = View.GONE
                        }

                        // Mirrors the hundred section. When both header sets exist, row 0 here is
                        // the same subHeaders object, so blanking pairHeaders[0] also changes the
                        // hundred section's header row.
                        val pairArray = jsonObject?.optJSONArray("pair_stat")
                        if (pairArray != null && pairArray.length() > 0) {
                            lnrPairCricket.visibility = View.VISIBLE
                            pairStats?.add(if (pairHeaders.isNullOrEmpty()) cloneHeaders else subHeaders)
                            pairStats?.get(0)?.set(if (pairHeaders.isNullOrEmpty()) headers!![0] else pairHeaders!![0], "")
                            for (i in 0 until pairArray.length()) {
                                val rowJson = pairArray.optJSONObject(i)
                                val keys = rowJson.keys()
                                val map = HashMap<String, String>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    map[key] = rowJson.optString(key)
                                }
                                pairStats?.add(map)
                            }

                            val pairAdapter = PlayerStatsAdapterTopKt(com.norvirex.gcc.R.layout.raw_player_stats_data, if (pairHeaderRows.isNullOrEmpty()) rowTitles else pairHeaderRows, pairStats)
                            recyclerViewPairCricket.adapter = pairAdapter
                            val leftAdapter = PlayerStatsAdapterLeftBarKt(com.norvirex.gcc.R.layout.raw_player_stats_left_axis, if (pairHeaders.isNullOrEmpty()) headers!![0] else pairHeaders!![0], pairStats)
                            recyclerViewPairCricketLeftTitle.adapter = leftAdapter
                        } else {
                            lnrPairCricket.visibility = View.GONE
                        }

                        // Batting loads go through the one-time tooltip check; any other stat
                        // type, including null, plays the swipe animation directly.
                        if (statType.equals("batting"))
                            showSwipeHintIfNeeded()
                        else
                            playSwipeAnimation()

                        // Gone means the table was switched to grid before this reload; clicking
                        // again returns it to table so the new data shows.
                        if (lnrOverAllTableView.visibility == View.GONE)
                            imgOverAllSwitchView.callOnClick()
                        if (lnrLeatherBallTableView.visibility == View.GONE)
                            imgLeatherBallSwitchView.callOnClick()
                        if (lnrTennisBallTableView.visibility == View.GONE)
                            imgTennisBallSwitchView.callOnClick()
                        if (lnrOtherBallTableView.visibility == View.GONE)
                            imgOtherBallSwitchView.callOnClick()
                        if (lnrHundredTableView.visibility == View.GONE)
                            imgHundredSwitchView.callOnClick()
                        if (lnrPairCricketTableView.visibility == View.GONE)
                            imgPairCricketSwitchView.callOnClick()

                        // The message tells filtered results apart from a player with no stats at
                        // all.
                        val noStats = overAllStats.isNullOrEmpty() && leatherStats.isNullOrEmpty() && tennisStats.isNullOrEmpty() && otherStats.isNullOrEmpty() && hundredStats.isNullOrEmpty() && pairStats.isNullOrEmpty()
                        // A list is non-empty only if its section was filled above, so noStats
                        // means no section had rows. Example: totalCount 3 picks
                        // err_msg_stats_filter and totalCount 0 picks err_msg_stats, with statType
                        // as the format argument. With rows present, the call hides the empty
                        // view.
                        showEmptyState(noStats, getString(if (totalCount > 0) com.norvirex.gcc.R.string.err_msg_stats_filter else com.norvirex.gcc.R.string.err_msg_stats, statType))
                    }
                } catch (e: JSONException) {
                    // Only JSONException is caught; it is printed, and the screen keeps the
                    // loading state already cleared above.
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Returns the first row whose is_total value equals "1", otherwise the last row, and needs a
     * non-null, non-empty list. Example: [header, 2019, 2020, total with is_total=1] returns the
     * total row; without that flag it returns the 2020 row. A missing is_total key compares as not
     * equal, so such rows are skipped.
     */
    fun findTotalRow(stats: ArrayList<HashMap<String, String>>?): HashMap<String, String> {
        for (i in 0 until stats!!.size) {
            if (stats[i]["is_total"].equals("1"))
                return stats[i]
        }
        return stats[stats.size - 1]
    }

    companion object {

        /**
         * statType is set directly on the new instance; a null argument replaces the "batting"
         * default.
         */
        fun newInstance(statType: String?): PlayerStatsFragment {
            val playerStatsFragment = PlayerStatsFragment()
            playerStatsFragment.statType = statType
            return playerStatsFragment
        }
    }

    /**
     * Shows either the stats area or the blank-state view, not both. In the blank state the
     * message goes into the tvTitle found inside viewEmpty and the detail line stays hidden.
     */
    private fun showEmptyState(show: Boolean, statMessage: String) {
        if (!show) {
            viewEmpty.visibility = View.GONE
            rtlStatData.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            rtlStatData.visibility = View.GONE
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(com.norvirex.gcc.R.drawable.player_stats_blank_state)
            viewEmpty.findViewById<TextView>(R.id.tvTitle)!!.text = statMessage
            tvDetail.visibility = View.GONE

        }
    }
}
