/*
 * Shows cricket insights for a tournament or a ground as a column of cards backed by recycler
 * views and pie charts. loadInsightsData or loadGroundInsightsData stores the ids, sends the main
 * insights request and re-arms the lazy sections; the response is parsed with Gson into
 * tournamentInsights, and each section is bound to its card or hidden when empty. Pace-vs-spin
 * performance, overall stats and the team list are requested only when their container first
 * scrolls fully into view; a view tag of 1 marks a container as waiting, and revealIfFullyVisible
 * turns it to 0. The cards' info, share and video icons show a tooltip, share the card as a
 * composed image after a storage permission check, or play a help video, and these actions are
 * logged as ground or tournament events depending on hideTitle. Requests are cancelled by tag in
 * onStop, and an interrupted pace-vs-spin request is sent again in onStart.
 */
package app.insights.compare

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.tooltip.Tooltip
import app.util.AppUtils
import app.booking.InsightsHost
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.FaceOffAdapter
import app.insights.compare.AlertDialogFragment as DeviceNotValidDialogFragment
import com.norvirex.norvirex.insights.HighlightsMultiPartAdapter
import com.norvirex.norvirex.insights.ScoreOnGroundAdapter
import com.norvirex.norvirex.insights.TournamentLastMatchesAdapter
import com.norvirex.norvirex.insights.TournamentSpinVsPaceAdapter
import com.norvirex.norvirex.matches.TeamAdapter
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.HighlightsPlayerData
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TournamentInsights
import com.google.gson.Gson
import java.util.ArrayList
import android.Manifest
import android.graphics.Rect
import androidx.core.widget.NestedScrollView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.MatchInfo
import com.norvirex.norvirex.model.OutTypeGraph
import com.github.mikephil.charting.charts.PieChart
import android.os.Bundle
import android.os.Parcelable
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.logging.core.Logger2
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.google.gson.JsonObject
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager
import com.norvirex.norvirex.insights.PerformanceAgainstBowlingTypeAdapterKt
import com.norvirex.norvirex.model.HighlightsData
import app.util.GridSpacingDecoration
import app.util.showWarningToast
import org.json.JSONException
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TableLayout
import android.widget.TableRow
import com.norvirex.norvirex.insights.StatementAdapter
import com.norvirex.norvirex.model.ExtraGraphModel
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import app.util.ColorUtils
import app.core.main.Analytics
import app.booking.chart.ChartMarkerView
import java.text.DecimalFormat
import com.norvirex.gcc.R as GccR
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import app.util.showErrorToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.norvirex.model.ScoreOnGroundData
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt
import com.norvirex.norvirex.insights.TeamInsighsActivity

/**
 * Card state lives in fields shared by the loaders and the click handlers. The share flow needs
 * shareView, shareText and graphName set together before checkStoragePermissionAndShare runs. The
 * overrides at the end of the class come from InsightsHost and Tooltip.TooltipListener.
 */
class TournamentInsightsFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    /**
     * Card passed to setRootView by the type-of-wickets and pace-vs-spin share handlers; the share
     * image itself is drawn from shareView.
     */
    private var rootView: View? = null
    /**
     * Text sent with a shared card image. Each share handler copies it from the card's graph
     * config, buildShareText appends the link, and shareAsImage puts it in the share sheet
     * arguments.
     */
    private var shareText: String? = null
    private var shareIconsVisible = false

    /**
     * Built by the first team response only. Later responses leave it and the list untouched,
     * because loadTournamentTeams fills the list only while this is null.
     */
    private var teamAdapter: TeamAdapter? = null
    /**
     * Backing list of teamAdapter. The rvTeamAnalysis click listener looks up a team by adapter
     * position in this list, so the list must keep the adapter's order.
     */
    private var teams = ArrayList<Team>()
    /**
     * Each API callback assigns a fresh Gson here before parsing, so a value set through setGson
     * lasts only until the next response.
     */
    private var gson: Gson? = null
    /**
     * Ids and date filter sent with every insights request. loadInsightsData sets all three.
     * loadGroundInsightsData sets only the two ids, so a date filter from an earlier tournament
     * load stays in use.
     */
    private var tournamentId: Int? = null
    private var groundId: Int? = null
    private var dateFilter: String? = null
    private var filterSubtitle: String? = null
    /**
     * Created in initViews from a font asset. Pie charts, legends, the no-data paint, tooltips and
     * share text use it, so initViews must run before setupPieChart.
     */
    private var typeface: Typeface? = null
    /**
     * Parsed main payload. Most card handlers dereference it with !!, so info, share and video
     * clicks throw until the first successful response has been parsed.
     */
    var tournamentInsights: TournamentInsights? = null

    /**
     * Kept so the score-on-ground click listener can read the clicked row's match id from the
     * adapter data.
     */
    private var scoreOnGroundAdapter: ScoreOnGroundAdapter? = null
    /**
     * Result of the lazily loaded pace-vs-spin request. Its handlers read it with ?. and fall back
     * to empty text when it is still null.
     */
    private var performanceAgainstBowlingType: PerformanceAgainstBowlingTypeModel? = null
    /**
     * Result of the lazily loaded overall stats request, read by the stats card handlers.
     */
    private var ballWiseBoundary: BallWiseBoundaryModel? = null
    private var faceOffAdapter: FaceOffAdapter? = null
    /**
     * Kept so the last-matches item click can read the match id at the clicked position once the
     * user confirms.
     */
    private var lastMatchesAdapter: TournamentLastMatchesAdapter? = null
    private var spinVsPaceAdapter: TournamentSpinVsPaceAdapter? = null
    /**
     * Kept so a highlights row click can read the match id of the clicked row.
     */
    private var highlightsAdapter: HighlightsMultiPartAdapter? = null

    /**
     * Flattened highlight rows given to highlightsAdapter. Child clicks index this list with the
     * adapter position, which lines up because the adapter was built from this same list.
     */
    private var highlightsPlayers: List<HighlightsPlayerData>? = null
    /**
     * Extras slices from the last main response.
     */
    private var extraGraphs: List<ExtraGraphModel>? = null

    /**
     * Key sent to the filter dialog as filterType. onFilterChanged compares incoming keys with it,
     * ignoring case, and ignores every other key.
     */
    private val filterKey = "filterTypesOfWickets"
    /**
     * Index into the list built by initFilters: 0 all batters, 1 left-handed, 2 right-handed. Both
     * load methods reset it to 0, which matches the all list bound by loadTournamentInsights.
     */
    private var selectedFilter: Int? = 0
    /**
     * Title drawn on the share image strip. initViews fills it from the activity's title extra; it
     * stays empty when that extra is absent.
     */
    private var filterText: String = ""
    /**
     * Info icon that anchored the last tooltip. onHelpIconChanged turns it green, and
     * resetHelpIcon restores the gray icon and forgets it.
     */
    private var helpIcon: SquaredImageView? = null
    /**
     * Created lazily by initFilters and reused for every filter dialog, so its three entries are
     * added once.
     */
    private var filterModels: ArrayList<FilterModel>? = null
    /**
     * Kept so onDestroyView can unregister the listener that bindClickListeners added.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * True while a pace-vs-spin request is in flight. It is set just before the call and cleared
     * first thing in the callback.
     */
    private var paceVsSpinPending = false
    /**
     * Set by onStop when a pace-vs-spin request was still in flight; onStart consumes it and sends
     * the request again.
     */
    private var paceVsSpinRestart = false

    /**
     * Shares the last-matches card. The icons are hidden first so they are left out of the drawn
     * card. Then the card becomes shareView, its configured share text and name are copied,
     * buildShareText appends the link and logs the action, and the permission check starts the
     * share.
     */
    private fun showLastMatchesCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardLastMatches)!!)
        shareText = tournamentInsights!!.lastMatches!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.lastMatches!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Wired to the last-matches video icon. It plays the help video from the score-on-ground
     * config, starting at 0 seconds, when that id is non-empty, and logs the action under the
     * last-matches card name.
     */
    private fun playScoreOnGroundVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.lastMatches?.graphConfig?.name,"video")
        }

    }

    /**
     * Shows the spin-vs-pace help text as a tooltip below its info icon with no delay, then logs
     * an info action.
     */
    private fun showSpinVsPaceInfo(view: View) {
        val info = this.view?.findViewById<View>(R.id.ivInfoSpinVsPace)!!
        showTooltip(info, tournamentInsights!!.spinVsPace!!.graphConfig!!.helpText, 0L)
        trackCardAction(tournamentInsights?.spinVsPace?.graphConfig?.name,"info")
    }

    /**
     * Same share sequence as showLastMatchesCard, using the spin-vs-pace card and its config.
     */
    private fun showSpinVsPaceCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardSpinVsPace)!!)
        shareText = tournamentInsights!!.spinVsPace!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.spinVsPace!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Wired to the spin-vs-pace video icon. The video id comes from the score-on-ground config,
     * and nothing happens when that id is empty.
     */
    private fun playSpinVsPaceVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.spinVsPace?.graphConfig?.name,"video")
        }
    }

    /**
     * Extras help tooltip. The !! chain throws if the extras section was missing from the last
     * response.
     */
    private fun showExtrasInfo(view: View) {
        val info = this.view?.findViewById<View>(R.id.ivInfoExtras)!!
        showTooltip(info, tournamentInsights!!.extras!!.graphConfig!!.helpText, 0L)
        trackCardAction(tournamentInsights?.extras?.graphConfig?.name,"info")
    }

    /**
     * Share sequence for the extras card, with the extras config supplying text and name.
     */
    private fun showExtrasCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardExtras)!!)
        shareText = tournamentInsights!!.extras!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.extras!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Wired to the extras video icon. It uses the score-on-ground help video id and logs under the
     * extras card name.
     */
    private fun playExtrasVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.extras?.graphConfig?.name,"video")
        }
    }

    /**
     * Share sequence for the score-on-ground card.
     */
    private fun showScoreOnGroundCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardScoreOnGround)!!)
        shareText =
            tournamentInsights!!.scoreOnGround!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.scoreOnGround!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Stats help tooltip. The stats config is read with ?. and an empty fallback, so before the
     * stats request returns the tooltip shows empty text instead of throwing.
     */
    private fun showStatsInfo(view: View) {
        val info = this.view?.findViewById<View>(R.id.ivInfoStats)!!
        showTooltip(info, ballWiseBoundary?.graphConfig?.helpText ?: "", 0L)
        trackCardAction(ballWiseBoundary?.graphConfig?.name,"info")
    }

    /**
     * Share sequence for the stats card. Before stats arrive, the share text and name are null.
     */
    private fun showStatsCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardStats)!!)
        shareText = ballWiseBoundary?.graphConfig?.shareText
        graphName = ballWiseBoundary?.graphConfig?.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Wired to the stats video icon. The id comes from the score-on-ground config through !!, so
     * the main payload must be loaded.
     */
    private fun playStatsVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(ballWiseBoundary?.graphConfig?.name,"video")
        }
    }

   /**
    * Team analysis has no graph config, so the share text and name are empty and buildShareText
    * leaves only the link.
    */
   private fun showTeamAnalysisCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardTeamAnalysis)!!)
        shareText = ""
        graphName = ""
        buildShareText()
        checkStoragePermissionAndShare()
    }

    // Each grid item takes the span size its model asks for.
    private fun getTitleSpanSize(
        disp: List<TitleValueModel>,
        grid: GridLayoutManager,
        pos: Int
    ): Int = disp[pos].spanSize




    val tagName: String = "TournamentInsightsFragment"

    /**
     * Wired to the pace-vs-spin video icon in bindClickListeners. It plays the score-on-ground
     * help video and logs under the score-on-ground card name.
     */
    private fun onScoreVideoClick(v: View) {
        if (!AppUtils.isEmpty(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.scoreOnGround?.graphConfig?.name, "video")
        }
    }

    /**
     * Retry button of the empty state. It reloads the main payload with the stored ids and the
     * current filterType; both ids must have been set by a load call, or the !! throws.
     */
    private fun onReloadClick(v: View) {
        loadTournamentInsights(tournamentId!!, groundId!!, filterType)
    }

    // Animates charts and loads sections that have scrolled into view.
    private fun onScrollChanged() {
        val rect = Rect()
        val layout = view?.findViewById<NestedScrollView>(R.id.focusAwareView)!!
        layout?.getHitRect(rect)
        // Each check reveals its view at most once per tag reset. The first scroll that shows a
        // chart in full makes it visible, runs its 2-second animation and logs the card view.
        if (revealIfVisible(view?.findViewById(R.id.chartWinningCount)!!)) {
            view?.findViewById<PieChart>(R.id.chartWinningCount)!!.animateXY(2000, 2000)
            trackCard(tournamentInsights?.winningCounts?.graphConfig?.name)
        }
        if (revealIfVisible(view?.findViewById(R.id.chartTypeOfWickets)!!)) {
            view?.findViewById<PieChart>(R.id.chartTypeOfWickets)!!.animateXY(2000, 2000)
            trackCard(tournamentInsights?.typesOfWickets?.graphConfig?.name)
        }
        if (revealIfVisible(view?.findViewById(R.id.chartExtras)!!)) {
            view?.findViewById<PieChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
            trackCard(tournamentInsights?.extras?.graphConfig?.name)
        }
        // The three lazy sections send their request the first time their container is fully on
        // screen. resetSectionViews re-arms pace-vs-spin and stats on each load; the team
        // container is tagged only in initViews, so the team list is requested once per view.
        if (revealIfVisible(view?.findViewById(R.id.lnrTypeOfWicketsPaceVsSpin)!!)) {
            loadPerformanceAgainstBowlingType()
        }
        if (revealIfVisible(view?.findViewById(R.id.lnrStats)!!)) {
            loadTournamentOverallStats()
        }
        if (revealIfVisible(view?.findViewById(R.id.lnrTeamAnalysis)!!)) {
            // The team list is requested with no page and no date filter.
            loadTournamentTeams(null, null, false)
        }
    }


    /**
     * Tooltip with the winning-count help text, shown with no delay, followed by an info action
     * log.
     */
    private fun onWinningCountInfoClick(v: View) {
        showTooltip(
            view?.findViewById<View>(R.id.ivInfoWinningCount)!!,
            tournamentInsights!!.winningCounts!!.graphConfig!!.helpText,
            0
        )
        trackCardAction(tournamentInsights?.winningCounts?.graphConfig?.name, "info")
    }
    /**
     * Share sequence for the winning-count card.
     */
    private fun onWinningCountShareClick(v: View) {
        setShareIconsVisible(false)
        setShareView(view?.findViewById<View>(R.id.cardWinningCount)!!)
        shareText = tournamentInsights!!.winningCounts!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.winningCounts!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Plays the score-on-ground help video when its id is non-empty and logs a video action for
     * the winning-count card.
     */
    private fun onWinningCountVideoClick(v: View) {
        if (!AppUtils.isEmpty(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.winningCounts?.graphConfig?.name, "video")
        }


    }

    /**
     * Logs the team card by the title text shown in tvTeamAnalysis, since team analysis has no
     * graph config of its own.
     */
    private fun onTeamAnalysisVideoClick(v: View) {
        if (!AppUtils.isEmpty(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
                putExtra(
                    "extra_video_id",
                    tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
                )
                putExtra("video_seek_seconds", 0)
            }
            startActivity(intent)
            trackCardAction(view?.findViewById<TextView>(R.id.tvTeamAnalysis)!!.text.toString(), "video")
        }
    }

    /**
     * Total boundaries help tooltip; the !! chain needs the section in the payload.
     */
    private fun onTotalBoundariesInfoClick(v: View) {
        showTooltip(
            view?.findViewById<View>(R.id.ivInfoTotalBoundaries)!!,
            tournamentInsights!!.totalBoundaries!!.graphConfig!!.helpText,
            0
        )
        trackCardAction(tournamentInsights?.totalBoundaries?.graphConfig?.name, "info")
    }
    /**
     * Share sequence for the total boundaries card.
     */
    private fun onTotalBoundariesShareClick(v: View) {
        setShareIconsVisible(false)
        setShareView(view?.findViewById<View>(R.id.cardTotalBoundaries)!!)
        shareText = tournamentInsights!!.totalBoundaries!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.totalBoundaries!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Score-on-ground help video, logged under the total boundaries card name.
     */
    private fun onTotalBoundariesVideoClick(v: View) {
        if (!AppUtils.isEmpty(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.totalBoundaries?.graphConfig?.name, "video")
        }

    }

    /**
     * Highlights help tooltip.
     */
    private fun onHighlightsInfoClick(v: View) {
        showTooltip(
            view?.findViewById<View>(R.id.ivInfoHighlights)!!,
            tournamentInsights!!.highlights!!.graphConfig!!.helpText,
            0
        )
        trackCardAction(tournamentInsights?.highlights?.graphConfig?.name, "info")
    }
    /**
     * Share sequence for the highlights card.
     */
    private fun onHighlightsShareClick(v: View) {
        setShareIconsVisible(false)
        setShareView(view?.findViewById<View>(R.id.cardHighlights)!!)
        shareText = tournamentInsights!!.highlights!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.highlights!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    /**
     * Score-on-ground help video, logged under the highlights card name.
     */
    private fun onHighlightsVideoClick(v: View) {
        if (!AppUtils.isEmpty(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.highlights?.graphConfig?.name, "video")
        }


    }

    /**
     * Receives clicks from the permission explanation dialog shown by
     * checkStoragePermissionAndShare. OK asks for storage write permission with request code 102,
     * which onRequestPermissionsResult matches. Cancel only brings the card icons back, and no
     * share follows.
     */
    private fun onPermissionButtonClick(view: View) {
        when (view.id) {
            // Buttons are matched against ids from com.norvirex.gcc.R, not the app R imported
            // above.
            com.norvirex.gcc.R.id.btnAction -> {
                //request for permission
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }

            com.norvirex.gcc.R.id.btnCancel -> {
                setShareIconsVisible(true)
            }
        }
    }

    /**
     * Entry point used by loadTournamentInsights to draw the type-of-wickets chart from a list.
     */
    private fun onListChanged(list: List<OutTypeGraph>) {
        bindTypeOfWicketsChart(list)
    }

    /**
     * Entry point used by loadTournamentInsights to draw the winning-count chart.
     */
    private fun onMatchInfoChanged(info: MatchInfo) {
        bindWinningCountChart(info)
    }














    /**
     * Requests the overall stats under the tag getTournamentOverallStat, which onStop cancels. A
     * missing tournament id is sent as -1, and the ground id is sent as its string form.
     */
    fun loadTournamentOverallStats() {
        ApiClient2.enqueue(
            "getTournamentOverallStat",
            NorviRex.apiService.getTournamentOverallStat(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, tournamentId ?: -1, groundId.toString(), dateFilter),
            object :
                ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, resp: BaseResponse?) {
                    // Drops responses that arrive after the fragment was detached, before any view
                    // lookup.
                    if (isAdded.not()) return
                    error?.let {
                        Logger2.log("err $it")
                        // On error the stats card is hidden entirely.
                        view!!.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                        return
                    }
                    gson = Gson()
                    // A null or non-object payload makes this cast throw.
                    val jsonObject = resp?.data as JsonObject
                    Logger2.log("getTournamentOverallStat $jsonObject")
                    ballWiseBoundary = gson?.fromJson(jsonObject.toString(), BallWiseBoundaryModel::class.java)
                    view!!.findViewById<TextView>(R.id.tvStats)!!.text = ballWiseBoundary?.graphConfig?.name
                    // Empty or missing graphData hides the card. Otherwise the 3-column grid set
                    // up in initViews is filled through InsightsAdapter.
                    if (ballWiseBoundary?.graphData.isNullOrEmpty()) {
                        view!!.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE

                    } else {
                        view!!.findViewById<CardView>(R.id.cardStats)!!.visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvStats)!!.visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvStats)!!.isNestedScrollingEnabled = false
                        val adapter = InsightsAdapter(
                            activity,
                            com.norvirex.gcc.R.layout.raw_player_insights,
                            ballWiseBoundary?.graphData
                        )
                        view!!.findViewById<RecyclerView>(R.id.rvStats)!!.adapter = adapter
                        // filterType becomes the stats card name, which later player screens
                        // receive as an extra.
                        filterType = ballWiseBoundary?.graphConfig?.name
                    }
                }
            })
    }

    /**
     * Opens the per-player types-of-wickets screen. Missing player, match and inning ids go out as
     * -1 and missing overs as the string -1. The current tournament, ground and filterType are
     * passed along with the card type.
     */
    fun openPlayerTypesOfWickets(highlightsPlayerData: HighlightsPlayerData, adapterType: String) {
        val intent = Intent(activity, PlayerTypesOfWicketsActivityKt::class.java)
        intent.putExtra("is_tournament_match", true)
        intent.putExtra("playerId", highlightsPlayerData.playerId ?: -1)
        intent.putExtra("playerName", highlightsPlayerData.name)
        intent.putExtra("match_id", highlightsPlayerData.matchId ?: -1)
        intent.putExtra("match_inning", highlightsPlayerData.inning ?: -1)
        intent.putExtra("match_overs", highlightsPlayerData.overs ?: "-1")
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("extra_ground_id", groundId)
        intent.putExtra("filterType", filterType)
        intent.putExtra("cardType", adapterType)
        startActivity(intent)
    }

    /** Flattens the highlight sections into rows typed by their section (itemTypeId/itemTypeName), each with its section's title and note. */
    private fun convertHighlights(sections: List<HighlightsData>): List<HighlightsPlayerData> {
        // A throwaway instance supplies the type names. Each name's position in this list plus one
        // becomes the item type id.
        val h = HighlightsData.newInstance()
        val names = listOf(h.TYPE_BATTING, h.TYPE_BOWLING, h.TYPE_DUO, h.TYPE_FASTEST_FIFTY, h.TYPE_FASTEST_CENTURY, h.TYPE_MOST_RUNS_GIVEN,
            h.TYPE_MOST_RUNS_SCORED, h.TYPE_TEAM_MOST_RUNS_SCORED, h.TYPE_TEAM_FASTEST_FIFTY, h.TYPE_TEAM_FASTEST_CENTURY)
        // onEach mutates the section's own row objects and returns the same list, so flatMap joins
        // the original items. A section with null data contributes nothing.
        return sections.flatMap { section -> section.data.orEmpty().onEach {
            // indexOfFirst gives -1 for an unknown type, so such rows get id 0. A section whose
            // type matches TYPE_BOWLING, ignoring case, is second in the list and gets id 2.
            it.itemTypeId = names.indexOfFirst { n -> n.equals(section.type, true) } + 1
            it.itemTypeName = section.type ?: ""
            it.title = section.title
            it.extraNote = section.extraNote
        } }
    }

    /**
     * Click handlers written as extension functions on the fragment. Because they are declared
     * inside the class, they reach its private fields, and bindClickListeners calls them like
     * members.
     */
    companion object{

        //Type Of Wickets Card

        fun TournamentInsightsFragment.onTypeOfWicketsInfoClick(view: View) {
            // Tooltip below the type-of-wickets info icon with no delay.
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoTypeOfWickets),tournamentInsights!!.typesOfWickets!!.graphConfig!!.helpText, 0)
            trackCardAction(
                tournamentInsights
                    ?.typesOfWickets
                    ?.graphConfig
                    ?.name,
                "info"
            )
        }

        fun TournamentInsightsFragment.onTypeOfWicketsCardClick(view: View) {
            setShareIconsVisible(false)
            // Besides the usual share steps, this handler records the card as rootView before
            // making it the share source.
            setRootView(this.view!!.findViewById(R.id.cardTypeOfWickets)!!)
            setShareView(this.view!!.findViewById(R.id.cardTypeOfWickets)!!)
            shareText = tournamentInsights!!.typesOfWickets!!.graphConfig!!.shareText
            graphName = tournamentInsights!!.typesOfWickets!!.graphConfig!!.name
            buildShareText()
            checkStoragePermissionAndShare()

        }

        fun TournamentInsightsFragment.onTypeOfWicketsFilterClick(view: View) {
            // initFilters runs first so filterModels holds its three entries before it goes into
            // the arguments.
            initFilters()
            val newFragment: FilterDialogFragment = FilterDialogFragment.newInstance()
            newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val b = Bundle()
            b.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_wicket))
            // The dialog receives filterKey under filterType, and onFilterChanged uses the same
            // key to recognise the answer.
            b.putString("filterType", filterKey)
            b.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
            // The current selection goes in as selectedFilter; !! throws if onFilterChanged stored
            // null.
            b.putInt("selectedFilter", this@onTypeOfWicketsFilterClick.selectedFilter!!)
            b.putString("filterExtraNote", getString(com.norvirex.gcc.R.string.info_msg_for_lhb_rhb))
            newFragment.arguments = b
            newFragment.isCancelable = true
            // Shown in the child fragment manager under the tag fragment_alert, and dismissable by
            // the user.
            newFragment.show(this@onTypeOfWicketsFilterClick.childFragmentManager, "fragment_alert")
            trackCardAction(
                tournamentInsights
                    ?.typesOfWickets
                    ?.graphConfig
                    ?.name,
                "filter"
            )
        }

        // Opens the score on ground help video
        fun TournamentInsightsFragment.onTypeOfWicketsVideoTap(view: View) {
            if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
                val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                intent.putExtra(
                    "extra_video_id",
                    tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
                )
                intent.putExtra("video_seek_seconds", 0)
                startActivity(intent)
                trackCardAction(
                    tournamentInsights
                        ?.typesOfWickets
                        ?.graphConfig
                        ?.name,
                    "video"
                )
            }
        }

//          Performance against Pace and spin    card
        fun TournamentInsightsFragment.onPaceVsSpinInfoClick(view: View) {
            // Uses the lazily loaded pace-vs-spin config with an empty fallback, so it still shows
            // a tooltip before that request returns.
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoTypeOfWicketsPaceVsSpin),performanceAgainstBowlingType?.graphConfig?.helpText?:"", 0)
            trackCardAction(
                performanceAgainstBowlingType?.graphConfig?.name,
                "info"
            )
        }

        fun TournamentInsightsFragment.onPaceVsSpinCardClick(view: View) {
            setShareIconsVisible(false)
            // Like the type-of-wickets share, this one also records the card as rootView.
            setRootView(this.view!!.findViewById(R.id.cardTypeOfWicketsPaceVsSpin)!!)
            setShareView(this.view!!.findViewById(R.id.cardTypeOfWicketsPaceVsSpin)!!)
            shareText = performanceAgainstBowlingType?.graphConfig?.shareText
            graphName = performanceAgainstBowlingType?.graphConfig?.name
            buildShareText()
            checkStoragePermissionAndShare()


        }

        fun TournamentInsightsFragment.onScoreOnGroundVideoTap(view: View) {
                // Wired to the score-on-ground video icon. It logs a video action under the
                // types-of-wickets card name.
                if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
                val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
                intent.putExtra("video_seek_seconds", 0)
                startActivity(intent)
                trackCardAction(
                    tournamentInsights
                        ?.typesOfWickets
                        ?.graphConfig
                        ?.name,
                    "video"
                )
            }
        }

        fun TournamentInsightsFragment.onScoreOnGroundInfoClick(view: View) {
            // Score-on-ground help tooltip; the !! chain needs the section in the payload.
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoScoreOnGround),tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpText, 0)
            trackCardAction(
                tournamentInsights?.scoreOnGround?.graphConfig?.name,
                "info"
            )
        }

        fun TournamentInsightsFragment.onLastMatchesInfoClick(view: View) {
            // Last-matches help tooltip.
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoLastMatches),tournamentInsights!!.lastMatches!!.graphConfig!!.helpText, 0)
            trackCardAction(
                tournamentInsights?.lastMatches?.graphConfig?.name,
                "info"
            )
        }

    }









    /**
     * Requests the team list under the tag getTournamentTeams. The parameter dateFilter shadows
     * the field of the same name, so the request carries the argument, not the stored filter.
     * tournamentId!! throws when no tournament id is set.
     */
    fun loadTournamentTeams(pageNo: Long?, dateFilter: Long?, isReset: Boolean) {
        val service = NorviRex.apiService
        val call = service.getTournamentTeams(
            AppUtils.getDeviceId(getActivity()),
            NorviRex.getInstance().accessToken2,
            tournamentId!!,
            pageNo,
            dateFilter,
            120
        )

        ApiClient2.call("getTournamentTeams", call, object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) return
                // The progress bar is hidden before the error check, so it goes away on both
                // outcomes.
                getView()?.findViewById<ProgressBar>(R.id.progressBar)!!?.visibility = View.GONE
                if (error != null) return
                Logger2.d("getTournamentTeams JSON $baseResponse")
                try {
                    // baseResponse!! throws on a null response; the catch blocks below swallow
                    // that together with JSON errors.
                    val jsonTeamsArr = baseResponse!!.jsonArray

                    val teamList = ArrayList<Team>()

                    // Each array element becomes a Team built from its JSON object. An empty or
                    // null array leaves teamList empty.
                    if (jsonTeamsArr != null && jsonTeamsArr!!.length() > 0) {
                        var i = 0
                        val size = jsonTeamsArr!!.length()
                        while (i < size) {
                            val jObj = jsonTeamsArr!!.getJSONObject(i)
                            val teams = Team(jObj)
                            teamList.add(teams)


                            i++
                        }
                    }

                    // Only the first response builds the adapter. When teamAdapter already exists,
                    // the parsed teams are dropped.
                    if (teamAdapter == null) {
                        this@TournamentInsightsFragment.teams = ArrayList<Team>()
                        this@TournamentInsightsFragment.teams?.clear()
                        this@TournamentInsightsFragment.teams?.addAll(teamList)
                        teamAdapter = TeamAdapter(
                            com.norvirex.gcc.R.layout.raw_team_data_grid_dark_bg,
                            this@TournamentInsightsFragment.teams,
                            activity,
                            false
                        )

                        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)!!?.adapter =
                            this@TournamentInsightsFragment.teamAdapter
                        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)!!?.isNestedScrollingEnabled =
                            false
                        // filterType becomes the team card title text.
                        filterType =
                            getView()?.findViewById<TextView>(R.id.tvTeamAnalysis)!!?.text.toString()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()

                }

            }

        })
    }

    /**
     * For team-most-runs rows, the team name goes out as playerName; other rows send the player
     * name. Missing ids default to -1, as in openPlayerTypesOfWickets.
     */
    fun openPlayerWagonWheel(highlightsPlayerData: HighlightsPlayerData, adapterType: String) {
        val intent = Intent(requireActivity(), PlayerWagonWheelActivityKt::class.java)
        intent.putExtra("is_tournament_match", true)
        intent.putExtra(
            "playerId",
            if (highlightsPlayerData.playerId != null) highlightsPlayerData.playerId else -1
        )
        if (adapterType.equals(HighlightsData.newInstance().TYPE_TEAM_MOST_RUNS_SCORED, true))
            intent.putExtra("playerName", highlightsPlayerData.teamName)
        else
            intent.putExtra("playerName", highlightsPlayerData.name)

        intent.putExtra("match_id", highlightsPlayerData.matchId ?: -1)
        intent.putExtra("match_inning", highlightsPlayerData.inning ?: -1)
        intent.putExtra("match_overs", highlightsPlayerData.overs ?: "-1")
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("extra_ground_id", groundId)
        intent.putExtra("filterType", filterType)
        intent.putExtra("cardType", adapterType)
        startActivity(intent)
    }

    /**
     * Gate for the team insights screen. Logged-out users get a warning toast. A pro account on a
     * valid device opens the screen with the id as a string, and a pro account on an invalid
     * device gets a dialog. Any account whose isPro is not 1 goes to the upgrade screen with the
     * team id.
     */
    fun openTeamInsights(id: Int) {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(activity, getString(com.norvirex.gcc.R.string.please_login_msg))
        } else {
            val user = NorviRex.getInstance().currentUser

            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent = Intent(requireActivity(), TeamInsighsActivity::class.java)
                    intent.putExtra("teamId", id.toString())
                    startActivity(intent)
                } else {
                    // Pro account on a device that is not valid for it
                    val alertDialogFragment = DeviceNotValidDialogFragment.newInstance()
                    alertDialogFragment.setStyle(
                        DialogFragment.STYLE_NO_TITLE,
                        0
                    )
                    alertDialogFragment.isCancelable = true
                    alertDialogFragment.show(childFragmentManager, "fragment_alert")
                }

            } else {
                val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                intent.putExtra("pro_from_tag", "TOURNAMENT_PRO")
                intent.putExtra("isProFromType", "team")
                intent.putExtra("isProFromTypeId", id)
                startActivity(intent)
                AppUtils.applyActivityTransition(getActivity(), true)
            }
        }

    }





    /**
     * Requests pace-vs-spin performance under the tag getPerformanceAgainstBowlingType.
     * paceVsSpinPending is raised before the call so onStop can tell that a request is
     * outstanding.
     */
    fun loadPerformanceAgainstBowlingType() {
        val service = NorviRex.apiService
        val call = service.getPerformanceAgainstBowlingType(
            AppUtils.getDeviceId(getActivity()),
            NorviRex.getInstance().accessToken2,
            tournamentId ?: -1,
            groundId.toString(),
            dateFilter
        )

        paceVsSpinPending = true
        ApiClient2.call(
            "getPerformanceAgainstBowlingType",
            call,
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    // Cleared before the isAdded check, so a response that arrives after
                    // detachment still ends the pending state.
                    paceVsSpinPending = false
                    if (!isAdded) return

                    if (error != null) {
                        Logger2.d("err $error")
                        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)!!?.visibility =
                            View.GONE
                        return
                    }

                    gson = Gson()
                    val resposnse = baseResponse?.data as JsonObject
                    Logger2.d("getTypeOfWicketsPaceVsSpin $resposnse")


                    performanceAgainstBowlingType =
                        gson?.fromJson(
                            resposnse.toString(),
                            PerformanceAgainstBowlingTypeModel::class.java
                        )
                    getView()?.findViewById<TextView>(R.id.tvTypeOfWicketsPaceVsSpin)!!?.text =
                        performanceAgainstBowlingType?.graphConfig?.name

                    // Null or empty data hides the card. Otherwise the list gets a simple-mode
                    // adapter, and filterType takes this card's name.
                    if (performanceAgainstBowlingType?.performanceAgainstBowlingTypeData == null || performanceAgainstBowlingType?.performanceAgainstBowlingTypeData!!.isEmpty()) {
                        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)!!?.visibility =
                            View.GONE
                    } else {
                        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)!!?.visibility =
                            View.VISIBLE
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)!!?.visibility =
                            View.VISIBLE
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)!!?.isNestedScrollingEnabled =
                            false
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)!!?.adapter =
                            PerformanceAgainstBowlingTypeAdapterKt(
                                com.norvirex.gcc.R.layout.raw_performance_against_bowling_type,
                                performanceAgainstBowlingType?.performanceAgainstBowlingTypeData,
                                PerformanceAgainstBowlingTypeAdapterKt.MODE_SIMPLE
                            )

                        filterType = performanceAgainstBowlingType?.graphConfig?.name
                    }
                }
            })
    }







    /**
     * Re-arms the lazy pace-vs-spin and stats sections for a new load. Tag 1 lets onScrollChanged
     * reveal and load them again. INVISIBLE keeps their containers laid out at full height, which
     * revealIfFullyVisible compares the visible part against. The stats grid stays hidden until
     * its data arrives.
     */
    fun resetSectionViews() {
        getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsPaceVsSpin)!!?.tag = 1
        getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsPaceVsSpin)!!?.visibility =
            View.INVISIBLE
        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)!!?.visibility =
            View.VISIBLE

        /**check visibility set view*/
        getView()?.findViewById<LinearLayout>(R.id.lnrStats)!!?.tag = 1
        getView()?.findViewById<LinearLayout>(R.id.lnrStats)!!?.visibility =
            View.INVISIBLE
        getView()?.findViewById<CardView>(R.id.cardStats)!!?.visibility =
            View.VISIBLE

        getView()?.findViewById<RecyclerView>(R.id.rvStats)!!?.visibility =
            View.GONE

    }

    /**
     * Configures the recycler views once per view. When the activity was started with a title
     * extra, that title becomes filterText for the share image.
     */
    fun initViews() {
        val isDashBoard = requireActivity().intent.hasExtra("title")
        if (isDashBoard) {
            val title = activity?.intent?.getStringExtra("title")
            filterText = title.toString()
        }
        getView()?.findViewById<LinearLayout>(R.id.lnrInsightData)!!?.visibility = View.GONE

        typeface =
            Typeface.createFromAsset(
                requireActivity().assets,
                getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
            )

        // Total boundaries use a 2-column grid and stats a 3-column grid, both with dp_12 spacing
        // between cells.
        val spanCount = 2
        val spacing = resources.getDimensionPixelSize(com.norvirex.gcc.R.dimen.dp_12)
        getView()?.findViewById<RecyclerView>(R.id.rvScoreOnGround)!!?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvScoreOnGround)!!?.isNestedScrollingEnabled = false


        getView()?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)!!?.layoutManager =
            GridLayoutManager(getActivity(), spanCount)
        getView()?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)!!
            ?.addItemDecoration(GridSpacingDecoration(spanCount, spacing, true, 0))
        getView()?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)!!?.isNestedScrollingEnabled =
            false

        getView()?.findViewById<RecyclerView>(R.id.rvHighlights)!!?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvHighlights)!!?.isNestedScrollingEnabled = false

        getView()?.findViewById<RecyclerView>(R.id.rvLastMatches)!!?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvLastMatches)!!?.isNestedScrollingEnabled = false

        getView()?.findViewById<RecyclerView>(R.id.rvSpinVsPace)!!?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvSpinVsPace)!!?.isNestedScrollingEnabled = false

        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)!!?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)

        getView()?.findViewById<RecyclerView>(R.id.rvStats)!!?.layoutManager =
            GridLayoutManager(
                requireActivity(),
                3
            )
        getView()?.findViewById<RecyclerView>(R.id.rvStats)!!
            ?.addItemDecoration(GridSpacingDecoration(3, spacing, true, 0))

        // Teams are laid out in a 3-column staggered grid with nested scrolling off.
        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)!!?.layoutManager =
            WrapContentStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)!!?.isNestedScrollingEnabled = false

        // The team container starts tagged 1 and invisible. resetSectionViews does not touch it,
        // so the team list is revealed and loaded once per view.
        getView()?.findViewById<LinearLayout>(R.id.lnrTeamAnalysis)!!?.tag = 1
        getView()?.findViewById<LinearLayout>(R.id.lnrTeamAnalysis)!!?.visibility = View.INVISIBLE




    }


    private var hideTitle: Boolean = false




    /** Currently-selected filter for the type-of-wickets card. */

    private fun populateLegend(tableLayout: TableLayout?, chart: PieChart) {
        // Rebuilds the legend table from the chart's own legend. Each inflated row pairs a color
        // swatch with the label at the same index. The chart's built-in legend is disabled in
        // setupPieChart, so this table is the legend the user sees.
        tableLayout!!.visibility = View.VISIBLE
        tableLayout.removeAllViews()
        val legend = chart.legend
        val legendColors = legend.colors
        for (i in 0 until legendColors.size - 1) {
            val row = layoutInflater.inflate(com.norvirex.gcc.R.layout.table_row_legend, tableLayout, false)

            val tableRow = row as TableRow
            val llColor = tableRow.getChildAt(0) as LinearLayout
            val legendItem = tableRow.getChildAt(1) as TextView
            legendItem.textSize = 12f
            llColor.setBackgroundColor(legendColors[i])
            legendItem.text = legend.labels[i]

            tableLayout.addView(tableRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Applies the shared look of the three pie charts: no description, no hole, no rotation, no
     * slice labels, and the built-in legend disabled. Tag 1 and INVISIBLE hand the chart to
     * onScrollChanged, which reveals and animates it when it is first fully on screen.
     */
    private fun setupPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false
        chart.isDrawHoleEnabled = false // disabled donut view
        chart.rotationAngle = 0f
        chart.isHighlightPerTapEnabled = true

        val legend = chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = requireContext().resources.getColor(com.norvirex.gcc.R.color.white)
        legend.typeface = typeface
        legend.textSize = 14f
        legend.setDrawInside(false)
        legend.isEnabled = false
        chart.setEntryLabelColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)
        chart.tag = 1
        chart.visibility = View.INVISIBLE
        styleChartPaint(chart)
    }

    /**
     * Entry point for tournament insights. It reads view!!, so call it only after onViewCreated.
     * It stores the ids and date filter, starts the main request, shows the team card, re-arms the
     * lazy sections and resets the wicket filter to all.
     */
    fun loadInsightsData(tournamentIdArg: Int?, groundIdArg: Int?, dateFilterArg: String?, filterTypeArg: String?) {
        Logger2.log("setData", "call")
        this.groundId = groundIdArg
        this.tournamentId = tournamentIdArg
        this.dateFilter = dateFilterArg
        this.filterType = filterTypeArg
        // The tournament id is passed first and the ground id second; !! throws if either is null.
        loadTournamentInsights(tournamentIdArg!!, groundIdArg!!, filterTypeArg)

        view!!.findViewById<CardView>(R.id.cardTeamAnalysis)!!.visibility = View.VISIBLE
        resetSectionViews()

        selectedFilter = 0
        applyFilterIconTint(view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!, selectedFilter)

        // A set tournament id or a non-blank filter logs a tournament event labelled with the
        // filter. Only tournament -1 with a blank filter logs a ground event. For example, id 5
        // with a null filter takes the first branch.
        if (tournamentIdArg != -1 || !filterTypeArg.isNullOrBlank()) {
            try {
                Analytics.getInstance(activity).logEvent("pro_tournament_insights_activity", "tabName", "Ground - $filterTypeArg", "tournamentId", tournamentIdArg.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                Analytics.getInstance(activity).logEvent("pro_ground_insights_activity", "groundId", groundIdArg.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sums the extras and builds one slice per type. For wides 12 and no-balls 4, the total shown
     * is 16 and, with percent values on, the slices read 75 % and 25 %. A null type or run count
     * throws through the !!.
     */
    private fun showExtras(extras: List<ExtraGraphModel>) {
        val pieEntries = ArrayList<PieEntry>()
        var totalExtras = 0
        for (i in extras.indices) {
            totalExtras += extras[i].extraRuns!!
            pieEntries.add(PieEntry(extras[i].extraRuns!!.toFloat(), extras[i].type!!, "" + extras[i].type!! + " : " + extras[i].extraRuns!!))
        }
        view!!.findViewById<TextView>(R.id.tvExtrasTotalRuns)!!.text = totalExtras.toString()
        view!!.findViewById<LinearLayout>(R.id.lnrExtrasNote)!!.visibility = View.VISIBLE
        view!!.findViewById<PieChart>(R.id.chartExtras)!!.setUsePercentValues(true)
        renderPieChart(view?.findViewById<PieChart>(R.id.chartExtras)!!, pieEntries, view?.findViewById<TableLayout>(R.id.chartExtrasLegend)!!)
        view!!.findViewById<PieChart>(R.id.chartExtras)!!.setDrawMarkers(true)
        // showing marker [Value] when pie chart is touched
        val mv = ChartMarkerView(requireActivity())
        mv.chartView = view?.findViewById<PieChart>(R.id.chartExtras)!! // For bounds control
        view!!.findViewById<PieChart>(R.id.chartExtras)!!.marker = mv // Set the marker to the chart
    }

    /**
     * Logs a card action as a ground or tournament event, depending on hideTitle. Failures are
     * printed and swallowed, so analytics do not interrupt the click.
     */
    private fun trackCardAction(cardName: String?, actionType: String) {
        try {
            if (hideTitle)
                Analytics.getInstance(activity).logEvent("ground_insights_card_action", "carName", cardName, "groundId", groundId.toString(),"actionType",actionType)
            else
                Analytics.getInstance(activity).logEvent("tournament_insights_card_action", "carName", cardName, "tournamentId", tournamentId.toString(),"actionType",actionType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Shows a card tagged 1 once it is fully inside the visible area; returns true when it was revealed now. */
    private fun revealIfFullyVisible(view: View?): Boolean {
        // getLocalVisibleRect returns false when no part of the view is on screen; otherwise rect
        // holds the visible part. The view counts as fully visible when that height reaches its
        // own height. A 400 px container with 250 px showing is skipped; at 400 px it is revealed.
        if (view != null) {
            val rect = Rect()
            if (view.getLocalVisibleRect(rect) && view.tag != null) {
                // The tag must be an Int here; any other tag type throws ClassCastException.
                val tag = view.tag as Int
                if (tag == 1 && rect.height() >= view.height) {
                    // Setting the tag to 0 makes later scrolls return false, so each load or
                    // animation fires once per re-arm.
                    view.tag = 0
                    view.visibility = View.VISIBLE
                    return true
                }
            }
        }
        return false
    }

    private fun trackCardView(cardName: String) {
        try {
            if (hideTitle)
                Analytics.getInstance(activity).logEvent("ground_insights", "carName", cardName, "groundId", groundId.toString())
            else
                Analytics.getInstance(activity).logEvent("tournament_insights", "carName", cardName, "tournamentId", tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entry point for ground insights. It switches hideTitle on, which changes the analytics
     * events, the share link and the share image title; nothing in this class sets it back to
     * false. The team card is hidden, and the stored date filter is left as it was.
     */
    fun loadGroundInsightsData(tournamentIdArg: Int?, groundIdArg: Int?, filterTypeArg: String?, filterSubtitleArg: String?) {
        Logger2.log("setData", "call")
        this.groundId = groundIdArg
        this.tournamentId = tournamentIdArg
        this.filterType = filterTypeArg
        this.filterSubtitle = filterSubtitleArg
        hideTitle = true
        loadTournamentInsights(tournamentIdArg!!, groundIdArg!!, filterTypeArg)

        view!!.findViewById<CardView>(R.id.cardTeamAnalysis)!!.visibility = View.GONE
        resetSectionViews()

        selectedFilter = 0
        applyFilterIconTint(view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!, selectedFilter)

        try {
            Analytics.getInstance(activity).logEvent("pro_ground_insights_activity", "groundId", groundIdArg.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setGson(gson: Gson?) {
        this.gson = gson
    }

    /**
     * Restores the gray help icon on the last tooltip anchor and forgets it, so later events do
     * nothing until showTooltip records a new anchor.
     */
    override fun resetHelpIcon(event: Tooltip.CardStateEvent?) {
        helpIcon?.let {
            it.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
            helpIcon = null
        }
    }

    /**
     * Styles the paint the chart uses for its no-data text. dpToPx scales 16 dp by the screen
     * density, so at a density of 2.0 the text is 32 px.
     */
    fun styleChartPaint(chart: Chart<*>) {
        val paint = chart.getPaint(Chart.PAINT_INFO)
        paint.textSize = dpToPx(16f)
        paint.color = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        paint.typeface = typeface
    }

    /**
     * Replaces the chart's data with one data set. Values go through PercentFormatter with no
     * decimals, so on a chart using percent values, slices of 30 and 10 read 75 % and 25 %. After
     * drawing, it rebuilds the legend table. An empty list leaves the chart cleared and hides the
     * table.
     */
    private fun renderPieChart(pieChart: PieChart?, data: ArrayList<PieEntry>?, tableLayout: TableLayout?) {
        if(!pieChart!!.isEmpty)
            pieChart.clear()

        if (data!!.size > 0) {
            val dataSet = PieDataSet(data, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            dataSet.setColors(*ColorUtils.getChartColors(activity))

            val pieData = PieData(dataSet)
            pieData.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            pieData.setValueTextSize(12f)
            pieData.setValueTextColor(resources.getColor(com.norvirex.gcc.R.color.dark_gray))

            pieData.setValueTypeface(typeface)
            pieChart.data = pieData

            // undo all highlights
            pieChart.highlightValues(null)
            pieChart.invalidate()
            pieChart.animateXY(1500, 1500)
            populateLegend(tableLayout, pieChart)
        } else {
            tableLayout!!.removeAllViews()
            tableLayout.visibility = View.GONE
        }
    }

    fun setRootView(rootView: View) {
        this.rootView = rootView
    }

    /** The card that the share image is drawn from. */
    @JvmName("assignShareView") fun setShareView(view: View) { shareView = view }

    private fun revealIfVisible(view: View?) = revealIfFullyVisible(view)

    /** Logs that a card came into view, under the ground or the tournament. */
    private fun trackCard(cardName: String?) {
        try {
            if (hideTitle)
                Analytics.getInstance(activity).logEvent("ground_insights_card", "carName", cardName, "groundId", groundId.toString())
            else
                Analytics.getInstance(activity).logEvent("tournament_insights_card", "carName", cardName, "tournamentId", tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Shows or hides the info, share and filter icons of every card. */
    private fun setShareIconsVisible(visible: Boolean) {
        // The extras and team analysis icons and all video icons are not part of this set, so they
        // stay visible while a card is being shared.
        val iconVisibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoScoreOnGround)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareScoreOnGround)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoTotalBoundaries)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareTotalBoundaries)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoWinningCount)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareWinningCount)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoHighlights)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareHighlights)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWickets)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoLastMatches)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareLastMatches)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoSpinVsPace)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareSpinVsPace)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicketsPaceVsSpin)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicketsPaceVsSpin)!!.visibility = iconVisibility

        view!!.findViewById<SquaredImageView>(R.id.ivInfoStats)!!.visibility = iconVisibility
        view!!.findViewById<SquaredImageView>(R.id.ivShareStats)!!.visibility = iconVisibility
    }

    /**
     * Forwards to setupStatementList; loadTournamentInsights uses it for the extras and boundaries
     * statements.
     */
    fun onTitleValueItemClick(list: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, infoText: Int) = setupStatementList(list, rv, divider, infoText)

    /**
     * Fills a 2-column statement grid. Section and card titles span both columns; other rows take
     * one. A title followed by three items gives three rows: the title, then two items, then one.
     * The third view is shown only when there are rows; an empty or null list hides it along with
     * the grid.
     */
    fun setupStatementList(commentary: List<TitleValueModel>?, rvStatement: RecyclerView?, emptyTextView: View?, infoText: Int) {
        rvStatement!!.layoutManager = GridLayoutManager(activity, 2)
        rvStatement.isNestedScrollingEnabled = false
        if (commentary != null && commentary.isNotEmpty()) {
            val adapter = StatementAdapter(requireActivity(), commentary)
            adapter.setInfoText(infoText)

            adapter.setSpanSizeLookup { manager, position ->
                val isSection = commentary.getOrNull(position)?.let { it.isSectionTitle || it.isCardTitle } ?: false
                if (isSection) manager.spanCount else 1
            }
            rvStatement.adapter = adapter
            emptyTextView!!.visibility = View.VISIBLE
            rvStatement.visibility = View.VISIBLE
        } else {
            emptyTextView!!.visibility = View.GONE
            rvStatement.visibility = View.GONE
        }
    }






    /**
     * Loads the main payload under the tag get-tournament-ground-insights-data, with a progress
     * dialog showing meanwhile. Both callers pass the tournament id first and the ground id
     * second, and the request carries them in that order with categoryName and the stored
     * dateFilter.
     */
    fun loadTournamentInsights(teamId: Int?, tournamentId: Int?, categoryName: String?) {
        val pd = AppUtils.showProgressDialog(activity, true)
        val apiService = NorviRex.apiService
        ApiClient2.call(
            "get-tournament-ground-insights-data",
            apiService.getTournamentGroundInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                teamId!!,
                tournamentId!!,
                categoryName,
                dateFilter
            ),
            object : ApiCallback {
                override fun onResult(errorResponse: ErrorResponse?, response: BaseResponse?) {

                    if (!isAdded)
                        return
                    // An error dismisses the dialog and switches to the empty state, whose retry
                    // button calls onReloadClick.
                    if (errorResponse != null) {
                        AppUtils.dismissProgressDialog(pd)
                        Logger2.log("err $errorResponse")
                        emptyViewVisibility(true, errorResponse.message)
                        return
                    }

                    gson = Gson()
                    // response!! and the JsonObject cast throw on a missing or non-object payload.
                    val parsed = response!!.data as JsonObject
                    Logger2.log("get-tournament-ground-insights-data $parsed")

                    tournamentInsights =
                        gson!!.fromJson(parsed.toString(), TournamentInsights::class.java)

                    // Score on ground
                    val scoreOnGroundModel = tournamentInsights!!.scoreOnGround
                    // Grid rows are appended to the same data list, so the adapter shows match
                    // rows followed by grid rows. data!! and scoreOnGroundGrids!! throw if the
                    // section exists without those lists.
                    if (scoreOnGroundModel != null && scoreOnGroundModel.data!!.isNotEmpty()) {
                        if (scoreOnGroundModel.scoreOnGroundGrids!!.isNotEmpty()) {
                            scoreOnGroundModel.data!!.addAll(
                                scoreOnGroundModel.scoreOnGroundGrids!!
                            )
                        }

                        scoreOnGroundAdapter = ScoreOnGroundAdapter(scoreOnGroundModel.data!!)
                        requireView().findViewById<RecyclerView>(R.id.rvScoreOnGround)!!.adapter =
                            scoreOnGroundAdapter
                        requireView().findViewById<TextView>(R.id.tvScoreOnGround)!!.text =
                            scoreOnGroundModel.graphConfig!!.name
                        requireView().findViewById<CardView>(R.id.cardScoreOnGround)!!.visibility =
                            View.VISIBLE

                        // filterType is overwritten by each visible section in turn, so after this
                        // callback it names the last one shown among score on ground, total
                        // boundaries and highlights. Lazily loaded sections overwrite it again
                        // later.
                        filterType = tournamentInsights?.scoreOnGround?.graphConfig?.name
                    } else {
                        requireView().findViewById<CardView>(R.id.cardScoreOnGround)!!.visibility =
                            View.GONE
                    }

                    // Total Boundaries
                    val totalBoundariesModel = tournamentInsights!!.totalBoundaries
                    if (totalBoundariesModel != null && totalBoundariesModel.data!!.size > 0) {
                        requireView().findViewById<CardView>(R.id.cardTotalBoundaries)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvTotalBoundaries)!!.text =
                            totalBoundariesModel.graphConfig!!.name

                        faceOffAdapter = FaceOffAdapter(
                            requireActivity(),
                            GccR.layout.raw_player_states,
                            totalBoundariesModel.data!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rvTotalBoundaries)!!.adapter =
                            faceOffAdapter

                        filterType = tournamentInsights?.totalBoundaries?.graphConfig?.name
                    } else {
                        requireView().findViewById<CardView>(R.id.cardTotalBoundaries)!!.visibility =
                            View.GONE
                    }

                    // Highlights
                    val highlightsModel = tournamentInsights!!.highlights
                    if (highlightsModel != null && highlightsModel.highlightsData!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardHighlights)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvHighlights)!!.text =
                            highlightsModel.graphConfig!!.name

                        // Rows are flattened with convertHighlights, so every row carries its
                        // section title and note and a type id from that method's list.
                        highlightsPlayers = convertHighlights(highlightsModel.highlightsData!!)
                        highlightsAdapter =
                            HighlightsMultiPartAdapter(highlightsPlayers!!, highlightsModel.graphConfig!!)
                        requireView().findViewById<RecyclerView>(R.id.rvHighlights)!!.adapter =
                            highlightsAdapter

                        filterType = tournamentInsights?.highlights?.graphConfig?.name
                    } else {
                        requireView().findViewById<CardView>(R.id.cardHighlights)!!.visibility =
                            View.GONE
                    }

                    // Types of wickets
                    val typesOfWicketsModel = tournamentInsights!!.typesOfWickets
                    if (typesOfWicketsModel != null &&
                        typesOfWicketsModel.data != null &&
                        typesOfWicketsModel.data!!.all.isNotEmpty()
                    ) {
                        // The all list is bound here regardless of selectedFilter; the load
                        // methods reset the filter to 0 beforehand, so the icon tint and the chart
                        // agree.
                        onListChanged(typesOfWicketsModel.data!!.all)
                        requireView().findViewById<TextView>(R.id.tvTypeOfWickets)!!.text =
                            typesOfWicketsModel.graphConfig!!.name
                        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)!!
                            .visibility = View.VISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!
                            .visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote)!!
                            .visibility = View.VISIBLE
                    } else {
                        // A missing section clears the chart and legend and makes the share and
                        // filter icons INVISIBLE, which keeps the header layout in place.
                        requireView().findViewById<PieChart>(R.id.chartTypeOfWickets)!!.clear()
                        requireView().findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend)!!
                            .removeAllViews()
                        requireView().findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend)!!.visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)!!
                            .visibility = View.INVISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!
                            .visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote)!!
                            .visibility = View.GONE
                    }

                    // Winning counts
                    val winningCountsModel = tournamentInsights!!.winningCounts
                    // Winning counts need only a non-null data object; bindWinningCountChart
                    // decides whether any slice is drawn.
                    if (winningCountsModel != null && winningCountsModel.data != null) {
                        onMatchInfoChanged(winningCountsModel.data!!)
                        requireView().findViewById<TextView>(R.id.tvWinningCount)!!.text =
                            winningCountsModel.graphConfig!!.name
                        requireView().findViewById<SquaredImageView>(R.id.ivShareWinningCount)!!
                            .visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<PieChart>(R.id.chartWinningCount)!!.clear()
                        requireView().findViewById<TableLayout>(R.id.chartWinningCountLegend)!!
                            .removeAllViews()
                        requireView().findViewById<TableLayout>(R.id.chartWinningCountLegend)!!.visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareWinningCount)!!
                            .visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnrWinningCountNote)!!.visibility =
                            View.GONE
                    }

                    // Last matches
                    val lastMatchesModel = tournamentInsights!!.lastMatches
                    // Last matches are shown only with a non-empty list; data!! throws if the
                    // section has no list.
                    if (lastMatchesModel != null && lastMatchesModel.data!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardLastMatches)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLastMatches)!!.text =
                            lastMatchesModel.graphConfig!!.name

                        lastMatchesAdapter = TournamentLastMatchesAdapter(
                            GccR.layout.raw_tournament_last_matches,
                            lastMatchesModel.data!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rvLastMatches)!!.adapter =
                            lastMatchesAdapter
                    } else {
                        requireView().findViewById<CardView>(R.id.cardLastMatches)!!.visibility =
                            View.GONE
                    }

                    // Spin vs pace
                    val spinVsPaceModel = tournamentInsights!!.spinVsPace
                    // Spin vs pace follows the same rule as last matches.
                    if (spinVsPaceModel != null && spinVsPaceModel.data!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardSpinVsPace)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvSpinVsPace)!!.text =
                            spinVsPaceModel.graphConfig!!.name

                        spinVsPaceAdapter = TournamentSpinVsPaceAdapter(
                            GccR.layout.raw_tournament_spin_vs_pace,
                            spinVsPaceModel.data!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rvSpinVsPace)!!.adapter =
                            spinVsPaceAdapter
                    } else {
                        requireView().findViewById<CardView>(R.id.cardSpinVsPace)!!.visibility =
                            View.GONE
                    }

                    // Extras
                    val extrasModel = tournamentInsights!!.extras
                    if (extrasModel != null && extrasModel.data!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardExtras)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvExtras)!!.text =
                            extrasModel.graphConfig!!.name

                        // The extras data is stored in extraGraphs and drawn here. The filter icon
                        // is hidden in both branches.
                        extraGraphs = extrasModel.data!!
                        showExtras(extrasModel.data!!)
                        requireView().findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<PieChart>(R.id.chartExtras)!!.clear()
                        requireView().findViewById<TableLayout>(R.id.chartExtrasLegend)!!
                            .removeAllViews()
                        requireView().findViewById<TableLayout>(R.id.chartExtrasLegend)!!.visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnrExtrasNote)!!.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvExtrasTotalRuns)!!.text = ""
                    }

                    // Statements: Extras and Boundaries
                    val statementsModel = tournamentInsights!!.bowlingInsightsStatements
                    // The dividers are passed as the third argument of setupStatementList, which
                    // shows them only when their list has rows.
                    val rvExtrasStatement =
                        view?.findViewById<RecyclerView>(R.id.rvExtrasStatement)!!
                    val rvBoundariesStatement =
                        view?.findViewById<RecyclerView>(R.id.rvBoundariesStatement)!!
                    val rawExtrasDivider = view?.findViewById<View>(R.id.rawExtrasDivider)!!
                    val rawBoundariesDivider =
                        view?.findViewById<View>(R.id.rawBoundariesDivider)!!

                    // Extras statements are read through statementsModel; both calls pass 0 as the
                    // info text.
                    onTitleValueItemClick(
                        statementsModel?.extras,
                        rvExtrasStatement,
                        rawExtrasDivider,
                        0
                    )
                    onTitleValueItemClick(
                        tournamentInsights!!.bowlingInsightsStatements?.boundaries,
                        rvBoundariesStatement,
                        rawBoundariesDivider,
                        0
                    )

                    // The data container is shown only after every section above has been bound.
                    requireView().findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility =
                        View.VISIBLE

                    AppUtils.dismissProgressDialog(pd)
                    emptyViewVisibility(false, "")
                }
            })
    }

    private var graphName: String? = ""
    private var filterType: String? = ""
    private var groundName = ""

    private var tournamentName = ""

    /**
     * Replaces the stored payload only. No card is rebound, but later handlers and filter changes
     * read this model.
     */
    @JvmName("assignTournamentInsights")
    fun setTournamentInsights(model: TournamentInsights?) {
        tournamentInsights = model
    }


    /**
     * Builds the filter entries once, in index order: 0 All Batter, 1 Left Handed Batter, 2 Right
     * Handed Batter, matching updateTypeOfWicketsChart. A non-empty list is left unchanged,
     * including which entry is marked selected.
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

    /**
     * Draws the wicket-type chart with percent values. Types with zero wickets get no slice but
     * still count toward the total. Bowled 5, caught 10 and run out 0 give two slices of 33 % and
     * 67 % and a total of 15.
     */
    fun bindTypeOfWicketsChart(list: List<OutTypeGraph>) {
        var totalWickets = 0
        val entries2: ArrayList<PieEntry> = ArrayList<PieEntry>()

        val mv2 = ChartMarkerView(activity)
        mv2.setChartView(view?.findViewById(R.id.chartTypeOfWickets)!!)
        view!!.findViewById<PieChart>(R.id.chartTypeOfWickets)!!.marker = mv2

        view!!.findViewById<PieChart>(R.id.chartTypeOfWickets)!!.setUsePercentValues(true)
        if (list.isNotEmpty()) {
            for (entry in list) {
                totalWickets += entry.totalWickets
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

            view!!.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote)!!.visibility =
                View.VISIBLE
            // The total is shown with a leading space.
            view!!.findViewById<TextView>(R.id.tvTypeOfWicketsTotalWickets)!!.text =
                " $totalWickets"

            renderPieChart(
                view!!.findViewById<PieChart>(R.id.chartTypeOfWickets)!!,
                entries2,
                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend)!!
            )
        } else {
            view!!.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote)!!.visibility =
                View.GONE
            // entries2 was created empty just above and is only filled in the non-empty branch, so
            // nothing is cleared here. The empty list clears the chart and hides its legend.
            if (entries2.isNotEmpty()) {
                entries2.clear()
            }
            renderPieChart(
                view!!.findViewById<PieChart>(R.id.chartTypeOfWickets)!!,
                entries2,
                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend)!!
            )
        }
    }

    /**
     * Draws batting-first and bowling-first wins as raw counts, since DefaultValueFormatter(0) is
     * used and this chart does not turn on percent values. Counts of 7 and 5 give slices labelled
     * 7 and 5. A null or zero count adds no slice; with no slices, the chart, note and legend are
     * cleared. info!! throws on null.
     */
    fun bindWinningCountChart(info: MatchInfo?) {
        val mv2 = ChartMarkerView(context)
        mv2.setChartView(view?.findViewById(R.id.chartWinningCount)!!)
        view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.marker = mv2

        val entries2: ArrayList<PieEntry> = ArrayList<PieEntry>()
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

        if (entries2.size > 0) {
            val dataset = PieDataSet(entries2, "")

            dataset.sliceSpace = 0f

            dataset.setDrawIcons(false)

            dataset.iconsOffset = MPPointF(0f, 40f)
            dataset.selectionShift = 2f

            dataset.setColors(*ColorUtils.getChartColors(activity))

            val pieData = PieData(dataset)
            pieData.setValueFormatter(DefaultValueFormatter(0))
            pieData.setValueTextSize(12f)
            pieData.setValueTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray))
            pieData.setValueTypeface(typeface)

            view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.data = pieData
            view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.highlightValues(null)
            view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.animateXY(2000, 2000)
            view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.invalidate()

            val table = view!!.findViewById<TableLayout>(R.id.chartWinningCountLegend)!!

            populateLegend(
                table,
                view!!.findViewById<PieChart>(R.id.chartWinningCount)!!
            )
            view!!.findViewById<LinearLayout>(R.id.lnrWinningCountNote)!!.visibility =
                View.VISIBLE


            // The total shown comes from totalMatches, not from the sum of the two slices; !!
            // throws if it is null.
            view!!.findViewById<TextView>(R.id.tvWinningCountTotalMatches)!!.text =
                " ${info.totalMatches!!}"

        } else {
            if (!view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.isEmpty) {
                view!!.findViewById<PieChart>(R.id.chartWinningCount)!!.clear()
            }
            view!!.findViewById<LinearLayout>(R.id.lnrWinningCountNote)!!.visibility = View.GONE

            view!!.findViewById<TextView>(R.id.tvWinningCountTotalMatches)!!.text = " "
            view!!.findViewById<TableLayout>(R.id.chartWinningCountLegend)!!.removeAllViews()
            view!!.findViewById<TableLayout>(R.id.chartWinningCountLegend)!!.visibility =
                View.GONE
        }
    }


    /**
     * Opens the share sheet with the composed card image and the share text, name and content type
     * as arguments. The card icons come back right away, since the image is already drawn. Any
     * exception is printed, and the icons are restored on that path too.
     */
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
            fragment.show(requireActivity().supportFragmentManager!!, fragment.getTag())

            setShareIconsVisible(true)

        } catch (e: Exception) {
            e.printStackTrace()
            setShareIconsVisible(true)
        }
    }

    /**
     * Starts a share once writing to storage is allowed. Below API 23, permissions are granted at
     * install time, so the share starts at once.
     */
    fun checkStoragePermissionAndShare() {
        //Marshmallow runtime permission
        when {
            Build.VERSION.SDK_INT < 23 -> {
                shareAsImage()
            }
            // Sharing starts directly only when ContextCompat.checkSelfPermission returns PERMISSION_GRANTED. Otherwise an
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
                    View.OnClickListener { view -> onPermissionButtonClick(view) },
                    false
                )
            }
        }
    }


    /**
     * Shows a cancelable tooltip below the anchor, with an overlay and this fragment as listener.
     * A SquaredImageView anchor is remembered as helpIcon for the icon-state callbacks. Other
     * anchors, such as the overs text in last matches, leave helpIcon as it was.
     */
    fun showTooltip(view: View?, msg: String?, delay: Long) {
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


    /**
     * Appends the deep link to shareText and logs a share action. The ground or tournament id and
     * name are formatted into the deep_link_common string, and the spaces in that formatted part
     * become hyphens; shareText itself keeps its spaces, because replace applies only to the
     * formatted part. hideTitle picks the ground link over the tournament link.
     */
    fun buildShareText() {
        if (hideTitle) {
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


    // ── State ─────────────────────────────────────────────────────────────



    // Filter


    // ── Filter keys ───────────────────────────────────────────────────────
    // Key of the filter this fragment reacts to in onFilterChanged

    // ── Click listeners ───────────────────────────────────────────────────

    private fun bindClickListeners() {
        // btnAction belongs to the empty state and retries the main load.
        requireView().findViewById<Button>(R.id.btnAction)!!
            .setOnClickListener { onReloadClick(it) }
        // One scroll listener drives every lazy reveal; it is stored so onDestroyView can remove
        // it.
        scrollListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }
        requireView().findViewById<NestedScrollView>(R.id.focusAwareView)!!
            .viewTreeObserver
            .addOnScrollChangedListener(scrollListener)

        requireView().findViewById<RecyclerView>(R.id.rvLastMatches)!!.apply {
            // A child click on the overs text shows a fixed tooltip after 2 seconds. A row click
            // asks for confirmation, then opens the full scoreboard for the match at that
            // position.
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.tvOvers) {
                        showTooltip(view, "Test Match", 2000L)
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View, i: Int
                ) {
                    AppUtils.showConfirmDialog(
                        activity,
                        getString(R.string.mnu_title_full_scoreboard),
                        getString(R.string.confirm_view_scoreboard),
                        "",
                        true,
                        3,
                        getString(R.string.yes_i_am_sure),
                        getString(R.string.btn_cancel),
                        {
                            if (it.id == R.id.btnAction) {
                                val intent = Intent(activity, ScoreBoardActivity::class.java)
                                intent.putExtra("showHeroes", true)
                                intent.putExtra("fromMatch", true)
                                // The match id is read when the user confirms, from the adapter's
                                // data at that moment.
                                intent.putExtra("match_id", lastMatchesAdapter?.data?.get(i)?.matchId)
                                startActivity(intent)
                            }
                        },
                        false
                    )
                }

            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvTeamAnalysis)!!.apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    // teams and the adapter share one list, so the adapter position picks the
                    // right team; a null id does nothing.
                    teams?.get(i)?.pk_teamID?.let { openTeamInsights(it) }
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvScoreOnGround)!!.apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    // Only the scorecard link opens the scoreboard. The row is cast to
                    // ScoreOnGroundData to read its match id, and without an adapter the intent
                    // carries no match id.
                    if (view!!.id == R.id.tvMatchScoreCard) {
                        val intent = Intent(requireActivity(), ScoreBoardActivity::class.java)
                        intent.putExtra("showHeroes", true)
                        intent.putExtra("fromMatch", true)
                        if (scoreOnGroundAdapter != null) {
                            intent.putExtra(
                                "match_id",
                                (scoreOnGroundAdapter!!.data[position] as ScoreOnGroundData).matchId
                            )
                        }
                        startActivity(intent)
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    // Click disabled
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvHighlights)!!.apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)

                    // The icon and the text of each action open the same screen, using the
                    // flattened row at that position and its type name as card type.
                    when {
                        view!!.id == R.id.ivTopPlayerWagonWheel ||
                                view.id == R.id.tvTopPlayerWagonWheel -> {
                            openPlayerWagonWheel(highlightsPlayers!![position], highlightsPlayers!![position].itemTypeName)
                        }
                        view.id == R.id.ivTopPlayerTypesOfWickets ||
                                view.id == R.id.tvTopPlayerTypesOfWickets -> {
                            openPlayerTypesOfWickets(highlightsPlayers!![position], highlightsPlayers!![position].itemTypeName)
                        }
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    val matchId = highlightsAdapter?.data?.get(i)?.matchId ?: -1

                    // Rows without a positive match id, including the -1 default for a missing id,
                    // open nothing.
                    if (matchId > 0) {
                        AppUtils.showConfirmDialog(
                            activity,
                            getString(R.string.mnu_title_full_scoreboard),
                            getString(R.string.confirm_view_scoreboard),
                            "",
                            true,
                            3,
                            getString(R.string.yes_i_am_sure),
                            getString(R.string.btn_cancel),
                            {
                                if (it.id == R.id.btnAction) {
                                    val intent = Intent(activity, ScoreBoardActivity::class.java)
                                    intent.putExtra("showHeroes", true)
                                    intent.putExtra("fromMatch", true)
                                    intent.putExtra("match_id", highlightsAdapter?.data?.get(i)?.matchId)
                                    startActivity(intent)
                                }
                            },
                            false
                        )
                    }
                }
            })
        }

        // Each card gets its info, share and video handlers; the companion extension functions are
        // called here like members.
        requireView().findViewById<SquaredImageView>(R.id.ivInfoScoreOnGround)!!
            .setOnClickListener { onScoreOnGroundInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareScoreOnGround)!!
            .setOnClickListener { showScoreOnGroundCard(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivVideoScoreOnGround)!!
            .setOnClickListener { onScoreOnGroundVideoTap(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoTotalBoundaries)!!
            .setOnClickListener { onTotalBoundariesInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareTotalBoundaries)!!
            .setOnClickListener { onTotalBoundariesShareClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTotalBoundaries)!!
            .setOnClickListener { onTotalBoundariesVideoClick(it) }


        requireView().findViewById<SquaredImageView>(R.id.ivInfoWinningCount)!!
            .setOnClickListener { onWinningCountInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareWinningCount)!!
            .setOnClickListener { onWinningCountShareClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoWinningCount)!!
            .setOnClickListener { onWinningCountVideoClick(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoHighlights)!!
            .setOnClickListener { onHighlightsInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareHighlights)!!
            .setOnClickListener { onHighlightsShareClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoHighlights)!!
            .setOnClickListener { onHighlightsVideoClick(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWickets)!!
            .setOnClickListener { onTypeOfWicketsInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)!!
            .setOnClickListener { onTypeOfWicketsCardClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets)!!
            .setOnClickListener { onTypeOfWicketsVideoTap(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicketsPaceVsSpin)!!
            .setOnClickListener { onPaceVsSpinInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWicketsPaceVsSpin)!!
            .setOnClickListener { onPaceVsSpinCardClick(it) }
        // The pace-vs-spin video icon uses onScoreVideoClick.
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTypeOfWicketsPaceVsSpin)!!
            .setOnClickListener { onScoreVideoClick(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!
            .setOnClickListener { onTypeOfWicketsFilterClick(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoLastMatches)!!
            .setOnClickListener { onLastMatchesInfoClick(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareLastMatches)!!
            .setOnClickListener { showLastMatchesCard(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoLastMatches)!!
            .setOnClickListener { playScoreOnGroundVideo(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoSpinVsPace)!!
            .setOnClickListener { showSpinVsPaceInfo(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareSpinVsPace)!!
            .setOnClickListener { showSpinVsPaceCard(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoSpinVsPace)!!
            .setOnClickListener { playSpinVsPaceVideo(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoExtras)!!
            .setOnClickListener { showExtrasInfo(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareExtras)!!
            .setOnClickListener { showExtrasCard(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoExtras)!!
            .setOnClickListener { playExtrasVideo(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoStats)!!
            .setOnClickListener { showStatsInfo(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareStats)!!
            .setOnClickListener { showStatsCard(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoStats)!!
            .setOnClickListener { playStatsVideo(it) }

        requireView().findViewById<SquaredImageView>(R.id.ivShareTeamAnalysis)!!
            .setOnClickListener { showTeamAnalysisCard(it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTeamAnalysis)!!
            .setOnClickListener { onTeamAnalysisVideoClick(it) }
    }


    // ── Tooltip (helpIcon state) ──────────────────────────────────────────

    override fun onHelpIconChanged(event: Tooltip.CardStateEvent?) {
        // Turns the remembered help icon green; with no remembered icon nothing happens.
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    // ── Filter helpers ────────────────────────────────────────────────────

    fun applyFilterIconTint(imageView: SquaredImageView, integer: Int?) {
        // Orange marks an active filter: any value other than 0, including null. 0 (all batters)
        // gives white, and 2, for example, turns the icon orange.
        if (integer == null || integer != 0) {
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.orange),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Reacts only to the type-of-wickets key. The tint, the stored choice and the chart are
     * updated together. updateTypeOfWicketsChart needs the main payload with wicket data, or its
     * !! throws.
     */
    override fun onFilterChanged(integer: Int?, s: String?) {
        if (s.equals(filterKey, true)) {
            applyFilterIconTint(requireView().findViewById(R.id.ivFilterTypeOfWickets)!!, integer)
            selectedFilter = integer
            updateTypeOfWicketsChart()
        }
    }

    // ── Utils ─────────────────────────────────────────────────────────────

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    // ── Lifecycle hooks ───────────────────────────────────────────────────

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Inflates the insights layout; ids are looked up after onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_tournament_insigts, container, false)

    /**
     * Matches request code 102 from onPermissionButtonClick. The permission state is checked
     * afresh instead of reading grantResults. If granted, the pending share continues; otherwise
     * the icons come back and an error toast is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareAsImage()
            } else {
                setShareIconsVisible(true)
                activity?.let { showErrorToast(it, getString(R.string.permission_not_granted)) }
            }
        }
    }

    /**
     * Cancels all four requests by the tags they were sent with. Only the pace-vs-spin request is
     * resent in onStart; the others are not.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("get-tournament-ground-insights-data")
        // The pending flag is copied before the cancel, so onStart knows a pace-vs-spin request
        // was still outstanding whatever the cancel does to its callback.
        paceVsSpinRestart = paceVsSpinPending
        ApiClient2.cancel("getPerformanceAgainstBowlingType")
        ApiClient2.cancel("getTournamentOverallStat")
        ApiClient2.cancel("getTournamentTeams")
    }

    override fun onStart() {
        super.onStart()
        // A pace-vs-spin request cancelled by onStop is sent again.
        if (paceVsSpinRestart) {
            paceVsSpinRestart = false
            loadPerformanceAgainstBowlingType()
        }
    }

    /**
     * Unregisters the stored scroll listener through the window's decor view and clears the
     * reference before the view is torn down.
     */
    override fun onDestroyView() {
        scrollListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }



    /**
     * Card drawn by createShareBitmap, set by setShareView in each share handler. Reading it
     * before any share handler has run throws; createShareBitmap catches that and returns a null
     * image.
     */
    lateinit var shareView: View
    private var text: String? = null
    val name: String = "tournament_insights"

    /**
     * initViews runs first because it creates the typeface that setupPieChart and styleChartPaint
     * use. Click and scroll listeners are bound last, once every chart and list is configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupPieChart(getView()?.findViewById<PieChart>(R.id.chartWinningCount)!!)
        setupPieChart(getView()?.findViewById<PieChart>(R.id.chartTypeOfWickets)!!)
        setupPieChart(getView()?.findViewById<PieChart>(R.id.chartExtras)!!)
        bindClickListeners()
    }

    // Shows the empty state with the given message and a retry button, or shows the insight data.
    fun emptyViewVisibility(isVisible: Boolean, message: String?) {
        // Hides the empty state and shows the data container.
        if (!isVisible) {
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE
        } else {
            // Error case: the blank-state image, the message as title, and btnAction relabelled
            // try again, whose click goes to onReloadClick.
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!
                .setImageResource(com.norvirex.gcc.R.drawable.player_stats_blank_state)
            view?.findViewById<TextView>(R.id.tvTitle)!!.text = message
            view?.findViewById<Button>(R.id.btnAction)!!.text = getText(com.norvirex.gcc.R.string.try_again)
            view?.findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE
        }
    }

    // Selected filter: 1 = left-hand batters, 2 = right-hand batters, anything else = all.
    fun updateTypeOfWicketsChart() {
        // Needs the main payload with a types-of-wickets section; any !! in the chain throws
        // otherwise.
        when (selectedFilter) {
            0 -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.all)
            1 -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.lhb)
            2 -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.rhb)
            else -> bindTypeOfWicketsChart(tournamentInsights!!.typesOfWickets!!.data!!.all)
        }
    }

    // Flattens highlight sections into one list: the first item of a section carries its title,
    // the last one its extra note.
    fun flattenHighlights(list: List<HighlightsData>): List<HighlightsPlayerData> {
        val playerDataList = ArrayList<HighlightsPlayerData>()
        // Unlike convertHighlights, this keeps titles only on the first row and notes only on the
        // last row of each section, and takes type ids from getItemTypeId. A section of three rows
        // yields titles title, empty, empty and notes empty, empty, note. Rows are mutated in
        // place, and a section with null data throws through the !!.
        for (i in 0..list.size - 1) {
            for (j in 0..list[i].data!!.size - 1) {
                val item = list[i].data!![j]
                item.title = if (j == 0) list[i].title else ""
                item.itemTypeId = getItemTypeId(list[i].type)
                item.itemTypeName = list[i].type!!
                item.extraNote = if (j == list[i].data!!.size - 1) list[i].extraNote else ""
                playerDataList.add(item)
            }
        }
        return playerDataList
    }

    /**
     * Maps a section type, ignoring case, to the matching HighlightsPlayerData constant. Unknown
     * types fall back to TYPE_BATTING, and a null type throws. Each branch creates throwaway
     * instances to read the constants.
     */
    fun getItemTypeId(type: String?): Int {
        val typeName = type!!
        return when {
            typeName.equals(HighlightsData.newInstance().TYPE_BATTING, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_BATTING
            typeName.equals(HighlightsData.newInstance().TYPE_BOWLING, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_BOWLING
            typeName.equals(HighlightsData.newInstance().TYPE_DUO, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_DUO
            typeName.equals(HighlightsData.newInstance().TYPE_FASTEST_FIFTY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_FASTEST_FIFTY
            typeName.equals(HighlightsData.newInstance().TYPE_FASTEST_CENTURY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_FASTEST_CENTURY
            typeName.equals(HighlightsData.newInstance().TYPE_MOST_RUNS_GIVEN, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_MOST_RUNS_GIVEN
            typeName.equals(HighlightsData.newInstance().TYPE_MOST_RUNS_SCORED, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_MOST_RUNS_SCORED
            typeName.equals(HighlightsData.newInstance().TYPE_TEAM_MOST_RUNS_SCORED, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_TEAM_MOST_RUNS_SCORED
            typeName.equals(HighlightsData.newInstance().TYPE_TEAM_FASTEST_FIFTY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_TEAM_FASTEST_FIFTY
            typeName.equals(HighlightsData.newInstance().TYPE_TEAM_FASTEST_CENTURY, ignoreCase = true) ->
                HighlightsPlayerData.newInstance().TYPE_TEAM_FASTEST_CENTURY
            else -> HighlightsPlayerData.newInstance().TYPE_BATTING
        }
    }

    /**
     * Builds a centered text paint, so the x passed to drawText is the middle of the text. The
     * color is a resource id and the font an asset path.
     */
    fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
        val typeface = Typeface.createFromAsset(requireActivity().assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(requireActivity(), color)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeface
        textPaint.textSize = textSize
        return textPaint
    }

    /**
     * Composes the share image from four layers: the card drawn into a bitmap of its own size, a
     * logo decoded from resources, a 120 px title strip and an 80 px website strip.
     */
    fun createShareBitmap(): Bitmap? {
        try {
            // A card not yet laid out has zero width or height, so createBitmap throws; the catch
            // below restores the icons and returns null.
            val score = Bitmap.createBitmap(shareView.width, shareView.height, Bitmap.Config.ARGB_8888)
            val canvasScore = Canvas(score)
            val logo = BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white)
            shareView.draw(canvasScore)
            val website = Bitmap.createBitmap(canvasScore.width, 80, Bitmap.Config.ARGB_8888)
            val canvasWebsite = Canvas(website)
            val textPaint = createTextPaint(
                com.norvirex.gcc.R.color.white,
                40f,
                typefaceName = getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
            )
            // The website text is centered horizontally, with its baseline at y 30 in the 80 px
            // strip.
            canvasWebsite.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                (canvasWebsite.width / 2).toFloat(),
                30f,
                textPaint
            )

            val title = Bitmap.createBitmap(canvasScore.width, 120, Bitmap.Config.ARGB_8888)
            val canvasTitile = Canvas(title)
            canvasTitile.drawColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.dark_gray))
            // The title uses the text size of the last-matches heading and the semibold font.
            val textPaintTitile = createTextPaint(
                com.norvirex.gcc.R.color.white,
                view?.findViewById<TextView>(R.id.tvLastMatches)!!?.textSize!!,
                typefaceName = getString(com.norvirex.gcc.R.string.font_sourcesans_pro_semibold)
            )
            // In ground mode (hideTitle) the title strip stays a plain dark band with no text.
            if (!hideTitle) filterText?.let {
                canvasTitile.drawText(
                    it,
                    (canvasWebsite.width / 2).toFloat(),
                    70f,
                    textPaintTitile
                )
            }

            if (!hideTitle) filterText?.let {
                canvasTitile.drawText(
                    it,
                    (canvasWebsite.width / 2).toFloat(),
                    70f,
                    textPaintTitile
                )
            }
            // The stacked height is title + score + logo + website plus a 25 px gap. With logo
            // 100, title 120, score 1000 and website 80 the image is 1325 px tall.
            val combine =
                Bitmap.createBitmap(score.width, title.height + score.height + logo.height + website.height + 25, Bitmap.Config.ARGB_8888)
            val combineCanvas = Canvas(combine)
            combineCanvas.drawColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.dark_bold_text))
            // The logo is centered horizontally at y 10; with the title strip at logo height plus
            // 25, 15 px separate them.
            combineCanvas.drawBitmap(logo, (score.width / 2 - logo.width / 2).toFloat(), 10f, null)
            // With the example sizes the title strip starts at y = 125, score at y = 245 and
            // website at y = 1245. These offsets must be kept in step with the height sum above.
            combineCanvas.drawBitmap(title, 0.toFloat(), (logo.height + 25).toFloat(), null)
            combineCanvas.drawBitmap(score, 0f, (title.height + logo.height + 25).toFloat(), null)
            combineCanvas.drawBitmap(
                website,
                0f,
                (title.height + logo.height + score.height + 25).toFloat(),
                null
            )

            return combine
        } catch (e: Exception) {
            e.printStackTrace()
            setShareIconsVisible(true)
            return null
        }
    }

    override fun onSelectionChanged(filter: Tooltip.CardStateEvent, isSelected: Boolean, isUserAction: Boolean) {
    }

    override fun onItemSelected(filter: Tooltip.CardStateEvent) {
    }
}
