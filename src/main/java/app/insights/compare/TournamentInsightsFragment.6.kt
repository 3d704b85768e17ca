package app.insights.compare

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.tooltip.Tooltip
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.HighlightsMultiPartAdapter
import com.norvirex.norvirex.insights.ScoreOnGroundAdapter
import com.norvirex.norvirex.insights.TournamentLastMatchesAdapter
import com.norvirex.norvirex.insights.TournamentSpinVsPaceAdapter
import com.norvirex.norvirex.matches.TeamAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.TournamentInsights
import com.norvirex.gcc.R as GccR
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Fragment that fetches ground insights for one team and tournament in a single call, then shows
 * or hides each insight card depending on which sections the response carries.
 */
class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private lateinit var typeface: Typeface
    private lateinit var teamAdapter: TeamAdapter
    private lateinit var highlightsAdapter: HighlightsMultiPartAdapter

    private var scoreOnGroundAdapter: ScoreOnGroundAdapter? = null
    private var lastMatchesAdapter: TournamentLastMatchesAdapter? = null

    private var dateFilter: String? = null
    private val filterKey: String = ""
    private var filterText: String? = null
    private var filterModels: ArrayList<FilterModel>? = null
    private var performanceAgainstBowlingType: PerformanceAgainstBowlingTypeModel? = null


    /**
     * teamId and tournamentId are force-unwrapped when the request is built, so passing null for
     * either throws before any request is sent or any dialog callback runs. dateFilter is sent as
     * is, so a null value goes out as null.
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

                    // The callback can arrive after the fragment is detached. Returning here keeps
                    // requireView() and requireActivity() below from throwing, but the progress
                    // dialog is left as it is on this path.
                    if (!isAdded)
                        return
                    // On error the dialog is dismissed and the card state is updated before
                    // returning, so none of the per-section visibility below changes and cards
                    // keep whatever state a previous load left.
                    if (errorResponse != null) {
                        AppUtils.dismissProgressDialog(pd)
                        Logger2.log("err $errorResponse")
                        updateCardState(true, errorResponse.message)
                        return
                    }

                    gson = Gson()
                    // A successful result is assumed to carry a non-null response whose data is a
                    // JsonObject. Any other shape fails the cast here.
                    val parsed = response!!.data as JsonObject
                    Logger2.log("get-tournament-ground-insights-data $parsed")

                    // The JsonObject is turned back into a string and parsed again by Gson into
                    // TournamentInsights, so field names in the payload must match that model's
                    // mapping.
                    tournamentInsights =
                        gson!!.fromJson(parsed.toString(), TournamentInsights::class.java)

                    // Score on ground
                    val scoreOnGroundModel = tournamentInsights!!.scoreOnGround
                    // A present section with a null data list throws rather than hiding the card.
                    // Only a missing section or an empty list takes the GONE branch. The same rule
                    // applies to the other list-backed sections below.
                    if (scoreOnGroundModel != null && scoreOnGroundModel.data!!.isNotEmpty()) {
                        // scoreOnGroundGrids must be non-null whenever data is non-empty.
                        if (scoreOnGroundModel.scoreOnGroundGrids!!.isNotEmpty()) {
                            // The grid rows are appended onto the same list the adapter receives,
                            // so they render after the data rows. This mutates the parsed model in
                            // place.
                            scoreOnGroundModel.data!!.addAll(
                                scoreOnGroundModel.scoreOnGroundGrids!!
                            )
                        }

                        scoreOnGroundAdapter = ScoreOnGroundAdapter(scoreOnGroundModel.data!!)
                        requireView().findViewById<RecyclerView>(R.id.rvScoreOnGround).adapter =
                            scoreOnGroundAdapter
                        requireView().findViewById<TextView>(R.id.tvScoreOnGround).text =
                            scoreOnGroundModel.graphConfig!!.name
                        requireView().findViewById<CardView>(R.id.cardScoreOnGround).visibility =
                            View.VISIBLE

                        // filterType is overwritten by each visible section in turn, so after this
                        // method it holds the graph name of the last of score on ground, total
                        // boundaries and highlights that was shown.
                        filterType = tournamentInsights?.scoreOnGround?.graphConfig?.name
                    } else {
                        requireView().findViewById<CardView>(R.id.cardScoreOnGround).visibility =
                            View.GONE
                    }

                    // Total Boundaries
                    val totalBoundariesModel = tournamentInsights!!.totalBoundaries
                    if (totalBoundariesModel != null && totalBoundariesModel.data!!.size > 0) {
                        requireView().findViewById<CardView>(R.id.cardTotalBoundaries).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvTotalBoundaries).text =
                            totalBoundariesModel.graphConfig!!.name

                        // The boundaries list reuses the face-off adapter with the player-states
                        // row layout.
                        faceOffAdapter = FaceOffAdapter(
                            requireActivity(),
                            GccR.layout.raw_player_states,
                            totalBoundariesModel.data!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rvTotalBoundaries).adapter =
                            faceOffAdapter

                        filterType = tournamentInsights?.totalBoundaries?.graphConfig?.name
                    } else {
                        requireView().findViewById<CardView>(R.id.cardTotalBoundaries).visibility =
                            View.GONE
                    }

                    // Highlights
                    val highlightsModel = tournamentInsights!!.highlights
                    if (highlightsModel != null && highlightsModel.highlightsData!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardHighlights).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvHighlights).text =
                            highlightsModel.graphConfig!!.name

                        // Highlights are converted before the adapter is built. The adapter gets
                        // both the converted rows and the section's graphConfig.
                        highlightsPlayers = convertHighlights(highlightsModel.highlightsData!!)
                        highlightsAdapter =
                            HighlightsMultiPartAdapter(highlightsPlayers!!, highlightsModel.graphConfig!!)
                        requireView().findViewById<RecyclerView>(R.id.rvHighlights).adapter =
                            highlightsAdapter

                        filterType = tournamentInsights?.highlights?.graphConfig?.name
                    } else {
                        requireView().findViewById<CardView>(R.id.cardHighlights).visibility =
                            View.GONE
                    }

                    // Types of wickets
                    val typesOfWicketsModel = tournamentInsights!!.typesOfWickets
                    // Only this section and winning counts null-check data explicitly. An empty
                    // "all" list clears the pie chart and legend instead of hiding a card.
                    if (typesOfWicketsModel != null &&
                        typesOfWicketsModel.data != null &&
                        typesOfWicketsModel.data!!.all.isNotEmpty()
                    ) {
                        // The chart is drawn through onListChanged using the "all" list. The share
                        // and filter icons are set back to VISIBLE because the else branch may
                        // have left them INVISIBLE on an earlier load.
                        onListChanged(typesOfWicketsModel.data!!.all)
                        requireView().findViewById<TextView>(R.id.tvTypeOfWickets).text =
                            typesOfWicketsModel.graphConfig!!.name
                        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)
                            .visibility = View.VISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)
                            .visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote)
                            .visibility = View.VISIBLE
                    } else {
                        // The chart is cleared and the legend rows are removed so that data from a
                        // previous load is not left on screen. The icons go INVISIBLE, which keeps
                        // their layout space.
                        requireView().findViewById<PieChart>(R.id.chartTypeOfWickets).clear()
                        requireView().findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend)
                            .removeAllViews()
                        requireView().findViewById<TableLayout>(R.id.chartTypeOfWicketsLegend).visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnrTypeOfWicketsNote)
                            .visibility = View.GONE
                    }

                    // Winning counts
                    val winningCountsModel = tournamentInsights!!.winningCounts
                    // This section is shown whenever data is non-null. Unlike the others, there is
                    // no emptiness check.
                    if (winningCountsModel != null && winningCountsModel.data != null) {
                        onMatchInfoChanged(winningCountsModel.data)
                        requireView().findViewById<TextView>(R.id.tvWinningCount).text =
                            winningCountsModel.graphConfig!!.name
                        requireView().findViewById<SquaredImageView>(R.id.ivShareWinningCount)
                            .visibility = View.VISIBLE
                    } else {
                        // The winning-count note is hidden here but never made visible in the
                        // branch above.
                        requireView().findViewById<PieChart>(R.id.chartWinningCount).clear()
                        requireView().findViewById<TableLayout>(R.id.chartWinningCountLegend)
                            .removeAllViews()
                        requireView().findViewById<TableLayout>(R.id.chartWinningCountLegend).visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareWinningCount)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnrWinningCountNote).visibility =
                            View.GONE
                    }

                    // Last matches
                    val lastMatchesModel = tournamentInsights!!.lastMatches
                    if (lastMatchesModel != null && lastMatchesModel.data!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardLastMatches).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLastMatches).text =
                            lastMatchesModel.graphConfig!!.name

                        lastMatchesAdapter = TournamentLastMatchesAdapter(
                            GccR.layout.raw_tournament_last_matches,
                            lastMatchesModel.data!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rvLastMatches).adapter =
                            lastMatchesAdapter
                    } else {
                        requireView().findViewById<CardView>(R.id.cardLastMatches).visibility =
                            View.GONE
                    }

                    // Spin vs pace
                    val spinVsPaceModel = tournamentInsights!!.spinVsPace
                    if (spinVsPaceModel != null && spinVsPaceModel.data!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardSpinVsPace).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvSpinVsPace).text =
                            spinVsPaceModel.graphConfig!!.name

                        spinVsPaceAdapter = TournamentSpinVsPaceAdapter(
                            GccR.layout.raw_tournament_spin_vs_pace,
                            spinVsPaceModel.data!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rvSpinVsPace).adapter =
                            spinVsPaceAdapter
                    } else {
                        requireView().findViewById<CardView>(R.id.cardSpinVsPace).visibility =
                            View.GONE
                    }

                    // Extras
                    val extrasModel = tournamentInsights!!.extras
                    if (extrasModel != null && extrasModel.data!!.isNotEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardExtras).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvExtras).text =
                            extrasModel.graphConfig!!.name

                        // The extras data is only stored in extraGraphs here. The filter icon is
                        // hidden in both branches.
                        extraGraphs = extrasModel.data!!
                        requireView().findViewById<SquaredImageView>(R.id.ivShareExtras).visibility =
                            View.VISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterExtra).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<PieChart>(R.id.chartExtras).clear()
                        requireView().findViewById<TableLayout>(R.id.chartExtrasLegend)
                            .removeAllViews()
                        requireView().findViewById<TableLayout>(R.id.chartExtrasLegend).visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareExtras).visibility =
                            View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterExtra).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnrExtrasNote).visibility =
                            View.GONE
                        // The total-runs text is cleared so that a previous load's figure does not
                        // remain once extras are absent.
                        requireView().findViewById<TextView>(R.id.tvExtrasTotalRuns).text = ""
                    }

                    // Statements: Extras and Boundaries
                    val statementsModel = tournamentInsights!!.bowlingInsightsStatements
                    // These lookups use the nullable view rather than requireView(), and the
                    // results are passed on without any null check of their own.
                    val rvExtrasStatement =
                        view?.findViewById<RecyclerView>(R.id.rvExtrasStatement)
                    val rvBoundariesStatement =
                        view?.findViewById<RecyclerView>(R.id.rvBoundariesStatement)
                    val rawExtrasDivider = view?.findViewById<View>(R.id.rawExtrasDivider)
                    val rawBoundariesDivider =
                        view?.findViewById<View>(R.id.rawBoundariesDivider)

                    // The extras and boundaries statements are passed even when null, so
                    // onTitleValueItemClick receives a null list whenever
                    // bowlingInsightsStatements or that field is missing. Both calls pass 0 as the
                    // last argument.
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

                    // The insight container is revealed only after every section has been
                    // configured, so partially filled cards are never shown.
                    requireView().findViewById<LinearLayout>(R.id.lnrInsightData).visibility =
                        View.VISIBLE

                    // The dialog is dismissed and the error state is cleared only on full success.
                    // An exception thrown by any force-unwrap above leaves the dialog showing.
                    AppUtils.dismissProgressDialog(pd)
                    updateCardState(false, "")
                }
            })
    }
}
