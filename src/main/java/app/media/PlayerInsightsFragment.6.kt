package app.media

import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.GridSpacingDecoration
import app.util.isLegacyFlagOn
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.StatesModel
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import kotlinx.android.synthetic.main.fragment_player_insights.*

class PlayerInsightsFragment : Fragment(), View.OnClickListener, Tooltip.TooltipListener, InsightsHost {


    private var helpIcon: SquaredImageView? = null
    private lateinit var typeface: Typeface
    private var matchId: Int = 0
    private var playerId: Int = 0
    private var inning: Int = 0
    private var wagonWheelData: PlayerWagonWheelData? = null

    private var selectedRunsFilter: Int = 0
    private var gson = Gson()
    private val bowlerFilterTag = ""
    private var capturing: Boolean = false
    private var selectedTab: Int = 0
    private var overs: String? = null
    private var balls: Int = 0
    private var selectedFilterWagonWheel: Int = 0
    private var filterType: Int? = null
    private var listOfFilter: ArrayList<FilterModel> = ArrayList()
    private var isLocked: Boolean = true

    fun setupViews() {

        // Cleared while the insights are gated for a logged-in non-pro user
        if (activity?.let { isLegacyFlagOn(it) }!! && NorviRex.getInstance().premiumFeaturesSettings?.scorecardInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 0) {
            isLocked = false
        } else {
            isLocked = true
        }
        // The font file path comes from a string resource and is loaded from the assets folder.
        // This needs an attached activity.
        typeface =
            Typeface.createFromAsset(activity?.assets, getString(R.string.font_sourcesans_pro_regular))
        // One variable is reused, but each RecyclerView gets its own new manager instance, because
        // a layout manager cannot be shared between RecyclerViews.
        var layoutManager: LinearLayoutManager = GridLayoutManager(requireActivity(), 3)
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
        // The span count of 3 must match the GridLayoutManager above for the spacing to line up.
        recycleTop.addItemDecoration(GridSpacingDecoration(3, spacing, true, 0))
        recycleTop.layoutManager = layoutManager
        recycleTop.isNestedScrollingEnabled = false
        layoutManager = GridLayoutManager(requireActivity(), 3)
        // The spacing is applied between items only, with an empty outer edge Rect.
        val itemDecoration = SpacingItemDecoration(
            Spacing(spacing, spacing, Rect(0, 0, 0, 0))
        )
        recycleBottom.addItemDecoration(itemDecoration)
        recycleBottom.layoutManager = layoutManager
        recycleBottom.isNestedScrollingEnabled = false

        // The legend scrolls horizontally as a single row.
        layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        recycleLegend.layoutManager = layoutManager
        recycleLegend.isNestedScrollingEnabled = false

        // The insights button is shown only to a logged-in pro user when the app config enables
        // insights. Everyone else has it removed from layout.
        if (NorviRex.getInstance().appConfig?.isHavingInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 1) {
            btnViewInsights.visibility = View.VISIBLE
        } else {
            btnViewInsights.visibility = View.GONE
        }


        // This runs on every scroll change of focusAwareView, so animateVisibleCharts is called
        // often and should stay cheap.
        focusAwareView.viewTreeObserver.addOnScrollChangedListener { animateVisibleCharts(this@PlayerInsightsFragment) }
        recycleLegend.addOnItemTouchListener(object: OnItemClickListener() {
            public override  fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when {
                    // Position 0 is always treated as the "All" entry and maps to filter -1,
                    // whatever its title. The other entries are matched by title: "dots" ignores
                    // case, while the run titles must match exactly. A title that matches nothing
                    // does nothing. There is no 5's entry, so 6's maps straight to 6.
                    position == 0 -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        -1
                    ) //all
                    (adapter.data[position] as StatesModel).title.equals("dots", true) -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        0
                    )
                    (adapter.data[position] as StatesModel).title.equals("1's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        1
                    )
                    (adapter.data[position] as StatesModel).title.equals("2's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        2
                    )
                    (adapter.data[position] as StatesModel).title.equals("3's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        3
                    )
                    (adapter.data[position] as StatesModel).title.equals("4's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        4
                    )
                    (adapter.data[position] as StatesModel).title.equals("6's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        6
                    )
                }
            }
        })

        ivFilterWagonWheel.setOnClickListener {
            onFilterDialogClick(this@PlayerInsightsFragment, it)
        }
        rbAll.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onTypesOfRunsSwitchChanged(
                this@PlayerInsightsFragment,
                buttonView,
                isChecked
            )
        }
        rbOffSide.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onWagonWheelSwitchChanged(
                this@PlayerInsightsFragment,
                buttonView,
                isChecked
            )
        }
        rbOnSide.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onBattingSwitchChanged(
                this@PlayerInsightsFragment,
                buttonView,
                isChecked
            )
        }
        btnViewProfile.setOnClickListener { onFirstActionClick(this@PlayerInsightsFragment, it) }
        btnViewInsights.setOnClickListener { onSecondActionClick(this@PlayerInsightsFragment, it) }
        lnrPlayerInfo.setOnClickListener { onShareClick(this@PlayerInsightsFragment, it) }
        imgPlayer.setOnClickListener { onExportClick(this@PlayerInsightsFragment, it) }
        // The head-to-head list gets a listener that does nothing on item clicks.
        recycleHeadToHead.addOnItemTouchListener(EmptyItemClickListener())
        ivInfoPlayingStyle.setOnClickListener { onPlayingStyleInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPerformanceAgainstBowlingType.setOnClickListener { onBowlingTypeInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPerformanceAgainst.setOnClickListener { onBattingAgainstInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoManHattan.setOnClickListener { onManHattanInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPositionWiseWickets.setOnClickListener { onPositionWicketsInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoTypeOfRuns.setOnClickListener { onTypesOfRunsInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPerformanceAgainstBatsmen.setOnClickListener { onBoundaryInfoClick(this@PlayerInsightsFragment, it) }

        ivSharePlayingStyle.setOnClickListener { onPlayingStyleCardClick(this@PlayerInsightsFragment, it) }
        ivShareWagonWheel.setOnClickListener { onWagonWheelCardClick(this@PlayerInsightsFragment, it) }
        ivShareHeadToHead.setOnClickListener { onHeadToHeadCardClick(this@PlayerInsightsFragment, it) }
        ivSharePerformanceAgainstBowlingType.setOnClickListener { onBowlingTypeCardClick(this@PlayerInsightsFragment, it) }
        ivSharePerformanceAgainst.setOnClickListener { onBattingAgainstCardClick(this@PlayerInsightsFragment, it) }
        ivShareManHattan.setOnClickListener { onInsightsCardClick(this@PlayerInsightsFragment, it) }
        ivSharePositionWiseWickets.setOnClickListener { onPositionWicketsCardClick(this@PlayerInsightsFragment, it) }
        ivShareTypeOfRuns.setOnClickListener { onTypesOfRunsCardClick(this@PlayerInsightsFragment, it) }
        ivSharePerformanceAgainstBatsmen.setOnClickListener { onBoundaryCardClick(this@PlayerInsightsFragment, it) }

        ivFilterTypeOfRuns.setOnClickListener { onTypesOfRunsFilterClick(this@PlayerInsightsFragment, it) }

        // Each lock overlay's unlock row sends its click to this fragment's onClick.
        viewPlayingStyleLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewWagonWheelLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewHeadToHeadLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewPerformanceAgainstBowlLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewPerformanceAgainstLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewManHattanLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewPositionWiseWicketLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewTypeOfRunsLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)
        viewPerformanceAgainstBatsmenLock.findViewById<LinearLayout>(R.id.lnrUnlockPro).setOnClickListener(this)

    }

    fun getBottomStatsView(): View {
        return layBottomStats
    }


    fun showLockAnimation(bgView: View, overlayView: View) {

        // Logged-in pro users see the card without the lock overlay
        if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser.isPro != 1) {
            // The blur is applied 500 ms later rather than immediately. Handler() binds to the
            // calling thread's looper, so this must be called from a looper thread such as the
            // main thread. The view references are held until the callback runs.
            Handler().postDelayed({
                setBlurredBackground(this@PlayerInsightsFragment, bgView, overlayView)
            }, 500)
        }
    }


    override fun resetHelpIcon(event: Tooltip.CardStateEvent) {
        // Restores the default help icon when the tooltip card state changes. Nothing happens
        // while helpIcon is null.
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    // Falls back to "-1", the id of the "All" filter
    fun getSelectedFilterId(): String {
        // If selectedFilterWagonWheel is past the end of the list, for example before
        // populateFilters has run, this falls back to the "All" id instead of throwing.
        if(listOfFilter.size > selectedFilterWagonWheel) {
            return listOfFilter[selectedFilterWagonWheel].id
        }
        return "-1"
    }

    fun populateFilters() {
        // "All" is added first, so index 0 of listOfFilter always matches the "All" choice. Each
        // call appends again without clearing the list.
        listOfFilter.add(FilterModel("-1", "All", true))
        if (wagonWheelData?.wagonWheelPlayerFilter != null) {
            listOfFilter.addAll(wagonWheelData?.wagonWheelPlayerFilter!!)
        }
        val adapter = StatesAdapter(
            requireActivity(),
            R.layout.raw_player_insights, wagonWheelData!!.statistics
        )
        adapter.enabled = true
        recycleTop.adapter = adapter

        bindWagonWheel(wagonWheelData)
        // This is the same gate used for isLocked in setupViews. The lock overlay is animated only
        // for a logged-in non-pro user while scorecard insights are enabled. The !! throws if the
        // fragment is detached.
        if (activity?.let { isLegacyFlagOn(it) }!! && NorviRex.getInstance().premiumFeaturesSettings != null && NorviRex.getInstance().premiumFeaturesSettings?.scorecardInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 0) {
            showLockAnimation(layWagonWheelData, viewWagonWheelLock)
        }
    }

    fun getWicketDrawable(graphData: PlayingPositionGraph): Drawable? {
        // A null or non-positive totalWickets gives null, meaning no wicket icon. Counts of 2 to 6
        // get their own icon. A count of 1, or any count above 6, falls back to the single-wicket
        // icon.
        if (graphData.totalWickets != null && graphData.totalWickets!! > 0) {
            return when (graphData.totalWickets) {
                2 -> {
                    resources.getDrawable(R.drawable.ic_wicket_2_manhattan)
                }
                3 -> {
                    resources.getDrawable(R.drawable.ic_wicket_3_manhattan)
                }
                4 -> {
                    resources.getDrawable(R.drawable.ic_wicket_4_manhattan)

                }
                5 -> {
                    resources.getDrawable(R.drawable.ic_wicket_5_manhattan)

                }
                6 -> {
                    resources.getDrawable(R.drawable.ic_wicket_6_manhattan)

                }
                else -> {
                    resources.getDrawable(R.drawable.ic_wicket_1_manhattan)

                }
            }
        }
        return null
    }

}
