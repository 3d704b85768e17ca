package app.insights.compare

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.tooltip.Tooltip
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.HighlightsMultiPartAdapter
import com.norvirex.norvirex.matches.TeamAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.HighlightsPlayerData
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.ScoreOnGroundData
import com.norvirex.norvirex.scorecard.ScoreBoardActivity

/**
 * Tournament insights screen: binds every card's info, share, video and filter icons, opens
 * scoreboards from list rows, and reacts to filter changes for the types-of-wickets card.
 */
class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    // ── State ─────────────────────────────────────────────────────────────
    private var teamAdapter: TeamAdapter? = null
    private var tournamentId: Int? = null
    private var filterType: String? = null
    private var filterSubtitle: String? = null

    /**
     * Kept internal so code outside this class in the same module can read and set it.
     */
    internal var performanceAgainstBowlingType: PerformanceAgainstBowlingTypeModel? = null

    private var helpIcon: SquaredImageView? = null
    private var highlightsAdapter: HighlightsMultiPartAdapter? = null

    // Filter
    private var filterModels: ArrayList<FilterModel>? = null

    /**
     * Parallel to the highlights adapter rows and indexed by the same position in child clicks.
     */
    private var highlightsPlayers: List<HighlightsPlayerData>? = null

    // ── Filter keys ───────────────────────────────────────────────────────
    // Key of the filter this fragment reacts to in onFilterChanged
    private val filterKey: String
    /**
     * Last value from onFilterChanged for filterKey; null and non-zero both mean a filter is
     * applied.
     */
    private var selectedFilter: Int? = null

    // ── Click listeners ───────────────────────────────────────────────────

    private fun bindClickListeners() {
        // All views are looked up through requireView, so this must run only after onCreateView
        // has returned a view, or it throws IllegalStateException.
        requireView().findViewById<Button>(R.id.btnAction)
            .setOnClickListener { onShareClick(this, it) }
        // Charts are animated on every scroll change of the outer scroll view, so the animation
        // must be cheap and safe to call many times.
        requireView().findViewById<NestedScrollView>(R.id.focusAwareView)
            .viewTreeObserver
            .addOnScrollChangedListener { animateCharts(this) }

        requireView().findViewById<RecyclerView>(R.id.rvLastMatches).apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    // The child view is assumed non-null here; a null view would throw instead of
                    // being ignored.
                    if (view!!.id == R.id.tvOvers) {
                        showTooltip(view, "Test Match", 2000L)
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View, i: Int
                ) {
                    AppUtils.showConfirmDialog(
                        activity,
                        getString(R.string.mnu_title_full_scoreboard),
                        getString(R.string.confirm_view_scoreboard),
                        "",
                        true,
                        3,
                        getString(R.string.yes_i_am_sure),
                        getString(R.string.btn_cancel),
                        {
                            // Only the confirm button opens the scoreboard; any other dialog
                            // button just closes it.
                            if (it.id == R.id.btnAction) {
                                val intent = Intent(activity, ScoreBoardActivity::class.java)
                                intent.putExtra("showHeroes", true)
                                intent.putExtra("fromMatch", true)
                                // The match id is read again when the user confirms, by position
                                // i; if the adapter data changed while the dialog was open, the id
                                // may belong to another row or be null.
                                intent.putExtra("match_id", lastMatchesAdapter?.data?.get(i)?.matchId)
                                startActivity(intent)
                            }
                        },
                        false
                    )
                }

            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvTeamAnalysis).apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    // Tapping a team row selects the filter by its team id; a missing list, row or
                    // id is ignored.
                    teams?.get(i)?.pk_teamID?.let { selectFilter(it) }
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvScoreOnGround).apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.tvMatchScoreCard) {
                        val intent = Intent(requireActivity(), ScoreBoardActivity::class.java)
                        intent.putExtra("showHeroes", true)
                        intent.putExtra("fromMatch", true)
                        // Without an adapter the scoreboard still opens, only without a match_id
                        // extra.
                        if (scoreOnGroundAdapter != null) {
                            intent.putExtra(
                                "match_id",
                                (scoreOnGroundAdapter!!.data[position] as ScoreOnGroundData).matchId
                            )
                        }
                        startActivity(intent)
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    // Click disabled
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvHighlights).apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)

                    when {
                        view!!.id == R.id.ivTopPlayerWagonWheel ||
                                view.id == R.id.tvTopPlayerWagonWheel -> {
                            // Position from the highlights list indexes highlightsPlayers, so both
                            // lists must stay in the same order and length, and highlightsPlayers
                            // must be set before any child click, or this throws.
                            openPlayerWagonWheel(highlightsPlayers!![position], highlightsPlayers!![position].itemTypeName)
                        }
                        view.id == R.id.ivTopPlayerTypesOfWickets ||
                                view.id == R.id.tvTopPlayerTypesOfWickets -> {
                            openPlayerTypesOfWickets(highlightsPlayers!![position], highlightsPlayers!![position].itemTypeName)
                        }
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    // A missing adapter, missing item or null id falls back to -1, and only ids
                    // above 0 offer the scoreboard, so rows without a real match do nothing on
                    // click.
                    val matchId = highlightsAdapter?.data?.get(i)?.matchId ?: -1

                    if (matchId > 0) {
                        AppUtils.showConfirmDialog(
                            activity,
                            getString(R.string.mnu_title_full_scoreboard),
                            getString(R.string.confirm_view_scoreboard),
                            "",
                            true,
                            3,
                            getString(R.string.yes_i_am_sure),
                            getString(R.string.btn_cancel),
                            {
                                if (it.id == R.id.btnAction) {
                                    val intent = Intent(activity, ScoreBoardActivity::class.java)
                                    intent.putExtra("showHeroes", true)
                                    intent.putExtra("fromMatch", true)
                                    intent.putExtra("match_id", highlightsAdapter?.data?.get(i)?.matchId)
                                    startActivity(intent)
                                }
                            },
                            false
                        )
                    }
                }
            })
        }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoScoreOnGround)
            .setOnClickListener { onScoreOnGroundInfoClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareScoreOnGround)
            .setOnClickListener { onScoreOnGroundShareClick(this,it) }

        requireView().findViewById<SquaredImageView>(R.id.ivVideoScoreOnGround)
            .setOnClickListener { onScoreOnGroundVideoTap(this, it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoTotalBoundaries)
            .setOnClickListener { onTotalBoundariesInfoClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareTotalBoundaries)
            .setOnClickListener { onTotalBoundariesShareClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTotalBoundaries)
            .setOnClickListener { onTotalBoundariesVideoClick(this, it) }


        requireView().findViewById<SquaredImageView>(R.id.ivInfoWinningCount)
            .setOnClickListener { onWinningCountInfoClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareWinningCount)
            .setOnClickListener { onWinningCountShareClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoWinningCount)
            .setOnClickListener { onWinningCountVideoClick(this, it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoHighlights)
            .setOnClickListener { onHighlightsInfoClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareHighlights)
            .setOnClickListener { onHighlightsShareClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoHighlights)
            .setOnClickListener { onHighlightsVideoClick(this, it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWickets)
            .setOnClickListener { onTypeOfWicketsInfoClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets)
            .setOnClickListener { onTypeOfWicketsCardClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets)
            .setOnClickListener { onTypeOfWicketsVideoClick(this, it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicketsPaceVsSpin)
            .setOnClickListener { onPaceVsSpinInfoClick(this, it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWicketsPaceVsSpin)
            .setOnClickListener { onPaceVsSpinCardClick(this, it) }
        // The pace-vs-spin video icon is handled by onScoreOnGroundVideoOpen, not by a
        // pace-vs-spin handler.
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTypeOfWicketsPaceVsSpin)
            .setOnClickListener { onScoreOnGroundVideoOpen(this, it) }

        requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)
            .setOnClickListener { onTypeOfWicketsFilterClick(this, it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoLastMatches)
            .setOnClickListener { onLastMatchesInfoClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareLastMatches)
            .setOnClickListener { onLastMatchesShareClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoLastMatches)
            .setOnClickListener { onLastMatchesVideoClick(this,it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoSpinVsPace)
            .setOnClickListener { onSpinVsPaceInfoClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareSpinVsPace)
            .setOnClickListener { onSpinVsPaceShareClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoSpinVsPace)
            .setOnClickListener { onSpinVsPaceVideoClick(this,it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoExtras)
            .setOnClickListener { onExtrasInfoClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareExtras)
            .setOnClickListener { onExtrasShareClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoExtras)
            .setOnClickListener { onExtrasVideoClick(this,it) }

        requireView().findViewById<SquaredImageView>(R.id.ivInfoStats)
            .setOnClickListener { onStatsInfoClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivShareStats)
            .setOnClickListener { onStatsShareClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoStats)
            .setOnClickListener { onStatsVideoClick(this,it) }

        requireView().findViewById<SquaredImageView>(R.id.ivShareTeamAnalysis)
            .setOnClickListener { onTeamAnalysisShareClick(this,it) }
        requireView().findViewById<SquaredImageView>(R.id.ivVideoTeamAnalysis)
            .setOnClickListener { onTeamAnalysisVideoClick(this,it) }
    }


    // ── Tooltip (helpIcon state) ──────────────────────────────────────────

    override fun onHelpIconChanged(event: Tooltip.CardStateEvent?) {
        // Any tooltip state event resets the help icon to the same green image, whatever the event
        // holds.
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    // ── Filter helpers ────────────────────────────────────────────────────

    fun applyFilterIconTint(imageView: SquaredImageView, integer: Int?) {
        // Null counts as an active filter like any non-zero value: only exactly 0 gives the white
        // tint, everything else is orange.
        if (integer == null || integer != 0) {
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.orange),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    override fun onFilterChanged(integer: Int?, s: String?) {
        // Comparison ignores case; any filter change with another key, or a null key, leaves the
        // wickets card untouched.
        if (s.equals(filterKey, true)) {
            applyFilterIconTint(requireView().findViewById(R.id.ivFilterTypeOfWickets), integer)
            // The selection is stored before updateWicketTypes runs, so the refresh reads the new
            // value.
            selectedFilter = integer
            updateWicketTypes()
        }
    }

    // ── Utils ─────────────────────────────────────────────────────────────

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    // ── Lifecycle hooks ───────────────────────────────────────────────────

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_tournament_insigts, container, false)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 102 is the one the share flow uses for the storage permission; the grant is
        // checked again through checkSelfPermission rather than read from grantResults, so only
        // the actual current state decides whether the image is shared.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareAsImage()
            } else {
                // On denial the share icons are shown again so the card is left as it was before
                // the share was started, and a toast tells the user the permission was refused.
                setShareIconsVisible(true)
                activity?.let { showSuccessToast(it, getString(R.string.permission_not_granted)) }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Each in-flight request is cancelled by its tag when the fragment stops, so no response
        // arrives to update views that may be gone; a new request must be added here under the
        // same tag it is sent with.
        ApiClient2.cancel("get-tournament-ground-insights-data")
        ApiClient2.cancel("getTournamentTypesOfWicketSpinPace")
        ApiClient2.cancel("getTournamentOverallStat")
        ApiClient2.cancel("getTournamentTeams")
    }

}
