/*
 * Runs a search screen where the text in the toolbar field is sent to a pager of
 * SearchResultsFragment tabs, one tab per entry in searchTabs. initFromIntent reads either an
 * https deep link or intent extras to choose a mode (searchType) and a starting tab, then either
 * builds a fixed tab list locally or fetches tabs, recent searches and trending searches from the
 * server. Typing, the keyboard search action and taps on recent or trending entries all lead to
 * startSearch, which clears the cached fragment references and, after a short timer, shows the
 * results panel and calls selectTab. selectTab asks the fragment on the chosen page to search the
 * current text once per query, and searchState decides what the toolbar's cross button does next.
 */
package com.norvirex.norvirex

import com.norvirex.norvirex.team.ArrangeMatchActivityKt
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.main.Analytics
import app.booking.BaseActivity2
import app.booking.SearchResultsFragment
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.model.pager.TabPagerAdapter
import com.norvirex.android.chipcloud.ChipListener
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.chipcloud.ChipCloud
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationActivity
import com.norvirex.norvirex.marketplace.adapter.RecentSearchAdapterKt
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TrendingModel
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt
import com.norvirex.norvirex.user.BarcodeScannerActivityKt
import com.norvirex.norvirex.user.ConnectionsActivityKt
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Activity that also listens to its own TabLayout, so tab selection both restyles the tab and
 * triggers the lazy per-tab search in selectTab.
 */
class GlobalSearchActivityV1 : BaseActivity2(), TabLayout.OnTabSelectedListener {

    /**
     * City passed to the news chip in buildTrendingItems; resolved once in initFromIntent from the
     * extra, the current user or a stored pref.
     */
    private var cityId: Int = 0

    // 0 = the cross button opens the QR scanner, 1 = it starts a search, otherwise it clears the search
    var searchState = 0
    /**
     * One cached fragment per result type. A non-null field means that type has already been asked
     * to search the current query, so selectTab skips it; clearFragmentRefs resets all of them
     * before each new search.
     */
    private var playerFragment: SearchResultsFragment? = null
    private var teamFragment: SearchResultsFragment? = null
    private var tournamentFragment: SearchResultsFragment? = null
    private var matchFragment: SearchResultsFragment? = null
    private var tabFragment5: SearchResultsFragment? = null
    private var umpireFragment: SearchResultsFragment? = null
    private var scorerFragment: SearchResultsFragment? = null
    private var commentatorFragment: SearchResultsFragment? = null
    private var academyFragment: SearchResultsFragment? = null
    private var groundFragment: SearchResultsFragment? = null
    private var shopFragment: SearchResultsFragment? = null
    private var organizerFragment: SearchResultsFragment? = null
    private var tabFragment13: SearchResultsFragment? = null
    private var tabFragment14: SearchResultsFragment? = null
    private var tabFragment15: SearchResultsFragment? = null
    /**
     * Built in setupTabs; stays null until tabs exist, which findTabIndex and the selectTab lookup
     * both rely on.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Read from the "extra_select_tournament" extra in initFromIntent.
     */
    private var selectTournament = false
    /**
     * Set only after loadRecentSearches gets a non-empty list; the item click handler returns
     * early while it is null.
     */
    var recentAdapter: RecentSearchAdapterKt? = null
    var trendingAdapter: TrendingSearchAdapterKt? = null
    /**
     * When true, startSearch accepts an empty query instead of showing the validation toast; every
     * handler in this class sets it to false before calling startSearch.
     */
    private var forceSearch = false
    /**
     * A cancelled java.util.Timer cannot schedule again, so searchTimer is replaced with a new
     * Timer each time startSearch cancels it.
     */
    private var suggestionTimer = Timer()
    private var searchTimer = Timer()
    /**
     * Milliseconds startSearch waits before showing results and calling selectTab.
     */
    private val searchDelay = 500L
    /**
     * Chip list shown in the chip cloud; the chip listener maps tapped indices back into this
     * list, so its order must match the index rules in buildTrendingItems.
     */
    val trendingItems = ArrayList<TrendingModel>()
    /**
     * Tab definitions in page order: text is the tab label and type is the code passed to
     * SearchResultsFragment.newInstance and matched against selectedTabName.
     */
    var searchTabs = ArrayList<TitleValueModel>()
    /**
     * Mode of the screen, from the intent extra or set to "cricInsights" by a deep link; an empty
     * value means the general search with QR scanning, categories and suggestions.
     */
    private var searchType: String = ""
    /**
     * Type code of the tab to open first; setupTabs turns it into a page index, and an unmatched
     * value leaves page 0.
     */
    private var selectedTabName: String = ""

    /**
     * initFromIntent must run before setupListeners because it sets searchType and the toolbar
     * state that the listeners later read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.global_search_screen)
        initFromIntent()
        setupListeners()
    }

    private fun selectTab(position: Int) {

        // Outside cricInsights mode nothing happens while the results panel is hidden or the field
        // is empty; this also ignores tab changes during the startSearch delay, since startSearch
        // hides the panel until its timer fires.
        if (!(searchType == "cricInsights") && (findViewById<RelativeLayout>(R.id.mainLayoutForTab)!!.visibility == View.GONE || !AppUtils.hasText(
                findViewById<EditText>(R.id.edt_tool_search)
            ))
        )
            return

        // In cricInsights mode with an empty field the cross stays a search button (1); otherwise
        // results are showing, so the cross becomes a clear button (2).
        searchState =
            if (searchType == "cricInsights" && !AppUtils.hasText(findViewById<EditText>(R.id.edt_tool_search))) 1 else 2
        findViewById<RelativeLayout>(R.id.mainLayoutForTab)!!.visibility = View.VISIBLE
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = position

        // The fragment is read from the adapter by page position, so the page must already be
        // current for the right type to be found.
        val fragment = pagerAdapter?.getFragmentAt(position)

        // Each branch handles one type code: the first time a type is selected after a search, its
        // fragment is cached and, if attached to an activity, told to search the current text.
        // Example: after searching "abc", picking the "2" tab calls search("abc", true) once;
        // selecting that tab again does nothing until startSearch clears the cache.
        if (fragment is SearchResultsFragment) {
            val type = fragment

            val query: String = findViewById<EditText>(R.id.edt_tool_search)!!.text.toString()
            if (type.type.equals("2")) {
                if (playerFragment == null) {
                    playerFragment = type
                    // The reference is stored even when the fragment has no activity, so in that
                    // case it is not asked again until clearFragmentRefs runs.
                    if (type.activity != null) playerFragment?.search(query, true)
                }
            } else if (type.type.equals("1")) {
                if (teamFragment == null) {
                    teamFragment = type
                    if (type.activity != null) teamFragment?.search(query, true)
                }
            } else if (type.type.equals("3")) {
                if (tournamentFragment == null) {
                    tournamentFragment = type
                    if (type.activity != null) tournamentFragment?.search(query, true)
                }
            } else if (type.type.equals("4")) {
                if (matchFragment == null) {
                    matchFragment = type
                    if (type.activity != null) matchFragment?.search(query, true)
                }
            } else if (type.type.equals("5")) {
                if (tabFragment5 == null) {
                    tabFragment5 = type
                    if (type.activity != null) tabFragment5?.search(query, true)
                }
            } else if (type.type.equals("6")) {
                if (umpireFragment == null) {
                    umpireFragment = type
                    if (type.activity != null) umpireFragment?.search(query, true)
                }
            } else if (type.type.equals("11")) {
                if (scorerFragment == null) {
                    scorerFragment = type
                    if (type.activity != null) scorerFragment?.search(query, true)
                }
            } else if (type.type.equals("12")) {
                if (commentatorFragment == null) {
                    commentatorFragment = type
                    if (type.activity != null) commentatorFragment?.search(query, true)
                }
            } else if (type.type.equals("7")) {
                if (academyFragment == null) {
                    academyFragment = type
                    if (type.activity != null) academyFragment?.search(query, true)
                }
            } else if (type.type.equals("8")) {
                if (groundFragment == null) {
                    groundFragment = type
                    if (type.activity != null) groundFragment?.search(query, true)
                }
            } else if (type.type.equals("9")) {
                if (shopFragment == null) {
                    shopFragment = type
                    if (type.activity != null) shopFragment?.search(query, true)
                }
            } else if (type.type.equals("10")) {
                if (organizerFragment == null) {
                    organizerFragment = type
                    if (type.activity != null) organizerFragment?.search(query, true)
                }
            } else if (type.type.equals("13")) {
                if (tabFragment13 == null) {
                    tabFragment13 = type
                    if (type.activity != null) tabFragment13?.search(query, true)
                }
            } else if (type.type.equals("14")) {
                if (tabFragment14 == null) {
                    tabFragment14 = type
                    if (type.activity != null) tabFragment14?.search(query, true)
                }
            } else if (type.type.equals("15")) {
                if (tabFragment15 == null) {
                    tabFragment15 = type
                    if (type.activity != null) tabFragment15?.search(query, true)
                }
            }
        }
    }

    /**
     * Builds the pager from searchTabs and links it to the TabLayout; both the locally built lists
     * and the server list pass through here.
     */
    private fun setupTabs() {
        val tabCount: Int = findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabCount)
        var targetTabIdx = 0
        // Adds one SearchResultsFragment per tab and remembers the index whose type equals
        // selectedTabName; if several match, the last one wins, and with none the pager opens on
        // page 0.
        for (j in searchTabs.indices) {
            pagerAdapter?.let {
                val searchResultsFragment = SearchResultsFragment.newInstance(searchTabs[j].type)
                it.addFragment(searchResultsFragment, searchTabs[j].text)
            }
            if (selectedTabName == searchTabs[j].type) {
                targetTabIdx = j
            }
        }
        findViewById<ViewPager>(R.id.viewPager)!!.adapter = pagerAdapter
        // State saving is turned off for the pager, so its pages are rebuilt from searchTabs
        // rather than restored.
        findViewById<ViewPager>(R.id.viewPager)!!.isSaveEnabled = false
        findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        // Keeping every page off screen alive lets fragments cached by selectTab stay attached
        // while the user moves between tabs.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = pagerAdapter!!.count
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)

        // setupWithViewPager fills the TabLayout from the adapter's titles, so the custom views
        // below can only be set after this call.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout)!!.tabGravity = TabLayout.GRAVITY_CENTER
        // More than three tabs switch to scrolling; for example the seven ecosystem tabs scroll
        // while three tabs share the width.
        if ((pagerAdapter?.count ?: 0) > 3) {
            findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED
        }
        val count = findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        for (i in 0 until count) {
            val tab = findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(i)
            if (tab != null)
                tab.setCustomView(pagerAdapter?.createTabView(i, this))
        }
        // Setting the page last lets the tab listener added above react to the starting tab.
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = targetTabIdx

    }
    /**
     * Restores the gray look of a tab that loses selection; onTabSelected applies the green look.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        val tabView = tab.customView
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.round_corner_gray_fill)
            val titleTextView = tabView.findViewById<TextView>(R.id.tvTabText)
            titleTextView!!.setTextColor(
                ContextCompat.getColor(
                    this, R.color.black_text
                )
            )
        }
    }

    /**
     * Forgets every cached fragment so that the next selectTab on each type searches again with
     * the new text.
     */
    private fun clearFragmentRefs() {
        playerFragment = null
        teamFragment = null
        tournamentFragment = null
        matchFragment = null
        tabFragment5 = null
        umpireFragment = null
        scorerFragment = null
        commentatorFragment = null
        academyFragment = null
        groundFragment = null
        shopFragment = null
        organizerFragment = null
        tabFragment13 = null
        tabFragment14 = null
        tabFragment15 = null
    }

    /**
     * Entry point for every user-started search: checks the text, resets per-query state and
     * defers the actual tab search by searchDelay.
     */
    private fun startSearch(position: Int) {

        // An empty field only shows the validation message unless forceSearch is set.
        if (AppUtils.isStringEmpty(findViewById<EditText>(R.id.edt_tool_search)!!.text.toString()) && !forceSearch) {
            val query: String = getString(R.string.search_validation)
            showSuccessToast(this, query)
            return
        }

        // Clearing the cache here makes each tab search the new query when it is next selected.
        clearFragmentRefs()
        searchTimer.cancel()
        searchTimer = Timer()
        findViewById<TextView>(R.id.txt_error)!!.visibility = View.GONE
        // Hiding the panel now makes selectTab return early for tab events that arrive before the
        // timer fires.
        findViewById<RelativeLayout>(R.id.mainLayoutForTab)!!.visibility = View.GONE
        AppUtils.hideSoftKeyboard(this@GlobalSearchActivityV1)
        // TimerTask runs on the timer's background thread, so all view work is posted back with
        // runOnUiThread.
        searchTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    findViewById<RecyclerView>(R.id.rvQuickSearch)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.GONE
                    // The panel is shown again before selectTab, whose guard returns early while
                    // it is hidden.
                    findViewById<RelativeLayout>(R.id.mainLayoutForTab)!!.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_tool_cross)!!
                        .setImageResource(R.drawable.ic_clear_enabled)
                    selectTab(position)
                }
            }
        }, searchDelay)
    }

    /**
     * Sets the hint for the current searchType after the field is cleared; the fallback branch
     * also shows the categories block for the general mode.
     */
    private fun updateSearchHint() {
        if (searchType == "ecosystem") {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_ecosystem_hint)
        } else if (searchType == "cricInsights") {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_cric_insights_hint)
        } else if (searchType.equals(getString(R.string.title_tournament), ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_tournaments_hint)
        } else if (searchType.equals(getString(R.string.tab_title_matches), ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_matches_hint)
        } else if (searchType.equals(getString(R.string.fr_players), ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.search_player)
        } else if (searchType.equals(getString(R.string.title_teams), ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint = getString(R.string.search_team)
        } else {
            findViewById<RelativeLayout>(R.id.rtlCategories)!!.visibility = View.VISIBLE
            findViewById<EditText>(R.id.edt_tool_search)!!.hint = getString(R.string.global_search_hint)
        }
    }

    /**
     * The home button closes the screen with the slide animation, and the item is still passed to
     * the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) AppUtils.finishWithSlide(this)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels network calls tagged "global_search" and both timers so no pending search or reply
     * touches the views after the screen stops.
     */
    override fun onStop() {
        ApiClient2.cancelRequests("global_search")
        suggestionTimer.cancel()
        searchTimer.cancel()
        super.onStop()
    }

    /**
     * For logged-out users the recent section is just hidden; otherwise it is hidden only after
     * the server reports success, and an error leaves it visible.
     */
    private fun clearRecentSearches() {
        if (NorviRex.getInstance().isLoggedOut()) {
            findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.GONE
            return
        }
        ApiClient2.call(
            "clearRecentSearch",
            NorviRex.apiService.clearRecentSearch(
                AppUtils.getAuthHeader(this),
                NorviRex.getInstance().accessToken2
            ), object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, jsonResponse: BaseResponse?) {
                    err?.let {
                        Logger2.d("err ${it.message}")
                        return
                    }
                    findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.GONE
                }
            }
        )
    }

    /**
     * Wires the toolbar field, the cross and back buttons, the scan link and the recent and
     * trending lists; every path that searches goes through startSearch.
     */
    private fun setupListeners() {
        findViewById<TextView>(R.id.tvScanCode)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            AppUtils.getDrawableCompat(R.drawable.ic_qr_code_red_18, this),
            null,
            null,
            null
        )

        findViewById<EditText>(R.id.edt_tool_search)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                val length: Int = findViewById<EditText>(R.id.edt_tool_search)!!.text.toString().length
            }

            // Any edit turns the cross into a search button (searchState 1). Text of two
            // characters or fewer also hides results and the error, for example while typing "ab".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val s1 = s.toString()
                val s1Min3 = s1.length <= 2
                if (s1Min3) {
                    findViewById<RelativeLayout>(R.id.mainLayoutForTab)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.txt_error)!!.visibility = View.GONE
                }
                findViewById<ImageView>(R.id.img_tool_cross)!!.setImageResource(R.drawable.search_btn)
                searchState = 1
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // The keyboard search action searches on the page currently shown, and consuming the event
        // keeps the keyboard from also handling it.
        findViewById<EditText>(R.id.edt_tool_search)!!.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                forceSearch = false
                startSearch(findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
                handled = true
            }
            handled
        }

        findViewById<ImageView>(R.id.img_tool_back)!!.setOnClickListener { v ->
            AppUtils.hideKeyboard(this, v)
            onBackPressed()
        }

        // searchState picks the action: 0 opens the scanner, 1 searches, any other value clears
        // the query.
        findViewById<ImageView>(R.id.img_tool_cross)!!.setOnClickListener { v ->
            when (searchState) {
                0 -> {
                    val intent =
                        Intent(this@GlobalSearchActivityV1, BarcodeScannerActivityKt::class.java)
                    intent.putExtra("isPlayer", true)
                    intent.putExtra("barcodeScanType", "globalScan")
                    startActivity(intent)
                    AppUtils.slideInNext(this@GlobalSearchActivityV1, true)
                }

                1 -> {
                    forceSearch = false
                    startSearch(findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
                }

                else -> {
                    // Clearing resets the cache and empties the field, which also fires the text
                    // watcher; in general mode (empty searchType) the button then goes back to QR
                    // scanning and the recent list is refreshed.
                    clearFragmentRefs()
                    findViewById<EditText>(R.id.edt_tool_search)!!.setText("")
                    searchState = 1

                    findViewById<ImageView>(R.id.img_tool_cross)!!.setImageResource(R.drawable.search_btn)
                    AppUtils.showKeyboard(this@GlobalSearchActivityV1, v)
                    findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.VISIBLE
                    if (AppUtils.isStringEmpty(searchType)) {
                        searchState = 0
                        findViewById<ImageView>(R.id.img_tool_cross)!!.setImageResource(R.drawable.ic_qr_code_icon_gray_24)
                        loadRecentSearches()
                    }
                    updateSearchHint()
                }
            }
        }

        // Opens the same scanner with the same extras as the cross button in state 0.
        findViewById<TextView>(R.id.tvScanCode)!!.setOnClickListener { v ->
            val intent = Intent(this@GlobalSearchActivityV1, BarcodeScannerActivityKt::class.java)
            intent.putExtra("isPlayer", true)
            intent.putExtra("barcodeScanType", "globalScan")
            startActivity(intent)
            AppUtils.slideInNext(this@GlobalSearchActivityV1, true)
        }

        findViewById<RecyclerView>(R.id.rvRecentSearch)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>, _view: View, position: Int
            ) {
                // The recent list shows plain strings; the tapped one fills the field with the
                // cursor at the end and is searched on the current page.
                if (recentAdapter == null)
                    return
                findViewById<EditText>(R.id.edt_tool_search)!!.setText(
                    recentAdapter?.data?.get(position) as String? ?: ""
                )
                findViewById<EditText>(R.id.edt_tool_search)!!.setSelection(
                    findViewById<EditText>(R.id.edt_tool_search)!!.text.toString().length
                )

                forceSearch = false
                startSearch(findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
            }
        })

        findViewById<RecyclerView>(R.id.rvTrendingSearch)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>, _view: View, position: Int
            ) {
                // Trending entries carry a type, so the search opens the page whose tab has that
                // type, or page 0 when none matches.
                if (trendingAdapter == null)
                    return
                findViewById<EditText>(R.id.edt_tool_search)!!.setText(
                    (trendingAdapter?.data?.get(position) as TitleValueModel?)?.text ?: ""
                )
                findViewById<EditText>(R.id.edt_tool_search)!!.setSelection(
                    findViewById<EditText>(R.id.edt_tool_search)!!.text.toString().length
                )

                forceSearch = false
                startSearch(
                    findTabIndex(
                        (trendingAdapter?.data?.get(position) as TitleValueModel?)?.type
                    )
                )
            }
        })

        findViewById<TextView>(R.id.tvClearRecentSearches)!!.setOnClickListener {
            clearRecentSearches()
        }
    }

    /**
     * Fetches tab definitions only when none are held; otherwise it reuses searchTabs and goes
     * straight to setupTabs.
     */
    private fun loadSearchTabs() {
        if (searchTabs.isEmpty()) {
            ApiClient2.call(
                "getGlobalSearchTabs",
                NorviRex.apiService.getGlobalSearchTabs(
                    AppUtils.getAuthHeader(this),
                    NorviRex.getInstance().accessToken2
                ), object : ApiCallback {
                    override fun onResponse(
                        err: ErrorResponse?,
                        jsonResponse: BaseResponse?
                    ) {
                        // On failure the recent section is hidden and no tabs are built.
                        if (err != null) {
                            Logger2.d("getGlobalSearchTabs err \$err")
                            findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.GONE
                            return
                        }
                        Logger2.d("getGlobalSearchTabs  " + jsonResponse?.data)
                        try {
                            val gson = Gson()
                            // Each element of the response array is turned into a TitleValueModel
                            // by Gson; the old list is replaced even if the new one stays empty,
                            // and setupTabs runs only when at least one tab arrived.
                            val data = jsonResponse?.jsonArray
                            searchTabs = ArrayList()

                            if (data != null && data.length() > 0) {
                                for (i in 0 until data.length()) {
                                    val item: JSONObject = data.optJSONObject(i)
                                    val model = gson.fromJson(
                                        item.toString(),
                                        TitleValueModel::class.java
                                    )
                                    searchTabs.add(model)
                                }
                            }
                            if (searchTabs.isNotEmpty()) {
                                setupTabs()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            setupTabs()
        }
    }

    /**
     * Loads recent and trending searches in one call; logged-out users only get the recent section
     * hidden.
     */
    private fun loadRecentSearches() {
        if (NorviRex.getInstance().isLoggedOut()) {
            findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.GONE
            return
        }
        ApiClient2.call(
            "getGlobalRecentSearch",
            NorviRex.apiService.getGlobalRecentSearch(
                AppUtils.getAuthHeader(this),
                NorviRex.getInstance().accessToken2
            ), object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, jsonResponse: BaseResponse?) {
                    err?.let {
                        Logger2.d("err \$err")
                        findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.GONE
                        return
                    }
                    Logger2.d("getGlobalRecentSearch  " + jsonResponse?.data)
                    try {
                        // "recent_search" is read as an array of strings; a missing or empty array
                        // leaves the list empty.
                        val jsonResponseData = jsonResponse?.jsonObject?.optJSONArray("recent_search")
                        val stringsList = ArrayList<String>()
                        if (jsonResponseData != null && jsonResponseData!!.length() > 0) {
                            for (i in 0 until jsonResponseData!!.length()) {
                                stringsList.add(jsonResponseData!!.optString(i))
                            }
                        }
                        // "trending_search" holds objects that Gson maps to TitleValueModel, whose
                        // type later selects a tab.
                        val jsonResponseTrendingSearch =
                            jsonResponse?.jsonObject?.optJSONArray("trending_search")
                        val trendingSearchList = ArrayList<TitleValueModel>()
                        val gson = Gson()
                        if (jsonResponseTrendingSearch != null && jsonResponseTrendingSearch!!.length() > 0) {
                            for (i in 0 until jsonResponseTrendingSearch!!.length()) {
                                val item: JSONObject = jsonResponseTrendingSearch!!.optJSONObject(i)
                                val model = gson!!.fromJson(
                                    item.toString(),
                                    TitleValueModel::class.java
                                )
                                trendingSearchList.add(model)
                            }
                        }

                        // Each section is shown only when its list has entries, and either one
                        // being shown also reveals the suggestion container; for example zero
                        // recent and three trending entries show only the trending section.
                        if (stringsList.size > 0) {
                            findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.VISIBLE
                            recentAdapter = RecentSearchAdapterKt(R.layout.raw_recent_search, stringsList)
                            findViewById<RecyclerView>(R.id.rvRecentSearch)!!.adapter = recentAdapter
                            findViewById<RecyclerView>(R.id.rvRecentSearch)!!.isNestedScrollingEnabled = false
                        } else {
                            findViewById<RelativeLayout>(R.id.rtlRecentSearch)!!.visibility = View.GONE
                        }

                        if (trendingSearchList.size > 0) {
                            findViewById<RelativeLayout>(R.id.rtlTrending)!!.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.VISIBLE
                            trendingAdapter = TrendingSearchAdapterKt(R.layout.raw_recent_search, trendingSearchList)
                            findViewById<RecyclerView>(R.id.rvTrendingSearch)!!.adapter = trendingAdapter
                            findViewById<RecyclerView>(R.id.rvTrendingSearch)!!.isNestedScrollingEnabled = false
                        } else {
                            findViewById<RelativeLayout>(R.id.rtlTrending)!!.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Resolves cityId, mode and starting tab from the intent, then sets up the toolbar and the
     * layout for that mode.
     */
    private fun initFromIntent() {
        cityId = this.intent.getIntExtra("cityId", 0)
        // A non-zero cityId extra is kept. Otherwise a logged-in user gets their own city, and a
        // logged-out user gets the stored "pref_city_id" pref.
        cityId = if (cityId != 0) cityId else if (!NorviRex.getInstance().isLoggedOut()) {
            NorviRex.getInstance().currentUser.cityId
        } else {
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref)
                .getInt("pref_city_id")
        }

        // The cross starts as a search button (searchState 1); only the general mode at the end
        // switches it to QR scanning.
        findViewById<ImageView>(R.id.img_tool_back)!!.setImageResource(R.drawable.ic_back_arrow_dark)
        findViewById<ImageView>(R.id.img_tool_cross)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_tool_cross)!!.setImageResource(R.drawable.search_btn)
        searchState = 1

        // An https deep link forces cricInsights mode whenever its path has at least one segment;
        // the first matching word picks the tab, so a path with "player" and "match" opens the
        // player tab, and a path with none of these words keeps selectedTabName empty.
        if (this.intent.data != null && this.intent.data.toString().contains("https")) {
            val uri = this.intent.data
            Logger2.d("URI $uri")
            if (uri != null) {
                val data = uri.pathSegments
                Logger2.d("URI size ${data.size}   $data")
                if (data.size > 0) {
                    searchType = "cricInsights"
                    if (data.contains("player")) {
                        selectedTabName = "2"
                    } else if (data.contains("match")) {
                        selectedTabName = "4"
                    } else if (data.contains("tournament")) {
                        selectedTabName = "3"
                    } else if (data.contains("team")) {
                        selectedTabName = "1"
                    } else if (data.contains("ground")) {
                        selectedTabName = "8"
                    }
                    // The chosen values are written back into the intent as the same extras the
                    // non-link branch reads.
                    this.intent.putExtra("extra_search_type", searchType)
                    this.intent.putExtra("extra_selected_tab_name", selectedTabName)
                }
            }
        } else {
            searchType = if (this.intent?.hasExtra("extra_search_type") == true)
                this.intent?.extras?.getString(
                    "extra_search_type",
                    ""
                ).toString()
            else
                ""
            // True only when the extra exists and holds true.
            selectTournament = this.intent?.hasExtra("extra_select_tournament") == true && this.intent?.extras?.getBoolean(
                "extra_select_tournament",
                false
            ) ?: false
            selectedTabName = if (this.intent?.hasExtra("extra_selected_tab_name") == true)
                this.intent?.extras?.getString(
                    "extra_selected_tab_name", ""
                ) ?: ""
            else
                ""
        }

        // Both blocks start hidden; only the general mode shows the categories.
        findViewById<LinearLayout>(R.id.lnrSearchFor)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rtlCategories)!!.visibility = View.GONE
        if (searchType == "ecosystem") {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_ecosystem_hint)
            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.GONE
            // The two local modes build their tab list in code and run setupTabs on a Handler
            // after 500 ms instead of right away.
            searchTabs = buildEcosystemTabs()
            Handler().postDelayed({
                setupTabs()
            }, 500)
        } else if (searchType == "cricInsights") {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_cric_insights_hint)
            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.GONE
            searchTabs = buildInsightsTabs()
            Handler().postDelayed({
                setupTabs()
            }, 500)
        } else if (searchType.equals(getString(R.string.title_tournament), ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_tournaments_hint)
            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.GONE
        } else if (searchType.equals(getString(R.string.tab_title_matches), ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint =
                getString(R.string.global_search_matches_hint)
            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.GONE
        } else if (searchType.equals("player", ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_tool_search)!!.hint = getString(R.string.search_player)
            findViewById<LinearLayout>(R.id.laySearchSuggestion)!!.visibility = View.GONE
        } else {
            searchState = 0
            findViewById<ImageView>(R.id.img_tool_cross)!!.setImageResource(R.drawable.ic_qr_code_icon_gray_24)
            findViewById<RelativeLayout>(R.id.rtlCategories)!!.visibility = View.VISIBLE
            findViewById<EditText>(R.id.edt_tool_search)!!.hint = getString(R.string.global_search_hint)
            buildTrendingItems()
            loadSearchTabs()
            loadRecentSearches()
        }

        findViewById<TextView>(R.id.txt_error)!!.text = getString(R.string.search_error)

        // Each list gets a vertical linear layout manager here, before the loaders set any
        // adapter.
        findViewById<RecyclerView>(R.id.rvRecentSearch)!!.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )

        findViewById<RecyclerView>(R.id.rvTrendingSearch)!!.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )

        findViewById<RecyclerView>(R.id.rvQuickSearch)!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Back closes the screen with the slide animation instead of the default transition.
     */
    override fun onBackPressed() {
        AppUtils.finishWithSlide(this)
    }

    /**
     * Maps a tab type to its page index. Returns 0 when there are no tabs, when the pager has not
     * been built, or when nothing matches; for example type "4" with the insights tabs gives 1.
     */
    private fun findTabIndex(type: String?): Int {
        if (searchTabs == null || searchTabs.isEmpty() || pagerAdapter == null) {
            return 0
        }
        for (i in searchTabs.indices) {
            val tabTitle = searchTabs[i].type
            if (tabTitle == type) {
                return i
            }
        }
        return 0
    }

    /**
     * Fixed tabs for cricInsights mode; list order is page order, and the codes are the ones the
     * deep link branch assigns to selectedTabName.
     */
    private fun buildInsightsTabs(): ArrayList<TitleValueModel> {
        val searchFor = ArrayList<TitleValueModel>()
        searchFor.add(TitleValueModel(getString(R.string.player), "2"))
        searchFor.add(TitleValueModel(getString(R.string.match), "4"))
        searchFor.add(TitleValueModel(getString(R.string.team), "1"))
        searchFor.add(TitleValueModel(getString(R.string.menu_tournament), "3"))
        searchFor.add(TitleValueModel(getString(R.string.grounds), "8"))
        return searchFor
    }

    /**
     * Fixed tabs for ecosystem mode, with page order following list order.
     */
    private fun buildEcosystemTabs(): ArrayList<TitleValueModel> {
        val searchFor = ArrayList<TitleValueModel>()
        searchFor.add(TitleValueModel(getString(R.string.scorer), "11"))
        searchFor.add(TitleValueModel(getString(R.string.umpire), "6"))
        searchFor.add(TitleValueModel(getString(R.string.grounds), "8"))
        searchFor.add(TitleValueModel(getString(R.string.commentator), "12"))
        searchFor.add(TitleValueModel(getString(R.string.organizers), "10"))
        searchFor.add(TitleValueModel(getString(R.string.academies), "7"))
        searchFor.add(TitleValueModel(getString(R.string.shops_tab), "9"))
        return searchFor
    }

    /**
     * Starts the lazy search for the selected page, styles the tab, then logs an analytics event
     * with the tab label in upper case and the current text.
     */
    override fun onTabSelected(index: TabLayout.Tab) {
        selectTab(index.position)
        val tabView = index.customView
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.round_corner_green_fill)
            val titleTextView = tabView.findViewById<TextView>(R.id.tvTabText)
            titleTextView!!.setTextColor(
                ContextCompat.getColor(
                    this, R.color.white
                )
            )
        }
        // Analytics errors are caught so that logging cannot stop a tab change.
        try {
            Analytics.getInstance(this).logEvent(
                "global_search_click",
                "type",
                index.text.toString().uppercase(Locale.getDefault()),
                "searchString",
                findViewById<EditText>(R.id.edt_tool_search)!!.text.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the chip cloud with shortcuts. The arrange-match chip is added at index 3 only for
     * logged-in users, which shifts every later chip down by one for logged-out users.
     */
    private fun buildTrendingItems() {
        trendingItems.add(
            TrendingModel(
                getString(R.string.global_leaderboard),
                "CHLeaderBoard",
                Intent(this@GlobalSearchActivityV1, GlobalLeaderBoardActivityKt::class.java)
            )
        )
        trendingItems.add(
            TrendingModel(
                getString(R.string.cricket_associations),
                "Association",
                Intent(this@GlobalSearchActivityV1, AssociationActivity::class.java)
            )
        )
        // Chips with a null intent are opened by neither branch of the chip listener on their own;
        // their mapped indices fall in the branch that returns a result.
        trendingItems.add(TrendingModel(getString(R.string.menu_scorer), "Association", null))

        if (!NorviRex.getInstance().isLoggedOut)
            trendingItems.add(
                TrendingModel(
                    getString(R.string.menu_arrange_match), "Association",
                    Intent(this@GlobalSearchActivityV1, ArrangeMatchActivityKt::class.java)
                )
            )
        trendingItems.add(TrendingModel(getString(R.string.menu_umpire), "Association", null))
        trendingItems.add(TrendingModel(getString(R.string.menu_commentator), "Association", null))
        trendingItems.add(TrendingModel(getString(R.string.cricket_shops), "Association", null))
        trendingItems.add(TrendingModel(getString(R.string.menu_academies), "Association", null))
        trendingItems.add(TrendingModel(getString(R.string.menu_ground), "Association", null))

        val newsIntent = Intent(this@GlobalSearchActivityV1, NewsListingActivity::class.java)
        newsIntent.putExtra("cityId", cityId)
        trendingItems.add(TrendingModel(getString(R.string.nav_news), "Association", newsIntent))

        val cricketTipsIntent = Intent(this@GlobalSearchActivityV1, WebViewActivity::class.java)
        cricketTipsIntent.putExtra("extra_url", ApiConstants.webUrl)
        trendingItems.add(
            TrendingModel(
                getString(R.string.cricket_tips), "Association", cricketTipsIntent
            )
        )

        val findPlayerIntent = Intent(this@GlobalSearchActivityV1, ConnectionsActivityKt::class.java)
        findPlayerIntent.putExtra("isFromSource", "Global Search")
        trendingItems.add(
            TrendingModel(
                getString(R.string.title_find_friends), "Association", findPlayerIntent
            )
        )
        findViewById<ChipCloud>(R.id.chipCloud)!!.addChips(trendingItems)
        findViewById<ChipCloud>(R.id.chipCloud)!!.setChipListener(object : ChipListener {
            override fun onChipSelected(index: Int) {
                // For logged-out users, indices from 3 up are raised by one so they match the
                // logged-in layout. Example: a logged-out tap on index 3 (the umpire chip) becomes
                // 4 and returns an "ecosystemType" result; a logged-in tap on 3 opens arrange
                // match.
                when (if (NorviRex.getInstance().isLoggedOut && index >= 3) index + 1 else index) {
                    // Mapped indices 2, 4, 5, 6, 7 and 8 hide the keyboard, return RESULT_OK with
                    // "ecosystemType" set to the caller and close this screen.
                    2, 4, 5, 6, 7, 8 -> {
                        AppUtils.hideKeyboard(this@GlobalSearchActivityV1, findViewById<EditText>(R.id.edt_tool_search))
                        val returnIntent = Intent()
                        returnIntent.putExtra("ecosystemType", true)
                        setResult(Activity.RESULT_OK, returnIntent)
                        this@GlobalSearchActivityV1.finish()
                    }
                    else -> {
                        // Other chips start their stored intent, read with the unmapped index, and
                        // do nothing when that intent is null.
                        if (trendingItems[index].intent == null) return
                        startActivity(trendingItems[index].intent)
                        AppUtils.activityChangeAnimation(this@GlobalSearchActivityV1, true)
                    }
                }
            }

            override fun onChipDeselected(index: Int) {
            }

            override fun onChipsCleared() {
            }
        })
    }

    /**
     * Reselecting a tab does nothing; searching happens only through onTabSelected and
     * startSearch.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
