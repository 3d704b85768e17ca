package app.insights.compare

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.booking.InsightsHost
import app.booking.labels.LabelAxisFormatter
import app.tooltip.Tooltip
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.LargeValueFormatter

class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost,
    Tooltip.TooltipListener {
    var typeface: Typeface? = null

    lateinit var extraRunGivenModel : ExtraRunGivenModel
    var selectedTeam: Int? = null


    fun showExtraRunsChart() {
        try {
            val heightCalories = requireView().findViewById<CardView>(R.id.cardExtraGiven)
            heightCalories.visibility = View.VISIBLE
            val layCal = requireView().findViewById<LinearLayout>(R.id.layExtraGiven)
            layCal.visibility = View.VISIBLE


            // Clears the chart and its touch state before building new data, so bars and
            // highlights from an earlier render don't stay on screen.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).clear()
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).invalidate()
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).resetTracking()


            val yVals1 = ArrayList<BarEntry>()
            val yVals2 = ArrayList<BarEntry>()

            val axisText = ArrayList<String>()
            axisText.addAll(extraRunGivenModel.graphConfig.axisText)

            var teamA = ""
            var teamB = ""
            // Team 0 uses the first two graph entries; otherwise entries 2 and 3 are used when present
            if (selectedTeam == 0) {
                // Series 1 always holds team A's numbers and series 2 team B's, whichever order
                // the first two entries arrive in. In this branch graphData must have at least two
                // entries, or the index throws and the catch hides it.
                if (extraRunGivenModel.graphData[0].teamId== extraRunGivenModel.matchInfo.teamAId) {
                    teamA = extraRunGivenModel.matchInfo.teamAName!!
                    teamB = extraRunGivenModel.matchInfo.teamBName!!

                    // X positions 0 to 4 are wides, no-balls, byes, leg byes and penalty. This
                    // order must line up with the order of graphConfig.axisText, which supplies
                    // the x-axis labels.
                    yVals1.add(BarEntry(0f, extraRunGivenModel.graphData[0].wides.toFloat()))
                    yVals1.add(BarEntry(1f, extraRunGivenModel.graphData[0].noBalls.toFloat()))
                    yVals1.add(BarEntry(2f, extraRunGivenModel.graphData[0].byes.toFloat()))
                    yVals1.add(BarEntry(3f, extraRunGivenModel.graphData[0].legByes.toFloat()))

                    yVals1.add(BarEntry(4f, extraRunGivenModel.graphData[0].penalty.toFloat()))

                    yVals2.add(BarEntry(0f, extraRunGivenModel.graphData[1].wides.toFloat()))
                    yVals2.add(BarEntry(1f, extraRunGivenModel.graphData[1].noBalls.toFloat()))
                    yVals2.add(BarEntry(2f, extraRunGivenModel.graphData[1].byes.toFloat()))
                    yVals2.add(BarEntry(3f, extraRunGivenModel.graphData[1].legByes.toFloat()))

                    yVals2.add(BarEntry(4f, extraRunGivenModel.graphData[1].penalty.toFloat()))

                } else {
                    teamA = extraRunGivenModel.matchInfo.teamBName!!
                    teamB = extraRunGivenModel.matchInfo.teamAName!!

                    yVals2.add(BarEntry(0f, extraRunGivenModel.graphData[0].wides.toFloat()))
                    yVals2.add(BarEntry(1f, extraRunGivenModel.graphData[0].noBalls.toFloat()))
                    yVals2.add(BarEntry(2f, extraRunGivenModel.graphData[0].byes.toFloat()))
                    yVals2.add(BarEntry(3f, extraRunGivenModel.graphData[0].legByes.toFloat()))

                    yVals2.add(BarEntry(4f, extraRunGivenModel.graphData[0].penalty.toFloat()))

                    yVals1.add(BarEntry(0f, extraRunGivenModel.graphData[1].wides.toFloat()))
                    yVals1.add(BarEntry(1f, extraRunGivenModel.graphData[1].noBalls.toFloat()))
                    yVals1.add(BarEntry(2f, extraRunGivenModel.graphData[1].byes.toFloat()))
                    yVals1.add(BarEntry(3f, extraRunGivenModel.graphData[1].legByes.toFloat()))
                    yVals1.add(BarEntry(4f, extraRunGivenModel.graphData[1].penalty.toFloat()))

                }
            } else {
                teamA = extraRunGivenModel.matchInfo.teamAName!!
                teamB = extraRunGivenModel.matchInfo.teamBName!!
                // With two or fewer graph entries, both series stay empty for this selection and
                // no data set is added to the chart.
                if (extraRunGivenModel.graphData.size > 2) {
                    // Entry 2 goes to the first series when its team is team A, otherwise to the
                    // second. Entry 3 below is checked against team B instead, so both entries can
                    // land in the same series and leave the other empty.
                    if (extraRunGivenModel!!.graphData[2].teamId== extraRunGivenModel.matchInfo.teamAId) {
                        yVals1.add(BarEntry(0f,extraRunGivenModel!!.graphData[2].wides.toFloat()))
                        yVals1.add(BarEntry(1f,extraRunGivenModel!!.graphData[2].noBalls.toFloat()))
                        yVals1.add(BarEntry(2f,extraRunGivenModel!!.graphData[2].byes.toFloat()))
                        yVals1.add(BarEntry(3f,extraRunGivenModel!!.graphData[2].legByes.toFloat()))

                        yVals1.add(BarEntry(4f,extraRunGivenModel!!.graphData[2].penalty.toFloat()))

                    } else {
                        yVals2.add(BarEntry(0f,extraRunGivenModel!!.graphData[2].wides.toFloat()))
                        yVals2.add(BarEntry(1f,extraRunGivenModel!!.graphData[2].noBalls.toFloat()))
                        yVals2.add(BarEntry(2f,extraRunGivenModel!!.graphData[2].byes.toFloat()))
                        yVals2.add(BarEntry(3f,extraRunGivenModel!!.graphData[2].legByes.toFloat()))

                        yVals2.add(BarEntry(4f,extraRunGivenModel!!.graphData[2].penalty.toFloat()))

                    }
                }
                if (extraRunGivenModel.graphData.size > 3) {
                    if (extraRunGivenModel!!.graphData[3].teamId == extraRunGivenModel.matchInfo.teamBId) {
                        yVals2.add(BarEntry(0f,extraRunGivenModel!!.graphData[3].wides.toFloat()))
                        yVals2.add(BarEntry(1f,extraRunGivenModel!!.graphData[3].noBalls.toFloat()))
                        yVals2.add(BarEntry(2f,extraRunGivenModel!!.graphData[3].byes.toFloat()))
                        yVals2.add(BarEntry(3f,extraRunGivenModel!!.graphData[3].legByes.toFloat()))

                        yVals2.add(BarEntry(4f,extraRunGivenModel!!.graphData[3].penalty.toFloat()))
                    } else {
                        yVals1.add(BarEntry(0f,extraRunGivenModel!!.graphData[3].wides.toFloat()))
                        yVals1.add(BarEntry(1f,extraRunGivenModel!!.graphData[3].noBalls.toFloat()))
                        yVals1.add(BarEntry(2f,extraRunGivenModel!!.graphData[3].byes.toFloat()))
                        yVals1.add(BarEntry(3f,extraRunGivenModel!!.graphData[3].legByes.toFloat()))

                        yVals1.add(BarEntry(4f,extraRunGivenModel!!.graphData[3].penalty.toFloat()))

                    }
                }
            }

            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).xAxis.valueFormatter =
                LabelAxisFormatter(axisText)

            var set1: BarDataSet
            var set2: BarDataSet
            val data: BarData
            data = BarData()
            if (yVals1.size > 0) {
                // The legend rows always show the matchInfo team names. The data set labels use
                // teamA and teamB, which may be swapped in the branch above.
                requireView().findViewById<TextView>(R.id.tvExtraGivenA).text =
                    extraRunGivenModel.matchInfo.teamAName
                // color[0] belongs to series 1 and color[1] to series 2. Color.parseColor throws
                // on a bad colour string or a short list, and the catch swallows it, leaving the
                // chart half configured.
                requireView().findViewById<SquaredImageView>(R.id.ivExtraGivenA).setBackgroundColor(
                    Color.parseColor(
                        extraRunGivenModel.graphConfig.color[0]
                    )
                )
                set1 = BarDataSet(yVals1, teamA)
                set1.setDrawValues(false)
                set1.color = Color.parseColor(extraRunGivenModel.graphConfig.color[0])
                set1.setDrawIcons(true)
                data.addDataSet(set1)
            }
            if (yVals2.size > 0) {
                requireView().findViewById<TextView>(R.id.tvExtraGivenB).text =
                    extraRunGivenModel.matchInfo.teamBName
                requireView().findViewById<SquaredImageView>(R.id.ivExtraGivenB).setBackgroundColor(
                    Color.parseColor(
                        extraRunGivenModel.graphConfig.color[1]
                    )
                )
                set2 = BarDataSet(yVals2, teamB)
                set2.setDrawValues(false)
                set2.color = Color.parseColor(extraRunGivenModel.graphConfig.color[1])
                set2.setDrawIcons(true)
                data.addDataSet(set2)
            }

            data.setValueFormatter(LargeValueFormatter())
            data.setValueTypeface(typeface)
            data.setValueTextColor(Color.WHITE)
            // Value drawing is turned back on for all sets here, which overrides the
            // setDrawValues(false) calls above.
            data.setDrawValues(true)
            data.setValueTextSize(12f)


            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).data = data
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).barData.barWidth = 0.4f

            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).xAxis.axisMinimum =
                -requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).barData.barWidth / 2f
            // Upper bound is the longer series length minus half the 0.4 bar width. With five
            // categories that is 5 - 0.2 = 4.8, and the lower bound is -0.2, so the axis spans 0.2
            // either side of the category range.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).xAxis.axisMaximum =
                (if (yVals1.size > yVals2.size) yVals1.size.toFloat() else yVals2.size.toFloat()) - requireView().findViewById<BarChart>(
                    R.id.chartExtraRunGiven
                ).barData.barWidth / 2f

            val barSpace = 0.03f
            // These widths override the 0.4 set on barData above, because groupBars applies
            // barWidth to every set. The 0.4 value is then used only for the axis bounds and the
            // group start.
            val barWidth = 0.14f

            // groupBars needs two data sets. The group width is 2 × (0.14 + 0.03) + groupSpace,
            // and groupSpace is the 0.4 bar width passed here as the start. That gives 0.34 + 0.4
            // = 0.74 per group. When only one side has entries, this call throws and the catch
            // below ends the render part way.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).groupBars(
                -requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).barData.barWidth / 2f,
                barWidth,
                barSpace
            )

            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).invalidate()
            // Both axes animate for 1500 ms after the redraw.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven).animateXY(1500, 1500)


        } catch (e: Exception) {

        }
    }


}
