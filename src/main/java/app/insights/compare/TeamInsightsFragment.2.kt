package app.insights.compare

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.insights.InsightsCallback
import app.ui.callback.FragmentCallback
import app.util.AppUtils
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.CurrentFormViewAllActivity
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.insights.PlayerOfTheMatchAdapter
import com.norvirex.norvirex.insights.TeamInsighsActivity
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamInsights
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart

class TeamInsightsFragment : Fragment(), FragmentCallback, InsightsCallback {
   var shareText: String? = null
   var shareTitle: String? = null
   var team: Team? = null
   var teamInsights: TeamInsights? = null
   var titleValueModels: List<TitleValueModel>? = null
   var faceOffAdapter: FaceOffAdapter? = null
   var insightsAdapter: InsightsAdapter? = null
   var lastMatchesAdapter: TeamLastMatchesAdapter? = null
   var topBatsmanAdapter: TopBatsManAdapter? = null
   var playerOfTheMatchAdapter: PlayerOfTheMatchAdapter? = null
   var runsGivenGraphData: List<TeamRunsGivenGraph>? = null
   val sourceScreen: String
   val sourceTag: String
   var contentId: String? = null
   val playerFilters: ArrayList<FilterPlayerProfile>
   var filterList: ArrayList<FilterModel>? = null
   var selectedFilterList: ArrayList<FilterModel>? = null

/**
 * Opens the full current-form list for this team.
 */
fun openCurrentFormViewAll() {
   startActivity(Intent(activity, CurrentFormViewAllActivity::class.java).apply {
       putExtra("activity_title", team?.name)
       putExtra("extra_type", InsightsType.TEAM_INSIGHTS)
       // contentId must hold a decimal integer; Integer.parseInt throws NumberFormatException on
       // null or on any non-numeric text, so this must run only after contentId is set.
       putExtra("Conntent Id", Integer.parseInt(contentId))
       // This local shadows the fragment's activity property, and the cast throws
       // ClassCastException unless the fragment is hosted by TeamInsighsActivity. The filters
       // below are copied from the host so the view-all screen opens with the same selection.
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
   // Throws if the fragment has no view or the config lacks last-match help text; the tooltip is
   // anchored to the info icon.
   val anchor = this.view?.findViewById<View>(R.id.ivInfoTotalBoundaries)!!
   showTooltip(anchor, teamInsights!!.insightsGraphConfigKt!!.lastMatches!!.helpText, 0)
   trackCardAction(teamInsights?.insightsGraphConfigKt?.lastMatches?.name, "info")
}

fun playExtrasVideo(view: View) {
   // The video opens, and the tap is tracked, only when a help video id is present; the extras
   // config itself must be non-null or this throws.
   if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.extras!!.helpVideo)) {
       startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
           putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.extras!!.helpVideo)
           // Playback starts from the beginning.
           putExtra("video_seek_seconds", 0)
       })
       trackCardAction(teamInsights?.insightsGraphConfigKt?.extras?.name, "video")

   }
}

fun playTypesOfRunsGivenVideo(view: View) {
   if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven!!.helpVideo)) {
       startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
           putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven!!.helpVideo)
           putExtra("video_seek_seconds", 0)
       })
       trackCardAction(teamInsights?.insightsGraphConfigKt?.typesOfRunsGiven?.name, "video")

   }
}

fun playTypesOfRunsScoredVideo(view: View) {
   if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.typesOfRunsScored!!.helpVideo)) {
       startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
           putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.typesOfRunsScored!!.helpVideo)
           putExtra("video_seek_seconds", 0)
       })
       trackCardAction(teamInsights?.insightsGraphConfigKt?.typesOfRunsScored?.name, "video")

   }
}

fun playScoringRateVideo(view: View) {
   if (!AppUtils.isEmptyString(teamInsights?.insightsGraphConfigKt?.scoringRate!!.helpVideo)) {
       startActivity(Intent(activity, VideoYouTubePlayerActivity::class.java).apply {
           putExtra("extra_video_id", teamInsights?.insightsGraphConfigKt?.scoringRate!!.helpVideo)
           putExtra("video_seek_seconds", 0)
       })
       trackCardAction(teamInsights?.insightsGraphConfigKt?.scoringRate?.name, "video")

   }
}

fun onTossCardClick(view: View) {
   // Hiding the insight buttons before the card is captured keeps them out of the shared image;
   // rootView names the card to capture.
   isShowInsights = false
   setInsightsButtonsVisible(false)
   rootView = this.view?.findViewById<View>(R.id.cardTossInsights)!!
   shareText = teamInsights?.insightsGraphConfigKt?.tossInsights!!.shareText
   shareTitle = teamInsights?.insightsGraphConfigKt?.tossInsights!!.name
   // Share text and title must be set before sharing starts, because both steps read them from
   // these fields.
   shareTeamInsight()
   checkStoragePermissionAndShare()
}

fun onTotalBoundariesCardClick(view: View) {
   isShowInsights = false
   setInsightsButtonsVisible(false)
   rootView = this.view?.findViewById<View>(R.id.cardTotalBoundaries)!!
   shareText = teamInsights?.insightsGraphConfigKt?.totalBoundaries!!.shareText
   shareTitle = teamInsights?.insightsGraphConfigKt?.totalBoundaries!!.name
   shareTeamInsight()
   checkStoragePermissionAndShare()
}

// Animates each chart that is currently visible and tracks its view.
fun animateCharts() {
   val hitRect = Rect()
   view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(hitRect)
   if (revealViewIfVisible(view?.findViewById<BarChart>(R.id.chartRunsGiven))) {
       // Both axes animate over 2000 ms.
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
       trackInsightsView(teamInsights?.insightsGraphConfigKt?.runsScored?.name)

   }
   if (revealViewIfVisible(view?.findViewById<PieChart>(R.id.chartExtras))) {
       view?.findViewById<PieChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
       trackInsightsView(teamInsights?.insightsGraphConfigKt?.extras?.name)

   }
}

/**
 * Drops the current stats list and reloads everything from scratch, for example after the filter
 * selection changes.
 */
fun resetAdapter() {
   if (insightsAdapter != null) {
       // The old rows are cleared and the adapter notified before it is discarded, so the list
       // never shows stale stats while the new load is in flight.
       insightsAdapter?.setNewData(ArrayList())
       insightsAdapter?.notifyDataSetChanged()
       val rvStates = view?.findViewById<RecyclerView>(R.id.rvStates)
       // Clearing the pool keeps recycled row views built for the old data from being reused by
       // the next adapter.
       rvStates!!.recycledViewPool.clear()
   }
   // Nulling the adapter here, even when none existed, lets the load step create a fresh one
   // rather than appending to the old one.
   insightsAdapter = null
   loadTeamInsights()
}

   companion object
}
