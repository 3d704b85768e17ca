/*
 * Shows one player's stats as a four-tab pager (batting, bowling, fielding, captain) and sends the
 * insights buttons to an insights screen, an alert dialog or an upgrade screen. The host calls
 * setPlayerStats with the filter values. That stores them, clears the per-tab page references and
 * calls setupTabs, which builds the pager once and on later calls rebinds the visible page.
 * bindTabFragment hands the stored filters to a page the first time it is bound after each
 * setPlayerStats. setPlayerStats touches the layout's views, so it must run after onViewCreated.
 */
package e.g.b.playerstats

import com.norvirex.norvirex.insights.GoProActivityKt
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.insights.compare.AlertDialogFragment
import app.model.pager.TabPagerAdapter
import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showWarningToast
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.gcc.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_player_stats.*

class PlayerStatsFragment2 : Fragment(), TabLayout.OnTabSelectedListener {
    private val requestCode = 501

    // Stays null until the first setupTabs; that method uses it to choose between building the
    // pager and rebinding a page.
    private var pagerAdapter: TabPagerAdapter? = null
    // Each of these four holds a page that has already received the current filters;
    // setPlayerStats resets all four to null.
    private var battingFragment: PlayerStatsFragment? = null
    private var bowlingFragment: PlayerStatsFragment? = null
    private var fieldingFragment: PlayerStatsFragment? = null
    private var captainFragment: PlayerStatsFragment? = null
    // Read only through getSelectedTab, so the delayed first bind uses this index (0, the batting
    // page).
    private var currentTab: Int = 0
    private var playerId = 0

    // These filter values are forwarded unchanged to each page's updateArguments.
    private var teamId: String? = null
    private var tournamentId: String? = null
    private var seriesId: String? = null
    private var matchInning: String? = null
    private var overs: String? = null
    private var year: String? = null
    private var totalCount: Int = 0
    private var matchType: String? = null
    private var associationId: String? = null
    private var matchCategory: String? = null

    private fun selectCurrentTab() {
        bindTabFragment(getSelectedTab())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player_stats, container, false)
    }

    override fun onStop() {

        // Cancels any pending request tagged get_team_profile before the fragment stops.
        ApiClient2.cancelCall("get_team_profile")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabLayout()
        bindClickListeners()
    }

    fun bindClickListeners() {
        btn_ViewInsights.setOnClickListener { onInsightsButtonClick(it) }
        // Both controls lead to the same insights handling.
        cardAnalyse.setOnClickListener { onAnalyseButtonClick(it) }
    }

    // Chooses where to go. A logged-out user gets a toast. A pro user on a valid device opens
    // insights unless the loaded profile has an empty insights list. A pro user on an invalid
    // device sees an alert dialog. A non-pro user viewing their own id opens insights. Anyone else
    // is sent to the upgrade screen.
    private fun onInsightsButtonClick(view: View?) {
        // start insights activity.
        try {
            // Logging failures are caught, so they never stop the navigation below.
            Analytics.getInstance(activity).logEvent("From_Player_Profile_Stats_Tab_To_Player_Insights")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (NorviRex.instance.isLoggedOut()) {
            activity!!.showWarningToast(getString(R.string.please_login_msg))
        } else {
            val user = NorviRex.instance.currentUser
            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    // Assumes the host activity is PlayerProfileActivity. A null profileData still
                    // opens insights; only loaded data with zero insights leads to the no-insights
                    // toast.
                    if ((activity as PlayerProfileActivity).profileData == null) {
                        val intent = Intent(activity, PlayerInsighsActivity::class.java)
                        intent.putExtra("playerId", playerId)
                        intent.putExtra("pro_from_tag", "StatsTab")
                        startActivity(intent)
                    } else if ((activity as PlayerProfileActivity).profileData != null && (activity as PlayerProfileActivity).profileData.insights.size > 0) {
                        val intent = Intent(activity, PlayerInsighsActivity::class.java)
                        intent.putExtra("pro_from_tag", "StatsTab")
                        intent.putExtra("playerId", playerId)
                        startActivity(intent)
                    } else {
                        val msg = getString(R.string.no_player_insights)
                        activity?.showWarningToast(msg)
                    }
                } else {
                    // The dialog is shown on the child fragment manager under the tag
                    // fragment_alert, with no title and cancelable.
                    val fragmentManager: FragmentManager = childFragmentManager
                    var alertFragment = AlertDialogFragment.newInstance()
                    alertFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    alertFragment.isCancelable = true
                    alertFragment.show(fragmentManager, "fragment_alert")
                }
            } else if (playerId == NorviRex.instance.currentUser.userId) {
                try {
                    Analytics.getInstance(activity).logEvent("my_performance_visit", "source", "player_profile_stats_tab", "is_pro", "" + (user.isPro == 1))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val intent = Intent(activity, PlayerInsighsActivity::class.java)
                intent.putExtra("playerId", playerId)
                intent.putExtra("pro_from_tag", "StatsTab")
                startActivity(intent)
            } else {
                // The upgrade screen gets the source tag, the type "player" and this player's id,
                // followed by the activity transition.
                val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                intent.putExtra("pro_from_tag", "PLAYER_STAT_PRO")
                intent.putExtra("isProFromType", "player")
                intent.putExtra("isProFromTypeId", playerId)
                startActivity(intent)
                AppUtils.startActivityTransition(activity, true)
            }
        }
    }

    private fun onAnalyseButtonClick(view: View) {
        // Triggers the insights button, so both entry points share the same checks and analytics.
        btn_ViewInsights.callOnClick()
    }

    // Looks up the adapter's page at tabPosition and matches its statType to one of the four
    // cached references. If the adapter or the page is missing, nothing happens. For example,
    // after setPlayerStats(7, …) selecting bowling caches that page and sends it id 7. Selecting
    // bowling again does nothing until the next setPlayerStats clears the cache.
    fun bindTabFragment(tabPosition: Int) {
        val adapterFragment = pagerAdapter?.getFragmentAt(tabPosition) as PlayerStatsFragment?
        when (adapterFragment?.statType) {
            "batting" -> {
                if (battingFragment == null) {
                    battingFragment = adapterFragment
                    adapterFragment?.updateArguments(playerId, teamId, tournamentId, seriesId, matchInning, overs, year, totalCount, matchType, associationId, matchCategory)
                }
            }

            "bowling" -> {
                if (bowlingFragment == null) {
                    bowlingFragment = adapterFragment
                    adapterFragment?.updateArguments(playerId, teamId, tournamentId, seriesId, matchInning, overs, year, totalCount, matchType, associationId, matchCategory)
                }
            }

            "fielding" -> {
                if (fieldingFragment == null) {
                    fieldingFragment = adapterFragment
                    adapterFragment?.updateArguments(playerId, teamId, tournamentId, seriesId, matchInning, overs, year, totalCount, matchType, associationId, matchCategory)
                }
            }

            "captain" -> {
                if (captainFragment == null) {
                    captainFragment = adapterFragment
                    adapterFragment?.updateArguments(playerId, teamId, tournamentId, seriesId, matchInning, overs, year, totalCount, matchType, associationId, matchCategory)
                }
            }
        }
    }

    // On the first call this builds the adapter, the tabs and their custom views. Later calls only
    // rebind the visible page.
    fun setupTabs() {
        if (pagerAdapter == null) {
            val fragmentManager = childFragmentManager
            pagerAdapter = TabPagerAdapter(fragmentManager, tabLayout.tabCount)

            tabLayout.tabMode = TabLayout.MODE_FIXED

            // The order of these calls fixes the page positions 0 to 3 that the statType lookup
            // and the tab indices rely on.
            pagerAdapter?.addFragment(PlayerStatsFragment.newInstance("batting"), getString(R.string.batting))
            pagerAdapter?.addFragment(PlayerStatsFragment.newInstance("bowling"), getString(R.string.bowling))
            pagerAdapter?.addFragment(PlayerStatsFragment.newInstance("fielding"), getString(R.string.fielding))
            pagerAdapter?.addFragment(PlayerStatsFragment.newInstance("captain"),getString(R.string.captain))

            leader_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
            leader_pager.adapter = pagerAdapter
            // Keeps every page retained instead of recreated when it scrolls out of view. Falls
            // back to 4 if the adapter is null.
            leader_pager.offscreenPageLimit = pagerAdapter?.count ?: 4
            // setupWithViewPager recreates the tabs from the adapter, so the custom views are set
            // after it.
            tabLayout.setupWithViewPager(leader_pager)
            tabLayout.addOnTabSelectedListener(this)


            lnrMainData.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))

            for (i in 0 until tabLayout.tabCount) {
                val tab = tabLayout.getTabAt(i)
                if (tab != null) {
                    tab.customView = pagerAdapter?.createTabView(i, requireActivity())
                }
            }

            // The first bind is deferred 500 ms on the main thread, so it runs later rather than
            // inside this call. It binds the index from getSelectedTab, not the pager position.
            Handler(Looper.getMainLooper()).postDelayed({ selectCurrentTab() }, 500)
        } else {
            // The caches were just cleared, so this sends the new filters to the visible page.
            // Other pages receive them when they are selected.
            bindTabFragment(leader_pager.currentItem)
        }
    }

    fun setPlayerStats(
        playerId: Int, teamId: String?, tournamentId: String?, seriesId: String?,
        matchInning: String?, overs: String?, year: String?, totalCount: Int, matchType: String?, associationId: String?, matchCategory: String?
    ) {
        this.playerId = playerId
        this.teamId = teamId
        this.tournamentId = tournamentId
        this.seriesId = seriesId
        this.matchInning = matchInning
        this.overs = overs
        this.year = year
        this.totalCount = totalCount
        this.matchType = matchType
        this.associationId = associationId
        this.matchCategory = matchCategory

        // Clearing these makes bindTabFragment send the new filters to every page again.
        battingFragment = null
        bowlingFragment = null
        fieldingFragment = null
        captainFragment = null

        setupTabs()
    }

    // Restores the grey background and black text. The !! throws if a custom tab view lacks
    // tvTabText.
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val view = tab?.customView

        if (view != null) {
            view.setBackgroundResource(R.drawable.round_corner_gray_fill)
            val tvTabText = view.findViewById<TextView>(R.id.tvTabText)
            tvTabText!!.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black_text))
        }
    }

    fun viewToBitmap(view: View): Bitmap? {
        return try {
            // The bitmap is 20 px taller than the view; for example, a 1080×600 view gives
            // 1080×620 with the extra rows left transparent. A zero width or height makes
            // createBitmap throw, which is caught and returns null.
            val bitmap = Bitmap.createBitmap(view.width, view.height + 20, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Returns null when there is no adapter or page. The !! throws if the page has no view or no
    // rtlStatData child.
    fun captureStatsBitmap(): Bitmap? {
        val currentFragment = pagerAdapter?.getFragmentAt(leader_pager.currentItem) as PlayerStatsFragment?
        return currentFragment?.let { viewToBitmap(it.view?.findViewById<View>(com.norvirex.norvirex.R.id.rtlStatData)!!) }
    }

    // Keeps the pager in step with the tab, binds that page's filters if needed, then applies the
    // green background and white text.
    override fun onTabSelected(tab: TabLayout.Tab) {
        leader_pager.currentItem = tab.position
        bindTabFragment(tab.position)


        val view = tab.customView
        if (view != null) {
            view.setBackgroundResource(R.drawable.round_corner_green_fill)
            val tvTabText = view.findViewById<TextView>(R.id.tvTabText)
            tvTabText!!.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        }

    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    fun getSelectedTab(): Int {
        return currentTab
    }

    fun getCurrentFragmentName(): String {
        // When pagerAdapter is null, the nullable toString yields the text "null" rather than
        // throwing.
        return pagerAdapter?.getPageTitle(leader_pager.currentItem).toString()
    }

    fun setupTabLayout() {
        // Hides the top card and shows the tab strip on a white background.
        card_top.visibility = View.GONE
        tabLayout.visibility = View.VISIBLE

        tabLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
    }

    companion object
}
