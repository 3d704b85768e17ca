/*
 * Shows the user's pending scorecard changes and the scorecard for each inning before publishing.
 * onCreate reads match_id and a JSON array string from the intent. It turns each entry's title and
 * detail into StatesModel rows for recycleChanges. It then adds one TeamScorecardFragment per
 * MatchScore stored locally for the match. Publish returns RESULT_OK to the caller, while Back and
 * the home button only finish.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.scorecard.team.TeamScorecardFragment
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.MatchScore
import com.norvirex.norvirex.model.StatesModel
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.activity_preview_scoreboard.*
import org.json.JSONArray

/**
 * Show list of changes done by user on scorecard
 *
 */
class PreviewScoreboardActivity : BaseActivity() {
    private var matchId = 0

    lateinit var changeData: JSONArray

    private val states: ArrayList<StatesModel> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.norvirex.norvirex.R.layout.activity_preview_scoreboard)
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(com.norvirex.norvirex.R.string.title_preview_scorecard)

        // Falls back to 0 when there are no extras; getInt also yields 0 when the key is absent.
        matchId = if (intent.extras == null) 0 else intent.extras!!.getInt("match_id")
        // The extra must hold JSON array text; malformed text throws JSONException.
        changeData = JSONArray(intent.extras?.getString("filter_data_list"))

        for (i in 0 until changeData.length()) {
            val statesModel = StatesModel()

            // optString gives an empty string for a missing key, so an entry without a title or
            // detail still adds a row.
            statesModel.title = changeData.getJSONObject(i).optString("title")
            statesModel.value = changeData.getJSONObject(i).optString("detail")

            states.add(statesModel)
        }

        recycleChanges.layoutManager = LinearLayoutManager(this)
        // Turns off the list's own nested scrolling so it scrolls along with its parent layout.
        recycleChanges.isNestedScrollingEnabled = false

        val adapter = StatesAdapter(this, com.norvirex.norvirex.R.layout.raw_post_match_edit_change, states)
        recycleChanges.adapter = adapter
        val matchInningList: List<MatchScore> = NorviRex.getApp().getLocalStore().getMatchScores(matchId)

        // Adds one fragment per stored score, keyed by that score's inning number.
        for (i in 0 until matchInningList.size) {
            addInningFragment(matchInningList[i].inning)
        }
        btnBack.setOnClickListener { onBackClicked(it) }
        btnPublish.setOnClickListener { onPublishClicked(it) }
    }

    private fun onBackClicked(view: View?) {
        // Finishing without setResult returns RESULT_CANCELED, which the caller can tell apart
        // from Publish.
        finish()
    }

    private fun onPublishClicked(view: View?) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun addInningFragment(inningNo: Int) {
        val fragment = TeamScorecardFragment()
        val fragmentManager = supportFragmentManager

        // Get a FragmentTransaction and replace the inning's container with the fragment
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putInt("extra_match_innings", inningNo)
        bundle.putInt("match_id", matchId)

        fragment.arguments = bundle
        // The inning number picks the container; for example, inning 3 goes into lay3rdInn.
        // Numbers outside 1 to 4 add nothing. Two scores with the same inning leave only the later
        // fragment, because replace swaps the earlier one out.
        when (inningNo) {
            1 -> {
                fragmentTransaction.replace(R.id.lay1stInn, fragment)
                fragmentTransaction.commit()
            }
            2 -> {
                fragmentTransaction.replace(R.id.lay2ndInn, fragment)
                fragmentTransaction.commit()
            }
            3 -> {
                fragmentTransaction.replace(R.id.lay3rdInn, fragment)
                fragmentTransaction.commit()
            }
            4 -> {
                fragmentTransaction.replace(R.id.lay4thInn, fragment)
                fragmentTransaction.commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home arrow closes the screen the same way as Back, and the item is still passed to
        // super.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
