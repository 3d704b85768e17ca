/*
 * Shows a dialog with the match's teams, tournament, format and start time. newInstance stores the
 * summary JSON as a string argument. onViewCreated parses that string again and builds each row's
 * text. show sets each row and hides it when its text is blank.
 */
package app.cricket.core.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norvirex.norvirex.R
import org.json.JSONObject

/** The summary tab's "more" dialog: the match's teams, tournament, format and start time from its summary data. */
class MatchInfoDialog : DialogFragment() {

    /**
     * A Bundle cannot hold a JSONObject, so it is kept as its string; a null match becomes "{}".
     */
    companion object {
        fun newInstance(matchData: JSONObject?): MatchInfoDialog = MatchInfoDialog().apply {
            arguments = Bundle().apply { putString("match_data", matchData?.toString() ?: "{}") }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_match_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments also give an empty object, so every row falls back to its empty or
        // default text.
        val data = JSONObject(arguments?.getString("match_data") ?: "{}")
        // A missing team gives an empty name, and with both missing the text is " vs ". That text
        // is not blank, so the row still shows.
        val teams = "${data.optJSONObject("team_a")?.optString("name") ?: ""} vs ${data.optJSONObject("team_b")?.optString("name") ?: ""}"
        // Empty parts are dropped before joining: a tournament "Premier Cup" with no round gives
        // just "Premier Cup".
        val tournament = listOf(data.optString("tournament_name"), data.optString("tournament_round_name")).filter { it.isNotEmpty() }.joinToString(", ")
        // optString gives "" for a missing key, so match_type "T20" with overs "20" reads "T20, 20
        // Ov", and without overs just "T20".
        val format = data.optString("match_type") + (if (data.optString("overs").isNotEmpty()) ", ${data.optString("overs")} Ov" else "")
        show(view, R.id.tvInfoTeams, teams)
        show(view, R.id.tvInfoTournament, tournament)
        show(view, R.id.tvInfoFormat, format)
        // The start time is shown exactly as the JSON holds it, with no date formatting.
        show(view, R.id.tvInfoStart, data.optString("start_datetime"))
    }

    // A row with nothing to say is hidden.
    private fun show(view: View, id: Int, text: String) {
        // The !! throws if the layout has no view with this id.
        val tv = view.findViewById<TextView>(id)!!
        tv.text = text
        // isBlank also treats spaces alone as nothing to show.
        tv.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }
}
