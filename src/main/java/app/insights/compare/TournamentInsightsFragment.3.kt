package app.insights.compare

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.tooltip.Tooltip
import app.util.AppUtils
import app.logging.core.Logger2
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.HighlightsMultiPartAdapter
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.norvirex.norvirex.insights.ScoreOnGroundAdapter
import com.norvirex.norvirex.insights.TournamentLastMatchesAdapter
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.HighlightsPlayerData
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.Team
import com.google.gson.Gson
import com.google.gson.JsonObject

class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private var tournamentId: Int? = null
    private var groundId: Int? = null
    private var filterType: String? = null
    private var dateFilter: String? = null
    private var typeface: Typeface? = null
    private var scoreOnGroundAdapter: ScoreOnGroundAdapter? = null

    private var performanceAgainstBowlingType: PerformanceAgainstBowlingTypeModel? = null
    private var ballWiseBoundary: BallWiseBoundaryModel? = null

    private var shareText: String? = null

    private var graphName: String? = ""

    private var faceOffAdapter: FaceOffAdapter? = null


    private var lastMatchesAdapter: TournamentLastMatchesAdapter? = null
    private var highlightsAdapter: HighlightsMultiPartAdapter? = null

    private var filterModels: ArrayList<FilterModel>? = null
    private var highlightsPlayers: List<HighlightsPlayerData>? = null
    private val filterKey: String = ""

    private var filterText: String? = null
    private var selectedFilter: Int? = null

    private var teams: ArrayList<Team>? = null


    fun loadTournamentOverallStats() {
        // A null tournamentId is sent as -1. groundId is sent through toString(), so a null ground
        // goes out as the text "null".
        ApiClient2.enqueue(
            "getTournamentOverallStat",
            NorviRex.apiService.getTournamentOverallStat(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, tournamentId ?: -1, groundId.toString(), dateFilter),
            object :
                ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, resp: BaseResponse?) {
                    // The callback can arrive after the fragment is detached. Returning here keeps
                    // the view!! lookups below from running without a view.
                    if (isAdded.not()) return
                    error?.let {
                        Logger2.log("err $it")
                        // On any error the whole stats card is hidden rather than shown empty.
                        view!!.findViewById<CardView>(R.id.cardStats).visibility = View.GONE
                        return
                    }
                    gson = Gson()
                    // The response data must be a JsonObject; the cast throws for anything else,
                    // including null.
                    val jsonObject = resp?.data as JsonObject
                    Logger2.log("getTournamentOverallStat $jsonObject")
                    ballWiseBoundary = gson?.fromJson(jsonObject.toString(), BallWiseBoundaryModel::class.java)
                    view!!.findViewById<TextView>(R.id.tvStats).text = ballWiseBoundary?.graphConfig?.name
                    // Both a missing list and an empty list hide the card, so no card header shows
                    // without rows.
                    if (ballWiseBoundary?.graphData.isNullOrEmpty()) {
                        view!!.findViewById<CardView>(R.id.cardStats).visibility = View.GONE

                    } else {
                        view!!.findViewById<CardView>(R.id.cardStats).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvStats).visibility = View.VISIBLE
                        // Nested scrolling is off so the list scrolls with its parent instead of
                        // on its own.
                        view!!.findViewById<RecyclerView>(R.id.rvStats).isNestedScrollingEnabled = false
                        val adapter = InsightsAdapter(
                            activity,
                            com.norvirex.gcc.R.layout.raw_player_insights,
                            ballWiseBoundary?.graphData
                        )
                        view!!.findViewById<RecyclerView>(R.id.rvStats).adapter = adapter
                        // The filter type takes the graph name, and only when there is data to
                        // show.
                        setFilterType(ballWiseBoundary?.graphConfig?.name)
                    }
                }
            })
    }

    /**
     * Opens the wickets detail screen for one player. Missing ids go out as -1 and missing overs
     * as the text "-1", so the extras are always present.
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

    /**
     * These extensions take the fragment as receiver, so they reach its private state such as
     * shareText, graphName and selectedFilter.
     */
    companion object{

        //Type Of Wickets Card

        fun TournamentInsightsFragment.onTypeOfWicketsInfoClick(view: View) {
            // The !! chain needs the tournament insights and this card's graph config to be loaded
            // first. The tooltip anchors to the info icon, not to the clicked view.
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoTypeOfWickets),getTournamentInsights()!!.typesOfWickets!!.graphConfig!!.helpText, 0)
            trackCardAction(
                getTournamentInsights()
                    ?.typesOfWickets
                    ?.graphConfig
                    ?.name,
                "info"
            )
        }

        /**
         * The steps run in a fixed order. Share icons are hidden and the card is set as root
         * before the capture. shareText and graphName are set before buildShareText reads them,
         * and the permission check comes last and starts the share.
         */
        fun TournamentInsightsFragment.onTypeOfWicketsCardClick(view: View) {
            setShareIconsVisible(false)
            setRootView(this.view!!.findViewById(R.id.cardTypeOfWickets))
            shareText = getTournamentInsights()!!.typesOfWickets!!.graphConfig!!.shareText
            graphName = getTournamentInsights()!!.typesOfWickets!!.graphConfig!!.name
            buildShareText()
            checkStoragePermissionAndShare()

        }

        fun TournamentInsightsFragment.onTypeOfWicketsFilterClick(view: View) {
            // initFilters runs first so filterModels is filled before it goes into the bundle.
            initFilters()
            val newFragment: FilterDialogFragment = FilterDialogFragment.newInstance()
            newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val b = Bundle()
            b.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_wicket))
            b.putString("filterType", getMatchKey())
            b.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
            // selectedFilter must already be set; the !! throws if it is null.
            b.putInt("selectedFilter", this@onTypeOfWicketsFilterClick.selectedFilter!!)
            b.putString("filterExtraNote", getString(com.norvirex.gcc.R.string.info_msg_for_lhb_rhb))
            newFragment.arguments = b
            // The dialog can be dismissed with back or an outside tap.
            newFragment.isCancelable = true
            newFragment.show(this@onTypeOfWicketsFilterClick.childFragmentManager, "fragment_alert")
            trackCardAction(
                getTournamentInsights()
                    ?.typesOfWickets
                    ?.graphConfig
                    ?.name,
                "filter"
            )
        }

        // Opens the score on ground help video
        fun TournamentInsightsFragment.onTypeOfWicketsVideoTap(view: View) {
            // The video screen opens only when a help video id is present. Seeking to 0 starts
            // playback from the beginning.
            if (!AppUtils.isEmptyString(getTournamentInsights()!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
                val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                intent.putExtra(
                    "extra_video_id",
                    getTournamentInsights()!!.scoreOnGround!!.graphConfig!!.helpVideo
                )
                intent.putExtra("video_seek_seconds", 0)
                startActivity(intent)
                trackCardAction(
                    getTournamentInsights()
                        ?.typesOfWickets
                        ?.graphConfig
                        ?.name,
                    "video"
                )
            }
        }

//          Performance against Pace and spin    card
        fun TournamentInsightsFragment.onPaceVsSpinInfoClick(view: View) {
            // A missing help text falls back to an empty tooltip, so this handler never throws on
            // absent config.
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoTypeOfWicketsPaceVsSpin),performanceAgainstBowlingType?.graphConfig?.helpText?:"", 0)
            trackCardAction(
                performanceAgainstBowlingType?.graphConfig?.name,
                "info"
            )
        }

        /**
         * Same share order as the wickets card. Null config values pass through as null shareText
         * and graphName.
         */
        fun TournamentInsightsFragment.onPaceVsSpinCardClick(view: View) {
            setShareIconsVisible(false)
            setRootView(this.view!!.findViewById(R.id.cardTypeOfWicketsPaceVsSpin))
            shareText = performanceAgainstBowlingType?.graphConfig?.shareText
            graphName = performanceAgainstBowlingType?.graphConfig?.name
            buildShareText()
            checkStoragePermissionAndShare()


        }

        fun TournamentInsightsFragment.onScoreOnGroundVideoTap(view: View) {
                // Nothing happens and nothing is tracked when the help video is empty.
                if (!AppUtils.isEmptyString(getTournamentInsights()!!.scoreOnGround!!.graphConfig!!.helpVideo)) {
                val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                intent.putExtra("extra_video_id", getTournamentInsights()!!.scoreOnGround!!.graphConfig!!.helpVideo)
                intent.putExtra("video_seek_seconds", 0)
                startActivity(intent)
                trackCardAction(
                    getTournamentInsights()
                        ?.typesOfWickets
                        ?.graphConfig
                        ?.name,
                    "video"
                )
            }
        }

        /**
         * This needs scoreOnGround and its graph config to be loaded; the !! chain throws
         * otherwise.
         */
        fun TournamentInsightsFragment.onScoreOnGroundInfoClick(view: View) {
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoScoreOnGround),getTournamentInsights()!!.scoreOnGround!!.graphConfig!!.helpText, 0)
            trackCardAction(
                getTournamentInsights()?.scoreOnGround?.graphConfig?.name,
                "info"
            )
        }

        /**
         * This needs lastMatches and its graph config to be loaded; the !! chain throws otherwise.
         */
        fun TournamentInsightsFragment.onLastMatchesInfoClick(view: View) {
            showTooltip(this.view!!.findViewById(
                R.id.ivInfoLastMatches),getTournamentInsights()!!.lastMatches!!.graphConfig!!.helpText, 0)
            trackCardAction(
                getTournamentInsights()?.lastMatches?.graphConfig?.name,
                "info"
            )
        }

    }



}
