package app.insights.compare

import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.LastMatches
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Team compare fragment: loads the current form comparison for both teams,
 * fills the last-matches lists and statements, and keeps the comparison state.
 */
class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    var teamA: Team? = null
    var teamB: Team? = null
    private val tabIndex: Int = 0
    private var filterTitle: String? = null
    private var dateFilter: String = ""
    private var hasData = false

    var lastMatches: LastMatches? = null
    var graphModel: TypeOfRunsGraphModel? = null
    var givenRunsGraph: TypeOfRunsGraphModel? = null
    private var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    private var formKeyB: String = ""

    fun loadCurrentForm() {

        // Both teams and the host activity must already be set; the !! calls throw before the
        // request is sent otherwise.
        ApiClient2.call(
            "getTeamCurrentFormComparison", NorviRex.apiService.getTeamCurrentFormComparison(
                AppUtils.getDeviceId(activity!!), NorviRex.getInstance().accessToken2
                , teamA!!.pk_teamID, teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(
                    errResponse: ErrorResponse?,
                    successResponse: BaseResponse?
                ) {


                    // The response may arrive after the fragment is detached; touching views or
                    // the activity then would fail, so late results are dropped.
                    if (!isAdded) {
                        return
                    }

                    // On any error the whole current-form card is hidden instead of showing stale
                    // or partial content.
                    if (errResponse != null) {
                        Logger2.log("getTeamCurrentFormComparison err $errResponse")
                        view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.log("getTeamCurrentFormComparison ${(successResponse!!.data)}")

                    // The payload must be a JSON object; anything else fails here
                    val data = successResponse.data as JsonObject


                    // The payload is parsed from its JSON text into LastMatches; graphConfig must
                    // be present or the title lookup below throws.
                    lastMatches = gson!!.fromJson(successResponse.data.toString(), LastMatches::class.java)

                    view?.findViewById<LinearLayout>(R.id.lnrCurrentForm)!!.visibility = View.VISIBLE

                    view?.findViewById<TextView>(R.id.tvCurrentForm)!!.text = lastMatches!!.graphConfig!!.name

                    // A side with a null or empty list keeps its card hidden and gets no adapter,
                    // so an empty list never shows as a blank card.
                    if (lastMatches!!.teamA != null && lastMatches!!.teamA.isNotEmpty()) {
                        rvTeamALastMatches =
                                TeamLastMatchesAdapter(
                                    teamA!!.pk_teamID.toString(),
                                    com.norvirex.gcc.R.layout.raw_last_matches,
                                    lastMatches!!.teamA
                                )
                        // Nested scrolling is disabled so the list scrolls with the enclosing page
                        // rather than on its own.
                        view?.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        view?.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.isNestedScrollingEnabled =
                                false

                        view?.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.adapter = rvTeamALastMatches

                        view?.findViewById<TextView>(R.id.tvCurrentFormTeamAName)!!.text =
                                teamA!!.name
                        view?.findViewById<CardView>(R.id.cardTeamACurrentForm)!!.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<CardView>(R.id.cardTeamACurrentForm)!!.visibility = View.GONE
                    }

                    // Same handling as team A; the card is shown before its name is set, which is
                    // harmless since both happen in one pass.
                    if (lastMatches!!.teamB != null && lastMatches!!.teamB.isNotEmpty()) {
                        rvTeamBLastMatches =
                                TeamLastMatchesAdapter(
                                    teamB!!.pk_teamID.toString(),
                                    com.norvirex.gcc.R.layout.raw_last_matches,
                                    lastMatches!!.teamB
                                )
                        view?.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        view?.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.isNestedScrollingEnabled =
                                false

                        view?.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.adapter = rvTeamBLastMatches

                        view?.findViewById<CardView>(R.id.cardTeamBCurrentForm)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvCurrentFormTeamBName)!!
                                .text = teamB!!.name


                    } else {
                        view?.findViewById<CardView>(R.id.cardTeamBCurrentForm)!!.visibility = View.GONE
                    }

                    // The outer card is hidden only when both sides are null or empty; one
                    // non-empty side keeps it visible.
                    if ((lastMatches!!.teamA == null || lastMatches!!.teamA.isEmpty()) && (lastMatches!!.teamB == null || lastMatches!!.teamB.isEmpty())) {
                        view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE
                    } else {
                        view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.VISIBLE
                    }

                    // The safe calls pass null to the title update instead of throwing if
                    // graphConfig is missing.
                    updateGraphTitle(lastMatches?.graphConfig?.name)
                    // Statements for each side are bound to their own list and divider; passing a
                    // null view from a missing layout is left to setAdapter.
                    setAdapter(lastMatches!!.statementsTeamA, view?.findViewById(R.id.rvCurrentFormTeamAStatement), view?.findViewById(R.id.rawCurrentFormTeamADivider), 0)
                    setAdapter(lastMatches!!.statementsTeamB, view?.findViewById(R.id.rvCurrentFormTeamBStatement), view?.findViewById(R.id.rawCurrentFormTeamBDivider), 0)
                }
            })
    }

}
