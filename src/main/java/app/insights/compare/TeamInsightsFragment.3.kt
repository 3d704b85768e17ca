package app.insights.compare

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.util.AppUtils
import app.tooltip.Tooltip.TooltipListener
import app.booking.InsightsHost
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.TeamLastMatches
import com.norvirex.norvirex.model.TitleValueModel

// Team insight cards. A card click prepares that card for sharing; the info and video
// buttons show the card's help text or open its help video, and each action is tracked.
class TeamInsightsFragment : Fragment(), TooltipListener, InsightsHost {

    companion object

    var shareText: String? = ""
    var shareTitle: String? = ""

    private val labelText: String = ""

    private val fragmentTag: String = ""

    var titleValues: List<TitleValueModel>? = null

    var lastMatches: List<TeamLastMatches>? = null

    var faceOffAdapter2: FaceOffAdapter? =
        null

    var lastMatchesAdapter: TeamLastMatchesAdapter? =
        null

    var topBatsmanAdapter: TopBatsManAdapter? =
        null

    private val filterPlayers: ArrayList<FilterPlayerProfile> = arrayListOf()

    fun onTopBowlerCardClick(view: View) {
        // The same order runs for every card: hide the insight overlays and buttons, point the
        // capture root at the card, load its share text and title, then share after the storage
        // permission check. The hiding comes first so the captured card image leaves those
        // controls out.
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        // The double-bang throws if the fragment has no view yet or the layout lacks this card id,
        // so these handlers only work while the view exists.
        setRootView(this.view?.findViewById<View>(R.id.cardTopBowler)!!)
        // Every share field is read through non-null assertions; a config missing this card's
        // section throws instead of sharing without text.
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.topBowlers!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.topBowlers!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    fun onTopBowlerVideoClick(view: View) {
        // The helpVideo assertion runs before the emptiness check, so a missing topBowlers section
        // throws while an empty video id just does nothing.
        if (!AppUtils.isEmptyString(
                getTeamInsights()?.insightsGraphConfigKt?.topBowlers!!.helpVideo
            )
        ) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.topBowlers!!.helpVideo)
            // The player starts at zero seconds, from the start of the help video.
            intent.putExtra("video_seek_seconds", 0)

            startActivity(intent)
            // Tracking happens only after the activity is started, so a card without a video
            // records no "video" action.
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.topBowlers?.name, "video")
        }
    }

    fun onTopBowlerInfoClick(view: View) {
        // The final 0 argument is passed the same way for every tooltip in this class.
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTop3Bowler)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.topBowlers!!.helpText, 0
        )
        // The name is read with safe calls here, so tracking receives null rather than throwing;
        // only the tooltip lookup above can fail on a missing section.
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.topBowlers?.name, "info")
    }

    fun onStatsCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardStats)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.stats!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.stats!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    fun onStatsVideoClick(view: View) {
        // Same rule as the top-bowler video: a missing stats section throws, while an empty video
        // id skips the launch and the tracking.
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

    fun onTopBatsmanCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardTopBatsman)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.topBatsmans!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.topBatsmans!!.name
        shareTeamInsight()
        checkStoragePermissionAndShare()
    }

    fun onTopBatsmanInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTop3Batsmen)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.topBatsmans!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.topBatsmans?.name, "info")
    }

    fun onPlayerOfTheMatchCardClick(view: View) {
        setShowInsights(false)
        setInsightsButtonsVisible(false)
        setRootView(this.view?.findViewById<View>(R.id.cardPlayerOfTheMatch)!!)
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.playerOfTheMatch!!.shareText
        shareTeamInsight()
        // Unlike the other card clicks, shareTitle is not set here, so the share uses whatever
        // title the previous card click left behind, or the initial empty string.
        checkStoragePermissionAndShare()
    }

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

    fun onPlayerOfTheMatchInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoManOfTheMatch)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.playerOfTheMatch!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.playerOfTheMatch?.name, "info")
    }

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
     * The team-combination card reads from the players section of the config, which also supplies
     * its help text in the info handler below.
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

    fun onTeamCombinationInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTeamCombination)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.players!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.players?.name, "info")
    }

    /**
     * The toss card has only an info action in this fragment; it has no card-click share or video
     * handler.
     */
    fun onTossInsightsInfoClick(view: View) {

        showTooltip(
            this.view?.findViewById<View>(R.id.ivInfoTossInsights)!!,
            getTeamInsights()!!.insightsGraphConfigKt!!.tossInsights!!.helpText, 0
        )
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.tossInsights?.name, "info")
    }

    fun spanSizeOf(
        list: List<TitleValueModel?>,
        gridLayoutManager: GridLayoutManager,
        position: Int
    ): Int {
        // Throws if the item at position is null; the grid manager and list size are not checked
        // here, so position must be a valid index the adapter already shows.
        return list[position]!!.getSpanSize()
    }
}
