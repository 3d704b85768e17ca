/*
 * Hosts TeamSearchFragment in the layContainer area of its layout, with the my-teams title and an
 * up arrow. Pressing up goes through onBackPressed, so both routes hide the keyboard and play the
 * exit transition after the default back handling.
 */
package com.norvirex.norvirex.tournament

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.booking.BaseActivity2
import app.model.pager.TeamSearchFragment
import app.util.AppUtils
import com.norvirex.norvirex.R

class AddTeamInTournamentFromMyTeamsActivityKt : BaseActivity2() {

    private fun initScreen() {

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        title = getString(R.string.fr_my_teams)
        // Called from onCreate; a fragment restored after recreation, including after a
        // configuration change, is kept instead of adding a new one.
        if (supportFragmentManager.findFragmentById(R.id.layContainer) == null)
            replaceFragment(TeamSearchFragment())
    }

    /**
     * A null fragment is ignored. The tag is the class's simple name, so the fragment can be
     * looked up with findFragmentByTag.
     */
    private fun replaceFragment(fragment: Fragment?) {
        if (fragment != null)
            supportFragmentManager.beginTransaction().
                replace(
                    R.id.layContainer,
                    fragment,
                    fragment.javaClass.simpleName
                )
                .commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.hideKeyboard(this)
        AppUtils.applyTransition(this, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initScreen, which looks up and replaces into layContainer.
        setContentView(R.layout.activity_moments_of_match)
        initScreen()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
