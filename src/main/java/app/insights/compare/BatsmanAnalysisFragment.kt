/*
 * Shows analysis for one batsman at a time, picked from a horizontal strip of top batsmen.
 * setBatsmanData fills the strip and shows the first batsman, and a tap on a strip item shows that
 * batsman instead. Each showBatsmanDetails call fetches stats, and the response fills the
 * last-five-matches line, the wagon wheel, the spin-versus-pace list and the bowling options grid.
 * The wagon wheel data is kept in a field, so drawWagonWheel can redraw it when onFilterChanged
 * sets the inning and bowling-type filters or when a legend tap picks a shot type. setBatsmanData
 * must come after onViewCreated, since it sets the adapter on a view from the inflated layout.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BattingPerformanceAgainstAdapterKt
import com.norvirex.norvirex.insights.BowlingOptionsPreMatchAdapterKt
import com.norvirex.norvirex.insights.PlayerAnalysisAdapterKt
import com.norvirex.norvirex.insights.TitleValueLegendAdapterKt
import com.norvirex.norvirex.insights.WagonWheelLegendsAdapter
import com.norvirex.norvirex.model.BattingPerformanceAgainstData
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TopBatsman
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.booking.FilterChangeListener
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_match_batsman_analysis.*

class BatsmanAnalysisFragment : Fragment(), FilterChangeListener {

    private var topBatsmen: List<TopBatsman>? = null
    var playerAdapter: PlayerAnalysisAdapterKt? = null
    // matchFormat and matchType go into every stats request, so setBatsmanData must store them
    // before any detail fetch.
    private var matchFormat = 0
    private var matchType = 0
    // Inning filter for the wagon wheel; 0 means every inning, since drawWagonWheel keeps all
    // items when it is 0.
    private var inning = 0

    // Replaced by each stats response and read again on every redraw, so a filter or legend change
    // redraws the current batsman's shots without a new request.
    var wagonWheelData = ArrayList<WagonWheelDataItem>()
    var spinPaceData: List<BattingPerformanceAgainstData> = ArrayList()
    var bowlingOptionsData: List<PlayerDataItem> = ArrayList()
    var optionsLegendData: List<TitleValueModel> = ArrayList()

    // Bowling-type filter, where -1 means none; with inning 0 it makes drawWagonWheel use the
    // whole list unfiltered.
    private var bowlingTypeFilter: Int? = -1
    // Counts detail requests; each response compares the number it was given with this field, so
    // only the newest request updates the screen.
    private var detailsRequest = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(com.norvirex.gcc.R.layout.fragment_match_batsman_analysis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerViews()
    }

    private fun setupRecyclerViews() {
        rvPerformanceAgainst.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvBowlingOptions.layoutManager = GridLayoutManager(activity, 2)

        recycle_player.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recycle_player.setNestedScrollingEnabled(false)

        resources.getDimensionPixelSize(com.norvirex.gcc.R.dimen.dp_3)

        // Tapping a batsman marks it selected and redraws the strip so the highlight moves, then
        // loads that batsman's details.
        recycle_player.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                if (playerAdapter != null) {
                    playerAdapter!!.selectedPosition = pos
                    playerAdapter!!.notifyDataSetChanged()
                    showBatsmanDetails(playerAdapter!!.getData()[pos])
                }
            }
        })
    }

    // Expects a non-empty list, an attached fragment and a created view, because the first batsman
    // is shown at once and activity!! and the strip view are used directly.
    fun setBatsmanData(plasyer: List<TopBatsman>, matchFormat: Int, matchType: Int) {
        this.topBatsmen = plasyer
        this.matchFormat = matchFormat
        this.matchType = matchType
        playerAdapter = PlayerAnalysisAdapterKt(activity!!, com.norvirex.gcc.R.layout.raw_player_photo, plasyer)
        recycle_player.adapter = playerAdapter
        showBatsmanDetails(plasyer[0])
    }

    // Name and batting hand are set at once, while the other sections wait for the response; a
    // hand such as "Right" shows as "(Right)", and a null or empty hand shows nothing. The
    // last-five line is blanked so it stays empty unless the response brings entries.
    private fun showBatsmanDetails(batsman: TopBatsman?) {
        tvPlayerName.text = batsman?.playerName
        tvPlayerStyle.text = if (batsman?.battingHand.isNullOrEmpty()) "" else "(${batsman?.battingHand})"
        tvLastFiveMatch.text = ""

        // Both access tokens, the player id and the stored format and type make up the request.
        val call = NorviRex.apiService.getBatsmanPlayerStats(
            AppUtils.getAccessToken(activity),
            NorviRex.getInstance().getAccessToken2(),
            batsman!!.playerId.toInt(),
            matchFormat, matchType
        )

        // For example, tapping A (request 1) and then B (request 2) leaves detailsRequest at 2, so
        // A's late response sees 1 != 2 and is dropped, and B's details stay on screen.
        val requestId = ++detailsRequest
        ApiClient2.call("get-analyse-batsman-player-stats", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (requestId != detailsRequest) return
                // An error brings no data, so every section below is cleared as for a batsman with
                // none, and none keeps what the previous batsman showed.
                if (error != null) {
                    Logger2.d("err $error")
                }
                val json = response?.jsonObject
                val gson = Gson()
                Logger2.d("get-analyse-batsman-player-stats $json")

                // Entries are joined as "title: value" with " | " between them, so {M1, 45} and
                // {M2, 12} give "M1: 45 | M2: 12", which is then put into the string resource.
                val last5 = json?.optJSONArray("last_5_matches_data")
                if (last5 != null && last5.length() > 0) {
                    var lastMatchData = ""
                    for (i in 0 until last5.length()) {
                        val data = last5.optJSONObject(i)
                        lastMatchData = if (lastMatchData.isEmpty())
                            "${data.optString("title")}: ${data.optString("value")}"
                        else
                            "$lastMatchData | ${data.optString("title")}: ${data.optString("value")}"
                    }
                    tvLastFiveMatch.text = getString(com.norvirex.gcc.R.string.last_five_matches, lastMatchData)
                }

                // If the key is missing, optJSONArray returns null and "null" is parsed, which
                // gives null, so an empty list is used instead.
                wagonWheelData = gson.fromJson<ArrayList<WagonWheelDataItem>>(
                    json?.optJSONArray("wagon_wheel_data").toString(),
                    object : TypeToken<ArrayList<WagonWheelDataItem>>() {}.type
                ) ?: ArrayList()
                // Chooses between the empty view and a drawn wheel, using the list just assigned.
                updateWagonVisibility()

                // Same null fallback as for the wagon wheel list above.
                spinPaceData = gson.fromJson(
                    json?.optJSONArray("spin_pace_data").toString(),
                    object : TypeToken<ArrayList<BattingPerformanceAgainstData>>() {}.type
                ) ?: ArrayList()
                // The layout manager and adapter are rebuilt on every response, so the list shows
                // only this response's rows.
                if (spinPaceData.size > 0) {
                    rvPerformanceAgainst.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    rvPerformanceAgainst.visibility = View.VISIBLE
                    tvPerformanceTitle.visibility = View.VISIBLE
                    val spinPaceAdapter = BattingPerformanceAgainstAdapterKt(
                        com.norvirex.gcc.R.layout.raw_batting_performance_againts, spinPaceData
                    )
                    rvPerformanceAgainst.adapter = spinPaceAdapter
                    tvPerformanceTitle.text = getString(com.norvirex.gcc.R.string.spin_vs_pace)
                } else {
                    rvPerformanceAgainst.visibility = View.GONE
                    tvPerformanceTitle.visibility = View.GONE
                }

                bowlingOptionsData = gson.fromJson(
                    json?.optJSONArray("bowling_option_data").toString(),
                    object : TypeToken<ArrayList<PlayerDataItem>>() {}.type
                ) ?: ArrayList()
                optionsLegendData = gson.fromJson(
                    json?.optJSONArray("option_config").toString(),
                    object : TypeToken<ArrayList<TitleValueModel>>() {}.type
                ) ?: ArrayList()
                // Only the options list decides visibility; the legend is shown along with it even
                // if option_config came back empty.
                if (bowlingOptionsData.size > 0) {
                    rvBowlingOptions.layoutManager = GridLayoutManager(activity, 2)
                    rvBowlingOptions.visibility = View.VISIBLE
                    recycleBowlingOptionsLegend.visibility = View.VISIBLE
                    tvBowlingOptions.visibility  = View.VISIBLE
                    val bowlingAdapter = BowlingOptionsPreMatchAdapterKt(
                        com.norvirex.gcc.R.layout.raw_bowling_options, bowlingOptionsData
                    )
                    rvBowlingOptions.adapter = bowlingAdapter
                    tvBowlingOptions.text = getString(com.norvirex.gcc.R.string.bowling_options_title)
                    recycleBowlingOptionsLegend.setNestedScrollingEnabled(false)
                    recycleBowlingOptionsLegend.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    val legendAdapter = TitleValueLegendAdapterKt(
                        com.norvirex.gcc.R.layout.raw_player_legend, optionsLegendData
                    )
                    recycleBowlingOptionsLegend.adapter = legendAdapter
                } else {
                    rvBowlingOptions.visibility = View.GONE
                    tvBowlingOptions.visibility  = View.GONE
                    recycleBowlingOptionsLegend.visibility = View.GONE
                }
            }
        })
    }

    // The second field is the shot-type code that a legend tap parses and passes to
    // drawWagonWheel, and list order is legend order; the colour strings are passed on as they
    // stand.
    private fun buildWagonLegends(): List<WagonWheelLegendsModel> {
        val list = ArrayList<WagonWheelLegendsModel>()
        list.add(WagonWheelLegendsModel("Out",   "7", "#f37338", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("Dots",  "0", "#FFFFFF", "#2A373F"))
        list.add(WagonWheelLegendsModel("1's",   "1", "#00719C", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("2's",   "2", "#E5B344", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("4's",   "4", "#AD56A4", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("6's",   "6", "#E04B35", "#FFFFFF"))
        return list
    }

    // integer is the inning and bowlingType a numeric id as text. The icon turns white only for
    // inning 0 with "-1", which means no filter, and orange otherwise. The wheel is then redrawn
    // with all shot types under the new filters.
    override fun onFilterChanged(
        integer: Int?, bowlingType: String?,
        secondFilter: String?, thirdFilter: String?, label: SpannableString?,
    ) {
        setFilterIconColor(ivFilterWagonWheel, if (integer != null && integer == 0 && bowlingType.equals("-1", true)) 0 else 1)
        inning = integer!!
        bowlingTypeFilter = bowlingType?.toInt()
        drawWagonWheel(-1)
    }

    // Hand these layout views to callers outside the fragment.
    fun getGroundView():           View = ivGround
    fun getSpaceVsSpinLayout():    View = laySpaceVsSpin
    fun getPlayerNameLayout():     View = layPlayerName
    fun getBowlingOptionsLayout(): View = layBowlingOptions

    /** Label shown next to the shot count for a legend value. */
    private fun getShotLabel(shotType: Int): String {
        // The codes match the legend values from buildWagonLegends; any other code gives an empty
        // label.
        return when (shotType) {
            0 -> getString(com.norvirex.gcc.R.string.zeores)
            1 -> getString(com.norvirex.gcc.R.string.singles)
            2 -> getString(com.norvirex.gcc.R.string._2s)
            4 -> getString(com.norvirex.gcc.R.string.fours_label)
            6 -> getString(com.norvirex.gcc.R.string.sixes)
            7 -> getString(com.norvirex.gcc.R.string.outs)
            else -> ""
        }
    }

    // shotType -1 draws every shot that passes the inning and bowling-type filters, while a legend
    // code narrows the drawing to one kind of shot.
    private fun drawWagonWheel(shotType: Int) {
        // Called from a delayed post and from listener callbacks that may run after the fragment
        // is detached, when its views and resources cannot be used.
        if (!isAdded) return

        var batsmanData = ArrayList<WagonWheelDataItem>()

        // With no filter the field list itself is used. Otherwise, inning and bowling type both
        // set means both must match, a bowling type alone must match by itself, and anything else
        // keeps items of the chosen inning. For example, inning 2 with filter -1 keeps only
        // inning-2 items, and filter 3 matches bowlingTypeId 3 by text.
        when {
            inning == 0 && bowlingTypeFilter == -1 ->
                batsmanData = wagonWheelData
            else ->
                wagonWheelData.forEach { item ->
                    when {
                        inning == 0 && bowlingTypeFilter == -1 ->
                            batsmanData.add(item)
                        inning > 0 && bowlingTypeFilter!! > 0 ->
                            if (item.inning != null && item.inning == inning &&
                                item.bowlingTypeId.toString().equals(bowlingTypeFilter.toString(), true)
                            ) batsmanData.add(item)
                        bowlingTypeFilter!! > 0 ->
                            if (item.bowlingTypeId.toString().equals(bowlingTypeFilter.toString(), true))
                                batsmanData.add(item)
                        else ->
                            if (item.inning == inning || inning == 0)
                                batsmanData.add(item)
                    }
                }
        }

        // The full view hides the note and clears the count.
        if (shotType < 0) {
            ivGround.setShowPercentageByRuns(true)
            ivGround.setDrawDataAll(batsmanData)
            rtlWagonNote.visibility = View.GONE
            tvShotsCount.text = ""
        } else {
            // A when takes its first matching branch, so the two skip rules win over every shot
            // rule: an item with degrees and percentage both "0" is left out even if it is an out.
            val filtered = ArrayList<WagonWheelDataItem>()
            batsmanData.forEach { item ->
                when {
                    item.wagonDegrees.equals("0", true) && item.wagonPercentage.equals("0", true) -> { }
                    // An item with neither degrees nor percentage has no place on the ground either.
                    !AppUtils.isNotEmpty(item.wagonDegrees) && !AppUtils.isNotEmpty(item.wagonPercentage) -> { }
                    shotType == 7 && item.isOut == 1 ->
                        filtered.add(item)
                    shotType == 0 && item.run == 0 && item.extraRun == 0 ->
                        filtered.add(item)
                    shotType == 1 && (item.run == 1 || item.extraRun == 1) ->
                        filtered.add(item)
                    shotType == 4 && (item.run == 4 || item.extraRun == 4) && item.isBoundary == 1 ->
                        filtered.add(item)
                    shotType == 6 && (item.run == 6 || item.extraRun == 6) && item.isBoundary == 1 ->
                        filtered.add(item)
                    // "2's" takes any non-boundary shot worth more than one run, so a 3, or a 4
                    // with isBoundary 0, counts here and not under 4's.
                    shotType == 2 && (item.run!! > 1 || item.extraRun!! > 1) && item.isBoundary == 0 ->
                        filtered.add(item)
                }
            }
            // False is passed only for outs and true for every run view.
            if (shotType == 7) ivGround.setShowPercentageByRuns(false)
            else               ivGround.setShowPercentageByRuns(true)
            ivGround.setDrawDataAll(filtered)
            rtlWagonNote.visibility = View.VISIBLE
            tvWagonWheelReset.setPaintFlags(tvWagonWheelReset.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            // For example, picking "6's" with three boundary sixes shows the sixes label, " : "
            // and 3.
            tvShotsCount.text = "${getShotLabel(shotType)} : ${filtered.size}"
        }
    }

    private fun updateWagonVisibility() {
        var hasData = false
        for (item in wagonWheelData) {
            // An item counts as data only if it is not the "0"/"0" placeholder and at least one of
            // its two fields is set. This mirrors the two skip rules in drawWagonWheel.
            if (!item.wagonDegrees.equals("0", true) || !item.wagonPercentage.equals("0", true)) {
                if (AppUtils.isNotEmpty(item.wagonDegrees) || AppUtils.isNotEmpty(item.wagonPercentage)) {
                    hasData = true
                    break
                }
            }
        }
        // The legend and the reset link are wired only while the fragment is attached.
        if (hasData) {
            if (isAdded) {
                layEmptyView.visibility = View.GONE
                setupWagonLegend()
                drawWagonWheel(-1)
                // Draws again after 500 ms on a Handler of the calling thread's looper, so
                // anything drawn in that window, such as a legend pick, is replaced by the full
                // wheel.
                Handler().postDelayed({ drawWagonWheel(-1) }, 500)
                tvWagonWheelReset.setOnClickListener { drawWagonWheel(-1) }
            }
        } else {
            // With no usable data the ground is cleared and the legend and note are hidden, so
            // none of the previous batsman's shots remain.
            layEmptyView.visibility = View.VISIBLE
            ivGround.setDrawDataAll(ArrayList())
            recycleWagonLegend.visibility = View.GONE
            ivGround.clearRunData()
            rtlWagonNote.visibility = View.GONE
        }
    }

    // A fresh adapter is built on each call, and a legend tap parses its value, for example "6" to
    // 6, then redraws; a null value gives -1 and the full wheel.
    private fun setupWagonLegend() {
        recycleWagonLegend.visibility = View.VISIBLE
        recycleWagonLegend.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recycleWagonLegend.setNestedScrollingEnabled(false)
        val adapter = WagonWheelLegendsAdapter(com.norvirex.gcc.R.layout.raw_wagon_legends, buildWagonLegends())
        recycleWagonLegend.adapter = adapter
        recycleWagonLegend.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                val legend = adapter.getData().get(pos)
                if (legend != null && legend is WagonWheelLegendsModel) {
                    drawWagonWheel(legend.value?.toInt() ?: -1)
                }
            }
        })
    }

    // Null or any non-zero value tints the icon orange, marking an active filter, and 0 tints it
    // white; SRC_IN recolours the icon's drawn pixels and keeps its shape.
    private fun setFilterIconColor(imageView: SquaredImageView, integer: Int?) {
        if (integer == null || integer != 0) {
            imageView.setColorFilter(
                ContextCompat.getColor(activity!!, com.norvirex.gcc.R.color.orange),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            imageView.setColorFilter(
                ContextCompat.getColor(activity!!, com.norvirex.gcc.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        }
    }
}
