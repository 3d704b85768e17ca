package app.booking

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.TournamentOrganizerAdapter
import com.norvirex.norvirex.booking.TournamentOrganizersDetailsActivityKt
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.notification.NotificationSettingsActivityKt
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.gcc.R
import j.f0.t
import org.json.JSONArray
import org.json.JSONException

/**
 * Search results screen that fills one RecyclerView (rvMatches) with whichever result list is
 * loaded, and pages further results through the load-more callback it implements.
 */
class SearchResultsFragment : Fragment(),
    BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener,
    PromotionListener {

    // ── Adapters ───────────────────────────────────────────────────────────────
    var shopAdapter: CricketShopAdapter? = null
    var organizerAdapter: TournamentOrganizerAdapter? = null
    var tournamentAdapter: TournamentAdapter? = null
    var matchesAdapter: MyMatchesAdapter? = null

    // ── Lists ──────────────────────────────────────────────────────────────────
    var teams: ArrayList<Team>? = ArrayList()
    var players: ArrayList<Player>? = ArrayList()
    var feeds: ArrayList<MarketPlaceFeed>? = ArrayList()
    var matchItems: ArrayList<MultipleMatchItem>? = ArrayList()
    var grounds: ArrayList<BookGroundModel>? = ArrayList()
    var coaches: ArrayList<BookCoachModel>? = ArrayList()
    var associations: ArrayList<AssociationModel>? = ArrayList()
    var lastResponse: BaseResponse? = null

    // ── State ──────────────────────────────────────────────────────────────────
    var loaded = false
    var hasLoaded = false
    var hasError = false
    var loadingMore = false
    var searchQuery = ""
    var searchSource = ""
    var contentView: View? = null

    companion object {
        fun newInstance(query: String?): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            fragment.setCategory(query)
            return fragment
        }
    }

    // ── Row helpers ────────────────────────────────────────────────────────────

    fun loadMatches(data: JSONArray?, isRefresh: Boolean) {
        // Nothing is done when the fragment is hidden or detached, because requireView below
        // throws when there is no view.
        if (!isVisible || !isAdded) return
        try {
            if (isRefresh) {
                matchItems?.clear()
            }
            // A previous error message is hidden before new rows are shown.
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error).visibility = View.GONE
            if (matchesAdapter == null) {
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .setPadding(
                        AppUtils.dpToPx(activity, 8),
                        AppUtils.dpToPx(activity, 4),
                        AppUtils.dpToPx(activity, 8),
                        AppUtils.dpToPx(activity, 8)
                    )
                // The spinner and layout setup happen only before the adapter exists, that is, on
                // the first load.
                requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .layoutManager = LinearLayoutManager(activity)
            }
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.VISIBLE

            // Rows are parsed into a local list first, so the adapter only ever receives the rows
            // of the current call. If getJSONObject throws partway through, the partly parsed rows
            // are dropped along with this list.
            val fetched = mutableListOf<MultipleMatchItem>()
            data?.let { jsonArray ->
                val size = jsonArray.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        fetched.add(MultipleMatchItem(jsonArray.getJSONObject(i)))
                    }
                }
            }

            // The first call builds the adapter and registers the touch and load-more listeners
            // exactly once. Later calls only refresh or append, so listeners never stack up and a
            // tap never fires twice.
            if (matchesAdapter == null) {
                matchItems?.addAll(fetched)
                // The adapter is built over matchItems itself, so the fragment's list and the
                // adapter's data start out as the same list.
                matchesAdapter = MyMatchesAdapter(activity, matchItems, false, this)
                // The bell icon is shown only when appConfig is present and isHavingNotification
                // equals 1. A null config hides it.
                matchesAdapter!!.showNotificationIcon =
                    if (NorviRex.getInstance().appConfig != null &&
                        NorviRex.getInstance().appConfig!!.isHavingNotification == 1
                    ) {
                        true
                    } else {
                        false
                    }
                matchesAdapter?.setEnableLoadMore(true)
                matchesAdapter?.showInsightsIcon = t.t(searchSource, "cricInsights", false, 2, null)
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).adapter = matchesAdapter
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            if (view?.id == R.id.imgNotification) {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    ToastUtils.showWarningToast(activity, getString(R.string.please_login_msg))
                                } else if (getMyMatchesAdapter(this@SearchResultsFragment) != null &&
                                    (getMyMatchesAdapter(this@SearchResultsFragment)?.getData()?.size ?: 0) > 0
                                ) {
                                    // position indexes the adapter's current data. The size check
                                    // above keeps this from running on an empty list.
                                    val match = getMyMatchesAdapter(this@SearchResultsFragment)?.getData()
                                        ?.get(position) as MultipleMatchItem?
                                    if (match != null) {
                                        val intentNotification = Intent(
                                            this@SearchResultsFragment.activity,
                                            NotificationSettingsActivityKt::class.java
                                        )
                                        intentNotification.putExtra("match_id", match.matchId)
                                        intentNotification.putExtra("tournament_id", match.tournamentId)
                                        intentNotification.putExtra("type", "matches")
                                        intentNotification.putExtra(
                                            "canChagne",
                                            when (match.type) {
                                                3 -> false
                                                else -> true
                                            }
                                        )
                                        startActivity(intentNotification)
                                        AppUtils.applyActivityTransition(activity, true)
                                    }
                                }
                            }
                        }

                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            // Clicks that arrive while the adapter has no rows are ignored.
                            if (adapter != null && adapter.data.size > 0) {
                                val match = (adapter.data as ArrayList<MultipleMatchItem>)[position]
                                when {
                                    t.t(getQuery(), "cricInsights", false, 2, null) -> {
                                        handleAction(this@SearchResultsFragment, match.matchId, "")
                                    }

                                    // Types 1 and 3 open the scoreboard. Type 3 opens with heroes
                                    // shown and not live; type 1 opens as live.
                                    match.type == 1 ||
                                            match.type == 3 -> {
                                        // ignoreComp is set when matchResult matches the abandoned
                                        // string or winby matches the walkover string. Such
                                        // matches still open the scoreboard if either side has at
                                        // least one innings; otherwise they fall through to the
                                        // upcoming-match screen.
                                        var ignoreComp = false
                                        if (t.s(
                                                match.matchResult,
                                                getString(R.string.abandoned),
                                                true
                                            ) ||
                                            t.s(
                                                match.winby,
                                                getString(R.string.walkover),
                                                true
                                            )
                                        ) {
                                            ignoreComp = true
                                        }

                                        if (!ignoreComp) {
                                            val intent = Intent(
                                                this@SearchResultsFragment.activity,
                                                ScoreBoardActivity::class.java
                                            )
                                            intent.putExtra("fromMatch", true)
                                            if (match.type == 3) {
                                                intent.putExtra(
                                                    "showHeroes",
                                                    true
                                                )
                                                intent.putExtra(
                                                    "isLiveMatch",
                                                    false
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "showHeroes",
                                                    false
                                                )
                                                intent.putExtra(
                                                    "isLiveMatch",
                                                    true
                                                )
                                            }

                                            // The team that batted first is always sent as team1,
                                            // teamId_A and team_A_logo. For example, with teamAId
                                            // 10, teamBId 20 and batFirstTeamId 20, team1 is teamB
                                            // and teamId_A is 20.
                                            if (match.batFirstTeamId == match.teamAId) {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamALogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamBLogo
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamBLogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamALogo
                                                )
                                            }

                                            intent.putExtra("groundName", match.groundName)
                                            intent.putExtra("match_id", match.matchId)
                                            startActivity(intent)
                                            AppUtils.applyActivityTransition(activity, true)
                                        } else if ((match.teamAInnings != null && match.teamAInnings.size > 0) || (match.teamBInnings != null && match.teamBInnings.size > 0)) {
                                            val intent = Intent(
                                                this@SearchResultsFragment.activity,
                                                ScoreBoardActivity::class.java
                                            )
                                            intent.putExtra("fromMatch", true)
                                            intent.putExtra(
                                                "showHeroes",
                                                true
                                            )
                                            intent.putExtra("isLiveMatch", false)
                                            // This uses the same batting-first ordering as above,
                                            // so the scoreboard receives the teams in batting
                                            // order.
                                            if (match.batFirstTeamId == match.teamAId) {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamALogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamBLogo
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamBLogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamALogo
                                                )
                                            }

                                            intent.putExtra("groundName", match.groundName)
                                            intent.putExtra("match_id", match.matchId)
                                            startActivity(intent)
                                            AppUtils.applyActivityTransition(activity, true)
                                        } else {
                                            // An abandoned or walkover match with no innings on
                                            // either side has no scorecard, so its match info
                                            // screen opens instead.
                                            val i = Intent(
                                                this@SearchResultsFragment.activity,
                                                UpcomingMatchInfoActivityKt::class.java
                                            )
                                            // The upcoming-match screen uses the keys matchId,
                                            // team_A and team_B, which differ from the
                                            // scoreboard's match_id, teamId_A and teamId_B. Here
                                            // the teams are passed in stored order, not batting
                                            // order.
                                            i.putExtra("matchId", match.matchId)
                                            i.putExtra("team1", match.teamA)
                                            i.putExtra("team2", match.teamB)
                                            i.putExtra("team_A", match.teamAId)
                                            i.putExtra("team_B", match.teamBId)
                                            i.putExtra("tournament_id", match.tournamentId)
                                            startActivity(i)
                                        }
                                    }

                                    else -> {
                                        val i = Intent(
                                            this@SearchResultsFragment.activity,
                                            UpcomingMatchInfoActivityKt::class.java
                                        )
                                        i.putExtra("matchId", match.matchId)
                                        i.putExtra("team1", match.teamA)
                                        i.putExtra("team2", match.teamB)
                                        i.putExtra("team_A", match.teamAId)
                                        i.putExtra("team_B", match.teamBId)
                                        i.putExtra("tournament_id", match.tournamentId)
                                        startActivity(i)
                                        AppUtils.applyActivityTransition(activity, true)
                                    }
                                }
                            }
                        }
                    })
                // The load-more listener is bound to rvMatches and points back at this fragment,
                // whose callback fetches the next page.
                matchesAdapter?.setOnLoadMoreListener(
                    this@SearchResultsFragment,
                    requireView().findViewById(com.norvirex.norvirex.R.id.rvMatches)
                )
                // With no paging info in the last response there is nothing more to fetch, so
                // load-more is ended right after the adapter is created.
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    matchesAdapter?.loadMoreEnd(true)
                }
            } else if (isRefresh) {
                // On refresh the adapter's data and the backing list are both emptied, then the
                // new rows replace them. setEnableLoadMore is turned back on because an earlier
                // loadMoreEnd may have switched it off.
                matchesAdapter?.data?.clear()
                matchItems?.clear()
                matchItems?.addAll(fetched)
                matchesAdapter?.setNewData(fetched)
                matchesAdapter?.setEnableLoadMore(true)
            } else {
                // On a load-more page the rows are appended, and loadMoreComplete lets the adapter
                // request the next page.
                matchesAdapter?.addData(fetched)
                matchesAdapter?.loadMoreComplete()
            }
            // A page whose nextPage is 0 is the last one. This check runs after every branch
            // (first load, refresh and append), so load-more is switched off as soon as the final
            // page arrives.
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                matchesAdapter?.loadMoreEnd(true)
            }
            // These flags are set only when parsing finishes without a JSONException.
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This runs even after a JSONException, so the spinner is hidden whether or not parsing
        // succeeded.
        requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.GONE
        hasLoaded = true
        // The empty state is decided from matchItems. A refresh that returns zero rows therefore
        // shows the search error text.
        showEmptyState(matchItems.isNullOrEmpty(), getString(R.string.search_error))
    }

    // ── Action button wiring ───────────────────────────────────────────────────

    fun bindActionButtons() {
        // Wires the primary and secondary action buttons. Calling this again replaces the previous
        // listeners rather than adding more.
        requireView().findViewById<Button>(com.norvirex.norvirex.R.id.btnAction).setOnClickListener { v -> shareApp(this, v) }
        requireView().findViewById<Button>(com.norvirex.norvirex.R.id.btnActionSecondary).setOnClickListener { v -> inviteFriends(this, v) }
    }

    // ── Area-specific list loaders ─────────────────────────────────────────────

    fun loadOrganizers(data: JSONArray?, isRefresh: Boolean) {
        // This has the same guard as loadMatches, because requireView below throws when there is
        // no view.
        if (!isVisible || !isAdded) return
        try {
            if (isRefresh) {
                // Organizer results are kept in the grounds list, which is also the list the
                // organizer adapter is built over.
                grounds?.clear()
            }
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error).visibility = View.GONE
            // Padding, spinner and layout manager are applied only before the organizer adapter
            // exists. Horizontal padding is 0 here, whereas the match list uses 8dp.
            if (organizerAdapter == null) {
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .setPadding(0, AppUtils.dpToPx(activity, 4), 0, AppUtils.dpToPx(activity, 8))
                requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .layoutManager = LinearLayoutManager(activity)
            }
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.VISIBLE

            // Each JSON object is read into a BookGroundModel through setTournamentData. A
            // non-object element throws JSONException, and the rows of this call are dropped.
            val fetched = mutableListOf<BookGroundModel>()
            data?.let { jsonArray ->
                val size = jsonArray.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        val jsonObj = jsonArray.getJSONObject(i)
                        val model = BookGroundModel()
                        model.setTournamentData(jsonObj)
                        fetched.add(model)
                    }
                }
            }

            // The first call builds the adapter over grounds and registers the listeners once.
            // Later calls only refresh or append.
            if (organizerAdapter == null) {
                grounds?.addAll(fetched)
                organizerAdapter = TournamentOrganizerAdapter(activity, R.layout.raw_book_umpire, grounds)
                organizerAdapter?.setEnableLoadMore(true)
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).adapter = organizerAdapter
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            // position indexes the organizer adapter's current data. Only a tap on
                            // img_pic opens the profile photo full screen.
                            val organizer = getTournamentOrganizerAdapter(this@SearchResultsFragment)?.getData()
                                ?.get(position) as BookGroundModel?
                            if (organizer != null && view?.id == R.id.img_pic) {
                                AppUtils.showFullImage(
                                    this@SearchResultsFragment.activity,
                                    organizer.profilePhoto
                                )
                            }
                        }

                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // A row tap opens the organizer details screen for the tapped model.
                            val organizer = getTournamentOrganizerAdapter(this@SearchResultsFragment)?.getData()
                                ?.get(position) as BookGroundModel?
                            if (organizer != null) {
                                val intent = Intent(
                                    this@SearchResultsFragment.activity,
                                    TournamentOrganizersDetailsActivityKt::class.java
                                )
                                // The details screen receives the model's serviceId under the key
                                // ecosystemId.
                                intent.putExtra("ecosystemId", organizer.serviceId)
                                startActivity(intent)
                            }
                        }
                    })
                organizerAdapter?.setOnLoadMoreListener(
                    this@SearchResultsFragment,
                    requireView().findViewById(com.norvirex.norvirex.R.id.rvMatches)
                )
                // With no paging info in the last response, load-more is ended right after the
                // adapter is created.
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    organizerAdapter?.loadMoreEnd(true)
                }
            } else if (isRefresh) {
                // On refresh both the adapter data and grounds are emptied before the new rows
                // replace them, and load-more is enabled again.
                organizerAdapter?.data?.clear()
                grounds?.clear()
                grounds?.addAll(fetched)
                organizerAdapter?.setNewData(fetched)
                organizerAdapter?.setEnableLoadMore(true)
            } else {
                // On a load-more page the rows are appended, and loadMoreComplete allows the next
                // request.
                organizerAdapter?.addData(fetched)
                organizerAdapter?.loadMoreComplete()
            }
            // A nextPage of 0 marks the last page, so load-more ends after whichever branch ran.
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                organizerAdapter?.loadMoreEnd(true)
            }
            // These flags are set only when parsing finishes without a JSONException.
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The spinner is hidden even after a JSONException.
        requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.GONE
        // The empty state follows grounds, so a refresh with zero rows shows the search error
        // text.
        showEmptyState(grounds.isNullOrEmpty(), getString(R.string.search_error))
    }

}
