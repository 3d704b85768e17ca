/*
 * Hosts a two-page ViewPager of MediaFragment instances, one for photos and one for videos, linked
 * to a TabLayout. onViewCreated only adjusts which views are visible. The adapter, pages and tab
 * wiring are built on the first setMatchFilter call, so that call must come after the view exists.
 * Tab selection and a delayed post after setup both route into prepareFragment, which reads the
 * live page from TabPagerAdapter.getFragmentAt and starts that page's first load. photosFragment
 * and videosFragment also serve as "already loaded" markers shared across these calls.
 */
package app.model.pager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.norvirex.gcc.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.norvirex.norvirex.scorecard.MediaFragment

class MatchesFragment : Fragment(), TabLayout.OnTabSelectedListener {

    private var pagerAdapter: TabPagerAdapter? = null
    private var currentTab = 0
    private var matchFilter = 0

    private val requestCode = 501

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTabs()
        afterSetup()
    }

    fun afterSetup() {

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Set by prepareFragment once the photos page has been asked to load; while it is non-null,
     * later selections of that tab do not reload it.
     */
    var photosFragment: MediaFragment? = null

    var videosFragment: MediaFragment? = null

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moves the pager to the tapped tab, then loads that page if it has not been loaded yet; a
        // null tab throws here.
        requireView().findViewById<ViewPager>(R.id.pagerMatches)!!.currentItem = tab!!.position
        prepareFragment(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Do nothing
    }

    fun getCurrentTab(): Int {
        return currentTab
    }

    fun prepareFragment(tabPosition: Int) {
        // getFragmentAt returns null until the pager has instantiated that page. In that case type
        // is null, neither branch runs and nothing is cached, so the next call for that position
        // tries again.
        val type = (pagerAdapter?.getFragmentAt(tabPosition) as MediaFragment?)?.getMediaType()

        when (type) {
            "PHOTOS" -> {
                if (photosFragment == null) {
                    photosFragment =
                        (pagerAdapter?.getFragmentAt(tabPosition) as MediaFragment?)
                    photosFragment?.loadPhotos(null, null, true)
                }
            }
            "VIDEOS" -> {
                if (videosFragment == null) {
                    videosFragment =
                        (pagerAdapter?.getFragmentAt(tabPosition) as MediaFragment?)
                    videosFragment?.loadVideos(null, null, true)
                }
            }

        }
    }

    fun setMatchFilter(matchFilter: Int) {
        // The filter is read only when the two MediaFragments are created, so on later calls the
        // existing pages keep the filter they were built with.
        this.matchFilter = matchFilter
        setupTabs()
    }

    fun setupTabs() {

        // The first call builds the adapter, the pages and the tab wiring; later calls only
        // re-prepare the page currently shown.
        if (pagerAdapter == null) {
            pagerAdapter = TabPagerAdapter(
                childFragmentManager,
                requireView().findViewById<TabLayout>(R.id.tabLayoutMatches)!!.tabCount
            )
            requireView().findViewById<TabLayout>(R.id.tabLayoutMatches)!!.tabMode = TabLayout.MODE_FIXED
            pagerAdapter?.addFragment(
                MediaFragment.newInstance("PHOTOS", matchFilter),
                getString(R.string.tab_title_photos)
            )
            pagerAdapter?.addFragment(
                MediaFragment.newInstance("VIDEOS", matchFilter),
                getString(R.string.videos)
            )
            requireView().findViewById<ViewPager>(R.id.pagerMatches)!!
                .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tabLayoutMatches)))
            requireView().findViewById<ViewPager>(R.id.pagerMatches)!!.adapter =
                pagerAdapter
            // With two pages the limit is 2, so both pages stay instantiated and keep their
            // entries in the adapter's weak reference map.
            requireView().findViewById<ViewPager>(R.id.pagerMatches)!!.offscreenPageLimit =
                pagerAdapter?.count ?: 2
            requireView().findViewById<TabLayout>(R.id.tabLayoutMatches)!!.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pagerMatches))

            requireView().findViewById<TabLayout>(R.id.tabLayoutMatches)!!.addOnTabSelectedListener(this)
            // Delayed by 500 ms so the ViewPager has had time to instantiate its pages; run at
            // once, getFragmentAt could still return null and the first page would not load.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    prepareFragment(getCurrentTab())
                },
                500
            )
        } else {
            prepareFragment(requireView().findViewById<ViewPager>(R.id.pagerMatches)!!.currentItem)
        }
    }

    fun showTabs() {
        // Shows the tab strip and hides the offline notice, the collapsing toolbar and the top
        // row.
        requireView().findViewById<TabLayout>(R.id.tabLayoutMatches)!!.visibility = View.VISIBLE

        requireView().findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnr_top)!!.visibility = View.GONE
    }
}
