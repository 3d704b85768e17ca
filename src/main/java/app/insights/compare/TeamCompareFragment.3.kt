package app.insights.compare

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GraphDataBestBatsman
import com.norvirex.norvirex.model.HighestPartnershipModel
import com.norvirex.norvirex.model.LastMatches
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TossCompareModel
import com.github.mikephil.charting.charts.Chart
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppUtils
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.tooltip.Tooltip
import app.logging.core.Logger2 as Logger

/*
 * Fragment that compares two teams side by side.
 */
class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    var statistics: Statistics? = null
    var highestPartnership: HighestPartnershipModel? = null
    private var teamALastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamBLastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamATopBatsmenAdapter: TopBatsManAdapter? = null
    private var batsmanAdapter: TopBatsManAdapter? = null
    private var highlightAdapter: HighlightPartnershipAdapter? = null
    private var highlightAdapter2: HighlightPartnershipAdapter? = null
    var statisticsAdapter: StatisticsAdapter? = null
    private var typeface: Typeface? = null
    private var teamA: Team? = null
    private var teamB: Team? = null
    private var helpText: String? = null
    private var filterTitle: String? = null
    private var filterModels: ArrayList<FilterModel>? = null
    private var formKeyB: String? = null
    private var dateFilter: String? = null
    private var graphName: String? = null
    var gson: Gson? = null
    internal var isAdmin: Boolean = false
    var lastMatches: LastMatches? = null
    private var tossCompare: TossCompareModel? = null
    private var bestBatsmanGraph: GraphDataBestBatsman? = null
    private val tabIndex = 0
    private var givenFilter: Int? = null



    fun applyChartTextStyle(chart: Chart<*>) {
        chart.getPaint(Chart.PAINT_INFO).apply {
            textSize = dpToPx(16f)
            color = context!!.resources.getColor(com.norvirex.gcc.R.color.color_72797f)
            typeface = this@TeamCompareFragment.typeface
        }
    }



    fun loadHighestPartnershipComparison() {
        ApiClient.call(
            "getHighestPartnershipComparison",
            NorviRex.apiService.getHighestPartnershipComparison(AppUtils.getDeviceId(activity!!), NorviRex.getInstance().getAccessToken(), teamA!!.pk_teamID, teamB!!.pk_teamID),
            object : ApiCallback{
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // The callback can arrive after the fragment is detached; requireView and
                    // activity would then throw, so the response is dropped.
                    if(!isAdded) return

                    // On any error the whole partnership card is hidden rather than left showing
                    // stale or empty rows.
                    if (errorResponse != null) {
                        Logger.log("getHighestPartnershipComparison err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardHighestPartnership).visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    Logger.log("getHighestPartnershipComparison ${response!!.data}")
                    val jsonObject = response.data as JsonObject
                    // Parses from the string form of data; graphConfig is then dereferenced with
                    // !!, so a response without it throws here.
                    highestPartnership = gson!!.fromJson(response.data.toString(), HighestPartnershipModel::class.java)

                    this@TeamCompareFragment.requireView().findViewById<LinearLayout>(R.id.lnrHighestPartnership).visibility = View.VISIBLE
                    this@TeamCompareFragment.requireView().findViewById<TextView>(R.id.tvHighestPartnership).text = highestPartnership!!.graphConfig!!.name

                    // A null or empty team A list hides only team A's sub-card; the outer card is
                    // decided separately below.
                    if (highestPartnership?.teamA == null || highestPartnership?.teamA.isNullOrEmpty()) {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamAHighestPartnership).visibility = View.GONE
                    } else {
                        // The adapter is stored on the fragment first, and the RecyclerView below
                        // reads it back through getTeamAPartnershipAdapter, so this call must come
                        // before the adapter is set.
                        setHighlightAdapter(this@TeamCompareFragment, HighlightPartnershipAdapter(com.norvirex.gcc.R.layout.raw_highlights_best_duo, highestPartnership!!.teamA!!,
                            highestPartnership!!.graphConfig!!))

                        // The list sits inside a scrolling parent, so nested scrolling is off and
                        // the parent scrolls the rows.
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamAHighestPartnership).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamAHighestPartnership).isNestedScrollingEnabled = false
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamAHighestPartnership).adapter =getTeamAPartnershipAdapter(this@TeamCompareFragment)

                        this@TeamCompareFragment.requireView().findViewById<TextView>(R.id.tvHighestPartnershipTeamAName).text = getTeam()!!.name

                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamAHighestPartnership).visibility = View.VISIBLE
                    }
                    // Same rule as team A: a null or empty list hides just team B's sub-card.
                    if (highestPartnership?.teamB == null || highestPartnership?.teamB.isNullOrEmpty()) {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamBHighestPartnership).visibility = View.GONE
                    } else {
                        // Must run before the team B RecyclerView reads the adapter back through
                        // getTeamBPartnershipAdapter.
                        setHighlightAdapterGiven(this@TeamCompareFragment, HighlightPartnershipAdapter(com.norvirex.gcc.R.layout.raw_highlights_best_duo, highestPartnership!!.teamB!!,
                            highestPartnership!!.graphConfig!!))

                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamBHighestPartnership).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamBHighestPartnership).isNestedScrollingEnabled = false
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamBHighestPartnership).adapter =getTeamBPartnershipAdapter(this@TeamCompareFragment)

                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamBHighestPartnership).visibility = View.VISIBLE
                        this@TeamCompareFragment.requireView().findViewById<TextView>(R.id.tvHighestPartnershipTeamBName).text = getTeamB()!!.name
                    }


                    // The outer card shows when at least one side has rows; only when both lists
                    // are null or empty is it hidden, and the title filter is set only in the
                    // visible case.
                    if ((highestPartnership?.teamA == null || highestPartnership?.teamA.isNullOrEmpty()) && (highestPartnership?.teamB == null || highestPartnership?.teamB.isNullOrEmpty())) {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardHighestPartnership).visibility = View.GONE

                    } else {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardHighestPartnership).visibility = View.VISIBLE
                        setTitleFilter(this@TeamCompareFragment, highestPartnership?.graphConfig?.name)
                    }
                }
            }
        )
    }






    /**
     * initFilterModels runs first so filterModels is filled before being put in the bundle;
     * givenFilter must be set beforehand or the !! throws.
     */
    private fun onFilterClick(view : View) {
        initFilterModels()
        val tempfilterDialog: FilterDialogFragment = FilterDialogFragment.create()
        tempfilterDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString(
            "dialog_title",
            getString(com.norvirex.gcc.R.string.type_of_runs)
        )
        bundle.putString(
            "filterType",
            subtitle
        )
        // The list is cast to a Parcelable list so it can travel in the dialog arguments; every
        // element must be Parcelable.
        bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", givenFilter!!)
        tempfilterDialog.arguments = bundle
        tempfilterDialog.isCancelable = true
        tempfilterDialog.show(childFragmentManager, "fragment_alert")
        // The action is logged under the bowling runs graph name; a null config logs a null name
        // rather than failing.
        logCardAction(bowlingRunsTeamB?.graphConfig?.name,"filter")
    }

    companion object {


        /**
         * Does nothing when team is null or the fragment has no activity, since image loading
         * needs an activity context.
         */
        private fun bindTeamA(team: Team?, fragment: TeamCompareFragment) {
            team?.let {
                if (fragment.activity != null) {
                    // An empty logo URL loads the placeholder drawable instead of fetching from
                    // the network.
                    if (AppUtils.isEmptyString(it.teamLogoUrl)) {
                        AppUtils.loadImageWithPlaceholder(
                            fragment.activity,
                            "",
                            com.norvirex.gcc.R.drawable.ic_placeholder_player,
                            null,
                            -1,
                            -1,
                            fragment.view?.findViewById<ImageView>(R.id.imgTeamA)
                        )
                    } else {
                        AppUtils.loadImageFromUrl(
                            fragment.activity,
                            it.teamLogoUrl,
                            fragment.view?.findViewById<ImageView>(R.id.imgTeamA),
                            false,
                            false,
                            -1,
                            false,
                            null,
                            "m",
                            "team_logo/"
                        )
                    }
                    // This throws if the fragment's view is gone, even though the image calls
                    // above tolerate a null view.
                    fragment.view?.findViewById<TextView>(R.id.tvTeamAName)!!.text = it.name
                }
            }
        }

        /**
         * Toggles team A's series: the underline state of team A's label (paintFlags equal to 0)
         * decides whether it is drawn, while team B keeps its current flag.
         */
        private fun onTeamAGraphClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                drawTypeOfRunsCharts(requireView().findViewById(R.id.chartTypesOfRunsGiven),
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamAName),
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamBName),
                    typeOfRunsTeamA,
                    typeOfRunsTeamB,
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamAName).paintFlags ==
                            0,
                                    true,
                                    bowlingRunsTeamB!!.graphConfig!! )

            }
        }

        /**
         * Mirror of the team A click: team A's series stays on and team B's label flags decide
         * whether its series is drawn.
         */
        private fun onTeamBGraphClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                drawTypeOfRunsCharts(requireView().findViewById(R.id.chartTypesOfRunsGiven),
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamAName),
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamBName),
                    typeOfRunsTeamA,
                    typeOfRunsTeamB,
                    true,
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamBName).paintFlags == 0,
                    bowlingRunsTeamB!!.graphConfig!! )
            }
        }

        /**
         * Requires bowlingRunsTeamB and its graphConfig to be loaded; before the data arrives the
         * !! throws.
         */
        private fun onInfoClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                showToolTip(requireView().findViewById(R.id.ivInfoTypesOfRunsGiven), bowlingRunsTeamB!!.graphConfig!!.helpText, 0L)
                logCardAction(fragment.bowlingRunsTeamB?.graphConfig?.name,"info")
            }
        }

        // Prepares the types-of-runs card for sharing.
        private fun onTypesOfRunsCardClick(fragment: TeamCompareFragment, view: View) {
            // Input is disabled and share icons hidden before the card is captured so the icons
            // don't appear in the shared image.
            fragment.apply {
                isEnabled = false
                showShareIcons(false)

                val tempView = requireView().findViewById<View>(R.id.cardTypesOfRunsGiven)
                setShareView(tempView)
                // helpText and graphName are copied onto the fragment before sharing, which reads
                // them from these fields.
                helpText = bowlingRunsTeamB!!.graphConfig!!.helpText
                graphName = bowlingRunsTeamB!!.graphConfig!!.name
                shareTeamInsight()
                // Storage permission is checked after the share is prepared.
                ensureStoragePermission()
            }
        }



        /**
         * Static accessors that return the fragment's adapters; each is null until the matching
         * setter has run.
         */
        private fun getTeamATopBatsmenAdapter(fragment: TeamCompareFragment): TopBatsManAdapter? {
            return fragment.teamATopBatsmenAdapter
        }

        private fun getTeamBTopBatsmenAdapter(fragment: TeamCompareFragment): TopBatsManAdapter? {
            // Team B's top batsmen adapter is held in batsmanAdapter.
            return fragment.batsmanAdapter
        }

        private fun getTeamALastMatchesAdapter(fragment: TeamCompareFragment): TeamLastMatchesAdapter? {
            return fragment.teamALastMatchesAdapter
        }

        private fun getTeamBLastMatchesAdapter(fragment: TeamCompareFragment): TeamLastMatchesAdapter? {
            return fragment.teamBLastMatchesAdapter
        }

        private fun getTeamAPartnershipAdapter(fragment: TeamCompareFragment):HighlightPartnershipAdapter? {
            return fragment.highlightAdapter
        }

        private fun getTeamBPartnershipAdapter(fragment: TeamCompareFragment) :HighlightPartnershipAdapter? {
            // Team B's partnership adapter is held in highlightAdapter2.
            return fragment.highlightAdapter2
        }
    }
}
