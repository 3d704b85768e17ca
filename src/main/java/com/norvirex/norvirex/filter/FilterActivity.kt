/*
 * Shows the stored cities as a multiple-choice list and hands the ticked ones back to the caller.
 * The incoming integer list under "filter_team_data" decides which rows start ticked. Apply
 * returns the ticked cities' ids as one comma-joined String under that same key, so the reply has
 * a different type from the request.
 */
package com.norvirex.norvirex.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R

/** Location filter: ticks cities (those in "filter_team_data" start ticked) and hands back their ids, comma-joined, under the same key. */
class FilterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_p07b)
        title = intent.getStringExtra("title")
        val cities = NorviRex.getInstance().localStore.cities
        // A missing extra becomes an empty list, so no city starts ticked.
        val chosen = intent.getIntegerArrayListExtra("filter_team_data") ?: arrayListOf()
        val list = findViewById<ListView>(R.id.lvFilter)!!
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, cities.map { it.cityName })
        // Row i is cities[i], because the adapter was built from cities in the same order.
        cities.forEachIndexed { i, c -> list.setItemChecked(i, chosen.contains(c.pkCityId)) }
        findViewById<android.view.View>(R.id.btnApplyFilter)!!.setOnClickListener {
            // For example, if rows 0 and 2 are ticked and hold ids 4 and 9, the result is "4,9";
            // with nothing ticked it is "".
            val ids = cities.filterIndexed { i, _ -> list.isItemChecked(i) }.joinToString(",") { it.pkCityId.toString() }
            setResult(Activity.RESULT_OK, Intent().putExtra("filter_team_data", ids))
            finish()
        }
    }
}
