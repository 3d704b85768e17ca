package app.insights.compare

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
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
import com.norvirex.norvirex.insights.BadgesCompareAdapter
import com.norvirex.norvirex.insights.BowlingStatisticsAdapter
import com.norvirex.norvirex.insights.LastMatchesAdapter
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.insights.WagonWheelLegendsAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.tooltip.Tooltip
import app.util.AppUtils
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.booking.InsightsHost
import app.logging.core.Logger2 as e_2

class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    var playerInsights: PlayerInsights? = null
    var player: Player? = null
    private var bowlingComparison : BowlingComparison?=null
    private lateinit var statisticsAdapter: StatisticsAdapter
    private lateinit var lastMatchesAdapter2: LastMatchesAdapter
    private lateinit var badgesCompareAdapter: BadgesCompareAdapter
    private var playingPositionsA:List<PlayingPositionGraph>?=ArrayList()
    private var playingPositionsB:List<PlayingPositionGraph>?=ArrayList()
    private var extraGraphModel2: ExtraGraphModel?=null
    private var compareEnabled =true
    private var helpImageView: SquaredImageView? = null
    private var helpText: String?=""
    private var playerId: Int?=-1
    private var opponentName: String?=""

    private var bowlingStyleFilter :String?=""
    private var bowlingPositionPlayerAName :String?=""
    private var extrasFilter :Int?=1
    private var extrasPlayerAName :String?=""
    private var extrasPlayerBName :String?=""
    private var filterGround :String?=""
    private var subtitle :String?=""
    private var filterOvers :String?=""
    private var title :String?=""
    private var wagonWheelFilter:Int=-1
    private var allDataItems:List<WagonWheelDataItem>?=ArrayList()
    private var dataItems:List<WagonWheelDataItem>?=ArrayList()
    var gson: Gson? = null
    private var wicketsPlayerBName :String?=""

    override fun clearHelpIcon(event: Tooltip.CardStateEvent?) {
        helpImageView?.let {
            // Resets the icon once and drops the reference, so a second event does nothing until a
            // new help icon is set.
            it.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
            helpImageView = null
        }
    }
    private fun setupWagonLegend(view: View, list: List<WagonWheelDataItem>) {
        view.findViewById<RecyclerView>(R.id.recycleWagonLegend).visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.recycleWagonLegend).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.recycleWagonLegend).isNestedScrollingEnabled = false
        val adapter = WagonWheelLegendsAdapter(com.norvirex.gcc.R.layout.raw_wagon_legends, getWagonWheelLegends())

        view.findViewById<RecyclerView>(R.id.recycleWagonLegend).adapter = adapter

        view.findViewById<RecyclerView>(R.id.recycleWagonLegend).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                val model = adapter.data[position]
                if (model is WagonWheelLegendsModel) {
                    // A legend value that is null falls back to -1, which redraws the unfiltered
                    // wheel instead of filtering.
                    drawFilteredWagonWheel(model.value?.toInt() ?: -1, list, view)
                }
            }
        })
    }

    // Helper for creating special Paint objects
    private fun createTextPaint(color: Int, sizePx: Float, typefacePath: String): Paint {
        // The typeface is loaded from assets on every call, and requireActivity throws if the
        // fragment is detached.
        val typeface = Typeface.createFromAsset(requireActivity().assets, typefacePath)
        return Paint().apply {
            this.color = ContextCompat.getColor(requireActivity(), color)
            textAlign = Paint.Align.CENTER
            this.typeface = typeface
            textSize = sizePx
        }
    }

    private fun drawFilteredWagonWheel(position: Int, list: List<WagonWheelDataItem>?, view: View) {

        val filterList = ArrayList<WagonWheelDataItem>()
        var drawList = list

        // A filter of 0 keeps every inning; 1 to 4 keep only the matching inning; any other value,
        // including the initial -1, keeps nothing. The inning filter runs before the legend filter
        // so both narrow the same list.
        if (wagonWheelFilter != 0) {
            // The !! throws if list is null while an inning filter is active.
            for (model in drawList!!) {
                if (wagonWheelFilter == 1 && model.inning == 1) {
                    filterList.add(model)
                } else if (wagonWheelFilter == 2 && model.inning == 2) {
                    filterList.add(model)
                } else if (wagonWheelFilter == 3 && model.inning == 3) {
                    filterList.add(model)
                } else if (wagonWheelFilter == 4 && model.inning == 4) {
                    filterList.add(model)
                }
            }
            drawList = filterList
        }
        // A negative position means no legend is selected, so the whole inning-filtered list is
        // drawn and the note and count are cleared.
        if (position >= 0) {
            val filterListByLegend = ArrayList<WagonWheelDataItem>()
            for (model in drawList!!) {
                // Items whose degrees and percentage are both "0" carry no direction, so they are
                // skipped before legend matching. The !! throws on a null field, so this check
                // runs before the empty-string check below.
                if (model.wagonDegrees!!.equals("0", true) && model.wagonPercentage!!.equals(
                        "0",
                        true
                    )
                ) {
                    continue
                }

                // Items with neither degrees nor percentage set are skipped as well, so the shots
                // count reflects only items the wheel can place.
                if (AppUtils.isEmptyString(model.wagonDegrees) && AppUtils.isEmptyString(model.wagonPercentage)) {
                    continue
                }

                // Legend positions map to run types: 7 is wickets, 0 dots, 1 singles, 4 and 6
                // boundaries, 2 non-boundary runs above one. A ball matches on either run or
                // extraRun, so a wide that yields one extra counts as a single. Any other position
                // collects nothing and draws an empty wheel.
                if (position == 7 && model.isOut() == 1) {
                    filterListByLegend.add(model)
                } else if (position == 0 && model.run == 0 && model.extraRun == 0) {
                    filterListByLegend.add(model)
                } else if (position == 1 && (model.run == 1 || model.extraRun == 1)) {
                    filterListByLegend.add(model)
                } else if (position == 4 && (model.run == 4 || model.extraRun == 4) && model.isBoundary() == 1) {
                    filterListByLegend.add(model)
                } else if (position == 6 && (model.run == 6 || model.extraRun == 6) && model.isBoundary() == 1) {
                    filterListByLegend.add(model)
                } else if (position == 2 && (model.run!! > 1 || model.extraRun!! > 1) && model.isBoundary() == 0) {
                    filterListByLegend.add(model)
                }
            }

            // Wickets are not measured in runs, so percentages are shown by runs only for the run
            // legends.
            if (position == 7) {
                view.findViewById<WagonWheelImageView>(R.id.ivGround).setShowPercentageByRuns(false)
            } else {
                view.findViewById<WagonWheelImageView>(R.id.ivGround).setShowPercentageByRuns(true)
            }
            view.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(filterListByLegend)
            view.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvWagonWheelReset).paintFlags =
                view.findViewById<TextView>(R.id.tvWagonWheelReset).paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // For example, selecting the singles legend with 12 matching balls shows the label for
            // position 1 followed by " : 12".
            view.findViewById<TextView>(R.id.tvShotsCount).text =
                "${getRunTypeLabel(position)} : ${filterListByLegend.size}"
        } else {
            view.findViewById<WagonWheelImageView>(R.id.ivGround).setShowPercentageByRuns(true)
            view.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(drawList!!)
            view.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvShotsCount).text = ""

        }
    }
    private fun bindWagonWheel(view: View, list: List<WagonWheelDataItem>?, cardGround: CardView) {

        // Show the empty state when no item carries usable wagon wheel data
        if (list == null ||
            list.isEmpty() ||
            !(list.any {
                // An item counts as usable unless both degrees and percentage are "0", and at
                // least one of them is non-empty; these are the same skips drawFilteredWagonWheel
                // applies, so the empty state appears exactly when every legend filter would draw
                // nothing. The !! calls throw if either field is null.
                !(it.wagonDegrees!!.equals("0", true) && it.wagonPercentage!!.equals("0", true)) &&
                    (!AppUtils.isEmptyString(it.wagonDegrees) || !AppUtils.isEmptyString(it.wagonPercentage))
            })) {
            view.findViewById<LinearLayout>(R.id.layEmptyView).visibility = View.VISIBLE
            view.findViewById<WagonWheelImageView>(R.id.ivGround).setDrawDataAll(ArrayList<WagonWheelDataItem>())
            view.findViewById<RecyclerView>(R.id.recycleWagonLegend).visibility = View.GONE
            view.findViewById<WagonWheelImageView>(R.id.ivGround).clearRunData()
            view.findViewById<RelativeLayout>(R.id.rtlWagonNote).visibility = View.GONE

            return
        }

        // The empty-state branch above runs even when the fragment is detached; from here on
        // activity-bound work needs isAdded.
        if (!isAdded) return
        cardGround.visibility = View.VISIBLE

        setupWagonLegend(view, list)

        // The first draw always uses -1 so the card opens on the full, unfiltered wheel.
        drawFilteredWagonWheel(-1, list, view)

        // The follow-up step runs 500 ms later on the main looper, giving the wheel time to draw
        // first. If the view is gone by then it still holds the old view reference.
        Handler().postDelayed({
            afterWagonWheelDrawn(list,view)
        },500)

        view.findViewById<TextView>(R.id.tvWagonWheelReset).setOnClickListener { onWagonWheelResetClick(list,view,it) }
    }
    fun setFlag(flag:Boolean){
        compareEnabled=flag
    }
    private fun buildShareLink(){
        // playerInsights must be set before this runs, or the !! throws. Each call appends to
        // helpText, so calling it twice repeats the suffix.
        helpText = helpText.toString() + " - "+playerInsights!!.name+" vs "+opponentName
        helpText = helpText.toString() + " "+getString(
            com.norvirex.gcc.R.string.deep_link_common,
            "https://sports.example/player-insight/" + playerId.toString() + "/"+(activity as PlayerInsighsActivity).playerInsights.name.replace(" ", "-", false)
        )+"#compare"
    }

    private fun loadBowlingComparison() {


        ApiClient2.call(
            "getPlayerBattingComparisonPerformanceAgainstBowlingType",
            NorviRex.apiService.getPlayerBattingComparisonPerformanceAgainstBowlingType(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                playerId?:-1,
                player?.pkPlayerId ?: -1,
                title,
                filterOvers,
                subtitle,
                filterGround,
                extrasPlayerAName,
                extrasPlayerBName,
                wicketsPlayerBName,
                bowlingPositionPlayerAName,
                bowlingStyleFilter
            ),
            object : ApiCallback {

                override fun onResponse(error: ErrorResponse?, success: BaseResponse?) {

                    // The response can arrive after the fragment is detached; returning here
                    // avoids touching a missing view.
                    if (!isAdded) return

                    // On error the whole comparison card is hidden and no parsing is attempted.
                    if (error != null) {
                        e_2.b("err $error")
                        view!!.findViewById<CardView>(R.id.cardBowlingComparision).visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    // The cast throws if success or its data is null, or if data is not a
                    // JsonObject.
                    val responseObj = success?.data as JsonObject
                    e_2.b("getPlayerBowlingComparisonPerformanceAgainstBatsman $responseObj")
                    statistics = gson?.fromJson(responseObj.toString(), Statistics::class.java)

                    view!!.findViewById<TextView>(R.id.tvBowlingComparision).text = statistics?.graphConfig?.name

                    view!!.findViewById<LinearLayout>(R.id.lnrBowlingComparision).visibility = View.VISIBLE

                    // The heading row is shown regardless, but the card appears only when there is
                    // graph data to list.
                    if (statistics?.graphData.isNullOrEmpty()) {
                        view!!.findViewById<CardView>(R.id.cardBowlingComparision).visibility = View.GONE
                    } else {
                        view!!.findViewById<CardView>(R.id.cardBowlingComparision).visibility = View.VISIBLE

                        view!!.findViewById<RecyclerView>(R.id.rvBowlingComparision).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvBowlingComparision).isNestedScrollingEnabled = false
                        val statisticsAdapter = BowlingStatisticsAdapter(com.norvirex.gcc.R.layout.raw_statistics, statistics!!.graphData)
                        view!!.findViewById<RecyclerView>(R.id.rvBowlingComparision).adapter = statisticsAdapter
                        // The style is applied only in the data branch, after the adapter is
                        // attached.
                        applyTextViewStyle(view!!.findViewById(R.id.tvBowlingComparision))
                    }
                }
            }
        )
    }

}
