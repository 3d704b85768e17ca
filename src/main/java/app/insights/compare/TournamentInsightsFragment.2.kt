package app.insights.compare

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.MatchInfo
import com.norvirex.norvirex.model.OutTypeGraph
import com.github.mikephil.charting.charts.PieChart

class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    var tournamentId: Int? = null
    var groundId: Int? = null

    var filterType: String? = null

    var shareText: String? = null
    var graphName: String? = null
    val tagName: String

    private fun onScoreVideoClick(v: View) {
        // A launch only happens when helpVideo is non-empty according to AppUtils.isEmpty;
        // otherwise the click does nothing and nothing is tracked.
        if (!AppUtils.isEmpty(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo
            )
            // Playback starts from the beginning of the video.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.scoreOnGround?.graphConfig?.name, "video")
        }
    }

    private fun onReloadClick(v: View) {
        // Reloading requires tournamentId and groundId to be set already; a null for either throws
        // here. filterType may be null.
        loadInsights(tournamentId!!, groundId!!, filterType)
    }

    // Animates charts and loads sections that have scrolled into view.
    private fun onScrollChanged() {
        val rect = Rect()
        val layout = view?.findViewById<NestedScrollView>(R.id.focusAwareView)
        layout?.getHitRect(rect)
        // Each section is checked on every scroll event. Charts replay a 2000 ms animation on both
        // axes and the other sections load their data whenever revealIfVisible returns true, so it
        // alone decides whether the work repeats.
        if (revealIfVisible(view?.findViewById(R.id.chartWinningCount))) {
            view?.findViewById<PieChart>(R.id.chartWinningCount)!!.animateXY(2000, 2000)
            trackCard(tournamentInsights?.winningCounts?.graphConfig?.name)
        }
        if (revealIfVisible(view?.findViewById(R.id.chartTypeOfWickets))) {
            view?.findViewById<PieChart>(R.id.chartTypeOfWickets)!!.animateXY(2000, 2000)
            trackCard(tournamentInsights?.typesOfWickets?.graphConfig?.name)
        }
        if (revealIfVisible(view?.findViewById(R.id.chartExtras))) {
            view?.findViewById<PieChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
            trackCard(tournamentInsights?.extras?.graphConfig?.name)
        }
        if (revealIfVisible(view?.findViewById(R.id.lnrTypeOfWicketsPaceVsSpin))) {
            loadPaceVsSpinData()
        }
        if (revealIfVisible(view?.findViewById(R.id.lnrStats))) {
            loadStatsData()
        }
        if (revealIfVisible(view?.findViewById(R.id.lnrTeamAnalysis))) {
            // Team analysis loads with no selection passed (null, null, false).
            loadTeamAnalysisData(null, null, false)
        }
    }


    private fun onWinningCountInfoClick(v: View) {
        showTooltip(
            view?.findViewById<View>(R.id.ivInfoWinningCount)!!,
            tournamentInsights!!.winningCounts!!.graphConfig!!.helpText,
            0
        )
        trackCardAction(tournamentInsights?.winningCounts?.graphConfig?.name, "info")
    }
    private fun onWinningCountShareClick(v: View) {
        // Share icons are hidden before the card is captured so they do not appear in the shared
        // image. The cancel branch of the permission prompt turns them back on.
        setShareIconsVisible(false)
        setShareView(view?.findViewById<View>(R.id.cardWinningCount)!!)
        // shareText and graphName are stored in fields before buildShareText runs, so they must be
        // set first for each share.
        shareText = tournamentInsights!!.winningCounts!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.winningCounts!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    private fun onWinningCountVideoClick(v: View) {
        // The video handlers for winning count, total boundaries, highlights and team analysis all
        // read helpVideo from scoreOnGround, not from their own card, so they need scoreOnGround
        // loaded and all open the same video. Only the tracked card name differs between them.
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
            // The tracked name here is the visible text of tvTeamAnalysis, because this handler
            // reads no graphConfig name for its card.
            trackCardAction(view?.findViewById<TextView>(R.id.tvTeamAnalysis)!!.text.toString(), "video")
        }
    }

    private fun onTotalBoundariesInfoClick(v: View) {
        showTooltip(
            view?.findViewById<View>(R.id.ivInfoTotalBoundaries)!!,
            tournamentInsights!!.totalBoundaries!!.graphConfig!!.helpText,
            0
        )
        trackCardAction(tournamentInsights?.totalBoundaries?.graphConfig?.name, "info")
    }
    private fun onTotalBoundariesShareClick(v: View) {
        setShareIconsVisible(false)
        setShareView(view?.findViewById<View>(R.id.cardTotalBoundaries)!!)
        shareText = tournamentInsights!!.totalBoundaries!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.totalBoundaries!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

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

    private fun onHighlightsInfoClick(v: View) {
        showTooltip(
            view?.findViewById<View>(R.id.ivInfoHighlights)!!,
            tournamentInsights!!.highlights!!.graphConfig!!.helpText,
            0
        )
        trackCardAction(tournamentInsights?.highlights?.graphConfig?.name, "info")
    }
    private fun onHighlightsShareClick(v: View) {
        setShareIconsVisible(false)
        setShareView(view?.findViewById<View>(R.id.cardHighlights)!!)
        shareText = tournamentInsights!!.highlights!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.highlights!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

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
     * The wickets chart is rebuilt each time the list changes; a null list is passed through as
     * is.
     */
    private fun onListChanged(list: MutableList<OutTypeGraph?>?) {
        bindTypeOfWicketsChart(list)
    }

    private fun onMatchInfoChanged(info: MatchInfo) {
        bindWinningCountChart(info)
    }


}
