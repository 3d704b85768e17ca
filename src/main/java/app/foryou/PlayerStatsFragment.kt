/*
 * Shows pages of team lists in a ViewPager with a TabLayout, and starts the flow for picking a
 * team. setupTabs must run once the view exists, because it and every tab callback reach the views
 * through view!!. Tab selection moves the pager, loads the page's fragment through loadTabFragment
 * and restyles the tab's custom view. onSelectTeamClicked checks login, then either fetches the
 * scorer's tournaments and opens a tournament picker or opens team selection directly. The
 * picker's result comes back through onActivityResult, which opens team selection with the chosen
 * tournament id.
 */
package app.foryou

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import androidx.core.content.ContextCompat

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.MyMatchTeamSelection
import com.norvirex.norvirex.matches.MyTeamsFragment
import com.norvirex.norvirex.matches.TournamentSelectionActivity
import com.norvirex.norvirex.model.TournamentModel
import com.google.android.material.tabs.TabLayout

import app.util.AppUtils
import app.util.getThemeColor
import app.util.showWarningToast
import app.model.pager.TabPagerAdapter
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import org.json.JSONArray
import org.json.JSONException

class PlayerStatsFragment : Fragment(), TabLayout.OnTabSelectedListener, InsightsHost {

    /**
     * Built in setupTabs; loadTabFragment takes the page fragments from it by position.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * These three are filled lazily by loadTabFragment the first time their tab loads, so
     * showMyTeams runs once per page; setting one back to null makes the next load call it again.
     * setupTabs adds only two pages.
     */
    private var myTeamsFragment: MyTeamsFragment? = null
    private var opponentTeamsFragment: MyTeamsFragment? = null
    private var thirdTeamsFragment: MyTeamsFragment? = null
    /**
     * Set from the tournament picker's result and also copied into the host activity's intent.
     */
    var selectedTournamentId: Int = 0
    /**
     * Request codes that tell the two started activities apart in onActivityResult.
     */
    private val requestTeamSelection = 1
    private val requestTournamentSelection = 3
    private var firstLoad = true
    /**
     * Kept in a field so onDestroyView can hide the dialog if the view goes away while the
     * tournament request is still pending.
     */
    private var tournamentsDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_player_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        with(view!!) {
            findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.VISIBLE
            findViewById<CardView>(R.id.card_top)!!.visibility = View.GONE
        }

        // Applied only when a context is attached and getThemeColor yields a non-null colour.
        context?.getThemeColor(com.norvirex.gcc.R.attr.bgColor)?.let { view!!.findViewById<TabLayout>(R.id.tabLayout)!!.setBackgroundColor(it) }

        with(view!!.findViewById<TabLayout>(R.id.tabLayout)!!) {
            tabGravity = TabLayout.GRAVITY_CENTER
            tabMode = TabLayout.MODE_FIXED
        }

        // This is the number of tabs declared in the layout at this point, read before
        // setupWithViewPager rebuilds the tabs from the adapter.
        val tabNumber = view!!.findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        pagerAdapter = TabPagerAdapter(childFragmentManager, tabNumber)
        pagerAdapter?.addFragment(MyTeamsFragment(), getString(com.norvirex.gcc.R.string.fr_my_teams))
        pagerAdapter?.addFragment(MyTeamsFragment(), getString(com.norvirex.gcc.R.string.title_opponent))

        // A limit equal to the page count (two here) keeps every page alive while swiping, so the
        // cached fragment references stay attached.
        view!!.findViewById<ViewPager>(R.id.leader_pager)!!.offscreenPageLimit = pagerAdapter?.count ?: 0
        // Keeps the tab indicator in step when the user swipes pages.
        view!!.findViewById<ViewPager>(R.id.leader_pager)!!
            .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(view!!.findViewById<TabLayout>(R.id.tabLayout)))

        with(view!!) {
            findViewById<ViewPager>(R.id.leader_pager)!!.adapter = pagerAdapter
            // The fragment is its own tab listener, so each tab tap runs onTabSelected and
            // onTabUnselected below.
            findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this@PlayerStatsFragment)
            findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(
                findViewById<ViewPager>(
                    R.id.leader_pager
                )
            )
        }

        // setupWithViewPager recreates the tabs from the adapter, so the custom tab views are
        // attached afterwards; setting them earlier would lose them.
        for (i in 0 until pagerAdapter?.count!!) {
            val tab = view!!.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(i)
            tab?.setCustomView(pagerAdapter?.createTabView(i, activity!!))

        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Position 0 lists the user's teams through showMyTeams(false) and position 1 uses
     * showMyTeams(true); both do this only once. Position 2 calls showFollowingTeams on every
     * load. Any other position does nothing.
     */
    private fun loadTabFragment(position: Int) {
        when (position) {
            0 -> {
                if (myTeamsFragment == null) {
                    myTeamsFragment = pagerAdapter?.getFragmentAt(position) as MyTeamsFragment?
                    myTeamsFragment?.showMyTeams(false)
                }
            }

            1 -> {
                if (opponentTeamsFragment == null) {
                    opponentTeamsFragment = pagerAdapter?.getFragmentAt(position) as MyTeamsFragment?
                    opponentTeamsFragment?.showMyTeams(true)
                }
            }

            2 -> {
                if (thirdTeamsFragment == null) {
                    thirdTeamsFragment = pagerAdapter?.getFragmentAt(position) as MyTeamsFragment?
                    thirdTeamsFragment?.showFollowingTeams()
                } else {
                    thirdTeamsFragment?.showFollowingTeams()
                }
            }
        }
    }

    /**
     * Does nothing when the view has not been created or the pager is absent.
     */
    fun selectTab(pos: Int) {
        if (view?.findViewById<ViewPager>(R.id.leader_pager) != null) {
            view?.findViewById<ViewPager>(R.id.leader_pager)?.currentItem = pos
        }
    }

    /**
     * Shown from onTournamentSelected after the chosen tournament has been applied.
     */
    private fun showInfoDialog(){
        AppUtils.showAlertDialog(
            activity, "2131890052",
            "2131887850", "", true, 4, getString(
                com.norvirex.gcc.R.string.btn_ok
            ), "", null, true
        )
    }
    /**
     * Shows a progress dialog and requests the scorer's tournaments under the tag
     * "get-tournaments-by-scorer", which onDestroyView uses to cancel the call. A non-empty JSON
     * array opens the tournament picker. An error, an empty array or unparsable data falls back to
     * team selection with no tournament.
     */
    private fun fetchTournaments() {
        // The dialog is kept both locally, for the callback, and in tournamentsDialog, for
        // onDestroyView.
        val dialog: Dialog? = AppUtils.showProgress(activity, true).also { tournamentsDialog = it }
        ApiClient2.call(
            "get-tournaments-by-scorer",
            NorviRex.apiService.getTournamentsByScorer(
                AppUtils
                    .getApiHeader(activity),
                NorviRex.getInstance().getAccessToken2()
            ),
            object :
                ApiCallback {
                override fun onApiResponse(
                    err: ErrorResponse?,
                    response: BaseResponse?
                ) {


                    // The response can arrive after the fragment is detached. The dialog is
                    // dismissed first; then it bails out before touching activity or intents.
                    AppUtils.dismissProgress(dialog)
                    if (!isAdded) return

                    // An API error still lets the user go on, picking teams without a tournament.
                    if (err != null) {
                        Logger2.error("err $err")
                        openTeamSelection(-1)
                        return
                    }

                    try {
                        // The payload must be a JSON array, or JSONArray throws and the catch
                        // below falls back. For example, a payload of [] has length 0 and goes
                        // straight to openTeamSelection(-1).
                        val data = response!!.getData().toString()
                        val jsonArray = JSONArray(data)
                        val list: ArrayList<TournamentModel> =
                            ArrayList()
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val tournament =
                                    TournamentModel(jsonArray.getJSONObject(i))
                                list.add(tournament)
                            }

                            if (list.size > 0) {
                                val intent = Intent(
                                    activity,
                                    TournamentSelectionActivity::class.java
                                )
                                // putParcelableArrayListExtra needs TournamentModel to be
                                // Parcelable; the picker reads the list under the key
                                // "tournaments".
                                intent.putParcelableArrayListExtra("tournaments", list)
                                // The picker's result returns to onActivityResult under
                                // requestTournamentSelection.
                                startActivityForResult(
                                    intent,
                                    requestTournamentSelection
                                )
                                AppUtils.applyActivityTransition(activity, true)
                            } else {
                                openTeamSelection(-1)
                            }
                        } else {
                            openTeamSelection(-1)
                        }
                    } catch (je: JSONException) {
                        je.printStackTrace()
                        openTeamSelection(-1)
                    }
                }
            })
    }

    override fun onDestroyView() {
        // The same tag as in fetchTournaments, so only that pending request is cancelled.
        ApiClient2.cancelCall("get-tournaments-by-scorer")
        // The cancelled call is never answered, so its progress dialog is hidden here.
        AppUtils.dismissProgress(tournamentsDialog)
        super.onDestroyView()
    }

    /**
     * Returns without starting anything once the activity is gone or finishing. The id is passed
     * only when it is above zero, so -1 and 0 both open team selection with no tournament.
     */
    private fun openTeamSelection(tournamentId: Int) {
        if (activity == null || activity!!.isFinishing) return
        val intent = Intent(activity, MyMatchTeamSelection::class.java)
        intent.putExtra("MainActivity", true)
        intent.putExtra("activity_title", getString(com.norvirex.gcc.R.string.title_teams))
        if (tournamentId > 0) {
            intent.putExtra("tournament_id", tournamentId)
        }
        // The result returns under requestTeamSelection, where onActivityResult may reload the
        // first page.
        startActivityForResult(intent, requestTeamSelection)
        AppUtils.applyActivityTransition(activity, true)
    }

    /**
     * Logged-out users only get a warning toast. Tournament scorers go through fetchTournaments
     * first, and everyone else opens team selection at once.
     */
    fun onSelectTeamClicked() {
        if (NorviRex.getInstance().isLoggedOut()) {
                activity?.let {
                    showWarningToast(
                        it,
                        getString(com.norvirex.gcc.R.string.please_login_msg)
                    )
                }
        } else {
            if (AppUtils.isTournamentScorer(activity))
                fetchTournaments()
            else openTeamSelection(-1)
        }
    }

    /**
     * Moves the pager, loads the page's fragment, and styles a custom tab view as green with white
     * text. The custom view must hold tvTabText of that TextView type, or the cast throws.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        view!!.findViewById<ViewPager>(R.id.leader_pager)!!.currentItem = tab!!.position
        loadTabFragment(tab.position)

        if (tab.customView != null) {
            tab.customView?.setBackgroundResource(com.norvirex.gcc.R.drawable.round_corner_green_fill)
            (tab.customView!!.findViewById<View>(com.norvirex.gcc.R.id.tvTabText) as com.norvirex.android.view.TextView).setTextColor(
                ContextCompat.getColor(this.activity!!, com.norvirex.gcc.R.color.white)
            )

        }
    }

    /**
     * Puts a custom tab view back to the gray fill with black text.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab!!.customView != null) {
            tab.customView?.setBackgroundResource(com.norvirex.gcc.R.drawable.round_corner_gray_fill)
            (tab.customView!!.findViewById<View>(com.norvirex.gcc.R.id.tvTabText) as com.norvirex.android.view.TextView).setTextColor(
                ContextCompat.getColor(this.activity!!, com.norvirex.gcc.R.color.black_text)
            )
        }
    }

    /**
     * Only RESULT_OK results are handled. For team selection, the first page reloads only when the
     * result carries is_app_update_available set to true. Clearing myTeamsFragment makes
     * loadTabFragment(0) fetch the fragment again and call showMyTeams(false) again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestTeamSelection) {
                if (data?.hasExtra("is_app_update_available") == true && data!!.getBooleanExtra("is_app_update_available", false)) {
                    myTeamsFragment = null
                    loadTabFragment(0)
                }
        }else if(requestCode == requestTournamentSelection){
                // A result without "tournament_id" gives 0, which openTeamSelection treats as
                // having no tournament.
                selectedTournamentId = data!!.getIntExtra("tournament_id", 0)
                if (activity != null) {
                    // Writes the id into the host activity's intent, so later reads of that intent
                    // see the chosen tournament.
                    val intent = activity?.intent
                    intent?.putExtra("tournament_id", selectedTournamentId)
                }
                openTeamSelection(selectedTournamentId)

            }
        }
    }

    /**
     * tournamentId!! throws if the host passes null; otherwise the id is applied through AppUtils
     * before the dialog appears.
     */
    override fun onTournamentSelected(tournamentId: Int?, name: String?) {
        AppUtils.applySelectedTournament(activity, tournamentId!!)
        showInfoDialog()
    }

    /** My Cricket's first visit to the teams tab: shows the tab at pos and loads it. */
    fun loadData(pos: Int) {
        selectTab(pos)
        loadTabFragment(pos)
    }
}
