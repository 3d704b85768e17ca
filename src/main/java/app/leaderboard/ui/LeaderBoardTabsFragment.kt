/*
 * Hosts a three-page leaderboard pager for batting, bowling and fielding, linked to a TabLayout
 * with custom tab views. Filters arrive through applyFilters and are kept here. loadPage pushes
 * the ball type, the page's own filter and the shared year, over and location filters into a
 * page's LeaderBoardFragment the first time that page is loaded. After that, loadPage only
 * refreshes the page's banner until applyFilters clears the cached page references. A tab
 * selection moves the pager, loads the page 500 ms later, restyles the tab and logs an analytics
 * event. onViewCreated must run styleTabLayout and setupTabs before any page can load.
 */
package app.leaderboard.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.core.main.Analytics
import app.model.pager.PlayerStatType
import app.model.pager.TabPagerAdapter
import app.booking.api.ApiClient2
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt
import com.google.android.material.tabs.TabLayout
import java.util.Locale

class LeaderBoardTabsFragment : Fragment(), TabLayout.OnTabSelectedListener {

    /**
     * Created in setupTabs, so loadPage's !! requires the view to have been set up first.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * The cached page fragments are set by loadPage. A null entry means filters have not yet been
     * pushed to that page since the last applyFilters.
     */
    private var battingFragment: LeaderBoardFragment? = null
    private var bowlingFragment: LeaderBoardFragment? = null
    private var fieldingFragment: LeaderBoardFragment? = null
    /**
     * Passed unchanged to every page and reported in tab analytics.
     */
    private var ballType: String? = null
    /**
     * The batting, bowling and fielding filters each apply to their own page only.
     */
    private var battingFilter: FilterModel? = null
    private var bowlingFilter: FilterModel? = null
    private var fieldingFilter: FilterModel? = null
    /**
     * The year, over, country, state and city filters are shared by all three pages.
     */
    private var yearFilter: FilterModel? = null
    private var overFilter: FilterModel? = null
    private var countryFilter: FilterModel? = null
    private var stateFilter: FilterModel? = null
    private var cityFilter: FilterModel? = null
    private val requestCode = 501
    /**
     * Bound to the main looper for delayed page loads, and cleared in onDestroyView so no load
     * runs after the view is gone.
     */
    private val tabHandler = Handler(Looper.getMainLooper())

    /**
     * Pages are added in batting, bowling, fielding order, which gives indices 0, 1 and 2. Those
     * indices are the ones loadPage and getCurrentFilterName switch on.
     */
    fun setupTabs() {
        val tabsCount = requireView().findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        pagerAdapter = TabPagerAdapter(childFragmentManager, tabsCount)
        requireView().findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED

        pagerAdapter?.addFragment(LeaderBoardFragment.newInstance(PlayerStatType.BATTING), getString(com.norvirex.gcc.R.string.batting))
        pagerAdapter?.addFragment(LeaderBoardFragment.newInstance(PlayerStatType.BOWLING), getString(com.norvirex.gcc.R.string.bowling))
        pagerAdapter?.addFragment(LeaderBoardFragment.newInstance(PlayerStatType.FIELDING), getString(com.norvirex.gcc.R.string.fielding))

        requireView().findViewById<ViewPager>(R.id.leader_pager)!!.apply {
            // Keeps the tab indicator in step when the user swipes between pages.
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById(R.id.tabLayout)))
            adapter = pagerAdapter
            // Setting the limit to the page count (3) keeps every page alive, so cached fragment
            // references stay attached while switching tabs.
            offscreenPageLimit = pagerAdapter!!.count
        }

        requireView().findViewById<TabLayout>(R.id.tabLayout)!!.apply {
            // setupWithViewPager builds tabs from the adapter's pages, so the custom tab views are
            // assigned after it.
            setupWithViewPager(requireView().findViewById(R.id.leader_pager))
            addOnTabSelectedListener(this@LeaderBoardTabsFragment)
            for (i in 0 until tabCount) getTabAt(i)?.customView = pagerAdapter?.createTabView(i, requireActivity())
        }
    }


    fun setBallType(ballType: String?) {
        this.ballType = ballType
    }

    fun reloadCurrentPage() {
        // Because this goes through loadPage, an already cached page only gets
        // notifyActivityBanner and its filters are not pushed again.
        loadPage(requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem)
    }

    fun applyFilters(
        battingFilter: FilterModel?,
        bowlingFilter: FilterModel?,
        fieldingFilter: FilterModel?,
        yearFilter: FilterModel?,
        overFilter: FilterModel?,
        countryFilter: FilterModel?,
        stateFilter: FilterModel?,
        cityFilter: FilterModel?
    ) {
        // Returns without storing anything when the fragment is not attached, since requireView
        // would fail.
        if (!isAdded) return
        // Every filter is replaced, including with null, so callers must pass the full set each
        // time.
        this.battingFilter = battingFilter
        this.bowlingFilter = bowlingFilter
        this.fieldingFilter = fieldingFilter
        this.yearFilter = yearFilter
        this.overFilter = overFilter
        this.countryFilter = countryFilter
        this.stateFilter = stateFilter
        this.cityFilter = cityFilter

        // reset cached fragments so new filters take effect
        battingFragment = null
        bowlingFragment = null
        fieldingFragment = null

        // Only the visible page is reloaded now. The other pages receive the new filters when
        // their tab is next selected.
        loadPage(requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem)
    }

    companion object Factory {
        /**
         * The ball type is set on the new instance before it is attached, so it is in place when
         * loadPage first runs.
         */
        fun newInstance(ballType: String?): LeaderBoardTabsFragment {
            val frag = LeaderBoardTabsFragment()
            frag.setBallType(ballType)
            return frag
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Sets the pager first, so the later getCurrentFilterName call in the analytics block
        // reads the newly selected page.
        requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem = tab.position
        // The log line requires the host activity to be a GlobalLeaderBoardActivityKt containing a
        // pager view, and the cast fails under any other host.
        app.logging.core.Logger2.d("onTabSelected err ${tab.position}  ${(activity as GlobalLeaderBoardActivityKt).findViewById<ViewPager>(R.id.pager)!!.currentItem}")
        // The load runs 500 ms later on the main looper. Quick tab switches queue several loads,
        // and each load falls back to notifyActivityBanner once its page is cached.
        tabHandler.postDelayed({
            selectTabPage(tab)
        }, 500)

        // Change background and text color for selected tab
        val tabView = tab.customView
        // Tabs without a custom view keep their default look.
        if (tabView != null) {
            tabView.setBackgroundResource(com.norvirex.gcc.R.drawable.round_corner_green_fill)

            val tabText = tabView.findViewById<com.norvirex.android.view.TextView>(com.norvirex.gcc.R.id.tvTabText)
            tabText!!.setTextColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.white))
        }


        // Analytics errors are caught and printed, so they cannot interrupt tab selection. The tab
        // name is uppercased using the default locale.
        try {
            Analytics.getInstance(activity).logEvent(
                "ch_leaderboard_tab_visit",
                arrayOf(
                    "tabName",
                    tab.text.toString().uppercase(Locale.getDefault()),
                    "ballType",
                    ballType,
                    "year",
                    yearFilter?.name,
                    "country",
                    countryFilter?.name,
                    "state",
                    stateFilter?.name,
                    "city",
                    cityFilter?.name,
                    "over",
                    overFilter?.name,
                    "career",
                    getCurrentFilterName()
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reverses the selected styling, returning the tab to the gray fill and black text.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Reset background and text color for unselected tab
        val tabView = tab?.customView
        if (tabView != null) {
            tabView.setBackgroundResource(com.norvirex.gcc.R.drawable.round_corner_gray_fill)

            val tabText = tabView.findViewById<com.norvirex.android.view.TextView>(com.norvirex.gcc.R.id.tvTabText)
            tabText!!.setTextColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.black_text))
        }

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // no-op
    }

    private fun selectTabPage(tab: TabLayout.Tab) {
        loadPage(tab.position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?) =
        inflater.inflate(com.norvirex.gcc.R.layout.fragment_player_stats, container, false)

    override fun onStop() {
        // Cancels pending ApiClient2 requests with this tag whenever the fragment stops.
        ApiClient2.cancelRequests("get_team_profile") // Pass tag
        super.onStop()
    }

    override fun onDestroyView() {
        tabHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls read views through requireView, so they run after super.onViewCreated.
        styleTabLayout()
        setupTabs()
    }

    fun getCurrentFilterName(): String? {

        // Maps the current page to its own filter's name. For example, page 1 returns
        // bowlingFilter?.name, which is null when no bowling filter is set, and any index outside
        // 0..2 returns an empty string.
        return when (requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem) {
            0 -> {
                battingFilter?.name
            }

            1 -> {
                bowlingFilter?.name
            }

            2 -> {
                fieldingFilter?.name
            }

            else -> {
                ""
            }

        }
    }

    fun getCurrentPage(): Int {
        // Returns 0 when not attached, which looks the same as the batting page.
        if (!isAdded) return 0
        return requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem
    }

    fun getCurrentBitmap(): Bitmap? {
        try {
            // A bitmap is returned only for the current page when that page has been cached by
            // loadPage. Any other case, or any exception, gives null.
            if (requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem == 0 && battingFragment != null) {
                return battingFragment!!.createShareBitmap()
            }

            if (requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem == 1 && bowlingFragment != null) {
                return bowlingFragment!!.createShareBitmap()
            }

            if (requireView().findViewById<ViewPager>(R.id.leader_pager)!!.currentItem == 2 && fieldingFragment != null) {
                return fieldingFragment!!.createShareBitmap()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun styleTabLayout() {


        // Hides card_top and shows the tab strip with a white background.
        requireView().findViewById<CardView>(R.id.card_top)!!.visibility = View.GONE
        requireView().findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.VISIBLE
        requireView().findViewById<TabLayout>(R.id.tabLayout)!!.apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    com.norvirex.gcc.R.color.white
                )
            )
        }

    }

    fun loadPage(pos: Int) {
        // For example, the first call with pos 1 fetches adapter page 1 and pushes ballType,
        // bowlingFilter and the five shared filters. Later calls with 1 only call
        // notifyActivityBanner until applyFilters resets bowlingFragment, and positions outside
        // 0..2 do nothing.
        when (pos) {
            0 -> {
                if (battingFragment == null) {
                    // If getFragmentAt yields null, the cache stays null and the next call tries
                    // again.
                    battingFragment = pagerAdapter!!.getFragmentAt(pos) as LeaderBoardFragment?
                    battingFragment?.applyFilters(
                        ballType,
                        battingFilter,
                        yearFilter,
                        overFilter,
                        countryFilter,
                        stateFilter,
                        cityFilter
                    )
                } else {
                    battingFragment?.notifyActivityBanner()
                }
            }

            1 -> {
                if (bowlingFragment == null) {
                    bowlingFragment = pagerAdapter!!.getFragmentAt(pos) as LeaderBoardFragment?

                    bowlingFragment?.applyFilters(
                        ballType,
                        bowlingFilter,
                        yearFilter,
                        overFilter,
                        countryFilter,
                        stateFilter,
                        cityFilter
                    )
                } else {
                    bowlingFragment?.notifyActivityBanner()
                }
            }

            2 -> {
                if (fieldingFragment == null) {
                    fieldingFragment = pagerAdapter!!.getFragmentAt(pos) as LeaderBoardFragment?

                    fieldingFragment?.applyFilters(
                        ballType,
                        fieldingFilter,
                        yearFilter,
                        overFilter,
                        countryFilter,
                        stateFilter,
                        cityFilter
                    )
                } else {
                    fieldingFragment?.notifyActivityBanner()
                }
            }
        }
    }

    fun getYearFilter(): FilterModel? {
        return yearFilter
    }
}
