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

class TournamentInsightsFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    private var rootView: View? = null
    private var shareText: String? = null
    private var graphName: String? = null
    private var shareIconsVisible = false

    private var teamAdapter: TeamAdapter? = null
    /**
     * This list is replaced as a whole by reassignment rather than shared, so an adapter holding
     * the old list keeps the old items.
     */
    private var teams = ArrayList<Team>()
    private var gson: Gson? = null
    private var tournamentId: Int? = null
    private var groundId: Int? = null
    private var filterType: String? = null
    private var dateFilter: String? = null
    private var filterSubtitle: String? = null
    private var typeface: Typeface? = null
    var tournamentInsights: TournamentInsights? = null

    private var scoreOnGroundAdapter: ScoreOnGroundAdapter? = null
    private var performanceAgainstBowlingType: PerformanceAgainstBowlingTypeModel? = null
    private var ballWiseBoundary: BallWiseBoundaryModel? = null
    private var faceOffAdapter: FaceOffAdapter? = null
    private var lastMatchesAdapter: TournamentLastMatchesAdapter? = null
    private var spinVsPaceAdapter: TournamentSpinVsPaceAdapter? = null
    private var highlightsAdapter: HighlightsMultiPartAdapter? = null

    private var highlightsPlayers: List<HighlightsPlayerData>? = null

    /**
     * This key names the filter set read for this screen. Changing it changes which filters are
     * stored and looked up.
     */
    private val filterKey = "filterTypesOfWickets"
    /**
     * The first filter entry is selected by default.
     */
    private var selectedFilter: Int? = 0
    private var filterText: String = ""
    private var helpIcon: SquaredImageView? = null
    private var filterModels: ArrayList<FilterModel>? = null

    private fun showLastMatchesCard(view: View) {
        // Share icons are hidden before the card is captured, so they stay out of the shared
        // image.
        setShareIconsVisible(false)
        // this.view is the fragment's root, not the clicked view. It is null before onCreateView
        // and after onDestroyView, and the `!!` then throws.
        setShareView(this.view?.findViewById<View>(R.id.cardLastMatches)!!)
        // shareText and graphName must be set before buildShareText(), which reads them. Each `!!`
        // throws if the insights, the card section or its graphConfig is null.
        shareText = tournamentInsights!!.lastMatches!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.lastMatches!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    private fun playScoreOnGroundVideo(view: View) {
        // A null or empty helpVideo skips both the launch and the tracking call, so an action is
        // tracked only when a video actually starts.
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            // A seek of 0 makes the player start from the beginning of the video.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.lastMatches?.graphConfig?.name,"video")
        }

    }

    private fun showSpinVsPaceInfo(view: View) {
        val info = this.view?.findViewById<View>(R.id.ivInfoSpinVsPace)!!
        // A delay of 0L asks for the tooltip to be shown without waiting.
        showTooltip(info, tournamentInsights!!.spinVsPace!!.graphConfig!!.helpText, 0L)
        trackCardAction(tournamentInsights?.spinVsPace?.graphConfig?.name,"info")
    }

    private fun showSpinVsPaceCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardSpinVsPace)!!)
        shareText = tournamentInsights!!.spinVsPace!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.spinVsPace!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    private fun playSpinVsPaceVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.spinVsPace?.graphConfig?.name,"video")
        }
    }

    private fun showExtrasInfo(view: View) {
        val info = this.view?.findViewById<View>(R.id.ivInfoExtras)!!
        showTooltip(info, tournamentInsights!!.extras!!.graphConfig!!.helpText, 0L)
        trackCardAction(tournamentInsights?.extras?.graphConfig?.name,"info")
    }

    private fun showExtrasCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardExtras)!!)
        shareText = tournamentInsights!!.extras!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.extras!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    private fun playExtrasVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tournamentInsights?.extras?.graphConfig?.name,"video")
        }
    }

    private fun showScoreOnGroundCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardScoreOnGround)!!)
        shareText =
            tournamentInsights!!.scoreOnGround!!.graphConfig!!.shareText
        graphName = tournamentInsights!!.scoreOnGround!!.graphConfig!!.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    private fun showStatsInfo(view: View) {
        val info = this.view?.findViewById<View>(R.id.ivInfoExtras)!!
        // Unlike the other cards, a missing ballWiseBoundary or helpText does not throw here. The
        // tooltip gets an empty string instead.
        showTooltip(info, ballWiseBoundary?.graphConfig?.helpText ?: "", 0L)
        trackCardAction(ballWiseBoundary?.graphConfig?.name,"info")
    }

    private fun showStatsCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardStats)!!)
        // These safe calls leave shareText and graphName null when ballWiseBoundary or its
        // graphConfig is missing, and buildShareText() still runs.
        shareText = ballWiseBoundary?.graphConfig?.shareText
        graphName = ballWiseBoundary?.graphConfig?.name
        buildShareText()
        checkStoragePermissionAndShare()
    }

    private fun playStatsVideo(view: View) {
        if (!AppUtils.isEmptyString(tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", tournamentInsights!!.scoreOnGround!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(ballWiseBoundary?.graphConfig?.name,"video")
        }
    }

   private fun showTeamAnalysisCard(view: View) {
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardTeamAnalysis)!!)
        // This card has no graphConfig, so empty strings replace the share text and name instead
        // of keeping the previous card's values.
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

}
