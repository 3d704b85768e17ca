/*
 * Lets the user choose one player from a leaderboard and hands that player back to the caller. The
 * "position" extra indexes three parallel arrays: the screen title, the PlayerStatType of the
 * LeaderBoardListFragment shown, and the result extra key used by selectPlayer. A fragment
 * lifecycle callback attaches the row listener once the fragment's list exists. A tap marks that
 * row, then finishes with RESULT_OK.
 */
package com.norvirex.norvirex.tournament

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.booking.BaseActivity2
import app.model.pager.PlayerStatType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.LeaderBoardModel

/** Picks a tournament hero from the tournament's leaderboard: position 0 player of the tournament (MVP), 1 best batsman, 2 best bowler. */
class TournamentHeroesSelectionActivity : BaseActivity2() {
    /**
     * An index from 0 to 2 into the parallel arrays below. Any other value from the intent throws
     * ArrayIndexOutOfBoundsException at the first array access.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournament_heroes_selection)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        position = intent.getIntExtra("position", 0)
        // For example, position 1 gives the tap_for_pob title and a BATTING list.
        title = getString(arrayOf(R.string.tap_for_pot, R.string.tap_for_pob, R.string.tap_for_pobo)[position])
        val fragment = LeaderBoardListFragment.newInstance(arrayOf(PlayerStatType.MVP, PlayerStatType.BATTING, PlayerStatType.BOWLING)[position])
        // The list exists once the fragment's view does (after onCreate): its rows listen from then on.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                // Only the view of the fragment made above gets the listener; views of other
                // fragments are ignored.
                if (f == fragment) fragment.recyclerBatsmen.addOnItemTouchListener(object : OnItemClickListener() {
                    // The position parameter here is the tapped row and shadows the class field,
                    // while selectPlayer still reads the field.
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        fragment.adapter.setSelectedPosition(position)
                        selectPlayer(fragment.adapter.data[position] as LeaderBoardModel)
                    }
                })
            }
        }, false)
        // commitNow performs the replace at once rather than queuing it for later.
        supportFragmentManager.beginTransaction().replace(R.id.heroesContainer, fragment).commitNow()
    }

    /** Hands the picked player back under the key of the hero being chosen. */
    fun selectPlayer(player: LeaderBoardModel) {
        // For example, position 2 returns the player under "extra_best_bowler". putExtra accepts
        // the LeaderBoardModel only if it is Parcelable or Serializable.
        setResult(RESULT_OK, Intent().putExtra(arrayOf("extra_tournament_hero", "extra_best_batsman", "extra_best_bowler")[position], player))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back, which leaves the screen without a player being returned from
        // here.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
