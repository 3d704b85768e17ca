/*
 * Shows a paged list of pending expenses in a RecyclerView, fetched from one of two endpoints
 * chosen by the ownHistory flag, with load-more paging and an empty-state view. loadExpenses is
 * the single request path: onRefresh, setOwnHistory, onStart and onLoadMoreRequested all reach the
 * server through it. Its callback parses the JSON array with Gson into expenseList, creates the
 * adapter on the first non-empty result, and afterwards replaces or appends rows. The requesting
 * and dataLoaded flags are shared state that keep a second request from starting while one is out.
 * lastResponse keeps the latest successful response so the next page's id and datetime can be
 * read, and onStop cancels the call by tag while onStart restarts it as a refresh.
 */
package app.challenges

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.norvirex.model.ChallengesKt
import com.norvirex.norvirex.team.CricPayExpensesActivityKt
import com.norvirex.norvirex.team.YourExpenseHistoryAdapterKt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import java.util.ArrayList

import org.json.JSONException

/**
 * Acts as its own swipe-refresh and load-more listener, so the SwipeRefreshLayout and the adapter
 * call back into onRefresh and onLoadMoreRequested.
 */
class PendingExpenseFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Latest successful response; its page data gives the id and datetime for the next page and
     * decides when load-more ends. Error results leave it unchanged.
     */
    private var lastResponse: BaseResponse? = null

    /**
     * Set when loadExpenses starts and cleared when its callback handles a result; it blocks
     * onRefresh and load-more from overlapping a running request, and onStart uses it to rerun a
     * cancelled one.
     */
    private var requesting = false
    /**
     * Starts false and is cleared by every loadExpenses, so the progress bar shows only when the
     * previous request had not delivered a result, such as on the very first load.
     */
    private var dataLoaded = false
    var adapter: YourExpenseHistoryAdapterKt? = null
    /**
     * Handed to the adapter when it is created and again through setNewData on refresh; its size
     * decides whether the empty view is shown.
     */
    val expenseList = ArrayList<ArrangeMatchTeamData>()
    /**
     * Chooses between the own and the other pending-expense endpoint, own by default.
     */
    private var ownHistory = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_matches_live, container, false)
    }

    /**
     * Ends load-more only after the last request has delivered, so the delayed call from
     * onLoadMoreRequested does not close a page that is still loading.
     */
    private fun finishLoadMore() {
        if (dataLoaded)
            adapter!!.loadMoreEnd(true)
    }

    /**
     * Reloads the first page with no id or datetime, ignored while a request is running.
     */
    override fun onRefresh() {
        if (!requesting) {
            loadExpenses(null, null, true)
        }
    }

    /**
     * Centers the empty-state view and either hides it or shows it with the message as title,
     * hiding the detail and action views. It returns early when the fragment is not added, since
     * requireView would throw, and any other exception is only printed.
     */
    private fun updateEmptyView(showEmpty: Boolean, message: String) {
        try {
            if (!isAdded) {
                return
            }
            // The cast requires the empty view to sit directly inside a RelativeLayout.
            var layoutParams: RelativeLayout.LayoutParams = requireView().findViewById<View>(R.id.viewEmpty)!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams.setMargins(0, 0, 0, 0)
            requireView().findViewById<View>(R.id.viewEmpty)!!.layoutParams = layoutParams
            if (!showEmpty) {
                requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(com.norvirex.gcc.R.drawable.cric_pay_blank_stat)
                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = message
                requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnAction)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(com.norvirex.gcc.R.string.find_a_team)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires the list, swipe layout and row clicks; the adapter is not built here but in
     * loadExpenses once data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.setBackgroundColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.background_color_old))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(com.norvirex.gcc.R.color.colorPrimary, com.norvirex.gcc.R.color.green_background_color, com.norvirex.gcc.R.color.orange_dark, com.norvirex.gcc.R.color.blue)
        requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                var campList: ArrangeMatchTeamData? = null
                // The clicked item is read from the fragment's own adapter
                val expenseAdapter = this@PendingExpenseFragment.adapter
                // The adapter is null until the first non-empty result, so taps before then do
                // nothing.
                if (expenseAdapter != null && expenseAdapter.data != null) {
                    campList = expenseAdapter.data[position] as ArrangeMatchTeamData?
                }
                if (campList != null) {
                    // The tapped row's team id and name are passed as extras to the expenses
                    // activity.
                    val intent = Intent(activity, CricPayExpensesActivityKt::class.java)
                    intent.putExtra("teamId", campList.teamId)
                    intent.putExtra("team_name", campList.teamName)
                    startActivity(intent)
                    AppUtils.applyActivityTransition(activity, true)
                }
            }
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val item: ChallengesKt = adapter!!.data[position] as ChallengesKt
            }
        })
    }

    /**
     * Requests one page: null id and datetime ask for the first page, while onLoadMoreRequested
     * passes values taken from lastResponse. isRefresh true replaces the rows, false appends them.
     */
    fun loadExpenses(id: Long?, datetime: Long?, isRefresh: Boolean) {
        if (!dataLoaded)
            requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        // Both flags change before the call, so refresh and load-more stay blocked until the
        // callback restores them.
        dataLoaded = false
        requesting = true

        // ownHistory selects which of the two pending expense lists is requested
        ApiClient2.call("getPendingExpenseList",
                if (ownHistory) NorviRex.apiService.getOwnPendingExpenseList(AppUtils.getApiHeader(activity), NorviRex.getInstance().accessToken2, id, datetime) else NorviRex.apiService.getOtherPendingExpenseList(AppUtils.getApiHeader(activity), NorviRex.getInstance().accessToken2, id, datetime), object : ApiCallback {
            // Progress and refresh indicators are hidden first, inside a try because the view may
            // already be gone.
            override fun onResult(errResponse: ErrorResponse?, response: BaseResponse?) {
                try {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // On error load-more is ended, and the server message appears in the empty view
                // only when no rows are shown; rows already loaded stay visible.
                if (errResponse != null) {
                    dataLoaded = true
                    requesting = false
                    adapter?.loadMoreEnd(true)
                    if (expenseList.size > 0)
                        return
                    updateEmptyView(true, errResponse.message)
                } else {
                    // Stored before parsing so the page checks below and the next load-more read
                    // this response.
                    lastResponse = response
                    Logger2.log("getPendingExpenseList $response")
                    // A refresh may be the other list's first page, so its rows take its mode.
                    if (isRefresh) adapter?.showPayable = ownHistory
                    try {
                        // A TypeToken keeps the generic list type so Gson builds
                        // ArrangeMatchTeamData items from the array.
                        if (response!!.jsonArray != null && response.jsonArray.length() > 0) {
                            var items = ArrayList<ArrangeMatchTeamData>()
                            val gson = Gson()
                            val listType = object : TypeToken<ArrayList<ArrangeMatchTeamData?>?>() {}.type
                            items = gson.fromJson(response.jsonArray.toString(), listType)
                            if (adapter == null) {
                                expenseList.addAll(items)
                                // ownHistory is passed when the adapter is created. A later
                                // setOwnHistory reuses this adapter, and its refresh sets the flag.
                                adapter = YourExpenseHistoryAdapterKt(com.norvirex.gcc.R.layout.raw_your_expense_history, expenseList, ownHistory)
                                adapter?.setEnableLoadMore(true)
                                requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.adapter = adapter
                                adapter?.setOnLoadMoreListener(this@PendingExpenseFragment, requireView().findViewById<RecyclerView>(R.id.rvMatches))
                                // A first response with no page data has no further page, so
                                // load-more is closed at once.
                                if (lastResponse != null) {
                                    if (!lastResponse!!.hasPage()) {
                                        adapter?.loadMoreEnd(true)
                                    }
                                }
                            } else {
                                // A refresh clears both the adapter data and expenseList before
                                // refilling and re-enables load-more; a page load appends and
                                // marks load-more complete.
                                if (isRefresh) {
                                    adapter?.data?.clear()
                                    expenseList.clear()
                                    expenseList.addAll(items)
                                    adapter?.setNewData(expenseList)
                                    adapter?.setEnableLoadMore(true)
                                } else {
                                    adapter?.addData(items)
                                    adapter?.loadMoreComplete()
                                }
                                if (lastResponse != null) {
                                    if (lastResponse!!.hasPage()) {
                                        // A nextPage of 0 marks the last page.
                                        if (lastResponse!!.page.nextPage == 0L) {
                                            adapter?.loadMoreEnd(true)
                                        }
                                    }
                                }

                            }
                            dataLoaded = true
                            requesting = false
                            if (expenseList.size == 0) {
                                updateEmptyView(true, getString(com.norvirex.gcc.R.string.error_book_ground))
                            } else {
                                updateEmptyView(false, "")
                            }

                        } else {
                            // An empty array on refresh empties the list and redraws; on a page
                            // load it only completes the load-more footer.
                            dataLoaded = true
                            requesting = false
                            if (isRefresh) {
                                expenseList.clear()
                                adapter?.notifyDataSetChanged()
                            } else {
                                adapter?.loadMoreComplete()
                            }
                            if (expenseList.size == 0) {
                                updateEmptyView(true, getString(com.norvirex.gcc.R.string.error_book_ground))
                            }
                        }

                        // Checked after both branches, so an empty page whose nextPage is 0 also
                        // ends load-more.
                        if (lastResponse != null) {
                            if (lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L) {
                                    adapter?.loadMoreEnd(true)
                                }
                            }
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Loads the next page only when no request runs, the last one delivered, and lastResponse
     * reports a next page. For example, with page.nextPage 2 it calls loadExpenses(2,
     * page.datetime, false) and returns before the delayed finish is posted.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (!requesting && dataLoaded) {
            lastResponse?.apply {
                if (hasPage()) {
                    if (page.hasNextPage()) {
                        val nextPage = page.nextPage
                        loadExpenses(nextPage.toLong(), page.datetime, false)
                        return
                    }
                }
            }
        }
        // No further page can be requested now: end load-more after a short delay
        Handler().postDelayed({ finishLoadMore() }, 1500)
    }

    /**
     * Switches the endpoint and reloads as a refresh, but only with network available; offline,
     * just the flag changes and the next refresh uses it.
     */
    fun setOwnHistory(b: Boolean) {
        ownHistory = b
        if (AppUtils.isNetworkAvailable(activity)) {
            loadExpenses(null, null, true)
        }
    }

    override fun onStart() {
        super.onStart()
        // A request that onStop cancelled is never answered, so it is still pending here.
        if (requesting) loadExpenses(null, null, true)
    }

    override fun onStop() {
        super.onStop()
        // The call is cancelled by the same tag it was started with, so no callback reaches a
        // stopped fragment. A cancelled call is started again in onStart.
        ApiClient2.cancel("getPendingExpenseList")
    }
}
