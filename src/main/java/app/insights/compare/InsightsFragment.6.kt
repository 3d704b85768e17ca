package app.insights.compare

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.AppUtils

import com.norvirex.android.view.SquaredFrameLayout
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.PlayerLegendAdaperKt
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry

class InsightsFragment: Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {

    lateinit var typeOfWicketsModel: TypeOfWicketsModel
    var typeOfWicketsFilter: Int? = null // 0 selects innings 1 and 2, any other value the later innings

    /**
     * Shows or hides the info, share and video icons of every insights card together. Call it only
     * while the fragment's view exists, since every lookup uses view!!.
     */
    fun setIconsVisible(visible: Boolean) {
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoQuickInsights).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareQuickInsights).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoExtraGiven).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareExtraGiven).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoTypeOfWickets).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareTypeOfWickets).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestFiveOver).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBestFiveOver).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestBatsman).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBestBatsman).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoCaptaincyGrid).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareCaptaincyGrid).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBoundariesInOver).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBoundariesInOver).visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBallWiseBoundaryPercentage).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBallWiseBoundaryPercentage).visibility =
            if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoQuickInsights).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoExtraGiven).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoTypeOfWickets).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestFiveOver).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestBatsman).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoCaptaincyGrid).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBoundariesInOver).visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBallWiseBoundaryPercentage).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Builds one fixed 80dp-wide cell for the captaincy grid. A non-empty player name wins and
     * shows text. Otherwise a usable colour shows a filled square.
     */
    fun createCaptaincyGridItem(playerName: String?, color: String?): View {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.raw_captaincy_grid_item, null)

        val tvBowlerName = view.findViewById<TextView>(R.id.tvBowlerName)
        val frmGrid = view.findViewById<SquaredFrameLayout>(R.id.frmGrid)
        val rtlMainContent = view.findViewById<RelativeLayout>(R.id.rtlMainContent)
        // The whole cell gets this background first. The colour square and the name text are then
        // shown on top of it.
        rtlMainContent.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.sign_up_text_light
            )
        )

        if (!playerName.isNullOrEmpty()) {
            tvBowlerName.visibility = View.VISIBLE
            frmGrid.visibility = View.GONE
            tvBowlerName.text = playerName
        } else {
            // If the name is empty and the colour is null, empty or rejected by
            // AppUtils.isValidColor, neither visibility is changed. The cell then stays as the
            // layout inflated it, apart from the background.
            if (color!=null && color.isNotEmpty() && AppUtils.isValidColor(color)) {
                tvBowlerName.visibility = View.GONE
                frmGrid.visibility = View.VISIBLE
                frmGrid.setBackgroundColor(Color.parseColor(color))
            }
        }

        // The view was inflated with a null parent, so its XML layout params are not applied.
        // Width and height are set here instead.
        val param = RelativeLayout.LayoutParams(AppUtils.dpToPx(activity, 80), RelativeLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = param

        return view

    }

    /**
     * Needs typeOfWicketsModel assigned and the fragment view created, or the lateinit access or
     * the view!! calls throw. The section is shown before any data is checked, so an empty
     * graphData still shows it with empty charts.
     */
    fun loadTypeOfWicketsGraph() {
        view!!.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layTypeOfWickets).visibility = View.VISIBLE
        val teamAValues = ArrayList<PieEntry>()
        val teamBValues = ArrayList<PieEntry>()
        val teamAistMyList: ArrayList<Int> = ArrayList<Int>()
        val teamBistMyList: ArrayList<Int> = ArrayList<Int>()
        val legendColorIds = ArrayList<Int>()
        val legendTitle = ArrayList<String>()

        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTypeOfWicketsTitle).text = typeOfWicketsModel.graphConfig.name

        // A name is only set when at least one row for that team passes the innings filter. If
        // none do, the chart gets an empty centre title and no entries.
        var teamAName = ""
        var teamBName = ""

        // With no rows, both charts and the legend are built from empty lists.
        if (typeOfWicketsModel.graphData.size > 0) {
            for (i in 0 until typeOfWicketsModel.graphData.size) {
                val count = typeOfWicketsModel.graphData[i].totalCount
                // Every row is expected to carry dismissType, inning and dismissTypeId. A null in
                // any of them throws instead of skipping the row.
                val cardTitle = typeOfWicketsModel.graphData[i].dismissType!!

                // A null filter also lands here, so until a value is chosen only innings above 2
                // are charted. Only a filter of exactly 0 takes the branch for innings 1 and 2.
                if (typeOfWicketsFilter != 0) {
                    if (typeOfWicketsModel.graphData[i].inning!! > 2) {
                        // A row whose teamId matches neither team in matchInfo is ignored. Its
                        // dismissal then adds nothing to either chart or to the legend.
                        if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamAId) {
                            teamAName = typeOfWicketsModel.matchInfo.teamAName!!
                            // The third PieEntry argument carries the "type: count" label as the
                            // entry's data, alongside the plain title used as the slice label.
                            val txt = "$cardTitle: $count"
                            teamAValues.add(
                                PieEntry(
                                    count.toFloat(),
                                    cardTitle,
                                    txt
                                )
                            )

                            // dismissTypeId is 1-based against graphConfig.color, so id 1 takes
                            // color[0] and id 3 takes color[2]. An id of 0 or one beyond the
                            // colour list throws here.
                            teamAistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))

                            legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                            legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                        } else if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamBId) {
                            teamBName = typeOfWicketsModel.matchInfo.teamBName!!

                            val txt = "$cardTitle: $count"
                            teamBValues.add(
                                PieEntry(
                                    count.toFloat(),
                                    cardTitle,
                                    txt
                                )
                            )
                            teamBistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))

                            legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                            legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                        }
                    }
                } else if (typeOfWicketsModel.graphData[i].inning!! <= 2) {
                    if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamAId) {
                        teamAName = typeOfWicketsModel.matchInfo.teamAName!!

                        val txt = "$cardTitle: $count"
                        teamAValues.add(
                            PieEntry(
                                count.toFloat(),
                                cardTitle,
                                txt
                            )
                        )
                        teamAistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))
                        legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                        legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                    } else if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamBId) {
                        teamBName = typeOfWicketsModel.matchInfo.teamBName!!

                        val txt = "$cardTitle: $count"
                        teamBValues.add(
                            PieEntry(
                                count.toFloat(),
                                cardTitle,
                                txt
                            )
                        )
                        teamBistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))
                        legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                        legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                    }
                }

            }
        }


        // Find the unique elements from legendColorIds and legendTitle
        val uniqueColors = legendColorIds.distinct()
        // distinct() keeps the first occurrence of each value. That keeps the legend order the
        // same as the order rows arrived in graphData.
        val uniqueNames = legendTitle.distinct()

        val players = ArrayList<PlayerDataItem>()
        for (i in 0 until uniqueNames.size) {
            // Both lists keep first-appearance order, so the i-th distinct name is matched with
            // the i-th distinct id's colour by position. The colour lookup uses the same 1-based
            // shift as the pie slices, so id 2 reads color[1].
            val player = PlayerDataItem(uniqueNames[i],typeOfWicketsModel.graphConfig.color[uniqueColors[i]-1])
            players.add(player)
        }



        // The adapter receives one PlayerDataItem per distinct dismissal type, holding its name
        // and its colour string.
        val adapter = PlayerLegendAdaperKt(
            activity!!,
            R.layout.raw_player_legend,
            players
        )
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTypeOfWicketLegend).adapter = adapter

        // The trailing blank lines push the team name upward inside the centre text area.
        view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamA).centerText = teamAName + "\n\n\n"
        view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamB).centerText = teamBName + "\n\n\n"

        showPieChart(
            view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamA),
            teamAValues,
            teamAistMyList,
            teamAName
        )

        showPieChart(
            view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamB),
            teamBValues,
            teamBistMyList,
            teamBName
        )

    }
}
