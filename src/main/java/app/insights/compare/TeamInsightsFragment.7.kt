package app.insights.compare

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.gcc.R

import app.tooltip.Tooltip.TooltipListener
import app.util.AppUtils
import app.booking.InsightsHost
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_team_insights.*

private const val EXTRA_PLAYER_ID = "playerId"
/**
 * Extra keys shared by the player screens opened from this fragment; the receiving activities must
 * read the same strings.
 */
private const val EXTRA_PLAYER_NAME = "playerName"
private const val EXTRA_TEAM_ID = "teamId"
private const val EXTRA_MATCH_ID = "match_id"

class TeamInsightsFragment : Fragment(), TooltipListener, InsightsHost {

    var squaredImageView: SquaredImageView? = null
    var typeface: Typeface? = null
    private var titleValues: List<TitleValueModel?>? = null
    private var topBowlerAdapter: TopBowlerAdapter? = null
    private var runsGivenGraphs: List<TeamRunsGivenGraph?>? = null
    private var runsScoredGraphs: List<TeamRunsGivenGraph?>? = null
    private var filterModels: ArrayList<FilterModel>? = null
    private val labelText = "Overs"

    private val fragmentTag = this.javaClass.name
    private var contentId: String? = null
    private var battingFilters: ArrayList<FilterModel>? = null
    private var bowlingFilters: ArrayList<FilterModel>? = null
    private var currentFormFilters: ArrayList<FilterModel>? = null

    fun setListeners() {
        // Every scroll change of the nested scroll view calls animateCharts, so it runs many times
        // per scroll and has to be cheap and safe to repeat.
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            animateCharts()
        }

        rvLastMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Clicks on child views other than tvOvers are ignored here; the row click itself
                // is handled in onSimpleItemClick.
                if (view!!.id == R.id.tvOvers) {
                    // The tooltip shows for 2000 ms.
                    showTooltip(view, "Test Match", 2000)
                }
            }

            // A row tap does not open the scoreboard directly; it only starts once the user
            // confirms with the action button, and Cancel leaves the screen as it is.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ask for confirmation before opening the full scoreboard of the match
                AppUtils.showConfirmationDialog(requireActivity(), getString(R.string.mnu_title_full_scoreboard),
                    getString(R.string.confirm_view_scoreboard), "", true, 3,
                    getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                    { view1 ->
                        if (view1.id == R.id.btnAction) {
                            val  intent = Intent(requireActivity(), ScoreBoardActivity::class.java)
                            intent.putExtra("showHeroes", true)
                            intent.putExtra("fromMatch", true)
                            // The match id is read from the adapter only when the action button is
                            // pressed, so it uses whatever row sits at this position at that
                            // moment, and converts it to Int because ScoreBoardActivity receives
                            // it as an Int extra.
                            intent.putExtra(EXTRA_MATCH_ID, teamLastMatchesAdapter!!.data[position].matchId.toInt())
                            startActivity(intent)
                        }
                    }, false)
            }
        })

        tvCurrentFormViewAll.setOnClickListener { openCurrentFormViewAll(it) }

        rvTeamCombination.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the profile of the tapped player in the team combination list; the player
                // id is stored as a string and must parse as an Int.
                AppUtils.openPlayerProfile(activity as AppCompatActivity?, teamCombinationAdapter!!.data[position].playerId.toInt(), null, null)
            }
        })

        rvTopBatsman.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // The image and the label of the wagon wheel link open the same screen, so both
                // ids are checked.
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent = Intent(requireActivity(), PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(EXTRA_PLAYER_ID, topBatsManAdapter!!.data[position].playerId.toInt())
                    intent.putExtra(EXTRA_PLAYER_NAME, topBatsManAdapter!!.data[position].playerName)
                    // The team id for the wagon wheel screen comes from the current filter type
                    // name, so that name must always be a numeric string; a non-numeric name makes
                    // toInt throw NumberFormatException.
                    intent.putExtra(EXTRA_TEAM_ID, getFilterTypeName().toInt())
                    // isBatsman is true here and false for the bowler list, and the wagon wheel
                    // screen uses it to tell which role to show.
                    intent.putExtra("isBatsman", true)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer || view.id == R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBatsManAdapter!!.data[position].playerId.toInt(), null, null)
                }
            }

            // Row taps on top batsmen are deliberately ignored; only the child views above react.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        rvTopBowler.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Bowler rows offer three child actions: wagon wheel, types of wickets and the
                // player profile.
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent = Intent(requireActivity(), PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(EXTRA_PLAYER_ID, topBowlerAdapter!!.data[position].playerId.toInt())
                    intent.putExtra(EXTRA_PLAYER_NAME, topBowlerAdapter!!.data[position].playerName)
                    intent.putExtra(EXTRA_TEAM_ID, getFilterTypeName().toInt())
                    intent.putExtra("isBatsman", false)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    // The types of wickets screen gets the same player id, team id and name extras
                    // as the wagon wheel screen, so both must keep these keys in step.
                    val intent = Intent(requireActivity(), PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(EXTRA_PLAYER_ID, topBowlerAdapter!!.data[position].playerId.toInt())
                    intent.putExtra(EXTRA_TEAM_ID, getFilterTypeName().toInt())
                    intent.putExtra(EXTRA_PLAYER_NAME, topBowlerAdapter!!.data[position].playerName)
                    intent.putExtra("isBatsman", false)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer || view.id == R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBowlerAdapter!!.data[position].playerId.toInt(), null, null)
                }
            }

            // Row taps on top bowlers are ignored, as for the batsmen.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        rvPlayerOfTheMatch.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ask for confirmation before opening the full scoreboard of the match
                AppUtils.showConfirmationDialog(requireActivity(), getString(R.string.mnu_title_full_scoreboard),
                    getString(R.string.confirm_view_scoreboard), "", true, 3,
                    getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                    { view1 ->
                        if (view1.id == R.id.btnAction) {
                            val  intent = Intent(requireActivity(), ScoreBoardActivity::class.java)
                            intent.putExtra("showHeroes", true)
                            intent.putExtra("fromMatch", true)
                            // Same confirmation flow as the last matches list, but the match id
                            // comes from the player of the match adapter.
                            intent.putExtra(EXTRA_MATCH_ID, playerOfTheMatchAdapter!!.data[position].matchId.toInt())
                            startActivity(intent)
                        }
                    }, false)
            }
        })

        // Each card has share, info and video icons wired to their own handlers; the video
        // handlers do not always match their card name, so check the target before changing one.
        ivShareCurrentForm.setOnClickListener { onCurrentFormClick(it) }
        ivInfoCurrentForm.setOnClickListener { onCurrentFormInfoClick(it) }
        ivShareTossInsights.setOnClickListener { onTossCardClick(it) }
        ivInfoTossInsights.setOnClickListener { onTossInsightsInfoClick(it) }
        ivShareTeamCombination.setOnClickListener { onTeamCombinationCardClick(it) }
        ivInfoTeamCombination.setOnClickListener { onTeamCombinationInfoClick(it) }
        ivInfoTeamOverAllInsights.setOnClickListener { onOverallInsightsInfoClick(it) }
        ivShareTeamOverAllInsights.setOnClickListener { onOverallInsightsClick(it) }
        ivInfoTotalBoundaries.setOnClickListener { onBoundariesInfoClick(it) }
        ivShareTotalBoundaries.setOnClickListener { onTotalBoundariesCardClick(it) }
        ivShareStat.setOnClickListener { onStatsCardClick(it) }
        ivShareTop3Batsmen.setOnClickListener { onTopBatsmanCardClick(it) }
        ivInfoTop3Batsmen.setOnClickListener { onTopBatsmanInfoClick(it) }
        ivShareTop3Bowler.setOnClickListener { onTopBowlerCardClick(it) }
        ivInfoTop3Bowler.setOnClickListener { onTopBowlerInfoClick(it) }
        ivShareManOfTheMatch.setOnClickListener { onPlayerOfTheMatchCardClick(it) }
        ivInfoManOfTheMatch.setOnClickListener { onPlayerOfTheMatchInfoClick(it) }
        ivShareTeamRunsGiven.setOnClickListener { onTeamRunsGivenCardClick(it) }
        ivInfoTeamRunsGiven.setOnClickListener { onRunsGivenInfoClick(it) }
        ivShareTeamRunsScored.setOnClickListener { onRunsScoredClick(it) }
        ivInfoTeamRunsScored.setOnClickListener { onRunsScoredInfoClick(it) }
        ivShareTypeOfRunsGiven.setOnClickListener { onTypeOfRunsGivenClick(it) }
        ivInfoTypeOfRunsGiven.setOnClickListener { onTypeOfRunsGivenInfoClick(it) }
        ivFilterTypeOfRunsGiven.setOnClickListener { onTypeOfRunsGivenFilterClick(it) }
        ivShareTypeOfRunsScored.setOnClickListener { onTypeOfRunsScoredClick(it) }
        ivInfoTypeOfRunsScored.setOnClickListener { onTypeOfRunsScoredInfoClick(it) }
        ivFilterTypeOfRunsScored.setOnClickListener { onRunsScoredFilterClick(it) }
        ivShareExtras.setOnClickListener { onShareClick(it) }
        ivInfoExtras.setOnClickListener { onExtrasInfoClick(it) }
        // The current form video icon calls onBattingHelpClick, and the next ones map to bowling,
        // fielding, form, extras and partnership help in the same order.
        ivVideoCurrentForm.setOnClickListener { onBattingHelpClick(it) }
        ivVideoTossInsights.setOnClickListener { onBowlingHelpClick(it) }
        ivVideoTeamCombination.setOnClickListener { onFieldingHelpClick(it) }
        ivVideoTeamOverAllInsights.setOnClickListener { onFormHelpClick(it) }
        ivVideoTeamRunsGiven.setOnClickListener { onExtrasHelpClick(it) }
        ivVideoTeamRunsScored.setOnClickListener { onPartnershipHelpClick(it) }
        ivVideoTypeOfRunsGiven.setOnClickListener { playVideoForTypeOfRunsGiven(it) }
        ivVideoTypeOfRunsScored.setOnClickListener { playVideoForTypeOfRunsScored(it) }
        ivVideoExtras.setOnClickListener { playVideoForExtras(it) }
        ivVideoTop3Batsmen.setOnClickListener { playVideoForTopBatsmen(it) }
        ivVideoTop3Bowler.setOnClickListener { onTopBowlersVideoClick(it) }
        ivVideoManOfTheMatch.setOnClickListener { onPlayerOfTheMatchVideoClick(it) }
        ivVideoStat.setOnClickListener { onStatsVideoClick(it) }
    }

    companion object
}
