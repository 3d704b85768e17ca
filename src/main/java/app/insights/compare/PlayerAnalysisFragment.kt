/*
 * Shows a chosen player's analysis for one match and team: a horizontal strip of players, a wagon
 * wheel of that player's balls, a last-five-matches line and two stat lists. showPlayers stores
 * the player list, match id and team id, then loads the first player through showPlayer.
 * showPlayer requests the stats, and its callback parses JSON arrays with Gson into
 * wagonWheelData, performanceList and ballWiseList, then hands the wagon data to onWagonDataReady.
 * drawWagonWheel filters wagonWheelData by the innings and bowling-type state that onFilterChanged
 * sets, and then by the shot code picked in the legend. showPlayers needs the view from
 * onViewCreated, because it fills the RecyclerView that setupPlayerList prepared.
 */
package app.insights.compare

import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BallWiseBoundaryPercentageAdapterKt
import com.norvirex.norvirex.insights.PlayerAnalysisAdapterKt
import com.norvirex.norvirex.insights.WagonWheelLegendsAdapter
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TopBatsman
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.AppUtils
import app.booking.FilterChangeListener
import app.data.api.ApiCallback
import app.booking.api.ApiCallManager
import app.logging.core.Logger2

class PlayerAnalysisFragment : Fragment(), FilterChangeListener {

    /**
     * Each of these getters looks the view up again through requireView on every access, so it
     * throws when no view exists.
     */
    val bowlingOptionsView: View get() = requireView().findViewById(R.id.layBowlingOptions)!!

    val playerNameView: View get() = requireView().findViewById(R.id.layPlayerName)!!

    val spaceVsSpinView: View get() = requireView().findViewById(R.id.laySpaceVsSpin)!!

    val groundView: View get() = requireView().findViewById(R.id.ivGround)!!
    private var players: List<TopBatsman>? = null
    var playerAdapter: PlayerAnalysisAdapterKt? = null
    /**
     * 0 means all innings. A positive value keeps only balls whose inning equals it.
     */
    private var inningsFilter: Int = 0
    private var teamId: Int = 0
    private var matchId: Int = 0
    var wagonWheelData: ArrayList<WagonWheelDataItem> = arrayListOf()
    var performanceList: List<TitleValueModel> = arrayListOf()
    var ballWiseList: List<TitleValueModel> = arrayListOf()
    /**
     * -1 means no bowling-type filter. onFilterChanged replaces it with its filter string parsed
     * as an integer.
     */
    private var bowlingTypeFilter: Int? = -1

    /**
     * Runs once from onViewCreated. The adapter arrives later in showPlayers, so a tap before then
     * does nothing because of the null check. A tap moves the highlight with selectedPosition,
     * rebinds every row so the highlight redraws, and loads the tapped player.
     */
    private fun setupPlayerList() {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_player)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycle_player)!!.isNestedScrollingEnabled = false

        val unused = resources.getDimensionPixelSize(R.dimen.dp_3)
        requireView().findViewById<RecyclerView>(R.id.recycle_player)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adptr: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (playerAdapter != null) {
                    playerAdapter!!.selectedPosition = position
                    playerAdapter!!.notifyDataSetChanged()
                    showPlayer(playerAdapter!!.data[position] as TopBatsman)
                }
            }
        })
    }
    /**
     * Stores matchId and teamId for every later stats request. plasyer[0] throws on an empty list,
     * so callers pass at least one player.
     */
    fun showPlayers(plasyer: List<TopBatsman>, matchId: Int, teamId: Int) {

        this.players = plasyer
        this.matchId = matchId
        this.teamId = teamId
        playerAdapter =
                PlayerAnalysisAdapterKt(activity!!, R.layout.raw_player_photo, plasyer)
        requireView().findViewById<RecyclerView>(R.id.recycle_player)!!.adapter = playerAdapter
        showPlayer(plasyer[0])

    }
    /**
     * Maps the shot codes used in the legend to the label of the count line; for example 4 gives
     * the fours label. Codes 3, 5 and any other value give an empty label.
     */
    private fun getShotLabel(shotType: Int): String = when (shotType) {
        0 -> getString(R.string.zeores)
        1 -> getString(R.string.singles)
        2 -> getString(R.string._2s)
        4 -> getString(R.string.fours_label)
        6 -> getString(R.string.sixes)
        7 -> getString(R.string.outs)
        else -> ""
    }

    /**
     * Each entry holds a label, a shot code as a string and two colour strings. The click handler
     * parses the code back to an Int for drawWagonWheel, so each code must be numeric.
     */
    private fun createWagonLegends(): List<WagonWheelLegendsModel> {
        return ArrayList<WagonWheelLegendsModel>().apply {
            add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
            add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
            add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
            add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
            add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
            add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
        }
    }

    /**
     * Runs each time new wagon data arrives and sets a fresh legend adapter. A tap redraws the
     * wheel for that entry's shot code.
     */
    private fun setupWagonLegendList() {
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.isNestedScrollingEnabled = false

        val wagonLegendAdapter = WagonWheelLegendsAdapter(R.layout.raw_wagon_legends, createWagonLegends())
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.setAdapter(wagonLegendAdapter)
        requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position]
                if (item != null && item is WagonWheelLegendsModel) {
                    // A null code becomes -1, which draws every filtered ball with no shot filter.
                    drawWagonWheel(item.value?.toInt() ?: -1)
                }
            }
        })
    }

    /**
     * Works in two stages: first the innings and bowling-type filters, then an optional shot-type
     * filter. Nothing runs once the fragment is detached.
     */
    private fun drawWagonWheel(shotType: Int) {
        if (!isAdded) return
        var dataItemList = arrayListOf<WagonWheelDataItem>()
        // Narrow the balls down to the selected innings and bowling type
        if (inningsFilter == 0 && bowlingTypeFilter == -1) {
            // Neither filter is set, so the full list is used as is.
            dataItemList = wagonWheelData
        } else {
            for (i in 0 until wagonWheelData.size) {
                if (inningsFilter == 0 && bowlingTypeFilter == -1) {
                    dataItemList.add(wagonWheelData[i])
                } else {
                    // Both filters are set, so a ball must match both. Bowling type is compared as
                    // text; for example an id of 3 matches a filter of 3 as "3".
                    if (inningsFilter > 0 && bowlingTypeFilter!! > 0) {
                        if (wagonWheelData[i].inning == inningsFilter && wagonWheelData[i].bowlingTypeId.toString().equals(bowlingTypeFilter.toString(), true)) {
                            dataItemList.add(wagonWheelData[i])
                        }
                    } else if (bowlingTypeFilter!! > 0) {
                        if (wagonWheelData[i].bowlingTypeId.toString().equals(bowlingTypeFilter.toString(), true)) {
                            dataItemList.add(wagonWheelData[i])
                        }
                    } else if (wagonWheelData[i].inning == inningsFilter || inningsFilter == 0) {
                        dataItemList.add(wagonWheelData[i])
                    }
                }
            }
        }

        // A code of 0 or more comes from a legend tap; -1 shows everything that passed the
        // filters.
        if (shotType >= 0) {
            val shotList = arrayListOf<WagonWheelDataItem>()
            dataItemList.forEach { item ->
                // Skip balls that have no wagon wheel position
                if (!(item.wagonDegrees.equals("0", true) && item.wagonPercentage.equals("0", true))) {
                    if (!(AppUtils.isEmptyString(item.wagonDegrees) && AppUtils.isEmptyString(item.wagonPercentage))) {
                        val isOut = item.isOut
                        val run = item.run
                        val extra = item.extraRun
                        // Runs and extras both count. For example, run 0 with extraRun 1 counts as
                        // a single. Fours and sixes also need isBoundary 1. So run 4 with
                        // isBoundary 0 is not a four, but it falls into the 2's branch, which
                        // takes any run or extra above 1 that is not a boundary, such as 3.
                        when {
                            shotType == 7 && isOut == 1 -> shotList.add(item)
                            shotType == 0 && run == 0 && extra == 0 -> shotList.add(item)
                            shotType == 1 && (run == 1 || extra == 1) -> shotList.add(item)
                            shotType == 4 && (run == 4 || extra == 4) -> {
                                if (item.isBoundary == 1) shotList.add(item)
                            }
                            shotType == 6 && (run == 6 || extra == 6) -> {
                                if (item.isBoundary == 1) shotList.add(item)
                            }
                            shotType == 2 -> {
                                if ((item.run!! > 1 || item.extraRun!! > 1) && (item.isBoundary != null && item.isBoundary == 0)) {
                                    shotList.add(item)
                                }
                            }
                        }
                    }
                }
            }
            // Percentage by runs is turned off only for outs; every other shot code turns it on.
            if (shotType == 7) {
                requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(false)
            }else {
                requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            }
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(shotList)
            requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.VISIBLE
            // Shows the reset link, underlined by adding the flag to the current paint flags, in
            // the note area with the count.
            requireView().findViewById<TextView>(R.id.tvWagonWheelReset)!!.apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            // Gives, for example, "<sixes label> : 3" when three balls matched code 6.
            requireView().findViewById<TextView>(R.id.tvShotsCount)!!.text = "${getShotLabel(shotType)} : ${shotList.size}"
        } else {
            // The unfiltered view hides the note and reset link and blanks the count.
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(dataItemList)
            requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvShotsCount)!!.text = ""
        }
    }

    /**
     * There is data when at least one ball has a wagon position by the same rule drawWagonWheel
     * uses. A list where every ball is "0"/"0" or empty/empty takes the empty-view path.
     */
    private fun onWagonDataReady() {
        val dataAvailable = !wagonWheelData.isNullOrEmpty() && wagonWheelData.any {
            !(it.wagonDegrees.equals("0", true) && it.wagonPercentage.equals("0", true))
                    && !(AppUtils.isEmptyString(it.wagonDegrees) && AppUtils.isEmptyString(it.wagonPercentage))
        }
        if (dataAvailable) {
            if (isAdded) {
                requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
                setupWagonLegendList()
                drawWagonWheel(-1)
                // Draws the same view a second time after 500 ms, but only while the fragment
                // still has a view.
                Handler().postDelayed({ if (view != null) drawWagonWheel(-1) }, 500L)
                // Reset drops only the shot choice; the innings and bowling-type filters stay in
                // force.
                requireView().findViewById<TextView>(R.id.tvWagonWheelReset)!!.setOnClickListener { drawWagonWheel(-1) }
            }
        } else {
            // No data: shows the empty view, hands the wheel an empty list and clears its run
            // data, and hides the legend and note.
            requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList())
            requireView().findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
            requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearRunData()
            requireView().findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
        }
    }


    /**
     * Every id looked up through requireView elsewhere in this class lives in this layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match_bowler_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayerList()
    }

    /**
     * integer is the innings filter and s is the bowling-type filter as text. The other parameters
     * are not read. The icon turns white only for 0 with "-1", and orange otherwise. The redraw
     * uses -1, so any legend choice made earlier is dropped.
     */
    override fun onFilterChanged(integer: Int?, s: String?, s1: String?, s2: String?, spannableString: SpannableString?) {
        tintFilterIcon(requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!, if (integer == 0 && s.equals("-1", true)) 0 else 1)
        inningsFilter = integer!!
        bowlingTypeFilter = s?.toInt()
        drawWagonWheel(-1)
    }

    /**
     * 0 gives white, and any other value, null included, gives orange. SRC_IN recolours the icon's
     * shape.
     */
    private fun tintFilterIcon(imageView: SquaredImageView, integer: Int?) {
        if (integer == 0) {
            imageView.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            imageView.setColorFilter(ContextCompat.getColor(activity!!, R.color.orange), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Header texts are set, and the last-five line cleared, before the request. Until the reply
     * arrives, no text from the earlier player is left on screen. The style is wrapped in
     * parentheses only when it is not empty.
     */
    private fun showPlayer(topBatsman: TopBatsman?) {
        requireView().findViewById<TextView>(R.id.tvPlayerName)!!.text = topBatsman?.playerName
        requireView().findViewById<TextView>(R.id.tvPlayerStyle)!!.text = if (topBatsman?.bowlingStyle.isNullOrEmpty()) "" else "(" + topBatsman?.bowlingStyle + ")"
        requireView().findViewById<TextView>(R.id.tvLastFiveMatch)!!.text = ""
        // The request sends the device id, the access token, the player id parsed to Int, and the
        // matchId and teamId that showPlayers stored.
        ApiCallManager.call("get-analyse-batsman-player-stats", NorviRex.apiService.getBatsmanPlayerStats(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(),
                topBatsman!!.playerId.toInt(), matchId, teamId), object : ApiCallback {

            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // Replies that arrive after the fragment has lost its view are dropped, since
                // every step below goes through requireView.
                if (!isAdded || view == null) return
                // An error brings no data, so the wagon wheel and lists below are cleared as for a
                // player with none, and none keeps what the earlier player showed.
                if (err != null) {
                    Logger2.d("err $err")
                }
                val job = response?.jsonObject
                val gson = Gson()
                Logger2.d("get-analyse-batsman-player-stats $job")

                // Entries are joined as "title: value | title: value". For example, two entries
                // give "Runs: 30 | Balls: 20", which is then placed into the string resource. With
                // no entries the line stays blank from showPlayer.
                val lastFiveMatch = job?.optJSONArray("last_5_matches_data")
                if (lastFiveMatch != null && lastFiveMatch.length() > 0) {
                    var data = ""
                    var i = 0
                    val len = lastFiveMatch.length()
                    while (i < len) {
                        val obj = lastFiveMatch.optJSONObject(i)
                        data = if (data.isEmpty()) {
                            obj.optString("title") + ": " + obj.optString("value")
                        } else {
                            data + " | " + obj.optString("title") + ": " + obj.optString("value")
                        }
                        i++
                    }
                    requireView().findViewById<TextView>(R.id.tvLastFiveMatch)!!.text = getString(R.string.last_five_matches, data)
                }
                val wagonData = job?.optJSONArray("wagon_wheel_data")
                val typeListWagon = object : TypeToken<ArrayList<WagonWheelDataItem>>() {}.getType()
                // If the key is missing, wagonData is null and toString gives "null", so Gson
                // returns null and an empty list is used instead.
                wagonWheelData = gson.fromJson<ArrayList<WagonWheelDataItem>>(wagonData.toString(), typeListWagon) ?: arrayListOf()
                // Runs after wagonWheelData has been replaced, so any redraw uses this player's
                // balls under the filters already chosen.
                onWagonDataReady()
                val performanceMatchData = job?.optJSONArray("performance_against_batsman_data")
                val typeListPerformance = object : TypeToken<ArrayList<TitleValueModel>>() {}.getType()
                // A missing array gives "null" in the same way, so an empty list is used for the
                // null result.
                performanceList = gson.fromJson<List<TitleValueModel>>(performanceMatchData.toString(), typeListPerformance) ?: arrayListOf()
                // A non-empty list gets a new adapter of type typeOther and a visible title; an
                // empty list hides both.
                if (performanceList.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPerformanceTitle)!!.visibility = View.VISIBLE

                    val performanceAdapter = BallWiseBoundaryPercentageAdapterKt(R.layout.raw_performance_against_batsman, performanceList, BallWiseBoundaryPercentageAdapterKt.typeOther)
                    requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.setAdapter(performanceAdapter)
                    requireView().findViewById<TextView>(R.id.tvPerformanceTitle)!!.text = getString(R.string.performanse_against_batsman)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvPerformanceTitle)!!.visibility = View.GONE
                }
                val ballwiseOut = job?.optJSONArray("ball_wise_wickets_data")
                val typeListBallWise = object : TypeToken<ArrayList<TitleValueModel>>() {}.getType()
                // A missing array falls back to an empty list as above. This list uses the typeOut
                // adapter type with the boundary row layout.
                ballWiseList = gson.fromJson<List<TitleValueModel>>(ballwiseOut.toString(), typeListBallWise) ?: arrayListOf()
                if (ballWiseList.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvBallWiseOutPercentage)!!.visibility = View.VISIBLE
                    val ballOutAdapter = BallWiseBoundaryPercentageAdapterKt(R.layout.raw_ball_wise_boundary, ballWiseList, BallWiseBoundaryPercentageAdapterKt.typeOut)
                    requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.setAdapter(ballOutAdapter)
                    requireView().findViewById<TextView>(R.id.tvBallWiseOutPercentage)!!.text = getString(R.string.ball_wise_wicket)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvBallWiseOutPercentage)!!.visibility = View.GONE
                }
            }
        })
    }
}
