/*
 * A four-page explore screen (For You, Looking for, Matches, Tournament) that keeps the filter
 * choices for the last three pages and passes them to each page's fragment. When a filter is
 * requested, the option lists are fetched from the API if they are empty, and the matching filter
 * activity is started for a result. The returned checked `FilterModel` lists are turned into
 * comma-joined id or name strings and per-tab counters, and these drive the fragment reload, the
 * city label and the host's badge. Selecting a tab calls `showTabFragment`, which caches each
 * child fragment on its first visit, pushes the stored filters into it and sets up the ad banner.
 * `setUpTab` must run before any adapter lookup, and the host activity is always cast to
 * `NewsFeedActivity`.
 */
package app.foryou

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.GlobalSearchActivity
import com.norvirex.norvirex.MatchesLiveFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.lookingfor.model.LookingPostAddPopUp
import com.norvirex.norvirex.matches.MatchFilterActivity
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.tournament.TournamentFilterActivity
import com.norvirex.norvirex.tournament.TournamentFragment
import com.norvirex.norvirex.tournament.TournamentRegistrationActivity
import com.norvirex.norvirex.lookingfor.LookingForFilterActivity
import com.norvirex.gcc.R
import com.google.android.material.tabs.TabLayout
import app.core.main.Analytics
import app.lookingfor.feed.LookingForFeedFragment as LookingForFragmentKt
import app.model.pager.TabPagerAdapter
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.isProPlanRestricted
import app.util.showSuccessToast
import app.util.showWarningToast
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_tournament.*
import org.json.JSONException
import java.util.ArrayList

class TournamentExploreFragment : Fragment(), TabLayout.OnTabSelectedListener {

    /**
     * Comma-joined ids (or names) last handed to the child fragments; null means no filter for
     * that field.
     */
    private var tournamentCityIds: String? = null
    private var tournamentStatusIds: String? = null
    private var tournamentBallTypeNames: String? = null
    private var tournamentCategoryIds: String? = null
    private var lookingForCityIds: String? = null
    private var lookingForCardTypeIds: String? = null
    private var lookingForBallTypeIds: String? = null
    /**
     * Per-tab counters of checked filter items. `collectIds` and `collectBallTypeNames` add to
     * them by tab index, and `onFilterResult` resets the Matches and Tournament ones before
     * recounting.
     */
    private var mForYou = 0
    private var mMatches = 1
    private var mTournament = 0
    private var mHost = 0
    /**
     * Index of the selected page, 0 to 3 in the order `setUpTab` adds them; it picks the filter
     * activity, the result branch and the fragment to reload.
     */
    private var currentTab = 0
    /**
     * Number of checked looking-for filter items; it feeds the host's third badge and the "+N
     * more" part of the looking-for header.
     */
    var totalCount = 0


    /*Filter related details */
    //Stores location
    var selectedCityId = 0
    /**
     * Kept so that a tooltip already on screen is dismissed before a new one is created.
     */
    var filterDialog: ShowcaseView? = null
    /**
     * When true, `onTabSelected` hides the top bar for every page.
     */
    private var topBarHidden = false
    /**
     * Filled by `updateHeaderText` and pushed to the looking-for fragment by the caller.
     */
    private var headerTitle = ""
    private var headerSubtitle = ""


    /**
     * Child fragments cached by `showTabFragment` on the first visit to each page; while a field
     * is null, the next visit does the initial load.
     */
    var forYouFragment: ForYouFragment? = null
    private var lookingForFragment: LookingForFragmentKt? = null
    private var tournamentFragment: TournamentFragment? = null
    private var matchesLiveFragment: MatchesLiveFragment? = null
    private var matchesCityIds: String? = null
    private var matchesBallTypeNames: String? = null
    private var matchesTypeIds: String? = null
    /**
     * Only one match status is sent: `onFilterResult` sets "1" when none is checked and keeps only
     * the first id when several are.
     */
    private var matchesStatusIds: String? = "1"

    //Local to this screen
    var matchBallTypes: ArrayList<FilterModel> = ArrayList()
    var matchesTypes: ArrayList<FilterModel> = ArrayList()
    var matchesStatus: ArrayList<FilterModel> = ArrayList()


    var tournamentBallTypes: ArrayList<FilterModel> = ArrayList()
    var tournamentStatus: ArrayList<FilterModel> = ArrayList()
    var tournamentCategory: ArrayList<FilterModel> = ArrayList()
    var lookingForType: ArrayList<FilterModel> = ArrayList()
    var lookingForBallTypes: ArrayList<FilterModel> = ArrayList()

    /**
     * Built in `setUpTab`; null until the view has been created.
     */
    var pagerAdapter: TabPagerAdapter? = null


    /**
     * The city lists live in the companion, so they are shared by every instance of this fragment
     * and outlast a recreated view. `refreshFilterIfEmpty` treats an empty list as a sign that the
     * options must be fetched.
     */
    companion object {
        /**
         * Request code for all three filter activities; `onActivityResult` routes on it using
         * `currentTab`.
         */
        val FILTER_REQUEST_CODE = 501
        const val REFRESH_REQUEST_CODE = 7
        var liveMatchCities = ArrayList<FilterModel>()
        var allTournamentCities = ArrayList<FilterModel>()
        var lookingForCities = ArrayList<FilterModel>()
        /** The location picks that the filter screens hand back through this page. */
        @JvmField val filterState = FilterStoreHelper
    }

    /** Location picks shared by the filter screens (all tournaments, all matches, looking-for). */
    object FilterStoreHelper {
        /**
         * A null argument is stored as an empty list, so readers of `locationFilters` never get
         * null.
         */
        @JvmStatic var locationFilters: ArrayList<FilterModel> = ArrayList()
        @JvmStatic fun saveLocationFilters(filters: ArrayList<FilterModel>?) { locationFilters = filters ?: ArrayList() }
    }

    /**
     * Only `RESULT_OK` results are handled. A filter result updates the stored filters, then
     * reloads the current page's fragment. Request code 4, and any other code that carries data,
     * is forwarded to every child fragment. Codes 1793, 1794 and 99 go only to the visible page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILTER_REQUEST_CODE) {
                if (data != null) {
                    // The result is dropped if the page's fragment is gone or detached, so no cast
                    // or reload runs against a fragment without an activity.
                    val fragment = pagerAdapter?.getFragmentAt(currentTab)
                    if (fragment == null || fragment.activity == null) {
                        return
                    }
                    // This must run before the `when` below, because it rebuilds the id strings
                    // and counters that the reload and labels read. Page 0 has no branch, so For
                    // You gets no reload.
                    onFilterResult(data, currentTab)
                    when (currentTab) {
                        1 -> {
                            (fragment as LookingForFragmentKt).reloadFeed(
                                lookingForCityIds,
                                lookingForCardTypeIds,
                                lookingForBallTypeIds,
                                true,
                                true
                            )
                            // `updateHeaderText` fills `headerTitle` and `headerSubtitle`, so it
                            // has to come before they are passed to the fragment.
                            updateHeaderText()
                            fragment.setPostLocationHeader(headerTitle, headerSubtitle)
                        }

                        2 -> {
                            (fragment as MatchesLiveFragment).applyFilters(
                                matchesCityIds,
                                matchesBallTypeNames,
                                matchesTypeIds,
                                matchesStatusIds
                            )
                            // The label reads `mMatches`, which `onFilterResult` has just
                            // recounted.
                            fragment.setCityLabel(buildMatchCityLabel())
                        }

                        3 -> {
                            (fragment as TournamentFragment).setLocation(
                                tournamentCityIds,
                                tournamentBallTypeNames,
                                tournamentStatusIds,
                                tournamentCategoryIds
                            )
                            // The label reads `mTournament`, which `onFilterResult` has just
                            // recounted.
                            fragment.setCityLabel(buildTournamentCityLabel())
                        }
                    }
                }
            } else if (requestCode == REFRESH_REQUEST_CODE) {
                // A refresh result is only logged here; nothing is reloaded.
                Logger2.log("refresh")
            } else if (requestCode == 4) {
                Logger2.logTagged("MatchesActivity", "onActivityResult")
                if (data != null) {
                    // Every child fragment is included, pages not on screen among them, since
                    // `offscreenPageLimit` keeps all of them alive.
                    val fragments = childFragmentManager.fragments
                    for (fragment in fragments) {
                        fragment?.onActivityResult(requestCode, resultCode, data)
                    }
                }
            } else if (requestCode == 1793
                || requestCode == 1794
                || requestCode == 99
            ) {
                //Forward only to the visible tab
                val mViewPagerAdapter = pagerAdapter!!
                // The pager's current item is used rather than `currentTab`. The `!!` above
                // assumes `setUpTab` has already built the adapter.
                val fragment = mViewPagerAdapter.getFragmentAt(pagerTournament.currentItem)
                if (fragment != null && fragment.isVisible) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            } else if (data != null) {
                val fragments = childFragmentManager.fragments
                for (fragment in fragments) {
                    fragment?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view properties used in this class resolve against this inflated view, so
        // they are usable only after this returns.
        return inflater.inflate(R.layout.activity_tournament, container, false)
    }

    /**
     * The tab and button setup must happen here rather than in `onCreate`, because the synthetic
     * views do not exist until the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collapsing_toolbar.visibility = View.GONE
        lnr_top.visibility = View.VISIBLE

        layoutNoInternet.visibility = View.GONE
        setUpTab()
        setUpButton()
    }

    /**
     * Every branch falls through to the superclass result, so a handled item is not reported as
     * consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.navigateBack(activity)
            }

            R.id.action_info -> {
                showTournamentInfo()
            }

            R.id.action_search -> {
                openGlobalSearch()
                // Tracking is wrapped so that a failure in analytics cannot stop the search screen
                // from opening.
                try {
                    Analytics.getInstance(activity).track("Tournament_Search")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setUpButton() {
        // Each click is routed to a private handler, so the handlers can also be read and called
        // without the view.
        btnRetry.setOnClickListener { onRetryClicked() }
        btn_contact.setOnClickListener { onContactClicked() }
        btnRegister.setOnClickListener { onAddClicked() }

    }


    /**
     * Only the visibility is restored, and only when a connection is available; nothing is
     * reloaded, and without a connection the tap does nothing.
     */
    private fun onRetryClicked() {
        if (AppUtils.isInternetAvailable(activity)) {
            mainLayoutForTab.visibility = View.VISIBLE
            layoutNoInternet.visibility = View.GONE
        }
    }

    /**
     * Logged-out users get a warning toast. Otherwise a two-button dialog opens, and its clicks go
     * to `onRegisterTournamentClicked` with the clicked view.
     */
    private fun onContactClicked() {
        if (NorviRex.getApp().isLoggedOut) {
            showWarningToast(activity, getString(R.string.please_login_msg))
        } else {
            AppUtils.showDialog(
                activity,
                "2131890056",
                "2131890151",
                "",
                false,
                3,
                getString(R.string.register),
                getString(R.string.btn_cancel),
                { view -> onRegisterTournamentClicked(view) },
                true
            )
        }
    }

    private fun onAddClicked() {
        // The same button means "start a match" on page 2 and tournament onboarding on any other
        // page.
        if (pagerTournament.currentItem == 2) {
            (activity as NewsFeedActivity).checkCacheSizeIfLoggedIn()

            try {
                Analytics.getInstance(activity).track("start_a_match", "source", "EXPLORE_TOP_BAR")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            (activity as NewsFeedActivity).openTournamentOnboarding()
        }

    }

    private fun onRegisterTournamentClicked(view: View) {
        // The dialog callback gets whichever button was pressed; only `btnAction` opens
        // registration, and the cancel button falls through.
        if (view.id == R.id.btnAction) {

            startActivity(Intent(activity, TournamentRegistrationActivity::class.java))

            try {
                Analytics.getInstance(activity).track("register_tournament")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The order of the `addFragment` calls fixes the indices that every `when (currentTab)` in
     * this class relies on: 0 For You, 1 Looking for, 2 Matches, 3 Tournament.
     */
    private fun setUpTab() {
        tabLayoutTournament.tabGravity = TabLayout.GRAVITY_FILL
        tabLayoutTournament.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayoutTournament.addOnTabSelectedListener(this)


        //Init view pager and adapter
        pagerAdapter = TabPagerAdapter(
            childFragmentManager,
            tabLayoutTournament.tabCount
        )
        pagerAdapter?.addFragment(ForYouFragment(), getString(R.string.for_you).toUpperCase())
        pagerAdapter?.addFragment(
            LookingForFragmentKt(),
            getString(R.string.looking).toUpperCase()
        )
        pagerAdapter?.addFragment(
            MatchesLiveFragment(),
            getString(R.string.tab_title_matches).toUpperCase()
        )

        val bundle = Bundle()
        // Only the Tournament page gets arguments, a "position" of 1.
        bundle.putInt("position", 1)
        pagerAdapter?.addFragmentWithArgs(
            TournamentFragment(),
            bundle,
            getString(R.string.title_tournament).toUpperCase()
        )

        //Set adapter and link to tabs
        tabLayoutTournament.setupWithViewPager(pagerTournament)
        // The limit equals the page count, so all four fragments stay alive and `getFragmentAt`
        // returns live fragments for pages not on screen.
        pagerTournament.offscreenPageLimit = pagerAdapter?.count ?: 0
        pagerTournament.adapter = pagerAdapter
        // Keeps the tab indicator in step when the user swipes the pager instead of tapping a tab.
        pagerTournament.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayoutTournament))

        // The starting page comes from the host activity's intent extra "position", defaulting to
        // 0 when there is no activity, intent or extra.
        currentTab = activity?.intent?.getIntExtra("position", 0) ?: 0

        pagerTournament.currentItem = currentTab


    }

    /**
     * The tip is shown once: `showFilterHelpTip` sets the "pref_filter_help" flag that makes later
     * calls return here.
     */
    fun showFilterHelpIfNeeded() {
        val preference = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
        val isOpend = preference.getBoolean("pref_filter_help", false)
        if (isOpend)
            return
        try {
            app_bar_layout.setExpanded(true, true)
            // The 700 ms delay runs on the calling thread's looper and gives the app bar time to
            // expand before the tooltip is anchored.
            Handler().postDelayed({ showFilterHelpTip() }, 700)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Does nothing until the fragment is added. The two delayed posts run in a fixed order: the
     * 500 ms one (filter tip, or the For You load) before the 1000 ms `showTabFragment`.
     */
    fun refreshTabs() {
        if (isAdded) {
            // Resets the tournament city and looking-for city to the user's default city before
            // any page reads them.
            setDefaultCity()
            if (currentTab > 0) {
                Handler().postDelayed({ showTabFragment(currentTab) }, 1000)
            }

            Handler().postDelayed({
                if (currentTab > 0) {
                    //Show filter help once
                    showFilterHelpIfNeeded()
                } else {
                    // For You is loaded only while it is not cached, so a later
                    // `showTabFragment(0)` finds it set and does not reload it a second time.
                    if (forYouFragment == null) {
                        forYouFragment =
                            pagerAdapter?.getFragmentAt(currentTab) as ForYouFragment?
                        forYouFragment?.reloadFeed()
                    }
                }
            }, 500)

        }
    }

    /**
     * A null anchor shows nothing. Tapping the language button opens language selection and shows
     * the tooltip again on the activity's content view; tapping the anchor itself dismisses it.
     */
    private fun showFilterTooltip(view: View?) {
        if (view == null) {
            return
        }

        val listener = ShowcaseListener { id, v ->
            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.openLanguageSelection(activity)
                filterDialog!!.dismiss()

                val activity = activity as NewsFeedActivity?
                val mainView = activity!!.contentView
                showFilterTooltip(mainView)
            } else if (id == view.id) {
                filterDialog!!.dismiss()
            }
        }
        // Any earlier tooltip is dismissed first, so only one is on screen at a time.
        if (filterDialog != null) {
            filterDialog!!.dismiss()
        }
        filterDialog = ShowcaseView(activity, view)
        filterDialog!!.setShowcaseStyle(0)
            .setTitle(AppUtils.resolveString(activity, R.string.filter))
            .setContentText(
                AppUtils.resolveString(
                    activity,
                    R.string.filter_help
                )
            )
            .setButtonText(AppUtils.resolveString(activity, R.string.guide_language))
            .addTarget(R.id.tvShowCaseLanguage, listener)
            .addTarget(view.id, listener)
            .setMarginDp(AppUtils.dpToPx(activity, 4))
        filterDialog!!.show()
    }

    /**
     * The host must be a `NewsFeedActivity`, because the tooltip is anchored on its `contentView`.
     * The flag is written after showing so that `showFilterHelpIfNeeded` skips later calls.
     */
    private fun showFilterHelpTip() {
        if (activity != null) {
            val activity = activity as NewsFeedActivity?
            val mainView = activity!!.contentView
            showFilterTooltip(mainView)
            val preference = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
            preference.putBoolean("pref_filter_help", true)
        }
    }

    //Load filter data if it is empty, then open the filter screen
    fun refreshFilterIfEmpty() {
        // The synthetic view is null when the fragment has no view, so this guard also covers
        // calls made before `onViewCreated` or after the view is destroyed.
        if (pagerTournament == null) {
            return
        }
        if (pagerTournament?.currentItem == 0) {
            return
        } else if (pagerTournament?.currentItem == 1) {
            handleLookingForFilter()
        } else {

            if (liveMatchCities.size == 0
                || matchesTypes.size == 0
                || matchBallTypes.size == 0
                || matchesStatus.size == 0
            ) {
                if (pagerTournament?.currentItem == 2) {
                    loadMatchFilters(2)
                    return
                }
            }

            if (allTournamentCities.size == 0 || tournamentBallTypes.size == 0 || tournamentStatus.size == 0 || tournamentCategory.size == 0) {
                if (pagerTournament?.currentItem == 3) {
                    // All four lists are cleared because `loadTournamentFilters` appends to them.
                    // Without the clear, a partly filled list would get duplicate entries.
                    allTournamentCities.clear()
                    tournamentBallTypes.clear()
                    tournamentStatus.clear()
                    tournamentCategory.clear()
                    loadTournamentFilters(-1, "")
                    return
                }
            }
            openFilterScreen()
        }
    }

    /**
     * The cities are fetched only while the list is empty, because `loadLookingForCities` appends
     * without clearing; once the list is filled, the screen opens without a network call.
     */
    fun handleLookingForFilter() {
        if (lookingForCities.size == 0) {
            loadLookingForCities(true, null)
        } else {
            openFilterScreen()
        }
    }

    /**
     * The label is built from the first city id, named from the local database or, failing that,
     * from `lookingForCities`, plus "+ N more" where N is `totalCount - 1`. For example, ids "5,9"
     * with `totalCount` 3 give "<name of 5> + 2 more". If no name is found, the location
     * placeholder is followed by the full `totalCount`. The ids must be numeric, since they are
     * parsed with `toInt`.
     */
    private fun getCityLabel(): String {
        var cityLabel = ""
        if (lookingForCityIds != null) {
            val cities = lookingForCityIds?.split(",")
            if ((cities?.size ?: 0) > 0) {
                cityLabel =
                    NorviRex.getApp().database.getCityFromId(cities!![0].toInt())
                if (cityLabel.isEmpty()) {
                    for (i in lookingForCities.indices) {
                        // The loop does not break, so if several entries share the id, the last
                        // matching name wins.
                        if (lookingForCities[i].id.toInt() == cities[0].toInt()) {
                            cityLabel = lookingForCities[i].name
                        }
                    }
                }
            }
        }

        if (cityLabel.isBlank()) {
            cityLabel =
                getString(R.string.location_in_square) + " + " + totalCount + " more"
        } else {
            cityLabel += if (totalCount > 1) " + " + (totalCount - 1) + " more" else ""

        }
        return cityLabel
    }

    /**
     * The search screen is told to search tournaments through the "extra_search_type" extra.
     */
    fun openGlobalSearch() {
        val intent = Intent(activity, GlobalSearchActivity::class.java)
        intent.putExtra("extra_search_type", getString(R.string.title_tournament))
        startActivity(intent)
        AppUtils.applyOpenTransition(activity, true)
    }

    /**
     * Before the fragment is attached, and on page 0, this returns the For You banner title; every
     * other page gets the explore banner title.
     */
    fun getBannerTitle(): String {
        if (!isAdded) {
            return getString(R.string.admob_banner_for_you)
        }
        return if (pagerTournament.currentItem == 0) {
            getString(R.string.admob_banner_for_you)
        } else
            getString(R.string.admob_banner_explore)
    }

    /**
     * Unchecks the looking-for cities and card types, zeroes the count, and refreshes the header
     * and badge before reloading the feed with no filter ids.
     */
    fun clearAllFilters() {
        for (i in lookingForCities.indices) {
            lookingForCities[i].isCheck = false
        }
        for (i in lookingForType.indices) {
            lookingForType[i].isCheck = false
        }
        totalCount = 0
        notifyLocationCount()

        lookingForCityIds = null
        lookingForCardTypeIds = null
        lookingForBallTypeIds = null

        lookingForFragment?.reloadFeed(null, null, null, true, false)
    }

    //Open filter screen
    fun openFilterScreen() {
        var mIntent = Intent(activity, TournamentFilterActivity::class.java)

        when (currentTab) {
            1 -> {
                mIntent = Intent(activity, LookingForFilterActivity::class.java)
                mIntent.putExtra("cardType", lookingForType)
                mIntent.putExtra("ball_type", lookingForBallTypes)
            }
            2 -> {
                mIntent = Intent(activity, MatchFilterActivity::class.java)
                mIntent.putExtra("ball_type", matchBallTypes)
                mIntent.putExtra("match_type", matchesTypes)
                mIntent.putExtra("extra_status", matchesStatus)
                mIntent.putExtra("filterType", "ALL_MATCHES")
                mIntent.putExtra("activity_title", getString(R.string.matches_filte_title))
            }
            3 -> {
                Logger2.log("locations size ${allTournamentCities.size}")
                mIntent.putExtra("ball_type", tournamentBallTypes)
                mIntent.putExtra("extra_status", tournamentStatus)
                mIntent.putExtra("categoryName", tournamentCategory)
                mIntent.putExtra("extra_is_show_status", true)
                mIntent.putExtra("filterType", "ALL_TOURNAMENT")
                mIntent.putExtra("activity_title", getString(R.string.tournament_filte_title))
            }
        }

        // The result comes back to `onActivityResult` under `FILTER_REQUEST_CODE` and is handled
        // for the `currentTab` of that moment.
        startActivityForResult(mIntent, FILTER_REQUEST_CODE)
        activity?.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    /**
     * Joins the names (not ids) of checked items with commas and adds one per checked item to the
     * counter for tab `i`: 0 or 1 to `mHost`, 2 to `mMatches`, 3 to `mTournament`. For example, [A
     * checked, B, C checked] with `i` = 2 returns "A,C" and adds 2 to `mMatches`. A null list, an
     * empty list or no checked item returns null.
     */
    private fun collectBallTypeNames(ballType: ArrayList<FilterModel>?, i: Int): String? {
        var ids: String? = null
        if (ballType != null && ballType.size > 0) {
            for (n in ballType) {
                if (n.isCheck) {
                    if (i == 0 || i == 1) {
                        mHost++
                    } else if (i == 2) {
                        mMatches++
                    } else if (i == 3) {
                        mTournament++
                    }
                    ids = if (AppUtils.isNullOrEmpty(ids)) n.name else "$ids,${n.name}"
                }
            }
        }
        return ids
    }

    /**
     * Same as `collectBallTypeNames`, but joins ids and counts into `mForYou` (0), `totalCount`
     * (1), `mMatches` (2) or `mTournament` (3). The counters are only added to here, so callers
     * reset them first when they want a fresh count.
     */
    private fun collectIds(arrayList: ArrayList<FilterModel>?, i: Int): String? {
        var ids: String? = null
        if (arrayList != null && arrayList.size > 0) {
            for (n in arrayList) {
                if (n.isCheck) {
                    when (i) {
                        0 -> {
                            mForYou++
                        }
                        1 -> {
                            totalCount++
                        }
                        2 -> {
                            mMatches++
                        }
                        3 -> {
                            mTournament++
                        }
                    }
                    ids = if (AppUtils.isNullOrEmpty(ids)) n.id else "$ids,${n.id}"
                }
            }
        }
        return ids
    }

    /**
     * True for every page except page 1, For You included, and false before the fragment is
     * attached.
     */
    fun isExploreTabSelected(): Boolean {

        if (!isAdded) {
            return false
        }

        return pagerTournament.currentItem != 1

    }

    /**
     * The call is ignored until the adapter and view exist. `currentTab` is set first so that code
     * run by the page change reads the new index.
     */
    fun selectTab(index: Int) {

        if (pagerAdapter == null || pagerTournament == null || !isAdded) {
            return
        }

        currentTab = index
        pagerTournament?.currentItem = currentTab
    }

    //Retrieve current tab index
    fun getCurrentTabIndex(): Int {
        if (!isAdded) {
            return 0
        }
        if (pagerTournament != null) {
            return pagerTournament.currentItem
        }
        return 0
    }

    //Re-select the current page and reload the tabs
    fun refreshCurrentTab() {
        if (pagerTournament != null && isAdded) {
            currentTab = pagerTournament.currentItem
            pagerTournament.currentItem = currentTab
            refreshTabs()
        } else {
            Logger2.logValue("matches scroll " + (pagerTournament == null) + " and " + isAdded)
        }
    }

    /**
     * Replaces the tournament cities with one checked entry for the user's city, or the saved
     * preference when there is no user. It also sets the looking-for city to that id with a count
     * of 1. `matchesStatus` is cleared as well, so the next Matches filter request fetches its
     * options again.
     */
    private fun setDefaultCity() {

        allTournamentCities.clear()
        matchesStatus.clear()

        val currentUser = NorviRex.getApp().currentUser
        val filterModel = FilterModel()
        val cityModelChecked = currentUser?.cityId
            ?: SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getInt("pref_city_id")
        selectedCityId = cityModelChecked

        filterModel.id = cityModelChecked.toString()
        filterModel.name =
            NorviRex.localDatabase.getCityFromId(selectedCityId).toString()
        filterModel.isCheck = true
        allTournamentCities.add(filterModel)

        //Set default location id
        tournamentCityIds = collectIds(allTournamentCities, 3)
        lookingForCityIds = selectedCityId.toString()
        totalCount = 1
    }

    /**
     * Api
     */

    private fun loadLookingForCities(isFilter: Boolean, response: LookingPostAddPopUp?) {
        val dialog: Dialog? = AppUtils.showLoadingDialog(activity, true)

        val call = NorviRex.apiService.getCitiesData(
            AppUtils.getAccessToken(activity),
            if (NorviRex.getApp().isLoggedOut) null else NorviRex.getApp().currentUser!!.accessToken
        )
        ApiClient2.call(
            "getLookingForCitiesData",
            call,
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, apiResponse: BaseResponse?) {


                    // The callback may arrive after the fragment left its activity, so only the
                    // loading dialog is dismissed then and nothing else is touched.
                    AppUtils.dismissDialog(dialog)
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                        // The server's error message is shown in a toast, and no list is changed.
                        if (activity != null) {
                            showSuccessToast(
                                activity,
                                err.message
                            )
                        }
                        return
                    }
                    try {
                        val jsonObject = apiResponse!!.jsonObject
                        Logger2.log("getLookingForCitiesData onApiResponse: $jsonObject")

                        if (jsonObject != null) {
                            val city = jsonObject.optJSONArray("city")
                            val type = jsonObject.optJSONArray("type")
                            val ball_type = jsonObject.optJSONArray("ball_type")

                            Logger2.log("CIty id $selectedCityId")
                            // `optJSONArray` returns null for a missing key, so each array is
                            // checked before use.
                            if (city != null && city.length() > 0) {
                                for (i in 0 until city.length()) {
                                    val filterModel = FilterModel()
                                    try {
                                        filterModel.id = city.getJSONObject(i).optString("city_id")
                                        filterModel.name =
                                            city.getJSONObject(i).optString("city_name")
                                        // Ids are compared as strings, ignoring case; for example,
                                        // `selectedCityId` 12 checks the entry whose "city_id" is
                                        // "12".
                                        filterModel.isCheck =
                                            selectedCityId.toString()
                                                .equals(filterModel.id, ignoreCase = true)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    lookingForCities.add(filterModel)
                                }

                            }

                            if (type != null && type.length() > 0) {
                                for (i in 0 until type.length()) {
                                    val filterModel = FilterModel()
                                    try {
                                        filterModel.id = type.getJSONObject(i).optString("type_id")
                                        filterModel.name = type.getJSONObject(i).optString("type")
                                        filterModel.labelValue =
                                            type.getJSONObject(i).optString("type_label")
                                        filterModel.isCheck = false
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    lookingForType.add(filterModel)
                                }
                            }

                            if (ball_type != null && ball_type.length() > 0) {
                                for (i in 0 until ball_type.length()) {
                                    val filterModel = FilterModel()
                                    try {
                                        filterModel.id =
                                            ball_type.getJSONObject(i).optString("ball_type_id")
                                        filterModel.name =
                                            ball_type.getJSONObject(i).optString("ball_type")
                                        filterModel.isCheck = false
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    lookingForBallTypes.add(filterModel)
                                }
                            }

                            //Continue to flow of opening filter screen
                            if (isFilter) {
                                openFilterScreen()
                            } else {
                                applyLookingPost(response)
                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }


    //About Tournament list
    private fun showTournamentInfo() {
        // An info dialog with only an OK button and no click handler.
        AppUtils.showDialog(
            activity, getString(R.string.tournament), getString(R.string.info_tournament), "", true,
            4, getString(R.string.btn_ok),
            "", null, false
        )
    }

    /**
     * Fetches the tournament filter options for `cityId` and `filterType` and appends them to the
     * four tournament lists, marking the statuses and categories that are already chosen. It then
     * opens the filter screen. The caller clears the lists first, because nothing is cleared here.
     */
    private fun loadTournamentFilters(cityId: Int, filterType: String) {
        val dialog: Dialog? = AppUtils.showLoadingDialog(activity, true)
        val call = NorviRex.apiService.get_player_filter_data(
            AppUtils.getAccessToken(activity),
            NorviRex.getApp().accessToken2,
            cityId,
            filterType,
            null
        )
        ApiClient2.call(
            "player_filter_data",
            call,
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, apiResponse: BaseResponse?) {

                    AppUtils.dismissDialog(dialog)
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                        showSuccessToast(
                            activity,
                            err.message
                        )
                        return
                    }
                    try {
                        val jsonObject = apiResponse!!.jsonObject
                        Logger2.log("onApiResponse: $jsonObject")

                        if (jsonObject != null) {
                            val ball_type = jsonObject.optJSONArray("ball_type")
                            val status = jsonObject.optJSONArray("status")
                            val cities = jsonObject.optJSONArray("cities")
                            val category = jsonObject.optJSONArray("tournament_category")

                            // Ball types are plain strings, used as both id and name, so
                            // `collectBallTypeNames` sends the same values the server listed.
                            for (i in 0 until ball_type.length()) {
                                val filterModel = FilterModel()
                                try {
                                    filterModel.name = ball_type.getString(i)
                                    filterModel.id = ball_type.getString(i)
                                    filterModel.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                tournamentBallTypes.add(filterModel)
                            }

                            for (i in 0 until status.length()) {
                                val filterModel = FilterModel()
                                try {
                                    filterModel.id =
                                        status.getJSONObject(i).optString("status_id")
                                    filterModel.name = status.getJSONObject(i).optString("type")
                                    filterModel.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                // For example, stored ids "2,3" check the status whose id is "3".
                                if (!AppUtils.isNullOrEmpty(tournamentStatusIds)) {
                                    // Each comma-joined id is compared whole, so id "1" does not
                                    // match a stored "12".
                                    if (tournamentStatusIds!!.split(",").contains(filterModel.id)) {
                                        filterModel.isCheck = true
                                    }
                                }
                                tournamentStatus.add(filterModel)
                            }

                            for (i in 0 until cities.length()) {
                                val filterModel = FilterModel()
                                try {
                                    filterModel.id = cities.getJSONObject(i).optString("city_id")
                                    filterModel.name =
                                        cities.getJSONObject(i).optString("city_name")
                                    // A city is pre-checked only when its id matches the default
                                    // city and no `filterType` was given; with a `filterType`,
                                    // every city starts unchecked.
                                    filterModel.isCheck =
                                        selectedCityId.toString()
                                            .equals(filterModel.id, ignoreCase = true) && filterType
                                            .equals("", ignoreCase = true)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                allTournamentCities.add(filterModel)
                            }


                            for (i in 0 until category.length()) {
                                val categoryFilterModel = FilterModel()
                                try {
                                    categoryFilterModel.id = category.getString(i)
                                    categoryFilterModel.name = category.getString(i)
                                    categoryFilterModel.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                if (!AppUtils.isNullOrEmpty(tournamentCategoryIds)) {
                                    // Each comma-joined name is compared whole, as for status, so
                                    // one category name contained in another does not match.
                                    if (tournamentCategoryIds!!.split(",").contains(categoryFilterModel.id)) {
                                        categoryFilterModel.isCheck = true
                                    }
                                }
                                tournamentCategory.add(categoryFilterModel)
                            }

                            openFilterScreen()

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * The header is rebuilt and pushed only when page 1 is current, and the cast assumes page 1
     * holds the looking-for fragment. The badge is always updated with `totalCount`.
     */
    fun notifyLocationCount() {
        if (currentTab == 1) {
            updateHeaderText()
            val fragment = pagerAdapter?.getFragmentAt(currentTab)
            (fragment as LookingForFragmentKt).setPostLocationHeader(headerTitle, headerSubtitle)
        }
        (activity as NewsFeedActivity?)?.updateThirdBadge(totalCount)
    }

    //Build the looking for header title and location text
    fun updateHeaderText() {
        // With no picks, the title and subtitle fall back to the default strings. Otherwise the
        // title is the label of the first checked card type; if card types exist but none is
        // checked, the title keeps its previous value.
        if (totalCount == 0) {
            headerTitle = getString(R.string.today_post_in, "")
            headerSubtitle = getString(R.string.location_in_square)
        } else {
            if (lookingForType.size > 0) {
                for (i in lookingForType.indices) {
                    if (lookingForType[i].isCheck) {
                        headerTitle = lookingForType[i].labelValue
                        break
                    }
                }
            } else {
                headerTitle = getString(R.string.today_post_in, "")
            }
            headerSubtitle = getCityLabel()
        }
    }

    //Handle Filter result request
    fun onFilterResult(data: Intent, type: Int) {
        when (type) {
            //Looking for
            1 -> {
                totalCount = 0
                lookingForType =
                    data.getParcelableArrayListExtra("cardType")!!
                lookingForBallTypes =
                    data.getParcelableArrayListExtra("ball_type")!!


                // City picks are read from the shared `lookingForCities` list, not from the result
                // intent. For example, 2 checked cities, 1 card type and no ball types leave
                // `totalCount` at 3.
                lookingForCityIds = collectIds(lookingForCities, type)
                lookingForCardTypeIds = collectIds(lookingForType, type)
                lookingForBallTypeIds = collectIds(lookingForBallTypes, type)
                notifyLocationCount()
            }
            //Matches
            2 -> {
                mMatches = 0
                matchBallTypes =
                    data.getParcelableArrayListExtra("ball_type")!!
                matchesTypes =
                    data.getParcelableArrayListExtra("match_type")!!
                matchesStatus = data.getParcelableArrayListExtra("extra_status")!!

                // `mMatches` counts every checked item, statuses and ball types included. For
                // example, 1 city, 2 ball types and 1 status give a badge of 4.
                matchesCityIds = collectIds(liveMatchCities, type)
                matchesBallTypeNames = collectBallTypeNames(matchBallTypes, type)
                matchesTypeIds = collectIds(matchesTypes, type)
                matchesStatusIds = collectIds(matchesStatus, type)
                if (AppUtils.isNullOrEmpty(matchesStatusIds)) {
                    matchesStatusIds = "1"
                } else {
                    // For example, "1,3" becomes "1", so the matches list is always filtered by at
                    // most one status.
                    if (matchesStatusIds!!.contains(",")) {
                        val statusIds = matchesStatusIds!!.split(",").toTypedArray()
                        matchesStatusIds = statusIds[0]
                    }
                }

                if (mMatches > 0) {
                    (activity as NewsFeedActivity?)?.updateThirdBadge(mMatches)
                } else {
                    (activity as NewsFeedActivity?)?.updateThirdBadge(0)
                }

            }
            //Tournament
            3 -> {
                mTournament = 0
                tournamentBallTypes =
                    data.getParcelableArrayListExtra("ball_type")!!
                tournamentStatus =
                    data.getParcelableArrayListExtra("extra_status")!!
                tournamentCategory =
                    data.getParcelableArrayListExtra("categoryName")!!

                // Cities come from the shared `allTournamentCities` list; `mTournament` then
                // counts every checked city, ball type, status and category.
                tournamentCityIds = collectIds(allTournamentCities, type)
                tournamentBallTypeNames = collectBallTypeNames(tournamentBallTypes, type)
                tournamentStatusIds = collectIds(tournamentStatus, type)
                tournamentCategoryIds = collectIds(tournamentCategory, type)

                if (mTournament > 0) {
                    (activity as NewsFeedActivity).updateThirdBadge(mTournament)
                } else {
                    (activity as NewsFeedActivity).updateThirdBadge(0)
                }

            }
        }
        // Rebuilds the options menu so that it reflects the new filter state.
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Switches to the Tournament page and resets its filter to the "Upcoming" status (id "2") and
     * the first category in the resource array. The city ids are recomputed, the badge is updated,
     * and the filter is pushed to the fragment if it is attached. The ball type names keep their
     * earlier value and are not counted. The cast relies on `selectTab` having set `currentTab` to
     * 3.
     */
    fun applyTournamentDefaults() {
        selectTab(3)
        mTournament = 0

        tournamentStatus.clear()
        tournamentCategory.clear()
        val filterStatus =
            FilterModel()
        filterStatus.id = "2"
        filterStatus.name = getString(R.string.upcoming)
        filterStatus.isCheck = true
        tournamentStatus.add(filterStatus)
        tournamentStatusIds = collectIds(tournamentStatus, 3)
        val category =
            FilterModel()
        category.id = resources.getStringArray(R.array.tournament_category)[0]
        category.name = resources.getStringArray(R.array.tournament_category)[0]
        category.isCheck = true
        tournamentCategory.add(category)
        tournamentCategoryIds = collectIds(tournamentCategory, 3)
        // `mTournament` now counts the status, the category and each checked city; with the
        // default city alone the badge is 3.
        tournamentCityIds = collectIds(allTournamentCities, 3)


        if (mTournament > 0) {
            (activity as NewsFeedActivity?)?.updateThirdBadge(mTournament)
        } else {
            (activity as NewsFeedActivity?)?.updateThirdBadge(0)
        }
        requireActivity().invalidateOptionsMenu()
        val selectedFrag = pagerAdapter?.getFragmentAt(currentTab)
        if (selectedFrag != null && selectedFrag.activity != null) {
            (selectedFrag as TournamentFragment).setLocation(tournamentCityIds, tournamentBallTypeNames, tournamentStatusIds, tournamentCategoryIds)
        }
    }

    /**
     * Like `applyTournamentDefaults`, but only the status is reset. The city, ball type and
     * category strings keep their values, and only the status is counted, so the badge shows 1.
     */
    fun applyUpcomingMatchFilter() {
        selectTab(3)
        mTournament = 0

        tournamentStatus.clear()
        val filterStatus =
            FilterModel()
        filterStatus.id = "2"
        filterStatus.name = getString(R.string.upcoming)
        filterStatus.isCheck = true
        tournamentStatus.add(filterStatus)
        tournamentStatusIds = collectIds(tournamentStatus, 3)
        if (mTournament > 0) {
            (activity as NewsFeedActivity?)?.updateThirdBadge(mTournament)
        } else {
            (activity as NewsFeedActivity?)?.updateThirdBadge(0)
        }
        requireActivity().invalidateOptionsMenu()
        val selectedFrag = pagerAdapter?.getFragmentAt(currentTab)
        if (selectedFrag != null && selectedFrag.activity != null) {
            (selectedFrag as TournamentFragment).setLocation(tournamentCityIds, tournamentBallTypeNames, tournamentStatusIds, tournamentCategoryIds)
        }
    }

    private fun applyLookingPost(response: LookingPostAddPopUp?) {
        //Mark looking for post card on filter
        for (i in 0 until lookingForType.size) {
            // Only the first card type whose id equals the post's type id is checked; others keep
            // their current state.
            if (response?.typeId == lookingForType[i].id) {
                lookingForType[i].isCheck = true
                break
            }
        }

        // totalCount is rebuilt from the city and ball type ids; currentTab is expected to be 1
        // here, and with that value collectIds adds the card types, which notifyLocationCount
        // then shows.
        totalCount = 0
        lookingForCityIds?.let { totalCount += it.split(",").size }
        lookingForBallTypeIds?.let { totalCount += it.split(",").size }
        lookingForCardTypeIds = collectIds(lookingForType, currentTab)
        notifyLocationCount()
        // Both branches reload with the same arguments; the first one also caches the fragment
        // from the adapter.
        if (lookingForFragment == null) {
            lookingForFragment =
                pagerAdapter?.getFragmentAt(currentTab) as LookingForFragmentKt?
            lookingForFragment?.reloadFeed(
                lookingForCityIds,
                lookingForCardTypeIds,
                lookingForBallTypeIds,
                true,
                true
            )
        } else {
            lookingForFragment?.reloadFeed(
                lookingForCityIds,
                lookingForCardTypeIds,
                lookingForBallTypeIds,
                true,
                true
            )
        }
    }

    /**
     * The option lists are fetched once; after that the post is applied with no network call.
     */
    fun applyLookingForResponse(response: LookingPostAddPopUp) {

        //If list is blank, load it once
        if (lookingForCities.size == 0) {
            loadLookingForCities(false, response)
        } else {
            applyLookingPost(response)
        }
    }


    /**
     * `type` 0 asks for the user's own matches (city 0, "mymatches"); any other value asks for all
     * cities (-1, ""). Parsed items are stored only when `type` is 2, so other values clear the
     * lists and leave them empty. The filter screen then opens.
     */
    fun loadMatchFilters(type: Int) {
        val dialog: Dialog? = AppUtils.showLoadingDialog(activity, true)
        val call =
            NorviRex.apiService.getMatchFilters(
                AppUtils.getAccessToken(activity),
                if (NorviRex.getApp().isLoggedOut) null else NorviRex.getApp().accessToken2,
                if (type == 0) 0 else -1,
                if (type == 0) "mymatches" else "",
                null, 0
            )
        ApiClient2.call(
            "upload_media",
            call,
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, apiResponse: BaseResponse?) {

                    AppUtils.dismissDialog(dialog)
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                        showSuccessToast(
                            activity,
                            err.message
                        )
                        return
                    }
                    try {
                        val jsonObject = apiResponse!!.jsonObject
                        Logger2.log("onApiResponse: $jsonObject")

                        if (jsonObject != null) {
                            // Unlike the other two loaders, this one clears its lists before
                            // appending, so repeated calls do not duplicate entries.
                            liveMatchCities.clear()
                            matchesTypes.clear()
                            matchBallTypes.clear()
                            matchesStatus.clear()

                            val cities = jsonObject.optJSONArray("cities")
                            val size = cities.length()
                            for (i in 0 until size) {
                                val filterModel = FilterModel()
                                try {
                                    filterModel.id = cities.getJSONObject(i).optString("city_id")
                                    filterModel.name = cities.getJSONObject(i).optString("city_name")
                                    filterModel.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                if (type == 2) {
                                    liveMatchCities.add(filterModel)
                                }
                            }

                            val ball_type = jsonObject.optJSONArray("ball_type")
                            val size2 = ball_type.length()
                            for (i in 0 until size2) {
                                val filterModel = FilterModel()
                                try {
                                    filterModel.name = ball_type.getString(i)
                                    filterModel.id = ball_type.getString(i)
                                    filterModel.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                if (type == 2) {
                                    matchBallTypes.add(filterModel)
                                }
                            }

                            val inning = jsonObject.optJSONArray("inning")
                            val size3 = inning.length()
                            for (i in 0 until size3) {
                                val filterModel = FilterModel()
                                try {
                                    filterModel.id =
                                        inning.getJSONObject(i).optString("inning_type_id")
                                    filterModel.name =
                                        inning.getJSONObject(i).optString("inning_type")
                                    filterModel.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                if (type == 2) {
                                    (matchesTypes).add(filterModel)
                                }
                            }
                            val matchStatus = jsonObject.optJSONArray("match_status")
                            matchStatus?.let {
                                val size3 = it.length()
                                for (i in 0 until size3) {
                                    val statusObject = it.optJSONObject(i)
                                    val filterModel = FilterModel()
                                    try {
                                        filterModel.name = statusObject.optString("match_status_name")
                                        filterModel.id = statusObject.optString("match_status_id")
                                        // Server-chosen statuses arrive pre-checked: an
                                        // "is_selected" of 1 checks the item.
                                        filterModel.isCheck = statusObject.optInt("is_selected") == 1
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    if (type == 2) {
                                        matchesStatus.add(filterModel)
                                    }
                                }
                            }


                            openFilterScreen()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    //Method to build matches city label
    private fun buildMatchCityLabel(): String {
        var matchCityLabel = ""
        if (mMatches == 0) {
            matchCityLabel = getString(R.string.location_in_square)
            return matchCityLabel
        }

        if (matchesCityIds != null) {
            val cities = matchesCityIds?.split(",")
            if ((cities?.size ?: 0) > 0) {
                matchCityLabel =
                    NorviRex.getApp().database.getCityFromId(cities!![0].toInt())
                if (matchCityLabel.isEmpty()) {
                    for (i in liveMatchCities.indices) {
                        // City ids must be numeric, because both sides of the comparison are
                        // parsed with `toInt`.
                        if (liveMatchCities[i].id.toInt() == cities[0].toInt()) {
                            matchCityLabel = liveMatchCities[i].name
                        }
                    }
                }
            }
        }

        if (matchCityLabel.isBlank()) {
            matchCityLabel =
                getString(R.string.location_in_square) + " + " + mMatches + " more"
        } else {
            matchCityLabel += if (mMatches > 1) {
                " + " + (mMatches - 1) + " more"
            } else {
                ""
            }
        }
        return matchCityLabel
    }

    /**
     * Works like `buildMatchCityLabel`, but with `mTournament`, `tournamentCityIds` and
     * `allTournamentCities`.
     */
    private fun buildTournamentCityLabel(): String {
        var tournamentCityLabel = ""

        if (mTournament == 0) {
            tournamentCityLabel = getString(R.string.location_in_square)
            return tournamentCityLabel
        }
        if (tournamentCityIds != null) {
            val cities = tournamentCityIds?.split(",")
            if ((cities?.size ?: 0) > 0) {
                tournamentCityLabel =
                    NorviRex.getApp().database.getCityFromId(cities!![0].toInt())
                if (tournamentCityLabel.isEmpty()) {
                    for (i in allTournamentCities.indices) {
                        if (allTournamentCities[i].id.toInt() == cities[0].toInt()) {
                            tournamentCityLabel = allTournamentCities[i].name
                        }
                    }
                }
            }
        }

        if (tournamentCityLabel.isBlank()) {
            tournamentCityLabel =
                getString(R.string.location_in_square) + " + " + mTournament + " more"
        } else {
            tournamentCityLabel += if (mTournament > 1) {
                " + " + (mTournament - 1) + " more"
            } else {
                ""
            }
        }
        return tournamentCityLabel
    }

    //Show tab fragment
    fun showTabFragment(tabIndex: Int) {
        if (!isAdded || activity == null) {
            return
        }

        val fragment = pagerAdapter?.getFragmentAt(tabIndex)
        // A page whose fragment is missing or detached is skipped, but the options menu below is
        // still invalidated.
        if (fragment != null && fragment.activity != null) {

            //Load fragment
            when (tabIndex) {
                1 -> {
                    if (lookingForFragment == null) {
                        lookingForFragment =
                            fragment as LookingForFragmentKt
                        lookingForFragment?.reloadFeed(
                            lookingForCityIds,
                            lookingForCardTypeIds,
                            lookingForBallTypeIds,
                            false,
                            false
                        )
                    }

                    (activity as NewsFeedActivity).lnrAdView.visibility = View.GONE
                    // The Looking-for page never shows the banner, so its bottom padding is reset
                    // to 0.
                    pagerTournament.setPadding(0, 0, 0, 0)

                    //Maintain filter count visibility
                    notifyLocationCount()
                }
                2 -> {
                    if (matchesLiveFragment == null) {
                        matchesLiveFragment =
                            fragment as MatchesLiveFragment
                        matchesLiveFragment?.setInitialFilters(
                            matchesCityIds,
                            matchesBallTypeNames,
                            matchesTypeIds,
                            true
                        )
                        matchesLiveFragment?.setCityLabel(buildMatchCityLabel())
                    }

                    // Runs on every visit, not only the first, so returning to the page reloads
                    // the matches.
                    matchesLiveFragment?.refreshMatches()

                    if (isProPlanRestricted(requireActivity()) && NorviRex.getApp().adsSettings?.admobBannerExplore == 1) {
                        (activity as NewsFeedActivity).loadExploreAd(getString(R.string.admob_banner_explore))
                        pagerTournament.setPadding(
                            0,
                            0,
                            0,
                            AppUtils.dpToPx(activity, 65)
                        )
                    } else {

                        (activity as NewsFeedActivity).lnrAdView.visibility = View.GONE
                    }
                }
                3 -> {
                    if (tournamentFragment == null) {
                        tournamentFragment =
                            fragment as TournamentFragment
                        tournamentFragment?.setLocation(
                            tournamentCityIds,
                            tournamentBallTypeNames,
                            tournamentStatusIds,
                            tournamentCategoryIds
                        )
                        tournamentFragment?.setCityLabel(buildTournamentCityLabel())
                    }
                    // Runs on every visit to the page.
                    tournamentFragment?.refreshFromNewsFeed()


                    if (isProPlanRestricted(requireActivity()) && NorviRex.getApp().adsSettings?.admobBannerExplore == 1) {
                        (activity as NewsFeedActivity).loadExploreAd(getString(R.string.admob_banner_explore))
                        pagerTournament.setPadding(
                            0,
                            0,
                            0,
                            AppUtils.dpToPx(activity, 65)
                        )
                    } else {

                        (activity as NewsFeedActivity).lnrAdView.visibility = View.GONE
                    }
                }
                0 -> {
                    if (forYouFragment == null) {
                        // For You is loaded only once, on its first visit; `refreshTabs` may
                        // already have cached it.
                        forYouFragment = fragment as ForYouFragment
                        forYouFragment?.reloadFeed()
                    }

                    if (isProPlanRestricted(requireActivity()) && NorviRex.getApp().adsSettings?.admobBannerForYou == 1) {
                        (activity as NewsFeedActivity).loadExploreAd(getString(R.string.admob_banner_for_you))
                        pagerTournament.setPadding(
                            0,
                            0,
                            0,
                            AppUtils.dpToPx(activity, 65)
                        )
                    } else {

                        (activity as NewsFeedActivity).lnrAdView.visibility = View.GONE
                    }
                }
            }
        }

        activity?.invalidateOptionsMenu()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // `currentTab` is updated before `showTabFragment`, because it and the filter code read
        // the field.
        currentTab = tab.position
        // After a swipe the pager is already on this page, so the assignment changes nothing then.
        pagerTournament.currentItem = tab.position
        showTabFragment(tab.position)

        // Pages 2 and 3 show the top bar with their own message and button text, and every other
        // page hides it, unless `topBarHidden` hides it for all of them.
        if (topBarHidden) {
            lnr_top.visibility = View.GONE
        } else {
            when (tab.position) {
                3 -> {
                    lnr_top.visibility = View.VISIBLE
                    tvTopTitle.text = getString(R.string.tournament_host_mesg)
                    btnRegister.text = getString(R.string.register)
                }
                2 -> {
                    tvTopTitle.text = getString(R.string.start_match_msg)
                    btnRegister.text = getString(R.string.menu_start_a_match)
                    lnr_top.visibility = View.VISIBLE
                }

                else -> {
                    lnr_top.visibility = View.GONE
                }
            }
        }

        // The event name is fixed; the upper-cased tab title tells the events apart.
        try {
            Analytics.getInstance(activity).track(
                "explore_button_click",
                "tabName",
                tab.text.toString().toUpperCase()
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Leaving a page needs no cleanup, because the fragments stay alive offscreen.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    /**
     * Tapping the current tab again does nothing, so it does not reload the page.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {

    }

}
