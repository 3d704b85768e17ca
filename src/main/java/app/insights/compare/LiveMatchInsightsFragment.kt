/*
 * Fetches and shows one of two live-match insights for two teams, attacking batsmen or
 * wicket-taking bowlers, depending on the fragment's insight type. Once the view exists,
 * setupViews gives four vertical lists their layout managers and starts the matching request
 * behind a progress dialog. The response is parsed with Gson into a TopThreeBatsman and bound to
 * one adapter per team, or the section is hidden on error. requestPending, dismissPendingProgress
 * and reloadOnStart link the request to the lifecycle: onStop cancels both request tags, closes
 * the dialog of an interrupted request and flags a reload that onStart carries out.
 */
package app.insights.compare

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.AttackingPlayerAdapter
import com.norvirex.norvirex.model.TopThreeBatsman
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2 as Logger

class LiveMatchInsightsFragment: Fragment() {
    /**
     * Selects which load runs; null or any other value starts no request, so both sections keep
     * their layout-defined state.
     */
    private var insightType: InsightType? = null
    private var typeface: Typeface? = null
    private var statement: String? = ""
    /**
     * Stays -1 unless the host activity's intent carries "isProFromTypeId"; it is sent as the last
     * argument of both API requests.
     */
    private var proFromTypeId = -1
    /**
     * True from the moment a load shows its progress dialog until its callback runs or onStop
     * interrupts it.
     */
    private var requestPending = false
    /**
     * Closure over the current progress dialog handle, so onStop can close a dialog whose response
     * will no longer arrive.
     */
    private var dismissPendingProgress: (() -> Unit)? = null
    /**
     * Set only by onStop for an interrupted request, and cleared by onStart before reloading or by
     * onViewCreated.
     */
    private var reloadOnStart = false


    companion object InstanceFactory {
        /**
         * Type and statement are set through setters; the type also goes in the arguments bundle,
         * so a fragment the system recreates reads it back in onViewCreated.
         */
        fun create(type: InsightType?, statement: String): LiveMatchInsightsFragment {
            val fragment = LiveMatchInsightsFragment()
            fragment.setInsightType(type)
            fragment.setStatement(statement)
            fragment.arguments = Bundle().apply { putSerializable("insight_type", type) }
            return fragment
        }
        /**
         * Returns the companion itself; newInstance only delegates to create, so both build
         * identical fragments.
         */
        val factory get() = this
        fun newInstance(type: InsightType?, statement: String) = create(type, statement)
    }

    fun setInsightType(type: InsightType?) {
        insightType = type
    }

    fun setStatement(statement: String?) {
        this.statement = statement
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes from the gcc R class while view ids use the norvirex R class; both
        // must resolve to ids present in this layout.
        return inflater.inflate(com.norvirex.gcc.R.layout.raw_go_pro_live_match_insights, container, false)
    }

    /**
     * A single interrupted request yields exactly one reload, because the flag is cleared before
     * the load starts. Example: the app is backgrounded mid-request, onStop cancels it and sets
     * the flag, and on return onStart issues the same request again with a new progress dialog.
     */
    override fun onStart() {
        super.onStart()
        if (reloadOnStart) {
            reloadOnStart = false
            if (insightType == InsightType.MATCH_ATTACKING_BATSMAN) {
                loadAttackingBatsman()
            } else if (insightType == InsightType.MATCH_WICKET_TAKING_BOWLER) {
                loadWicketTakingBowlers()
            }
        }
    }

    override fun onStop() {
        // Tags match the ones passed to ApiClient2.call in the load methods; cancelling here stops
        // a response from arriving while the fragment is stopped. A cancelled request is reissued in onStart.
        val wasPending = requestPending
        ApiClient2.cancel("get_attacking_batsman")
        ApiClient2.cancel("get_wicket_tacking_bowlers")
        if (wasPending) {
            dismissPendingProgress?.invoke()
            dismissPendingProgress = null
            requestPending = false
            reloadOnStart = true
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For a recreated fragment the type survives only through this bundle entry; for one built
        // by create it rewrites the same value.
        arguments?.let { insightType = it.getSerializable("insight_type") as InsightType? }
        // setupViews below already starts a load for the new view, so a reload flagged by an
        // earlier onStop would send a second request when onStart follows.
        reloadOnStart = false
        setupViews()
        setupNoteClick()
    }

    private fun setupNoteClick() {
        // Tapping the note only logs an analytics event through onGoProClicked.
        requireView().findViewById<TextView>(R.id.tvNote)!!.setOnClickListener {
            onGoProClicked(it)
        }
    }

    private fun setupViews() {
        // The font is loaded from the asset whose path is held in a string resource.
        typeface = Typeface.createFromAsset(requireActivity().assets, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))

        // The extra is read from the host activity's intent, so every fragment in that activity
        // sends the same value; a missing int falls back to -1.
        if (requireActivity().intent.hasExtra("isProFromTypeId")) {
            val extras = requireActivity().intent.extras
            proFromTypeId = extras?.getInt("isProFromTypeId", -1) ?: -1
        }

        //attacking batsman recycle view
        val teamABatsmenLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val teamBBatsmenLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        //wicket taking bowlers recycle view
        val teamABowlersLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val teamBBowlersLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman)!!.layoutManager = teamABatsmenLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman)!!.layoutManager = teamBBatsmenLayoutManager

        requireView().findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers)!!.layoutManager = teamABowlersLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers)!!.layoutManager = teamBBowlersLayoutManager

        // The load starts only after all four layout managers are set, so the adapters assigned in
        // the show methods land on lists that are already configured.
        if (insightType == InsightType.MATCH_ATTACKING_BATSMAN) {
            loadAttackingBatsman()
        } else if (insightType == InsightType.MATCH_WICKET_TAKING_BOWLER) {
            loadWicketTakingBowlers()
        }

        // Any exception from the animation load is caught and ignored, which leaves the request
        // started above unaffected.
        try {
            AppUtils.loadLottieAnimation(requireActivity(), requireView().findViewById<LottieAnimationView>(R.id.animationView),  "https://media.norvirex.in/android_resources/swipe_hand_right_to_left.json")
        }catch (e: Exception){

        }

    }

    private fun loadAttackingBatsman() {


        // The dialog handle c is captured both here and in dismissPendingProgress, so either the
        // callback or onStop can close it.
        val c = AppUtils.showProgress(requireActivity(), true)
        requestPending = true
        dismissPendingProgress = { AppUtils.dismissProgress(c) }
        // This tag must match the one cancelled in onStop; otherwise a response could reach a
        // stopped fragment.
        ApiClient2.call("get_attacking_batsman", NorviRex.apiService.getAttackingBatsman(
            AppUtils.getDeviceId(requireActivity()),
            NorviRex.getInstance()
                .getToken(), proFromTypeId), object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                // A detached fragment drops the response before touching views, since requireView
                // and requireActivity would throw.
                if (!isAdded) {
                    return
                }
                AppUtils.dismissProgress(c)
                requestPending = false
                dismissPendingProgress = null
                // On error the whole attacking-batsman section is hidden; the per-team no-data
                // labels are not shown.
                if (error != null) {
                    Logger.log("err $error")
                    requireView().findViewById<LinearLayout>(R.id.layAttackingBatsman)!!.visibility = View.GONE

                } else {
                    val gson = Gson()
                    // The response's data field is cast to JsonObject and then converted through
                    // its string form into TopThreeBatsman by Gson.
                    val data = baseResponse?.data as JsonObject

                    Logger.log("get_attacking_batsman $data")
                    val batsman = gson.fromJson(data.toString(), TopThreeBatsman::class.java)
                    showAttackingBatsman(batsman)
                }
            }
        })

    }

    private fun loadWicketTakingBowlers() {
        val c = AppUtils.showProgress(requireActivity(), true)
        requestPending = true
        dismissPendingProgress = { AppUtils.dismissProgress(c) }

        // The tag must match the second cancel in onStop.
        ApiClient2.call("get_wicket_tacking_bowlers", NorviRex.apiService.getWicketTakingBowlers(AppUtils.getDeviceId(requireActivity()),
            NorviRex.getInstance()
                .getToken(), proFromTypeId), object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                AppUtils.dismissProgress(c)
                requestPending = false
                dismissPendingProgress = null
                // On error only the bowlers section is hidden, as in the batsman load.
                if (error != null) {
                    Logger.log("err $error")
                    requireView().findViewById<LinearLayout>(R.id.layWicketTackingBowlers)!!.visibility = View.GONE
                } else {
                    val gson = Gson()
                    val data = baseResponse?.data as JsonObject

                    Logger.log("get_wicket_tacking_bowlers $data")
                    // The bowlers response is parsed into the same TopThreeBatsman model, so the
                    // bowler lists are read from graphDataBestBatsman.teamA and teamB.
                    val batsman = gson.fromJson(data.toString(), TopThreeBatsman::class.java)

                    showWicketTakingBowlers(batsman)

                }
            }
        })
    }

    /**
     * Shows the section, fills its title and team names, then treats each team independently.
     * Example: teamA with 3 entries and teamB empty gives a visible team A card with 3 rows, and
     * for team B its card stays as in the layout while tvNotDataTeamBAttacking becomes visible.
     * The !! operators require graphConfig, matchInfo, graphDataBestBatsman, teamA and teamB to be
     * non-null, or a NullPointerException is thrown.
     */
    private fun showAttackingBatsman(batsman: TopThreeBatsman?) {
        requireView().findViewById<LinearLayout>(R.id.layAttackingBatsman)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAttackingBatsmanTitle)!!.text = batsman?.graphConfig!!.name
        requireView().findViewById<TextView>(R.id.tvTeamAAttackingBatsmanTitle)!!.text = batsman?.matchInfo!!.teamAName
        requireView().findViewById<TextView>(R.id.tvTeamBAttackingBatsmanTitle)!!.text = batsman!!.matchInfo!!.teamBName

        if (batsman.graphDataBestBatsman!!.teamA!!.isNotEmpty()) {
            requireView().findViewById<CardView>(R.id.cardTeamAAttackingBatsman)!!.visibility = View.VISIBLE
            // The last argument is true here and false in showWicketTakingBowlers; that flag is
            // the only difference between the adapters the two sections build.
            val teamABatsmenAdapter =
                AttackingPlayerAdapter(requireActivity(), com.norvirex.gcc.R.layout.go_pro_raw_attacking_player, batsman.graphDataBestBatsman!!.teamA!!, true)
            requireView().findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman)!!.adapter = teamABatsmenAdapter
        } else {
            requireView().findViewById<TextView>(R.id.tvNotDataTeamAAttacking)!!.visibility = View.VISIBLE
        }

        if (batsman.graphDataBestBatsman!!.teamB!!.isNotEmpty()) {
            requireView().findViewById<CardView>(R.id.cardTeamBAttackingBatsman)!!.visibility = View.VISIBLE
            val teamBBatsmenAdapter =
                AttackingPlayerAdapter(requireActivity(), com.norvirex.gcc.R.layout.go_pro_raw_attacking_player, batsman.graphDataBestBatsman!!.teamB!!, true)
            requireView().findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman)!!.adapter = teamBBatsmenAdapter
        } else {
            requireView().findViewById<TextView>(R.id.tvNotDataTeamBAttacking)!!.visibility = View.VISIBLE
        }


    }

    /**
     * Mirrors showAttackingBatsman on the bowler views, with the same non-null requirements and
     * the same per-team choice between a card with an adapter and a no-data label.
     */
    private fun showWicketTakingBowlers(batsman: TopThreeBatsman?) {
        requireView().findViewById<LinearLayout>(R.id.layWicketTackingBowlers)!!.visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvWicketTackingBowlersTitle)!!.text =
            batsman?.graphConfig!!.name
        requireView().findViewById<TextView>(R.id.tvTeamAWicketTackingBowlersTitle)!!.text =
            batsman!!.matchInfo!!.teamAName
        requireView().findViewById<TextView>(R.id.tvTeamBWicketTackingBowlersTitle)!!.text =
            batsman.matchInfo!!.teamBName


        if (batsman.graphDataBestBatsman!!.teamA!!.isNotEmpty()) {
            requireView().findViewById<CardView>(R.id.cardTeamAWicketTackingBowlers)!!.visibility = View.VISIBLE

            val teamABowlersAdapter =
                AttackingPlayerAdapter(requireActivity(), com.norvirex.gcc.R.layout.go_pro_raw_attacking_player, batsman.graphDataBestBatsman!!.teamA!!, false)
            requireView().findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers)!!.adapter = teamABowlersAdapter

        } else {
            // Shown only for an empty team A list; team A's card keeps its layout-defined
            // visibility.
            requireView().findViewById<TextView>(R.id.tvNotDataTeamAWicketTaicking)!!.visibility = View.VISIBLE
        }

        if (batsman.graphDataBestBatsman!!.teamB!!.isNotEmpty()) {
            requireView().findViewById<CardView>(R.id.cardTeamBWicketTackingBowlers)!!.visibility = View.VISIBLE

            val teamBBowlersAdapter =
                AttackingPlayerAdapter(requireActivity(), com.norvirex.gcc.R.layout.go_pro_raw_attacking_player, batsman.graphDataBestBatsman!!.teamB!!, false)
            requireView().findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers)!!.adapter = teamBBowlersAdapter

        } else {
            requireView().findViewById<TextView>(R.id.tvNotDataTeamBWicketTaicking)!!.visibility = View.VISIBLE
        }

    }

    /**
     * Logs the "go_pro_bottom_sheet_open" event; any exception from analytics is printed and never
     * reaches the click listener.
     */
    private fun onGoProClicked(view: View) {
        try {
            Analytics.getInstance(requireActivity()).logEvent("go_pro_bottom_sheet_open")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


}
