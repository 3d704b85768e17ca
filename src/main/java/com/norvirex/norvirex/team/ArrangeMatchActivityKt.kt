/*
 * Hosts a three-tab screen for arranging matches: nearby teams with filters, received challenges
 * and sent challenges. setupViewPager builds the tabs, and after a short delay
 * restorePagerPosition selects the starting tab and loads it. loadTabFragment loads each tab's
 * fragment only once, using a null field to mean "not loaded yet". The filter badge on the first
 * tab fetches ground, ball type, over and win-percentage options through FilterDataCallback before
 * opening the filter screen. The chosen filters come back in onActivityResult as comma-joined id
 * strings, which reload the teams tab. A two-step showcase guide points first at the filter button
 * and then at the search item.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationFilterActivity
import com.norvirex.norvirex.model.FilterModel
import com.google.android.material.tabs.TabLayout
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.challenges.ChallengesFragment
import e.g.b.playerstats.PlayerMatchesFragment
import app.core.main.Analytics
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_team_selection.*
import org.json.JSONException

/**
 * The menu, badge and showcase methods all read the same mutable state: the active tab, the four
 * filter lists, their joined ids, and the checked count.
 */
class ArrangeMatchActivityKt : BaseActivity(),
    TabLayout.OnTabSelectedListener {
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Each of these three fields stays null until its tab has been loaded, and clearing a field
     * makes loadTabFragment fetch that tab again.
     */
    private var teamsAroundFragment: PlayerMatchesFragment? = null
    private var receivedChallengesFragment: ChallengesFragment? = null
    private var sentChallengesFragment: ChallengesFragment? = null
    /**
     * Holds the tab index to open on start, taken from the "position" extra and defaulting to 0.
     */
    var pagerPosition = 0
    /**
     * Counts checked options across all four filter lists; joinCheckedIds adds to it as a side
     * effect.
     */
    private var checkedFilterCount = 0
    var filterCountView: TextView? = null
    private var ballTypeIds: String? = null
    private var oversIds: String? = null
    private var winPerIds: String? = null
    /**
     * Starts as "-1" and is passed to the first teams load before any filter result. After a
     * filter result it holds the joined checked ground ids, or null when none are checked.
     */
    private var groundIds: String? = "-1"
    /**
     * Stays true only while the first tab is active; it decides whether the menu shows filter and
     * search or refresh.
     */
    private var isFilterTab: Boolean = true
    private var filterParent: View? = null
    private var showcaseView: ShowcaseView? = null
    /**
     * Must match the requestCode check in onActivityResult, or the filter result is ignored.
     */
    private val filterRequestCode = 501
    private var showTutorial = true
    /**
     * These lists start empty. Once grounds are loaded they are sent to the filter screen and
     * replaced by its results, so checked states persist between visits.
     */
    private var groundFilters = ArrayList<FilterModel>()
    private var overFilters = ArrayList<FilterModel>()
    private var ballTypeFilters = ArrayList<FilterModel>()
    private var winPerFilters = ArrayList<FilterModel>()
    private var groundsDialog: Dialog? = null
    /**
     * Sends every showcase click, on a button or on the target, into onShowcaseClick with the
     * clicked id and view.
     */
    private val showcaseListener = ShowcaseListener { viewId, view ->
        onShowcaseClick(viewId, view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic toolbar, tabLayout and pager views are used
        // below.
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(toolbar)
        title = getString(R.string.menu_arrange_match)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupViewPager()
        invalidateOptionsMenu()
    }

    /**
     * Runs again after every invalidateOptionsMenu call, so the badge view is found again and its
     * count re-applied each time.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_arrange_a_match, menu)
        val menuItem = menu.findItem(R.id.action_filter)
        filterParent = menuItem.actionView
        filterCountView = filterParent?.findViewById<View>(R.id.txtCount) as TextView
        setFilterCount(checkedFilterCount)
        filterParent?.setOnClickListener { v ->
            onFilterClick(v)
        }
        val mFilter = menu.findItem(R.id.action_filter)
        val mSearch = menu.findItem(R.id.action_search)
        val mRefresh = menu.findItem(R.id.action_refresh)
        // Filter and search show only on the teams tab; refresh replaces them on the challenge
        // tabs.
        mFilter.isVisible = isFilterTab
        mSearch.isVisible = isFilterTab
        mRefresh.isVisible = !isFilterTab
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.action_search) {
            val intent = Intent(this, SearchTeamForArrangeMatchFragment::class.java)
            intent.putExtra("position", 0)
            startActivity(intent)
            AppUtils.applyActivityTransition(this, true)
        } else if (id == R.id.action_refresh) {
            receivedChallengesFragment = null
            sentChallengesFragment = null
            loadTabFragment(pager.currentItem)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels pending requests by their tags so responses do not arrive after the screen has
     * stopped.
     */
    public override fun onStop() {
        ApiClient2.cancelCall("get_team_profile")
        ApiClient2.cancelCall("team_filter_data")
        ApiClient2.cancelCall("acceptChallenge")
        ApiClient2.cancelCall("arrangeMatch")
        ApiClient2.cancelCall("rejectChallenge")
        groundsDialog?.let {
            ApiClient2.cancelCall("getGroundsByCity")
            AppUtils.dismissProgress(it)
        }
        super.onStop()
    }

    public override fun onStart() {
        super.onStart()
        if (groundsDialog != null) {
            groundsDialog = null
            loadGrounds()
        }
    }

    fun setupViewPager() {
        // The "position" extra is optional; without it pagerPosition stays 0.
        if (intent != null) {
            if (intent.hasExtra("position")) {
                val extras = intent.extras
                pagerPosition = extras!!.getInt("position", 0)
            }
        }

        layoutNoInternet.visibility = View.GONE
        val tabCount = tabLayout.tabCount
        pagerAdapter =
            TabPagerAdapter(supportFragmentManager, tabCount)

        // Set TabLayout mode
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        // The order of these fragments matters: loadTabFragment casts index 0 to
        // PlayerMatchesFragment and indexes 1 and 2 to ChallengesFragment.
        pagerAdapter?.addFragment(
            PlayerMatchesFragment(),
            getString(R.string.fr_teams_around_you)
        )
        pagerAdapter?.addFragment(
            ChallengesFragment(),
            getString(R.string.fr_challenges_received)
        )
        pagerAdapter?.addFragment(
            ChallengesFragment(),
            getString(R.string.fr_challenges_sent)
        )

        pager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout
            )
        )
        pager.adapter = pagerAdapter
        pager.offscreenPageLimit = pagerAdapter!!.count
        tabLayout.setupWithViewPager(pager)
        // Registers this activity as the TabLayout's listener, so onTabSelected handles tab changes (after
        // setupWithViewPager, whose first selection comes before the tabs' fragments have views).
        tabLayout.addOnTabSelectedListener(this)

        // Selects and loads the starting tab 500 ms later, through the Handler on the thread that
        // runs onCreate.
        Handler().postDelayed({
            restorePagerPosition()
        }, 500)

    }

    /**
     * Hides the badge when the count is zero and otherwise shows the number; it expects
     * filterCountView to be set already.
     */
    private fun updateFilterCount(count: Int) {
        if (count == 0) {
            filterCountView!!.visibility = View.GONE
        } else {
            filterCountView!!.visibility = View.VISIBLE
            filterCountView!!.text = "$count"
        }
    }

    private fun restorePagerPosition() {
        pager.currentItem = pagerPosition

        loadTabFragment(pagerPosition)
    }

    /**
     * Fetches the fragment at the given index from the adapter and starts its load, but only the
     * first time. For example, a second call with 1 does nothing until refresh clears
     * receivedChallengesFragment. Index 0 passes the current filter ids, index 1 loads received
     * challenges (false), index 2 loads sent ones (true), and any other index is ignored.
     */
    fun loadTabFragment(position: Int) {
        if (position == 0) {
            if (teamsAroundFragment == null) {
                teamsAroundFragment = pagerAdapter!!.getFragment(position) as PlayerMatchesFragment?
                teamsAroundFragment?.initArrangeMatch(true, groundIds, ballTypeIds, oversIds, winPerIds)
            }
        } else if (position == 1) {
            if (receivedChallengesFragment == null) {
                receivedChallengesFragment = pagerAdapter!!.getFragment(position) as ChallengesFragment?
                receivedChallengesFragment?.setYourChallenges(false)
            }
        } else if (position == 2 && sentChallengesFragment == null) {
            sentChallengesFragment = pagerAdapter!!.getFragment(position) as ChallengesFragment?
            sentChallengesFragment?.setYourChallenges(true)
        }
    }

    /**
     * Spans the whole title with the roboto_slab_regular font when an action bar exists, and
     * otherwise falls back to the plain title.
     */
    override fun setTitle(title: CharSequence?) {
        // Use custom typeface font in title
        if (supportActionBar != null) {
            val newTitle = SpannableString(title)
            newTitle.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ), 0, newTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(newTitle)
            AppUtils.setActionBarTitle(
                newTitle.toString(),
                supportActionBar,
                this
            )
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Points the last guide step at the given view, and does nothing when the view is null. Any
     * earlier overlay is dismissed first so only one is shown. Errors while building or showing
     * the guide are printed and then dropped.
     */
    fun showSearchTeamHelp(v: View?) {
        if (null == v) return
        try {
            showcaseView?.dismiss()
            showcaseView = ShowcaseView(
                this,
                v
            ).apply {
                setShapeType(1)
                    .setTitleText(AppUtils.getLocalizedString(this@ArrangeMatchActivityKt, R.string.find_teams_help_title))
                    .setDescription(AppUtils.getLocalizedString(this@ArrangeMatchActivityKt, R.string.find_teams_help))
                    .setLanguageText(AppUtils.getLocalizedString(this@ArrangeMatchActivityKt, R.string.guide_language))
                    .addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                    .setLastStep(true)
                    .setTargetPadding(AppUtils.dpToPx(this@ArrangeMatchActivityKt, 4))
            }

            showcaseView!!.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moves the pager and loads the tab taken from tab.position. It then shows the filter menu only
     * when that value is 0 and logs the tab text in upper case to analytics.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        pager.setCurrentItem(tab!!.position)
        loadTabFragment(tab.position)

        invalidateOptionsMenu()

        isFilterTab = tab.position == 0
        invalidateOptionsMenu()

        try {
            Analytics.getInstance(this)
                .logEvent(
                    "challenge_for_a_match",
                    "tabName",
                    tab.text.toString().toUpperCase()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * Filter options are fetched from the server only while all four lists are empty. After that
     * the filter screen opens directly with the cached lists and their checked states.
     */
    fun onFilterClick(view: View?) {
        if (groundFilters.size > 0 || ballTypeFilters.size > 0 || overFilters.size > 0 || winPerFilters.size > 0) {
            openFilter()
        } else {
            loadGrounds()
        }
    }

    /**
     * Passes all four lists so the filter screen can show and return their checked states under
     * the same keys that onActivityResult reads.
     */
    fun openFilter() {
        val intent = Intent(this, AssociationFilterActivity::class.java)
        intent.putExtra("extraGroundList", groundFilters)
        intent.putExtra("ball_type", ballTypeFilters)
        intent.putExtra("overs", overFilters)
        intent.putExtra("winPer", winPerFilters)
        intent.putExtra("isArrangeMatch", true)
        startActivityForResult(intent, filterRequestCode)
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode && data != null) {

            // Reset before the joins below, because joinCheckedIds adds to this count; without the
            // reset the badge would keep growing on each filter result.
            checkedFilterCount = 0
            groundFilters =
                data.getParcelableArrayListExtra<FilterModel>("extraGroundList")!!

            ballTypeFilters = data.getParcelableArrayListExtra<FilterModel>("ball_type")!!


            overFilters =
                data.getParcelableArrayListExtra<FilterModel>("overs")!!

            winPerFilters =
                data.getParcelableArrayListExtra<FilterModel>("winPer")!!

            // For example, checked grounds with ids 3 and 9 give "3,9". A list with nothing
            // checked gives null.
            groundIds = joinCheckedIds(groundFilters)
            ballTypeIds = joinCheckedIds(ballTypeFilters)
            oversIds = joinCheckedIds(overFilters)
            winPerIds = joinCheckedIds(winPerFilters)

            if (checkedFilterCount > 0) {
                setFilterCount(checkedFilterCount)
            } else {
                setFilterCount(0)
            }
            invalidateOptionsMenu()

            // Clearing the field makes loadTabFragment(0) reload the teams tab with the new ids.
            teamsAroundFragment = null
            loadTabFragment(0)
        }
    }

    /**
     * Does nothing until the menu has created the badge view; otherwise it updates the badge on
     * the UI thread.
     */
    fun setFilterCount(count: Int) {
        if (filterCountView != null) {
            this.runOnUiThread {
                updateFilterCount(count)
            }
        }
    }

    /**
     * Handles guide clicks by the id that was clicked. The language button switches the language
     * and shows the same step again: the filter step when the view is filterParent, and otherwise
     * the search step if the view matches the value from tabLayout.getTabAt(1). A click on the filter
     * target or Next moves to the search step, while a click on the tab layout or Skip closes the
     * guide.
     */
    fun onShowcaseClick(viewId: Int, view: View) {
        if (viewId == R.id.tvShowCaseLanguage) {
            AppUtils.onShowcaseLanguageClick(this)
            dismissShowcase()

            if (view.id == filterParent!!.id) {
                showSimilarTeamHelp()
            } else {
                val tab = tabLayout.getTabAt(1)
                if (view == tab!!.view) {
                    showSearchTeamHelp(view)
                }
            }
        } else if (viewId == tabLayout.id) {
            dismissShowcase()
        } else if (viewId == filterParent?.id) {
            showSearchTeamHelp(
                toolbar.findViewById(R.id.action_search)

            )
        } else if (viewId == com.norvirex.gcc.R.id.btnNext) {
            dismissShowcase()
            showSearchTeamHelp(
                toolbar.findViewById(R.id.action_search)

            )
        } else if (viewId == com.norvirex.gcc.R.id.btnSkip) {
            dismissShowcase()
        }
    }

    /**
     * First guide step: it does nothing when the filter button is not created yet. The step offers
     * Next and Skip, and a click on the target moves on to the search step.
     */
    fun showSimilarTeamHelp() {
        try {
            val target = filterParent ?: return
            showcaseView?.dismiss()
            showcaseView = ShowcaseView(this, target).apply {
                setShapeType(0)
                    .setTitleText(AppUtils.getLocalizedString(this@ArrangeMatchActivityKt, R.string.similar_team_help_title))
                    .setDescription(AppUtils.getLocalizedString(this@ArrangeMatchActivityKt, R.string.similar_team_help))
                    .setLanguageText(AppUtils.getLocalizedString(this@ArrangeMatchActivityKt, R.string.guide_language))
                    .addClickListener(R.id.tvShowCaseLanguage, showcaseListener)
                    .addTargetClickListener(target.id, showcaseListener)
                    .setShowNext(true)
                    .setShowSkip(true)
                    .setTargetPadding(AppUtils.dpToPx(this@ArrangeMatchActivityKt, 4))
            }
            showcaseView!!.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** The teams tab's guide hands on to the filter step. */
    fun showNextGuide() = showSimilarTeamHelp()

    fun dismissShowcase() {
        showcaseView?.dismiss()
    }

    /**
     * Joins the ids of checked items with commas, in list order, and adds one to
     * checkedFilterCount for each checked item. For example, ids 3 (checked), 7 (unchecked) and 9
     * (checked) give "3,9" and add 2. A null, empty or fully unchecked list returns null.
     */
    fun joinCheckedIds(list: ArrayList<FilterModel>?): String? {
        var filterValue: String? = null
        if (list != null && list.size > 0) {
            for (i in list.indices) {
                val item = list[i]
                if (item.isCheck) {
                    checkedFilterCount += 1
                    filterValue = if (AppUtils.isEmptyString(filterValue)) item.id else "$filterValue,${item.id}"
                }
            }
        }
        return filterValue
    }

    /**
     * Runs only when a user is signed in, and fetches options for that user's city behind a
     * progress dialog. The callback fills the lists and then opens the filter screen.
     */
    fun loadGrounds() {
        if (NorviRex.getInstance().currentUser == null) return
        val pd = AppUtils.showProgress(this, true)
        groundsDialog = pd
        val apiCall = NorviRex.apiService.getGroundsByCity(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,
            NorviRex.getInstance().currentUser!!.cityId
        )
        ApiClient2.call(
            "getGroundsByCity",
            apiCall,
            FilterDataCallback(
                pd,
                this
            )
        )
    }

    /**
     * Appends parsed options to the activity's lists, so it relies on onFilterClick calling it
     * only while all four lists are empty.
     */
    class FilterDataCallback(private val dialog: Dialog, private val activity: ArrangeMatchActivityKt) : ApiCallback() {
        override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            // The progress dialog is dismissed first, on both the error and the success path.
            AppUtils.dismissProgress(dialog)
            activity.groundsDialog = null
            if (null != errorResponse) {
                Logger2.log("err $errorResponse")
                // On an error response the message is shown and the filter screen is not opened.
                showSuccessToast(activity, errorResponse.message)
            } else {
                try {
                    val jsonObj = baseResponse!!.jsonObject
                    Logger2.log("", "onApiResponse: $jsonObj")
                    if (jsonObj != null) {
                        try {
                            val availableGrounds = jsonObj.optJSONArray("grounds_data")
                            if (availableGrounds != null && availableGrounds.length() > 0) {
                                for (i in 0 until availableGrounds.length()) {
                                    val filterModel = FilterModel()
                                    // Ground entries use the server id and name, and all options
                                    // start unchecked.
                                    filterModel.id = availableGrounds.optJSONObject(i).optString("id")
                                    filterModel.name = availableGrounds.optJSONObject(i).optString("name")
                                    filterModel.isCheck = false
                                    activity.groundFilters.add(filterModel)
                                }
                            }

                            val ballTypes = jsonObj.optJSONArray("ball_types")
                            if (ballTypes != null && ballTypes.length() > 0) {
                                for (i in 0 until ballTypes.length()) {
                                    val filterModel = FilterModel()
                                    // Ball types come as plain strings, so each string is both the
                                    // id and the label.
                                    filterModel.id = ballTypes.optString(i)
                                    filterModel.name = ballTypes.optString(i)
                                    filterModel.isCheck = false
                                    activity.ballTypeFilters.add(filterModel)
                                }
                            }

                            val overs = jsonObj.optJSONArray("overs")
                            if (overs != null && overs.length() > 0) {
                                for (i in 0 until overs.length()) {
                                    val filterModel = FilterModel()
                                    // The over range becomes a single id: for example, min_over
                                    // "10" and max_over "20" give "10-20", and the "text" field is
                                    // the label.
                                    filterModel.id =
                                        overs.optJSONObject(i).optString("min_over") + "-" + overs.optJSONObject(i).optString("max_over")
                                    filterModel.name = overs.optJSONObject(i).optString("text")
                                    filterModel.isCheck = false
                                    activity.overFilters.add(filterModel)
                                }
                            }

                            val winPers = jsonObj.optJSONArray("win_per")
                            if (winPers != null && winPers.length() > 0) {
                                for (i in 0 until winPers.length()) {
                                    val filterModel = FilterModel()
                                    // The "per" value becomes the id that joinCheckedIds later
                                    // joins into winPerIds.
                                    filterModel.id = winPers.optJSONObject(i).optString("per")
                                    filterModel.name = winPers.optJSONObject(i).optString("text")
                                    filterModel.isCheck = false
                                    activity.winPerFilters.add(filterModel)
                                }
                            }

                        } catch (je: JSONException) {
                            je.printStackTrace()
                        }
                    }
                } catch (je: JSONException) {
                    je.printStackTrace()
                    return
                }

                // Opens the filter screen once the lists are filled, even if the response held no
                // options.
                activity.openFilter()
            }
        }
    }
}
