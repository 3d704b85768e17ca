package app.insights.compare

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.gcc.R
import com.norvirex.norvirex.R as NorviRexR
import app.tooltip.Tooltip
import app.tooltip.Tooltip.ToolTipAnimation
import app.tooltip.Tooltip.ToolTipPosition
import app.booking.InsightsHost

class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost,
    Tooltip.TooltipListener {

    var typeface: Typeface? = null
    var matchId: Int = 0
    var helpIcon: SquaredImageView? = null

    /**
     * Every view!! here throws if called before onCreateView has returned a view or after the view
     * is destroyed, so this must run only while the view exists.
     */
    fun initViews() {
        // A missing "match_id" extra leaves matchId at 0, so 0 is the value meaning no match was
        // passed.
        matchId = requireActivity().intent.getIntExtra("match_id", 0)
        // Loads the font once so every tooltip reuses the same Typeface; it must run before
        // showTooltip, which reads typeface and would otherwise pass null.
        typeface = Typeface.createFromAsset(
            requireActivity().getAssets(),
            getString(R.string.font_sourcesans_pro_regular)
        )

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        val layoutManager1 = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val layoutManager2 = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val layoutManager3 = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val layoutManager4 = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // Each RecyclerView needs its own LayoutManager instance, since one manager cannot be
        // attached to two lists at once; that is why a new one is built per list, even where
        // orientation matches.
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamABallWiseBoundaryPercentage).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBBallWiseBoundaryPercentage).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTypeOfWicketLegend).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamABestBatsman).layoutManager = layoutManager1
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBBestBatsman).layoutManager = layoutManager2
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamACaptaincyGrid).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBCaptaincyGrid).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamACaptaincyGridLegend).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBCaptaincyGridLegend).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamA).layoutManager = layoutManager3
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamB).layoutManager = layoutManager4
        // These lists sit inside the NestedScrollView, so their own nested scrolling is turned off
        // and the outer view takes all vertical scroll; otherwise a fling over a list would stop
        // at the list instead of moving the page.
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamABestBatsman).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBBestBatsman).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamA).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamB).isNestedScrollingEnabled = false

        // Info, share, video and filter icons all route to this fragment's onClick, which has to
        // tell them apart by view id.
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoQuickInsights).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoExtraGiven).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoTypeOfWickets).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBestBatsman).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBoundariesInOver).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBestFiveOver).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBallWiseBoundaryPercentage).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoCaptaincyGrid).setOnClickListener(this@InsightsFragment)

        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareQuickInsights).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareExtraGiven).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareTypeOfWickets).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBestBatsman).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBoundariesInOver).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBestFiveOver).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBallWiseBoundaryPercentage).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareCaptaincyGrid).setOnClickListener(this@InsightsFragment)

        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoQuickInsights).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoExtraGiven).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoTypeOfWickets).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBestBatsman).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBoundariesInOver).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBestFiveOver).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBallWiseBoundaryPercentage).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoCaptaincyGrid).setOnClickListener(this@InsightsFragment)

        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterExtraGiven).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterTypeOfWickets).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBestBatsman).setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBoundariesInOver).setOnClickListener(this@InsightsFragment)

        // Filter icons begin with tint state 0 before any filter has been chosen.
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterExtraGiven), 0)
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterTypeOfWickets), 0)
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBestBatsman), 0)
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBoundariesInOver), 0)

        view!!.findViewById<LinearLayout>(NorviRexR.id.layExtraGiven).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layTypeOfWickets).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestFiveOver).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBoundariesInOver).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestBatsman).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBallWiseBoundaryPercentage).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layCaptaincyGrid).visibility = View.INVISIBLE

        // Tag 1 is set on every section alongside INVISIBLE; revealVisibleSections, driven by
        // scroll, is presumably what reads it, so a section added here needs both the visibility
        // and the tag set together.
        view!!.findViewById<LinearLayout>(NorviRexR.id.layExtraGiven).tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layTypeOfWickets).tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestFiveOver).tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBoundariesInOver).tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestBatsman).tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBallWiseBoundaryPercentage).tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layCaptaincyGrid).tag = 1

        // Sections start INVISIBLE rather than GONE, so they keep their height; the scroll view
        // can therefore scroll to them, and each scroll change gives revealVisibleSections a
        // chance to show those now on screen. With GONE the content would collapse and later
        // sections could never be scrolled into view.
        view!!.findViewById<NestedScrollView>(NorviRexR.id.nestedScrollView).viewTreeObserver.addOnScrollChangedListener {
            revealVisibleSections()
        }
    }

    /**
     * sho is passed through as the fade animation duration. The clicked icon is kept in helpIcon
     * only when it is a SquaredImageView, so other anchors leave the previous value in place.
     */
    fun showTooltip(view: View, msg: String,  sho: Long) {
        if (view is SquaredImageView) {
            helpIcon = view
        }

        Tooltip.make(
            requireActivity(),
            Tooltip.Builder(101)
                .withStyleId(R.style.ToolTipLayout)
                .anchorTo(view, ToolTipPosition.BOTTOM)
                .animate(ToolTipAnimation.FADE,sho)
                .setCancelable(true)
                .text(msg)
                .listener(this@InsightsFragment)
                .arrow(false)
                .withArrow(true)
                .typeface(typeface)
                .build()
        ).show()
    }

}
