/*
 * Shows a paged, refreshable list of tournaments in a RecyclerView, loaded either from an insight
 * history endpoint or from a trial data endpoint, and routes row taps to an insights screen, a
 * device alert or an upgrade screen. Both loaders share one adapter, one row list and the flags
 * loadComplete, requestPending and lastResponse, so only one request runs at a time and paging
 * continues from the last response's page info. The first successful load creates the adapter and
 * registers its click listener; later loads either append a page or replace everything on refresh.
 * The layout must be inflated, and tournaments set in onViewCreated, before either loader runs,
 * because both touch the synthetic views and the list with non-null assertions.
 */
package app.insights.compare

import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_player_matches.*
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.insights.compare.AlertDialogFragment.AlertDialogFactory

class TournamentInsightsFragment2 : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    private val errorMessage = ""

    private var adapter: TournamentAdapter? = null


    /**
     * Rows the adapter was built with; its size after each load decides whether the empty view is
     * shown. It is null until onViewCreated runs.
     */
    private var tournaments: ArrayList<TournamentModel>? = null
    /**
     * False while a request is in flight and also before the first load, which is why the first
     * call shows the progress bar and later ones do not.
     */
    private var loadComplete = false

    // Set once the trial data source has been used, so paging and refresh keep using it
    private var trialMode = false


    /**
     * Last successful response; its page info supplies the next page number and datetime for
     * load-more and decides when paging ends.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Set for the duration of a call so load-more and pull-to-refresh cannot start a second
     * overlapping request.
     */
    private var requestPending = false

    companion object {
        private const val PAGE_SIZE = 5
        private const val LOAD_MORE_THRESHOLD = 3

    }

    /**
     * Row tap handler registered when loadTournamentHistory creates the adapter. It gates access
     * by login, pro status and device validity, and a child-view tap flips the row's favourite
     * state.
     */
    class HistoryItemClickListener(private val fragment: TournamentInsightsFragment2) :
        OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            // Ignores taps that arrive while the adapter is empty or with a negative position, so
            // the data[position] lookups below stay in range.
            if (adapter != null && adapter.data.size > 0 && position >= 0) {
                if (NorviRex.getInstance().isLoggedOut) {
                    fragment.activity?.showWarningToast(fragment.getString(R.string.please_login_msg))
                } else {
                    // Not being logged out is taken to mean a current user exists, so the non-null
                    // assertion relies on that pairing.
                    val user = NorviRex.getInstance().currentUser!!
                    if (user.isPro == 1) {
                        // Pro user on a valid device: opens the tournament insights screen with
                        // the row's id and name, tagged with the history source.
                        if (user.isValidDevice == 1) {
                            val intent = Intent(
                                fragment.activity,
                                TournamentInsightsActivityKt::class.java
                            )
                            intent.putExtra(
                                "tournament_id",
                                (fragment.adapter!!.data[position] as TournamentModel).tournamentId!!
                            )
                            intent.putExtra(
                                "title",
                                (fragment.adapter!!.data[position] as TournamentModel).name
                            )
                            intent.putExtra("pro_from_tag", "InsightsHistory")
                            fragment.startActivity(intent)
                        } else {
                            // Pro user on a device that is not valid gets a cancelable dialog with
                            // no title bar instead of the insights screen.
                            val fa = AlertDialogFactory.create()
                            fa.setStyle(
                                DialogFragment.STYLE_NO_TITLE,
                                0
                            ) // you can set theme here
                            fa.isCancelable = true
                            fa.show(fragment.childFragmentManager, "fragment_alert")
                        }
                    } else {
                        // Non-pro user is sent to the upgrade screen with the tournament id as
                        // context, and the shared preference noting that the pro screen was shown
                        // is set.
                        val intent = Intent(fragment.requireActivity(), GoProActivityKt::class.java)
                        intent.putExtra("pro_from_tag", "TOURNAMENT_DETAILS_PRO")
                        intent.putExtra("isProFromType", "tournament")
                        intent.putExtra(
                            "isProFromTypeId",
                            (fragment.adapter!!.data[position] as TournamentModel).tournamentId!!
                        )
                        fragment.startActivity(intent)
                        AppUtils.setProScreenShown(fragment.activity, true)
                    }
                }
            }
        }

        /**
         * Child-view taps (the favourite control in the row) need a logged-in user; the network
         * toggle is done by the fragment.
         */
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            if (NorviRex.getInstance().isLoggedOut) {
                fragment.activity?.showWarningToast(fragment.getString(R.string.please_login_msg))
            } else {
                fragment.toggleFavorite(position)
            }
        }
    }

    /**
     * Row tap handler registered when loadTrialData creates the adapter; it applies the same
     * login, pro and device gating and the same favourite toggle as HistoryItemClickListener.
     */
    class TrialItemClickListener(private val fragment: TournamentInsightsFragment2) :
        OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            if (adapter != null && adapter.data.size > 0 && position >= 0) {
                if (NorviRex.getInstance().isLoggedOut) {
                    fragment.activity?.showWarningToast(fragment.getString(R.string.please_login_msg))
                } else {
                    val user = NorviRex.getInstance().currentUser!!
                    if (user.isPro == 1) {
                        if (user.isValidDevice == 1) {
                            val intent = Intent(
                                fragment.activity,
                                TournamentInsightsActivityKt::class.java
                            )
                            intent.putExtra(
                                "tournament_id",
                                (fragment.adapter!!.data[position] as TournamentModel).tournamentId!!
                            )
                            intent.putExtra(
                                "title",
                                (fragment.adapter!!.data[position] as TournamentModel).name
                            )
                            intent.putExtra("pro_from_tag", "InsightsHistory")
                            fragment.startActivity(intent)
                        } else {
                            val fa = AlertDialogFactory.create()
                            fa.setStyle(
                                DialogFragment.STYLE_NO_TITLE,
                                0
                            ) // you can set theme here
                            fa.isCancelable = true
                            fa.show(fragment.childFragmentManager, "fragment_alert")
                        }
                    } else {
                        val intent = Intent(fragment.requireActivity(), GoProActivityKt::class.java)
                        intent.putExtra("pro_from_tag", "TOURNAMENT_DETAILS_PRO")
                        intent.putExtra("isProFromType", "tournament")
                        intent.putExtra(
                            "isProFromTypeId",
                            (fragment.adapter!!.data[position] as TournamentModel).tournamentId!!
                        )
                        fragment.startActivity(intent)
                        AppUtils.setProScreenShown(fragment.activity, true)
                    }
                }
            }
        }

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            if (NorviRex.getInstance().isLoggedOut) {
                fragment.activity?.showWarningToast(fragment.getString(R.string.please_login_msg))
            } else {
                fragment.toggleFavorite(position)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here because the fragment manager attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_player_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvMatches!!.layoutManager = LinearLayoutManager(activity)

        // Starts empty; the loaders fill it and the adapter is later built around it.
        tournaments = ArrayList()

    }

    /**
     * Called by the adapter when the list nears its end. A next page is fetched only when no
     * request is pending, the previous one finished, and the last response reports a next page,
     * e.g. page 2 with nextPage 3 fetches page 3 using the same datetime.
     */
    override fun onLoadMoreRequested() {
        if (!requestPending && loadComplete && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            // Continues with whichever source was last used, since trialMode stays true once
            // loadTrialData has run.
            if (trialMode) {
                loadTrialData(
                    lastResponse!!.page.getNextPage(),
                    lastResponse!!.page.datetime,
                    false
                )
            } else {
                loadTournamentHistory(
                    lastResponse!!.page.getNextPage(),
                    lastResponse!!.page.datetime,
                    false
                )
            }
        } else {
            // Nothing to fetch: after 1.5 seconds the footer is told loading has ended, letting
            // the load-more animation show briefly before closing.
            Handler().postDelayed({
                finishLoadMore()
            }, 1500)
        }
    }

    private fun finishLoadMore() {
        // Skipped while a request is still running so its footer state is not overwritten.
        if (loadComplete) {
            adapter!!.loadMoreEnd(true)
        }
    }

    /** The page's tournaments, history or trial alike; a row that fails to parse is skipped so the rest still show. */
    private fun tournamentsOf(json: JSONArray): List<TournamentModel> = (0 until json.length()).mapNotNull { i ->
        try {
            TournamentModel(json.getJSONObject(i))
        } catch (e: JSONException) {
            // The bad row is logged and dropped by mapNotNull, so one malformed entry does not
            // hide the whole page.
            e.printStackTrace()
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log("My matches", "onActivityResult")
    }

    override fun onStop() {
        // Cancels both list requests by their tags when the fragment stops; their callbacks also
        // check isAdded before touching views.
        ApiClient2.cancel("getTournamentInsightHistory")
        ApiClient2.cancel("getInsightTrialData")
        super.onStop()
    }

    /**
     * Fetches one page of insight history, 12 items at a time. Null page and datetime request the
     * first page; isRefresh replaces the list instead of appending to it.
     */
    fun loadTournamentHistory(
        nextPageNum: Long?,
        datetime: Long?,
        isRefresh: Boolean,
    ) {
        // Progress bar only for the first load; paging and refresh have their own indicators.
        if (!loadComplete) {
            progressBar!!.visibility = View.VISIBLE
        }
        loadComplete = false
        requestPending = true
        txt_error!!.visibility = View.GONE

        ApiClient2.call(
            "getTournamentInsightHistory",
            NorviRex.apiService.getTournamentInsightHistory(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                nextPageNum,
                datetime,
                12
            ), ApiCallback { error, result ->
                if (!isAdded) {
                    return@ApiCallback
                }
                // Hides the spinner and shows the list whatever the outcome; the error branch
                // below may hide the list again.
                progressBar!!.visibility = View.GONE
                rvMatches!!.visibility = View.VISIBLE

                if (error != null) {
                    // Flags are reset on failure too, otherwise paging and refresh would stay
                    // blocked.
                    loadComplete = true
                    requestPending = false
                    Logger2.log("getTournamentInsightHistory $error")
                    if (adapter != null) {
                        adapter!!.loadMoreFail()
                    }
                    // With rows already on screen, a failed page only marks the footer as failed
                    // and leaves the list as it is.
                    if (tournaments!!.size > 0) {
                        return@ApiCallback
                    }
                    txt_error.text = (error.getMessage())
                    rvMatches!!.visibility = View.GONE
                    // With nothing loaded, the error message replaces the list through the empty
                    // view.
                    showEmptyView(true, error.message)
                    return@ApiCallback
                }

                lastResponse = result
                val data = result!!.data as JsonArray
                Logger2.log("getTournamentInsightHistory $result")
                val allData = ArrayList<TournamentModel>()
                // Hidden before parsing; it is shown again further down if the list is still
                // empty.
                showEmptyView(false, "")

                try {
                    allData.addAll(tournamentsOf(JSONArray(data.toString())))

                    // First successful response builds the adapter around tournaments and attaches
                    // the history tap listener; this happens only once per fragment instance.
                    if (adapter == null) {
                        tournaments!!.addAll(allData)
                        adapter =
                            TournamentAdapter(
                                activity,
                                R.layout.raw_tournament,
                                tournaments,
                                null
                            )
                        adapter!!.setEnableLoadMore(true)
                        rvMatches.adapter = adapter
                        rvMatches.addOnItemTouchListener(HistoryItemClickListener(this))
                        adapter!!.setOnLoadMoreListener(this, rvMatches)
                        // A first response with no page info means there is nothing more to page,
                        // so load-more is closed straight away.
                        if (lastResponse != null && !lastResponse!!.hasPage()) {
                            adapter!!.loadMoreEnd(true)
                        }
                    } else {

                        // Refresh clears both the adapter data and the backing list, refills the
                        // list, hands the new page to the adapter and re-enables load-more that an
                        // earlier end may have disabled.
                        if (isRefresh) {
                            adapter!!.data.clear()
                            tournaments!!.clear()
                            tournaments!!.addAll(allData)
                            adapter!!.setNewData(allData)
                            adapter!!.setEnableLoadMore(true)
                        } else {
                            adapter!!.addData(allData)
                            adapter!!.loadMoreComplete()
                        }

                        // A next page number of 0 marks the last page, e.g. a reply with page 4
                        // and nextPage 0 closes the footer after appending page 4.
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.getNextPage() == 0L) {
                            adapter!!.loadMoreEnd(true)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Reached after a parse failure as well, so the fragment never stays stuck in the
                // pending state.
                loadComplete = true
                requestPending = false


                // Covers both an empty first page and a refresh that returned nothing.
                if (tournaments!!.size == 0) {
                    showEmptyView(true, getString(R.string.error_no_tournament))
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Pull-to-refresh is ignored while a request is running or when no user is logged in.
     */
    override fun onRefresh() {
        if (requestPending || NorviRex.getInstance().isLoggedOut) {
            return
        }

        // Reload from the first page of whichever source was last used
        if (trialMode) {
            loadTrialData(null, null, true)
        } else {
            loadTournamentHistory(null, null, true)
        }
    }

    /**
     * Shows or hides the empty-state card; when shown it fills the parent with no margins, a white
     * background and 25 dp side padding on the detail text.
     */
    private fun showEmptyView(
        isEmpty: Boolean,
        emptyMessage: String
    ) {

        if (isEmpty) {

            val params =
                viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT

            viewEmpty.layoutParams = params
            tvDetail.setPadding(AppUtils.dpToPx(activity, 25), 0, AppUtils.dpToPx(activity, 25), 0)
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = emptyMessage

            tvTitle.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_gray))
            tvDetail.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_gray))

            // The whole uppercase title is passed as the text to highlight, so the entire title
            // gets highlight styling.
            tvTitle.text = AppUtils.getHighlightedText(
                activity,
                getString(R.string.no_insights_viewed).toUpperCase(),
                getString(R.string.no_insights_viewed).toUpperCase()
            )

            ivImage.setImageResource(R.drawable.tournament_match_empty_card)
        } else
            viewEmpty.visibility = View.GONE
    }


    /**
     * Same flow as loadTournamentHistory against the trial endpoint for tournament items, fetching
     * PAGE_SIZE + 5 = 10 items per page. Calling it switches the fragment into trial mode for all
     * later paging and refreshes.
     */
    fun loadTrialData(
        nextPageNum: Long?,
        datetime: Long?,
        isRefresh: Boolean,
    ) {
        // Set before the request so a refresh or load-more issued while this call is pending also
        // targets the trial source.
        trialMode = true
        if (!loadComplete) {
            progressBar!!.visibility = View.VISIBLE
        }
        loadComplete = false
        requestPending = true
        txt_error!!.visibility = View.GONE

        ApiClient2.call(
            "getInsightTrialData",
            NorviRex.apiService.getInsightTrialData(
                AppUtils.getAccessToken(
                    activity
                ),
                NorviRex.getInstance().accessToken2,
                "TOURNAMENT",
                nextPageNum,
                datetime,
                PAGE_SIZE + 5
            ), ApiCallback { error, result ->
                if (!isAdded) {
                    return@ApiCallback
                }
                progressBar!!.visibility = View.GONE
                rvMatches!!.visibility = View.VISIBLE

                if (error != null) {
                    loadComplete = true
                    requestPending = false
                    Logger2.log("getInsightTrialData $error")
                    if (adapter != null) {
                        adapter!!.loadMoreFail()
                    }
                    if (tournaments!!.size > 0) {
                        return@ApiCallback
                    }
                    txt_error.text = (error.getMessage())
                    rvMatches!!.visibility = View.GONE
                    showEmptyView(true, error.message)
                    return@ApiCallback
                }

                lastResponse = result
                val data = result!!.data as JsonArray
                Logger2.log("getInsightTrialData $result")
                val allData = ArrayList<TournamentModel>()
                showEmptyView(false, "")

                try {
                    allData.addAll(tournamentsOf(JSONArray(data.toString())))

                    if (adapter == null) {
                        tournaments!!.addAll(allData)
                        adapter =
                            TournamentAdapter(
                                activity,
                                R.layout.raw_tournament,
                                tournaments,
                                null
                            )
                        adapter!!.setEnableLoadMore(true)
                        rvMatches.adapter = adapter
                        // Only attached if this call creates the adapter; if history data built it
                        // first, the history listener stays in place.
                        rvMatches.addOnItemTouchListener(TrialItemClickListener(this))
                        adapter!!.setOnLoadMoreListener(this, rvMatches)
                        if (lastResponse != null && !lastResponse!!.hasPage()) {
                            adapter!!.loadMoreEnd(true)
                        }
                    } else {

                        if (isRefresh) {
                            adapter!!.data.clear()
                            tournaments!!.clear()
                            tournaments!!.addAll(allData)
                            adapter!!.setNewData(allData)
                            adapter!!.setEnableLoadMore(true)
                        } else {
                            adapter!!.addData(allData)
                            adapter!!.loadMoreComplete()
                        }

                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.getNextPage() == 0L) {
                            adapter!!.loadMoreEnd(true)
                        }
                    }
                    // On success the flags are cleared here, and again after the try block so a
                    // parse failure also releases them.
                    loadComplete = true
                    requestPending = false
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                loadComplete = true
                requestPending = false
                if (tournaments!!.size == 0) {
                    showEmptyView(true, getString(R.string.error_no_tournament))
                }
            })
    }

    /**
     * Flips the favourite state of the row at position on the server: a row with isFavourite 1
     * sends 0, any other value sends 1.
     */
    private fun toggleFavorite(position: Int) {

        val tournament = adapter!!.data[position] as TournamentModel
        val tournamentRequest = SetTournametAsFavoriteRequest(
            tournament.tournamentId!!,
            if (tournament.isFavourite == 1) 0 else 1
        )
        ApiClient2.call(
            "endorse-player",
            NorviRex.apiService.setTournamentAsFavorite(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2, tournamentRequest
            ), ApiCallback { error, result ->
                if (!isAdded) {
                    return@ApiCallback
                }

                // On failure the local flag is left unchanged, so the row keeps showing its
                // previous state.
                if (error != null) {
                    Logger2.log("err $error")
                    return@ApiCallback
                }

                val data = result!!.data as JsonObject
                Logger2.log("jsonObject $data")

                try {
                    val json = JSONObject(data.toString())
                    // Only the transition to favourite shows the server's message and logs a
                    // follow event; unfavouriting updates silently.
                    if (tournamentRequest.isFavourite == 1) {
                        activity?.let { showErrorToastWithTitle(it, "", json.optString("message")) }

                        // The analytics call is wrapped so a tracking failure cannot stop the
                        // local state from updating below.
                        try {
                            Analytics.getInstance(activity).logEvent(
                                "global_follow_click",
                                "destination",
                                "tournament",
                                "destinationId",
                                tournamentRequest.tournamentId.toString()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // The local model is updated only after the server confirms, then the whole
                    // list is redrawn to show the new state.
                    tournament.isFavourite =
                        tournamentRequest.isFavourite
                    adapter!!.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            })
    }
}
