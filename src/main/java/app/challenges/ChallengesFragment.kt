/*
 * Shows a paged list of match challenges, either the ones the user sent or the ones the user
 * received, in a swipe-to-refresh RecyclerView filled from the "getArrangeMatchHistory" API call.
 * Every fetch goes through loadChallenges. onRefresh and setYourChallenges start from the first
 * page, and onLoadMoreRequested passes the next page number and datetime kept in lastResponse. The
 * requesting and loaded flags keep a second fetch from starting while one is pending. Cancel and
 * reject actions ask for confirmation first. They then call the API with a callback object that
 * removes the affected row by match id and recomputes the empty view.
 */
package app.challenges

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ChallengesKt
import com.norvirex.norvirex.team.ArrangeMatchActivityKt
import com.norvirex.norvirex.team.ChallengesAdapterKt
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment registers itself as both the swipe-refresh listener and the adapter's load-more
 * listener, so those two callbacks below drive all reloading.
 */
class ChallengesFragment:   Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private val pageSize: Int = 7
    /**
     * Stays null until the first response that carries at least one row; every later refresh or
     * page reuses the same adapter.
     */
    var adapter: ChallengesAdapterKt? = null
    /**
     * Handed to the adapter when it is created; refreshes clear and refill it, and the empty view
     * after a successful load is decided from it.
     */
    var challenges:ArrayList<ChallengesKt> = ArrayList()
    /**
     * Picks the list type sent to the server ("YOUR_CHALLENGES" when true, "CHALLENGES_FOR_YOU"
     * otherwise), the empty-state text and the analytics event name.
     */
    private var isYourChallenges = true
    /**
     * Holds the most recent successful response so that paging can read its page block: hasPage,
     * nextPage and datetime.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * requesting is true from the start of a fetch until its response; loaded is true once any
     * response has arrived, and false also makes the next fetch show the progress bar.
     */
    private var requesting = false
    private var loaded = false
    var message = ""

    /**
     * Reads emptiness from the adapter's own data, so it needs the adapter to exist; the message
     * depends on which list is shown.
     */
    private fun updateEmptyState() {
        if (adapter!!.data.isEmpty()) {
            showEmptyView(true, getString(
                    if (isYourChallenges) R.string.error_msg_your_challenges else R.string.error_msg_challenge_for_you))
        } else {
            showEmptyView(false, "")
        }
    }

    /**
     * Does nothing if the fragment is not attached; any exception from missing views is printed
     * and swallowed.
     */
    private fun showEmptyView(showEmpty: Boolean, sMessage: String?) {

        try {
            if(!isAdded)
                return
            // Re-centres the empty view and clears its margins on every call, before its
            // visibility is changed.
            val lp = requireView().findViewById<View>(R.id.viewEmpty)!!.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            lp.setMargins(0, 0, 0, 0)
            requireView().findViewById<View>(R.id.viewEmpty)!!.layoutParams = lp

            if (!showEmpty) {
                requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
                // The shown state always uses the blank-state icon, hides the detail text and
                // shows the action button labelled to find a team; only the title varies.
                requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.arrange_a_match_blank_state_icon)


                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = sMessage
                requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.find_a_team)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * pageNo and currentTime are null for the first page or a refresh; for later pages they come
     * from lastResponse.page. The spinner appears only while loaded is false, so after the first
     * response the swipe indicator is the only progress cue.
     */
    fun loadChallenges(pageNo:Long?, currentTime:Long?, isRefresh: Boolean) {
        if (!loaded) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        }
        loaded = false
        requesting = true

        // The list type is read when the call is made, so switching lists and reloading fetches
        // the other list; the call name is what onStop uses to cancel it.
        ApiClient2.call("getArrangeMatchHistory", NorviRex.apiService.getArrangeMatchHistory(AppUtils.getApiKey(activity), NorviRex.getInstance().accessToken2, if (isYourChallenges) "YOUR_CHALLENGES" else "CHALLENGES_FOR_YOU", pageNo, currentTime),
                object : ApiCallback() {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        // Both progress indicators are cleared whatever the outcome; the try
                        // covers a response that arrives after the view is gone.
                        try {
                            requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        // On error, load-more is ended. Rows already on screen are kept and the
                        // error is not shown; only an empty list shows error.message in the empty
                        // view.
                        if (error != null) {
                            loaded = true
                            requesting = false
                            if (adapter != null)
                                adapter!!.loadMoreEnd(true)
                            if (!challenges.isEmpty()) {
                                return
                            }
                            showEmptyView(true, error.message)
                            return
                        }

                        // Stored before parsing so the page checks below read this response's page
                        // block.
                        lastResponse = response
                        Logger2.log("getArrangeMatchHistory $response")
                        loaded = true
                        requesting = false

                        try {
                            // Each object in the response array becomes one ChallengesKt row.
                            val array = response!!.jsonArray
                            if (array != null && array.length() > 0) {
                                val bookmarks: ArrayList<ChallengesKt> = ArrayList()
                                val jsonArrayLength = array.length()
                                for (i in 0 until jsonArrayLength) {
                                    val jsonObject: JSONObject = array.getJSONObject(i)
                                    val model = ChallengesKt(jsonObject)
                                    bookmarks.add(model)
                                }

                                // First non-empty response: rows go into challenges, the adapter
                                // is built around that list and attached, and the fragment becomes
                                // its load-more listener. A response with no page block ends
                                // load-more at once.
                                if (adapter == null) {
                                    challenges.addAll(bookmarks)
                                    adapter = ChallengesAdapterKt(activity!!, challenges)
                                    adapter!!.setEnableLoadMore(true)
                                    requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.adapter = adapter
                                    adapter!!.setOnLoadMoreListener(this@ChallengesFragment, requireView().findViewById<RecyclerView>(R.id.rvMatches))
                                    if (lastResponse != null && !lastResponse!!.hasPage()) adapter!!.loadMoreEnd(true)
                                } else {
                                    // A refresh replaces every row with this page; a load-more
                                    // appends and calls loadMoreComplete so the adapter can ask
                                    // for another page.
                                    if (isRefresh) {
                                        adapter!!.data.clear()
                                        challenges.clear()
                                        challenges.addAll(bookmarks)
                                        adapter!!.setNewData(bookmarks)
                                        adapter!!.setEnableLoadMore(true)
                                    } else {
                                        adapter!!.addData(bookmarks)
                                        adapter!!.loadMoreComplete()
                                    }
                                    // A nextPage of 0 marks the last page. For example, nextPage 3
                                    // keeps load-more open, while nextPage 0 ends it.
                                    if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) adapter!!.loadMoreEnd(true)
                                }

                                loaded = true
                                requesting = false
                                if (challenges.isEmpty()) {
                                    showEmptyView(true,
                                        getString(R.string.error_book_ground)
                                    )
                                } else
                                    showEmptyView(false, "")
                            } else if (isRefresh && adapter != null) {
                                adapter!!.data.clear()
                                challenges.clear()
                                adapter!!.notifyDataSetChanged()
                                updateEmptyState()
                            }

                            // Runs for both the filled and the empty-array branches, so a final
                            // empty page still ends load-more.
                            if (lastResponse!=null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) adapter!!.loadMoreEnd(true)

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * position indexes the adapter's current rows; an id of -1 means there is no match to cancel,
     * and then no dialog or call is made. The progress dialog is passed to the callback, which
     * dismisses it.
     */
    fun cancelChallenge(position:Int) {
        if (adapter != null) {
            val arrangeMatchId = adapter!!.data[position].arrangeMatchId!!
            if (arrangeMatchId != -1) {
                val dialog = AppUtils.showProgressDialog(activity, true)
                ApiClient2.call("cancelChallenge",
                    NorviRex.apiService.cancelChallenge(AppUtils.getApiKey(activity), NorviRex.getInstance().currentUser!!.accessToken, adapter!!.data[position].arrangeMatchId!!),
                CancelChallengeCallback(dialog,  this , position))
            }
        }
    }

    /**
     * Same flow as cancelChallenge but against the reject endpoint; both use currentUser's access
     * token rather than accessToken2.
     */
    fun rejectChallenge(position: Int) {
        if (adapter != null) {
            val arrangeMatchId = adapter!!.data[position].arrangeMatchId!!
            if (arrangeMatchId != -1) {
                val dialog = AppUtils.showProgressDialog(activity, true)

                ApiClient2.call("rejectChallenge", NorviRex.apiService.rejectChallenge(AppUtils.getApiKey(activity), NorviRex.getInstance().currentUser!!.accessToken, adapter!!.data[position].arrangeMatchId!!),
                        RejectChallengeCallback(dialog, this, position))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_matches_live, container, false)
    }

    /**
     * Ignored while a fetch is pending; the swipe indicator then stays visible until that fetch's
     * response clears it.
     */
    override fun onRefresh() {
        if (!requesting)
            loadChallenges(null, null,true)
    }

  /**
   * A page is requested only when no fetch is running, a response has arrived, and that response
   * reports a next page. Its datetime is sent back as currentTime with the page number.
   */
  override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")

        if (!requesting && this.loaded) {
            val lastResponse = lastResponse
            if (lastResponse != null && lastResponse.hasPage() && lastResponse.page.hasNextPage()) {
                val nextPage = lastResponse.page.nextPage
                loadChallenges(nextPage,lastResponse.page.datetime, false)
                return
            }
        }
        // No further page to load: end load-more after a short delay
        Handler().postDelayed({
            // While a fetch is still running, ending load-more is left to its response.
            if (loaded)
                adapter!!.loadMoreEnd(true)
        }, 1500)
    }

    /**
     * Only the list fetch is cancelled by name; cancel and reject calls keep running.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("getArrangeMatchHistory")
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.background_color_old))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark, R.color.blue)

       // Vertical list, not reversed.
       requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Child-view clicks are routed by view id. The row's status prefix, compared
        // case-insensitively, picks the action: for example, a status starting "Call" dials the
        // row's mobile, and one starting "Accept" opens the team profile.
        requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val challengesKt = adapter!!.data[position] as ChallengesKt
                if (view!!.id == R.id.btnAccept) {

                    if (challengesKt.status!!.startsWith("CALL", true)) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in; if no
                            // activity can take it, the exception leads to the not-supported
                            // toast.
                            val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:" + challengesKt.mobile))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (activity != null)
                                showSuccessToast(activity!!, getString(R.string.error_device_not_supported))
                        }

                    } else if (challengesKt.status!!.startsWith("ACCEPT", true)) {
                        val intent = Intent(activity, TeamDetailProfileActivity::class.java)
                        intent.putExtra("arrangeMatchId", challengesKt.arrangeMatchId)
                        intent.putExtra("teamId", challengesKt.teamId)
                        intent.putExtra("isArrangeMatch", true)
                        startActivity(intent)
                    }
                } else if (view.id == R.id.btnIgnore) {
                    // The ignore button rejects an accepted challenge and cancels a sent one; any
                    // other status does nothing.
                    if (challengesKt.status!!.startsWith("ACCEPT", true)) {
                        showRejectConfirmation(position)
                    } else if (challengesKt.status!!.startsWith("SEND", true)) {
                        showCancelConfirmation(position)
                    }
                } else if (view.id == R.id.tvMag) {
                    // The tvMag view opens the team profile whatever the status.
                    val intent = Intent(activity, TeamDetailProfileActivity::class.java)
                    intent.putExtra("arrangeMatchId", challengesKt.arrangeMatchId)
                    intent.putExtra("teamId", challengesKt.teamId)
                    intent.putExtra("isArrangeMatch", true)
                    startActivity(intent)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            }
        })

       // The empty-view button moves the host's pager to its first page; the cast throws if the
       // host is not ArrangeMatchActivityKt. Analytics failures are swallowed.
       requireView().findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            (activity as ArrangeMatchActivityKt).findViewById<ViewPager>(R.id.pager)!!.currentItem = 0
            try {
                Analytics.getInstance(activity).logEvent(if (isYourChallenges) "find_team_sent" else "find_team_received")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showCancelConfirmation(position: Int) {
        // Only the dialog's btnAction click triggers the cancel; the position is the one captured
        // when the dialog was opened.
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.btnAction -> {
                    cancelChallenge(position) // cancel challenge
                }
            }
        }

        val dialogTitle = getString(R.string.cancel_challenge)
        // The row's team name fills the message's format argument.
        val dialogMessage = getString(R.string.cancel_challenge_msg, (adapter!!.data[position] as ChallengesKt).teamName)
        AppUtils.showConfirmDialog(activity, dialogTitle,dialogMessage, "",  false, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener,false)
    }

    /**
     * The flag always changes, but the reload from the first page runs only when a network is
     * available; otherwise the old rows stay until the next refresh.
     */
    fun setYourChallenges(yourChallenges: Boolean) {
        isYourChallenges = yourChallenges
        if (AppUtils.isNetworkAvailable(activity))
            this.loadChallenges(null, null,true)
    }

    private fun showRejectConfirmation(position: Int) {
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.btnAction -> {
                    rejectChallenge(position)
                }
            }
        }
        val dialogTitle = getString(R.string.reject_challenge_msg)
        // The team name gets "'s" appended before it fills the format argument.
        val dialogMessage = getString(R.string.reject_challenge_msg, (adapter!!.data[position] as ChallengesKt).teamName+"'s")
        AppUtils.showConfirmDialog(activity, dialogTitle,dialogMessage, "", false, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false)
    }
    /**
     * Closes the progress dialog, then on success removes the row of the challenge that was at
     * the given position when the request was sent.
     */
    class CancelChallengeCallback(private val dialog: Dialog, private val fragment: ChallengesFragment, private val position:Int) : ApiCallback() {

        /**
         * The id is captured when the callback is built, that is when the request starts, because
         * by the time the response arrives the same position may hold a different row.
         */
        private val arrangeMatchId = fragment.adapter?.data?.getOrNull(position)?.arrangeMatchId

        override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
            // The dialog is dismissed before the result is looked at, so it closes on both error
            // and success.
            AppUtils.dismissDialog(dialog)

            if (error != null) {
                Logger2.log("cancelChallenge err $error")
                if (fragment.activity != null) {
                    showErrorToastWithTitle(fragment.activity!!, "", error.message ?: "")
                }
            } else {
                // On success the body's "message" field is shown as a toast; a missing field gives
                // optString's empty default.
                val data = response!!.data as JsonObject

                Logger2.log("cancelChallenge $data")
                try {
                    val jsonObject = JSONObject(data.toString())
                    if (fragment.activity != null) {
                        showSuccessToast(fragment.activity!!, jsonObject.optString("message"))
                    }
                    // The row is found again by its match id, since rows may have changed while
                    // the request ran.
                    val index = fragment.adapter!!.data.indexOfFirst { it.arrangeMatchId == arrangeMatchId }
                    if (index >= 0) fragment.adapter!!.data.removeAt(index)
                    fragment.adapter!!.notifyDataSetChanged()
                    fragment.updateEmptyState()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Works like CancelChallengeCallback, differing only in its log label; it is built for the
     * reject call.
     */
    class RejectChallengeCallback(private val dialog: Dialog, private val fragment: ChallengesFragment, private val position: Int) : ApiCallback() {

        /**
         * Captured at request time, as in CancelChallengeCallback, so the row is found by id
         * rather than by position.
         */
        private val arrangeMatchId = fragment.adapter?.data?.getOrNull(position)?.arrangeMatchId

        override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)

            if (error != null) {
                Logger2.log("rejectChallenge err $error")
                if (fragment.activity != null) {
                    showErrorToastWithTitle(fragment.activity!!, "", error.message ?: "")
                }
            } else {
                val data = response!!.data as JsonObject

                Logger2.log("rejectChallenge $data")
                try {
                    val jsonObject = JSONObject(data.toString())
                    if (fragment.activity != null) {
                        showSuccessToast(fragment.activity!!, jsonObject.optString("message"))
                    }

                    // If the id is no longer present, nothing is removed, but the list is still
                    // redrawn and the empty state recomputed.
                    val index = fragment.adapter!!.data.indexOfFirst { it.arrangeMatchId == arrangeMatchId }
                    if (index >= 0) fragment.adapter!!.data.removeAt(index)
                    fragment.adapter!!.notifyDataSetChanged()
                    fragment.updateEmptyState()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
