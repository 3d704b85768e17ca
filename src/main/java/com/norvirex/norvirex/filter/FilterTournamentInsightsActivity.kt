/*
 * Lets the user check grounds and teams for tournament insights. Both lists arrive as Parcelable
 * extras, and each is shown by a multi-select FilterAdapter that flips the check flags on these
 * same objects. Apply returns the two lists, checks included, under their original keys. Reset
 * clears every flag and redraws both adapters.
 */
package com.norvirex.norvirex.filter

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FilterModel

/** A tournament's insights filter: its grounds and teams to check; Apply hands both lists back with their checks (extraGroundList, teams), Reset unchecks all. */
class FilterTournamentInsightsActivity : BaseActivity() {
    /**
     * Replaced in onCreate by the lists from the intent.
     */
    private var grounds = ArrayList<FilterModel>()
    private var teams = ArrayList<FilterModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_tournament_insights)
        title = getString(R.string.filter)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra gives an empty list; showList then hides that section's label.
        grounds = intent.getParcelableArrayListExtra("extraGroundList") ?: ArrayList()
        teams = intent.getParcelableArrayListExtra("teams") ?: ArrayList()
        // The two adapters are kept so that Reset can redraw them.
        val lists = listOf(showList(R.id.rvGrounds, R.id.tvGrounds, grounds), showList(R.id.rvTeams, R.id.tvTeams, teams))
        findViewById<View>(R.id.btnApplyFilter)!!.setOnClickListener {
            // These are the same objects the adapters change, so every tap made before Apply is in
            // the result.
            setResult(RESULT_OK, Intent().putExtra("extraGroundList", grounds).putExtra("teams", teams))
            finish()
        }
        findViewById<View>(R.id.btnResetFilter)!!.setOnClickListener {
            (grounds + teams).forEach { it.isCheck = false }
            // The flags were changed directly on the models, so both lists must be redrawn to show
            // it.
            lists.forEach { it.notifyDataSetChanged() }
        }
    }

    private fun showList(listId: Int, labelId: Int, items: List<FilterModel>): FilterAdapter {
        // The label is hidden when the list is empty, but the list itself is still attached.
        findViewById<View>(labelId)!!.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        val adapter = FilterAdapter(this, R.layout.raw_filter, items, true, false)
        adapter.setOnItemClickListener { _, _, position -> adapter.toggleSelection(position) }
        findViewById<RecyclerView>(listId)!!.apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        return adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finishes the screen but still returns the superclass result, which does not set
        // RESULT_OK.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
