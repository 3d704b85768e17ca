/*
 * Shows a two-tab pager with a team search tab and an add-team tab, and handles the callbacks from
 * those tabs. A team picked in the search tab is wrapped as a Team holding only its id and name,
 * then opened in the playing-squad screen. A request to add a searched name moves the pager to the
 * add tab and passes the typed text to it. The toolbar's up arrow and the back key both finish the
 * screen through onBackPressed, which sets an OK result first.
 */
package com.norvirex.norvirex.matches

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.booking.BaseActivity2
import app.market.invite.AddTeamFragment
import app.model.pager.TabPagerAdapter
import com.norvirex.android.view.Button
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Team
import kotlinx.android.synthetic.main.activity_team_selection.*
import org.json.JSONObject

/** A match's team selection: search a team or add a new one; a picked team goes on to its playing squad, and the caller hears whether a team was added. */
class MyMatchTeamSelection : BaseActivity2(), AddOrSearchTeamFragment.TeamSelectionListener {
    @JvmField var tournamentId = 0
    @JvmField var isTeamAdded = false
    @JvmField var btnCreateTeam: Button? = null
    private var adapter: TabPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // With no "activity_title" extra, the title falls back to the generic teams string.
        title = intent.getStringExtra("activity_title") ?: getString(R.string.title_teams)
        // Stays 0 when the caller passes no "tournament_id" extra.
        tournamentId = intent.getIntExtra("tournament_id", 0)
        btnCreateTeam = findViewById(R.id.btnCreateTeam)
        // The search tab is added first and the add tab second. showAddTeam depends on index 1
        // being the AddTeamFragment, and its cast fails if this order changes.
        adapter = TabPagerAdapter(supportFragmentManager, 2)
        adapter!!.addFragment(AddOrSearchTeamFragment(), getString(R.string.search))
        adapter!!.addFragment(AddTeamFragment(), getString(R.string.btn_title_add))
        pager.adapter = adapter
        // Links the tab strip to the pager, so tapping a tab and swiping between pages stay in
        // step.
        tabLayout.setupWithViewPager(pager)
    }

    override fun onTeamSelected(teamId: Int?, searchName: String?) {
        // The Team is built from a JSON object holding only "team_id" and "team_name". It is
        // passed under the "selected_team_name" extra with "from_search" set to true.
        val team = Team(JSONObject().put("team_id", teamId).put("team_name", searchName))
        startActivity(Intent(this, PlayingSquadActivityNew::class.java).putExtra("selected_team_name", team).putExtra("from_search", true))
    }

    override fun showAddTeam(searchText: String?) {
        // The page switches before the text is handed over, so the add tab is showing when it
        // receives the searched name.
        pager.currentItem = 1
        (adapter!!.getFragmentAt(1) as AddTeamFragment).setSearchName(searchText)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The result carries isTeamAdded, which is false unless something sets it. The result is
        // set before finish() so it reaches the caller.
        setResult(RESULT_OK, Intent().putExtra("is_app_update_available", isTeamAdded))
        finish()
    }
}
