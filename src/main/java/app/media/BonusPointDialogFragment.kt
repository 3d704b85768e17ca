/*
 * Shows a dialog where bonus points are entered for two teams of a match, previews each team's new
 * total as the user types, and hands the result to the hosting activity. The caller passes a JSON
 * string under the "json_data" argument. onViewCreated parses it, and bindData fills the labels
 * and stores the four ids. The submit handler later reads those ids back to build an object with
 * match_id, tournament_id and a two-entry bonus_points array. The object goes to
 * ScoreBoardActivity or UpcomingMatchInfoActivityKt, whichever the host is; any other host
 * receives nothing.
 */
package app.media

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.AppUtils
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.raw_dialog_fragment_bonus_point.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * use to capture bonus point value
 * */
class BonusPointDialogFragment : DialogFragment() {
    /**
     * Copied from the argument JSON by bindData and sent unchanged in the submit payload; each
     * stays 0 when its key is missing, because optInt falls back to 0.
     */
    var teamAId = 0
    var teamBId = 0
    var matchId = 0
    var tournamentId = 0

    companion object {
        /**
         * Returns a fragment without arguments; onViewCreated dereferences arguments with !!, so
         * the caller must set a Bundle holding "json_data" before showing it.
         */
        fun newInstance(): BonusPointDialogFragment {
            return BonusPointDialogFragment()
        }
    }

    /**
     * Writes into views through synthetic accessors, so it only works after the view exists, which
     * is why it is called from onViewCreated. The total labels start equal to the base points, for
     * example team_a_points 12 shows 12 in both labels. The cancel button takes button_1_text and
     * the submit button takes button_2_text.
     */
    fun bindData(dataObject: JSONObject?) {

        if (dataObject != null) {
            tvTeamAName.text = dataObject.optString("team_a_name")
            tvTeamBName.text = dataObject.optString("team_b_name")
            tvTeamAPoints.text = dataObject.optInt("team_a_points").toString()
            tvTeamBPoints.text = dataObject.optInt("team_b_points").toString()
            tvTeamATotal.text = dataObject.optInt("team_a_points").toString()
            tvTeamBTotal.text = dataObject.optInt("team_b_points").toString()

            tvTitle.text = dataObject.optString("header_text")
            btnSubmit.text = dataObject.optString("button_2_text")
            btnCancel.text = dataObject.optString("button_1_text")

            teamAId = dataObject.optInt("team_a_id")
            teamBId = dataObject.optInt("team_b_id")
            matchId = dataObject.optInt("match_id")
            tournamentId = dataObject.optInt("tournament_id")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.raw_dialog_fragment_bonus_point, container)
        rootView.setBackgroundResource(R.color.colordialog)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "json_data" key must be present. An empty string dismisses the dialog instead of
        // binding, but the listeners below are still attached.
        val dataObject = arguments!!.getString("json_data")
        if (!AppUtils.isEmptyString(dataObject))
            bindData(JSONObject(dataObject))
        else
            dialog?.dismiss()

        btnCancel!!.setOnClickListener {
            dialog!!.dismiss()
        }
        btnSubmit!!.setOnClickListener {
            // Submission is refused only when both fields are empty; a single empty field is sent
            // as a bonus of 0 for that team.
            if (AppUtils.isEmptyString(etTeamABonusPoint.text.toString()) && AppUtils.isEmptyString(etTeamBBonusPoint.text.toString()))
                AppUtils.showToast(activity, getString(R.string.error_enter_value_for_bonus_point), 1, true)
            else {
                dialog!!.dismiss()
                val jsonObject = JSONObject()
                val jsonArray = JSONArray()
                jsonObject.put("match_id", matchId)
                jsonObject.put("tournament_id", tournamentId)

                val jsonTeamAObejct = JSONObject()
                jsonTeamAObejct.put("team_id", teamAId)
                // For example, typing "3" sends bonus_point 3, while an empty field sends 0.
                jsonTeamAObejct.put("bonus_point", if (AppUtils.isEmptyString(etTeamABonusPoint.text.toString())) 0 else etTeamABonusPoint.text.toString().toInt())
                jsonArray.put(jsonTeamAObejct)

                val jsonTeamBObejct = JSONObject()
                jsonTeamBObejct.put("team_id", teamBId)
                jsonTeamBObejct.put("bonus_point", if (AppUtils.isEmptyString(etTeamBBonusPoint.text.toString())) 0 else etTeamBBonusPoint.text.toString().toInt())
                jsonArray.put(jsonTeamBObejct)
                jsonObject.put("bonus_points", jsonArray)
                // Dispatch depends on the runtime type of the host activity. The payload is built
                // the same way in either case.
                if (activity is ScoreBoardActivity) {
                    (activity as ScoreBoardActivity).submitBonusPoints(jsonObject)
                } else if (activity is UpcomingMatchInfoActivityKt) {
                    (activity as UpcomingMatchInfoActivityKt).submitBonusPoints(jsonObject)
                }
            }
        }

        // Team A's total is recomputed after each edit, for example base 12 plus typed 3 shows
        // "15". Clearing the field restores the base points.
        etTeamABonusPoint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (!AppUtils.isEmptyString(etTeamABonusPoint.text.toString()))
                    tvTeamATotal.text = (tvTeamAPoints.text.toString().toInt() + etTeamABonusPoint.text.toString().toInt()).toString()
                else
                    tvTeamATotal.text = tvTeamAPoints.text.toString()
            }
        })

        // Team B's total uses the same arithmetic but runs in onTextChanged rather than
        // afterTextChanged. Both totals therefore track every edit.
        etTeamBBonusPoint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!AppUtils.isEmptyString(etTeamBBonusPoint.text.toString()))
                    tvTeamBTotal.text = (tvTeamBPoints.text.toString().toInt() + etTeamBBonusPoint.text.toString().toInt()).toString()
                else
                    tvTeamBTotal.text = tvTeamBPoints.text.toString()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Adds the fragment through its own transaction and commit instead of calling the superclass
     * show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()

    }

}
