package app.booking

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.showWarningToast
import j.f0.t
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.TournamentOrganizerAdapter
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.notification.NotificationSettingsActivityKt
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.norvirex.gcc.R
import org.json.JSONArray
import org.json.JSONException

class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {

    private var isLoading = false
    private var loaded = false

    private var teams = ArrayList<Team>()
    private var players = ArrayList<Player>()
    private var feeds = ArrayList<MarketPlaceFeed>()
    private var tournaments = ArrayList<TournamentModel>()
    private var coaches = ArrayList<BookCoachModel>()
    private var associations = ArrayList<AssociationModel>()

    private var teamAdapter: SearchTeamAdapter? = null
    var tournamentAdapter: TournamentAdapter? = null
    var matchesAdapter: MyMatchesAdapter? = null

    private var cricketShopAdapter: CricketShopAdapter? = null
    private var organizerAdapter: TournamentOrganizerAdapter? = null

    private var lastResponse: BaseResponse? = null
    private var loadingMore = false
    private var hasError = false

    private var searchSource = ""
    private var filterText = ""

    companion object {
        fun newInstance(query: String?): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            fragment.setQuery(query)
            return fragment
        }
    }

    private fun loadTeams(items: JSONArray?, refresh: Boolean) {
        // Results that arrive after the fragment is hidden or detached are dropped. Otherwise the
        // view lookups below would hit a null view and the forced unwraps would throw.
        if (!isVisible || !isAdded) {
            return
        }
        // A refresh replaces the whole result set. A load-more call keeps the current teams and
        // adds to them.
        if (refresh) {
            teams.clear()
        }
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE

        // Padding and the layout manager are set up only once, before the first adapter exists.
        // Later calls reuse them.
        if (teamAdapter == null) {
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 4),
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 8)
            )
            view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
            val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager = linearLayoutManager
        }
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

        val teamList = ArrayList<Team>()

        items?.let { itemArray ->
            for (i in 0 until itemArray.length()) {
                // An entry that fails to parse is logged and skipped, so the other teams in the
                // array still load.
                try {
                    val model = Team()
                    val itemObj = itemArray.getJSONObject(i)
                    model.pk_teamID = itemObj.optInt("team_id")
                    model.cityName = itemObj.optString("city_name")
                    model.captainName = itemObj.optString("captain_name")
                    model.isVerified = itemObj.optInt("is_verified")
                    // The record may carry either "team_name" or "name". "team_name" wins when it
                    // is non-empty.
                    if (!AppUtils.isEmptyString(itemObj.optString("team_name"))) {
                        model.name = itemObj.optString("team_name")
                    } else {
                        model.name = itemObj.optString("name")
                    }
                    model.teamLogoUrl = itemObj.optString("logo")
                    teamList.add(model)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE

        if (teamAdapter == null) {
            // teams is handed to the adapter as its backing list, so it must be filled before the
            // adapter is built.
            teams.addAll(teamList)
            teamAdapter = SearchTeamAdapter(
                R.layout.raw_team_search, teams, activity, true
            )
            teamAdapter!!.setEnableLoadMore(true)
            // The insights icon is decided once, at creation, from searchSource containing
            // "cricInsights". A later change to searchSource does not affect an adapter that
            // already exists.
            teamAdapter!!.showInsightsIcon = t.t(searchSource, "cricInsights", false, 2, null)
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = teamAdapter
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {

                override fun onSimpleItemClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    // A click that arrives while the adapter has no data is ignored, which avoids
                    // indexing an empty list.
                    if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0) {
                        // Whether a tap opens insights or the team profile is decided from the
                        // current query at click time, not from searchSource.
                        if (t.t(getQuery(), "cricInsights", false, 2, null)) {
                            handleAction(
                                (baseQuickAdapter.data[position] as Team).pk_teamID,
                                ""
                            )
                        } else {
                            val i = Intent(activity, TeamDetailProfileActivity::class.java)
                            // The team id is sent as a String extra, not an Int.
                            i.putExtra("teamId", "" + (baseQuickAdapter.data[position] as Team).pk_teamID)
                            startActivity(i)
                        }
                    }
                }

                override fun onItemChildClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(baseQuickAdapter, view, position)

                    when (view?.id) {
                        R.id.tvMembers -> {
                            val team = teamAdapter?.data?.get(position)
                            forwardTeamSelection(team, false)
                        }
                    }
                }
            })

            teamAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
            // At creation, a response with no page block at all means there is nothing further to
            // fetch, so load-more is ended straight away. Later calls do not repeat this check.
            if (lastResponse != null && !lastResponse!!.hasPage()) {
                teamAdapter?.loadMoreEnd(true)
            }
        } else {
            if (refresh) {
                // On refresh the adapter data is cleared, then teams is rebuilt and setNewData
                // gets the fresh list. After this, teams and the adapter's data are separate lists
                // holding the same items.
                teamAdapter!!.data.clear()
                teams.clear()
                teams.addAll(teamList)
                teamAdapter!!.setNewData(teamList)
                teamAdapter!!.setEnableLoadMore(true)
            } else {
                // Appending a page passes only the new items. Load-more is marked complete so the
                // adapter will ask for the next page.
                teamAdapter!!.addData(teamList)
                teamAdapter!!.loadMoreComplete()
            }
        }
        // Checked after both the first-build and the append paths. A response with a page block
        // whose nextPage is 0 marks the last page, so load-more is switched off even when the
        // adapter was just created.
        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
            teamAdapter?.loadMoreEnd(true)
        }

        // These flags are reset only after the list is updated, so the next load-more request sees
        // a settled state. The empty state is shown from teams, not from the page just parsed.
        loaded = true
        loadingMore = false
        showEmptyState(teams.isEmpty(), getString(R.string.search_error))
    }

    /**
     * isFromMyTurnament changes what a tap does. When true, the chosen tournament is returned to
     * the calling activity with RESULT_OK and that activity finishes, instead of opening a new
     * screen.
     */
    private fun loadTournaments(items: JSONArray?, refresh: Boolean, isFromMyTurnament: Boolean) {
        if (!isVisible || !isAdded) {
            return
        }
        // A JSONException while parsing any entry stops the whole batch. The loaded and
        // loadingMore flags are not reset in that case, but the progress bar and empty state below
        // still update.
        try {
            if (refresh) {
                tournaments.clear()
            }
            view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE

            if (tournamentAdapter == null) {
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 4),
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 8)
                )
                view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
                val linearLayoutManager = LinearLayoutManager(activity)
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager = linearLayoutManager

            }
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

            val tournamentList = ArrayList<TournamentModel>()

            items?.let { it1 ->
                for (i in 0 until it1.length()) {
                    val itemObj = it1.getJSONObject(i)
                    // TournamentModel builds itself from the raw JSON object. Unlike teams, one
                    // bad entry here aborts the whole page.
                    val tournamentModel = TournamentModel(itemObj)
                    tournamentList.add(tournamentModel)
                }
            }

            if (tournamentAdapter == null) {
                tournaments.addAll(tournamentList)
                tournamentAdapter = TournamentAdapter(
                    activity,
                    R.layout.raw_tournament,
                    tournaments, this
                )

                // The notification bell is shown only when an app config is present and
                // isHavingNotification equals 1.
                tournamentAdapter?.showNotification =
                    NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingNotification == 1
                tournamentAdapter?.showInsightsIcon = t.t(searchSource, "cricInsights", false, 2, null)
                tournamentAdapter?.setEnableLoadMore(true)
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = tournamentAdapter
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(
                        baseQuickAdapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        val model = if(tournamentAdapter?.data!=null)
                        tournamentAdapter?.data!![position] as TournamentModel
                        else null
                        if (model != null) {
                            if (isFromMyTurnament) {
                                val intent = Intent()
                                intent.putExtra("tournaments", model)
                                activity?.setResult(Activity.RESULT_OK, intent)
                                activity?.finish()
                            } else {
                                if (t.t(getQuery(), "cricInsights", false, 2, null)) {
                                    handleAction(
                                        model.tournamentId,
                                        model.name
                                    )
                                } else {
                                    val intent =
                                        Intent(activity, TournamentMatchesActivity::class.java)
                                    intent.putExtra("title", model.name)
                                    intent.putExtra("tournamentId", model.tournamentId)
                                    intent.putExtra("tournament_logo", model.logo)
                                    intent.putExtra("tournament_cover", model.coverPhoto)
                                    startActivity(intent)
                                }
                            }
                        }
                    }

                    override fun onItemChildClick(
                        baseQuickAdapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        super.onItemChildClick(baseQuickAdapter, view, position)
                        val model = if(tournamentAdapter?.data!=null)
                            tournamentAdapter?.data!![position] as TournamentModel
                        else null
                        if (model != null) {
                            when (view?.id) {
                                R.id.imgNotification -> {
                                    if (NorviRex.getInstance().isLoggedOut) {
                                        showWarningToast(
                                            activity,
                                            getString(R.string.please_login_msg)
                                        )
                                    } else {
                                        // The notification screen opens for the tournament as a
                                        // whole, so match_id is sent as -1.
                                        if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0) {
                                            val i1 = Intent(
                                                activity,
                                                NotificationSettingsActivityKt::class.java
                                            )
                                            i1.putExtra("match_id", -1)
                                            i1.putExtra(
                                                "tournament_id",
                                                model.tournamentId
                                            )
                                            i1.putExtra("type", "tournaments")
                                            // When the tournament type is 3, the canChagne extra
                                            // is false.
                                            i1.putExtra(
                                                "canChagne",
                                                model.type != 3
                                            )
                                            startActivity(i1)
                                            AppUtils.startActivityAnimation(
                                                activity,
                                                true
                                            )
                                        }
                                    }
                                }
                                R.id.btnFollow -> {
                                    if (NorviRex.getInstance().isLoggedOut) {
                                        showWarningToast(
                                            activity,
                                            getString(R.string.please_login_msg)
                                        )
                                    } else {
                                        // Organizers go to match selection, and everyone else to
                                        // the index click at this position. Both need a logged-in
                                        // user.
                                        val model1 = tournamentAdapter?.data!![position] as TournamentModel
                                        if (model1.isOrganizer) {
                                            forwardMatchSelection(model1.tournamentId)
                                        } else {
                                            forwardIndexClick(position)
                                        }
                                    }
                                }
                                else -> {

                                }
                            }

                        }

                    }
                })

                tournamentAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    tournamentAdapter?.loadMoreEnd(true)
                }
            } else {
                if (refresh) {
                    tournamentAdapter!!.data.clear()
                    tournaments.clear()
                    tournaments.addAll(tournamentList)
                    tournamentAdapter!!.setNewData(tournamentList)
                    tournamentAdapter!!.setEnableLoadMore(true)
                } else {
                    tournamentAdapter!!.addData(tournamentList)
                    tournamentAdapter!!.loadMoreComplete()
                }
            }
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                tournamentAdapter?.loadMoreEnd(true)
            }

            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This runs whether or not parsing failed, so the spinner is always hidden and the empty
        // state reflects whatever tournaments now holds.
        view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
        showEmptyState(tournaments.isEmpty(), getString(R.string.search_error))
    }

}
