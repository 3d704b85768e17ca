package app.media

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BattingPerformanceAgainstAdapterKt
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.BattingPerformanceAgainstModel
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerHeadToHead
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.WagonWheelArea
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2
import app.tooltip.Tooltip
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.main.core.InsightsListener
import java.util.ArrayList

/*
 * Player insights screen. Loads the player's performance against spin and pace
 * and the batting/bowling statistics from the API, then fills the stats,
 * wagon wheel and head-to-head views with the results.
 */
class PlayerInsightsFragment : Fragment(), View.OnClickListener, InsightsListener, Tooltip.TooltipListener {
    private var matchId: Int = 0
    private var playerId: Int = 0
    private var inning: Int = 0
    private var isBowling: Boolean = false
    private var selectedTab: Int = 0
    lateinit var gson: Gson
    private var filterType: Int? = null
    private val bowlerFilterTag = ""
    private var shareSubject = ""
    private var wagonWheelItems: MutableList<WagonWheelDataItem> = mutableListOf()
    private lateinit var filterList2: ArrayList<FilterModel>
    private var overs: String = ""
    private var maidens: Int = 0
    private var balls: Int = 0
    private var headToHeadList: ArrayList<PlayerHeadToHead> = arrayListOf()
    private lateinit var wagonWheelArea: WagonWheelArea
    private lateinit var bowlingCompareTypes: BowlingCompareTypesOfRuns
    private var capturing = false

    fun loadPerformanceAgainstSpinVsPace() {
        ApiClient2.call("getPerformanceAgainstSpinVsPace", NorviRex.apiService.getPerformanceAgainstSpinVsPace(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2,
            matchId, inning, playerId)
            , object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // The callback can arrive after the fragment has been detached. Returning here
                    // keeps requireView() and requireActivity() below from throwing
                    // IllegalStateException.
                    if (!isAdded) return
                    if (err != null) {
                        Logger2.log("err " + err)
                        // On an error the card is hidden, so no stale or empty section is left
                        // showing.
                        requireView().findViewById<CardView>(R.id.cardPerformanceAgainst).visibility = View.GONE
                        return
                    }
                    gson = Gson()

                    // The payload is expected as a JSON object. It is turned back into text so
                    // Gson can map it onto BattingPerformanceAgainstModel.
                    val data = response?.getData() as JsonObject
                    Logger2.log("getPerformanceAgainstSpinVsPace " + data)

                    setBattingAgainstModel(gson.fromJson(data.toString(), BattingPerformanceAgainstModel::class.java))
                    requireView().findViewById<TextView>(R.id.tvPerformanceAgainst).text = getBattingAgainstModel()?.graphConfig?.name
                    // Null or empty graph data hides the whole card rather than showing an empty
                    // list.
                    if (getBattingAgainstModel()?.graphData.isNullOrEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardPerformanceAgainst).visibility = View.GONE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainst).visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.cardPerformanceAgainst).visibility = View.VISIBLE
                        // With nested scrolling off, the list moves together with the enclosing
                        // scroll container.
                        requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainst).isNestedScrollingEnabled = false

                        val adapter = BattingPerformanceAgainstAdapterKt(com.norvirex.gcc.R.layout.raw_batting_performance_againts, getBattingAgainstModel()?.graphData)
                        requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainst).adapter = adapter
                    }

                    // The video icon shows only when the help video value is neither null nor
                    // blank.
                    requireView().findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainst).visibility = if (!getBattingAgainstModel()?.graphConfig?.helpVideo.isNullOrBlank()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    bindOverlayViews(requireView().findViewById<View>(R.id.layPerformanceAgainstData), requireView().findViewById<View>(R.id.viewPerformanceAgainstLock))
                }
            })
    }

    fun loadBattingStats() {
        val dialog = AppUtils.showProgressDialog(requireActivity(), true)
        val call = NorviRex.apiService.getPlayerBattingStats(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning,
            playerId)
        ApiClient2.call("get_batting_stat_data", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // The fragment may be gone by the time the response arrives, so nothing below runs
                // unless it is still added.
                if (!isAdded) return
                AppUtils.dismissDialog(dialog)
                if (err != null) {
                    Logger2.log("err " + err)
                    // On an error only the message is shown. The views keep whatever they held
                    // before.
                    activity?.let { it.showSuccessToast(err.message) }
                    return
                }
                // Any parse or view failure from here on is caught and printed, so views filled
                // before the failing step keep their new values.
                try {
                    gson = Gson()


                    val data = response!!.getData()
                    Logger2.log("get_batting_stat_data " + data)
                    val json = response.jsonObject

                    setPlayerName(json.optString("player_name"))
                    // optString returns "" for a missing key, so an absent photo loads the default
                    // player drawable instead of a remote image.
                    if (AppUtils.isEmptyString(json.optString("profile_photo"))) {
                        AppUtils.loadImage(requireActivity(), "", view?.findViewById<ImageView>(R.id.imgPlayer), true, true,  com.norvirex.gcc.R.drawable.default_player, false, null, "m" , "user_profile/")
                    } else {
                        AppUtils.loadImage(requireActivity(), json.optString("profile_photo"), view?.findViewById<ImageView>(R.id.imgPlayer), true, true,
                            -1, false, null, "m" , "user_profile/")
                    }
                    setSubtitle(json.optString("share_text"))

                    setSelectedBattingFilter( json.optInt("runs"))
                    setSelectedBowlingFilter( json.optInt("balls"))

                    // An empty summary hides the view instead of leaving a blank line.
                    if (json.optString("ball_summary").length > 0) {
                        requireView().findViewById<TextView>(R.id.tvBallSummary).text = json.optString("ball_summary")
                    } else {
                        requireView().findViewById<TextView>(R.id.tvBallSummary).visibility = View.GONE
                    }

                    requireView().findViewById<TextView>(R.id.tvName).text = getSearchText()
                    // With runs 45 and balls 30 this reads "45 (30)".
                    requireView().findViewById<TextView>(R.id.tvRun).text = getSelectedBattingFilter().toString() + " (" + getSelectedBowlingFilter() + ")"

                    // optJSONObject returns null for a missing or non-object "wagon_wheel";
                    // null.toString() gives "null", which Gson maps to a null
                    // PlayerWagonWheelData.
                    setWagonWheelData(gson.fromJson(json.optJSONObject("wagon_wheel").toString(), PlayerWagonWheelData::class.java))

                    val head2HeadJSONArray = json.optJSONArray("head_to_head")
                    // A missing or empty "head_to_head" array adds nothing. Entries are appended
                    // to the list already held by getHeadToHeadList(), one PlayerHeadToHead per
                    // array element.
                    if (head2HeadJSONArray != null && head2HeadJSONArray.length() > 0) {
                        for (i in 0..<head2HeadJSONArray.length()) {
                            getHeadToHeadList().add(gson.fromJson(head2HeadJSONArray.optJSONObject(i).toString(), PlayerHeadToHead::class.java))
                        }
                    }
                    populateFilters()
                    showHeadToHead(getHeadToHeadList(), isShowingBowlers(),getPlayerId() )
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    fun loadBattingStatsForSide(sideSelection: String) {
        val dialog = AppUtils.showProgressDialog(requireActivity(), true)
        // sideSelection must be numeric text, because toInt() throws NumberFormatException here,
        // before the request starts and outside any try block. isBowling only picks the endpoint;
        // both receive the same arguments.
        val call =
            if (isBowling) NorviRex.apiService.getPlayerBowlingStatsForSide(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning, playerId, sideSelection.toInt(), getSideSelection())
            else NorviRex.apiService.getPlayerBattingStatsForSide(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning, playerId, sideSelection.toInt(), getSideSelection())
        ApiClient2.call("get_batting_stat_data", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                AppUtils.dismissDialog(dialog)
                if (err != null) {
                    Logger2.log("err " + err)
                    activity?.let { it.showSuccessToast(err.message) }
                    return
                }
                try {
                    gson = Gson()


                    val data = response!!.getData()
                    Logger2.log("get_batting_stat_data " + data)
                    val json = response.jsonObject
                    // Unlike the full load, this reads only the wagon wheel and refreshes its
                    // statistics list and drawing, leaving name, photo, summary and head-to-head
                    // as they are.
                    val playerWagonWheelData = gson.fromJson(json.optJSONObject("wagon_wheel").toString(), PlayerWagonWheelData::class.java)
                    val statsAdapter = StatesAdapter(requireActivity(), com.norvirex.gcc.R.layout.raw_player_insights, playerWagonWheelData.statistics)
                    // The adapter is enabled before it is attached, so the statistics rows are
                    // active on their first bind.
                    statsAdapter.enabled = true
                    requireView().findViewById<RecyclerView>(R.id.recycleTop).adapter = statsAdapter
                    bindWagonWheelData(playerWagonWheelData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    //bowling stats
    fun loadBowlingStats() {
        val dialog = AppUtils.showProgressDialog(requireActivity(), true)
        val call = NorviRex.apiService.getPlayerBowlingStats(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning,
            playerId)
        ApiClient2.call("get_batting_stat_data", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                AppUtils.dismissDialog(dialog)
                if (err != null) {
                    Logger2.log("err " + err)
                    activity?.let { it.showSuccessToast(err.message) }
                    return
                }
                try {
                    gson = Gson()


                    val data = response!!.getData()
                    Logger2.log("get_batting_stat_data " + data)
                    val json = response.jsonObject

                    setPlayerName(json.optString("player_name"))
                    if (AppUtils.isEmptyString(json.optString("profile_photo"))) {
                        AppUtils.loadImage(requireActivity(), "", view?.findViewById<ImageView>(R.id.imgPlayer), true, true,  com.norvirex.gcc.R.drawable.default_player, false, null, "m" , "user_profile/")
                    } else {
                        AppUtils.loadImage(requireActivity(), json.optString("profile_photo"), view?.findViewById<ImageView>(R.id.imgPlayer), true, true,
                            -1, false, null, "m" , "user_profile/")
                    }
                    setSubtitle(json.optString("share_text"))

                    setSelectedBattingFilter( json.optInt("runs"))
                    setSelectedBowlingFilter( json.optInt("balls"))

                    if (json.optString("ball_summary").length > 0) {
                        requireView().findViewById<TextView>(R.id.tvBallSummary).text = json.optString("ball_summary")
                    } else {
                        requireView().findViewById<TextView>(R.id.tvBallSummary).visibility = View.GONE
                    }

                    //for bowling
                    setPlayerRole (json.optString("overs"))
                    setSelectedBowlingTypeFilter(json.optInt("maidens"))
                    setSelectedRunsFilter(json.optInt("wickets"))

                    requireView().findViewById<TextView>(R.id.tvName).text = getSearchText()
                    // With overs "4", maidens 0, runs 28 and wickets 2 this reads "4-0-28-2".
                    requireView().findViewById<TextView>(R.id.tvRun).text = "${getPlayerRole()}-${getSelectedBowlingTypeFilter()}-${getSelectedBattingFilter()}-${getSelectedRunsFilter()}"

                    setWagonWheelData(gson.fromJson(json.optJSONObject("wagon_wheel").toString(), PlayerWagonWheelData::class.java))

                    val head2HeadJSONArray = json.optJSONArray("head_to_head")
                    if (head2HeadJSONArray != null && head2HeadJSONArray.length() > 0) {
                        for (i in 0..<head2HeadJSONArray.length()) {
                            getHeadToHeadList().add(gson.fromJson(head2HeadJSONArray.optJSONObject(i).toString(), PlayerHeadToHead::class.java))
                        }
                    }
                    populateFilters()
                    showHeadToHead(getHeadToHeadList(), isShowingBowlers(),getPlayerId() )
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    /**
     * Tooltip filter events need no handling on this screen. The empty bodies only satisfy
     * Tooltip.TooltipListener.
     */
    override fun onFilterSelected(
        event: Tooltip.CardStateEvent,
        isAutoDismiss: Boolean,
        isForceEvent: Boolean,
    ) {
    }

    override fun onFilterCleared(event: Tooltip.CardStateEvent) {
    }

}
