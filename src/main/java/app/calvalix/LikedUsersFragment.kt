/*
 * Shows a paged list of players who liked a feed item or a comment, and lets the user follow or
 * unfollow them from that list. setupFeed stores the feed id and card type and starts the first
 * load. loadLikedUsers picks one of two endpoints, turns the returned JSON array into Player rows
 * and either builds the adapter or replaces or appends its data. The adapter then calls
 * onLoadMoreRequested, which fetches the next page using the page number and datetime kept from
 * the last response. The flags isLoaded and isLoading, together with lastResponse, are shared by
 * these paths and decide when the spinner shows and when another page may be requested.
 */
package app.calvalix

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToastWithTitle
import app.util.showWarningToast

import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.emailverify.FindFriendsDialog
import app.logging.core.Logger2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.PlayerIdRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.FollowsAdapter
import com.norvirex.norvirex.model.Player
import com.norvirex.gcc.R
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_matches.*

import org.json.JSONException

import retrofit2.Call

class LikedUsersFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * False before the first response and while any request is in flight; onLoadMoreRequested and
     * its delayed end-of-list callback act only when it is true.
     */
    private var isLoaded = false
    /**
     * Set only when a response carries a data array; its page block supplies nextPage and datetime
     * for the following request and tells whether the list has ended.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True from the start of a request until its callback runs, so a second page load cannot
     * overlap the first.
     */
    private var isLoading = false
    var adapter: FollowsAdapter? = null
    var cardType: String? = ""
    private var newsFeedId: String? = ""
    /**
     * Handed to FollowsAdapter when the adapter is first created, and cleared and refilled on
     * pull-to-refresh.
     */
    val players = ArrayList<Player>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMatches.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        rvMatches.setBackgroundResource(R.color.background_color_old)

        initItemClickListener()
    }

    /**
     * A page is fetched only when nothing is loading, an earlier response exists and its page
     * block reports a next page. Otherwise the footer is marked ended after 1.5 s, unless a new
     * load has cleared isLoaded in the meantime.
     */
    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        if (!isLoading && isLoaded && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadLikedUsers(false, lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
        } else {
            Handler().postDelayed({ if (isLoaded) adapter!!.loadMoreEnd(true) }, 1500)
        }
    }

    /**
     * nextPage and from are null for the first load and come from lastResponse for later pages;
     * isPullToRefresh decides between replacing and appending rows and whether a failure reaches
     * the load-more footer.
     */
    fun loadLikedUsers(isPullToRefresh: Boolean, nextPage: Long?, from: Long?) {
        if (!isAdded) return
        // Since every response sets isLoaded back to true, the spinner in practice shows only
        // until the first response; later pages use the adapter's footer instead.
        if (!isLoaded) progressBar.visibility = View.VISIBLE
        isLoaded = false
        isLoading = true
        // The extra defaults to true, so an intent without it uses the feed-item endpoint; only an
        // explicit false selects the comment-likes endpoint.
        val call: Call<JsonObject> = if (activity?.intent!!.getBooleanExtra("extra_is_news_feed", true)) {
            NorviRex.apiService.getAllLikedUsers(
                    AppUtils.getCurrentSessionToken(activity),
                    NorviRex.getInstance().accessToken2,
                    newsFeedId, cardType,
                    nextPage, from
            )
        } else {
            NorviRex.apiService.getAllLikedCommentUsers(
                    AppUtils.getCurrentSessionToken(activity),
                    NorviRex.getInstance().accessToken2,
                    newsFeedId, cardType,
                    nextPage, from
            )
        }
        ApiClient2.call("get-news-feed-like-user", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The fragment may have been removed while the request ran, in which case its
                // views must not be touched.
                if (!isAdded) return
                progressBar.visibility = View.GONE
                if (error != null) {
                    isLoaded = true
                    isLoading = false
                    if (!isPullToRefresh) adapter?.loadMoreFail()
                    Logger2.d("err $error")
                    return
                }
                try {
                    val dataArray = response!!.jsonArray
                    // A response with no array leaves the list and lastResponse unchanged but
                    // still clears both flags below.
                    if (dataArray != null) {
                        lastResponse = response
                        val newPlayers = ArrayList<Player>()
                        Logger2.json(dataArray.toString())
                        val size = dataArray.length()
                        if (size > 0) {
                            for (i in 0 until size) {
                                newPlayers.add(Player(dataArray.getJSONObject(i)))
                            }
                        }

                        // The first response creates the adapter, attaches it and registers this
                        // fragment for load-more; if that response has no page block, the list is
                        // marked ended at once.
                        if (adapter == null) {
                            players.addAll(newPlayers)
                            adapter = FollowsAdapter(activity, R.layout.raw_player_follow, players)
                            adapter!!.isLikesScreen = cardType.equals("all")
                            rvMatches.adapter = adapter
                            adapter!!.setEnableLoadMore(true)
                            adapter!!.setOnLoadMoreListener(this@LikedUsersFragment, rvMatches)
                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                adapter!!.loadMoreEnd(true)
                            }
                        } else {

                            // Refresh replaces all rows and re-enables load-more, which an earlier
                            // loadMoreEnd may have switched off.
                            if (isPullToRefresh) {
                                adapter!!.data.clear()
                                players.clear()
                                players.addAll(newPlayers)


                                adapter!!.setNewData(newPlayers)
                                adapter!!.setEnableLoadMore(true)
                            } else {
                                adapter!!.addData(newPlayers)
                                adapter!!.loadMoreComplete()
                            }

                            // A nextPage of 0 marks the last page: for example, page.nextPage = 0
                            // calls loadMoreEnd(true), and the next onLoadMoreRequested then fails
                            // its hasNextPage check.
                            if (lastResponse != null && lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            }
                        }


                    }
                    isLoaded = true
                    isLoading = false
                } catch (e: JSONException) {
                    e.printStackTrace()
                    isLoaded = true
                    isLoading = false
                    adapter?.loadMoreFail()
                }
            }
        })
    }

    fun initItemClickListener() {
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            // Only the follow button is handled; logged-out users get a warning and no request is
            // sent.
            public override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val item = adapter!!.data[position] as Player
                if (view!!.id == R.id.btnFollow) {
                    if (NorviRex.getInstance().isLoggedOut) {
                        showWarningToast(activity, getString(R.string.please_login_msg))
                        return
                    }
                    // isFollow == 1 means the player is already followed, so unfollowing needs
                    // confirmation while following goes straight through.
                    if (item.isFollow == 1) {
                        val onClickListener = View.OnClickListener { v ->
                            if (v.id == R.id.btnAction) {
                                toggleFollow(item, position)
                            }
                        }
                        AppUtils.showConfirmationDialog(activity, getString(R.string.following),
                                getString(R.string.alert_msg_unfollow, item.name), "", true, 3,
                                getString(R.string.yes_i_am_sure),
                                getString(R.string.btn_cancel),
                                onClickListener, false)
                    } else {
                        toggleFollow(item, position)
                    }
                }
            }

            // A tap on the row itself opens that player's profile.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val player = adapter.data[position] as Player
                AppUtils.openPlayerProfile(activity as androidx.appcompat.app.AppCompatActivity?, player.pkPlayerId, null, null)
            }
        })
    }

    /**
     * The direction is read from isFollow before the call and captured in follow. The analytics
     * event is logged only for follows, and any exception from it is swallowed so the request is
     * still sent.
     */
    private fun toggleFollow(p: Player?, position: Int) {
        if (p == null) return
        val req = PlayerIdRequest(p.pkPlayerId.toString())
        val follow = p.isFollow == 0
        val followCall: Call<JsonObject>
        if (p.isFollow == 0) {
            followCall = NorviRex.apiService.followPlayer(
                    AppUtils.getCurrentSessionToken(activity),
                    NorviRex.getInstance().accessToken2,
                    req
            )
            try {
                Analytics.getInstance(activity).logEvent("global_follow_click", "destination",
                        "player", "destinationId",
                        "" + p.pkPlayerId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            followCall = NorviRex.apiService.unFollowPlayer(
                    AppUtils.getCurrentSessionToken(activity),
                    NorviRex.getInstance().accessToken2,
                    req
            )
        }
        ApiClient2.call("follow-player", followCall, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                // On error the row keeps its old follow state.
                if (error != null) {
                    Logger2.d("err $error")
                    return
                }
                val jsonObject = response!!.data as JsonObject
                if (activity != null) {
                    Logger2.d("jsonObject $jsonObject")
                    // The flag is set from the request that was sent, so a repeat response
                    // leaves the same state.
                    p.isFollow = if (follow) 1 else 0
                    adapter!!.setData(position, p)
                    adapter!!.notifyItemChanged(position)
                    if (p.isFollow == 1) {
                        showSuccessToastWithTitle(activity, "", getString(R.string.follow_player_msg))
                        // Adds one to a stored follow counter on each successful follow;
                        // checkFindFriendsNudge reads it right after.
                        SharedPrefs.getPref(activity, AppConstants.norvirexPref)
                                .putInteger("key_find_friends_follow_count",
                                        SharedPrefs.getPref(activity, AppConstants.norvirexPref).getInteger("key_find_friends_follow_count") + 1)
                        checkFindFriendsNudge()
                    }
                }
            }
        })
    }

    /**
     * 86400000 ms is 24 hours. For example, with no stored time (default 0) and a count of 3, both
     * conditions hold and the dialog is scheduled.
     */
    private fun checkFindFriendsNudge() {
        val lastShownTime = SharedPrefs.getPref(activity, AppConstants.norvirexPref).getLong("key_last_find_friend_nudge_time", 0)
        val followCount = SharedPrefs.getPref(activity, AppConstants.norvirexPref).getInteger("key_find_friends_follow_count")
        // at most once a day, and only after a few follows
        if (System.currentTimeMillis() > lastShownTime + 86400000 && followCount >= 3) {
            // The 700 ms delay runs after the toast, and the isAdded check skips the dialog if the
            // fragment has gone by then.
            Handler().postDelayed({
                if (!isAdded) return@postDelayed
                val dialog = FindFriendsDialog.newInstance("REACTION_LIST")
                dialog.show(childFragmentManager, dialog.tag)
            }, 700)
        }
    }


    /**
     * cardType comes from the fragment arguments, and "all" turns on the adapter's likes-screen
     * mode. The load starts only while lastResponse is still null, so calling this again after a
     * successful load does not reload.
     */
    fun setupFeed(newfeedId: String) {
        cardType = arguments?.getString("cardType", "")
        newsFeedId = newfeedId
        if (lastResponse == null)
            loadLikedUsers(false, null, null)
    }

}
