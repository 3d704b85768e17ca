package app.insights.compare

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.tooltip.Tooltip
import app.util.AppUtils
import app.booking.InsightsHost
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GraphDataBestBatsman
import com.norvirex.norvirex.model.GraphDataBestBowler
import com.norvirex.norvirex.model.LastMatches
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TossCompareModel
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import java.util.ArrayList

/**
 * Comparison screen for two teams; besides being a Fragment it acts as an InsightsHost and
 * receives Tooltip callbacks through Tooltip.TooltipListener.
 */
class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    var statistics: Statistics? = null
    var givenRunsModel: TypeOfRunsGraphModel? = null
    var runsModelA: TypeOfRunsGraphModel? = null
    var givenRunsGraph: TypeOfRunsGraphModel? = null
    var statisticsAdapter: StatisticsAdapter? = null
    var teamA: Team? = null

    var hasData: Boolean = false
    var gameType: String? = null
    var lastMatches: LastMatches? = null
    var bestBowler: GraphDataBestBowler? = null
    var bestBatsman: GraphDataBestBatsman? = null
    var tossCompare: TossCompareModel? = null
    var filterModels: ArrayList<FilterModel>? = null
    var helpText: String? = null
    var helpImage: SquaredImageView? = null
    var filterType: Int? = null
    var selectedFilterName: String? = null

    private val tabIndex = 0
    private val filterType2 = ""


    /**
     * Must run only after the fragment's view exists: every lookup uses view!!, so calling it
     * before the view is created or after it is destroyed throws. Each call adds another scroll
     * listener and another touch listener to each RecyclerView, so it should run once per view.
     */
    fun setupClickListeners() {

        view!!.findViewById<LinearLayout>(R.id.lnrSelectTeamB).setOnClickListener { onSelectTeamClick(this, it) }

        // The listener goes on the NestedScrollView's ViewTreeObserver, so it fires for scroll
        // changes anywhere in that view tree, not just for this scroll view.
        view!!.findViewById<NestedScrollView>(R.id.nestedScrollView).viewTreeObserver
            .addOnScrollChangedListener { onScrollChanged(this) }

        // Team A's last-matches list. Child taps show a tooltip and row taps open a confirmation;
        // the same wiring for Team B follows, reading teamBLastMatchesAdapter instead.
        view!!.findViewById<RecyclerView>(R.id.rvTeamALastMatches).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // tooltip
                if (view!!.id == com.norvirex.gcc.R.id.tvOvers) {
                    // The tooltip text is a fixed "Test Match" string and 2000 is passed as the
                    // third argument. It only shows when the tapped child is tvOvers.
                    showToolTip(view, "Test Match", 2000)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Confirm before opening the full scoreboard of the tapped match
                val listener = View.OnClickListener { v: View ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        // Runs only when the dialog's btnAction is pressed; any other button in
                        // the dialog does nothing here. position comes from the original row tap,
                        // so the match id is read from the adapter's data when the button is
                        // pressed. If the list changed while the dialog was open, it may point to
                        // a different match or go out of range.
                        val scoreBoard = Intent(activity!!, ScoreBoardActivity::class.java)
                        scoreBoard.putExtra("showHeroes", true)
                        scoreBoard.putExtra("fromMatch", true)
                        // The extra keys "showHeroes", "fromMatch" and "match_id" must match the
                        // keys ScoreBoardActivity reads.
                        scoreBoard.putExtra("match_id", teamALastMatchesAdapter!!.data[position].matchId)
                        startActivity(scoreBoard)
                    }
                }
                // The third message argument is an empty string and 3 is passed as a numeric
                // option. listener receives the button clicks, so the scoreboard opens only after
                // confirmation.
                AppUtils.showConfirmDialog(
                    activity!!,
                    getString(com.norvirex.gcc.R.string.mnu_title_full_scoreboard),
                    getString(com.norvirex.gcc.R.string.confirm_view_scoreboard),
                    "",
                    true,
                    3,
                    getString(com.norvirex.gcc.R.string.yes_i_am_sure),
                    getString(com.norvirex.gcc.R.string.btn_cancel),
                    listener,
                    false
                )
            }
        })

        // Same behaviour as Team A's last matches, but the match id comes from
        // teamBLastMatchesAdapter.
        view!!.findViewById<RecyclerView>(R.id.rvTeamBLastMatches).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == com.norvirex.gcc.R.id.tvOvers) {
                    showToolTip(view, "Test Match", 2000)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val listener = View.OnClickListener { v: View ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        val scoreBoard = Intent(activity!!, ScoreBoardActivity::class.java)
                        scoreBoard.putExtra("showHeroes", true)
                        scoreBoard.putExtra("fromMatch", true)
                        scoreBoard.putExtra("match_id", teamBLastMatchesAdapter!!.data[position].matchId)
                        startActivity(scoreBoard)
                    }
                }
                AppUtils.showConfirmDialog(
                    activity!!,
                    getString(com.norvirex.gcc.R.string.mnu_title_full_scoreboard),
                    getString(com.norvirex.gcc.R.string.confirm_view_scoreboard),
                    "",
                    true,
                    3,
                    getString(com.norvirex.gcc.R.string.yes_i_am_sure),
                    getString(com.norvirex.gcc.R.string.btn_cancel),
                    listener,
                    false
                )
            }
        })

        // Team A top batsmen: wagon-wheel taps pass the team id from team, while Team B's lists
        // use teamB. Plain row taps (onSimpleItemClick) do nothing on purpose; only child views
        // react.
        view!!.findViewById<RecyclerView>(R.id.rvTeamATopBatsman).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // Both the icon and its label open the same screen. view!! throws if the callback
                // delivers a null view.
                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBatsmanAdapterTeamA!!.data[position].playerId)
                    playerWagonWheel.putExtra("playerName", topBatsmanAdapterTeamA!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", team!!.pk_teamID)
                    // isBatsman is true here and false for the bowler lists, so
                    // PlayerWagonWheelActivityKt can tell the two kinds of player apart.
                    playerWagonWheel.putExtra("isBatsman", true)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    // The cast to AppCompatActivity? fails with ClassCastException if the hosting activity is
                    // not an AppCompatActivity. A null activity passes through as null.
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBatsmanAdapterTeamA!!.data[position].playerId, null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        // Mirror of the Team A batsman list, using topBatsmanAdapterTeamB and teamB.
        view!!.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBatsmanAdapterTeamB!!.data[position].playerId)
                    playerWagonWheel.putExtra("playerName", topBatsmanAdapterTeamB!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", teamB!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", true)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBatsmanAdapterTeamB!!.data[position].playerId, null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        // Bowler rows have three targets: the wagon wheel, types of wickets, and the player
        // profile. Both bowler targets send isBatsman = false.
        view!!.findViewById<RecyclerView>(R.id.rvTeamATopBowler).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBowlerAdapterTeamA!!.data[position].playerId)
                    playerWagonWheel.putExtra("playerName", topBowlerAdapterTeamA!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", team!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", false)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivTopPlayerTypesOfWickets || view.id == com.norvirex.gcc.R.id.tvTopPlayerTypesOfWickets) {
                    // Extras are put in a different order than for the wagon wheel. Order does not
                    // matter for Intent extras, but the key names must match what
                    // PlayerTypesOfWicketsActivityKt reads.
                    var playerTypesOfWickets = Intent(activity!!, PlayerTypesOfWicketsActivityKt::class.java)
                    playerTypesOfWickets.putExtra("playerId", topBowlerAdapterTeamA!!.data[position].playerId)
                    playerTypesOfWickets.putExtra("teamId", team!!.pk_teamID)
                    playerTypesOfWickets.putExtra("playerName", topBowlerAdapterTeamA!!.data[position].playerName)
                    playerTypesOfWickets.putExtra("isBatsman", false)
                    startActivity(playerTypesOfWickets)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBowlerAdapterTeamA!!.data[position].playerId, null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        // Mirror of the Team A bowler list, using topBowlerAdapterTeamB and teamB.
        view!!.findViewById<RecyclerView>(R.id.rvTeamBTopBowler).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBowlerAdapterTeamB!!.data[position].playerId)
                    playerWagonWheel.putExtra("playerName", topBowlerAdapterTeamB!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", teamB!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", false)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivTopPlayerTypesOfWickets || view.id == com.norvirex.gcc.R.id.tvTopPlayerTypesOfWickets) {
                    var playerTypesOfWickets = Intent(activity!!, PlayerTypesOfWicketsActivityKt::class.java)
                    playerTypesOfWickets.putExtra("playerId", topBowlerAdapterTeamB!!.data[position].playerId)
                    playerTypesOfWickets.putExtra("teamId", teamB!!.pk_teamID)
                    playerTypesOfWickets.putExtra("playerName", topBowlerAdapterTeamB!!.data[position].playerName)
                    playerTypesOfWickets.putExtra("isBatsman", false)
                    startActivity(playerTypesOfWickets)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBowlerAdapterTeamB!!.data[position].playerId, null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        //stats click listeners
        view!!.findViewById<SquaredImageView>(R.id.ivInfoStats).setOnClickListener { onStatsInfoClick(this, it) }
        // Every section below follows the same pattern: an info icon and a share icon, and in the
        // chart sections, team-name labels that switch to that team's chart. Each handler receives
        // this fragment and the clicked view.
        view!!.findViewById<SquaredImageView>(R.id.ivShareStats).setOnClickListener { onCardStatsClick(this, it) }

        // Current Form click
        view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm).setOnClickListener { onCurrentFormInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm).setOnClickListener { onCurrentFormCardClick(this, it) }

        //toss info/share
        view!!.findViewById<SquaredImageView>(R.id.ivInfoToss).setOnClickListener { onTossInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareToss).setOnClickListener { onTossCardClick(this, it) }

        //Avg Run Scored
        view!!.findViewById<SquaredImageView>(R.id.ivInfoAvgRunScored).setOnClickListener { onAvgRunScoredInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareAvgRunScored).setOnClickListener { onAvgRunScoredCardClick(this, it) }

        // The team-name TextViews act as toggles that choose which team's chart is shown.
        view!!.findViewById<TextView>(R.id.tvAvgRunScoredTeamAName).setOnClickListener { onAvgRunScoredChartAClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunScoredTeamBName).setOnClickListener { onAvgRunScoredChartBClick(this, it) }

        //Avg Run Given
        view!!.findViewById<SquaredImageView>(R.id.ivInfoAvgRunGiven).setOnClickListener { onAvgRunGivenInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven).setOnClickListener { onAvgRunGivenCardClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunGivenTeamAName).setOnClickListener { onAvgRunGivenChartAClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunGivenTeamBName).setOnClickListener { onAvgRunGivenChartBClick(this, it) }

        // Type Of Runs Scored
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypesOfRunsScored).setOnClickListener { onTypesOfRunsInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored).setOnClickListener {  onTypesOfRunsCardClick(this, it) }

        // Only the types-of-runs sections have a filter icon.
        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored).setOnClickListener { onTypesOfRunsFilterClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName).setOnClickListener { onTypesOfRunsChartAClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName).setOnClickListener { onTypesOfRunsChartBClick(this, it) }

        // Type Of Runs Given
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypesOfRunsGiven).setOnClickListener { onInfoClick(this, it) }

        // Runs-given handlers have generic names (onInfoClick, onFilterClick, onTeamAGraphClick),
        // but they are bound to the types-of-runs-given section only.
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven).setOnClickListener { onTypesOfRunsCardClick2(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven).setOnClickListener { onFilterClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamAName).setOnClickListener {  onTeamAGraphClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamBName).setOnClickListener {  onTeamBGraphClick(this, it) }

        //Extras Summary
        view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras).setOnClickListener { onExtrasInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareExtras).setOnClickListener { onExtrasCardClick(this, it) }

        // Top Batsman
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTopBatsman).setOnClickListener { onTopBatsmanInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareTopBatsman).setOnClickListener { onTopBatsmanCardClick(this, it) }

        //Top Bowler
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTopBowler).setOnClickListener { onTopBowlerInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareTopBowler).setOnClickListener { onTopBowlerCardClick(this, it) }

        //Over All Insights
        view!!.findViewById<SquaredImageView>(R.id.ivInfoOverAllInsights).setOnClickListener { onOverAllInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareOverAllInsights).setOnClickListener { onOverAllCardClick(this, it) }

        //Highest Partnership
        view!!.findViewById<SquaredImageView>(R.id.ivInfoHighestPartnership).setOnClickListener { onHighestPartnershipInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareHighestPartnership).setOnClickListener { onHighestPartnershipCardClick(this, it) }

        // faceOff info/share
        view!!.findViewById<SquaredImageView>(R.id.ivInfoFaceOff).setOnClickListener { onFaceOffInfoClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareFaceOff).setOnClickListener {onFaceOffCardClick(this, it) }
    }
}
