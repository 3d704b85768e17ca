package app.insights.compare

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.BestBatsmanInInningModel
import com.norvirex.norvirex.model.BestFiveOverModel
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.google.gson.Gson
import java.util.ArrayList

/**
 * Insights screen that shows one card per insight type and fills each card from its own model.
 * Most models are lateinit and are set only when their section loads, so code reading a model must
 * first check isInitialized or run after that load.
 */
class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    private var typeface: Typeface? = null
    private var gson: Gson? = null
    private var position = 0
    /**
     * Several sections read this model: besides the extra-runs card, its matchInfo.inning decides
     * whether the best-five-over card is shown at all.
     */
    private lateinit var extraRunGivenModel: ExtraRunGivenModel
    private lateinit var quickInsightsStatementModel: QuickInsightsStatementModel
    private lateinit var typeOfWicketsModel: TypeOfWicketsModel
    lateinit var bestBatsmanInInningModel: BestBatsmanInInningModel
    lateinit var bestFiveOverModel: BestFiveOverModel
    lateinit var boundariesInOverModel: BoundariesInOverModel
    lateinit var ballWiseBoundaryMatchModel: BallWiseBoundaryMatchModel
    lateinit var captaincyGridModel: CaptaincyGridModel
    private var bestBatsmanAdapterTeamA: BestBatsmanAdapter? = null
    private var bestBatsmanAdapterTeamB: BestBatsmanAdapter? = null
    private var imageView: SquaredImageView? = null
    private var filterList: ArrayList<FilterModel>? = null
    private var currentView: View? = null
    private var shareText: String? = null
    private var carName: String? = null
    /**
     * These ids are nullable but start at 0 rather than null, so readers see 0 until real values
     * are assigned.
     */
    private var matchId: Int? = 0
    private var teamAId: Int? = 0
    private var teamBId: Int? = 0
    private var tournamentId: Int? = 0

    // Click handler of the storage permission dialog
    private fun onStoragePermissionDialogClick(view: View) {
        when (view.id) {
            // The permission is requested through the fragment, so the result comes back to this
            // fragment with request code 102. The result handling must check the same number.
            R.id.btnAction -> requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
            // Cancelling only makes the icons visible again. No permission is requested.
            R.id.btnCancel -> setIconsVisible(true)
        }
    }

    // Loads each section once it has been scrolled into view
    private fun onNestedScrollChanged() {
        val rect = Rect()
        requireView().findViewById<NestedScrollView>(com.norvirex.norvirex.R.id.nestedScrollView).getHitRect(rect)
        // Each section is tested independently on every scroll change, so several sections can
        // start loading in a single call.
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layExtraGiven))) {
            loadExtraRunGiven()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layTypeOfWickets))) {
            loadTypeOfWicketsInsights()
        }
        // The best-five-over section loads only when the extra-runs model is already loaded and
        // reports inning 1. Because the extra-runs check runs earlier in this same pass, a scroll
        // that first reveals both sections can satisfy this condition in one call.
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBestFiveOver)) &&
            this::extraRunGivenModel.isInitialized && extraRunGivenModel.matchInfo!!.inning == 1
        ) {
            loadBestFiveOver()
        } else if (this::extraRunGivenModel.isInitialized && extraRunGivenModel.matchInfo!!.inning == 2) {
            requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestFiveOver).visibility = View.GONE
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBoundariesInOver))) {
            loadBoundariesInOver()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBestBatsman))) {
            loadBestBatsman()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBallWiseBoundaryPercentage))) {
            loadBallWiseBoundary()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layCaptaincyGrid))) {
            loadCaptaincyGrid()
        }
    }

    /**
     * Fills the best-five-over card from bestFiveOverModel. That property is lateinit, so calling
     * this before the model is assigned throws UninitializedPropertyAccessException.
     */
    private fun showBestFiveOver() {
        requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestFiveOver).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBestFiveOver).visibility = View.VISIBLE
        // The card and its layout are made visible before filling, so the card shows its title
        // even when graphData is empty.
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveOverTitle).text =
            bestFiveOverModel.graphConfig.name
        // Only an empty graphData is guarded against. Both branches read graphData[0] and
        // graphData[1].
        if (bestFiveOverModel.graphData.size > 0) {
            // The first entry belongs to team A
            if (bestFiveOverModel.graphData[0].teamId == bestFiveOverModel.matchInfo.teamAId) {
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABestFiveOverTitle).text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamAName)
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBestFiveOverTitle).text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamBName)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAOv).text =
                    bestFiveOverModel.graphData[0].slot

                // listToString turns the batsmen list into the single string shown in this field.
                // The bowlers field below is filled the same way.
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABatsman).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABowler).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamARun).text =
                    bestFiveOverModel.graphData[0].runs.toString()

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAWicket).text =
                    bestFiveOverModel.graphData[0].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAZero).text =
                    bestFiveOverModel.graphData[0].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAFour).text =
                    bestFiveOverModel.graphData[0].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamASix).text =
                    bestFiveOverModel.graphData[0].get6s().toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBOv).text =
                    bestFiveOverModel.graphData[1].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBatsman).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBowler).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBRun).text =
                    bestFiveOverModel.graphData[1].runs.toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBWicket).text =
                    bestFiveOverModel.graphData[1].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBZero).text =
                    bestFiveOverModel.graphData[1].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBFour).text =
                    bestFiveOverModel.graphData[1].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBSix).text =
                    bestFiveOverModel.graphData[1].get6s().toString()
            } else {
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABestFiveOverTitle).text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamBName)
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBestFiveOverTitle).text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamAName)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAOv).text =
                    bestFiveOverModel.graphData[1].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABatsman).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABowler).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamARun).text =
                    bestFiveOverModel.graphData[1].runs.toString()

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAWicket).text =
                    bestFiveOverModel.graphData[1].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAZero).text =
                    bestFiveOverModel.graphData[1].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAFour).text =
                    bestFiveOverModel.graphData[1].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamASix).text =
                    bestFiveOverModel.graphData[1].get6s().toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBOv).text =
                    bestFiveOverModel.graphData[0].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBatsman).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBowler).text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBRun).text =
                    bestFiveOverModel.graphData[0].runs.toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBWicket).text =
                    bestFiveOverModel.graphData[0].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBZero).text =
                    bestFiveOverModel.graphData[0].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBFour).text =
                    bestFiveOverModel.graphData[0].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBSix).text =
                    bestFiveOverModel.graphData[0].get6s().toString()
            }
        }
    }
}
