/*
 * Shows a match's commentary in a pull-to-refresh list in one of two modes: ball-by-ball rows
 * fetched under the "get_commentary" tag and bound to a CommentaryAdapter, or per-over summaries
 * fetched under "get_over_commentary" and bound to an OverCommentaryAdapterKt. Each fetch method
 * stores its query in the fragment's fields, clears the other mode's adapter, and swaps the
 * RecyclerView's adapter when the response arrives. onRefresh repeats whichever mode is current,
 * judged by whether overAdapter is set. setEmptyState switches between the list and an empty view.
 * Row clicks lead to video playback, match or player insights, or an upgrade screen, depending on
 * login and pro status.
 */
package app.booking

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import com.norvirex.norvirex.insights.GoProActivityKt
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoStreamingActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt
import com.norvirex.norvirex.matches.CommentaryAdapter
import com.norvirex.norvirex.model.CommentaryModel
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.scorecard.OverCommentaryAdapterKt
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.insights.compare.AlertDialogFragment
import app.util.AppUtils
import app.logging.core.Logger2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.norvirex.norvirex.insights.PlayerInsighsActivity

/**
 * Must be hosted by a ScoreBoardActivity, because several methods cast activity to it to read
 * matchType and hasCommentary. It reads "match_id", "teamId", "current_inning" and "position" from
 * its arguments in onViewCreated.
 */
class CommentaryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * matchId, teamId, inningNumber, filterType and filterValue hold the last query, so onRefresh
     * and the refresh methods can repeat it.
     */
    var matchId = 0
    private var teamId = 0
    private var inningNumber = 0
    private var filterType: String? = null
    private var filterValue: String? = null
    private var position = 0
    /**
     * Each fetch nulls the other mode's adapter before its request, and onRefresh treats a
     * non-null overAdapter as meaning over mode is on screen.
     */
    var commentaryAdapter: CommentaryAdapter? = null
    var overAdapter: OverCommentaryAdapterKt? = null
    lateinit var gson: Gson
    var overCommentaryList = ArrayList<OverCommentaryData>()
    /**
     * Replaced by a new list on every bind rather than cleared, so an adapter built from an
     * earlier list keeps its own reference.
     */
    var commentaryList = ArrayList<CommentaryModel>()
    /**
     * Time in milliseconds of the last accepted pull-to-refresh; 0 means none yet, so the first
     * pull always goes through.
     */
    private var lastRefreshTime = 0L

    /**
     * Requests ball commentary and binds it. With isAnimation false a full-screen progress bar
     * shows until the response arrives; with true the bar stays hidden and bindCommentaryList
     * holds back the newest row so it can be inserted with an animation.
     */
    fun fetchCommentary(
        matchId: Int, teamId: Int, inningNumber: Int, filterType: String?, filterValue: String?,
        isAnimation: Boolean
    ) {
        // Returns early when detached, since the requireView calls below would throw.
        if (!isAdded) {
            return
        }
        this.matchId = matchId
        this.teamId = teamId
        this.inningNumber = inningNumber
        this.filterType = filterType
        this.filterValue = filterValue
        if (!isAnimation) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        }
        // Hides any earlier empty view so the list area is visible while loading.
        setEmptyState(false, "")
        // Clearing overAdapter marks ball mode, which onRefresh checks to decide what to fetch
        // again.
        overAdapter = null;
        ApiClient2.call(
            "get_commentary",
            NorviRex.apiService.getCommentary(
                AppUtils.getAuthToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                matchId, teamId, inningNumber, filterType, filterValue
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                    // The response can arrive after the fragment is detached; touching the view
                    // then would throw, so the callback does nothing.
                    if (!isAdded) {
                        return
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.visibility =
                        View.VISIBLE
                    // On error the ErrorResponse message becomes the empty-view title;
                    // setEmptyState falls back to the default no-commentary text when that message
                    // is empty.
                    if (err != null) {
                        Logger2.log("getCommentary $err")
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setRefreshing(
                            false
                        )
                        setEmptyState(true, err.message)
                        return
                    }

                    try {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setRefreshing(
                            false
                        )
                        // Only the commentary_with_extended_summary array is read; optJSONArray
                        // gives null for a missing key instead of throwing.
                        val jsonArray = res!!.jsonObject.optJSONArray("commentary_with_extended_summary")
                        // A null activity also counts as empty, since binding needs the host
                        // activity's matchType.
                        if (jsonArray == null || jsonArray.length() == 0 || activity == null) {
                            setEmptyState(true, "")
                        } else {
                            setEmptyState(false, "")
                            Logger2.log("jsonArray $jsonArray")
                            bindCommentaryList(jsonArray, isAnimation)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Asks the server for the match type, then opens live insights when type is 1 and past-match
     * insights for any other value. A progress dialog covers the request.
     */
    private fun fetchMatchTypeAndOpenInsights(){
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("get_match_type", NorviRex.apiService.getMatchType(
            AppUtils.getAuthToken(activity),
            NorviRex.getInstance().getAccessToken2(), matchId
        ), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                if (!isAdded) return
                AppUtils.dismissDialog(dialog)
                // On error only a log entry is made; no screen opens and the user stays here.
                if (err != null) {
                    Logger2.log("err $err")
                } else {
                    // data is a Gson JsonObject; it is reparsed as an org.json JSONObject so
                    // getInt can be used. getInt throws JSONException when "type" is missing or
                    // not numeric, which is caught below, so nothing opens.
                    val json = res!!.data as JsonObject
                    Logger2.log("JSON match Type$json")
                    try {
                        var liveMatchIntent: Intent
                        val matchObject = JSONObject(json.toString())
                        if (matchObject.getInt("type")==1) {
                            liveMatchIntent=  Intent(activity, LiveMatchInsightsActivityKt::class.java)
                            liveMatchIntent.putExtra("pro_from_tag", "commentaryTab")
                        } else {
                            liveMatchIntent=  Intent(requireActivity(), PastMatchInsightActivityKT::class.java)
                            liveMatchIntent.putExtra("pro_from_tag", "commentaryTab")
                        }

                        // Both insight screens receive the same match_id and pro_from_tag extras.
                        liveMatchIntent.putExtra("match_id", matchId)

                        startActivity(liveMatchIntent)


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }



                }
            }
        })
    }

    /**
     * Requests per-over summaries and binds them with OverCommentaryAdapterKt. No progress bar is
     * shown, and the request needs a non-empty matchType on the ScoreBoardActivity host.
     */
    fun fetchOverCommentary(
        matchId: Int,
        teamId: Int,
        inningNumber: Int
    ) {
        if (!isAdded) return
        this.matchId = matchId
        this.teamId = teamId
        this.inningNumber = inningNumber
        val matchType = (activity as ScoreBoardActivity).matchType
        // Without a match type the request is skipped and the no_data string is shown instead.
        if (AppUtils.isNullOrEmpty(matchType)) {
            val message = getString(com.norvirex.gcc.R.string.no_data)
            setEmptyState(true, message)
            return
        }
        setEmptyState(false, "")
        // With commentaryAdapter null, the ivPlay and btnViewInsights click handlers do nothing
        // while over mode is shown.
        commentaryAdapter = null
        ApiClient2.call(
            "get_over_commentary",
            NorviRex.apiService.getOverCommentary(
                AppUtils.getAuthToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                matchId, teamId, inningNumber
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, res: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setVisibility(View.VISIBLE)
                    if (err != null) {
                        Logger2.log("getCommentary overs $err")
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setRefreshing(
                            false
                        )
                        setEmptyState(true, err.message)
                        return
                    }

                    // A JSONException is printed; any other exception, such as a Gson parse
                    // failure, is dropped without a message or an empty view.
                    try {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setRefreshing(
                            false
                        )
                        // Unlike ball mode, the over response is read as a top-level array.
                        val jsonArray = res!!.jsonArray
                        Logger2.log("getCommentary overs $jsonArray")
                        // Each element is turned back into a string and parsed by Gson into
                        // OverCommentaryData. The list is cleared first so a refresh does not
                        // append to old rows.
                        gson = Gson()
                        overCommentaryList.clear()
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val obj =
                                    gson.fromJson(jsonArray.get(i).toString(), OverCommentaryData::class.java)
                                overCommentaryList.add(obj)
                            }
                        } else {
                            // With no rows no new adapter is created, so overAdapter keeps
                            // whatever value it had before this call, and onRefresh reads that
                            // value to pick the mode.
                            setEmptyState(true, "");
                        }
                        if (overCommentaryList.size > 0) {
                            overAdapter = OverCommentaryAdapterKt(
                                com.norvirex.gcc.R.layout.raw_over_commentary,
                                overCommentaryList,
                                activity
                            )
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setAdapter(overAdapter)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    /**
     * Builds CommentaryModels from the array, keeps only rows whose itemType is above 0, and
     * installs a fresh CommentaryAdapter. Example: with three rows of positive itemType and
     * isAnimation true, the list holds rows 1 and 2; row 0 is then inserted at position 0 through
     * addData and the list scrolls to the top. With one row, or with isAnimation false, every kept
     * row goes straight into the list.
     */
    fun bindCommentaryList(jsonArray: JSONArray, isAnimation: Boolean) {
        commentaryList = ArrayList()
        try {
            var animateNewItemCommentaryModel: CommentaryModel? = null
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    val commentaryModel = CommentaryModel(obj)
                    if (commentaryModel.itemType > 0) {
                        // Only the first row is held back, and only when the array has more than
                        // one row, so a lone row is never animated in.
                        if (i == 0 && isAnimation && jsonArray.length() > 1) {
                            animateNewItemCommentaryModel = commentaryModel
                        } else {
                            commentaryList.add(commentaryModel)
                        }
                    }
                }
            }
            // Casts the host to ScoreBoardActivity; the adapter receives the match type along with
            // the rows.
            val matchType = (activity as ScoreBoardActivity).matchType
            commentaryAdapter = CommentaryAdapter(commentaryList, context, matchType)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setAdapter(commentaryAdapter)
            Logger2.log("isAnimation $isAnimation")
            // The insert and scroll run only when a row was held back and the fragment is still
            // attached.
            if (isAnimation && animateNewItemCommentaryModel != null && isAdded) {
                commentaryAdapter?.addData(0, animateNewItemCommentaryModel)
                requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Repeats a ball-commentary fetch for a new team, innings or filter, keeping the stored
     * matchId; fetchCommentary stores the same fields again.
     */
    fun refreshCommentary(
        teamId: Int,
        inningNumber: Int,
        filterType: String?,
        filterValue: String?,
        isAnimation: Boolean
    ) {
        this.teamId = teamId
        this.inningNumber = inningNumber
        this.filterType = filterType
        this.filterValue = filterValue
        fetchCommentary(matchId, teamId, inningNumber, filterType, filterValue, isAnimation)
    }

    /**
     * Over-mode counterpart of refreshCommentary; it keeps the stored matchId.
     */
    fun refreshOverCommentary(teamId: Int, inningNumber: Int) {
        this.teamId = teamId
        this.inningNumber = inningNumber
        fetchOverCommentary(matchId, teamId, inningNumber)
    }

    /**
     * Pull-to-refresh handler. It stops the spinner without fetching when the host reports no
     * commentary, or when the pull comes too soon after the last accepted one.
     */
    override fun onRefresh() {
        val hasCommentary = (activity as ScoreBoardActivity?)!!.hasCommentary
        if (!hasCommentary) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setRefreshing(false)
            return
        }
        // Throttle pull-to-refresh to once every 10 seconds
        if (lastRefreshTime != 0L && (lastRefreshTime <= 0 || (System.currentTimeMillis() - lastRefreshTime) < 10000)) {
            // Example: after a pull accepted at time T, a pull at T+4000 ms has 4000 elapsed,
            // below 10000, so the spinner stops and nothing is fetched. A pull at T+12000 goes
            // through and sets lastRefreshTime to T+12000.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setRefreshing(false)
            return
        }
        // Only accepted pulls reset the timer, so rejected pulls do not extend the wait.
        lastRefreshTime = System.currentTimeMillis()
        // A set overAdapter means over mode; otherwise ball commentary is fetched again without
        // the animated insert.
        if (overAdapter == null) {
            fetchCommentary(matchId, teamId, inningNumber, filterType, filterValue, false)
        } else {
            fetchOverCommentary(matchId, teamId, inningNumber)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_commetory_detail, container, false)
    }

    /**
     * Only the get_commentary request is cancelled by tag here; the over-commentary and match-type
     * callbacks end at their own isAdded checks if they return late.
     */
    override fun onStop() {
        ApiClient2.cancel("get_commentary")
        super.onStop()
    }

    /**
     * Sets up the list and the refresh layout, then reads the query from arguments. No fetch
     * starts here; data loads when fetchCommentary, fetchOverCommentary or onRefresh runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setLayoutManager(LinearLayoutManager(
            activity
        ))
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
            .setPadding(0, 0, 0, AppUtils.dpToPx(activity, 72))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(
            com.norvirex.gcc.R.color.colorPrimary,
            com.norvirex.gcc.R.color.green_background_color,
            com.norvirex.gcc.R.color.orange_dark,
            com.norvirex.gcc.R.color.blue
        )
        // requireArguments throws if no bundle was set, while getInt returns 0 for any key that is
        // absent.
        matchId = requireArguments().getInt("match_id")
        teamId = requireArguments().getInt("teamId")
        inningNumber = requireArguments().getInt("current_inning")
        position = requireArguments().getInt("position")
        // Clicks go through BaseQuickAdapter's touch-listener helper, which passes the list's
        // current adapter and the row position.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = adapter!!.data[position]
                if (item is CommentaryModel) {
                    // itemType 23 rows open match insights. Logged-out users get a login alert,
                    // pro users go through fetchMatchTypeAndOpenInsights, and others are sent to
                    // the upgrade screen.
                    if (item.itemType == 23) {

                        if (NorviRex.getInstance().isLoggedOut) {
                            AppUtils.showAlert(
                                activity,
                                getString(com.norvirex.gcc.R.string.please_login_msg),
                                3,
                                false
                            )
                            return
                        }
                        if (NorviRex.getInstance().currentUser.isPro == 1) {

                            fetchMatchTypeAndOpenInsights()



                        } else {
                            val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                            intent.putExtra("pro_from_tag", "Match Commentary")
                            intent.putExtra("isProFromType", "player")
                            startActivity(intent)
                            AppUtils.applyTransition(activity, true)
                        }
                    }
                }
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                Logger2.log("item clicked $position")
                // Tapping ivPlay builds a playlist of video balls and starts
                // VideoStreamingActivity at the tapped ball; a row with an empty videoUrl opens
                // nothing.
                if (view.id == com.norvirex.gcc.R.id.ivPlay) {
                    if (commentaryAdapter != null) {
                        val model = commentaryAdapter!!.data[position] as CommentaryModel
                        val videoUrl = model.videoUrl
                        val commentary = model.commentry
                        Logger2.log("url is $videoUrl")
                        Logger2.log("commentary is $commentary")
                        if (!AppUtils.isEmpty(videoUrl)) {
                            var index = 0
                            val tempList = ArrayList<CommentaryModel>()
                            var i = 0
                            val size = commentaryList.size
                            if (size > 0) {
                                // This builds the playlist from commentaryList, not the adapter
                                // data. Only itemType 11 rows with a non-empty videoUrl are used.
                                // A row with several videoUrls is added once per URL, each time
                                // as its own copy whose videoUrl is that URL.
                                while (i < size) {
                                    if (commentaryList[i].itemType == 11) {
                                        if (!AppUtils.isEmpty(commentaryList[i].videoUrl)) {
                                            if (commentaryList[i].videoUrls.size >
                                                1
                                            ) {
                                                for (k in commentaryList[i].videoUrls.indices) {
                                                    tempList.add(commentaryList[i].withVideoUrl(commentaryList[i].videoUrls[k]))
                                                }
                                            } else {
                                                tempList.add(commentaryList[i])
                                            }
                                        }
                                    }
                                    i++
                                }
                            }
                            var j = 0
                            if (tempList.size > 0) {
                                j = 0
                                // Sorting uses CommentaryModel's own ordering, so index is
                                // searched for after the sort. The first entry whose ballId
                                // matches the tapped row wins; setting j to tempSize ends the
                                // loop, and with no match index stays 0. Example: if a tapped
                                // ball's two URL copies sort to positions 3 and 4, index is 3.
                                tempList.sort()
                                val tempSize = tempList.size
                                if (tempSize > 0) {
                                    while (j < tempSize) {
                                        if (tempList[j].ballId == model.ballId) {
                                            index = j
                                            j = tempSize
                                        }
                                        j++
                                    }
                                }
                                val videoIntent = Intent(activity, VideoStreamingActivity::class.java)
                                // The playlist goes through the static
                                // VideoStreamingActivity.commentaries field, not the intent; only
                                // the start index travels, as the position extra.
                                VideoStreamingActivity.commentaries = tempList
                                videoIntent.putExtra("extra_is_share", true)
                                videoIntent.putExtra("position", index)
                                startActivity(videoIntent)
                                AppUtils.applyTransition(activity, true)
                            }
                        }
                    }
                }

                /* for pro insights listener */
                if (view.id == com.norvirex.gcc.R.id.btnViewInsights) {
                    // Opens player insights for the row's player. The login check runs before the
                    // player lookup, and rows without a positive playerId do nothing.
                    if (commentaryAdapter != null) {
                        if (NorviRex.getInstance().isLoggedOut) {
                            AppUtils.showAlert(
                                activity,
                                getString(com.norvirex.gcc.R.string.please_login_msg),
                                3,
                                false
                            )
                            return
                        }
                        var model = commentaryAdapter?.data?.get(position) as CommentaryModel?
                        var playerId = model?.playerStatsData?.playerInfo?.playerId
                        if (playerId != null && playerId > 0) {
                            val currentUser = NorviRex.getInstance().currentUser!!
                            // Pro users with isValidDevice 1 go to PlayerInsighsActivity. Pro
                            // users with any other value get the AlertDialogFragment, shown
                            // cancelable with no title. Non-pro users go to the upgrade screen.
                            if (currentUser.isPro == 1) {
                                if (currentUser.isValidDevice == 1) {
                                    val intent = Intent(requireActivity(), PlayerInsighsActivity::class.java)
                                    intent.putExtra("playerId", playerId)
                                    intent.putExtra("pro_from_tag", "Match Commentary")
                                    startActivity(intent)
                                } else {
                                    (AlertDialogFragment.AlertDialogFactory.newInstance().apply {
                                        setStyle(
                                            DialogFragment.STYLE_NO_TITLE, 0
                                        )
                                        isCancelable =true
                                        show(childFragmentManager, "fragment_alert")
                                    })
                                }
                            } else {
                                val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                                intent.putExtra("pro_from_tag", "Match Commentary")
                                intent.putExtra("isProFromType", "player")
                                startActivity(intent)
                                AppUtils.applyTransition(activity, true)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * With isShow false it shows the list and hides the empty view. With true it hides the list
     * and the image, shows message as the title, and hides the detail text. When AppUtils.isEmpty
     * reports the message empty, the error_no_commentary_data string is used as the title instead.
     */
    fun setEmptyState(isShow: Boolean, message: String?) {
        // Does nothing when detached, so the network callbacks can call it after the view is gone.
        if (!isAdded) {
            return
        }
        if (!isShow) {
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.GONE
            if (AppUtils.isEmpty(message)) {
                requireView().findViewById<TextView>(R.id.tvTitle)!!
                    .setText(com.norvirex.gcc.R.string.error_no_commentary_data)
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle)!!.setText(message)
            }
            requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
        }
    }
}
