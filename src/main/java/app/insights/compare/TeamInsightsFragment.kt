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

// Team insights screen: the handlers for the share, info,
// help-video and filter controls, plus the view state they share.
class TeamInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    private val labelText = "filterTypesOfRunsGiven"
    private val fragmentTag = "filterTypesOfRunsScored"
    private val requestCode = 501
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

    var team: Team? = null
    private var gson: Gson? = null
    var typeface: Typeface? = null
    private var insightsData: TeamInsights? = null
    private var titleValueList: List<TitleValueModel>? = null
    /**
     * Starts as "0" and is never null.
     */
    var contentId: String = "0"
    /**
     * Nullable but starts false.
     */
    private var cardExpanded: Boolean? = false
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

    private var filterModels: ArrayList<FilterModel>? = null
    /**
     * Index of the selected runs-given filter, passed to the filter dialog; starts at 0.
     */
    private var runsGivenFilter: Int? = 0
    /**
     * Index of the selected runs-scored filter; starts at 0 and is read with !! when the dialog
     * opens.
     */
    private var runsScoredFilter: Int? = 0
    private val playerProfileFilters = ArrayList<FilterPlayerProfile>()
    private var battingFilters = ArrayList<FilterModel>()
    private var bowlingFilters = ArrayList<FilterModel>()
    private var inningsFilters = ArrayList<FilterModel>()
    private var overFilters = ArrayList<FilterModel>()
    private var ballTypeFilters = ArrayList<FilterModel>()

    companion object {
        const val STATE_DEFAULT = 1
    }


    fun onRunsScoredFilterClick(view: View) {
        initTypeFilters()

        val filter = FilterDialogFragment.newInstance()
        filter.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_runs_scored))
        bundle.putString("filterType", getTeamSubtitle())
        // The cast fails at runtime if filterModels is null or not ArrayList<FilterModel>, so
        // initTypeFilters() on the previous line must fill it first.
        bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        // runsScoredFilter is declared nullable but starts at 0 and is never set to null here, so
        // the !! holds unless something else clears it; the dialog uses this index to mark the
        // current choice.
        bundle.putInt("selectedFilter", runsScoredFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        filter.arguments = bundle
        filter.isCancelable = true
        // The dialog reports the chosen filter back to this fragment as its target, with request
        // code 0 rather than the requestCode field.
        filter.setTargetFragment(this, 0)
        filter.show(requireActivity().supportFragmentManager, "fragment_alert")
        // Safe calls keep tracking from throwing when the insights or config are missing; the
        // dialog is already shown by then.
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.runsScored()?.name, "filter")
    }


    fun onShareClick(view: View) {
        // Insights and action buttons are hidden before the card is captured, so they stay out of
        // the shared image.
        setShowInsights(false)
        setInsightsButtonsVisible(false)

        val cardExtras = getView()?.findViewById<View>(com.norvirex.norvirex.R.id.cardExtras)
        // Throws if the view is gone or cardExtras is absent, so this handler only works while the
        // fragment's view is attached.
        setRootView(cardExtras!!)
        // Text and title come from the extras card config; both must be set before
        // shareTeamInsight() and the permission check run.
        shareText = getTeamInsights()!!.insightsGraphConfigKt!!.extras()!!.shareText
        shareTitle = getTeamInsights()!!.insightsGraphConfigKt!!.extras()!!.name
        shareTeamInsight()
        // Sharing waits on the storage permission check, which runs after the share state is
        // prepared.
        checkStoragePermissionAndShare()
    }


    fun onCurrentFormInfoClick(view: View) {
        val ivInfoCurrentForm = getView()?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCurrentForm)
        // The current-form tooltip uses the lastMatches config's shareText, while the extras
        // tooltip uses its helpText.
        showTooltip(ivInfoCurrentForm!!, getTeamInsights()!!.insightsGraphConfigKt!!.lastMatches()!!.shareText, 0)
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.lastMatches()?.name, "info")
    }

    fun onExtrasInfoClick(view: View) {
        val ivInfoExtras = getView()?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoExtras)
        showTooltip(ivInfoExtras!!, getTeamInsights()!!.insightsGraphConfigKt!!.extras()!!.helpText, 0)
        trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.extras()?.name, "info")
    }


    fun onBattingHelpClick(view: View) {
        // The !! throws if the batting config is absent; the video opens only when helpVideo is
        // not empty, and nothing happens otherwise.
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.batting()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.batting()!!.helpVideo)
            // Playback always starts at 0 seconds.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            // Tracking runs only after a video launch, so clicks with no help video are not
            // recorded.
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.batting()?.name, "video")
        }
    }


    fun onBowlingHelpClick(view: View) {
        // Same flow as the batting help: the !! throws without a bowling config, and an empty
        // helpVideo does nothing.
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.bowling()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.bowling()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.bowling()?.name, "video")
        }
    }

    fun onFieldingHelpClick(view: View) {
        // Same flow for fielding; a missing fielding config throws before the empty check.
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.fielding()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.fielding()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.fielding()?.name, "video")
        }
    }


    fun onFormHelpClick(view: View) {
        // Same flow for form; a missing form config throws before the empty check.
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.form()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.form()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.form()?.name, "video")
        }
    }

    fun onExtrasHelpClick(view: View) {
        // Uses extrasHelp(), not extras(), for the video; a missing extrasHelp config throws.
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.extrasHelp()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.extrasHelp()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.extrasHelp()?.name, "video")
        }
    }

    fun onPartnershipHelpClick(view: View) {
        // Same flow for partnership; a missing partnership config throws before the empty check.
        if (!AppUtils.isEmpty(getTeamInsights()?.insightsGraphConfigKt?.partnership()!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getTeamInsights()?.insightsGraphConfigKt?.partnership()!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(getTeamInsights()?.insightsGraphConfigKt?.partnership()?.name, "video")
        }
    }
}
