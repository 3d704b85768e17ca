package app.insights.compare

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.tooltip.Tooltip
import app.util.AppUtils
import app.booking.InsightsHost
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.google.gson.Gson

// Click handlers for the info, video, card and filter actions of the bowling comparison screen
// and the fields they read and write.
class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    var playerInsights: PlayerInsights? = null
    var player: Player? = null
    var gson: Gson? = null

    var graphName: String? = null
    var extraGraphModel: ExtraGraphModel ?= null
    var helpText: String? = null
    var bowlingStyleFilter: String? = null


    var title: String? = null
    var subtitle: String? = null

    var filterModels:ArrayList<FilterModel>?= null

    //wagon wheel
    var filters:ArrayList<FilterModel>?= null
    /**
     * Starts as 0, which is passed to the dialog as selectedFilter until another value is stored.
     */
    var wagonWheelFilter = 0

    var playerId: Int? = null

    var extrasFilter: Int? = null
    var bowlerFilter: String? = null
    var extrasPlayerBName:String?= null
    var wicketsPlayerBName:String?= null
    var bowlingPositionPlayerAName:String?= null

    // Handles the action and cancel buttons of the storage permission prompt
    fun onStoragePermissionDialogClick(view:View) {
        when (view.id) {
            // The permission result for this prompt comes back with request code 102.
            com.norvirex.gcc.R.id.btnAction -> requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
            com.norvirex.gcc.R.id.btnCancel -> setHelpHidden(true)
        }
    }

    fun onWagonWheelFilterClick(view:View) {

        // This must run before the bundle is built, because it fills the filters list passed as
        // filter_data below.
        buildInningsFilters()
        // show filter based on type
        val filterDialogFragment = FilterDialogFragment.newInstance()
        filterDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val b = Bundle()
        b.putString("dialog_title", getString(com.norvirex.gcc.R.string.title_wagon_wheel))
        b.putString("filterType", "filterWagonWheel")
        // The cast requires filters to be non-null and to hold Parcelable items; a null list makes
        // the cast throw.
        b.putParcelableArrayList("filter_data", filters as ArrayList<out Parcelable>)
        b.putInt("selectedFilter", wagonWheelFilter)

        filterDialogFragment.arguments = b

        filterDialogFragment.setCancelable(true)

        val fm = childFragmentManager
        // The dialog goes on the child fragment manager, so it is tied to this fragment's
        // lifecycle. Every filter dialog here shares the tag fragment_alert.
        filterDialogFragment.show(fm, "fragment_alert")

        // The card action is tracked only after the dialog is shown. The fragment's view must
        // still exist, or the !! throws.
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvWagonWheel)!!,"filter")

    }




    fun onTypeOfWicketShareClick(view:View) {

        // This fills filterModels before it is read into the bundle below.
        addDefaultFilters()
        // show filter based on type
        val filterDialogFragment = FilterDialogFragment.newInstance()
        filterDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val b = Bundle()
        // The dialog title comes from the types-of-wickets graph config, and every link in the
        // chain must be non-null.
        b.putString("dialog_title", getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.name)
        b.putString("filterType", getFilterType())
        b.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        // extrasFilter must already be set, or the !! throws before the dialog is shown.
        b.putInt("selectedFilter", extrasFilter!!)

        filterDialogFragment.arguments = b
        filterDialogFragment.setCancelable(true)

        val fm = childFragmentManager
        filterDialogFragment.show(fm, "fragment_alert")

        trackCardAction(getView()?.findViewById<TextView>(R.id.tvTypeOfWicket)!!,"share")
    }


    fun onBowlingComparisonCardClick(view:View) {

        // Every card click first collapses the expanded state and shows the help, then highlights
        // the tapped card.
        setExpanded(false)
        setHelpHidden(false)

        highlightCard(getView()?.findViewById(R.id.cardBowlingComparision)!!)

        // Safe calls leave helpText and graphName null when there are no statistics, unlike the
        // other cards, whose !! chains throw instead.
        helpText = getStatistics()?.graphConfig?.helpText
        graphName = getStatistics()?.graphConfig?.name

        // The share link is built after graphName and helpText are assigned, then the graph is
        // rendered, in the same order for every card.
        buildShareLink()
        renderGraph()
    }

    fun onTypeOfWicketCardClick(view:View) {

        setExpanded(false)
        setHelpHidden(false)

        highlightCard(getView()?.findViewById(R.id.cardTypeOfWicket)!!)

        helpText = getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.name

        buildShareLink()
        renderGraph()
    }

    fun onWicketsInMatchesCardClick(view:View) {
        setExpanded(false)
        setHelpHidden(false)

        highlightCard(getView()?.findViewById(R.id.cardWicketsInMatches)!!)

        helpText = getBowlingComparison()!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.name

        buildShareLink()
        renderGraph()
    }

    fun onBowlingComparisonInfoClick(view:View) {
        // A missing help text shows an empty tooltip instead of throwing, unlike the other info
        // handlers.
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoBowlingComparision)!!, getStatistics()?.graphConfig?.helpText ?: "", 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvBowlingComparision)!!,"info")
    }


    fun onTypeOfWicketInfoClick(view:View) {
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoTypeOfWicket)!!, getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.helpText, 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvTypeOfWicket)!!,"info")
    }


    fun onWagonWheelInfoClick(view:View) {
        // A logged-out user is never treated as the current player, so currentUser is only read
        // when someone is signed in.
        val isCurrentUser = if (NorviRex.getInstance().isLoggedOut) false else NorviRex.getInstance().currentUser.userId == playerId
        if(isCurrentUser){
            showHelpTooltip(getView()?.findViewById(R.id.ivInfoWagonWheel)!!, getString(com.norvirex.gcc.R.string.help_playing_style_self) , 0)
        }else{
            // The same player name fills both format arguments of the string. The host activity
            // must be a PlayerInsighsActivity, or the cast throws.
            showHelpTooltip(getView()?.findViewById(R.id.ivInfoWagonWheel)!!, getString(com.norvirex.gcc.R.string.help_playing_style_other, (activity as PlayerInsighsActivity).playerInsights.name, (activity as PlayerInsighsActivity).playerInsights.name) , 0)
        }
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvWagonWheel)!!,"info")
    }

    /*
     * This method is used to show video help
     */
    fun onBowlingBadgesVideoClick(view:View) {
        val videoId: String? = getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo

        // The player is opened only for a non-empty video id, and the video action is tracked only
        // when it opens.
        if (!AppUtils.isEmptyOrNull(videoId)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            // Playback starts at 0 seconds, the beginning of the video.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            trackCardAction(getView()?.findViewById<TextView>(R.id.tvBowlingBadges)!!,"video")
        }
    }


    fun onBowlingComparisonVideoClick(view:View) {

        val videoId: String? = getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo

        if (!AppUtils.isEmptyOrNull(videoId)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            trackCardAction(getView()?.findViewById<TextView>(R.id.tvBowlingComparision)!!,"video")
        }

    }

    fun onTypeOfWicketVideoClick(view:View) {

        val videoId: String? = getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo

        if (!AppUtils.isEmptyOrNull(videoId)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            trackCardAction(getView()?.findViewById<TextView>(R.id.tvTypeOfWicket)!!,"video")
        }

    }


    fun onWicketsInMatchesInfoClick(view:View) {
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoWicketsInMatches)!!, getBowlingComparison()!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.helpText, 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvWicketsInMatches)!!,"info")
    }

    fun onCurrentFormInfoClick(view:View) {
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoCurrentForm)!!, getBowlingComparison()!!.lastMatches!!.graphConfig!!.helpText, 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvCurrentForm)!!,"info")
    }


}
