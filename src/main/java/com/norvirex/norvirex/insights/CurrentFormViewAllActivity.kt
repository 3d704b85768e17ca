/*
 * Shows a paged list of recent matches for a player's batting or bowling insights, or for a team,
 * and lets the user narrow it with filters. onCreate runs initFromIntent, which reads the content
 * id, the insights type and the filter lists from the launching intent. syncFilterIds then turns
 * the checked options into comma-separated id strings, and the matching loader fetches the first
 * page. The loaders and onLoadMoreRequested share those id strings, lastResponse and the
 * isLoading/isDataLoaded flags, and the stored page info decides when the next page is requested.
 * Tapping the filter icon either opens the filter screen with the cached lists or first fetches
 * options through FilterOptionsCallback. The screen's result comes back in onActivityResult, which
 * rebuilds the ids and reloads the list as a refresh.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.filter.FilterPlayerProfileActivity
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.TeamLastMatches
import com.google.gson.Gson
import app.util.AppConstants
import app.util.AppUtils
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.insights.compare.InsightsType
import app.logging.core.Logger2
import app.tooltip.Tooltip
import kotlinx.android.synthetic.main.list_activity.*
import org.json.JSONException
import org.json.JSONObject
import com.norvirex.norvirex.scorecard.ScoreBoardActivity

/**
 * Acts as the load-more listener for whichever adapter is created, and as the tooltip listener so
 * a help icon's image follows the tooltip's visibility.
 */
class CurrentFormViewAllActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    Tooltip.TooltipListener {

    private var filterMenuItem: MenuItem? = null
    /**
     * This is the badge inside the filter action view. It stays null until onCreateOptionsMenu
     * runs, and until then updateFilterCount does nothing.
     */
    private var filterCountView: TextView? = null
    /**
     * Only one of the two adapters is ever built, chosen by insightsType. It is created on the
     * first successful response.
     */
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var teamLastMatchesAdapter: TeamLastMatchesAdapter? = null
    /**
     * Holds the latest successful list response, and is not overwritten on error. Its page info
     * drives onLoadMoreRequested and the loadMoreEnd checks in both loaders.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Both loaders set isLoading true and isDataLoaded false before a request. They reverse both
     * on an error or after a successful parse, and onLoadMoreRequested fetches only when the pair
     * reads not-loading and loaded.
     */
    private var isLoading: Boolean = false
    private var isDataLoaded: Boolean = false
    /**
     * Read from the "Conntent Id" extra, defaulting to -1. It is sent to the filter and insights
     * endpoints, as a string for the team list, and it goes to the filter screen as playerId only
     * for player types.
     */
    private var contentId: Int = 0
    /**
     * Remembers the help icon anchoring the current tooltip so the tooltip callbacks can recolor
     * it. It is cleared when the tooltip is dismissed.
     */
    private var tooltipImageView: SquaredImageView? = null
    /**
     * Assigned in initFromIntent, so showTooltip may only run after onCreate.
     */
    private lateinit var typeface: Typeface
    /**
     * Counts the checked options across all lists and feeds the badge. buildCheckedIds,
     * buildBallTypeIds and the tournament pre-selection in parseFilterResponse only add to it;
     * onActivityResult resets it to 0 before recounting.
     */
    private var selectedFilterCount = 0
    /**
     * initFromIntent overwrites this from the "extra_type" extra, which can leave it null. Most
     * methods dereference it with !!.
     */
    var insightsType: InsightsType? = InsightsType.BATTING_INSIGHTS
    /**
     * Tags the filter-screen launch so onActivityResult handles only that result.
     */
    private val filterRequestCode = 501
    /**
     * These backing lists are handed to the adapters, so they are cleared and refilled in place
     * rather than replaced.
     */
    private val lastMatches: ArrayList<LastMatch> = ArrayList()
    private val teamLastMatches: ArrayList<TeamLastMatches> = ArrayList()
    /**
     * Each *Ids field holds the checked ids of one filter list joined with commas, or null when
     * nothing is checked. The values go straight into the insights requests.
     */
    private var teamIds: String? = null
    private var tournamentIds: String? = null
    /**
     * Sent to the filter screen as the "filter_data" parcelable list. parseFilterResponse empties
     * it.
     */
    private val filterData: ArrayList<FilterPlayerProfile> = ArrayList()
    private var ballTypeIds: String? = null
    private var matchInningIds: String? = null
    private var overIds: String? = null
    private val filterMap: HashMap<Int, String> = HashMap()
    /**
     * When either value is non-null, parseFilterResponse checks every tournament whose
     * association_id and association_year_id both match these, ignoring case, and adds it to
     * tournamentIds.
     */
    private var associationId: String? = null
    private var associationYearId: String? = null

    // extras for filter screen
    var matchInningFilters: ArrayList<FilterModel> = arrayListOf()
    var teamFilters: ArrayList<FilterModel> = arrayListOf()
    var tournamentFilters: ArrayList<FilterModel> = arrayListOf()
    var overFilters: ArrayList<FilterModel> = arrayListOf()
    private var yearIds: String? = null
    var yearFilters: ArrayList<FilterModel> = arrayListOf()
    /**
     * This list is nullable because it is read from the "ball_type" extra without !!, unlike the
     * other lists. parseFilterResponse and onFilterIconClicked still dereference it with !!.
     */
    var ballTypeFilters: ArrayList<FilterModel>? = arrayListOf()
    private var groundIds: String? = null
    var groundFilters: ArrayList<FilterModel> = arrayListOf()
    var opponentTeamFilters: ArrayList<FilterModel> = arrayListOf()
    private var opponentTeamIds: String? = null
    var otherFilters: ArrayList<FilterModel> = arrayListOf()
    private var otherIds: String? = null

    /**
     * Works like buildCheckedIds but joins names instead of ids. Both parsers set id and name of a
     * ball type from the same string, so the result is the same; for example, checked "leather"
     * and "tennis" give "leather,tennis" and add 2 to selectedFilterCount.
     */
    private fun buildBallTypeIds(): String? {
        var result: String? = null
        if (ballTypeFilters != null && ballTypeFilters!!.size > 0) {
            for (i in 0 until ballTypeFilters!!.size) {
                val model = ballTypeFilters!![i]
                if (model.isCheck) {
                    selectedFilterCount++
                    result =
                        if (AppUtils.isNullOrEmpty(result)) model.name else "$result,${model.name}"
                }
            }
        }
        return result
    }

    /**
     * Joins the ids of checked models with commas, in list order, and adds one to
     * selectedFilterCount for each. It returns null for a null or empty list, or when nothing is
     * checked. Example: ids 4, 7 and 9 with 4 and 9 checked give "4,9" and add 2 to the count.
     */
    private fun buildCheckedIds(list: ArrayList<FilterModel>?): String? {
        var result: String? = null
        if (list != null && list.size > 0) {
            for (i in 0 until list.size) {
                val model = list[i]
                if (model.isCheck) {
                    selectedFilterCount++
                    result =
                        if (AppUtils.isNullOrEmpty(result)) model.id else "$result,${model.id}"
                }
            }
        }
        return result
    }

    /**
     * Only BATTING_INSIGHTS gets the batting header; every other type gets the bowling one. The
     * view is inflated without a parent because the adapter attaches it as a header.
     */
    private fun createHeaderView(): View {
        val inflater = LayoutInflater.from(this)
        return if (insightsType!! == InsightsType.BATTING_INSIGHTS) {
            inflater.inflate(R.layout.raw_batting_current_form_header, null)
        } else {
            inflater.inflate(R.layout.raw_bowling_current_form_header, null)
        }
    }

    /**
     * Restores the gray icon and drops the reference, so a later onTooltipShown cannot recolor a
     * view that no longer has a tooltip.
     */
    override fun onTooltipDismissed(tooltip: Tooltip.CardStateEvent?) {
        tooltipImageView?.let {
            it.setImageResource(R.drawable.help_gray_18)
            tooltipImageView = null
        }
    }

    /**
     * Shows a progress dialog and requests the team or player filter options.
     * FilterOptionsCallback dismisses the dialog and passes the result to applyTeamFilterResponse
     * or parseFilterResponse, and both of those open the filter screen.
     */
    private fun loadFilterOptions() {
        val dialog = AppUtils.showProgressDialog(this, true)
        val call = if (insightsType!! == InsightsType.TEAM_INSIGHTS) {
            NorviRex.apiService.getTeamFilterInsights(
                AppUtils.getDeviceId(this),
                NorviRex.instance.accessToken2,
                contentId
            )
        } else {
            NorviRex.apiService.getPlayerFilterInsights(
                AppUtils.getDeviceId(this),
                NorviRex.instance.accessToken2,
                contentId
            )
        }
        // Both endpoints go out under the same request tag.
        ApiClient2.call("get-player-filter-insights", call, FilterOptionsCallback(dialog, this))
    }

    /**
     * Passes every filter list as an extra. The filter screen returns them under the same keys,
     * which onActivityResult reads back.
     */
    private fun openFilterScreen() {
        val intent = Intent(this, FilterPlayerProfileActivity::class.java).apply {
            putExtra("filterMap", filterMap)
            // Team insights send 0 as playerId; player insights send the content id.
            putExtra("playerId", if (insightsType!! == InsightsType.TEAM_INSIGHTS) 0 else contentId)
            putExtra("title", "Stats")
            putExtra(AppConstants.insightsFilterExtra, true)
            putExtra("tournaments", tournamentFilters)
            putExtra("overs", overFilters)
            putExtra("teams", teamFilters)
            putExtra("ball_type", ballTypeFilters)
            putExtra("match_inning", matchInningFilters)
            putExtra("year", yearFilters)
            putExtra("extraGroundList", groundFilters)
            putExtra("opponentTeams", opponentTeamFilters)
            putExtra("otherFilter", otherFilters)
            putParcelableArrayListExtra("filter_data", filterData)
        }
        startActivityForResult(intent, filterRequestCode)
        // Must follow startActivityForResult so the custom transition applies to the launch.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    /**
     * Clears every list first so a repeated fetch replaces the options instead of appending to
     * them. Each option is checked when its id is a whole element of the matching id string.
     * Example: with tournamentIds "12,3", option "3" is checked, but option "1" is not, because
     * the split gives ["12", "3"].
     */
    internal fun parseFilterResponse(data: JSONObject?) {
        filterData.clear()
        tournamentFilters.clear()
        yearFilters.clear()
        teamFilters.clear()
        matchInningFilters.clear()
        overFilters.clear()
        ballTypeFilters!!.clear()
        groundFilters.clear()
        opponentTeamFilters.clear()
        otherFilters.clear()

        // Null data leaves every list empty, but the menu is still refreshed and the filter screen
        // still opens.
        data?.let {
            it.optJSONArray("tournaments")?.let { tournaments ->
                for (i in 0 until tournaments.length()) {
                    // getJSONObject throws JSONException when entry i is not an object, and
                    // FilterOptionsCallback catches that.
                    val tournamentAssociationId =
                        tournaments.getJSONObject(i).optString("association_id")
                    val tournamentAssociationYearId =
                        tournaments.getJSONObject(i).optString("association_year_id")

                    val model = FilterModel().apply {
                        id = tournaments.optJSONObject(i).optString("tournament_id")
                        name = tournaments.optJSONObject(i).optString("tournament_name")
                        // Split on commas like the tests below, so only whole ids are checked.
                        if (!AppUtils.isNullOrEmpty(tournamentIds) && tournamentIds!!.split(",").contains(id)) {
                            isCheck = true
                        }
                        // pre-select tournaments of the selected association and season
                        if ((associationYearId != null || associationId != null) &&
                            (tournamentAssociationId != null || tournamentAssociationYearId != null) &&
                            tournamentAssociationId.equals(associationId, true) &&
                            tournamentAssociationYearId.equals(associationYearId, true)
                        ) {
                            // The contains guard keeps an already listed id from being counted or
                            // appended twice; it too tests whole ids.
                            if (AppUtils.isNullOrEmpty(tournamentIds)) {
                                selectedFilterCount++
                                tournamentIds = id
                            } else if (tournamentIds!!.split(",").contains(id).not()) {
                                selectedFilterCount++
                                tournamentIds += ",$id"
                            }
                            isCheck = true
                        }
                    }
                    // Tournaments, teams and ball types are added as they come. The other lists
                    // below drop entries whose id is "-1".
                    tournamentFilters.add(model)
                }
            }

            it.optJSONArray("teams")?.let { teams ->
                for (i in 0 until teams.length()) {
                    val model = FilterModel().apply {
                        id = teams.optJSONObject(i).optString("team_id")
                        name = teams.optJSONObject(i).optString("team_name")
                        if (!AppUtils.isNullOrEmpty(teamIds) && teamIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    teamFilters.add(model)
                }
            }

            it.optJSONArray("overs")?.let { overs ->
                for (i in 0 until overs.length()) {
                    val model = FilterModel().apply {
                        // Overs, years and ball types arrive as plain values, so the same string
                        // serves as both id and name.
                        id = overs.optString(i)
                        name = overs.optString(i)
                        if (!AppUtils.isNullOrEmpty(overIds) && overIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    if (!model.id.equals("-1", true)) {
                        overFilters.add(model)
                    }
                }
            }

            it.optJSONArray("years")?.let { years ->
                for (i in 0 until years.length()) {
                    val model = FilterModel().apply {
                        id = years.optString(i)
                        name = years.optString(i)
                        if (!AppUtils.isNullOrEmpty(yearIds) && yearIds!!.split(",").contains(id)) {
                            isCheck = true
                        }
                    }
                    if (!model.id.equals("-1", true)) {
                        yearFilters.add(model)
                    }
                }
            }

            it.optJSONArray("match_inning")?.let { innings ->
                for (i in 0 until innings.length()) {
                    val model = FilterModel().apply {
                        id = innings.optJSONObject(i).optString("id")
                        name = innings.optJSONObject(i).optString("name")
                        if (!AppUtils.isNullOrEmpty(matchInningIds) && matchInningIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    if (!model.id.equals("-1", true)) {
                        matchInningFilters.add(model)
                    }
                }
            }

            it.optJSONArray("ball_type")?.let { ballTypes ->
                for (i in 0 until ballTypes.length()) {
                    val model = FilterModel().apply {
                        id = ballTypes.optString(i)
                        name = ballTypes.optString(i)
                        if (!AppUtils.isNullOrEmpty(ballTypeIds) && ballTypeIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    ballTypeFilters!!.add(model)
                }
            }

            it.optJSONArray("grounds")?.let { grounds ->
                for (i in 0 until grounds.length()) {
                    val model = FilterModel().apply {
                        id = grounds.optJSONObject(i).optString("ground_id")
                        name = grounds.optJSONObject(i).optString("ground_name")
                        if (!AppUtils.isNullOrEmpty(groundIds) && groundIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    if (!model.id.equals("-1", true)) {
                        groundFilters.add(model)
                    }
                }
            }

            it.optJSONArray("opponent_teams")?.let { opponentTeams ->
                for (i in 0 until opponentTeams.length()) {
                    val model = FilterModel().apply {
                        id = opponentTeams.optJSONObject(i).optString("team_id")
                        name = opponentTeams.optJSONObject(i).optString("team_name")
                        if (!AppUtils.isNullOrEmpty(opponentTeamIds) && opponentTeamIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    if (!model.id.equals("-1", true)) {
                        opponentTeamFilters.add(model)
                    }
                }
            }

            it.optJSONArray("others")?.let { others ->
                for (i in 0 until others.length()) {
                    val model = FilterModel().apply {
                        id = others.optJSONObject(i).optString("id")
                        name = others.optJSONObject(i).optString("text")
                        if (!AppUtils.isNullOrEmpty(otherIds) && otherIds!!.split(",")
                                .contains(id)
                        ) {
                            isCheck = true
                        }
                    }
                    if (!model.id.equals("-1", true)) {
                        otherFilters.add(model)
                    }
                }
            }
        }
        // Rebuilding the menu runs onCreateOptionsMenu, which puts selectedFilterCount on the
        // badge, including tournaments counted by the pre-selection above.
        invalidateOptionsMenu()
        // Opened last so the screen receives the lists just parsed.
        openFilterScreen()
    }

    /**
     * Rebuilds all nine id strings from the checked flags. The builders add to
     * selectedFilterCount, so the caller must reset the count first or the options are counted
     * twice. Example: two tournaments and one year checked, from 0, give a count of 3 and a badge
     * of "3".
     */
    private fun syncFilterIds() {
        tournamentIds = buildCheckedIds(tournamentFilters)
        teamIds = buildCheckedIds(teamFilters)
        ballTypeIds = buildBallTypeIds()
        matchInningIds = buildCheckedIds(matchInningFilters)
        overIds = buildCheckedIds(overFilters)
        yearIds = buildCheckedIds(yearFilters)
        groundIds = buildCheckedIds(groundFilters)
        opponentTeamIds = buildCheckedIds(opponentTeamFilters)
        otherIds = buildCheckedIds(otherFilters)

        // Both branches pass the real count, and a count of 0 hides the badge.
        if (selectedFilterCount > 0) {
            updateFilterCount(selectedFilterCount)
        } else {
            updateFilterCount(0)
        }
    }

    /**
     * Team variant: every option starts unchecked and each list it fills is cleared first, so
     * repeated calls do not pile up duplicates.
     */
    internal fun applyTeamFilterResponse(response: BaseResponse) {
        try {
            val data = response.jsonObject
            Logger2.log("getTeamFilter response: $data")

            // teamFilters and matchInningFilters are not touched here, so they keep what the
            // intent or an earlier filter result set.
            tournamentFilters.clear()
            yearFilters.clear()
            overFilters.clear()
            ballTypeFilters?.clear()
            groundFilters.clear()
            opponentTeamFilters.clear()
            otherFilters.clear()

            data?.let {
                it.optJSONArray("tournaments")?.let { tournaments ->
                    for (i in 0 until tournaments.length()) {
                        val model = FilterModel().apply {
                            id = tournaments.optJSONObject(i).optString("tournament_id")
                            name = tournaments.optJSONObject(i).optString("tournament_name")
                            isCheck = false
                        }
                        tournamentFilters.add(model)
                    }
                }
                it.optJSONArray("years")?.let { years ->
                    for (i in 0 until years.length()) {
                        val model = FilterModel().apply {
                            id = years.optString(i)
                            name = years.optString(i)
                            isCheck = false
                        }
                        yearFilters.add(model)
                    }
                }

                // Unlike parseFilterResponse, this parser keeps entries whose id is "-1".
                it.optJSONArray("overs")?.let { overs ->
                    for (i in 0 until overs.length()) {
                        val model = FilterModel().apply {
                            id = overs.optString(i)
                            name = overs.optString(i)
                            isCheck = false
                        }
                        overFilters.add(model)
                    }
                }

                it.optJSONArray("ball_type")?.let { ballTypes ->
                    for (i in 0 until ballTypes.length()) {
                        val model = FilterModel().apply {
                            id = ballTypes.optString(i)
                            name = ballTypes.optString(i)
                            isCheck = false
                        }
                        ballTypeFilters?.add(model)
                    }
                }

                it.optJSONArray("grounds")?.let { grounds ->
                    for (i in 0 until grounds.length()) {
                        val model = FilterModel().apply {
                            id = grounds.optJSONObject(i).optString("ground_id")
                            name = grounds.optJSONObject(i).optString("ground_name")
                            isCheck = false
                        }
                        groundFilters.add(model)
                    }
                }

                it.optJSONArray("opponent_teams")?.let { opponentTeams ->
                    for (i in 0 until opponentTeams.length()) {
                        val model = FilterModel().apply {
                            id = opponentTeams.optJSONObject(i).optString("team_id")
                            name = opponentTeams.optJSONObject(i).optString("team_name")
                            isCheck = false
                        }
                        opponentTeamFilters.add(model)
                    }
                }

                it.optJSONArray("others")?.let { others ->
                    for (i in 0 until others.length()) {
                        val model = FilterModel().apply {
                            id = others.optJSONObject(i).optString("id")
                            name = others.optJSONObject(i).optString("text")
                            isCheck = false
                        }
                        otherFilters.add(model)
                    }
                }

                // Unlike the player parser, this opens the filter screen only when the response
                // carries a JSON object.
                openFilterScreen()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The view is remembered only when it is a SquaredImageView, so only such icons get recolored
     * by the tooltip callbacks. The tooltip cancels on touch, and delay is given to the fade
     * animation.
     */
    fun showTooltip(view: View, msg: String, delay: Long) {
        if (view is SquaredImageView) {
            tooltipImageView = view
        }
        val tooltip = Tooltip.Builder(101)
            .setStyle(R.style.ToolTipLayout)
            .setAnchor(view, Tooltip.ToolTipPosition.BOTTOM)
            .setAnimation(Tooltip.ToolTipAnimation.FADE, delay)
            .setCancelable(true)
            .setText(msg)
            .setArrow(false)
            .setListener(this)
            .setCancelOnTouch(true)
            .setTypeface(typeface)
            .build()
        Tooltip.add(this, tooltip).show()
    }

    /**
     * Does nothing before the menu exists. That value is not lost, because onCreateOptionsMenu
     * calls this again with the current count. Posting to the UI thread lets network callbacks
     * call it.
     */
    private fun updateFilterCount(count: Int) {
        filterCountView?.let {
            runOnUiThread { updateFilterCountView(count) }
        }
    }

    /**
     * The icon turns green while its tooltip is visible, and onTooltipDismissed turns it back to
     * gray.
     */
    override fun onTooltipShown(tooltip: Tooltip.CardStateEvent?) {
        tooltipImageView?.let {
            it.setImageResource(R.drawable.ic_help_green_18)
        }
    }

    override fun onTooltipCancelled(tooltip: Tooltip.CardStateEvent?) {
    }

    override fun onTooltipStateChanged(
        tooltip: Tooltip.CardStateEvent?,
        isShown: Boolean,
        animated: Boolean
    ) {
        // Not used
    }

    /**
     * Acts only on RESULT_OK from the filter screen, so a cancelled screen changes nothing. Each
     * returned list except ball_type must be present, or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            data?.let { intent ->
                selectedFilterCount = 0

                tournamentFilters =
                    intent.getParcelableArrayListExtra<FilterModel>("tournaments")!!
                teamFilters = intent.getParcelableArrayListExtra<FilterModel>("teams")!!
                overFilters = intent.getParcelableArrayListExtra<FilterModel>("overs")!!
                ballTypeFilters = intent.getParcelableArrayListExtra("ball_type")
                matchInningFilters =
                    intent.getParcelableArrayListExtra<FilterModel>("match_inning")!!
                yearFilters = intent.getParcelableArrayListExtra<FilterModel>("year")!!
                groundFilters = intent.getParcelableArrayListExtra<FilterModel>("extraGroundList")!!
                opponentTeamFilters =
                    intent.getParcelableArrayListExtra<FilterModel>("opponentTeams")!!
                otherFilters = intent.getParcelableArrayListExtra<FilterModel>("otherFilter")!!

                syncFilterIds()
                // Rebuilding the menu shows the new count on the badge.
                invalidateOptionsMenu()

                // refresh data after applying filters
                insightsType?.let {
                    when (it) {
                        // Null page and datetime ask for the first page, and isRefresh true makes
                        // the loader replace the list instead of appending.
                        InsightsType.TEAM_INSIGHTS -> loadTeamInsights(null, null, true)
                        InsightsType.BATTING_INSIGHTS, InsightsType.BOWLING_INSIGHTS ->
                            loadPlayerInsights(null, null, true)
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * setContentView must run before initFromIntent, which touches rvList and starts the first
     * load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_activity)
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initFromIntent()
        setupItemListeners()
    }

    /**
     * The search item is hidden and the filter item uses a custom action view with a count badge.
     * Clicks on an action view do not reach onOptionsItemSelected, so the listener is attached to
     * the view directly.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        menu.findItem(R.id.action_search).isVisible = false
        filterMenuItem = menu.findItem(R.id.action_filter)
        filterMenuItem?.let { it.isVisible = true }

        val actionView = menu.findItem(R.id.action_filter).actionView
        filterCountView = actionView!!.findViewById<View>(R.id.txtCount) as TextView
        // Runs each time invalidateOptionsMenu rebuilds the menu, so the fresh badge shows the
        // current count.
        updateFilterCount(selectedFilterCount)
        actionView!!.setOnClickListener {
            onFilterIconClicked(it)
        }
        return true
    }

    /**
     * Team insights fetch options only when both the tournament and year lists are empty. Player
     * insights refetch when any of the nine lists is empty; for example, an empty team list alone
     * triggers a fetch, and parseFilterResponse then rebuilds every list, keeping checks through
     * the id strings.
     */
    private fun onFilterIconClicked(actionView: View) {
        if (insightsType!! == InsightsType.TEAM_INSIGHTS) {
            if (tournamentFilters.size <= 0 && yearFilters.size <= 0) {
                loadFilterOptions()
            } else {
                openFilterScreen()
            }
        } else {
            if (matchInningFilters.size <= 0 || ballTypeFilters!!.size <= 0 || teamFilters.size <= 0 || tournamentFilters.size <= 0 ||
                overFilters.size <= 0 || yearFilters.size <= 0 || groundFilters.size <= 0 || opponentTeamFilters.size <= 0 || otherFilters.size <= 0
            ) {
                loadFilterOptions()
            } else {
                openFilterScreen()
            }
        }
    }

    /**
     * A count of 0 hides the badge; any other count is shown as its number.
     */
    private fun updateFilterCountView(count: Int) {
        if (count == 0) {
            filterCountView?.visibility = View.GONE
        } else {
            filterCountView?.visibility = View.VISIBLE
            filterCountView?.text = count.toString()
        }
    }

    /**
     * Called by the adapter near the end of the list. The next page is fetched with the stored
     * nextPage and datetime only when no request is in flight, the last load finished, and the
     * last response reports a next page. Otherwise, once loaded, loadMoreEnd(true) stops further
     * requests; while a request is still loading, nothing happens.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (insightsType!! == InsightsType.TEAM_INSIGHTS) {
            if (!isLoading && isDataLoaded && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
                loadTeamInsights(
                    lastResponse!!.page.nextPage,
                    lastResponse!!.page.datetime,
                    false
                )
            } else if (isDataLoaded)
                teamLastMatchesAdapter?.loadMoreEnd(true)
        } else {
            if (!isLoading && isDataLoaded && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
                loadPlayerInsights(
                    lastResponse!!.page.nextPage,
                    lastResponse!!.page.datetime,
                    false
                )
            } else if (isDataLoaded)
                lastMatchesAdapter?.loadMoreEnd(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Both list loaders use this tag, so either in-flight list request is cancelled. The
     * filter-options request uses a different tag and keeps running.
     */
    override fun onStop() {
        ApiClient2.cancel("getBattingInsightsAllCurrentForm")
        super.onStop()

    }

    /**
     * Sets the tooltip typeface and the list layout, then reads the title, content id and insights
     * type. For the three supported types it reads the filter lists, builds the id strings and
     * starts the first load with isRefresh false. A null or other type loads nothing.
     */
    private fun initFromIntent() {
        typeface = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.setPadding(0, 0, 0, 0)

        intent?.let {
            if (intent.hasExtra("activity_title")) {
                setTitle(intent.extras?.getString("activity_title", "") ?: "")
            }

            contentId = intent.extras?.getInt("Conntent Id", -1) ?: -1

            // A missing extra gives null. A value of another type makes the cast throw.
            insightsType = intent.extras?.get("extra_type") as InsightsType?
        }

        insightsType?.let {
            when (it) {
                InsightsType.BATTING_INSIGHTS, InsightsType.BOWLING_INSIGHTS, InsightsType.TEAM_INSIGHTS -> {
                    // Every list but ball_type must be present in the intent, or the !! throws.
                    tournamentFilters = intent.getParcelableArrayListExtra<FilterModel>("tournaments")!!
                    teamFilters = intent.getParcelableArrayListExtra<FilterModel>("teams")!!
                    overFilters = intent.getParcelableArrayListExtra<FilterModel>("overs")!!
                    ballTypeFilters = intent.getParcelableArrayListExtra("ball_type")
                    matchInningFilters =
                        intent.getParcelableArrayListExtra<FilterModel>("match_inning")!!
                    yearFilters = intent.getParcelableArrayListExtra<FilterModel>("year")!!
                    groundFilters = intent.getParcelableArrayListExtra<FilterModel>("extraGroundList")!!
                    opponentTeamFilters =
                        intent.getParcelableArrayListExtra<FilterModel>("opponentTeams")!!
                    otherFilters = intent.getParcelableArrayListExtra<FilterModel>("otherFilter")!!

                    syncFilterIds()

                    if (it == InsightsType.TEAM_INSIGHTS) {
                        loadTeamInsights(null, null, false)
                    } else {
                        loadPlayerInsights(null, null, false)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Child clicks on the economy and overs cells show a tooltip. Row clicks look up the match id
     * in the adapter for the current type, ask for confirmation, and then open the scoreboard.
     */
    private fun setupItemListeners() {
        val activity = this@CurrentFormViewAllActivity
        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                if (view.id == R.id.tvEconomy) {
                    showTooltip(view, "Test Match", 2000L)
                } else if (view.id == R.id.tvOvers) {
                    showTooltip(view, "Test Match", 2000L)
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Falls back to -1 when the type or adapter is null, and only a positive id shows
                // the dialog.
                val matchId = insightsType?.let {
                    if (it == InsightsType.TEAM_INSIGHTS) teamLastMatchesAdapter?.data?.get(
                        position
                    )?.matchId
                    else lastMatchesAdapter?.data?.get(position)?.matchId
                } ?: -1
                if (matchId > 0) {
                    AppUtils.showConfirmDialog(
                        activity,
                        this@CurrentFormViewAllActivity.getString(R.string.mnu_title_full_scoreboard),
                        getString(R.string.confirm_view_scoreboard), "", true,
                        3, getString(R.string.yes_i_am_sure),
                        getString(R.string.btn_cancel),
                        { view ->
                            if (view.id == R.id.btnAction) {
                                // Runs only for the confirm button, btnAction; any other button in
                                // the dialog does nothing.
                                val intent = Intent(activity, ScoreBoardActivity::class.java)
                                intent.putExtra("showHeroes", true)
                                intent.putExtra("fromMatch", true)
                                intent.putExtra("match_id", matchId)
                                startActivity(intent)
                            }
                        }, false
                    )
                }
            }
        })
    }

    /**
     * Switches between the data list and the blank-state view. The blank state uses the filter
     * image, a fixed title and the given message, and hides its action button.
     */
    private fun showEmptyState(show: Boolean, message: String?) {
        if (!show) {
            viewEmpty.visibility = View.GONE
            lnrViewData.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            lnrViewData.visibility = View.GONE
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.insights_filter_blankstate)
            btnAction.visibility = View.GONE
            tvTitle.text = getString(R.string.its_empty_in_here)
            tvDetail.text = message
        }
    }

    /**
     * The progress bar shows only when no list has loaded yet. Batting and bowling use different
     * endpoints with the same parameters, where null page and datetime ask for the first page.
     */
    private fun loadPlayerInsights(nextPage: Long?, datetime: Long?, isRefresh: Boolean) {
        if (!isDataLoaded) progressBar.visibility = View.VISIBLE
        isDataLoaded = false
        isLoading = true

        val call = if (insightsType!! == InsightsType.BATTING_INSIGHTS) {
            NorviRex.apiService.getBattingInsights(
                AppUtils.getDeviceId(this), NorviRex.instance.accessToken2,
                contentId,
                teamIds,
                tournamentIds,
                ballTypeIds,
                matchInningIds,
                overIds,
                yearIds,
                groundIds,
                opponentTeamIds,
                otherIds,
                nextPage,
                datetime,
                18
            )
        } else {
            NorviRex.apiService.getBowlingInsights(
                AppUtils.getDeviceId(this), NorviRex.instance.accessToken2,
                contentId,
                teamIds,
                tournamentIds,
                ballTypeIds,
                matchInningIds,
                overIds,
                yearIds,
                groundIds,
                opponentTeamIds,
                otherIds,
                nextPage,
                datetime,
                18
            )
        }

        ApiClient2.call("getBattingInsightsAllCurrentForm", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                progressBar.visibility = View.GONE
                // On error both flags are released so load-more can run again. A refresh swaps in
                // the empty state with the server message and clears the rows, while a page load
                // marks the footer failed so it can be retried.
                if (error != null) {
                    isDataLoaded = true
                    isLoading = false
                    if (isRefresh) {
                        showEmptyState(true, error.message)
                        lastMatches.clear()
                        lastMatchesAdapter?.notifyDataSetChanged()
                    } else {
                        lastMatchesAdapter?.loadMoreFail()
                    }
                    if (lastMatches.size > 0) {
                    }
                    return
                }

                // Stored before parsing so the page checks below and onLoadMoreRequested see this
                // response.
                lastResponse = response
                Logger2.log("getBattingInsightsAllCurrentForm JSON $response")
                try {
                    showEmptyState(false, "")

                    // Each element of the array is mapped to a LastMatch with Gson. A null or
                    // empty array yields no rows.
                    val data = response!!.jsonArray
                    val lastMatchesList: ArrayList<LastMatch> = ArrayList()
                    val gson = Gson()
                    if (data != null && data.length() > 0) {

                        for (i in 0 until data.length()) {

                            lastMatchesList.add(
                                gson.fromJson(
                                    data.getJSONObject(i).toString(),
                                    LastMatch::class.java

                                    )
                            )

                        }
                    }


                    // The first successful response builds the adapter over the shared lastMatches
                    // list. Batting uses the raw_last_matches row with false, and bowling the
                    // raw_last_matches_bowler row with true.
                    if (lastMatchesAdapter == null) {
                        lastMatches.clear()

                        lastMatches.addAll(lastMatchesList)

                        lastMatchesAdapter = if (insightsType!! == InsightsType.BATTING_INSIGHTS) {
                            LastMatchesAdapter(
                                this@CurrentFormViewAllActivity,
                                R.layout.raw_last_matches,
                                lastMatches,

                                false
                            )
                        } else {
                            LastMatchesAdapter(
                                this@CurrentFormViewAllActivity,
                                R.layout.raw_last_matches_bowler,
                                lastMatches,
                                true
                            )
                        }
                        lastMatchesAdapter?.addHeaderView(createHeaderView())
                        lastMatchesAdapter?.hasHeader = true
                        lastMatchesAdapter?.setEnableLoadMore(true)
                        rvList.adapter = lastMatchesAdapter
                        lastMatchesAdapter?.setOnLoadMoreListener(
                            this@CurrentFormViewAllActivity,
                            rvList
                        )

                        // A response without page info is a single page, so load-more is ended at
                        // once.
                        if (lastResponse != null && !lastResponse!!.hasPage()) lastMatchesAdapter?.loadMoreEnd(true)
                    } else {
                        // A refresh replaces all rows and turns load-more back on; a next page is
                        // appended and the footer reset.
                        if (isRefresh) {
                            lastMatchesAdapter!!.data.clear()
                            lastMatches.clear()
                            lastMatches.addAll(lastMatchesList)
                            lastMatchesAdapter!!.setNewData(lastMatches)
                            lastMatchesAdapter?.setEnableLoadMore(true)
                        } else {
                            lastMatchesAdapter!!.addData(lastMatchesList)
                            lastMatchesAdapter!!.loadMoreComplete()
                        }


                        // A next page of 0 is treated as the last page.
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) lastMatchesAdapter?.loadMoreEnd(
                            true
                        )
                    }

                    // Reached only after a successful parse. If parsing throws, the exception is
                    // printed.
                    isDataLoaded = true
                    isLoading = false
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Follows the same flow as loadPlayerInsights, with these differences. It uses the team
     * endpoint and sends contentId as a string. teamIds is not sent, and yearIds comes right after
     * tournamentIds. Rows map to TeamLastMatches under the team header.
     */
    private fun loadTeamInsights(nextPage: Long?, datetime: Long?, isRefresh: Boolean) {
        if (!isDataLoaded) progressBar.visibility = View.VISIBLE
        isDataLoaded = false
        isLoading = true

        val call = NorviRex.apiService.getBattingInsightsAllCurrentForm(
            AppUtils.getDeviceId(this), NorviRex.instance.accessToken2,
            contentId.toString(),
            tournamentIds,
            yearIds,
            ballTypeIds,
            matchInningIds,
            overIds,
            groundIds,
            opponentTeamIds,
            otherIds,
            nextPage,
            datetime,
            18
        )

        ApiClient2.call(
            "getBattingInsightsAllCurrentForm",
            call,
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    progressBar.visibility = View.GONE
                    if (error != null) {
                        isDataLoaded = true
                        isLoading = false
                        if (isRefresh) {
                            showEmptyState(true, error.message)
                            // Clears the team rows so none remain behind the empty state.
                            teamLastMatches.clear()
                            teamLastMatchesAdapter?.notifyDataSetChanged()
                        } else {
                            teamLastMatchesAdapter?.loadMoreFail()
                        }
                        if (teamLastMatches.size > 0) {
                        }
                        return
                    }

                    lastResponse = response
                    Logger2.log("getBattingInsightsAllCurrentForm JSON $response")
                    try {
                        showEmptyState(false, "")

                        val data = response!!.jsonArray
                        val lastMatchesList: ArrayList<TeamLastMatches> = ArrayList()
                        val gson = Gson()
                        if (data != null && data.length() > 0) {

                            for (i in 0 until data.length()) {

                                lastMatchesList.add(
                                    gson.fromJson(
                                        data.getJSONObject(i).toString(),
                                        TeamLastMatches::class.java

                                    )
                                )

                            }
                        }


                        if (teamLastMatchesAdapter == null) {
                            teamLastMatches.clear()

                            teamLastMatches.addAll(lastMatchesList)

                            // The team adapter receives the content id as a string and always uses
                            // the raw_last_matches row.
                            teamLastMatchesAdapter = TeamLastMatchesAdapter(
                                contentId.toString(),
                                R.layout.raw_last_matches,
                                teamLastMatches
                            )

                            teamLastMatchesAdapter?.hasHeader = true
                            teamLastMatchesAdapter?.addHeaderView(createTeamHeaderView())
                            teamLastMatchesAdapter?.setEnableLoadMore(true)
                            rvList.adapter = teamLastMatchesAdapter
                            teamLastMatchesAdapter?.setOnLoadMoreListener(
                                this@CurrentFormViewAllActivity,
                                rvList
                            )

                            // A response without page info is a single page, so load-more is ended
                            // at once.
                            if (lastResponse != null && !lastResponse!!.hasPage()) teamLastMatchesAdapter?.loadMoreEnd(true)
                        } else {
                            if (isRefresh) {
                                teamLastMatchesAdapter!!.data.clear()
                                teamLastMatches.clear()
                                teamLastMatches.addAll(lastMatchesList)
                                teamLastMatchesAdapter!!.setNewData(teamLastMatches)
                                teamLastMatchesAdapter?.setEnableLoadMore(true)
                            } else {
                                teamLastMatchesAdapter!!.addData(lastMatchesList)
                                teamLastMatchesAdapter!!.loadMoreComplete()
                            }


                            // A next page of 0 ends load-more, as in the player list.
                            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) teamLastMatchesAdapter?.loadMoreEnd(
                                true
                            )
                        }

                        isDataLoaded = true
                        isLoading = false
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Inflated without a parent, like createHeaderView, because the adapter attaches it as a
     * header.
     */
    private fun createTeamHeaderView(): View {
        val inflater = LayoutInflater.from(this)


        return inflater.inflate(R.layout.raw_team_current_form_header, null)

    }

}
