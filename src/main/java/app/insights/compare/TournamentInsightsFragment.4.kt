package app.insights.compare

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.PerformanceAgainstBowlingTypeAdapterKt
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt
import com.norvirex.norvirex.insights.ScoreOnGroundAdapter
import com.norvirex.norvirex.insights.TeamInsighsActivity
import com.norvirex.norvirex.matches.TeamAdapter
import com.norvirex.norvirex.model.HighlightsData
import com.norvirex.norvirex.model.HighlightsPlayerData
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.Team
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.GridSpacingDecoration
import app.util.showWarningToast
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2 as e
import org.json.JSONException

class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    private var tournamentId: Int? = null
    private var groundId: Int? = null
    private var filterType: String? = null
    private var dateFilter: String? = null
    private var teams: ArrayList<Team>? = null
    private var scoreOnGroundAdapter: ScoreOnGroundAdapter? = null
    private var highlightsPlayers: MutableList<HighlightsPlayerData>? = null
    private var selectedFilter: Int? = null
    private var filterText: String? = null
    private val filterKey = ""
    private var performanceAgainstBowlingType: PerformanceAgainstBowlingTypeModel? = null
    var gson: Gson? = null
    private var typeface: Typeface? = null






    /**
     * Requires tournamentId to be set; the request asks for up to 120 teams per page.
     */
    fun loadTournamentTeams(pageNo: Long?, dateFilter: Long?, isReset: Boolean) {
        val service = NorviRex.apiService
        val call = service.getTournamentTeams(
            AppUtils.getDeviceId(getActivity()),
            NorviRex.getInstance().accessToken2,
            tournamentId!!,
            pageNo,
            dateFilter,
            120
        )

        ApiClient2.call("getTournamentTeams", call, object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                // The callback can arrive after the fragment is detached; without this guard
                // getString or view access would throw or touch a dead view.
                if (!isAdded) return
                // The spinner is hidden before the error check so a failed request does not leave
                // it spinning.
                getView()?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                if (error != null) return
                e.b("getTournamentTeams JSON $baseResponse")
                try {
                    // A null response body throws here and is swallowed by the generic catch
                    // below, so nothing is shown.
                    val jsonTeamsArr = baseResponse!!.jsonArray

                    val teamList = ArrayList<Team>()

                    // An empty or absent array leaves teamList empty, and the adapter is still
                    // created with no items.
                    if (jsonTeamsArr != null && jsonTeamsArr!!.length() > 0) {
                        var i = 0
                        val size = jsonTeamsArr!!.length()
                        while (i < size) {
                            val jObj = jsonTeamsArr!!.getJSONObject(i)
                            val teams = Team(jObj)
                            teamList.add(teams)


                            i++
                        }
                    }

                    // The adapter is built only on the first successful response; later responses
                    // parse teams but leave the list and adapter unchanged.
                    if (teamAdapter == null) {
                        // A fresh list is assigned here and handed to the adapter, so the adapter
                        // and this field share the same list object.
                        this@TournamentInsightsFragment.teams = ArrayList<Team>()
                        this@TournamentInsightsFragment.teams?.clear()
                        this@TournamentInsightsFragment.teams?.addAll(teamList)
                        teamAdapter = TeamAdapter(
                            com.norvirex.gcc.R.layout.raw_team_data_grid_dark_bg,
                            this@TournamentInsightsFragment.teams,
                            activity,
                            false
                        )

                        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)?.adapter =
                            this@TournamentInsightsFragment.teamAdapter
                        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)?.isNestedScrollingEnabled =
                            false
                        // filterType takes the section title text, which openPlayerWagonWheel
                        // later passes on as the "filterType" extra.
                        filterType =
                            getView()?.findViewById<TextView>(R.id.tvTeamAnalysis)?.text.toString()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()

                }

            }

        })
    }

    fun openPlayerWagonWheel(highlightsPlayerData: HighlightsPlayerData, adapterType: String) {
        val intent = Intent(getActivity(), PlayerWagonWheelActivityKt::class.java)
        intent.putExtra("is_tournament_match", true)
        intent.putExtra(
            "playerId",
            if (highlightsPlayerData.playerId != null) highlightsPlayerData.playerId else -1
        )
        // For the team-most-runs card the title shows the team name instead of a player name; the
        // comparison ignores case.
        if (adapterType.equals(HighlightsData.newInstance().TYPE_TEAM_MOST_RUNS_SCORED, true))
            intent.putExtra("playerName", highlightsPlayerData.teamName)
        else
            intent.putExtra("playerName", highlightsPlayerData.name)

        intent.putExtra("match_id", highlightsPlayerData.matchId ?: -1)
        intent.putExtra("match_inning", highlightsPlayerData.inning ?: -1)
        intent.putExtra("match_overs", highlightsPlayerData.overs ?: "-1")
        // tournamentId and groundId may be null, in which case the receiving activity finds no
        // usable value for these keys.
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("extra_ground_id", groundId)
        intent.putExtra("filterType", filterType)
        intent.putExtra("cardType", adapterType)
        startActivity(intent)
    }

    /**
     * Logged-out users only get a toast; pro users on a valid device open team insights; everyone
     * else is sent to the pro upgrade screen tagged with this team id.
     */
    fun openTeamInsights(id: Int) {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(activity, getString(com.norvirex.gcc.R.string.please_login_msg))
        } else {
            val user = NorviRex.getInstance().currentUser

            // isPro and isValidDevice are compared to 1, so any other value counts as false.
            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent = Intent(getActivity(), TeamInsighsActivity::class.java)
                    intent.putExtra("teamId", id.toString())
                    startActivity(intent)
                } else {
                    // Pro account on a device that is not valid for it
                    val alertDialogFragment = DeviceNotValidDialogFragment.newInstance()
                    alertDialogFragment.setStyle(
                        DialogFragment.STYLE_NO_TITLE,
                        0
                    )
                    alertDialogFragment.isCancelable = true
                    alertDialogFragment.show(childFragmentManager, "fragment_alert")
                }

            } else {
                val intent = Intent(getActivity(), GoProActivityKt::class.java)
                intent.putExtra("pro_from_tag", "TOURNAMENT_PRO")
                intent.putExtra("isProFromType", "team")
                intent.putExtra("isProFromTypeId", id)
                startActivity(intent)
                AppUtils.applyActivityTransition(getActivity(), true)
            }
        }

    }





    fun loadPerformanceAgainstBowlingType() {
        val service = NorviRex.apiService
        val call = service.getPerformanceAgainstBowlingType(
            AppUtils.getDeviceId(getActivity()),
            NorviRex.getInstance().accessToken2,
            tournamentId ?: -1,
            groundId.toString(),
            dateFilter
        )

        ApiClient2.call(
            "getPerformanceAgainstBowlingType",
            call,
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (!isAdded) return

                    // On error the whole card is hidden, not just its list.
                    if (error != null) {
                        e.b("err $error")
                        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)?.visibility =
                            View.GONE
                        return
                    }

                    gson = Gson()
                    // The cast throws if data is null or not a JSON object, and unlike the teams
                    // call no catch surrounds it.
                    val resposnse = baseResponse?.data as JsonObject
                    e.b("getTypeOfWicketsPaceVsSpin $resposnse")


                    // The JSON object is turned back into a string so Gson can map it onto the
                    // model class.
                    performanceAgainstBowlingType =
                        gson?.fromJson(
                            resposnse.toString(),
                            PerformanceAgainstBowlingTypeModel::class.java
                        )
                    getView()?.findViewById<TextView>(R.id.tvTypeOfWicketsPaceVsSpin)?.text =
                        performanceAgainstBowlingType?.graphConfig?.name

                    // The card is shown only when the parsed list has at least one entry; null and
                    // empty both hide it.
                    if (performanceAgainstBowlingType?.performanceAgainstBowlingTypeData == null || performanceAgainstBowlingType?.performanceAgainstBowlingTypeData!!.isEmpty()) {
                        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)?.visibility =
                            View.GONE
                    } else {
                        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)?.visibility =
                            View.VISIBLE
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)?.visibility =
                            View.VISIBLE
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)?.isNestedScrollingEnabled =
                            false
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)?.adapter =
                            PerformanceAgainstBowlingTypeAdapterKt(
                                com.norvirex.gcc.R.layout.raw_performance_against_bowling_type,
                                performanceAgainstBowlingType?.performanceAgainstBowlingTypeData,
                                PerformanceAgainstBowlingTypeAdapterKt.getModeSimple()
                            )

                        // filterType is overwritten by whichever section response arrives last, so
                        // it follows the last loaded card.
                        filterType = performanceAgainstBowlingType?.graphConfig?.name
                    }
                }
            })
    }







    /**
     * Sets each section's content row to tag 1 and hides it with INVISIBLE, keeping its space,
     * while the surrounding card stays visible.
     */
    fun resetSectionViews() {
        getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsPaceVsSpin)?.tag = 1
        getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketsPaceVsSpin)?.visibility =
            View.INVISIBLE
        getView()?.findViewById<CardView>(R.id.cardTypeOfWicketsPaceVsSpin)?.visibility =
            View.VISIBLE

        /**check visibility set view*/
        getView()?.findViewById<LinearLayout>(R.id.lnrStats)?.tag = 1
        getView()?.findViewById<LinearLayout>(R.id.lnrStats)?.visibility =
            View.INVISIBLE
        getView()?.findViewById<CardView>(R.id.cardStats)?.visibility =
            View.VISIBLE

        getView()?.findViewById<RecyclerView>(R.id.rvStats)?.visibility =
            View.GONE

    }

    fun initViews() {
        // Only a launching intent that carries a "title" extra sets filterText.
        val isDashBoard = requireActivity().intent.hasExtra("title")
        if (isDashBoard) {
            val title = activity?.intent?.getStringExtra("title")
            // toString on a null extra stores the text "null", not an empty value.
            filterText = title.toString()
        }
        getView()?.findViewById<LinearLayout>(R.id.lnrInsightData)?.visibility = View.GONE

        typeface =
            Typeface.createFromAsset(
                requireActivity().assets,
                getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
            )

        // Two columns for boundaries; spacing is the dp_12 dimension in pixels, applied through
        // GridSpacingDecoration.
        val spanCount = 2
        val spacing = resources.getDimensionPixelSize(com.norvirex.gcc.R.dimen.dp_12)
        // Nested scrolling is turned off on these lists so they scroll with the enclosing page
        // instead of on their own.
        getView()?.findViewById<RecyclerView>(R.id.rvScoreOnGround)?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvScoreOnGround)?.isNestedScrollingEnabled = false


        getView()?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)?.layoutManager =
            GridLayoutManager(getActivity(), spanCount)
        getView()?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)
            ?.addItemDecoration(GridSpacingDecoration(spanCount, spacing, true, 0))
        getView()?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)?.isNestedScrollingEnabled =
            false

        getView()?.findViewById<RecyclerView>(R.id.rvHighlights)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvHighlights)?.isNestedScrollingEnabled = false

        getView()?.findViewById<RecyclerView>(R.id.rvLastMatches)?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvLastMatches)?.isNestedScrollingEnabled = false

        getView()?.findViewById<RecyclerView>(R.id.rvSpinVsPace)?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(R.id.rvSpinVsPace)?.isNestedScrollingEnabled = false

        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfWicketsPaceVsSpin)?.layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)

        // Stats use a three-column grid with the same spacing as boundaries.
        getView()?.findViewById<RecyclerView>(R.id.rvStats)?.layoutManager =
            GridLayoutManager(
                requireActivity(),
                3
            )
        getView()?.findViewById<RecyclerView>(R.id.rvStats)
            ?.addItemDecoration(GridSpacingDecoration(3, spacing, true, 0))

        // The wrap-content staggered manager lets the team grid take its full height inside the
        // enclosing scroll view.
        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)?.layoutManager =
            WrapContentStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        getView()?.findViewById<RecyclerView>(R.id.rvTeamAnalysis)?.isNestedScrollingEnabled = false

        // The team section starts as INVISIBLE with tag 1, matching the sections reset in
        // resetSectionViews.
        getView()?.findViewById<LinearLayout>(R.id.lnrTeamAnalysis)?.tag = 1
        getView()?.findViewById<LinearLayout>(R.id.lnrTeamAnalysis)?.visibility = View.INVISIBLE




    }


}
