/*
 * Fetches a team's insight statistics for the stored filters and fills a column of cards: a stats
 * grid, current form, toss, overall insights, boundaries, team combination, runs-per-over bar
 * charts, top batsmen and bowlers, player of the match, types-of-runs charts and an extras pie. It
 * also handles the cards' info, share, help-video and filter buttons. onViewCreated creates the
 * Gson instance, lays out the lists, wires the listeners and configures the charts hidden. The
 * host then calls bindTeamInsights, which stores the filters and, 400 ms later, runs resetAdapter
 * and loadTeamInsights; the response is parsed into teamInsights and each card is bound or hidden.
 * Charts carry tag 1 while unseen, and the scroll listener animates each one once through
 * animateCharts and revealViewIfVisible. A share hides the card buttons, stores the card view and
 * text, appends the deep link, checks the storage permission, then draws the card into a framed
 * bitmap for the share sheet before restoring the buttons.
 */
package app.insights.compare

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.insights.PlayerOfTheMatchAdapter
import com.norvirex.norvirex.insights.TeamCombinationAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamInsights
import com.norvirex.norvirex.model.TeamLastMatches
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TopBatsman
import com.norvirex.android.view.SquaredImageView
import com.norvirex.gcc.R
import com.google.gson.Gson
import app.tooltip.Tooltip
import app.booking.InsightsHost
import app.util.AppUtils
import android.graphics.Rect
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.user.InsightsCallback
import com.norvirex.norvirex.insights.CurrentFormViewAllActivity
import com.norvirex.norvirex.insights.TeamInsighsActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import androidx.recyclerview.widget.GridLayoutManager
import app.tooltip.Tooltip.TooltipListener
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.norvirex.android.view.TextView
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import app.util.showErrorToast
import app.util.showSuccessToast
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2
import android.os.Handler
import android.widget.TableRow
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import app.tooltip.Tooltip.CardStateEvent
import java.math.BigDecimal
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_team_insights.*
import app.core.main.Analytics
import app.booking.chart.ChartMarkerView
import app.util.ColorUtils
import com.norvirex.norvirex.insights.InsightsGraphConfigKt
import com.norvirex.norvirex.model.ExtraGraphModel
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import java.text.DecimalFormat
import com.norvirex.norvirex.R as AppR
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.charts.OverLabelFormatter
import app.util.GridSpacingDecoration
import androidx.recyclerview.widget.DividerItemDecoration
import com.github.mikephil.charting.components.MarkerView
import android.Manifest
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.norvirex.norvirex.insights.StatementAdapter
import android.graphics.Paint
import android.os.Build
import android.util.TypedValue
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.TossInsights
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import app.booking.chart.AxisLabelFormatter


// Team insights screen: the handlers for the share, info,
// help-video and filter controls, plus the view state they share.
class TeamInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    /**
     * Label for the types-of-runs-given filter. onTypeOfRunsGivenFilterClick hands it to the
     * dialog as filterType through getTeamTitle, and onFilterChanged compares its label argument
     * with it, ignoring case, to route a result to the runs-given chart.
     */
    private val labelText = "filterTypesOfRunsGiven"
    /**
     * Label for the types-of-runs-scored filter, handed over through getTeamSubtitle. It must
     * differ from labelText, or onFilterChanged would always take its first branch.
     */
    private val fragmentTag = "filterTypesOfRunsScored"
    private val requestCode = 501
    /**
     * First filter value sent with the insights request; bindTeamInsights stores it.
     */
    var filterType: String? = null
    private var filterValue: String? = null
    private var filterTitle: String? = null
    private var graphName: String? = null
    private var graphType: String? = null
    private var graphSubtitle: String? = null
    private var selectedTab: String? = null
    private var selectedOption: String? = null

    private var squaredImageView: SquaredImageView? = null
    private var shareView: View? = null
    private var shareText: String? = null
    private var shareTitle: String? = null

    /**
     * Selected team. createShareBitmap prints its name in the header and shareTeamInsight puts it
     * in the deep link, both through !!, so bindTeamInsights must have set it before any share.
     */
    var team: Team? = null
    private var gson: Gson? = null
    var typeface: Typeface? = null
    private var insightsData: TeamInsights? = null
    private var titleValueList: List<TitleValueModel>? = null
    /**
     * Team id kept as a string. It is sent with the insights request and logged as teamId with
     * each analytics event. It also goes into the deep link and is returned by teamName and
     * getFilterTypeName. The view-all and player screens parse it to an integer, so it must be
     * numeric there.
     */
    var contentId: String = "0"
    /**
     * Backing value for isShowInsights and setShowInsights; the share handlers set it to false.
     */
    private var cardExpanded: Boolean? = false
    /**
     * Last matches from the latest response. The current-form card binds from this list, and
     * getLastMatches and setTeamLastMatches expose it.
     */
    private var lastMatches: List<TeamLastMatches>? = null
    private var topBatsmen: List<TopBatsman>? = null

    private var batsmanFaceOffAdapter: FaceOffAdapter? = null
    private var bowlerFaceOffAdapter: FaceOffAdapter? = null
    private var insightsAdapter: InsightsAdapter? = null
    private var teamLastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamCombinationAdapter: TeamCombinationAdapter? = null
    private var topBatsManAdapter: TopBatsManAdapter? = null
    private var topBowlerAdapter: TopBowlerAdapter? = null
    private var playerOfTheMatchAdapter: PlayerOfTheMatchAdapter? = null

    private var runsGivenGraphList: List<TeamRunsGivenGraph>? = null
    private var runsScoredGraphList: List<TeamRunsGivenGraph>? = null

    /**
     * Filter options shared by both types-of-runs dialogs. initTypeFilters fills it once with All,
     * LHB and RHB; their indexes 0, 1 and 2 are the values that runsGivenFilter and
     * runsScoredFilter hold.
     */
    private var filterModels: ArrayList<FilterModel>? = null
    /**
     * Selected runs-given filter index (0 All, 1 LHB, 2 RHB). It is sent to the dialog as
     * selectedFilter and drives both updateRunsGivenChart and the icon tint. bindTeamInsights
     * resets it to 0.
     */
    private var runsGivenFilter: Int? = 0
    /**
     * Same index for the types-of-runs-scored chart, driving updateRunsScoredChart.
     */
    private var runsScoredFilter: Int? = 0
    private val playerProfileFilters = ArrayList<FilterPlayerProfile>()
    private var battingFilters = ArrayList<FilterModel>()
    private var bowlingFilters = ArrayList<FilterModel>()
    private var inningsFilters = ArrayList<FilterModel>()
    private var overFilters = ArrayList<FilterModel>()
    private var ballTypeFilters = ArrayList<FilterModel>()

    /**
     * The companion handlers take the fragment as an argument and act on its fields; setListeners
     * passes this. Each info handler anchors a tooltip and logs an info action. Each share handler
     * runs the same share sequence as the member card-click handlers.
     */
    companion object {
        const val STATE_DEFAULT = 1
        // The extra keys the player, wagon-wheel and scoreboard screens read.
        const val EXTRA_PLAYER_ID = "playerId"
        const val EXTRA_PLAYER_NAME = "playerName"
        const val EXTRA_TEAM_ID = "teamId"
        const val EXTRA_MATCH_ID = "match_id"
        // Shows the overall-insights help text below its info icon with no fade delay. Each !!
        // throws if the view is gone or the config lacks the card or its help text. The analytics
        // call uses safe calls, so a missing name is passed on as null.
        fun onOverallInsightsInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamOverAllInsights)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamOverallInsights!!.helpText!!,
                0L
            )
            // Logged as an info action for the card, with contentId as the team id.
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.teamOverallInsights?.name,
                "info"
            )
        }

        // Runs-scored chart tooltip, following the same pattern as the overall-insights info
        // handler.
        fun onRunsScoredInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsScored)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsScoredGraph!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.teamRunsScoredGraph?.name,
                "info"
            )
        }

        // Types-of-runs-scored tooltip, anchored to its own info icon.
        fun onTypeOfRunsScoredInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsScored)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsScoredGraphData!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.typeOfRunsScoredGraphData?.name,
                "info"
            )
        }

        // Team-runs-given tooltip; the config must hold teamRunsGivenGraph with help text.
        fun onRunsGivenInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsGiven)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsGivenGraph!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.teamRunsGivenGraph?.name,
                "info"
            )
        }

        // Types-of-runs-given tooltip, read from typeOfRunsGivenGraphData.
        fun onTypeOfRunsGivenInfoClick(fragment: TeamInsightsFragment, view: View) {
            fragment.showTooltip(
                fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsGiven)!!,
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsGivenGraphData!!.helpText!!,
                0L
            )
            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.typeOfRunsGivenGraphData?.name,
                "info"
            )
        }


        // Share sequence. First it hides the card buttons so the captured card is drawn without
        // them, points shareView at the card, and takes shareText and shareTitle from the card
        // config. Then shareTeamInsight appends the deep link and logs the share, and
        // requestPermission leads on to shareInsights.
        fun onCurrentFormClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            // Assigns shareView directly rather than through setRootView, so rootView keeps its
            // previous card; createShareBitmap reads only shareView.
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardCurrentForm)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.currentForm!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.currentForm!!.name


            // Must follow the two assignments, because it appends to shareText and logs
            // shareTitle. Reassigning shareText from the config on each share keeps the link from
            // being appended twice.
            fragment.shareTeamInsight()

            // Shares at once when the permission is held or the API level is below 23. Otherwise
            // it shows the explanation dialog, and the share waits for onRequestPermissionsResult.
            fragment.requestPermission()
        }

        // Share sequence for the overall-insights card, as in onCurrentFormClick.
        fun onOverallInsightsClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamOverAllInsighs)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamOverallInsights!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamOverallInsights!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        // Share sequence for the types-of-runs-scored card.
        fun onTypeOfRunsScoredClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTypeOfRunsScored)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsScoredGraphData!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsScoredGraphData!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        // Share sequence for the team-runs-scored card.
        fun onRunsScoredClick(fragment: TeamInsightsFragment, view: View) {
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamRunsScored)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsScoredGraph!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.teamRunsScoredGraph!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        /**
         * Like the other share handlers, this one sets shareTitle from the card config.
         */
        fun onTypeOfRunsGivenClick(fragment: TeamInsightsFragment, view: View) {
            // Share sequence for the types-of-runs-given card; the captured view is
            // cardTypeOfRunsGiven.
            fragment.setShowInsights(false)
            fragment.setInsightsButtonsVisible(false)
            fragment.shareView = fragment.view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTypeOfRunsGiven)!!
            fragment.shareText =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsGivenGraphData!!.shareText
            fragment.shareTitle =
                fragment.teamInsights!!.insightsGraphConfigKt!!.typeOfRunsGivenGraphData!!.name


            fragment.shareTeamInsight()

            fragment.requestPermission()
        }

        // Opens the filter dialog for the types-of-runs-given chart and logs a filter action.
        fun onTypeOfRunsGivenFilterClick(fragment: TeamInsightsFragment, view: View) {
            // initTypeFilters must fill filterModels first. Casting a null list
            // or unwrapping a null runsGivenFilter below would throw.
            fragment.initTypeFilters()
            // The dialog has no title bar. Its target fragment is set to this fragment further
            // down.
            val dialogFragment = FilterDialogFragment.newInstance().apply { setStyle(DialogFragment.STYLE_NO_TITLE, 0) }
            dialogFragment.apply {
                val bundle = Bundle()
                bundle.putString("dialog_title", fragment.getString(R.string.type_of_runs_given))
                bundle.putString("filterType", fragment.getTeamTitle())
                bundle.putParcelableArrayList(
                    "filter_data",
                    fragment.filterModels as java.util.ArrayList<out Parcelable>
                )
                // The current selection index (0, 1 or 2), so the dialog opens on it.
                bundle.putInt("selectedFilter", fragment.runsGivenFilter!!)
                bundle.putString(
                    "filterExtraNote",
                    fragment.getString(R.string.info_msg_for_lhb_rhb)
                )
                this.arguments = bundle
                this.isCancelable = true
                this.setTargetFragment(fragment, 0);
            }
            // Shown with the activity's fragment manager under the tag fragment_alert, the same
            // tag the runs-scored filter uses.
            dialogFragment.show(fragment.requireActivity().supportFragmentManager, "fragment_alert")

            fragment.trackCardAction(
                fragment.teamInsights?.insightsGraphConfigKt?.typeOfRunsGivenGraphData?.name,
                "filter"
            )
        }

        // Click handler for the storage-permission explanation dialog. Cancel only brings the card
        // buttons back, since no share will follow. The action button asks for
        // WRITE_EXTERNAL_STORAGE with request code 102, the code onRequestPermissionsResult
        // checks.
        fun onPermissionDialogClick(fragment: TeamInsightsFragment, view: View) {
            when (view.id) {
                R.id.btnCancel -> {
                    fragment.setInsightsButtonsVisible(true)
                }

                R.id.btnAction -> {
                    // Fragment.requestPermissions, so the result comes back to this fragment's
                    // onRequestPermissionsResult.
                    fragment.requestPermissions(
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                        102
                    )
                }
            }
        }
    }


    /**
     * Runs-scored counterpart of onTypeOfRunsGivenFilterClick. It uses the same shared
     * filterModels, but the dialog gets fragmentTag as filterType and runsScoredFilter as the
     * selection.
     */
    fun onRunsScoredFilterClick(view: View) {
        initTypeFilters()

        val filter = FilterDialogFragment.newInstance()
        filter.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_runs_scored))
        bundle.putString("filterType", getTeamSubtitle())
        bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        // runsScoredFilter starts at 0, and bindTeamInsights sets it back to 0.
        bundle.putInt("selectedFilter", runsScoredFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        filter.arguments = bundle
        filter.isCancelable = true
        filter.setTargetFragment(this, 0)
        filter.show(requireActivity().supportFragmentManager, "fragment_alert")
        // Logs the filter action under the name of the runs-scored config.
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.runsScored()?.name, "filter")
    }


    /**
     * Shares the extras card. setRootView sets both rootView and shareView, so createShareBitmap
     * captures cardExtras.
     */
    fun onShareClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)

        // !! on the next line throws if the fragment has no view.
        val cardExtras = getView()?.findViewById<View>(com.norvirex.norvirex.R.id.cardExtras)
        setRootView(cardExtras!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.extras()!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.extras()!!.name
        shareTeamInsight()
        // Shares directly when the permission is held; otherwise it asks first.
        checkStoragePermissionAndShare()
    }


    fun onCurrentFormInfoClick(view: View) {
        val ivInfoCurrentForm = getView()?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCurrentForm)
        // The current-form tooltip uses the lastMatches config's helpText, as the extras
        // tooltip uses its helpText.
        showTooltip(ivInfoCurrentForm!!, getTeamInsights()!!.insightsGraphConfigKt!!.lastMatches()!!.helpText, 0)
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.lastMatches()?.name, "info")
    }

    /**
     * Extras info tooltip; !! throws when the view or the extras config is missing.
     */
    fun onExtrasInfoClick(view: View) {
        val ivInfoExtras = getView()?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoExtras)
        showTooltip(ivInfoExtras!!, getTeamInsights()!!.insightsGraphConfigKt!!.extras()!!.helpText, 0)
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.extras()?.name, "info")
    }


    /**
     * Opens the batting help video from second 0 in the video player activity and logs a video
     * action. When the video id is empty, nothing happens. setListeners binds this handler to the
     * current-form video icon.
     */
    fun onBattingHelpClick(view: View) {
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.batting()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.batting()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.batting()?.name, "video")
        }
    }


    /**
     * Opens the bowling help video; setListeners binds it to the toss-insights video icon.
     */
    fun onBowlingHelpClick(view: View) {
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.bowling()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.bowling()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.bowling()?.name, "video")
        }
    }

    /**
     * Opens the fielding help video; setListeners binds it to the team-combination video icon.
     */
    fun onFieldingHelpClick(view: View) {
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.fielding()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.fielding()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.fielding()?.name, "video")
        }
    }


    /**
     * Opens the form help video; setListeners binds it to the overall-insights video icon.
     */
    fun onFormHelpClick(view: View) {
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.form()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.form()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.form()?.name, "video")
        }
    }

    /**
     * Opens the extrasHelp video; setListeners binds it to the team-runs-given video icon.
     */
    fun onExtrasHelpClick(view: View) {
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.extrasHelp()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.extrasHelp()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.extrasHelp()?.name, "video")
        }
    }

    /**
     * Opens the partnership help video; setListeners binds it to the team-runs-scored video icon.
     */
    fun onPartnershipHelpClick(view: View) {
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.partnership()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.partnership()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.partnership()?.name, "video")
        }
    }

    @get:JvmName("teamInsightsValue") var teamInsights: TeamInsights? = null

    var titleValueModels: List<TitleValueModel>? = null

    var faceOffAdapter: FaceOffAdapter? = null

    var lastMatchesAdapter: TeamLastMatchesAdapter? = null

    var topBatsmanAdapter: TopBatsManAdapter? = null

    var runsGivenGraphData: List<TeamRunsGivenGraph>? = null

    val sourceScreen: String = ""

    val sourceTag: String = ""

    val playerFilters: ArrayList<FilterPlayerProfile> = ArrayList()

    var filterList: ArrayList<FilterModel>? = null

    var selectedFilterList: ArrayList<FilterModel>? = null


    /**
     * Opens the full current-form list. The host activity must be a TeamInsighsActivity, or the
     * cast throws, and contentId must parse as an integer. The host's tournament, over, team,
     * ball-type, innings, year, ground, opponent and other filters are forwarded as extras.
     */
    fun openCurrentFormViewAll() {
       startActivity(Intent(activity, CurrentFormViewAllActivity::class.java).apply {
           putExtra("activity_title", team?.name)
           putExtra("extra_type", InsightsType.TEAM_INSIGHTS)
           putExtra("Conntent Id", Integer.parseInt(contentId))
           // Inside apply this local hides Fragment.activity and holds the cast host.
           val activity =activity as TeamInsighsActivity
           putExtra("tournaments", activity.tournaments)
           putExtra("overs", activity.overs)
           putExtra("teams", activity.teams)
           putExtra("ball_type", activity.ballType)
           putExtra("match_inning", activity.matchInning)
           putExtra("year", activity.year)
           putExtra("extraGroundList", activity.groundList)
           putExtra("opponentTeams", activity.opponentTeams )
           putExtra("otherFilter", activity.otherFilter)
       })
    }

    fun onBoundariesInfoClick(view: View) {
       // Throws if the fragment has no view or the config lacks total-boundaries help text; the tooltip is
       // anchored to the info icon.
       val anchor = this.view?.findViewById<View>(R.id.ivInfoTotalBoundaries)!!
       showTooltip(anchor, teamInsights!!.insightsGraphConfigKt!!.totalBoundaries!!.helpText, 0)
       trackCardAction(teamInsights?.insightsGraphConfigKt?.totalBoundaries?.name, "info")
    }

    /**
     * Extras help video. The extras config is read with !!, so a missing config throws before the
     * emptiness check.
     */
    fun playExtrasVideo(view: View) {
       if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.extras!!.helpVideo)) {
           startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
               putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.extras!!.helpVideo)
               putExtra("video_seek_seconds", 0)
           })
           trackCardAction(teamInsights?.insightsGraphConfigKt?.extras?.name, "video")

       }
    }

    /**
     * Types-of-runs-given help video; the config must hold typesOfRunsGiven.
     */
    fun playTypesOfRunsGivenVideo(view: View) {
       if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven!!.helpVideo)) {
           startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
               putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven!!.helpVideo)
               putExtra("video_seek_seconds", 0)
           })
           trackCardAction(teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven?.name, "video")

       }
    }

    /**
     * Types-of-runs-scored help video; same checks.
     */
    fun playTypesOfRunsScoredVideo(view: View) {
       if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.typesOfRunsScored!!.helpVideo)) {
           startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
               putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.typesOfRunsScored!!.helpVideo)
               putExtra("video_seek_seconds", 0)
           })
           trackCardAction(teamInsights?.insightsGraphConfigKt?.typesOfRunsScored?.name, "video")

       }
    }

    /**
     * Scoring-rate help video; same checks against scoringRate.
     */
    fun playScoringRateVideo(view: View) {
       if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.scoringRate!!.helpVideo)) {
           startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
               putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.scoringRate!!.helpVideo)
               putExtra("video_seek_seconds", 0)
           })
           trackCardAction(teamInsights?.insightsGraphConfigKt?.scoringRate?.name, "video")

       }
    }

    /**
     * Share sequence for the toss card. Setting isShowInsights to false goes through the property
     * setter to setShowInsights.
     */
    fun onTossCardClick(view: View) {
       isShowInsights = false
       setInsightsButtonsVisible(false)
       setRootView(this.view?.findViewById<View>(R.id.cardTossInsights)!!)
       shareText = teamInsights?.insightsGraphConfigKt?.tossInsights!!.shareText
       shareTitle = teamInsights?.insightsGraphConfigKt?.tossInsights!!.name
       shareTeamInsight()
       checkStoragePermissionAndShare()
    }

    /**
     * Share sequence for the total-boundaries card.
     */
    fun onTotalBoundariesCardClick(view: View) {
       isShowInsights = false
       setInsightsButtonsVisible(false)
       setRootView(this.view?.findViewById<View>(R.id.cardTotalBoundaries)!!)
       shareText = teamInsights?.insightsGraphConfigKt?.totalBoundaries!!.shareText
       shareTitle = teamInsights?.insightsGraphConfigKt?.totalBoundaries!!.name
       shareTeamInsight()
       checkStoragePermissionAndShare()
    }

    // Animates each chart that is currently visible and tracks its view.
    fun animateCharts() {
       val hitRect = Rect()
       view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(hitRect)
       // revealViewIfVisible returns true only the first time a chart tagged 1 is wholly on
       // screen. So each chart animates both axes over 2000 ms and logs one view per load.
       if (revealViewIfVisible(view?.findViewById<BarChart>(R.id.chartRunsGiven))) {
           view?.findViewById<BarChart>(R.id.chartRunsGiven)!!.animateXY(2000, 2000)
           trackInsightsView(teamInsights?.insightsGraphConfigKt?.runsGiven?.name)

       }
       if (revealViewIfVisible(view?.findViewById<BarChart>(R.id.chartRunsScored))) {
           view?.findViewById<BarChart>(R.id.chartRunsScored)!!.animateXY(2000, 2000)
           trackInsightsView(teamInsights?.insightsGraphConfigKt?.runsScored?.name)

       }
       if (revealViewIfVisible(view?.findViewById<BarChart>(R.id.chartTypesOfRunsGiven))) {
           view?.findViewById<BarChart>(R.id.chartTypesOfRunsGiven)!!.animateXY(
               2000,
               2000
           )
           trackInsightsView(teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven?.name)

       }
       if (revealViewIfVisible(view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored))) {
           view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)!!.animateXY(2000, 2000)
           trackInsightsView(teamInsights?.insightsGraphConfigKt?.typesOfRunsScored?.name)

       }
       // The extras pie follows the same reveal rule.
       if (revealViewIfVisible(view?.findViewById<PieChart>(R.id.chartExtras))) {
           view?.findViewById<PieChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
           trackInsightsView(teamInsights?.insightsGraphConfigKt?.extras?.name)

       }
    }


    /**
     * Drops the stats-grid adapter before reloading. Its data is emptied and the recycled pool of
     * rvStates is cleared, so holders bound for the old adapter are not reused. The reference is
     * nulled either way, and loadTeamInsights builds a new adapter.
     */
    fun resetAdapter() {
       if (insightsAdapter != null) {
           insightsAdapter?.setNewData(ArrayList())
           insightsAdapter?.notifyDataSetChanged()
           val rvStates = view?.findViewById<RecyclerView>(R.id.rvStates)
           // Needs the view; !! throws if it has been destroyed.
           rvStates!!.recycledViewPool.clear()
       }
       insightsAdapter = null
       loadTeamInsights()
    }



    var titleValues: List<TitleValueModel>? = null

    var faceOffAdapter2: FaceOffAdapter? =
        null

    private val filterPlayers: ArrayList<FilterPlayerProfile> = arrayListOf()

    /**
     * Share sequence for the top-bowlers card.
     */
    fun onTopBowlerCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardTopBowler)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.topBowlers!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.topBowlers!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    /**
     * Top-bowlers help video; topBowlers is read with !!, so a missing config throws.
     */
    fun onTopBowlerVideoClick(view: View) {
        if (!AppUtils.isEmptyString(
                getTeamInsights()?.insightsGraphConfigKt?.topBowlers!!.helpVideo
            )
        ) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.topBowlers!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)

            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.topBowlers?.name, "video")
        }
    }

    /**
     * Top-bowlers tooltip, anchored to ivInfoTop3Bowler.
     */
    fun onTopBowlerInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTop3Bowler)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.topBowlers!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.topBowlers?.name, "info")
    }

    /**
     * Share sequence for the stats card.
     */
    fun onStatsCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardStats)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.stats!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.stats!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    /**
     * Stats help video; stats is read with !!.
     */
    fun onStatsVideoClick(view: View) {
        if (!AppUtils.isEmptyString(
                getTeamInsights()?.insightsGraphConfigKt?.stats!!.helpVideo
            )
        ) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.stats!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)

            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.stats?.name, "video")
        }
    }

    /**
     * Share sequence for the top-batsmen card.
     */
    fun onTopBatsmanCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardTopBatsman)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.topBatsmans!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.topBatsmans!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    /**
     * Top-batsmen tooltip, anchored to ivInfoTop3Batsmen.
     */
    fun onTopBatsmanInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTop3Batsmen)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.topBatsmans!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.topBatsmans?.name, "info")
    }

    /**
     * Share sequence for the player-of-the-match card.
     */
    fun onPlayerOfTheMatchCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardPlayerOfTheMatch)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.playerOfTheMatch!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.playerOfTheMatch!!.name
        shareTeamInsight()
        // As in the other card clicks, shareTitle is set above from the card config.
        checkStoragePermissionAndShare()
    }

    /**
     * Player-of-the-match help video.
     */
    fun onPlayerOfTheMatchVideoClick(view: View) {
        if (!AppUtils.isEmptyString(
                getTeamInsights()?.insightsGraphConfigKt?.playerOfTheMatch!!.helpVideo
            )
        ) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.playerOfTheMatch!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)

            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.playerOfTheMatch?.name, "video")
        }
    }

    /**
     * Player-of-the-match tooltip, anchored to ivInfoManOfTheMatch.
     */
    fun onPlayerOfTheMatchInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoManOfTheMatch)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.playerOfTheMatch!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.playerOfTheMatch?.name, "info")
    }

    /**
     * Share sequence for the team-runs-given card, with texts from the runsGiven config.
     */
    fun onTeamRunsGivenCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardTeamRunsGiven)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.runsGiven!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.runsGiven!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }


    /**
     * Share sequence for the team-combination card, with texts from the players config.
     */
    fun onTeamCombinationCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardTeamCombination)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.players!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.players!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    /**
     * Team-combination tooltip, with help text from the players config.
     */
    fun onTeamCombinationInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTeamCombination)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.players!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.players?.name, "info")
    }


    /**
     * Toss-insights tooltip.
     */
    fun onTossInsightsInfoClick(view: View) {

        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTossInsights)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.tossInsights!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.tossInsights?.name, "info")
    }

    /**
     * Span size for the statement grid: the item at the given position decides how many grid
     * columns it takes. A null item throws.
     */
    fun spanSizeOf(
        list: List<TitleValueModel?>,
        gridLayoutManager: GridLayoutManager,
        position: Int
    ): Int {
        return list[position]!!.getSpanSize()
    }

    // Renders the shared card with the logo, team name header and website footer
    fun createShareBitmap(): Bitmap? {
        // Any failure is caught, such as a card not yet laid out (a zero width or height makes
        // createBitmap throw) or a missing font asset. The buttons are then shown again and null
        // is returned.
        try {
            val viewBitmap = Bitmap.createBitmap(
                shareView!!.width,
                shareView!!.height,
                Bitmap.Config.ARGB_8888
            )
            val viewCanvas = Canvas(viewBitmap)

            // White logo drawn centred at the top of the final image.
            val logoImage =
                BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)
            val scoringView = shareView
            // Draws the card as it is now, with its buttons already hidden by the share handler.
            scoringView!!.draw(viewCanvas)

            // An 80 px footer strip. The text is centred, because createTextPaint aligns to
            // CENTER, at half the width with its baseline 30 px down.
            val linkBitmap = Bitmap.createBitmap(viewCanvas.width, 80, Bitmap.Config.ARGB_8888)
            val canvas3 = Canvas(linkBitmap)
            val textPaint =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            canvas3.drawText(
                getString(R.string.website_link),
                (canvas3.width / 2).toFloat(),
                30f,
                textPaint
            )

            // A 120 px dark-gray header with the team name centred, baseline at 70 px, at the text
            // size of the current-form title.
            val titleBitmap = Bitmap.createBitmap(viewCanvas.width, 120, Bitmap.Config.ARGB_8888)
            val titleCanvas = Canvas(titleBitmap)
            titleCanvas.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))
            val textPaintHeading =
                createTextPaint(
                    R.color.white,
                    view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvCurrentForm)!!.textSize,
                    getString(R.string.font_sourcesans_pro_semibold)
                )
            // team!! throws when no team is set.
            titleCanvas.drawText(
                team!!.name.toString(),
                (canvas3.width / 2).toFloat(),
                70f,
                textPaintHeading
            )

            //Now Attach the 4 bitmaps to the holder bitmap
            val holdImage = Bitmap.createBitmap(
                viewBitmap.width,
                titleBitmap.height + viewBitmap.height + logoImage.height + linkBitmap.height + 10,
                Bitmap.Config.ARGB_8888
            )
            // Stacks, top to bottom: a 10 px margin, the logo, the header, the card and the
            // footer. Example: a 100 px logo and a 600 px card give 120+600+100+80+10 = 910 px,
            // with the logo at 10, header at 110, card at 230 and footer at 830.
            val cHolder = Canvas(holdImage)
            cHolder.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            // Centres the logo at half the card width minus half the logo width; for example
            // (1080/2) - (300/2) = 390.
            cHolder.drawBitmap(logoImage, ((viewBitmap.width / 2)- (logoImage.width/2)).toFloat(), 10f, null)
            cHolder.drawBitmap(titleBitmap, 0f, 10f + logoImage.height, null)
            cHolder.drawBitmap(viewBitmap, 0f, (titleBitmap.height + logoImage.height+10).toFloat(), null)
            cHolder.drawBitmap(linkBitmap, 0f, (titleBitmap.height + logoImage.height+viewBitmap.height+10).toFloat(), null)

            return holdImage
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightsButtonsVisible(true)
        }
        return null
    }

    var runsGivenGraphs: List<TeamRunsGivenGraph>? = null

    var runsScoredGraphs: List<TeamRunsGivenGraph>? = null

    private var selectedFilter: Int? = null

    private val compareFilterPlayers: ArrayList<FilterPlayerProfile>? = ArrayList()

    private var filterSeries: String? = null

    private var filterKind: String? = null

    private var currentFormTitle: String? = null

    private var battingTitle: String? = null

    private var ballFilter: String? = null

    private var bowlingTitle: String? = null

    private var fieldingTitle: String? = null

    var arrowImage: SquaredImageView? = null

    /**
     * Requests the insights for contentId and the stored filters, then binds the response card by
     * card. It returns at once when the fragment is not added. The callback checks again, because
     * the fragment may have gone while the request ran.
     */
    fun loadTeamInsights() {
        if (!isAdded) {
            return
        }

        // The progress dialog is hidden on the error path and after the last card is bound.
        val dialog = AppUtils.showProgress(requireActivity(), true)
        // get_team_profile_insights_stat is one of the two names onStop passes to
        // ApiClient2.trackEvent. The filter fields are sent in the order written; bindTeamInsights
        // fills them.
        ApiClient2.call("get_team_profile_insights_stat", NorviRex.apiService.getTeamProfileInsightsStat(
            AppUtils.getDeviceId(requireActivity()),
            NorviRex.getInstance().accessToken2, contentId,
            filterType, currentFormTitle, battingTitle, filterSeries, filterKind,
            fieldingTitle, ballFilter, bowlingTitle), object : ApiCallback {
            override fun onResponse(
                err: ErrorResponse?,
                response: BaseResponse?
            ) {
                if (!isAdded) {
                    return
                }
                // An error shows the message from ErrorResponse and leaves the cards as they were.
                if (err != null) {
                    AppUtils.hideProgress(dialog)
                    Logger2.log("err $err")
                    activity?.let {
                        showSuccessToast(it, err.message)
                    }
                    return
                }

                // Show insight data layout
                view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE

                // The payload must be a JSON object, or the cast throws. It is reparsed from its
                // string form into TeamInsights with the Gson created in onViewCreated.
                val data = response!!.data
                Logger2.log("get_player_profile_insights $data")
                val jsonObject = data as JsonObject
                teamInsights = gson!!.fromJson(jsonObject.toString(), TeamInsights::class.java)

                // statistics card
                titleValues = teamInsights!!.statistics
                // A null or empty statistics list hides the whole stats card. Otherwise a 3-column
                // grid gets a new InsightsAdapter, which resetAdapter clears before the next load,
                // and the card view is logged.
                if (titleValues != null && titleValues!!.isNotEmpty()) {
                    view?.findViewById<RecyclerView>(R.id.rvStates)!!.visibility = View.VISIBLE
                    view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.rvStates)!!.layoutManager =
                        GridLayoutManager(activity, 3)

                    view?.findViewById<TextView>(R.id.tvStats)!!.text =
                        teamInsights!!.insightsGraphConfigKt.statisticsConfig!!.name

                    insightsAdapter =
                        InsightsAdapter(requireActivity(), R.layout.raw_player_insights, titleValues)
                    view?.findViewById<RecyclerView>(R.id.rvStates)!!.adapter = insightsAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.statisticsConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                }

                // current form
                lastMatches = teamInsights!!.lastMatches
                // Current-form card. Fewer than 5 matches hides View all, so 4 matches show no
                // link and 5 or more show it.
                if (lastMatches != null && lastMatches!!.isNotEmpty()) {
                    view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvCurrentForm)!!.text =
                        teamInsights!!.insightsGraphConfigKt.currentFormConfig!!.name
                    lastMatchesAdapter =
                        TeamLastMatchesAdapter(teamName, R.layout.raw_last_matches, lastMatches?.toMutableList())
                    view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.adapter =
                        lastMatchesAdapter
                    if (lastMatches!!.size < 5) {
                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)!!.visibility = View.GONE
                    } else {
                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)!!.visibility = View.VISIBLE
                    }

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.currentFormConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE
                }

                // Toss
                setTossInsightsData(teamInsights?.insightsGraphConfigKt)
                // setTossInsightsData sets the toss title even when there is no toss data. Only
                // bindTossInsights makes the toss card visible.
                if (teamInsights!!.tossInsights != null) {
                    teamInsights!!.tossInsights?.let { bindTossInsights(it) }
                }

                // overall insights
                if (teamInsights!!.overallInsights != null && teamInsights!!.overallInsights!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamOverAllInsighs)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamOverAllInsights)!!.text =
                        teamInsights!!.insightsGraphConfigKt.overallInsightsConfig!!.name

                    // Overall insights go into the 2-column grid set up in setupRecyclerViews.
                    faceOffAdapter = FaceOffAdapter(
                        requireActivity(),
                        R.layout.raw_player_states,
                        teamInsights!!.overallInsights
                    )
                    view?.findViewById<RecyclerView>(R.id.rvTeamOverAllInsights)!!.adapter =
                        faceOffAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.overallInsightsConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamOverAllInsighs)!!.visibility = View.GONE
                }

                // total boundaries
                if (teamInsights!!.totalBoundaries != null && teamInsights!!.totalBoundaries!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTotalBoundaries)!!.visibility = View.VISIBLE
                    // Boundaries reuse FaceOffAdapter with the same row layout. The logged card
                    // name is the title text already in the layout, because this block does not
                    // set it from the config.
                    totalBoundariesAdapter = FaceOffAdapter(
                        requireActivity(),
                        R.layout.raw_player_states,
                        teamInsights!!.totalBoundaries
                    )
                    view?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)!!.adapter =
                        totalBoundariesAdapter
                    onSelectedFilterChanged(view?.findViewById<TextView>(R.id.tvTotalBoundaries)!!.text.toString())
                } else {
                    view?.findViewById<CardView>(R.id.cardTotalBoundaries)!!.visibility = View.GONE
                }

                // Team Combination
                if (teamInsights!!.players != null && teamInsights!!.players!!.size > 0) {
                    // Team combination fills the 3-column grid.
                    view?.findViewById<CardView>(R.id.cardTeamCombination)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamCombination)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamCombinationConfig!!.name
                    teamCombinationAdapter =
                        TeamCombinationAdapter(requireActivity(), R.layout.raw_team_player_combination, teamInsights!!.players)
                    view?.findViewById<RecyclerView>(R.id.rvTeamCombination)!!.adapter =
                        teamCombinationAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.teamCombinationConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamCombination)!!.visibility = View.GONE
                }

                // Team Runs Given
                if (teamInsights!!.teamRunsGivenGraph != null && teamInsights!!.teamRunsGivenGraph!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamRunsGiven)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamRunsGiven)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsGivenConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTeamRunsGivenXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsGivenConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTeamRunsGivenYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsGivenConfig!!.yAxisText

                    // Kept in runsGivenGraphs. showRunsGivenGraph groups it into over ranges and
                    // needs at least one row, which the size check ensures.
                    runsGivenGraphs = teamInsights!!.teamRunsGivenGraph
                    showRunsGivenGraph(
                        view?.findViewById<BarChart>(R.id.chartRunsGiven),
                        runsGivenGraphs,
                        view?.findViewById<SquaredImageView>(R.id.ivArrowRunsGiven)
                    )
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamRunsGiven)!!.visibility = View.GONE
                }

                // Team Runs Scored
                if (teamInsights!!.teamRunsScoredGraph != null && teamInsights!!.teamRunsScoredGraph!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamRunsScored)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamRunsScored)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsScoredConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTeamRunsScoredXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsScoredConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTeamRunsScoredYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsScoredConfig!!.yAxisText

                    runsScoredGraphs = teamInsights!!.teamRunsScoredGraph
                    // Runs scored use the same grouping and chart set-up as runs given.
                    showRunsGivenGraph(
                        view?.findViewById<BarChart>(R.id.chartRunsScored),
                        runsScoredGraphs,
                        view?.findViewById<SquaredImageView>(R.id.ivArrowRunsScored)
                    )
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamRunsScored)!!.visibility = View.GONE
                }

                // top batsman
                if (teamInsights!!.topBatsmans != null && teamInsights!!.topBatsmans!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTop3Bastmen)!!.text =
                        teamInsights!!.insightsGraphConfigKt.topBatsmenConfig!!.name

                    // topBatsmen keeps the list; the adapter gets the same list from teamInsights.
                    topBatsmen = teamInsights!!.topBatsmans
                    topBatsmanAdapter =
                        TopBatsManAdapter(requireActivity(), R.layout.raw_top_player, teamInsights!!.topBatsmans)
                    view?.findViewById<RecyclerView>(R.id.rvTopBatsman)!!.adapter =
                        topBatsmanAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.topBatsmenConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.GONE
                }

                // top bowler
                if (teamInsights!!.topBowlers != null && teamInsights!!.topBowlers!!.size > 0) {
                    // Top bowlers use the same row layout as top batsmen.
                    view?.findViewById<CardView>(R.id.cardTopBowler)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTop3Bowler)!!.text =
                        teamInsights!!.insightsGraphConfigKt.topBowlersConfig!!.name
                    topBowlerAdapter =
                        TopBowlerAdapter(requireActivity(), R.layout.raw_top_player, teamInsights!!.topBowlers)
                    view?.findViewById<RecyclerView>(R.id.rvTopBowler)!!.adapter =
                        topBowlerAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.topBowlersConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTopBowler)!!.visibility = View.GONE
                }

                // player of the match
                if (teamInsights!!.playerOfTheMatch != null && teamInsights!!.playerOfTheMatch!!.size > 0) {
                    // Player of the match fills its single-column list.
                    view?.findViewById<CardView>(R.id.cardPlayerOfTheMatch)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvManOfTheMatch)!!.text =
                        teamInsights!!.insightsGraphConfigKt.playerOfTheMatchConfig!!.name
                    playerOfTheMatchAdapter =
                        PlayerOfTheMatchAdapter(requireActivity(), R.layout.raw_player_of_match, teamInsights!!.playerOfTheMatch)
                    view?.findViewById<RecyclerView>(R.id.rvPlayerOfTheMatch)!!.adapter =
                        playerOfTheMatchAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.playerOfTheMatchConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardPlayerOfTheMatch)!!.visibility = View.GONE
                }

                // Types of runs Given
                if (teamInsights!!.typesOfRunsGivenGraphData != null) {
                    // These charts start from the All data. bindTeamInsights has already reset
                    // runsGivenFilter and runsScoredFilter to 0 and tinted the icons white, so the
                    // filter state matches.
                    setupTypeOfRunsChart(view?.findViewById<BarChart>(R.id.chartTypesOfRunsGiven), teamInsights!!.typesOfRunsGivenGraphData!!.all)
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGiven)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsGivenConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGivenXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsGivenConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsGivenConfig!!.yAxisText
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGivenXAxis)!!.visibility = View.VISIBLE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.visibility = View.VISIBLE
                } else {
                    // With no data the chart is cleared so it shows its no-data text. The x-axis
                    // label goes GONE, but the y-axis label only goes INVISIBLE and keeps its
                    // space.
                    view?.findViewById<BarChart>(R.id.chartTypesOfRunsGiven)!!.clear()
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGivenXAxis)!!.visibility = View.GONE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.visibility = View.INVISIBLE
                }

                // Types of runs scored
                if (teamInsights!!.typesOfRunsScoredGraphData != null) {
                    setupTypeOfRunsChart(view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored), teamInsights!!.typesOfRunsScoredGraphData!!.all)
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScored)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsScoredConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsScoredConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsScoredConfig!!.yAxisText
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredXAxis)!!.visibility = View.VISIBLE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.visibility = View.VISIBLE
                } else {
                    view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)!!.clear()
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredXAxis)!!.visibility = View.GONE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.visibility = View.INVISIBLE
                }

                // Extra Graph
                if (teamInsights!!.extraGraphModelList != null && teamInsights!!.extraGraphModelList!!.isNotEmpty()) {
                    // A non-empty extras list draws the pie and legend and shows the share icon.
                    // The extras filter icon stays hidden in both branches.
                    bindExtrasChart(teamInsights!!.extraGraphModelList!!)
                    view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = View.VISIBLE
                    view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.visibility = View.GONE
                } else {
                    // With no extras the pie, legend, note and total are all emptied and hidden.
                    view?.findViewById<PieChart>(R.id.chartExtras)!!.clear()
                    view?.findViewById<TableLayout>(R.id.chartExtrasLegend)!!.removeAllViews()
                    view?.findViewById<TableLayout>(R.id.chartExtrasLegend)!!.visibility = View.GONE
                    view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = View.GONE
                    view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.lnrExtrasNote)!!.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.tvExtrasTotalRuns)!!.text = ""
                }

                // The extras title and statement grid are set whether or not extras data exists.
                // statements!! throws when the response has no statements object.
                view?.findViewById<TextView>(R.id.tvExtras)!!.text =
                    teamInsights!!.insightsGraphConfigKt.extrasConfig!!.name
                setupStatementGrid(teamInsights!!.statements!!.extras, view?.findViewById<RecyclerView>(R.id.rvExtrasStatement), view?.findViewById<View>(R.id.rawExtrasDivider), 0)

                // Hidden only after the last card is bound.
                AppUtils.hideProgress(dialog)
            }
        })
    }

    /**
     * Six colours for the bar charts. The data set cycles through them by entry index, so the six
     * types-of-runs bars each get their own colour and a seventh runs-per-over bar repeats white.
     */
    fun getChartColors(): IntArray {
        val colors = intArrayOf(
                ContextCompat.getColor(requireActivity(), R.color.white),
                ContextCompat.getColor(requireActivity(), R.color.color_13),
                ContextCompat.getColor(requireActivity(), R.color.color_3),
                ContextCompat.getColor(requireActivity(), R.color.insights_3),
                ContextCompat.getColor(requireActivity(), R.color.color_6),
                ContextCompat.getColor(requireActivity(), R.color.color_11)
        )
        return colors
    }


    /**
     * Icon that resetHelpIcon turns gray; nothing changes while it is null.
     */
    private var getTopBowlerAdapter: SquaredImageView? = null

    /**
     * Tooltip callback that grays the remembered help icon and forgets it; nothing happens when
     * none is held.
     */
    override fun resetHelpIcon(event: CardStateEvent?) {
        getTopBowlerAdapter?.setImageResource(R.drawable.help_gray_18)
        getTopBowlerAdapter = null
    }

    /**
     * Shared set-up for the four bar charts. Zoom, scaling and double tap are off; a tap
     * highlights a whole bar and shows the marker. The bottom x axis and left y axis are styled,
     * and the right axis and legend are off.
     */
    fun configureBarChart(chart: BarChart?) {

        // layout stuff for the chart
        chart!!.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)


        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.setHighlightFullBarEnabled(true)
        chart.setDrawMarkers(true)
        chart.isHighlightPerTapEnabled = true
        chart.setTouchEnabled(true)
        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        chart.axisRight.isEnabled = false

        val legend = chart.legend
        legend.isEnabled = false
        chart.extraBottomOffset = 5f

        // Tag 1 and INVISIBLE keep the chart hidden until revealViewIfVisible finds it wholly on
        // screen.
        chart.tag = 1
        chart.visibility = View.INVISIBLE
        applyChartLabelStyle(chart)
    }

    /**
     * Rounds half up to a whole number: 2.5 gives 3, 2.4 gives 2 and 7.49 gives 7. The float is
     * widened to a double first.
     */
    fun roundFloat(number: Float): Float {
        val bd = BigDecimal(number.toDouble())
        val rounded = bd.setScale(0, BigDecimal.ROUND_HALF_UP)
        return rounded.toFloat()

    }

    /**
     * Pie set-up for the extras chart. Values show as percentages of the total, and there is no
     * hole. The built-in legend and entry labels are off; populateLegend draws a table legend
     * instead. Rotation ends up disabled because the later setter wins.
     */
    fun configurePieChart(chart: PieChart?) {

        chart!!.description.isEnabled = false
        chart.setDrawHoleEnabled(false)
        chart.rotationAngle = 0f
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.setUsePercentValues(true)


        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.textColor = resources.getColor(R.color.white)
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(false)
        l.isEnabled = false
        // entry label styling
        chart.setEntryLabelColor(resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)

        chart.tag = 1
        chart.visibility = View.INVISIBLE
        applyChartLabelStyle(chart)
    }

    /**
     * Replaces the chart data with a single data set of the given entries. Values are not drawn on
     * the bars; the marker shows the entry text on tap. With an empty list the chart is only
     * cleared.
     */
    fun showBarChart(chart: BarChart?, dataValues: ArrayList<BarEntry>) {
        chart!!.clear()

        if (dataValues.size > 0) {
            val set1: BarDataSet
            set1 = BarDataSet(dataValues, "")
            set1.setDrawIcons(false)
            set1.setColors(*getChartColors())
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setDrawValues(false)
            data.setValueTextColor(-0x1)
            chart.setData(data)
            chart.invalidate()
            // Set after setData, this keeps about six bars on screen: 6 to 6.5 x units at one bar
            // per unit, so longer series scroll sideways. showRunsGivenGraph shows its arrow only
            // above 6 bars for this reason.
            chart.setVisibleXRangeMaximum(6.5f)
            chart.setVisibleXRangeMinimum(6.0f)

            chart.animateXY(1500, 1500)
        }
    }

    /**
     * Builds the table legend below the pie from the chart's own legend colours and labels. Each
     * pass inflates one row, with the colour box as the first child and the label as the second.
     * The table is cleared and made visible first. With fewer than two colours no rows are added,
     * and the break ends the loop once i + 1 reaches size.
     */
    fun populateLegend(tblLegend: TableLayout?, pieChart: PieChart) {
        val legend = pieChart.legend

        tblLegend!!.removeAllViews()
        tblLegend.visibility = View.VISIBLE

        val clr = legend.colors
        val size = legend.colors.size - 1
        if (size > 0) {
            for (i in 0..size) {
                val rowView = layoutInflater.inflate(R.layout.table_row_legend, tblLegend, false)
                val tablerow = rowView as TableRow
                tblLegend.addView(tablerow)

                // Get legend view
                val childview = tablerow.getChildAt(0)
                val childtxt = tablerow.getChildAt(1)
                // Get colorBox from childview

                val colorBox: LinearLayout = childview as LinearLayout
                val tv: TextView = childtxt as TextView
                colorBox.setBackgroundColor(clr[i])
                tv.text = legend.labels[i]
                tv.isSelected = true
                if ((i + 1) >= size) {
                    break
                }
            }
        }
    }

    /**
     * Appends the deep-link text to shareText and logs a share action under shareTitle. The link
     * is built from contentId and the team name with spaces turned into hyphens (Blue Stars
     * becomes Blue-Stars), followed by #team. It appends, so callers must set shareText fresh
     * before each call.
     */
    fun shareTeamInsight() {
        shareText = "$shareText ${getString(R.string.deep_link_common, "https://sports-insights.example/team-insight/${contentId}/${team!!.name.toString().replace(" ", "-")}")}#team"
        trackCardAction(shareTitle, "share")
    }

    /**
     * Entry point for a new team or filter set. It stores the ten arguments in the fields that
     * loadTeamInsights sends. It re-tags every chart 1 and hides it so each animates again when
     * revealed. Both type filters go back to All with white icons.
     */
    fun bindTeamInsights(type: String?, filteredType: String?, seriesType: String?, selectedTeam: Team?, selectedType: String?, battingTitle: String?, selectedSeries: String?, fieldingTitle: String?, selectedDuration: String?, bowlingTitle: String?) {
        // type must not be null; it becomes contentId, the team id used for the request and
        // analytics.
        contentId = type!!
        filterType = filteredType
        currentFormTitle = seriesType
        team = selectedTeam
        filterKind = selectedType
        this.battingTitle = battingTitle
        filterSeries = selectedSeries
        this.fieldingTitle = fieldingTitle
        ballFilter = selectedDuration
        this.bowlingTitle = bowlingTitle

        // Posted 400 ms later on a Handler bound to the calling thread's looper, so the chart and
        // filter resets below run first.
        Handler().postDelayed({ resetAdapter() }, 400)

        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsGiven)!!.tag = 1
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsScored)!!.tag = 1
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven)!!.tag = 1
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsScored)!!.tag = 1
        view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartExtras)!!.tag = 1

        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsGiven)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsScored)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsScored)!!.visibility = View.INVISIBLE
        view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartExtras)!!.visibility = View.INVISIBLE

        // 0 selects All in updateRunsGivenChart and updateRunsScoredChart, and makes applyTint
        // choose white.
        runsGivenFilter = 0
        runsScoredFilter = 0
        applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven)!!, runsGivenFilter)
        applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored)!!, runsScoredFilter)
    }


    private var currentFormFilters: ArrayList<FilterModel>? = null

    /**
     * Wires the touch handlers. It is called from onViewCreated after setupRecyclerViews. The
     * synthetic view properties it uses resolve through the fragment's view, so it cannot run
     * before the view exists.
     */
    fun setListeners() {
        // Every scroll change re-runs animateCharts. The tag check in revealViewIfVisible limits
        // each chart to one animation per load.
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            animateCharts()
        }

        rvLastMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Tapping the overs text of a last-match row shows a fixed tooltip with a 2000
                // fade delay.
                if (view!!.id == R.id.tvOvers) {
                    showTooltip(view, "Test Match", 2000)
                }
            }

            // A row tap asks for confirmation. Only the dialog's action button opens the
            // scoreboard, using the match id read from the adapter at the tapped position.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ask for confirmation before opening the full scoreboard of the match
                AppUtils.showConfirmationDialog(requireActivity(), getString(R.string.mnu_title_full_scoreboard),
                    getString(R.string.confirm_view_scoreboard), "", true, 3,
                    getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                    { view1 ->
                        if (view1.id == R.id.btnAction) {
                            val  intent = Intent(requireActivity(), ScoreBoardActivity::class.java)
                            intent.putExtra("showHeroes", true)
                            intent.putExtra("fromMatch", true)
                            intent.putExtra(EXTRA_MATCH_ID, lastMatchesAdapter!!.data[position].matchId.toInt())
                            startActivity(intent)
                        }
                    }, false)
            }
        })

        tvCurrentFormViewAll.setOnClickListener { openCurrentFormViewAll() }

        // A tap opens the tapped player's profile; playerId is converted with toInt.
        rvTeamCombination.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AppUtils.openPlayerProfile(activity as AppCompatActivity?, teamCombinationAdapter!!.data[position].playerId.toInt(), null, null)
            }
        })

        // The wagon-wheel icon or text opens the wagon wheel as a batsman (isBatsman true), with
        // the team id from getFilterTypeName, which is contentId. The photo or name opens the
        // profile. Plain row taps do nothing.
        rvTopBatsman.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent = Intent(requireActivity(), PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(EXTRA_PLAYER_ID, topBatsmanAdapter!!.data[position].playerId.toInt())
                    intent.putExtra(EXTRA_PLAYER_NAME, topBatsmanAdapter!!.data[position].playerName)
                    intent.putExtra(EXTRA_TEAM_ID, getFilterTypeName().toInt())
                    intent.putExtra("isBatsman", true)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer || view.id == R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBatsmanAdapter!!.data[position].playerId.toInt(), null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        // Bowler rows add a types-of-wickets link, and both player screens get isBatsman false.
        rvTopBowler.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent = Intent(requireActivity(), PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(EXTRA_PLAYER_ID, topBowlerAdapter!!.data[position].playerId.toInt())
                    intent.putExtra(EXTRA_PLAYER_NAME, topBowlerAdapter!!.data[position].playerName)
                    intent.putExtra(EXTRA_TEAM_ID, getFilterTypeName().toInt())
                    intent.putExtra("isBatsman", false)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent = Intent(requireActivity(), PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(EXTRA_PLAYER_ID, topBowlerAdapter!!.data[position].playerId.toInt())
                    intent.putExtra(EXTRA_TEAM_ID, getFilterTypeName().toInt())
                    intent.putExtra(EXTRA_PLAYER_NAME, topBowlerAdapter!!.data[position].playerName)
                    intent.putExtra("isBatsman", false)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer || view.id == R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBowlerAdapter!!.data[position].playerId.toInt(), null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        // Player-of-the-match rows use the same confirmation before opening the scoreboard for the
        // row's match.
        rvPlayerOfTheMatch.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ask for confirmation before opening the full scoreboard of the match
                AppUtils.showConfirmationDialog(requireActivity(), getString(R.string.mnu_title_full_scoreboard),
                    getString(R.string.confirm_view_scoreboard), "", true, 3,
                    getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                    { view1 ->
                        if (view1.id == R.id.btnAction) {
                            val  intent = Intent(requireActivity(), ScoreBoardActivity::class.java)
                            intent.putExtra("showHeroes", true)
                            intent.putExtra("fromMatch", true)
                            intent.putExtra(EXTRA_MATCH_ID, playerOfTheMatchAdapter!!.data[position].matchId.toInt())
                            startActivity(intent)
                        }
                    }, false)
            }
        })

        // Each icon maps to its handler above; the companion handlers are passed this.
        ivShareCurrentForm.setOnClickListener { onCurrentFormClick(this, it) }
        ivInfoCurrentForm.setOnClickListener { onCurrentFormInfoClick(it) }
        ivShareTossInsights.setOnClickListener { onTossCardClick(it) }
        ivInfoTossInsights.setOnClickListener { onTossInsightsInfoClick(it) }
        ivShareTeamCombination.setOnClickListener { onTeamCombinationCardClick(it) }
        ivInfoTeamCombination.setOnClickListener { onTeamCombinationInfoClick(it) }
        ivInfoTeamOverAllInsights.setOnClickListener { onOverallInsightsInfoClick(this, it) }
        ivShareTeamOverAllInsights.setOnClickListener { onOverallInsightsClick(this, it) }
        ivInfoTotalBoundaries.setOnClickListener { onBoundariesInfoClick(it) }
        ivShareTotalBoundaries.setOnClickListener { onTotalBoundariesCardClick(it) }
        ivShareStat.setOnClickListener { onStatsCardClick(it) }
        ivShareTop3Batsmen.setOnClickListener { onTopBatsmanCardClick(it) }
        ivInfoTop3Batsmen.setOnClickListener { onTopBatsmanInfoClick(it) }
        ivShareTop3Bowler.setOnClickListener { onTopBowlerCardClick(it) }
        ivInfoTop3Bowler.setOnClickListener { onTopBowlerInfoClick(it) }
        ivShareManOfTheMatch.setOnClickListener { onPlayerOfTheMatchCardClick(it) }
        ivInfoManOfTheMatch.setOnClickListener { onPlayerOfTheMatchInfoClick(it) }
        ivShareTeamRunsGiven.setOnClickListener { onTeamRunsGivenCardClick(it) }
        ivInfoTeamRunsGiven.setOnClickListener { onRunsGivenInfoClick(this, it) }
        ivShareTeamRunsScored.setOnClickListener { onRunsScoredClick(this, it) }
        ivInfoTeamRunsScored.setOnClickListener { onRunsScoredInfoClick(this, it) }
        ivShareTypeOfRunsGiven.setOnClickListener { onTypeOfRunsGivenClick(this, it) }
        ivInfoTypeOfRunsGiven.setOnClickListener { onTypeOfRunsGivenInfoClick(this, it) }
        ivFilterTypeOfRunsGiven.setOnClickListener { onTypeOfRunsGivenFilterClick(this, it) }
        ivShareTypeOfRunsScored.setOnClickListener { onTypeOfRunsScoredClick(this, it) }
        ivInfoTypeOfRunsScored.setOnClickListener { onTypeOfRunsScoredInfoClick(this, it) }
        ivFilterTypeOfRunsScored.setOnClickListener { onRunsScoredFilterClick(it) }
        ivShareExtras.setOnClickListener { onShareClick(it) }
        ivInfoExtras.setOnClickListener { onExtrasInfoClick(it) }
        // The video icons call help-video handlers named for other sections: current form opens
        // batting, toss opens bowling, combination opens fielding, overall opens form, runs given
        // opens extrasHelp and runs scored opens partnership.
        ivVideoCurrentForm.setOnClickListener { onBattingHelpClick(it) }
        ivVideoTossInsights.setOnClickListener { onBowlingHelpClick(it) }
        ivVideoTeamCombination.setOnClickListener { onFieldingHelpClick(it) }
        ivVideoTeamOverAllInsights.setOnClickListener { onFormHelpClick(it) }
        ivVideoTeamRunsGiven.setOnClickListener { onExtrasHelpClick(it) }
        ivVideoTeamRunsScored.setOnClickListener { onPartnershipHelpClick(it) }
        ivVideoTypeOfRunsGiven.setOnClickListener { playTypesOfRunsGivenVideo(it) }
        ivVideoTypeOfRunsScored.setOnClickListener { playTypesOfRunsScoredVideo(it) }
        ivVideoExtras.setOnClickListener { playExtrasVideo(it) }
        ivVideoTop3Batsmen.setOnClickListener { onTopBatsmanVideoClick(it) }
        ivVideoTop3Bowler.setOnClickListener { onTopBowlerVideoClick(it) }
        ivVideoManOfTheMatch.setOnClickListener { onPlayerOfTheMatchVideoClick(it) }
        ivVideoStat.setOnClickListener { onStatsVideoClick(it) }
    }


    /**
     * Icon that onHelpIconUpdated turns green; nothing changes while it is null.
     */
    private var helpIcon: SquaredImageView? = null

    /**
     * Reveals a chart the first time it is wholly on screen. It returns false when the view has no
     * tag, is not on screen at all, carries a tag other than 1, or shows less than its full
     * height. Otherwise it sets the tag to 0 so later calls return false, makes the view visible
     * and returns true. Example: a 300 px chart with 120 px in view stays hidden until all 300 px
     * are visible.
     */
    fun revealViewIfVisible(view: View?): Boolean {
        view!!.tag ?: return false
        val visibleRect = Rect()
        if (!view.getLocalVisibleRect(visibleRect)) return false
        if ((view.tag as Int) != 1) return false
        if (visibleRect.height() < view.height) return false
        view.tag = 0
        view.visibility = View.VISIBLE
        return true
    }

    /**
     * Draws the extras pie. Each item becomes a slice of its extra runs, labelled by type, with
     * "type : runs" as its entry data, and the runs are summed into the total text. Example: wides
     * 12 and no-balls 5 give slices of 12 and 5 and a total of 17. A null type or extraRuns
     * throws.
     */
    fun bindExtrasChart(list: MutableList<ExtraGraphModel>) {
        val chartDataExtras = ArrayList<PieEntry>()
        var total = 0
        for (item in list) {
            total += item.extraRuns!!
            chartDataExtras.add(PieEntry(item.extraRuns!!.toFloat(), item.type!!, "${item.type!!} : ${item.extraRuns!!}"))
        }
        requireView().findViewById<TextView>(AppR.id.tvExtrasTotalRuns)!!.text = total.toString()
        requireView().findViewById<LinearLayout>(AppR.id.lnrExtrasNote)!!.visibility = View.VISIBLE
        // Rendering also rebuilds the table legend.
        renderPieChart(
            requireView().findViewById(AppR.id.chartExtras),
            chartDataExtras,
            requireView().findViewById(AppR.id.chartExtrasLegend)
        )
        // wire up Custom MarkerView for PieChart
        requireView().findViewById<PieChart>(AppR.id.chartExtras)!!.setDrawMarkers(true)
        val mvExtras = ChartMarkerView(requireActivity())
        mvExtras.setChartView(requireView().findViewById<PieChart>(AppR.id.chartExtras))
        requireView().findViewById<PieChart>(AppR.id.chartExtras)!!.marker = mvExtras
    }

    /**
     * Logs team_insights_card_action with the card name, team id and action (info, share, video or
     * filter). Exceptions from analytics are printed and swallowed so they do not break the click.
     */
    fun trackCardAction(carName: String?, actionType: String?) {
        try {
            Analytics.getInstance(activity)
                .logEvent(
                    "team_insights_card_action",
                    "carName", carName,
                    "teamId", contentId,
                    "actionType", actionType
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a card view as team_insights. It is called from loadTeamInsights through
     * onSelectedFilterChanged and from animateCharts when a chart is revealed.
     */
    fun trackInsightsView(carName: String?) {
        try {
            Analytics.getInstance(activity)
                .logEvent("team_insights", "carName", carName, "teamId", contentId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides each card's video icon when its help video is null, empty or whitespace, and shows it
     * otherwise. A null config counts as empty.
     */
    fun updateHelpVideoIcons(response: InsightsGraphConfigKt?) {
        var helpVideo = ""
        //current form
        helpVideo = response?.currentForm?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoCurrentForm)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //toss insights
        helpVideo = response?.tossInsights?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTossInsights)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team combination
        helpVideo = response?.teamCombination?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamCombination)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team overall insights
        helpVideo = response?.teamOverallInsights?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamOverAllInsights)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team runs given
        helpVideo = response?.teamRunsGiven?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamRunsGiven)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team runs scored
        helpVideo = response?.teamRunsScored?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamRunsScored)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //type of runs given
        helpVideo = response?.typeOfRunsGiven?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTypeOfRunsGiven)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //type of runs scored
        helpVideo = response?.typeOfRunsScored?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTypeOfRunsScored)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //extras
        helpVideo = response?.extras?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoExtras)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //top 3 batsmen
        helpVideo = response?.top3Batsmen?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTop3Batsmen)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //top 3 bowlers
        helpVideo = response?.top3Bowler?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTop3Bowler)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //man of the match
        helpVideo = response?.manOfTheMatch?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoManOfTheMatch)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //stat
        helpVideo = response?.stat?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoStat)!!.visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE
    }

    /**
     * Replaces the last-matches list without rebinding the card.
     */
    fun setTeamLastMatches(response: List<TeamLastMatches>?) {
        this.lastMatches = response
    }

    /**
     * Styles the chart's info paint, which draws the no-data message, as 16 dp grey text in the
     * fragment typeface. At density 2.0, dpToPx(16) gives 32 px.
     */
    fun applyChartLabelStyle(chart: Chart<*>) {
        val p = chart.getPaint(Chart.PAINT_INFO)
        p.textSize = dpToPx(16f)
        p.color = resources.getColor(R.color.color_72797f)
        p.typeface = this.typeface
    }

    /**
     * Replaces the pie data with the given slices and rebuilds the table legend. With no slices it
     * empties and hides the legend table and leaves the chart without data. Values print as whole
     * percentages, because the chart uses percent values and the format has no decimals: 12 of 17
     * runs is 70.6, printed as 71.
     */
    fun renderPieChart(
        pieChart: PieChart?,
        entries: ArrayList<PieEntry>?,
        legendLayout: TableLayout?
    ) {
        if (pieChart!!.isEmpty != true)
            pieChart.clear()

        if (entries!!.size > 0) {
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            dataSet.setColors(*ColorUtils.getChartColors(requireActivity()))

            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            data.setValueTextSize(12f)
            data.setValueTextColor(resources.getColor(R.color.dark_gray))
            data.setValueTypeface(this.typeface)

            pieChart.setData(data)
            // Clears any slice highlighted in the previous data before redrawing.
            pieChart.highlightValues(null)
            pieChart.invalidate()
            pieChart.animateXY(1500, 1500)
            // Runs after setData, so the chart's legend holds this data's colours and labels.
            populateLegend(legendLayout, pieChart)
        } else {
            legendLayout!!.removeAllViews()
            legendLayout.visibility = View.GONE
        }
    }

    /**
     * Replaces the player-of-the-match adapter reference only; the list is not rebound.
     */
    fun setPlayerOfTheMatchAdapter(pomAdapter: PlayerOfTheMatchAdapter?) {
        playerOfTheMatchAdapter = pomAdapter
    }

    /**
     * Tooltip callback that paints the remembered help icon green; nothing happens while none is
     * held.
     */
    override fun onHelpIconUpdated(event: Tooltip.CardStateEvent?) {
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    /**
     * Card last chosen through setRootView. Reading it before any member share handler has run
     * throws, because it is lateinit.
     */
    lateinit var rootView: View

    val TAG = "insights/compare"

    /**
     * Stores the flag in cardExpanded; the isShowInsights property setter routes here too.
     */
    fun setShowInsights(showInsights: Boolean?) {
        cardExpanded = showInsights
    }


    /**
     * Sets the layout managers and spacing for the card lists. Last matches is a vertical list
     * with dividers. Overall insights and boundaries use 2-column grids, team combination and the
     * stats grid use 3 columns, and top batsmen, top bowlers and player of the match use single
     * columns, all spaced by dp_12. It is called once from onViewCreated; a second call would add
     * the decorations again.
     */
    fun setupRecyclerViews() {
        val llmLastMatches =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.layoutManager =
            llmLastMatches
        val itemLastDecoration = DividerItemDecoration(
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.context,
            llmLastMatches.orientation
        )
        itemLastDecoration.setDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.divider
            )!!
        )
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.addItemDecoration(itemLastDecoration)

        // loadTeamInsights later replaces the stats grid's layout manager with a fresh 3-column
        // one but keeps these decorations.
        val glmOverAllInsight = GridLayoutManager(requireActivity(), 2)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamOverAllInsights)!!.layoutManager =
            glmOverAllInsight
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamOverAllInsights)!!.addItemDecoration(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        )

        val glmBoundaries = GridLayoutManager(requireActivity(), 2)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTotalBoundaries)!!.layoutManager =
            glmBoundaries
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTotalBoundaries)!!.addItemDecoration(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        )

        val glmTeamCombination = GridLayoutManager(requireActivity(), 3)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamCombination)!!.layoutManager =
            glmTeamCombination
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamCombination)!!.addItemDecoration(
            GridSpacingDecoration(
                3,
                spacing,
                true,
                0
            )
        )

        val glmTopBatsman = GridLayoutManager(requireActivity(), 1)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBatsman)!!.layoutManager =
            glmTopBatsman
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBatsman)!!.addItemDecoration(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )

        val glmStates = GridLayoutManager(requireActivity(), 3)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvStates)!!.layoutManager =
            glmStates
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvStates)!!.addItemDecoration(
            GridSpacingDecoration(
                3,
                spacing,
                true,
                0
            )
        )

        val glmTopBowler = GridLayoutManager(requireActivity(), 1)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBowler)!!.layoutManager =
            glmTopBowler
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBowler)!!.addItemDecoration(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )

        val glmTopMom = GridLayoutManager(requireActivity(), 1)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayerOfTheMatch)!!.layoutManager =
            glmTopMom
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayerOfTheMatch)!!.addItemDecoration(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )

        // Nested scrolling is off for the lists inside the NestedScrollView, so the outer view
        // does the scrolling.
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvStates)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamOverAllInsights)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTotalBoundaries)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamCombination)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBatsman)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBowler)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayerOfTheMatch)!!.isNestedScrollingEnabled =
            false
    }


    /**
     * Builds a bar chart of runs per over range from per-over rows. The list must be non-empty and
     * ordered by over, because its last row sets the range width. Rows are summed into ranges, and
     * each range that has runs becomes one bar. Its marker text holds the range and the rounded
     * sums.
     */
    fun showRunsGivenGraph(
        chart: BarChart?,
        list: List<TeamRunsGivenGraph>?,
        viewAll: SquaredImageView?
    ) {
        val markerView: MarkerView = ChartMarkerView(requireActivity())
        markerView.setChartView(chart)
        chart!!.marker = markerView

        val bars = ArrayList<BarEntry>()

        // Range width is 5 overs, or 10 past over 50, 15 past 100 and 20 past 150. Example: a last
        // over of 120 gives 15, because the tests for over 50 and over 100 pass and the test for
        // over 150 fails.
        var maxValex = 5
        if (list!![list.size - 1].over.toInt() > 50) {
            maxValex = 10
        }
        if (list[list.size - 1].over.toInt() > 100) {
            maxValex = 15
        }
        if (list[list.size - 1].over.toInt() > 150) {
            maxValex = 20
        }
        val listFinal = ArrayList<TeamRunsGivenGraph>()

        var runs = TeamRunsGivenGraph()
        runs.runs = 0f
        runs.avgWickets = 0f

        // Groups the per-over data into ranges of maxValex overs, summing runs and wickets per range.
        var i = 0
        var min = 0
        var max = maxValex
        // Trace with width 5 and overs 1 to 12. Overs 1 to 5 fill the first range. Over 6 closes
        // it as "0-5 Ov." and opens 6-10, and over 11 closes "6-10 Ov." and opens 11-15. After the
        // loop, overs 11 and 12 are added as "11-15 Ov.", giving three bars.
        while (i <= list.size - 1) {

            // A row beyond the current range closes it, but only if the range gathered runs. A
            // range with zero runs is dropped, though the bounds still move on.
            if (list[i].over.toInt() > max) {
                if (runs.runs > 0f) {
                    runs.gap = "$min-$max Ov."
                    runs.maximum = "$max"
                    listFinal.add(runs)
                    runs = TeamRunsGivenGraph()
                    runs.runs = 0f
                    runs.avgWickets = 0f
                }

                min = max + 1
                max += maxValex

                // Skips ranges with no rows. With width 5, a jump from over 3 to over 17 moves the
                // bounds to 6-10, then 11-15, then 16-20.
                while (list[i].over.toInt() > max) {
                    min = max + 1
                    max += maxValex
                }
            }
            // Adds the row to the open range; runs and avgWickets are both summed, each read with
            // !!.
            if (list[i].over.toInt() in min..max) {
                runs.runs = runs.runs!! + list[i].runs!!
                runs.avgWickets = runs.avgWickets!! + list[i].avgWickets!!
            }

            i++
        }

        // The last open range is added after the loop, again only when it has runs.
        if (runs.runs > 0f) {
            runs.gap = "$min-$max Ov."
            runs.maximum = "$max"
            listFinal.add(runs)


            val r = TeamRunsGivenGraph()
            r.runs = 0f
            r.avgWickets = 0f

        }



        var j = 0
        // One bar per range at x = 0, 1, 2 and so on. The bar height and the marker text use
        // roundFloat; for example, 37.5 runs gives 38.
        while (j <= listFinal.size - 1) {
            bars.add(
                BarEntry(
                    j.toFloat(),
                    roundFloat(listFinal[j].runs!!),
                    listFinal[j].gap.plus("\nAvg. Runs : ")
                        .plus(roundFloat(listFinal[j].runs!!).toInt())
                        .plus("\nAvg. Wickets : ")
                        .plus(roundFloat(listFinal[j].avgWickets).toInt())
                )
            )

            j++
        }

        // OverLabelFormatter receives the ranges for the x-axis labels.
        chart.xAxis.valueFormatter = OverLabelFormatter(listFinal)
        showBarChart(
            chart,
            bars
        )

        // More than 6 bars exceed the visible range set in showBarChart, so the arrow shows that
        // the chart scrolls.
        viewAll!!.visibility = if (bars.size > 6) View.VISIBLE else View.GONE


    }


    /**
     * Result of a types-of-runs filter. The label, compared ignoring case with labelText or
     * fragmentTag, picks the chart; other labels are ignored. The value becomes the stored index,
     * the icon turns orange for anything but 0, and the chart is rebuilt from the All, LHB or RHB
     * data.
     */
    override fun onFilterChanged(filterValue: Int?, label: String?) {

        if (label.equals(labelText, true)) {
            applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven)!!, filterValue)
            runsGivenFilter = filterValue
            updateRunsGivenChart()
        } else if (label.equals(fragmentTag, true)) {
            applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored)!!, filterValue)
            runsScoredFilter = filterValue
            updateRunsScoredChart()
        }
    }


    /**
     * Replaces teamInsights without rebinding any card.
     */
    fun setInsights(teamInsights: TeamInsights?) {
        this.teamInsights = teamInsights
    }


    fun setRunsGiven(runsGivenGraphs: List<TeamRunsGivenGraph>?) {
        this.runsGivenGraphs = runsGivenGraphs
    }


    fun setRunsScored(runsScoredGraphs: List<TeamRunsGivenGraph>?) {
        this.runsScoredGraphs = runsScoredGraphs
    }


    fun setStatements(titleValues: List<TitleValueModel>?) {
        this.titleValues = titleValues
    }

    /**
     * Only inflates the layout; the set-up waits for onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_team_insights, container, false)
    }

    // Shows or hides the info, share, filter and video buttons of every insight card
    fun setInsightsButtonsVisible(visible: Boolean) {
        // Hiding uses GONE, so these icons are absent when the share bitmap is captured; the
        // extras icons are left as they are. Each cast throws if the view is gone or an id is
        // missing.
        if (visible) {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCurrentForm) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareCurrentForm) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTossInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTossInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamCombination) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamCombination) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamOverAllInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamOverAllInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Batsmen) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Batsmen) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Bowler) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Bowler) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoManOfTheMatch) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareManOfTheMatch) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareStat) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTotalBoundaries) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTotalBoundaries) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoCurrentForm) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTossInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamCombination) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamOverAllInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Batsmen) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Bowler) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoManOfTheMatch) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoStat) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
        } else {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCurrentForm) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareCurrentForm) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTossInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTossInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamCombination) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamCombination) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamOverAllInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamOverAllInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Batsmen) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Batsmen) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Bowler) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Bowler) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoManOfTheMatch) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareManOfTheMatch) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareStat) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTotalBoundaries) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTotalBoundaries) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoCurrentForm) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTossInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamCombination) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamOverAllInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Batsmen) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Bowler) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoManOfTheMatch) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoStat) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
        }
    }


    /**
     * Fills a two-column statement grid, or hides the grid and its header when the list is null or
     * empty. The adapter gets view type i, and each cell's span comes from spanSizeOf. header must
     * not be null in either branch.
     */
    fun setupStatementGrid(
        list: List<TitleValueModel>?,
        recyclerView: RecyclerView?,
        header: View?,
        i: Int
    ) {
        recyclerView!!.layoutManager =
            GridLayoutManager(requireActivity(), 2)
        recyclerView.isNestedScrollingEnabled = false


        // Null and empty lists are treated alike.
        if (list.isNullOrEmpty()) {
            header!!.visibility = View.GONE
            recyclerView.visibility = View.GONE
        } else {
            val statementAdapter = StatementAdapter(requireActivity(), list)
            statementAdapter.setViewType(i)

            // Span size of each cell is taken from the statement list
            statementAdapter.setSpanSizeLookup { manager, position ->
                spanSizeOf(list, manager, position)
            }

            recyclerView.adapter = statementAdapter

            header!!.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
        }
    }



    /**
     * Handles only request code 102 from onPermissionDialogClick. The permission is checked again
     * with checkSelfPermission rather than read from grantResults. On denial the buttons come back
     * and a toast says the permission was not granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareInsights()
            } else {
                setInsightsButtonsVisible(true)
                if (activity != null)
                    activity!!.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Passes both insights request names to ApiClient2.trackEvent each time the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.trackEvent("get_team_profile_insights")
        ApiClient2.trackEvent("get_team_profile_insights_stat")
    }


    var extrasFilters: ArrayList<FilterModel>? = null

    /**
     * Last SquaredImageView used as a tooltip anchor; onRequestVisibility writes to it.
     */
    private var tooltipImageView: SquaredImageView? = null

    /**
     * Order matters here. Gson must exist before any response is parsed, and the lists need layout
     * managers before adapters are bound. The charts get their hidden state before data arrives,
     * and the data layout stays hidden until the first successful response.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gson = Gson()
        setupRecyclerViews()
        setListeners()

        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartRunsGiven))
        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartRunsScored))
        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven))
        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored))

        configurePieChart(view.findViewById(com.norvirex.norvirex.R.id.chartExtras))

        view.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrInsightData)!!.visibility = View.GONE
    }

    /**
     * Bottom x axis without grid lines; granularity 1 gives each bar its own label position.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setAxisLineColor(resources.getColor(R.color.dark_gray))
            granularity = 1f
            textSize = 12f
            textColor = resources.getColor(R.color.color_72797f)
            typeface = this@TeamInsightsFragment.typeface
            setDrawAxisLine(true)
        }
    }

    /**
     * Left y axis starting at 0 with grey grid lines and 15 % headroom above the tallest bar. Up
     * to 8 labels are drawn outside the plot, and granularity 1 keeps them whole.
     */
    fun styleYAxis(yAxis: YAxis) {
        yAxis.apply {
            setDrawGridLines(true)
            setGridColor(resources.getColor(R.color.dark_gray))
            setAxisLineColor(resources.getColor(R.color.dark_gray))
            granularity = 1f
            axisMinimum = 0f
            textSize = 12f
            textColor = resources.getColor(R.color.color_72797f)
            typeface = this@TeamInsightsFragment.typeface
            setDrawAxisLine(true)
            spaceTop = 15f
            setLabelCount(8, false)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        }
    }

    /**
     * 0 (All) tints the filter icon white; any other value, including null, tints it orange.
     */
    fun applyTint(view: SquaredImageView, selected: Int?) {
        if (selected == 0) {
            view.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            view.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun setTopBatsmen(topBatsmen: List<TopBatsman>) {
        this.topBatsmen = topBatsmen
    }

    /**
     * Rebuilds the runs-given types chart for the stored index: 1 is LHB, 2 is RHB, and 0 or any
     * other value is All.
     */
    fun updateRunsGivenChart() {
        when (runsGivenFilter) {
            0 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getAll()
            )

            1 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getLHB()
            )

            2 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getRHB()
            )

            else -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getAll()
            )
        }
    }

    /**
     * Same choice for the runs-scored types chart.
     */
    fun updateRunsScoredChart() {
        when (runsScoredFilter) {
            0 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getAll()
            )

            1 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getLHB()
            )

            2 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getRHB()
            )

            else -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getAll()
            )
        }
    }

    /**
     * Creates the filter list on first use and adds All (selected), LHB and RHB only while it is
     * empty, so repeated calls from either filter button leave it unchanged.
     */
    fun initTypeFilters() {
        if (filterModels == null) {
            filterModels = ArrayList<FilterModel>()
        }
        filterModels?.let {
            if (it.size == 0) {
                it.add(FilterModel("All", true))
                it.add(FilterModel("LHB", false))
                it.add(FilterModel("RHB", false))
            }
        }
    }

    /**
     * Six bars at x = 1 to 6, for dot balls, 1s, 2s, 3s, 4s and 6s, each with its percentage as
     * the height and a marker text. A null model gives no entries, and showBarChart then only
     * clears the chart.
     */
    fun setupTypeOfRunsChart(
        barChart: BarChart?,
        graphModel: TypeOfRunsGraphModel?
    ) {
        barChart!!.apply {
            setDrawMarkers(true)
            val mv: MarkerView = ChartMarkerView(requireActivity())
            mv.setChartView(this)
            marker = mv

            val barEntries = ArrayList<BarEntry>()
            graphModel?.let {
                // Dot balls are null-safe, giving 0 and "0" when missing, and the text keeps the
                // value as printed, for example "35.5% Dot Balls".
                barEntries.add(
                    BarEntry(
                        1f, graphModel.getDotsPer()?.toFloat() ?: 0f,
                        (graphModel.getDotsPer()?.toString() ?: "0") + "% Dot Balls"
                    )
                )
                // The other percentages are read with !!, and their text uses the value's toInt.
                barEntries.add(
                    BarEntry(
                        2f, graphModel.get1sPer()!!.toFloat(), graphModel.get1sPer().toInt()
                            .toString() + "% " + "1s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        3f, graphModel.get2sPer()!!.toFloat(), graphModel.get2sPer().toInt()
                            .toString() + "% " + "2s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        4f, graphModel.get3sPer()!!.toFloat(), graphModel.get3sPer().toInt()
                            .toString() + "% " + "3s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        5f, graphModel.get4sPer()!!.toFloat(), graphModel.get4sPer().toInt()
                            .toString() + "% " + "4s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        6f,
                        graphModel.get6sPer()!!.toFloat(),
                        graphModel.get6sPer().toInt().toString() + "% " + "6s"
                    )
                )
            }
            // AxisLabelFormatter supplies the x-axis labels.
            xAxis.valueFormatter = AxisLabelFormatter()
            showBarChart(this, barEntries)
        }
    }

    /**
     * Label the runs-given dialog receives as filterType; it equals labelText.
     */
    fun getTeamTitle(): String? {
        return labelText
    }

    fun getTeamSubtitle(): String {
        return fragmentTag
    }

    /**
     * Fills the toss card and makes it visible. The headline passes the bat-first win percentage,
     * the win colour and 1.4f to AppUtils.getHighlightedText. The won and lost rows copy the toss,
     * match, bat-first, field-first and percentage getters unchanged.
     */
    fun bindTossInsights(insights: TossInsights) {
        view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTossInsights)!!.visibility = View.VISIBLE
        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTossInsights)!!.text =
            teamInsights!!.insightsGraphConfigKt.tossInsights!!.name

        // The percentage appears both inside the formatted string and as the part to highlight.
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTossInsightsTitle)!!.text =
            AppUtils.getHighlightedText(
                requireActivity(),
                getString(R.string.wins_batting_first, insights.getWinningBatFirstPerc()),
                insights.getWinningBatFirstPerc(),
                ContextCompat.getColor(requireActivity(), R.color.win_team),
                1.4f
            )

        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonToss)!!.text = insights.getWonToss()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonMatches)!!.text = insights.getWonMatches()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonBatFirst)!!.text = insights.getWonBatFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonBallFirst)!!.text = insights.getWonFieldFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonPerc)!!.text = insights.getWin()

        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostToss)!!.text = insights.getLostToss()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostMatches)!!.text = insights.getLostMatches()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostBatFirst)!!.text = insights.getLostBatFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostBallFirst)!!.text = insights.getLostFieldFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostPerc)!!.text = insights.getLoss()
    }

    /**
     * Builds the card bitmap, which is null if drawing failed, and shows the share sheet with the
     * share text and title. The card buttons come back afterwards, or when anything throws.
     */
    fun shareInsights() {
        try {
            // createShareBitmap runs here, while the share handler still has the card buttons
            // hidden.
            val shareFragment: ShareBottomSheetFragment =
                ShareBottomSheetFragment.newInstance(createShareBitmap())
            val b = Bundle()
            b.putString("extra_share_type", "image/*")
            b.putString("dialog_title", "Share via")
            b.putString("extra_share_text", shareText)
            b.putBoolean("extra_is_share", true)
            b.putString("extra_share_content_type", "Team Insights")
            b.putString("extra_share_content_name", shareTitle)
            shareFragment.arguments = b
            shareFragment.show(
                requireActivity().supportFragmentManager, shareFragment.tag
            )
            setInsightsButtonsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightsButtonsVisible(true)
        }
    }

    /**
     * Forwards the tooltip's visibility request to the last anchor icon, if there is one.
     */
    override fun onRequestVisibility(visible: Boolean) {
        tooltipImageView?.isRequestVisibileForTooltip = visible
    }

    override fun onDisplayed(tooltipView: Tooltip.TooltipView) {

    }

    override fun onDismissed(
        tooltipView: Tooltip.TooltipView,
        byUser: Boolean,
        fromSwipe: Boolean
    ) {

    }

    /**
     * Below API 23 there are no runtime permissions, so it shares at once. From API 23, without
     * WRITE_EXTERNAL_STORAGE it shows an explanation dialog whose buttons go to
     * onPermissionDialogClick; with the permission, it shares.
     */
    fun checkStoragePermissionAndShare() {
        if (Build.VERSION.SDK_INT < 23) {
            shareInsights()
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {

                AppUtils.showAlertDialogWithImage(requireActivity(),
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { onPermissionDialogClick(this, it) },
                    false
                )
            } else {
                shareInsights()
            }
        }
    }

    /**
     * Shows a fading tooltip below v after the given delay. It is cancelable but not dismissed by
     * touch, and it reports to this fragment's listener methods. A SquaredImageView anchor is
     * remembered for onRequestVisibility.
     */
    fun showTooltip(v: View, text: String, delay: Long) {
        if (v is SquaredImageView) {
            this.tooltipImageView = v
        }
        val tooltip = Tooltip.Builder(101).setTextStyle(R.style.ToolTipLayout)
            .anchorView(v, Tooltip.ToolTipPosition.BOTTOM)
            .setAnimation(Tooltip.ToolTipAnimation.FADE, delay).setCancelable(true).setText(text)
            .setDismissOnTouch(false).setListener(this).setClickable(true)
            .setTypeface(this@TeamInsightsFragment.typeface)
            .build()

        Tooltip.make(requireActivity(), tooltip).show()
    }

    /**
     * Paint for the share-bitmap text. The colour resource is resolved and the font is loaded from
     * the given assets path. Alignment is CENTER, so drawText's x marks the middle of the text. A
     * missing asset throws.
     */
    fun createTextPaint(color: Int, textSize: Float, font: String): Paint {
        val themeTypeface = Typeface.createFromAsset(requireActivity().assets, font)
        val paint = Paint().apply {
            this.color = ContextCompat.getColor(requireActivity(), color)
            textAlign = Paint.Align.CENTER
            this.typeface = themeTypeface
            this.textSize = textSize
        }
        return paint
    }


    fun getGson(): Gson? {
        return gson
    }

    fun getLastMatches(): List<TeamLastMatches>? {
        return lastMatches
    }

    /**
     * Converts dp to pixels with the display density: 16 dp at density 3.0 is 48 px.
     */
    fun dpToPx(dp: Float): Float {
        val r = this.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics
        )
        return px
    }

    // Members the merged pieces call by these names.
    fun getTeamInsights(): TeamInsights? = teamInsights
    /**
     * Adapter of the boundaries card, replaced on each response that has boundaries.
     */
    private var totalBoundariesAdapter: FaceOffAdapter? = null
    /** The team the last-matches rows mark W or L for. */
    val teamName: String get() = contentId
    /**
     * Property view of cardExpanded. The setter's JVM name is changed because
     * setShowInsights(Boolean?) already has that signature.
     */
    var isShowInsights: Boolean?
        get() = cardExpanded
        @JvmName("showInsightsValue") set(value) = setShowInsights(value)

    /**
     * Card-view logging hook used by loadTeamInsights; it only calls trackInsightsView.
     */
    fun onSelectedFilterChanged(cardName: String?) = trackInsightsView(cardName)

    /** The card a share captures. */
    @JvmName("setShareCard")
    fun setRootView(view: View) {
        // The JVM name differs because the lateinit rootView already has a setRootView(View)
        // setter. Both fields get the card, and createShareBitmap reads shareView.
        rootView = view
        shareView = view
    }

    /**
     * Alias used by the companion share handlers.
     */
    fun requestPermission() = checkStoragePermissionAndShare()

    /**
     * Team id for the wagon-wheel and types-of-wickets screens; their toInt needs a numeric
     * contentId.
     */
    fun getFilterTypeName(): String = contentId

    /**
     * Sets the toss title from the config. The safe calls leave it empty when the config or its
     * toss entry is null.
     */
    fun setTossInsightsData(config: InsightsGraphConfigKt?) {
        view?.findViewById<TextView>(R.id.tvTossInsights)?.text = config?.tossInsights?.name
    }

    /**
     * Top-batsmen help video. It reads the config with safe calls, so a missing config skips the
     * video rather than throwing.
     */
    fun onTopBatsmanVideoClick(view: View) {
        val video = teamInsights?.insightsGraphConfigKt?.topBatsmans?.helpVideo
        if (!AppUtils.isEmptyString(video)) {
            startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).putExtra("extra_video_id", video).putExtra("video_seek_seconds", 0))
            trackCardAction(teamInsights?.insightsGraphConfigKt?.topBatsmans?.name, "video")
        }
    }
}
