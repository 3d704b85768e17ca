package app.insights.compare

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.SelectPlayerActivity
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.BarChart
import app.booking.InsightsHost
import app.tooltip.Tooltip

class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var teamA: Team? = null
    private var runsModelA: TypeOfRunsGraphModel? = null
    private var runsModelB: TypeOfRunsGraphModel? = null
    private var adapter: HighlightPartnershipAdapter? = null
    private var helpText: String? = null
    private var helpImage: SquaredImageView? = null
    private var filterModels: ArrayList<FilterModel>? = null
    private var graphName: String? = null
    private val tabIndex = 0
    private var selectedFilterName: String? = null
    private var filterType: Int? = null
    private val filterType2 = ""

    fun onCardStatsClick(view: View) {
        // Every card-share handler follows this order. Interaction is turned off and the share
        // icons are hidden first, so they stay out of the captured card view. helpText and
        // graphName are set before shareTeamInsight runs.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardStats)!!)
        helpText = statistics2!!.graphConfig!!.helpText
        graphName = statistics2!!.graphConfig!!.name
        shareTeamInsight()
        // The storage permission check comes last, after the share view and text are set.
        ensureStoragePermission()
    }

    fun onAvgRunScoredCardClick(view: View) {
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardAvgRunScored)!!)
        helpText = averageRuns2!!.graphConfig!!.helpText
        graphName = averageRuns2!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onCurrentFormInfoClick(view: View) {
        // The !! calls throw if lastMatches or its graphConfig is still null. The log call uses
        // safe calls, so it tolerates null.
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoCurrentForm)!!, lastMatches!!.graphConfig!!.helpText, 0L)
        logCardAction(lastMatches?.graphConfig?.name, "info")
    }

    fun onAvgRunScoredChartAClick(view: View) {
        val chartAvgRunScored = this.view?.findViewById<BarChart>(R.id.chartAvgRunScored)
        val tvAvgRunScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamAName)!!
        val tvAvgRunScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunScored)
        // The A-team label's paintFlags being 0 is passed as team A's flag, and team B is always
        // passed true. Only the clicked side is derived from its label's current state, so it can
        // change while the other stays shown.
        drawRunsGraph(chartAvgRunScored, tvAvgRunScoredTeamAName, tvAvgRunScoredTeamBName, ivArrow, averageRuns2!!, tvAvgRunScoredTeamAName.paintFlags == 0, true, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onCurrentFormCardClick(view: View) {
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardCurrentForm)!!)
        helpText = lastMatches!!.graphConfig!!.helpText
        graphName = lastMatches!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunScoredChartBClick(view: View) {
        val chartAvgRunScored = this.view?.findViewById<BarChart>(R.id.chartAvgRunScored)
        val tvAvgRunScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamAName)!!
        val tvAvgRunScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunScored)
        // Mirror of the A handler: team A is fixed to true and only team B's flag comes from its
        // label's paintFlags.
        drawRunsGraph(chartAvgRunScored, tvAvgRunScoredTeamAName, tvAvgRunScoredTeamBName, ivArrow, averageRuns2!!, true, tvAvgRunScoredTeamBName.paintFlags == 0, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onTossInfoClick(view: View) {
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoToss)!!, tossCompare!!.graphConfig!!.helpText, 0L)
        logCardAction(tossCompare?.graphConfig?.name, "info")
    }

    // Buttons of the storage permission dialog
    fun onStorageDialogClick(view: View) {
        when (view.id) {
            // 102 is the request code. The permission result must be matched against the same
            // number.
            com.norvirex.gcc.R.id.btnAction -> requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102)
            // Cancelling only restores the share icons hidden at the start of a card share.
            // Interaction, turned off by setEnabled2(false), is not turned back on here.
            com.norvirex.gcc.R.id.btnCancel -> setShareIconsVisible(true)
        }
    }

    fun onAvgRunGivenInfoClick(view: View) {
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoAvgRunGiven)!!, averageRuns!!.graphConfig!!.helpText, 0L)
        logCardAction(averageRuns?.graphConfig?.name, "info")
    }

    fun onTossCardClick(view: View) {
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardToss)!!)
        helpText = tossCompare!!.graphConfig!!.helpText
        graphName = tossCompare!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunGivenCardClick(view: View) {
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardAvgRunGiven)!!)
        helpText = averageRuns!!.graphConfig!!.helpText
        graphName = averageRuns!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunGivenChartAClick(view: View) {
        val chartAvgRunGiven = this.view?.findViewById<BarChart>(R.id.chartAvgRunGiven)
        val tvAvgRunsGivenTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamAName)!!
        val tvAvgRunsGivenTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunGiven)
        // Same rule as the avg-runs-scored chart: team A's flag follows its label's paintFlags and
        // team B is forced true.
        drawRunsGraph(chartAvgRunGiven, tvAvgRunsGivenTeamAName, tvAvgRunsGivenTeamBName, ivArrow, averageRuns!!, tvAvgRunsGivenTeamAName.paintFlags == 0, true, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onAvgRunGivenChartBClick(view: View) {
        val chartAvgRunGiven = this.view?.findViewById<BarChart>(R.id.chartAvgRunGiven)
        val tvAvgRunsGivenTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamAName)!!
        val tvAvgRunsGivenTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunGiven)
        // Team B's flag follows its label's paintFlags and team A is forced true.
        drawRunsGraph(chartAvgRunGiven, tvAvgRunsGivenTeamAName, tvAvgRunsGivenTeamBName, ivArrow, averageRuns!!, true, tvAvgRunsGivenTeamBName.paintFlags == 0, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onTypesOfRunsInfoClick(view: View) {
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoTypesOfRunsScored)!!, bowlingRunsTeamA!!.graphConfig!!.helpText, 0L)
        logCardAction(bowlingRunsTeamA?.graphConfig?.name, "info")
    }

    fun onTypesOfRunsCardClick(view: View) {
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardTypesOfRunsScored)!!)
        helpText = bowlingRunsTeamA!!.graphConfig!!.helpText
        graphName = bowlingRunsTeamA!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onSelectTeamClick(view: View) {
        val intent = Intent(activity, SelectPlayerActivity::class.java)
        // teamId is sent only when a team is already chosen. Otherwise the picker opens without
        // one.
        if (team != null)
            intent.putExtra("teamId", team!!.pk_teamID)
        intent.putExtra("isSelectTeam", true)
        intent.putExtra("isSample", isCompareReady)
        // The extra key is spelled "isComapre" and must match the key the receiving activity
        // reads.
        intent.putExtra("isComapre", true)
        startActivityForResult(intent, requestCodeSelectTeam)
    }

    fun onTypesOfRunsFilterClick(view: View) {
        // initFilterModels runs first so filterModels holds the options before it is bundled.
        initFilterModels()
        val filterDialog = FilterDialogFragment.newInstance()
        filterDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val args = Bundle()
        args.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_runs))
        args.putString("filterType", headerTitle)
        // The cast throws if filterModels is null. It also requires FilterModel to be Parcelable.
        args.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        // This throws if filterType has not been set.
        args.putInt("selectedFilter", filterType!!)
        filterDialog.arguments = args
        filterDialog.isCancelable = true
        filterDialog.show(childFragmentManager, "fragment_alert")

        // The filter action is logged under the types-of-runs graph name. If that config is
        // missing, the name passed is null.
        logCardAction(bowlingRunsTeamA?.graphConfig?.name, "filter")
    }

    fun onTypesOfRunsChartAClick(view: View) {
        val chartTypesOfRunsScored = this.view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)
        val tvTypesOfRunsScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)!!
        val tvTypesOfRunsScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)!!
        // Both team models are passed whatever the toggle, and only the team A flag is read from
        // its label. The graph config comes from bowlingRunsTeamA for both teams.
        drawTypeOfRunsCharts(chartTypesOfRunsScored, tvTypesOfRunsScoredTeamAName, tvTypesOfRunsScoredTeamBName, graphModel, teamBGraphModel, tvTypesOfRunsScoredTeamAName.paintFlags == 0, true, bowlingRunsTeamA!!.graphConfig!!)
    }

    fun onTypesOfRunsChartBClick(view: View) {
        val chartTypesOfRunsScored = this.view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)
        val tvTypesOfRunsScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)!!
        val tvTypesOfRunsScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)!!
        // Team B's flag comes from its label's paintFlags and team A is fixed to true.
        drawTypeOfRunsCharts(chartTypesOfRunsScored, tvTypesOfRunsScoredTeamAName, tvTypesOfRunsScoredTeamBName, graphModel, teamBGraphModel, true, tvTypesOfRunsScoredTeamBName.paintFlags == 0, bowlingRunsTeamA!!.graphConfig!!)
    }
}
