/*
 * Shows a tournament's insights screen and lets the user narrow it by ground and team. onCreate
 * reads the tournament id and title, then initContent attaches a TournamentInsightsFragment and
 * asks it to load after a delay, and updateSampleNote toggles the sample banner. Tapping the
 * filter action either fetches the ground and team lists or reuses the cached ones, then opens
 * FilterTournamentInsightsActivity. Its result replaces the caches, recomputes the ground id, team
 * ids and badge count, and makes the fragment reload. selectedFilterCount is shared state that
 * getCheckedIds increments, so it must be zeroed before each recount.
 */
package com.norvirex.norvirex.insights

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.util.AppUtils
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.FilterChangeListener
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.insights.compare.TournamentInsightsFragment
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.filter.FilterTournamentInsightsActivity
import com.norvirex.norvirex.model.FilterModel
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_ground_insights.*
import org.json.JSONException

class TournamentInsightsActivityKt : BaseActivity(), FilterChangeListener {

    /** Tournament id received from intent extra. */
    private var tournamentId: Int = 0

    /** Whether the screen was opened with sample data. */
    private var isSampleMode: Boolean = false

    /* ------------ Filter PARAMS ------------ */
    private var selectedTeamIds: String? = null
    /**
     * Kept so onActivityResult can ask the same fragment instance to reload with new filters.
     */
    private var insightsFragment: TournamentInsightsFragment? = null
    private var filterActionView: View? = null
    /**
     * Number of checked ground and team entries. getCheckedIds adds to it, and showFilterCount
     * displays it, including after invalidateOptionsMenu rebuilds the badge view.
     */
    private var selectedFilterCount: Int = 0
    /**
     * Badge text inside the filter action view. It is null until onCreateOptionsMenu runs, and
     * showFilterCount does nothing while it is null.
     */
    private var filterCountView: TextView? = null
    private var selectedSeasonId: Int = 0
    /**
     * Request code that ties openFilterScreen to the result handled in onActivityResult.
     */
    private val filterRequestCode = 501

    ///Tournament Title
    private var tournamentTitle: String? = ""

    /// source to track from where insights open
    private var proFromTag: String? = ""

    /* ------------ Ground / Team LISTS -------------- */
    private var selectedGroundId: Int = -1
    /**
     * Cached filter choices, sent to and returned from the filter screen. While both are empty, a
     * filter tap fetches them from the API first.
     */
    private var groundFilterList = ArrayList<FilterModel>()
    private var teamFilterList = ArrayList<FilterModel>()


    /**
     * Displays the sample note and resizes content if sample mode is enabled.
     */
    private fun updateSampleNote() {
        // The isSample extra must be present and true; otherwise the note is hidden and the
        // padding is reset.
        if (intent.hasExtra("isSample") && intent.extras!!.getBoolean(
                "isSample",
                false
            )
        ) {
            isSampleMode = intent.extras!!.getBoolean("isSample", false)
            // Rebuilds the options menu now that sample mode has changed.
            invalidateOptionsMenu()
            lnrSampleNote.visibility = View.VISIBLE
            // Adds 36dp of bottom padding to the main container while the note is shown; the else
            // branch removes it.
            rtlMainContainer.setPadding(0, 0, 0, AppUtils.dpToPx(this, 36))
        } else {
            lnrSampleNote.visibility = View.GONE
            rtlMainContainer.setPadding(0, 0, 0, 0)
        }
    }

    /* ----------------------------------------------------------------------------------- */
    /*                               Filter-helper methods                                 */
    /* ----------------------------------------------------------------------------------- */

    /**
     * Returns the comma-separated ids of the checked items and adds them to the filter count.
     */
    private fun getCheckedIds(list: ArrayList<FilterModel>?): String? {
        // Stays null when the list is null, empty or has nothing checked. Example: ids 3
        // (checked), 5 (unchecked) and 8 (checked) give "3,8" and raise selectedFilterCount by 2.
        var ids: String? = null
        if (!list.isNullOrEmpty()) {
            (0 until list.size).forEach { idx ->
                val model = list[idx]
                if (model.isCheck) {
                    // Each checked item counts toward the badge as a side effect, which is why
                    // onActivityResult zeroes the count before calling this.
                    selectedFilterCount++
                    ids = if (AppUtils.isEmptyOrNull(ids)) model.id else {
                        ids.plus(",").plus(model.id)
                    }
                }
            }
        }
        return ids
    }

    private fun loadFilterData() {
        // The progress dialog is the with receiver, so this@with inside the callback refers to it,
        // and both the error path and the success path dismiss it.
        with(AppUtils.showProgressDialog(this, true)) {
            ApiClient2.call(
                "get-tournament-ground-details-data",
                NorviRex.apiService.getTournamentGroundDetails(
                    AppUtils.getDeviceInfo(this@TournamentInsightsActivityKt),
                    NorviRex.getInstance().accessToken2,
                    tournamentId
                ),
                object : ApiCallback {
                    override fun handleResult(errorResponse: ErrorResponse?, result: BaseResponse?) {
                        // Ignores the response if the activity is already closing.
                        if (isFinishing) {
                            AppUtils.dismissProgressDialog(this@with)
                            return
                        }

                        if (errorResponse != null) {
                            AppUtils.dismissProgressDialog(this@with)
                            Logger2.d("err $errorResponse")
                            // Stops here, so the cached lists keep their earlier contents and the
                            // filter screen is not opened.
                            showSuccessToast(this@TournamentInsightsActivityKt, errorResponse.message)
                            return
                        }

                        Logger2.d("get-tournament-ground-details-data ${result?.data}")
                        try {
                            val response = result?.jsonObject
                            Logger2.d("getTeamFilter response: $response")
                            // Clearing first means a new fetch replaces the lists instead of
                            // appending to them, and it drops any earlier checks.
                            groundFilterList.clear()
                            teamFilterList.clear()
                            response?.run {
                                val groundArray = optJSONArray("grounds")
                                groundArray?.run {
                                    if (length() > 0) {
                                        for (i in 0 until length()) {
                                            val ground = FilterModel()
                                            ground.id = optJSONObject(i).optString("ground_id")
                                            ground.name = optJSONObject(i).optString("name")
                                            // Every entry starts unchecked; checks come back only
                                            // through the filter screen's result.
                                            ground.isCheck = false
                                            groundFilterList.add(ground)
                                        }
                                    }
                                }

                                val teamArray = optJSONArray("teams")
                                teamArray?.run {
                                    if (length() > 0) {
                                        for (i in 0 until length()) {
                                            val team = FilterModel()
                                            team.id = optJSONObject(i).optString("team_id")
                                            team.name = optJSONObject(i).optString("team_name")
                                            team.isCheck = false
                                            teamFilterList.add(team)
                                        }
                                    }
                                }
                                // The filter screen opens only when the result has a JSON object;
                                // otherwise the dialog just closes.
                                openFilterScreen()
                            }

                        } catch (e: JSONException) {
                            // A parse failure is only logged, and the dialog is still dismissed
                            // below.
                            e.printStackTrace()
                        }
                        AppUtils.dismissProgressDialog(this@with)
                    }
                })

        }
    }

    /* ----------------------------------------------------------------------------------- */

    private fun initContent() {
        layoutNoInternet.visibility = View.GONE

        // Attach Tournament insights fragment
        insightsFragment = TournamentInsightsFragment()
        insightsFragment?.let { fragment ->
            supportFragmentManager.beginTransaction()
                .replace(com.norvirex.gcc.R.id.container, fragment).addToBackStack(null)
                .commit()

            // Waits 800 ms before asking the fragment to load. On first open it passes the initial
            // -1 ground id and null team ids.
            Handler().postDelayed({
                insightsFragment?.loadInsightsData(
                    tournamentId,
                    selectedGroundId,
                    selectedTeamIds,
                    "tournament"
                )
            }, 800)
        }

        if (intent.hasExtra("pro_from_tag")) {
            // Optional source tag sent with the analytics event; it stays an empty string when the
            // extra is absent.
            proFromTag = intent.extras!!.getString("pro_from_tag")
        }

        // Analytics errors are caught so they cannot stop the screen from setting up.
        try {
            Analytics.getInstance(this).logEvent(
                "pro_tournament_insights_visit",
                "source",
                proFromTag,
                "tournamentId",
                tournamentId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* ----------------------------------------------------------------------------------- */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the filter screen that carries data changes the filters;
        // cancelling leaves everything as it was.
        if (resultCode == RESULT_OK && requestCode == filterRequestCode && data != null) {
            // reset state
            selectedFilterCount = 0
            // The result must carry both lists under the same keys openFilterScreen sent; a
            // missing list makes the !! throw.
            groundFilterList = data.getParcelableArrayListExtra<FilterModel>("extraGroundList")!!
            teamFilterList = data.getParcelableArrayListExtra<FilterModel>("teams")!!

            // build comma-separated ids
            val groundIds = getCheckedIds(groundFilterList)
            // Only a single checked ground parses as an int. "12" gives 12, while none (null) or
            // several ("12,15") give -1.
            selectedGroundId = groundIds?.toIntOrNull() ?: -1
            // Team ids stay comma-separated and go to the fragment as they are, or null when none
            // are checked.
            selectedTeamIds = getCheckedIds(teamFilterList)

            if (selectedFilterCount > 0) showFilterCount(selectedFilterCount)
            else showFilterCount(0)
            // Rebuilding the menu recreates the badge view, and onCreateOptionsMenu then shows
            // selectedFilterCount on it.
            invalidateOptionsMenu()

            // Reload fragment with the selected filters
            insightsFragment?.let { fragment ->
                supportFragmentManager.beginTransaction()
                    .replace(com.norvirex.gcc.R.id.container, fragment).addToBackStack(null)
                    .commit()
                // Same 800 ms delayed load as in initContent, now with the new ground and team
                // selection.
                Handler().postDelayed({
                    insightsFragment?.loadInsightsData(
                        tournamentId,
                        selectedGroundId,
                        selectedTeamIds,
                        "tournament"
                    )
                }, 800)
            }
        }
    }

    override fun onBackPressed() {
        // Reports RESULT_OK to the caller before closing, as the toolbar Up button does too.
        setResult(RESULT_OK)
        AppUtils.closeActivity(this)
    }

    /* ----------------------------------------------------------------------------------- */

    /**
     * Create view method
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ground_insights)
        setSupportActionBar(toolbar)

        // Defaults to 0 when the extra is missing.
        tournamentId = intent.getIntExtra("tournament_id", 0)

        if (intent.hasExtra("title")) {
            tournamentTitle = intent.getStringExtra("title")
            // The title is set only when the extra exists; otherwise the default title stays.
            title = tournamentTitle
        }

        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        // Without network, content setup is handed to the block passed to showNoInternetLayout;
        // with network it runs at once. In both paths initContent runs before updateSampleNote.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(
                com.norvirex.gcc.R.id.layoutNoInternet,
                com.norvirex.gcc.R.id.rtlMainContainer
            ) {
                initContent()
                updateSampleNote()
            }
        } else {
            layoutNoInternet.visibility = View.GONE
            initContent()
            updateSampleNote()
        }
    }

    /* ----------------------------------------------------------------------------------- */
    /*                               Filter UI                                           */
    /* ----------------------------------------------------------------------------------- */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        filterActionView = menu.findItem(R.id.action_filter).actionView
        filterCountView = filterActionView?.findViewById<View>(R.id.txtCount)!! as TextView
        // Restores the badge from the stored count, which matters each time invalidateOptionsMenu
        // rebuilds the menu.
        showFilterCount(selectedFilterCount)

        filterActionView?.apply {
            // Calls the API only when both caches are empty. After a filter result the caches are
            // reused, so earlier checks show again.
            setOnClickListener {
                // Check if we already have filter data
                if (groundFilterList.isNullOrEmpty() && teamFilterList.isNullOrEmpty()) {
                    // Load filter data from API
                    loadFilterData()
                } else {
                    // Open filter screen directly
                    openFilterScreen()
                }
            }
        }
        menu.findItem(R.id.action_filter)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the screen with RESULT_OK and then still falls through to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_OK)
            AppUtils.closeActivity(this@TournamentInsightsActivityKt)
        }
        return super.onOptionsItemSelected(item)
    }

    /* ----------------------------------------------------------------------------------- */

    override fun onFilterChanged(
        newFilterUse: Int?,
        statType: String?,
        selectedFilterId: String?,
        filterPlayerType: String?,
        sFilteringText: SpannableString?
    ) {
        // Only the season id is kept; newFilterUse must not be null, or the !! throws.
        selectedSeasonId = newFilterUse!!
    }

    private fun openFilterScreen() {
        val intent = Intent(this, FilterTournamentInsightsActivity::class.java)
        // The lists go out under the keys that onActivityResult reads back, and the result arrives
        // there with filterRequestCode.
        intent.putExtra("extraGroundList", groundFilterList)
        intent.putExtra("teams", teamFilterList)
        startActivityForResult(intent, filterRequestCode)
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    /**
     * Updates the badge count shown on filter icon.
     */
    private fun showFilterCount(count: Int) {
        filterCountView?.run {
            // Posted to the UI thread, so it can be called from any thread. A count of 0 hides the
            // badge; any other value shows as text, so 3 shows "3".
            runOnUiThread {
                when (count) {
                    0 -> {
                        visibility = View.GONE
                    }

                    else -> {
                        visibility = View.VISIBLE
                        text = count.toString()
                    }
                }
            }
        }
    }
}
