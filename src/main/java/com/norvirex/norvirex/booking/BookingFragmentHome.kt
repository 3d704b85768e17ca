package com.norvirex.norvirex.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.booking.SearchResultsFragment
import app.model.pager.TabPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/** The ecosystem home: a tab per service listing its providers (the search results of that type, with no text); the filter narrows it to one service. */
class BookingFragmentHome : Fragment(), TabLayout.OnTabSelectedListener, SortByDialogFragmentKt.SortByListener {
    /** Each tab's ecosystem type and its search type code, in the global search's ecosystem tab order. */
    private val types = arrayOf("SCORER" to "11", "UMPIRE" to "6", "GROUND" to "8", "COMMENTATOR" to "12",
        "ORGANISER" to "10", "ACADEMY" to "7", "SHOP" to "9", "LIVE_STREAM_PROVIDER" to "13")
    private val titles = intArrayOf(R.string.scorer, R.string.umpire, R.string.grounds, R.string.commentator,
        R.string.organizers, R.string.academies, R.string.shops_tab, R.string.live_streamer)
    private var pagerAdapter: TabPagerAdapter? = null
    private val loadedTabs = HashSet<Int>()
    private var pendingType: String? = null
    private var filterValue = ""
    var filterCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_booking_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = TabPagerAdapter(childFragmentManager, types.size)
        types.forEachIndexed { i, t -> pagerAdapter!!.addFragment(SearchResultsFragment.newInstance(t.second), getString(titles[i])) }
        val pager = view.findViewById<ViewPager>(R.id.viewPager)!!
        pager.offscreenPageLimit = types.size
        pager.adapter = pagerAdapter
        val tabs = view.findViewById<TabLayout>(R.id.tabLayout)!!
        tabs.setupWithViewPager(pager)
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        tabs.addOnTabSelectedListener(this)
        pendingType?.let { selectEcosystemType(it) }
        loadTab(pager.currentItem)
    }

    /** Lists the tab's providers once, when its page is first shown (its view may come a layout pass later). */
    private fun loadTab(position: Int) {
        val page = pagerAdapter?.getFragmentAt(position) as? SearchResultsFragment ?: return
        if (page.view == null) {
            view?.postDelayed({ if (isAdded) loadTab(position) }, 50)
        } else if (loadedTabs.add(position)) {
            page.search("", true)
        }
    }

    /** Opens the tab of a type given as its ecosystem type, search code or tab title; other types stay on the current tab. */
    fun selectEcosystemType(type: String?) {
        if (type.isNullOrEmpty()) return
        val pager = view?.findViewById<ViewPager>(R.id.viewPager)
        if (pager == null) {
            pendingType = type
            return
        }
        pendingType = null
        val index = types.indices.firstOrNull {
            types[it].first.equals(type, true) || types[it].second == type || getString(titles[it]).equals(type, true)
        } ?: return
        pager.currentItem = index
        loadTab(index)
    }

    /** The search type code of the tab shown (the global search opens on the same tab). */
    fun currentTabName(): String = types[view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0].second

    fun openFilter() {
        val args = Bundle()
        args.putString("dialog_title", getString(R.string.filter))
        args.putParcelableArrayList("filter_data_list", ArrayList(types.indices.map { TitleValueModel(getString(titles[it]), types[it].second, types[it].first) }))
        args.putString("selectedFilter", filterValue)
        val dialog = SortByDialogFragmentKt.newInstance()
        dialog.arguments = args
        dialog.show(childFragmentManager, "ecosystem_filter")
    }

    /** One service chosen: only its list shows (the tabs hide); none: all tabs again. */
    override fun onSortSelected(filter: TitleValueModel?) {
        filterValue = filter?.value ?: ""
        filterCount = if (filter == null) 0 else 1
        view?.findViewById<TabLayout>(R.id.tabLayout)?.visibility = if (filter == null) View.VISIBLE else View.GONE
        selectEcosystemType(filter?.value)
        (activity as? EcosystemListingActivityKt)?.refreshFilterCount()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        loadTab(tab?.position ?: return)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
