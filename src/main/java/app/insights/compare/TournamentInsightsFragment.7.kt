package app.insights.compare

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import app.booking.InsightsHost
import app.booking.chart.ChartMarkerView
import app.util.AppUtils
import app.util.ColorUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.MatchInfo
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.TournamentInsights
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import app.tooltip.Tooltip
import java.util.ArrayList

// This file shows part of the TournamentInsightsFragment class: the code that sets up
// the type-of-wickets and winning-count pie charts, the share flow and the deep-link text.
// Members used here but declared elsewhere in the class:
//   fun onPermissionButtonClick(fragment: TournamentInsightsFragment, view: View)
//   fun populateLegend(layout: TableLayout, chart: PieChart)
//   fun trackCardAction(s: String?, s1: String?)
//   fun renderPieChart(chart: PieChart, list: ArrayList<PieEntry>, layout: TableLayout)
//   fun setShareIconsVisible(z: Boolean)
//   fun createShareBitmap(): Bitmap
class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private var tournamentInsights: TournamentInsights? = null
    private var groundId: Int? = null
    private var tournamentId: Int? = null
    private var typeface: Typeface? = null
    private var shareText: String? = ""
    private var graphName = ""
    private var hideTitle = false
    private var filterType = ""
    private var groundName = ""
    private var helpIcon: SquaredImageView? = null

    private var tournamentName = ""

    fun setTournamentInsights(model: TournamentInsights?) {
        tournamentInsights = model
    }

    private var filterModels: ArrayList<FilterModel>? = null

    /**
     * The filters are filled only while the list is empty, so repeated calls do not add
     * duplicates. "All Batter" starts out selected.
     */
    fun initFilters() {
        if (filterModels == null) {
            filterModels = ArrayList()
        }
        if (filterModels != null) {
            if (filterModels!!.size == 0) {
                filterModels!!.add(FilterModel("All Batter", true))
                filterModels!!.add(FilterModel("Left Handed Batter", false))
                filterModels!!.add(FilterModel("Right Handed Batter", false))
            }
        }
    }

    fun bindTypeOfWicketsChart(list: List<OutTypeGraph>) {
        var totalWickets = 0
        val entries2: ArrayList<PieEntry> = ArrayList<PieEntry>()

        val mv2 = ChartMarkerView(activity)
        mv2.setChartView(view?.findViewById(R.id.chartTypeOfWickets))
        view!!.findViewById<PieChart>(R.id.chartTypeOfWickets).marker = mv2

        // Percent mode makes the slice labels show each type's share instead of its raw count.
        view!!.findViewById<PieChart>(R.id.chartTypeOfWickets).setUsePercentValues(true)
        if (list.isNotEmpty()) {
            for (entry in list) {
                totalWickets += entry.totalWickets
                // Only dismissal types with a positive count get a slice. The total still adds
                // every entry, so with counts 4 and 0 the note reads " 4" and the chart shows one
                // slice.
                if (entry.totalWickets.toFloat() > 0.0f) {
                    entries2.add(
                        PieEntry(
                            entry.totalWickets.toFloat(),
                            entry.dismisstypeType,
                            entry.dismisstypeType + " : " + entry.totalWickets
                        )
                    )
                }
            }

            view!!.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvTypeOfWicketsTotalWickets).text =
                " $totalWickets"

            renderPieChart(
                view!!.findViewById<PieChart>(R.id.chartTypeOfWickets),
                entries2,
                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend)
            )
        } else {
            view!!.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote).visibility =
                View.GONE
            // entries2 was created empty just above and is only filled in the non-empty branch, so
            // nothing is cleared here. The chart itself is left with whatever data it had.
            if (entries2.isNotEmpty()) {
                entries2.clear()
            }
        }
    }

    fun bindWinningCountChart(info: MatchInfo?) {
        val mv2 = ChartMarkerView(context)
        mv2.setChartView(view?.findViewById(R.id.chartWinningCount))
        view!!.findViewById<PieChart>(R.id.chartWinningCount).marker = mv2

        val entries2: ArrayList<PieEntry> = ArrayList<PieEntry>()
        // A null count or a count of zero adds no slice. A null info throws here, before anything
        // is drawn.
        info!!.wonCountBatFirst?.let {
            if (info.wonCountBatFirst!! > 0) {
                entries2.add(
                    PieEntry(
                        info.wonCountBatFirst!!.toFloat(), "Matches won batting 1st",
                        "Matches won batting 1st : ${info.wonCountBatFirst!!}"
                    )
                )
            }
        }
        info.wonCountBowlFirst?.let {
            if (info.wonCountBowlFirst!! > 0) {
                entries2.add(
                    PieEntry(
                        info.wonCountBowlFirst!!.toFloat(), "Matches won bowling 1st",
                        "Matches won bowling 1st : ${info.wonCountBowlFirst!!}"
                    )
                )
            }
        }

        // A slice is drawn only for a positive count. Example: won batting first 3 and bowling
        // first 0 gives one slice, at 100%.
        if (entries2.size > 0) {
            val dataset = PieDataSet(entries2, "")

            dataset.sliceSpace = 0f

            dataset.setDrawIcons(false)

            dataset.iconsOffset = MPPointF(0f, 40f)
            dataset.selectionShift = 2f

            dataset.setColors(*ColorUtils.getChartColors(activity))

            val data2 = PieData(dataset)
            // Zero decimal places, because the values are whole counts.
            data2.setValueFormatter(DefaultValueFormatter(0))
            data2.setValueTextSize(12f)
            data2.setValueTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray))
            data2.setValueTypeface(typeface)

            view!!.findViewById<PieChart>(R.id.chartWinningCount).data = data2
            // Passing null removes any highlight left over from earlier data.
            view!!.findViewById<PieChart>(R.id.chartWinningCount).highlightValues(null)
            view!!.findViewById<PieChart>(R.id.chartWinningCount).animateXY(2000, 2000)
            view!!.findViewById<PieChart>(R.id.chartWinningCount).invalidate()

            val table = view!!.findViewById<TableLayout>(R.id.chartWinningCountLegend)

            populateLegend(
                table,
                view!!.findViewById<PieChart>(R.id.chartWinningCount)
            )
            view!!.findViewById<LinearLayout>(R.id.lnrWinningCountNote).visibility =
                View.VISIBLE


            // The note shows info.totalMatches, not the sum of the two slices. It throws if
            // totalMatches is null while a slice exists.
            view!!.findViewById<TextView>(R.id.tvWinningCountTotalMatches).text =
                " ${info.totalMatches!!}"

        } else {
            // clear() runs only when the chart already holds data, so an empty chart is left as it
            // is. The legend rows are also removed so that no entries from an earlier bind stay on
            // screen.
            if (!view!!.findViewById<PieChart>(R.id.chartWinningCount).isEmpty) {
                view!!.findViewById<PieChart>(R.id.chartWinningCount).clear()
            }
            view!!.findViewById<LinearLayout>(R.id.lnrWinningCountNote).visibility = View.GONE

            view!!.findViewById<TextView>(R.id.tvWinningCountTotalMatches).text = " "
            view!!.findViewById<TableLayout>(R.id.chartWinningCountLegend).removeAllViews()
            view!!.findViewById<TableLayout>(R.id.chartWinningCountLegend).visibility =
                View.GONE
        }
    }


    fun shareAsImage() {
        try {

            var fragment = ShareBottomSheetFragment.newInstance(createShareBitmap())

            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Tournament Insights")
            bundle.putString("extra_share_content_name", graphName)

            fragment.arguments = bundle
            // The share icons are turned back on both after show() and in the catch block, so a
            // failed bitmap or dialog does not leave them hidden.
            fragment.show(requireActivity().supportFragmentManager!!, fragment.getTag())

            setShareIconsVisible(true)

        } catch (e: Exception) {
            e.printStackTrace()
            setShareIconsVisible(true)
        }
    }

    fun checkStoragePermissionAndShare() {
        //Marshmallow runtime permission
        when {
            // Below API 23 no runtime permission check is needed, so sharing goes ahead at once.
            Build.VERSION.SDK_INT < 23 -> {
                shareAsImage()
            }
            // Sharing starts directly only when ContextCompat.a returns PERMISSION_GRANTED. Otherwise an
            // explanation dialog is shown, and onPermissionButtonClick handles the user's choice.
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED -> {
                shareAsImage()
            }
            else -> {
                AppUtils.showAlertWithImage(
                    activity,
                    com.norvirex.gcc.R.drawable.files_graphic,
                    (getString(com.norvirex.gcc.R.string.permission_title)),
                    getString(com.norvirex.gcc.R.string.file_permission_msg),
                    getString(com.norvirex.gcc.R.string.im_ok),
                    getString(com.norvirex.gcc.R.string.not_now),
                    View.OnClickListener { view -> onPermissionButtonClick(this, view) },
                    false
                )
            }
        }
    }


    fun showTooltip(view: View, msg: String, delay: Long) {
        // Only a SquaredImageView anchor is stored in helpIcon. For any other anchor, helpIcon
        // keeps its earlier value.
        if (view is SquaredImageView) {
            helpIcon = view
        }
        Tooltip.make(
            requireActivity(),
            Tooltip.Builder(101)
                .style(com.norvirex.gcc.R.style.ToolTipLayout)
                .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
                .animation(Tooltip.ToolTipAnimation.DEFAULT, delay)
                .cancelable(true)
                .text(msg)
                .withArrow(false)
                .listener(this)
                .overlay(true)
                .typeface(typeface)
                .build()
        ).show()
    }


    fun buildShareText() {
        // When hideTitle is set, the link uses groundId and groundName; otherwise it uses
        // tournamentId and tournamentName. A null id is written into the path as "null".
        if (hideTitle) {
            // The hyphen replace runs on the whole formatted string, not just the link, so every
            // space in the surrounding text also becomes a hyphen. The result is appended to any
            // existing shareText, so calling this twice adds a second link.
            shareText = shareText + " " + getString(
                com.norvirex.gcc.R.string.deep_link_common,
                "https://scoreapp.example/ground-insight/" + groundId + "/" + groundName
            )
                .replace(" ", "-")
        } else
            shareText = shareText + " " + getString(
                com.norvirex.gcc.R.string.deep_link_common,
                "https://scoreapp.example/tournament-insight/" + tournamentId + "/" + tournamentName
            )
                .replace(" ", "-")

        trackCardAction(graphName, "share")
    }

}
