/*
 * Fetches a player's batting insights under the chosen filters and renders them.
 * loadBattingInsights records isPro, shows a progress dialog and calls the server under TAG. An
 * error or a non-object body goes to showEmpty; anything else is parsed and passed to
 * showBattingInsights. That method fills the stats grid for everyone and, for Pro, builds the
 * position bar chart and types-of-runs pie from the companion helpers, plus the performance table.
 * onDestroyView cancels TAG and hides the stored dialog.
 */
package app.insights.compare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2
import app.util.AppUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BattingPerformanceAgainstAdapterKt
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.model.BattingInsights
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TypeOfRunsGraphModel

/** The batting tab of player insights: fetches the player's batting insights under the chosen filters and shows the stats grid, the charts and the table. */
class BattingInsightsFragment : Fragment() {
    var battingInsights: BattingInsights? = null
    /**
     * Written by each loadBattingInsights and read by showBattingInsights, so a direct call to the
     * latter uses the last value, which is false before any load.
     */
    var isPro = false
    private var progressDialog: android.app.Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_batting_insights, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnUnlockInsights)!!.setOnClickListener {
            // Null when the user is Pro already; the paywall decides, never this screen.
            AppUtils.getProUpgradeIntent(requireActivity(), "PLAYER_INSIGHTS_BATTING", "BATTING", false)?.let { startActivity(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient2.cancel(TAG)
        // The cancelled call is never answered, so its progress dialog is hidden here.
        AppUtils.hideProgress(progressDialog)
    }

    /** Each filter is sent as its comma-joined ids; a null filter is left out of the request. */
    fun loadBattingInsights(playerId: Int, teamIds: String?, tournamentIds: String?, ballTypeIds: String?, matchInningIds: String?,
                            oversIds: String?, yearIds: String?, isPro: Boolean, groundIds: String?, opponentTeamIds: String?, otherIds: String?) {
        // Stored before the request, so the answer renders with the same Pro state.
        this.isPro = isPro
        val dialog = AppUtils.showProgress(activity, true).also { progressDialog = it }
        ApiClient2.call(TAG, NorviRex.apiService.getBattingInsights(AppUtils.getDeviceId(activity), NorviRex.getApp().accessToken2, playerId,
            teamIds, tournamentIds, ballTypeIds, matchInningIds, oversIds, yearIds, groundIds, opponentTeamIds, otherIds, null, null, null),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Hidden before the isAdded check, so a detached page still loses its dialog.
                    AppUtils.hideProgress(dialog)
                    if (!isAdded) return
                    val data = response?.data
                    // An error, or filters that match no record (an empty list), show the empty text.
                    if (error != null || data !is JsonObject) {
                        Logger2.log("get_player_batting_insights err $error")
                        // The server's message takes precedence; the no-data text is used only
                        // when there is no error or the error has no message.
                        showEmpty(error?.message ?: getString(R.string.batting_insights_no_data))
                        return
                    }
                    showBattingInsights(Gson().fromJson(data, BattingInsights::class.java))
                }
            })
    }

    fun showEmpty(message: String?) {
        battingInsights = null
        // Without a view the data is still dropped, but nothing on screen changes.
        val v = view ?: return
        v.findViewById<TextView>(R.id.tvEmpty)!!.apply { text = message; visibility = View.VISIBLE }
        v.findViewById<View>(R.id.layInsights)!!.visibility = View.GONE
        // Both charts are cleared so no earlier insights remain under the hidden block.
        v.findViewById<BarChart>(R.id.chartBattingPosition)!!.clear()
        v.findViewById<PieChart>(R.id.chartTypesOfRuns)!!.clear()
    }

    /** The stats grid is for everyone; the charts and the table only for Pro, a lock stands in their place otherwise. */
    fun showBattingInsights(insights: BattingInsights) {
        // Kept even when there is no view to draw into.
        battingInsights = insights
        val v = view ?: return
        v.findViewById<View>(R.id.tvEmpty)!!.visibility = View.GONE
        v.findViewById<View>(R.id.layInsights)!!.visibility = View.VISIBLE
        v.findViewById<RecyclerView>(R.id.rvStats)!!.apply {
            layoutManager = GridLayoutManager(activity, 3)
            // The grid has three columns; a null batting list shows an empty grid.
            adapter = InsightsAdapter(activity, R.layout.raw_player_insights, insights.batting ?: ArrayList())
        }
        v.findViewById<View>(R.id.viewProLock)!!.visibility = if (isPro) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.layProCharts)!!.visibility = if (isPro) View.VISIBLE else View.GONE
        val positionChart = v.findViewById<BarChart>(R.id.chartBattingPosition)!!
        val runsChart = v.findViewById<PieChart>(R.id.chartTypesOfRuns)!!
        val table = v.findViewById<RecyclerView>(R.id.rvPerformanceAgainst)!!
        // Non-Pro clears both charts and drops the table adapter, so an earlier Pro render does
        // not stay behind the lock.
        if (!isPro) {
            positionChart.clear()
            runsChart.clear()
            table.adapter = null
            return
        }
        val position = insights.playingPositionGraphData
        v.findViewById<TextView>(R.id.tvBattingPosition)!!.text =
            position?.graphConfig?.name ?: getString(R.string.batting_insights_position)
        val positionEntries = battingPositionEntries(position?.graphData)
        // An empty entry list clears the chart instead of giving it an empty data set.
        if (positionEntries.isEmpty()) positionChart.clear()
        else positionChart.data = BarData(BarDataSet(positionEntries, getString(R.string.batting_insights_position)))
        val runEntries = typesOfRunsEntries(insights.typesOfRunsGraphData)
        if (runEntries.isEmpty()) runsChart.clear()
        else runsChart.data = PieData(PieDataSet(runEntries, getString(R.string.batting_insights_types_of_runs)))
        table.layoutManager = LinearLayoutManager(activity)
        table.adapter = BattingPerformanceAgainstAdapterKt(R.layout.raw_batting_performance_against, insights.performanceAgainst ?: ArrayList())
    }

    companion object {
        /**
         * Used both as the call's tag and to cancel it in onDestroyView.
         */
        const val TAG = "get_player_batting_insights"

        /** One bar a batting position, in the server's order: runs as the height, the position as its label. */
        @JvmStatic
        fun battingPositionEntries(graph: List<TitleValueModel>?): ArrayList<BarEntry> {
            val entries = ArrayList<BarEntry>()
            graph?.forEach { item ->
                val runs = item.value?.toFloatOrNull() ?: return@forEach
                // x is the count of bars already added, not the item's index, so skipped items
                // leave no gap. For example, values "12", "n/a" and "30" give bars at x 0 and 1
                // with heights 12 and 30. The title is carried along as the entry's data.
                entries.add(BarEntry(entries.size.toFloat(), runs, item.title))
            }
            return entries
        }

        /** One slice a kind of ball (dots, 1s .. 6s) with its share of balls; kinds with no share are left out. */
        @JvmStatic
        fun typesOfRunsEntries(model: TypeOfRunsGraphModel?): ArrayList<PieEntry> {
            val entries = ArrayList<PieEntry>()
            // A null model gives no slices, which makes the pie get cleared.
            if (model == null) return entries
            // Kinds run in a fixed order with no 5s. For example, with dots 40, 1s 0, 4s 10 and
            // the rest null, only Dots 40 and 4s 10 become slices.
            listOf("Dots" to model.dotsPer, "1s" to model.get1sPer(), "2s" to model.get2sPer(), "3s" to model.get3sPer(),
                "4s" to model.get4sPer(), "6s" to model.get6sPer()).forEach { (label, share) ->
                if (share != null && share > 0f) entries.add(PieEntry(share, label))
            }
            return entries
        }
    }
}
