/*
 * Runs a leaderboard screen with two ball-type tabs and holds the filter state that the tab
 * fragments are given. On create it fills location filters from the user's city and then fetches
 * filter options from the server. The response fills the option lists and picks the first
 * selections, and only then are the tabs and pager built and the visible tab's fragment given the
 * filters. The filter menu action starts a filter activity with the current options and
 * selections. An OK result replaces them, clears the cached fragments and reloads the visible tab.
 * Sharing takes a bitmap from the visible tab's fragment after a storage permission check.
 */
package com.norvirex.norvirex.sidemenu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.leaderboard.ui.LeaderBoardTabsFragment
import app.model.pager.TabPagerAdapter
import app.logging.core.Logger2 as Logger
import org.json.JSONException

/**
 * Acts as its own tab listener, so a tab tap both moves the pager and loads that tab's fragment.
 */
class GlobalLeaderBoardActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Created in initTabsAndPager. Until then it is null, so loadTabFragment does nothing and
     * getLeaderboardType returns 0.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Cached tab fragment. Null means its filters have not been pushed yet, so the next
     * loadTabFragment calls applyFilters instead of reloadCurrentPage.
     */
    private var leatherFragment: LeaderBoardTabsFragment? = null
    private var tennisFragment: LeaderBoardTabsFragment? = null
    /**
     * Starting tab index, taken from the "position" intent extra. It stays 0 when the extra is
     * absent.
     */
    private var position = 0
    /**
     * Badge inside the filter menu item's action view. It is assigned in onCreateOptionsMenu and
     * is null before the menu exists.
     */
    private var filterCountView: TextView? = null
    /**
     * Only one of these three type selections is shown to the filter screen at a time, picked by
     * the visible fragment's sub-page (0, 1 or 2).
     */
    private var battingTypeSelected: FilterModel? = null
    private var bowlingTypeSelected: FilterModel? = null
    private var fieldingTypeSelected: FilterModel? = null
    private var selectedYear: FilterModel? = null
    private var selectedOverSlot: FilterModel? = null
    private var selectedCountry: FilterModel? = null
    private var selectedState: FilterModel? = null
    private var selectedCity: FilterModel? = null
    /**
     * Request code that pairs startActivityForResult in openFilterScreen with the check in
     * onActivityResult.
     */
    private val filterRequestCode = 5
    private var isInitialLoad = true
    /**
     * The server response appends to these option lists. A filter result replaces them whole.
     */
    private var years = arrayListOf<FilterModel>()
    private var overSlots = arrayListOf<FilterModel>()
    private var battingTypes = arrayListOf<FilterModel>()
    private var bowlingTypes = arrayListOf<FilterModel>()
    private var fieldingTypes = arrayListOf<FilterModel>()
    private var isDefaultSet = true
    /**
     * Set when the share action is tapped and inserted into the share message.
     */
    private var linkText: String? = null

    /**
     * Kept by loadBanner so the click handler from setupBannerClick can read the current link.
     */
    private var bannerImageUrl: String? = ""
    private var bannerLink: String? = ""




    /**
     * Builds the two fixed tabs. The order of addFragment sets index 0 and index 1, and
     * loadTabFragment and shareLeaderboard map their cached fragments by those indices.
     */
    private fun initTabsAndPager() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout!!.elevation = 0f

        if (intent != null && intent.hasExtra("position")) {
            val extras = intent.extras
            // The extras are read only after hasExtra confirms the key is there.
            position = extras?.getInt("position", 0)!!
        }

        // This runs only after a filter response, so the no-internet layout is hidden here.
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        pagerAdapter = TabPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED

        pagerAdapter?.addFragment(LeaderBoardTabsFragment.newInstance("LEATHER"), getString(R.string.leather_ball))
        pagerAdapter?.addFragment(LeaderBoardTabsFragment.newInstance("TENNIS"), getString(R.string.tennis_ball))

        findViewById<ViewPager>(R.id.pager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        findViewById<ViewPager>(R.id.pager)!!.adapter = pagerAdapter
        // A limit equal to the page count keeps every page attached when swiping, so the cached
        // fragment references keep pointing at live pages.
        findViewById<ViewPager>(R.id.pager)!!.offscreenPageLimit = pagerAdapter?.count!!
        // The page change listener added above moves the tab indicator on swipe.
        // setupWithViewPager makes tab taps change pages.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)

        // Loading is posted half a second later, so the pager has time to attach its fragments
        // before loadTabFragment asks the adapter for the one at getPosition().
        Handler().postDelayed({ loadTabFragment(getPosition()) }, 500)
    }

    /**
     * A count of zero hides the badge. Any other value is shown as its number, for example 3
     * becomes "3".
     */
    private fun updateFilterCount(filterCount: Int) {
        if (filterCount == 0) {
            filterCountView!!.visibility = View.GONE
        } else {
            filterCountView!!.visibility = View.VISIBLE
            filterCountView!!.text = filterCount.toString()
        }
    }



    /**
     * Uses the signed-in user's city id, or the city id saved in preferences when there is no
     * user, to fill the city, country and state selections from the local store.
     */
    private fun loadDefaultFilters() {
        val cityId = NorviRex.getInstance().currentUser?.cityId ?: SharedPrefs.get(this, AppConstants.norvirexPref)!!.getInt("pref_city_id")
        // If no city is found, selectedCity stays null, but the country and state lookups are
        // still tried.
        var cityModel = NorviRex.getInstance().localStore.getCityById(cityId)

        if (cityModel != null) {
            selectedCity = FilterModel()
            selectedCity?.id = cityModel.pkCityId.toString()
            selectedCity?.name = cityModel.cityName.toString()
        }

        var countryModel = NorviRex.getInstance().localStore.getCountryByCity(cityModel ?: NorviRex.getInstance().localStore.getCityById(cityId))
        if (countryModel != null) {
            selectedCountry = FilterModel()
            selectedCountry?.id = countryModel.pk_CountryId.toString()
            selectedCountry?.name = countryModel.countryName.toString()
        }

        var stateModel = NorviRex.getInstance().localStore.getStateByCity(cityModel ?: NorviRex.getInstance().localStore.getCityById(cityId))
        if (stateModel != null) {
            selectedState = FilterModel()
            selectedState?.id = stateModel.pkStateId.toString()
            // The parent links chain the location filters. The state's parentId is the country id
            // and the city's parentId is the state id. Both fall back to 0 when the parent is
            // missing. Example: country "1" and state "12" give state.parentId 1 and city.parentId
            // 12.
            selectedState?.parentId = selectedCountry?.id?.toInt() ?: 0
            selectedState?.name = stateModel.stateName.toString()
            selectedCity?.parentId = selectedState?.id?.toInt() ?: 0
        }

        try {
            // An analytics failure is caught and printed, so it never stops screen setup.
            Analytics.getInstance(this@GlobalLeaderBoardActivityKt).logEvent("ch_leaderboard_visit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With openFilter true, the filter screen opens after parsing instead of the tabs being built.
     * With no signed-in user it returns at once: the app bar is shown but no request is made and
     * no tabs are built.
     */
    fun loadFilters(openFilter: Boolean) {
        findViewById<AppBarLayout>(R.id.app_bar_layout)!!.visibility = View.VISIBLE
        if (NorviRex.getInstance().currentUser == null) return

        // The progress dialog is dismissed first in the callback, whether the call failed or not.
        val dialog = AppUtils.showProgressDialog(this@GlobalLeaderBoardActivityKt, true)
        ApiClient2.call("getGlobalLeaderboardFilter",
            NorviRex.apiService.getLeaderBoardFilterKT(AppUtils.getDeviceId(this@GlobalLeaderBoardActivityKt), NorviRex.getInstance().accessToken2),
            object : ApiCallback() {
                override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    // On error the tabs are still built, using fixed fallback selections. The
                    // option lists are left as they were.
                    if (errorResponse != null) {
                        Logger.log("err $errorResponse")
                        showSuccessToast(this@GlobalLeaderBoardActivityKt, errorResponse.getMessage())

                        setYearSelected(FilterModel("-1", "All Time", false))
                        setOverSlotSelected(FilterModel("-1", "All", false))
                        setBattingTypeSelected(FilterModel("MR", "Most runs", false))
                        setBowlingTypeSelected(FilterModel("MW", "Most wickets", false))
                        setFieldingTypeSelected(FilterModel("MD", "Most dismissal", false))
                        if (pagerAdapter == null) initTabsAndPager()
                        return
                    }

                    try {
                        val jsonObject = baseResponse?.jsonObject

                        Logger.log("getGlobalLeaderboardFilter $jsonObject")

                        if (jsonObject != null) {
                            try {
                                // For batting, bowling and fielding the first entry becomes the
                                // selection. A missing or empty array leaves the earlier selection
                                // in place.
                                val jBatting = jsonObject.optJSONArray("batting")
                                if (jBatting != null && jBatting.length() > 0) {
                                    for (i in 0 until jBatting.length()) {
                                        val filter = FilterModel()
                                        filter.name = jBatting.optJSONObject(i).optString("text")
                                        filter.id = jBatting.optJSONObject(i).optString("value")
                                        filter.isCheck = false
                                        battingTypes.add(filter)

                                        if (i == 0) setBattingTypeSelected(filter)
                                    }
                                }

                                val jBowling = jsonObject.optJSONArray("bowling")
                                if (jBowling != null && jBowling.length() > 0) {
                                    for (i in 0 until jBowling.length()) {
                                        val filter = FilterModel()
                                        filter.name = jBowling.optJSONObject(i).optString("text")
                                        filter.id = jBowling.optJSONObject(i).optString("value")
                                        filter.isCheck = false
                                        bowlingTypes.add(filter)

                                        if (i == 0) setBowlingTypeSelected(filter)
                                    }
                                }

                                val jFielding = jsonObject.optJSONArray("fielding")
                                if (jFielding != null && jFielding.length() > 0) {
                                    for (i in 0 until jFielding.length()) {
                                        val filter = FilterModel()
                                        filter.name = jFielding.optJSONObject(i).optString("text")
                                        filter.id = jFielding.optJSONObject(i).optString("value")
                                        filter.isCheck = false
                                        fieldingTypes.add(filter)

                                        if (i == 0) setFieldingTypeSelected(filter)
                                    }
                                }

                                val jYear = jsonObject.optJSONArray("year")
                                if (jYear != null && jYear.length() > 0) {
                                    for (i in 0 until jYear.length()) {
                                        val filter = FilterModel()
                                        filter.name = jYear.optJSONObject(i).optString("text")
                                        filter.id = jYear.optJSONObject(i).optString("value")
                                        // A year entry is selected when the server marks it with
                                        // is_default 1 or when its id matches the saved default
                                        // year preference, ignoring case. Each match overwrites
                                        // the last one, so the last matching entry wins. Example:
                                        // if entry 0 has is_default 1 and entry 2 matches the
                                        // preference, entry 2 ends up selected.
                                        filter.isCheck = jYear.optJSONObject(i).optInt("is_default") == 1
                                        years.add(filter)

                                        if (filter.id.equals(SharedPrefs.get(this@GlobalLeaderBoardActivityKt, AppConstants.norvirexPref).getString("key_ch_leader_board_default_year"), true) || filter.isCheck)
                                            setYearSelected(filter)
                                    }
                                }

                                val jOverSlot = jsonObject.optJSONArray("over_slot")
                                if (jOverSlot != null && jOverSlot.length() > 0) {
                                    for (i in 0 until jOverSlot.length()) {
                                        val filter = FilterModel()
                                        filter.name = jOverSlot.optJSONObject(i).optString("text")
                                        filter.id = jOverSlot.optJSONObject(i).optString("value")
                                        filter.isCheck = jOverSlot.optJSONObject(i).optInt("is_default") == 1
                                        overSlots.add(filter)

                                        // Over slots follow the same rule as years, using the
                                        // saved default over preference.
                                        if (filter.id.equals(SharedPrefs.get(this@GlobalLeaderBoardActivityKt, AppConstants.norvirexPref).getString("key_ch_leader_board_default_over"), true) || filter.isCheck)
                                            setOverSlotSelected(filter)
                                    }
                                }
                            } catch (e: JSONException) {
                                // A malformed entry stops parsing at that point. Entries already
                                // added are kept, and the flow still goes on to build the tabs or
                                // open the filter screen.
                                e.printStackTrace()
                            }
                        }

                        // openFilter is true only when openFilterScreen asked for this fetch
                        // because the lists were empty.
                        if (openFilter) {
                            if (battingTypes.size > 0 || bowlingTypes.size > 0 || fieldingTypes.size > 0 || years.size > 0) openFilterScreen()
                        } else initTabsAndPager()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun openFilterScreen() {
        // Only the type and year lists are checked for emptiness. If all four are empty, the
        // options are fetched first, and loadFilters(true) calls back here after parsing if any
        // options arrived.
        if (battingTypes.size == 0 && bowlingTypes.size == 0 && fieldingTypes.size == 0 && years.size == 0) {
            loadFilters(true)
        } else {
            val intent = Intent(this, CHLeaderBoardFilterActivity::class.java)
            // The type options and selection depend on the visible fragment's sub-page.
            // child_position tells the filter screen which sub-page that is.
            intent.putExtra("leaderboardType", getTypeOptions())
            intent.putExtra("leaderboardTypeSelected", getTypeSelected())
            intent.putExtra("child_position", getLeaderboardType())
            intent.putExtra("year", years)
            intent.putExtra("yearSelected", selectedYear)
            intent.putExtra("overSlot", overSlots)
            intent.putExtra("overSlotSelected", selectedOverSlot)
            // The location selections are sent as whole FilterModel objects, including the
            // parentId links set in loadDefaultFilters.
            intent.putExtra("extra_country_id", selectedCountry)
            intent.putExtra("extra_state_id", selectedState)
            intent.putExtra("city_id", selectedCity)
            startActivityForResult(intent, filterRequestCode)
        }
    }

    /**
     * Only OK results that carry data are applied. The extra keys match those sent by
     * openFilterScreen. The sub-page is read again, so the returned type list and selection go to
     * the category shown at that moment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode && data != null) {
            when (getLeaderboardType()) {
                0 -> battingTypes = data.extras?.getParcelableArrayList<FilterModel>("leaderboardType")!!
                1 -> bowlingTypes = data.extras?.getParcelableArrayList<FilterModel>("leaderboardType")!!
                2 -> fieldingTypes = data.extras?.getParcelableArrayList<FilterModel>("leaderboardType")!!
            }

            when (getLeaderboardType()) {
                0 -> battingTypeSelected = data.extras?.getParcelable<FilterModel>("leaderboardTypeSelected")
                1 -> bowlingTypeSelected = data.extras?.getParcelable<FilterModel>("leaderboardTypeSelected")
                2 -> fieldingTypeSelected = data.extras?.getParcelable<FilterModel>("leaderboardTypeSelected")
            }

            // Years and over slots are shared by every sub-page, so they are always replaced.
            years = data.extras?.getParcelableArrayList<FilterModel>("year")!!
            selectedYear = data.extras?.getParcelable<FilterModel>("yearSelected")
            overSlots = data.extras?.getParcelableArrayList<FilterModel>("overSlot")!!
            selectedOverSlot = data.extras?.getParcelable<FilterModel>("overSlotSelected")
            selectedCountry = data.extras?.getParcelable<FilterModel>("extra_country_id")
            selectedState = data.extras?.getParcelable<FilterModel>("extra_state_id")
            selectedCity = data.extras?.getParcelable<FilterModel>("city_id")

            // Clearing both caches makes loadTabFragment call applyFilters again: now for the
            // current tab, and for the other tab when it is next selected.
            leatherFragment = null
            tennisFragment = null

            loadTabFragment(findViewById<ViewPager>(R.id.pager)!!.currentItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ch_leader_board)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = getString(R.string.global_leaderboard)
        val actionBar = supportActionBar
        actionBar?.elevation = 0f
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Location defaults are filled before the network check, so they are ready on both the
        // online and offline paths.
        loadDefaultFilters()

        if (!AppUtils.isNetworkAvailable(this@GlobalLeaderBoardActivityKt)) {
            findViewById<AppBarLayout>(R.id.app_bar_layout)!!.visibility = View.GONE
            // When offline, the app bar is hidden and the no-internet layout is shown. Its retry
            // listener runs loadFilters(false), which shows the app bar again.
            showNoInternetLayout(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.mainLayoutForTab, View.OnClickListener { loadFilters(false) })
        } else {
            loadFilters(false)
        }

        // The banner click handler is set whether or not a banner image is ever loaded.
        setupBannerClick()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        menu.findItem(R.id.action_share).isVisible = true
        menu.findItem(R.id.action_filter).isVisible = true

        // set up custom action view for filter with badge text
        val actionView = menu.findItem(R.id.action_filter).actionView
        // The filter item uses a custom action view. It gets its own click listener so that a tap
        // opens the filter screen.
        filterCountView = actionView!!.findViewById<View>(R.id.txtCount) as TextView
        actionView!!.setOnClickListener { openFilterScreen() }

        // Starts with a count of 0, which hides the badge.
        updateFilterBadge(0)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_share -> {
                linkText = "https://sports.example/ch-leaderboard"
                // Spaces in the link are replaced with hyphens before it goes into the share text.
                linkText = linkText?.replace(" ", "-")
                checkSharePermission()
            }
            // Opens the feature info page built from the website base URL.
            R.id.action_info -> AppUtils.openFeatureInfo(this, ApiConstants.websiteUrl + "/feature-info/ch-leaderboard")
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkSharePermission() {
        // Below Android M there is no runtime permission check, so sharing runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) shareLeaderboard() else {
            if (ContextCompat.checkSelfPermission(this@GlobalLeaderBoardActivityKt, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) {
                shareLeaderboard()
            } else {
                // The permission is requested only when the dialog's action button is tapped.
                // Dismissing the dialog does nothing.
                AppUtils.showPermissionDialog(this@GlobalLeaderBoardActivityKt, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), View.OnClickListener { view ->
                        if (view.id == com.norvirex.gcc.R.id.btnAction) {
                            // Code 102 is matched in onRequestPermissionsResult.
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE ), 102)
                        }
                    }, false)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The real permission state is checked again instead of reading grantResults. Sharing goes
        // ahead only if access is granted, otherwise a message is shown.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this@GlobalLeaderBoardActivityKt, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) shareLeaderboard()
            else showErrorToast(this@GlobalLeaderBoardActivityKt, getString(R.string.permission_not_granted))
        }
    }

    override fun onStop() {
        // Pending calls under this tag are cancelled before the activity stops.
        ApiClient2.cancelCallsForRequest("get_team_profile")
        super.onStop()
    }

    override fun onDestroy() {
        ApiClient2.cancelCallsForRequest("getGlobalLeaderboardFilter")
        super.onDestroy()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Also fires on swipes, because the pager's page change listener selects the matching tab.
        findViewById<ViewPager>(R.id.pager)!!.currentItem = tab!!.position
        loadTabFragment(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * Returns the live list, not a copy. Any sub-page other than 0, 1 or 2 gets a new empty list.
     */
    fun getTypeOptions(): ArrayList<FilterModel> = when (getLeaderboardType()) {
        0 -> battingTypes
        1 -> bowlingTypes
        2 -> fieldingTypes
        else -> arrayListOf<FilterModel>()
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            // The span covers the whole title, from 0 to its length. The styled string is also
            // passed to AppUtils.applyActionBarTitle.
            val styledTitle = SpannableString(title)
            styledTitle.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, styledTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = styledTitle
            AppUtils.applyActionBarTitle(styledTitle.toString(), supportActionBar, this)
        } else super.setTitle(title)
    }

    /**
     * The first call for a tab gets its fragment from the adapter and pushes all eight selections.
     * Later calls only reload its current page. Positions other than 0 and 1 are ignored.
     */
    fun loadTabFragment(position: Int) {
        when (position) {
            0 -> if (leatherFragment == null) {
                leatherFragment = pagerAdapter?.getFragmentAt(position) as LeaderBoardTabsFragment?
                leatherFragment?.applyFilters(battingTypeSelected, bowlingTypeSelected, fieldingTypeSelected, selectedYear, selectedOverSlot, selectedCountry, selectedState, selectedCity)
            } else { leatherFragment?.reloadCurrentPage() }
            1 -> if (tennisFragment == null) {
                tennisFragment = pagerAdapter?.getFragmentAt(position) as LeaderBoardTabsFragment?
                tennisFragment?.applyFilters(battingTypeSelected, bowlingTypeSelected, fieldingTypeSelected, selectedYear, selectedOverSlot, selectedCountry, selectedState, selectedCity)
            } else { tennisFragment?.reloadCurrentPage() }
        }
    }

    /**
     * Reads currentPage from the fragment in the visible pager slot. The getter methods map 0, 1
     * and 2 to batting, bowling and fielding. It returns 0 when there is no adapter or fragment.
     */
    fun getLeaderboardType(): Int {
        val fragment = pagerAdapter?.getFragmentAt(findViewById<ViewPager>(R.id.pager)!!.currentItem) as LeaderBoardTabsFragment?
        return fragment?.getCurrentPage() ?: 0
    }

    fun getTypeSelected(): FilterModel? = when (getLeaderboardType()) {
        0 -> battingTypeSelected
        1 -> bowlingTypeSelected
        2 -> fieldingTypeSelected
        else -> null
    }

    fun getPosition(): Int = position
    fun getFilterCountView(): TextView? = filterCountView
    /**
     * Does nothing until the menu has created the badge. The update runs on the UI thread, so
     * callers on any thread can use it.
     */
    fun updateFilterBadge(count: Int) {
        if (filterCountView != null) runOnUiThread { updateFilterCount(count) }
    }

    /**
     * These setters are called while the filter response is parsed and on the error fallback.
     */
    fun setBattingTypeSelected(filter: FilterModel?) { battingTypeSelected = filter }
    fun setBowlingTypeSelected(filter: FilterModel?) { bowlingTypeSelected = filter }
    fun setFieldingTypeSelected(filter: FilterModel?) { fieldingTypeSelected = filter }
    fun setYearSelected(filter: FilterModel?) { selectedYear = filter }
    fun setOverSlotSelected(filter: FilterModel?) { selectedOverSlot = filter }

    fun shareLeaderboard() {
        try {
            var bitmap: Bitmap? = null
            var yearDisplay: String? = ""
            val tennisFrag = tennisFragment
            val leatherFrag = leatherFragment
            // Uses only the cached fragment of the visible tab. If that tab has not been loaded
            // yet, or its bitmap is null, nothing is shared.
            if (findViewById<ViewPager>(R.id.pager)!!.currentItem == 1 && tennisFrag != null) {
                bitmap = tennisFrag.getCurrentBitmap()
                yearDisplay = tennisFrag.getYearFilter()?.name
            } else if (findViewById<ViewPager>(R.id.pager)!!.currentItem == 0 && leatherFrag != null) {
                bitmap = leatherFrag.getCurrentBitmap()
                yearDisplay = leatherFrag.getYearFilter()?.name
            }

            if (bitmap != null) {
                // The year name shown in the visible fragment and the link set by the share action
                // fill the share message.
                var shareText = getString(R.string.share_ch_leaderboard, yearDisplay, linkText)
                // The share sheet opens 200 ms later, on the main thread.
                Handler().postDelayed({
                    AppUtils.shareContent(this@GlobalLeaderBoardActivityKt, bitmap, "image/*", "Share Via", shareText, true, getString(R.string.global_leaderboard), getString(R.string.global_leaderboard))
                }, 200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupBannerClick() {
        findViewById<AppCompatImageView>(R.id.ivBanner)!!.setOnClickListener {
            // Only a non-empty link is opened. The tap is logged in analytics either way.
            if (!AppUtils.isNullOrEmpty(bannerLink)) {
                AppUtils.openUrl(this, bannerLink)
            }
            try {
                Analytics.getInstance(this@GlobalLeaderBoardActivityKt).logEvent("leaderboard_banner_tap")
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * An empty imageUrl hides the banner view.
     */
    fun loadBanner(imageUrl: String?, linkUrl: String?) {
        // Both values are stored before the view is updated, so the click handler always uses the
        // link from the most recent call.
        bannerImageUrl = imageUrl
        bannerLink = linkUrl
        if (!AppUtils.isNullOrEmpty(imageUrl)) {
            findViewById<AppCompatImageView>(R.id.ivBanner)!!.visibility = View.VISIBLE
            // The image is loaded into the same view that was just made visible.
            AppUtils.loadImage(this@GlobalLeaderBoardActivityKt, imageUrl, findViewById<AppCompatImageView>(R.id.ivBanner), true, true, -1, false, null, "", "")
        } else {
            findViewById<AppCompatImageView>(R.id.ivBanner)!!.visibility = View.GONE
        }
    }
}
