package app.booking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.api.ApiClient2
import app.official.verify.ProgressHolder
import app.util.AppUtils
import app.util.showSuccessToast
import app.util.trackPromoteClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.association.AssociationAdapter
import com.norvirex.norvirex.booking.BookCoachAdapter
import com.norvirex.norvirex.booking.BookGroundAdapter
import com.norvirex.norvirex.booking.BookUmpireAdapter
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.StreamProviderAdapter
import com.norvirex.norvirex.booking.TournamentOrganizerAdapter
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.search.SearchPlayerAdapter
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.gcc.R
import app.logging.core.Logger2 as e_2
import kotlinx.android.synthetic.main.fragment_matches_live.view.*
import org.json.JSONArray
import org.json.JSONException

class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {

    private var progressState: ProgressHolder? = null
    private var loaded = false
    private var lastResponse: BaseResponse? = null
    private var loadingMore = false
    private var contentView: View? = null
    private var hasError = false
    private var teamAdapter: SearchTeamAdapter? = null
    private var playersAdapter: SearchPlayerAdapter? = null
    private var tournamentAdapter: TournamentAdapter? = null
    private var matchesAdapter: MyMatchesAdapter? = null
    private var bookUmpireAdapter: BookUmpireAdapter? = null
    private var bookCoachAdapter: BookCoachAdapter? = null
    private var groundAdapter: BookGroundAdapter? = null
    private var shopAdapter: CricketShopAdapter? = null
    private var organizerAdapter: TournamentOrganizerAdapter? = null
    private var streamAdapter: StreamProviderAdapter? = null
    private var associationAdapter: AssociationAdapter? = null
    private var teams = ArrayList<Team>()
    private var players = ArrayList<Player>()
    private var tournaments = ArrayList<TournamentModel>()
    private var matchItems = ArrayList<MultipleMatchItem>()
    private var coaches: ArrayList<BookCoachModel> = ArrayList()
    private var category: String? = ""
    private var searchSource: String? = ""
    private var emptyAction: String? = ""

    companion object {
        fun newInstance(category: String?): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            fragment.setCategory(category)
            return fragment
        }
    }

    fun openTournament(tournamentId: Int) {
        if (isAdded && activity != null) {
            activity?.trackPromoteClick(tournamentId, "tournament", object : PromteSuccess {
                override fun callBackAfterExec() {
                }
            })
        }
    }

    fun setPlayerResults(data: JSONArray?, isFirstPage: Boolean) {
        // Results arriving after the view is detached or hidden are dropped, so requireView()
        // below cannot throw.
        if (!isVisible || !isAdded) {
            return
        }
        // A first page replaces the list; later pages append to it.
        if (isFirstPage) {
            players.clear()
        }
        requireView().txt_error.visibility = View.GONE

        // The adapter is created once per view. Padding, layout manager and the spinner are set up
        // only on that first delivery.
        if (playersAdapter == null) {
            requireView().rvMatches.setPadding(
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 4),
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 8)
            )
            requireView().progressBar.visibility = View.VISIBLE
            requireView().rvMatches.layoutManager = LinearLayoutManager(activity)
        }
        requireView().rvMatches.visibility = View.VISIBLE
        // A JSONException stops parsing at the bad element, so only the players parsed before it
        // are shown. A null array yields an empty page.
        val playersData = java.util.ArrayList<Player>()
        try {
            val length = data?.length() ?: 0
            for (i in 0 until length) {
                playersData.add(Player(data?.getJSONObject(i), true))
            }

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        requireView().progressBar.visibility = View.GONE
        // On first creation the parsed rows go into the shared players list, which the adapter is
        // built on.
        if (playersAdapter == null) {
            players.addAll(playersData)
            playersAdapter = SearchPlayerAdapter(R.layout.raw_player_search, players, activity, false)
            playersAdapter?.setEnableLoadMore(true)
            playersAdapter?.fromCricInsights = searchSource.equals("cricInsights")
            requireView().rvMatches.adapter = playersAdapter
            requireView().rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    when (view?.id) {
                        R.id.tvTeams -> {
                            val playerId = playersAdapter?.data?.get(position) as Player?
                            forwardPlayerSelection(playerId)
                        }
                    }
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    if (adapter != null && adapter.data.size > 0) {
                        // "cricInsights" here is checked against query, while searchSource decides
                        // fromCricInsights above.
                        if (query.equals("cricInsights")) {
                            handleAction((adapter.data[position] as Player).pkPlayerId, "")
                        } else {
                            AppUtils.openPlayerProfile(activity as AppCompatActivity?, (adapter.data[position] as Player).pkPlayerId, null, null)
                        }
                    }
                }
            })
            playersAdapter?.setOnLoadMoreListener(this, requireView().rvMatches)
            // When the first response has no page info, load-more is shut off at once instead of
            // being left waiting.
            lastResponse?.let {
                if (!it.hasPage()) {
                    playersAdapter?.loadMoreEnd(true)
                }
            }
        } else {
            // On a later first page the old rows are cleared before the new set, so a repeated
            // search does not stack results. Load-more is re-enabled because an earlier
            // loadMoreEnd may have turned it off.
            if (isFirstPage) {
                playersAdapter?.data?.clear()
                players.clear()
                players.addAll(playersData)
                playersAdapter?.setNewData(playersData)
                playersAdapter?.setEnableLoadMore(true)
            } else {
                playersAdapter?.addData(playersData)
                playersAdapter?.loadMoreComplete()
            }
        }
        // A nextPage of 0 means no further page, so the footer is ended instead of asking again.
        if (lastResponse != null && lastResponse?.hasPage() == true) {
            if (lastResponse!!.page.nextPage == 0L) {
                playersAdapter!!.loadMoreEnd(true)
            }
        }
        // loaded and loadingMore are reset only after the rows are in place, so
        // onLoadMoreRequested cannot start a fetch while this page is still being added.
        loaded = true
        loadingMore = false
        // The empty state follows the full list, not only this page, so an empty later page keeps
        // the earlier rows.
        showEmptyState(players.isEmpty(), getString(R.string.search_error))
    }

    /**
     * Failures while laying out the empty view are caught and printed, so a missing view here
     * never crashes the caller.
     */
    fun showEmptyState(show: Boolean, msg: String) {
        try {
            if (!isAdded)
                return
            // The empty view is re-centred with zero margins on every call, replacing any layout
            // rules set on it before.
            val layoutParams = requireView().viewEmpty.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams.setMargins(0, 0, 0, 0)
            requireView().viewEmpty.layoutParams = layoutParams

            if (show) {
                requireView().viewEmpty.visibility = View.VISIBLE
                requireView().ivImage.setImageResource(R.drawable.ic_search_gray_100)
                requireView().tvTitle.text = msg
                requireView().tvDetail.visibility = View.GONE

                // For cricInsights with no emptyAction, the image gives way to share and invite
                // buttons. Every other case shows the image and hides both buttons.
                if (searchSource.equals("cricInsights")) {
                    if (emptyAction.isNullOrEmpty()) {
                        requireView().btnAction.visibility = View.VISIBLE
                        requireView().btnActionSecondary.visibility = View.VISIBLE
                        requireView().btnAction.text = getString(R.string.share)
                        requireView().btnActionSecondary.text = getString(R.string.invite)
                        requireView().ivImage.visibility = View.GONE
                    } else {
                        requireView().ivImage.visibility = View.VISIBLE
                        requireView().btnAction.visibility = View.GONE
                        requireView().btnActionSecondary.visibility = View.GONE
                    }
                } else {
                    requireView().ivImage.visibility = View.VISIBLE
                    requireView().btnAction.visibility = View.GONE
                    requireView().btnActionSecondary.visibility = View.GONE
                }
            } else {
                requireView().viewEmpty.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * category holds a numeric code as a string. Categories 4 and 5 share the matches adapter, 6,
     * 11 and 12 share the umpire adapter, and 14 and 15 share the association adapter. An unknown
     * or null category ends nothing.
     */
    fun finishLoadMore() {
        if (category.equals("2")) {
            playersAdapter?.loadMoreEnd(true)
        } else if (category.equals("1")) {
            teamAdapter?.loadMoreEnd(true)
        } else if (category.equals("3")) {
            tournamentAdapter?.loadMoreEnd(true)
        } else if (category.equals("4")) {
            matchesAdapter?.loadMoreEnd(true)
        } else if (category.equals("5")) {
            matchesAdapter?.loadMoreEnd(true)
        } else if (category.equals("6") || category.equals("11") || category.equals("12")) {
            bookUmpireAdapter?.loadMoreEnd(true)
        } else if (category.equals("7")) {
            bookCoachAdapter?.loadMoreEnd(true)
        } else if (category.equals("8")) {
            groundAdapter?.loadMoreEnd(true)
        } else if (category.equals("9")) {
            shopAdapter?.loadMoreEnd(true)
        } else if (category.equals("10")) {
            organizerAdapter?.loadMoreEnd(true)
        } else if (category.equals("13")) {
            streamAdapter?.loadMoreEnd(true)
        } else if (category.equals("14")) {
            associationAdapter?.loadMoreEnd(true)
        } else if (category.equals("15")) {
            associationAdapter?.loadMoreEnd(true)
        }
    }

    fun setCategory(category: String?) {
        this.category = category
    }

    /**
     * A host that is not a ProgressHolder is only logged, and progressState stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            progressState = context as ProgressHolder
        } catch (e: ClassCastException) {
            e_2.c("TAG", "must implement RefreshScroreBoard")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_matches_live, container, false)
    }


    /**
     * A fetch starts only when the first page has loaded, no fetch is running, and the last
     * response names a next page. In every other case control falls through to a delayed refresh.
     */
    override fun onLoadMoreRequested() {
        e_2.b("onLoadMoreRequested")
        if (!loadingMore && loaded) {
            if (lastResponse != null && lastResponse?.hasPage() == true) {
                if (lastResponse!!.page.hasNextPage()) {
                    val page = lastResponse!!.page.nextPage
                    val datetime = lastResponse!!.page.datetime
                    // The paging datetime from the last response is passed back with the next page
                    // number.
                    searchAll(page, datetime, false)
                    return
                }
            }
        }
        // This runs 1.5 s later on a Handler bound to the calling thread's looper, even if the
        // fragment has been removed by then.
        Handler().postDelayed({
            refreshIfPending()
        }, 1500)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Request code 102 re-checks storage write permission and shares the pending marketplace
        // post only when it is granted.
        if (requestCode == 102) {
            if (activity == null ||
                ContextCompat.checkSelfPermission(activity as FragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                activity?.showSuccessToast(getString(R.string.permission_not_granted))
            } else {
                shareMarketPlacePost(contentView)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Network calls for these tags are cancelled on stop, so their responses do not reach a
     * fragment that is no longer shown.
     */
    override fun onStop() {
        ApiClient2.cancelAll("get-custom-token")
        ApiClient2.cancelAll("get_match_type")
        ApiClient2.cancelAll("globalSearchAll")
        ApiClient2.cancelAll("setMarketPlaceFeedLike")
        ApiClient2.cancelAll("endorse-player")
        ApiClient2.cancelAll("getPlayerTeams")
        ApiClient2.cancelAll("getTeamPlayer")
        super.onStop()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().rvMatches.isNestedScrollingEnabled = false
        // This padding is in raw pixels. setPlayerResults later replaces it with dp-based padding
        // for the player list.
        requireView().rvMatches.setPadding(16, 16, 16, 16)
        requireView().swipeLayout.isEnabled = false
        requireView().txt_error.visibility = View.GONE
        requireView().progressBar.visibility = View.VISIBLE
        // The lists are rebuilt for each new view, so rows from an earlier view are not reused.
        teams = ArrayList()
        players = ArrayList()
        tournaments = ArrayList()
        matchItems = ArrayList()

        activity?.let {
            requireView().layRoot.setBackgroundColor(ContextCompat.getColor(it, R.color.background_color))
        }

        // The !! throws when there is no host activity or it has no intent. The extra decides
        // whether cricInsights behaviour is used.
        if (activity?.intent?.hasExtra("extra_search_type")!!) {
            searchSource = activity?.intent?.extras?.getString("extra_search_type", "")
        }
        bindActionButtons()
    }

}
