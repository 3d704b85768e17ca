/*
 * Shows a list of teams in one RecyclerView, in one of two modes: a filtered or searched team
 * list, or an arrange-match team list. The public entry points setFilters, searchTeams and
 * initArrangeMatch store their parameters, clear the matching list and adapter, and start a
 * first-page request. Each response callback parses the JSON array into model objects, builds the
 * adapter on the first page and appends on later pages. Paging runs through onLoadMoreRequested,
 * which reads lastResponse's page data and the isArrangeMatch flag to choose the next request. The
 * loaded and isLoading flags are shared by all loaders and keep a second page request from
 * starting while one is still pending.
 */
package e.g.b.playerstats

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.ArrangeMatchTeamListAdapter
import com.norvirex.norvirex.login.TeamRecycleAdapter
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.norvirex.model.TeamData
import com.norvirex.norvirex.team.ArrangeMatchActivityKt
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_player_matches.*
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback
import app.core.common.showcase.ShowcaseView as ShowcaseGuide
import app.core.common.showcase.ShowcaseListener
import app.util.AppConstants
import app.util.SharedPrefs as PreferenceStore
import app.util.AppUtils as Utils
import app.logging.core.DebugLog
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList

/**
 * Acts as the load-more listener for both adapters, so a single onLoadMoreRequested serves
 * whichever list is attached to rvMatches.
 */
class PlayerMatchesFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Full, unfiltered set of teams loaded so far in the filtered/search mode; the text filter
     * builds its results from this list.
     */
    private val teamList: ArrayList<TeamData> = ArrayList()
    /**
     * Null until the first page arrives; setting it back to null makes the next response build a
     * fresh adapter instead of appending.
     */
    private var teamAdapter: TeamRecycleAdapter? = null
    // Filter params
    private var filterType = 0
    /**
     * The filter fields from here to sortBy are stored by setFilters and sent by loadTeamsPage
     * with every page request, so later pages use the same filters as the first.
     */
    private var filterValue: String? = null
    private var dateFilter: String? = null
    private var categoryName: String? = null
    var searchCity: String? = null
    private var matchFormat: String? = null
    private var sortOrder: String? = null
    private var ageGroup = 0
    private var sortBy: String? = null
    private var associationName: String? = null
    private var searchQuery: String? = null
    private var teamQuery: String? = null
    /**
     * False while a request is pending, true once its response has been handled; loaders show the
     * full-screen progress bar only when it is false, so a load-more page relies on the adapter
     * footer instead.
     */
    private var loaded = false
    /**
     * Page data from the latest successful response; onLoadMoreRequested and the end-of-list
     * checks read hasPage, nextPage and datetime from it.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True from the start of a page request until its response is handled; onLoadMoreRequested
     * skips paging while it is set.
     */
    private var isLoading = false
    /**
     * Set by initArrangeMatch; when true, the empty state shows the arrange image and the
     * share-app buttons.
     */
    private var showShareApp = false


    // Arrange match params
    private var isArrangeMatch = false
    /**
     * The fields down to arrangeTeamList feed loadArrangeTeams and hold its results, kept apart
     * from teamList and teamAdapter.
     */
    private var teamNameFilter: String? = null
    private var teamStatus: String? = null
    private var arrangeAdapter: ArrangeMatchTeamListAdapter? = null
    private val arrangeTeamList: ArrayList<ArrangeMatchTeamData> = ArrayList()

    /**
     * At most one guide popup is kept; showArrangeGuide dismisses the previous one before it
     * creates another.
     */
    var guidePopup: ShowcaseGuide? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        rvMatches.layoutManager = LinearLayoutManager(activity)

        // The click position indexes the adapter's current data, which after a text filter is the
        // filtered copy, so it matches the row the user tapped.
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (adapter != null && adapter.data.size > 0) {
                    if (position >= 0 && activity != null) {
                        val intent = Intent(activity, TeamDetailProfileActivity::class.java)
                        if (isArrangeMatch) {
                            // Arrange teams carry a teamId that needs toString, while TeamData's
                            // teamId is passed as it is.
                            intent.putExtra("teamId", arrangeAdapter!!.data.get(position).teamId.toString())
                        } else {
                            intent.putExtra("teamId",teamAdapter!!.data.get(position).teamId)
                        }
                        intent.putExtra("isArrangeMatch",isArrangeMatch)

                        startActivity(intent)
                    }
                }
            }
        })

        edt_tool_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each edit refilters the list locally from teamList; no new request is sent.
                rvMatches.smoothScrollBy(50, 50)
                applySearchFilter()
                if (lastResponse != null) {
                    // Without paging data there are no more pages, so the end marker is set again
                    // once the adapter's data has been replaced.
                    if (!lastResponse!!.hasPage()) {
                        teamAdapter?.loadMoreEnd(true)
                    }

                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        edt_tool_search.setOnEditorActionListener { view, actionId, event ->
            handleSearchAction(view, actionId, event)
        }

        imgFacebook.setOnClickListener { view -> shareToFacebook(view) }
        imgTwitter.setOnClickListener { view -> shareToTwitter(view) }
        imgInsta.setOnClickListener { view -> shareToInstagram(view) }
    }

    /**
     * Consumes only the keyboard's search action and hides the keyboard; the filter has already
     * run on each keystroke, so nothing else needs doing here.
     */
    private fun handleSearchAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Utils.hideKeyboard(context, edt_tool_search)
            return true
        }
        // Returning false lets the system handle any other editor action.
        return false
    }

    /**
     * Sends the share text to the Facebook app when it has a launch intent; otherwise opens its
     * store page through a market URI.
     */
    private fun shareToFacebook(view: View) {
        try {
            val pm: PackageManager = activity!!.packageManager
            val isAppInstalled = pm.getLaunchIntentForPackage("com.facebook.katana") != null

            if (isAppInstalled) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text))
                shareIntent.setPackage("com.facebook.katana")
                startActivity(shareIntent)
            } else {
                val storeIntent = Intent(Intent.ACTION_VIEW)
                // FLAG_ACTIVITY_NEW_TASK lets the store app open in its own task.
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                storeIntent.data = Uri.parse("market://details?id=com.facebook.katana")
                startActivity(storeIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Targets the Twitter compose activity by explicit class name; if startActivity throws, for
     * example because the app is not installed, the catch opens the web compose page instead.
     */
    private fun shareToTwitter(view: View) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setClassName("com.twitter.android", "com.twitter.android.PostActivity")
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text))
            startActivity(intent)
        } catch (e: Exception) {
            val composeIntent = Intent()
            composeIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text))
            composeIntent.action = Intent.ACTION_VIEW
            composeIntent.data = Uri.parse("https://mobile.twitter.com/compose/tweet")
            startActivity(composeIntent)
        }
    }

    /**
     * Same installed-or-store choice as the Facebook share, checked with a safe call so a null
     * activity just skips to the store intent.
     */
    private fun shareToInstagram(view: View) {
        try {
            val launchIntent = activity?.packageManager?.getLaunchIntentForPackage("com.instagram.android")
            if (launchIntent != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text))
                shareIntent.setPackage("com.instagram.android")
                shareIntent.type = "text/plain"
                startActivity(shareIntent)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.parse("market://details?id=com.instagram.android")
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGuideDelayed(view: View) {
        showArrangeGuide(view)
    }

    /**
     * Shows the arrange-match guide at most once per user, by way of a stored flag in the user
     * preferences.
     */
    private fun checkFirstLaunchGuide(view: View?) {
        if (view == null) {
            DebugLog.log("VIEW NULL")
            return
        }
        val userStorePref = PreferenceStore.getInstance(activity, AppConstants.USER_PREF)
        if (userStorePref.getBoolean("key_arrage_match", false)) return
        try {
            // The one-second delay gives the row time to settle before the popup anchors to it.
            Handler().postDelayed({ showGuideDelayed(view) }, 1000)
            // The flag is stored right after posting, so the guide counts as shown even if the
            // fragment goes away before the delayed call runs.
            userStorePref.putBoolean("key_arrage_match", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passing false hides only the container; passing true shows the image and message and hides
     * the detail line.
     */
    private fun showEmptyState(show: Boolean, message: String?) {
        if (!show) {
            viewEmpty.visibility = View.GONE
        } else {
            viewEmpty.visibility = View.VISIBLE
            ivImage.visibility = View.VISIBLE
            // In share-app mode the share buttons are shown with the arrange image; nothing here
            // hides lnrShareApp again.
            if(showShareApp) {
                ivImage.setImageResource(R.drawable.arrange_teams_blank_state)
                lnrShareApp.visibility=View.VISIBLE
            } else {
                ivImage.setImageResource(R.drawable.team_member_card_empty)
            }
            tvTitle.text = message
            tvDetail.visibility = View.GONE
        }
    }


    /**
     * Loads teams by text search, passing searchQuery and q; unlike loadTeamsPage it sends no
     * filter fields or page arguments, and it does not set isLoading itself.
     */
    fun fetchTeams(q: String?) {
        ApiCallManager.enqueue("get_teams", NorviRex.apiService.getTeamsBySearch(
            Utils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2, searchQuery, q
        ), object: ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The callback can run after the fragment is detached; without this check the view
                // accesses below would fail.
                if (!isAdded) return

                progressBar.visibility = View.GONE
                rvMatches.visibility = View.VISIBLE

                if (error != null) {
                    loaded = true
                    isLoading = false
                    DebugLog.log("getPlayerTeams err $error")
                    // On error the footer shows a retry state; rows already loaded stay on screen,
                    // and only an empty list falls back to the error message.
                    teamAdapter?.loadMoreFail()
                    if (teamList.size > 0) return
                    showEmptyState(true, error.message)
                    rvMatches.visibility = View.GONE
                    return
                }

                lastResponse = response

                val teamsArray = ArrayList<TeamData>()
                val element = response!!.data as JsonArray
                try {
                    val teamsJson = JSONArray(element.toString())
                    DebugLog.log("getPlayerTeams $element")

                    for (i in 0 until teamsJson.length()) {
                        // Each entry of the response array is turned into a TeamData through its
                        // JSONObject constructor, keeping server order.
                        teamsArray.add(TeamData(teamsJson.getJSONObject(i)))
                    }

                    if (teamAdapter == null) {
                        teamList.addAll(teamsArray)
                        teamAdapter = TeamRecycleAdapter(activity, R.layout.raw_association_team, teamList)
                        teamAdapter?.setEnableLoadMore(true)
                        rvMatches.adapter = teamAdapter
                        // Runs the text filter at once, so text already typed in the search box
                        // narrows the first page too.
                        applySearchFilter()
                        teamAdapter?.setOnLoadMoreListener(this@PlayerMatchesFragment, rvMatches)
                        if (lastResponse != null && !lastResponse!!.hasPage()) {
                            // A response without paging data is a single complete result, so the
                            // footer is marked finished straight away.
                            teamAdapter?.loadMoreEnd(true)
                        }
                    } else {
                        // After a text filter the adapter holds a copy, so new teams also go into
                        // teamList; when the adapter holds teamList itself, addData already
                        // appends to it, and this identity check keeps the teams from being added
                        // twice.
                        if (teamAdapter?.data !== teamList) teamList.addAll(teamsArray)
                        teamAdapter?.addData(teamsArray)
                        teamAdapter?.loadMoreComplete()
                        // A nextPage of zero marks the last page; for example, a response with
                        // page.nextPage = 0 ends load-more after its rows are appended.
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                            teamAdapter?.loadMoreEnd(true)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                loaded = true
                // Checks the unfiltered list, so a text filter with no matches does not show the
                // empty state.
                if (teamList.size == 0) {
                    showEmptyState(true, "No teams found")
                }
                isLoading = false
            }
        })
    }

    /**
     * Matches the search box text as a case-insensitive substring of each team name; for example,
     * "kings" matches "Royal Kings XI". A non-empty list gives a new list, and an empty teamList
     * is returned as it is.
     */
    fun filterTeamsBySearch(): ArrayList<TeamData> {
        if (teamList.size > 0) {
            val matchingTeams = teamList.filter { team -> team.teamName.toLowerCase().contains(edt_tool_search.text.toString().toLowerCase()) }
            val filteredList = ArrayList<TeamData>()
            filteredList.addAll(matchingTeams)
            return filteredList
        }
        return teamList
    }


    /**
     * Requests one page of filtered teams; null page and datetime arguments ask for the first
     * page, and later calls pass the values from lastResponse.
     */
    fun loadTeamsPage(nextPage: Long?, datetime: Long?) {
        // The full-screen spinner shows only for a fresh load; during load-more, loaded is still
        // true from the previous page.
        if (!loaded) progressBar.visibility = View.VISIBLE
        loaded = false
        isLoading = true
        txt_error.visibility = View.GONE

        ApiCallManager.enqueue("get_teams", NorviRex.apiService.getFilteredTeams(
            Utils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            filterType,
            filterValue,
            dateFilter,
            categoryName,
            searchCity,
            matchFormat,
            sortOrder,
            NorviRex.getInstance().appConfig.childAssociationIds,
            associationName, nextPage, datetime, sortBy
        ), object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return

                progressBar.visibility = View.GONE
                rvMatches.visibility = View.VISIBLE

                if (error != null) {
                    loaded = true
                    isLoading = false
                    DebugLog.log("getPlayerTeams err $error")
                    teamAdapter?.loadMoreFail()
                    if (teamList.size > 0) return
                    showEmptyState(true, error.message)
                    rvMatches.visibility = View.GONE
                    return
                }

                lastResponse = response

                val teamsArray = ArrayList<TeamData>()
                val element = response!!.data as JsonArray
                try {
                    val teamsJson = JSONArray(element.toString())
                    DebugLog.log("getPlayerTeams $element")

                    for (i in 0 until teamsJson.length()) {
                        teamsArray.add(TeamData(teamsJson.getJSONObject(i)))
                    }

                    if (teamAdapter == null) {
                        teamList.addAll(teamsArray)
                        teamAdapter = TeamRecycleAdapter(activity, R.layout.raw_association_team, teamList)
                        // This mode shows team rows without stats, unlike the search mode in
                        // fetchTeams.
                        teamAdapter?.hideStats = true
                        teamAdapter?.setEnableLoadMore(true)
                        rvMatches.adapter = teamAdapter
                        teamAdapter?.setOnLoadMoreListener(this@PlayerMatchesFragment, rvMatches)
                        if (lastResponse != null && !lastResponse!!.hasPage()) {
                            teamAdapter?.loadMoreEnd(true)
                        }
                    } else {
                        if (teamAdapter?.data !== teamList) teamList.addAll(teamsArray)
                        teamAdapter?.addData(teamsArray)
                        teamAdapter?.loadMoreComplete()
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                            teamAdapter?.loadMoreEnd(true)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                loaded = true
                if (teamList.size == 0) {

                    showEmptyState(true, getString(R.string.no_teams_found))
                    // When the filters return no teams at all, the search box is hidden, since
                    // there is nothing to filter.
                    viewSearch.visibility = View.GONE
                }
                isLoading = false
            }
        })
    }


    /**
     * Called by the adapter when the user scrolls to the footer; a new page loads only when no
     * request is pending and the last response reports a next page.
     */
    override fun onLoadMoreRequested() {

        DebugLog.log("LOAD MORE " + lastResponse!!.page.hasNextPage())
        if (!isLoading && loaded && lastResponse != null && lastResponse!!.hasPage()
            && lastResponse!!.page.hasNextPage()
        ) {
            // isArrangeMatch picks the endpoint for the next page, so the arrange list pages from
            // its own endpoint whether or not the share buttons are shown.
            if(isArrangeMatch) {
                loadArrangeTeams(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
            } else {
                loadTeamsPage(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
            }
        } else {
            // Otherwise the footer is closed after 1.5 seconds, but only if no request is pending
            // by then; a pending request decides the footer state itself in its callback.
            Handler().postDelayed({
                if (loaded) {
                    if(isArrangeMatch)
                        arrangeAdapter!!.loadMoreEnd(true)
                    else
                        teamAdapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }
    }



    /**
     * All three loaders share the "get_teams" tag, so this one call cancels whichever list request
     * is still outstanding when the fragment stops.
     */
    override fun onStop() {
        ApiCallManager.cancel("get_teams")
        super.onStop()
    }

    // ─── Arrange Match ────────────

    private fun loadArrangeTeams(nextPage: Long?, datetime: Long?) {
        // Uses the same loaded/isLoading protocol as loadTeamsPage, so onLoadMoreRequested can
        // page either list.
        if (!loaded) progressBar.visibility = View.VISIBLE
        loaded = false
        isLoading = true
        txt_error.visibility = View.GONE

        // Returns without a request when there is no current user, clearing the loading state
        // first.
        val user = NorviRex.getInstance().currentUser ?: run {
            progressBar.visibility = View.GONE
            loaded = true
            isLoading = false
            return
        }
        ApiCallManager.enqueue("get_teams", NorviRex.apiService.getArrangeMatchTeams(
            Utils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            user.cityId,
            teamNameFilter,
            categoryName,
            matchFormat,
            teamStatus,
            nextPage,
            datetime
        ), object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                progressBar.visibility = View.GONE
                rvMatches.visibility = View.VISIBLE

                if (error != null) {
                    loaded = true
                    isLoading = false
                    DebugLog.log("getPlayerTeams err $error")
                    // Errors follow the same rule as the other loaders, but they check
                    // arrangeTeamList and arrangeAdapter.
                    arrangeAdapter?.loadMoreFail()
                    if (arrangeTeamList.size > 0) return
                    showEmptyState(true, error.message)
                    rvMatches.visibility = View.GONE
                    return
                }

                lastResponse = response
                // Clears any earlier empty or error state before the new rows are shown.
                showEmptyState(false, "")

                val teamsArray = ArrayList<ArrangeMatchTeamData>()
                val element = response?.data as JsonArray
                try {
                    val teamsJson = JSONArray(element.toString())
                    DebugLog.log("getPlayerTeams $element")

                    val gson = Gson()
                    val listType = object : TypeToken<ArrayList<ArrangeMatchTeamData>>() {}.type
                    // The array is parsed with Gson into ArrangeMatchTeamData through a TypeToken,
                    // so the generic list type survives type erasure.
                    val pageTeams: ArrayList<ArrangeMatchTeamData> = gson.fromJson<ArrayList<ArrangeMatchTeamData>>(teamsJson.toString(), listType)
                    if (arrangeAdapter == null) {
                        // Clearing first means a fresh first page replaces any rows left from an
                        // earlier arrange load.
                        arrangeTeamList.clear()
                        arrangeTeamList.addAll(pageTeams)
                        arrangeAdapter = ArrangeMatchTeamListAdapter(R.layout.raw_challange_match_team, arrangeTeamList)
                        arrangeAdapter?.setEnableLoadMore(true)
                        rvMatches.adapter = arrangeAdapter
                        arrangeAdapter?.setOnLoadMoreListener(this@PlayerMatchesFragment, rvMatches)
                        if (lastResponse != null && !lastResponse!!.hasPage()) {
                            arrangeAdapter?.loadMoreEnd(true)
                        }
                        if (NorviRex.getInstance().currentUser != null) {
                            // The half-second delay lets the RecyclerView lay out its first row,
                            // which onArrangeTeamsShown then uses as the guide's anchor.
                            Handler().postDelayed({ onArrangeTeamsShown() }, 500)
                        }
                    } else {
                        // Later pages go through addData only; the adapter owns the list that
                        // receives them.
                        arrangeAdapter?.addData(pageTeams)
                        arrangeAdapter?.loadMoreComplete()
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                            arrangeAdapter?.loadMoreEnd(true)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                loaded = true
                if (arrangeTeamList.size == 0) {
                    showEmptyState(true, getString(R.string.no_teams_found))
                }
                isLoading = false
            }
        })
    }

    /**
     * Takes the first visible row as the guide anchor; when no row is laid out, getChildAt gives
     * null, and checkFirstLaunchGuide logs it and returns.
     */
    private fun onArrangeTeamsShown() {
        try {
            val childView = rvMatches.layoutManager!!.getChildAt(0)
            checkFirstLaunchGuide(childView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds and shows the guide popup over v, with title, a description naming the user's city, a
     * language toggle, and next and skip buttons; a tap on v's own id is sent to onGuideItemClick.
     */
    private fun showArrangeGuide(v: View?) {
        try {
            // The guide is posted with a delay, so the fragment may already be detached when this
            // runs.
            if (!isAdded) return
            if (v == null) return
            if (guidePopup != null) guidePopup!!.dismiss()
            val user = NorviRex.getInstance().currentUser
            guidePopup = ShowcaseGuide(activity, v)
            guidePopup!!.setGuideType(1).setTitle(
                Utils.getLocaleString(activity, R.string.fr_teams_around_you)
            ).setDescription(
                Utils.getLocaleString(activity, R.string.help_arrange_match, NorviRex.localStore.getCityName(user.cityId))
            ).setLanguageText(
                Utils.getLocaleString(activity, R.string.guide_language)
            ).setNextEnabled(true).setSkipEnabled(true).setClickListener(
                v.id, ShowcaseListener { itemId, itemView ->
                    onGuideItemClick(v, itemId, itemView)
                }
            )
            guidePopup!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tapping the highlighted row or Next closes the popup and, only when the host is
     * ArrangeMatchActivityKt, asks it for the next guide step.
     */
    private fun onGuideItemClick(v: View, itemId: Int, itemView: View?) {
        if (itemId == v.id) {
            guidePopup!!.dismiss()
            if (activity is ArrangeMatchActivityKt) {
                (activity as ArrangeMatchActivityKt).showNextGuide()
            }
        } else if (itemId == R.id.tvShowCaseLanguage) {
            // Switching the language dismisses the popup and builds it again, so every text is
            // reloaded in the new language.
            Utils.switchGuideLanguage(activity)
            if (guidePopup != null) guidePopup!!.dismiss()
            showArrangeGuide(v)
        } else if (itemId == R.id.btnNext) {
            if (guidePopup != null) guidePopup!!.dismiss()
            if (activity is ArrangeMatchActivityKt) {
                (activity as ArrangeMatchActivityKt).showNextGuide()
            }
        } else if (itemId == R.id.btnSkip) {
            // Skip closes the popup without moving on to a next guide step.
            if (guidePopup != null) guidePopup!!.dismiss()
        }
    }

    // ─── Public Methods ──────

    /** Starts a team search with the given query */
    fun searchTeams(searchCity: String?, query: String?) {
        // The city argument is stored as searchQuery, which fetchTeams sends together with the
        // query text.
        this.searchQuery = searchCity
        this.teamQuery = query
        progressBar.visibility = View.VISIBLE
        viewSearch.visibility = View.VISIBLE
        // The 400 ms delay lets the progress bar appear before the list is reset and the request
        // starts.
        Handler().postDelayed({ loadTeamsByQuery(query) }, 400)
    }

    /**
     * Drops the old adapter and list so the search response starts a new list instead of appending
     * to the previous results.
     */
    private fun loadTeamsByQuery(q: String?) {
        showEmptyState(false, "")
        teamAdapter = null
        teamList.clear()
        fetchTeams(q)
    }

    /** Applies the team filters and reloads the list */
    fun setFilters(
        filterType: Int,
        filterValue: String?,
        dateFilter: String?,
        categoryName: String?,
        searchCity: String?,
        matchFormat: String?,
        sortOrder: String?,
        ageGroup: Int,
        sortBy: String?,
        associationName: String?
    ) {
        // The values are stored first, so the reload and every later load-more page send the same
        // filters.
        this.filterType = filterType
        this.filterValue = filterValue
        this.dateFilter = dateFilter
        this.categoryName = categoryName
        this.searchCity = searchCity
        this.matchFormat = matchFormat
        this.sortOrder = sortOrder
        this.ageGroup = ageGroup
        this.sortBy = sortBy
        this.associationName = associationName
        progressBar.visibility = View.VISIBLE
        Handler().postDelayed({ reloadTeamsDefault() }, 400)
    }

    /**
     * Resets to a fresh first page: with the adapter null, loadTeamsPage's callback builds a new
     * one.
     */
    private fun reloadTeamsDefault() {
        showEmptyState(false, "")
        teamAdapter = null
        teamList.clear()
        loadTeamsPage(null, null)
    }

    /** Switches the list to arrange-match teams */
    fun initArrangeMatch(
        shareApp:Boolean,
        teamName: String?,
        categoryName: String?,
        matchFormat: String?,
        teamStatus: String?
    ) {

        // Adds 8 dp of padding on all sides of the list for the arrange-match layout.
        val padding = Utils.dpToPx(activity, 8)
        rvMatches.setPadding(padding, padding, padding, padding)
        this.showShareApp = shareApp
        this.teamNameFilter = teamName
        this.categoryName = categoryName
        this.matchFormat = matchFormat
        this.teamStatus = teamStatus


        // Resetting the arrange adapter and list makes the response build a new adapter;
        // isArrangeMatch then routes item clicks and paging to the arrange list.
        arrangeAdapter = null
        arrangeTeamList.clear()
        isArrangeMatch = true
        loadArrangeTeams(null, null)
    }

    /** Apply local search filter on the current team list */
    private fun applySearchFilter() {
        if (teamAdapter != null) {
            val q = edt_tool_search.text.toString()
            if (q.length > 0) {
                teamAdapter?.setNewData(filterTeamsBySearch())
            } else {
                teamAdapter?.setNewData(teamList)
            }
        }
    }

}
