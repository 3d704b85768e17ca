/*
 * Shows one insight card chosen by an InsightType from the arguments bundle: team toss, tournament
 * average score, ground average score, or a plain HTML match statement. onViewCreated reads the
 * type and statement, then initViews picks a loader. Each loader sends a request through
 * ApiClient2 under a string tag, and its callback parses the JSON with Gson into chartsData and
 * fills the layout. The two average-score loaders show a one-item list in recyclerView and hide
 * lnrMainContent, while the toss loader fills the text rows inside lnrMainContent. insightsPending
 * lets onStop cancel a request that is still in flight and onStart send it again.
 */
package app.insights.compare

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.ScoreOnGroundAdapter
import com.norvirex.norvirex.model.ProPersonaliseChartsData
import com.norvirex.norvirex.model.ScoreOnGroundData
import com.norvirex.norvirex.model.TossInsights
import com.google.gson.Gson

import app.util.AppUtils as Utils
import app.core.main.Analytics
import app.logging.core.Logger2

import app.booking.api.ApiClient2
import app.data.api.ApiCallback

import kotlinx.android.synthetic.main.raw_go_pro_toss_insights.view.*

import org.json.JSONException

class TossInsightsFragment : Fragment() {
    /**
     * HTML text shown only for MATCH_INSIGHTS; onViewCreated replaces it with the value from the
     * arguments bundle.
     */
    private var statement: String? = ""
    private var insightType: InsightType? = null
    private lateinit var typeface: Typeface
    /**
     * Holds the most recently parsed response; each successful callback replaces it, and
     * bindStatements reads it.
     */
    var chartsData: ProPersonaliseChartsData? = null
    /**
     * Sent as the third request parameter. It stays 7 unless the activity intent carries
     * "isProFromTypeId", and becomes -1 if the extras bundle is null.
     */
    private var typeId = 7
    /**
     * True from the moment a request is sent until its callback runs, and cleared even when the
     * callback reports an error.
     */
    private var insightsPending = false
    /**
     * Carries insightsPending across a stop/start cycle so a request cancelled in onStop is sent
     * again.
     */
    private var reloadOnStart = false

    fun setStatement(statement: String?) {
        this.statement = statement
    }

    fun setInsightType(insightType: InsightType?) {
        this.insightType = insightType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.raw_go_pro_toss_insights, container, false)

    override fun onStop() {
        // The pending flag is captured before cancelling, so a request cut off here is marked for
        // reissue. Both tags are cancelled whatever the type. The ground loader also uses the
        // tournament tag, so its request is covered too.
        reloadOnStart = insightsPending
        ApiClient2.cancelCall("getTeamTossInsights")
        ApiClient2.cancelCall("getTournamentAvgScoreInsights")
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // The loaders' callbacks write through view!!, so a reload is only sent once a view
        // exists.
        if (reloadOnStart && view != null) {
            reloadOnStart = false
            reloadInsights()
        }
    }

    private fun reloadInsights() {
        // Mirrors the dispatch in initViews but leaves out MATCH_INSIGHTS, which never sends a
        // request and so never sets the pending flag.
        when (insightType) {
            InsightType.TEAM_TOSS -> loadTeamTossInsights()
            InsightType.TOURNAMENT_AVG_SCORE -> loadTournamentAvgScoreInsights()
            InsightType.GROUND_AVG_SCORE -> loadGroundAvgScore()
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Values from the bundle overwrite anything set through the setters. A missing
        // "insight_type" key yields null, which reaches the else branches and loads nothing.
        arguments?.let { insightType = it.getSerializable("insight_type") as InsightType?; statement = it.getString("statement") }
        initViews()
        setupNoteClick()
    }

    private fun setupNoteClick() {
        // Tapping the note only logs an analytics event; any exception from Analytics is caught
        // and printed so the tap never crashes the screen.
        view!!.tvNote.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    Analytics.getInstance(activity).logEvent("go_pro_bottom_sheet_open")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun initViews() {
        typeface = Typeface.createFromAsset(activity!!.assets, getString(R.string.font_sourcesans_pro_regular))

        // typeId must be settled before the loaders below run, because each request sends it.
        if (activity!!.intent.hasExtra("isProFromTypeId")) {
            typeId = activity!!.intent.extras?.getInt("isProFromTypeId", -1) ?: -1
        }
        when (insightType) {
            InsightType.TEAM_TOSS -> {
                loadTeamTossInsights()
            }
            InsightType.MATCH_INSIGHTS -> {
                showStatement()
            }
            InsightType.TOURNAMENT_AVG_SCORE -> loadTournamentAvgScoreInsights()
            InsightType.GROUND_AVG_SCORE -> loadGroundAvgScore()
            else -> {

            }
        }
        view!!.recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    private fun loadGroundAvgScore() {
        val apiCallback = object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                insightsPending = false
                // The response can arrive after the fragment is detached, and view!! and activity
                // would then be unusable, so the callback stops early.
                if (!isAdded) {
                    return
                }
                // Errors are only logged, and the layout is left in whatever state it already had.
                if (errorResponse != null) {
                    Logger2.d("getTournamentAvgScoreInsights err $errorResponse")
                    return
                }
                // A null errorResponse is taken to mean baseResponse is present.
                val jsonObject = baseResponse!!.jsonObject
                Logger2.d("getTournamentAvgScoreInsights JSON $jsonObject")

                try {
                    val jsonInString = jsonObject.toString()
                    val gson = Gson()
                    chartsData = gson.fromJson(jsonInString, ProPersonaliseChartsData::class.java)
                    // The adapter receives a list holding exactly one ScoreOnGroundData. If
                    // avgScoreData is null, the visibility of recyclerView and lnrMainContent is
                    // left unchanged.
                    if (chartsData!!.avgScoreData != null) {
                        val list = ArrayList<ScoreOnGroundData>()
                        chartsData!!.avgScoreData?.let {
                            list.add(it)
                            val adapter = ScoreOnGroundAdapter(list)
                            view!!.recyclerView.adapter = adapter
                            view!!.recyclerView.visibility = View.VISIBLE
                            view!!.lnrMainContent.visibility = View.GONE
                        }

                    }
                    // Runs whether or not avgScoreData was present, so the statement text can
                    // still appear on its own.
                    bindStatements()

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Set before the call is made, so a stop while the call is running schedules a reload.
        insightsPending = true
        val request = NorviRex.apiService.getGroundAvgScoreInsights(Utils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(), typeId, "2")
        // Uses the same tag as the tournament loader, so the two requests share one cancel key in
        // ApiClient2.
        ApiClient2.makeApiCall("getTournamentAvgScoreInsights", request, apiCallback)
    }

    /**
     * Same parsing and binding as loadGroundAvgScore; only the endpoint called differs.
     */
    private fun loadTournamentAvgScoreInsights() {
        val apiCallback = object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                insightsPending = false
                if (!isAdded) {
                    return
                }
                if (errorResponse != null) {
                    Logger2.d("getTournamentAvgScoreInsights err $errorResponse")
                    return
                }
                val jsonObject = baseResponse!!.jsonObject
                Logger2.d("getTournamentAvgScoreInsights JSON $jsonObject")

                try {
                    val jsonInString = jsonObject.toString()
                    val gson = Gson()
                    chartsData = gson.fromJson(jsonInString, ProPersonaliseChartsData::class.java)
                    if (chartsData!!.avgScoreData != null) {
                        val list = ArrayList<ScoreOnGroundData>()
                        chartsData!!.avgScoreData?.let {
                            list.add(it)
                            val adapter = ScoreOnGroundAdapter(list)
                            view!!.recyclerView.adapter = adapter
                            view!!.recyclerView.visibility = View.VISIBLE
                            view!!.lnrMainContent.visibility = View.GONE
                        }

                    }
                    bindStatements()

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Marked pending before sending, for the same stop/start reload reason as the ground
        // loader.
        insightsPending = true
        val request = NorviRex.apiService.getTournamentAvgScoreInsights(Utils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(), typeId, "2")
        ApiClient2.makeApiCall("getTournamentAvgScoreInsights", request, apiCallback)
    }

    private fun loadTeamTossInsights() {
        val apiCallback = object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                insightsPending = false
                if (!isAdded) {
                    return
                }
                if (errorResponse != null) {
                    Logger2.d("getTeamTossInsights err $errorResponse")
                    // Unlike the average-score loaders, a toss error hides the main content block.
                    view!!.lnrMainContent.visibility = View.GONE
                    return
                }
                val jsonObject = baseResponse!!.jsonObject
                Logger2.d("getTeamTossInsights JSON $jsonObject")

                try {
                    val jsonInString = jsonObject.toString()
                    val gson = Gson()
                    chartsData = gson.fromJson(jsonInString, ProPersonaliseChartsData::class.java)
                    // Toss responses never call bindStatements. When tossInsights is null,
                    // lnrMainContent keeps its current visibility.
                    if (chartsData!!.tossInsights != null) {
                        chartsData!!.tossInsights?.let { bindTossInsights(it) }
                        view!!.lnrMainContent.visibility = View.VISIBLE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        }

        insightsPending = true
        val request = NorviRex.apiService.getTeamTossInsights(Utils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(), typeId, "2")
        // The team toss request is the only one under the "getTeamTossInsights" tag.
        ApiClient2.makeApiCall("getTeamTossInsights", request, apiCallback)
    }

    private fun showStatement() {
        // A null or empty statement leaves tvStatement's text unchanged, but main content is
        // hidden in both cases.
        if (!statement.isNullOrEmpty()) {
            view!!.tvStatement.text = Html.fromHtml(statement)
        }
        view!!.lnrMainContent.visibility = View.GONE
    }

    private fun bindStatements() {
        // Only the first statement is shown; a list of three shows item 0. A null or empty list
        // hides tvStatement.
        if (chartsData?.statements != null && chartsData?.statements?.isNotEmpty()!!) {
            view!!.tvStatement.text = Html.fromHtml(chartsData?.statements!![0].text)
            view!!.tvStatement.visibility = View.VISIBLE
        } else {
            view!!.tvStatement.visibility = View.GONE
        }
    }

    private fun bindTossInsights(tossInsight: TossInsights) {
        // The sentence is formatted from wins_batting_first with the batting-first percentage.
        // That same percentage string, a colour and a 1.4f factor are then passed to
        // Utils.getHighlightedText.
        view!!.tvStatement.text = Utils.getHighlightedText(activity!!, getString(R.string.wins_batting_first, tossInsight.winningBatFirstPerc), tossInsight.winningBatFirstPerc, ContextCompat.getColor(activity!!, R.color.dark_bold_text), 1.4f)
        // The won row is filled from the won* fields; wonFieldFirst goes into tvWonBallFirst.
        view!!.tvWonToss.text = tossInsight.wonToss
        view!!.tvWonMatches.text = tossInsight.wonMatches
        view!!.tvWonBatFirst.text = tossInsight.wonBatFirst
        view!!.tvWonBallFirst.text = tossInsight.wonFieldFirst
        view!!.tvWonPerc.text = tossInsight.win

        // The lost row mirrors the won row field for field; lostFieldFirst goes into
        // tvLostBallFirst.
        view!!.tvLostToss.text = tossInsight.lostToss
        view!!.tvLostMatches.text = tossInsight.lostMatches
        view!!.tvLostBatFirst.text = tossInsight.lostBatFirst
        view!!.tvLostBallFirst.text = tossInsight.lostFieldFirst
        view!!.tvLostPerc.text = tossInsight.loss
    }

    companion object {
        /**
         * The type and statement also go in the arguments bundle, so a fragment the system
         * recreates reads them back in onViewCreated.
         */
        fun create(type: InsightType?, statement: String): TossInsightsFragment {
            // The setters fill the fields right away, and the bundle keeps the same values for
            // when onViewCreated reads them back.
            return TossInsightsFragment().apply {
                setInsightType(type)
                setStatement(statement)
                arguments = Bundle().apply { putSerializable("insight_type", type); putString("statement", statement) }
            }
        }
        /**
         * Alias for create with identical arguments.
         */
        fun newInstance(type: InsightType?, statement: String) = create(type, statement)
    }
}
