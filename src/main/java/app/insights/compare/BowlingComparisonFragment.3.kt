package app.insights.compare

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.LastMatchesAdapter
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.google.gson.Gson

import app.util.AppUtils
import app.booking.InsightsHost

import app.tooltip.Tooltip

/**
 * Comparison screen for two bowlers: each card click selects a graph, records its help text and
 * name, rebuilds the share link and re-renders.
 */
class BowlingComparisonFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private var dataItems: MutableList<WagonWheelDataItem>? = null
    private var allDataItems: MutableList<WagonWheelDataItem>? = null
    private var filterModels: ArrayList<FilterModel>? = null
    private var gson: Gson? = null
    private var player: Player? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var lastMatchesAdapter2: LastMatchesAdapter? = null
    private var compareEnabled: Boolean = false
    private var extraGraphModel2: ExtraGraphModel? = null
    private var cardSelected: Boolean? = false
    private var typeOfRunsFilter: Int? = null
    private var extrasFilter: Int? = null
    private var extrasFilter2: Int? = null
    private var helpText: String? = null
    private var graphName: String? = null
    private var opponentName: String? = null

    companion object {
        // Orders playing position points by their over
        fun compareByOver(graph: PlayingPositionGraph, other: PlayingPositionGraph): Int {
            return graph.over.compareTo(other.over)
        }

        /**
         * Same ordering as compareByOver; both compare over values in ascending order and return
         * the sign from compareTo.
         */
        fun compareOtherByOver(graph: PlayingPositionGraph, other: PlayingPositionGraph): Int {
            return graph.over.compareTo(other.over)
        }
    }

    fun onCurrentFormCardClick(view: View) {
        // Cards are collapsed and help shown before the new card is highlighted and the graph is
        // drawn.
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardCurrentForm))
        // The chain of !! assumes the comparison data and its lastMatches config are loaded before
        // a card can be clicked; any null throws NullPointerException.
        helpText = getBowlingComparison()!!.lastMatches!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.lastMatches!!.graphConfig!!.name
        // helpText and graphName are assigned first because the share link is built after them.
        buildShareLink()
        renderGraph()
    }

    fun getWagonWheelItems(): MutableList<WagonWheelDataItem>? {
        return dataItems
    }

    fun getSecondWagonWheelItems(): MutableList<WagonWheelDataItem>? {
        return allDataItems
    }

    fun onWicketsVideoClick(view: View) {
        // The video id is read from statistics, not from the card's own graph data, so every video
        // button here opens the same clip.
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            // A seek of 0 starts playback from the beginning.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvWicketsInMatches) as TextView,
                "video"
            )
        }
    }

    fun onCurrentFormVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvCurrentForm) as TextView,
                "video"
            )
        }
    }

    fun getLastMatchesAdapter(): LastMatchesAdapter? {
        return lastMatchesAdapter
    }

    fun getSecondLastMatchesAdapter(): LastMatchesAdapter? {
        return lastMatchesAdapter2
    }

    fun togglePlayerA(view: View) {
        // paintFlags == 0 means player A's label is currently drawn without flags, so the first
        // argument is true only in that case; player B is always passed as true here.
        updateWicketsChart(
            requireView().findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName).paintFlags == 0,
            true
        )
    }

    fun togglePlayerB(view: View) {
        // Mirror of togglePlayerA: player A is always passed as true and player B's visibility
        // flag comes from whether its label has no paint flags set.
        updateWicketsChart(
            true,
            requireView().findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName).paintFlags == 0
        )
    }

    fun getExtraGraphModel(): ExtraGraphModel? {
        return extraGraphModel2
    }

    fun showBowlingStatsInfo(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoBowlingStats)

        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.statistics!!.graphConfig!!.helpText,
            0L
        )
    }

    fun showBowlingBadgesInfo(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoBowlingBadges)
        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.badgesData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(
            requireView().findViewById<View>(R.id.tvBowlingBadges) as TextView,
            "info"
        )
    }

    fun showTypeOfRunsInfo(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoTypeOfRuns)
        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.typesOfRunsGraphData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(
            requireView().findViewById<View>(R.id.tvTypeOfRuns) as TextView,
            "info"
        )
    }

    fun onBowlingBadgesCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardBowlingBadges))
        helpText = getBowlingComparison()!!.badgesData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.badgesData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    fun onTypeOfRunsCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardTypeOfRuns))
        helpText = getBowlingComparison()!!.typesOfRunsGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.typesOfRunsGraphData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    fun onTypeOfRunsVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvTypeOfRuns) as TextView,
                "video"
            )
        }
    }

    fun toggleTypesOfRunsPlayerA(view: View) {
        // The paint flags on player A's label decide the first visibility flag; both graph models
        // are passed every time so the chart is redrawn in full.
        showTypesOfRunsChart(
            getRunsGraphModelA(),
            getRunsGraphModelB(),
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName).paintFlags == 0,
            true
        )
    }

    fun toggleTypesOfRunsPlayerB(view: View) {
        // Player A stays true; only player B's flag depends on whether its label's paintFlags is
        // 0.
        showTypesOfRunsChart(
            getRunsGraphModelA(),
            getRunsGraphModelB(),
            true,
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName).paintFlags == 0
        )
    }

    fun updateCardState(show: Boolean, message: String?) {
        showEmptyState(show, message)
    }

    fun showTypeOfRunsFilter(view: View) {
        addDefaultFilters()
        val dialog = FilterDialogFragment.create()
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        // The title comes from the com.norvirex.gcc resource set, not the app R imported above.
        bundle.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_runs))
        bundle.putString("filterType", formLabel)
        bundle.putParcelableArrayList(
            "filter_data",
            filterModels as ArrayList<out Parcelable>
        )
        // typeOfRunsFilter must already be set or the !! throws before the dialog is shown.
        bundle.putInt("selectedFilter", typeOfRunsFilter!!)
        dialog.setArguments(bundle)
        dialog.isCancelable = true
        // The dialog is shown on childFragmentManager with the same tag that the extras filter
        // uses, so only one filter dialog is tracked under that tag at a time.
        dialog.show(childFragmentManager, "fragment_alert")

        // track filter click
        trackCardAction(
            requireView().findViewById<View>(R.id.tvTypeOfRuns) as TextView,
            "filter"
        )
    }

    fun onExtrasInfoClick(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoExtras)
        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.extrasGraphData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(
            requireView().findViewById<View>(R.id.tvExtras) as TextView,
            "info"
        )
    }

    fun onExtrasCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardExtras))
        helpText = getBowlingComparison()!!.extrasGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.extrasGraphData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    fun onExtrasVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvExtras) as TextView,
                "video"
            )
        }
    }

    fun onExtrasFilterClick(view: View) {
        addDefaultFilters()
        val dialog = FilterDialogFragment.create()
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(com.norvirex.gcc.R.string.extras))
        // The extras filter sends positionLabel as its filterType, while the type-of-runs filter
        // sends formLabel.
        bundle.putString("filterType", positionLabel)
        bundle.putParcelableArrayList(
            "filter_data",
            filterModels as ArrayList<out Parcelable>
        )
        // The current selection is read from extrasFilter2, not extrasFilter; it must be non-null
        // here.
        bundle.putInt("selectedFilter", extrasFilter2!!)
        dialog.setArguments(bundle)
        dialog.isCancelable = true
        dialog.show(childFragmentManager, "fragment_alert")

        trackCardAction(
            requireView().findViewById<View>(R.id.tvExtras) as TextView,
            "filter"
        )
    }

    /**
     * The only styling step here is trackCardLoad on the given view.
     */
    fun applyTextViewStyle(textView: TextView) {
        trackCardLoad(textView)
    }
}
