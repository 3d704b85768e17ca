/*
 * Shows players the server suggests and lets each row follow or unfollow one. loadSuggestedPlayers
 * fetches a page into the shared players list. The first good answer builds the FollowsAdapter,
 * whose load-more listener reads the page cursor kept in lastResponse to fetch the next page or
 * end paging. A call made before the view exists only sets pendingLoad, which onViewCreated then
 * acts on. Row clicks go to toggleFollow.
 */
package app.emailverify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.google.gson.JsonObject
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.PlayerIdRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.FollowsAdapter
import com.norvirex.norvirex.model.Player

/** Find friends' Follow tab: players the server suggests, each followed or unfollowed from its row. */
class SuggestedPlayersFragment : Fragment() {
    var adapter: FollowsAdapter? = null
    private var lastResponse: BaseResponse? = null
    /**
     * Set when a load is asked for without a view; onViewCreated then loads the first page with
     * clearList true, whatever page was asked for.
     */
    private var pendingLoad = false
    val players = ArrayList<Player>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_suggested_players_follow, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.layoutBottom)!!.visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.recycle_news)!!.layoutManager = LinearLayoutManager(activity)
        if (pendingLoad) loadSuggestedPlayers(null, null, true)
    }

    /** First page when page is null; clearList replaces what the list shows. Asked before its view exists (a tab not laid out yet), it loads once the view is made. */
    fun loadSuggestedPlayers(page: Long?, datetime: Long?, clearList: Boolean) {
        pendingLoad = view == null
        if (pendingLoad) return
        requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.VISIBLE
        val call = NorviRex.apiService.getSuggestedPlayers(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, page, datetime, 20)
        ApiClient2.call("getSuggestedPlayers", call, object : ApiCallback() {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The answer can arrive after the fragment is detached; this returns before
                // requireView is reached.
                if (!isAdded) return
                requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.GONE
                if (error != null) {
                    // Only a paging call reports failure to the adapter; a failed first load or
                    // refresh just hides the spinner and keeps the list.
                    if (!clearList) adapter?.loadMoreFail()
                    return
                }
                // Kept for the load-more listener, which reads its page cursor.
                lastResponse = response
                val data = response!!.jsonArray
                if (clearList) players.clear()
                // A null array adds nothing, so a refresh with no data leaves the list empty. For
                // example, clearList with three players received leaves exactly those three.
                for (i in 0 until (data?.length() ?: 0)) players.add(Player(data!!.getJSONObject(i)))
                if (adapter == null) {
                    adapter = FollowsAdapter(activity, R.layout.raw_player_follow, players)
                    adapter!!.setOnItemChildClickListener { _, _, position -> toggleFollow(players[position], position) }
                    requireView().findViewById<RecyclerView>(R.id.recycle_news)!!.adapter = adapter
                    adapter!!.setOnLoadMoreListener({
                        val p = lastResponse?.page
                        // Passes the next page and the page's datetime with clearList false, so
                        // rows are appended; with no next page, paging ends.
                        if (p != null && p.hasNextPage()) loadSuggestedPlayers(p.nextPage, p.datetime, false) else adapter!!.loadMoreEnd(true)
                    }, requireView().findViewById(R.id.recycle_news))
                } else {
                    adapter!!.loadMoreComplete()
                    adapter!!.notifyDataSetChanged()
                }
            }
        })
    }

    /** isFollow 0 follows, else unfollows; the row flips once the server agrees. */
    private fun toggleFollow(p: Player, position: Int) {
        val req = PlayerIdRequest(p.pkPlayerId.toString())
        val call = if (p.isFollow == 0) NorviRex.apiService.followPlayer(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, req)
        else NorviRex.apiService.unFollowPlayer(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, req)
        ApiClient2.call("follow-player", call, object : ApiCallback() {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded || error != null) return
                // Any non-zero value becomes 0, so a 2 is treated as followed (it was sent to
                // unfollow) and flips to 0.
                p.isFollow = if (p.isFollow == 0) 1 else 0
                adapter!!.notifyItemChanged(position)
            }
        })
    }
}
