package app.booking

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationAdapter
import com.norvirex.norvirex.association.AssociationDetailActivity
import com.norvirex.norvirex.booking.BookCoachAdapter
import com.norvirex.norvirex.booking.CoachDetailActivity
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.StreamProviderAdapter
import com.norvirex.norvirex.booking.TournamentOrganizerAdapter
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.gcc.R
import app.util.AppUtils
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchResultsFragment : Fragment(),
    BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {

    private var loaded = false
    private var lastResponse: BaseResponse? = null
    private var loadingMore = false

    private var players = ArrayList<Player>()
    private var feeds = ArrayList<MarketPlaceFeed>()

    // Teams
    private var teamAdapter: SearchTeamAdapter? = null
    // Tournaments
    private var tournamentAdapter: TournamentAdapter? = null
    // Coach
    private var coaches = ArrayList<BookCoachModel>()
    private var bookCoachAdapter: BookCoachAdapter? = null
    // Shops
    private var shopAdapter: CricketShopAdapter? = null
    // Organizers
    private var organizerAdapter: TournamentOrganizerAdapter? = null
    // Stream providers
    private var streamAdapter: StreamProviderAdapter? = null
    // Associations
    private var associations = ArrayList<AssociationModel>()
    private var associationAdapter: AssociationAdapter? = null
    private var emptyAction = ""

    companion object {
        fun newInstance(category: String): SearchResultsFragment = SearchResultsFragment().apply {
            setCategory(category)
        }
    }

    private fun loadCoaches(arrList: JSONArray?, isResetPage: Boolean) {
        // Results can arrive after the fragment is hidden or detached; without this guard the
        // view!! lookups below would throw.
        if (!isVisible || !isAdded)
            return

        if (isResetPage) {
            coaches.clear()
        }

        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error).visibility = View.GONE
        if (bookCoachAdapter == null) {
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                .setPadding(0, AppUtils.dpToPx(activity, 4), 0, AppUtils.dpToPx(activity, 8))
            view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).layoutManager =
                LinearLayoutManager(activity)
        }
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.VISIBLE

        val list = ArrayList<BookCoachModel>()
        // A malformed entry stops parsing at that point; rows parsed before it are still shown.
        try {
            if (arrList != null) {
                val len = arrList.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        val jsonObject: JSONObject = arrList.getJSONObject(i)
                        val player = BookCoachModel(jsonObject)
                        list.add(player)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.GONE
        if (bookCoachAdapter == null) {
            // The adapter is built over the coaches list itself, so later changes to coaches and
            // to the adapter data must stay in step.
            coaches.addAll(list)
            bookCoachAdapter = BookCoachAdapter(activity, R.layout.raw_book_coaching, coaches)
            bookCoachAdapter?.setEnableLoadMore(true)
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).adapter = bookCoachAdapter

            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                .addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        // The row is read from the adapter data rather than coaches, since after
                        // setNewData the adapter may hold a different list.
                        val centerModel = bookCoachAdapter?.data?.get(position) as BookCoachModel?
                        if (centerModel != null) {
                            val intent = Intent(activity, CoachDetailActivity::class.java)
                            intent.putExtra("centerId", centerModel.centerId)
                            intent.putExtra("title", centerModel.centerName)
                            // Zero coordinates are passed because this screen has no location of
                            // its own to give the detail screen.
                            intent.putExtra("key_eco_latitude", 0.0)
                            intent.putExtra("key_eco_longitude", 0.0)
                            startActivity(intent)
                        }
                    }
                })

            bookCoachAdapter?.setOnLoadMoreListener(
                this,
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
            )

            // Only checked on first creation: a response without a page block means the whole
            // result fits in one load, so the load-more footer is closed at once.
            if (lastResponse != null && !lastResponse!!.hasPage()) {
                bookCoachAdapter?.loadMoreEnd(true)
            }
        } else {
            // On a reset the old rows are dropped and the new page replaces them; otherwise the
            // page is appended and the pending load-more spinner is released.
            if (isResetPage) {
                bookCoachAdapter?.data?.clear()
                coaches.clear()
                coaches.addAll(list)
                bookCoachAdapter?.setNewData(list)
                bookCoachAdapter?.setEnableLoadMore(true)
            } else {
                bookCoachAdapter?.addData(list)
                bookCoachAdapter?.loadMoreComplete()
            }
        }

        // A page block with nextPage 0 marks the last page, so load-more is closed even after a
        // successful append; a response with no page block at all was already handled when the
        // adapter was created.
        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
            bookCoachAdapter!!.loadMoreEnd(true)
        }
        // Clearing loadingMore here lets the next load-more request through.
        loaded = true
        loadingMore = false

        // The empty state follows the whole accumulated list, not just this page, so an empty
        // later page does not hide earlier results.
        showEmptyState(coaches.isEmpty(), getString(R.string.search_error))
    }


    /**
     * Sends the opposite of the current flag: 1 becomes 0, anything else becomes 1. The local
     * model is updated by FavoriteTournamentCallback, which is given the request and position.
     */
    private fun toggleTournamentFavorite(position: Int) {
        val tournament = tournamentAdapter?.getData()?.get(position) as TournamentModel?
        tournament?.let {
            val req =
                SetTournametAsFavoriteRequest(it.tournamentId, if (tournament.isFavourite == 1) 0 else 1)

            ApiClient2.call(
                "endorse-player",
                NorviRex.apiService!!.setTournamentAsFavorite(
                    AppUtils.getDeviceId(activity),
                    NorviRex.getInstance().getAuthToken(),
                    req
                ), FavoriteTournamentCallback(req,this,position)
            )
        }
    }

    /**
     * The like or unlike verb and the count change are both chosen from the feed state at tap
     * time, not from the server reply.
     */
    private fun toggleFeedLike(feed: MarketPlaceFeed?, position: Int, v: View) {
        Logger2.log("is like " + feed?.isLike())
        ApiClient2.call(
            "setMarketPlaceFeedLike",
            NorviRex.apiService!!.setMarketPlaceFeedLike(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().getAuthToken(),
                feed?.getId(),
                if (feed?.isLike() == 1) "unlike" else "like"
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // The reply may come after the fragment is detached, when activity and the
                    // adapter views are no longer usable.
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                    } else {
                        val jsonObject: JSONObject? = try {
                            response?.jsonObject
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return
                        }
                        if (jsonObject != null) {
                            Logger2.log("setMarketPlaceFeedLike $jsonObject")
                            Logger2.log("POSITION  $position")
                            AppUtils.animateView(activity, v.findViewById(R.id.tvLike))

                            // The row is looked up again by position because the list may have
                            // been reloaded while the request was in flight.
                            val mData = feedAdapter?.data?.get(position)

                            if (mData != null) {
                                // Example: a liked feed with 10 likes becomes 9 and unliked; an
                                // unliked one with 10 becomes 11 and liked. A null feed counts
                                // from 0.
                                if (feed != null && feed.isLike() == 1) mData.setTotalLikes(feed.totalLikes - 1) else mData.setTotalLikes(
                                    (feed?.totalLikes ?: 0) + 1
                                )
                            }

                            feedAdapter?.data?.get(position)?.setLike(if (feed != null && feed.isLike() == 1) 0 else 1)
                            feedAdapter?.notifyItemChanged(position)

                        }
                    }
                }
            })
    }

    /**
     * Same flow as loadCoaches, but the whole body is inside the JSON try, and the spinner is
     * hidden only after the try, so it is hidden even when parsing fails.
     */
    private fun loadAssociations(arrList: JSONArray?, isResetPage: Boolean) {
        if (!isVisible || !isAdded)
            return
        try {
            if (isResetPage) {
                associations.clear()
            }

            view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error).visibility = View.GONE
            if (associationAdapter == null) {
                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).setPadding(
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 4),
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 8)
                )
                view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).layoutManager =
                    LinearLayoutManager(activity)
            }
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.VISIBLE

            val list = ArrayList<AssociationModel>()
            if (arrList != null) {
                val len = arrList.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        // optJSONObject yields null for a non-object entry, and that null is
                        // passed on to the model.
                        val jsonObject = arrList.optJSONObject(i)
                        val player = AssociationModel(jsonObject)
                        list.add(player)
                    }
                }
            }

            if (associationAdapter == null) {
                associations.addAll(list)
                associationAdapter = AssociationAdapter(activity, associations, false, 0)
                associationAdapter?.setEnableLoadMore(true)
                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).adapter = associationAdapter

                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            val matchPlayer = associationAdapter?.data?.get(position) as AssociationModel?
                            if (matchPlayer != null) {
                                val intent = Intent(activity, AssociationDetailActivity::class.java)
                                intent.putExtra("association_id", matchPlayer.associationId)
                                startActivity(intent)
                            }
                        }
                    })

                associationAdapter?.setOnLoadMoreListener(
                    this,
                    view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                )

                // A response with no page block means there are no more pages to request.
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    associationAdapter?.loadMoreEnd(true)
                }
            } else {
                if (isResetPage) {
                    associationAdapter?.data?.clear()
                    associations.clear()
                    associations.addAll(list)
                    associationAdapter?.setNewData(list)
                    associationAdapter?.setEnableLoadMore(true)
                } else {
                    associationAdapter?.addData(list)
                    associationAdapter?.loadMoreComplete()
                }
            }

            // nextPage 0 marks the final page, so further load-more calls stop.
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                associationAdapter?.loadMoreEnd(true)
            }
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This runs even when parsing threw, so the spinner never stays on screen.
        view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.GONE
        showEmptyState(associations.isEmpty(), getString(R.string.search_error))
    }

    /**
     * The search term is kept in emptyAction, and the list is hidden until the new results are
     * bound, so stale rows are not shown under the new term.
     */
    fun search(searchTerm: String, isNewSearch: Boolean) {
        this.emptyAction = searchTerm
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.GONE
        searchAll(null, null, isNewSearch)
    }

}
